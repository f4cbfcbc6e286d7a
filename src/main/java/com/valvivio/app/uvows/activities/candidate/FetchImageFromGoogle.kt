package com.valvivio.app.uvows.activities.candidate

import android.util.Log
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.GoogleUserData
import com.valvivio.app.uvows.utils.downloadImageTofile
import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Function object that applies the Google account photo to the given registration screen.
 */
class FetchImageFromGoogle(var gAccountData: GoogleUserData,val register: CandidateRegister):()->Unit{
    override fun invoke() {
        // Compares against the literal text "null", not a null reference.
        if (gAccountData.photo.equals("null")) {
            register.isProfilePicProvided = false
            Log.e("dhjfdhjf", "image false")
        } else {
            register!!.appUtils!!.showProfileImage(gAccountData.photo!!, register.findViewById<CircleImageView>(R.id.profile_image)!!)
            // The flag turns true only after the downloaded file is assigned.
            GlobalScope.launch {
                register.file_profile_pic = gAccountData.photo!!.downloadImageTofile()
                register.isProfilePicProvided = true
            }
            Log.e("dhjfdhjf", "image true")
        }
    }
}
