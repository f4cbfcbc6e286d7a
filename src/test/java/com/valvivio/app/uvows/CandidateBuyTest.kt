package com.valvivio.app.uvows

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.valvivio.app.uvows.activities.LoginActivity
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.CandidateOrders
import com.valvivio.app.uvows.activities.candidate.RequestCv
import com.valvivio.app.uvows.activities.candidate.RequestPortFolio
import com.valvivio.app.uvows.activities.paymentgw.PaymentActivity
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.fragments.candidate.BoostProfile
import com.valvivio.app.uvows.fragments.candidate.FeatureProfile
import com.valvivio.app.uvows.models.payment.CheckOutData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import paymentgateway.DecliningGateway
import paymentgateway.PaymentGateway
import paymentgateway.PaymentResult
import stubserver.BackendServer

/** A gateway that pays every order: only tests set it (PaymentGateway.instance). */
class PayingGateway : PaymentGateway {
    override fun pay(activity: Activity, orderId: String, amount: String, currency: String, callback: (PaymentResult) -> Unit) {
        callback(PaymentResult(true, "pay_$orderId", "paid $amount $currency"))
    }
}

/** Candidate test steps shared by the buying and the More page tests. */
object Cand {
    /** Registers a candidate, has the staff approve it and stores the session as the sign-in does. */
    fun approved(server: BackendServer, email: String = "ada@mail.example"): JsonObject {
        Backend.post("register_user", mapOf("name" to "Ada Byron", "email" to email, "mobile_number" to "5550100",
            "profile_title" to "Engineer"))
        server.setAccountStatus(email, "1", "1")
        val account = Backend.post("check_email", mapOf("email" to email, "role" to "1")).getAsJsonObject("result")
        Backend.signIn(account, LoginActivity.LOGIN_TYPE_CANDIDATE)
        return account
    }

    /** CandidateHome with the bottom menu item [item] tapped; answers the page's fragment once it exists. */
    inline fun <reified F : Fragment> page(item: Int): Pair<CandidateHome, F> {
        val home = Robolectric.buildActivity(CandidateHome::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottomNav).findViewById<View>(item).performClick()
        var f: F? = null
        Backend.waitFor { f = home.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.view != null }; f != null }
        return home to f!!
    }

    /** Taps row [pos] of a list once it is shown. */
    fun tapRow(list: RecyclerView, pos: Int = 0, child: Int = 0) {
        Backend.waitFor { list.findViewHolderForAdapterPosition(pos) != null }
        val row = list.findViewHolderForAdapterPosition(pos)!!.itemView
        (if (child == 0) row else row.findViewById(child)).performClick()
    }

    /** Opens the checkout as the app started it, taps Pay and answers the dialog that ends it. */
    fun pay(intent: Intent): android.app.Dialog {
        val pay = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        pay.findViewById<Button>(R.id.buttonPay).performClick()
        Backend.waitFor { Backend.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("Payment") } }
        return ShadowDialog.getLatestDialog()
    }

    /** The orders list as CandidateOrders shows it. */
    fun orders(): List<String> {
        val screen = Robolectric.buildActivity(CandidateOrders::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rcViewOrders)
        Backend.waitFor { list.adapter != null }
        Backend.waitFor { list.childCount == list.adapter!!.itemCount }
        return Backend.texts(list)
    }

    fun post(path: String, login: JsonObject) = Backend.post(path, mapOf("login_id" to login.get("login_id").asString))
}

/** J14-J17: packages and services bought through PaymentActivity, the gateway's answer, the orders. */
@RunWith(RobolectricTestRunner::class)
class CandidateBuyTest {
    private lateinit var server: BackendServer
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = Backend.restart()
    }

    @After
    fun tearDown() {
        PaymentGateway.instance = DecliningGateway()
    }

    private fun checkOut(intent: Intent) = Uvows.gson.fromJson(intent.getStringExtra("checkOutData"), CheckOutData::class.java)

    private fun tapPackage(item: Int): Intent {
        val (home, page) = if (item == R.id.item_boost_profile) Cand.page<BoostProfile>(item) else Cand.page<FeatureProfile>(item)
        Cand.tapRow(page.requireView().findViewById(R.id.rcViewPackages))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, next.component?.className)
        return next
    }

    @Test
    fun boostPackageIsOrderedDeclinedAndListedUnpaid() {
        val me = Cand.approved(server)
        val next = tapPackage(R.id.item_boost_profile)
        val data = checkOut(next)
        assertEquals("boost_payments", data.type)
        assertEquals("5", data.uPackage?.packageAmount)

        val dialog = Cand.pay(next)
        assertTrue(Backend.texts(dialog.window!!.decorView).contains("Payment not completed"))
        val order = Cand.post("get_user_orders_2", me).getAsJsonArray("result")[0].asJsonObject
        assertEquals("2", order.get("status").asString)
        assertEquals("NONE", Cand.post("get_membership", me).getAsJsonObject("result").get("membership").asString)
        val shown = Cand.orders()
        assertTrue(shown.toString(), shown.containsAll(listOf("Boost 7 Days", "\$5", "Boost")))
    }
}
