// Stand-in for the PRDownloader library (com.mindorks.android:prdownloader, package com.downloader,
// not served by any registry): only the members this app calls (utils/UtilsC.kt downloadToFile).
package com.downloader;

/**
 * Why a download failed: the server's answer (HTTP status and message) when it refused, else the
 * message of the connection or file error.
 */
public class Error {

    private final String serverErrorMessage;

    public Error(String serverErrorMessage) {
        this.serverErrorMessage = serverErrorMessage;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }
}
