/*
 * Walks the candidate registration wizard under Robolectric, from a Google account passed in the
 * intent, through four step fragments, to RegistrationPending. wizard stores the candidate login
 * type and starts RegisterStepActivity. current idles the main looper and returns the fragment in
 * contentFrame, so each fillStep helper works on whatever step the previous Next click opened, and
 * the helpers must run in order from 1 to 4. Pickers are answered through CandidateTestKit's pick
 * and pickDate. Locations and categories are chosen by driving the LocationSelector the step
 * starts and passing its result back. The tests check the saved profile field by field, each
 * step's empty-field errors, and the refusal of an e-mail already registered.
 */
package com.valvivio.app.uvows

import android.Manifest
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.valvivio.app.uvows.CandidateTestKit.pick
import com.valvivio.app.uvows.CandidateTestKit.pickDate
import com.valvivio.app.uvows.CandidateTestKit.type
import com.valvivio.app.uvows.activities.LocationSelector
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.candidate.register_step.RegisterStepActivity
import com.valvivio.app.uvows.activities.candidate.register_step.Step1Reg
import com.valvivio.app.uvows.activities.candidate.register_step.Step2Reg
import com.valvivio.app.uvows.activities.candidate.register_step.Step3Reg
import com.valvivio.app.uvows.activities.candidate.register_step.Step4Reg
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.models.GoogleUserData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer
import java.net.URL

