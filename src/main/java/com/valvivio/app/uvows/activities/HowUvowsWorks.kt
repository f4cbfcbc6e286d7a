/*
 * Presents three HTML-formatted steps that explain the app, lets the user opt out of seeing this
 * intro again, and moves on to login. Each step string is read from resources, turned into styled
 * text by getSpannedText and set on its TextView, while the checkbox writes straight to the shared
 * app preferences.
 */
package com.valvivio.app.uvows.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows

class HowUvowsWorks : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the layout is set, so this screen slides in from the right while the
        // previous one exits to the left.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        setContentView(R.layout.activity_how_uvows_works)
        initialize()
    }

    private fun initialize() {
        val tempStep1 = String.format(resources.getString(R.string.how_uvows_works_step_1))
        val tempStep2 = String.format(resources.getString(R.string.how_uvows_works_step_2))
        val tempStep3 = String.format(resources.getString(R.string.how_uvows_works_step_3))
        findViewById<TextView>(R.id.tvHowWorksStep1).text = getSpannedText(tempStep1)
        findViewById<TextView>(R.id.tvHowWorksStep2).text = getSpannedText(tempStep2)
        findViewById<TextView>(R.id.tvHowWorksStep3).text = getSpannedText(tempStep3)
        // Each toggle stores the new checked state as the intro-viewed flag, so unticking after
        // ticking undoes it.
        findViewById<CheckBox>(R.id.checkBoxDontShow).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                Uvows.appref.setAppIntroStatusViewed(true)
            } else {
                Uvows.appref.setAppIntroStatusViewed(false)
            }
        }

        findViewById<TextView>(R.id.tvNext).setOnClickListener(View.OnClickListener {
            val p = Intent(applicationContext, LoginActivity::class.java)
            startActivity(p)
            // Finishing drops this intro from the back stack, so Back from login does not return
            // here.
            finish()
        })
    }

    private fun getSpannedText(text: String?): Spanned? {
        var spann: Spanned? = null
        // API 24 and above take a mode flag; older versions only offer the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spann = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            spann = Html.fromHtml(text)
        }
        return spann
    }
}
