/*
 * Lets the user spend a reward balance on one of three membership tiers. The balance arrives as an
 * intent extra and is kept in REWARD_BALANCE. A tier button checks the balance and opens a confirm
 * dialog, and confirming posts a multipart form through APIExecutor with RxJava. A progress dialog
 * shows while the request runs, and on success the tier's cost is taken off the local balance. The
 * chosen package and the current dialog are kept in fields so the async handlers can reach them.
 */
package com.valvivio.app.uvows.activities

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.CandidateFullData
import com.valvivio.app.uvows.models.RedeemPackage
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_redeem.*
import okhttp3.MultipartBody
import retrofit2.Response

class RedeemActivity : AppCompatActivity() {
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    /**
     * Set by redeemRewards before the request, so responsReddemRewars knows which tier's type and
     * cost to use.
     */
    lateinit var currentPackage: RedeemPackage
    lateinit var candidateFullData: CandidateFullData
    lateinit var total_rewards: String

    private var myCompositeDisposable: CompositeDisposable? = null
    var pDialog: SweetAlertDialog? = null
    /**
     * Local copy of the balance, compared against each tier's cost and reduced after every
     * successful redemption.
     */
    var REWARD_BALANCE = 0

    var gson = Gson()
    /**
     * Costs are strings and are parsed with toInt on click and on success. With a balance of 1000,
     * Gold (1200) is refused and Silver (600) is allowed.
     */
    var premiumMemberShip = RedeemPackage("1", "PREMIUM", "6000")
    var goldMemberShip = RedeemPackage("1", "GOLD", "1200")
    var silverMemberShip = RedeemPackage("1", "SILVER", "600")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem)
        window.statusBarColor =
            ContextCompat.getColor(applicationContext, R.color.colorAccent)
        // The extra must be present and a whole number: !! throws if it is missing, and parseInt
        // throws on non-numeric text.
        total_rewards = intent.getStringExtra("total_rewards")!!
        REWARD_BALANCE = Integer.parseInt(total_rewards)
        tvTotalRewards.text = total_rewards
        initialize()


    }

    fun initialize() {
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        earnRewardsButton.setOnClickListener {
            finish()
        }
        buttonBuyPremium.setOnClickListener {
            // A cost equal to the balance is accepted, since the check uses <=.
            if (premiumMemberShip.reward_cost!!.toInt() <= REWARD_BALANCE) {
                showConfirmPopup(premiumMemberShip)
            } else {
                appUtils.showErrorToasty("Not Enough Rewards left")
            }
        }
        buttonGoldMemebrship.setOnClickListener {
            if (goldMemberShip.reward_cost!!.toInt() <= REWARD_BALANCE) {
                showConfirmPopup(goldMemberShip)
            } else {
                appUtils.showErrorToasty("Not Enough Rewards left")
            }
        }
        buttonSilverMemebrship.setOnClickListener {
            if (silverMemberShip.reward_cost!!.toInt() <= REWARD_BALANCE) {
                showConfirmPopup(silverMemberShip)
            } else {
                appUtils.showErrorToasty("Not Enough Rewards left")
            }
        }

    }

    /**
     * Nothing is sent to the server until the user taps confirm in this dialog.
     */
    private fun showConfirmPopup(currentPackage: RedeemPackage) {
        SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
            .setTitleText("Buy Uvows " + currentPackage.type + " Membership?")
            .setContentText(currentPackage.reward_cost + " Rewards will be deducted from your account")
            .setConfirmText("Confirm Purchase ")
            .setConfirmClickListener {
                    sDialog ->
                sDialog.dismissWithAnimation()
                redeemRewards(currentPackage)
            }
            .show()
    }

    private fun redeemRewards(currentPackage: RedeemPackage) {

        // Stored in a field because the response arrives later, outside this call.
        this@RedeemActivity.currentPackage = currentPackage

        try {
            // A fresh CompositeDisposable is created on every redemption.
            myCompositeDisposable = CompositeDisposable()

            // Sends the login id, tier type and tier cost as form fields.
            var boady = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
                .addFormDataPart("reward_type", currentPackage.type!!)
                .addFormDataPart("rewards_spent", currentPackage.reward_cost!!)
                .build()
            Log.e("fwedfewfe", appPref.loginResponse.login_id!!)

            var servicecall: Single<Response<JsonObject>> = APIExecutor
                .getApiService(applicationContext.cacheDir, 0).redeemRewards(boady)

            if (myCompositeDisposable != null) {

                // The call runs on the io scheduler and results come back on the main thread, so
                // the handlers can update views. doOnSubscribe opens the progress dialog, which
                // then becomes pDialog.
                myCompositeDisposable?.add(
                    servicecall.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe(Consumer { s: Disposable? ->
                            showPopupMsg("Please wait.", SweetAlertDialog.PROGRESS_TYPE)
                        })
                        .doFinally {

                        }
                        .subscribe({ retrofitResponse -> responsReddemRewars(retrofitResponse) },
                            { throwable -> responsReddemError(throwable) })
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun responsReddemRewars(response: Response<JsonObject>) {

        try {
            Log.e("kjghfjkwef12", response.body().toString())
            if (response.isSuccessful) {
                // pDialog still holds the progress dialog here; it is dismissed before
                // showPopupMsg replaces it with the success dialog.
                if (pDialog?.isShowing!!) {
                    if (pDialog != null) {
                        pDialog!!.dismissWithAnimation()
                    }
                }
                var body = response?.body()

                showPopupMsg(
                    "You are Uvows " + currentPackage.type + " Member",
                    SweetAlertDialog.SUCCESS_TYPE
                )
                // The balance is reduced locally rather than read from the response body. For
                // example, 6000 - 1200 leaves 4800 shown.
                REWARD_BALANCE -= (currentPackage.reward_cost!!.toInt())
                tvTotalRewards.text = REWARD_BALANCE.toString()

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Errors are only logged. A null message makes !! throw, and that exception is swallowed by
     * the empty catch.
     */
    private fun responsReddemError(error: Throwable?) {
        try {
            Log.e("handleUpdateError", error?.message!!)
        } catch (e: Exception) {

        }
    }


    /**
     * Each call builds a new cancelable dialog and overwrites the pDialog reference.
     */
    fun showPopupMsg(msg: String, type: Int) {
        pDialog = SweetAlertDialog(this, type)
        pDialog?.setCancelable(true)
        pDialog?.setTitle(msg)
        pDialog?.titleText = msg
        pDialog?.show()
    }
}
