package com.valvivio.app.uvows

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpServer
import com.google.gson.JsonParser
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.database.LoginResponse
import com.valvivio.app.uvows.app.Uvows
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import stubserver.BackendServer
import java.net.InetAddress
import java.net.InetSocketAddress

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

    /** The stand-in out of reach from now on: the app's requests fail as with no network. */
    fun offline() {
        current?.stop()
        current = null
    }

    /** From now on every request is answered with HTTP 200 and [body] (e.g. "{}", without the fields the screens read). */
    fun answering(body: String) {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { ex ->
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
        System.setProperty("uvows.api.url", "http://127.0.0.1:${server.address.port}/api/webservice/")
    }

    /** The user pulls [s] down to refresh. */
    fun pullToRefresh(s: SwipeRefreshLayout) {
        s.isRefreshing = true
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(s)
            as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** With the stand-in out of reach, the user pulls [s] down; waits until its spinner stops. */
    fun refreshOffline(s: SwipeRefreshLayout) {
        offline()
        pullToRefresh(s)
        waitFor { !s.isRefreshing }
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

    /** Posts a form (and files) to the stand-in as another user of it would; answers its JSON. */
    fun post(path: String, fields: Map<String, String>, files: Map<String, ByteArray> = emptyMap()): JsonObject {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        fields.forEach { (k, v) -> body.addFormDataPart(k, v) }
        files.forEach { (k, v) -> body.addFormDataPart(k, "$k.png", v.toRequestBody()) }
        val url = if (path.startsWith("/")) current!!.apiUrl().removeSuffix("api/webservice/") + path.substring(1)
        else current!!.apiUrl() + path
        OkHttpClient().newCall(Request.Builder().url(url).post(body.build()).build()).execute().use {
            return JsonParser.parseString(it.body!!.string()).asJsonObject
        }
    }

    /** check_email's account of that e-mail and role ("1" candidate, "2" recruiter). */
    fun account(email: String, role: String): JsonObject =
        post("check_email", mapOf("email" to email, "role" to role)).getAsJsonObject("result")

    /** Registers an account of [role] from [fields] (and [files]) as its owner would, and the staff give it
     *  [status] ("1" approved); answers check_email's account. */
    fun registered(role: String, fields: Map<String, String>, files: Map<String, ByteArray> = emptyMap(),
                   status: String = "1"): JsonObject {
        post(if (role == "1") "register_user" else "company_register", fields, files)
        current!!.setAccountStatus(fields.getValue("email"), role, status)
        return account(fields.getValue("email"), role)
    }

    /** An approved account of [role], [registered] from [fields], with its session stored as the sign-in does. */
    fun signedIn(role: String, fields: Map<String, String>, files: Map<String, ByteArray> = emptyMap()): JsonObject =
        registered(role, fields, files).also {
            signIn(it, if (role == "1") LoginActivity.LOGIN_TYPE_CANDIDATE else LoginActivity.LOGIN_TYPE_RECRUITER)
        }

    /** Stores a session as the sign-in does (check_email's account), with its login type. */
    fun signIn(account: JsonObject, loginType: String) {
        Uvows.appref.putLoginSession(Uvows.gson.fromJson(account, LoginResponse::class.java))
        Uvows.appref.putData("LOGIN_TYPE", loginType)
    }
}

/** A gateway that pays, for tests only: the app's own is the declining billing stand-in. */
class PayingGateway : paymentgateway.PaymentGateway {
    override fun pay(activity: android.app.Activity, orderId: String, amount: String, currency: String,
                     callback: (paymentgateway.PaymentResult) -> Unit) =
        callback(paymentgateway.PaymentResult(true, "pay_$orderId", "paid $amount $currency"))
}
