/*
 * Shows the recruiter settings screen: it loads the stored company profile from the local Room
 * database, keeps a biometric-login switch in step with the device and the saved preference, sends
 * feedback and fetches the membership tier over the network, and clears local data on logout.
 * onCreate calls initialize, which starts the profile load, and then initListsners, which wires
 * every control. Network calls run through RxJava on the io scheduler and deliver results on the
 * main thread. The feedback popup stores its loading and content layouts in fields that
 * showSubmitFeedbackLoading toggles, so the popup must be built before sendFeedBack runs.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat

import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.GreenInitiative
import com.valvivio.app.uvows.activities.RewardActivity
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.dbRoom.AppDatabase
import com.valvivio.app.uvows.models.RecruiterData
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_recruiter_settings.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody

import retrofit2.Response

/**
 * Implements InitInterface, but showLoader is left empty; feedback loading is shown through the
 * popup's own layouts instead.
 */
class RecruiterSettings : AppCompatActivity(), InitInterface {

    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    lateinit var appDb: AppDatabase
    /**
     * sendFeedBack and getMemberShip each create a new CompositeDisposable and store it here, so
     * the field only refers to the latest request's subscription.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    /**
     * Both layout fields are set only by showFeedBackPopUp; reading them earlier throws, and
     * showSubmitFeedbackLoading catches that.
     */
    lateinit var pop_fb_contnentLayout: LinearLayout
    lateinit var pop_fb_loadinglayout: LinearLayout
    /**
     * Reassigned every time the popup opens; responseSendFeedback dismisses whichever popup was
     * built last.
     */
    lateinit var feedBackPopup: PopupWindow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruiter_settings)
        initialize()
        initListsners()
    }

    override fun initialize() {
        appPref = AppPref(this)
        appUtils = AppUtils(this)
        // The !! throws during onCreate if getAppDataBase returns null.
        appDb = AppDatabase.getAppDataBase(applicationContext)!!
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        // This returns at once; the profile fills in later on the main thread, or the screen
        // closes if nothing is stored.
        getCompanyDataFromLocal()
    }

    /**
     * Only the false branch saves the preference and forces the switch off; the true branch only
     * changes the label, so callers must save true themselves.
     */
    fun enableBio(stat: Boolean) {
        if (!stat) {
            switchBio.isChecked = false
            switchBio.text = "Disabled"
            appPref.enableBioMetric(false)
        } else {
            switchBio.text = "Enabled"
        }
   }

    fun checkBioMetricsStatus() {
        val biometricManager = BiometricManager.from(applicationContext)
        // Any result not matched below leaves the switch and the preference unchanged.
        when (biometricManager.canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                switchBio.isChecked = appPref.getBioMetricStatus()
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                switchBio.isChecked = false
                appPref.enableBioMetric(false)
                enableBio(false)
            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                switchBio.isChecked = false
                appPref.enableBioMetric(false)
                enableBio(false)
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                switchBio.isChecked = false
                appPref.enableBioMetric(false)
                enableBio(false)
            }
        }
    }


    override fun initListsners() {
        checkBioMetricsStatus()
        // The status check runs first because it may reset the preference to false, and enableBio
        // then labels the switch from that result. Both run before the listener is attached, so
        // changes to the switch here do not trigger it.
        enableBio(appPref.getBioMetricStatus())
        switchBio.setOnCheckedChangeListener { _, isChecked ->
            appPref.enableBioMetric(isChecked)
            enableBio(isChecked)
            // If the device cannot authenticate, this turns the switch off, which fires this
            // listener again with false. That nested call finds the switch already off, so the
            // chain stops. On BIOMETRIC_SUCCESS the switch is set to the value just saved, so
            // nothing changes.
            checkBioMetricsStatus()
        }

        clickReward1.setOnClickListener {
            startActivity(Intent(applicationContext, RewardActivity::class.java))
        }
        clickMyOrders.setOnClickListener {
            startActivity(Intent(applicationContext, RecruiterOrders::class.java))
        }
        // Unlike the other navigation clicks, this one also finishes the settings screen, removing
        // it from the back stack.
        clickEditCompanyProfile.setOnClickListener {
            startActivity(Intent(applicationContext, RecruiterEdit::class.java))
            finish()
        }
        clickGoBack.setOnClickListener {
            finish()
        }
        clickLogout.setOnClickListener {
            showLogoutDialogue()
        }
        layoutShareApp.setOnClickListener {
            shareAppLink()
        }
        clickUvowsGreen.setOnClickListener {
            startActivity(Intent(applicationContext, GreenInitiative::class.java))
        }
        viewPageFb.setOnClickListener {
            viewUvowsPage(AppConst.TYPE_SHARE_FACEBOOK)
        }
        viewPageLinkedIn.setOnClickListener {
            viewUvowsPage(AppConst.TYPE_SHARE_LINKEDIN)
        }
        viewPageTwitter.setOnClickListener {
            viewUvowsPage(AppConst.TYPE_SHARE_TWITTER)
        }
        viewPageYoutube.setOnClickListener {
            viewUvowsPage(AppConst.TYPE_SHARE_YOUTUBE)
        }
        clickFeedback.setOnClickListener {
            showFeedBackPopUp()
        }
        loGotoPackages.setOnClickListener {
            // Saves the "PACKAGES" marker before closing; nothing in this class reads it back.
            appPref.setRefreshIntentNo("PACKAGES")
            finish()
        }
    }

    private fun viewUvowsPage(type: Int) {
        // Any type that matches none of the four constants opens APP_URL.
        var app_URL = AppConst.APP_URL
        if (type == AppConst.TYPE_SHARE_FACEBOOK) {
            app_URL = AppConst.URL_FACEBOOK
        } else if (type == AppConst.TYPE_SHARE_LINKEDIN) {
            app_URL = AppConst.URL_LINKEDIN
        } else if (type == AppConst.TYPE_SHARE_TWITTER) {
            app_URL = AppConst.URL_TWITTER
        } else if (type == AppConst.TYPE_SHARE_YOUTUBE) {
            app_URL = AppConst.URL_YOUTUBE
        }

        val uriUrl: Uri = Uri.parse(app_URL)
        val launchBrowser = Intent(Intent.ACTION_VIEW, uriUrl)
        startActivity(launchBrowser)
    }

    fun shareAppLink() {
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, AppConst.PLAYSTORE_URL)
        share.type = "text/plain"
        // A null chooser title lets the system use its default heading.
        startActivity(Intent.createChooser(share, null))
    }

    fun showCompanyProfile(company: RecruiterData) {
        tvCompanyName.text = company.name
        // The photo value is appended directly after the base path, with no separator added.
        val imageURL = "${AppConst.PHOTO__COMPANY_URL_PATH}${company.photo}"
        appUtils.showProfileImage(imageURL, profile_image)
    }

    private fun getCompanyDataFromLocal() {
        var listCand: ArrayList<RecruiterData> = ArrayList()
        MainScope().launch {
            // The DAO query runs on the Default dispatcher; the code after this block resumes on
            // the main thread, so it can touch views.
            withContext(Dispatchers.Default) {
                Log.e("sdjlfhdf", "inside scope")
                val recruiterDao = appDb.recruiterDao()
                listCand = recruiterDao.getrProfiles() as ArrayList<RecruiterData>
            }
            if (listCand.size > 0) {
                // With several stored rows, only the last one in the returned list is shown.
                val company: RecruiterData = listCand.get(listCand.lastIndex)
                showCompanyProfile(company)
                Log.e("sdjlfhdf", "from_local")
            } else {
                // An empty table means there is no profile to show, so the user gets an error
                // toast and the screen closes.
                appUtils.showErrorToasty("Something Went Wrong")
                finish()
            }
        }
    }

    private fun showFeedBackPopUp() {
        val inflater = applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        var layout = (inflater as LayoutInflater).inflate(R.layout.popup_send_feedback, null)
        // The popup fills the screen, and making it focusable lets the EditText take keyboard
        // input.
        feedBackPopup = PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        feedBackPopup?.isFocusable = true
        var etFeedback = layout.findViewById<View>(R.id.etFeedback)
        var btnSubmitFb = layout.findViewById<Button>(R.id.btnSubmitFb)
        pop_fb_loadinglayout = layout.findViewById<LinearLayout>(R.id.loadingLayout)
        pop_fb_contnentLayout = layout.findViewById<LinearLayout>(R.id.contentLayout)
        btnSubmitFb.setOnClickListener {
            var msg = (etFeedback as EditText).text.toString()
            // Only an empty message is rejected; a single space has length 1 and is sent.
            if (msg.length > 0) {
                sendFeedBack(msg)
            } else {
                appUtils.showToasty("Enter your feedback")
            }
        }
        feedBackPopup?.isOutsideTouchable = true
        // mainLayout serves only as the anchor window token; the popup is centred on screen.
        feedBackPopup?.showAtLocation(mainLayout, Gravity.CENTER, 0, 0)
    }

    fun showSubmitFeedbackLoading(stat: Boolean) {
        // The catch covers calls made before any popup has set the lateinit layouts.
        try {
            if (stat) {
                pop_fb_loadinglayout.visibility = View.VISIBLE
                pop_fb_contnentLayout.visibility = View.INVISIBLE
            } else {
                pop_fb_loadinglayout.visibility = View.GONE
                pop_fb_contnentLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {

        }
    }

    private fun sendFeedBack(msg: String) {
        try {
            // If the saved login has no login_id, the !! throws here, the outer catch only prints
            // it, and no request or toast follows.
            val formBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("job_seeker_id", "")
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
                .addFormDataPart("message", msg)
                .build()
            myCompositeDisposable = CompositeDisposable()
            // subscribeOn applies to the upstream call wherever it sits in the chain, so the
            // request runs on io while observeOn moves results to the main thread. doFinally hides
            // the loader after both success and error.
            myCompositeDisposable?.add(
                APIExecutor.getApiService(applicationContext.cacheDir, 0).submitFeedback(formBody)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showSubmitFeedbackLoading(true) }
                    .doFinally { showSubmitFeedbackLoading(false) }
                    .subscribe(
                        { response -> responseSendFeedback(response) },
                        { error -> errorSendingFeedback(error) }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun responseSendFeedback(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", "${response.body()}")
            // A response that is not successful at the HTTP level produces no toast, and the popup
            // stays open with its loader hidden.
            if (response.isSuccessful) {
                var fb_status = response.body()?.get("status")?.asString
                // The String? equals extension is null-safe, so a missing "status" counts as
                // failure. A JSON number 200 also passes, because asString renders it as "200".
                if (fb_status.equals("200")) {
                    appUtils.showToasty("Thanks for the Feedback")
                    if (feedBackPopup?.isShowing!!) {
                        feedBackPopup?.dismiss()
                    }
                } else {
                    appUtils.showToasty("Failed to send feed back, Try Again Later")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            appUtils.showToasty("Failed to send feed back, Try Again Later")
        }
    }

    /**
     * A throwable with no message throws at the !!, and that is swallowed. Either way, the user
     * is told the feedback was not sent.
     */
    private fun errorSendingFeedback(it: Throwable?) {
        appUtils.showToasty("Failed to send feed back, Try Again Later")
        try {
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {

        }
    }

    private fun getMemberShip() {
        try {
            // Called on every onResume, so each return to the screen starts a fresh request.
            myCompositeDisposable = CompositeDisposable()
            var body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
                .build()
            Log.e("fwedfewfe", appPref.loginResponse.login_id!!)
            myCompositeDisposable?.add(
                APIExecutor.getApiService(applicationContext.cacheDir, 0).getMemberShip(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { }
                    .doFinally { }
                    .subscribe(
                        { response -> responseGetMemberShip(response) },
                        { error -> errorGetMemberShip(error) }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun responseGetMemberShip(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", "${response.body()}")
            if (response.isSuccessful) {
                var membershipType = response.body()?.get("result")
                    ?.asJsonObject?.get("membership")?.asString
                // A missing "result" or "membership" makes the !! throw; the catch swallows it and
                // the membership views keep their current state.
                setMemberShip(membershipType!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Failures are only logged, and the user sees nothing.
     */
    private fun errorGetMemberShip(it: Throwable?) {
        try {
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {

        }
    }

    private fun setMemberShip(memberShipType: String) {
        // The match is exact and case-sensitive: "GOLD" is shown, but "gold" or any other tier
        // leaves layoutMemberShip at its current visibility.
        when (memberShipType) {
            "SILVER" -> {
                tvMemebrShip.text = "Uvows SILVER Member"
                tvMemebrShip.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.silver_membership_color
                    )
                )
                layoutMemberShip.visibility = View.VISIBLE
                tvMemberMsg.text = "You will get extra benefits"
            }
            "GOLD" -> {
                tvMemebrShip.text = "Uvows GOLD Member"
                tvMemebrShip.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.gold_membership_color
                    )
                )
                layoutMemberShip.visibility = View.VISIBLE
                tvMemberMsg.text = "You will get extra benefits"
            }
            "PREMIUM" -> {
                tvMemebrShip.text = "Uvows PREMIUM Member"
                tvMemebrShip.setTextColor(
                    ContextCompat.getColor(
                        applicationContext,
                        R.color.premium_membership_color
                    )
                )
                layoutMemberShip.visibility = View.VISIBLE
                tvMemberMsg.text = "You will get extra benefits"
            }
        }
    }

    fun showLogoutDialogue() {

        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // Room does not allow clearAllTables on the main thread, so the wipe runs on
                    // IO and only then returns to Main for logoutAccount. GlobalScope keeps the
                    // work going even if the activity is destroyed first.
                    GlobalScope.launch(Dispatchers.IO) {
                        appDb.clearAllTables()
                        withContext(Dispatchers.Main) {
                            appPref.logoutAccount()
                        }
                    }
                }
                // The positive branch never dismisses the dialog explicitly, because AlertDialog
                // buttons close it by default.
                DialogInterface.BUTTON_NEGATIVE -> {
                    //No button clicked
                    dialog.dismiss()
                }
            }
        }
        val alertBuilder: AlertDialog.Builder = AlertDialog.Builder(this@RecruiterSettings)
        alertBuilder.setMessage("Are you sure you want to logout?")
            .setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show()
    }

    override fun onResume() {
        super.onResume()
        // The tier is fetched in onResume rather than onCreate, so it reflects changes made on
        // other screens, such as after returning from packages or orders.
        getMemberShip()
    }

    /**
     * Left empty: nothing in this class calls showLoader.
     */
    override fun showLoader(stat: Boolean, message: String?) {

    }

}
