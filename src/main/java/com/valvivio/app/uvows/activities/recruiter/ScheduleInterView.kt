/*
 * Collects the details for scheduling an interview with one candidate and posts them to the server
 * as a multipart form. The screen is built in a fixed order: views and helpers first, then the
 * candidate id from the launching intent, then listeners. The date and time pickers and the type
 * radio group fill activity fields that hold values in server format, while the visible text holds
 * a display format. The schedule button checks the form, builds an Interview, and sends it through
 * an Rx call whose loader state and result handling run on the main thread.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.Interview
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

import okhttp3.MultipartBody

import retrofit2.Response

/**
 * Each run of scheduleInterView replaces myCompositeDisposable, so onDestroy disposes only the
 * most recent request; disposing it stops result callbacks from touching views after the screen is
 * gone.
 */
class ScheduleInterView : AppCompatActivity() {

    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    private  var myCompositeDisposable: CompositeDisposable?=null

    override fun onDestroy() {
        myCompositeDisposable?.dispose()
        super.onDestroy()
    }
    /**
     * Starts as the office type, but initializeListeners sets it to the phone type before the user
     * can interact, and the radio group changes it after that.
     */
    private var CURRENT_SELECTED_INTERVIEW_TYPE: String = TYPE_INTERVIEW_AT_OFFICE
    /**
     * Filled only by the date picker as year-month-day. This is sent to the server, while the date
     * field shows day - month - year.
     */
    private var SELECTED_DATE : String = ""
    /**
     * Filled only by the time picker in 24-hour hour:minute:00 form. For example, 14 and 30 give
     * 14:30:00, while the field shows a 12-hour value.
     */
    private var SELECTED_TIME : String = ""
    private var CANDIDATE_ID : String = ""
    /**
     * Holds "1" or "0" for the ask_expecting_salary form field, toggled by the checkbox.
     */
    private var isAskForExpSalary : String = "0"


