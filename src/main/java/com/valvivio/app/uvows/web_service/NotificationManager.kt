/*
 * Routes a launch carrying "type" and "notificationID" extras to the same screen the messaging
 * service picks for that type, then closes itself. A first when chooses the target activity, and a
 * second adds the interview JSON for interview types. startActivity followed by finish removes
 * this screen from the back stack. The companion object holds the type strings that both this
 * activity and the messaging service compare against. With no extras, nothing is started and the
 * layout stays shown.
 */
package com.valvivio.app.uvows.web_service

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.SplashScreen
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.recruiter.SingleInterview
import com.valvivio.app.uvows.models.Interview
import com.valvivio.app.uvows.utils.AppPref

class NotificationManager : AppCompatActivity() {

    var gson = Gson()
    lateinit var appPref: AppPref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Visible only when the launch has no extras; otherwise finish runs in this same onCreate.
        setContentView(R.layout.activity_notification_manager)


        appPref = AppPref(applicationContext)

        val incomingIntent: Intent? = intent

        val extras = incomingIntent?.extras

        if (extras != null) run {

            // get returns Any?, so a type stored as anything but a String matches no branch and
            // falls to SplashScreen.
            val type = extras.get("type")
            // If absent, toString below yields the text "null", so the interview gets id "null"
            // instead of failing as the service's !! does.
            val notificationId = extras.get("notificationID")

            // This assigns the activity's own intent. From here on, `intent` is the outgoing
            // launch intent; incomingIntent still holds the incoming one.
            intent = when (type) {

                NOTIF_TYPE_INTVIEW_SELECTED_BY_COMPANY -> {
                    Intent(this, SingleInterview::class.java)
                }
                NOTIF_TYPE_SHORTLIST_CANDIDATE -> {
                    // The profile-refresh flag is set here, before CandidateHome is started.
                    Intent(this, CandidateHome::class.java).also { appPref.setProfileRefresh(true)}
                }
                NOTIF_TYPE_INTVIEW_REJECTED_BY_COMPANY -> {
                    Intent(this, SingleInterview::class.java)
                }
                NOTIF_TYPE_INTVIEW_SCHEDULED -> {
                    Intent(this, SingleInterview::class.java)
                }
                NOTIF_TYPE_NOTIFY_CANDIDATE -> {
                    Intent(this, CandidateHome::class.java).also { it.putExtra("fragId", "3") }
                }
                NOTIF_TYPE_INTVIEW_CANCELLED_BY_CANDIDATE -> {
                    Intent(this, SingleInterview::class.java)
                }
                NOTIF_TYPE_INTVIEW_CANCELLED_BY_COMPANY -> {
                    Intent(this, SingleInterview::class.java)
                }
                NOTIF_TYPE_INTVIEW_ACCEPT_BY_CANDIDATE -> {
                    Intent(this, SingleInterview::class.java)
                }
                else -> {
                    Intent(this, SplashScreen::class.java)
                }
            }

            // Adds extras to the intent chosen above; the shortlist and notify-candidate types got
            // theirs in the first when, and other types get none.
            when (type) {
                /*COMPANY NOTIF HANDLER FOR CANDIDATE*/

                NOTIF_TYPE_INTVIEW_SELECTED_BY_COMPANY -> {
                    val data = Interview()
                    data.interview_id = notificationId.toString()
                    data.go_back_home = LoginActivity.LOGIN_TYPE_CANDIDATE
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

                NOTIF_TYPE_INTVIEW_REJECTED_BY_COMPANY -> {
                    val data = Interview()
                    data.interview_id = notificationId.toString()
                    data.go_back_home = LoginActivity.LOGIN_TYPE_CANDIDATE
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

                NOTIF_TYPE_INTVIEW_SCHEDULED -> {
                    val data = Interview()
                    data.interview_id = notificationId.toString()
                    data.go_back_home = LoginActivity.LOGIN_TYPE_CANDIDATE
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

                NOTIF_TYPE_INTVIEW_CANCELLED_BY_CANDIDATE -> {
                    val data = Interview()
                    data.interview_id = notificationId.toString()
                    data.go_back_home = LoginActivity.LOGIN_TYPE_RECRUITER
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

                NOTIF_TYPE_INTVIEW_CANCELLED_BY_COMPANY -> {
                    val data = Interview()
                    data.interview_id = notificationId.toString()
                    data.go_back_home = LoginActivity.LOGIN_TYPE_CANDIDATE
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

                NOTIF_TYPE_INTVIEW_ACCEPT_BY_CANDIDATE -> {
                    val data = Interview()
                    data.interview_id = notificationId.toString()
                    data.go_back_home = LoginActivity.LOGIN_TYPE_RECRUITER
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

            }

            // Because of finish, Back from the target screen does not return to this routing
            // activity.
            startActivity(intent)
            finish()

        }
    }

    companion object {

        /**
         * Each value must equal the "type" string in the message data or extras; any other value
         * sends the user to SplashScreen.
         */
        const val NOTIF_TYPE_NOTIFY_CANDIDATE = "notify_candidate"

        /*Recruiter Notification */
        const val NOTIF_TYPE_INTVIEW_CANCELLED_BY_CANDIDATE = "candidate_cancelled_interview"
        /**
         * Both types in this group open SingleInterview with LOGIN_TYPE_RECRUITER as the home to
         * go back to.
         */
        const val NOTIF_TYPE_INTVIEW_ACCEPT_BY_CANDIDATE = "candidate_accepted_interview"

        /*Candidate Notification */
        const val NOTIF_TYPE_INTVIEW_REJECTED_BY_COMPANY = "company_reject_candidate"
        const val NOTIF_TYPE_INTVIEW_SELECTED_BY_COMPANY = "company_select_candidate"
        const val NOTIF_TYPE_INTVIEW_CANCELLED_BY_COMPANY = "company_cancel_interview"
        const val NOTIF_TYPE_INTVIEW_SCHEDULED = "interview_scheduled"
        /**
         * Unlike the other types in this group, this one opens CandidateHome and sets the
         * profile-refresh flag instead of opening an interview.
         */
        const val NOTIF_TYPE_SHORTLIST_CANDIDATE = "shortlist_candidate"

    }
}
