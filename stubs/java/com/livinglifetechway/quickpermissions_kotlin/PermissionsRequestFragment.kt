// Stand-in for the QuickPermissions-Kotlin library (com.livinglifetechway.quickpermissions_kotlin,
// not served by any registry): the headless fragment behind runWithPermissions, which asks for the
// permissions and receives the answer.
package com.livinglifetechway.quickpermissions_kotlin

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * Asks for its permissions when added, runs the callback if all are granted, then removes itself.
 * If it is re-created by the system (the callback is then gone), it just removes itself.
 */
class PermissionsRequestFragment : Fragment() {
    internal var permissions: Array<String> = emptyArray()
    internal var callback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (callback == null || permissions.isEmpty()) {
            removeSelf()
            return
        }
        requestPermissions(permissions, REQUEST_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        val granted = grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        val block = callback
        callback = null
        removeSelf()
        if (granted) {
            block?.invoke()
        }
    }

    private fun removeSelf() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "quickpermissions.request"
        private const val REQUEST_CODE = 4242
    }
}
