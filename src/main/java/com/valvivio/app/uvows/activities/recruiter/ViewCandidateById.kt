/*
 * Shows one candidate's full profile to a recruiter and offers actions on it: call, email,
 * shortlist, notify, schedule an interview, open the portfolio link or download the CV. onCreate
 * reads the candidate id from the intent, initialize builds the helpers, progress HUD, click
 * listeners and three empty timeline lists, and fetchDatas then requests the profile. Each request
 * runs on the io scheduler and delivers to the main thread. handleGetCandProfile turns the
 * "result" object into candidateFullData and hands it to showProfileData, which fills the views
 * and rebuilds the skill, education, certification and work lists. Shortlisting and notifying send
 * the candidate's job_seeker_id, so they only work after a profile has loaded.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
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
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.kaopiz.kprogresshud.KProgressHUD
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import com.valvivio.app.uvows.R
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

import droidninja.filepicker.FilePickerBuilder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.frag_rec_view_cand_profile.*

import okhttp3.MultipartBody

import retrofit2.Response

/**
 * candidateFullData is lateinit and is set only by a successful profile response. Reading it
 * earlier throws UninitializedPropertyAccessException: the portfolio handler turns that into a "No
 * Link Found" toast, and the shortlist and notify requests catch it and only print the stack
 * trace.
 */
class ViewCandidateById : AppCompatActivity(), InitInterface {

  lateinit var context: Context
  lateinit var insertPFLink: PopupWindow
  lateinit var insertCV: PopupWindow
  lateinit var appUtils: AppUtils
  lateinit var appPref: AppPref
  lateinit var hud: KProgressHUD
  lateinit var appDb: AppDatabase
  lateinit var eduListAdapter: TimeLineAdapter
  lateinit var workExpAdapter: TimeLineAdapter
  lateinit var certAdapter: TimeLineAdapter
  lateinit var file_cv: File
  lateinit var adapterSkill: SkillsListAdapter
  lateinit var candidateFullData: CandidateFullData
  lateinit var candidateId: String