    /**
     * These strings are sent to the server unchanged as the interview_type form value.
     */
    companion object{
       public const val TYPE_INTERVIEW_VIDEO = "VIDEO"
       public const val TYPE_INTERVIEW_AT_OFFICE = "AT_OFFICE"
        public const val TYPE_INTERVIEW_PHONE = "PHONE"
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule_inter_view)
        // This has to run before the try block, because the catch branch uses appUtils to show its
        // toast.
        initialize()
        try
        {
            // The !! throws when the extra is missing, so a launch without a candidate id shows a
            // toast and closes the screen.
            CANDIDATE_ID = intent.getStringExtra("CANDIDATE_ID")!!

        }catch (e : Exception)
        {
            appUtils.showToasty("Something went wrong");
            finish()
        }
        initializeListeners()
    }

    fun initialize()
    {
        // Also hides the loading overlay so the form is visible at first.
        this.window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        appUtils = AppUtils(this)
        appPref = AppPref(applicationContext)
        findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE

    }

    /**
     * Closes the soft keyboard for the window that holds the given view. Any failure is ignored.
     */
    fun hideKeyboard(view : View)
    {

        try{
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }catch (e : Exception)
        {

        }
    }

    fun initializeListeners()
    {
        // Forces the phone type and shows only the phone section at start, whatever the radio
        // group shows before the user touches it.
        CURRENT_SELECTED_INTERVIEW_TYPE = TYPE_INTERVIEW_PHONE
        findViewById<LinearLayout>(R.id.layoutLocation).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutVideo).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layoutphone).visibility = View.VISIBLE

        findViewById<EditText>(R.id.etInterviewDate).setOnClickListener {
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)

            // Opens on today's date. The picker reports a zero-based month, so 1 is added before
            // both the display text and SELECTED_DATE are built.
            val dpd = DatePickerDialog(
                this,
                DatePickerDialog.OnDateSetListener { view, mYear, mMonth, mDay ->

                    findViewById<EditText>(R.id.etInterviewDate).setText("" + appUtils.checkDigit(mDay) + " - " + appUtils.checkDigit(mMonth + 1)  + " - " + mYear)
                    SELECTED_DATE = "" + mYear + "-" + appUtils.checkDigit(mMonth + 1)  + "-" + appUtils.checkDigit(mDay)
                    // Clears any error marker on the date field once a date has been chosen.
                    findViewById<EditText>(R.id.etInterviewDate).error = null
                },
                year,
                month,
                day
            )
            dpd.show()
        }

        findViewById<EditText>(R.id.etInterTime).setOnClickListener {
            val mcurrentTime = Calendar.getInstance()

            val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
            val minute = mcurrentTime.get(Calendar.MINUTE)
            var mTimePicker: TimePickerDialog
            // Opens on the current time in 12-hour picker mode. The raw 24-hour values go into
            // SELECTED_TIME, and a 12-hour label is built for display.
            mTimePicker = TimePickerDialog(this, TimePickerDialog.OnTimeSetListener { timePicker, selectedHour, selectedMinute ->

                SELECTED_TIME = "$selectedHour:$selectedMinute:00";
                var displayMode = "AM"
                // Converts 24-hour to 12-hour: hour 0 shows as 12 AM, 12 stays 12 PM, and 13
                // becomes 1 PM. The AM/PM suffix is chosen from the original hour, not from tr.
                var tr = if (selectedHour==0) 12 else selectedHour
                if (tr>12)
                {
                    tr = tr-12;

                }
                displayMode = if (selectedHour<12) "AM" else "PM"

                findViewById<EditText>(R.id.etInterTime).setText( appUtils.checkDigit(tr) + ":" + appUtils.checkDigit(selectedMinute)  + " " +displayMode);
            }, hour, minute, false)
            mTimePicker.setTitle("Select Time")
            mTimePicker.show()
        }



        findViewById<Button>(R.id.buttonSchedule).setOnClickListener {
            checkAndSubmit()
        }


        findViewById<CheckBox>(R.id.checkAskExpSalary).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                if (isChecked)
                    isAskForExpSalary = "1"
                else isAskForExpSalary = "0"

            }
        })

        // Each choice sets the type and shows exactly one of the location, video or phone
        // sections. Only the office and video choices also ask the window to keep the soft
        // keyboard hidden.
        findViewById<RadioGroup>(R.id.rgTypeInterview).setOnCheckedChangeListener { radioGroup, id ->
            when(id)
            {
                R.id.rbNormal -> {
                    this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
                    CURRENT_SELECTED_INTERVIEW_TYPE = TYPE_INTERVIEW_AT_OFFICE
                    findViewById<LinearLayout>(R.id.layoutLocation).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layoutVideo).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutphone).visibility = View.GONE

                }
                R.id.rbPhone -> {
                    CURRENT_SELECTED_INTERVIEW_TYPE = TYPE_INTERVIEW_PHONE
                    findViewById<LinearLayout>(R.id.layoutLocation).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutVideo).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutphone).visibility = View.VISIBLE

                }
                R.id.rbVideo -> {
                    this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

                    CURRENT_SELECTED_INTERVIEW_TYPE = TYPE_INTERVIEW_VIDEO
                    findViewById<LinearLayout>(R.id.layoutLocation).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layoutVideo).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layoutphone).visibility = View.GONE
                }
            }

        }

    }

    /**
     * Validates the visible field text and then submits. The form passes when the date and time
     * fields are non-empty and at least one of location, phone or video link is filled, whichever
     * type is selected.
     */
    private fun checkAndSubmit()
    {
        var interviewDate: String = findViewById<EditText>(R.id.etInterviewDate).text.toString()
        var interTime: String = findViewById<EditText>(R.id.etInterTime).text.toString()
        var note: String = findViewById<EditText>(R.id.etNotes).text.toString()
        var interviewLocation: String = findViewById<EditText>(R.id.etInterviewLocation).text.toString()
        var interviewPhone: String = findViewById<EditText>(R.id.etInterViewCOntact).text.toString()
        var interviewVideo: String = findViewById<EditText>(R.id.etSkypeLink).text.toString()
        var message: String = findViewById<EditText>(R.id.etNotes).text.toString()


        var isAllVerified : Boolean = interviewDate.isNotEmpty()
                && interTime.isNotEmpty()
                && !((interviewLocation.isEmpty() && interviewPhone.isEmpty() && interviewVideo.isEmpty()))
                && (true);


        // The date and time come from the picker fields, not from the display text, so the server
        // gets the yyyy-month-day and 24-hour forms.
        var interViewToSubmit = Interview("" ,
            CURRENT_SELECTED_INTERVIEW_TYPE,
            SELECTED_DATE,
            SELECTED_TIME,
            interviewLocation,
            interviewPhone,
            interviewVideo,
            "",
            "",
            "",
            "",
            message
        )




        if(isAllVerified)
        {
            scheduleInterView(interViewToSubmit)
        }
        else {

            appUtils.toast("Enter all mandatory Fields")
        }
    }

    /**
     * Builds every form part as a string. The !! on login_id throws if the stored login response
     * has no id, before any request is made.
     */
    private fun scheduleInterView(interViewToSubmit: Interview) {

        Log.e("jfsdhkjshfe",interViewToSubmit.skype_url)
        val requestBodyH = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("company_login_id", appPref.loginResponse.login_id!!)
            .addFormDataPart("jobseeker_login_id", CANDIDATE_ID)
            .addFormDataPart("interview_type", interViewToSubmit.interview_type)
            .addFormDataPart("date", interViewToSubmit.date)
            .addFormDataPart("time", interViewToSubmit.time)
            .addFormDataPart("location",interViewToSubmit.location)
            .addFormDataPart("inter_phone",interViewToSubmit.inter_phone)
            .addFormDataPart("ask_expecting_salary",isAskForExpSalary)
            .addFormDataPart("skype_link",interViewToSubmit.skype_url)
            .addFormDataPart("message",interViewToSubmit.message)
            .build()


        myCompositeDisposable = CompositeDisposable()
        // The request runs on the io scheduler, and results are observed on the main thread so the
        // loader and toasts can update views. doOnSubscribe shows the overlay, and doFinally hides
        // it after either success or error.
        myCompositeDisposable?.add(APIExecutor.getApiService(cacheDir, 0)
            .scheduleInterView(requestBodyH)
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
                    response -> scheduleResponse(response)
                },
                {
                    throwable -> handleError(throwable)
                }
            ))

    }

    /**
     * Swaps the form and the loading overlay so only one is visible, and sets the overlay text,
     * which defaults to "Please Wait".
     */
    private fun showLoader(stat: Boolean,message : String = "Please Wait") {
        findViewById<TextView>(R.id.tvLoadingMsg).text = message;
        if (stat) {
            findViewById<LinearLayout>(R.id.contentLayout).visibility = View.GONE;
            findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.contentLayout).visibility = View.VISIBLE;
            findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
        }
    }

    /**
     * Treats the call as done only when the HTTP response is successful and the JSON "status"
     * value, read as a string, equals "200". Then it opens the scheduled-interview list and closes
     * this screen. Any other status, or a non-successful HTTP code, only shows a toast and leaves
     * the form in place.
     */
    private fun scheduleResponse(response: Response<JsonObject>) {
        Log.d("boost_feature", "body : " + response.body())
        if (response.isSuccessful) {
            val jsonObject = response.body()
            val status = jsonObject?.get("status")?.asString

            if (status == "200") {
                startActivity(Intent(applicationContext, ListScheduledInterviews::class.java))
                finish()
                appUtils.toast("InterView Scheduled")
            }
            else
            {
                appUtils.toast("Something Went Wrong")
            }
            Log.e("registration_1", jsonObject.toString())
        } else {
            appUtils.toast("Something Went Wrong")
            Log.d("registration_1", "body : " + response.body())

        }
    }


    /**
     * Only logs the failure. No message is shown to the user, and the loader has already been
     * hidden by doFinally. The second log call throws when the message is null, which the catch
     * absorbs.
     */
    private fun handleError(throwable: Throwable)
    {
        Log.e("registration_1", throwable.message.toString())
        try {
            Log.e("registration_1", throwable.message!!)

        } catch (e: java.lang.Exception) {

        }
    }

}
