/*
 * Sells a CV request as a Normal or Advanced package, shows its price summary, applies a
 * percentage coupon and sends the total on to payment. Setup runs through initialize() and
 * initListsners() from onCreate. The spinner listener replaces orderData when a package is
 * selected. applyCoupon builds orderDataCoponApplied from orderData. The proceed button sends
 * whichever of the two is initialized, preferring the coupon one, to PaymentActivity as JSON.
 */
package com.valvivio.app.uvows.activities.candidate

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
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
import kotlinx.android.synthetic.main.activity_request_cv.*

class RequestCv : AppCompatActivity(), InitInterface {
    // Sets the label before showing or hiding, so the same HUD instance carries whichever message
    // the last caller gave; hud must be built first.
    override fun showLoader(stat: Boolean, message: String?) {
        hud.setLabel(message)
        if (stat) {
            hud.show()
        } else hud.dismiss()

    }

    var myMath = MyMath()

    lateinit var hud: KProgressHUD
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref

    // Holds the price sent to payment. When a package is selected it points at the same object as
    // orderData; after a coupon match it holds a separate copy.
    lateinit var orderDataCoponApplied: OrderData
    lateinit var orderData: OrderData
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_request_cv)
        initialize()
        initListsners()
    }

    // initProgressLoader must run before initPayment, because initPayment ends in
    // updateOrderSummary, which calls showLoader and touches the lateinit hud.
    override fun initialize() {
        appUtils = AppUtils(applicationContext)
        appPref = AppPref(applicationContext)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent);
        tvTitleMessage1.setText("CV Will be added to your account within 5 days")
        tvAlertTextCoupon.visibility = View.GONE
        initProgressLoader()
        initSpinner()
        initPayment()

    }

    fun initProgressLoader() {
        hud = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setLabel("Please wait")


    }

    // Each selection resets both price labels and both order objects. Picking a package therefore
    // discards any coupon applied before.
    fun initSpinner() {
        val packages = arrayOf(REQUEST_CV_NORMAL, REQUEST_CV_ADVANCED)
        val adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_dropdown_item,
            packages
        )
        spinner2.adapter = adapter
        spinner2.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
                TODO("not implemented")
            }

            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                l: Long
            ) {
                selectedType = packages[position]

                if (selectedType.equals(REQUEST_CV_NORMAL)) {
                    tvAmount.setText(AppConst.DEAFAULT_MONEY_PREFIX + "10"
                    )
                    tvTotalAmount.setText(AppConst.DEAFAULT_MONEY_PREFIX + "10")

                    // Arguments follow the positional order used throughout: amount, tax
                    // percentage, save amount, total. Normal gives 10 with no tax or saving.
                    orderData = OrderData(10, 0, 0, 10, false)
                } else if (selectedType.equals(REQUEST_CV_ADVANCED)) {
                    tvAmount.setText(AppConst.DEAFAULT_MONEY_PREFIX + "15")
                    tvTotalAmount.setText(AppConst.DEAFAULT_MONEY_PREFIX + "15")

                    orderData = OrderData(15, 0, 0, 15, false)

                }
                orderDataCoponApplied = orderData

            }

        }

    }

    // Shows an order of 100 plus 18 percent tax totalling 118 until the spinner listener reports a
    // selection and overwrites orderData.
    fun initPayment() {
        orderData = OrderData(100, 18, 0, 118, false)
        updateOrderSummary(orderData)

    }

    // Writes the four summary fields with the literal "$" prefix from dollar() and then dismisses
    // the loader. This ends the HUD on every path that reaches it.
    fun updateOrderSummary(orderData: OrderData) {
        findViewById<TextView>(R.id.tvAmount).text = dollar(orderData.amount)
        findViewById<TextView>(R.id.tvTaxPercentage).text = "${orderData.taxPercentage}%"
        findViewById<TextView>(R.id.tvSave).text = dollar(orderData.saveAmount)
        findViewById<TextView>(R.id.tvTotalAmount).text = dollar(orderData.totalAmount)
        showLoader(false)

    }

    // Discount is taken from the amount but subtracted from the total. It always starts from the
    // passed orderData, so applying a second code replaces the first rather than stacking.
    fun applyCoupon(code: String, orderData: OrderData) {
        showLoader(true, "Applying Coupon")

        var couponCodes = ArrayList<CouponCode>()
        couponCodes.add(CouponCode("UVOWS10", "10", "2020-02-01", true))
        couponCodes.add(CouponCode("UVOWS50", "50", "2020-02-01", true))
        couponCodes.add(CouponCode("UVOWS30", "30", "2020-02-01", true))
        couponCodes.add(CouponCode("UVOWS99", "99", "2020-02-01", false))

        var applied = false
        // The loop does not break, but the listed codes are distinct, so at most one entry matches
        // an exact, case-sensitive comparison.
        for (couponCode in couponCodes) {
            if (couponCode.couponCode.equals(code)) {
                var amount =
                    myMath.getPercentageAmount(couponCode.discountPercentage.toInt(), orderData.amount)
                // Copying keeps orderData unchanged, so the un-discounted price stays available
                // for the next coupon or package change.
                orderDataCoponApplied = orderData.copy()
                orderDataCoponApplied.saveAmount = amount
                // Example: with the 15 package, if getPercentageAmount returns 1 for the code's
                // percentage, save becomes 1 and total 14.
                var totalAmount = orderData.totalAmount - amount
                orderDataCoponApplied.totalAmount = totalAmount
                updateOrderSummary(orderDataCoponApplied)
                tvAlertTextCoupon.text = "Coupon Applied"
                tvAlertTextCoupon.visibility = View.VISIBLE
                applied = true
            }
        }

        // A failed match never reaches updateOrderSummary, so the loader is dismissed here
        // instead.
        if (!applied) {
            tvAlertTextCoupon.text = "No Coupon found"
            tvAlertTextCoupon.visibility = View.VISIBLE
            showLoader(false)

        }

        Log.d("kfjelf", "orderData : " + orderData)
        if (::orderDataCoponApplied.isInitialized) {
            Log.d("kfjelf", "orderDataCoponApplied : " + orderDataCoponApplied)
        }

    }

    // Starts as Normal and is sent as the package type in CheckOutData, following the latest
    // spinner selection.
    var selectedType: String = REQUEST_CV_NORMAL

    fun dollar(money: Int): String {
        return "\$" + money
    }

    override fun initListsners() {
        buttonApplyCoupon.setOnClickListener {
            var couponCode = etCouponCode.text.toString()
            applyCoupon(couponCode, this.orderData)
        }
        // Finishes this screen after launching payment, so returning from payment does not come
        // back here.
        buttonProceedToPay.setOnClickListener {
            val myIntent = Intent(applicationContext, PaymentActivity::class.java)

            myIntent.putExtra("TYPE", "CV_REQUEST")
            // The price is passed as a string taken from the coupon copy when it exists, otherwise
            // from orderData.
            var uPackage = UPackage(
                "",
                "", 0,
                (if (::orderDataCoponApplied.isInitialized) orderDataCoponApplied else this.orderData).totalAmount.toString(), "Request CV"
            )
            var checkOutData = CheckOutData(
                appUtils.getCurrencyType(), "cv_payments",
                selectedType, "RequestCV", "",
                uPackage
            )
            val json: String = Gson().toJson(checkOutData)
            myIntent.putExtra("checkOutData", json)
            startActivity(myIntent)
            finish()
        }
    }

    // Only a successful result with request code 101 is handled; it shows the "result" extra as a
    // toast.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                101 -> appUtils.toast(data!!.getStringExtra("result").toString())
            }
        }
    }

    companion object {
        const val REQUEST_CV_NORMAL = "Normal"
            const val REQUEST_CV_ADVANCED  = "Advanced"
    }

    // Makes the coupon alert visible without using msg or stat.
    fun showAlert(msg: String, stat: Boolean) {
        tvAlertTextCoupon.visibility = View.VISIBLE

    }
}
