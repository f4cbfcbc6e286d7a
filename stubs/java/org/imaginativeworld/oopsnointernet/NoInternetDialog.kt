// Stand-in for the Oops! No Internet library v1 (org.imaginativeworld.oopsnointernet, not served by
// any registry): only the members this app calls (SplashScreen's Builder(activity).apply { ... }.build()).
package org.imaginativeworld.oopsnointernet

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Watches the device's connection for an activity. On build it checks the connection, tells the
 * callback, and shows its dialog while there is none; it then listens for changes (telling the
 * callback each time the state flips, and showing or closing the dialog) until the activity is
 * destroyed. The dialog offers buttons to the Wi-Fi / mobile data settings, or to the airplane
 * mode settings when airplane mode is on.
 */
class NoInternetDialog private constructor(
    private val activity: Activity,
    private val builder: Builder
) {
    private val connectivityManager =
        activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val mainHandler = Handler(Looper.getMainLooper())
    private var dialog: Dialog? = null
    private var dialogForAirplaneMode = false
    private var connected = false
    private var listening = false

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            mainHandler.post { onConnectionChanged() }
        }

        override fun onLost(network: Network) {
            mainHandler.post { onConnectionChanged() }
        }
    }

    private fun start() {
        connected = isConnected()
        builder.connectionCallback?.hasActiveConnection(connected)
        updateDialog()

        connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        listening = true
        (activity as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                destroy()
            }
        })
    }

    /** Stops listening and closes the dialog, once the activity is destroyed. */
    private fun destroy() {
        if (listening) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
            listening = false
        }
        dialog?.dismiss()
        dialog = null
    }

    private fun onConnectionChanged() {
        if (!listening) return
        val now = isConnected()
        if (now != connected) {
            connected = now
            builder.connectionCallback?.hasActiveConnection(connected)
        }
        updateDialog()
    }

    @Suppress("DEPRECATION")
    private fun isConnected(): Boolean =
        connectivityManager.activeNetworkInfo?.isConnected == true

    private fun isAirplaneModeOn(): Boolean =
        Settings.Global.getInt(activity.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    private fun updateDialog() {
        if (connected || activity.isFinishing) {
            dialog?.dismiss()
            dialog = null
            return
        }
        // The airplane-mode form or the no-internet form, whichever fits now.
        val airplaneMode = isAirplaneModeOn()
        if (dialog?.isShowing == true && dialogForAirplaneMode == airplaneMode) return
        dialog?.dismiss()
        dialogForAirplaneMode = airplaneMode
        dialog = buildDialog(airplaneMode).also { it.show() }
    }

    private fun buildDialog(airplaneMode: Boolean): Dialog {
        val density = activity.resources.displayMetrics.density
        val padding = (24 * density).toInt()

        val content = LinearLayout(activity)
        content.orientation = LinearLayout.VERTICAL
        content.setPadding(padding, padding, padding, padding)

        val title = TextView(activity)
        title.text = if (airplaneMode) builder.onAirplaneModeTitle else builder.noInternetConnectionTitle
        title.textSize = 20f
        title.setTypeface(title.typeface, Typeface.BOLD)
        content.addView(title)

        val message = TextView(activity)
        message.text = if (airplaneMode) builder.onAirplaneModeMessage else builder.noInternetConnectionMessage
        message.setPadding(0, padding / 2, 0, padding / 2)
        content.addView(message)

        val showButtons = if (airplaneMode) builder.showAirplaneModeOffButtons else builder.showInternetOnButtons
        if (showButtons) {
            val prompt = TextView(activity)
            prompt.text = if (airplaneMode) builder.pleaseTurnOffText else builder.pleaseTurnOnText
            content.addView(prompt)

            val buttons = LinearLayout(activity)
            buttons.orientation = LinearLayout.HORIZONTAL
            buttons.gravity = Gravity.END
            if (airplaneMode) {
                buttons.addView(settingsButton(builder.airplaneModeOffButtonText, Settings.ACTION_AIRPLANE_MODE_SETTINGS))
            } else {
                buttons.addView(settingsButton(builder.wifiOnButtonText, Settings.ACTION_WIFI_SETTINGS))
                buttons.addView(settingsButton(builder.mobileDataOnButtonText, Settings.ACTION_DATA_ROAMING_SETTINGS))
            }
            content.addView(buttons)
        }

        val noInternet = Dialog(activity)
        noInternet.requestWindowFeature(Window.FEATURE_NO_TITLE)
        noInternet.setContentView(content)
        noInternet.setCancelable(builder.cancelable)
        return noInternet
    }

    /** A button that opens a settings screen; the dialog stays until the connection is back. */
    private fun settingsButton(text: String, action: String): Button {
        val button = Button(activity)
        button.text = text
        button.setOnClickListener {
            try {
                activity.startActivity(Intent(action))
            } catch (e: ActivityNotFoundException) {
                // This device has no such settings screen; the dialog stays as it is.
            }
        }
        return button
    }

    class Builder(private val activity: Activity) {
        var connectionCallback: ConnectionCallback? = null
        var cancelable = false
        var noInternetConnectionTitle = "No Internet"
        var noInternetConnectionMessage = "Check your Internet connection and try again."
        var showInternetOnButtons = true
        var pleaseTurnOnText = "Please turn on"
        var wifiOnButtonText = "Wifi"
        var mobileDataOnButtonText = "Mobile data"
        var onAirplaneModeTitle = "No Internet"
        var onAirplaneModeMessage = "You have turned on the airplane mode."
        var pleaseTurnOffText = "Please turn off"
        var airplaneModeOffButtonText = "Airplane mode"
        var showAirplaneModeOffButtons = true

        /** Makes the dialog and starts watching the connection at once. */
        fun build(): NoInternetDialog {
            val noInternetDialog = NoInternetDialog(activity, this)
            noInternetDialog.start()
            return noInternetDialog
        }
    }
}
