// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader, package com.downloader,
// not served by any registry): only the members this app calls (utils/UtilsC.kt downloadToFile).
package com.downloader;

/** What PRDownloader.download(..) gives; build() makes the request. */
public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName, PRDownloader.config);
    }
}
