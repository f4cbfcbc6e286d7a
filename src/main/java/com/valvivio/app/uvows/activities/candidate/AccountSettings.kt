/*
 * Shows the account status label, which starts as "Active" in the accent color and flips between
 * "Active" (accent) and "Inactive" (red) as the switch is toggled.
 */
package com.valvivio.app.uvows.activities.candidate

import android.os.Bundle
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valvivio.app.uvows.R

class AccountSettings : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)

        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvAccountStat).text = "Active"
        findViewById<TextView>(R.id.tvAccountStat).setTextColor(resources.getColor(R.color.colorAccent))
        // Only the label changes, because the listener stores and sends nothing, so initViews
        // shows "Active" again each time the screen is created.
        findViewById<Switch>(R.id.switchStatus).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<TextView>(R.id.tvAccountStat).text = "Active"
                findViewById<TextView>(R.id.tvAccountStat).setTextColor(resources.getColor(R.color.colorAccent))
            } else {
                findViewById<TextView>(R.id.tvAccountStat).text = "Inactive"
                findViewById<TextView>(R.id.tvAccountStat).setTextColor(resources.getColor(R.color.colorRed))
            }
        }
    }
}
