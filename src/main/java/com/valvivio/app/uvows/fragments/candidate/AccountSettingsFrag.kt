/*
 * Runs the candidate's account screen inside CandidateHome: once the host activity exists it
 * builds the helpers, wires every row and switch, and fills the header from the newest cached
 * candidate row in the Room database. Each time the screen resumes it posts the login id to the
 * server and turns the returned membership type into a coloured badge. The feedback popup sends a
 * multipart form over RxJava and swaps a loading layout for the content while the request runs.
 * Logout clears every Room table on a background thread, then logs out through AppPref on the main
 * thread. The context is cast to CandidateHome throughout, so any other host throws
 * ClassCastException.
 */
package com.valvivio.app.uvows.fragments.candidate

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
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
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.GreenInitiative
import com.valvivio.app.uvows.activities.RewardActivity
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.CandidateOrders
import com.valvivio.app.uvows.activities.candidate.EditCandidate
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.dbRoom.AppDatabase
import com.valvivio.app.uvows.models.CandidateFullData
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

class AccountSettingsFrag : Fragment() {
    /**
     * Both helpers are lateinit and assigned only in onActivityCreated, so any listener or
     * callback that runs before then throws UninitializedPropertyAccessException.
     */
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frag_account_settings, container, false)
    }

    /**
     * The order matters: appPref must exist before initClicksAndViews reads the biometric
     * preference, and appDb must exist before getUserDataFromLocalOrServer queries it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as CandidateHome).changeStatusBarColour(2)
        appUtils = AppUtils(requireContext())
        appPref = AppPref(requireContext())
        // The !! makes a null database from getAppDataBase fail here with a NullPointerException
        // rather than later inside the coroutine.
        appDb = AppDatabase.getAppDataBase(requireContext())!!
        initClicksAndViews()
        getUserDataFromLocalOrServer()
    }

    /**
     * Declared below its first use, but being lateinit it is only read after onActivityCreated
     * assigns it.
     */
    lateinit var appDb: AppDatabase

    /**
     * Turning off unchecks the switch, labels it "Disabled" and saves false; turning on only
     * relabels it "Enabled" and leaves both the checked state and the stored preference as they
     * are. setChecked fires the change listener only when the state actually changes, so calling
     * this with false on a switch that is already off does not re-enter the listener.
     */
    fun enableBio(stat: Boolean) {
        if (stat == false) {
            requireView().findViewById<Switch>(R.id.switchBio).setChecked(false)
            requireView().findViewById<Switch>(R.id.switchBio).setText("Disabled")
            appPref.enableBioMetric(false)
        } else {
            requireView().findViewById<Switch>(R.id.switchBio).setText("Enabled")
        }
    }

    /**
     * Only SUCCESS keeps the user's stored choice. No hardware, unavailable hardware and no
     * enrolled biometrics all force the switch off and save false, and any other result code
     * leaves the switch and preference unchanged.
     */
    fun checkBioMetricsStatus() {
        val biometricManager = BiometricManager.from(requireContext())
        when (biometricManager.canAuthenticate()) {
            // If the stored preference differs from the switch, this setChecked triggers the
            // listener once the listener is attached, which saves the same value back.
            BiometricManager.BIOMETRIC_SUCCESS ->
                requireView().findViewById<Switch>(R.id.switchBio).setChecked(appPref.getBioMetricStatus())

            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                requireView().findViewById<Switch>(R.id.switchBio).setChecked(false)
                appPref.enableBioMetric(false)
                enableBio(false)

            }
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                requireView().findViewById<Switch>(R.id.switchBio).setChecked(false)
                appPref.enableBioMetric(false)
                enableBio(false)
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                requireView().findViewById<Switch>(R.id.switchBio).setChecked(false)
                appPref.enableBioMetric(false)
                enableBio(false)
            }

        }
    }

    private fun initClicksAndViews() {

        // Runs before the listener below is attached, so the setChecked calls made during this
        // first check do not go through the save-and-recheck path.
        checkBioMetricsStatus()


        // Comes after the device check so the label matches the preference, which the check may
        // already have reset to false.
        enableBio(appPref.getBioMetricStatus())

        // The user's choice is saved and labelled first, then re-checked against the device; on an
        // unsupported device it is reset to false (and labelled "Disabled").
        requireView().findViewById<Switch>(R.id.switchBio).setOnCheckedChangeListener { compoundButton, state ->
            appPref.enableBioMetric(state)
            enableBio(state)
            checkBioMetricsStatus()
        }


        requireView().findViewById<RelativeLayout>(R.id.clickEditProfile).setOnClickListener {
            startActivity(Intent(context, EditCandidate::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.clickReward1).setOnClickListener {
            startActivity(Intent(context, RewardActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.clickStrength).setOnClickListener {
            appUtils.showToasty("Strength of your Profile")
        }
        requireView().findViewById<RelativeLayout>(R.id.clickGrade).setOnClickListener {
            appUtils.showToasty("Grade of your Profile")
        }
        requireView().findViewById<RelativeLayout>(R.id.clickShortList).setOnClickListener {
            appUtils.showToasty("Companies shortlisted you")
        }
        requireView().findViewById<RelativeLayout>(R.id.clickRequest).setOnClickListener {
            (context as CandidateHome).openCOmpanyRequest()
        }
        requireView().findViewById<RelativeLayout>(R.id.clickUvowsGreen1).setOnClickListener {
            startActivity(Intent(context, GreenInitiative::class.java))
        }


        // Only the label follows this switch; nothing is saved or sent when it changes.
        requireView().findViewById<Switch>(R.id.switchStatus).setOnCheckedChangeListener { compoundButton, state ->
            if (state == true) requireView().findViewById<Switch>(R.id.switchStatus).setText("Active")
            else
                requireView().findViewById<Switch>(R.id.switchStatus).setText("Inactive")
        }

        requireView().findViewById<RelativeLayout>(R.id.loFeatureProfile).setOnClickListener {
            // The bottom navigation item is selected before the fragment opens, so the bar matches
            // the screen being shown.
            val myFrag = FeatureProfile()
            (context as CandidateHome).setSelectedBottomNavItem(R.id.item_feature)
            (context as CandidateHome).openFragment(myFrag)

        }
        requireView().findViewById<RelativeLayout>(R.id.loBoostProfile).setOnClickListener {
            val myFrag = BoostProfile()
            (context as CandidateHome).setSelectedBottomNavItem(R.id.item_boost_profile)
            (context as CandidateHome).openFragment(myFrag)

        }

        // Logout always goes through a confirmation dialog and is never triggered directly by the
        // tap.
        requireView().findViewById<RelativeLayout>(R.id.clickLogout).setOnClickListener {
            showLogoutDialogue()
        }

        requireView().findViewById<RelativeLayout>(R.id.clickShareAppLink).setOnClickListener {
            shareAppLink()

        }
        requireView().findViewById<RelativeLayout>(R.id.clickOrders).setOnClickListener {
            startActivity(Intent(context, CandidateOrders::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.viewPageFb).setOnClickListener {
            viewUvowsPage(AppConst.TYPE_SHARE_FACEBOOK)
        }
        requireView().findViewById<RelativeLayout>(R.id.viewPageLinkedIn).setOnClickListener {
            viewUvowsPage(AppConst.TYPE_SHARE_LINKEDIN)
        }
        requireView().findViewById<RelativeLayout>(R.id.viewPageTwitter).setOnClickListener {
            viewUvowsPage(AppConst.TYPE_SHARE_TWITTER)
        }
        requireView().findViewById<RelativeLayout>(R.id.viewPageYoutube).setOnClickListener {
            viewUvowsPage(AppConst.TYPE_SHARE_YOUTUBE)

        }
        requireView().findViewById<RelativeLayout>(R.id.ClickSettingsBio).setOnClickListener {
        }
        requireView().findViewById<RelativeLayout>(R.id.clickFeedback).setOnClickListener {
            showFeedBackPopUp()
        }
    }

    /**
     * Configures a ring with a maximum of 100 that animates up to 80 over 1000 ms, giving an 80%
     * arc that starts at 200 degrees and grows clockwise with rounded ends.
     */
    private fun initProgressBar() {
        requireView().findViewById<CircularProgressBar>(R.id.circularProgressBar).apply {
            //full animation
            setProgressWithAnimation(80f, 1000) // =1s
            progressMax = 100f
            progressBarColor = this.resources.getColor(R.color.colorAccent)
            backgroundProgressBarColor = Color.GRAY
            backgroundProgressBarColorDirection = CircularProgressBar.GradientDirection.TOP_TO_BOTTOM
            progressBarWidth = 5f
            backgroundProgressBarWidth = 3f
            roundBorder = true
            startAngle = 200f
            progressDirection = CircularProgressBar.ProgressDirection.TO_RIGHT
        }

    }

    /**
     * Sends the store URL as plain text through ACTION_SEND; the chooser has a null title, so the
     * system default heading is shown.
     */
    fun shareAppLink() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, AppConst.PLAYSTORE_URL)
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, null))
    }

    /**
     * Maps a share type to its page URL, and any unmatched type falls back to APP_URL; for
     * example, TYPE_SHARE_YOUTUBE opens URL_YOUTUBE. The URL is handed to whichever app handles
     * ACTION_VIEW.
     */
    private fun viewUvowsPage(type: Int) {

        var url = AppConst.APP_URL

        if (type == AppConst.TYPE_SHARE_FACEBOOK) url = AppConst.URL_FACEBOOK
        else if (type == AppConst.TYPE_SHARE_LINKEDIN) url = AppConst.URL_LINKEDIN
        else if (type == AppConst.TYPE_SHARE_TWITTER) url = AppConst.URL_TWITTER
        else if (type == AppConst.TYPE_SHARE_YOUTUBE) url = AppConst.URL_YOUTUBE

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        startActivity(intent)

    }

    /**
     * Only the local candidate table is read here. The query runs on Dispatchers.Default, and the
     * coroutine then resumes on the main thread from MainScope to touch the views. An empty table
     * leaves the header as the layout defines it.
     */
    private fun getUserDataFromLocalOrServer() {

        var listCand = java.util.ArrayList<CandidateFullData>()

        MainScope().launch {

            // Switch to a background thread
            withContext(Dispatchers.Default) {
                Log.e("sdjlfhdf", "inside scope")
                // The DAO result is cast to ArrayList and replaces the empty list created above;
                // the cast throws if the DAO returns any other List type.
                listCand = appDb.candidateDao().getcandidates() as java.util.ArrayList<CandidateFullData>
            }

            if (listCand.size > 0) {
                // The last row is treated as the current profile; with three cached rows, index 2
                // is used.
                val localData = listCand[listCand.size - 1]
                updateProfileData(localData)
                Log.e("sdjlfhdf", "from_local")

            }
        }

    }

    /**
     * Copies the profile fields into the header and joins PHOTO_URL_PATH with the photo name for
     * the avatar. Any exception is swallowed, so a failure partway leaves the later fields unset.
     */
    internal fun updateProfileData(profile: CandidateFullData) {
        try {
            requireView().findViewById<TextView>(R.id.textViewProfileName).setText(profile.name)
            requireView().findViewById<TextView>(R.id.textViewTitle).setText(profile.profile_title)
            // The strength text gets a percent sign appended; for example, "80" is shown as "80%".
            requireView().findViewById<TextView>(R.id.tvprofileStrength).setText(profile.profile_strength + "%")
            requireView().findViewById<TextView>(R.id.profileGrade).setText(profile.grade)
            requireView().findViewById<TextView>(R.id.tvUvowsId).setText(profile.user_name)
            requireView().findViewById<TextView>(R.id.tvCountShortlist).setText(profile.shortListCount)
            requireView().findViewById<TextView>(R.id.tvCountNotify).setText(profile.notifyCount)
            val image_path = AppConst.PHOTO_URL_PATH + profile.photo

            appUtils.showProfileImage(image_path, requireView().findViewById<CircleImageView>(R.id.profile_image))
            Log.e("kfdhlksf", image_path)
        } catch (e: Exception) {
        }
    }

    /**
     * These three are reassigned each time the popup opens. The loading toggle and the feedback
     * response handler read them, and both catch the exception thrown if the popup was never
     * opened.
     */
    lateinit var feedBackPopup: PopupWindow
    lateinit var pop_fb_contnentLayout: LinearLayout
    lateinit var pop_fb_loadinglayout: LinearLayout
    /**
     * Inflates a full-screen popup centred on mainLayout. Submitting sends the text only when it
     * is non-empty; otherwise a toast asks for feedback and the popup stays open.
     */
    private fun showFeedBackPopUp() {
        val layoutInflater = requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mainLayout = layoutInflater.inflate(R.layout.popup_send_feedback, null)
        feedBackPopup = PopupWindow(
            mainLayout,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The popup must be focusable for the EditText inside it to receive keyboard input.
        feedBackPopup.isFocusable = true
        var etFeedback = mainLayout.findViewById<EditText>(R.id.etFeedback)
        var btnSubmitFb = mainLayout.findViewById<Button>(R.id.btnSubmitFb)
        pop_fb_loadinglayout = mainLayout.findViewById<LinearLayout>(R.id.loadingLayout)
        pop_fb_contnentLayout = mainLayout.findViewById<LinearLayout>(R.id.contentLayout)


        btnSubmitFb.setOnClickListener {
            val fb = etFeedback.text.toString()
            // Only length is checked, so whitespace-only feedback is still sent.
            if (fb.length > 0) {
                sendFeedBack(fb)

            } else {
                appUtils.showToasty("Enter your feedback")
            }
        }
        feedBackPopup.isOutsideTouchable = true

        feedBackPopup.showAtLocation(
            requireView().findViewById<View>(R.id.mainLayout),
            Gravity.CENTER,
            0,
            0
        )
    }


    /**
     * INVISIBLE keeps the content's space while loading, so the popup does not resize; GONE
     * removes the loader entirely once loading ends.
     */
    fun showSubmitFeedbackLoading(stat: Boolean) {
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

    /**
     * Each network call replaces this with a fresh container, so it only ever holds the most
     * recent request's subscription.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    /**
     * Builds a form with job_seeker_id, login_id and the message. A null id makes the !! throw
     * inside the try, which prints the stack trace, sends nothing and shows no toast.
     */
    private fun sendFeedBack(msg: String) {
        try {
            val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("job_seeker_id", appPref.loginResponse.job_seeker_id!!)
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
                .addFormDataPart("message", msg)
                .build()
            myCompositeDisposable = CompositeDisposable()
            val d = APIExecutor.getApiService((context as CandidateHome).cacheDir, 0).submitFeedback(requestBody)
            if (myCompositeDisposable != null) myCompositeDisposable!!.add(
                d
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showSubmitFeedbackLoading(true) }
                    .doFinally { showSubmitFeedbackLoading(false) }
                    .subscribe(
                        { response -> responseSendFeedback(response) },
                        { t -> errorSendingFeedback(t) }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Success requires both an HTTP 2xx and a body status of "200"; for example, {"status":"200"}
     * thanks the user and closes the popup, while {"status":"500"} or a missing status shows the
     * failure toast. A non-2xx response shows nothing.
     */
    private fun responseSendFeedback(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", "${response.body()}")
            if (response.isSuccessful) {
                val status: String? =
                    response.body()?.get("status")?.getAsString()
                if (status.equals("200")) {
                    appUtils.showToasty("Thanks for the Feedback")
                    if (feedBackPopup.isShowing) feedBackPopup.dismiss()
                } else appUtils.showToasty(
                    "Failed to send feed back, Try Again Later"
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Also reached when status is not a primitive and getAsString throws.
            appUtils.showToasty("Failed to send feed back, Try Again Later")
        }
    }

    /**
     * The toast is shown before logging because a null message makes the !! throw, and that
     * exception is caught silently.
     */
    private fun errorSendingFeedback(it: Throwable?) {
        appUtils.showToasty("Failed to send feed back, Try Again Later")
        try {
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Posts only login_id and shows no loading state. It is called from onResume, so the request
     * repeats every time the screen comes back.
     */
    private fun getMemberShip() {
        try {
            myCompositeDisposable = CompositeDisposable()
            val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("login_id",appPref.loginResponse.login_id!!)
                .build()

            Log.e("fwedfewfe",appPref.loginResponse.login_id!!)

            val d = APIExecutor.getApiService((context as CandidateHome).cacheDir, 0).getMemberShip(requestBody)
            if (myCompositeDisposable != null) myCompositeDisposable!!.add(
                d
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { }
                    .doFinally { }
                    .subscribe(
                        { response -> responseGetMemberShip(response) },
                        { t -> errorGetMemberShip(t) }
                    )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads result.membership from the body; for example, {"result":{"membership":"GOLD"}} calls
     * setMemberShip("GOLD"). A missing field or a missing body makes the !! throw, and the
     * exception is only printed.
     */
    private fun responseGetMemberShip(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", "${response.body()}")
            if (response.isSuccessful) {
                var membershipType: String? = null
                membershipType = response.body()?.get("result")?.asJsonObject?.get("membership")?.asString
                setMemberShip(membershipType!!)
             }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun errorGetMemberShip(it: Throwable?) {
        try {
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Matches exactly and case-sensitively on SILVER, GOLD or PREMIUM; each sets the label, its
     * colour and the message, and reveals the badge layout. Any other value, such as "gold",
     * leaves the badge views untouched.
     */
    private fun setMemberShip(membershipType: String) {
        when (membershipType) {
            "SILVER" -> {
                requireView().findViewById<TextView>(R.id.tvMemebrShip).setText("Uvows SILVER Member")
                requireView().findViewById<TextView>(R.id.tvMemebrShip).setTextColor(ContextCompat.getColor(requireContext(),R.color.silver_membership_color))
                requireView().findViewById<RelativeLayout>(R.id.layoutMemberShip).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvMemberMsg).setText("You will get extra benefits")
            }
            "GOLD" -> {
                requireView().findViewById<TextView>(R.id.tvMemebrShip).setText("Uvows GOLD Member")
                requireView().findViewById<TextView>(R.id.tvMemebrShip).setTextColor(ContextCompat.getColor(requireContext(),R.color.gold_membership_color))
                requireView().findViewById<RelativeLayout>(R.id.layoutMemberShip).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvMemberMsg).setText("You will get extra benefits")

            }
            "PREMIUM" -> {
                requireView().findViewById<TextView>(R.id.tvMemebrShip).setText("Uvows PREMIUM Member")
                requireView().findViewById<TextView>(R.id.tvMemebrShip).setTextColor(ContextCompat.getColor(requireContext(),R.color.premium_membership_color))
                requireView().findViewById<RelativeLayout>(R.id.layoutMemberShip).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvMemberMsg).setText("You will get extra benefits")
            }
        }
    }

    /**
     * "No" just dismisses the dialog. "Yes" runs in GlobalScope, so the clearing continues even if
     * this fragment is destroyed meanwhile.
     */
    fun showLogoutDialogue() {

        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    GlobalScope.launch(Dispatchers.IO) {
                        // Room requires clearAllTables off the main thread, hence Dispatchers.IO;
                        // AppPref's logout runs only after every table has been cleared.
                        appDb.clearAllTables()
                        withContext(Dispatchers.Main) {
                            appPref.logoutAccount()
                        }
                    }
                }

                DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
            }
        }
        AlertDialog.Builder(requireContext()).setMessage("Are you sure you want to logout?").setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener).show()
    }

    /**
     * Refreshes the membership badge from the server on every resume, including the first one
     * after creation.
     */
    override fun onResume() {
        super.onResume()
        getMemberShip()
    }

}
