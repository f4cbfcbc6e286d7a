/*
 * Shows the green initiative screen under a dark green status bar and, when the pledge button is
 * tapped, a cancelable success dialog thanking the user; the pledge itself is not stored or sent
 * anywhere here.
 */
package com.valvivio.app.uvows.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import com.valvivio.app.uvows.R

class GreenInitiative : AppCompatActivity() {
    var pDialog: SweetAlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_green_initiative)
        window.setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.dark_green_c1))
        initialize()
    }

    fun initialize() {
        findViewById<Button>(R.id.buttonPledge).setOnClickListener(View.OnClickListener {
            showSweetPop()
        })

    }

    fun showSweetPop() {
        // A new dialog is built on every tap and kept in pDialog, replacing the reference to any
        // earlier one.
        pDialog = SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
        pDialog!!.setCancelable(true)
        pDialog!!.setTitle("Thank You")
        pDialog!!.setTitleText("We Received your pledge")
        pDialog!!.show()
    }
}
