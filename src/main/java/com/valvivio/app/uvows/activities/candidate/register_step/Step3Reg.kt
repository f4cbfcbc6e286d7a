/*
 * Collects a candidate's education, work experience, certificates and skills on one registration
 * step. Each section is kept in an in-memory list that a RecyclerView adapter shows. An entry is
 * checked when its Add button is pressed or, for institutions and work experience, as soon as a
 * leaving date is picked. A valid entry is appended, its adapter is notified and its fields are
 * cleared. updateView then switches each section between its entry form and its "add more" link,
 * depending on whether the list is empty. On Next the lists are written into the shared temporary
 * registration data, and at least one institution is required to move on.
 */
package com.valvivio.app.uvows.activities.candidate.register_step

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.adapters.CertificationAdapter
import com.valvivio.app.uvows.adapters.ExperienceAdapter
import com.valvivio.app.uvows.adapters.InstitutionListAdapter
import com.valvivio.app.uvows.adapters.SkillsListAdapter
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.models.Certification
import com.valvivio.app.uvows.models.Institution
import com.valvivio.app.uvows.models.USkill
import com.valvivio.app.uvows.models.WorkExp
import com.valvivio.app.uvows.utils.HELP_MSG_ACHIEVEMENTS
import com.valvivio.app.uvows.utils.HELP_MSG_EDU
import com.valvivio.app.uvows.utils.HELP_MSG_EXP
import com.valvivio.app.uvows.utils.showAlertHelp
import kotlinx.android.synthetic.main.fragment_reg_step3.*

import java.util.Calendar

class Step3Reg : Fragment() {


    /**
     * These are created in the init methods that initialize calls last. The listeners wired
     * earlier use them only when clicked, after initialize has finished, so the listeners never
     * touch an uninitialised property.
     */
    lateinit var adapterInst: InstitutionListAdapter
    lateinit var adapterworkExp: ExperienceAdapter
    lateinit var adapterCert: CertificationAdapter
    lateinit var adapterSkill: SkillsListAdapter

    /**
     * Each flag holds the result of the latest check of its section. The check methods set it on
     * every call, so an earlier false never blocks a later valid entry.
     */
    var FLAG_INST = true
    var FLAG_WORK_EXP = true
    var FLAG_CERT = true

