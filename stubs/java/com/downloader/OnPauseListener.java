// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader, package com.downloader,
// not served by any registry): only the members this app calls (utils/UtilsC.kt downloadToFile).
package com.downloader;

/** Told when a download is paused; this stand-in never pauses one. */
public interface OnPauseListener {

    void onPause();
}
