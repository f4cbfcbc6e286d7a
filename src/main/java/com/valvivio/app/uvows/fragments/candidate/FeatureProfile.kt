/*
 * Loads three kinds of paid profile packages (boost, feature, and boost plus feature) from the API
 * and shows each kind in its own RecyclerView. Tapping a package opens PaymentActivity with the
 * package passed as JSON. onActivityCreated starts getPackageList, which fetches on an IO thread
 * and hands the response to packagesResponse on the main thread. packagesResponse fills the three
 * lists and then calls the three show methods, which all write to the single packageAdapter field.
 * The host activity must be CandidateHome.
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
import com.google.gson.JsonArray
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

class FeatureProfile : Fragment() {
    /**
     * Each show method reassigns this field, so after packagesResponse finishes it holds the
     * adapter for rcViewBoostFeature.
     */
    lateinit var packageAdapter: UPackageAdapter
    lateinit var hud : KProgressHUD
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    /**
     * These three lists are filled only by packagesResponse, one list per array in the response's
     * result object.
     */
    var listOfPackageBoost = mutableListOf<UPackage>()
    var listOfPackageFeature = mutableListOf<UPackage>()
    var listOfBoostFeature = mutableListOf<UPackage>()
    var gson : Gson = Gson()
    companion object {
        // These codes are stamped onto each parsed UPackage's packageType to record which JSON
        // array it came from.
        var TYPE_PACKAGE_BOOST=1
        var TYPE_PACKAGE_FEATURE=2
        var TYPE_PACKAGE_BOOST_FEATURE=3
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feature_profile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as CandidateHome).changeStatusBarColour(2)
        getPackageList()
    }

    /**
     * true shows loadingLayout and hides contentLayout, and false does the reverse. If the view is
     * already gone, the !! throws, and the catch only prints the stack trace.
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

    private fun showPackagesFeature() {
        // The null check skips all setup when the view or this RecyclerView is absent.
        if (view?.findViewById<RecyclerView>(R.id.rcViewPackages) != null) {
            view?.findViewById<RecyclerView>(R.id.rcViewPackages)!!.layoutManager = LinearLayoutManager(context)
            // With nested scrolling off, the enclosing NestedScrollView scrolls this list together
            // with the rest of the content.
            view?.findViewById<RecyclerView>(R.id.rcViewPackages)!!.isNestedScrollingEnabled = false
            packageAdapter = UPackageAdapter(listOfPackageFeature,context!!) { k, i ->
                packageClicked(k, i)
            }
            view?.findViewById<RecyclerView>(R.id.rcViewPackages)!!.adapter = packageAdapter
        }
    }

    private fun showPackagesBoost() {
        if (view?.findViewById<RecyclerView>(R.id.rcViewPackages2) != null) {
            view?.findViewById<RecyclerView>(R.id.rcViewPackages2)!!.layoutManager = LinearLayoutManager(context)
            view?.findViewById<RecyclerView>(R.id.rcViewPackages2)!!.isNestedScrollingEnabled = false
            packageAdapter = UPackageAdapter(listOfPackageBoost,context!!) { k, i ->
                packageClicked(k, i)
            }
            view?.findViewById<RecyclerView>(R.id.rcViewPackages2)!!.adapter = packageAdapter
        }
    }

    private fun showPackageBoostFeature() {
        if (view?.findViewById<RecyclerView>(R.id.rcViewBoostFeature) != null) {
            view?.findViewById<RecyclerView>(R.id.rcViewBoostFeature)!!.layoutManager = LinearLayoutManager(context)
            view?.findViewById<RecyclerView>(R.id.rcViewBoostFeature)!!.isNestedScrollingEnabled = false
            packageAdapter = UPackageAdapter(listOfBoostFeature,context!!) { k, i ->
                packageClicked(k, i)
            }
            view?.findViewById<RecyclerView>(R.id.rcViewBoostFeature)!!.adapter = packageAdapter
        }
    }

    /**
     * The CheckOutData carries the fixed string "inr", a null second argument, and the section,
     * name and message that packagesResponse set. It is serialized with Gson and sent under the
     * "checkOutData" extra.
     */
    private fun packageClicked(aPackage: UPackage, position: Int) {
        var intent = Intent(context, PaymentActivity::class.java)
        val checkOutData = CheckOutData("inr",null,aPackage.package_section,aPackage.package_name,aPackage.packageMsg,aPackage)
        intent.putExtra("checkOutData",gson.toJson(checkOutData))
        startActivity(intent)
    }

    private var myCompositeDisposable: CompositeDisposable? = null
    private fun getPackageList() {
        // A fresh CompositeDisposable is created on each call to hold this request's subscription.
        myCompositeDisposable = CompositeDisposable()
        var req = APIExecutor.getApiService((context as CandidateHome).cacheDir, 0).getPackageList()
        // Network work runs on Schedulers.io and results arrive on the main thread, so
        // packagesResponse can touch views. doOnSubscribe shows the loader and doFinally hides it
        // after either success or error.
        myCompositeDisposable?.add(
                req.observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io()).doOnSubscribe {
                            showLoader(true)
                        }.doFinally {
                            showLoader(false)
                        }
                        .subscribe({ response ->

                            packagesResponse(response)

                        }, { e ->
                            handleError(e)

                        })
        )
    }

    private fun packagesResponse(response: Response<JsonObject>) {
        Log.d("boost_feature","body : " + response.body())
        if (response.isSuccessful) {
            val obj = response.body()
            val status = obj?.get("status")
            status?.asString
            var result : JsonObject? = obj?.get("result")?.asJsonObject
            // If "result" or any of the three arrays is missing, the !! throws
            // NullPointerException and the remaining arrays are not parsed.
            var jsonArrayBoost : JsonArray = result?.getAsJsonArray("boost_payments")!!
            // Each element is parsed into a UPackage and then tagged with a type code, a display
            // message, and a section key equal to the array's name. For example, an element of
            // "feature_payments" gets packageType 2, packageMsg "Feature Your Profile" and
            // package_section "feature_payments".
            jsonArrayBoost.forEach {
                val p = gson.fromJson(it,UPackage::class.java)
                p.packageType= TYPE_PACKAGE_BOOST
                p.packageMsg = "Boost Your Profile"
                p.package_section="boost_payments"
                listOfPackageBoost.add(p)
            }

            var jsonArrayFeature : JsonArray = result?.getAsJsonArray("feature_payments")!!
            jsonArrayFeature.forEach {
                val p = gson.fromJson(it,UPackage::class.java)
                p.packageType= TYPE_PACKAGE_FEATURE
                p.packageMsg = "Feature Your Profile"
                p.package_section="feature_payments"
                listOfPackageFeature.add(p)
            }

            var jsonArrayBoostFeature : JsonArray = result?.getAsJsonArray("boost_feature_payments")!!
            jsonArrayBoostFeature.forEach {
                val p = gson.fromJson(it,UPackage::class.java)
                p.packageType= TYPE_PACKAGE_BOOST_FEATURE
                p.packageMsg = "Boost and Feature"
                p.package_section="boost_feature_payments"
                listOfBoostFeature.add(p)
            }

            // The adapters are built only after all three lists are filled, so each RecyclerView
            // receives its complete list.
            showPackagesFeature()
            showPackagesBoost()
            showPackageBoostFeature()

            Log.e("registration_1", obj.toString())
        } else {
            // For a non-2xx response only the body is logged; the lists stay empty and no adapters
            // are attached.
            Log.d("registration_1","body : " + response.body())
        }
    }

    /**
     * Logs the throwable's message. When the message is null, the !! throws, and the empty catch
     * swallows it, so only the first log line appears.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1", it?.message.toString())
        try {
            val errorJsonString = it?.message!!
            Log.e("registration_1", errorJsonString)
        } catch (e: Exception) {

        }
    }

}
