/*
 * Turns each incoming push message into a system notification that opens a screen chosen by the
 * message's type. The data map is parsed into an FbNotification, and its type picks the target
 * activity and extras. The result is kept in the intent field, which the second block wraps in a
 * PendingIntent before posting. On Android O and later the "My_Uvows_Channel" channel is created
 * before each post. A failure while building the intent returns without posting; a failure while
 * posting is only printed.
 */
package com.valvivio.app.uvows.web_service

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.SplashScreen
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.recruiter.SingleInterview
import com.valvivio.app.uvows.models.FbNotification
import com.valvivio.app.uvows.models.Interview
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.web_service.NotificationManager.Companion.NOTIF_TYPE_INTVIEW_ACCEPT_BY_CANDIDATE
import com.valvivio.app.uvows.web_service.NotificationManager.Companion.NOTIF_TYPE_INTVIEW_CANCELLED_BY_CANDIDATE
import com.valvivio.app.uvows.web_service.NotificationManager.Companion.NOTIF_TYPE_INTVIEW_CANCELLED_BY_COMPANY
import com.valvivio.app.uvows.web_service.NotificationManager.Companion.NOTIF_TYPE_INTVIEW_REJECTED_BY_COMPANY
import com.valvivio.app.uvows.web_service.NotificationManager.Companion.NOTIF_TYPE_INTVIEW_SCHEDULED
import com.valvivio.app.uvows.web_service.NotificationManager.Companion.NOTIF_TYPE_INTVIEW_SELECTED_BY_COMPANY
import com.valvivio.app.uvows.web_service.NotificationManager.Companion.NOTIF_TYPE_NOTIFY_CANDIDATE
import com.valvivio.app.uvows.web_service.NotificationManager.Companion.NOTIF_TYPE_SHORTLIST_CANDIDATE
import java.util.Random
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {
    val TAG = "Service"

    /**
     * Passes the token to the base class and does nothing else with it.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    /**
     * Replaced for each message that carries "info" and read only right after that, so a value
     * left from an earlier message is never used.
     */
    var jsonMsgData = JSONObject()
    var gson = Gson()
    /**
     * Assigned at the start of every onMessageReceived call, before any branch reads it.
     */
    lateinit var appPref: AppPref
    /**
     * Set before the type switch; the posting block only runs after that assignment, since any
     * exception in the first block returns.
     */
    lateinit var intent: Intent

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        Log.e("slkdjlhkf", remoteMessage.data.toString())

        appPref=AppPref(applicationContext)

        try {
            Log.e("hdfkjgefewdf", "${remoteMessage.messageType}")
            // The data map is read as an FbNotification through its JSON tree, so values with
            // spaces or commas keep their text.
            val newNotification =
                gson.fromJson(gson.toJsonTree(remoteMessage.data), FbNotification::class.java)
            // This is the default target: a type that is null or matches no branch below keeps
            // this intent with no extras, though "info" may still add NextPage.
            intent = Intent(this, SplashScreen::class.java)

            when (newNotification.type) {

                // Each interview branch builds an Interview holding only the id and a home type,
                // and passes it as a JSON string under "INTERVIEW_DATA". A null notificationID
                // makes the !! throw, the outer catch returns, and no notification is posted.
                NOTIF_TYPE_INTVIEW_SELECTED_BY_COMPANY -> {
                    intent = Intent(this, SingleInterview::class.java)
                    val data = Interview()
                    data.interview_id = newNotification.notificationID!!
                    // The selected, rejected, scheduled and cancelled-by-company types use
                    // LOGIN_TYPE_CANDIDATE; only cancelled-by-candidate and accepted-by-candidate
                    // use LOGIN_TYPE_RECRUITER.
                    data.go_back_home = LoginActivity.LOGIN_TYPE_CANDIDATE
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

                NOTIF_TYPE_SHORTLIST_CANDIDATE -> {
                    intent = Intent(this, CandidateHome::class.java)
                    // Set when the message arrives, not when the notification is tapped.
                    appPref.setProfileRefresh(true)
                }

                NOTIF_TYPE_INTVIEW_REJECTED_BY_COMPANY -> {
                    intent = Intent(this, SingleInterview::class.java)
                    val data = Interview()
                    data.interview_id = newNotification.notificationID!!
                    data.go_back_home = LoginActivity.LOGIN_TYPE_CANDIDATE
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

                NOTIF_TYPE_INTVIEW_SCHEDULED -> {
                    intent = Intent(this, SingleInterview::class.java)
                    val data = Interview()
                    data.interview_id = newNotification.notificationID!!
                    data.go_back_home = LoginActivity.LOGIN_TYPE_CANDIDATE
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

                NOTIF_TYPE_NOTIFY_CANDIDATE -> {
                    intent = Intent(this, CandidateHome::class.java)
                    // The value is passed as the string "3", not an int.
                    intent.putExtra("fragId", "3")
                }

                NOTIF_TYPE_INTVIEW_CANCELLED_BY_CANDIDATE -> {
                    intent = Intent(this, SingleInterview::class.java)
                    val data = Interview()
                    data.interview_id = newNotification.notificationID!!
                    data.go_back_home = LoginActivity.LOGIN_TYPE_RECRUITER
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }
                NOTIF_TYPE_INTVIEW_CANCELLED_BY_COMPANY -> {
                    intent = Intent(this, SingleInterview::class.java)
                    val data = Interview()
                    data.interview_id = newNotification.notificationID!!
                    data.go_back_home = LoginActivity.LOGIN_TYPE_CANDIDATE
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }
                NOTIF_TYPE_INTVIEW_ACCEPT_BY_CANDIDATE -> {
                    intent = Intent(this, SingleInterview::class.java)
                    val data = Interview()
                    data.interview_id = newNotification.notificationID!!
                    data.go_back_home = LoginActivity.LOGIN_TYPE_RECRUITER
                    intent.putExtra("INTERVIEW_DATA", gson.toJson(data))
                }

            }

            // "info" is optional and holds a JSON string. Its own try means a malformed value or a
            // missing "type" key only logs, and the notification is still posted with the intent
            // chosen above.
            if (remoteMessage.data["info"] != null) {
                try {
                    jsonMsgData = JSONObject(remoteMessage.data["info"] as String)
                    // Read as Any, so the comparisons below match only when the JSON value is a
                    // string. For example, "AdminMessage" gives NextPage "Message", and any other
                    // string or a number gives "".
                    val type: Any = jsonMsgData["type"]
                    Log.e(TAG, "Type : $type")
                    if (type == "AdminMessage") {
                        intent.putExtra("NextPage", "Message")
                    } else if (type == "Property_assigned") {
                        intent.putExtra("NextPage", "Assigned_Properties")
                    } else {
                        intent.putExtra("NextPage", "")
                    }
                } catch (e: Exception) {
                    Log.e("Here is Exception  :: ", e.message!!)
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
            return
        }


        /*
         *
         * Notification part start
         *
         * */
        try {

            // Named in full because this package's own NotificationManager activity would
            // otherwise shadow the Android system class.
            val mNotifyManagers: android.app.NotificationManager =
                getSystemService(NOTIFICATION_SERVICE) as android.app.NotificationManager
            // Runs for every message; creating a channel whose id already exists is allowed, and
            // the system keeps the settings the user has changed for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // The user-visible name of the channel.
                val name: CharSequence = "User Notifications"
                // The user-visible description of the channel.
                val description = "Description"
                val importance = android.app.NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel("My_Uvows_Channel", name, importance)

                // Configure the notification channel.
                mChannel.description = description

                mChannel.enableLights(true)
                // Sets the notification light color for notifications posted to this
                // channel, if the device supports this feature.
                mChannel.lightColor = Color.RED

                // Alternating off/on durations in milliseconds: start at once, vibrate 1000, pause
                // 500, vibrate 1000.
                mChannel.vibrationPattern = longArrayOf(0, 1000, 500, 1000)

                mChannel.enableVibration(true)

                mNotifyManagers.createNotificationChannel(mChannel)
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotifyManagers.getNotificationChannel("My_Uvows_Channel").canBypassDnd()
            }

            val mNotifyBuilder: NotificationCompat.Builder

            // Must equal the id of the channel created above; on Android O and later a
            // notification posted to a channel that does not exist is not shown.
            val id = "My_Uvows_Channel"
            // Each notification's pending intent has its own random request code, so a newer
            // message's extras don't replace those of earlier ones still shown.
            mNotifyBuilder = NotificationCompat.Builder(this, id)

            // Set pending intent
            val pendingIntentMsg = PendingIntent.getActivity(
                this, Random().nextInt(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )

            // Random id for the posted notification
            val rand = Random()
            // Value in 0..59999; a notify with an id already on screen replaces that notification
            // instead of adding one.
            val myNumber = rand.nextInt(60000)

            // The notification part is null for data-only messages, so the !! throws and the catch
            // below drops the message unposted. The content title comes from the body, and the
            // expanded text comes from the title. PRIORITY_MAX and the defaults govern only before
            // Android O; later the channel's importance applies.
            mNotifyBuilder.setContentTitle(remoteMessage.notification!!.body)
                .setStyle(NotificationCompat.BigTextStyle().bigText(remoteMessage.notification!!.title))
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.notify_icon_02)
                .setContentIntent(pendingIntentMsg).setAutoCancel(true).priority =
                NotificationCompat.PRIORITY_MAX

            // Post a notification
            mNotifyManagers.notify(myNumber, mNotifyBuilder.build())

        } catch (e: Exception) {
            // The message is dropped after the stack trace is printed.
            e.printStackTrace()
        }
    }

}
