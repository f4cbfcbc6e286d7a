package com.valvivio.app.uvows

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.valvivio.app.uvows.activities.SplashScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import org.json.JSONArray
import org.json.JSONObject

/**
 * The start (README): does the host's part and no more. It launches the launcher activity as
 * Android would, starts each activity the app asks for, and when the app settles prints the screen
 * it reached and saves a picture of it as target/start-screen.png. The backend is the one that
 * -Duvows.api.url names (the stand-in, started by its README command). Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartExample {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var screen: Activity = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        var quietSince = System.currentTimeMillis()
        // the user's taps (view id names, -Duvows.taps=a,b,...), each made once that view is shown
        val taps = System.getProperty("uvows.taps", "").split(",").filter { it.isNotBlank() }.toMutableList()
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(screen).nextStartedActivity
            if (next != null && next.component?.className == SignInHubActivity::class.java.name) {
                answerAsGoogle(screen, next)
                quietSince = System.currentTimeMillis()
            } else if (next != null && next.component == null) {
                println("Not a screen of this app: $next")
            } else if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                screen = Robolectric.buildActivity(type, next).setup().get()
                quietSince = System.currentTimeMillis()
            } else if (taps.isNotEmpty()) {
                val view = screen.findViewById<View>(app.resources.getIdentifier(taps[0], "id", app.packageName))
                if (view != null && view.isShown) {
                    println("Tap: " + taps.removeAt(0))
                    view.performClick()
                    quietSince = System.currentTimeMillis()
                }
            }
            Thread.sleep(50)
        }
        // a dialog of the screen reached (not one left by an earlier screen, e.g. the Google Play
        // services library's "won't run without Google Play services" on the sign-in screen)
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && (it.ownerActivity ?: screen) == screen }
        println("Screen reached: ${screen.javaClass.simpleName}" + if (dialog != null) " (with a dialog)" else "")
        save(dialog?.window?.decorView ?: screen.window.decorView, File("target/start-screen.png"))
    }

    /** Google's sign-in screen: answers with the account that -Duvows.google.account names, else as cancelled. */
    private fun answerAsGoogle(screen: Activity, request: Intent) {
        val email = System.getProperty("uvows.google.account")
        val account = email?.let {
            GoogleSignInAccount.zaa(JSONObject().put("id", "g-$it").put("email", it).put("displayName", it.substringBefore("@"))
                .put("expirationTime", "4102444800").put("obfuscatedIdentifier", "o-$it").put("grantedScopes", JSONArray()).toString())
        }
        println("Google sign-in: " + (email ?: "cancelled"))
        shadowOf(screen).receiveResult(request, if (account == null) Activity.RESULT_CANCELED else Activity.RESULT_OK,
            Intent().putExtra("googleSignInAccount", account))
    }

    private fun save(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
    }
}
