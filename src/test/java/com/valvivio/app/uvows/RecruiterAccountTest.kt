/*
 * Drives the recruiter account screens end to end against a restarted backend and an emptied Room
 * database. The Rec helpers build approved accounts, read company rows back through the API,
 * download uploaded logos, walk ImagePicker's two-step result chain and read Room off the main
 * thread. Tests register through RecruiterRegister and follow RegistrationPending to
 * RecruiterHome, then cover profile caching, editing, settings, payments and logout. Rec.started
 * checks the activity's queue and then the application's, so pickLogo drains the application's
 * queue after a pick, or a leftover intent would be read as the screen's next start.
 */
package com.valvivio.app.uvows

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonObject
import com.hbb20.CountryCodePicker
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.recruiter.RecruiterEdit
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.RecruiterRegister
import com.valvivio.app.uvows.activities.recruiter.RecruiterSettings
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.dbRoom.AppDatabase
import com.valvivio.app.uvows.models.RecruiterData
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.concurrent.thread

/** Recruiter helpers shared by the recruiter tests. */
object Rec {
    /**
     * The one email used for registering, approving, check_email lookups and setAccountStatus,
     * which keeps those calls on the same account.
     */
    const val EMAIL = "hire@firm.example"
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Solid square PNG bytes; tests compare them byte for byte with the downloaded logo, so the
     * upload must reach the server unchanged.
     */
    fun png(color: Int, size: Int = 64): ByteArray {
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    /** A company registered on the stand-in by another hand, approved, and signed in as the sign-in does. */
    fun approvedCompany(): JsonObject = Backend.signedIn("2", mapOf("name" to "Acme Works", "email" to EMAIL, "mobile_number" to "+44 7700900123",
            "about_you" to "We build things", "communication_address" to "1 High St", "profile_hidden" to "",
            "location" to "London", "website" to "acme.example", "contact_person" to "Ann Lee", "device_token" to "t"),
            mapOf("profile_pic" to png(Color.BLUE)))

    /**
     * The company row as get_company_data returns it, read straight from the backend rather than
     * from the app's screens or cache.
     */
    fun company(loginId: String): JsonObject = Backend.post("get_company_data", mapOf("login_id" to loginId)).getAsJsonObject("result")

    /**
     * Synchronous download; use closes the response, and a missing body throws.
     */
    fun download(url: String): ByteArray =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    /**
     * Falls back to the application's queue because a screen may start the next activity through
     * the application context.
     */
    fun started(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    fun waitStart(activity: Activity): Intent {
        var next: Intent? = null
        // The condition also stores the intent it found, so that intent can be returned.
        Backend.waitFor { next = started(activity); next != null }
        return next!!
    }

    /** The recruiter's home as the approved sign-in opens it, with its profile shown. */
    fun home(): RecruiterHome {
        val home = Robolectric.buildActivity(RecruiterHome::class.java).setup().get()
        // The company name appears only after the profile has loaded, so its presence marks the
        // home as ready.
        Backend.waitFor { Backend.texts(home.window.decorView).contains("Acme Works") }
        return home
    }

    /** Picks a logo through ImagePicker, answering the system's picker with [bytes]. */
    fun pickLogo(screen: Activity, bytes: ByteArray) {
        screen.findViewById<View>(R.id.profileImageLayout).performClick()
        // ImagePicker's own activity, started for a result; it is built from its component name so
        // that its onward request to the system can be answered.
        val toPicker = shadowOf(screen).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(Class.forName(toPicker.intent.component!!.className) as Class<Activity>, toPicker.intent).setup().get()
        val toSystem = shadowOf(picker).nextStartedActivityForResult
        // The picker must ask the system's content chooser, which the test answers with a file
        // URI.
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.intent.action)
        // nanoTime keeps each pick's file name distinct, so one test's earlier pick is never
        // overwritten.
        val file = File(app.cacheDir, "gallery-${System.nanoTime()}.png").apply { writeBytes(bytes) }
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The picker finishes once it has a result, and its result code and intent are then
        // forwarded to the screen that asked.
        assertTrue(picker.isFinishing)
        shadowOf(screen).receiveResult(toPicker.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // Drains anything the picker started through the application, so Rec.started's fallback
        // does not return it later.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    /** The cached company rows (Room refuses the main thread). */
    fun cached(): List<RecruiterData> {
        var rows: List<RecruiterData> = emptyList()
        // join blocks until the query finishes and makes the rows it assigned visible to this
        // thread.
        thread { rows = AppDatabase.getAppDataBase(app)!!.recruiterDao().getrProfiles() }.join()
        return rows
    }

    fun set(screen: Activity, id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)
}

/** The recruiter's registration, home, profile, edit, settings and logout. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecruiterAccountTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // A fresh backend per test; the returned server is kept for setAccountStatus.
        server = Backend.restart()
        // Emptying the Room cache first lets cached() assertions reflect only this test's writes.
        AppDatabase.destroyDataBase()
    }

    /** RecruiterRegister as a new employer's sign-in opens it (Google account without a photo). */
    private fun register(): RecruiterRegister {
        // The login type is set in preferences before the screen starts, as a recruiter sign-in
        // would leave it.
        Uvows.appref.putData("LOGIN_TYPE", LoginActivity.LOGIN_TYPE_RECRUITER)
        shadowOf(Rec.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val intent = Intent(Rec.app, RecruiterRegister::class.java)
            .putExtra("gAccountData", """{"userName":"Ann Lee","userEmail":"${Rec.EMAIL}","photo":"null"}""")
        val reg = Robolectric.buildActivity(RecruiterRegister::class.java, intent).setup().get()
        Rec.set(reg, R.id.etCompanyName, "Acme Works")
        // Entered without a dial code; the registration joins it to the country picker's code with
        // a space.
        Rec.set(reg, R.id.etMobileNumber, "7700900123")
        Rec.set(reg, R.id.etCompanyLocation, "London")
        Rec.set(reg, R.id.etCompanyWebsite, "acme.example")
        Rec.set(reg, R.id.etAboutCompany, "We build things")
        Rec.set(reg, R.id.etCompanyAddress, "1 High St")
        return reg
    }

    @Test
    fun newEmployerRegistersIsApprovedAndSeesTheCompanyProfile() {
        val reg = register()
        // The contact person field is filled from the account's userName.
        assertEquals("Ann Lee", reg.findViewById<EditText>(R.id.etContactPersonName).text.toString())
        val logo = Rec.png(Color.RED)
        // A logo is required, so it is picked before the terms are ticked and the form submitted.
        Rec.pickLogo(reg, logo)
        reg.findViewById<CheckBox>(R.id.checkBoxTerms).isChecked = true
        reg.findViewById<View>(R.id.buttonSubmit).performClick()
        // The submit ends on RegistrationPending, not on the home screen, until the backend
        // approves the account.
        val pending = Rec.waitStart(reg)
        assertEquals(RegistrationPending::class.java.name, pending.component?.className)

        val loginId = Uvows.appref.loginResponse.login_id!!
        val co = Rec.company(loginId)
        // The dial code depends on the picker's selected country, so the expected number is built
        // from it, for example "+44 7700900123".
        val dial = reg.findViewById<CountryCodePicker>(R.id.ccp).selectedCountryCodeWithPlus
        mapOf("name" to "Acme Works", "email" to Rec.EMAIL, "mobile_number" to "$dial 7700900123", "location" to "London",
            "company_website" to "acme.example", "about_you" to "We build things", "communication_address" to "1 High St",
            "contact_person" to "Ann Lee", "status" to "2").forEach { (k, v) -> assertEquals(k, v, co.get(k).asString) }
        // The logo is fetched from the company photo path and must match the picked bytes exactly.
        assertArrayEquals(logo, Rec.download(AppConst.PHOTO__COMPANY_URL_PATH + co.get("photo").asString))

        // the stand-in approves; the pending screen's re-check opens the home on the company profile
        server.setAccountStatus(Rec.EMAIL, "2", "1")
        // Reopening the pending screen with its own intent runs its re-check, which now starts the
        // home.
        val waiting = Robolectric.buildActivity(RegistrationPending::class.java, pending).setup().get()
        val home = Rec.waitStart(waiting)
        assertEquals(RecruiterHome::class.java.name, home.component?.className)
        val screen = Robolectric.buildActivity(RecruiterHome::class.java, home).setup().get()
        Backend.waitFor { Backend.texts(screen.window.decorView).containsAll(listOf("Acme Works", "London", "$dial 7700900123")) }
        // After approval the home opens on pager index 2.
        assertEquals(2, screen.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    @Test
    fun registrationRefusesUntickedTermsMissingLogoAndEmptyFields() {
        val reg = register()
        reg.findViewById<View>(R.id.buttonSubmit).performClick()
        // The terms box is checked before anything else, so an unticked box is reported even with
        // the logo missing.
        assertEquals("Please Agree to our Terms and Conditions", ShadowToast.getTextOfLatestToast())

        reg.findViewById<CheckBox>(R.id.checkBoxTerms).isChecked = true
        reg.findViewById<View>(R.id.buttonSubmit).performClick()
        // With the terms ticked, the missing logo is the next refusal.
        assertEquals("Please Upload Company Logo", ShadowToast.getTextOfLatestToast())

        Rec.pickLogo(reg, Rec.png(Color.RED))
        Rec.set(reg, R.id.etCompanyName, "")
        Rec.set(reg, R.id.etCompanyAddress, "")
        reg.findViewById<View>(R.id.buttonSubmit).performClick()
        // Field errors are set on the EditTexts themselves, not shown as toasts.
        assertEquals("Enter Company Name", reg.findViewById<EditText>(R.id.etCompanyName).error)
        assertEquals("Enter Company Address", reg.findViewById<EditText>(R.id.etCompanyAddress).error)
        // Time for any background request the submit might have started before the backend is
        // checked.
        Thread.sleep(300)
        Backend.waitFor { true }
        // The email is looked up on the backend directly, and no screen may have been started by
        // the refused submit.
        assertEquals("2", Backend.post("check_email", mapOf("email" to Rec.EMAIL, "role" to "2")).get("code").asString)
        assertEquals(null, Rec.started(reg))
    }

    @Test
    fun profileComesFromTheStandInThenFromTheCache() {
        val account = Rec.approvedCompany()
        val home = Rec.home()
        // Fields beyond the name are checked once the name is shown, for example the mobile number
        // "+44 7700900123".
        assertTrue(Backend.texts(home.window.decorView).containsAll(listOf("+44 7700900123", Rec.EMAIL, "acme.example", "1 High St")))
        // The cache is filled after the screen shows the profile, so the test waits for the first
        // row.
        Backend.waitFor { Rec.cached().isNotEmpty() }
        assertEquals("Acme Works", Rec.cached().last().name)

        // a later visit shows the cached profile, not the stand-in's newer one
        Backend.post("update_company", mapOf("login_id" to account.get("login_id").asString, "name" to "Renamed Ltd"))
        val again = Rec.home()
        // The second home shows the cached row, so the rename does not appear.
        assertFalse(Backend.texts(again.window.decorView).contains("Renamed Ltd"))

        // a pull to refresh that fails stops its spinner
        Backend.refreshOffline(again.findViewById(R.id.swipeRefresh1))
    }

    @Test
    fun editChangesFieldsKeepingOrReplacingTheLogo() {
        val loginId = Rec.approvedCompany().get("login_id").asString
        val oldPhoto = Rec.company(loginId).get("photo").asString
        val edit = Robolectric.buildActivity(RecruiterEdit::class.java).setup().get()
        // The edit screen fills its fields asynchronously, so the test waits for the company name.
        Backend.waitFor { edit.findViewById<EditText>(R.id.etCompanyName).text.toString() == "Acme Works" }
        // The stored "+44 7700900123" is shown without its dial code.
        assertEquals("7700900123", edit.findViewById<EditText>(R.id.etMobileNumber).text.toString())
        // The terms box belongs to registration only and is hidden when editing.
        assertEquals(View.GONE, edit.findViewById<View>(R.id.layoutTermsOfUse).visibility)

        Rec.set(edit, R.id.etCompanyName, "Acme Group")
        Rec.set(edit, R.id.etCompanyLocation, "Leeds")
        edit.findViewById<View>(R.id.buttonSubmit).performClick()
        // An edited profile is sent back to RegistrationPending, as a new registration is.
        assertEquals(RegistrationPending::class.java.name, Rec.waitStart(edit).component?.className)
        val co = Rec.company(loginId)
        assertEquals("Acme Group", co.get("name").asString)
        assertEquals("Leeds", co.get("location").asString)
        // The number is rejoined with its dial code, so the stored value is unchanged.
        assertEquals("+44 7700900123", co.get("mobile_number").asString)
        assertEquals("acme.example", co.get("company_website").asString)
        // Without a new pick the submit keeps the existing photo name.
        assertEquals(oldPhoto, co.get("photo").asString)

        val edit2 = Robolectric.buildActivity(RecruiterEdit::class.java).setup().get()
        Backend.waitFor { edit2.findViewById<EditText>(R.id.etCompanyName).text.toString() == "Acme Group" }
        val logo = Rec.png(Color.GREEN)
        Rec.pickLogo(edit2, logo)
        edit2.findViewById<View>(R.id.buttonSubmit).performClick()
        Rec.waitStart(edit2)
        val photo = Rec.company(loginId).get("photo").asString
        // A new pick is stored under a new name, and its bytes must match the picked ones.
        assertNotEquals(oldPhoto, photo)
        assertArrayEquals(logo, Rec.download(AppConst.PHOTO__COMPANY_URL_PATH + photo))
    }

    private fun settings(home: RecruiterHome): RecruiterSettings {
        home.findViewById<View>(R.id.clickSettings).performClick()
        // The settings screen may be started through the application, hence Rec.started.
        val intent = Rec.started(home)!!
        assertEquals(RecruiterSettings::class.java.name, intent.component?.className)
        val s = Robolectric.buildActivity(RecruiterSettings::class.java, intent).setup().get()
        // Settings load the company name before the test uses them.
        Backend.waitFor { s.findViewById<TextView>(R.id.tvCompanyName).text.toString() == "Acme Works" }
        return s
    }

    @Test
    fun settingsSendFeedbackShowMembershipAndOpenPackages() {
        val loginId = Rec.approvedCompany().get("login_id").asString
        // An order for package 2 followed by a paid response gives the account a membership.
        val order = Backend.post("company_payment_order", mapOf("login_id" to loginId, "package_id" to "2", "currency" to "inr"))
        Backend.post("company_response_payment", mapOf("login_id" to loginId, "order_id" to order.getAsJsonObject("result").get("order_id").asString,
            "payment_id" to "pay_1", "payment_status" to "paid", "payment_response" to "ok"))
        val homeCtl = Robolectric.buildActivity(RecruiterHome::class.java).setup()
        Backend.waitFor { Backend.texts(homeCtl.get().window.decorView).contains("Acme Works") }
        val s = settings(homeCtl.get())
        // The membership row stays hidden until the paid package has loaded.
        Backend.waitFor { s.findViewById<View>(R.id.layoutMemberShip).visibility == View.VISIBLE }
        assertEquals("Uvows GOLD Member", s.findViewById<TextView>(R.id.tvMemebrShip).text.toString())

        s.findViewById<View>(R.id.clickFeedback).performClick()
        val popup = shadowOf(Rec.app).latestPopupWindow
        popup.contentView.findViewById<View>(R.id.btnSubmitFb).performClick()
        // Empty feedback is refused and the popup stays open.
        assertEquals("Enter your feedback", ShadowToast.getTextOfLatestToast())
        popup.contentView.findViewById<EditText>(R.id.etFeedback).setText("Great candidates")
        popup.contentView.findViewById<View>(R.id.btnSubmitFb).performClick()
        // A sent feedback closes the popup before its thanks toast.
        Backend.waitFor { !popup.isShowing }
        assertEquals("Thanks for the Feedback", ShadowToast.getTextOfLatestToast())

        // The home is paused while settings is on top, so that resuming it runs its resume path.
        homeCtl.pause()
        s.findViewById<View>(R.id.loGotoPackages).performClick()
        assertTrue(s.isFinishing)
        homeCtl.resume()
        // On resume the home moves to pager index 1, and the refresh number then reads empty.
        assertEquals(1, homeCtl.get().findViewById<ViewPager>(R.id.pager).currentItem)
        assertEquals("", Uvows.appref.getRefreshIntentNo())
    }

    @Test
    fun logoutFromSettingsClearsTheSessionAndTheCache() {
        Rec.approvedCompany()
        val s = settings(Rec.home())
        s.findViewById<View>(R.id.clickLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val next = Rec.waitStart(s)
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        assertTrue(s.isFinishing)
        // After logout the stored login id is null or empty.
        assertEquals(null, Uvows.appref.loginResponse.login_id?.takeIf { it.isNotEmpty() })
        // The cached company rows are deleted too.
        assertTrue(Rec.cached().isEmpty())
    }
}
