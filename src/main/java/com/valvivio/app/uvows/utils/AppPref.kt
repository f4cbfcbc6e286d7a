/*
 * Keeps the app's session and settings in one SharedPreferences file. Plain strings go through
 * putData and getData, objects are stored as Gson JSON, and flags are stored as "1" or "0". Every
 * write goes through one shared editor and commits at once. Every read returns an empty string for
 * a missing key. Logout first signs out of Google, and only in its completion callback does it
 * wipe all keys, restart at the login screen and finish the current activity.
 */
package com.valvivio.app.uvows.utils

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.gson.Gson
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.database.LoginResponse
import com.valvivio.app.uvows.activities.recruiter.RecruiterSettings
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.models.CandRegisterData
import com.valvivio.app.uvows.models.CandidateFullData

@Suppress("UNNECESSARY_SAFE_CALL", "IMPLICIT_CAST_TO_ANY")
class AppPref(val context: Context) {
    /**
     * Created once in init and shared by every put and by the clear in logout.
     */
    var editor: SharedPreferences.Editor
    /**
     * Same value as Context.MODE_PRIVATE, so the file is private to this app.
     */
    val PRIVATE_MODE = 0
    val gson = Gson()
    val IDEL_SHARED_PREFS = "UVOWS_SHARED_PREFS"
    val sharedPref: SharedPreferences = context.getSharedPreferences(IDEL_SHARED_PREFS, PRIVATE_MODE)


    lateinit var mGoogleSignInClient: GoogleSignInClient

    init {
        editor = sharedPref.edit()
    }

    fun getData(name: String): String {
        // A missing key yields the "" default, and toString turns the nullable result into a
        // non-null String.
        return sharedPref.getString(name, "").toString()
    }

    fun putData(name: String, value: String) {
        editor.putString(name, value)
        // commit writes synchronously, so the value can be read back right away; its boolean
        // result is ignored.
        editor.commit()
    }

    //TRACK USER SESSION FOR LOGIN
    fun putLoginSession(user: LoginResponse) {
        var serializeUser = gson.toJson(user)
        putData("login_response", serializeUser)
    }

    val loginResponse: LoginResponse
        get() {
            var loginResponse = getData("login_response")
            // Gson returns null for the "" stored when no session exists, so callers get a
            // LoginResponse with ten empty strings instead.
            return gson.fromJson(loginResponse, LoginResponse::class.java) ?:
            LoginResponse("", "", "", "", "", "", "", "", "","")
        }


    fun getLoginType(): String {
        return getData("LOGIN_TYPE") //LOGIN_TYPE_CANDIDATE | LOGIN_TYPE_RECRUITER
    }

    fun getLoginRole(): String {

        // Maps the stored login type to a role constant; an unset type ("") or any other value
        // gives "".
        if (getLoginType() == LoginActivity.LOGIN_TYPE_CANDIDATE) {
            return AppConst.USER_ROLE_CANDIDATE
        } else if (getLoginType() == LoginActivity.LOGIN_TYPE_RECRUITER) {
            return AppConst.USER_ROLE_RECRUTER
        } else {
            return ""
        }
    }

    //APP INTRO
    fun setAppIntroStatusViewed(status: Boolean) {
        //TRUE = "1" | FALSE = "0"
        if (status) {
            putData("APP_INTRO_STATUS", "1");
        } else {
            putData("APP_INTRO_STATUS", "0");
        }
    }

    //APP INTRO
    fun getAppIntroStatusViewed(): Boolean {

        var s = getData("APP_INTRO_STATUS")
        // Only an exact "1" counts as viewed, so an unset key reads as false.
        return if (s == "1") true else false
    }

    //CAND TEMP REG
    fun setCandTempRegData(data: CandRegisterData) {
        var serializeUser = gson.toJson(data)
        putData("CAND_TEMP_REG_DATA", serializeUser)
    }

    val tempRegData: CandRegisterData
        get() {
            var regData = getData("CAND_TEMP_REG_DATA")
            // No default object is supplied here, so callers get whatever Gson yields for the
            // stored text.
            return gson.fromJson(regData, CandRegisterData::class.java)
        }

