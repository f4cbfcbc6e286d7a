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
import com.valvivio.app.uvows.activities.recruiter.ScheduleInterView
import com.valvivio.app.uvows.activities.recruiter.SingleInterview
import com.valvivio.app.uvows.app.Uvows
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

/** J23's scheduling, J24 and J18: interviews arranged by the recruiter and answered by the candidate. */
@RunWith(RobolectricTestRunner::class)
class InterviewTest {
    private lateinit var company: String
    private lateinit var candidate: com.google.gson.JsonObject

    @Before
    fun setUp() {
        Backend.restart()
        company = Recruiting.signInCompany()
        candidate = Recruiting.candidate("Ada Lovelace")
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Fills ScheduleInterView as the recruiter does and submits; answers the screen. */
    private fun schedule(type: Int, contact: Pair<Int, String>?, askSalary: Boolean = false, date: Boolean = true): ScheduleInterView {
        val s = Robolectric.buildActivity(ScheduleInterView::class.java,
            Intent().putExtra("CANDIDATE_ID", candidate["login_id"].asString)).setup().get()
        s.findViewById<View>(type).performClick()
        if (date) {
            s.findViewById<View>(R.id.etInterviewDate).performClick()
            (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2031, 2, 4) }.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        s.findViewById<View>(R.id.etInterTime).performClick()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).apply { updateTime(14, 30) }.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        contact?.let { s.findViewById<EditText>(it.first).setText(it.second) }
        s.findViewById<EditText>(R.id.etNotes).setText("Bring your CV")
        if (askSalary) s.findViewById<View>(R.id.checkAskExpSalary).performClick()
        s.findViewById<View>(R.id.buttonSchedule).performClick()
        return s
    }

    /** The newest interview as SingleInterview shows it to the signed-in side. */
    private fun open(): View {
        val iv = Backend.post("get_interview_list_for_company", mapOf("company_login_id" to company)).getAsJsonArray("result")[0]
        val screen = Robolectric.buildActivity(SingleInterview::class.java,
            Intent().putExtra("INTERVIEW_DATA", iv.toString())).setup().get().window.decorView
        Backend.waitFor { text(screen, R.id.tvInterviewStatus).isNotEmpty() && screen.findViewById<View>(R.id.loadingLayout).visibility == View.GONE }
        return screen
    }

    private fun asCandidate() = Backend.signIn(
        Backend.post("check_email", mapOf("email" to "ada.lovelace@mail.example", "role" to "1")).getAsJsonObject("result"),
        LoginActivity.LOGIN_TYPE_CANDIDATE)

    private fun asCompany() = Backend.signIn(
        Backend.post("check_email", mapOf("email" to "hr@acme.example", "role" to "2")).getAsJsonObject("result"),
        LoginActivity.LOGIN_TYPE_RECRUITER)

    @Test
    fun videoInterviewScheduledAcceptedWithSalaryThenSelected() {
        val s = schedule(R.id.rbVideo, R.id.etSkypeLink to "meet.example/ada", askSalary = true)
        Backend.waitFor { s.isFinishing }
        assertEquals(ListScheduledInterviews::class.java.name, shadowOf(s).nextStartedActivity.component?.className)
        val list = Robolectric.buildActivity(ListScheduledInterviews::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.rcViewInterviews)
        Backend.waitFor { rows.adapter?.itemCount == 1 }
        rows.measure(0, 0); rows.layout(0, 0, 480, 2000)
        assertTrue(Backend.texts(rows.getChildAt(0)).containsAll(listOf("Ada Lovelace", "VIDEO", "04 Mar 2031", "Scheduled")))

        // the candidate finds it and accepts it: the salary is asked for first
        asCandidate()
        val mine = Robolectric.buildActivity(ListScheduledInterviews2::class.java).setup().get()
        val myRows = mine.findViewById<RecyclerView>(R.id.rcViewInterviews)
        Backend.waitFor { myRows.adapter?.itemCount == 1 }
        myRows.measure(0, 0); myRows.layout(0, 0, 480, 2000)
        assertTrue(Backend.texts(myRows.getChildAt(0)).contains("Acme"))
        var screen = open()
        assertEquals("02:30 PM", text(screen, R.id.tvTime))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.candidateActions).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.companyActions).visibility)
        screen.findViewById<View>(R.id.btnAcceptInterviewByCandidate).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<View>(R.id.buttonSubmitInterview).performClick()
        assertEquals("Please Enter Your Expected Min Salary", ShadowToast.getTextOfLatestToast())
        popup.findViewById<EditText>(R.id.etExpSalary).setText("5000")
        popup.findViewById<View>(R.id.buttonSubmitInterview).performClick()
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "On Time - Interview has been Accepted by Ada Lovelace" }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.btnJoinLiveInterView).visibility)
        screen.findViewById<View>(R.id.btnJoinLiveInterView).performClick()
        assertEquals("https://meet.example/ada", shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.dataString)

        // the employer sees it accepted, with the salary, and selects the candidate
        asCompany()
        screen = open()
        assertEquals("5000", text(screen, R.id.tvExpSalary))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.companyActions).visibility)
        screen.findViewById<View>(R.id.buttonSelectCandidate).performClick()
        Backend.waitFor { text(screen, R.id.tvInterviewStatus) == "Candidate has been selected by Acme" }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.companyActions).visibility)
    }
}
