/*
 * Runs candidate sign-up, starting from Google account data passed as JSON in the intent, which
 * pre-fills the name, email and photo. The form also collects personal details, education, work
 * experience, certifications, skills, job types, preferred locations and keywords. Education,
 * experience and certification entries are validated, appended to in-memory lists shown by
 * RecyclerView adapters, and updateView switches each section between its entry fields and its
 * add-more link. Job types come from a filter-data request that replaces filterModel and builds a
 * selectable grid; locations and keywords return from LocationSelector through onActivityResult as
 * JSON arrays. On submit, checkFormandProceed serializes the lists, checks required fields and the
 * profile picture, then registerUser sends a multipart request and, on status "200", stores the
 * session and opens RegistrationPending.
 */
package com.valvivio.app.uvows.activities.candidate

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.hbb20.CountryCodePicker
import com.kaopiz.kprogresshud.KProgressHUD
import com.livinglifetechway.quickpermissions_kotlin.runWithPermissions
import com.pchmn.materialchips.model.Chip
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.LocationSelector
import com.valvivio.app.uvows.activities.PrivacyPolicy
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.database.LoginResponse
import com.valvivio.app.uvows.adapters.CertificationAdapter
import com.valvivio.app.uvows.adapters.ExperienceAdapter
import com.valvivio.app.uvows.adapters.FilterJobTypeAdapter
import com.valvivio.app.uvows.adapters.InstitutionListAdapter
import com.valvivio.app.uvows.adapters.SkillsListAdapter
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.CandRegisterData
import com.valvivio.app.uvows.models.Certification
import com.valvivio.app.uvows.models.FilterModel
import com.valvivio.app.uvows.models.GoogleUserData
import com.valvivio.app.uvows.models.Institution
import com.valvivio.app.uvows.models.JobType
import com.valvivio.app.uvows.models.USkill
import com.valvivio.app.uvows.models.WorkExp
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.HELP_MSG_ACHIEVEMENTS
import com.valvivio.app.uvows.utils.HELP_MSG_EDU
import com.valvivio.app.uvows.utils.HELP_MSG_EXP
import com.valvivio.app.uvows.utils.downloadImageTofile
import com.valvivio.app.uvows.utils.showAlertHelp
import com.valvivio.app.uvows.web_service.APIExecutor

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar
import java.util.Random

import kotlinx.android.synthetic.main.activity_candidate_register.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

/**
 * Overrides initialize, initListsners and showLoader from InitInterface. onCreate calls initialize
 * once, and initialize wires the listeners, adapters and the filter-data request.
 */
class CandidateRegister : AppCompatActivity(), InitInterface {


    /**
     * Each adapter is built in its init method around the matching list below, so a list change
     * followed by a notify call refreshes what is shown.
     */
    lateinit var adapterInst: InstitutionListAdapter
    lateinit var adapterworkExp: ExperienceAdapter
    lateinit var adapterCert: CertificationAdapter


    var instNum: Int = 0

    /**
     * Built inside a try in initialize and read only by showHudLoader, so that method must not run
     * before initialize.
     */
    lateinit var hud: KProgressHUD
    lateinit var appUtils: AppUtils
    lateinit var appPref: AppPref
    /**
     * Assigned in generateDeviceToken's success listener, which runs asynchronously; until the
     * token arrives, registerUser sends it empty.
     */
    var deviceToken: String = ""


    /**
     * These list objects are handed to the adapters and read again by updateView,
     * checkFormandProceed and getSkillsListString. The fields are reassigned nowhere here, so the
     * adapters and the activity keep seeing the same contents.
     */
    var institutionList: MutableList<Institution> = ArrayList()
    var workExpList: MutableList<WorkExp> = ArrayList()
    var certList: MutableList<Certification> = ArrayList()
    var listSkills: MutableList<USkill> = ArrayList()

    /**
     * Each check method sets its flag back to true, and the first failed field rule clears it. The
     * entry is added only if the flag is still true after all rules.
     */
    var FLAG_INST: Boolean = true
    var FLAG_WORK_EXP: Boolean = true
    var FLAG_CERT: Boolean = true


    /**
     * getFilterData and registerUser each replace this with a new CompositeDisposable before
     * adding their own subscription.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    /**
     * onActivityResult tells picker results apart by this code. It must stay different from the
     * location and keyword codes, 103 and 104.
     */
    var REQUEST_USER_PROFILE_IMAGE = 101
    /**
     * Becomes true after a picker result or after the Google photo has downloaded.
     * checkFormandProceed refuses to register while it is false, and registerUser attaches the
     * file only when it is true.
     */
    var isProfilePicProvided: Boolean = false
    /**
     * Read only after isProfilePicProvided is true; every path that sets the flag assigns this
     * first.
     */
    lateinit var file_profile_pic: File


    var REQUEST_USER_PREF_LOCATION = 103
    var REQUEST_USER_PREF_KEYWORDS = 104
    /**
     * One Gson instance parses the intent data, filterModel, chip results and LoginResponse.
     */
    var gson: Gson = Gson()


    /**
     * Shared with FilterJobTypeAdapter and changed by onJobTypeClicked. getFilterJobTypeCommaSep
     * turns it into filterModel.job_types at submit time.
     */
    var selectedJobTypesFilter: ArrayList<JobType> = ArrayList<JobType>()
    /**
     * Replaced as a whole by filterDataResponse. Its locations and keywords are then filled from
     * LocationSelector results, and it is sent to that screen as JSON so earlier choices travel
     * with it.
     */
    var filterModel: FilterModel = FilterModel()


