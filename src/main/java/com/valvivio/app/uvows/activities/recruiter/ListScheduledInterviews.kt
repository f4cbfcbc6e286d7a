/*
 * Fetches the logged-in company's scheduled interviews from the API and lists them in a
 * RecyclerView, showing a loader while the request runs. Tapping an item opens SingleInterview
 * with that interview serialized to JSON. onCreate sets the layout, wires the back button, then
 * calls initialize. initialize must create appPref before getScheduledInterviews reads the login
 * id from it. The request's subscription is held in a CompositeDisposable that onDestroy disposes,
 * and parsed interviews accumulate in listOfInterViews, the list the adapter is built over.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.adapters.InterviewListAdapter
import com.valvivio.app.uvows.models.Interview
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.showAlertPopup
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

class ListScheduledInterviews : AppCompatActivity() {
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    lateinit var interViewAdapter: InterviewListAdapter
    /**
     * Stays null until getScheduledInterviews creates it, so onDestroy uses a safe call.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    override fun onDestroy() {
        myCompositeDisposable?.dispose()
        super.onDestroy()
    }
    /**
     * interviewsResponse appends to this list and nothing here clears it.
     */
    var listOfInterViews: MutableList<Interview> = ArrayList()
    var gson= Gson()
    var context = this


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_scheduled_interviews)
        initializeListeners()
        // Runs after setContentView because the request immediately toggles the loader views
        // through findViewById.
        initialize()
    }

    fun initialize() {
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        // Has to be set before getScheduledInterviews, which reads loginResponse from it.
        appPref= AppPref(applicationContext)
        appUtils= AppUtils(applicationContext)
        getScheduledInterviews()
    }

    fun initializeListeners() {
        findViewById<RelativeLayout>(R.id.layoutBack).setOnClickListener {
            finish()
        }
    }

    /**
     * Builds a new adapter over the shared listOfInterViews. It runs once a successful response
     * has been handled, whether or not any items were parsed.
     */
    private fun showMyInterviews() {
        //Recycler view
        findViewById<RecyclerView>(R.id.rcViewInterviews).layoutManager =
            LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rcViewInterviews).isNestedScrollingEnabled = false
        interViewAdapter =
            InterviewListAdapter(
                listOfInterViews,
                context,
                { item: Interview, position: Int ->
                    onInterViewClicked(item, position)
                })
        findViewById<RecyclerView>(R.id.rcViewInterviews).adapter = interViewAdapter
    }

    private fun onInterViewClicked(item: Interview, position: Int){
        startActivity(Intent(applicationContext,SingleInterview::class.java).apply {
            // The interview goes as a JSON string under the key INTERVIEW_DATA, so the receiver
            // has to parse it back into an Interview.
            putExtra("INTERVIEW_DATA",gson.toJson(item))
        })
        Log.e("jdhkedjh","clicked ${item.interview_id}")
    }



    private fun getScheduledInterviews() {
        // Builds a multipart form with a single company_login_id field. The !! throws before any
        // request starts if login_id is null.
        val requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("company_login_id",appPref.loginResponse.login_id!!).build()
        myCompositeDisposable = CompositeDisposable()
        myCompositeDisposable?.add(APIExecutor.getApiService(
            context.cacheDir,
            0
        )
            .getScheduledInterViewByCompany(requestBody)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                // Runs on the subscribing thread, so the loader appears as soon as the request
                // begins.
                showLoader(true)
            }
            .doFinally {
                // Hides the loader after success, after an error and also on disposal.
                showLoader(false)
            }
            .subscribe(
                {
                    interviewsResponse(it)
                }, {
                    handleError(it)
                }
            ))
    }

    private fun interviewsResponse(response: Response<JsonObject>) {
        Log.d("boost_feature1we2", "body : ${response.body().toString()}")
        if (response.isSuccessful) {
            val responseResult = response.body()
            responseResult?.get("status")?.asString
            // Items are parsed only when "result" is a JSON array; any other shape shows the popup
            // instead. For example, a three-element array adds three Interview objects, each
            // decoded by Gson.
            if (responseResult?.get("result")?.isJsonArray == true) {
                for (job in responseResult?.get("result")?.asJsonArray!!) {
                    val interViewData=gson.fromJson(job, Interview::class.java)
                    Log.e("jskhdkjd","${interViewData.name_of_candidate}")
                    listOfInterViews.add(interViewData)
                }
            }
            else{
                showAlertPopup(findViewById<FrameLayout>(R.id.mainLayout),"No interviews Found.")
            }
            // Runs after the popup as well, so an empty list is still bound.
            showMyInterviews()
            Log.e("registration_1", responseResult.toString())
        } else {
            Log.d("registration_1", "body : ${response.body()}")
        }
    }

    /**
     * Network and parsing errors reach only the log. The second log call sits in a try because a
     * null message would make !! throw.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1", it?.message.toString())
        try {
            Log.e("registration_1",it?.message!!)
        }
        catch (e:Exception){

        }
    }

    fun showLoader(stat: Boolean,message:String?=null) {
        // Any exception from the view lookups is swallowed, so a layout without these views leaves
        // the screen unchanged.
        try {
            if (stat) {
                findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.VISIBLE
                findViewById<NestedScrollView>(R.id.contentLayout).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
                findViewById<NestedScrollView>(R.id.contentLayout).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
        }

    }
}
