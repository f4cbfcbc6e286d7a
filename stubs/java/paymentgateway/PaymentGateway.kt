/*
 * Stand-in for the payment gateway (a billing service that can't be had here). The app hands it
 * the order and the amount; it answers every payment unpaid (declined). Only code among the tests
 * replaces `instance` with a gateway that pays.
 */
package paymentgateway

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.annotation.VisibleForTesting

/** The gateway's answer: paid or not, its payment id and its raw text. */
class PaymentResult(val paid: Boolean, val paymentId: String, val response: String)

interface PaymentGateway {
    fun pay(activity: Activity, orderId: String, amount: String, currency: String, callback: (PaymentResult) -> Unit)

    companion object {
        @VisibleForTesting
        var instance: PaymentGateway = DecliningGateway()
    }
}

class DecliningGateway : PaymentGateway {
    override fun pay(activity: Activity, orderId: String, amount: String, currency: String, callback: (PaymentResult) -> Unit) {
        Handler(Looper.getMainLooper()).post {
            callback(PaymentResult(false, "", "declined: the payment service is not available"))
        }
    }
}
