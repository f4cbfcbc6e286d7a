/*
 * Shows the recruiter's purchasable packages and their remaining-days status, and opens checkout
 * when a package is tapped. After the host activity is created, it builds the list, then sends two
 * RxJava requests through APIExecutor. The package request turns each element of the response's
 * "result" array into a URPackage, appends it to packagesList and refreshes the adapter. The
 * status request posts the stored login id, shows the returned message and saves in AppPref
 * whether the returned code is "2". A tap serializes a CompanyCheckOutData to JSON for
 * CompanyPaymentActivity, and the status request runs again on every resume.
 */
package com.valvivio.app.uvows.fragments.recruiter

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.paymentgw.CompanyPaymentActivity
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.adapters.RecruterPackageAdapter
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.payment.CompanyCheckOutData
import com.valvivio.app.uvows.models.payment.URPackage
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

class RPackageDetailsFrag : Fragment(), InitInterface {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recruiter_package_details, container, false)
    }

    /**
     * The host must be a RecruiterHome because context is cast to it. initialize runs here because
     * the inflated view, which every findViewById call reads, already exists.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as RecruiterHome).changeStatusBarColour(2)
        initialize()
    }

    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    /**
     * The order matters: appPref must be set before getPackageStatus reads the login id, and the
     * adapter must exist before the package response calls notifyDataSetChanged.
     */
    override fun initialize() {
        appPref = AppPref(context!!)
        appUtils = AppUtils(context!!)
        // This hides packageLoadingView for good, while showLoader switches the separate
        // loadingLayout and contentLayout.
        view?.findViewById<LinearLayout>(R.id.packageLoadingView)!!.visibility = View.GONE
        initListsners()
        initRecyclerView()
        getPackageList()
        getPackageStatus()
    }

    override fun initListsners() {

    }

    /**
     * The message argument is ignored. If the view is already gone when doFinally fires, the !!
     * throws and the empty catch swallows it.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        try {
            if (stat) {
                view?.findViewById<LinearLayout>(R.id.loadingLayout)!!.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.contentLayout)!!.visibility = View.GONE
            } else {
                view?.findViewById<LinearLayout>(R.id.loadingLayout)!!.visibility = View.GONE
                view?.findViewById<LinearLayout>(R.id.contentLayout)!!.visibility = View.VISIBLE

            }
        } catch (e: Exception) {

        }
    }

    lateinit var filterPopup: PopupWindow

    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(context)
        view?.findViewById<RecyclerView>(R.id.rcPackageList)!!.layoutManager =
            linearLayoutManager
        view?.findViewById<RecyclerView>(R.id.rcPackageList)!!.isNestedScrollingEnabled = false
        // The adapter holds the same packagesList instance, so appending to that list and then
        // notifying is enough to show new rows.
        packagesListAdapter =
            RecruterPackageAdapter(
                packagesList, context!!
            ) { item, i ->
                onPackageCLicked(item, i)
            }
        view?.findViewById<RecyclerView>(R.id.rcPackageList)!!.adapter = packagesListAdapter
    }

    private fun onPackageCLicked(item: URPackage, position: Int) {
        val intent = Intent(context, CompanyPaymentActivity::class.java)
        // Passes the currency type, empty strings in the second and fourth positions, the item's
        // view_count and package_name, and the whole item.
        val data = CompanyCheckOutData(
            appUtils.getCurrencyType(),
            "",
            item.view_count,
            "",
            item.package_name,
            item
        )
        val s = gson.toJson(data)
        Log.e("packagejbfdkjebwhf", s)
        // CompanyPaymentActivity gets the data as a JSON string under the key "checkOutData", not
        // as a Parcelable.
        intent.putExtra("checkOutData", s)
        startActivity(intent)
    }

    private var myCompositeDisposable: CompositeDisposable? = null
    lateinit var packagesListAdapter: RecruterPackageAdapter
    /**
     * Items are only ever appended. The list is never cleared, so each successful fetch adds to
     * what is already there.
     */
    var packagesList: MutableList<URPackage> = mutableListOf()
    var gson: Gson = Gson()

    private fun getPackageList() {
        val body: RequestBody =
            MultipartBody.Builder().setType(MultipartBody.FORM)

                .addFormDataPart(
                    "",
                    ""
                )
                .build()
        myCompositeDisposable = CompositeDisposable()

        // subscribeOn runs the call on the io scheduler and observeOn delivers results on the main
        // thread, so both handlers can touch views. doFinally hides the loader after either
        // success or error.
        myCompositeDisposable?.add(
            APIExecutor.getApiService((context as RecruiterHome).cacheDir, 0)
                .getCompanyPackages(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    showLoader(true)


                }// show the loading view
                .doFinally {
                    showLoader(
                        false
                    )
                } // hide the loading view
                .subscribe(
                    { response ->
                        represponseGetPackage(response)
                    },
                    { throwable ->
                        handleError(throwable)
                    }
                )
        )
    }

    /**
     * Only a 2xx response is parsed. Any other status is just logged and leaves the list as it is.
     */
    private fun represponseGetPackage(response: Response<JsonObject>) {
        Log.d("boost_feature", "body : " + response.body())
        if (response.isSuccessful) {
            val body = response.body()
            val status = body?.get("status")?.asString
            val result = body!!.getAsJsonArray("result")
            for (jsonelem in result) {
                val rssItem = gson.fromJson<URPackage>(jsonelem, URPackage::class.java)
                packagesList.add(rssItem)
            }
            packagesListAdapter.notifyDataSetChanged()

            Log.e("registration_1", body.toString())
        } else {
            Log.d("registration_1", "body : " + response.body())
        }
    }

    /**
     * Failures are only logged, so the list stays empty and no message reaches the user.
     */
    private fun handleError(throwable: Throwable?) {
        Log.e("registration_1", throwable?.message.toString())
        try {
            Log.e("registration_1", throwable?.message!!)
        } catch (e: Exception) {

        }
    }

    /**
     * The whole body is mapped onto PackageDaysLeft. For example, {"code":"2","msg":"5 days left"}
     * shows that text and stores true, and any other code, null included, stores false. Parse or
     * view errors are caught and printed.
     */
    private fun resposneGetPackageDays(response: Response<JsonObject>) {
        Log.d("sfikhdlkfhdewsf", "body : " + response.body())
        try {
            if (response.isSuccessful) {
                val body = response.body()
                val name: PackageDaysLeft = gson.fromJson(
                    body,
                    PackageDaysLeft::class.java
                )

                view?.findViewById<TextView>(R.id.tvDaysLeftMsg)!!.text = name.msg
                appPref.setRecPackageStatus(name.code == "2")
            } else {
                Log.d("sfikhdlkfhdewsf", "body : " + response.body())
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Every parameter has a default, so Kotlin generates a no-arg constructor and Gson keeps ""
     * for any key missing from the JSON.
     */
    data class PackageDaysLeft(
        var status: String? = "",
        var code: String? = "",
        var msg: String? = ""
    ) : Serializable

    /**
     * The !! on login_id throws before any request is built if the stored login response has no
     * id. Unlike the package request, this call shows no loader.
     */
    private fun getPackageStatus() {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        val body: RequestBody =
            builder
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
                .build()
        myCompositeDisposable = CompositeDisposable()

        myCompositeDisposable?.add(
            APIExecutor.getApiService((context as RecruiterHome).cacheDir, 0)
                .getCompanyPackageStatus(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {

                }
                .doFinally {
                }
                .subscribe(
                    { response ->
                        resposneGetPackageDays(response)
                    },
                    { throwable ->
                        errorPackagestatus(throwable)
                    }
                )
        )
    }

    /**
     * The error is only logged, so tvDaysLeftMsg keeps its earlier text and the stored package
     * status is left unchanged.
     */
    private fun errorPackagestatus(throwable: Throwable?) {
        Log.e("sfikhdlkfhdewsf", throwable?.message.toString())
        try {
            Log.e("sfikhdlkfhdewsf", throwable?.message!!)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * This refreshes the status each time the fragment resumes, for example after coming back from
     * the payment screen. On first display it runs after the call in initialize, so the status is
     * fetched twice.
     */
    override fun onResume() {
        super.onResume()
        getPackageStatus()
    }
}