/** The candidate registration wizard, from the Google account to RegistrationPending. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked photos are decoded and shown
class CandidateRegisterTest {
    /**
     * Kept from setUp so a test can change an account's status on the server.
     */
    private lateinit var server: BackendServer
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = Backend.restart()
        // Granted before the wizard starts, because photos are picked and the Google photo is
        // fetched into storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** The wizard as the sign-in opens it for a new Google account. */
    private fun wizard(email: String, photo: String = "null"): RegisterStepActivity {
        Uvows.appref.putData("LOGIN_TYPE", LoginActivity.LOGIN_TYPE_CANDIDATE) // as the login screen stores it
        // The Google account travels as JSON in the gAccountData extra, as built from
        // GoogleUserData.
        val intent = Intent(app, RegisterStepActivity::class.java)
            .putExtra("gAccountData", Uvows.gson.toJson(GoogleUserData("Ada Lovelace", email, photo)))
        return Robolectric.buildActivity(RegisterStepActivity::class.java, intent).setup().get()
    }

    private fun current(a: RegisterStepActivity): Fragment {
        // Idling runs the pending fragment transaction from the last Next click before
        // contentFrame is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return a.supportFragmentManager.findFragmentById(R.id.contentFrame)!!
    }

    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()

    private fun fillStep1(a: RegisterStepActivity) {
        val v = current(a).requireView()
        // Typed without a country code; the stored phone reads "+91 9876543210".
        type(v, R.id.etCandMobileNum, "9876543210")
        type(v, R.id.etProfileTitle, "Android Developer")
        type(v, R.id.etCandYearOfExp, "5")
        // pickDate takes a zero-based month: (1990, 4, 12) is saved as "12 - 05 - 1990".
        click(v, R.id.etCandDob); pickDate(1990, 4, 12)
        click(v, R.id.buttonNext)
    }

    private fun fillStep2(a: RegisterStepActivity) {
        val v = current(a).requireView()
        type(v, R.id.etAboutYou, "I build apps")
        type(v, R.id.etCandAddress, "12 Comm Street")
        type(v, R.id.etPermAddress, "34 Home Road")
        click(v, R.id.buttonNext)
    }

    private fun fillStep3(a: RegisterStepActivity) {
        val v = current(a).requireView()
        // Each skill is typed and added separately, giving the stored "Kotlin,Java".
        for (s in listOf("Kotlin", "Java")) { type(v, R.id.editTextSkill, s); click(v, R.id.buttonAddSkill) }
        type(v, R.id.etInstName, "City College"); type(v, R.id.etCourseName, "BSc")
        // School dates are saved as day/month/year without padding: (2008, 5, 1) becomes
        // "1/6/2008" and (2011, 3, 30) becomes "30/4/2011".
        click(v, R.id.etInstJoinDate); pickDate(2008, 5, 1)
        click(v, R.id.etInstLeavingDate); pickDate(2011, 3, 30)
        type(v, R.id.etCompanyName, "Acme"); type(v, R.id.etCompanyPosition, "Engineer")
        click(v, R.id.etWorkJoinDate); pickDate(2012, 0, 2)
        click(v, R.id.etWorkLeavingDate); pickDate(2015, 11, 31)
        type(v, R.id.etCertName, "OCP"); type(v, R.id.etCertYear, "2014"); click(v, R.id.buttonAddCert)
        click(v, R.id.buttonNext)
    }

    /** Chooses the chip whose label starts with [typed] in the LocationSelector step 4 opened. */
    private fun chooseChip(a: RegisterStepActivity, typed: String) {
        // The step starts LocationSelector for a result. Its intent is built into a real activity
        // here.
        val started = shadowOf(a).nextStartedActivityForResult
        val sel = Robolectric.buildActivity(LocationSelector::class.java, started.intent).setup().get()
        val chips = sel.chips_input
        (chips.getChildAt(1) as EditText).setText(typed)
        (chips.getChildAt(2) as ViewGroup).getChildAt(0).performClick()
        sel.findViewById<View>(R.id.buttonDone).performClick()
        // The selector's result code and intent are handed back to the wizard as its activity
        // result.
        shadowOf(a).receiveResult(started.intent, shadowOf(sel).resultCode, shadowOf(sel).resultIntent)
    }

    private fun fillStep4AndSubmit(a: RegisterStepActivity) {
        val v = current(a).requireView()
        val types = v.findViewById<RecyclerView>(R.id.rcViewJobTypes)
        // Job types load from the backend, so the step waits until rows exist.
        Backend.waitFor { types.childCount > 0 }
        types.getChildAt(0).performClick() // Full Time
        click(v, R.id.etPrefLocations); chooseChip(a, "Koc")
        click(v, R.id.prefSearchkeyword); chooseChip(a, "Design")
        // The chosen location appears in the field after the result is received.
        assertEquals("Kochi", v.findViewById<EditText>(R.id.etPrefLocations).text.toString())
        v.findViewById<CheckBox>(R.id.checkBoxTerms).isChecked = true
        click(v, R.id.buttonSubmit)
    }

    @Test
    fun wizardRegistersAPendingCandidate() {
        val a = wizard("ada@mail.example")
        val v1 = current(a).requireView()
        assertEquals("Ada Lovelace", v1.findViewById<EditText>(R.id.editTextCandName).text.toString())
        assertEquals("ada@mail.example", v1.findViewById<EditText>(R.id.etCandEmail).text.toString())
        val photo = CandidateTestKit.photo("me.png", Color.BLUE)
        click(v1, R.id.profileImageLayout); pick(a, photo)
        fillStep1(a)
        fillStep2(a)
        fillStep3(a)
        fillStep4AndSubmit(a)

        var next: Intent? = null
        // (the pickers' screens were started before it)
        Backend.waitFor { next = shadowOf(a).nextStartedActivity; next?.component?.className == RegistrationPending::class.java.name }
        // Starting RegistrationPending also finishes the wizard.
        assertTrue(a.isFinishing)

        val account = Backend.account("ada@mail.example", "1")
        // Right after registration the account's status is "2". It changes to "1" only through
        // setAccountStatus below.
        assertEquals("2", account.get("status").asString)
        // The session keeps the login_id of the new account.
        assertEquals(account.get("login_id").asString, Uvows.appref.loginResponse.login_id)
        val p = CandidateTestKit.profile(account.get("login_id").asString)
        val expected = mapOf("name" to "Ada Lovelace", "phone" to "+91 9876543210", "profile_title" to "Android Developer",
            "year_of_experiance" to "5", "dob" to "12 - 05 - 1990", "about_you" to "I build apps",
            "communication_address" to "12 Comm Street", "address" to "34 Home Road", "skils" to "Kotlin,Java")
        assertEquals(expected, expected.mapValues { p.get(it.key).asString })
        assertEquals("Full Time", p.getAsJsonArray("job_type")[0].asJsonObject.get("type_name").asString)
        assertEquals("Kochi", p.getAsJsonArray("preferred_location")[0].asJsonObject.get("name").asString)
        assertEquals("Design", p.getAsJsonArray("preferred_category")[0].asJsonObject.get("category_name").asString)
        val school = p.getAsJsonArray("school_data")[0].asJsonObject
        assertEquals(listOf("City College", "BSc", "1/6/2008", "30/4/2011"),
            listOf("schoolname", "course_name", "joining_date", "end_date").map { school.get(it).asString })
        assertEquals("Acme", p.getAsJsonArray("experiance")[0].asJsonObject.get("company_name").asString)
        assertEquals("2014", p.getAsJsonArray("certificate")[0].asJsonObject.get("year").asString)
        assertArrayEquals(photo.readBytes(), URL(AppConst.PHOTO_URL_PATH + p.get("photo").asString).readBytes())

        // the app waits on RegistrationPending until the stand-in approves the account
        generateSequence { shadowOf(app).nextStartedActivity }.count()
        val pending = Robolectric.buildActivity(RegistrationPending::class.java, next).setup().get()
        Backend.waitFor { pending.findViewById<View>(R.id.mainView).visibility == View.VISIBLE }
        // While the status is unchanged, the pending screen shows its view and starts nothing.
        assertNull(shadowOf(pending).nextStartedActivity)
        server.setAccountStatus("ada@mail.example", "1", "1")
        pending.findViewById<View>(R.id.tvSkip).performClick()
        var home: Intent? = null
        // After approval, tapping skip starts the home.
        Backend.waitFor { home = shadowOf(pending).nextStartedActivity; home != null }
        assertEquals(CandidateHome::class.java.name, home!!.component?.className)
    }

    @Test
    fun eachStepStopsOnItsEmptyFields() {
        val a = wizard("bob@mail.example")
        val v1 = current(a).requireView()
        // The Google data filled the name. Clearing it leaves every field of step 1 empty.
        v1.findViewById<EditText>(R.id.editTextCandName).setText("")
        click(v1, R.id.buttonNext)
        // One Next click reports all problems at once: a toast for the photo and errors on name
        // and birth date.
        assertEquals("Add Profile Picture", ShadowToast.getTextOfLatestToast())
        assertEquals("Enter Your Name", v1.findViewById<EditText>(R.id.editTextCandName).error)
        assertEquals("Enter Your Date Of Birth", v1.findViewById<EditText>(R.id.etCandDob).error)
        assertTrue(current(a) is Step1Reg)

        // openFragmentById counts from zero, so 1 opens the second step.
        a.openFragmentById(1)
        val v2 = current(a).requireView()
        type(v2, R.id.etAboutYou, "Me")
        click(v2, R.id.buttonNext)
        assertEquals("Enter Communication Address", v2.findViewById<EditText>(R.id.etCandAddress).error)
        assertEquals("Enter Permanent Address", v2.findViewById<EditText>(R.id.etPermAddress).error)
        assertTrue(current(a) is Step2Reg)

        a.openFragmentById(2)
        val v3 = current(a).requireView()
        click(v3, R.id.buttonNext)
        // Nothing was filled, so step 3 shows a toast and an error on the institution.
        assertEquals("Enter all the mandatory fields", ShadowToast.getTextOfLatestToast())
        assertEquals("Enter Institution name", v3.findViewById<EditText>(R.id.etInstName).error)
        assertTrue(current(a) is Step3Reg)

        a.openFragmentById(3)
        val v4 = current(a).requireView()
        Backend.waitFor { v4.findViewById<RecyclerView>(R.id.rcViewJobTypes).childCount > 0 }
        click(v4, R.id.buttonSubmit)
        // The terms are checked first: without them only the toast appears and no field is marked.
        assertEquals("Please Agree to our Terms and Conditions", ShadowToast.getTextOfLatestToast())
        v4.findViewById<CheckBox>(R.id.checkBoxTerms).isChecked = true
        click(v4, R.id.buttonSubmit)
        assertEquals("Select Categories", v4.findViewById<EditText>(R.id.prefSearchkeyword).error)
        assertEquals("Select Locations to show your profile", v4.findViewById<EditText>(R.id.etPrefLocations).error)
        // No job type is chosen, so the job-type error text shows.
        assertEquals(View.VISIBLE, v4.findViewById<TextView>(R.id.tvErrorJobTypes).visibility)
        assertTrue(current(a) is Step4Reg)
        // No screen was started by any refused step.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    /** A second registration of a known e-mail, with the Google photo fetched from the stand-in, is refused. */
    @Test
    fun repeatedEmailIsRefused() {
        // The first account is registered straight on the backend with a photo. Its stored photo
        // URL then serves as the Google photo.
        val first = Backend.post("register_user", mapOf("name" to "Ada One", "email" to "ada@mail.example"),
            mapOf("profile_pic" to CandidateTestKit.photo("g.png", Color.RED).readBytes()))
        val googlePhoto = AppConst.PHOTO_URL_PATH + CandidateTestKit.profile(first.getAsJsonObject("result").get("login_id").asString).get("photo").asString
        // Downloads is created before the wizard fetches the Google photo.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs()

        val a = wizard("ada@mail.example", googlePhoto)
        val step1 = current(a) as Step1Reg
        // Step 1 fetches the photo asynchronously. The local file must be non-empty once it is
        // marked provided.
        Backend.waitFor { step1.isProfilePicProvided }
        assertTrue(java.io.File(step1.profilePicUri).length() > 0)
        fillStep1(a)
        fillStep2(a)
        fillStep3(a)
        fillStep4AndSubmit(a)
        // The loading layout shows while the submit is in flight. The content returns after the
        // refusal.
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.loadingLayout).visibility)
        Backend.waitFor { a.findViewById<View>(R.id.contentLayout).visibility == View.VISIBLE }

        // No RegistrationPending was started, and the first account's name is unchanged.
        val started = generateSequence { shadowOf(a).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), RegistrationPending::class.java.name !in started)
        assertTrue(current(a) is Step4Reg)
        assertEquals("Ada One", Backend.account("ada@mail.example", "1").get("user_name").asString)

        // with the backend out of reach, the user is told
        Backend.offline()
        // With the backend offline, submitting again must end in the generic error toast.
        click(current(a).requireView(), R.id.buttonSubmit)
        Backend.waitFor { ShadowToast.getTextOfLatestToast() == "Something Went Wrong.." }
    }
}
