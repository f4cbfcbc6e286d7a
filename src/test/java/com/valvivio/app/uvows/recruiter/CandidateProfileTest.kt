/*
 * Checks a candidate's profile as a signed-in recruiter sees it under Robolectric, against a
 * restarted backend. The first test fills the candidate's CV, portfolio and history on the
 * backend, then opens ViewCandidateById and works its buttons: shortlist, notify, CV download,
 * portfolio, call, e-mail and arrange interview. It then finds the candidate on the shortlisted
 * page (3) and the notified page (4), and checks that a failed pull to refresh shows a toast. The
 * second test checks that both pages show their empty layout when nothing was shortlisted or
 * notified.
 */
package com.valvivio.app.uvows.recruiter

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.Backend
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.recruiter.ScheduleInterView
import com.valvivio.app.uvows.activities.recruiter.ViewCandidateById
import com.valvivio.app.uvows.fragments.recruiter.NotifiedLists
import com.valvivio.app.uvows.fragments.recruiter.ShortListedLists
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A candidate's profile as the recruiter sees it, shortlist and notify, and both lists. */
@RunWith(RobolectricTestRunner::class)
class CandidateProfileTest {
    @Before
    fun setUp() {
        Backend.restart()
    }

    /**
     * Reads a TextView's text as a String so it can be compared with assertEquals.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun recruiterOpensAProfileShortlistsNotifiesAndFindsTheCandidateInBothLists() {
        Recruiting.signInCompany()
        val ada = Recruiting.candidate("Ada Lovelace")
        val login = ada["login_id"].asString
        // The bytes "CV" sent as "choosefile" are read back from the downloaded file further down.
        Backend.post("upload_cv", mapOf("login_id" to login), mapOf("choosefile" to "CV".toByteArray()))
        Backend.post("update_portfolio_link", mapOf("login_id" to login, "portfolio" to "ada.example"))
        // The school, company and certificate lists are sent as JSON array strings, and the
        // profile must later show their course, position and certificate names.
        Backend.post("update_profile", mapOf("login_id" to login,
            "school" to """[{"schoolname":"City College","course_name":"BSc Maths","joining_date":"2008","end_date":"2011"}]""",
            "company" to """[{"company_name":"Babbage Ltd","position":"Analyst","joining_date":"2012","end_date":"2015"}]""",
            "certificate" to """[{"name":"AWS Developer","year":"2019"}]"""))

        val profile = Robolectric.buildActivity(ViewCandidateById::class.java,
            Intent().putExtra("CANDIDATE_ID", login)).setup().get()
        val root = profile.window.decorView
        Backend.waitFor { text(root, R.id.textViewProfileName) == "Ada Lovelace" }
        assertEquals("Android Developer", text(root, R.id.textViewTitle))
        // The shortlist count reads "0" until the recruiter shortlists.
        assertEquals("0", text(root, R.id.tvCountShortlist))
        Backend.waitFor { Backend.texts(root).containsAll(listOf("BSc Maths", "Analyst", "AWS Developer", "Kotlin")) }

        root.findViewById<View>(R.id.clickShortListCand).performClick()
        // The shortlist button's label turns to "Shortlisted" once the backend has answered.
        Backend.waitFor { text(root, R.id.tvshortListBtnText) == "Shortlisted" }
        assertEquals("Successfully Shortlisted the Candidate", ShadowToast.getTextOfLatestToast())
        root.findViewById<View>(R.id.clickNotifyCandidate).performClick()
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "Successfully Notified the Candidate" }
        // the candidate's own profile counts them
        val counts = Backend.post("get_user_data", mapOf("login_id" to login))
        assertEquals("1", counts["short_list_count"].asString)
        assertEquals("1", counts["notfy_count"].asString)

        // the CV comes down from the stand-in, once the user lets the app write to the downloads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        root.findViewById<View>(R.id.clickDownlaodCvCard).performClick()
        Backend.waitFor { ShadowToast.getTextOfLatestToast().startsWith("Downloaded candidate_cv_") }
        // The toast holds the file name after "Downloaded ", and that name is then looked up in
        // the public downloads folder.
        val name = ShadowToast.getTextOfLatestToast().removePrefix("Downloaded ")
        assertEquals("CV", File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name).readText())

        // portfolio, dial, e-mail and "arrange interview"
        val shadow = shadowOf(profile)
        root.findViewById<View>(R.id.clickViewPortFolioCard).performClick()
        assertEquals("https://ada.example", shadow.nextStartedActivity.dataString)
        root.findViewById<View>(R.id.clickCallCandidate).performClick()
        assertEquals("tel:5550111", shadow.nextStartedActivity.dataString)
        root.findViewById<View>(R.id.clickSendEmail).performClick()
        // The e-mail goes through a chooser, so the mail intent itself sits in the chooser's
        // EXTRA_INTENT.
        val mail = shadow.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("ada.lovelace@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        root.findViewById<View>(R.id.clickViewArrangeInterview).performClick()
        val schedule = shadow.nextStartedActivity
        assertEquals(ScheduleInterView::class.java.name, schedule.component?.className)
        // Arranging an interview passes the candidate's login_id on as CANDIDATE_ID.
        assertEquals(login, schedule.getStringExtra("CANDIDATE_ID"))

        for (page in listOf(3, 4)) {
            // Page 3 is ShortListedLists and page 4 is NotifiedLists; both must hold only this
            // candidate's row.
            val (_, frag) = if (page == 3) Recruiting.openPage<ShortListedLists>(3) else Recruiting.openPage<NotifiedLists>(4)
            val list = frag.requireView().findViewById<RecyclerView>(R.id.rcViewCandidateList)
            Backend.waitFor { list.adapter?.itemCount == 1 }
            assertEquals(View.GONE, frag.requireView().findViewById<View>(R.id.noDataLayout).visibility)
            // Measure and layout by hand make the list bind its row as a child view before
            // getChildAt(0) is read.
            list.measure(0, 0); list.layout(0, 0, 480, 2000)
            assertTrue(Backend.texts(list.getChildAt(0)).contains("Ada Lovelace"))
            list.getChildAt(0).performClick()
            // Tapping a row reopens the profile with CANDIDATE_ID, and that launch is read from
            // the application's shadow.
            assertEquals(login, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("CANDIDATE_ID"))
        }

        // a pull to refresh that fails stops its spinner and says so
        Backend.refreshOffline(root.findViewById(R.id.swipeRefresh))
        assertEquals("Cant Fetch Data, Try Again Later", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyListsShowTheirEmptyState() {
        Recruiting.signInCompany()
        // The candidate exists but is never shortlisted or notified, so both pages must show
        // noDataLayout with some text in it.
        Recruiting.candidate("Ada Lovelace")
        for (page in listOf(3, 4)) {
            val (_, frag) = if (page == 3) Recruiting.openPage<ShortListedLists>(3) else Recruiting.openPage<NotifiedLists>(4)
            val empty = frag.requireView().findViewById<View>(R.id.noDataLayout)
            Backend.waitFor { empty.visibility == View.VISIBLE }
            assertTrue(Backend.texts(empty).isNotEmpty())
        }
    }
}
