package com.valvivio.app.uvows

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** Test helpers for the candidate's screens: the system's pickers and dialogs answered as a user would. */
object CandidateTestKit {

    /**
     * The user picks [file] in the picker screen [host] just started for a result (the stand-in
     * library's activity, which opens the system's picker); its answer goes back to [host].
     */
    @Suppress("UNCHECKED_CAST")
    fun pick(host: Activity, file: File) {
        val started = shadowOf(host).nextStartedActivityForResult
        val cls = Class.forName(started.intent.component!!.className) as Class<Activity>
        val picker = Robolectric.buildActivity(cls, started.intent).setup().get()
        val system = shadowOf(picker).nextStartedActivityForResult
        shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(host).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Answers the date picker dialog that is showing. */
    fun pickDate(year: Int, month: Int, day: Int) {
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(year, month, day)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** A small square PNG photo in the app's files. */
    fun photo(name: String, color: Int): File {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        val bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        bmp.eraseColor(color)
        FileOutputStream(file).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    /** The stand-in's profile of that candidate, as get_user_data answers it. */
    fun profile(loginId: String): JsonObject = Backend.post("get_user_data", mapOf("login_id" to loginId)).getAsJsonObject("result")

    /** A registered candidate that the stand-in has approved, signed in on this device. */
    fun approvedCandidate(email: String = "ada@mail.example"): JsonObject {
        val fields = mapOf("name" to "Ada Lovelace", "email" to email, "mobile_number" to "+91 9876543210",
            "about_you" to "I build apps", "address" to "34 Home Road", "communication_address" to "12 Comm Street",
            "current_salary" to "", "excepting_salary" to "", "job_type" to "1", "preferred_location" to "1",
            "preferred_category" to "2", "profile_title" to "Android Developer", "dob" to "12 - 05 - 1990",
            "year_of_experiance" to "5", "profile_hidden" to "0", "skils" to "Kotlin,Java", "device_token" to "t",
            "school" to """[{"schoolname":"City College","course_name":"BSc","joining_date":"1/6/2008","end_date":"30/4/2011"}]""",
            "company" to """[{"company_name":"Acme","position":"Engineer","joining_date":"2/1/2012","end_date":"31/12/2015"}]""",
            "certificate" to """[{"name":"OCP","year":"2014"}]""")
        return Backend.signedIn("1", fields, mapOf("profile_pic" to photo("p.png", 0xFF0000FF.toInt()).readBytes()))
    }
}
