package com.valvivio.app.uvows

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer

/** Test helper: the backend stand-in in-process, with the app pointed at it, and a wait for the app's async calls. */
object Backend {
    private var current: BackendServer? = null

    /** A fresh stand-in (its own data) for each test. */
    fun restart(): BackendServer {
        current?.stop()
        val server = BackendServer(0).start()
        System.setProperty("uvows.api.url", server.apiUrl())
        current = server
        return server
    }

    /** Runs the main looper until [done] holds (network calls finish on other threads). */
    fun waitFor(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /** Every text a view tree shows. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
