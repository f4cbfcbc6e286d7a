/*
 * Shows the logged-in recruiter's shortlisted candidates in a RecyclerView. Once the activity
 * exists, it sets up helpers, listeners and the adapter, then posts a multipart form with the page
 * and login id to the shortlist endpoint through RxJava. The "result" array of the reply is parsed
 * into candidateList, and the adapter is then rebuilt. Swipe-to-refresh runs the same request
 * again. Tapping a row opens the candidate's detail screen. Each request owns a fresh
 * CompositeDisposable, and that disposable is released when the view is destroyed.
 */
package com.valvivio.app.uvows.fragments.recruiter

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.ViewCandidateById
import com.valvivio.app.uvows.adapters.CandidateSearchAdapter
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.CandidateFullData
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_shortlisted_list.*
import okhttp3.MultipartBody
import retrofit2.Response

class ShortListedLists : Fragment(), InitInterface {
    /**
     * Initialize Data
     * */
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    /**
     * Sent as the "page" form field. When it is 0, a successful reply replaces candidateList
     * instead of appending to it.
     */
    var page = 0

    lateinit var candidateAdapter: CandidateSearchAdapter
    /**
     * Shared with the adapter by reference. handleListResponse may swap in a new list object,
     * which is why updateCandidatesList rebuilds the adapter.
     */
    var candidateList: ArrayList<CandidateFullData> = ArrayList()
    /**
     * Holds the subscription of the current request. It is replaced on every request and disposed
     * in onDestroyView.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    var gson = Gson()
    lateinit var filterPopup: PopupWindow

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shortlisted_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as RecruiterHome).changeStatusBarColour(2)
        // Must run before the request: the request reads appPref, and its callbacks use the
        // lateinit candidateAdapter.
        initialize()
        getShortListsedCandidates()
    }

    override fun initialize() {
        appPref = AppPref(context!!)
        appUtils = AppUtils(context!!)
        initListsners()
        initRecyclerView()
    }

    override fun initListsners() {
        swipeRefreshL.setOnRefreshListener {
            swipeRefreshL.isRefreshing = true
            getShortListsedCandidates()
        }
        buttonGotoSearch.setOnClickListener {
            (context as RecruiterHome).openSearchFragment()
        }
    }

    /**
     * UI Functionality
     * */
    override fun showLoader(stat: Boolean, message: String?) {
        // Exceptions from touching the synthetic views, for example after the view is gone, are
        // ignored.
        try {
            if (stat) {
                loadingLayout.visibility = View.VISIBLE
                rcViewCandidateList.visibility = View.GONE
            } else {
                loadingLayout.visibility = View.GONE
                rcViewCandidateList.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }
    }

    private fun initRecyclerView() {
        rcViewCandidateList.layoutManager = LinearLayoutManager(context)
        rcViewCandidateList.isNestedScrollingEnabled = false
        // The adapter receives the current candidateList object. Its click lambda forwards the
        // tapped item and its position.
        candidateAdapter = CandidateSearchAdapter(candidateList, context!!)
        { candidateList: CandidateFullData, position: Int ->
            onProfileClicked(candidateList, position)
        }
        rcViewCandidateList.adapter = candidateAdapter
    }

    private fun onProfileClicked(profile: CandidateFullData, position: Int) {
        val intent = Intent(context, ViewCandidateById::class.java)
        // Only the candidate's login_id is passed on, under the "CANDIDATE_ID" extra.
        intent.putExtra("CANDIDATE_ID", profile.login_id)
        startActivity(intent)
    }

    override fun onDestroyView() {
        myCompositeDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Retrofit API SERVICE
     * */
    private fun getShortListsedCandidates() {
        try {
            // Disposing the previous composite cancels any request still running. After a refresh,
            // only the newest response reaches the handlers.
            myCompositeDisposable?.dispose()
            myCompositeDisposable = CompositeDisposable()
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("page", "${page}")
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!).build()
            val apiService =
                APIExecutor.getApiService(
                    (context as RecruiterHome).cacheDir,
                    0
                )
            val call = apiService.getShortlistedCandidates(body)
            // The network call runs on the io scheduler and results arrive on the main thread, so
            // the handlers can touch views. The loader shows on subscribe. doFinally hides it and
            // stops the refresh spinner after either success or error.
            myCompositeDisposable?.add(
                call.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoader(true, "Please Wait") }
                    .doFinally {
                        showLoader(false, null)
                        try {
                            swipeRefreshL.isRefreshing = false
                        } catch (e: Exception) {
                        }
                    }.subscribe(
                        { response -> handleListResponse(response) },
                        { error -> handleListError(error) }))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleListResponse(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", "${response.body()}")
            if (response.isSuccessful) {
                val jsonObject = response.body()
                var resultObject: JsonArray? = null
                // If "result" is missing, the null is forced by !! and throws. The catch below
                // still refreshes the list. A non-array result skips parsing, but the list is
                // still refreshed.
                if (jsonObject?.get("result")?.isJsonArray!!) {
                    resultObject = jsonObject?.get("result")?.asJsonArray!!
                    // Example: on page 0, a reply of 3 items leaves exactly those 3. On any other
                    // page, the 3 items are appended to what is already there.
                    if (page == 0) {
                        candidateList = ArrayList()
                        candidateList.clear()
                    }
                    resultObject.forEach {
                        val candidate = gson.fromJson(it, CandidateFullData::class.java)
                        candidateList.add(candidate)
                    }
                }
                // Only a successful response refreshes the list here. A non-2xx reply leaves the
                // screen unchanged.
                updateCandidatesList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            updateCandidatesList()
        }
    }

    private fun handleListError(it: Throwable?) {
        try {
            // A null error message makes !! throw. That exception is caught and printed instead.
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateCandidatesList() {
        candidateAdapter.notifyDataSetChanged()
        // The adapter is rebuilt so it points at the current candidateList object. An empty list
        // shows noDataLayout.
        initRecyclerView()
        if (candidateList.size == 0) noDataLayout.visibility =
            View.VISIBLE else noDataLayout.visibility = View.GONE
    }
}
