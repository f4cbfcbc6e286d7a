/*
 * Registers this device's Firebase push token with the backend for the logged-in user.
 * generateAndUpdateToken fetches the instance ID asynchronously and, on success, passes the token
 * to updateToken. updateToken posts the token with the stored login_id as a multipart form through
 * an RxJava call that runs on the io scheduler. The call reports to handleResponse or handleError
 * on the main thread. Both stages read login_id from AppPref, so a login response must already be
 * stored.
 */
package com.valvivio.app.uvows.utils

import android.content.Context
import android.util.Log

import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

class SingleApiCall(ctx: Context) {
    private var context: Context = ctx
    private var myCompositeDisposable: CompositeDisposable? = null



    fun generateAndUpdateToken() {
        var deviceToken = ""
        // The token exists only inside this success listener, so the backend update is started
        // from here; a failed Firebase task leads to no update at all.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener {
            deviceToken = it.token
            Log.e("device_token", deviceToken)
            val appPref = AppPref(context)
            val loginResponse = appPref.loginResponse
            // A null login_id makes this !! throw here, before the try block that wraps
            // updateToken is reached.
            Log.e("device_token", "user id- > " + loginResponse.login_id!!)

            try {
                this.updateToken(deviceToken)
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
    }


    fun updateToken(token: String) {
        val appPref = AppPref(context)




        // The form fields login_id and device_token are the request body that updateDeviceToken
        // sends.
        val requestBody: RequestBody =
            MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
                .addFormDataPart("device_token", token)
                .build()

        myCompositeDisposable = CompositeDisposable()


        // subscribeOn(io) moves the network work off the main thread wherever it sits in the
        // chain, and observeOn delivers both handlers back to the main thread.
        val tokenListner = APIExecutor.getApiService(context.cacheDir, 0).updateDeviceToken(
            requestBody
        ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).doOnSubscribe {

        }.doFinally {

        }.subscribe(this::handleResponse, this::handleError)


        myCompositeDisposable?.add(tokenListner)



    }


    fun handleResponse(response: Response<JsonObject>) {


        Log.d("token_update","body : "+response.body())
        // Retrofit wraps HTTP error statuses in Response, so a non-2xx reply arrives here in the
        // else branch rather than in handleError.
        if (response.isSuccessful) {

            val jsonObject = response.body()
            jsonObject?.get("status")?.asString
            Log.e("token_update", jsonObject.toString())
        } else {
            Log.d("token_update","body : "+response.body())
        }

    }


    fun handleError(it: Throwable?) {
        Log.e("token_update", it?.message.toString())
        try {
            // A null message makes this !! throw, and the empty catch absorbs it, so only the
            // first log line is written.
            Log.e("token_update", it?.message!!)
        } catch (ex: java.lang.Exception) {

        }

    }
}
