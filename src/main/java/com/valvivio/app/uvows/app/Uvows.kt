package com.valvivio.app.uvows.app

import android.app.Application
import com.google.gson.Gson
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.SingleApiCall

/**
 * The Application: sets up the app-wide helpers that the screens reach through the companion.
 */
class Uvows : Application() {
    override fun onCreate() {
        super.onCreate()
        appref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        apiCall = SingleApiCall(applicationContext)
    }

    companion object {
        lateinit var appref: AppPref
        lateinit var appUtils: AppUtils
        lateinit var apiCall: SingleApiCall
        val gson = Gson()
    }
}
