// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader, package com.downloader,
// not served by any registry): only the members this app calls (utils/UtilsC.kt downloadToFile).
package com.downloader;

/** Told when a download is cancelled; nothing in this app cancels one. */
public interface OnCancelListener {

    void onCancel();
}
