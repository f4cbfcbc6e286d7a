/*
 * Shows the signed-in candidate's profile screen and lets the candidate upload a CV file and set a
 * portfolio link. Profile data comes either from the newest local Room row or from the server, and
 * a preference flag picks the source. A server reply goes through handleGetCandProfile, which
 * parses it into candidateFullData, writes it to Room and passes it to showProfileData.
 * showProfileData fills the text views, the skills grid and three timeline lists, and rebuilds
 * both popups; neither popup can be opened before it has run once. Each upload reassigns
 * myCompositeDisposable and, when it finishes, calls getUserProfile to reload from the server.
 */
package com.valvivio.app.uvows.fragments.candidate

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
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
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.kaopiz.kprogresshud.KProgressHUD
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.UvowsTipsList
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.EditCandidate
import com.valvivio.app.uvows.activities.candidate.ListScheduledInterviews2
import com.valvivio.app.uvows.activities.candidate.RequestCv
import com.valvivio.app.uvows.activities.candidate.RequestPortFolio
import com.valvivio.app.uvows.adapters.SkillsListAdapter
import com.valvivio.app.uvows.adapters.TimeLineAdapter
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.dbRoom.AppDatabase
import com.valvivio.app.uvows.models.CandidateFullData
import com.valvivio.app.uvows.models.Certification
import com.valvivio.app.uvows.models.Institution
import com.valvivio.app.uvows.models.TimeLineData
import com.valvivio.app.uvows.models.USkill
import com.valvivio.app.uvows.models.WorkExp
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.DloadModel
import com.valvivio.app.uvows.utils.downloadToFile
import com.valvivio.app.uvows.web_service.APIExecutor
import de.hdodenhof.circleimageview.CircleImageView
import droidninja.filepicker.FilePickerBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

class CandidateProfile : Fragment(),InitInterface {
    /**
     * showProfileData clears and refills this same list object in place, and initEducationTimeLine
     * hands this object to a new TimeLineAdapter.
     */
    var eduTimeLineList :MutableList<TimeLineData>  = mutableListOf()
    var workExpList :MutableList<TimeLineData> =  mutableListOf()
    var certList :MutableList<TimeLineData> =  mutableListOf()
    lateinit var certAdapter :TimeLineAdapter
    var gson = Gson()
    lateinit var eduListAdapter: TimeLineAdapter
    lateinit var workExpAdapter :TimeLineAdapter
    /**
     * Stays true until the first getUserProfile call finishes, and while true that call swaps in
     * the full-screen loader. Swipe refresh sets it to false so that only the swipe spinner shows.
     */
    var isFirstTime:Boolean=true
    /**
     * Filled in showProfileData from the comma-separated skils string, one USkill per piece.
     */
    var listSkills: MutableList<USkill> = mutableListOf()
    lateinit var adapterSkill: SkillsListAdapter

    lateinit var appUtils: AppUtils
    lateinit var appDb: AppDatabase
    /**Update CV**/
    var isFileCvSelected :Boolean= false
    /**
     * Built by initInsertCV each time showProfileData runs; showUploadCv checks isInitialized
     * before touching it.
     */
    lateinit var insertCV: PopupWindow
    /**
     * Built by initInsertPortFolio each time showProfileData runs; showInsertPortFolioAlert checks
     * isInitialized before showing it.
     */
    lateinit var insertPFLink: PopupWindow
    lateinit var hud: KProgressHUD

    lateinit var buttonSavePf: Button
    lateinit var updatePfLinkLoading :RelativeLayout

    lateinit var updateCVLoading: RelativeLayout

