/*
 * Lets a signed-in candidate edit their profile on the registration layout. initialize hides the
 * registration-only parts and wires listeners and list adapters. It then fetches filter data and,
 * once that call ends, the stored profile, which showProfileData spreads over the text fields, the
 * skill, institution, certificate and work-experience lists and the job-type grid. Edits collect
 * in shared state: the mutable lists the adapters display, selectedJobTypesFilter, the location
 * and keyword comma strings, and filterModel. Locations, keywords and the photo come back through
 * onActivityResult. On submit, checkFormandProceed validates and serializes everything, and
 * updateUser sends it as one multipart request, opening RegistrationPending when the server
 * returns status "200".
 */
package com.valvivio.app.uvows.activities.candidate

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.github.dhaval2404.imagepicker.ImagePicker
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.hbb20.CountryCodePicker
import com.kaopiz.kprogresshud.KProgressHUD
import com.pchmn.materialchips.ChipsInput
import com.pchmn.materialchips.model.Chip
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.LocationSelector
import com.valvivio.app.uvows.activities.PrivacyPolicy
import com.valvivio.app.uvows.activities.RegistrationPending
import com.valvivio.app.uvows.activities.TermsOfUse
import com.valvivio.app.uvows.adapters.CertificationAdapter
import com.valvivio.app.uvows.adapters.ExperienceAdapter
import com.valvivio.app.uvows.adapters.FilterJobTypeAdapter
import com.valvivio.app.uvows.adapters.InstitutionListAdapter
import com.valvivio.app.uvows.adapters.SkillsListAdapter
import com.valvivio.app.uvows.common.AppConst
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.CandRegisterData
import com.valvivio.app.uvows.models.CandidateFullData
import com.valvivio.app.uvows.models.Certification
import com.valvivio.app.uvows.models.FilterModel
import com.valvivio.app.uvows.models.Institution
import com.valvivio.app.uvows.models.JobCategory
import com.valvivio.app.uvows.models.JobType
import com.valvivio.app.uvows.models.USkill
import com.valvivio.app.uvows.models.Uplace
import com.valvivio.app.uvows.models.WorkExp
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.HELP_MSG_ACHIEVEMENTS
import com.valvivio.app.uvows.utils.HELP_MSG_EDU
import com.valvivio.app.uvows.utils.HELP_MSG_EXP
import com.valvivio.app.uvows.utils.showAlertHelp
import com.valvivio.app.uvows.web_service.APIExecutor
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.lang.reflect.Type
import java.util.Calendar
import java.util.Random
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Implements InitInterface through initialize, initListsners and showLoader. onCreate calls
 * initialize first and then updateView, and everything after that is driven by listeners and by
 * the chained network callbacks.
 */
class EditCandidate : AppCompatActivity(), InitInterface {
    var gson = Gson()

    //hud
    lateinit var hud: KProgressHUD
    /**
     * Assigned in initialize with the application context. Any use before initialize runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appUtils: AppUtils

    lateinit var appPref: AppPref
    /**
     * getFilterData, getUserProfile and updateUser each assign a fresh CompositeDisposable before
     * adding their subscription, so this field holds only the container of the most recent call.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    lateinit var chips_input: ChipsInput
    var instNum = 0

    /**
     * These three list objects are handed to their adapters in the init*Views methods, and adds
     * and removals change them in place. Assigning a new list to one of these fields would leave
     * its adapter showing the old one.
     */
    var institutionList = mutableListOf<Institution>()
    var workExpList = mutableListOf<WorkExp>()
    var certList = mutableListOf<Certification>()

    /**
     * Created in initInstitutionViews, initWorkExpViews and initCert. adapterJType is the
     * exception: it is created only in showmultipleChoicesMenu, after the profile has loaded.
     */
    lateinit var adapterInst: InstitutionListAdapter
    lateinit var adapterworkExp: ExperienceAdapter
    lateinit var adapterCert: CertificationAdapter
    lateinit var adapterJType: FilterJobTypeAdapter

    /**
     * Each check*DataAndAdd method resets its flag to true and clears it on the first failed rule,
     * so a flag reflects only the latest attempt.
     */
    var FLAG_INST = true
    var FLAG_WORK_EXP = true
    var FLAG_CERT = true
    /**
     * Filled asynchronously by generateDeviceToken. It stays empty if that lookup has not
     * succeeded by the time the form is submitted.
     */
    var deviceToken:String = ""

    /**
     * Passed to dateSelect to choose which field receives the picked date. The two FROM types only
     * fill their field, while the two TO types also try to add the entry. TYPE_CERT_YEAR is not
     * handled by dateSelect, so passing it fills nothing.
     */
    companion object {
        const val TYPE_INST_DATE_FROM  = 1
        const val TYPE_INST_DATE_TO    = 2
        const val TYPE_WORK_DATE_FROM  = 3
        const val TYPE_WORK_DATE_TO    = 4
        const val TYPE_CERT_YEAR       = 5
    }

    /**
     * The updateView call here runs while all three lists are still empty, so every inline add
     * form starts visible. showProfileData calls updateView again after it fills the lists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the registration layout. The initialize code then retitles it and hides the views
        // this screen does not need.
        setContentView(R.layout.activity_candidate_register)
        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
        initialize()
        updateView()
    }

    override fun initialize() {
        findViewById<TextView>(R.id.tvTitle).text = "Edit Profile"
        findViewById<LinearLayout>(R.id.layout24).visibility = View.GONE
        findViewById<LinearLayout>(R.id.layout23).visibility = View.GONE
        findViewById<TextView>(R.id.tvTopTitleRegister).text = "Your profile will be verified again in 30 minutes"

        appUtils = AppUtils(applicationContext)
        appPref = AppPref(applicationContext)

        // Hides the terms-and-agree block, since editing an existing profile asks for no consent
        // step.
        findViewById<RelativeLayout>(R.id.layoutTermandAgree).visibility = View.GONE

        // The token is requested at startup so it has time to arrive before the user submits.
        generateDeviceToken()

        findViewById<EditText>(R.id.etCandEmail).setClickable(false)

        // If creating the HUD throws, the exception is swallowed and hud stays uninitialized. Only
        // showHudLoader reads hud.
        try {
            hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(false)
                .setAnimationSpeed(1)
                .setDimAmount(0.8f)
        } catch (ex: Exception) {
        }

        // Listeners and all adapters must exist before getFilterData starts. Its chain ends in
        // showProfileData, which calls notifyDataSetChanged on adapterSkill and fills the lists
        // behind the other adapters.
        initListsners()
        initInstitutionViews()
        initWorkExpViews()
        initCert()
        initSkills()
        getFilterData()


    }

    /**
     * Fills the form with sample values. No list or preference state is set, so
     * checkFormandProceed would still fail without an institution, job types, locations and
     * keywords.
     */
    fun showDummyData() {
        findViewById<EditText>(R.id.editTextCandName).setText("Jhon")
        findViewById<EditText>(R.id.etCandEmail).setText("Jhon@examplemail.com")
        // nextInt(17) yields 0 to 16, so the suffix is 28 to 44. For example, 0 gives
        // "9000000028".
        val number = Random().nextInt(17) + 28
        val mobileNumber = "90000000$number"
        findViewById<EditText>(R.id.etCandMobileNum).setText(mobileNumber)
        findViewById<EditText>(R.id.etProfileTitle).setText("Develpoer")
        findViewById<EditText>(R.id.etCandDob).setText("12-02-1992")
        findViewById<EditText>(R.id.etCandYearOfExp).setText("5")
        findViewById<EditText>(R.id.etCandAddress).setText("Kaloor,Kochi")
        findViewById<EditText>(R.id.etPermAddress).setText("Kaloor,Kochi")
        findViewById<EditText>(R.id.prefSearchkeyword).setText("developer,kotlin,java,android")
    }

