/*
 * Acts as the startup gate. On each onResume it builds a no-internet dialog whose connection
 * callback starts a chain of two form requests. The country lookup response is mapped into
 * IpCountryApiData, and its country code is saved before the online check is sent with the stored
 * login_id. A failed HTTP status or a network error at either step shows the under-maintenance
 * alert instead of moving on. Both steps share the myCompositeDisposable field, and each step
 * replaces it with a new instance before subscribing.
 */
package com.valvivio.app.uvows.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.IpCountryApiData
import com.valvivio.app.uvows.utils.ALERT_UNDER_MAINTENANCE
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.showAlertHelp
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

import org.imaginativeworld.oopsnointernet.ConnectionCallback
import org.imaginativeworld.oopsnointernet.NoInternetDialog

import retrofit2.Response

/**
 * Startup chain: connectivity callback, then country lookup, then the country code is stored, then
 * the online check. The chain ends at LoginActivity when app_status is "1", otherwise at the
 * under-maintenance alert.
 */
class SplashScreen : AppCompatActivity(), InitInterface {
    /**
     * Set in initialize, which onCreate runs before onResume, so it is ready before the connection
     * callback can start the chain.
     */
    lateinit var appPref: AppPref
    private var myCompositeDisposable: CompositeDisposable? = null
    /**
     * Rebuilt on every onResume. The request chain starts only from its connection callback.
     */
    private var noInternetDialog: NoInternetDialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_screen)
        initialize()
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun initialize() {
        initListsners()
        appPref = AppPref(this.applicationContext)!!

    }

    override fun initListsners() {

    }

    override fun showLoader(stat: Boolean, message: String?) {

    }

    private fun checkAndProceed() {

    }

    override fun onResume() {
        super.onResume()
        // The callback starts the country lookup whatever value hasActiveConnection carries, so
        // the whole chain runs again each time the callback fires.
        noInternetDialog = NoInternetDialog.Builder(this).apply {
            connectionCallback = object : ConnectionCallback {
                override fun hasActiveConnection(hasActiveConnection: Boolean) {
                    getCountryFromIp()
                }
            }
            cancelable = false
            noInternetConnectionTitle = "No Internet"
            noInternetConnectionMessage = "Check your Internet connection and try again."
            showInternetOnButtons = true
            pleaseTurnOnText = "Please turn on"
            wifiOnButtonText = "Wifi"
            mobileDataOnButtonText = "Mobile data"
            onAirplaneModeTitle = "No Internet"
            onAirplaneModeMessage = "You have turned on the airplane mode."
            pleaseTurnOffText = "Please turn off"
            airplaneModeOffButtonText = "Airplane mode"
            showAirplaneModeOffButtons = true
        }.build()


    }
    /**
     * Second step of the chain, reached only after the country code is saved. login_id is the only
     * form field.
     */
    private fun checkOnlineStatus() {
        try {

            myCompositeDisposable = CompositeDisposable()
            val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            // If login_id is null, the !! throws and the catch below handles it, so no request is
            // sent and no alert appears.
            val requestBody = builder
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
                .build()
            Log.e("fwedfewfe", appPref.loginResponse.login_id!!)


            // Results are delivered on the main thread, so handleOnlineStatus can start activities
            // and show the alert.
            myCompositeDisposable?.add(
                APIExecutor.getApiService(applicationContext.cacheDir, 0)
                    .getCheckAppStartup(requestBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { }
                    .doFinally { }
                    .subscribe(
                        { result -> handleOnlineStatus(result) },
                        { throwable -> errorOnlineStatus(throwable) })
            )

        } catch (o: Exception) {
            o.printStackTrace()
        }


    }

    private fun handleOnlineStatus(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef1", "${response.body()}")
            // A non-2xx response is handled the same way as an app_status other than "1".
            if (response.isSuccessful){
                val body=response.body()
                val app_status=body?.get("app_status")?.asString
                // Only the string "1" proceeds (to the intro or login). Any other value, or a missing field,
                // shows the under-maintenance alert.
                if(app_status=="1"){
                    // The intro is shown in the login screen's place until "don't show again" is ticked.
                    startActivity(Intent(applicationContext, if (appPref.getAppIntroStatusViewed()) LoginActivity::class.java else HowUvowsWorks::class.java))
                    // Finishing the splash means Back from the next screen does not return to it.
                    finish()
                }else
                {
                    showAlertHelp(ALERT_UNDER_MAINTENANCE)
                }

            }else
            {
                showAlertHelp(ALERT_UNDER_MAINTENANCE)
            }
        } catch (O: Exception) {
            O.printStackTrace()
        }

    }


    private fun errorOnlineStatus(throwable: Throwable?) {
        try {
            Log.e("handleUpdateError", throwable?.message!!)
            // A transport or parsing failure of the online check is logged and then shows the
            // maintenance alert.
            showAlertHelp(ALERT_UNDER_MAINTENANCE)

        } catch (o: Exception) {

        }
    }
    /**
     * First step of the chain. The form body carries no user fields.
     */
    private fun getCountryFromIp() {
        try {

            myCompositeDisposable = CompositeDisposable()
            val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            val requestBody = builder
                .addFormDataPart("","")
                .build()
            Log.e("fwedfewfe", appPref.loginResponse.login_id!!)


            myCompositeDisposable?.add(
                APIExecutor.getApiService(applicationContext.cacheDir, 0)
                    .getCountryFromIp(requestBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { }
                    .doFinally { }
                    .subscribe(
                        { result -> countryFromIpResponse(result) },
                        { throwable -> countryFromIpError(throwable) })
            )

        } catch (o: Exception) {
            o.printStackTrace()
        }


    }

    private fun countryFromIpResponse(response: Response<JsonObject>) {

        try {
            // A 2xx body is mapped into IpCountryApiData. A null countrycode throws, is caught
            // below, and stops the chain without an alert.
            if (response.isSuccessful){
                val body=response.body()
                val data=Uvows.gson.fromJson(body,IpCountryApiData::class.java)
                // Saved before checkOnlineStatus starts, so the value is in preferences by the
                // time the chain can reach the next screen.
                appPref.putCurrencyCountry(data.countrycode!!)
                checkOnlineStatus()
            }else
            {
                showAlertHelp(ALERT_UNDER_MAINTENANCE)
            }
        } catch (O: Exception) {
        O.printStackTrace()
    }}

    /**
     * A transport failure of the lookup shows the maintenance alert, and the online check is never
     * attempted.
     */
    private fun countryFromIpError(throwable: Throwable?) {
        try {
            Log.e("handleUpdateError", throwable?.message!!)
            showAlertHelp(ALERT_UNDER_MAINTENANCE)

        } catch (o: Exception) {

        }

    }


    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }


}
