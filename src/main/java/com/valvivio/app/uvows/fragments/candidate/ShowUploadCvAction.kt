/*
 * Function object that passes the profile's mainLayout view to showUploadCv. The !! throws if the
 * view or the layout is missing.
 */
package com.valvivio.app.uvows.fragments.candidate

import android.view.View
import com.valvivio.app.uvows.R

class ShowUploadCvAction(
    private val profile: CandidateProfile
) : () -> Unit {

    override fun invoke() {
        profile.showUploadCv(profile.view?.findViewById<View>(R.id.mainLayout)!!)
    }

}
