/*
 * Signs a user in with a Google account as either a candidate or a recruiter and routes them to
 * the matching screen. onCreate reads LOGIN_TYPE, builds the helpers, calls
 * logoutAccountRemoveSessionOnly, and then lets checkUserAlreadyExists skip ahead when a stored
 * login matches that type. Otherwise clickLogin launches the Google sign-in intent, and
 * onActivityResult passes the account to checkForUserInUvowsDb. That method posts the email and
 * stored role to checkAccountStatus on a background thread. accountStatusResponse then either
 * saves the session and opens a home or pending screen, or sends the Google profile as JSON to a
 * registration screen.
 */
package com.valvivio.app.uvows.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.register_step.RegisterStepActivity
import com.valvivio.app.uvows.activities.database.LoginResponse
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.RecruiterRegister
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.GoogleUserData
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_login_with_google.*

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

/**
 * Implements InitInterface, which supplies the initialize, initListsners and showLoader hooks
 * overridden below.
 */
class LoginWithGoogleActivity : AppCompatActivity(), InitInterface {
    lateinit var hud : KProgressHUD
    var gson : Gson = Gson()
    lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Holds the intent extra read in onCreate and compares it with the LoginActivity constants. It
     * decides which stored role counts as already logged in and which registration screen opens
     * for a new account.
     */
    lateinit var LOGIN_TYPE: String
    companion object {
        /**
         * Request code that lets onActivityResult pick out the Google sign-in result; results with
         * any other code are ignored here.
         */
        const val RC_SIGN_IN = 141
    }
    /**
     * Each request replaces this with a fresh CompositeDisposable holding that request's
     * subscription.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    lateinit var deviceToken: String
    /**
     * Set in checkForUserInUvowsDb before the request is sent; accountStatusResponse reads it only
     * when the server answers with code "2".
     */
    lateinit var gAccountData: GoogleUserData
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_with_google)
        // The !! throws a NullPointerException if the launching intent carries no LOGIN_TYPE
        // extra.
        LOGIN_TYPE = intent.getStringExtra("LOGIN_TYPE")!!
        initialize()
        // Runs before checkUserAlreadyExists, which reads the stored loginResponse next.
        appPref.logoutAccountRemoveSessionOnly()
        checkUserAlreadyExists()
    }

    private fun byPassTools() {
        buttonByPass.setOnClickListener{
            byPassLogin("tester@mail.example",AppConst.USER_ROLE_CANDIDATE)
        }

    }
    /**
     * Acts only when the stored role matches this screen's LOGIN_TYPE. Status "1" opens that
     * role's home screen; any other status stores profile_status "2" and opens
     * RegistrationPending. With no match the user stays here to sign in.
     */
    private fun checkUserAlreadyExists() {
        if (LOGIN_TYPE == LoginActivity.LOGIN_TYPE_CANDIDATE && appPref.loginResponse.role == AppConst.USER_ROLE_CANDIDATE){
            if (appPref.loginResponse.status == "1"){
                val intent = Intent(applicationContext, CandidateHome::class.java)
                // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot return
                // to this login screen.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }else{
                appPref.putData("profile_status","2")
                val intent = Intent(applicationContext, RegistrationPending::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        } else if (LOGIN_TYPE == LoginActivity.LOGIN_TYPE_RECRUITER && appPref.loginResponse.role == AppConst.USER_ROLE_RECRUTER){
            if (appPref.loginResponse.status == "1"){
                val intent = Intent(applicationContext, RecruiterHome::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }else{
                appPref.putData("profile_status","2")
                val intent = Intent(applicationContext, RegistrationPending::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * appPref and appUtils must be built here before any listener or result callback uses them.
     * showLoader(false) starts with the content visible. Any exception while building hud is
     * ignored, leaving hud unassigned.
     */
    override fun initialize() {
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        initGoogleSignin()
        initListsners()
        showLoader(false)

        try {
            hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Checking User")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.8f);
        }catch (e : Exception){

        }

    }

    override fun initListsners() {
        termsOfUse.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/privacy-policy.html")))

        }
        clickLogin.setOnClickListener {
            signInWithGoogle()
        }
    }

    /**
     * Shows exactly one of loadingLayout and contentLayout; stat true shows the loading view.
     * Exceptions from the views are only printed.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        try {
            if (stat){
                loadingLayout.visibility = View.VISIBLE
                contentLayout.visibility = View.GONE
            }else{
                loadingLayout.visibility = View.GONE
                contentLayout.visibility = View.VISIBLE
            }
        }catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the loader when the screen loses focus, so the content is visible when the user
     * returns.
     */
    override fun onPause() {
        super.onPause()
        showLoader(false)
    }

    /**
     * requestEmail is needed because checkForUserInUvowsDb sends account.email and asserts it is
     * non-null.
     */
    private fun initGoogleSignin() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    private fun signInWithGoogle() {
        // This spinner is hidden again only on the failure path in handleSignInResult; on success,
        // finish or the loader takes over.
        progressBar15.visibility = View.VISIBLE
        val signInIntent: Intent = mGoogleSignInClient.signInIntent
        startActivityForResult(signInIntent, RC_SIGN_IN)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_SIGN_IN) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }
    /**
     * getResult(ApiException::class.java) rethrows a failed or cancelled sign-in as ApiException,
     * which is caught for the toast; other exception types are not caught here.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            checkForUserInUvowsDb(completedTask.getResult(ApiException::class.java))
        } catch (e: ApiException) {
            // Sign-in failed or was cancelled by the user
            progressBar15.visibility = View.GONE
            appUtils.showToasty("Login Cancelled")
        }
    }

    private fun checkForUserInUvowsDb(account: GoogleSignInAccount?) {
        // A missing photo URL becomes the text "null", because toString is called on a nullable
        // value.
        gAccountData = GoogleUserData(account?.displayName,account?.email,account?.photoUrl.toString())
        // The role comes from appPref.getLoginRole(), not from LOGIN_TYPE. The !! on email throws
        // if the account or its email is null.
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("email", account?.email!!)
            .addFormDataPart("role", appPref.getLoginRole())

        val requestBodyBuild: RequestBody = requestBody.build()

        myCompositeDisposable = CompositeDisposable()
        // subscribeOn(io) runs the call off the main thread, and observeOn(mainThread) delivers
        // the result to the UI. doOnSubscribe shows the loader, and doFinally hides it after
        // either success or error.
        myCompositeDisposable?.add(
            APIExecutor.getApiService(application.cacheDir,0).checkAccountStatus(requestBodyBuild)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoader(true) }
                .doFinally { showLoader(false) }
                .subscribe({  accountStatusResponse(it) },{ handleError(it) }))
    }
    /**
     * Reads "code" and "status" from the body as strings. Code "1" with status "200" parses
     * "result" into a LoginResponse, saves it and routes on its status. Code "2" opens
     * registration for LOGIN_TYPE. Any other code, a non-200 status or an unsuccessful HTTP
     * response is only logged.
     */
    private fun accountStatusResponse(response: Response<JsonObject>) {
        // code: 1 --> existing user ; 2 --> register page
        Log.d("registration_1", "body : ${response.body()}")
        Log.d("registration_1", "error : ${response.errorBody()}")
        Log.d("registration_1", "code : ${response.code()}")
        if (response.isSuccessful){
            val body = response.body()
            val status = body?.get("status")?.asString
            val exeStatus = body?.get("code")?.asString
            if (exeStatus == "1"){
                if (status == "200"){
                    try {
                        val resultObject = body?.get("result")?.asJsonObject
                        // A missing "result" or a Gson parse failure throws into the catch below,
                        // which shows the "Something Went Wrong" toast.
                        val loginResponse: LoginResponse = gson.fromJson(resultObject, LoginResponse::class.java)
                        appPref.putLoginSession(loginResponse)
                            // For example, a result with status "2" stores profile_status "2" and
                            // opens RegistrationPending, while "3" only shows a toast and keeps
                            // the user here. Values outside "1" to "3" do nothing after the
                            // session is saved.
                            when(loginResponse.status){
                                "1" -> {
                                    // If the role matches neither constant, the session stays
                                    // saved but no screen opens.
                                    if (loginResponse.role == AppConst.USER_ROLE_CANDIDATE){
                                        val intent = Intent(applicationContext, CandidateHome::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    } else if (loginResponse.role == AppConst.USER_ROLE_RECRUTER){
                                        val intent = Intent(applicationContext, RecruiterHome::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                                "2" -> {
                                    appPref.putData("profile_status","2")
                                    val intent = Intent(applicationContext, RegistrationPending::class.java)
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }
                                "3" -> {
                                    appUtils.showToasty("Account Rejected")
                                }
                            }
                    }catch (e:Exception) {
                        e.printStackTrace()
                        appUtils.showToasty("Something Went Wrong")
                    }
                }
            }else if (exeStatus == "2"){
                Log.e("code", "123")
                if(LOGIN_TYPE == LoginActivity.LOGIN_TYPE_CANDIDATE){
                    Log.e("code", "0000")
                    val intent = Intent(this, RegisterStepActivity::class.java)
                    intent.putExtra("gAccountData",gson.toJson(gAccountData).toString())
                    startActivity(intent)
                    finish()
                }else if(LOGIN_TYPE == LoginActivity.LOGIN_TYPE_RECRUITER){
                    Log.e("code", "77777")
                    val intent = Intent(this, RecruiterRegister::class.java)
                    intent.putExtra("gAccountData",gson.toJson(gAccountData).toString())
                    startActivity(intent)
                    finish()
                }
            } else {
                Log.e("code", "PPPPPPPP")
            }
            Log.e("registration_1", body.toString())
        }else{
            Log.d("registration_1", "body : ${response.body()}")
        }
    }
    /**
     * Only logs the failure; doFinally has already restored the content view. The second log
     * asserts the message is non-null, and the NullPointerException for a message-less error is
     * swallowed.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1", it?.message.toString())
        try {
            Log.e("registration_1", it?.message!!)
        }catch (e:Exception) {

        }
    }

    //Bypass
    private fun byPassLogin(email: String, role: String){
        // Sends the same account-status request as checkForUserInUvowsDb and handles the result
        // the same way, but uses the given email and role instead of a Google account.
        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("email", email)
            .addFormDataPart("role", role)
        val requestBodyBuild: RequestBody = requestBody.build()

        myCompositeDisposable = CompositeDisposable()
        myCompositeDisposable?.add(
            APIExecutor.getApiService(application.cacheDir,0).checkAccountStatus(requestBodyBuild)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoader(true) }
                .doFinally { showLoader(false) }
                .subscribe({  accountStatusResponse(it) },{ handleError(it) }))
    }
}