    /**
     * Called from responseGetProfile inside its try. Any exception thrown here, for example by a
     * !! on a null field, ends the fill at that point, and the form stays partly filled.
     */
    private fun showProfileData(profile: CandidateFullData){
        Log.e("listofsdat34","showProfileData ------------111111111111")
        findViewById<EditText>(R.id.editTextCandName).setText(profile.name)
        findViewById<EditText>(R.id.etCandEmail).setText(profile.email)

        // A null phone makes the !! below throw. The exception reaches responseGetProfile's catch,
        // so none of the later fields or lists are filled.
        val x = profile.phone

        // A phone with a space is taken as "code number": the code goes back to the picker and the
        // part after the first space is shown, for example "+44 7000000000" gives "7000000000".
        // Without a space the whole value is shown.
        if(x!!.contains(" ")) {
            val theNumberSplit = x.split(" ")

            findViewById<CountryCodePicker>(R.id.ccp).setCountryForPhoneCode(theNumberSplit[0].toInt())
            findViewById<EditText>(R.id.etCandMobileNum).setText(theNumberSplit[1])
        } else {
            findViewById<EditText>(R.id.etCandMobileNum).setText(profile.phone)
        }

        findViewById<EditText>(R.id.etProfileTitle).setText(profile.profile_title)
        findViewById<EditText>(R.id.etCandDob).setText(profile.dob)
        findViewById<EditText>(R.id.editTextCandName).setText(profile.name)
        findViewById<EditText>(R.id.etCandYearOfExp).setText(profile.year_of_experiance)
        // about_you, communication_address and address each pass through appUtils.html2text before
        // display, and a null in any of them throws at its !!.
        findViewById<EditText>(R.id.etAboutYou).setText(appUtils.html2text(profile.about_you!!))
        // Load Image
        val imgPath = AppConst.PHOTO_URL_PATH + profile.photo
        // Only the stored photo is displayed. isProfilePicProvided stays false, so updateUser
        // sends an empty profile_pic part unless a new image is picked.
        appUtils.showProfileImage(imgPath,  findViewById<CircleImageView>(R.id.profile_image))
        findViewById<EditText>(R.id.etExpSalary).setText(profile.excepting_salary)
        findViewById<EditText>(R.id.etCurrentSalary).setText(profile.current_salary)
        findViewById<EditText>(R.id.etCandAddress).setText(appUtils.html2text(profile.communication_address!!))
        findViewById<EditText>(R.id.etPermAddress).setText(appUtils.html2text(profile.address!!))

        // Each comma-separated name becomes a USkill with id "0". "java,kotlin" gives two chips,
        // while "java,,kotlin" also adds one skill with an empty name. Exceptions here are
        // swallowed, and the rest of the fill continues.
        try {
            val skils = profile.skils
            if (skils != null && skils.isNotEmpty()) {
                val skilsArray = skils.split(",")
                for(st in skilsArray) {
                    listSkills.add(USkill("0",st))
                }
                adapterSkill.notifyDataSetChanged()
            }

        } catch (ex: Exception) {
        }
        try {
            // school_data_a holds the server's school array re-serialized as JSON text by
            // responseGetProfile. If parsing fails partway through, the entries added before the
            // bad element stay in institutionList.
            val schoolDataArray = profile.school_data_a
            if (schoolDataArray != null && !schoolDataArray.isNullOrBlank()) {
                val promLang = JsonParser.parseString(profile.school_data_a).asJsonArray
                for (sLang in promLang) {
                    val prog = gson.fromJson(sLang, Institution::class.java)
                    institutionList.add(prog)
                }
            }
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }

        try {
            // A null or malformed certificate_a throws inside the try. The exception is caught and
            // printed, and certList keeps whatever it already held.
            val promLang = JsonParser.parseString(profile.certificate_a).asJsonArray
            for (sLang in promLang) {
                val prog = gson.fromJson(sLang, Certification::class.java)
                certList.add(prog)
            }
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }

        try {
            val workExparray = profile.certificate_a!!
            Log.e("fjdhfkjwedhf",workExparray)
            // Each element of the experiance_a JSON array is mapped by Gson onto WorkExp and
            // appended to workExpList. A failure is printed and loading continues.
            val promLang = JsonParser.parseString(profile.experiance_a).asJsonArray
            for (sLang in promLang) {
                val prog = gson.fromJson(sLang, WorkExp::class.java)
                workExpList.add(prog)
            }
            Log.e("listofsdat34","workExpList size : "+workExpList.size)

        }
        catch (ex: Exception){
            ex.printStackTrace()
        }

        // job_type_a is kept as raw JSON text for showmultipleChoicesMenu, which parses it at the
        // end of this method. A null value throws here and ends the fill.
        selectedJobTypesJson = profile.job_type_a!!
        val jtypearray = profile.job_type_a!!
        Log.e("fjdhfkjwedhsf",jtypearray)
        for (ass in selectedJobTypesFilter){
            filterModel.job_types = filterModel.job_types + ","+ass.type_id+","
            filterModel.job_types = appUtils.stripStringCommas(filterModel.job_types!!)
        }

        var str_locationNames =""
        // The TypeToken keeps the generic list type at runtime, so Gson builds Uplace objects
        // instead of untyped maps.
        val listType: Type = object : TypeToken<ArrayList<Uplace?>?>() {}.type
        prefLocations = gson.fromJson(profile.preferred_location_a, listType)
        for (entry in prefLocations) {
            locationCommaString = "$locationCommaString,${entry.id},"
            Log.e("fdkjfhlkdf","loc->"+(filterModel.locations))
            // The display names are passed to stripStringCommas on every pass, not once at the end
            // as the ids are. The result is written to etPrefLocations below.
            str_locationNames =  "$str_locationNames,${entry.name},"
            str_locationNames = appUtils.stripStringCommas(str_locationNames)
        }
        locationCommaString = appUtils.stripStringCommas(locationCommaString)
        findViewById<EditText>(R.id.etPrefLocations).setText(str_locationNames)

        var strKeywordNames = ""
        val categoryListType: Type = object : TypeToken<ArrayList<JobCategory?>?>() {}.type
        // preCategory is also passed to LocationSelector as the preselected keyword list.
        preCategory  = gson.fromJson(profile.preferred_category_a, categoryListType)
        for (entry in preCategory) {
            keywordCommaString = "$keywordCommaString,${entry.category_id}"
            strKeywordNames =  "$strKeywordNames,${entry.category_name},"
            strKeywordNames = appUtils.stripStringCommas(strKeywordNames)
        }
        keywordCommaString = appUtils.stripStringCommas(keywordCommaString)
        findViewById<EditText>(R.id.prefSearchkeyword).setText(strKeywordNames)
        Log.e("filemodeldata","key = "+gson.toJson(filterModel.keywords))
        Log.e("filemodeldata","SIZE CAT = "+preCategory.size)
        // Now that the lists are filled, each non-empty section collapses its inline form and
        // shows its "add more" row instead.
        updateView()
        // This must come after selectedJobTypesJson is set above, since it parses that string.
        showmultipleChoicesMenu()
    }

