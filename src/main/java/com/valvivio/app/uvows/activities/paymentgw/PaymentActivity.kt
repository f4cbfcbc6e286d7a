/*
 * Runs one purchase from the checkout intent to a recorded result, in a fixed order. showCheckOut
 * fills the summary and Pay calls makeOrder. The order's answer goes to orderMade, the gateway's
 * callback to recordPayment, and the record's answer to showPaymentResult. Subclasses change only
 * what is shown and which two backend calls are made, through showCheckOut, orderCall and
 * recordCall, so the chain itself is shared. The progress dialog stays up from the tap on Pay
 * until showPaymentResult or failed closes it, and every request is held in one
 * CompositeDisposable that is cleared on destroy.
 */
package com.valvivio.app.uvows.activities.paymentgw

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.pedant.SweetAlert.SweetAlertDialog
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.payment.CheckOutData
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import com.valvivio.app.uvows.web_service.ApiService
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import paymentgateway.PaymentGateway
import paymentgateway.PaymentResult
import retrofit2.Response

/**
 * Checkout of what a candidate buys (extra "checkOutData", CheckOutData JSON): shows it and its
 * price; Pay makes the order on the backend (cv_payment_order), hands its amount to the payment
 * gateway and records the gateway's answer with the order (response_payment). Only a paid answer
 * activates what was bought.
 */
open class PaymentActivity : AppCompatActivity(), InitInterface {
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    private val myCompositeDisposable = CompositeDisposable()
    /**
     * Holds at most one progress dialog; showLoader dismisses the old one before it makes another.
     */
    private var pDialog: SweetAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)
        initialize()
    }

    /**
     * The prefs and utils are set before the click listener is attached, because makeOrder,
     * orderCall and the error toasts read them.
     */
    override fun initialize() {
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        showCheckOut()
        initListsners()
    }

    override fun initListsners() {
        findViewById<Button>(R.id.buttonPay).setOnClickListener { makeOrder() }
    }

    /** Fills the title, what is bought and its price. */
    open fun showCheckOut() {
        val data = Uvows.gson.fromJson(intent.getStringExtra("checkOutData"), CheckOutData::class.java)
        // When titleSubText is null, the subtitle falls back to the package's message.
        showSummary(data.titleText, data.titleSubText ?: data.uPackage?.packageMsg, data.uPackage?.packageAmount, data.currency)
    }

    fun showSummary(title: String?, subTitle: String?, amount: String?, currency: String?) {
        findViewById<TextView>(R.id.tvPayTitle).text = title
        findViewById<TextView>(R.id.tvPaySubTitle).text = subTitle
        // For example, currency "inr" and amount "25" show as "INR 25". A null currency leaves
        // only the space and the amount.
        findViewById<TextView>(R.id.tvPayAmount).text = "${currency?.uppercase() ?: ""} $amount"
    }

    /** The order's form: what is bought, by the package's id or by the service's section and type. */
    open fun orderCall(api: ApiService, loginId: String): Single<Response<JsonObject>> {
        val data = Uvows.gson.fromJson(intent.getStringExtra("checkOutData"), CheckOutData::class.java)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("login_id", loginId)
            .addFormDataPart("currency", data.currency ?: appUtils.getCurrencyType())
            .addFormDataPart("amount", data.uPackage?.packageAmount ?: "")
        val packageId = data.uPackage?.packageId
        // A non-empty package id names a package. Otherwise the order names a service by section
        // and type, for example section "cv_payments" with type "Advanced". A missing section or
        // type is sent as an empty string.
        if (!packageId.isNullOrEmpty()) body.addFormDataPart("package_id", packageId)
        else body.addFormDataPart("section", data.section ?: "").addFormDataPart("type", data.type ?: "")
        return api.createPaymentOnServer(body.build())
    }

    open fun recordCall(api: ApiService, body: RequestBody): Single<Response<JsonObject>> = api.savePaymentOnDb(body)

    private fun makeOrder() {
        val api = APIExecutor.getApiService(cacheDir, 0)
        // The loader shown on subscribe is not hidden on success. It stays up through the gateway
        // and the recording step and closes only in showPaymentResult or failed.
        myCompositeDisposable.add(
            orderCall(api, appPref.loginResponse.login_id!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoader(true, "Please wait.") }
                .subscribe({ orderMade(it) }, { failed() })
        )
    }

    private fun orderMade(response: Response<JsonObject>) {
        val order = response.body()?.get("result")
        // A non-2xx reply, no body, or a "result" that is not an object stops the purchase before
        // the gateway is reached.
        if (!response.isSuccessful || order == null || !order.isJsonObject) {
            failed()
            return
        }
        val orderId = order.asJsonObject.get("order_id").asString
        // The gateway is given the amount and currency from the backend's order, not from the
        // checkout extra. The order id is kept in the callback so that the record refers to the
        // same order.
        PaymentGateway.instance.pay(this, orderId, order.asJsonObject.get("amount").asString,
            order.asJsonObject.get("currency").asString) { recordPayment(orderId, it) }
    }

    private fun recordPayment(orderId: String, result: PaymentResult) {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
            .addFormDataPart("order_id", orderId)
            .addFormDataPart("payment_id", result.paymentId)
            .addFormDataPart("payment_status", if (result.paid) "paid" else "failed")
            .addFormDataPart("payment_response", result.response)
            .build()
        myCompositeDisposable.add(
            recordCall(APIExecutor.getApiService(cacheDir, 0), body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ showPaymentResult(it.isSuccessful && result.paid) }, { failed() })
        )
    }

    private fun showPaymentResult(paid: Boolean) {
        showLoader(false)
        if (paid) {
            // Sets the profile-refresh flag in the prefs, but only after a completed payment.
            appPref.setProfileRefresh(true)
            SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Payment completed")
                .setConfirmClickListener { it.dismissWithAnimation(); finish() }
                .show()
        } else {
            SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Payment not completed")
                .setContentText("Nothing was charged. Please try again.")
                .show()
        }
    }

    private fun failed() {
        showLoader(false)
        appUtils.showErrorToasty("Something went wrong..")
    }

    override fun showLoader(stat: Boolean, message: String?) {
        // Dismissing first keeps repeated calls from stacking dialogs. With stat false, the dialog
        // is left null and the Pay button is enabled again.
        pDialog?.dismiss()
        pDialog = null
        if (stat) pDialog = SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText(message).also { it.show() }
        findViewById<Button>(R.id.buttonPay).isEnabled = !stat
    }

    override fun onDestroy() {
        myCompositeDisposable.clear()
        super.onDestroy()
    }
}
