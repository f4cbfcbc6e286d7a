/*
 * Loads the companies that have sent requests to the logged-in job seeker and lists them, letting
 * the user dial or email each one. initialize runs once the host activity exists, builds AppUtils
 * and AppPref from the context, then calls getRequests, which posts the job seeker id as a
 * multipart form on the io scheduler. requestsResponse turns each element of the JSON "result"
 * array into a CompanyRequest, appends it to requestList and calls showRequests, which attaches a
 * new adapter to the RecyclerView. The adapter's click callback reports a type code, which
 * onRequestCLicked maps to a dial or email intent.
 */
package com.valvivio.app.uvows.fragments.candidate

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.adapters.CompanyRequestAdapter
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.CompanyRequest
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

class CompanyRequests : Fragment(), InitInterface {

    lateinit var companyRequestAdapter: CompanyRequestAdapter
    /**
     * requestsResponse appends to this list and showRequests hands it to the adapter; it is not
     * cleared before new items are appended.
     */
    var requestList = mutableListOf<CompanyRequest>()
    lateinit var mContext: Context
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    var gson = Gson()
    companion object{
        // These are the type codes the adapter callback passes with the clicked item;
        // onRequestCLicked compares against them, and a value matching none of them does nothing.
        var TYPE_NORMAL = 1
        var TYPE_CALL = 2
        var TYPE_EMAIL = 3
    }
    /**
     * Holds the request subscription; getRequests replaces it with a new container on each call.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_company_requests, container, false)
   }

    /**
     * The casts to CandidateHome here and in initialize require that activity as host; any other
     * host throws ClassCastException.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as CandidateHome).changeStatusBarColour(2)
        initialize()
    }

    override fun initialize() {
        // context!! throws if the fragment is detached, and appPref must be set before getRequests
        // reads it.
        mContext = context!!
        appUtils = AppUtils(mContext)
        appPref = AppPref(mContext)

        (context as CandidateHome).changeStatusBarColour(2)

        initListsners()
        getRequests()
    }

    override fun initListsners() {

    }

    private fun showRequests() {

        // The adapter is rebuilt on each call, so the list shows whatever requestList holds at
        // that moment.
        requireView().findViewById<RecyclerView>(R.id.rcViewCompanyRequests).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rcViewCompanyRequests).isNestedScrollingEnabled=false

        companyRequestAdapter = CompanyRequestAdapter(
            requestList,
            mContext,
            {item, type-> onRequestCLicked(item,type)})
        requireView().findViewById<RecyclerView>(R.id.rcViewCompanyRequests).adapter = companyRequestAdapter
    }

    private fun onRequestCLicked(item: CompanyRequest, type : Int) {
        when(type){
            TYPE_NORMAL->{

            }
            TYPE_CALL->{
                // For example, a phone of +15550100000 gives the URI tel:+15550100000; ACTION_DIAL
                // opens the dialer with it filled in rather than placing the call.
                val u: Uri = Uri.parse("tel:" + item.phone)

                val i = Intent(Intent.ACTION_DIAL, u)

                startActivity(i)
            }
            TYPE_EMAIL->{
                val email = item.email
                // email!! throws NullPointerException when the item has no email, before any
                // intent is built.
                sendAnEmail(email!!)
            }
        }
    }

    private fun getRequestsOlddd() {
        requestList = mutableListOf<CompanyRequest>()
        requestList.add(
            CompanyRequest(
                "1",
                "100",
                "XYZ Solutions",
                "http://company.example",
                "+15550100000"
            )
        )
        requestList.add(
            CompanyRequest(
                "2",
                "101",
                "ABC Solutions",
                "http://company.example",
                "+15550100000"
            )
        )
        requestList.add(
            CompanyRequest(
                "3",
                "102",
                "Google",
                "http://company.example",
                "+15550100000"
            )
        )
        requestList.add(
            CompanyRequest(
                "4",
                "103",
                "Microsoft",
                "http://company.example",
                "+15550100000"
            )
        )
        requestList.add(
            CompanyRequest(
                "5",
                "104",
                "Uber Inc",
                "http://company.example",
                "+15550100000"
            )
        )

        showRequests()
    }

    /**
     * Shows the loading layout or the list, not both; exceptions are swallowed, so a call after
     * the view is gone, where requireView throws IllegalStateException, is ignored.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        try {
            if (stat) {
                requireView().findViewById<LinearLayout>(R.id.laodingLayout).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rcViewCompanyRequests).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.laodingLayout).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rcViewCompanyRequests).visibility = View.VISIBLE

            }

        } catch (e: Exception) {

        }
    }

    fun sendAnEmail(email: String) {
        val i = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type limits the chooser to apps that handle email; if none can take
        // it, the ActivityNotFoundException is caught and a toast shown.
        i.type = "message/rfc822"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        i.putExtra(Intent.EXTRA_SUBJECT, "UVows Recruitment")
        i.putExtra(Intent.EXTRA_TEXT, "")
        try {
            startActivity(Intent.createChooser(i, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(mContext, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getRequests() {
        val builder: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // Both !! run before the Rx chain exists, so a missing login or job seeker id throws here
        // rather than reaching handleError.
        builder.addFormDataPart("jobseeker_id", appPref.loginResponse!!.job_seeker_id!!)

        val requestBody: RequestBody = builder.build()
        myCompositeDisposable = CompositeDisposable()
        // subscribeOn moves the network call to the io scheduler and observeOn brings results back
        // to the main thread, so the view updates in requestsResponse and doFinally run on the
        // UI thread. doOnSubscribe sits downstream of subscribeOn, so the loader is shown on the
        // calling thread.
        val disposable = APIExecutor.getApiService((context as CandidateHome).cacheDir, 0).getNotifiedCompaniesList(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                showLoader(true)
            }
            .doFinally {
                showLoader(false)
            }
            .subscribe(
                {
                    requestsResponse(it)
                },
                {
                    handleError(it)
                }
            )
        myCompositeDisposable?.add(disposable)
    }

    /**
     * Any exception while parsing or updating views is caught below and only printed, leaving the
     * list and empty-state layout as they were.
     */
    private fun requestsResponse(response: Response<JsonObject>) {
        Log.d(
            "boost_feature",
            "body : " + response.body()
        )
        try {
            if (response.isSuccessful) {
                val jsonObject = response.body()
                val status = jsonObject?.get("status")?.asString

                // A null body or missing "result" makes this !! throw into the catch; a "result"
                // that is not an array skips parsing, and with an empty requestList the
                // noDataLayout becomes visible.
                if (jsonObject?.get("result")?.isJsonArray!!) {
                    val jsonArray = jsonObject?.get("result")?.asJsonArray!!
                    for (jsonElement in jsonArray) {
                        requestList.add(gson.fromJson(
                            jsonElement,
                            CompanyRequest::class.java
                        ))
                    }
                }

                // Example: a "result" array of three elements leaves size 3, so the empty-state
                // layout is hidden.
                if (requestList.size<=0)
                    requireView().findViewById<LinearLayout>(R.id.noDataLayout).visibility = View.VISIBLE
                else
                    requireView().findViewById<LinearLayout>(R.id.noDataLayout).visibility = View.GONE

                showRequests()
                Log.e("registration_1",jsonObject.toString())
            } else {
                // A non-success response is only logged; the list is not rebuilt.
                Log.d(
                   "registration_1",
                    "body : " + response.body()
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * Receives errors from the subscription and only logs them; the second log is wrapped because
     * message!! throws when the throwable has no message.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1",it?.message.toString())
        try {
            Log.e("registration_1",it?.message!!)
        } catch (e: Exception) {

        }
    }
}
