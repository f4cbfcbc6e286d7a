/*
 * Puts the hosting activity behind a biometric or device-credential prompt as soon as an instance
 * is built. The constructor runs initBio, which binds a BiometricPrompt to the activity's main
 * executor and shows the prompt only when AppPref reports biometrics as enabled. An unrecognised
 * attempt re-shows the prompt under the same flag. An error sends the user to LoginActivity and
 * finishes the calling activity, while success only shows a toast.
 */
package com.valvivio.app.uvows.utils

import android.content.Intent
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat

import com.valvivio.app.uvows.activities.LoginActivity

import java.util.concurrent.Executor

class UBioMetric(context: AppCompatActivity) {
    private lateinit var executor: Executor
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    var context: AppCompatActivity = context
    var appPref: AppPref = AppPref(context)
    var appUtils : AppUtils = AppUtils(context)

    init {
        this.initBio()
    }

    private fun initBio() {
        executor = ContextCompat.getMainExecutor(context)
        biometricPrompt = BiometricPrompt(context, executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    // Every error code ends here, including the user cancelling the prompt, which
                    // BiometricPrompt reports as an error; the login screen then replaces this
                    // activity.
                    super.onAuthenticationError(errorCode, errString)
                    var intent =  Intent(context,LoginActivity::class.java)
                    context.startActivity(intent)
                    appUtils.showToasty("Authentication Failed")
                    context.finish()

                }

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    Toast.makeText(context,
                        "Authentication succeeded!", Toast.LENGTH_SHORT)
                        .show()

                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    // onAuthenticationFailed reports one unrecognised attempt, and the prompt is
                    // shown again only while the preference stays on.
                    if( appPref.getBioMetricStatus())
                        biometricPrompt.authenticate(promptInfo)
                }
            })

        // promptInfo is assigned before authenticate below; the failure callback also reads it,
        // which works because callbacks can only fire after authenticate has been called.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Biometric login for my app")
            .setSubtitle("Log in using your biometric credential")
            .setDeviceCredentialAllowed(true)
            .build()

        if(appPref.getBioMetricStatus())
            biometricPrompt.authenticate(promptInfo)
    }
}
