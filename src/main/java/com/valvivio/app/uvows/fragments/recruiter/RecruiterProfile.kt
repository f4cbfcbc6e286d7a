/*
 * Shows the recruiter's company profile inside the RecruiterHome activity, from either the server
 * or the local Room copy. On activity creation it builds its helpers and wires the view's
 * listeners. It then either fetches from the server, when the profile-refresh preference is set,
 * or shows the newest stored row and falls back to the server if none exists. A server fetch posts
 * login_id as a multipart form through RxJava, maps the reply's "result" object to RecruiterData,
 * renders it and stores it in Room. Buttons open the edit and settings activities, switch the
 * host's fragments, or start dial and email intents.
 */
package com.valvivio.app.uvows.fragments.recruiter

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.kaopiz.kprogresshud.KProgressHUD
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.UvowsTipsList
import com.valvivio.app.uvows.activities.recruiter.ListScheduledInterviews
import com.valvivio.app.uvows.activities.recruiter.RecruiterEdit
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.RecruiterSettings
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

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * The context must be a RecruiterHome, because several methods cast it to that type and would
 * throw a ClassCastException otherwise.
 */
class RecruiterProfile : Fragment(), InitInterface {
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    lateinit var appDb: AppDatabase
    private var myCompositeDisposable: CompositeDisposable? = null
    lateinit var hud: KProgressHUD
    /**
     * A swipe sets this to true and nothing here sets it back, so every later fetch in this
     * fragment instance also skips the full-screen loader.
     */
    var isSwipe: Boolean = false
    var gson: Gson = Gson()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recruiter_profile, container, false)
    }


    /**
     * Runs after onCreateView, so the view exists; initialize and initListsners need it because
     * they use view!!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as RecruiterHome).changeStatusBarColour(2)

        initialize()
        // When getProfileRefresh() is true, a network fetch is forced; otherwise the Room copy is
        // tried first.
        if (appPref.getProfileRefresh()){
            getCompanyProfile()
        }else {
            getUserDataFromLocalOrServer()
        }


    }


    /**
     * When stat is true, the content is hidden and the loader shown; when false, the reverse. The
     * message is ignored, and exceptions such as view!! on a destroyed view are swallowed, so a
     * late call does nothing.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        try {
            if (stat) {
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh1).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.laodingLayout).visibility = View.VISIBLE
            } else {
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh1).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.laodingLayout).visibility = View.GONE
            }
        } catch (e: Exception) {
        }
    }

    override fun initialize() {
        appUtils = AppUtils(context!!)
        appPref = AppPref(context!!)
        // The nullable database is unwrapped with !!, so a null result throws here before any
        // listener is set.
        appDb = AppDatabase.getAppDataBase(context!!)!!
        initListsners()

        // This is wrapped in try, so a failure to create the HUD leaves hud uninitialized without
        // stopping the fragment.
        try {
            hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.8f)
        } catch (e: Exception) {
        }
    }

    override fun initListsners() {
        view!!.findViewById<RelativeLayout>(R.id.clickEditProfile).setOnClickListener {
            var intent = Intent(context, RecruiterEdit::class.java)
            startActivity(intent)
        }

        view!!.findViewById<RelativeLayout>(R.id.layoutPhone).setOnClickListener {
            // The number is taken from whatever showCompanyProfile last put in tvContactNumber.
            // ACTION_DIAL only opens the dialer with that number and does not place the call.
            val text = view!!.findViewById<TextView>(R.id.tvContactNumber).getText()
            val uri =
                "tel:" + text
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
            startActivity(intent)
        }
        view!!.findViewById<RelativeLayout>(R.id.layoutEmail).setOnClickListener {
            sendAnEmail()
        }

        view!!.findViewById<RelativeLayout>(R.id.clickSettings).setOnClickListener {
            val intent = Intent(context, RecruiterSettings::class.java)
            startActivity(intent)
        }
        // isSwipe is set before the fetch, so doOnSubscribe skips the full-screen loader and the
        // swipe spinner stays visible until doFinally clears it.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh1).setOnRefreshListener {
            isSwipe = true
            getCompanyProfile()
        }


        view!!.findViewById<RelativeLayout>(R.id.clickSettings2).setOnClickListener {
            val intent = Intent(context, RecruiterSettings::class.java)
            startActivity(intent)
        }

        view!!.findViewById<RelativeLayout>(R.id.clickEditProfile2).setOnClickListener {
            val intent = Intent(context, RecruiterEdit::class.java)
            startActivity(intent)
        }


        // These four handlers delegate to the host activity to switch fragments instead of
        // starting new activities.
        view!!.findViewById<RelativeLayout>(R.id.clickShortlisted2).setOnClickListener {
            (context as RecruiterHome).openShortListFragment()
        }
        view!!.findViewById<RelativeLayout>(R.id.clickNotified2).setOnClickListener {
            (context as RecruiterHome).openNotifyListFragment()
        }
        view!!.findViewById<RelativeLayout>(R.id.clickSearch2).setOnClickListener {
            (context as RecruiterHome).openSearchFragment()
        }
        view!!.findViewById<RelativeLayout>(R.id.clickPackages2).setOnClickListener {
            (context as RecruiterHome).openCompanyPackages()
        }
        view!!.findViewById<CardView>(R.id.clickScheduledInterviews).setOnClickListener {
            val intent = Intent(context, ListScheduledInterviews::class.java)
            startActivity(intent)
        }


        // In this 73-character string, "employees?" ends at index 61 and the space sits at 61. So
        // "Read more.." covers indices 62 to 72, and the span end of 73 is exclusive.
        val ss = SpannableString("Do you need recruiting strategies for hiring great employees? Read more..")
        // "Read more.." opens the recruiter tips list
        val clickableSpan1: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                val intent = Intent(context, UvowsTipsList::class.java)
                intent.putExtra("type", "2")
                startActivity(intent)

            }
        }
        ss.setSpan(clickableSpan1, 62, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.tvRecInterViewTips).text=ss
        // ClickableSpan taps only reach onClick when the TextView uses LinkMovementMethod.
        view!!.findViewById<TextView>(R.id.tvRecInterViewTips).movementMethod = LinkMovementMethod.getInstance()

    }

    private fun sendAnEmail() {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type limits the chooser to apps that take mail. The recipient is the
        // address currently shown in tvContEmail.
        emailIntent.type = "message/rfc822"
        val aEmailList =
            arrayOf(view!!.findViewById<TextView>(R.id.tvContEmail).getText().toString())
        emailIntent.putExtra(Intent.EXTRA_EMAIL, aEmailList)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "UVows Recruitment")
        emailIntent.putExtra(Intent.EXTRA_TEXT, "")
        try {
            // When no app matches the intent, ActivityNotFoundException is caught and a toast is
            // shown instead of crashing.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(
                context,
                "There are no email clients installed.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }



    /**
     * This is called from both the network and the Room paths and needs a live view. The name,
     * about_you and communication_address fields go through html2text with !!, so a null in any of
     * them throws before the later fields are set.
     */
    fun showCompanyProfile(company: RecruiterData) {
        view!!.findViewById<TextView>(R.id.tvCompanyName).text = appUtils.html2text(company.name!!)
        view!!.findViewById<TextView>(R.id.tvAboutCompany).text =
            appUtils.html2text(company.about_you!!)
        view!!.findViewById<TextView>(R.id.tvContactNumber).text = company.mobile_number
        view!!.findViewById<TextView>(R.id.tvContEmail).text = company.email
        view!!.findViewById<TextView>(R.id.tvCompanyWebsite).text = company.company_website
        view!!.findViewById<TextView>(R.id.tvCompanyLocation).text = company.location
        view!!.findViewById<TextView>(R.id.tvCompanyAddress).text =
            appUtils.html2text(company.communication_address!!)
        // For example, a photo of "a.png" becomes PHOTO__COMPANY_URL_PATH followed directly by
        // "a.png", with no separator added here.
        var imageUrl = AppConst.PHOTO__COMPANY_URL_PATH + company.photo
        appUtils.showProfileImage(imageUrl, view!!.findViewById(R.id.company_logo))
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh1).isRefreshing) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh1).isRefreshing = false
        }
    }


    fun getCompanyProfile() {

        try {
            // A new CompositeDisposable is created on each call, and it holds only this call's
            // subscription.
            myCompositeDisposable = CompositeDisposable()
            val reqBuilder = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
            reqBuilder.addFormDataPart(
                "login_id",
                appPref.loginResponse?.login_id!!
            )
            val requestBody: RequestBody = reqBuilder.build()

            // The request runs on the io scheduler and its result arrives on the main thread. The
            // full-screen loader is used only for non-swipe fetches. doFinally restores the
            // content and stops the swipe spinner after both success and error.
            myCompositeDisposable?.add(
                APIExecutor.getApiService(
                    (context as RecruiterHome).cacheDir, 0
                ).getCompanyProfile(
                    requestBody
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { if (!isSwipe) showLoader(true, "Please Wait") }
                    .doFinally { showLoader(false)
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh1)?.isRefreshing = false }
                    .subscribe(
                        { response ->
                            handleCompanyProfileResponse(
                                response
                            )
                        }, { e -> handleCompanyProfileError(e) })
            )

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Parses JSON into a reified type through a TypeToken
    inline fun <reified T> Gson.fromJson(json: String): T =
        this.fromJson<T>(json, object : TypeToken<T>() {}.type)

    /**
     * Only responses where isSuccessful is true are parsed, and any other status is ignored
     * silently. Because showCompanyProfile runs before saveToRoom, a throw while rendering, such
     * as a null name, skips the save; the catch hides it.
     */
    private fun handleCompanyProfileResponse(response: Response<JsonObject>) {

        try {
            Log.e("kjghfjkwef",response.body().toString())
        if (response.isSuccessful) {

                var data: RecruiterData =
                    gson.fromJson(response.body()?.getAsJsonObject("result"), RecruiterData::class.java)
                showCompanyProfile(data)
                saveToRoom(data)
                Log.e("fjkhdkcjf", gson.toJson(data))
            }
        } catch (e: Exception) {
        }
    }

    private fun handleCompanyProfileError(it: Throwable?) {
        // The toast is shown for every failure, network or parsing, before the logging that may
        // itself throw.
        appUtils.toast("Cant Fetch Data, Try Again Later")
        try {
            // A null message makes the !! throw inside the try, so only a stack trace is printed.
            Log.e("handleUpdateError", it?.message!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun saveToRoom(rProfile: RecruiterData) {
        // The insert runs on the Default dispatcher so Room is not touched on the main thread. The
        // launch itself starts from the main thread.
        MainScope().launch {
            withContext(Dispatchers.Default) {
                appDb.recruiterDao().insertRecruiter(rProfile)
            }
        }
    }

    /**
     * The rows are read off the main thread, and the results are handled back on the main thread.
     * The last row in the DAO's order is treated as current: with three rows, index 2 is shown. An
     * empty list triggers a server fetch.
     */
    private fun getUserDataFromLocalOrServer() {
        var listCand: ArrayList<RecruiterData> = ArrayList()
        MainScope().launch {
            withContext(Dispatchers.Default) {
                Log.e("sdjlfhdf", "inside scope")
                // The result replaces the empty list created above, so it is read only after
                // withContext returns.
                listCand = appDb.recruiterDao().getrProfiles() as ArrayList<RecruiterData>
            }
            // The view may have gone while the rows were read.
            if (view == null) return@launch
            if (listCand.size > 0) {
                var candData = listCand.get(listCand.size - 1)
                showCompanyProfile(candData)
                Log.e("sdjlfhdf", "from_local")
            } else {
                getCompanyProfile()
                Log.e("sdjlfhdf", "from_server")
            }
        }
    }
}
