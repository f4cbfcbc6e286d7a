/*
 * Lets the user choose between signing in as a job seeker or as an employer, then opens the Google
 * sign-in screen for that role. Picking a role ends the locally kept session when the stored login
 * type is the other role, writes the chosen role under "LOGIN_TYPE" in preferences and passes it
 * as an extra of the same name. On creation it also asks the shared API helper to generate and
 * update a token.
 */
package com.valvivio.app.uvows.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils

class LoginActivity : AppCompatActivity() {
    /**
     * Created in onCreate before the click listeners can fire, which is what the lateinit fields
     * rely on.
     */
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        initClicks()
        Log.e("kflkdef", appUtils!!.getCurrencyType())
        Uvows.apiCall.generateAndUpdateToken()
    }

    private fun initClicks() {
        // Switching to the other login type drops the session of the previous one
        findViewById<View>(R.id.clickJobSeeker).setOnClickListener(View.OnClickListener {
            // Only a stored recruiter login is cleared; an empty login type or an existing
            // candidate login keeps the session as it is.
            if (appPref!!.getLoginType().length > 0 && appPref!!.getLoginType() == LOGIN_TYPE_RECRUITER) {
                appPref!!.logoutAccountRemoveSessionOnly()
            }
            val p = Intent(applicationContext, LoginWithGoogleActivity::class.java)
            // The role goes to the next screen as an extra and into preferences, so both carry the
            // same value.
            p.putExtra("LOGIN_TYPE", LOGIN_TYPE_CANDIDATE)
            appPref.putData("LOGIN_TYPE", LOGIN_TYPE_CANDIDATE)
            // This screen is not finished, so Back from sign-in returns here to pick a role again.
            startActivity(p)
        })
        findViewById<View>(R.id.clickEmployer).setOnClickListener(View.OnClickListener {
            // Mirror of the job seeker branch: tapping employer while a candidate login is stored
            // removes that session before switching to recruiter.
            if (appPref!!.getLoginType().length > 0 && appPref!!.getLoginType() == LOGIN_TYPE_CANDIDATE) {
                appPref!!.logoutAccountRemoveSessionOnly()
            }
            val p = Intent(applicationContext, LoginWithGoogleActivity::class.java)
            p.putExtra("LOGIN_TYPE", LOGIN_TYPE_RECRUITER)
            appPref.putData("LOGIN_TYPE", LOGIN_TYPE_RECRUITER)
            startActivity(p)
        })
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * These strings are both the intent extra values and the values written under "LOGIN_TYPE",
     * and the session checks compare against them.
     */
    companion object {
        val LOGIN_TYPE_CANDIDATE = "CANDIDATE"
        val LOGIN_TYPE_RECRUITER = "RECRUITER"
    }
}
