/*
 * Robolectric tests of candidate purchases, run against a fresh in-process backend for each test.
 * They go through the screens as a user would: a package row or a service screen, then the
 * checkout and Pay. They then check both what the backend stored (its order list and membership)
 * and what CandidateOrders and the More page show. The gateway stays the declining one unless a
 * test swaps in PayingGateway, and tearDown puts it back. The Cand helpers wait on the main
 * looper, because each screen's network calls finish on other threads.
 */
package com.valvivio.app.uvows

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.CandidateOrders
import com.valvivio.app.uvows.activities.candidate.RequestCv
import com.valvivio.app.uvows.activities.candidate.RequestPortFolio
import com.valvivio.app.uvows.activities.paymentgw.PaymentActivity
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.dbRoom.AppDatabase
import com.valvivio.app.uvows.fragments.candidate.AccountSettingsFrag
import com.valvivio.app.uvows.fragments.candidate.BoostProfile
import com.valvivio.app.uvows.fragments.candidate.CandidateProfile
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

/** Candidate test steps shared by the buying and the More page tests. */
object Cand {
    /** Registers a candidate, has the staff approve it and stores the session as the sign-in does. */
    fun approved(email: String = "ada@mail.example"): JsonObject = Backend.signedIn("1",
        mapOf("name" to "Ada Byron", "email" to email, "mobile_number" to "5550100", "profile_title" to "Engineer"))

    /** CandidateHome with the bottom menu item [item] tapped; answers the page's fragment once it exists. */
    inline fun <reified F : Fragment> page(item: Int): Pair<CandidateHome, F> {
        // setup() runs the activity through create, start and resume, so the bottom menu exists
        // before it is tapped.
        val home = Robolectric.buildActivity(CandidateHome::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottomNav).findViewById<View>(item).performClick()
        var f: F? = null
        // The fragment only counts once its view exists, because callers read views from it
        // straight away.
        Backend.waitFor { f = home.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.view != null }; f != null }
        return home to f!!
    }

    /** Taps row [pos] of a list once it is shown. */
    fun tapRow(list: RecyclerView, pos: Int = 0, child: Int = 0) {
        // The row only exists once the adapter is set and the list has laid it out, which follows
        // the backend's answer.
        Backend.waitFor { list.findViewHolderForAdapterPosition(pos) != null }
        val row = list.findViewHolderForAdapterPosition(pos)!!.itemView
        (if (child == 0) row else row.findViewById(child)).performClick()
    }

    /** Opens the checkout as the app started it, taps Pay and answers the dialog that ends it. */
    fun pay(intent: Intent): android.app.Dialog {
        // The checkout is built from the very intent the app started, so it reads the same
        // checkout extra.
        val pay = Robolectric.buildActivity(PaymentActivity::class.java, intent).setup().get()
        pay.findViewById<Button>(R.id.buttonPay).performClick()
        // Both result dialogs have a title beginning with "Payment", so this waits for either the
        // success or the failure dialog.
        Backend.waitFor { Backend.texts(ShadowDialog.getLatestDialog().window!!.decorView).any { it.startsWith("Payment") } }
        return ShadowDialog.getLatestDialog()
    }

    /** The orders list as CandidateOrders shows it. */
    fun orders(): List<String> {
        val screen = Robolectric.buildActivity(CandidateOrders::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rcViewOrders)
        // The wait for an adapter and the wait for all rows are kept apart, because itemCount
        // cannot be read before the adapter is set.
        Backend.waitFor { list.adapter != null }
        // This wait only ends once every order has a laid-out row, so all of them must fit on the
        // screen.
        Backend.waitFor { list.childCount == list.adapter!!.itemCount }
        return Backend.texts(list)
    }

    /**
     * Sends only the account's login_id, which is all that the order and membership lookups take.
     */
    fun post(path: String, login: JsonObject) = Backend.post(path, mapOf("login_id" to login.get("login_id").asString))
}