    //GET CAND FULL USER SESSION
    fun getUserSession(): CandidateFullData {

        var full_data = getData("user_full_data")

        // With no stored data, this falls back to an id of 0, empty strings and three nulls.
        return gson.fromJson(full_data, CandidateFullData::class.java)
            ?: CandidateFullData(0, "", "", "", "", "", "", "", "", "", "", "", "", "", null, null, null)
    }

    //LOGOUT
    fun logoutAccount() {
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        // A new client is built on each logout; this also first initializes the lateinit field.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso)

        //logout from gmail provider
        mGoogleSignInClient.signOut().addOnCompleteListener {
            //remove all sessions
            editor.clear()
            // clear removes every key in the file, not just the login session: intro status,
            // biometric flag, currency country and the rest.
            editor.commit()
            //redirect to login
            val intent = Intent(context, LoginActivity::class.java)
            // CLEAR_TASK with NEW_TASK empties the back stack so the login screen becomes its
            // root.
            intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)

            // The context is expected to be one of these two activities; a failed cast to
            // CandidateHome falls through to RecruiterSettings.
            try {
                //destroy candidate activity
                (context as CandidateHome).finish()
            } catch (e: Exception) {
                //destroy recruiter activity
                (context as RecruiterSettings).finish()
            }

        }
    }

    /**
     * Signs out of Google only; stored preferences stay intact and no screen is opened.
     */
    fun logoutAccountRemoveSessionOnly() {
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso)

        //logout from gmail provider
        mGoogleSignInClient.signOut().addOnCompleteListener {
        }
    }

    //ENABLE BIOMETRIC
    fun enableBioMetric(stat: Boolean) {

        if (stat == true) {
            putData("BIOMETRIC_AUTH", "1")
        } else {
            putData("BIOMETRIC_AUTH", "0")
        }
    }

    //GET BIOMETRIC STATUS
    fun getBioMetricStatus(): Boolean {
        var da = getData("BIOMETRIC_AUTH")

        // A key that was never set reads as false.
        if (da.isNullOrEmpty()) return false

        return if (da == "1") {
            true
        } else {
            false
        }
    }

    //GEt RECRUITER PACKAGE STATUS
    fun setRecPackageStatus(status: Boolean) {
        if (status) {
            putData("PACKAGE_STATUS", "1")
        } else {
            putData("PACKAGE_STATUS", "0")
        }
    }

    fun getRecPackageStatus(): Boolean {
        // Only "1" means active; unset or "0" gives false.
        if (getData("PACKAGE_STATUS") == "1") {
            return true
        } else {
            return false
        }

    }

    //CAND PROFILE REFRESHED
    fun setProfileRefresh(status: Boolean) {
        if (status) {
            putData("PROFILE_REFRESH", "1")
        } else {
            putData("PROFILE_REFRESH", "0")
        }
    }

    fun getProfileRefresh(): Boolean {
        if (getData("PROFILE_REFRESH") == "1") {
            return true
        } else {
            return false
        }
    }

    //CANDIDATE UI REFRESH
    fun setRefreshIntentNo(number: String) {
        putData("refreshPage", number)

    }

    fun getRefreshIntentNo(): String {
        return getData("refreshPage")
    }

    //SET CANDIDATE BOTTOM BAR SELECTION
    fun getBottomMenuIdCand(): Int {
        // toInt needs a stored number: "3" gives 3, but an unset key gives "" and throws
        // NumberFormatException, so setBottomMenuIdCand must run first.
        return getData("bottomMenuIdCand").toInt()
    }

    fun setBottomMenuIdCand(id: Int) {
        // Stored as a decimal string, for example 7 as "7", for getBottomMenuIdCand to parse.
        putData("bottomMenuIdCand", id.toString())
    }

    //MIS CURRENCY COUNTRY
    fun putCurrencyCountry(country: String) {
        putData("CURRENCY_COUNTRY", country)
    }

    fun getCurrencyCountry(): String {
        return getData("CURRENCY_COUNTRY")
    }
}
