/*
 * Shows one interview and lets the logged-in candidate or recruiter change its status. onCreate
 * parses the Interview passed as JSON in the "INTERVIEW_DATA" extra and uses it only for its
 * interview_id and go_back_home, then getSingleInterviewDetails fetches the current record.
 * handleResponseGetSingleInterview replaces interviewData and showData renders it, picking the
 * status text, its colour and which action panels stay visible. Status buttons call
 * changeInterViewStatByCompany or changeInterViewStatByCandidate, which post a multipart form; a
 * successful reply triggers a fresh details fetch, so the screen always redraws from server data.
 * The request methods and click handlers all share interviewData, and showLoader swaps
 * loadingLayout and contentLayout around each request.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.SplashScreen
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.models.Interview
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.convertToDisplayDate
import com.valvivio.app.uvows.utils.convertToDisplayTime
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_single_interview.*

import okhttp3.MultipartBody

import retrofit2.Response

/**
 * The click handlers read interviewData, expected_salary, LIVE_JOIN_URL and go_back when tapped,
 * not when the listeners are wired, so they see the values set by onCreate, showData or the salary
 * popup.
 */
class SingleInterview : AppCompatActivity() {
    lateinit var appUtils: AppUtils;
    lateinit var appPref: AppPref;
    var gson: Gson = Gson()
    /**
     * Each request method assigns a new CompositeDisposable here before adding its subscription,
     * so the field holds only the latest request's subscription.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    /**
     * Status codes are strings, compared against interview_status in showData and sent as the
     * "status" form field in updates.
     */
    companion object {
        const val IN_STATUS_SCHEDULED = "1";
        const val IN_STATUS_ACCEPT_BY_CANDIDATE = "2";

        const val IN_STATUS_CANCELLED_BY_CANDIDATE = "5";
        const val IN_STATUS_CANCELLED_BY_COMPANY = "6";

        const val IN_STATUS_REJECTED_BY_COMPANY = "4";
        const val IN_STATUS_SELECTED_BY_COMPANY = "3";
    }

    lateinit var interviewData: Interview;
    lateinit var salaryPopup: PopupWindow;
    /**
     * Sent as expecting_salary with every candidate update; it stays "0" unless the salary popup
     * stores an entered value.
     */
    var expected_salary = "0";
    /**
     * Replaced by the interview's skype_url in showData; the join button opens whatever value is
     * here when tapped.
     */
    var LIVE_JOIN_URL= "https://meet.example";
    /**
     * Taken from go_back_home of the passed interview; an empty value makes the back button just
     * finish, any other value picks the home screen to open.
     */
    var go_back ="";

