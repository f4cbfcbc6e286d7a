/*
 * Runs a four-step candidate registration wizard and submits the collected data as one multipart
 * upload. On creation it fills the step indicator and a list of four step fragments, starts
 * fetching a Firebase device token, stores the Google account JSON from the intent in a fresh
 * CandRegisterData saved through Uvows.appref, and shows the first step. Steps change through
 * openFragmentById, which swaps the fragment and moves the indicator together. registerUser reads
 * the stored registration data back, builds one text part per field plus a picture part, and posts
 * them on an IO thread; the reply either saves a login session and opens RegistrationPending or
 * shows a toast.
 */
package com.valvivio.app.uvows.activities.candidate.register_step

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.shuhart.stepview.StepView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.database.LoginResponse
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.models.CandRegisterData
import com.valvivio.app.uvows.models.GoogleUserData
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_register_step.*
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

class RegisterStepActivity : AppCompatActivity() {

     /**
      * Replaced with a new instance on each registerUser call and holds that call's upload
      * subscription.
      */
     private var myCompositeDisposable : CompositeDisposable? = null
    /**
     * A list index is the step index used by openFragmentById and step_view; initialize fills it
     * once and shows index 0 first.
     */
    var listOfSteps = ArrayList<Fragment>()
    /**
     * Used only as the seed that carries googleUserData into storage; registerUser reads
     * Uvows.appref.tempRegData instead of this field.
     */
    var tempCandRegData: CandRegisterData = CandRegisterData()
     var deviceToken: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_step)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        initialize()
    }

    /**
     * Order matters: the fragment list must be filled before openFragment(listOfSteps[0]) at the
     * end, or index 0 throws. The token request does not block this method. The Google account
     * JSON is parsed into GoogleUserData and serialized again, so the stored string has that
     * model's shape.
     */
    fun initialize() {
            initializeSteps()
            genStepsFragments()
            generateDeviceToken()
            var gAccountData = intent.getStringExtra("gAccountData")
            var model = Uvows.gson.fromJson<GoogleUserData>(gAccountData, GoogleUserData::class.java)
            tempCandRegData.googleUserData = Uvows.gson.toJson(model)
            Uvows.appref.setCandTempRegData(tempCandRegData)
            openFragment(listOfSteps[0])

    }

    /**
     * The id is zero-based: openFragmentById(2) shows Step3Reg and animates the indicator to its
     * third step. An id below 0 or above 3 throws from the list lookup before the indicator moves.
     */
    fun openFragmentById(id: Int) {
        openFragment(listOfSteps[id])
        step_view.go(id, true)
    }

    private fun genStepsFragments() {
        listOfSteps.add(Step1Reg())
        listOfSteps.add(Step2Reg())
        listOfSteps.add(Step3Reg())
        listOfSteps.add(Step4Reg())
    }

    /**
     * These four labels pair with the four fragments in genStepsFragments, so adding or removing a
     * step means changing both.
     */
    private fun initializeSteps() {
        var steps = ArrayList<String>()
        steps.add("Step1")
        steps.add("Step2")
        steps.add("Step3")
        steps.add("Step4")

        step_view.setSteps(steps)
    }

    /**
     * The token arrives asynchronously after onCreate. Nothing here waits for it; code reading
     * deviceToken before the listener fires gets it empty.
     */
    private fun generateDeviceToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            deviceToken = instanceIdResult.token
            Log.e("device_token", deviceToken)
        }
    }


    /**
     * The transaction replaces whatever fragment is in contentFrame and is not added to the back
     * stack, so the last two animations, which apply only to pops, do not play for these swaps.
     */
    fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter_from_right,
            R.anim.exit_to_left,
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
        transaction.replace(R.id.contentFrame, fragment)
        transaction.commit()
    }



    /**
     * Sends nothing: it only blanks the two salary fields on the object tempRegData returns and
     * logs that object as JSON.
     */
    fun registerUsertest(){

            var registerData = Uvows.appref.tempRegData

            registerData.current_salary = ""
            registerData.excepting_salary = ""

        Log.e("dfjhdlkfhjlkdf", Uvows.gson.toJson(registerData).toString())

    }

    /**
     * Before sending, both salary fields are blanked and profile_hidden is forced to "0", whatever
     * the steps stored.
     */
    fun registerUser() {

            var registerData = Uvows.appref.tempRegData

        registerData.current_salary = ""
        registerData.excepting_salary = ""
        registerData.profile_hidden = "0"

        var profilePicFile: MultipartBody.Part? = null

        var fileBody: RequestBody? = null
        // A null or empty picture path gives a profile_pic part with an empty value; any other
        // path is read as a file and sent under that file's name.
        if (registerData.profile_pic != null) {
            if (registerData.profile_pic!!.isEmpty()) {
                profilePicFile = MultipartBody.Part.createFormData("profile_pic", "")
            } else {
                //for image
                val file = File(registerData.profile_pic!!)
                fileBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
                profilePicFile = MultipartBody.Part.createFormData("profile_pic", file.name, fileBody)
            }
        } else {
            profilePicFile = MultipartBody.Part.createFormData("profile_pic", "")
        }

        // Each field uses !!, so a null field, for example a missing email, throws
        // NullPointerException here, before any request starts and outside any try in this method.
        var name = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.name!!)
        var email = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.email!!)
        var mobile_number =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.mobile_number!!)
        var about_you =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.about_you!!)
        var address = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.address!!)
        var communication_address =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.communication_address!!)
        var current_salary =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.current_salary!!)
        var excepting_salary =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.excepting_salary!!)
        var job_type = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.job_type!!)
        var preferred_location =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.preferred_location!!)
        var preferred_category =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.preferred_category!!)
        var profile_title =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.profile_title!!)
        var dob = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.dob!!)
        var year_of_experiance =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.year_of_experiance!!)
        var profile_hidden =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.profile_hidden!!)
        var skills = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.skills!!)
        // deviceToken is set only when the Firebase success listener fires, so it is sent empty
        // if registration starts before the token has arrived.
        var device_token = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), deviceToken)
        var company = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.company!!)
        var certificate =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.certificate!!)
        var school = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), registerData.school!!)

        myCompositeDisposable = CompositeDisposable()
        val obsResponse: Single<Response<JsonObject>> = APIExecutor.getApiService(
            application.cacheDir, 0
        ).userregistration(
            name,
            email,
            mobile_number,
            about_you,
            address,
            communication_address,
            current_salary,
            excepting_salary,
            job_type,
            preferred_location,
            preferred_category,
            profile_title,
            dob,
            year_of_experiance,
            profile_hidden,
            school,
            company,
            certificate,
            device_token,
            skills,
            profilePicFile
        )

        // subscribeOn(io) runs the request off the main thread, and observeOn(main) delivers the
        // result there, so the callbacks can touch views. doOnSubscribe shows the loader when the
        // subscription starts. doFinally hides it after either success or error.
        myCompositeDisposable?.add(obsResponse.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoader(true) }
            .doFinally { showLoader(false) }
            .subscribe(
                { response -> registrationResponse(response) },
                { error -> handleError(error) }
            )
        )
    }

    /**
     * isSuccessful is true only for HTTP 2xx codes. Any other code is only logged: the user sees
     * no toast, and the loader is already hidden.
     */
    private fun registrationResponse(response: Response<JsonObject>) {
        Log.d("registration_1", "body : " + response.body())
        Log.d("registration_1", "error : " + response.errorBody())
        Log.d("registration_1", "code : " + response.code())
        try {
            if (response.isSuccessful) {
                val data = response.body()
                val status = data?.get("status")?.asString
                val msg = data?.get("msg")?.asString
                // This "status" is a string field inside the JSON body, separate from the HTTP
                // code. Any other status shows its msg, and the user stays on this screen.
                if (status == "200") {
                    // If status or msg is not a JSON primitive, asString throws and the catch
                    // below shows the generic toast instead of continuing.
                    var userData = data?.get("result")?.asJsonObject
                    val model = Uvows.gson.fromJson(userData, LoginResponse::class.java)
                    Uvows.appref.putLoginSession(model)//Dont Remove Save The Login Data In Shared Preference
                    Uvows.appref.putData("profile_status", "2")
                    Uvows.appUtils.toast("Success")
                    startActivity(Intent(applicationContext, RegistrationPending::class.java))
                    finish()
                } else Uvows.appUtils.toast(msg ?: "Something Went Wrong..")
                // This log runs on both status branches, including after finish() has been called.
                Log.e("registration_2", data.toString())
            } else {
                Log.d("registration_1", "body : " + response.body())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Uvows.appUtils.toast("Something Went Wrong..")
        }
    }

    /**
     * Every error shows the same generic toast. The second log sits in a try because !! throws
     * when the error has no message.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1", it?.message.toString())
        Uvows.appUtils.toast("Something Went Wrong..")
        try {
            Log.e("registration_1", it?.message!!)
        } catch (e: Exception) {}
    }

    /**
     * message only replaces the loading text when given; otherwise the previous text stays.
     * Exactly one of loadingLayout and contentLayout is visible after each call.
     */
    fun showLoader(stat: Boolean, message: String? = null) {
        if (message != null) {
            tvLaodingMsg.text = message
        }
        if (stat) {
            loadingLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
        } else {
            loadingLayout.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Overwrites the stored data with an empty CandRegisterData, which also drops the
     * googleUserData saved during initialize.
     */
    fun clearTempData() {
        Uvows.appref.setCandTempRegData(CandRegisterData())
    }
}
