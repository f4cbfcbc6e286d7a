/*
 * Registers a recruiter's company, starting from a Google account passed as JSON in the
 * "gAccountData" intent extra. initialize fills the contact name and email from that account and
 * requests a Firebase device token. It shows the Google photo and downloads it in the background
 * so it can serve as the logo, and the image picker can replace that file. Submitting needs the
 * terms box checked, eight non-empty fields and a logo; registerCompany then sends a multipart
 * request through RxJava while a loading layout replaces the form. A status of "200" stores the
 * login session and opens RegistrationPending.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hbb20.CountryCodePicker
import com.kaopiz.kprogresshud.KProgressHUD
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.PrivacyPolicy
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.database.LoginResponse
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.GoogleUserData
import com.valvivio.app.uvows.models.RecruiterData
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.downloadImageTofile
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_recruiter_register.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

class RecruiterRegister : AppCompatActivity(), InitInterface {

    lateinit var hud: KProgressHUD
    lateinit var googleUserData: GoogleUserData
    lateinit var appUtils: AppUtils
    /**
     * Assigned by the download coroutine or by onActivityResult, and read by registerCompany;
     * whichever assignment runs last is the file uploaded.
     */
    lateinit var file_profile_pic: File
    /**
     * Replaced with a new instance on every registerCompany call.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    lateinit var appPref: AppPref
    /**
     * Request code passed to ImagePicker and matched in onActivityResult.
     */
    var REQUEST_USER_PROFILE_IMAGE = 101
    var gson = Gson()
    var deviceToken: String = ""

    /**
     * The only guard against reading file_profile_pic before it is assigned; both writers set it
     * to true after assigning the file.
     */
    var isProfilePicProvided = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruiter_register)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)

        googleUserData = gson.fromJson(intent.getStringExtra("gAccountData"), GoogleUserData::class.java)

        initialize()
    }
    private fun fetchImagefromGoogle(gAccountData: GoogleUserData) = runWithPermissions(

        android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
        android.Manifest.permission.READ_EXTERNAL_STORAGE
    ) {
        Log.e("googledata", gson.toJson(gAccountData))
        // Compares against the four-letter text "null", not a Kotlin null.
        if(gAccountData.photo == "null"){
            isProfilePicProvided = false
        }
        else {
            appUtils.showProfileImage(googleUserData.photo!!, profile_image)
            // Download the Google photo so it can be uploaded as the company logo
            GlobalScope.launch {
                // Runs in GlobalScope, so the download is not tied to this activity's lifecycle;
                // the flag below is set only after the file exists.
                file_profile_pic = gAccountData.photo?.downloadImageTofile()!!
                isProfilePicProvided = true
            }
        }

    }

    override fun initialize() {
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        // deviceToken is assigned only when the Firebase request succeeds, and registerCompany
        // reads it; submitted earlier, it is sent empty.
        generateDeviceToken()
        etContactPersonName.setText(googleUserData.userName)
        etCompanyEmail.setText(googleUserData.userEmail)
        // runWithPermissions runs the block only once the storage permissions are granted.
        fetchImagefromGoogle(googleUserData)
        initListsners()

        try {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setCancellable(false)
                    .setAnimationSpeed(1)
                    .setDimAmount(0.8f)
        }catch (e: Exception){

        }
    }

    override fun initListsners() {
        initCLicks()
    }

    private fun initCLicks() {
        buttonSubmit.setOnClickListener {
            // Without the terms box checked, no validation or request happens.
            if(checkBoxTerms.isChecked)
            checkDataAndProceed()
            else{
                Toast.makeText(
                    applicationContext,
                    "Please Agree to our Terms and Conditions",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        profileImageLayout.setOnClickListener {
            // Square crop and a 1024 KB compression limit; the chosen image comes back through
            // onActivityResult under REQUEST_USER_PROFILE_IMAGE.
            ImagePicker.with(this)
                    .crop(1f, 1f)	    			//Crop image(Optional)
                    .compress(1024)			//Final image size will be less than 1 MB(Optional)
                    .start(REQUEST_USER_PROFILE_IMAGE)
        }

        // Opens the external privacy page in a browser, while tvLine4 opens the in-app
        // PrivacyPolicy screen.
        tvLine2.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://recruit.example/privacy-policy.html")))
        }

        tvLine4.setOnClickListener {
            startActivity(Intent(this@RecruiterRegister,
                    PrivacyPolicy::class.java))
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // A cancelled pick leaves the earlier file and flag untouched.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_USER_PROFILE_IMAGE){
                val uri_profile_image = data?.data
                profile_image.setImageURI(uri_profile_image)
                // Builds the File from the URI's path component, so the upload reads from that
                // path.
                file_profile_pic = File(uri_profile_image?.path)
                isProfilePicProvided = true
            }
        }
    }

    private fun checkDataAndProceed() {
        // Arguments are positional; the 0 and the two empty strings fill constructor slots that do
        // not come from the form.
        var recruiterData = RecruiterData(
            0,
            etCompanyName.text.toString(),
            etMobileNumber.text.toString(),
            etAboutCompany.text.toString(),
            etCompanyAddress.text.toString(),
            "",
            "",
            etCompanyLocation.text.toString(),
            etCompanyWebsite.text.toString(),
            etContactPersonName.text.toString(),
            etCompanyEmail.text.toString()
        )
        // Every check runs instead of stopping at the first failure, so all empty fields show
        // their errors at once; for example, a blank name and email mark both fields and send
        // nothing. Only an exact empty string fails, so text made only of spaces passes.
        var iscompleted = true
        if (recruiterData.name == ""){
            iscompleted = false
            etCompanyName.error = "Enter Company Name"
        }
        if (recruiterData.email == ""){
            iscompleted = false
            etCompanyEmail.error = "Enter Email Address"
        }
        if (recruiterData.mobile_number == ""){
            iscompleted = false
            etMobileNumber.error = "Enter Contact Number"
        }
        if (recruiterData.location == ""){
            iscompleted = false
            etCompanyLocation.error = "Enter Company Location"
        }
        if (recruiterData.about_you == ""){
            iscompleted = false
            etAboutCompany.error = "Tell Us About Your Company"
        }
        if (recruiterData.company_website == ""){
            iscompleted = false
            etCompanyWebsite.error = "Enter Company Website"
        }
        if (recruiterData.contact_person == ""){
            iscompleted = false
            etContactPersonName.error = "Enter Contact Person Name"
        }
        if (recruiterData.communication_address == ""){
            iscompleted = false
            etCompanyAddress.error = "Enter Company Address"
        }

        // The logo has no field to carry an error, so it is reported with a toast.
        if(!isProfilePicProvided){
            iscompleted = false
            appUtils.showToasty("Please Upload Company Logo")
        }


        if (iscompleted){
            registerCompany(recruiterData)
        }
    }

    private fun registerCompany(recruiter: RecruiterData) {
        // Each value becomes its own form part; only the logo carries a filename, taken from the
        // file's name.
        val request_file_profile_pic = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file_profile_pic)
        val part_profile_pic = MultipartBody.Part.createFormData("profile_pic", file_profile_pic.name, request_file_profile_pic)

        val company_name = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), recruiter.name!!)
        val company_email = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), recruiter.email!!)

        // Joins the picker's code and the typed number with a space, for example "+91" and
        // "9876543210" become "+91 9876543210".
        val completeMobileNoFull = findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus + " " + recruiter.mobile_number
        val mobile_number = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), completeMobileNoFull)
        val company_about = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), recruiter.about_you!!)
        val company_comm_address = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), recruiter.communication_address!!)
        val hide_company = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), recruiter.profile_hidden!!)
        val company_location = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), recruiter.location!!)
        val company_website = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), recruiter.company_website!!)
        val contact_person_name = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), recruiter.contact_person!!)
        // Sent empty if the Firebase success listener has not fired yet.
        val device_token_recruiter = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), deviceToken)

        myCompositeDisposable = CompositeDisposable()
        val registerCall = APIExecutor.getApiService(
            application.cacheDir,
            allowCache = 0
        )
            .recruiterRegister(company_name, company_email, mobile_number, company_about, company_comm_address, hide_company, company_location,
            company_website, contact_person_name, device_token_recruiter, part_profile_pic)
        // subscribeOn moves the call to the IO scheduler and observeOn delivers the result on the
        // main thread. The loader is shown on subscription and hidden by doFinally after success,
        // error or disposal.
        myCompositeDisposable?.add(
            registerCall
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoader(true)
                }
                .doFinally {
                    showLoader(false)
                }
                .subscribe(
                    { result -> registrationResponse(result) },
                    { error -> handleError(error) }
                )
        )



    }

    /**
     * Success needs both an HTTP success code and a body "status" whose string form is "200"; a
     * JSON number 200 also yields "200" through asString. Any other response is only logged and
     * the form stays open.
     */
    private fun registrationResponse(it: Response<JsonObject>) {
        Log.d("registration_1", "body : ${it.body()}")
        Log.d("registration_1", "error : ${it.errorBody()}")
        Log.d("registration_1", "code : ${it.code()}")
        if (it.isSuccessful) {
            val regResult = it.body()
            if (regResult?.get("status")?.asString == "200") {

                val gsonResult = regResult.get("result")

                val resultObject = gsonResult?.asJsonObject
                val responseObject = gson.fromJson(resultObject, LoginResponse::class.java)

                // Session and profile_status "2" are saved before navigation; finish removes this
                // screen so Back does not return to it.
                appPref.putLoginSession(responseObject)
                appPref.putData("profile_status", "2")
                appUtils.toast("Success")
                startActivity(Intent(applicationContext, RegistrationPending::class.java))
                finish()

            }

            // Also runs after a successful registration, since it sits outside the status check.
            Log.e("registration_1", "${regResult}")
        } else {
            Log.d("registration_1", "body : ${it.body()}")
        }
    }


    /**
     * Only logs; with the loader hidden by doFinally, the user sees the form again without a
     * message.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1", it?.message.toString())
        try {
            Log.e("registration_1", it?.message!!)
        }
        catch (e: Exception){}
    }

    /**
     * A null message keeps the previous loading text; stat swaps the loading layout and the scroll
     * view, so only one of them is visible.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        if (message != null) {
            findViewById<TextView>(R.id.tvLaodingMsg).text = message
        }
        if (stat) {
            findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.VISIBLE
            scrollView.visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
            scrollView.visibility = View.VISIBLE
        }
    }
    /**
     * Asynchronous and with only a success listener, so on failure deviceToken keeps its empty
     * value.
     */
    private fun generateDeviceToken() {
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener { instanceIdResult ->
                deviceToken = instanceIdResult.token
                Log.e("device_token", deviceToken)
            }

    }
}