    /**
     * initialize runs before the data is parsed because it wires the listeners and sets the
     * role-based panel visibility that showData later narrows by status.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_interview)
        initialize()

        // If the extra is missing or malformed, the exception is printed, no details request is
        // made, and the screen keeps its layout defaults.
        try {
            val interviewDataString = intent.getStringExtra("INTERVIEW_DATA")
            interviewData = gson.fromJson(interviewDataString, Interview::class.java)
            Log.e("ksjdkjgfbdje",interviewData.toString())
            // go_back is read only here, so the record reloaded later never changes the back
            // target.
            go_back = interviewData.go_back_home
            getSingleInterviewDetails();
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun showData(interview: Interview) {
        tcCandidateName.text = interview.candidate_name
        tcCandTitle.text = interview.profile_title
        tvInterviewDate.text = interview.date.convertToDisplayDate().toString();
        tvTime.text = interview.time.convertToDisplayTime().toString();
        tvLocation.text = interview.location;
        tvCompanyName.text = interview.company_name
        tvCompanyLocation.text = interview.location;
        tvMessage.text = interview.message
        // The image URL is AppConst.PHOTO_URL_PATH followed by the photo value from the record.
        AppUtils(applicationContext)
            .showProfileImage(AppConst.PHOTO_URL_PATH + interview.photo, imageView);
        Log.e("dlkhfdwhfe", interview.expecting_salary.toString())
        // A salary of "0" or "" hides the row; any other value, such as "40000", is shown as is.
        if (!interview.expecting_salary.equals("0") && !interview.expecting_salary.equals("")) {
            tvExpSalary.text = interview.expecting_salary
            layoutexpSalary.visibility = View.VISIBLE
        } else {
            layoutexpSalary.visibility = View.GONE
        }
        LIVE_JOIN_URL= interview.skype_url;

        // Only the panels each branch names are hidden; for Scheduled nothing is changed, so the
        // role's action panel from initialize stays usable.
        if (interview.interview_status!!.equals(IN_STATUS_SCHEDULED)) {
            tvInterviewStatus.text = "Scheduled"
            tvInterviewStatus.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorGreen
                )
            );
        } else if (interview.interview_status!!.equals(IN_STATUS_ACCEPT_BY_CANDIDATE)) {
            // After acceptance the candidate loses the accept and cancel actions, but the company
            // panel is left as initialize set it, so a recruiter can still select, reject or
            // cancel.
            layoutInterViewStat.visibility = View.VISIBLE
            candidateActions.visibility = View.GONE
            tvInterviewStatus.text = "On Time - Interview has been Accepted by ${interview.candidate_name}"
            tvInterviewStatus.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorGreen
                )
            )
            // The join button appears only for a video interview viewed by a candidate; a
            // recruiter on a video interview keeps it GONE from initialize.
            if (interview.interview_type.equals(ScheduleInterView.TYPE_INTERVIEW_VIDEO)) {
                if (appPref.getLoginType() == LoginActivity.LOGIN_TYPE_CANDIDATE) {
                    btnJoinLiveInterView.visibility = View.VISIBLE
                }
            } else {
                btnJoinLiveInterView.visibility = View.GONE
            }

        } else if (interview.interview_status!!.equals(IN_STATUS_SELECTED_BY_COMPANY)) {
            tvInterviewStatus.text = "Candidate has been selected by ${interview.company_name}";
            companyActions.visibility = View.GONE
            candidateActions.visibility = View.GONE
            tvInterviewStatus.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorGreen
                )
            )
        } else if (interview.interview_status!!.equals(IN_STATUS_REJECTED_BY_COMPANY)) {
            tvInterviewStatus.text = "Candidate has been Rejected by ${interview.company_name}"
            tvInterviewStatus.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorRed
                )
            )
            companyActions.visibility = View.GONE
            candidateActions.visibility = View.GONE
        } else if (interview.interview_status!!.equals(IN_STATUS_CANCELLED_BY_CANDIDATE)) {
            companyActions.visibility = View.GONE
            candidateActions.visibility = View.GONE
            tvInterviewStatus.text = "Interview has been cancelled by ${interview.candidate_name}";
            tvInterviewStatus.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorRed
                )
            )
        } else if (interview.interview_status!!.equals(IN_STATUS_CANCELLED_BY_COMPANY)) {
            // Cancelled by the company hides both panels, the same outcome as the other closing
            // statuses.
            companyActions.visibility = View.GONE
            tvInterviewStatus.text = "Interview has been cancelled by ${interview.company_name}"
            tvInterviewStatus.setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.colorRed
                )
            )
            candidateActions.visibility = View.GONE
        } else {
            candidateActions.visibility = View.GONE
            companyActions.visibility = View.GONE
        }

    }

    /**
     * Listener wiring and popup creation come before the visibility changes; the popup must exist
     * before the accept button can open it.
     */
    fun initialize() {
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        appUtils = AppUtils(applicationContext)
        appPref = AppPref(applicationContext)
        initializeListeners()
        initSalaryPopup()
        layoutInterViewStat.visibility = View.GONE
        btnJoinLiveInterView.visibility = View.GONE

        // With an empty login type both panels keep their layout visibility; any non-empty type
        // other than candidate gets the company panel.
        if (appPref.getLoginType().length > 0) {
            if (appPref.getLoginType() == LoginActivity.LOGIN_TYPE_CANDIDATE) {
                companyActions.visibility = View.GONE
                candidateActions.visibility = View.VISIBLE
            } else {
                companyActions.visibility = View.VISIBLE
                candidateActions.visibility = View.GONE
            }
        }

    }

