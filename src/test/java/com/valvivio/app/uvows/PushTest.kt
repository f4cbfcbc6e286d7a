/*
 * Tests the path from a pushed message to the screen a tap opens. push hands a RemoteMessage to
 * MyFirebaseMessagingService and picks out the one new notification in the shadowed tray, and
 * tapTarget reads the intent wrapped by its content PendingIntent. The tests check the channel,
 * the target screen and the INTERVIEW_DATA JSON for each message type, then open those targets
 * against a backend restarted before each test. The app's own NotificationManager activity, not
 * the Android system service, is started directly to check how a tray tap is routed by its extras.
 */
package com.valvivio.app.uvows

import android.app.Notification
import android.content.Intent
import androidx.viewpager.widget.ViewPager
import com.google.firebase.messaging.RemoteMessage
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.SplashScreen
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.recruiter.SingleInterview
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.web_service.MyFirebaseMessagingService
import com.valvivio.app.uvows.web_service.NotificationManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The messaging service posts a notification per message type; the NotificationManager screen routes tray taps. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The Android system service, named in full because the imported NotificationManager is the
     * app's routing activity.
     */
    private val tray get() = shadowOf(app.getSystemService(android.app.NotificationManager::class.java))

    @Before
    fun setUp() {
        Backend.restart()
    }

    /** The push service handing a message to the app; the notification it posted, if any. */
    private fun push(vararg data: Pair<String, String>): Notification? {
        // Snapshot of the tray before this push, so the result can be only what this message
        // added.
        val before = tray.allNotifications
        val message = RemoteMessage.Builder("app").setNotification("Uvows", "Something new")
        data.forEach { message.addData(it.first, it.second) }
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(message.build())
        // Null when the message posted nothing, and also when it posted more than one
        // notification.
        return tray.allNotifications.singleOrNull { it !in before }
    }

    /**
     * Throws when no notification was posted; savedIntent is the intent the PendingIntent would
     * launch.
     */
    private fun tapTarget(n: Notification?): Intent = shadowOf(n!!.contentIntent).savedIntent

    @Test
    fun eachTypePostsANotificationWithItsTapTarget() {
        // Interview message types mapped to the go_back_home value their INTERVIEW_DATA must
        // carry.
        val interviews = mapOf("company_select_candidate" to "CANDIDATE", "company_reject_candidate" to "CANDIDATE",
            "interview_scheduled" to "CANDIDATE", "company_cancel_interview" to "CANDIDATE",
            "candidate_cancelled_interview" to "RECRUITER", "candidate_accepted_interview" to "RECRUITER")
        interviews.forEach { (type, home) ->
            val n = push("type" to type, "notificationID" to "7")
            // The type is passed as the failure message, so a failing assertion names the message
            // type.
            assertEquals(type, "My_Uvows_Channel", n?.channelId)
            val tap = tapTarget(n)
            assertEquals(type, SingleInterview::class.java.name, tap.component?.className)
            val data = JSONObject(tap.getStringExtra("INTERVIEW_DATA")!!)
            assertEquals(type, "7", data.getString("interview_id"))
            assertEquals(type, home, data.getString("go_back_home"))
        }
        // a text with spaces and commas is read, and two for the same screen keep their own interviews
        val older = push("type" to "interview_scheduled", "notificationID" to "8", "body" to "Your interview, at 10:30, is set")
        // A newer message for the same screen; the check below shows it did not overwrite the
        // older notification's interview_id of 8.
        push("type" to "interview_scheduled", "notificationID" to "9")
        assertEquals("8", JSONObject(tapTarget(older).getStringExtra("INTERVIEW_DATA")!!).getString("interview_id"))

        assertEquals(CandidateHome::class.java.name, tapTarget(push("type" to "shortlist_candidate", "notificationID" to "3")).component?.className)
        // The shortlist message also sets the profile-refresh flag in the app's stored
        // preferences.
        assertTrue(Uvows.appref.getProfileRefresh())
        val notify = tapTarget(push("type" to "notify_candidate", "notificationID" to "4"))
        assertEquals(CandidateHome::class.java.name, notify.component?.className)
        // fragId 3 is the pager index CandidateHome opens on, as the second test checks with
        // currentItem 3.
        assertEquals("3", notify.getStringExtra("fragId"))
        // A type that matches none of the above falls back to SplashScreen.
        assertEquals(SplashScreen::class.java.name, tapTarget(push("type" to "something_new", "notificationID" to "5")).component?.className)
        // an interview message without its id posts nothing
        assertEquals(null, push("type" to "interview_scheduled"))
    }

    @Test
    fun tappingOpensTheScheduledInterviewFromTheStandInAndTheRequestsPage() {
        // A real candidate, company and interview on the backend, so SingleInterview can load the
        // interview by the id the push carries.
        val cand = Backend.post("register_user", mapOf("name" to "Ada", "email" to "ada@mail.example"))["result"].asJsonObject
        val rec = Backend.post("company_register", mapOf("name" to "Firm", "email" to "boss@firm.example"))["result"].asJsonObject
        val iv = Backend.post("schedule_interview", mapOf("company_login_id" to rec["login_id"].asString,
            "jobseeker_login_id" to cand["login_id"].asString, "interview_type" to "1", "date" to "2030-05-06",
            "time" to "10:30:00", "message" to "Bring your portfolio"))["result"].asJsonObject
        Backend.signIn(cand, LoginActivity.LOGIN_TYPE_CANDIDATE)

        val tap = tapTarget(push("type" to "interview_scheduled", "notificationID" to iv["interview_id"].asString))
        val screen = Robolectric.buildActivity(SingleInterview::class.java, tap).setup().get()
        // The screen loads the interview from the backend, so the test waits until its message
        // text is on screen.
        Backend.waitFor { Backend.texts(screen.window.decorView).contains("Bring your portfolio") }

        val home = Robolectric.buildActivity(CandidateHome::class.java, tapTarget(push("type" to "notify_candidate", "notificationID" to "1"))).setup().get()
        assertEquals(3, home.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun theTrayTapIsRoutedByItsType() {
        // a push's click action (README) opens this screen
        val click = Intent("com.valvivio.app.uvows.OPEN_NOTIFICATION").setPackage(app.packageName)
        // Checks the manifest's intent filter, since the action alone must resolve to the routing
        // activity.
        assertEquals(NotificationManager::class.java.name, app.packageManager.resolveActivity(click, 0)?.activityInfo?.name)
        val interview = Robolectric.buildActivity(NotificationManager::class.java,
            Intent(click).putExtra("type", "candidate_accepted_interview").putExtra("notificationID", "9")).setup().get()
        // The routing activity starts the target itself; its next started intent is what a tray
        // tap leads to.
        val next = shadowOf(interview).nextStartedActivity
        assertEquals(SingleInterview::class.java.name, next.component?.className)
        val data = JSONObject(next.getStringExtra("INTERVIEW_DATA")!!)
        assertEquals("9", data.getString("interview_id"))
        assertEquals("RECRUITER", data.getString("go_back_home"))
        // It finishes after starting the target, so the routing screen does not stay on the back
        // stack.
        assertTrue(interview.isFinishing)

        // An intent without the click action routes the same way, so only the type and
        // notificationID extras decide the target.
        val notify = Robolectric.buildActivity(NotificationManager::class.java,
            Intent().putExtra("type", "notify_candidate").putExtra("notificationID", "4")).setup().get()
        val requests = shadowOf(notify).nextStartedActivity
        assertEquals(CandidateHome::class.java.name, requests.component?.className)
        assertEquals("3", requests.getStringExtra("fragId"))
    }
}