    /**
     * Skills "java" and "kotlin" give ",java,,kotlin," before stripStringCommas. The result is
     * sent as the skils part in updateUser.
     */
    private fun getSkillsListString(): String {
        var str = ""
        for (osk in listSkills) {
            str = "$str,${osk.skill},"
        }
        str = appUtils.stripStringCommas(str)
        return str
    }



    /**
     * A null message leaves the previous loading text in place. While stat is true the whole
     * ScrollView is gone, so the form cannot be edited during a network call.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        message?.let {
            findViewById<TextView>(R.id.tvLaodingMsg).text = message
        }
        if (stat) {
            findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.VISIBLE
            findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.loadingLayout).visibility = View.GONE
            findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
        }
    }

    override fun initListsners() {

        // Empty input is ignored silently. Duplicates are matched by exact, case-sensitive
        // equality, so "Java" is accepted when "java" is already listed. The input box is cleared
        // only when the skill is added.
        findViewById<Button>(R.id.buttonAddSkill).setOnClickListener {
            var exSkill = false
            val currentSkill = findViewById<EditText>(R.id.editTextSkill).text.toString()
            if(currentSkill.isNotEmpty()) {
                for (osk in listSkills){
                    if(osk.skill == currentSkill){
                        exSkill = true
                    }
                }
                if(!exSkill){
                    listSkills.add(USkill("0",currentSkill))
                    // The new item is always the last one, so a single insert notification at size
                    // - 1 is enough.
                    adapterSkill.notifyItemInserted(listSkills.size -1)

                    findViewById<EditText>(R.id.editTextSkill).setText("")

                    Log.e("jsdfhkjfhd","skills -> "+getSkillsListString())
                }
                else{
                    Toast.makeText(applicationContext,"Already Added",Toast.LENGTH_SHORT).show()
                }
            }
        }

        //Country Code Picker
        findViewById<CountryCodePicker>(R.id.ccp).setOnCountryChangeListener{
            Toast.makeText(applicationContext,
                findViewById<CountryCodePicker>(R.id.ccp).getSelectedCountryCodeWithPlus().toString(),Toast.LENGTH_SHORT).show()
        }

        //Help Clicks
        findViewById<ImageView>(R.id.clickHelpEduDetails).setOnClickListener {view ->
            showAlertHelp(HELP_MSG_EDU)
        }
        findViewById<ImageView>(R.id.clickHelpExpDetails).setOnClickListener {view ->
            showAlertHelp(HELP_MSG_EXP)
        }
        findViewById<ImageView>(R.id.clickHelpAchievement).setOnClickListener {view ->
            showAlertHelp(HELP_MSG_ACHIEVEMENTS)
        }

        // Leaves without saving; nothing in the form is kept.
        findViewById<RelativeLayout>(R.id.layoutBack).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.etCandDob).setOnClickListener {
            // Builds its own AppUtils with the activity as context, unlike the appUtils field,
            // which holds the application context.
            val au = AppUtils(this)
            au.showDatePickerEinput(findViewById<EditText>(R.id.etCandDob))
        }

        // The result returns to onActivityResult under REQUEST_USER_PREF_LOCATION. The whole
        // filterModel goes along as JSON.
        findViewById<EditText>(R.id.etPrefLocations).setOnClickListener {
            val intent = Intent(applicationContext, LocationSelector::class.java)
            // TYPE picks the selector mode. The current choices are passed as JSON so
            // they show up preselected.
            intent.putExtra("TYPE", LocationSelector.TYPE_LOCATION_SELECTOR)
            intent.putExtra("filterModel",gson.toJson(filterModel))
            intent.putExtra("selectedLocations",gson.toJson(prefLocations))
            startActivityForResult(intent,REQUEST_USER_PREF_LOCATION)
        }

        // Opens the same selector in keyword mode, with preCategory as the preselection. The
        // result returns under REQUEST_USER_PREF_KEYWORDS.
        findViewById<EditText>(R.id.prefSearchkeyword).setOnClickListener {
            val intent = Intent(applicationContext, LocationSelector::class.java)
            intent.putExtra("TYPE", LocationSelector.TYPE_KEYWORDS_SELECTOR)
            intent.putExtra("filterModel",gson.toJson(filterModel))
            intent.putExtra("selectedKeywords",gson.toJson(preCategory))

            startActivityForResult(intent,REQUEST_USER_PREF_KEYWORDS)
        }

        //Register
        findViewById<Button>(R.id.buttonSubmit).setOnClickListener{
            checkFormandProceed()
        }
        findViewById<RelativeLayout>(R.id.profileImageLayout).setOnClickListener {
            // The picked file comes back to onActivityResult under REQUEST_USER_PROFILE_IMAGE.
            ImagePicker.with(this)
                .crop(1f,1f)	    			//Crop image
                .compress(1024)			//Final image size will be less than 1 MB
                .start(REQUEST_USER_PROFILE_IMAGE)
        }
        findViewById<TextView>(R.id.tvLine2).setOnClickListener{
            startActivity(Intent(this@EditCandidate, TermsOfUse::class.java))
        }

        findViewById<TextView>(R.id.tvLine4).setOnClickListener{
            startActivity(Intent(this@EditCandidate, PrivacyPolicy::class.java))
        }


        // Each date field hides the soft keyboard the tap may have raised before dateSelect opens
        // the dialog.
        findViewById<EditText>(R.id.etInstJoinDate).setOnClickListener{
            hideKeyboard(it)
            dateSelect(TYPE_INST_DATE_FROM)
        }

        findViewById<EditText>(R.id.etInstLeavingDate).setOnClickListener{
            hideKeyboard(it)
            dateSelect(TYPE_INST_DATE_TO)
        }
        findViewById<EditText>(R.id.etWorkJoinDate).setOnClickListener{
            hideKeyboard(it)
            dateSelect(TYPE_WORK_DATE_FROM)
        }
        findViewById<EditText>(R.id.etWorkLeavingDate).setOnClickListener{
            hideKeyboard(it)
            dateSelect(TYPE_WORK_DATE_TO)
        }

        findViewById<Button>(R.id.buttonAddInst).setOnClickListener{
            checkInstDataAndAdd()
        }

        findViewById<Button>(R.id.buttonAddWorkExp).setOnClickListener{
            checkWorkExpDataAndAdd()
        }
        findViewById<Button>(R.id.buttonAddCert).setOnClickListener{
            checkCertDataAndAdd()
        }


        // Reopens a collapsed inline form. The next successful add calls updateView, which
        // collapses it again.
        findViewById<LinearLayout>(R.id.layoutAddmoreInst).setOnClickListener{
            findViewById<LinearLayout>(R.id.layoutAddINstFields).visibility  = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutAddmoreInst).visibility  = View.GONE
        }

        findViewById<LinearLayout>(R.id.layoutAddmoreWorkExp).setOnClickListener{
            findViewById<LinearLayout>(R.id.layoutAddWorkExpFields).visibility  = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutAddmoreWorkExp).visibility  = View.GONE
        }

        findViewById<LinearLayout>(R.id.layoutAddmoreCert).setOnClickListener{
            hideKeyboard(it)
            findViewById<LinearLayout>(R.id.layoutAddCertFields).visibility  = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutAddmoreCert).visibility  = View.GONE
        }

        // Once four characters are typed, the watcher tries to add the certificate. On success,
        // clearFields resets the text to "", which fires the watcher again with length 0, so no
        // loop results. If the certificate name is still empty, the name error shows instead.
        findViewById<EditText>(R.id.etCertYear).addTextChangedListener(object: TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString().length == 4){
                    hideKeyboard(findViewById<EditText>(R.id.etCertYear))
                    checkCertDataAndAdd()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

    }
    //INITILAIZE SKILL SECTION
    lateinit var adapterSkill: SkillsListAdapter
    /**
     * A property initializer, so the list exists from construction, before initialize and
     * initSkills run.
     */
    var listSkills = mutableListOf<USkill>()

