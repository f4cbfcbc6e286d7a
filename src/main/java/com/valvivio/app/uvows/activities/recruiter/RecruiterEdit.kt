/*
 * Lets a logged-in recruiter edit their company profile. On start it fetches the stored profile by
 * the saved login_id and fills the form. On submit it checks that the required fields are not
 * empty, then posts every field and a profile picture part as one multipart request. Both requests
 * run on the io scheduler and report back on the main thread, and showLoader swaps the scroll view
 * for a loading layout while each is running. The picker result sets file_profile_pic and
 * isProfilePicProvided, which updateCompany reads later.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.PrivacyPolicy
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.TermsOfUse
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.RecruiterData
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_recruiter_register.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.Response

/**
 * Implements InitInterface through initialize, initListsners and showLoader. onCreate calls
 * initialize after inflating the registration layout, so the synthetic view references can be used
 * from that point on.
 */
class RecruiterEdit : AppCompatActivity(), InitInterface {

    lateinit var appPref: AppPref
    var gson = Gson()
    lateinit var appUtils: AppUtils

    /**
     * The request code passed to ImagePicker.start and matched in onActivityResult.
     */
    var REQUEST_USER_PROFILE_IMAGE: Int = 101
    /**
     * lateinit and set only after a successful pick, so reading it before one would throw;
     * updateCompany reads it only when isProfilePicProvided is true.
     */
    lateinit var file_profile_pic: File
    var isProfilePicProvided = false

