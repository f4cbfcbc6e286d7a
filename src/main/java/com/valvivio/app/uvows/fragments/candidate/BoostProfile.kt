/*
 * Shows the candidate the profile packages fetched from the server and sends a chosen package to
 * payment. When the activity is created, getPackageList requests the package JSON on an IO thread
 * and shows a loader until the call ends. packagesResponse splits the result into three lists,
 * tags each package with its type, message and section, and then fills three RecyclerViews. Every
 * adapter sends clicks to packageClicked, which serialises a CheckOutData to JSON and starts
 * PaymentActivity. The request's subscription is disposed when the view is destroyed.
 */
package com.valvivio.app.uvows.fragments.candidate

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.paymentgw.PaymentActivity
import com.valvivio.app.uvows.adapters.UPackageAdapter
import com.valvivio.app.uvows.models.payment.CheckOutData
import com.valvivio.app.uvows.models.payment.UPackage
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class BoostProfile : Fragment() {

    /**
     * Holds the package request's subscription so that onDestroyView can cancel it; getPackageList
     * creates a new one each time it runs.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    override fun onDestroyView() {
        // Disposing cancels a pending request, so its callbacks don't touch a view that is being
        // torn down.
        myCompositeDisposable?.dispose()
        super.onDestroyView()
    }
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    lateinit var hud: KProgressHUD

    /**
     * Each show method reassigns this field, so after all three run it holds the boost-and-feature
     * adapter.
     */
    lateinit var packageAdapter: UPackageAdapter
    /**
     * packagesResponse fills one list per server section; it only appends, so a later response
     * adds to the entries already present.
     */
    var listOfPackageBoost: MutableList<UPackage> = ArrayList()
    var listOfPackageFeature: MutableList<UPackage> = ArrayList()
    var listOfBoostFeature: MutableList<UPackage> = ArrayList()

    var gson = Gson()

    /**
     * These values are stored in UPackage.packageType to mark which server section a package came
     * from.
     */
    companion object {
        var TYPE_PACKAGE_BOOST = 1
        var TYPE_PACKAGE_FEATURE = 2
        var TYPE_PACKAGE_BOOST_FEATURE = 3
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_boost_profile, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as CandidateHome).changeStatusBarColour(2)
        getPackageList()   //get premium package list from server
    }


    private fun showBoostPackageList() {
        if (view?.findViewById<RecyclerView>(R.id.rcViewPackages) != null) {
            try {
                // The setup for this list runs in a posted Runnable, after the RecyclerView's
                // pending layout pass; the other two lists are set up directly.
                view?.findViewById<RecyclerView>(R.id.rcViewPackages)?.post(Runnable {

                    view?.findViewById<RecyclerView>(R.id.rcViewPackages)!!.layoutManager =
                        LinearLayoutManager(context)

                    // Nested scrolling is turned off so the list moves with the enclosing
                    // NestedScrollView.
                    view?.findViewById<RecyclerView>(R.id.rcViewPackages)!!
                        .setNestedScrollingEnabled(false)

                    packageAdapter = UPackageAdapter(listOfPackageBoost, context!!,
                        { item: UPackage, any: Int -> packageClicked(item, any) })
                    view?.findViewById<RecyclerView>(R.id.rcViewPackages)!!.adapter = packageAdapter
                })
            } catch (e: Exception) {
            }
        }
    }

    private fun showFeaturePackageList() {
        if (view?.findViewById<RecyclerView>(R.id.rcViewPackages2) != null) {
            view?.findViewById<RecyclerView>(R.id.rcViewPackages2)?.layoutManager =
                LinearLayoutManager(context)

            view?.findViewById<RecyclerView>(R.id.rcViewPackages2)
                ?.setNestedScrollingEnabled(false)

            packageAdapter = UPackageAdapter(listOfPackageFeature, context!!,
                { item: UPackage, any: Int -> packageClicked(item, any) })
            view?.findViewById<RecyclerView>(R.id.rcViewPackages2)?.adapter = packageAdapter

        }
    }
    private fun showBoostFeature() {
        if (view?.findViewById<RecyclerView>(R.id.rcBoostFeature) != null) {
            view?.findViewById<RecyclerView>(R.id.rcBoostFeature)?.layoutManager =
                LinearLayoutManager(context)

            view?.findViewById<RecyclerView>(R.id.rcBoostFeature)
                ?.setNestedScrollingEnabled(false)

            packageAdapter = UPackageAdapter(listOfBoostFeature, context!!,
                { item: UPackage, any: Int -> packageClicked(item, any) })
            view?.findViewById<RecyclerView>(R.id.rcBoostFeature)?.adapter = packageAdapter

        }
    }

    //goto payment gate way
    fun packageClicked(item: UPackage, any: Int) {
        // The checkout type is the section name set in packagesResponse, for example
        // boost_payments. The whole object travels to PaymentActivity as a JSON string under the
        // checkOutData key.
        val intent = Intent(context, PaymentActivity::class.java)
        val checkOutData = CheckOutData(
            currency = "inr",
            type = item.package_section,
            titleText = item.package_name,
            titleSubText = item.packageMsg,
            uPackage = item
        )
        intent.putExtra("checkOutData", gson.toJson(checkOutData))
        startActivity(intent)
    }

    /**
     * Switches between loadingLayout and contentLayout. If the view is already gone, the !! throws
     * and the exception is only printed.
     */
    fun showLoader(stat: Boolean) {
        try {
            if (stat) {
                view?.findViewById<LinearLayout>(R.id.loadingLayout)!!.visibility = View.VISIBLE
                view?.findViewById<NestedScrollView>(R.id.contentLayout)!!.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.loadingLayout)!!.visibility = View.GONE
                view?.findViewById<NestedScrollView>(R.id.contentLayout)!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //get package list from server
    private fun getPackageList() {
        myCompositeDisposable = CompositeDisposable()
        var api = APIExecutor.getApiService((context as CandidateHome).cacheDir, 0)
        // subscribeOn applies to the upstream whatever its position, so the request runs on IO and
        // results arrive on the main thread. The loader shows on subscribe and hides after
        // success, error or dispose.
        myCompositeDisposable?.add(
            api.getPackageList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoader(true) }
                .doFinally { showLoader(false) }
                .subscribe({ response -> packagesResponse(response) }, { throwable -> handleError(throwable) })
        )
    }

    private fun packagesResponse(response: Response<JsonObject>) {
        Log.d("boost_feature", "body : " + response.body())
        if (response.isSuccessful) {
            val body = response.body()
            val status = body?.get("status")?.asString

            // result is null when the body or its result field is missing.
            val result = if (body != null && body.get("result") != null)
                body.get("result").asJsonObject else null

            val boost_payments = result?.getAsJsonArray("boost_payments")
            // Example: a boost_payments entry becomes a UPackage with packageType 1, message
            // "Boost Your Profile" and section boost_payments. If an array is missing, the !!
            // throws, and RxJava's lambda observer passes that to handleError.
            for (item in boost_payments!!) {
                val temp = gson.fromJson(item, UPackage::class.java)
                temp.packageType = TYPE_PACKAGE_BOOST
                temp.packageMsg = "Boost Your Profile"
                temp.package_section = "boost_payments"
                listOfPackageBoost.add(temp)
            }
            val feature_payments = result?.getAsJsonArray("feature_payments")
            for (item in feature_payments!!) {
                val temp = gson.fromJson(item, UPackage::class.java)
                temp.packageType = TYPE_PACKAGE_FEATURE
                temp.packageMsg = "Feature Your Profile"
                temp.package_section = "feature_payments"
                listOfPackageFeature.add(temp)
            }

            val boost_feature_payments = result?.getAsJsonArray("boost_feature_payments")
            for (item in boost_feature_payments!!) {
                val temp = gson.fromJson(item, UPackage::class.java)
                temp.packageType = TYPE_PACKAGE_BOOST_FEATURE
                temp.packageMsg = "Boost and Feature"
                temp.package_section = "boost_feature_payments"
                listOfBoostFeature.add(temp)
            }

            // The lists are rendered only after all three sections have been parsed.
            showBoostPackageList()
            showFeaturePackageList()
            showBoostFeature()

            Log.e("registration_1", body.toString())
        } else {
            // On a non-2xx reply the response is only logged, and no list is filled or shown.
            Log.d("registration_1", "body : " + response.body())
        }
    }

    /**
     * Network and parsing errors are only logged. When the message is null, let skips it and the
     * !! in the try throws, which the empty catch absorbs.
     */
    private fun handleError(throwable: Throwable?) {
        throwable?.message?.let { Log.e("registration_1", it) }
        try {
            Log.e("registration_1", throwable?.message!!)
        } catch (e: Exception) {

        }
    }
}
