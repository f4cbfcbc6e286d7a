/*
 * Stand-in for a rewarded-ad service (ads can't be had here): it shows a plain placeholder ad and
 * reports it watched when the viewer closes it with its button.
 */
package adservice

import android.app.Activity
import android.app.AlertDialog

class RewardedAd(private val activity: Activity) {
    /** Shows the placeholder ad; [onWatched] runs once it has been watched to the end. */
    fun show(onWatched: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle("Ad")
            .setMessage("A placeholder ad. Close it to collect your reward.")
            .setCancelable(false)
            .setPositiveButton("Close ad") { _, _ -> onWatched() }
            .show()
    }
}
