/*
 * Shows the privacy policy by inflating the shared legal-text layout and filling its title and
 * body from string resources.
 */
package com.valvivio.app.uvows.activities

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valvivio.app.uvows.R

/**
 * Shows the privacy policy text.
 */
class PrivacyPolicy : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TermsOfUse uses this same layout; only the two strings set below differ.
        setContentView(R.layout.activity_legal_text)
        findViewById<TextView>(R.id.tvLegalTitle).setText(R.string.privacy_policy_title)
        findViewById<TextView>(R.id.tvLegalText).setText(R.string.privacy_policy_text)
    }
}
