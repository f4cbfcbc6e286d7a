/*
 * Loads the signed-in user's orders when the screen opens and shows them in a list. onCreate sets
 * up preferences first, then posts the user's login_id as a multipart form. The response is
 * handled on the main thread. Each element of the JSON "result" array becomes a CandOrder in
 * listOfUserOrders, which backs the UserOrderAdapter. A loading layout covers the content while
 * the request runs, and a popup appears when no orders arrive.
 */
package com.valvivio.app.uvows.activities.candidate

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
import com.valvivio.app.uvows.adapters.UserOrderAdapter
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.payment.CandOrder
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.showAlertPopup
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_cand_orders.*
import okhttp3.MultipartBody
import retrofit2.Response

class CandidateOrders : AppCompatActivity(), InitInterface {

    companion object {
        var TYPE_PACKAGE_BOOST = 1
        var TYPE_PACKAGE_FEATURE = 2
        var TYPE_PACKAGE_BOOST_FEATURE = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_cand_orders)
        // This must run before getMyOrders, because the request reads appPref and appPref is only
        // assigned inside initialize.
        initialize()
        getMyOrders()
    }

    /*
    * INIT METHODS
    * - initialize
    * - init listeners
    * - showLoader
    * */

    override fun initialize() {
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)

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
     * Swaps loadingLayout and contentLayout so only one is visible at a time; the message argument
     * is not used here.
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
        } catch (e: Exception) {
        }
    }

    /*
    * DECLARATIONS
    * */
    lateinit var orderAdapter: UserOrderAdapter
    var listOfUserOrders = mutableListOf<CandOrder>()

    var gson: Gson = Gson()
    var context: CandidateOrders = this@CandidateOrders
    lateinit var appPref: AppPref
    lateinit var hud: KProgressHUD
    lateinit var appUtils: AppUtils

    /**
     * Holds the order request's subscription so onDestroy can dispose it.
     */
    private var myCompositeDisposable: CompositeDisposable? =
        null

    override fun onDestroy() {
        // Disposing cancels an in-flight request, so its callbacks no longer reach the views of a
        // finished activity.
        myCompositeDisposable?.dispose()
        super.onDestroy()
    }

    /*
    * API METHODS
    * */

    private fun getMyOrders() {
        val multipartbody = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The `!!` throws a NullPointerException if no login response or login_id is stored,
        // before any request is made.
        multipartbody.addFormDataPart("login_id", appPref.loginResponse?.login_id!!)
        val requestBody = multipartbody.build()

        myCompositeDisposable =
            CompositeDisposable()

        val apiService =
            APIExecutor.getApiService(context.cacheDir, 0)
        val responseBodyObservable = apiService.getUserOrder(requestBody)

        // subscribeOn moves the network call to the io scheduler whatever its place in the chain,
        // while observeOn delivers results on the main thread. doOnSubscribe runs on the thread
        // that subscribes, here the main thread from onCreate. doFinally hides the loader after
        // success, error or disposal.
        myCompositeDisposable?.add(
            responseBodyObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoader(true)
                }
                .doFinally {
                    showLoader(false)
                }
                .subscribe(
                    { ordersResponse(it) },
                    { handleError(it) }
                )
        )
    }

    /**
     * Only a 2xx response fills and shows the list; any other status is just logged, leaving the
     * content empty once doFinally hides the loader.
     */
    private fun ordersResponse(response: Response<JsonObject>) {
        Log.d("boost_feature", "body : " + response.body());
        if (response.isSuccessful()) {
            val status = response.body()?.get("status")?.asString
            // A missing "result" key leads to the empty-list popup, as an empty one does.
            if (response.body()?.get("result")?.isJsonArray == true) {
                for (item in response.body()?.get("result")?.asJsonArray!!) {
                    var temp_job = gson.fromJson(item, CandOrder::class.java)
                    // Items are appended without clearing the list first, so each call adds to
                    // whatever orders are already held.
                    listOfUserOrders.add(temp_job!!)
                }
            }
            showMyOrders()

            Log.e("registration_1", response.body().toString());
        } else {
            Log.d("registration_1", "body : " + response.body());
        }
    }

    /*
    * SHOW MY ORDERS
    * */
    private fun showMyOrders() {
        // Builds a fresh layout manager and adapter over the shared list on each call, and is
        // reached only after a successful response.
        rcViewOrders.layoutManager = LinearLayoutManager(context)
        rcViewOrders.isNestedScrollingEnabled = false
        orderAdapter = UserOrderAdapter(
            listOfUserOrders,
            context
        ) { item: CandOrder, position: Int ->
            orderCLicked(item, position)
        }
        rcViewOrders.adapter = orderAdapter

        // A result with no parsable orders, such as an empty array, shows this popup over
        // rootLayout, while the empty list stays attached.
        if (listOfUserOrders.size == 0){
            showAlertPopup(
                rootLayout,
                "No Orders Found",
                "No Data"
            )
        }
    }

    /*
    * ORDER CLICK
    * */
    private fun orderCLicked(item: CandOrder, position: Int) {

    }

    /*
    * ERROR HANDLER
    * */
    private fun handleError(it: Throwable?) {
        // Request failures are only logged; the user sees no message beyond the empty content.
        Log.e("registration_1", it?.message.toString());
        try {
            Log.e("registration_1", it?.message!!);
        } catch (e: Exception) {

        }
    }

}
