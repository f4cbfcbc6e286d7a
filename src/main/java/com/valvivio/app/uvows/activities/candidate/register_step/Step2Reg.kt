/*
 * Collects the candidate's about text, communication address and permanent address as a
 * registration step, writing them into the temporary registration data from Uvows.appref. Views
 * are wired in onActivityCreated after inflation. The next button validates the three fields and,
 * only if none is empty, stores the data and has the hosting RegisterStepActivity open fragment 2.
 */
package com.valvivio.app.uvows.activities.candidate.register_step

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import kotlinx.android.synthetic.main.fragment_reg_step2.*

class Step2Reg : Fragment() {
    lateinit var hud :KProgressHUD
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    var gson = Gson()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_reg_step2, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here rather than in onCreateView because the synthetic view references need the
        // inflated view.
        initialize()
    }

    fun initialize() {
        buttonNext.setOnClickListener {
            checkAndGoNext()
        }

        checkSame.setOnClickListener {
            if (checkSame.isChecked) {
                // An empty communication address leaves the permanent field unchanged when
                // checking the box.
                if (etCandAddress.text.toString().length > 0) {
                    etPermAddress.setText(etCandAddress.text.toString())
                }
            } else {
                etPermAddress.setText("")
            }
        }
    }

    fun checkAndGoNext() {
        val tempData = Uvows.appref.tempRegData
        tempData.about_you = etAboutYou.text.toString()
        tempData.communication_address = etCandAddress.text.toString()
        tempData.address = etPermAddress.text.toString()
        // Every check runs even after a failure, so all empty fields show their errors at once.
        var next = true
        if(tempData.about_you == ""){
            etAboutYou.error = "Tell Us About You"
            next = false
        }
        if(tempData.communication_address == ""){
            etCandAddress.error = "Enter Communication Address"
            next = false
        }
        if(tempData.address == ""){
            etPermAddress.error = "Enter Permanent Address"
            next = false
        }
        if(next){
            // Reached only when all three fields are non-empty.
            Uvows.appref.setCandTempRegData(tempData)
            (context as RegisterStepActivity).openFragmentById(2)
        }
    }
}
