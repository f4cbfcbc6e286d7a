package com.valvivio.app.uvows.recruiter

import androidx.fragment.app.Fragment
import com.valvivio.app.uvows.Backend
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import org.robolectric.Robolectric

/** Test helper: accounts made through the stand-in's API as their owners and its staff would. */
object Recruiting {
    /** An approved company, signed in on this device; answers its login_id. */
    fun signInCompany(email: String = "hr@acme.example"): String = Backend.signedIn("2", mapOf("name" to "Acme",
        "email" to email, "mobile_number" to "5550100", "about_you" to "We build", "communication_address" to "1 Road",
        "profile_hidden" to "0", "location" to "Kochi", "website" to "acme.example", "contact_person" to "Ann",
        "device_token" to "t"))["login_id"].asString

    /** Pays a package as the gateway's answer is recorded (test-only route past the package gate). */
    fun payPackage(login: String) {
        val order = Backend.post("company_payment_order", mapOf("login_id" to login, "package_id" to "1", "currency" to "inr"))
        Backend.post("company_response_payment", mapOf("login_id" to login, "order_id" to order.getAsJsonObject("result")["order_id"].asString,
            "payment_id" to "pay_test_1", "payment_status" to "paid", "payment_response" to "{}"))
    }

    /** A registered, approved candidate; answers its account (login_id, job_seeker_id). */
    fun candidate(name: String, title: String = "Android Developer", skills: String = "Kotlin,Java", jobType: String = "1",
                  location: String = "1", category: String = "1", approve: Boolean = true): com.google.gson.JsonObject {
        val email = name.lowercase().replace(" ", ".") + "@mail.example"
        val a = Backend.post("register_user", mapOf("name" to name, "email" to email, "mobile_number" to "5550111",
            "about_you" to "About $name", "address" to "Home", "communication_address" to "Post", "current_salary" to "100",
            "excepting_salary" to "200", "job_type" to jobType, "preferred_location" to location, "preferred_category" to category,
            "profile_title" to title, "dob" to "1990-01-01", "year_of_experiance" to "3", "profile_hidden" to "0", "skils" to skills,
            "school" to "[]", "company" to "[]", "certificate" to "[]", "device_token" to "t")).getAsJsonObject("result")
        if (approve) Backend.post("/admin/set_status", mapOf("email" to email, "role" to "1", "status" to "1"))
        return a
    }

    /** The recruiter's home with the page at [position] shown (0 search .. 4 notify); answers that page's fragment. */
    inline fun <reified T : Fragment> openPage(position: Int): Pair<RecruiterHome, T> {
        val home = Robolectric.buildActivity(RecruiterHome::class.java).setup().get()
        when (position) {
            0 -> home.openSearchFragment(); 1 -> home.openCompanyPackages()
            3 -> home.openShortListFragment(); 4 -> home.openNotifyListFragment()
        }
        var page: T? = null
        Backend.waitFor { page = home.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull(); page?.view != null }
        return home to page!!
    }
}
