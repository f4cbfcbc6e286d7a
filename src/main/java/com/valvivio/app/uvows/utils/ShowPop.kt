package com.valvivio.app.uvows.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.SplashScreen

/**
 * Values for showAlertHelp's type. Any other value shows the dialog with no content set.
 */
const val HELP_MSG_EDU = 1
const val HELP_MSG_EXP = 2
const val HELP_MSG_ACHIEVEMENTS = 3
const val ALERT_UNDER_MAINTENANCE = 4

fun Context.showAlert() {
    AlertDialog.Builder(this)
            .setTitle("Delete entry")
            .setMessage("Are you sure you want to delete this entry?")

            // Specifying a listener allows you to take an action before dismissing the dialog.
            // The dialog is automatically dismissed when a dialog button is clicked.
            .setPositiveButton(android.R.string.yes) { dialog, which ->
            }

            // A null listener allows the button to dismiss the dialog and take no further action.
            .setNegativeButton(android.R.string.no, null)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show()
}

fun Context.showAlertHelp(type:Int) {
    val dialog= Dialog(this)
    when(type) {
        HELP_MSG_EDU -> {
            dialog.setContentView(R.layout.poup_help_edu_details)
        }
        HELP_MSG_EXP -> {
            dialog.setContentView(R.layout.poup_help_exp_details)
        }
        HELP_MSG_ACHIEVEMENTS -> {
            dialog.setContentView(R.layout.poup_help_exp_details)
        }
        ALERT_UNDER_MAINTENANCE -> {
            dialog.setContentView(R.layout.popup_under_maintenance)
            dialog.setCancelable(true)
            // Only the back button cancels this popup. A touch outside it does nothing.
            dialog.setCanceledOnTouchOutside(false)
            // Cancelling ends the activity. This case requires the receiver to be a SplashScreen,
            // and any other Context makes the cast throw ClassCastException.
            dialog.setOnCancelListener {
                (this as SplashScreen).finish()
            }
        }
    }
    dialog.show()

}