    /**
     * These lists are handed to the adapters as their data. Any change made here must be followed
     * by a notify call before the RecyclerView shows it.
     */
    var institutionList: MutableList<Institution> = ArrayList()
    var workExpList: MutableList<WorkExp> = ArrayList()
    var certList: MutableList<Certification> = ArrayList()
    var listSkills: MutableList<USkill> = ArrayList()

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_reg_step3, container, false)
    }

    /**
     * The synthetic view properties used by initialize resolve against the inflated view, which
     * exists only after onCreateView has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initialize()
    }

    fun initialize(){
        buttonNext.setOnClickListener {
            checkFormandProceed()
        }


        // This runs before any adapter exists, which works because it only reads the lists and
        // toggles layouts. With every list empty, each section starts with its entry fields open.
        updateView()




        initListsners()
        initInstitutionViews()
        initWorkExpViews()
        initCert()
        initSkills()
    }


    fun initListsners(){
        buttonAddSkill.setOnClickListener {
            // Empty text is ignored without a message. The duplicate test compares exact strings,
            // so "Java" and "java" are both added. A new skill gets id "0" and is appended at the
            // end, which is why only the last position is notified.
            val newSkil: String = editTextSkill.text.toString()
            if (newSkil.isNotEmpty()){
                var exists = false
                for (eachSkill in listSkills){
                    if (eachSkill.skill == newSkil){
                        exists = true
                    }
                }

                if (!exists){
                    listSkills.add(USkill("0", newSkil))
                    adapterSkill.notifyItemInserted(listSkills.size-1)
                    editTextSkill.setText("")
                }else{
                    Toast.makeText(context,"Already Added",Toast.LENGTH_SHORT).show()
                }
            }

        }


        clickHelpEduDetails.setOnClickListener {
            context!!.showAlertHelp(HELP_MSG_EDU)
        }
        clickHelpExpDetails.setOnClickListener {
            context!!.showAlertHelp(HELP_MSG_EXP)
        }
        clickHelpAchievement.setOnClickListener {
            context!!.showAlertHelp(HELP_MSG_ACHIEVEMENTS)
        }

        // Each date field opens a picker instead of taking typed text. The keyboard is hidden
        // first so it does not stay open under the dialog.
        etInstJoinDate.setOnClickListener {
            hideKeyboard(it)
            dateSelect(TYPE_INST_DATE_FROM)
        }
        etInstLeavingDate.setOnClickListener {
            hideKeyboard(it)
            dateSelect(TYPE_INST_DATE_TO)
        }
        etWorkJoinDate.setOnClickListener {
            hideKeyboard(it)
            dateSelect(TYPE_WORK_DATE_FROM)
        }
        etWorkLeavingDate.setOnClickListener {
            hideKeyboard(it)
            dateSelect(TYPE_WORK_DATE_TO)
        }

        buttonAddInst.setOnClickListener {
            checkInstDataAndAdd()
        }
        buttonAddWorkExp.setOnClickListener {
            checkWorkExpDataAndAdd()
        }
        buttonAddCert.setOnClickListener {
            checkCertDataAndAdd()
        }

        // Unlike the certificate link below, these two links only reveal the fields. Their own
        // visibility is left to updateView on the next add or remove.
        layoutAddmoreInst.setOnClickListener {
            layoutAddINstFields.visibility = View.VISIBLE
        }
        layoutAddmoreWorkExp.setOnClickListener {
            layoutAddWorkExpFields.visibility = View.VISIBLE
        }
        layoutAddmoreCert.setOnClickListener {
            hideKeyboard(it)
            layoutAddCertFields.visibility = View.VISIBLE
            layoutAddmoreCert.visibility = View.GONE
        }



    }

    private fun initSkills(){
        // Skills are laid out in two vertical staggered columns.
        rcSkills.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        adapterSkill = SkillsListAdapter(
                listSkills, context, true, listener = { item, type -> onSkillCLicked(item,type) }
        )
        rcSkills.adapter = adapterSkill
    }
    /**
     * Removes the first list element equal to item. The whole list is then redrawn, since no index
     * is passed to a narrower notify call.
     */
    fun onSkillCLicked(item: USkill, position: Int){
        listSkills.remove(item)
        adapterSkill.notifyDataSetChanged()
    }
    private fun initInstitutionViews() {
        rcViewInstitutions.layoutManager = LinearLayoutManager(context)
        adapterInst = InstitutionListAdapter(institutionList, context,
                listener = { item, position -> institutionClicked(item, position) }
        )
        rcViewInstitutions.adapter = adapterInst
    }
    /**
     * Removal goes through the adapter. updateView then reopens the entry form if the list is now
     * empty.
     */
    private fun institutionClicked(data: Institution, pos: Int) {
        adapterInst.removeOne(pos)
        updateView()
    }

    private fun initWorkExpViews() {
        rcViewWorkExp.layoutManager = LinearLayoutManager(context)
        // context!! throws if the fragment is not attached when this runs.
        adapterworkExp = ExperienceAdapter(workExpList, context!!,
                listener = { item, position -> workExpCLicked(item, position) }
        )
        rcViewWorkExp.adapter = adapterworkExp
    }
    private fun workExpCLicked(data: WorkExp, pos: Int) {
        adapterworkExp.removeOne(pos)
        updateView()
    }

    private fun initCert() {
        rcViewCert.layoutManager = LinearLayoutManager(context)
        adapterCert = CertificationAdapter(certList, context!!,
                listener = { item, position -> onCertDeleteCLicked(item, position) }
        )
        rcViewCert.adapter = adapterCert
    }
    private fun onCertDeleteCLicked(data: Certification, pos: Int) {
        adapterCert.removeOne(pos)
        updateView()
    }


    /**
     * The picker opens on today's date. DatePickerDialog counts months from 0, hence the +1: day 5
     * with monthOfYear 2 becomes "5/3/" followed by the year, with no zero padding. Picking a
     * leaving date also runs that section's check, so a complete entry is added without pressing
     * Add. A join date only fills its field.
     */
    private fun dateSelect(type : Int){
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(
                context!!, { view, year, monthOfYear, dayOfMonth ->
            val dPicked = "$dayOfMonth/${(monthOfYear + 1)}/$year"
            when (type){
                TYPE_INST_DATE_FROM ->{
                    etInstJoinDate.setText(dPicked)
                }
                TYPE_INST_DATE_TO ->{
                    etInstLeavingDate.setText(dPicked)
                    checkInstDataAndAdd()
                }
                TYPE_WORK_DATE_FROM ->{
                    etWorkJoinDate.setText(dPicked)
                }
                TYPE_WORK_DATE_TO ->{
                    etWorkLeavingDate.setText(dPicked)
                    checkWorkExpDataAndAdd()
                }
            }

        }, year, month, day
        )
        dpd.show()
    }

    /**
     * The when stops at the first empty field, so each attempt shows one error, checked in the
     * order name, course, join date, leaving date.
     */
    private fun checkInstDataAndAdd(){
        val inst = Institution("",
                etInstName.text.toString(),
                etCourseName.text.toString(),
                etInstJoinDate.text.toString(),
                etInstLeavingDate.text.toString()
        )
        when {
            inst.instName == "" ->{
                etInstName.error = "Enter Institution Name"
                FLAG_INST = false
            }
            inst.instCourse == "" ->{
                etCourseName.error = "Enter Course name"
                FLAG_INST = false
            }
            inst.fromDate == "" ->{
                etInstJoinDate.error = "Enter Starting date"
                FLAG_INST = false
            }
            inst.toDate == "" ->{
                etInstLeavingDate.error = "Enter Leaving Date"
                FLAG_INST = false
            }
            else ->{
                FLAG_INST = true
            }
        }
        // Fields are cleared only after a successful add, so a failed attempt keeps what the user
        // typed.
        if (FLAG_INST){
            addInst(inst)

            clearFields(etInstName)
            clearFields(etCourseName)
            clearFields(etInstJoinDate)
            clearFields(etInstLeavingDate)
        }
    }

    /**
     * Uses the same first-empty-field rule as institutions, checked in the order company, join
     * date, leaving date, position.
     */
    private fun checkWorkExpDataAndAdd(){
        val exp = WorkExp("",
                etCompanyName.text.toString(),
                etWorkJoinDate.text.toString(),
                etWorkLeavingDate.text.toString(),
                etCompanyPosition.text.toString()
        )
        when {
            exp.companyName == "" ->{
                etCompanyName.error = "Enter Company Name"
                FLAG_WORK_EXP = false
            }
            exp.companyJoinDate == "" ->{
                etWorkJoinDate.error = "Select Joining Date"
                FLAG_WORK_EXP = false
            }
            exp.companyEndDate == "" ->{
                etWorkLeavingDate.error = "Select Leaving Date"
                FLAG_WORK_EXP = false
            }
            exp.companyPosition == "" ->{
                etCompanyPosition.error = "Enter Your Position at company"
                FLAG_WORK_EXP = false
            }
            else ->{
                FLAG_WORK_EXP = true
            }
        }
        if (FLAG_WORK_EXP){
            addWorkExp(exp)

            clearFields(etCompanyName)
            clearFields(etWorkJoinDate)
            clearFields(etWorkLeavingDate)
            clearFields(etCompanyPosition)
        }
    }

    private fun checkCertDataAndAdd(){
        val cert = Certification(
                "",
                etCertName.text.toString(),
                etCertYear.text.toString()
        )
        // The flag is reset here because the when below has no else branch to set it back to true.
        FLAG_CERT = true
        val c = Calendar.getInstance()
        val currentYear = c.get(Calendar.YEAR)
        when {
            cert.certName == "" ->{
                etCertName.error = "Enter Certificate Name"
                FLAG_CERT = false
            }
            cert.certYear == "" ->{
                etCertYear.error = "Enter Year"
                FLAG_CERT = false
            }
        }
        // An empty year is already reported above
        val certYear = cert.certYear.toIntOrNull()
        // For example, "abc" gives null and "1899" is below the floor, so both mark the year
        // invalid. A year after the current one is also rejected, while the current year itself
        // passes.
        if (cert.certYear != "" && (certYear == null || certYear > currentYear || certYear < 1900)){
            etCertYear.error = "Invalid Year"
            FLAG_CERT = false
        }
        if (FLAG_CERT){
            addCert(cert)

            clearFields(etCertName)
            clearFields(etCertYear)
        }
    }


    /**
     * Each add method notifies the whole data set and then calls updateView. That call swaps the
     * form for the add-more link once the list holds one entry.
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
     * This is called once at start and after every add and remove. The certificate link is also
     * hidden by its own click handler, but the other two links depend on this method alone.
     */
    private fun updateView() {
        if (institutionList.size == 0){
            layoutAddINstFields.visibility = View.VISIBLE
            layoutAddmoreInst.visibility = View.GONE
        }else{
            layoutAddINstFields.visibility = View.GONE
            layoutAddmoreInst.visibility = View.VISIBLE
        }
        if (workExpList.size == 0){
            layoutAddWorkExpFields.visibility = View.VISIBLE
            layoutAddmoreWorkExp.visibility = View.GONE
        }else{
            layoutAddWorkExpFields.visibility = View.GONE
            layoutAddmoreWorkExp.visibility = View.VISIBLE
        }
        if (certList.size == 0){
            layoutAddCertFields.visibility = View.VISIBLE
            layoutAddmoreCert.visibility = View.GONE
        }else{
            layoutAddCertFields.visibility = View.GONE
            layoutAddmoreCert.visibility = View.VISIBLE
        }

    }


    /**
     * Each skill is wrapped in its own pair of commas, so ["Java", "Kotlin"] builds
     * ",Java,,Kotlin," before stripStringCommas is applied. An empty list passes an empty string
     * to it.
     */
    private fun getSkillsListString(): String{
        var listString = ""
        listSkills.forEach {
            listString += ",${it.skill},"
        }
        return Uvows.appUtils.stripStringCommas(listString)
    }
    private fun clearFields(editT: EditText){
        editT.setText("")
    }

    /**
     * The window token of the tapped view identifies the window whose soft keyboard is dismissed.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager =
                view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * Each list becomes a JSON array string whose keys differ from the model property names; for
     * example, instName is written as schoolname. An empty work or certificate list becomes "[]".
     */
    private fun checkFormandProceed(){
        val institutions = JsonArray()
        institutionList.forEach {
            val institute = JsonObject()
            institute.addProperty("schoolname", it.instName)
            institute.addProperty("course_name", it.instCourse)
            institute.addProperty("joining_date", it.fromDate)
            institute.addProperty("end_date", it.toDate)
            institutions.add(institute)
        }
        val certificates = JsonArray()
        certList.forEach {
            val cert = JsonObject()
            cert.addProperty("name", it.certName)
            cert.addProperty("year", it.certYear)
            certificates.add(cert)
        }
        val companyExps = JsonArray()
        workExpList.forEach {
            val company = JsonObject()
            company.addProperty("company_name", it.companyName)
            company.addProperty("position", it.companyPosition)
            company.addProperty("joining_date", it.companyJoinDate)
            company.addProperty("end_date", it.companyEndDate)
            companyExps.add(company)
        }

        //Fill the temp Reg data, save it in Ref
        var registerData = Uvows.appref.tempRegData

        // These fields are written into registerData even when the check below fails. Only
        // setCandTempRegData, reached on success, stores it back through appref.
        registerData.school = institutions.toString()
        registerData.certificate = certificates.toString()
        registerData.company = companyExps.toString()

        // Only education is mandatory here. Text still sitting in the entry fields does not count,
        // because only entries already in the list are checked.
        val allSetAndReady = institutionList.size > 0

        val post = when (allSetAndReady){
            true ->{

                true
            }
            false ->{
                etInstName.error = "Enter Institution name"
                etCourseName.error = "Enter Course name"
                tvErrorEduDetails.visibility = View.VISIBLE
                false
            }
        }
        // Skills are set on registerData whether or not the step passes.
        registerData.skills = getSkillsListString()

        if (post){
            // The cast below assumes the host is RegisterStepActivity; any other host throws
            // ClassCastException before the next step opens.
            Uvows.appref.setCandTempRegData(registerData)


            //Proceed to next step
            (context as RegisterStepActivity).openFragmentById(3)



        }else{
            Uvows.appUtils.showToasty("Enter all the mandatory fields")
        }
    }



    companion object {
        /**
         * These values are passed to dateSelect to choose which field receives the picked date and
         * whether that section's check runs afterwards.
         */
        const val TYPE_INST_DATE_FROM = 1
        const val TYPE_INST_DATE_TO = 2
        const val TYPE_WORK_DATE_FROM = 3
        const val TYPE_WORK_DATE_TO = 4
        const val TYPE_CERT_YEAR = 5

    }

}
