/*
 * Runs interviews through their whole course under Robolectric. The recruiter schedules on
 * ScheduleInterView, either side answers on SingleInterview, and the result is checked on both
 * list screens and in what Backend stores. Before each test Backend is reset, the company is
 * signed in and one candidate is registered. asCandidate and asCompany switch the signed-in side
 * by fetching an account through check_email and passing it to Backend.signIn. Interviews come
 * from schedule, which drives the date and time dialogs, or are posted straight to
 * schedule_interview when only the answers are under test.
 */
package com.valvivio.app.uvows.recruiter

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.Backend
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.candidate.ListScheduledInterviews2
import com.valvivio.app.uvows.activities.recruiter.ListScheduledInterviews
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.ScheduleInterView
import com.valvivio.app.uvows.activities.recruiter.SingleInterview
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Interviews arranged by the recruiter and answered by the candidate. */
@RunWith(RobolectricTestRunner::class)
class InterviewTest {
    /**
     * login_id of the signed-in company; open and stored use it to read its interviews back.
     */
    private lateinit var company: String
    /**
     * The candidate's account; its login_id becomes CANDIDATE_ID and jobseeker_login_id.
     */
    private lateinit var candidate: com.google.gson.JsonObject

    @Before
    fun setUp() {
        Backend.restart()
        // Tests start with the company signed in; the candidate is only registered, so screens act
        // for the company until asCandidate is called.
        company = Recruiting.signInCompany()
        candidate = Recruiting.candidate("Ada Lovelace")
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Fills ScheduleInterView as the recruiter does and submits; answers the screen. */
    private fun schedule(type: Int, contact: Pair<Int, String>?, askSalary: Boolean = false, date: Boolean = true): ScheduleInterView {
        // type is the radio button to tick; contact pairs a field id with its text, or is null to
        // leave every contact field empty; date = false skips the date picker so that a missing
        // date can be tested.
        val s = Robolectric.buildActivity(ScheduleInterView::class.java,
            Intent().putExtra("CANDIDATE_ID", candidate["login_id"].asString)).setup().get()
        s.findViewById<View>(type).performClick()
        if (date) {
            // The picker's month is zero-based, so updateDate(2031, 2, 4) is 4 March 2031: the
            // list shows it as 04 Mar 2031 and Backend stores 2031-03-04.
            s.findViewById<View>(R.id.etInterviewDate).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2031, 2, 4) }.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
            // Idling the main looper lets the dialog's callback fill the field before the next
            // step.
            shadowOf(Looper.getMainLooper()).idle()
        }
        // 14:30 is stored as 14:30:00 and shown on SingleInterview as 02:30 PM.
        s.findViewById<View>(R.id.etInterTime).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(14, 30) }.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        contact?.let { s.findViewById<EditText>(it.first).setText(it.second) }
        s.findViewById<EditText>(R.id.etNotes).setText("Bring your CV")
        // The checkbox is toggled by a click; left unticked, it is stored as ask_expecting_salary
        // 0.
        if (askSalary) s.findViewById<View>(R.id.checkAskExpSalary).performClick()
        // On success the activity finishes and opens ListScheduledInterviews; on a missing field
        // it only shows a toast and stays open.
        s.findViewById<View>(R.id.buttonSchedule).performClick()
        return s
    }

    /** The interview [id] (default the newest) as SingleInterview shows it to the signed-in side. */
    private fun open(id: String? = null, goBack: String = ""): View {
        // The list is always read with the company's login, so this works whichever side is signed
        // in. go_back_home is added to the JSON that the screen receives; it is empty unless a
        // test checks where Back leads.
        val iv = Backend.post("get_interview_list_for_company", mapOf("company_login_id" to company)).getAsJsonArray("result")
            .first { id == null || it.asJsonObject["interview_id"].asString == id }.asJsonObject.apply { addProperty("go_back_home", goBack) }
        // SingleInterview takes the whole interview as a JSON string in INTERVIEW_DATA; the decor
        // view is returned so lookups cover the whole window.
        val screen = Robolectric.buildActivity(SingleInterview::class.java,
            Intent().putExtra("INTERVIEW_DATA", iv.toString())).setup().get().window.decorView
        // Ready means a status is shown and the loading layout is hidden; checking earlier could
        // read a blank screen.
        Backend.waitFor { text(screen, R.id.tvInterviewStatus).isNotEmpty() && screen.findViewById<View>(R.id.loadingLayout).visibility == View.GONE }
        return screen
    }

    private fun asCandidate() = Backend.signIn(
        Backend.post("check_email", mapOf("email" to "ada.lovelace@mail.example", "role" to "1")).getAsJsonObject("result"),
        LoginActivity.LOGIN_TYPE_CANDIDATE)

    /**
     * Recruiting.signInCompany's default email, with role 2 for the company side.
     */
    private fun asCompany() = Backend.signIn(
        Backend.post("check_email", mapOf("email" to "hr@acme.example", "role" to "2")).getAsJsonObject("result"),
        LoginActivity.LOGIN_TYPE_RECRUITER)

    @Test
    fun videoInterviewScheduledAcceptedWithSalaryThenSelected() {
        val s = schedule(R.id.rbVideo, R.id.etSkypeLink to "meet.example/ada", askSalary = true)
        // Finishing shows the schedule was accepted; the next started activity must be the
        // recruiter's interview list.
        Backend.waitFor { s.isFinishing }
        assertEquals(ListScheduledInterviews::class.java.name, shadowOf(s).nextStartedActivity.component?.className)
        val list = Robolectric.buildActivity(ListScheduledInterviews::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rcViewInterviews)
        Backend.waitFor { rows.adapter?.itemCount == 1 }
        // measure(0, 0) passes UNSPECIFIED specs; the layout at 480 by 2000 creates the row that
        // Backend.texts reads.
        rows.measure(0, 0); rows.layout(0, 0, 480, 2000)
        assertTrue(Backend.texts(rows.getChildAt(0)).containsAll(listOf("Ada Lovelace", "VIDEO", "04 Mar 2031", "Scheduled")))

        // the candidate finds it and accepts it: the salary is asked for first
        asCandidate()
        // ListScheduledInterviews2 is the candidate's own list, and its row names the company.
        val mine = Robolectric.buildActivity(ListScheduledInterviews2::class.java).setup().get()
        val myRows = mine.findViewById<RecyclerView>(R.id.rcViewInterviews)
        Backend.waitFor { myRows.adapter?.itemCount == 1 }
        myRows.measure(0, 0); myRows.layout(0, 0, 480, 2000)
        assertTrue(Backend.texts(myRows.getChildAt(0)).contains("Acme"))
        myRows.getChildAt(0).findViewById<View>(R.id.fullItemView).performClick()
        // The intent recorded from the row tap is used to build SingleInterview, so the screen
        // opens with exactly what the list sent.
        var screen = Robolectric.buildActivity(SingleInterview::class.java, shadowOf(mine).nextStartedActivity).setup().get().window.decorView
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "Scheduled" }
        assertEquals("02:30 PM", text(screen, R.id.tvTime))
        // Signed in as the candidate, only the candidate's action bar is visible.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.candidateActions).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.companyActions).visibility)
        screen.findViewById<View>(R.id.btnAcceptInterviewByCandidate).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // With the salary still empty, submit is refused with a toast and the popup stays open, so
        // the same popup is filled and submitted again.
        popup.findViewById<View>(R.id.buttonSubmitInterview).performClick()
        assertEquals("Please Enter Your Expected Min Salary", ShadowToast.getTextOfLatestToast())
        popup.findViewById<EditText>(R.id.etExpSalary).setText("5000")
        popup.findViewById<View>(R.id.buttonSubmitInterview).performClick()
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "On Time - Interview has been Accepted by Ada Lovelace" }
        // Join appears for an accepted video interview; an accepted phone interview keeps it
        // hidden, as eachAnswerShowsItsStatusOnBothSides checks.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btnJoinLiveInterView).visibility)
        screen.findViewById<View>(R.id.btnJoinLiveInterView).performClick()
        assertEquals("https://meet.example/ada", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)

        // the employer sees it accepted, with the salary, and selects the candidate
        asCompany()
        // With no id, open takes the first interview in the list, which is the only one here.
        screen = open()
        assertEquals("5000", text(screen, R.id.tvExpSalary))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.companyActions).visibility)
        screen.findViewById<View>(R.id.buttonSelectCandidate).performClick()
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "Candidate has been selected by Acme" }
        // Once the candidate is selected, the company's actions are hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.companyActions).visibility)
    }

    /**
     * result is a JSON array once interviews exist; before any exist, the test below reads it as
     * the empty string.
     */
    private fun stored() = Backend.post("get_interview_list_for_company", mapOf("company_login_id" to company))["result"]

    @Test
    fun schedulingNeedsDateTimeAndAContactAndStoresEachType() {
        // No contact at all: refused.
        schedule(R.id.rbPhone, null)
        assertEquals("Enter all mandatory Fields", ShadowToast.getTextOfLatestToast())
        // A contact but no date, while the time is still set, is refused as well.
        schedule(R.id.rbPhone, R.id.etInterViewCOntact to "5550199", date = false)
        assertEquals("Enter all mandatory Fields", ShadowToast.getTextOfLatestToast())
        // Neither refused attempt stored anything.
        assertEquals("", stored().asString)

        val p = schedule(R.id.rbPhone, R.id.etInterViewCOntact to "5550199")
        // Waiting for each activity to finish keeps the two requests in order.
        Backend.waitFor { p.isFinishing }
        val s = schedule(R.id.rbNormal, R.id.etInterviewLocation to "1 Road, Kochi")
        Backend.waitFor { s.isFinishing }
        assertEquals("InterView Scheduled", ShadowToast.getTextOfLatestToast())
        // The office interview, scheduled second, comes first, because the list is newest first.
        val (office, phone) = stored().asJsonArray.map { it.asJsonObject }
        // rbNormal is stored as AT_OFFICE and rbPhone as PHONE; the date and time keep the picked
        // values; ask_expecting_salary is 0 because the box stayed unticked.
        assertEquals(listOf("AT_OFFICE", "1 Road, Kochi", "2031-03-04", "14:30:00", "0"),
            listOf("interview_type", "location", "date", "time", "ask_expecting_salary").map { office[it].asString })
        assertEquals(listOf("PHONE", "5550199", "Bring your CV"), listOf("interview_type", "inter_phone", "message").map { phone[it].asString })
    }

    @Test
    fun eachAnswerShowsItsStatusOnBothSides() {
        // Four phone interviews dated 1 to 4 March 2031, each to get a different answer; ids keeps
        // them in posting order.
        val ids = (1..4).map {
            Backend.post("schedule_interview", mapOf("company_login_id" to company, "jobseeker_login_id" to candidate["login_id"].asString,
                "interview_type" to "PHONE", "date" to "2031-03-0$it", "time" to "10:00:00", "location" to "", "inter_phone" to "5550199",
                "ask_expecting_salary" to "0", "skype_link" to "", "message" to ""))["result"].asJsonObject["interview_id"].asString
        }
        asCandidate()
        var screen = open(ids[0])
        screen.findViewById<View>(R.id.btnAcceptInterviewByCandidate).performClick()  // no salary asked
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "On Time - Interview has been Accepted by Ada Lovelace" }
        // Join stays hidden for an accepted phone interview.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.btnJoinLiveInterView).visibility)
        screen = open(ids[1])
        screen.findViewById<View>(R.id.btnCancelIntrvByCandidate).performClick()
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "Interview has been cancelled by Ada Lovelace" }
        // A cancelled interview leaves the candidate with no actions.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.candidateActions).visibility)

        asCompany()
        screen = open(ids[2])
        // Back on the company side, the third interview is rejected and the fourth cancelled.
        screen.findViewById<View>(R.id.btnRejectCompany).performClick()
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "Candidate has been Rejected by Acme" }
        screen = open(ids[3])
        screen.findViewById<View>(R.id.btnCancelIntrvByCompany).performClick()
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "Interview has been cancelled by Acme" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.companyActions).visibility)
        // opened from a tapped notification, Back goes to the home of the side it names
        open(ids[3], goBack = LoginActivity.LOGIN_TYPE_RECRUITER).findViewById<View>(R.id.layoutBack).performClick()
        // Back with go_back_home set to the recruiter login type starts RecruiterHome.
        assertEquals(RecruiterHome::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component?.className)

        // both lists label each row by its status, newest first
        for (side in listOf(ListScheduledInterviews::class.java, ListScheduledInterviews2::class.java)) {
            // The first pass runs as the company, the second as the candidate.
            if (side == ListScheduledInterviews2::class.java) asCandidate()
            val rows = Robolectric.buildActivity(side).setup().get().findViewById<RecyclerView>(R.id.rcViewInterviews)
            Backend.waitFor { rows.adapter?.itemCount == 4 }
            // 4000 tall leaves room for all four rows, so children 0 to 3 exist.
            rows.measure(0, 0); rows.layout(0, 0, 480, 4000)
            // Newest first: ids[3] cancelled by the company, ids[2] rejected, ids[1] cancelled by
            // the candidate, ids[0] accepted, which is labelled On Time.
            assertEquals(listOf("Cancelled", "Rejected", "Cancelled", "On Time"),
                (0 until 4).map { rows.getChildAt(it).findViewById<TextView>(R.id.tvIntStatus).text.toString() })
        }
    }

    @Test
    fun emptyListsShowTheirPopup() {
        for (side in listOf(ListScheduledInterviews::class.java, ListScheduledInterviews2::class.java)) {
            if (side == ListScheduledInterviews2::class.java) asCandidate()
            val list = Robolectric.buildActivity(side).setup().get()
            // The empty message is a PopupWindow shown after the reply arrives, so the test waits
            // until one is showing.
            Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow?.isShowing == true }
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            assertTrue(Backend.texts(popup.contentView).contains("No interviews Found."))
            // Its cancel button closes the list activity itself.
            popup.contentView.findViewById<View>(R.id.clickCancel).performClick()
            assertTrue(list.isFinishing)
        }
        // a reply without a result list shows it too
        val shown = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // With the reply set to an empty object, the list must treat a missing result as an empty
        // one.
        Backend.answering("{}")
        Robolectric.buildActivity(ListScheduledInterviews::class.java).setup()
        // !== compares identity, so the wait ends only when a different popup has been shown.
        Backend.waitFor { shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow !== shown }
        assertTrue(Backend.texts(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).contains("No interviews Found."))
    }

    @Test
    fun aFailedAnswerGivesTheScreenBack() {
        val id = Backend.post("schedule_interview", mapOf("company_login_id" to company, "jobseeker_login_id" to candidate["login_id"].asString,
            "interview_type" to "PHONE", "date" to "2031-03-01", "time" to "10:00:00", "location" to "", "inter_phone" to "5550199",
            "ask_expecting_salary" to "0", "skype_link" to "", "message" to ""))["result"].asJsonObject["interview_id"].asString
        // Opened as the company, which setUp left signed in.
        val screen = open(id)
        Backend.offline()
        screen.findViewById<View>(R.id.btnRejectCompany).performClick()
        // After Backend.offline the reject cannot succeed; the screen must leave its loading state
        // and show its content and the company's actions again, ready for another tap.
        Backend.waitFor { screen.findViewById<View>(R.id.loadingLayout).visibility == View.GONE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.contentLayout).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.companyActions).visibility)
    }
}