    var chipLength = 4

    lateinit var adapterSkill: SkillsListAdapter

    lateinit var popupWindow: PopupWindow
    var SpannedLength = 0


    /**
     * setContentView must come before initialize, because initialize reaches views through
     * synthetic properties. updateView runs last so each section opens with its entry fields
     * showing while its list is empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_candidate_register)
        window.statusBarColor =
            ContextCompat.getColor(applicationContext, R.color.colorAccent)
        initialize()
        updateView()
    }


    /**
     * The block runs only once runWithPermissions has the storage permission, and the method
     * returns whatever that call returns. A photo field equal to the text "null" means no picture
     * is set.
     */
    private fun fetchImagefromGoogle(gAccountData: GoogleUserData): Any? {
        return runWithPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
            if (gAccountData.photo.equals("null")) {
                isProfilePicProvided = false
                Log.e("dhjfdhjf", "image false")
            } else {
                appUtils.showProfileImage(gAccountData.photo!!, findViewById<CircleImageView>(R.id.profile_image)!!)
                // The download runs off the main thread. The file is assigned before the flag is
                // set, so a true flag always comes with a file. A submit before the download ends
                // sees false and is asked for a picture.
                GlobalScope.launch {
                    file_profile_pic = gAccountData.photo!!.downloadImageTofile()
                    isProfilePicProvided = true
                }
                Log.e("dhjfdhjf", "image true")
            }
        }
    }


    /**
     * Requires a "gAccountData" extra holding GoogleUserData JSON. appUtils and appPref are
     * created first because the later steps use them.
     */
    override fun initialize() {
        appUtils = AppUtils(this)
        appPref = AppPref(applicationContext)

        layoutBack.visibility = View.GONE


        // Started early and asynchronously, so the token has time to arrive before the user
        // submits.
        generateDeviceToken()
        ///fetch data from intent


        val data = intent.getStringExtra("gAccountData")
        val gAccountData: GoogleUserData = gson.fromJson(data, GoogleUserData::class.java)

        fetchImagefromGoogle(gAccountData)

        editTextCandName.setText(gAccountData.userName.toString())
        etCandEmail.setText(gAccountData.userEmail.toString())

        // The email comes from the Google account, so clicks on this field are turned off.
        etCandEmail.isClickable = false


        try {
            hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.8f)
        } catch (e: Exception) {
        }
        // Listeners come first, then the three entry adapters and the skills adapter, and then the
        // filter request whose response builds the job-type grid.
        initListsners()
        initInstitutionViews()
        initWorkExpViews()
        initCert()
        initSkills()
        getFilterData()
    }


    /**
     * Fills the form with fixed sample values and appends five identical entries to each list. It
     * calls no adapter notify and no updateView. The phone number is "55501234" plus a number from
     * 28 to 44, because nextInt(17) gives 0 to 16; a draw of 3 gives "5550123431".
     */
    fun loadDummyData() {

        editTextCandName.setText("Jhon")
        val phone = "55501234" + (Random().nextInt(17) + 28)
        etCandMobileNum.setText(phone)
        etProfileTitle.setText("Develpoer")
        etCandDob.setText("12-02-1992")
        etCandYearOfExp.setText("5")
        etCandAddress.setText("Kaloor,Kochi")
        etPermAddress.setText("Kaloor,Kochi")
        etAboutYou.setText("this is me")

        prefSearchkeyword.setText("developer,kotlin,java,android")

        workExpList.add(WorkExp("", "ABC", "01-01-2020", "01-01-2020", "Developer"))
        workExpList.add(WorkExp("", "ABC", "01-01-2020", "01-01-2020", "Developer"))
        workExpList.add(WorkExp("", "ABC", "01-01-2020", "01-01-2020", "Developer"))
        workExpList.add(WorkExp("", "ABC", "01-01-2020", "01-01-2020", "Developer"))
        workExpList.add(WorkExp("", "ABC", "01-01-2020", "01-01-2020", "Developer"))

        institutionList.add(Institution("", "CZC Institute", "CCNA", "01-01-2020", "01-01-2020"))
        institutionList.add(Institution("", "CZC Institute", "CCNA", "01-01-2020", "01-01-2020"))
        institutionList.add(Institution("", "CZC Institute", "CCNA", "01-01-2020", "01-01-2020"))
        institutionList.add(Institution("", "CZC Institute", "CCNA", "01-01-2020", "01-01-2020"))
        institutionList.add(Institution("", "CZC Institute", "CCNA", "01-01-2020", "01-01-2020"))


        certList.add(Certification("", "CZC Institute", "CCNA"))
        certList.add(Certification("", "CZC Institute", "CCNA"))
        certList.add(Certification("", "CZC Institute", "CCNA"))
        certList.add(Certification("", "CZC Institute", "CCNA"))
        certList.add(Certification("", "CZC Institute", "CCNA"))

    }

    /**
     * A null message keeps the previous loading text. A true stat hides the whole form behind the
     * loading layout, so no input is possible while a request runs.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        if (message != null) {
            tvLaodingMsg.text = message
        }
        if (stat) {
            loadingLayout.visibility = View.VISIBLE
            scrollView.visibility = View.GONE
        } else {
            loadingLayout.visibility = View.GONE
            scrollView.visibility = View.VISIBLE
        }
    }

    override fun initListsners() {
        // Adds the typed skill with id "0" unless a skill with exactly the same text, compared
        // case-sensitively, is already listed. It then notifies only the new last position and
        // clears the input.
        buttonAddSkill.setOnClickListener {

            var skillval = editTextSkill.text.toString()
            var isAvailable: Boolean = false

            // Only empty input is rejected, so text made of spaces becomes a skill.
            if (skillval.length > 0) {

                listSkills.forEach {
                    if (it.skill == skillval) {
                        isAvailable = true
                    }
                }
                if (!isAvailable) {
                    var skill = USkill("0", skillval)
                    listSkills.add(skill)
                    adapterSkill.notifyItemInserted(listSkills.size - 1)

                    editTextSkill.setText("")
                } else {
                    Toast.makeText(applicationContext, "Already Added", Toast.LENGTH_SHORT).show()
                }

            }

        }

        // Shows the newly selected country code as a toast. registerUser reads the code with a
        // plus sign when it builds the mobile number.
        ccp.setOnCountryChangeListener(object : CountryCodePicker.OnCountryChangeListener {
            override fun onCountrySelected() {
                Toast.makeText(applicationContext, ccp.selectedCountryCode.toString(), Toast.LENGTH_SHORT).show()
            }
        })

        clickHelpEduDetails.setOnClickListener {

            showAlertHelp(HELP_MSG_EDU)
        }

        clickHelpExpDetails.setOnClickListener {

            showAlertHelp(HELP_MSG_EXP)
        }


        clickHelpAchievement.setOnClickListener {
            showAlertHelp(HELP_MSG_ACHIEVEMENTS)
        }



        etCandDob.setOnClickListener {
            AppUtils(this).showDatePickerEinput(etCandDob)
        }

        /// button click to register

        buttonSubmit.setOnClickListener {
            // Validation and registration run only while the terms box is checked.
            if (checkBoxTerms.isChecked) {
                checkFormandProceed()
            } else {
                Toast.makeText(applicationContext, "Please Agree to our Terms and Conditions", Toast.LENGTH_SHORT).show()
            }
        }

        profileImageLayout.setOnClickListener {

            // Opens the image picker with a square crop. The result comes back to onActivityResult
            // under REQUEST_USER_PROFILE_IMAGE.
            ImagePicker.with(this)
                .crop(1f, 1f)    //Crop image(Optional)
                .compress(1024)            //Final image size will be less than 1 MB(Optional)
                .start(REQUEST_USER_PROFILE_IMAGE)


        }


        tvLine2.setOnClickListener {
            // Opens the policy page in an external browser through ACTION_VIEW.
            val i = Intent(Intent.ACTION_VIEW, Uri.parse("https://jobportal.example/privacy-policy.html"))
            startActivity(i)
        }


        tvLine4.setOnClickListener {
            // Opens the in-app PrivacyPolicy screen.
            startActivity(Intent(this, PrivacyPolicy::class.java))
        }

        // Each date field hides the keyboard and then opens dateSelect with its own type code. The
        // "to" codes also try to add the entry once a date is picked.
        etInstJoinDate.setOnClickListener { view ->
            view.hideKeyboard()
            dateSelect(TYPE_INST_DATE_FROM)
        }
        etInstLeavingDate.setOnClickListener { view ->
            view.hideKeyboard()
            dateSelect(TYPE_INST_DATE_TO)

        }
        etWorkJoinDate.setOnClickListener { view ->
            view.hideKeyboard()
            dateSelect(TYPE_WORK_DATE_FROM)
        }
        etWorkLeavingDate.setOnClickListener { view ->
            view.hideKeyboard()
            dateSelect(TYPE_WORK_DATE_TO)
        }

        // The add buttons run the same validation as picking a leaving date or typing a four-digit
        // year.
        buttonAddInst.setOnClickListener {
            checkInstDataAndAdd()
        }
        buttonAddWorkExp.setOnClickListener {
            checkWorkExpDataAndAdd()
        }
        buttonAddCert.setOnClickListener {
            checkCertDataAndAdd()
        }


        /// when add more cliczked show fields for adding
        layoutAddmoreInst.setOnClickListener {
            // Only shows the fields. The next add, or any remove that leaves the list non-empty,
            // calls updateView and hides them again.
            layoutAddINstFields.visibility = View.VISIBLE
        }
        layoutAddmoreWorkExp.setOnClickListener {
            layoutAddWorkExpFields.visibility = View.VISIBLE
        }
        // Unlike the other two sections, this also hides its own add-more link at once.
        layoutAddmoreCert.setOnClickListener { view ->
            view.hideKeyboard()
            layoutAddCertFields.visibility = View.VISIBLE
            layoutAddmoreCert.visibility = View.GONE
        }


        /// when a 4 digit year is typed auto submit the certificate

        etCertYear.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Fires when the text is exactly four characters long, for example at the fourth key
            // of "2019". A successful add clears the field, which calls this again with length 0
            // and does nothing. Deleting back to four characters fires it again.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().length == 4) {
                    etCertYear.hideKeyboard()
                    checkCertDataAndAdd()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        // Sends TYPE_LOCATION_SELECTOR and the current filterModel as JSON. The chosen items
        // return under REQUEST_USER_PREF_LOCATION.
        etPrefLocations.setOnClickListener {
            val intent = Intent(applicationContext, LocationSelector::class.java)
            intent.putExtra("TYPE", LocationSelector.TYPE_LOCATION_SELECTOR)
            intent.putExtra("filterModel", gson.toJson(filterModel))
            startActivityForResult(intent, REQUEST_USER_PREF_LOCATION)
        }

        prefSearchkeyword.setOnClickListener {
            // Opens the same selector screen with the keyword type, and the result returns under
            // REQUEST_USER_PREF_KEYWORDS.
            val intent = Intent(applicationContext, LocationSelector::class.java)
            intent.putExtra("TYPE", LocationSelector.TYPE_KEYWORDS_SELECTOR)
            intent.putExtra("filterModel", gson.toJson(filterModel))
            startActivityForResult(intent, REQUEST_USER_PREF_KEYWORDS)
        }

    }

    private fun initSkills() {
        // Two columns, vertical. A click on a skill goes to onSkillCLicked, which deletes it.
        rcSkills.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        adapterSkill = SkillsListAdapter(listSkills, applicationContext, true) { item, i ->
            onSkillCLicked(item, i)
        }
        rcSkills.adapter = adapterSkill
    }

    /**
     * Removes the first element equal to item and then redraws the whole list. The position
     * argument is not needed for that.
     */
    fun onSkillCLicked(item: USkill, position: Int) {
        listSkills.remove(item)
        adapterSkill.notifyDataSetChanged()
    }

    private fun initInstitutionViews() {
        rcViewInstitutions.layoutManager = LinearLayoutManager(applicationContext)

        adapterInst = InstitutionListAdapter(institutionList, applicationContext) { item, i ->
            institutionClicked(item, i)
        }
        rcViewInstitutions.adapter = adapterInst

    }

    private fun institutionClicked(data: Institution, pos: Int) {
        // After the adapter removes the entry, updateView shows the entry fields again if the list
        // is now empty.
        adapterInst.removeOne(pos)
        updateView()
    }


    private fun initWorkExpViews() {
        rcViewWorkExp.layoutManager = LinearLayoutManager(applicationContext)
        adapterworkExp = ExperienceAdapter(workExpList, applicationContext) { item, i ->
            workExpCLicked(item, i)
        }
        rcViewWorkExp.adapter = adapterworkExp
    }

    private fun workExpCLicked(data: WorkExp, pos: Int) {
        // Same pattern as institutionClicked, applied to work experience.
        adapterworkExp.removeOne(pos)
        updateView()
    }


    private fun initCert() {
        rcViewCert.layoutManager = LinearLayoutManager(applicationContext)
        adapterCert = CertificationAdapter(certList, applicationContext) { item, i ->
            onCertDeleteCLicked(item, i)
        }
        rcViewCert.adapter = adapterCert
    }

    private fun onCertDeleteCLicked(data: Certification, pos: Int) {
        // Same pattern as institutionClicked, applied to certifications.
        adapterCert.removeOne(pos)
        updateView()
    }


    /**
     * The picker opens on today's date. The chosen date is written as day/month/year without zero
     * padding, and the month gets +1 because Calendar months start at 0. Picking 5 March of year Y
     * gives monthOfYear 2 and the text "5/3/Y".
     */
    private fun dateSelect(type: Int) {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)


        DatePickerDialog(this, { view, year, monthOfYear, dayOfMonth ->
            val date = "$dayOfMonth/${monthOfYear + 1}/$year"
            // Only the "to" date types go on to the add check, so picking a leaving date submits
            // the entry when the other fields are already filled.
            when (type) {
                TYPE_INST_DATE_FROM -> {
                    etInstJoinDate.setText(date)
                }
                TYPE_INST_DATE_TO -> {
                    etInstLeavingDate.setText(date)
                    checkInstDataAndAdd()
                }
                TYPE_WORK_DATE_FROM -> {
                    etWorkJoinDate.setText(date)
                }
                TYPE_WORK_DATE_TO -> {
                    etWorkLeavingDate.setText(date)
                    checkWorkExpDataAndAdd()
                }
                TYPE_CERT_YEAR -> {

                }


            }
        }, year, month, day).show()
    }

    /**
     * Builds an entry with an empty id from the four inputs. The rules run in order: name, course,
     * start date, leaving date. Only the first empty field gets an error, so a filled name with an
     * empty course flags only the course, even if both dates are empty.
     */
    private fun checkInstDataAndAdd() {
        var inst = Institution(
            "", //id
            etInstName.text.toString(),//instNmae
            etCourseName.text.toString(),
            etInstJoinDate.text.toString(),
            etInstLeavingDate.text.toString()
        )


        FLAG_INST = true      //// flag paramemter to check all valued filled correcty

        if (inst.instName.equals("")) {       //// all fields must need to be filled
            FLAG_INST = false
            etInstName.error = "Enter Institution Name"
        } else if (inst.instCourse.equals("")) {
            FLAG_INST = false
            etCourseName.error = "Enter Course name"
        } else if (inst.fromDate.equals("")) {
            FLAG_INST = false
            etInstJoinDate.error = "Enter Starting date"
        } else if (inst.toDate.equals("")) {
            FLAG_INST = false
            etInstLeavingDate.error = "Enter Leaving Date"
        }


        // After a successful add, all four inputs are cleared for the next entry.
        if (FLAG_INST) {
            addInst(inst)
            clearFields(etInstName)
            clearFields(etCourseName)
            clearFields(etInstJoinDate)
            clearFields(etInstLeavingDate)

        }

    }

    /**
     * Works like checkInstDataAndAdd. The order of checks is company, joining date, leaving date,
     * then position, and only the first empty field gets an error.
     */
    private fun checkWorkExpDataAndAdd() {

        var wxp = WorkExp(
            "", //id
            etCompanyName.text.toString(),//company name
            etWorkJoinDate.text.toString(),
            etWorkLeavingDate.text.toString(),
            etCompanyPosition.text.toString()
        )

        FLAG_WORK_EXP = true      //// flag paramemter to check all valued filled correcty


        if (wxp.companyName.equals("")) {       //// all fields must need to be filled
            FLAG_WORK_EXP = false
            etCompanyName.error = "Enter Company Name"
        } else if (wxp.companyJoinDate.equals("")) {
            FLAG_WORK_EXP = false
            etWorkJoinDate.error = "Select Joining Date"
        } else if (wxp.companyEndDate.equals("")) {
            FLAG_WORK_EXP = false
            etWorkLeavingDate.error = "Select Leaving Date"
        } else if (wxp.companyPosition.equals("")) {
            FLAG_WORK_EXP = false
            etCompanyPosition.error = "Enter Your Position at company"
        }


        if (FLAG_WORK_EXP) {
            addWorkExp(wxp)
            clearFields(etCompanyName)
            clearFields(etWorkJoinDate)
            clearFields(etWorkLeavingDate)
            clearFields(etCompanyPosition)

        }

    }

    /**
     * An entry needs a name and a year. The year must parse as a whole number from 1900 up to the
     * current year, both ends included.
     */
    private fun checkCertDataAndAdd() {

        var cert = Certification(
            "", //id
            etCertName.text.toString(),//cert name
            etCertYear.text.toString()
        )

        val c: Calendar = Calendar.getInstance()
        val year: Int = c.get(Calendar.YEAR)

        FLAG_CERT = true      //// flag paramemter to check all valued filled correcty


        if (cert.certName.equals("")) {       //// all fields must need to be filled
            FLAG_CERT = false
            etCertName.error = "Enter Certificate Name"
        } else if (cert.certYear.equals("")) {
            FLAG_CERT = false
            etCertYear.error = "Enter Year"
        }


        // Text that is not a number, such as "20a1", becomes 0 and fails the range rule. An empty
        // year was already flagged above and skips this check. Because this check runs even when
        // the name is empty, the name and the year can both show errors at once.
        val certYearNum = cert.certYear.toIntOrNull() ?: 0
        if (cert.certYear != "" && (certYearNum > year || certYearNum < 1900)) {
            FLAG_CERT = false
            etCertYear.error = "Invalid Year"
        }

        if (FLAG_CERT) {
            addCert(cert)
            clearFields(etCertName)
            clearFields(etCertYear)
        }

    }

    /**
     * Appends the entry, redraws the list, and calls updateView so the entry fields give way to
     * the add-more link. The caller clears the inputs afterwards.
     */
    private fun addInst(inst: Institution) {
        institutionList.add(inst)
        adapterInst.notifyDataSetChanged()
        updateView()
    }

    private fun addWorkExp(wxp: WorkExp) {
        workExpList.add(wxp)
        adapterworkExp.notifyDataSetChanged()
        updateView()
    }

    private fun addCert(cert: Certification) {
        certList.add(cert)
        adapterCert.notifyDataSetChanged()
        updateView()
    }


    /**
     * For each of the three sections, an empty list shows the entry fields and hides add-more, and
     * a non-empty list does the reverse. Adding the first institution therefore hides its fields,
     * and removing the last one shows them again.
     */
    private fun updateView() {

        if (institutionList.size == 0) {
            layoutAddINstFields.visibility = View.VISIBLE
            layoutAddmoreInst.visibility = View.GONE
        } else {
            layoutAddINstFields.visibility = View.GONE
            layoutAddmoreInst.visibility = View.VISIBLE
        }


        if (workExpList.size == 0) {
            layoutAddWorkExpFields.visibility = View.VISIBLE
            layoutAddmoreWorkExp.visibility = View.GONE
        } else {
            layoutAddWorkExpFields.visibility = View.GONE
            layoutAddmoreWorkExp.visibility = View.VISIBLE
        }

        if (certList.size == 0) {
            layoutAddCertFields.visibility = View.VISIBLE
            layoutAddmoreCert.visibility = View.GONE
        } else {
            layoutAddCertFields.visibility = View.GONE
            layoutAddmoreCert.visibility = View.VISIBLE
        }


    }

    /**
     * Wraps each skill in commas, so "java" and "kotlin" give ",java,,kotlin,". The result is
     * passed through appUtils.stripStringCommas and sent as the skills part.
     */
    private fun getSkillsListString(): String {
        var skillsString = ""
        listSkills.forEach {
            skillsString = skillsString + "," + it.skill + ","
        }
        skillsString = appUtils.stripStringCommas(skillsString)
        return skillsString
    }

    /// clear all the fields after entering data
    private fun clearFields(editT: EditText) {
        // When used on etCertYear, this also calls that field's TextWatcher with empty text.
        editT.setText("")
    }

    private fun checkFormandProceed() {

        // Job types are read from the current grid selection first, so the check below and
        // registerUser both see the latest choice.
        filterModel.job_types = getFilterJobTypeCommaSep()


        ///// get the full data from all field ///////////////////


        val instJsonArray = JsonArray()
        // Each education entry becomes an object with the keys schoolname, course_name,
        // joining_date and end_date. The arrays go into CandRegisterData as JSON text, so one
        // entry becomes a one-element array string.
        institutionList.forEach {
            val obj = JsonObject()
            obj.addProperty("schoolname", it.instName)
            obj.addProperty("course_name", it.instCourse)
            obj.addProperty("joining_date", it.fromDate)
            obj.addProperty("end_date", it.toDate)
            instJsonArray.add(obj)
        }

        val certJsonArray = JsonArray()
        certList.forEach {
            val obj = JsonObject()
            obj.addProperty("name", it.certName)
            obj.addProperty("year", it.certYear)
            certJsonArray.add(obj)
        }


        // Work entries use the keys company_name, position, joining_date and end_date.
        // Certifications above use name and year.
        val compnayJsonArray = JsonArray()
        workExpList.forEach {
            val obj = JsonObject()
            obj.addProperty("company_name", it.companyName)
            obj.addProperty("position", it.companyPosition)
            obj.addProperty("joining_date", it.companyJoinDate)
            obj.addProperty("end_date", it.companyEndDate)
            compnayJsonArray.add(obj)
        }

        Log.e("skndflks", "school :  " + instJsonArray)

        val candData = CandRegisterData(
            editTextCandName.text.toString(),   ///name
            etCandEmail.text.toString(),        ///email
            etCandMobileNum.text.toString(),            //// mobile
            etAboutYou.text.toString(),      ////about you
            etPermAddress.text.toString(),      ///perm address
            etCandAddress.text.toString(),      ///comm add
            etCurrentSalary.text.toString(),            ///currt Sal
            etExpSalary.text.toString(),                ///exp sal
            filterModel.job_types,
            filterModel.locations,
            filterModel.keywords,
            etProfileTitle.text.toString(),
            etCandDob.text.toString(),
            etCandYearOfExp.text.toString(),
            "",
            "0",
            instJsonArray.toString(),
            certJsonArray.toString(),
            compnayJsonArray.toString()
        )


        /// checking all fields

        var flagCheck: Boolean = true

        // At least one education entry is required, while work experience and certifications may
        // be empty. The hint text and errors point the user to the institution inputs.
        if (institutionList.size <= 0) {
            flagCheck = false
            etInstName.error = "Enter Institution name"
            etCourseName.error = "Enter Course name"
            tvErrorEduDetails.visibility = View.VISIBLE
        }

        // Every check below runs even after a failure, so all missing fields are marked at once.
        // The salary fields are not checked and may be sent empty.
        if (candData.name == "") {
            flagCheck = false
            editTextCandName.error = "Enter Your Name"
        }

        if (candData.email == "") {
            flagCheck = false
            etCandEmail.error = "Enter Your Email"
        }

        if (candData.mobile_number == "") {
            flagCheck = false
            etCandMobileNum.error = "Enter Your Mobile Number"
        }

        if (candData.profile_title == "") {
            flagCheck = false
            etProfileTitle.error = "Enter Profile Title"
        }

        if (candData.dob == "") {
            flagCheck = false
            etCandDob.error = "Enter Your Date Of Birth"
        }

        if (candData.year_of_experiance == "") {
            flagCheck = false
            etCandYearOfExp.error = "Enter Year of Experience"
        }


        if (candData.about_you == "") {
            flagCheck = false
            etAboutYou.error = "Tell Us About You"
        }

        if (candData.communication_address == "") {
            flagCheck = false
            etCandAddress.error = "Enter Communication Address"
        }

        if (candData.address == "") {
            flagCheck = false
            etPermAddress.error = "Enter Permanent Address"
        }


        ///verify Locations Keywords
        ///verify Job types

        if (filterModel.keywords.equals("")) {
            // An empty keyword selection blocks submit. A filled one clears any earlier error on
            // the field.
            flagCheck = false
            prefSearchkeyword.error = "Select Categories"
        } else prefSearchkeyword.error = null

        if (filterModel.locations.equals("")) {
            flagCheck = false
            etPrefLocations.error = "Select Locations to show your profile"
        } else etPrefLocations.error = null

        // The job-type message is hidden again only by onJobTypeClicked, when a type is added.
        if (filterModel.job_types.equals("")) {
            flagCheck = false
            tvErrorJobTypes.text = "Please select Job types"
            tvErrorJobTypes.visibility = View.VISIBLE

        }


        /// end of verification

        if (!flagCheck) {
            // Missing fields are reported first. The picture is checked only once every field
            // passes, and only then is registerUser called.
            appUtils.showToasty("Enter all the mandatory fields")
        } else if (!isProfilePicProvided) {
            appUtils.showToasty("Upload Profile Pic")
        } else {
            registerUser(candData)
        }


    }

    /// to hide keypad on selection of date /////////

    fun View.hideKeyboard() {
        // Declared as a member extension, so only this activity can call it. It uses the view's
        // own context and window token to close the soft keyboard.
        val inputMethodManager: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            windowToken,
            0
        )
    }

    /// uploading profile image /////


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        // Only RESULT_OK is handled. A cancelled picker or selector leaves the earlier picture,
        // locations or keywords in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_USER_PROFILE_IMAGE) {
                // Shows the picked image, keeps the returned Uri's path as the upload file, and
                // sets the flag that allows submit.
                val fileUri = data?.data
                profile_image.setImageURI(fileUri)
                file_profile_pic = File(fileUri?.path)
                isProfilePicProvided = true
            } else if (requestCode == REQUEST_USER_PREF_LOCATION) {
                val dataStringSelectedJobs = data?.getStringExtra("result")
                // "[]" means nothing was selected, and then the field and filterModel.locations
                // keep their earlier values.
                if (dataStringSelectedJobs != "[]") {

                    var data_locationIds = ""
                    var data_locationNames = ""

                    // Each element is read as a Chip, and its id and label are appended with a
                    // trailing comma. Ids 3 and 7 labelled A and B give "3,7," and "A,B,".
                    val array =
                        JsonParser.parseString(dataStringSelectedJobs).asJsonArray

                    for (jtypeval in array) {
                        val obj: Chip = gson.fromJson(jtypeval, Chip::class.java)
                        data_locationIds += "${obj.id},"
                        data_locationNames += obj.label + ","
                    }

                    data_locationIds = appUtils.stripStringCommas(data_locationIds)

                    // filterModel.locations is what checkFormandProceed checks and what
                    // registerUser sends.
                    filterModel.locations = appUtils.stripStringCommas(data_locationIds)



                    // Drops one trailing comma, so "A,B," is shown as "A,B".
                    if (data_locationNames.endsWith(",")) {
                        data_locationNames = data_locationNames.substring(0, data_locationNames.length - 1)
                    }
                    etPrefLocations.setText(data_locationNames)
                    etPrefLocations.error = null

                }
            } else if (requestCode == REQUEST_USER_PREF_KEYWORDS) {
                val dataStringSelectedJobs = data?.getStringExtra("result")
                // Follows the location branch, but the keyword names go through stripStringCommas
                // here instead of being trimmed by hand.
                if (dataStringSelectedJobs != "[]") {

                    var data_keywordIds = ""

                    var data_keywordNames = ""

                    val array = JsonParser.parseString(dataStringSelectedJobs).asJsonArray

                    for (jtypeval in array) {
                        val obj: Chip = gson.fromJson(jtypeval, Chip::class.java)
                        data_keywordIds += "${obj.id},"
                        data_keywordNames += obj.label + ","
                    }

                    data_keywordIds = appUtils.stripStringCommas(data_keywordIds)
                    // filterModel.keywords is what the keyword check and the keywords part read at
                    // submit time.
                    filterModel.keywords = appUtils.stripStringCommas(data_keywordIds)

                    data_keywordNames = appUtils.stripStringCommas(data_keywordNames)
                    prefSearchkeyword.setText(data_keywordNames)
                    prefSearchkeyword.error = null
                }
            }
        }

    }

    /**
     * Every field becomes a RequestBody with the "multipart/form-data" media type. The picture is
     * a file part named profile_pic when the flag is set; otherwise it is a profile_pic part with
     * an empty value.
     */
    private fun registerUser(cand: CandRegisterData) {
        var file_body: MultipartBody.Part? = null

        if (isProfilePicProvided) {
            val reqFile: RequestBody =
                RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file_profile_pic)
            file_body = MultipartBody.Part.createFormData(
                "profile_pic",
                file_profile_pic.name,
                reqFile
            )
        } else {
            file_body = MultipartBody.Part.createFormData(
                "profile_pic",
                ""
            )

        }

        val name =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.name!!)

        val email =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.email!!)

        // Sends the country code with a plus sign, a space, and the typed number, for example "+1
        // 5550123431".
        val mobile_number =
            RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(),
                ccp.selectedCountryCodeWithPlus + " " + cand.mobile_number

            )

        val about_you =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.about_you!!)

        val permanent_address =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.address!!)

        val communication_address =
            RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(),
                cand.communication_address!!
            )

        val current_salary =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.current_salary!!)

        val excepting_salary =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.excepting_salary!!)

        // Read from filterModel rather than from cand. job_types was set by checkFormandProceed
        // just before this call.
        val job_types =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), filterModel.job_types!!)


        val locations =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), filterModel.locations!!)

        val keywords =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), filterModel.keywords!!)

        val profile_title =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.profile_title!!)

        val dob =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.dob!!)

        val year_of_experiance =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.year_of_experiance!!)

        val profile_hidden =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.profile_hidden!!)

        // Built from listSkills at call time, so skills added after the checks ran are still
        // included.
        val skills =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), getSkillsListString())

        val device_token =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), deviceToken)


        val company =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.company!!)

        val certificate =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.certificate!!)

        val school =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.school!!)

        // The request's subscription is held here.
        myCompositeDisposable = CompositeDisposable()

        // Arguments are positional, so their order must match the userregistration declaration,
        // where school comes before company and certificate. The work runs on the io scheduler and
        // results arrive on the main thread.
        myCompositeDisposable?.add(
            APIExecutor.getApiService(application.cacheDir, 0)
                .userregistration(
                    name, email, mobile_number, about_you, permanent_address, communication_address,
                    current_salary, excepting_salary, job_types, locations, keywords, profile_title,
                    dob, year_of_experiance, profile_hidden, school, company, certificate, device_token, skills, file_body
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe {
                    /// here u can pop up pregress dialog for loading
                    showLoader(true)
                }
                .doFinally {
                    // doFinally runs after success or error, so the form always comes back.
                    showLoader(false)
                }
                .subscribe({ responsee ->
                    registrationResponse(responsee)
                }, { throwable -> handleError(throwable) })
        )
    }

    /**
     * Logs the body, error body and HTTP code. A null response makes the !! throw, which lands in
     * the catch and shows the "Something Went Wrong.." toast.
     */
    private fun registrationResponse(response: Response<JsonObject>?) {

        Log.d("registration_1", "body : " + response?.body())
        Log.d("registration_1", "error : " + response?.errorBody())
        Log.d("registration_1", "code : " + response?.code())



        try {

            if (response?.isSuccessful!!) {

                val json = response?.body()

                // getAsString also turns a numeric status into text, so both 200 and "200" pass
                // the check below. Any other status only reaches the log.
                val status = json?.get("status")?.asString
                val msg = json?.get("msg")?.asString
                if (status == "200") {
                    val resultData = json?.get("result")
                    // The "result" object is stored as the login session, with "profile_status"
                    // set to "2". RegistrationPending then starts, and finish removes this screen
                    // from the back stack.
                    val usr: LoginResponse = gson.fromJson(resultData?.asJsonObject, LoginResponse::class.java)
                    appPref.putLoginSession(usr)
                    appPref.putData("profile_status", "2")
                    appUtils.toast("Success")
                    startActivity(Intent(applicationContext, RegistrationPending::class.java))
                    finish()
                }
                Log.e("registration_2", json.toString())
            } else {
                // Non-2xx HTTP responses are only logged, and the user stays on the form.
                Log.d("registration_1", "body : " + response?.body())
            }

        } catch (e: Exception) {
            e.printStackTrace()
            appUtils.toast("Something Went Wrong..")
        }

    }

    /**
     * Logs the failure message. A null message makes the second log's !! throw, and the empty
     * catch swallows it. The user stays on the form, because doFinally has already restored it.
     */
    private fun handleError(throwable: Throwable?) {
        Log.e("registration_1", throwable?.message.toString())
        try {
            Log.e("registration_1", throwable?.message!!)
        } catch (e: Exception) {
        }

    }


    /**
     * The label is set on every call. Show and dismiss check isShowing first, so a repeated call
     * with the same state changes nothing.
     */
    private fun showHudLoader(stat: Boolean, msg: String = "Loading") {

        hud.setLabel(msg)
        if (stat) {
            if (!hud.isShowing()) {
                hud.show()
            }
        } else {
            if (hud.isShowing()) {
                hud.dismiss()
            }
        }


    }


    /// job type filter
    fun showmultipleChoicesMenu() {

        // Two columns. The adapter gets the server's job_types_list, which must be present for the
        // !! to pass, together with the shared selection list.
        val gridLayoutManager = GridLayoutManager(applicationContext, 2)
        rcViewJobTypes.layoutManager = gridLayoutManager

        val adapter =
            FilterJobTypeAdapter(filterModel.job_types_list!!, applicationContext!!, selectedJobTypesFilter) { item, b ->
                onJobTypeClicked(item, b)
            }
        rcViewJobTypes.adapter = adapter

    }


    /**
     * Membership is tested by type_id. Adding an id already selected does nothing, and adding a
     * new one hides the job-type error. Removal happens only when a matching id exists, using
     * remove(jType).
     */
    private fun onJobTypeClicked(jType: JobType, add: Boolean) {
        var isAvailable: Boolean = false
        selectedJobTypesFilter.forEach {
            if (it.type_id == jType.type_id) {
                isAvailable = true
            }
        }
        if (add) {
            if (!isAvailable) {
                selectedJobTypesFilter.add(jType)
                tvErrorJobTypes.visibility = View.GONE
            }

        } else {
            if (isAvailable) {
                selectedJobTypesFilter.remove(jType)
            }
        }
    }


    /**
     * Selected ids 1 and 4 give ",1,,4,", which then goes through appUtils.stripStringCommas
     * before it is stored as filterModel.job_types.
     */
    private fun getFilterJobTypeCommaSep(): String {
        var typesStr = ""
        selectedJobTypesFilter.forEach {
            typesStr += "," + it.type_id + ","
        }
        typesStr = appUtils.stripStringCommas(typesStr)
        return typesStr
    }

    /**
     * Called from initialize. The loader hides the form during the request, so locations and
     * keywords cannot be picked before the response replaces filterModel.
     */
    private fun getFilterData() {
        myCompositeDisposable = CompositeDisposable()
        APIExecutor.getApiService(applicationContext.cacheDir, 0).getFilterData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                showLoader(true)
            }
            .doFinally {
                showLoader(false)
            }
            .subscribe({ response -> filterDataResponse(response) }, { throwable -> filterDataError(throwable) })?.let {
                myCompositeDisposable?.add(
                    it
                )
            }
    }

    /**
     * Replaces filterModel with the whole response body and builds the grid from it. An
     * unsuccessful response leaves the default model, and no grid is built.
     */
    private fun filterDataResponse(response: Response<JsonObject>) {
        Log.e("djfkledf", "response " + response.body())
        try {
            if (response.isSuccessful) {
                val json = response.body()!!
                filterModel = gson.fromJson(json, FilterModel::class.java)
                showmultipleChoicesMenu()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On failure no job-type grid is built, so none can be selected and submit stops at the
     * job-type check.
     */
    private fun filterDataError(throwable: Throwable?) {
        Log.e("registration_1", throwable?.message.toString())
        try {
            Log.e("registration_1", throwable?.message!!)
        } catch (e: Exception) {
        }

    }

    private fun initSearchPlace() {
        Log.e("dwlkfhewlf", "whast whappeninhg?")
    }


    /**
     * Only success is handled. If the token request fails, deviceToken stays empty.
     */
    private fun generateDeviceToken() {
        // Runs on success only.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            deviceToken = instanceIdResult.token
            Log.e("device_token", deviceToken)
        }
    }


    /**
     * The date type codes are passed to dateSelect to choose which field gets the picked date.
     * Each value must stay distinct for the when in dateSelect to route correctly.
     */
    companion object {
        const val TYPE_INST_DATE_FROM = 1
        const val TYPE_INST_DATE_TO = 2
        const val TYPE_WORK_DATE_FROM = 3
        const val TYPE_WORK_DATE_TO = 4
        const val TYPE_CERT_YEAR = 5
    }

}
