/*
 * Shows one tip full screen from a JSON string passed in the "dataItem" extra. onCreate parses the
 * string into an UvowsTip, and showNews fills in the title, the markdown body, the formatted date
 * and the header image. If parsing or any binding step throws, an error toast is shown and the
 * activity closes.
 */
package com.valvivio.app.uvows.activities

import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mukesh.MarkdownView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.models.UvowsTip

class SingleViewTips : AppCompatActivity() {
    lateinit var uvowsTip: UvowsTip
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_view_tips)

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        try {
            // A missing extra, or a null description, date or image path inside showNews, throws
            // within this try and takes the error path.
            uvowsTip = Uvows.gson.fromJson(intent.getStringExtra("dataItem"),UvowsTip::class.java)
            showNews()
        } catch (e: Exception) {
            Uvows.appUtils.showErrorToasty("Something went wrong..")
            finish()
        }

    }

    private fun showNews() {
        findViewById<TextView>(R.id.tvNewsTitle).text = uvowsTip.news_title
        findViewById<MarkdownView>(R.id.markdown_view).setMarkDownText(Uvows.appUtils.getHtmlText(uvowsTip.description!!))
        // Links tapped in the rendered text open in the browser instead of inside the view.
        findViewById<MarkdownView>(R.id.markdown_view).setOpenUrlInBrowser(true)
        findViewById<TextView>(R.id.tvNewsDate).text=Uvows.appUtils.getFormattedDate(uvowsTip.created_at!!)
        Uvows.appUtils.showImage(uvowsTip.image_path!!,findViewById(R.id.imageViewHead),applicationContext)
    }
}
