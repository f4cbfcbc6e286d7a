// Stand-in for the Oops! No Internet library v1 (org.imaginativeworld.oopsnointernet, not served by
// any registry): only the members this app calls (SplashScreen).
package org.imaginativeworld.oopsnointernet

/** Told whether the device has a connection: once when the dialog is built, then on each change. */
interface ConnectionCallback {
    fun hasActiveConnection(hasActiveConnection: Boolean)
}
