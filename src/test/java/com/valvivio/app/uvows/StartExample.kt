package com.valvivio.app.uvows

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import org.robolectric.RuntimeEnvironment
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
        while (System.currentTimeMillis() - quietSince < 3000) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity ?: shadowOf(screen).nextStartedActivity
            if (next != null) {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(next.component!!.className) as Class<Activity>
                screen = Robolectric.buildActivity(type, next).setup().get()
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(50)
        }
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("Screen reached: ${screen.javaClass.simpleName}" + if (dialog != null) " (with a dialog)" else "")
        save(dialog?.window?.decorView ?: screen.window.decorView, File("target/start-screen.png"))
    }

    private fun save(view: View, file: File) {
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
    }
}
