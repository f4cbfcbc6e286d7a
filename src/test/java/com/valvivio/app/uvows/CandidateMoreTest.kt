/*
 * Exercises the candidate's Requests and More pages and logout under Robolectric, against a
 * backend restarted before each test with the Room database dropped. Pages are reached through
 * Cand.page, which gives back the home activity and the fragment for a bottom-menu item. morePage
 * first opens the profile page and waits until the Room cache holds a row, so the More page has
 * data to show. Company requests come from recruiters that notifiedBy registers and links to the
 * candidate through the backend's notify action. Feedback is checked by reading the server's
 * private store through reflection, and logout by the cleared session values and an empty Room
 * cache.
 */
package com.valvivio.app.uvows

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.valvivio.app.uvows.activities.GreenInitiative
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.RewardActivity
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.CandidateOrders
import com.valvivio.app.uvows.activities.candidate.EditCandidate
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.dbRoom.AppDatabase
import com.valvivio.app.uvows.fragments.candidate.AccountSettingsFrag
import com.valvivio.app.uvows.fragments.candidate.CompanyRequests
import com.valvivio.app.uvows.models.CandidateFullData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/** The candidate's Requests and More pages, and logout from the More page. */
@RunWith(RobolectricTestRunner::class)
class CandidateMoreTest {
    /**
     * Kept from setUp because the feedback test reads the server's private store.
     */
    private lateinit var server: BackendServer
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // restart hands back the server it started, which is kept above.
        server = Backend.restart()
        AppDatabase.destroyDataBase()
    }

    /** The Room cache, read off the main thread as Room requires. */
    private fun cached(): List<CandidateFullData> {
        // The query runs on a new thread that is joined before returning. The join makes the
        // thread's write to rows visible here.
        var rows: List<CandidateFullData> = emptyList()
        Thread { rows = AppDatabase.getAppDataBase(app)!!.candidateDao().getcandidates() }.apply { start(); join() }
        return rows
    }

    /** The More page, once the profile page has cached the profile in Room. */
    private fun morePage(): AccountSettingsFrag {
        // Only opening the profile page matters. That page fills the cache the next line waits on.
        Cand.page<com.valvivio.app.uvows.fragments.candidate.CandidateProfile>(R.id.item_profile).first
        Backend.waitFor { cached().isNotEmpty() }
        val (_, more) = Cand.page<AccountSettingsFrag>(R.id.item_more)
        return more
    }

    /** A recruiter registers, is approved by the staff and notifies the candidate, as the recruiter's app does. */
    private fun notifiedBy(company: String, me: JsonObject) {
        val email = "hr@${company.lowercase()}.example"
        val recruiter = Backend.registered("2", mapOf("name" to company, "email" to email, "mobile_number" to "5550199",
            "website" to "$company.example", "location" to "Pune", "contact_person" to "Grace"))
        // notify links the recruiter's login_id to this candidate's job_seeker_id.
        Backend.post("notify", mapOf("login_id" to recruiter.get("login_id").asString, "jobseeker_id" to me.get("job_seeker_id").asString))
    }

    @Test
    fun requestsPageListsNotifyingCompanies() {
        val me = Cand.approved()
        val (_, empty) = Cand.page<CompanyRequests>(R.id.item_requests)
        // Before any notify the list is empty and the no-data layout is shown.
        Backend.waitFor { empty.requireView().findViewById<View>(R.id.noDataLayout).visibility == View.VISIBLE }

        notifiedBy("Initech", me)
        // The page is opened again after the notify, so its list loads the new request.
        val (home, page) = Cand.page<CompanyRequests>(R.id.item_requests)
        val list = page.requireView().findViewById<RecyclerView>(R.id.rcViewCompanyRequests)
        Cand.tapRow(list, 0, R.id.tvCallRecruiter)
        // The row must show the company's name, location, e-mail and website as registered.
        assertTrue(Backend.texts(list).containsAll(listOf("Initech", "Pune", "hr@initech.example", "Initech.example")))
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.noDataLayout).visibility)
        val dial = shadowOf(home).nextStartedActivity
        // The call action dials the mobile number given at registration.
        assertEquals(Intent.ACTION_DIAL to "tel:5550199", dial.action to dial.dataString)
        Cand.tapRow(list, 0, R.id.tvSendEmail)
        // The mail intent comes wrapped in a chooser. Its EXTRA_INTENT holds the one carrying the
        // address.
        val mail = shadowOf(home).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("hr@initech.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        Cand.tapRow(list, 0, R.id.tvCompWebsite)
        assertEquals("http://Initech.example", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun morePageFeedbackMembershipAndBiometric() {
        val me = Cand.approved()
        val more = morePage()
        val v = more.requireView()
        // The More page shows the name of the account Cand.approved created, once loaded.
        Backend.waitFor { v.findViewById<TextView>(R.id.textViewProfileName).text == "Ada Byron" }

        // no paid order: the membership row stays hidden
        Backend.waitFor { Cand.post("get_membership", me).getAsJsonObject("result").get("membership").asString == "NONE" }
        assertEquals(View.GONE, v.findViewById<View>(R.id.layoutMemberShip).visibility)

        // a device without biometric hardware (the host's part): switching it on is turned back off
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val bio = v.findViewById<Switch>(R.id.switchBio)
        bio.performClick()
        assertFalse(bio.isChecked)
        // Both the switch label and the saved status are compared in a single pair.
        assertEquals("Disabled" to false, bio.text.toString() to Uvows.appref.getBioMetricStatus())

        v.findViewById<View>(R.id.clickFeedback).performClick()
        // The feedback popup is found as the latest popup window of the app.
        val popup = shadowOf(app).latestPopupWindow
        popup.contentView.findViewById<Button>(R.id.btnSubmitFb).performClick()
        // Empty feedback is refused with a toast.
        assertEquals("Enter your feedback", ShadowToast.getTextOfLatestToast())
        popup.contentView.findViewById<EditText>(R.id.etFeedback).setText("Clear and quick")
        popup.contentView.findViewById<Button>(R.id.btnSubmitFb).performClick()
        // A successful send closes the popup before the thanks toast is checked.
        Backend.waitFor { !popup.isShowing }
        assertEquals("Thanks for the Feedback", ShadowToast.getTextOfLatestToast())
        // The private store field is read by reflection, then its feedback list.
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)
        val held = store.javaClass.getDeclaredField("feedback").apply { isAccessible = true }.get(store) as List<*>
        // Comparing whole lists proves exactly one entry was kept, holding the typed message and
        // this candidate's job_seeker_id.
        assertEquals(listOf("Clear and quick" to me.get("job_seeker_id").asString),
            held.map { (it as JsonObject).get("message").asString to it.get("job_seeker_id").asString })
    }

    @Test
    fun morePageLinks() {
        Cand.approved()
        val more = morePage()
        val home = more.requireActivity() as CandidateHome
        // Clicks a row of the More page and returns the next intent started from the home.
        fun tap(id: Int): Intent {
            more.requireView().findViewById<View>(id).performClick()
            return shadowOf(home).nextStartedActivity
        }
        // Each row must start the named activity.
        for ((id, cls) in listOf(R.id.clickEditProfile to EditCandidate::class.java, R.id.clickReward1 to RewardActivity::class.java,
                R.id.clickOrders to CandidateOrders::class.java, R.id.clickUvowsGreen1 to GreenInitiative::class.java)) {
            assertEquals(cls.name, tap(id).component?.className)
        }
        // Sharing goes through a chooser whose inner intent sends PLAYSTORE_URL as text.
        val share = tap(R.id.clickShareAppLink).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to AppConst.PLAYSTORE_URL, share.action to share.getStringExtra(Intent.EXTRA_TEXT))
        // The LinkedIn and YouTube rows open their URLs as the intent's data.
        assertEquals(AppConst.URL_LINKEDIN, tap(R.id.viewPageLinkedIn).dataString)
        assertEquals(AppConst.URL_YOUTUBE, tap(R.id.viewPageYoutube).dataString)
        more.requireView().findViewById<View>(R.id.loFeatureProfile).performClick()
        // The pager change is posted, so the main looper is idled before page 1 is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, home.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun logoutFromMorePageClearsSessionAndRoom() {
        Cand.approved()
        val more = morePage()
        more.requireView().findViewById<View>(R.id.clickLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var next: Intent? = null
        // Started intents are drained until one names LoginActivity, with 30000 passed as the wait
        // limit.
        Backend.waitFor(30000) { next = shadowOf(app).nextStartedActivity; next?.component?.className == LoginActivity::class.java.name }
        assertTrue(more.requireActivity().isFinishing)
        // Both the stored login type and the saved login_id end up as empty strings.
        assertEquals("" to "", Uvows.appref.getData("LOGIN_TYPE") to Uvows.appref.loginResponse.login_id)
        // The Room cache must be empty after logout.
        assertTrue(cached().isEmpty())
    }
}

