/*
 * Drives the recruiter's Packages page, its checkout and its orders screen under Robolectric
 * against a backend that each test restarts, with an approved company signed in. packagesPage()
 * opens the home and switches to the Packages page, and buy() then taps a package row, opens the
 * checkout from the intent it started, pays and reads the result dialog's title. The tests then
 * check what the backend recorded, using orders() or a direct query. PaymentGateway.instance is
 * shared between tests: a test may swap it, and tearDown puts back the declining gateway.
 */
package com.valvivio.app.uvows

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvivio.app.uvows.activities.paymentgw.CompanyPaymentActivity
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.RecruiterOrders
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.dbRoom.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import paymentgateway.DecliningGateway
import paymentgateway.PaymentGateway

/** The recruiter's packages and their payment, and the recruiter's orders. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecruiterPackagesTest {
    /**
     * The approved company's login_id, set in setUp and sent with every direct backend query these
     * tests make (orders, package days).
     */
    private lateinit var loginId: String

    @Before
    fun setUp() {
        // The backend is restarted and the Room database destroyed before the company is created,
        // so no order or cached profile from an earlier test is seen.
        Backend.restart()
        AppDatabase.destroyDataBase()
        loginId = Rec.approvedCompany().get("login_id").asString
    }

    @After
    fun tearDown() {
        // Putting back DecliningGateway keeps a PayingGateway set by one test from reaching the
        // next; the declined test sets no gateway and relies on this one.
        PaymentGateway.instance = DecliningGateway()
    }

    /** The home, switched to its Packages page from the profile's link, with the list and days message loaded. */
    private fun packagesPage(): ActivityController<RecruiterHome> {
        val ctl = Robolectric.buildActivity(RecruiterHome::class.java).setup()
        val home = ctl.get()
        // Waiting for the company name means the profile has loaded, so its packages link is
        // present and wired before it is tapped.
        Backend.waitFor { Backend.texts(home.window.decorView).contains("Acme Works") }
        home.findViewById<View>(R.id.clickPackages2).performClick()
        // Page index 1 is the Packages page the profile link switches to; the row and days checks
        // below read views on that page.
        assertEquals(1, home.findViewById<ViewPager>(R.id.pager).currentItem)
        // Three package rows and a non-empty days message must both be loaded; days() reads ""
        // until the message arrives, so the second check holds back a half-loaded page.
        Backend.waitFor { list(home).adapter!!.itemCount == 3 && days(home).isNotEmpty() }
        return ctl
    }

    private fun list(home: Activity) = home.findViewById<RecyclerView>(R.id.rcPackageList)
    private fun days(home: Activity) = home.findViewById<TextView>(R.id.tvDaysLeftMsg).text.toString()

    /** Taps the package row [name], pays on the checkout it opens; answers the dialog's title. */
    private fun buy(home: RecruiterHome, name: String): String {
        val rv = list(home)
        // The list is measured and laid out by hand so its rows exist as child views; without this
        // childCount can be 0 and first{} throws NoSuchElementException.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val row = (0 until rv.childCount).map { rv.getChildAt(it) }.first { Backend.texts(it).contains(name) }
        row.performClick()
        val intent = Rec.started(home)!!
        assertEquals(CompanyPaymentActivity::class.java.name, intent.component?.className)
        // The checkout is built from the very intent the row click started, so it gets the same
        // extras the app put there, and the package name must show on it.
        val pay = Robolectric.buildActivity(CompanyPaymentActivity::class.java, intent).setup().get()
        assertTrue(Backend.texts(pay.window.decorView).contains(name))
        pay.findViewById<View>(R.id.buttonPay).performClick()
        var title = ""
        // The loop keeps rereading the latest dialog until one is showing with a text starting
        // with "Payment"; title holds the last read value, which is what gets returned.
        Backend.waitFor {
            val d = ShadowDialog.getLatestDialog()
            title = d?.takeIf { it.isShowing }?.let { Backend.texts(it.window!!.decorView) }
                ?.firstOrNull { it.startsWith("Payment") } ?: ""
            title.isNotEmpty()
        }
        return title
    }

    /**
     * Asks the backend directly for the company's orders; result[0] is taken as the most recent
     * order in the tests below.
     */
    private fun orders() = Backend.post("get_company_orders", mapOf("login_id" to loginId))

    @Test
    fun declinedPurchaseLeavesTheGateClosedAndTheOrderUnpaid() {
        val ctl = packagesPage()
        val home = ctl.get()
        // Before any purchase the days message says no package is active and the stored package
        // status is false.
        assertEquals("No active package. Buy a package to search candidates", days(home))
        assertFalse(Uvows.appref.getRecPackageStatus())

        assertEquals("Payment not completed", buy(home, "Business 90 Days"))
        // Even a declined payment leaves an order: "Business 90 Days" is package_id "2", and its
        // status "2" here contrasts with "1" in the paid test.
        val order = orders().getAsJsonArray("result")[0].asJsonObject
        assertEquals("2", order.get("package_id").asString)
        assertEquals("2", order.get("status").asString)
        // Pausing and resuming the home gives it a new onResume, so it can reload the package
        // state after the purchase.
        ctl.pause().resume()
        // The days query must answer code "1" before the flag is read, so the check below runs
        // after the backend has replied, not before.
        Backend.waitFor { Backend.post("get_package_days", mapOf("login_id" to loginId)).get("code").asString == "1" }
        assertFalse(Uvows.appref.getRecPackageStatus())
    }

    @Test
    fun paidPurchaseStartsThePackageDaysAndOpensTheGate() {
        // A paying gateway is set before the home is built, so the checkout opened from it uses
        // this one.
        PaymentGateway.instance = PayingGateway()
        val ctl = packagesPage()
        assertEquals("Payment completed", buy(ctl.get(), "Starter 30 Days"))
        assertEquals("1", orders().getAsJsonArray("result")[0].asJsonObject.get("status").asString)
        ctl.pause().resume()
        // "Starter 30 Days" bought now gives exactly "30 days left" once the resumed home reloads.
        Backend.waitFor { days(ctl.get()) == "30 days left" }
        Backend.waitFor { Uvows.appref.getRecPackageStatus() }
    }

    @Test
    fun ordersListNewestFirstOrTheEmptyPopup() {
        val empty = Robolectric.buildActivity(RecruiterOrders::class.java).setup().get()
        // With no orders the screen shows a popup on the application, read here through the
        // application's shadow.
        Backend.waitFor { shadowOf(Rec.app).latestPopupWindow?.isShowing == true }
        assertTrue(Backend.texts(shadowOf(Rec.app).latestPopupWindow.contentView).contains("No Orders Found"))
        assertEquals(0, empty.findViewById<RecyclerView>(R.id.rcViewOrders).adapter!!.itemCount)

        // Packages "1" then "3" are ordered, so the newest is "3": row 0 must be Enterprise 365
        // Days at $399 and row 1 Starter 30 Days at $49.
        for (id in listOf("1", "3")) Backend.post("company_payment_order", mapOf("login_id" to loginId, "package_id" to id, "currency" to "inr"))
        val screen = Robolectric.buildActivity(RecruiterOrders::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rcViewOrders)
        Backend.waitFor { rv.adapter?.itemCount == 2 }
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        val rows = (0 until rv.childCount).map { Backend.texts(rv.getChildAt(it)) }
        assertTrue(rows[0].containsAll(listOf("Enterprise 365 Days", "$399")))
        assertTrue(rows[1].containsAll(listOf("Starter 30 Days", "$49")))

        // a reply without a result list shows the popup too
        val shown = shadowOf(Rec.app).latestPopupWindow
        // The next reply becomes "{}", with no result list; the reference kept just above lets the
        // wait see a new popup instead of the first one still recorded.
        Backend.answering("{}")
        Robolectric.buildActivity(RecruiterOrders::class.java).setup()
        Backend.waitFor { shadowOf(Rec.app).latestPopupWindow !== shown }
        assertTrue(Backend.texts(shadowOf(Rec.app).latestPopupWindow.contentView).contains("No Orders Found"))
    }
}