/** Packages and services bought through PaymentActivity, the gateway's answer, the orders. */
@RunWith(RobolectricTestRunner::class)
class CandidateBuyTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test gets its own backend data and URL, so accounts and orders from earlier tests
        // are not seen.
        Backend.restart()
        // The local database is cleared as well, so no data cached by an earlier test is shown.
        AppDatabase.destroyDataBase()
    }

    @After
    fun tearDown() {
        // Puts the declining gateway back after a test that swapped in PayingGateway, so later
        // tests are declined again.
        PaymentGateway.instance = DecliningGateway()
    }

    private fun checkOut(intent: Intent) = Uvows.gson.fromJson(intent.getStringExtra("checkOutData"), CheckOutData::class.java)

    private fun tapPackage(item: Int): Intent {
        // The boost item opens BoostProfile and every other item opens FeatureProfile, so the
        // waited-for fragment type matches the page.
        val (home, page) = if (item == R.id.item_boost_profile) Cand.page<BoostProfile>(item) else Cand.page<FeatureProfile>(item)
        Cand.tapRow(page.requireView().findViewById(R.id.rcViewPackages))
        // The tap on the row starts the checkout. Robolectric records that start instead of
        // running it, and it is read back here.
        val next = shadowOf(home).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, next.component?.className)
        return next
    }

    /** The profile page's "Request CV" / "Request Portfolio" row tapped: the service screen it starts. */
    private fun <A : Activity> service(row: Int, cls: Class<A>): A {
        // The request rows sit on the profile page; tapping one is expected to start the given
        // service activity.
        val (home, profile) = Cand.page<CandidateProfile>(R.id.item_profile)
        profile.requireView().findViewById<View>(row).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(cls.name, next.component?.className)
        return Robolectric.buildActivity(cls, next).setup().get()
    }

    /** Picks a level and applies a coupon as the user does; answers the checkout it then starts. */
    private fun priced(screen: Activity, level: Int, coupon: String?): Intent {
        screen.findViewById<Spinner>(R.id.spinner2).setSelection(level)
        // Idling the main looper lets the spinner's selection listener run before the coupon is
        // typed and the total is read.
        shadowOf(Looper.getMainLooper()).idle()
        if (coupon != null) {
            screen.findViewById<EditText>(R.id.etCouponCode).setText(coupon)
            screen.findViewById<Button>(R.id.buttonApplyCoupon).performClick()
        }
        screen.findViewById<Button>(R.id.buttonProceedToPay).performClick()
        // Proceed starts the checkout with the priced package. The test takes that intent and
        // opens the checkout itself.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PaymentActivity::class.java.name, next.component?.className)
        return next
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun boostAndCvWithCouponAreDeclinedAndListedUnpaid() {
        // Both purchases below go through the declining gateway, so each ends in "Payment not
        // completed".
        val me = Cand.approved()
        val boost = tapPackage(R.id.item_boost_profile)
        assertEquals("boost_payments", checkOut(boost).type)
        assertEquals("5", checkOut(boost).uPackage?.packageAmount)
        assertTrue(Backend.texts(Cand.pay(boost).window!!.decorView).contains("Payment not completed"))

        // This prices level 0 of the CV service with the UVOWS10 coupon.
        val cv = priced(service(R.id.clickRequestCv, RequestCv::class.java), 0, "UVOWS10")
        assertTrue(Backend.texts(Cand.pay(cv).window!!.decorView).contains("Payment not completed"))

        val orders = Cand.post("get_user_orders_2", me).getAsJsonArray("result").map { it.asJsonObject }
        // Orders come back newest first: the CV order, then the boost. The CV amount is expected
        // as 9.
        assertEquals(listOf("cv_payments" to "9", "boost_payments" to "5"), orders.map { it.get("section").asString to it.get("amount").asString })
        // Status "2" marks each order as unpaid, because the declined answer was recorded as
        // "failed".
        assertTrue(orders.all { it.get("status").asString == "2" })
        // With nothing paid, the account's membership stays NONE.
        assertEquals("NONE", Cand.post("get_membership", me).getAsJsonObject("result").get("membership").asString)
        val shown = Cand.orders()
        // The orders screen shows each order's name, its price with a dollar sign and a label, for
        // both unpaid orders.
        assertTrue(shown.toString(), shown.containsAll(listOf("cv payment", "\$9", "Normal", "Boost 7 Days", "\$5", "Boost")))
    }

    @Test
    fun servicesArePricedByLevelAndCoupon() {
        val me = Cand.approved()
        val cv = service(R.id.clickRequestCv, RequestCv::class.java)
        cv.findViewById<Spinner>(R.id.spinner2).setSelection(1)
        // Level 1 is expected to show a total of "$ 15".
        Backend.waitFor { text(cv, R.id.tvTotalAmount) == "\$ 15" }
        val unknown = priced(cv, 1, "NOPE")
        // An unknown coupon brings the not-found alert and leaves the level's total of 15
        // unchanged.
        assertEquals("No Coupon found", text(cv, R.id.tvAlertTextCoupon))
        assertEquals("\$ 15", text(cv, R.id.tvTotalAmount))
        // With no coupon applied, the checkout carries the level's full price and its level name
        // as the type.
        assertEquals("15" to "Advanced", checkOut(unknown).uPackage?.packageAmount to checkOut(unknown).type)

        val portfolio = service(R.id.clickRequestPortFolio, RequestPortFolio::class.java)
        // The portfolio service opens with a total of "$ 25".
        Backend.waitFor { text(portfolio, R.id.tvTotalAmount) == "\$ 25" }
        val next = priced(portfolio, 0, "UVOWS50")
        assertEquals("Coupon Applied", text(portfolio, R.id.tvAlertTextCoupon))
        // These expected strings are compared exactly: this total has no space after the dollar
        // sign, unlike "$ 25" above.
        assertEquals("\$13", text(portfolio, R.id.tvTotalAmount))
        assertEquals("portfolio_payments", checkOut(next).section)
        // the stand-in takes the discounted total as the coupon's price
        Cand.pay(next)
        val order = Cand.post("get_user_orders_2", me).getAsJsonArray("result")[0].asJsonObject
        // The stored order has the portfolio's paid_for label and the discounted amount 13.
        assertEquals("portfolio payment" to "13", order.get("paid_for").asString to order.get("amount").asString)
    }

    @Test
    fun paidFeatureIsActiveInOrdersAndMembership() {
        val me = Cand.approved()
        // Only this test swaps in PayingGateway, so only its purchase is paid; tearDown restores
        // the declining gateway.
        PaymentGateway.instance = PayingGateway()
        val (home, page) = Cand.page<FeatureProfile>(R.id.item_feature)
        val listed = Backend.texts(page.requireView())
        // Checks that the 30-day feature row appears between the "Feature packages" and "Boost
        // packages" headings.
        assertTrue(listed.toString(), listed.indexOf("Feature 30 Days") in listed.indexOf("Feature packages")..listed.indexOf("Boost packages"))
        // Row 1 of the list is taken; its checkout is expected to be feature_payments at 25.
        Cand.tapRow(page.requireView().findViewById(R.id.rcViewPackages), 1)
        val next = shadowOf(home).nextStartedActivity
        assertEquals("feature_payments" to "25", checkOut(next).type to checkOut(next).uPackage?.packageAmount)
        val checkout = Robolectric.buildActivity(PaymentActivity::class.java, next).setup().get()
        // The checkout shows the package title, the subtitle and the price with its currency
        // upper-cased.
        assertTrue(Backend.texts(checkout.window.decorView).containsAll(listOf("Feature 30 Days", "Feature Your Profile", "INR 25")))
        assertTrue(Backend.texts(Cand.pay(next).window!!.decorView).contains("Payment completed"))

        val order = Cand.post("get_user_orders_2", me).getAsJsonArray("result")[0].asJsonObject
        // A paid order is stored with status "1" and the payment id that PayingGateway makes,
        // "pay_" followed by the order id.
        assertEquals("1" to "pay_${order.get("order_id").asString}", order.get("status").asString to order.get("payment_id").asString)
        // The paid feature package is expected to make the membership GOLD.
        assertEquals("GOLD", Cand.post("get_membership", me).getAsJsonObject("result").get("membership").asString)
        val shown = Cand.orders()
        // The orders screen shows the paid package with its expiry date, formatted as the app
        // formats dates.
        assertTrue(shown.toString(), shown.containsAll(listOf("Feature 30 Days", "Expires On :", Uvows.appUtils.getFormattedDate(order.get("expiry_date").asString))))
        val (_, more) = Cand.page<AccountSettingsFrag>(R.id.item_more)
        // The membership row is only shown once the More page has loaded the membership, so the
        // test waits until it is visible.
        Backend.waitFor { more.requireView().findViewById<View>(R.id.layoutMemberShip).visibility == View.VISIBLE }
        assertEquals("Uvows GOLD Member", more.requireView().findViewById<TextView>(R.id.tvMemebrShip).text.toString())
    }

    @Test
    fun noOrdersShowsNoOrdersFound() {
        Cand.approved()
        Robolectric.buildActivity(CandidateOrders::class.java).setup()
        // With no orders, the screen is expected to open a popup window instead of a list.
        Backend.waitFor { shadowOf(app).latestPopupWindow != null }
        assertTrue(Backend.texts(shadowOf(app).latestPopupWindow.contentView).containsAll(listOf("No Data", "No Orders Found")))

        // so does a reply without a result list
        val shown = shadowOf(app).latestPopupWindow
        // Points the app at a server that answers "{}" to everything. The next test's restart
        // points it back at a fresh backend.
        Backend.answering("{}")
        Robolectric.buildActivity(CandidateOrders::class.java).setup()
        // The test waits for a popup other than the one kept above, so the earlier popup is not
        // mistaken for the new one.
        Backend.waitFor { shadowOf(app).latestPopupWindow !== shown }
        assertTrue(Backend.texts(shadowOf(app).latestPopupWindow.contentView).contains("No Orders Found"))
    }
}
