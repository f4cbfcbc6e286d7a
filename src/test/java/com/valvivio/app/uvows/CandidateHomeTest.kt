/*
 * Drives the candidate home screen under Robolectric against the backend restarted in setUp. The
 * tests check that the profile page shows the account's data, that edits and CV and portfolio
 * uploads reach the backend and come back on the profile, and that the pager, the bottom menu and
 * the biometric lock behave. Each test starts from a dropped Room database and a newly created
 * approved candidate, whose login_id is used to read the stored profile through CandidateTestKit.
 * Loading is asynchronous, so the helpers home, profile, shownName and started poll with
 * Backend.waitFor until a view shows the expected text or the expected activity has been started.
 */
package com.valvivio.app.uvows

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.hardware.biometrics.BiometricPrompt
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.valvivio.app.uvows.CandidateTestKit.pick
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.EditCandidate
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.dbRoom.AppDatabase
import com.valvivio.app.uvows.fragments.candidate.AccountSettingsFrag
import com.valvivio.app.uvows.fragments.candidate.CandidateProfile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/** An approved candidate's home, profile, edit, CV and portfolio, and the biometric lock. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photos are decoded and shown
class CandidateHomeTest {
    /**
     * Set in setUp for each test; the account JSON of the approved candidate, read through
     * loginId.
     */
    private lateinit var account: JsonObject
    /**
     * A getter rather than a stored value, so every access reads the application Robolectric
     * created for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val loginId get() = account.get("login_id").asString

    @Before
    fun setUp() {
        // The backend is restarted first, so the candidate created below exists only in this
        // test's backend.
        Backend.restart()
        AppDatabase.destroyDataBase() // each test's app has its own files
        // Granted before any activity starts, because the tests pick photo and CV files and read a
        // saved CV back from Downloads.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        account = CandidateTestKit.approvedCandidate()
    }

    /**
     * setup() runs create, start and resume. A null intent leaves Robolectric to build a default
     * launch intent.
     */
    private fun home(intent: Intent? = null): CandidateHome =
        Robolectric.buildActivity(CandidateHome::class.java, intent).setup().get()

    /** The profile page of the pager (the home also keeps a hidden copy in frameHome). */
    private fun profile(h: CandidateHome): CandidateProfile =
        h.supportFragmentManager.fragments.filterIsInstance<CandidateProfile>().first { it.view?.isShown == true }

    /** Waits for the app to start that activity (the pickers' screens may come before it). */
    private fun started(cls: Class<*>): Intent {
        // next is reassigned on every poll, so intents for other activities are consumed and
        // dropped until one names cls.
        var next: Intent? = null
        // Once the condition holds, next is the matching intent, which the following line returns
        // unwrapped.
        Backend.waitFor { next = shadowOf(app).nextStartedActivity; next?.component?.className == cls.name }
        return next!!
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * Waits until the visible profile page's name field equals name. It returns that page's view
     * so the caller can read the other fields loaded with it.
     */
    private fun shownName(h: CandidateHome, name: String): View {
        val v = profile(h).requireView()
        Backend.waitFor { text(v, R.id.textViewProfileName) == name }
        return v
    }

    @Test
    fun profileShowsTheStandInsDataThenTheNewestCachedCopy() {
        // The first start shows the data approvedCandidate created.
        val v = shownName(home(), "Ada Lovelace")
        // The stored profile supplies the expected strength, shown with a percent sign, so a
        // stored 70 must read "70%".
        val p = CandidateTestKit.profile(loginId)
        assertEquals("+91 9876543210", text(v, R.id.tvContactNumber))
        assertEquals("Android Developer", text(v, R.id.textViewTitle))
        assertEquals("34 Home Road", text(v, R.id.tvCurrentAddress))
        assertEquals("12 Comm Street", text(v, R.id.tvCommuniAddress))
        assertEquals(p.get("profile_strength").asString + "%", text(v, R.id.tvProfileStrength))
        // Two skill rows, one per stored skill. The edit test reads the skills back as
        // "Kotlin,Java".
        assertEquals(2, v.findViewById<RecyclerView>(R.id.rcSkills).adapter!!.itemCount)
        for (id in listOf(R.id.rcViewEduList, R.id.rcViewWorkList, R.id.rcViewCertTimeLine))
            assertEquals(1, v.findViewById<RecyclerView>(id).adapter!!.itemCount)

        // a push / approval sets the refresh flag: the next start asks the stand-in again
        Backend.post("update_profile", mapOf("login_id" to loginId, "name" to "Ada Byron"))
        // The flag is set only after the backend update, so the refetch it causes sees the new
        // name.
        Uvows.appref.setProfileRefresh(true)
        shownName(home(), "Ada Byron")
        // without the flag the newest cached copy is shown, not the stand-in's latest nor the oldest
        Backend.post("update_profile", mapOf("login_id" to loginId, "name" to "Ada King"))
        val h3 = home()
        val v3 = profile(h3).requireView()
        // The wait is for any name, not a particular one, so the assertion checks the first value
        // the page shows.
        Backend.waitFor { text(v3, R.id.textViewProfileName).isNotEmpty() }
        assertEquals("Ada Byron", text(v3, R.id.textViewProfileName))
    }

    @Test
    fun editReachesTheStandInAndShowsOnTheProfile() {
        // The phone is changed on the backend only. The edit form never sets it, so the saved
        // profile checked at 134 shows that untouched fields are sent back as loaded.
        Backend.post("update_profile", mapOf("login_id" to loginId, "mobile_number" to "+44 7000000000"))
        val h = home()
        val v = shownName(h, "Ada Lovelace")
        v.findViewById<View>(R.id.clickEditProfile).performClick()
        // Robolectric records the intent without launching it, so the edit screen is built from
        // the recorded intent.
        val started = shadowOf(h).nextStartedActivity
        val e = Robolectric.buildActivity(EditCandidate::class.java, started).setup().get()
        val name = e.findViewById<EditText>(R.id.editTextCandName)
        // The form fills asynchronously. The name is awaited before the address fields are read.
        Backend.waitFor { name.text.toString() == "Ada Lovelace" }
        assertEquals("12 Comm Street", e.findViewById<EditText>(R.id.etCandAddress).text.toString())
        assertEquals("34 Home Road", e.findViewById<EditText>(R.id.etPermAddress).text.toString())

        name.setText("Ada Byron")
        e.findViewById<EditText>(R.id.etProfileTitle).setText("Lead Developer")
        e.findViewById<EditText>(R.id.etCandAddress).setText("56 New Comm St")
        e.findViewById<EditText>(R.id.etPermAddress).setText("78 New Home Rd")
        val photo = CandidateTestKit.photo("new.png", Color.GREEN)
        // pick answers the picker that the click on the image layout just opened.
        e.findViewById<View>(R.id.profileImageLayout).performClick(); pick(e, photo)
        e.findViewById<Button>(R.id.buttonSubmit).performClick()
        // Drains started intents until RegistrationPending, skipping the picker screens started
        // before it.
        val next = started(RegistrationPending::class.java)

        // The stored profile must hold the edited values and keep the rest: phone, skills, one
        // school entry and the Design category.
        val p = CandidateTestKit.profile(loginId)
        assertEquals(listOf("Ada Byron", "Lead Developer", "78 New Home Rd", "56 New Comm St", "+44 7000000000", "Kotlin,Java"),
            listOf("name", "profile_title", "address", "communication_address", "phone", "skils").map { p.get(it).asString })
        assertEquals(1, p.getAsJsonArray("school_data").size())
        assertEquals("Design", p.getAsJsonArray("preferred_category")[0].asJsonObject.get("category_name").asString)
        // The uploaded photo is fetched from PHOTO_URL_PATH plus the stored name and compared byte
        // for byte with the picked file.
        assertArrayEquals(photo.readBytes(), URL(AppConst.PHOTO_URL_PATH + p.get("photo").asString).readBytes())

        // the pending screen finds the account approved and opens the refreshed home
        Robolectric.buildActivity(RegistrationPending::class.java, next).setup().get()
        val v2 = shownName(home(started(CandidateHome::class.java)), "Ada Byron")
        assertEquals("78 New Home Rd", text(v2, R.id.tvCurrentAddress))
        assertEquals("56 New Comm St", text(v2, R.id.tvCommuniAddress))
    }

    @Test
    fun aFailedRefreshStopsTheSpinnerAndSaysSo() {
        val v = shownName(home(), "Ada Lovelace")
        // Backend.refreshOffline is given the swipe-to-refresh view. Afterwards the latest toast
        // must be the failure message.
        Backend.refreshOffline(v.findViewById(R.id.swipeRefresh))
        assertEquals("Cant Fetch Data, Try Again Later", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun cvUploadAndDownloadAndPortfolioLink() {
        val h = home()
        val prof = profile(h)
        val v = shownName(h, "Ada Lovelace")
        // The account has no CV yet, so the download card is hidden.
        assertEquals(View.GONE, v.findViewById<View>(R.id.clickDownlaodCvCard).visibility)

        v.findViewById<View>(R.id.btnUploadCv).performClick()
        val cvView = prof.insertCV.contentView
        assertTrue(prof.insertCV.isShowing)
        // Saving before a file is chosen only shows a toast.
        cvView.findViewById<View>(R.id.buttonSaveCV).performClick()
        assertEquals("Please Select a File", ShadowToast.getTextOfLatestToast())
        val cv = File(app.filesDir, "ada_cv.pdf").apply { writeText("%PDF-1.4 Ada's CV") }
        cvView.findViewById<View>(R.id.buttonSelectAFile).performClick(); pick(h, cv)
        // After the pick, the select button shows the chosen file's name.
        assertEquals("ada_cv.pdf", cvView.findViewById<Button>(R.id.buttonSelectAFile).text.toString())
        cvView.findViewById<View>(R.id.buttonSaveCV).performClick()
        // A successful upload shows the download card and closes the popup.
        Backend.waitFor { v.findViewById<View>(R.id.clickDownlaodCvCard).visibility == View.VISIBLE }
        assertFalse(prof.insertCV.isShowing)
        val stored = CandidateTestKit.profile(loginId).get("cv").asString
        // The stored CV name is appended to PATH_CV_RESUME and the fetched bytes must equal the
        // local file.
        assertArrayEquals(cv.readBytes(), URL(AppConst.PATH_CV_RESUME + stored).readBytes())

        // Downloads is created so the app's save into it can succeed.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        v.findViewById<View>(R.id.clickDownlaodCvCard).performClick()
        // The toast names the saved file after "Downloaded ", so its remainder is the file name
        // looked up in Downloads.
        Backend.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Downloaded candidate_cv_") == true }
        val saved = File(downloads, ShadowToast.getTextOfLatestToast().removePrefix("Downloaded "))
        assertArrayEquals(cv.readBytes(), saved.readBytes())

        v.findViewById<View>(R.id.layoutInserPf).performClick()
        val pfView = prof.insertPFLink.contentView
        // An empty link is refused with a toast and nothing is sent.
        pfView.findViewById<View>(R.id.buttonSave).performClick()
        assertEquals("Enter your portfolio link", ShadowToast.getTextOfLatestToast())
        pfView.findViewById<EditText>(R.id.tPortFLink).setText("https://ada.example/work")
        pfView.findViewById<View>(R.id.buttonSave).performClick()
        // The toast comes first, then the backend value, then the profile card showing the new
        // link.
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "PortFolio Link Updated" }
        assertEquals("https://ada.example/work", CandidateTestKit.profile(loginId).get("portfolio").asString)
        Backend.waitFor { v.findViewById<View>(R.id.clickViewPortFolioCard).visibility == View.VISIBLE }
        assertEquals("https://ada.example/work", text(v, R.id.tvDloadPortFLink))
    }

    @Test
    fun pagesAndBottomMenuStayInStep() {
        val h = home()
        val pager = h.findViewById<ViewPager>(R.id.pager)
        val nav = h.findViewById<BottomNavigationView>(R.id.bottomNav)
        // The home opens on page 2, the profile, the middle of five pages.
        assertEquals(2, pager.currentItem)
        assertEquals(R.id.item_profile, nav.selectedItemId)
        // Index i of this list is the menu item for page i. The first loop checks menu to page,
        // the second page to menu.
        val items = listOf(R.id.item_boost_profile, R.id.item_feature, R.id.item_profile, R.id.item_requests, R.id.item_more)
        for ((page, item) in items.withIndex()) {
            h.findViewById<View>(item).performClick()
            assertEquals(page, pager.currentItem)
        }
        // Walking in reverse leaves the pager on page 0, so the back press below starts from a
        // page other than the profile.
        for ((page, item) in items.withIndex().reversed()) {
            pager.currentItem = page
            assertEquals(item, nav.selectedItemId)
        }
        h.onBackPressed() // from any other page back leads to the profile
        assertEquals(2, pager.currentItem)
        assertEquals(R.id.item_profile, nav.selectedItemId)
    }

    private fun bioSwitch(h: CandidateHome): Switch {
        // Opening the More page through the menu and idling the main looper lets the fragment
        // attach before it is looked up.
        h.findViewById<View>(R.id.item_more).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val more = h.supportFragmentManager.fragments.filterIsInstance<AccountSettingsFrag>().first()
        return more.requireView().findViewById(R.id.switchBio)
    }

    @Test
    fun biometricLockWithoutAndWithEnrolledHardware() {
        // no hardware: the switch cannot be turned on
        val biometrics = Shadow.extract<ShadowBiometricManager>(app.getSystemService(android.hardware.biometrics.BiometricManager::class.java))
        // The shadow is set before each home is built, so the switch sees that state when it is
        // clicked.
        biometrics.setCanAuthenticate(false)
        val s1 = bioSwitch(home())
        s1.performClick()
        assertFalse(s1.isChecked)
        assertEquals("Disabled", s1.text.toString())
        // The saved status stays false, so a later start would not ask for the biometric.
        assertFalse(Uvows.appref.getBioMetricStatus())

        // enrolled biometrics: the switch enables the lock
        biometrics.setCanAuthenticate(true)
        val s2 = bioSwitch(home())
        s2.performClick()
        assertTrue(s2.isChecked)
        assertEquals("Enabled", s2.text.toString())
        // The status saved here is what makes the next home start show the prompt.
        assertTrue(Uvows.appref.getBioMetricStatus())

        // the next home start asks for the biometric; a failed authentication leads to the login
        val locked = home()
        Backend.waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        // A lockout error must send the user to the login screen and finish the locked home.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts")
        started(LoginActivity::class.java)
        assertTrue(locked.isFinishing)
    }
}
