/*
 * Fetches the signed-in recruiter's orders from the server and shows them as a vertical list.
 * onCreate runs initialize before getMyOrders, because the request reads the login id from
 * appPref, which initialize creates. The request runs on an IO thread and its result comes back on
 * the main thread. While it is in flight, showLoader swaps the loading layout for the content
 * layout. A successful response is parsed into listOfRecOrders before showMyOrders attaches the
 * adapter, while errors are only logged.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.adapters.CompanyOrderAdapter
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.payment.RecOrder
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.showAlertPopup
import com.valvivio.app.uvows.web_service.APIExecutor
import com.valvivio.app.uvows.web_service.ApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_cand_orders.*
import okhttp3.MultipartBody
import retrofit2.Response

class RecruiterOrders : AppCompatActivity(), InitInterface {

    /**
     * Filled by ordersResponse and handed to the adapter as its data, so the rows reflect whatever
     * this list holds when showMyOrders runs.
     */
    var listOfRecOrders = mutableListOf<RecOrder>()
    lateinit var hud: KProgressHUD

    private var myCompositeDisposable: CompositeDisposable? = null

    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    lateinit var orderAdapter: CompanyOrderAdapter
    var gson: Gson = Gson()
    /**
     * The activity itself, used as the Context for preferences, utilities, the layout manager and
     * the adapter.
     */
    private var context = this@RecruiterOrders

    companion object {

        var TYPE_PACKAGE_BOOST = 1
        var TYPE_PACKAGE_FEATURE = 2
        var TYPE_PACKAGE_BOOST_FEATURE = 3

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_cand_orders)

        // Must come first: getMyOrders dereferences appPref, which is only assigned here.
        initialize()
        getMyOrders()
    }

    override fun initialize() {

        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent);

        initListsners()

        appPref = AppPref(context)
        appUtils = AppUtils(context)
    }

    override fun initListsners() {
        layoutGoBack.setOnClickListener {
            finish()
        }
    }

    /**
     * The message argument is ignored. Any exception while switching visibility is swallowed.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        try {
            if (stat) {
                loadingLayout.visibility = View.VISIBLE
                contentLayout.visibility = View.GONE
            } else {
                loadingLayout.visibility = View.GONE
                contentLayout.visibility = View.VISIBLE
            }

        } catch (ignored: Exception) {

        }
    }


    private fun showMyOrders() {
        rcViewOrders.layoutManager = LinearLayoutManager(context)
        rcViewOrders.isNestedScrollingEnabled = false

        // Each row click is forwarded with its item and position to orderCLicked.
        orderAdapter =
            CompanyOrderAdapter(listOfRecOrders, context) { item, position -> orderCLicked(item, position) }
        rcViewOrders.adapter = orderAdapter

    }

    private fun getMyOrders() {

        // A missing login response or login_id throws here, before any request is made.
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "login_id", appPref?.loginResponse?.login_id!!
            )
        val requestBody = builder.build()

        myCompositeDisposable = CompositeDisposable()

        val restApiService: ApiService =
            APIExecutor.getApiService(cacheDir, 0)

        val computation = restApiService.getCompanyOrders(requestBody)

        // doOnSubscribe shows the loader, and doFinally hides it after either success or error.
        myCompositeDisposable?.add(
            computation.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoader(true) }
                .doFinally { showLoader(false) }
                .subscribe(
                    { response: Response<JsonObject> ->
                        ordersResponse(
                            response
                        )
                    }
                ) { error: Throwable ->
                    handleError(
                        error
                    )
                }
        )
    }

    private fun ordersResponse(response: Response<JsonObject>) {
        Log.d("boost_feature", "body : " + response.body())

        if (response.isSuccessful) {
            val result = response.body()

            val status = result?.get("status")?.asString
            // Only an array under "result" is parsed. A missing or non-array value shows the
            // popup, and the list is still displayed, just empty.
            if (result?.get("result")?.isJsonArray == true) {
                val data = result?.get("result")?.asJsonArray

                // Each element is converted with Gson and appended. For example, a three-object
                // array adds three RecOrder rows to whatever the list already holds.
                for (i in data!!) {
                    val order: RecOrder? = gson.fromJson(i, RecOrder::class.java)

                    listOfRecOrders?.add(order!!)
                }
            } else {
                showAlertPopup(rootLayout, "No Orders Found")
            }
            // Runs for every successful HTTP response, so a new adapter is built even when no
            // orders were found.
            showMyOrders()
            Log.e("registration_1", result.toString())
        } else {
            Log.d("registration_1", "body : " + response.body())
        }
    }

    private fun handleError(error: Throwable?) {

        Log.e("registration_1", error?.message.toString())
        // With a null error or null message, the forced unwrap throws and is caught here, so only
        // the first log line appears.
        try {
            Log.e(
                "registration_1",
                error?.message!!
            )
        } catch (ignored: Exception) {

        }
    }


    private fun orderCLicked(item: RecOrder, position: Int) {

    }
}
