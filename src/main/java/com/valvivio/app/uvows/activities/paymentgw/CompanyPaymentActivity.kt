/*
 * Reuses PaymentActivity's whole checkout chain for a recruiter's package, overriding only its
 * three hooks. Those hooks are the summary shown, the order form sent to the company order call
 * and the call that records the gateway's answer. All three read the same intent extra, parsed
 * into CompanyCheckOutData.
 */
package com.valvivio.app.uvows.activities.paymentgw

import com.google.gson.JsonObject
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.models.payment.CompanyCheckOutData
import com.valvivio.app.uvows.web_service.ApiService
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Checkout of a recruiter's package (extra "checkOutData", CompanyCheckOutData JSON), as
 * PaymentActivity with company_payment_order and company_response_payment. A paid package starts
 * the company's package days.
 */
class CompanyPaymentActivity : PaymentActivity() {
    /**
     * Parsed from the intent again on every read, so each caller gets a fresh object and no parsed
     * copy is kept.
     */
    private val checkOut: CompanyCheckOutData
        get() = Uvows.gson.fromJson(intent.getStringExtra("checkOutData"), CompanyCheckOutData::class.java)

    override fun showCheckOut() {
        val data = checkOut
        // The subtitle becomes, for example, "40 profile views" when the package has a view_count
        // of 40, and stays null when there is no package or no count.
        showSummary(data.titleSubText, data.uRpackage?.view_count?.let { "$it profile views" }, data.uRpackage?.amount, data.currency)
    }

    override fun orderCall(api: ApiService, loginId: String): Single<Response<JsonObject>> {
        val data = checkOut
        // Unlike the candidate form, this one sends neither amount nor section/type. A missing
        // package sends an empty package_id, and a missing currency falls back to the app's
        // currency type.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("login_id", loginId)
            .addFormDataPart("package_id", data.uRpackage?.package_id ?: "")
            .addFormDataPart("currency", data.currency ?: appUtils.getCurrencyType())
            .build()
        return api.createCompanyPaymentOnServer(body)
    }

    override fun recordCall(api: ApiService, body: RequestBody): Single<Response<JsonObject>> = api.savePaymentOnDbRecruiter(body)
}
