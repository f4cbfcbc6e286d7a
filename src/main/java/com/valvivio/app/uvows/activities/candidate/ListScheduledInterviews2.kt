/*
 * Shows the scheduled interviews for the stored login id as a list, and opens a detail screen when
 * a row is tapped. onCreate wires the back button, then initialize builds the preference and
 * utility helpers and starts a multipart form request. That request runs on the IO scheduler, and
 * its result comes back on the main thread with the loader shown for as long as it runs. On a
 * successful response, each element of the "result" array is parsed with Gson into
 * listOfInterViews, and the RecyclerView is then bound to that list. Failures are only logged.
 */
package com.valvivio.app.uvows.activities.candidate

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.recruiter.SingleInterview
import com.valvivio.app.uvows.adapters.InterviewListAdapter
import com.valvivio.app.uvows.models.Interview
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.showAlertPopup
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_list_scheduled_interviews.*

import okhttp3.MultipartBody

import retrofit2.Response

class ListScheduledInterviews2 : AppCompatActivity() {
    var gson: Gson = Gson()

    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    lateinit var interViewAdapter: InterviewListAdapter
    /**
     * Parsed interviews are appended here and never cleared, and the adapter is given this same
     * list object.
     */
    var listOfInterViews: MutableList<Interview> = mutableListOf<Interview>()
    var context: ListScheduledInterviews2 = this
    private var myCompositeDisposable: CompositeDisposable? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_scheduled_interviews)
        initializeListeners()
        initialize()
    }

    fun initialize() {
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        appPref = AppPref(applicationContext)
        appUtils = AppUtils(applicationContext)
        // Must come after appPref is assigned, because the request body reads
        // appPref.loginResponse and an unset lateinit property would throw.
        getScheduledInterviews()
    }

    fun initializeListeners() {
        layoutBack.setOnClickListener {
            finish()
        }
    }


    private fun showMyInterviews() {
        rcViewInterviews.layoutManager = LinearLayoutManager(context)
        rcViewInterviews.isNestedScrollingEnabled = false
        // A new adapter is built on each call, and its click lambda forwards the tapped Interview
        // and its position to onInterViewClicked.
        interViewAdapter = InterviewListAdapter(
            listOfInterViews,
            context
        ) { page, pos ->
            onInterViewClicked(page, pos)
        }
        rcViewInterviews.adapter = interViewAdapter
    }

    private fun onInterViewClicked(page: Interview, pos: Int) {
        var intent = Intent(applicationContext, SingleInterview::class.java)
        // The Interview travels as a Gson JSON string under "INTERVIEW_DATA", so the receiving
        // screen has to parse it back from that key.
        intent.putExtra("INTERVIEW_DATA", gson.toJson(page))
        startActivity(intent)
        Log.e("jdhkedjh", "clicked " + page.interview_id)
    }

    private fun getScheduledInterviews() {
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("jobseeker_login_id", appPref.loginResponse.login_id!!.toString())
            .build()
        // A fresh container is created on every call, so the null check below always passes
        // straight after this assignment.
        myCompositeDisposable = CompositeDisposable()
        var compositeDisposable = APIExecutor.getApiService(context.cacheDir, 0)
            .getScheduledInterViewByCandidate(requestBody)
        if (myCompositeDisposable != null) {
            myCompositeDisposable!!.add(

                compositeDisposable!!.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoader(true) }
                    .doFinally { showLoader(false) }
                    .subscribe(
                        { response ->
                            interviewsResponse(response)
                        },
                        {
                            handleError(it)
                        }
                    )


            )
        }
    }

    private fun interviewsResponse(response: Response<JsonObject>) {
        Log.d("boost_feature", "body : " + response.body())
        if (response.isSuccessful) {
            val jsonObject = response.body()

            jsonObject?.get("status")?.asString

            // A missing "result" field throws here
            if (jsonObject?.get("result")?.isJsonArray!!) {
                for (data in jsonObject?.get("result")?.asJsonArray!!) {
                    var interview: Interview = gson.fromJson(data, Interview::class.java)
                    Log.e("jskhdkjd", "" + interview.name_of_candidate.toString())
                    listOfInterViews.add(interview)
                }
            } else {
                showAlertPopup(mainLayout!!, "No interviews Found.")
            }
            // Runs in both branches, so when the popup is shown the list is still bound, with no
            // rows.
            showMyInterviews()
            Log.e("registration_1", "" + jsonObject.toString())
        } else {
            // A non-successful HTTP status is only logged, and the screen keeps whatever content
            // layout it already had.
            Log.d("registration_1", "body : " + response.body())
        }
    }

    /**
     * Errors are written to the log only, so the user sees no message and the list stays empty.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1", "" + it?.message)
        try {
            Log.e("registration_1", "" + it?.message)
        } catch (e: Exception) {
        }
    }


    /**
     * When stat is true, loadingLayout is shown and contentLayout is hidden, and when it is false
     * the reverse happens. Any view exception is swallowed.
     */
    fun showLoader(stat: Boolean, message: String? = null) {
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

}
