/*
 * Handles the first candidate registration step. When the fragment's activity is created, it wires
 * the click handlers, decodes the Google account JSON from Uvows.appref.tempRegData, prefills the
 * name and email, and tries to use the account photo as the profile picture. A picture can also
 * come from the image picker, whose result arrives in onActivityResult. Both paths set
 * file_profile_pic, profilePicUri and isProfilePicProvided. checkAndGoNext copies the form into
 * the temp registration data, checks it, and only when every check passes saves it and asks
 * RegisterStepActivity to open fragment 1.
 */
package com.valvivio.app.uvows.activities.candidate.register_step

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.models.CandRegisterData
import com.valvivio.app.uvows.models.GoogleUserData
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.downloadImageTofile
import kotlinx.android.synthetic.main.fragment_reg_step1.*
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class Step1Reg : Fragment() {
    lateinit var file_profile_pic: File
    var isProfilePicProvided = false
    /**
     * Request code given to ImagePicker.start and matched again in onActivityResult.
     */
    var REQUEST_USER_PROFILE_IMAGE = 101
    lateinit var hud: KProgressHUD
    var gson: Gson = Gson()
    lateinit var tempCandRegData: CandRegisterData

    /**
     * Stays empty until a picture is set; copied into tempRegData.profile_pic when Next is tapped.
     */
    var profilePicUri = ""

    companion object {
        var TYPE_PACKAGE_BOOST = 1
        var TYPE_PACKAGE_FEATURE = 2
        var TYPE_PACKAGE_BOOST_FEATURE = 3

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_reg_step1, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        intialize()
        // googleUserData holds the Google account as a JSON string, turned back into a
        // GoogleUserData here.
        val Gdata = gson.fromJson(
            Uvows.appref.tempRegData.googleUserData,
            GoogleUserData::class.java
        )
        fetchImagefromGoogle2(Gdata)
        editTextCandName.setText(Gdata.userName.toString())
        etCandEmail.setText(Gdata.userEmail.toString())
        etCandEmail.isClickable = false
    }

    fun fetchImagefromGoogle2(gAccountData: GoogleUserData) {
        // Posting to a Handler runs the permission request on a later pass of the main message
        // loop, after onActivityCreated has returned.
        Handler().post {
            runWithPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ) {
                // A photo equal to the text "null" means the account has no picture, so the flag
                // stays false and Next will ask for one.
                if (gAccountData.photo == "null") {
                    isProfilePicProvided = false
                    Log.e("dhjfdhjf", "image false")
                } else {
                    Uvows.appUtils.showProfileImage(
                        gAccountData.photo!!,
                        profile_image
                    )
                    // The photo is shown at once, but the file is downloaded in a coroutine.
                    // isProfilePicProvided and profilePicUri change only after the download
                    // finishes, so tapping Next before then reports a missing picture.
                    GlobalScope.launch {
                        file_profile_pic =
                            gAccountData.photo?.let { it.downloadImageTofile() }!!
                        isProfilePicProvided = true
                        profilePicUri = file_profile_pic.path

                    }
                    Log.e("dhjfdhjf", "image true")
                }
            }
        }
    }

    /**
     * Does the same work as fetchImagefromGoogle2, but asks for the permission directly instead of
     * posting through a Handler first.
     */
    private fun fetchImagefromGoogle(gAccountData: GoogleUserData) =
        runWithPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,

            ) {
            if (gAccountData.photo == "null") {
                isProfilePicProvided = false
                Log.e("dhjfdhjf", "image false")
            } else {
                Uvows.appUtils.showProfileImage(gAccountData.photo!!, profile_image)
                GlobalScope.launch {
                    file_profile_pic =
                        gAccountData.photo?.let { it.downloadImageTofile() }!!
                    isProfilePicProvided = true
                    profilePicUri = file_profile_pic.path

                }
                Log.e("dhjfdhjf", "image true")
            }
        }

    fun intialize() {
        buttonNext.setOnClickListener { checkAndGoNext() }
        etCandDob.setOnClickListener {
            AppUtils(context!!).showDatePickerEinput(etCandDob)
        }

        profileImageLayout.setOnClickListener {

            // Square crop with a size cap of 1024; the result comes back through onActivityResult
            // with REQUEST_USER_PROFILE_IMAGE.
            ImagePicker.with(this)
                .crop(1f, 1f)
                .compress(1024)
                .start(REQUEST_USER_PROFILE_IMAGE)
        }
    }

    fun checkAndGoNext() {

        // Every check runs without returning early, so all empty fields show their errors together
        // on one tap. The year of experience is stored but never checked.
        var isAllValidated: Boolean
        val tempRegData = Uvows.appref.tempRegData
        isAllValidated = true
        tempRegData.name = editTextCandName.text.toString()
        tempRegData.email = etCandEmail.text.toString()
        tempRegData.mobile_number = etCandMobileNum.text.toString()
        tempRegData.profile_title = etProfileTitle.text.toString()
        tempRegData.year_of_experiance = etCandYearOfExp.text.toString()
        tempRegData.dob = etCandDob.text.toString()

        if (isProfilePicProvided == false) {
            isAllValidated = false
            Uvows.appUtils.showToasty("Add Profile Picture")
        }
        if (tempRegData.name.equals("")) {
            editTextCandName.setError("Enter Your Name")
            isAllValidated = false
        }
        if (tempRegData.email.equals("")) {
            etCandEmail.setError("Enter Your Email")
            isAllValidated = false
        }
        if (tempRegData.mobile_number.equals("")) {
            etCandMobileNum.setError("Enter Your Mobile Number")
            isAllValidated = false
        }
        if (tempRegData.profile_title.equals("")) {
            etProfileTitle.setError("Enter Profile Title")
            isAllValidated = false
        }
        if (tempRegData.dob.equals("")) {
            etCandDob.setError("Enter Your Date Of Birth")
            isAllValidated = false
        }

        // The country code is prefixed after the checks, so an empty number is still caught above.
        // For example, +91 and 9876543210 become "+91 9876543210".
        tempRegData.mobile_number = "${ccp.selectedCountryCodeWithPlus} ${tempRegData.mobile_number}"
        tempRegData.profile_pic = profilePicUri

        // Saving and navigation happen only when no check failed; otherwise the user stays on this
        // step with the errors shown.
        if (isAllValidated) {
            Uvows.appref.setCandTempRegData(tempRegData)
            //navigation to next fragment from activity
            (context as RegisterStepActivity).openFragmentById(1)

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick changes nothing, so any earlier picture, whether from Google
        // or a previous pick, is kept.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_USER_PROFILE_IMAGE) {
                val mImageUri: Uri? = data?.data

                profile_image.setImageURI(mImageUri)
                // The picked Uri's path is used as a file path, and that path becomes
                // profilePicUri.
                file_profile_pic = File(mImageUri?.path)
                isProfilePicProvided = true
                profilePicUri = file_profile_pic.path


            }
        }
    }
}