    var deviceToken: String = ""
    /**
     * getCompanyProfile and updateCompany each replace this with a new instance, so it holds only
     * the latest request's subscription.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    lateinit var hud: KProgressHUD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruiter_register)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        initialize()
    }

    override fun initialize() {
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        findViewById<TextView>(R.id.tvTitleTop).setText("Edit")
        // deviceToken is assigned only inside the Firebase success listener, so it stays empty
        // until that lookup completes; updateCompany reads it when building the request.
        generateDeviceToken()

        // The layout is shared with registration; hiding the terms block and changing the title
        // texts turns it into an edit screen.
        layoutTermsOfUse.visibility = View.GONE
        tvTopTitle.setText("Your profile will be verified within 30 minutes")

        initListsners()
        // An exception while building the HUD is ignored, so the profile fetch below still runs.
        try {
            hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(.8f)
        } catch (e: Exception) {
        }

        // Called after the listeners are set; showLoader hides the form until the fetch ends and
        // fills it.
        getCompanyProfile()
    }

    override fun initListsners() {
        initCLicks()
    }

    private fun initCLicks() {
        buttonSubmit.setOnClickListener {
            checkDataAndProceed()
        }
        profileImageLayout.setOnClickListener {
            // The cropped file comes back through onActivityResult under
            // REQUEST_USER_PROFILE_IMAGE.
            ImagePicker.with(this)
                .crop(1f, 1f)                    //Crop image
                .compress(1024)            //Final image size will be less than 1 MB
                .start(REQUEST_USER_PROFILE_IMAGE)
        }
        tvLine2.setOnClickListener {
            startActivity(Intent(this, TermsOfUse::class.java))
        }
        tvLine4.setOnClickListener {
            startActivity(Intent(this, PrivacyPolicy::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick returns a result other than OK, so the earlier picture and flag stay as
        // they were.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_USER_PROFILE_IMAGE) {
            val fileUri = data?.data
            profile_image.setImageURI(fileUri)
            // The picker result is read as a file path and the flag is raised. updateCompany
            // only touches file_profile_pic when this flag is true.
            file_profile_pic = File(fileUri?.path)
            isProfilePicProvided = true
        }
    }

    private fun checkDataAndProceed() {
        // Builds the model from the form text; two of the positional arguments are fixed empty
        // strings, not form values.
        val objData = RecruiterData(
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
        // Every check runs even after one fails, so all empty fields get their error markers on
        // one submit. Only an exact empty string fails, so a field holding only spaces passes.
        var check = true
        if (objData.name == "") {
            check = false
            etCompanyName.error = "Enter Company Name"
        }
        if (objData.email == "") {
            check = false
            etCompanyEmail.error = "Enter Email Address"
        }
        if (objData.mobile_number == "") {
            check = false
            etMobileNumber.error = "Enter Contact Number"
        }
        if (objData.location == "") {
            check = false
            etCompanyLocation.error = "Enter Company Location"
        }
        if (objData.about_you == "") {
            check = false
            etAboutCompany.error = "Tell Us About Your Company"
        }
        if (objData.company_website == "") {
            check = false
            etCompanyWebsite.error = "Enter Company Website"
        }
        if (objData.contact_person == "") {
            check = false
            etContactPersonName.error = "Enter Contact Person Name"
        }
        if (objData.communication_address == "") {
            check = false
            etCompanyAddress.error = "Enter Company Address"
        }
        // updateCompany runs only when all eight checked fields are non-empty.
        if (check)
            updateCompany(objData)
        else
            appUtils.showToasty("Enter all the mandatory fields")
    }

    private fun updateCompany(recruiter: RecruiterData) {
        val filePart: MultipartBody.Part
        // With no new picture, an empty part with an empty file name is still sent under
        // profile_pic, so the request always has eleven text parts and one file part.
        if (isProfilePicProvided) {
            val requestFile = file_profile_pic.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            filePart = MultipartBody.Part.createFormData("profile_pic", file_profile_pic.name, requestFile)
        } else {
            val requestFile = "".toRequestBody("multipart/form-data".toMediaTypeOrNull())
            filePart = MultipartBody.Part.createFormData("profile_pic", "", requestFile)
        }


        // Each !! throws NullPointerException if that property is null, which stops the update
        // before any request is built.
        val name = recruiter.name!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val email = recruiter.email!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The country code from ccp, a space and the digits are joined, so "+44" and "7700900123"
        // give "+44 7700900123"; showCompanyProfile splits on that space when loading.
        val mobile_number =
            (ccp.selectedCountryCodeWithPlus + " " + recruiter.mobile_number)
                .toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val about_you = recruiter.about_you!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val communication_address =
            recruiter.communication_address!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val profile_hidden = recruiter.profile_hidden!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val location = recruiter.location!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val company_website = recruiter.company_website!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val contact_person = recruiter.contact_person!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        val device_token = deviceToken.toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // The login_id comes from the login response kept in AppPref, the same value
        // getCompanyProfile sends.
        val login_id = appPref.loginResponse.login_id!!.toRequestBody("multipart/form-data".toMediaTypeOrNull())

        // A new CompositeDisposable replaces the one created by getCompanyProfile.
        myCompositeDisposable = CompositeDisposable()
        myCompositeDisposable?.add(
            APIExecutor.getApiService(
                application.cacheDir,
                0
            ).updateRecruiter(
                login_id,
                name,
                email,
                mobile_number,
                about_you,
                communication_address,
                profile_hidden,
                location,
                company_website,
                contact_person,
                device_token,
                filePart
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    // doOnSubscribe is below subscribeOn, so it runs on the thread that calls
                    // subscribe, here the main thread from the click listener, and can change
                    // views.
                    showLoader(true, "Updating Profile")
                }
                .doFinally {
                    // doFinally comes after observeOn, so after success or error it runs on the
                    // main thread and shows the form again whatever the outcome.
                    showLoader(false)
                }
                .subscribe({
                    // With a Retrofit Response type, HTTP error codes arrive here, not in the
                    // error branch; only failures such as a lost connection reach handleError.
                    updateResponse(it)
                }, {
                    handleError(it)
                })
        )
    }

    private fun updateResponse(response: Response<JsonObject>) {
        Log.d("registration_1", "body : " + response.body())
        Log.d("registration_1", "error : " + response.errorBody())
        Log.d("registration_1", "code : " + response.code())
        // Success needs both a 2xx code and a body status equal to "200". The nullable equals
        // returns false for a missing status, so that case gets the error toast.
        if (response.isSuccessful) {
            val res = response.body()
            if (res?.get("status")?.asString.equals("200")) {
                appUtils.showToasty("Profile Updated")
                var intent = Intent(applicationContext, RegistrationPending::class.java)
                // CLEAR_TASK with NEW_TASK removes this screen and any below it, so back does not
                // return to the edit form.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            } else {
                appUtils.showToasty("Something went Wrong")
            }
            Log.e("registration_1", "${res?.toString()}")
        } else {
            appUtils.showToasty("Something went Wrong")
            Log.d("registration_1", "body : " + response.body())
        }
    }

    /**
     * Only logs, so the user sees no message for a failed update beyond the form coming back.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1", it?.message.toString())
        try {
            // On a null message the !! throws and the empty catch absorbs it; the line above has
            // already logged "null" in that case.
            Log.e("registration_1", it?.message!!)
        } catch (e: Exception) {
        }
    }

    /**
     * The label changes only when a message is given, so hiding the loader keeps the last text.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        if (message != null) {
            tvLaodingMsg.setText(message)
        }
        if (stat) {
            loadingLayout.visibility = View.VISIBLE
            scrollView.visibility = View.GONE
        } else {
            loadingLayout.visibility = View.GONE
            scrollView.visibility = View.VISIBLE
        }
    }

    /**
     * Only success is listened for, so if the lookup fails deviceToken keeps its previous value.
     */
    private fun generateDeviceToken() {
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult: InstanceIdResult ->
            deviceToken = instanceIdResult.token
        }
    }

    private fun getCompanyProfile() {
        // The try covers only building and subscribing; errors from the request itself go to
        // handleCompanyProfileError.
        try {
            myCompositeDisposable = CompositeDisposable()
            // A one-field form with login_id; a null login_id throws inside the try and the form
            // stays empty.
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "login_id",
                    appPref.loginResponse.login_id!!
                )
                .build()
            myCompositeDisposable?.add(
                APIExecutor.getApiService(
                    applicationContext.cacheDir,
                    0
                ).getCompanyProfile(
                    requestBody
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        showLoader(true, "Please Wait")
                    }
                    .doFinally {
                        showLoader(false)
                    }
                    .subscribe({
                        handleCompanyProfileResponse(it)
                    }, {
                        handleCompanyProfileError(it)
                    })
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun handleCompanyProfileResponse(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", "${response.body()}")
            // A non-2xx response is ignored, leaving the form empty.
            if (response.isSuccessful) {
                // If "result" is missing, temp is null and Gson returns null, so
                // showCompanyProfile throws at its first !! and the catch below handles it.
                val temp = response.body()?.get("result")?.asJsonObject
                val objRecruiter =
                    gson.fromJson(temp, RecruiterData::class.java)
                showCompanyProfile(objRecruiter)
                Log.e("fjkhdkcjf", gson.toJson(objRecruiter))
            }
        } catch (e: Exception) {
            appUtils.toast(e.printStackTrace().toString())
        }

    }

    /**
     * Each !! here throws if its field is null, leaving the fields after it unfilled; the catch in
     * handleCompanyProfileResponse stops the exception.
     */
    private fun showCompanyProfile(recData: RecruiterData?) {
        etCompanyName.setText(recData?.name)
        etCompanyEmail.setText(recData?.email)
        // The stored number is "<country code> <number>"; only the number goes into the field
        if (recData?.mobile_number?.contains(" ")!!) {
            // The text after the first space fills the field, so "+91 9876543210" gives
            // "9876543210", and the code before it is put back in ccp for the submit.
            val theNumberSplit = recData?.mobile_number!!.split(" ")
            // Only the first two pieces are used. toInt accepts the leading plus, so "+44" sets
            // country code 44.
            ccp.setCountryForPhoneCode(theNumberSplit[0].toInt())
            etMobileNumber.setText(theNumberSplit[1])
        } else
            etMobileNumber.setText(recData?.mobile_number)
        etCompanyLocation.setText(recData?.location)
        // about_you and communication_address go through appUtils.html2text before display, unlike
        // the other fields.
        etAboutCompany.setText(appUtils.html2text(recData?.about_you!!))
        etCompanyWebsite.setText(recData?.company_website)
        etContactPersonName.setText(recData?.contact_person)
        etCompanyAddress.setText(appUtils.html2text(recData?.communication_address!!))
        // The photo value is appended to AppConst.PHOTO__COMPANY_URL_PATH to build the URL that
        // appUtils.showProfileImage loads into profile_image.
        var photoUrl =
            AppConst.PHOTO__COMPANY_URL_PATH + recData?.photo
        appUtils.showProfileImage(photoUrl, profile_image)
    }

    private fun handleCompanyProfileError(it: Throwable?) {
        try {
            // A null message makes !! throw here, and the catch prints that stack trace instead.
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * TypeToken keeps the full generic type of T, such as a list of RecruiterData, which a plain
     * Class argument would lose to erasure.
     */
    inline fun <reified T> Gson.fromJson(json: String): T =
        fromJson(json, object : TypeToken<T>() {}.type)

}
