/*
 * Starts the launcher activity under Robolectric against a restarted backend and checks where it
 * leads. startSplash() builds the splash screen and waits until it either starts a screen or shows
 * a dialog. On a first start the intro (HowUvowsWorks) comes up and the country and currency are
 * stored; after the intro is ticked as seen, a later start goes straight to the login screen. When
 * the backend reports maintenance, no screen starts and an alert is shown instead.
 */
package com.valvivio.app.uvows

import android.app.Application
import android.content.Intent
import android.widget.CheckBox
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.valvivio.app.uvows.activities.HowUvowsWorks
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.SplashScreen
import com.valvivio.app.uvows.app.Uvows
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer

/** The launcher, the country lookup, the startup check, the intro and the login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Kept from Backend.restart() so a test can put the backend into maintenance before the splash
     * starts.
     */
    private lateinit var server: BackendServer
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = Backend.restart()
    }

    private fun startSplash(): Intent? {
        Robolectric.buildActivity(SplashScreen::class.java).setup()
        var next: Intent? = null
        // The splash either starts a screen or shows a dialog; in the dialog case the wait ends
        // with next still null.
        Backend.waitFor { next = shadowOf(app).nextStartedActivity; next != null || ShadowDialog.getLatestDialog() != null }
        return next
    }

    @Test
    fun firstStartShowsTheIntroAndStoresTheCountry() {
        val next = startSplash()
        assertEquals(HowUvowsWorks::class.java.name, next?.component?.className)
        // loopback maps to the stand-in's own country row
        assertEquals("IN", Uvows.appref.getCurrencyCountry())
        assertEquals("inr", Uvows.appUtils.getCurrencyType())

        val intro = Robolectric.buildActivity(HowUvowsWorks::class.java, next).setup().get()
        assertTrue(intro.findViewById<TextView>(R.id.tvHowWorksStep3).text.isNotEmpty())
        // Ticking "don't show" is what makes getAppIntroStatusViewed() true and sends later starts
        // straight to the login screen.
        intro.findViewById<CheckBox>(R.id.checkBoxDontShow).performClick()
        intro.findViewById<TextView>(R.id.tvNext).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(intro).nextStartedActivity.component?.className)
        assertTrue(Uvows.appref.getAppIntroStatusViewed())

        // a later start goes straight to the login screen
        assertEquals(LoginActivity::class.java.name, startSplash()?.component?.className)
    }

    @Test
    fun maintenanceShowsTheUnderMaintenanceAlert() {
        server.setMaintenance(true)
        assertEquals(null, startSplash())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(Backend.texts(dialog.window!!.decorView).contains("Under maintenance"))
    }
}