    lateinit var appPref: AppPref
    /**
     * Set only in onActivityResult after the picker returns, together with isFileCvSelected;
     * uploadCVToServer is reached only when that flag is true.
     */
    lateinit var file_cv  : File
    lateinit var textSelectedFile : TextView
    lateinit var  buttonSelectAFile : Button
    lateinit var  buttonSaveCV : Button
    /**
     * Lateinit; assigned in handleGetCandProfile and in showProfileData, and read by the click
     * handlers, the popups and the upload calls.
     */
    lateinit var candidateFullData: CandidateFullData
    /**
     * Every network call replaces this with a new CompositeDisposable, so onDestroyView disposes
     * whichever instance was assigned last.
     */
    private var myCompositeDisposable: CompositeDisposable? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_candidate_profile, container, false)
    }

    /**
     * Runs after onCreateView has returned, so requireView inside initialize finds the inflated
     * layout. Listeners and empty adapters exist before fetchDatas starts loading data into them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize()
        showLoader(false)

        fetchDatas()
    }
    /**
     * Switches between the full-screen loading layout and the swipe-refresh content; the message
     * argument is not used in this body.
     */
    override fun showLoader(stat:Boolean,message: String?){
        if(stat) {
            requireView().findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.GONE
        }
        else {
            requireView().findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).visibility = View.VISIBLE
        }
    }
     /**
      * When AppPref's profile-refresh flag is set, the profile is fetched straight from the
      * server. Otherwise the local Room rows are tried first, and that path falls back to the
      * server when the table is empty. getUserProfile clears the flag in its doFinally.
      */
     fun fetchDatas() {
        if (appPref.getProfileRefresh()) {
            getUserProfile()
        } else {
            getUserDataFromLocalOrServer()
        }
    }


    /**
     * The helpers are created before initListsners because the click handlers use appUtils and
     * appPref. The cast to CandidateHome throws ClassCastException if the fragment is hosted by
     * any other activity, and the !! throws if getAppDataBase returns null.
     */
    override fun initialize() {
        appUtils = AppUtils(requireContext())
        appPref = AppPref(requireContext())
        appDb = AppDatabase.getAppDataBase(requireContext())!!
        (context as CandidateHome).changeStatusBarColour(2)
        initListsners()
        initEducationTimeLine()
        initWorkExpListViews()
        initCertifications()
    }

    /**
     * Lays out the skills as a two-column vertical staggered grid. Each call builds a new adapter
     * over the same listSkills, and the item click only writes a log line.
     */
    private fun showSKillsRcViews() {
        requireView().findViewById<RecyclerView>(R.id.rcSkills).setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
        adapterSkill = SkillsListAdapter(listSkills, context, false) { item: USkill, i: Int ->
            Log.e("fdskljfklsd", item.skill)
        }
        requireView().findViewById<RecyclerView>(R.id.rcSkills).setAdapter(adapterSkill)
    }


    /**
     * Binds every click target on the profile page. It runs once from initialize, before any
     * profile data exists, so handlers that read candidateFullData depend on a later load having
     * happened.
     */
    override fun initListsners() {
        // Only the switch label changes here; nothing in this handler sends the status anywhere.
        requireView().findViewById<Switch>(R.id.activeStatusWitch).setOnCheckedChangeListener { _, b ->
            if (b) {
                requireView().findViewById<Switch>(R.id.activeStatusWitch).text = "Active"
            } else {
                requireView().findViewById<Switch>(R.id.activeStatusWitch).text = "Inactive"
            }
        }
        requireView().findViewById<CardView>(R.id.clickScheduledInterviews).setOnClickListener {
            startActivity(Intent(context, ListScheduledInterviews2::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.clickEditProfile).setOnClickListener {
            startActivity(Intent(context, EditCandidate::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutInserPf).setOnClickListener {
            showInsertPortFolioAlert(requireView().findViewById(R.id.mainLayout))
        }
        // runWithPermissions runs the block only after both storage permissions are granted. If
        // the profile has not loaded yet, showUploadCv returns without showing anything.
        requireView().findViewById<RelativeLayout>(R.id.btnUploadCv).setOnClickListener {
            // Storage access is needed before a CV file can be picked
            fun methodWithPermissions() = runWithPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) {
                showUploadCv(requireView().findViewById(R.id.mainLayout))
            }
            methodWithPermissions()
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
        requireView().findViewById<RelativeLayout>(R.id.clickMockInterView).setOnClickListener {
            appUtils.showToasty("Not available in your location")
        }
        requireView().findViewById<RelativeLayout>(R.id.clickRequestGuidence).setOnClickListener {
            appUtils.showToasty("Not available in your location")
        }
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. For
        // example, the text 0123 becomes the URI tel:0123.
        requireView().findViewById<RelativeLayout>(R.id.layoutPhone).setOnClickListener {
            val phoneNum =requireView().findViewById<TextView>(R.id.tvContactNumber).text
            val uri: Uri =  Uri.parse("tel:$phoneNum")
            startActivity( Intent(Intent.ACTION_DIAL, uri))
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutEmail).setOnClickListener {
            sendAnEmail()
        }
        requireView().findViewById<RelativeLayout>(R.id.layoutCompanyRequests).setOnClickListener {
            (context as CandidateHome).openCOmpanyRequest()
        }
        // isFirstTime is cleared so that getUserProfile leaves the full-screen loader hidden and
        // the swipe spinner stays in view; showProfileData or the error handler stops the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            isFirstTime = false
            getUserProfile()
        }
        requireView().findViewById<RelativeLayout>(R.id.clickRequestCv).setOnClickListener {
            startActivity(Intent(context, RequestCv::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.clickRequestPortFolio).setOnClickListener {
            startActivity(Intent(context, RequestPortFolio::class.java))
        }


        requireView().findViewById<CardView>(R.id.clickDownlaodCvCard).setOnClickListener {
            downloadCv()
        }

        // Opens the portfolio link in a browser or any app that handles ACTION_VIEW for that URI.
        requireView().findViewById<CardView>(R.id.clickViewPortFolioCard).setOnClickListener {
            val pfLink = try {
                if (candidateFullData.portfolio?.contains("http://")!! || candidateFullData.portfolio!!.contains("https://"))
                    candidateFullData?.portfolio!!
                else "http://" + candidateFullData.portfolio!!
            }catch (e:Exception){
            }
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pfLink as String?)))
            }catch (e:Exception){
                appUtils.showToasty("No Link Found")
            }
        }
        // The question ends at index 57 and a space sits at 58, so Read more.. spans indices 59 to
        // 70, and 70 is the full length of the string. The span bounds must change if this text
        // changes.
        val message = SpannableString("Do you need tips for interviews and for getting a new job? Read more..")

        // make "Read more.." open the tips list
        message.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(context, UvowsTipsList::class.java)
                intent.putExtra("type", "1")
                startActivity(intent)

            }
        }, 59, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)


        // LinkMovementMethod makes the TextView send taps to the ClickableSpan; without it onClick
        // is never called.
        requireView().findViewById<TextView>(R.id.tvInterViewTips).setText(message)
        requireView().findViewById<TextView>(R.id.tvInterViewTips).setMovementMethod(
            LinkMovementMethod.getInstance())


    }
    /**
     * The message/rfc822 type limits the chooser to apps that handle email. The recipient is
     * whatever tvContEmail currently shows, and a missing handler is reported with a toast.
     */
    private fun sendAnEmail() {
        val intent =  Intent(Intent.ACTION_SEND)
        intent.type = "message/rfc822"
        intent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf<String>(requireView().findViewById<TextView>(R.id.tvContEmail).text.toString())
        )
        intent.putExtra(Intent.EXTRA_SUBJECT, "UVows Recruitment")
        intent.putExtra(Intent.EXTRA_TEXT, "")
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(context,
                "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Nested scrolling is off so the list scrolls with the outer page instead of inside itself.
     * showProfileData calls this again after refilling eduTimeLineList, which attaches a fresh
     * adapter rather than notifying the old one.
     */
    private fun initEducationTimeLine() {
        requireView().findViewById<RecyclerView>(R.id.rcViewEduList).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rcViewEduList).isNestedScrollingEnabled = false
        eduListAdapter = TimeLineAdapter(eduTimeLineList, requireContext() ) { item: TimeLineData, i: Int -> eduTimeLineClicked(item, i) }
        requireView().findViewById<RecyclerView>(R.id.rcViewEduList).setAdapter(eduListAdapter)
    }

    /**
     * Same setup as the education list, but bound to workExpList, and it is rebuilt the same way
     * after each refill.
     */
    private fun initWorkExpListViews() {
        requireView().findViewById<RecyclerView>(R.id.rcViewWorkList).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rcViewWorkList).isNestedScrollingEnabled = false
        workExpAdapter = TimeLineAdapter(workExpList, requireContext()) { item: TimeLineData, i: Int -> workExpLicked(item, i) }
        requireView().findViewById<RecyclerView>(R.id.rcViewWorkList).setAdapter(workExpAdapter)
    }

    /**
     * Same setup as the education list, but bound to certList, and it is rebuilt the same way
     * after each refill.
     */
    private fun initCertifications() {
        requireView().findViewById<RecyclerView>(R.id.rcViewCertTimeLine).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.rcViewCertTimeLine).isNestedScrollingEnabled = false
        certAdapter = TimeLineAdapter(certList, requireContext()) { item: TimeLineData, i: Int -> certClicked(item, i) }
        requireView().findViewById<RecyclerView>(R.id.rcViewCertTimeLine).setAdapter(certAdapter)
    }



    /**
     * The source URL is AppConst.PATH_CV_RESUME followed by the cv file name. The saved name is
     * candidate_cv_, then whole seconds since the epoch, then the cv name; at 1700000000123 ms
     * with cv a.pdf that gives candidate_cv_1700000000a.pdf. The pbDownloading view is passed
     * along inside DloadModel.
     */
    fun downloadCv() = runWithPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE){
        (AppConst.PATH_CV_RESUME + candidateFullData.cv).downloadToFile(
            DloadModel(requireContext(),"CV_Candidate","candidate_cv_" + (System.currentTimeMillis()/1000).toString() + candidateFullData?.cv,requireView().findViewById(R.id.pbDownloading)))
    }


    /**
     * The three TIME_LINE_TYPE values are stored in each TimeLineData row to mark which list it
     * belongs to.
     */
    companion object{
        val TIME_LINE_TYPE_WORK_EXPERIENCE=3
        val TIME_LINE_TYPE_EDUCATION=2
        val TIME_LINE_TYPE_CERTIFICATION=1
        const val FILE_REQUEST_CODE = 117
    }

    /**
     * Stores the profile, then rebuilds both popups, each in its own try so that a failure in one
     * does not stop the other or the rest of the page. Text fields come next, then skills,
     * education, certificates and work experience; each list section decides its own visibility.
     * It is called from both the Room path and the server path.
     */
    internal fun showProfileData(profile: CandidateFullData) {
        candidateFullData = profile
        try { initInsertPortFolio() }catch (e:Exception){e.printStackTrace()}

        try {            initInsertCV()        }catch (e:Exception){e.printStackTrace()}

        requireView().findViewById<TextView>(R.id.tvCountShortlist).text =     profile.shortListCount

        requireView().findViewById<TextView>(R.id.tvCountNotify).text = profile.notifyCount
        requireView().findViewById<TextView>(R.id.textViewProfileName).text = profile.name
        requireView().findViewById<TextView>(R.id.tvContactNumber).text = profile.phone
        requireView().findViewById<TextView>(R.id.tvContEmail).text =     profile.email

        requireView().findViewById<TextView>(R.id.tvCandDob).text = profile.dob
        requireView().findViewById<TextView>(R.id.tvYearOfExp).text =     profile.year_of_experiance

        requireView().findViewById<TextView>(R.id.tvProfileGrade).text = profile.grade

        // A strength of 75 shows the text 75% and sets the ring progress to 75f; a null strength
        // sets the progress to 0f.
        requireView().findViewById<TextView>(R.id.tvProfileStrength).text = (profile.profile_strength+"%")
        requireView().findViewById<CircularProgressBar>(R.id.cpbStrength).progress = profile?.profile_strength?.toFloat()?:0f

        requireView().findViewById<TextView>(R.id.textViewTitle).text = profile.profile_title

        // Setting isChecked fires the switch listener only when the state actually changes, which
        // in turn updates the label.
        requireView().findViewById<Switch>(R.id.activeStatusWitch).isChecked = profile.job_seeker_status == "1"

        val tvAbout = requireView().findViewById<TextView>(R.id.tvAbout)
        // about_you, address and communication_address must be non-null, because the !! throws and
        // these lines have no surrounding catch.
        tvAbout.setText(appUtils.html2text(profile.about_you!!))

        val profilePhoto = AppConst.PHOTO_URL_PATH + profile.photo
        appUtils.showProfileImage(profilePhoto,requireView().findViewById<CircleImageView>(R.id.profile_image))
        // With a current_salary of 30000, this reads as the default money prefix followed by 30000
        // / month.
        val currentSalary="${AppConst.DEAFAULT_MONEY_PREFIX}${profile.current_salary} / month"
        val expectedSalary="${AppConst.DEAFAULT_MONEY_PREFIX}${profile.excepting_salary} / month"

        requireView().findViewById<TextView>(R.id.expectedSalary).text = expectedSalary
        requireView().findViewById<TextView>(R.id.tvCurrentSalary).text = currentSalary

        val tvCurrAddress = requireView().findViewById<TextView>(R.id.tvCurrentAddress)
        tvCurrAddress.setText(appUtils.html2text(profile.address!!))

        val tvCommAddress = requireView().findViewById<TextView>(R.id.tvCommuniAddress)
        tvCommAddress.setText(appUtils.html2text(profile.communication_address!!))

        // The portfolio and CV cards are hidden when the value is null, empty or only whitespace.
        if (candidateFullData.portfolio.isNullOrBlank()){
            requireView().findViewById<CardView>(R.id.clickViewPortFolioCard).visibility=View.GONE
        }else{
            requireView().findViewById<CardView>(R.id.clickViewPortFolioCard).visibility=View.VISIBLE
        }
        if (candidateFullData.cv.isNullOrBlank()){
            requireView().findViewById<CardView>(R.id.clickDownlaodCvCard).visibility=View.GONE
        }else{
            requireView().findViewById<CardView>(R.id.clickDownlaodCvCard).visibility=View.VISIBLE
        }

        // The CV card shows a fixed label, while the portfolio card shows the raw stored link.
        requireView().findViewById<TextView>(R.id.tvDloadCvUrl).text=  "Download My CV/Resume"
        requireView().findViewById<TextView>(R.id.tvDloadPortFLink).text= profile.portfolio


        // The skills adapter must exist before the block below calls notifyDataSetChanged on it.
        showSKillsRcViews()

        // Java,Kotlin becomes two rows with id 0. Pieces are not trimmed, so Java, Kotlin gives a
        // second row of " Kotlin". An empty string hides the section, and a null string throws at
        // !! and leaves the section as it was.
        try {
            listSkills.clear()
            val skill: List<String> = profile.skils?.split(",")!!
            if  (profile.skils!!.length>0){
                requireView().findViewById<LinearLayout>(R.id.layoutSkills).visibility=View.VISIBLE
                for (str in skill) {
                    listSkills.add(USkill("0", str))
                }
                adapterSkill!!.notifyDataSetChanged()
            }else{
                requireView().findViewById<LinearLayout>(R.id.layoutSkills).visibility=View.GONE
            }
        }catch (e:Exception){

        }

        // school_data_a holds JSON array text. Each element becomes an Institution and then a row
        // whose subtitle joins the dates, for example 2015 to 2019. When the value is blank the
        // list and its visibility are left unchanged. When parsing fails the section is hidden and
        // the raw text is logged.
        try {
            if (profile.school_data_a.isNullOrBlank()){

            }else{
                val original:JsonArray =  JsonParser.parseString(profile.school_data_a).asJsonArray!!

                val eduListx = mutableListOf<Institution>()
                for (element in original){
                    eduListx.add(gson.fromJson(element, Institution::class.java))
                }

                eduTimeLineList.clear()

                for (edu in eduListx){
                    eduTimeLineList.add( TimeLineData(edu.id,edu.instCourse,edu.instName,"${edu.fromDate} to ${edu.toDate}", TIME_LINE_TYPE_EDUCATION, false))
                }
                initEducationTimeLine()
                requireView().findViewById<LinearLayout>(R.id.layoutEducation1).visibility=View.VISIBLE
            }
        }catch (e:Exception){
            requireView().findViewById<LinearLayout>(R.id.layoutEducation1).visibility=View.GONE
            Log.e("asjgdkjsd",profile.school_data_a!!)
        }

        // certificate_a has no blank check, so empty or invalid JSON throws and the catch hides
        // the section. Each certificate row uses the name as its title and the year as its second
        // field, with an empty date field.
        try {
            val original:JsonArray =  JsonParser.parseString(profile.certificate_a).asJsonArray
            val widgetList = mutableListOf<Certification>()
            for (element in original){
                widgetList.add(gson.fromJson(element, Certification::class.java))
            }

            certList.clear()

            for (cert in widgetList){
                certList.add( TimeLineData(cert.id,cert.certName,cert.certYear,"", TIME_LINE_TYPE_CERTIFICATION, false))
            }
            initCertifications()

        }catch (e:Exception){
            requireView().findViewById<LinearLayout>(R.id.layoutCertificates).visibility=View.GONE
        }

        // Visibility is decided again from the final size, so this check also covers a parse that
        // succeeds with an empty array.
        if (certList.size==0){
            requireView().findViewById<LinearLayout>(R.id.layoutCertificates).visibility=View.GONE
        }
        else{
            requireView().findViewById<LinearLayout>(R.id.layoutCertificates).visibility=View.VISIBLE
        }
        // Work rows use the position as the title and the company as the second field; the date
        // text is built as join date to end date.
        try {
            Log.e("fjdhfkjwedhf",profile.certificate_a!!)
            val original:JsonArray =  JsonParser.parseString(profile.experiance_a).asJsonArray
            val widgetList = mutableListOf<WorkExp>()
            for (element in original){
                widgetList.add(gson.fromJson(element, WorkExp::class.java))
            }

            workExpList.clear()

            for (exp in widgetList){
                workExpList.add( TimeLineData(exp.id,exp.companyPosition,
                    exp.companyName,"${exp.companyJoinDate} to ${exp.companyEndDate}",
                    TIME_LINE_TYPE_WORK_EXPERIENCE, false))
            }
            initWorkExpListViews()

        }catch (e:Exception){
            requireView().findViewById<LinearLayout>(R.id.layoutExperience).visibility=View.GONE
        }
        // As with certificates, visibility comes from the final row count, whatever the try block
        // did.
        if (workExpList.size==0){
            requireView().findViewById<LinearLayout>(R.id.layoutExperience).visibility=View.GONE
        }
        else{
            requireView().findViewById<LinearLayout>(R.id.layoutExperience).visibility=View.VISIBLE
        }
        // The swipe spinner is stopped only here and in the error handler.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        // The label is set directly as well, because setting isChecked to the value it already has
        // does not fire the listener.
        if (candidateFullData.job_seeker_status == "1") {
            requireView().findViewById<Switch>(R.id.activeStatusWitch).isChecked=true
            requireView().findViewById<Switch>(R.id.activeStatusWitch).text = "Active"
        }else{
            requireView().findViewById<Switch>(R.id.activeStatusWitch).isChecked=false
            requireView().findViewById<Switch>(R.id.activeStatusWitch).text = "InActive"
        }
    }

    private fun eduTimeLineClicked(timeLineData: TimeLineData, i: Int) {
    }

    private fun workExpLicked(timeLineData: TimeLineData, i: Int) {

    }

    private fun certClicked(timeLineData: TimeLineData, i: Int) {

    }



    /**
     * Disposing before super stops pending callbacks on the last-assigned composite from touching
     * views after they are destroyed.
     */
    override fun onDestroyView() {
        myCompositeDisposable?.dispose()
        super.onDestroyView()
    }

    /**
     * Sends login_id as a multipart form field; a null login_id throws at !! and the catch only
     * prints it. The request runs on the io scheduler and results arrive on the main thread.
     * doOnSubscribe runs on the calling main thread, so it can change views. doFinally runs after
     * success or error: it hides the loader, clears isFirstTime and clears the refresh flag, so
     * the next fetchDatas reads from Room.
     */
    internal fun getUserProfile() {
        try {
            myCompositeDisposable = CompositeDisposable()
            val body1: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
                .build()
            Log.e("fwedfewfe",appPref.loginResponse.login_id!!)
            myCompositeDisposable?.add(
                APIExecutor.getApiService(
                    (context as CandidateHome).cacheDir
                    , 0).getCandidateProfile(
                    body1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { if (isFirstTime) showLoader(true,"Please Wait") }
                        .doFinally { showLoader(false)
                            isFirstTime = false
                            appPref.setProfileRefresh(false)
                        }
                        .subscribe({ handleGetCandProfile(it) }, { handleGetCandProfileError(it) })
            )

        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleGetCandProfile(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", "${response?.body()}")
            if (response.isSuccessful) {
                val resJson = response?.body()
                val data = resJson?.get("result")?.asJsonObject
                candidateFullData = gson.fromJson(data, CandidateFullData::class.java)

                val jobTypeA: String=  appUtils.getArrayString("job_type",data!!)
                val prefferedLocA: String=  appUtils.getArrayString("preferred_location",data)
                val preferredCat: String=  appUtils.getArrayString("preferred_category",data)
                val schoolDataA: String = appUtils.getArrayString("school_data",data)
                val certDataA: String = appUtils.getArrayString("certificate",data)
                val workExpData: String = appUtils.getArrayString("experiance",data)

                candidateFullData?.job_type_a = jobTypeA
                candidateFullData?.preferred_location_a = prefferedLocA
                candidateFullData?.preferred_category_a = preferredCat
                candidateFullData?.school_data_a = schoolDataA
                candidateFullData?.certificate_a = certDataA
                candidateFullData?.experiance_a = workExpData





                // The two counts are read from the top level of the reply, not from result. A
                // missing key gives null through the safe calls without throwing. A value that
                // cannot be read as a string throws into the catch, which stores 0 for both
                // counts, and showProfileData then displays those zeros.
                try {
                    val shortListCount  = resJson?.get("short_list_count")?.asString
                    val notifyCount  = resJson?.get("notfy_count")?.asString

                    requireView().findViewById<TextView>(R.id.tvCountShortlist).text = shortListCount
                    requireView().findViewById<TextView>(R.id.tvCountNotify).text = notifyCount

                    candidateFullData?.notifyCount = notifyCount
                    candidateFullData?.shortListCount = shortListCount
                }catch (e:Exception){
                    e.printStackTrace()
                    Log.e("likshdlkjhd",Unit.toString())
                    candidateFullData?.notifyCount = "0"
                    candidateFullData?.shortListCount = "0"
                }

                // The Room write is started first but runs in the background, so the page is drawn
                // without waiting for it.
                saveToRoom(candidateFullData)
                showProfileData(candidateFullData)


            }
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }


    /**
     * This stops the swipe spinner, tells the user and logs. A null message throws at !! and is
     * swallowed.
     */
    private fun handleGetCandProfileError(it: Throwable?) {
        // The full-screen loader is hidden by getUserProfile's doFinally, not here.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        appUtils.toast("Cant Fetch Data, Try Again Later")
        try {
            Log.e("handleUpdateError", it?.message!!)

        }catch (e:Exception){

        }


    }


    /**Update CV Section **/


    fun showLoadingPortFolio(stat: Boolean) {
        // The popup views are lateinit and exist only after initInsertPortFolio has run; the catch
        // swallows the access error if they are not yet set.
        try {
            if (stat){
                updatePfLinkLoading.visibility=View.VISIBLE
                buttonSavePf.visibility=View.GONE
            }else{
                updatePfLinkLoading.visibility=View.GONE
                buttonSavePf.visibility=View.VISIBLE
            }
        }catch (e:Exception){

        }

    }


    /**
     * Inflates the popup with no parent and makes it fill the screen. It is focusable so that the
     * EditText can take keyboard input. Tapping the background layout dismisses it, and the card's
     * empty click listener consumes taps on the card itself.
     */
    private fun initInsertPortFolio(){
        val layoutInflater: LayoutInflater = requireContext().getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view=layoutInflater.inflate(R.layout.popup_insert_portfolio, null)
        insertPFLink=PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        insertPFLink.isFocusable = true

        val cardContent =view.findViewById<CardView>(R.id.cardContent)
        val etPortFLink =view.findViewById<EditText>(R.id.tPortFLink)
        buttonSavePf =view.findViewById<Button>(R.id.buttonSave)
        val layoutBg =view.findViewById<LinearLayout>(R.id.layoutBg)
        updatePfLinkLoading =view.findViewById<RelativeLayout>(R.id.updatePfLinkLoading)
        val clickPortFolioLink =view.findViewById<RelativeLayout>(R.id.clickPortFolioLink)
        var pfLink=""
        pfLink = try {
            if (candidateFullData.portfolio?.contains("http://")!! || candidateFullData.portfolio!!.contains("https://"))
                candidateFullData?.portfolio!!
            else "http://" + candidateFullData.portfolio!!
        }catch (e:Exception){
           "".toString()
        }

        // The link row is hidden when portfolio is null, empty or the literal text null. Otherwise
        // the edit field is prefilled with the prefixed link.
        if (candidateFullData.portfolio=="null" || candidateFullData.portfolio.isNullOrEmpty()){
            clickPortFolioLink.visibility=View.GONE
        }else{
            clickPortFolioLink.visibility=View.VISIBLE
            etPortFLink.setText(pfLink)
        }

        clickPortFolioLink.setOnClickListener {
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(pfLink)))
            }catch (e:Exception){
                appUtils.showToasty("No Portfolio found")
            }
        }
        // Sends whatever the field holds at the moment of the tap. Only emptiness is checked
        // before the upload.
        buttonSavePf.setOnClickListener {
            val pfLink: String =etPortFLink.text?.toString()!!
            if  (pfLink.isNotEmpty()){
                uploadProtFolioLink(pfLink)
            }else{
                appUtils.showToasty("Enter your portfolio link")
            }
        }
        layoutBg.setOnClickListener {
            insertPFLink.dismiss()
        }
        cardContent.setOnClickListener {

        }

    }

    /**
     * Requires initInsertCV to have run, since updateCVLoading and buttonSaveCV are set there.
     */
    fun showInsertCvLoading(stat :Boolean){
        if (stat){
            updateCVLoading.visibility=View.VISIBLE
            buttonSaveCV.visibility=View.GONE
        }
        else{
            updateCVLoading.visibility=View.GONE
            buttonSaveCV.visibility=View.VISIBLE
        }

    }

     /**
      * Rebuilds the CV popup from the current profile. Taps outside close it, and tapping the
      * background layout dismisses it too.
      */
     private fun initInsertCV(){
        val layoutInflater: LayoutInflater = requireContext().getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view=layoutInflater.inflate(R.layout.popup_insert_cv, null)
        insertCV=PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

// Closes the popup window when touch outside.
        insertCV.isOutsideTouchable = true
        insertCV.isFocusable = true


        val cardContent =view.findViewById<CardView>(R.id.cardContent)
        buttonSelectAFile =view.findViewById(R.id.buttonSelectAFile)
        val layoutBg =view.findViewById<LinearLayout>(R.id.layoutBg)
        val downloadCvBtn =view.findViewById<RelativeLayout>(R.id.downloadCvBtn)
        updateCVLoading =view.findViewById(R.id.updateCVLoading)
        buttonSaveCV =view.findViewById(R.id.buttonSaveCV)
        // The download button is hidden only when cv equals the literal text null.
        if (candidateFullData.cv=="null"){
            downloadCvBtn.visibility=View.GONE
        }else{
            downloadCvBtn.visibility=View.VISIBLE
        }
        // Opens the stored CV URL, AppConst.PATH_CV_RESUME followed by the cv name, with any app
        // that handles ACTION_VIEW.
        downloadCvBtn.setOnClickListener {
            val url =  AppConst.PATH_CV_RESUME + candidateFullData.cv
            startActivity(Intent(Intent.ACTION_VIEW,Uri.parse(url)))
        }
        // Allows one file with nothing preselected. pickFile(this) starts the picker from this
        // fragment, so its result comes back to onActivityResult below.
        buttonSelectAFile.setOnClickListener {
            val maxSelection = 1
            FilePickerBuilder.getInstance().setMaxCount(maxSelection)
                .setSelectedFiles(ArrayList<String>())
                .setActivityTheme(R.style.LibAppTheme2)
                .pickFile(this)

        }

        // isFileCvSelected stays true after a successful pick, so a later save re-sends the same
        // file_cv.
        buttonSaveCV.setOnClickListener {
            if (isFileCvSelected){
                uploadCVToServer()
            }else{
                appUtils.showToasty("Please Select a File")
            }
        }

        layoutBg.setOnClickListener {
            insertCV.dismiss()
        }
        cardContent.setOnClickListener {

        }

    }

    private fun showInsertPortFolioAlert(v: View) {
        // The popup is built once the profile has arrived.
        if (!::insertPFLink.isInitialized) return
        // The popup is centered over the view passed in, which is mainLayout, and taps outside it
        // close it.
        insertPFLink.isOutsideTouchable = true
        insertPFLink.showAtLocation(v,
            Gravity.CENTER, 0, 0)
    }

    /**
     * Returns without showing anything until showProfileData has built the CV popup.
     */
    internal fun showUploadCv(v: View) {
        if (!::insertCV.isInitialized) return
        insertCV.isOutsideTouchable = true
        insertCV.showAtLocation(v,
            Gravity.CENTER, 0, 0)
    }


    /**
     * Only RESULT_OK results are handled. The !! throws if the result carries no document list,
     * and only the first path is used; picking a path ending in cv.pdf labels the select button
     * cv.pdf.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 234: document picked through FilePickerBuilder
            if (requestCode == 234) {
                val docPaths = ArrayList<String>()
                docPaths.addAll(data?.getStringArrayListExtra("SELECTED_DOCS")!!)
                file_cv = File(docPaths!![0])
                Log.e("dfklhdlkf",docPaths[0])
                isFileCvSelected = true
                buttonSelectAFile.setText(file_cv.name)
            }
        }


    }

    /**
     * The insert runs on Dispatchers.Default inside a MainScope that this fragment never cancels,
     * so the write continues after the view is gone.
     */
    private fun saveToRoom(candidate: CandidateFullData) {
        MainScope().launch {
            withContext(Dispatchers.Default) {
                appDb.candidateDao().insertcandidate(candidate)
            }

        }
    }
    private fun getUserDataFromLocalOrServer() {
        // The rows are read off the main thread. The last (newest) row is then shown back on the main
        // thread.
        var list: List<CandidateFullData> =  ArrayList<CandidateFullData>()
        MainScope().launch {
            withContext(Dispatchers.Default) {
                list = appDb.candidateDao().getcandidates()
            }
            // The view may have gone while the rows were read.
            if (view == null) return@launch
            // Fall back to the server when nothing is stored locally
            if (list.isNotEmpty()) showProfileData(list[list.size - 1]) else getUserProfile()
        }
    }

    fun setProfileStatus() {

    }


    /**
     * The file goes out as the choosefile part under its own file name, and login_id is sent as a
     * separate request body. doOnSubscribe shows both the page loader and the popup loader.
     * doFinally hides them and then calls getUserProfile, which replaces myCompositeDisposable and
     * reloads the page.
     */
    private fun uploadCVToServer() {
        try {
            val fileReqBody: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file_cv)

            val part: MultipartBody.Part = MultipartBody.Part.createFormData("choosefile",file_cv.name,fileReqBody)

            val name: RequestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), appPref.loginResponse.login_id!!)
            Log.e("kjghfjkwef12",appPref.loginResponse.toString())
            myCompositeDisposable = CompositeDisposable()
            myCompositeDisposable?.add(
                APIExecutor.getApiService(
                    (context as CandidateHome).cacheDir, 0).uploadCandCV( name,part)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe { showLoader(true,"Updating CV..")
                            showInsertCvLoading(true)
                        }
                        .doFinally { showLoader(false)
                            showInsertCvLoading(false)
                            getUserProfile()
                        }
                        .subscribe({uploadResponse(it)}, {errorUpload(it)})
            )

        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a 2xx response the popup is dismissed and a toast confirms the upload. Any other status
     * is silent here; the reload in doFinally still runs.
     */
    private fun uploadResponse(response: Response<JsonObject>) {
        Log.e("kjghfjkwef12",  "${response?.body()}")
        try {
            if (response.isSuccessful) {
                if (insertCV.isShowing) insertCV.dismiss()
                appUtils.showToasty("CV Updated")
            }
        }
        catch (e:Exception){
            appUtils.toast(e.printStackTrace().toString())
        }


    }
    /**
     * Only logs; the loaders are reset and the profile is reloaded by doFinally in
     * uploadCVToServer.
     */
    private fun errorUpload(it: Throwable?) {
        try {
            Log.e("handleUpdateError", it?.message!!)

        }catch (e:Exception){

        }
    }

    /**
     * The new link is written into candidateFullData before the request is sent, so doFinally
     * shows it in tvDloadPortFLink whether or not the server accepted it. The getUserProfile call
     * that follows then replaces the data with the server's copy.
     */
    private fun uploadProtFolioLink(pfLink: String) {
        try {
            candidateFullData.portfolio = pfLink

            val body1: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("login_id",  appPref.loginResponse.login_id!!)
                .addFormDataPart("portfolio", pfLink)
                .build()

            myCompositeDisposable = CompositeDisposable()
            myCompositeDisposable?.add(
                APIExecutor.getApiService(
                    (context as CandidateHome).cacheDir, 0).uploadPortFolioLink(body1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .doOnSubscribe {
                            showLoader(true,"Updating PortFolio")
                            showLoadingPortFolio(true)
                        }
                        .doFinally {
                            showLoader(false)
                            showLoadingPortFolio(false)
                            requireView().findViewById<TextView>(R.id.tvDloadPortFLink).text = candidateFullData.portfolio
                            getUserProfile()
                        }
                        .subscribe({resPonseUploadPf(it)}, {erroruploadpf(it)})
            )

        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On a 2xx response the popup is dismissed and a toast confirms the change; any other status
     * shows nothing here.
     */
    private fun resPonseUploadPf(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef",  "${response?.body()}")
            if (response.isSuccessful) {
               if (insertPFLink.isShowing) insertPFLink.dismiss()
                appUtils.showToasty("PortFolio Link Updated")

            }
        }
        catch (e:Exception){
            appUtils.toast(e.printStackTrace().toString())
        }


    }
    /**
     * Only logs; loader reset, label update and reload all happen in uploadProtFolioLink's
     * doFinally.
     */
    private fun erroruploadpf(it: Throwable?) {
        try {
            Log.e("handleUpdateError", it?.message!!)

        }catch (e:Exception){

        }
    }

}
