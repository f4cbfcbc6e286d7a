/*
 * Checks whether the signed-in account is still pending approval, once when the screen opens and
 * again on each tap of the skip text. checkUser posts the saved email and role as a form to the
 * account-status endpoint off the main thread. The loading layout is shown while the call runs and
 * the pending message returns when it ends. accountStatusResponse saves the returned login record,
 * reveals the main view when its status is "2", and otherwise opens the recruiter or candidate
 * home as a fresh task. initialize must run first because it sets the preference and utility
 * fields that every later step reads.
 */
package com.valvivio.app.uvows.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.database.LoginResponse
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

import retrofit2.Response

class RegistrationPending : AppCompatActivity(), InitInterface {

    /**
     * Replaced by a new instance on every checkUser call and holds only that call's status
     * request.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    var gson: Gson=Gson()
    lateinit var hud: KProgressHUD
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration_pending)
        initialize()
    }

    override fun initialize() {
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        initViews()
        initListsners()
        try {
            // Any failure while building the progress dialog is swallowed, so the status check
            // below still runs.
            hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Checking User")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.8f)
            }catch (o:Exception){}
        // The !! makes initialize throw when no saved login response with an email exists, so a
        // stored session is a precondition for this screen.
        val e=appPref.loginResponse.email!!
        Log.e("ddgrdg", e)
        checkUser()

    }

    override fun initListsners() {
        appPref.getData("LOGIN_TYPE")
        // Tapping skip repeats the same status check instead of leaving, so the user moves on only
        // once the server stops reporting status "2".
        findViewById<TextView>(R.id.tvSkip).setOnClickListener { checkUser() }
    }

    /**
     * The message argument is ignored. stat only swaps which of the loading layout and the pending
     * message is visible, so exactly one of them shows.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        if(stat) {
            findViewById<LinearLayout>(R.id.laodingLayout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPendingMsg).visibility = View.GONE
        }else
        {
            findViewById<LinearLayout>(R.id.laodingLayout).visibility = View.GONE
            findViewById<TextView>(R.id.tvPendingMsg).visibility = View.VISIBLE
        }
    }
    private fun checkUser() {
        // The endpoint takes form fields, so the body is multipart FORM built from the email and
        // role in the saved session.
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        val requestBody = builder
            .addFormDataPart("email", appPref.loginResponse.email!!)
            .addFormDataPart("role", appPref.getLoginRole())
            .build()
        myCompositeDisposable = CompositeDisposable()
        // subscribeOn puts the request on the IO pool wherever it sits in the chain. Results and
        // errors are delivered on the main thread, so the callbacks can touch views.
        myCompositeDisposable?.add(
            APIExecutor.getApiService(application.cacheDir, 0).checkAccountStatus(
                requestBody
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
               showLoader(true, null)
            }
            .doFinally {
                // Runs after both success and error, so the pending message always comes back once
                // the request ends.
                showLoader(false, null)
            }
            .subscribe({ result -> accountStatusResponse(result) }, { throwable -> handleError(throwable) })
        )
    }

    private fun accountStatusResponse(response: Response<JsonObject>) {

        Log.d("registration_4", "body : " + response.body())
        Log.d("registration_4", "error : " + response.errorBody())
        Log.d("registration_4", "code : " + response.code())
        // A non-2xx response is only logged and leaves the screen as it is.
        if (response.isSuccessful) {
            val body = response.body()
            val status = body?.get("status")?.asString

            var result: JsonObject? = null
            try {
                // status is compared as a string. Any other value, or a missing field, leaves the
                // screen unchanged.
                if (status == "200") {
                    result = response.body()?.get("result")?.asJsonObject
                    val loginResponse = gson.fromJson(result, LoginResponse::class.java)

                    // The session is overwritten before branching, so the login_id and role read
                    // below come from this response.
                    appPref.putLoginSession(loginResponse)
                    if(loginResponse.status=="2"){
                        findViewById<LinearLayout>(R.id.mainView).visibility=View.VISIBLE
                    }else
                    {
                        val login_id = appPref.loginResponse.login_id
                        if (login_id.isNullOrBlank().not()) {
                            val role = appPref.loginResponse.role
                            if (role == AppConst.USER_ROLE_RECRUTER) {
                                val intent = Intent(applicationContext, RecruiterHome::class.java)
                                // CLEAR_TASK with NEW_TASK drops the back stack, so Back from the
                                // home screen does not return here. A role that matches neither
                                // constant keeps the user on this screen.
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                appPref.setProfileRefresh(true)
                                finish()
                            } else if (role == AppConst.USER_ROLE_CANDIDATE) {
                                val intent = Intent(applicationContext, CandidateHome::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(intent)
                                appPref.setProfileRefresh(true)
                                finish()
                            }
                        }
                    }
                }

            } catch (o: Exception) {
                o.printStackTrace()
                // A body that does not fit the expected shape, for example a result that is not an
                // object, ends here with a toast instead of a crash.
                appUtils.showToasty("Something Went Wrong")
                body?.get("result")?.asString

            }

            Log.e("registration_1", "$body")

        } else {
            Log.d("registration_1", "body : " + response.body())
        }

    }

    private fun handleError(throwable: Throwable) {
        // Failures are only logged. The loader is already hidden by doFinally, and the user can
        // retry through the skip text.
        Log.e("registration_1", throwable.message.toString())
        try {
            Log.e("registration_1", throwable.message!!)
        } catch (o: Exception) {

        }

    }

    private fun initViews() {

    }
}
