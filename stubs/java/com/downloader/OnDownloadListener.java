// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader, package com.downloader,
// not served by any registry): only the members this app calls (utils/UtilsC.kt downloadToFile).
package com.downloader;

/** Told on the main thread how a download ended. */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
