/*
 * Runs a checkout screen for buying a portfolio package. The user picks Normal or Advanced, may
 * enter a coupon code, and is then handed to PaymentActivity with the amount to charge. onCreate
 * builds the views in initialize and then wires the buttons in initListsners. The price lives in
 * orderData, which initPayment seeds and each spinner selection replaces. orderDataCoponApplied
 * holds the discounted order after a matching coupon, and the pay button prefers it when it is
 * set.
 */
package com.valvivio.app.uvows.activities.candidate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.paymentgw.PaymentActivity
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.common.MyMath
import com.valvivio.app.uvows.models.CouponCode
import com.valvivio.app.uvows.models.OrderData
import com.valvivio.app.uvows.models.payment.CheckOutData
import com.valvivio.app.uvows.models.payment.UPackage
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils

class RequestPortFolio : AppCompatActivity(), InitInterface {
    var myMath: MyMath  = MyMath()
    lateinit var orderData: OrderData
    /**
     * After each spinner selection this points at the same object as orderData, and applyCoupon
     * replaces it only when a code matches; being lateinit, readers check isInitialized first.
     */
    lateinit var orderDataCoponApplied: OrderData
    lateinit var appUtils: AppUtils
    lateinit var hud: KProgressHUD
    lateinit var appPref: AppPref