  /**
   * The adapters hold these same list objects. Clearing and refilling a list, then rebuilding its
   * adapter, is how new profile data reaches each timeline.
   */
  var eduTimeLineList = mutableListOf<TimeLineData>()
  var workExpList = mutableListOf<TimeLineData>()
  var certList = mutableListOf<TimeLineData>()
  var isFileCvSelected = false
  var gson = Gson()
  var listSkills = mutableListOf<USkill>()
  /**
   * Each request method puts a new CompositeDisposable here before adding its own subscription.
   */
  private var myCompositeDisposable: CompositeDisposable? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.frag_rec_view_cand_profile)
    // The !! makes startup fail if the extra is missing. The id is sent as login_id in the profile
    // request and passed on to ScheduleInterView.
    candidateId = intent.getStringExtra("CANDIDATE_ID")!!;
    initialize()
    fetchDatas()
  }

  /**
   * Toggles the full-screen loadingLayout. The message argument is not displayed.
   */
  override fun showLoader(stat: Boolean, message: String?) {
    if (stat) {
      loadingLayout.visibility = View.VISIBLE
    } else {
      loadingLayout.visibility = View.GONE
    }
  }

  /**
   * The label is set even when hiding. The isShowing checks keep show and dismiss from running
   * twice.
   */
  fun showHudLoader(stat: Boolean, message: String?) {
    hud?.setLabel(message)

    if (stat) {
      if (!hud.isShowing) hud.show()
    } else {
      if (hud.isShowing) hud.dismiss()
    }
  }

  fun fetchDatas() {
    getUserProfile()
  }

  /**
   * context must be assigned first, because AppUtils, AppPref and the database are built from it.
   * The timeline adapters are attached here over empty lists, so each RecyclerView has an adapter
   * before any data arrives.
   */
  override fun initialize() {
    context = this
    window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
    appUtils = AppUtils(context!!)
    appPref = AppPref(context!!)
    appDb = AppDatabase.getAppDataBase(context!!)!!
    initListsners()
    // If creating the HUD throws, the exception is swallowed and hud stays uninitialized, so a
    // later showHudLoader call would throw.
    try {
      hud = KProgressHUD.create(context)
          .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
          .setLabel("Please wait")
          .setCancellable(false)
          .setAnimationSpeed(1)
          .setDimAmount(0.8f)
    } catch (e: Exception) {
    }

    initEducationTimeLine()
    initWorkExpListViews();
    initCertifications()

  }

  /**
   * The body runs only once the storage permission is granted. The saved name joins
   * "candidate_cv_", the epoch seconds and the server file name. For example, 1234 seconds and cv
   * "cv.pdf" give "candidate_cv_1234cv.pdf", which is saved under "CV_Candidate", with
   * pbDownloading passed along in the DloadModel.
   */
  fun downloadCv() = runWithPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) {


    val url = AppConst.PATH_CV_RESUME + candidateFullData.cv
    var timestamp = (System.currentTimeMillis() / 1000).toString()
    var fileName = "candidate_cv_" + timestamp + candidateFullData.cv
    url.downloadToFile(
        DloadModel(
            applicationContext,
            "CV_Candidate",
            fileName,
            pbDownloading
        )
    )
  }

  /**
   * Builds a two-column vertical staggered grid and a new adapter over listSkills each time a
   * profile is shown. The item callback does nothing.
   */
  private fun showSKillsRcViews() {
    rcSkills.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    adapterSkill =
        SkillsListAdapter(
            listSkills,
            context,
            false
        ) { skillList, i -> }
    rcSkills.adapter = adapterSkill
  }

  override fun initListsners() {
    clickDownlaodCvCard.setOnClickListener {
      downloadCv()
    }

    // The id is forwarded under the same extra key this activity reads in onCreate.
    clickViewArrangeInterview.setOnClickListener {
      val intent = Intent(applicationContext, ScheduleInterView::class.java)
      intent.putExtra("CANDIDATE_ID", candidateId)
      startActivity(intent);
    }
    clickViewPortFolioCard.setOnClickListener {
      try {
        val portFLink: String
        if (candidateFullData.portfolio!!.contains("http://") || candidateFullData.portfolio!!.contains("https://")) {
          portFLink = candidateFullData.portfolio!!;
        } else {
          portFLink = "https://${candidateFullData.portfolio!!}";
        }
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(portFLink)));
      } catch (e: Exception) {
        appUtils.showToasty("No Link Found")
      }
    }

    clickShortListCand.setOnClickListener {
      shortListCanidate()
    }

    layoutBack.setOnClickListener {
      finish()
    }
    clickStrength.setOnClickListener {
      appUtils.showToasty("Strength of Profile")
    }
    clickGrade.setOnClickListener {
      appUtils.showToasty("Profile Grade")
    }
    clickShortList.setOnClickListener {
      appUtils.showToasty("Number of companies shortlisted this profile")
    }

    // The phone row and the call button share one action, and so do the email row and the email
    // button.
    layoutPhone.setOnClickListener {
      callCandidate()
    }

    clickCallCandidate.setOnClickListener {
      callCandidate()
    }

    layoutEmail.setOnClickListener {
      sendAnEmail()
    }

    clickSendEmail.setOnClickListener {
      sendAnEmail()
    }

    layoutCompanyRequests.setOnClickListener {
      appUtils.showToasty("Number of Requests received from companies")
    }

    // Pull-to-refresh repeats the profile request. The spinner is cleared by showProfileData or by
    // handleGetCandProfileError.
    swipeRefresh.setOnRefreshListener {
      getUserProfile()
    }

    clickNotifyCandidate.setOnClickListener {
      notifyCandidate()
    }
  }

  /**
   * Dials the number shown in tvContactNumber, not the one in candidateFullData. ACTION_DIAL only
   * opens the dialer, so no call permission is needed.
   */
  private fun callCandidate() {
    val callIntent = Intent(Intent.ACTION_DIAL)
    callIntent.data = Uri.parse("tel:" + tvContactNumber.text)
    startActivity(callIntent)
  }

  private fun sendAnEmail() {
    val intent = Intent(Intent.ACTION_SEND)
    // The message/rfc822 type limits the chooser to apps that handle email. If no app can,
    // startActivity throws the ActivityNotFoundException caught below.
    intent.type = "message/rfc822"
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(tvContEmail.text.toString()))
    intent.putExtra(Intent.EXTRA_SUBJECT, "UVows Recruitment")
    intent.putExtra(Intent.EXTRA_TEXT, "")
    try {
      startActivity(Intent.createChooser(intent, "Send mail..."))
    } catch (ex: ActivityNotFoundException) {
      Toast.makeText(
          context,
          "There are no email clients installed.",
          Toast.LENGTH_SHORT
      ).show()
    }
  }

  /**
   * Turning off nested scrolling lets the list scroll with its enclosing scroll view.
   * showProfileData calls this again after filling the list, which replaces the adapter instead of
   * notifying it.
   */
  private fun initEducationTimeLine() {
    rcViewEduList.layoutManager = LinearLayoutManager(context!!)
    rcViewEduList.setNestedScrollingEnabled(false)
    eduListAdapter =
        TimeLineAdapter(
            timeLineDataList = eduTimeLineList,
            context = context!!,
            listener = { timeLineData, i ->
              eduTimeLineClicked(timeLineData, i)
            })
    rcViewEduList.adapter = eduListAdapter;
  }

  /**
   * Same setup as the education list, but for work experience, routed to workExpLicked.
   */
  private fun initWorkExpListViews() {
    rcViewWorkList.layoutManager = LinearLayoutManager(context!!)
    rcViewWorkList.setNestedScrollingEnabled(false)
    workExpAdapter =
        TimeLineAdapter(
            timeLineDataList = workExpList,
            context = context!!,
            listener = { timeLineData, i ->
              workExpLicked(timeLineData, i)
            })
    rcViewWorkList.adapter = workExpAdapter;
  }

  /**
   * Same setup for certifications, routed to certClicked.
   */
  private fun initCertifications() {
    rcViewCertTimeLine.layoutManager = LinearLayoutManager(context!!)
    rcViewCertTimeLine.setNestedScrollingEnabled(false)
    certAdapter =
        TimeLineAdapter(
            timeLineDataList = certList,
            context = context!!,
            listener = { timeLineData, i ->
              certClicked(timeLineData, i)
            })
    rcViewCertTimeLine.adapter = certAdapter;
  }

  private fun certClicked(item: TimeLineData, position: Int) {

  }

  private fun eduTimeLineClicked(item: TimeLineData, position: Int) {

  }

  private fun workExpLicked(item: TimeLineData, position: Int) {

  }

  /**
   * candidateFullData must be assigned before initInsertCV, because that method reads its cv
   * field.
   */
  private fun showProfileData(profile: CandidateFullData) {
    candidateFullData = profile

    initInsertPortFolio()
    initInsertCV()
    textViewProfileName.text = profile.name
    tvContactNumber.text = profile.phone
    tvContEmail.text = profile.email
    tvCandDob.text = profile.dob
    tvYearOfExp.text = profile.year_of_experiance
    tvProfileGrade.text = profile.grade
    // For profile_strength "75", the text is "75%" and the progress is 75f. A null value sets the
    // progress to 0, but non-numeric text makes toFloat throw, which ends up in
    // handleGetCandProfile's catch.
    tvProfileStrength.text = profile.profile_strength + "%";
    cpbStrength.progress = profile.profile_strength?.toFloat() ?: 0F
    textViewTitle.text = profile.profile_title
    // Only the exact string "1" counts as active. The switch is set again, with its label, at the
    // end of this method.
    activeStatusWitch.isChecked = profile!!.job_seeker_status == "1"
    // A null address or communication_address throws below. This aborts the rest of the method and
    // reaches the catch in handleGetCandProfile; a null about_you shows as empty.
    tvAbout.text = appUtils.html2text(profile.about_you ?: "")

    val imgUrl = AppConst.PHOTO_URL_PATH + profile.photo
    appUtils!!.showProfileImage(
        imgUrl,
        profile_image
    )
    // For current_salary "5000", the text is AppConst.DEAFAULT_MONEY_PREFIX followed by "5000 /
    // month".
    val currentSal = AppConst.DEAFAULT_MONEY_PREFIX + profile.current_salary + " / month"
    val expSal = AppConst.DEAFAULT_MONEY_PREFIX + profile.excepting_salary + " / month"

    expectedSalary.text = expSal;
    tvCurrentSalary.text = currentSal

    tvCurrentAddress.text = appUtils.html2text(profile.address!!)
    tvCommuniAddress.text = appUtils.html2text(profile.communication_address!!)

    // Null and blank values hide the card, so the click handler only runs when a value is present.
    if (candidateFullData.portfolio.isNullOrBlank()) {
      clickViewPortFolioCard.visibility = View.GONE
    } else {
      clickViewPortFolioCard.visibility = View.VISIBLE
    }

    if (candidateFullData.cv.isNullOrBlank()) {
      clickDownlaodCvCard.visibility = View.GONE
    } else {
      clickDownlaodCvCard.visibility = View.VISIBLE
    }
    tvDloadCvUrl.text = "CV/Resume of Candidate"
    tvDloadPortFLink.text = candidateFullData.portfolio
    showSKillsRcViews()
    try {
      // Clearing first drops the skills from a previous refresh. A null skils throws inside this
      // try and is swallowed, so the skills section keeps its earlier visibility.
      listSkills.clear();
      if (profile.skils!!.length > 0) {
        layoutSkills.visibility = View.VISIBLE
        // The split does not trim, so "Java, Kotlin" yields "Java" and " Kotlin". Every skill gets
        // the id "0".
        profile.skils!!.split(",").forEach {
          listSkills.add(USkill("0", it))
        }
        adapterSkill.notifyDataSetChanged()
      } else {
        layoutSkills.visibility = View.GONE
      }
    } catch (e: Exception) {
    }
    try {
      // A null or blank school_data_a skips this block entirely, so the education section keeps
      // whatever visibility it had. Only a parse failure hides it.
      if (!profile.school_data_a.isNullOrBlank()) {
        val jsonSchoolArray = JsonParser.parseString(profile.school_data_a).asJsonArray
        val institutions = ArrayList<Institution>()
        for (element in jsonSchoolArray) {
          institutions.add(gson.fromJson(element, Institution::class.java))
        }
        eduTimeLineList.clear();
        institutions.forEach {
          eduTimeLineList.add(
              TimeLineData(
                  it.id,
                  it.instCourse,
                  it.instName,
                  it.fromDate + " to " + it.toDate,
                  TIME_LINE_TYPE_EDUCATION,
                  false
              )
          )
        }
        initEducationTimeLine()
        layoutEducation1.visibility = View.VISIBLE
      }
    } catch (e: Exception) {
      layoutEducation1.visibility = View.GONE
      Log.e("asjgdkjsd", profile.school_data_a!!);
    }

    try {
      // Any parse or mapping failure hides the certificates section. A valid but empty array also
      // hides it, through the size check below.
      val jsonCertArray = JsonParser.parseString(profile.certificate_a).asJsonArray
      val certifications = ArrayList<Certification>()
      Log.e("dsklcjlkc", jsonCertArray.size().toString());
      for (element in jsonCertArray) {
        certifications.add(gson.fromJson(element, Certification::class.java))
      }
      certList.clear();
      certifications.forEach {
        certList.add(
            TimeLineData(
                it.id,
                it.certName,
                it.certYear,
                "",
                TIME_LINE_TYPE_CERTIFICATION,
                false
            )
        )
      }
      initCertifications()
      if (certList.size == 0) {
        layoutCertificates.visibility = View.GONE
      } else {
        layoutCertificates.visibility = View.VISIBLE
      }

    } catch (e: Exception) {
      layoutCertificates.visibility = View.GONE
    }

    try {
      // A null certificate_a throws here, which hides work experience even when experiance_a
      // itself is valid.
      Log.e("fjdhfkjwedhf", profile.certificate_a!!);
      val jsonExpArray = JsonParser.parseString(profile.experiance_a).asJsonArray
      val experiences = ArrayList<WorkExp>()
      for (element in jsonExpArray) {
        experiences.add(gson.fromJson(element, WorkExp::class.java))
      }

      workExpList.clear();
      experiences.forEach {
        workExpList.add(
            TimeLineData(
                it.id,
                it.companyPosition,
                it.companyName,
                it.companyJoinDate + " to " + it.companyEndDate,
                TIME_LINE_TYPE_WORK_EXPERIENCE,
                false
            )
        )
      }
      initWorkExpListViews()
      layoutExperience.visibility = View.VISIBLE
    } catch (e: Exception) {
      layoutExperience.visibility = View.GONE
    }
    // Successful parsing of an empty array still hides the section, because the try block above
    // always sets it visible.
    if (workExpList.size == 0) {
      layoutExperience.visibility = View.GONE
    }

    // The refresh indicator is cleared once a profile has been shown, or by a failed request.
    if (swipeRefresh.isRefreshing) {
      swipeRefresh.isRefreshing = false
    }

    // equals on a nullable String does not throw, so a null status shows as "InActive".
    if (candidateFullData.job_seeker_status.equals("1")) {
      activeStatusWitch.isChecked = true
      activeStatusWitch.text = "Active"
    } else {
      activeStatusWitch.isChecked = false
      activeStatusWitch.text = "InActive"
    }
  }

  /**
   * The anonymous TypeToken subclass captures T with its generic arguments. For example,
   * fromJson<List<Institution>>(text) then yields Institution objects rather than untyped maps.
   */
  inline fun <reified T> Gson.fromJson(json: String) = fromJson<T>(json, object : TypeToken<T>() {}.type)

  /**
   * The viewed candidate's id is posted as login_id. The log reads the recruiter's login_id with
   * !!, so a missing value throws before the request is made, and the exception is only printed.
   */
  private fun getUserProfile() {
    try {
      myCompositeDisposable = CompositeDisposable()
      val formBody = MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("login_id", candidateId)
          .build();

      Log.e("fwedfewfe", appPref.loginResponse.login_id!!);
      myCompositeDisposable?.add(
          APIExecutor.getApiService(applicationContext.cacheDir, 0)
              .getCandidateProfile(formBody)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .doOnSubscribe {
                // doOnSubscribe shows the loader when the request starts. doFinally hides it after
                // success or error alike.
                showLoader(true, "Please Wait")
              }
              .doFinally {
                showLoader(false)
              }
              .subscribe(
                  {
                    handleGetCandProfile(it)
                  },
                  {
                    handleGetCandProfileError(it)
                  }
              )
      )
    } catch (e: Exception) {
      e.printStackTrace()

    }
  }

  /**
   * Shortlist and notify counts are optional, and missing ones are ignored. A non-successful HTTP
   * response changes nothing else on screen.
   */
  private fun handleGetCandProfile(it: Response<JsonObject>) {
    try {
      Log.e("kjghfjkwef", "${it.body()}");
      if (it.isSuccessful) {
        try {
          val shortListCount = it?.body()?.get("short_list_count")?.asString
          val notiCount = it?.body()?.get("notfy_count")?.asString
          tvCountShortlist.text = shortListCount
          tvCountNotify.text = notiCount
        } catch (e: Exception) {
        }
        // A missing "result" object makes jsonObj null, so the !! below throws. The catch then
        // toasts and closes the activity.
        var jsonObj = it.body()?.get("result")?.asJsonObject

        candidateFullData = gson.fromJson(jsonObj, CandidateFullData::class.java)
        // appUtils.getArrayString pulls each named field out of jsonObj. The results go into the
        // *_a fields, which showProfileData parses back with JsonParser.
        val jobTypeArray = appUtils.getArrayString("job_type", jsonObj!!)
        val preferredLocArr = appUtils.getArrayString("preferred_location", jsonObj!!)
        val prefferedCategoryArr = appUtils.getArrayString("preferred_category", jsonObj!!)
        val schoolDataArr = appUtils.getArrayString("school_data", jsonObj!!)
        val certificateArr = appUtils.getArrayString("certificate", jsonObj!!)
        val expArr = appUtils.getArrayString("experiance", jsonObj!!)

        candidateFullData.job_type_a = jobTypeArray
        candidateFullData.preferred_location_a = preferredLocArr
        candidateFullData.preferred_category_a = prefferedCategoryArr
        candidateFullData.school_data_a = schoolDataArr
        candidateFullData.certificate_a = certificateArr
        candidateFullData.experiance_a = expArr

        showProfileData(candidateFullData)
      }
    } catch (e: Exception) {
      e.printStackTrace()
      Log.e("test_test1", Unit.toString())
      e.printStackTrace()
      appUtils.toast("Cant Fetch Data, Try Again Later");
      finish();
    }
  }

  /**
   * Unlike a parse failure in handleGetCandProfile, a network error keeps the activity open with
   * its current contents.
   */
  private fun handleGetCandProfileError(it: Throwable?) {
    swipeRefresh.isRefreshing = false
    appUtils.toast("Cant Fetch Data, Try Again Later")
    try {
      Log.e("handleUpdateError", it?.message!!)
    } catch (e: Exception) {
    }
  }

  /**
   * Builds a full-screen, focusable popup that closes when its background is tapped. The empty
   * click listener on cardContent consumes taps on the card, so they do not reach layoutBg and
   * dismiss the popup. The popup is rebuilt on each showProfileData.
   */
  private fun initInsertPortFolio() {
    val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val popUpView = inflater.inflate(R.layout.popup_insert_portfolio, null)
    insertPFLink = PopupWindow(
        popUpView,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    insertPFLink.isFocusable = true
    val cardContent = popUpView.findViewById<CardView>(R.id.cardContent)
    val portfolioLink = popUpView.findViewById<EditText>(R.id.tPortFLink)
    val save = popUpView.findViewById<Button>(R.id.buttonSave)
    val moreLayout = popUpView.findViewById<LinearLayout>(R.id.layoutBg)
    val clickLayout = popUpView.findViewById<RelativeLayout>(R.id.clickPortFolioLink)
    clickLayout.setOnClickListener {

    }
    moreLayout.setOnClickListener {
      insertPFLink.dismiss()
    }
    cardContent.setOnClickListener {

    }
  }

  /**
   * Builds the CV popup. Tapping the background closes it, and the card consumes its own taps, as
   * in initInsertPortFolio.
   */
  private fun initInsertCV() {
    val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    val popUpView = inflater.inflate(R.layout.popup_insert_cv, null)
    insertCV = PopupWindow(
        popUpView,
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    )
    val cardContent = popUpView.findViewById<CardView>(R.id.cardContent)
    val selectAFile = popUpView.findViewById<Button>(R.id.buttonSelectAFile)
    val save = popUpView.findViewById<Button>(R.id.buttonSaveCV)
    val moreLayout = popUpView.findViewById<LinearLayout>(R.id.layoutBg)
    val downloadCvBtn = popUpView.findViewById<RelativeLayout>(R.id.downloadCvBtn)

    // Only the literal text "null" hides the button. A Kotlin null cv leaves it visible.
    if (candidateFullData.cv.equals("null")) {
      downloadCvBtn.visibility = View.GONE;
    } else {
      downloadCvBtn.visibility = View.VISIBLE;
    }

    downloadCvBtn.setOnClickListener {
      // Opens the CV URL in whichever app handles ACTION_VIEW, instead of saving it through
      // downloadToFile.
      val url = AppConst.PATH_CV_RESUME + candidateFullData.cv;
      startActivity(
          Intent(
              Intent.ACTION_VIEW,
              Uri.parse(url)
          )
      )
    }
    // Opens the file picker with no preselected files, allowing up to 10 selections.
    selectAFile.setOnClickListener {
      FilePickerBuilder.instance
          .setMaxCount(10)
          .setSelectedFiles(ArrayList())
          .setActivityTheme(R.style.LibAppTheme2)
          .pickFile(this)
    }

    moreLayout.setOnClickListener {
      insertCV.dismiss()
    }
    cardContent.setOnClickListener {

    }
  }

  /**
   * Shows the popup centred in the window that holds v. Touches outside the popup are allowed to
   * dismiss it.
   */
  private fun showInsertPortFolioAlert(v: View) {
    insertPFLink!!.setOutsideTouchable(true)
    insertPFLink!!.showAtLocation(
        v,
        Gravity.CENTER,
        0,
        0
    )
  }

  private fun showUploadCv(v: View) {
    insertCV!!.setOutsideTouchable(true)
    insertCV!!.showAtLocation(
        v,
        Gravity.CENTER,
        0,
        0
    )
  }

  /**
   * Sends the recruiter's login_id with the candidate's job_seeker_id. progressBar6 takes the
   * button's place while the request runs, and doFinally restores the button whether the request
   * succeeds or fails.
   */
  private fun notifyCandidate() {
    try {
      myCompositeDisposable = CompositeDisposable()
      val formBody = MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
          .addFormDataPart("jobseeker_id", candidateFullData!!.job_seeker_id!!)
          .build()

      Log.e("fwedfewfe", appPref.loginResponse.login_id!!);
      myCompositeDisposable?.add(
          APIExecutor.getApiService(applicationContext.cacheDir, 0)
              .notifyCandidate(formBody)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .doOnSubscribe {
                progressBar6.visibility = View.VISIBLE
                clickNotifyCandidate.visibility = View.INVISIBLE
              }
              .doFinally {
                progressBar6.visibility = View.GONE
                clickNotifyCandidate.visibility = View.VISIBLE
              }
              .subscribe(
                  {
                    notifyResponse(it)
                  },
                  {
                    failNotify(it)
                  }
              )
      )
    } catch (e: Exception) {
      e.printStackTrace()

    }
  }

  private fun notifyResponse(it: Response<JsonObject>) {
    try {
      Log.e("kjghfjkwef", "${it.body()}");
      if (it.isSuccessful) {
        // Success is decided by the body's "status" string being "200", not by the HTTP code
        // alone. Any other status shows "Cancelled".
        var jsonObj = it.body()?.get("status")?.asString
        if (jsonObj == "200") {
          appUtils.showToasty("Successfully Notified the Candidate");
        } else {
          appUtils.showToasty("Cancelled");
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Only logs the error. The user just sees the button come back through doFinally.
   */
  private fun failNotify(it: Throwable?) {
    try {
      Log.e("handleUpdateError", it?.message!!)
    } catch (e: Exception) {
    }
  }

  /**
   * Same request shape as notifyCandidate, sent to the shortlist endpoint. doFinally also hides
   * the HUD and restores the button.
   */
  private fun shortListCanidate() {
    try {
      myCompositeDisposable = CompositeDisposable()
      val formBody = MultipartBody.Builder()
          .setType(MultipartBody.FORM)
          .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
          .addFormDataPart("jobseeker_id", candidateFullData!!.job_seeker_id!!)
          .build()

      Log.e("fwedfewfe", appPref.loginResponse.login_id!!);
      myCompositeDisposable?.add(
          APIExecutor.getApiService(applicationContext.cacheDir, 0)
              .shortListCandidate(formBody)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeOn(Schedulers.io())
              .doOnSubscribe {
                progressBar5.visibility = View.VISIBLE
                clickShortListCand.visibility = View.INVISIBLE
              }
              .doFinally {
                showHudLoader(false, "")
                progressBar5.visibility = View.GONE
                clickShortListCand.visibility = View.VISIBLE
              }
              .subscribe(
                  {
                    shortListResponse(it)
                  },
                  {
                    failToShortList(it)
                  }
              )
      )
    } catch (e: Exception) {
      e.printStackTrace()

    }
  }

  private fun shortListResponse(it: Response<JsonObject>) {
    try {
      Log.e("kjghfjkwef", "${it.body()}");
      if (it.isSuccessful) {
        var jsonObj = it.body()?.get("status")?.asString
        // The button label follows the outcome: "Shortlisted" when status is "200", otherwise it
        // goes back to "ShortList".
        if (jsonObj == "200") {
          appUtils.showToasty("Successfully Shortlisted the Candidate");
          tvshortListBtnText.text = "Shortlisted"
        } else {
          appUtils.showToasty("Cancelled");
          tvshortListBtnText.text = "ShortList"
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun failToShortList(it: Throwable?) {
    try {
      Log.e("handleUpdateError", it?.message!!)
    } catch (e: Exception) {
    }
  }

  companion object {
    const val FILE_REQUEST_CODE = 117
    /**
     * These values are passed as the type field of each TimeLineData, so each list's entries carry
     * the section they belong to.
     */
    val TIME_LINE_TYPE_EDUCATION = 2
    val TIME_LINE_TYPE_WORK_EXPERIENCE = 3
    val TIME_LINE_TYPE_CERTIFICATION = 1
  }


}