    private fun initSkills(){
        // Skills are laid out in two vertical staggered columns.
        val pi = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.rcSkills).setLayoutManager(pi)
        adapterSkill = SkillsListAdapter(listSkills, applicationContext,true) { data, pos ->
            onSkillCLicked(data, pos)
        }
        findViewById<RecyclerView>(R.id.rcSkills).adapter = adapterSkill
    }

    /**
     * Removes by object rather than by the given position, then redraws the whole list.
     */
    fun onSkillCLicked(item: USkill, position: Int){
        listSkills.remove(item)
        adapterSkill.notifyDataSetChanged()
    }

    //END -- INITILAIZE SKILL SECTION

    //Institution Related Functions
    private fun initInstitutionViews() {
        findViewById<RecyclerView>(R.id.rcViewInstitutions).layoutManager = LinearLayoutManager(applicationContext)
        adapterInst  = InstitutionListAdapter(institutionList,applicationContext){
            data, pos -> institutionClicked(data,pos)
        }
        findViewById<RecyclerView>(R.id.rcViewInstitutions).adapter = adapterInst
    }

    /**
     * Removal goes through the adapter, which was built on institutionList. updateView then
     * re-reads that list's size to decide which row to show.
     */
    private fun institutionClicked(data: Institution, pos: Int) {
        adapterInst.removeOne(pos)
        updateView()
    }

    //END Institution Related Functions

    // Work Experience Views
    private fun initWorkExpViews() {
        findViewById<RecyclerView>(R.id.rcViewWorkExp).layoutManager = LinearLayoutManager(applicationContext)
        adapterworkExp  = ExperienceAdapter(workExpList,applicationContext){ data,pos -> workExpCLicked(data,pos)}
        findViewById<RecyclerView>(R.id.rcViewWorkExp).adapter = adapterworkExp
    }

    /**
     * Same pattern as institutionClicked, for work experience.
     */
    private fun workExpCLicked(data: WorkExp, pos: Int) {
        adapterworkExp.removeOne(pos)
        updateView()
    }


    // END Work Experience Views

    // CERTIFICATION VIEWS

    private fun initCert(){
        findViewById<RecyclerView>(R.id.rcViewCert).layoutManager = LinearLayoutManager(applicationContext)
        adapterCert  = CertificationAdapter(certList,applicationContext){
                data,pos -> onCertDeleteCLicked(data,pos)
        }
        findViewById<RecyclerView>(R.id.rcViewCert).adapter = adapterCert

    }
    /**
     * Same pattern, for certificates.
     */
    private fun onCertDeleteCLicked(data: Certification, pos: Int){
        adapterCert.removeOne(pos)
        updateView()
    }
    // END CERTIFICATION VIEWS


    //Datepicker
    private fun dateSelect(type: Int) {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(this,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val date  =  dayOfMonth.toString()+"/"+(monthOfYear+1)+"/"+year
                when (type){
                    TYPE_INST_DATE_FROM -> {
                        findViewById<EditText>(R.id.etInstJoinDate).setText(date)

                    }
                    TYPE_INST_DATE_TO   -> {
                        findViewById<EditText>(R.id.etInstLeavingDate).setText(date)
                        checkInstDataAndAdd()
                    }
                    TYPE_WORK_DATE_FROM -> {
                        findViewById<EditText>(R.id.etWorkJoinDate).setText(date)
                    }
                    TYPE_WORK_DATE_TO   -> {
                        findViewById<EditText>(R.id.etWorkLeavingDate).setText(date)
                        checkWorkExpDataAndAdd()
                    }
                }
            }, year, month, day)
        datePickerDialog.show()
    }

    /**
     * New entries get an empty id. The else-if chain reports only the first empty field, in the
     * order name, course, start date, leaving date. Fields are cleared only when the entry is
     * added. This runs from the add button and right after a leaving date is picked.
     */
    private fun checkInstDataAndAdd(){
        val inst = Institution(
            "",
            findViewById<EditText>(R.id.etInstName).text.toString(),
            findViewById<EditText>(R.id.etCourseName).text.toString(),
            findViewById<EditText>(R.id.etInstJoinDate).text.toString(),
            findViewById<EditText>(R.id.etInstLeavingDate).text.toString()
        )
        FLAG_INST = true
        if(inst.instName == ""){
            FLAG_INST = false
            findViewById<EditText>(R.id.etInstName).setError("Enter Institution Name")
        }
        else if(inst.instCourse == ""){
            findViewById<EditText>(R.id.etCourseName).setError("Enter Course name")
            FLAG_INST = false
        }
        else if(inst.fromDate == ""){
            findViewById<EditText>(R.id.etInstJoinDate).setError("Enter Starting date")
            FLAG_INST = false
        }
        else if(inst.toDate == ""){
            findViewById<EditText>(R.id.etInstLeavingDate).setError("Enter Leaving Date")
            FLAG_INST = false
        }

        if(FLAG_INST){
            addInst(inst)
            clearFields(findViewById<EditText>(R.id.etInstName))
            clearFields(findViewById<EditText>(R.id.etCourseName))
            clearFields(findViewById<EditText>(R.id.etInstJoinDate))
            clearFields(findViewById<EditText>(R.id.etInstLeavingDate))
        }
    }

    /**
     * Same rules as checkInstDataAndAdd, checked in the order company, joining date, leaving date,
     * position. A date pick can therefore fail on a still-empty position.
     */
    private fun checkWorkExpDataAndAdd(){
        val wxp = WorkExp(
            "",
            findViewById<EditText>(R.id.etCompanyName).text.toString(),
            findViewById<EditText>(R.id.etWorkJoinDate).text.toString(),
            findViewById<EditText>(R.id.etWorkLeavingDate).text.toString(),
            findViewById<EditText>(R.id.etCompanyPosition).text.toString()
        )
        FLAG_WORK_EXP = true
        if(wxp.companyName == ""){
            FLAG_WORK_EXP = false
            findViewById<EditText>(R.id.etCompanyName).setError("Enter Company Name")
        }
        else if(wxp.companyJoinDate == ""){
            findViewById<EditText>(R.id.etWorkJoinDate).setError("Select Joining Date")
            FLAG_WORK_EXP = false
        }
        else if(wxp.companyEndDate == ""){
            findViewById<EditText>(R.id.etWorkLeavingDate).setError("Select Leaving Date")
            FLAG_WORK_EXP = false
        }
        else if(wxp.companyPosition == ""){
            findViewById<EditText>(R.id.etCompanyPosition).setError("Enter Your Position at company")
            FLAG_WORK_EXP = false
        }

        if(FLAG_WORK_EXP){
            addWorkExp(wxp)
            clearFields(findViewById<EditText>(R.id.etCompanyName))
            clearFields(findViewById<EditText>(R.id.etWorkJoinDate))
            clearFields(findViewById<EditText>(R.id.etWorkLeavingDate))
            clearFields(findViewById<EditText>(R.id.etCompanyPosition))
        }
    }


    /**
     * Checks the name first, then the year. The year must parse as a number between 1900 and the
     * device's current year. "1850" or "20x1" sets "Invalid Year", while "1999" passes.
     */
    private fun checkCertDataAndAdd(){
        val cert = Certification(
            "",
            findViewById<EditText>(R.id.etCertName).text.toString(),
            findViewById<EditText>(R.id.etCertYear).text.toString()
        )

        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)


        FLAG_CERT = true
        if(cert.certName == "") {
            FLAG_CERT = false
            findViewById<EditText>(R.id.etCertName).setError("Enter Certificate Name")
        }
        else if(cert.certYear == ""){
            findViewById<EditText>(R.id.etCertYear).setError("Enter Year")
            FLAG_CERT = false
        }

        // An empty year is already reported above; a non-numeric one counts as invalid
        val certYearNum = cert.certYear.toIntOrNull()
        if(cert.certYear != "" && (certYearNum == null || certYearNum > year || certYearNum < 1900)){
            findViewById<EditText>(R.id.etCertYear).setError("Invalid Year")
            FLAG_CERT = false
        }

        if(FLAG_CERT){
            addCert(cert)
            clearFields(findViewById<EditText>(R.id.etCertName))
            clearFields(findViewById<EditText>(R.id.etCertYear))
        }
    }

    /**
     * Adds to the shared list, then redraws. Because the list is now non-empty, updateView
     * collapses the institution form into its "add more" row.
     */
    private fun addInst(inst: Institution){
        institutionList.add(inst)
        adapterInst.notifyDataSetChanged()
        updateView()
    }

    private fun addWorkExp(wxp: WorkExp){
        workExpList.add(wxp)
        adapterworkExp.notifyDataSetChanged()
        updateView()
    }

    private fun addCert(cert: Certification){
        certList.add(cert)
        adapterCert.notifyDataSetChanged()
        updateView()
    }

    // Update fields View State
    private fun updateView(){
        if(institutionList.size == 0){
            findViewById<LinearLayout>(R.id.layoutAddINstFields).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutAddmoreInst).visibility = View.GONE

        }
        else{
            findViewById<LinearLayout>(R.id.layoutAddINstFields).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutAddmoreInst).visibility = View.VISIBLE

        }

        if(workExpList.size == 0){
            findViewById<LinearLayout>(R.id.layoutAddWorkExpFields).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutAddmoreWorkExp).visibility = View.GONE
        }
        else{
            findViewById<LinearLayout>(R.id.layoutAddWorkExpFields).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutAddmoreWorkExp).visibility = View.VISIBLE
        }
        if(certList.size == 0){
            findViewById<LinearLayout>(R.id.layoutAddCertFields).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutAddmoreCert).visibility = View.GONE

        }
        else{
            findViewById<LinearLayout>(R.id.layoutAddCertFields).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutAddmoreCert).visibility = View.VISIBLE

        }
    }

    private fun clearFields(editT: EditText) {
        editT.setText("")
    }

    var selectedIds = ""
    /**
     * Copies the chosen preferences into filterModel first, so the checks and updateUser read the
     * latest selections. Each field is checked independently rather than in an else-if chain, so
     * every missing field shows its error at once.
     */
    private fun checkFormandProceed(){

        val cand: CandRegisterData
        filterModel.locations = locationCommaString
        filterModel.keywords = keywordCommaString
        filterModel.job_types = getFilterJobTypeCommaSep()
        //Lists

        // INST AND SCHOOL LIST
        val instListArray =  JsonArray()
        for (inst in institutionList) {
            val instObj = JsonObject()
            instObj.addProperty("schoolname",inst.instName)
            instObj.addProperty("course_name",inst.instCourse)
            instObj.addProperty("joining_date",inst.fromDate)
            instObj.addProperty("end_date",inst.toDate)
            instListArray.add(instObj)
        }


        val certArrayObj = JsonArray()
        for (cert in certList) {
            val certObj = JsonObject()
            certObj.addProperty("name",cert.certName)
            certObj.addProperty("year",cert.certYear)
            certArrayObj.add(certObj)
        }


        val workExpArrayObj = JsonArray()
        for (workExp in workExpList) {
            val workExpObj = JsonObject()
            workExpObj.addProperty("company_name",workExp.companyName)
            workExpObj.addProperty("position",workExp.companyPosition)
            workExpObj.addProperty("joining_date",workExp.companyJoinDate)
            workExpObj.addProperty("end_date",workExp.companyEndDate)
            workExpArrayObj.add(workExpObj)
        }

        Log.e("skndflks","school :  "+instListArray)

        // Arguments are positional, so their order must follow CandRegisterData's constructor.
        // updateUser later reads them back by property name, for example cand.school and
        // cand.certificate.
        cand = CandRegisterData(
            findViewById<EditText>(R.id.editTextCandName).text.toString(),
            findViewById<EditText>(R.id.etCandEmail).text.toString(),
            findViewById<EditText>(R.id.etCandMobileNum).text.toString(),
            findViewById<EditText>(R.id.etAboutYou).text.toString(),
            findViewById<EditText>(R.id.etPermAddress).text.toString(),
            findViewById<EditText>(R.id.etCandAddress).text.toString(),
            findViewById<EditText>(R.id.etCurrentSalary).text.toString(),
            findViewById<EditText>(R.id.etExpSalary).text.toString(),
            findViewById<EditText>(R.id.etJobTypes).text.toString(),
            selectedIds,
            "",
            findViewById<EditText>(R.id.etProfileTitle).text.toString(),
            findViewById<EditText>(R.id.etCandDob).text.toString(),
            findViewById<EditText>(R.id.etCandYearOfExp).text.toString(),
            "",
            "0",
            instListArray.toString(),
            certArrayObj.toString(),
            workExpArrayObj.toString()
        )

        var isValid = true
        // At least one institution is required. Work experience and certificates may be empty. A
        // missing institution sets no field error, so only the final toast reports it.
        if(institutionList.size > 0) {
            isValid = true
        } else {
            isValid = false
        }

        // Check field errors
        if(cand.name == ""){
            isValid = false
            findViewById<EditText>(R.id.editTextCandName).setError("Enter Your Name")
        }
        if(cand.email == ""){
            findViewById<EditText>(R.id.etCandEmail).setError("Enter Your Email")
            isValid = false
        }
        if(cand.mobile_number == ""){
            findViewById<EditText>(R.id.etCandMobileNum).setError("Enter Your Mobile Number")
            isValid = false
        }
        if(cand.profile_title == ""){
            findViewById<EditText>(R.id.etProfileTitle).setError("Enter Profile Title")
            isValid = false
        }

        if(cand.dob == ""){
            findViewById<EditText>(R.id.etCandDob).setError("Enter Your Date Of Birth")
            isValid = false
        }
        if(cand.year_of_experiance == ""){
            findViewById<EditText>(R.id.etCandYearOfExp).setError("Enter Year of Experience")
            isValid = false
        }
        if(cand.about_you == ""){
            findViewById<EditText>(R.id.etAboutYou).setError("Tell Us About You")
            isValid = false

        }
        if(cand.communication_address == ""){
            findViewById<EditText>(R.id.etCandAddress).setError("Enter Communication Address")
            isValid = false

        }
        if(cand.address == ""){
            findViewById<EditText>(R.id.etPermAddress).setError("Enter Permanent Address")
            isValid = false

        }


        //Preference fields Error check
        if(filterModel.keywords == ""){
            isValid = false
            Log.d("filemodeldata1","keywords empty")
        }

        Log.d("filemodeldata","showprofile")
        Log.d("filemodeldata",gson.toJson(filterModel.locations).toString())
        if(filterModel.locations == ""){
            isValid = false
            Log.d("filemodeldata1","locations empty")
        }
        if(filterModel.job_types == ""){
            isValid = false
            Log.d("filemodeldata1","types empty")
            // This error stays visible until onJobTypeClicked adds a type.
            findViewById<TextView>(R.id.tvErrorJobTypes).text = "Please select Job types"
            findViewById<TextView>(R.id.tvErrorJobTypes).visibility = View.VISIBLE
        }

        if(isValid){
            updateUser(cand)
        }
        else{
            appUtils.showToasty("Enter all the mandatory fields")
        }

    }

    /**
     * Uses the view's window token, so any view in this window can be passed.
     */
    fun hideKeyboard(view: View) {

        val inputMethodManager = view.context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    //? ACTIVITY RESULT SECTION
    lateinit var file_profile_pic: File
    var isProfilePicProvided = false
    /**
     * The request codes tell apart the three activities that report back to onActivityResult.
     */
    var REQUEST_USER_PROFILE_IMAGE = 101
    var REQUEST_USER_PREF_LOCATION = 103
    var REQUEST_USER_PREF_KEYWORDS = 104

    lateinit var popupWindow: PopupWindow
    /**
     * Filled from the profile's job types in showmultipleChoicesMenu and changed by
     * onJobTypeClicked. getFilterJobTypeCommaSep turns it into the job_types string.
     */
    var selectedJobTypesFilter = ArrayList<JobType>()
    /**
     * Replaced as a whole by filterDataResponse. It also supplies job_types_list to the job-type
     * grid and carries the preference strings sent in updateUser.
     */
    var filterModel: FilterModel  =  FilterModel()
    var prefLocations  = ArrayList<Uplace>()
    var preCategory = ArrayList<JobCategory>()

    /**
     * These hold the chosen location and category ids between selection and submit.
     * checkFormandProceed copies them into filterModel.
     */
    var  locationCommaString = ""
    var  keywordCommaString = ""

    /**
     * Only RESULT_OK is handled. A cancelled picker or selector leaves the current values as they
     * are.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_USER_PROFILE_IMAGE){
                // The image is shown straight from the returned URI. The File built from its path
                // is what updateUser uploads.
                val fileUri = data?.data
                findViewById<CircleImageView>(R.id.profile_image).setImageURI(fileUri)
                file_profile_pic =  File(fileUri?.path)  //creating a file
                isProfilePicProvided = true
            }
            else if (requestCode == REQUEST_USER_PREF_LOCATION){


                // The selector returns its chips as a JSON array under "result". An empty "[]"
                // counts as no change, so clearing every location keeps the previous selection.
                val locJson = data?.getStringExtra("result")
                if(locJson != "[]") {
                    var strLoc = ""
                    var strLocName = ""
                    val jsonElem = JsonParser.parseString(locJson).asJsonArray
                    for (sLang in jsonElem) {
                        val loc = gson.fromJson(sLang, Chip::class.java)
                        // Each id gets a trailing comma: ids 4 and 9 give "4,9,", which is then
                        // passed through stripStringCommas twice.
                        strLoc = "$strLoc${loc.id},"

                        strLocName = "$strLocName${loc.label},"

                    }
                    locationCommaString = appUtils.stripStringCommas(strLoc)
                    locationCommaString = appUtils.stripStringCommas(locationCommaString)

                    //strip last comma
                    if (strLocName.endsWith(",")) {
                        strLocName = strLocName.substring(0, strLocName.length-1)
                    }
                    findViewById<EditText>(R.id.etPrefLocations).setText(strLocName)
                }
            }else if ( requestCode == REQUEST_USER_PREF_KEYWORDS){

                // The local val shadows the data parameter from here on. Otherwise this branch
                // mirrors the location branch, writing keywordCommaString and the
                // prefSearchkeyword text.
                val data = data?.getStringExtra("result")
                if(data != "[]") {
                    var strLoc = ""
                    var str_locationNames = ""

                    val jsonElem = JsonParser.parseString(data).asJsonArray
                    for (sLang in jsonElem) {
                        val loc = gson.fromJson(sLang, Chip::class.java)
                        strLoc = "$strLoc${loc.id},"
                        str_locationNames =  "$str_locationNames${loc.label},"
                    }
                    keywordCommaString = appUtils.stripStringCommas(strLoc)
                    keywordCommaString = appUtils.stripStringCommas(keywordCommaString)
                    str_locationNames = appUtils.stripStringCommas(str_locationNames)

                    findViewById<EditText>(R.id.prefSearchkeyword).setText(str_locationNames)
                }
            }

        }
    }
    //END


    //? WEBSERVICE SECTION

    private fun handleUpdateResponse(response: Response<JsonObject>) {
        try {
            appUtils.toast(response.body().toString())
            Log.e("kjghfjkwef",response.body().toString())
        }
        catch (ex: Exception){
            ex.printStackTrace()
            appUtils.toast("$Unit")
        }
    }

    /**
     * A null message makes the !! throw, and that exception is swallowed, so nothing is logged.
     */
    private fun handleUpdateError(it: Throwable?) {
        try {   Log.e("handleUpdateError", it?.message!!)} catch (ex: Exception){} }

    /**
     * Builds one RequestBody per field, all sent as multipart/form-data, and the API call takes
     * them in the order given below.
     */
    private fun updateUser(cand: CandRegisterData){

        // For Taking empty file
        val filePart: MultipartBody.Part
        // When no new image was picked, a profile_pic part with an empty value is sent instead of
        // a file part.
        if(isProfilePicProvided) {
            val requestFile  =  RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file_profile_pic)
            filePart = MultipartBody.Part.createFormData("profile_pic", file_profile_pic.name, requestFile)
        }else {
            filePart = MultipartBody.Part.createFormData("profile_pic","")
        }

        val name = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.name!!)
        val email = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.email!!)
        // The phone is rebuilt as picker code, one space, then the number, for example "+1" and
        // "5550100" give "+1 5550100". This is the format showProfileData splits when the profile
        // is loaded again.
        val phone = RequestBody.create("multipart/form-data".toMediaTypeOrNull(),
            findViewById<CountryCodePicker>(R.id.ccp).getSelectedCountryCodeWithPlus()+" "+cand.mobile_number)

        val about_you = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.about_you!!)
        val address = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.address!!)
        val communication_address = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.communication_address!!)
        val current_salary = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.current_salary!!)
        val excepting_salary = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.excepting_salary!!)
        val job_type = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), filterModel.job_types!!)

        val preferred_location = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), filterModel.locations!!)
        val preferred_category = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), filterModel.keywords!!)
        val profile_title = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.profile_title!!)
        val dob = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.dob!!)
        val year_of_experiance = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.year_of_experiance!!)
        val profile_hidden = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.profile_hidden!!)
        // deviceToken is set only when the Firebase listener in generateDeviceToken succeeds;
        // until then it is sent empty.
        val deviceTokenPart = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), deviceToken)
        // The login id comes from the login response stored in AppPref. A null id throws here,
        // before any request is made.
        val loginId = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), appPref.loginResponse.login_id!!)
        val company = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.company!!)
        val certificate = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.certificate!!)
        val school_data = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), cand.school!!)


        val skils_btDate = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), getSkillsListString())
        Log.e("testwdcsdwdc","skils :"+getSkillsListString())
        Log.e("testwdwdc", "cert: "+cand.certificate!!)
        Log.e("testwdwdc", "school : "+cand.school!!)
        Log.e("testwdwdc", "job_types : "+filterModel.job_types!!)
        Log.e("testwdwdc", "keywords : "+filterModel.keywords!!)
        Log.e("testwdwdc", "locations : "+filterModel.locations!!)



        // Work runs on the io scheduler and results come back on the main thread. doOnSubscribe
        // shows the loader when the call starts, and doFinally hides it after either success or
        // error.
        myCompositeDisposable = CompositeDisposable()
        val singleCall =APIExecutor.getApiService(application.cacheDir, 0).updateUser(
            loginId,name,email,phone,about_you,
            address, communication_address, current_salary, excepting_salary, job_type,
            preferred_location, preferred_category, profile_title,
            dob, year_of_experiance, profile_hidden, school_data, company, certificate,
            deviceTokenPart, skils_btDate, filePart
        )

        myCompositeDisposable?.add(
            singleCall.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoader(true,"Updating Your Profile") }
                .doFinally { showLoader(false, null) }
                .subscribe(
                    { response -> updateResponse(response) },
                    { it -> handleError(it) }
                )
        )
    }
    /**
     * Success requires both an HTTP success code and a body whose "status" string is "200". Any
     * other status is only logged, and msg is read but never shown to the user.
     */
    private fun updateResponse(response: Response<JsonObject>?) {
        Log.d("registration_1","body : ${response?.body()}")
        Log.d("registration_1","error : ${response?.errorBody()}")
        Log.d("registration_1","code : ${response?.code()}")

        try {
            if(response!!.isSuccessful) {
                val mainObj = response.body()
                val status = mainObj?.get("status")?.asString
                val msg = mainObj?.get("msg")?.asString

                if (status == "200") {
                    val result = mainObj?.get("result")?.asJsonObject
                    appUtils.toast("Successfully Updated")
                    // NEW_TASK with CLEAR_TASK removes this screen and everything under it, so
                    // Back does not return to the edit form. finish() also ends this activity.
                    val intent = Intent(applicationContext, RegistrationPending::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
                Log.e("registration_2", mainObj.toString())
            }
            else{
                Log.d("registration_1","body : ${response.body()}")
            }
        }
        catch (ex: Exception){
            ex.printStackTrace()
            appUtils.toast("Something Went Wrong..")
        }
    }

    /**
     * Network failures are only logged, and no message reaches the user. The loader is still
     * hidden, because doFinally runs after the error.
     */
    private fun handleError(it: Throwable?) {
        Log.e("registration_1", it?.message.toString())
        try {
            Log.e("registration_1", it?.message!!)
            it.printStackTrace()
        }
        catch (ex: Exception){ ex.printStackTrace() }
    }

    //showHudLoader
    private fun showHudLoader(stat: Boolean, msg: String = "Loading") {
        hud.setLabel(msg)
        if (stat) {
            if (!hud.isShowing) { hud.show() }
        } else {
            if (hud.isShowing) { hud.dismiss()  }
        }
    }

    private fun initSearchPlace(){
        Log.e("dwlkfhewlf","whast whappeninhg?")
    }


    /**
     * The success listener assigns the token whenever the task completes. A failure leaves
     * deviceToken empty.
     */
    private fun generateDeviceToken() {
        FirebaseInstanceId.getInstance().instanceId.
            addOnSuccessListener {
                deviceToken = it.token
            }

    }

    /**
     * Sends login_id as a single form part. The result goes to responseGetProfile, and errors go
     * to errorGetProfile, which only logs.
     */
    private fun getUserProfile(){
        try {
            myCompositeDisposable = CompositeDisposable()
            val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("login_id", appPref.loginResponse.login_id!!).build()

            Log.e("fwedfewfe",appPref.loginResponse.login_id!!)
            val singleCall = APIExecutor.getApiService(applicationContext.cacheDir,0).getCandidateProfile(multipartBody)
            myCompositeDisposable?.add(
                singleCall
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { showLoader(true,"Please Wait") }
                    .doFinally { showLoader(false,null) }
                    .subscribe(
                        { response -> responseGetProfile(response) },
                        {it -> errorGetProfile(it)
                        }
                    )
            )
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Gson maps "result" onto CandidateFullData. The array-valued fields are then re-read through
     * appUtils.getArrayString into the *_a string fields, which showProfileData parses again. Any
     * exception, including one thrown inside showProfileData, is caught and printed.
     */
    private fun responseGetProfile(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef",response.body().toString())
            if(response.isSuccessful) {
                val result = response?.body()?.get("result")?.asJsonObject
                val profile: CandidateFullData = gson.fromJson(result, CandidateFullData::class.java)

                val job_type = appUtils.getArrayString("job_type",result!!)
                val preferred_location = appUtils.getArrayString("preferred_location",result!!)
                val preferred_category = appUtils.getArrayString("preferred_category",result!!)
                val school_data = appUtils.getArrayString("school_data",result!!)
                val certificate = appUtils.getArrayString("certificate",result!!)
                val experiance = appUtils.getArrayString("experiance",result!!)
                profile.job_type_a = job_type
                profile.preferred_location_a = preferred_location
                profile.preferred_category_a = preferred_category
                profile.school_data_a = school_data
                profile.certificate_a = certificate
                profile.experiance_a = experiance
                showProfileData(profile)
            }
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Logs under the same tag as handleUpdateError. A null message is swallowed in the same way.
     */
    private fun errorGetProfile(it: Throwable?) {
        try {   Log.e("handleUpdateError", it?.message!!)} catch (ex: Exception){} }


    /**
     * Raw JSON for the profile's job types. It is set in showProfileData before
     * showmultipleChoicesMenu reads it.
     */
    var  selectedJobTypesJson = ""

    fun showmultipleChoicesMenu(){
        Log.d("filemodeldatyujya",gson.toJson(selectedJobTypesJson))

        val listType: Type = object : TypeToken<ArrayList<JobType?>?>() {}.type
        // selectedJobTypesJson holds the profile's job_type array as JSON text. Parsing it here
        // replaces selectedJobTypesFilter. The adapter gets this list as the preselected set, and
        // later clicks change the same list.
        selectedJobTypesFilter = gson.fromJson(selectedJobTypesJson, listType)

        try {
            // The grid has two columns and lists every job type from filterModel.job_types_list.
            // If that list is null, the !! throws and the catch leaves the grid without an
            // adapter.
            val layoutManager = GridLayoutManager(applicationContext, 2)
            findViewById<RecyclerView>(R.id.rcViewJobTypes).layoutManager = layoutManager
            adapterJType = FilterJobTypeAdapter(filterModel.job_types_list!!, applicationContext, selectedJobTypesFilter) { data, add ->
                onJobTypeClicked(data, add)
            }
            findViewById<RecyclerView>(R.id.rcViewJobTypes).adapter = adapterJType
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Called by the adapter with add set to true when a type is selected and false when it is
     * deselected. Presence is tested by type_id, so adding never creates a duplicate id.
     */
    private fun onJobTypeClicked(jType: JobType, add: Boolean){

        // Check if its already there
        var isAvail = false
        for(eachJt in selectedJobTypesFilter){
            if(jType.type_id == eachJt.type_id){
                isAvail = true
            }
        }
        if(add){
            if(!isAvail){
                selectedJobTypesFilter.add(jType)
                findViewById<TextView>(R.id.tvErrorJobTypes).visibility = View.GONE
            }
        }
        else{
            if(isAvail){
                selectedJobTypesFilter.remove(jType)
            }
        }

    }

    /**
     * Type ids 1 and 3 give ",1,,3," before stripStringCommas. checkFormandProceed stores the
     * result in filterModel.job_types.
     */
    private fun getFilterJobTypeCommaSep(): String{
        var str = ""
        for(jt in selectedJobTypesFilter){
            str = "$str,${jt.type_id},"
        }
        str = appUtils.stripStringCommas(str)
        return str
    }


    /**
     * Shows the loader with no new message. Whatever the outcome, doFinally starts getUserProfile,
     * so the profile is requested only after the filter data call has ended.
     */
    private fun getFilterData(){
        myCompositeDisposable = CompositeDisposable()
        val singleCall = APIExecutor.getApiService(applicationContext.cacheDir,0).getFilterData()

        myCompositeDisposable?.add(
            singleCall
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { showLoader(true,null) }
                .doFinally { showLoader(false,null)
                    // The profile is fetched only from doFinally, after the filter data call has
                    // ended in success or error. filterDataResponse replaces filterModel as a whole
                    // object. showProfileData then fills in fields of that object and reads
                    // job_types_list from it. If the two calls ran the other way round, the
                    // profile values written into filterModel would be thrown away.
                    getUserProfile()
                }
                .subscribe(
                    { response -> filterDataResponse(response) },
                    {it -> filterDataError(it)
                    }
                )
        )
    }

    /**
     * Maps the whole body onto a new FilterModel, replacing the previous object. A non-successful
     * response or a parse error keeps the old one.
     */
    private fun filterDataResponse(response: Response<JsonObject>) {
        Log.e("djfkledf","response " + response.body())
        try {
            if(response.isSuccessful) {
                filterModel = gson.fromJson(response.body()!!, FilterModel::class.java)
            }
        }
        catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Only logs. The profile is still fetched afterwards, from doFinally in getFilterData.
     */
    private fun filterDataError(it: Throwable?) {
        Log.e("registration_1", it?.message.toString())
        try {
            Log.e("registration_1", it?.message!!)
        }
        catch (ex: Exception){}
    }

}
