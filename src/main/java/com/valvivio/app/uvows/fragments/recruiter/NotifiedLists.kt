/*
 * Shows a recruiter the candidates they have notified, fetched page by page from the server and
 * listed in a RecyclerView. On start the fragment sets up its helpers, wires pull-to-refresh and
 * the search button, binds an adapter to candidateList, and then fires the request. The Rx chain
 * shows the loader while the call runs and hides it on success or error. The response is parsed
 * into candidateList, which replaces the list when page is 0, and the list or the empty-state
 * layout is shown. Tapping a row opens that candidate's profile.
 */
package com.valvivio.app.uvows.fragments.recruiter

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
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

import kotlinx.android.synthetic.main.fragment_notified_list.*

import okhttp3.MultipartBody

import retrofit2.Response

class NotifiedLists : Fragment(), InitInterface {

    lateinit var appPref: AppPref
    lateinit var appUtils:AppUtils
    private var myCompositeDisposable: CompositeDisposable? = null
    var page = 0
    var candidateList = ArrayList<CandidateFullData>()
    var gson = Gson()
    lateinit var candidateAdapter: CandidateSearchAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_notified_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as RecruiterHome).changeStatusBarColour(2)

        initialize()
    }

    override fun initialize() {
        // The helpers must be built before the fetch, because getNotifiedCandidatesList reads
        // appPref.loginResponse. The adapter must also exist first, because updateCandidatesList
        // calls it.
        appUtils = AppUtils(context!!)
        appPref = AppPref(context!!)
        initListsners()
        initRcListView()
        getNotifiedCandidatesList()

    }

    override fun initListsners() {

        swipeRefresh2.setOnRefreshListener {
            swipeRefresh2.isRefreshing = true
            getNotifiedCandidatesList()
        }
        buttonGotoSearch.setOnClickListener {
            (context as RecruiterHome).openSearchFragment()
        }



    }

    /**
     * The message argument is ignored. Exceptions are swallowed so a late call after the view is
     * gone does not crash.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        try {
            if (stat) {
                loadingLayout.visibility = View.VISIBLE
                rcViewCandidateList.visibility = View.GONE
            } else {
                loadingLayout.visibility = View.GONE
                rcViewCandidateList.visibility = View.VISIBLE
            }
        } catch (ignore: Exception) {}
    }

    private fun initRcListView() {
        rcViewCandidateList.layoutManager = LinearLayoutManager(context)
        rcViewCandidateList.isNestedScrollingEnabled = false
        // The adapter holds the list object passed here, so it only sees later changes made to
        // that same object.
        candidateAdapter = CandidateSearchAdapter(
            candidateList,
            context!!
        ) { profile: CandidateFullData, position: Int ->

            onProfileClicked(profile, position)

        }
        rcViewCandidateList.adapter = candidateAdapter
    }

    private fun onProfileClicked(profile: CandidateFullData, position: Int) {
        val intent = Intent(context, ViewCandidateById::class.java)
        // The receiving activity reads the candidate's login_id under the CANDIDATE_ID extra.
        intent.putExtra("CANDIDATE_ID", profile.login_id)
        startActivity(intent)
    }


    private fun getNotifiedCandidatesList() {
        try {
            // A fresh CompositeDisposable is created on every call, including each
            // pull-to-refresh.
            myCompositeDisposable = CompositeDisposable()
            // The form body carries the current page and the logged-in user's login_id; a null
            // login_id throws here and is caught below.
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "page",
                    page.toString()
                )
                .addFormDataPart(
                    "login_id",
                    appPref.loginResponse.login_id!!
                )
                .build()
            myCompositeDisposable?.add(
                APIExecutor.getApiService((context as RecruiterHome).cacheDir, 0)
                    .getNotifiedLists(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        showLoader(true, "Please Wait")
                        noDataLayout.visibility = View.GONE
                    }
                    .doFinally {
                        // doFinally runs on both success and error, so the loader and the refresh
                        // spinner are always cleared.
                        showLoader(false, null)
                        try {swipeRefresh2.isRefreshing = false}catch (ignore:Exception){}

                    }
                    .subscribe(
                        {
                            handleListResponse(it)
                        }, {
                            handleListError(it)
                        }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleListResponse(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", response.body().toString())
            if (response.isSuccessful) {
                val rspObj = response.body()
                // If "result" is missing, the !! throws and the catch block still refreshes the
                // view. A non-successful response changes nothing.
                if (rspObj?.get("result")?.isJsonArray!!) {

                    val resultFreeUserArr = rspObj?.get("result")?.asJsonArray
                    // With page 0 the list is replaced rather than appended. For example, an array
                    // of 3 items leaves exactly 3 candidates.
                    if (page == 0) {
                        candidateList = ArrayList()
                        candidateList.clear()
                    }
                    resultFreeUserArr!!.forEach {
                        val upcmngCC = gson.fromJson(it, CandidateFullData::class.java)
                        candidateList.add(upcmngCC)
                    }


                }

                updateCandidatesList()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // This runs even on a parse failure, so the empty-state layout still reflects whatever
            // candidateList holds.
            updateCandidatesList()
        }
    }

    private fun handleListError(it: Throwable?) {
        try {
            // A throwable with no message makes the !! throw, which the catch absorbs.
            Log.e("handleUpdateError", it?.message!!)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateCandidatesList() {
        candidateAdapter.notifyDataSetChanged()

        // handleListResponse may have swapped candidateList for a new object, so the adapter is
        // rebuilt to point at the current list.
        initRcListView()

        // An empty list, whether from no results or a failed parse on the first load, shows
        // noDataLayout.
        if (candidateList.size == 0) {
            noDataLayout.visibility = View.VISIBLE
        } else {
            noDataLayout.visibility = View.GONE
        }
    }

    companion object {
        var TYPE_PACKAGE_BOOST = 1
    }
}
