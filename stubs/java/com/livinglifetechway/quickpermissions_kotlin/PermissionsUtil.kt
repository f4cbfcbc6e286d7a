// Stand-in for the QuickPermissions-Kotlin library (com.livinglifetechway.quickpermissions_kotlin,
// not served by any registry): only the members this app calls (runWithPermissions on an activity
// and on a fragment, with the permissions and the block to run).
package com.livinglifetechway.quickpermissions_kotlin

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Runs the block once all the permissions are granted: at once when they already are, else after
 * the user grants the ones asked for. When any is refused, the block does not run.
 */
fun FragmentActivity.runWithPermissions(vararg permissions: String, callback: () -> Unit) {
    runOrRequest(this, supportFragmentManager, permissions, callback)
}

/** As for an activity; nothing happens while the fragment is not attached. */
fun Fragment.runWithPermissions(vararg permissions: String, callback: () -> Unit) {
    if (!isAdded) return
    runOrRequest(requireContext(), childFragmentManager, permissions, callback)
}

private fun runOrRequest(
    context: Context,
    fragmentManager: FragmentManager,
    permissions: Array<out String>,
    callback: () -> Unit
) {
    val missing = permissions.filter {
        ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
    }
    if (missing.isEmpty()) {
        callback()
        return
    }
    val request = PermissionsRequestFragment()
    request.permissions = missing.toTypedArray()
    request.callback = callback
    fragmentManager.beginTransaction().add(request, PermissionsRequestFragment.TAG).commitAllowingStateLoss()
}
