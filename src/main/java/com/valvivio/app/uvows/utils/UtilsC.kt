/*
 * Extension helpers on Context and String: a full-screen alert popup, two downloads into the
 * public Downloads directory, opening URLs in a viewer app, and Gson parsing. downloadToFile hands
 * the transfer to PRDownloader and reports through the progress view and toasts carried by
 * DloadModel. downloadImageTofile instead fetches with a blocking HttpURLConnection and re-encodes
 * the result as PNG. Both URL helpers start an ACTION_VIEW intent, but only openAsWebsiteUrl adds
 * a scheme and catches a missing handler.
 */
package com.valvivio.app.uvows.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.valvivio.app.uvows.R

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Inflates alert_popup at MATCH_PARENT in both directions and shows it centred over viewRoot; the
 * title defaults to Alert.
 */
fun Context.showAlertPopup(viewRoot: View,subtitle:String,title:String="Alert")
{
        val inflater: LayoutInflater =
            this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView: View = inflater.inflate(R.layout.alert_popup, null)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.MATCH_PARENT
        val popupAlert = PopupWindow(popupView, width, height)
        val tvAlertTItle =  popupView.findViewById<TextView>(R.id.tvAlertTItle)
        val tvALertMessage =  popupView.findViewById<TextView>(R.id.tvALertMessage)

        val clickCancel = popupView.findViewById<LinearLayout>(R.id.clickCancel)
        // Cancel closes the popup and finishes the activity when this Context is an
        // AppCompatActivity; for any other Context the cast throws, the exception is swallowed,
        // and only the popup closes.
        clickCancel.setOnClickListener {
            popupAlert.dismiss()
            try {
                (this as AppCompatActivity).finish()
            }catch (ex : java.lang.Exception)
            {

            }

        }

    tvAlertTItle.text = title
    tvALertMessage.text = subtitle
    // Being focusable and outside-touchable lets a back press or an outside tap dismiss the popup
    // without finishing the activity.
    popupAlert.isFocusable = true
    popupAlert.isOutsideTouchable = true
    popupAlert.showAtLocation(viewRoot, Gravity.CENTER, 0, 0)
}


/**
 * The receiver string is the download URL. The file is saved as dloadData.fileName in the public
 * Downloads directory, and the progress view stays visible until completion or error hides it.
 */
fun String.downloadToFile( dloadData : DloadModel) {


    dloadData.progressView.visibility = View.VISIBLE
    var appUtils = AppUtils(dloadData.context)
    Log.e("testlinkdownload",this)
    var path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    var dirPath: String = path.getAbsolutePath()
    PRDownloader.initialize(dloadData.context)
    // Enables PRDownloader's database, which it uses for resuming downloads, and sets read and
    // connect timeouts of 30000 ms each, that is 30 seconds.
    val config = PRDownloaderConfig.newBuilder()
        .setDatabaseEnabled(true)
        .setReadTimeout(30000)
        .setConnectTimeout(30000)
        .build()
    PRDownloader.initialize(dloadData.context, config);
    PRDownloader.download(this, dirPath, dloadData.fileName)
        .build()
        .setOnStartOrResumeListener {

        }
        .setOnPauseListener {

        }
        .setOnCancelListener {

        }
        .setOnProgressListener {

        }
        .start(object : OnDownloadListener {
            override fun onDownloadComplete() {

                dloadData.progressView.visibility = View.GONE
                appUtils.showToasty("Downloaded "+dloadData.fileName)
            }

            override fun onError(error: com.downloader.Error?) {
                dloadData.progressView.visibility = View.GONE
                 appUtils.showToasty("Download failed")
                // serverErrorMessage may be null, in which case toString logs the text null.
                Log.e("testlinkdownload",error?.serverErrorMessage.toString())
            }

        });


}



/**
 * Does blocking network and disk work, so it must run off the main thread, where Android would
 * throw NetworkOnMainThreadException.
 */
fun String.downloadImageTofile():File {
    var file = File("")
    try {
        val url = URL(this)

        val connection =
            url.openConnection() as HttpURLConnection
        connection.doInput = true
        connection.connect()
        val input: InputStream = connection.getInputStream()
        // Content that is no image counts as a failed download.
        val myBitmap = input.use { BitmapFactory.decodeStream(it) } ?: throw IOException("Not an image: $this")
        // The file is named after the current time in milliseconds plus .png, so two saves within
        // the same millisecond would share one path.
        var timeInMillis = System.currentTimeMillis()
        val fullPath : String = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        ).getAbsolutePath()+ "/" + timeInMillis + ".png";
        file = File(  fullPath)
        val outputStream = BufferedOutputStream(FileOutputStream(file))
        // PNG is lossless and ignores the quality value, so 100 has no effect; the bitmap is
        // re-encoded whatever format the server sent.
        myBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        outputStream.close()

    } catch (e: IOException) {
        e.printStackTrace()
    }
    // After an IOException, or content that is no image, this is the placeholder File created
    // first, not a saved image.
    return file
}



fun String.openAsWebsiteUrl(ctx : Context){
    var appUtils = AppUtils(ctx)
    val newUrl = if (this.contains("http://") || this.contains("https://"))
        this
    else
        "http://"+this
    // When no app can handle the URL, startActivity throws, and the catch turns that into a toast.
    try {
        ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(newUrl)))
    }catch (e : Exception) {
        appUtils.showToasty("Url not found")
    }
}

/**
 * Unlike openAsWebsiteUrl, no scheme is added here, and a missing handler throws to the caller.
 */
fun Context.openAsUrl(url: String){
    this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

fun String.toJsonElement() : JsonElement{
    // Malformed input throws Gson's JsonSyntaxException; valid input may yield an object, an
    // array, a primitive or JsonNull.
    return JsonParser.parseString(this)
}
