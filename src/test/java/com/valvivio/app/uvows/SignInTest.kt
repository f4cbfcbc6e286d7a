/*
 * Walks the sign-in flow under Robolectric: the login screen's role button,
 * LoginWithGoogleActivity, a faked answer from Google's sign-in screen and the screen the app then
 * starts. account() creates a backend account with a given role and status, and signIn() runs the
 * whole path and returns the Google activity together with the next started intent, or null when
 * only a toast appeared. The tests then check which home, registration or pending screen is
 * reached, what the app stores in Uvows.appref, the device token sent by a later login screen, and
 * a logout that clears the session and the Room cache.
 */
package com.valvivio.app.uvows

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.LoginWithGoogleActivity
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.register_step.RegisterStepActivity
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.RecruiterRegister
import com.valvivio.app.uvows.activities.recruiter.RecruiterSettings
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.dbRoom.AppDatabase
import com.valvivio.app.uvows.models.RecruiterData
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** Sign-in, a pending account, the device token and logout. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Read through a getter on each use rather than stored once.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.restart()
    }

    /** An account made by a registration of that role ("1" candidate, "2" recruiter), with that status. */
    private fun account(email: String, role: String, status: String): JsonObject =
        Backend.registered(role, mapOf("name" to "Ada", "email" to email), status = status)

    /** Google's sign-in screen answering with the account chosen there. */
    private fun googleAnswer(email: String) = Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(
        JSONObject().put("id", "g-$email").put("email", email).put("displayName", "Ada Lovelace")
            .put("expirationTime", "4102444800").put("obfuscatedIdentifier", "o-$email")
            .put("grantedScopes", JSONArray()).toString()))

    /**
     * Each call takes one started intent off the application's queue, so calling it twice reads
     * two different launches.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    /** From the login screen: the role's button, Google's answer ([email], or cancelled when null); the next screen. */
    private fun signIn(roleButton: Int, email: String?): Pair<LoginWithGoogleActivity, Intent?> {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(roleButton).performClick()
        // The role button starts LoginWithGoogleActivity, which is built from that intent so it
        // keeps whatever extras the button set.
        val google = Robolectric.buildActivity(LoginWithGoogleActivity::class.java, next()).setup().get()
        google.findViewById<View>(R.id.clickLogin).performClick()
        // The login click must ask Google's sign-in hub for a result, and that request is answered
        // below through receiveResult.
        val request = shadowOf(google).nextStartedActivityForResult
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", request.intent.component?.className)
        // The queue is cleared so the hub request, if it is queued on the application too, is not
        // returned as the next screen at the wait below.
        shadowOf(app).clearNextStartedActivities()
        // A null email answers RESULT_CANCELED with no data; otherwise RESULT_OK carries the built
        // account.
        shadowOf(google).receiveResult(request.intent, if (email == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            email?.let { googleAnswer(it) })
        var started: Intent? = null
        // The app either starts a screen or only shows a toast, so the wait ends on whichever
        // happens; started stays null in the toast case.
        Backend.waitFor { started = next(); started != null || ShadowToast.getTextOfLatestToast() != null }
        return google to started
    }

    @Test
    fun approvedAccountsReachTheirHomeWithTheSessionStored() {
        val cand = account("ada@mail.example", "1", "1")
        val home = signIn(R.id.clickJobSeeker, "ada@mail.example").second!!
        assertEquals(CandidateHome::class.java.name, home.component?.className)
        // CLEAR_TASK means pressing back from the home does not return to the sign-in screens.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The stored session must hold the login_id of the account just signed in with.
        assertEquals(cand["login_id"].asString, Uvows.appref.loginResponse.login_id)

        val rec = account("boss@firm.example", "2", "1")
        assertEquals(RecruiterHome::class.java.name, signIn(R.id.clickEmployer, "boss@firm.example").second?.component?.className)
        assertEquals(rec["login_id"].asString, Uvows.appref.loginResponse.login_id)
        // A second sign-in in the same test replaces the stored session, and its role is now the
        // recruiter's "2".
        assertEquals("2", Uvows.appref.loginResponse.role)
    }

    @Test
    fun aNewEmailGoesToItsRolesRegistrationWithTheGoogleAccount() {
        val cand = signIn(R.id.clickJobSeeker, "new@mail.example").second!!
        assertEquals(RegisterStepActivity::class.java.name, cand.component?.className)
        // An email with no account goes to registration carrying the Google data as a JSON string,
        // its userName taken from the displayName "Ada Lovelace".
        val data = JSONObject(cand.getStringExtra("gAccountData")!!)
        assertEquals("new@mail.example", data.getString("userEmail"))
        assertEquals("Ada Lovelace", data.getString("userName"))

        val rec = signIn(R.id.clickEmployer, "new@mail.example").second!!
        assertEquals(RecruiterRegister::class.java.name, rec.component?.className)
        assertEquals("new@mail.example", JSONObject(rec.getStringExtra("gAccountData")!!).getString("userEmail"))
    }

    @Test
    fun rejectedAndCancelledSignInsStayOnTheSignInScreen() {
        // Status "3" yields the "Account Rejected" toast and no new screen; the Google activity is
        // not finishing, so the user can try again.
        account("no@mail.example", "1", "3")
        val (google, started) = signIn(R.id.clickJobSeeker, "no@mail.example")
        assertNull(started)
        assertEquals("Account Rejected", ShadowToast.getTextOfLatestToast())
        assertTrue(!google.isFinishing)

        // The toast is reset so the check below can only see the toast from the cancelled sign-in.
        ShadowToast.reset()
        val (google2, started2) = signIn(R.id.clickJobSeeker, null)
        assertNull(started2)
        assertEquals("Login Cancelled", ShadowToast.getTextOfLatestToast())
        // After a cancel the spinner is hidden again.
        assertEquals(View.GONE, google2.findViewById<View>(R.id.progressBar15).visibility)
    }

    @Test
    fun aPendingAccountWaitsUntilTheStandInApprovesIt() {
        account("wait@mail.example", "1", "2")
        val pending = signIn(R.id.clickJobSeeker, "wait@mail.example").second!!
        assertEquals(RegistrationPending::class.java.name, pending.component?.className)

        // The pending screen is built from the intent the sign-in started.
        val screen = Robolectric.buildActivity(RegistrationPending::class.java, pending).setup().get()
        val loading = screen.findViewById<View>(R.id.laodingLayout)
        Backend.waitFor { loading.visibility == View.GONE }
        // While the account is still pending, loading finishes without starting any screen.
        assertNull(next())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mainView).visibility)

        // The account's status is changed on the backend to "1", so the next check made from the
        // pending screen finds it approved.
        Backend.post("/admin/set_status", mapOf("email" to "wait@mail.example", "role" to "1", "status" to "1"))
        screen.findViewById<View>(R.id.tvSkip).performClick()
        var home: Intent? = null
        Backend.waitFor { home = next(); home != null }
        assertEquals(CandidateHome::class.java.name, home?.component?.className)
        assertEquals("1", Uvows.appref.loginResponse.status)
        // Approval through the pending screen also stores the new status "1" and sets the
        // profile-refresh flag.
        assertTrue(Uvows.appref.getProfileRefresh())
    }

    @Test
    fun aLaterLoginScreenSendsTheDeviceTokenAndResumesTheSession() {
        account("ada@mail.example", "1", "1")
        signIn(R.id.clickJobSeeker, "ada@mail.example")
        // The token is read after the first sign-in; the login screen built next must send this
        // same value, stored on the account under "tocken".
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token

        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Backend.waitFor { Backend.account("ada@mail.example", "1")["tocken"].asString == token }
        // choosing the same role again goes home without Google's screen
        login.findViewById<View>(R.id.clickJobSeeker).performClick()
        // With a session already stored, LoginWithGoogleActivity starts the candidate home by
        // itself and finishes, without asking Google's sign-in screen.
        val google = Robolectric.buildActivity(LoginWithGoogleActivity::class.java, next()).setup().get()
        assertEquals(CandidateHome::class.java.name, next()?.component?.className)
        assertTrue(google.isFinishing)
    }

    @Test
    fun logoutFromTheRecruiterSettingsClearsTheSessionAndRoom() {
        // Signing in through Backend.signIn skips the Google flow; a recruiter profile row is then
        // put in Room so the logout can be seen to remove it.
        Backend.signIn(account("boss@firm.example", "2", "1"), LoginActivity.LOGIN_TYPE_RECRUITER)
        val dao = AppDatabase.getAppDataBase(app)!!.recruiterDao()
        // Room queries go through onIo because by default Room refuses them on the main thread.
        onIo { dao.insertRecruiter(RecruiterData(name = "Firm")) } // the profile screen's cache
        val settings = Robolectric.buildActivity(RecruiterSettings::class.java).setup().get()
        settings.findViewById<View>(R.id.clickLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var login: Intent? = null
        // This wait is given 30000 instead of the default, and the logout must start a
        // LoginActivity that clears the task.
        Backend.waitFor(30000) { login = next(); login != null }
        assertEquals(LoginActivity::class.java.name, login?.component?.className)
        assertTrue(login!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Both the login type and the stored login_id read back as empty strings once the session
        // is cleared.
        assertEquals("", Uvows.appref.getLoginType())
        assertEquals("", Uvows.appref.loginResponse.login_id)
        assertTrue(settings.isFinishing)
        assertEquals(0, onIo { dao.getrProfiles().size })
    }

    /**
     * Runs the work on a new single-thread executor and blocks on get(), so the result or the
     * thrown exception comes back to the test thread.
     */
    private fun <T> onIo(work: () -> T): T = java.util.concurrent.Executors.newSingleThreadExecutor().submit(work).get()
}