    /**
     * Holds the spinner's current package name and is sent inside CheckOutData; it starts as
     * Normal to match the spinner's first entry.
     */
    var selectedType: String = REQUEST_PORTFOLIO_NORMAL
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_cv)
        // initialize must run before initListsners because the click handlers use appUtils, hud
        // and orderData created there.
        initialize()
        initListsners()
    }

    override fun initialize() {

        //Utils
        this.appUtils = AppUtils(applicationContext)
        this.appPref = AppPref(applicationContext)

        //Misc
        findViewById<TextView>(R.id.tvTitle).text = "Request Portfolio"
        findViewById<TextView>(R.id.tvTitleMsg).text = "Let our professional team creates a portfolio for you..!"
        findViewById<TextView>(R.id.tvTitleMessage1).text = "Portfolio-link will be added to your account within 5 Days"
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)

        // Stays hidden until applyCoupon reports a result.
        findViewById<TextView>(R.id.tvAlertTextCoupon).visibility = View.GONE

        // The HUD must exist before initPayment, because updateOrderSummary calls showLoader, and
        // reading an uninitialized lateinit hud would throw.
        initProgressLoader()
        initSpinner()
        initPayment()
    }

    fun initProgressLoader() {
        this.hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
    }

    fun initSpinner() {

        //Spinner
        val packages = arrayOf(REQUEST_PORTFOLIO_NORMAL, REQUEST_PORTFOLIO_ADVANCED)
        // The array order fixes the spinner positions: 0 is Normal and 1 is Advanced, which
        // onItemSelected maps back through packages[position].
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, packages)
        findViewById<Spinner>(R.id.spinner2).adapter = adapter

        findViewById<Spinner>(R.id.spinner2).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            // Resets the price for the chosen package; for example, Advanced gives amount 30, no
            // tax, no saving and a total of 30. Any earlier coupon result is dropped because
            // orderDataCoponApplied is pointed back at the new orderData.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selectedType = packages[position]
                when(selectedType) {
                    REQUEST_PORTFOLIO_NORMAL -> {
                        findViewById<TextView>(R.id.tvAmount).text = AppConst.DEAFAULT_MONEY_PREFIX + "25"
                        findViewById<TextView>(R.id.tvTotalAmount).text = AppConst.DEAFAULT_MONEY_PREFIX + "25"
                        orderData = OrderData(25, 0, 0, 25, false)
                    }
                    REQUEST_PORTFOLIO_ADVANCED -> {
                        findViewById<TextView>(R.id.tvAmount).text = AppConst.DEAFAULT_MONEY_PREFIX + "30"
                        findViewById<TextView>(R.id.tvTotalAmount).text = AppConst.DEAFAULT_MONEY_PREFIX + "30"
                        orderData = OrderData(30, 0, 0, 30, false)
                    }
                }
                orderDataCoponApplied = orderData
            }
        }
    }

    fun initPayment() {
        // Seeds an order of 100 at 18% tax with a total of 118, so the summary has values before a
        // spinner selection replaces them.
        orderData = OrderData(100, 18, 0, 118, false)
        updateOrderSummary(orderData)
    }

    /**
     * Writes all four summary fields and closes the HUD, which also ends the loader that
     * applyCoupon opened on a match.
     */
    fun updateOrderSummary(orderData: OrderData) {
        findViewById<TextView>(R.id.tvAmount).text = dollar(orderData.amount)
        findViewById<TextView>(R.id.tvTaxPercentage).text = "${orderData.taxPercentage}%"
        findViewById<TextView>(R.id.tvSave).text = dollar(orderData.saveAmount)
        findViewById<TextView>(R.id.tvTotalAmount).text = dollar(orderData.totalAmount)
        showLoader(false)
    }

    /**
     * Matches the code exactly and case-sensitively against a fixed in-app list, then gets the
     * saving from MyMath using the coupon percentage and the passed order's amount. The total
     * becomes that order's totalAmount minus the saving. The apply button always passes orderData
     * rather than the discounted order, so each new code is computed from the undiscounted
     * figures.
     */
    fun applyCoupon(code: String, orderData: OrderData) {
        showLoader(true, "Applying Coupon")

        val couponList = ArrayList<CouponCode>()
        couponList.add(CouponCode("UVOWS10", "10", "2020-02-01", true))
        couponList.add(CouponCode("UVOWS50", "50", "2020-02-01", true))
        couponList.add(CouponCode("UVOWS30", "30", "2020-02-01", true))
        couponList.add(CouponCode("UVOWS99", "99", "2020-02-01", false))

        var cuponFound = false
        for (coupon in couponList) {
            if(coupon.couponCode == code) {
                val saveAmount: Int = myMath.getPercentageAmount(coupon.discountPercentage.toInt(), orderData.amount)
                orderDataCoponApplied = orderData.copy()
                orderDataCoponApplied.saveAmount = saveAmount
                orderDataCoponApplied.totalAmount = orderData.totalAmount - saveAmount
                updateOrderSummary(orderDataCoponApplied)
                findViewById<TextView>(R.id.tvAlertTextCoupon).text = "Coupon Applied"
                findViewById<TextView>(R.id.tvAlertTextCoupon).visibility = View.VISIBLE
                cuponFound = true
            }
        }

        // With no match, updateOrderSummary never ran, so the loader has to be closed here.
        if(!cuponFound) {
            findViewById<TextView>(R.id.tvAlertTextCoupon).text = "No Coupon found"
            findViewById<TextView>(R.id.tvAlertTextCoupon).visibility = View.VISIBLE
            showLoader(false)
        }

        Log.d("kfjelf","orderData : $orderData")
        // No coupon may have been applied yet
        if (::orderDataCoponApplied.isInitialized) {
            Log.d("kfjelf","orderDataCoponApplied : $orderDataCoponApplied")
        }


    }

    /**
     * Prefixes a dollar sign, so 25 becomes "$25".
     */
    fun dollar(money: Int): String {
        return "$" + money
    }

    override fun initListsners() {
        findViewById<Button>(R.id.buttonApplyCoupon).setOnClickListener {
            applyCoupon(findViewById<EditText>(R.id.etCouponCode).text.toString(), orderData )
        }

        findViewById<Button>(R.id.buttonProceedToPay).setOnClickListener {
            //Proceed Payment
            val activity = Intent(applicationContext, PaymentActivity::class.java)

            // The fourth field carries the amount to charge as text. It comes from the
            // coupon-applied order when that has been set, and otherwise from orderData.
            val uPackageVal =  UPackage(
                "",
                "",
                0,
                (if (::orderDataCoponApplied.isInitialized) orderDataCoponApplied else orderData).totalAmount.toString(),
                "Request Portfolio"
            )

            // Bundles the currency from appUtils, the payment category, the chosen package name
            // and the UPackage; it travels as JSON under the checkOutData extra.
            val checkOutData = CheckOutData(
                appUtils.getCurrencyType(),
                "portfolio_payments",
                selectedType,
                "Request Portfolio",
                "",
                uPackageVal
            )
            activity.putExtra("checkOutData", Gson().toJson(checkOutData))
            startActivity(activity)
            // Finishing after the launch means going back from PaymentActivity does not return to
            // this screen.
            finish()
        }
    }

    /**
     * Shows the result extra as a toast only for request code 101 with RESULT_OK; data is
     * force-unwrapped, so such a result must carry an Intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            appUtils.toast(data!!.getStringExtra("result").toString())
        }
    }

    /**
     * The label is replaced on every call, dismissals included.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        hud.setLabel(message)
        if(stat) hud.show()
        else hud.dismiss()
    }

    /**
     * Only makes the coupon alert view visible; its text stays as applyCoupon last set it.
     */
    fun showAlert(msg: String, stat: Boolean) {
        findViewById<TextView>(R.id.tvAlertTextCoupon).visibility = View.VISIBLE
    }

    /**
     * These strings are both the spinner entries and the values matched in onItemSelected and sent
     * as selectedType, so renaming one changes what the payment screen receives.
     */
    companion object {
        const val REQUEST_PORTFOLIO_NORMAL = "Normal"
        const val REQUEST_PORTFOLIO_ADVANCED = "Advanced"
    }
}
