/*
 * Shows the signed-in user's reward points and lets them earn more or redeem them. Every backend
 * call goes through callRewards: the get_rewards call made on each resume and the update made
 * after a rewarded ad. callRewards runs the call off the main thread, disables both buttons while
 * it runs and hands the answer to showRewards. showRewards keeps the total in totalRewards and on
 * screen, and Redeem passes that string on to RedeemActivity. initialize must run before any of
 * this, because loginBody and the error toasts read appPref and appUtils.
 */
package com.valvivio.app.uvows.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import adservice.RewardedAd
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import retrofit2.Response

/**
 * The user's reward points (get_rewards). Watching a rewarded ad earns points (update_ad_rewards);
 * Redeem opens RedeemActivity with the total.
 */
class RewardActivity : AppCompatActivity(), InitInterface {
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    private val myCompositeDisposable = CompositeDisposable()
    /**
     * Stays "0" until a reward answer arrives, so tapping Redeem before then sends "0" as the
     * total.
     */
    var totalRewards = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reward)
        initialize()
    }

    override fun initialize() {
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        initListsners()
    }

    override fun initListsners() {
        findViewById<Button>(R.id.buttonWatchAd).setOnClickListener {
            // The update request is made only inside the ad's show callback. Its answer takes the
            // same showRewards path as get_rewards, so the label shows whatever total that answer
            // carries.
            RewardedAd(this).show { callRewards(APIExecutor.getApiService(cacheDir, 0).updateRewards(loginBody())) }
        }
        findViewById<Button>(R.id.buttonRedeem).setOnClickListener {
            startActivity(Intent(this, RedeemActivity::class.java).putExtra("total_rewards", totalRewards))
        }
    }

    // also after RedeemActivity, whose "earn rewards" button returns here
    override fun onResume() {
        super.onResume()
        callRewards(APIExecutor.getApiService(cacheDir, 0).getRewards(loginBody()))
    }

    override fun onDestroy() {
        // Disposing the pending calls here keeps their callbacks from touching the views of a
        // destroyed activity.
        myCompositeDisposable.clear()
        super.onDestroy()
    }

    /**
     * The !! throws if no login session is stored, so this screen relies on the user being signed
     * in.
     */
    private fun loginBody() = MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
        .build()

    private fun callRewards(call: Single<Response<JsonObject>>) {
        // subscribeOn sends the request to an IO thread and observeOn brings the answer back to
        // the main thread. doFinally re-enables the buttons after success and after error alike.
        myCompositeDisposable.add(
            call.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoader(true) }
                .doFinally { showLoader(false) }
                .subscribe({ showRewards(it) }, { appUtils.showErrorToasty("Something went wrong..") })
        )
    }

    private fun showRewards(response: Response<JsonObject>) {
        val result = response.body()?.get("result")
        // A non-2xx reply, a missing body or "result", and a "result" that is not an object (for
        // example a list) all end in the same toast, and the shown total is left as it was.
        if (!response.isSuccessful || result == null || !result.isJsonObject) {
            appUtils.showErrorToasty("Something went wrong..")
            return
        }
        totalRewards = result.asJsonObject.get("rewards").asString
        findViewById<TextView>(R.id.tvRewardPoints).text = totalRewards
    }

    /**
     * Both buttons are disabled while a call runs, so neither another ad nor a redeem can start on
     * top of it. The message argument is not used here.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        findViewById<Button>(R.id.buttonWatchAd).isEnabled = !stat
        findViewById<Button>(R.id.buttonRedeem).isEnabled = !stat
    }
}