    fun initializeListeners() {
        buttonSelectCandidate.setOnClickListener { changeInterViewStatByCompany(IN_STATUS_SELECTED_BY_COMPANY) }
        btnCancelIntrvByCompany.setOnClickListener { changeInterViewStatByCompany(IN_STATUS_CANCELLED_BY_COMPANY) }
        btnRejectCompany.setOnClickListener { changeInterViewStatByCompany(IN_STATUS_REJECTED_BY_COMPANY) }

        btnCancelIntrvByCandidate.setOnClickListener {
            changeInterViewStatByCandidate(
                IN_STATUS_CANCELLED_BY_CANDIDATE
            )
        }
        btnAcceptInterviewByCandidate.setOnClickListener {
            // When a salary is requested, the popup sends the accept itself after the value is
            // entered; otherwise the accept goes out with expected_salary as it stands, "0" unless
            // set earlier.
            if (interviewData.ask_expecting_salary == "1") {
                showAddSalaryPopup(mainLayout)
            } else {
                changeInterViewStatByCandidate(IN_STATUS_ACCEPT_BY_CANDIDATE)
            }
        }

        layoutBack.setOnClickListener{
            Log.e("ksjdkjgfbdje","go back -> "+interviewData.go_back_home)
            // An empty go_back returns to the previous activity in the back stack.
            if(go_back.equals("")){
                finish()
            } else {
                // A candidate or recruiter value opens that role's home before finishing; any
                // other value restarts from SplashScreen.
                if(go_back.equals(LoginActivity.LOGIN_TYPE_CANDIDATE)){
                    var intent:Intent = Intent(applicationContext,CandidateHome::class.java)
                    startActivity(intent)
                    finish()
                }
                else if(go_back.equals(LoginActivity.LOGIN_TYPE_RECRUITER)){
                    var intent:Intent = Intent(applicationContext,RecruiterHome::class.java)
                    startActivity(intent)
                    finish()
                }else{
                    var intent:Intent = Intent(applicationContext,SplashScreen::class.java)
                    startActivity(intent)
                    finish()
                }
            }

        }
        btnJoinLiveInterView.setOnClickListener {
            var uri:Uri = Uri.parse(LIVE_JOIN_URL)

            if(!LIVE_JOIN_URL.startsWith("http://") && !LIVE_JOIN_URL.startsWith("https://")){
                 uri =  Uri.parse("https://"+LIVE_JOIN_URL);
            }

            var intent = Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent)
        }
    }

    /**
     * The company update identifies the company by company_login_id from the interview record, not
     * by the logged-in user.
     */
    private fun changeInterViewStatByCompany(status: String) {
        try {
            myCompositeDisposable = CompositeDisposable();
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("interview_id", interviewData.interview_id!!)
                .addFormDataPart("company_login_id", interviewData.company_login_id!!)
                .addFormDataPart("status", status)
                .build();

            val file: File = cacheDir;
            val apiService = APIExecutor.getApiService(file, 0);
            val observable = apiService.changeInterviewStatusByCompany(requestBody)
            // The request runs on the io scheduler while results come back on the main thread,
            // because both handlers change views.
            val subscription =
                observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        // The loader is hidden by the details reload that handleResponse starts
                        // after a successful update, or by the failure paths.
                        showLoader(true, "Updating Interview Status")
                    }
                    .doFinally {
                    }
                    .subscribe(
                        { response ->
                            handleResponse(response)
                        },
                        { it ->
                            handleError(it)
                        }
                    )

            myCompositeDisposable?.add(subscription)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The candidate update identifies the candidate by the logged-in user's login_id from appPref,
     * and always sends "0" as skype_id.
     */
    private fun changeInterViewStatByCandidate(status: String) {
        try {
            myCompositeDisposable = CompositeDisposable();
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("interview_id", interviewData.interview_id!!)
                .addFormDataPart("jobseeker_login_id", appPref.loginResponse.login_id!!)
                .addFormDataPart("skype_id", "0")
                .addFormDataPart("expecting_salary", expected_salary)
                .addFormDataPart("status", status)
                .build();

            val file: File = cacheDir;
            val apiService = APIExecutor.getApiService(file, 0);
            val observable = apiService.changeInterviewStatusByCandidate(requestBody)
            val subscription =
                observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        // The loader stays up until the follow-up details load finishes or the
                        // update fails, since doFinally here does nothing.
                        showLoader(true, "Please Wait")
                    }
                    .doFinally {
                    }
                    .subscribe(
                        { response ->
                            handleResponse(response)
                        },
                        { it ->
                            handleError(it)
                        }
                    )

            myCompositeDisposable?.add(subscription)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Also serves as the refresh after every successful status update, so the status text and
     * panels always come from a fresh server record.
     */
    private fun getSingleInterviewDetails() {
        try {
            myCompositeDisposable = CompositeDisposable();
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("interview_id", interviewData.interview_id!!)
                .build();
            val file: File = cacheDir;
            val apiService = APIExecutor.getApiService(file, 0);
            val observable = apiService.getSingleInterView(requestBody)
            val subscription =
                observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe {
                        showLoader(true, "Loading")
                    }
                    .doFinally {
                        // Hides the loader after either a success or an error, including the load
                        // chained after a status update.
                        showLoader(false);
                    }
                    .subscribe(
                        { response ->
                            handleResponseGetSingleInterview(response)
                        },
                        { it ->
                            handleError(it)
                        }
                    )

            myCompositeDisposable?.add(subscription)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the first element of the "result" array is used; a non-2xx reply shows nothing new, and
     * any exception while reading or showing is printed and leaves the previous content on screen.
     */
    private fun handleResponseGetSingleInterview(response: Response<JsonObject>?) {
        try {
            Log.e("kjghfjk45wef",response?.body().toString())
            if (response!!.isSuccessful) {
                val resultArray = response.body()?.get("result")?.asJsonArray;
                val data = resultArray?.get(0)?.asJsonObject;
                interviewData = gson.fromJson(data, Interview::class.java);
                showData(interviewData);
                Log.e("response34", response.body().toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Exactly one of loadingLayout and contentLayout is visible after each call.
     */
    private fun showLoader(stat: Boolean, msg: String = "Loading") {
        if (stat) {
            loadingLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
        } else {
            loadingLayout.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Shared by the company and candidate updates; only the HTTP status decides success, the body
     * is just logged.
     */
    private fun handleResponse(response: Response<JsonObject>?) {
        try {
            Log.e("kjghfjkwef",response?.body().toString())
            // Non-2xx replies are logged and the loader hidden. The screen is not reloaded, so it
            // keeps the old status.
            if (response!!.isSuccessful) {
                Log.e("response34", response.body().toString())
                getSingleInterviewDetails();
            } else showLoader(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The loader is hidden before logging, so a throwable with no message, whose !! throws inside
     * the try, still brings the content back.
     */
    private fun handleError(it: Throwable?) {
        showLoader(false)
        try {
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Built once in initialize and reused for every accept, so the entered salary text stays in
     * the field between shows.
     */
    private fun initSalaryPopup() {
        val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.popup_insert_salary, null)
        salaryPopup = PopupWindow(
            popupView,
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT)
        // Focusable so the EditText inside the popup can receive keyboard input.
        salaryPopup.isFocusable = true
        val cardContent = popupView.findViewById<CardView>(R.id.cardContent)
        val etExpSalary = popupView.findViewById<EditText>(R.id.etExpSalary)
        val buttonSubmitInterview = popupView.findViewById<Button>(R.id.buttonSubmitInterview)
        val layoutBg = popupView.findViewById<LinearLayout>(R.id.layoutBg)

        buttonSubmitInterview.setOnClickListener{
            var stat_msg = etExpSalary.text.toString();
            // Empty input shows a toast and keeps the popup open; any non-empty text, unchecked as
            // a number, is stored, so "50000" is sent as expecting_salary "50000" with the accept
            // status.
            if(stat_msg.length > 0){
                expected_salary = stat_msg;
                changeInterViewStatByCandidate(IN_STATUS_ACCEPT_BY_CANDIDATE);
                salaryPopup.dismiss()
            } else {
                appUtils.showErrorToasty("Please Enter Your Expected Min Salary");
            }
        }

        // layoutBg is the popup's full-size background, so tapping outside the card closes the
        // popup without sending anything.
        layoutBg.setOnClickListener{
            salaryPopup.dismiss()
        }

        // Consumes taps on the card so they don't reach the dismissing background
        cardContent.setOnClickListener { }

    }

    /**
     * Centred over the view passed in, which is mainLayout from the accept button; outside touch
     * is set again on every show.
     */
    private fun showAddSalaryPopup(v: View) {
        salaryPopup.setOutsideTouchable(true)
        salaryPopup.showAtLocation(v, Gravity.CENTER, 0, 0)
    }
}
