/*
 * Final registration step: the user picks preferred categories, locations and job types, then
 * submits. Filter options are fetched when the activity is created, which replaces filterModel and
 * builds the job type grid. Category and location picks come back from LocationSelector through
 * onActivityResult, and job type taps update selectedJobTypesFilter. On submit,
 * checkFormAndProceed validates all three fields, copies them into the shared temporary
 * registration data and asks RegisterStepActivity to register. The host must be a
 * RegisterStepActivity, because both the fetch and the submit cast the context to it.
 */
package com.valvivio.app.uvows.activities.candidate.register_step

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pchmn.materialchips.model.Chip
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.LocationSelector
import com.valvivio.app.uvows.adapters.FilterJobTypeAdapter
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.models.CandRegisterData
import com.valvivio.app.uvows.models.FilterModel
import com.valvivio.app.uvows.models.JobType
import com.valvivio.app.uvows.web_service.APIExecutor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.Response

class Step4Reg : Fragment() {

    /**
     * Created in getFilterData and disposed in onDestroyView, so a late network reply never
     * touches a view that is gone.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    /**
     * Holds the fetched options and the user's choices as comma separated id strings; each
     * selector launch is sent the whole model as JSON.
     */
    var filterModel : FilterModel = FilterModel()

    /**
     * Request codes that onActivityResult uses to tell a location result from a keyword result.
     */
    var REQUEST_USER_PREF_LOCATION    :Int      = 103
    var REQUEST_USER_PREF_KEYWORDS    :Int      = 104

    /**
     * Job types picked in the grid; onJobTypeClicked keeps one entry per type_id.
     */
    var selectedJobTypesFilter: ArrayList<JobType> = ArrayList<JobType>()


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {

        val view = inflater.inflate(R.layout.fragment_reg_step4, container, false)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initializeListeners()

    }

    /**
     * Starts the filter fetch first, then wires the click handlers; requireView works here because
     * the view was inflated in onCreateView.
     */
    fun initializeListeners(){
        getFilterData()

        requireView().findViewById<EditText>(R.id.etPrefLocations).setOnClickListener {

            val intent = Intent(context!!, LocationSelector::class.java)
            intent.putExtra("TYPE", LocationSelector.TYPE_LOCATION_SELECTOR)
            intent.putExtra("filterModel",Uvows.gson.toJson(filterModel))
            startActivityForResult(intent,REQUEST_USER_PREF_LOCATION)

        }

        requireView().findViewById<EditText>(R.id.prefSearchkeyword).setOnClickListener {

            val intent = Intent(context!!, LocationSelector::class.java)
            intent.putExtra("TYPE", LocationSelector.TYPE_KEYWORDS_SELECTOR)
            intent.putExtra("filterModel",Uvows.gson.toJson(filterModel))
            startActivityForResult(intent,REQUEST_USER_PREF_KEYWORDS)

        }

        requireView().findViewById<TextView>(R.id.tvLine2)
                .setOnClickListener { startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://uvows.example/privacy-policy.html")
                )) }

        // Submit only runs validation when the terms box is ticked; otherwise it shows a toast and
        // nothing is saved.
        requireView().findViewById<Button>(R.id.buttonSubmit)
                .setOnClickListener {

                    if(requireView().findViewById<CheckBox>(R.id.checkBoxTerms).isChecked){
                        checkFormAndProceed()
                    }else{
                        Toast.makeText(context,"Please Agree to our Terms and Conditions", Toast.LENGTH_SHORT).show()
                    }

                }

    }

    /**
     * Every field is checked even after one fails, so all errors show at once; registration starts
     * only when none failed.
     */
    private fun checkFormAndProceed() {

        var errorFree = true

        // Rebuilt from selectedJobTypesFilter on every submit, so the grid's current state is what
        // gets validated and saved.
        filterModel.job_types   = getFilterJobTypeCommaSep()

        //Check for filterModel category
        if(filterModel.keywords == "")
        {
            requireView().findViewById<EditText>(R.id.prefSearchkeyword).setError("Select Categories")
            errorFree = false
        }
        else
        {
            requireView().findViewById<EditText>(R.id.prefSearchkeyword).setError(null)
        }

        //Check for filterModel location
        if(filterModel.locations == "")
        {
            requireView().findViewById<EditText>(R.id.etPrefLocations).setError("Select Locations to show your profile")
            errorFree = false
        }
        else
        {
            requireView().findViewById<EditText>(R.id.etPrefLocations).setError(null)
        }

        // This error label is hidden again only in onJobTypeClicked, when a job type is added.
        if(filterModel.job_types == "")
        {
            requireView().findViewById<TextView>(R.id.tvErrorJobTypes).setText("Please select Job types")
            requireView().findViewById<TextView>(R.id.tvErrorJobTypes).setVisibility(View.VISIBLE)
            errorFree = false
        }

        if(errorFree){

            //If error free fill data to back end model in temp storage class
            val vBackEndModel : CandRegisterData = Uvows.appref.tempRegData

            vBackEndModel.job_type                  = filterModel.job_types
            vBackEndModel.preferred_location        = filterModel.locations
            vBackEndModel.preferred_category        = filterModel.keywords

            Uvows.appref.setCandTempRegData(vBackEndModel)

            //Send data to parent activity for register
            (context as RegisterStepActivity).registerUser()

        }

    }

    /**
     * Results other than RESULT_OK are ignored, leaving the earlier selection and text unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_USER_PREF_LOCATION) {

                val resVal = data?.getStringExtra("result")

                // An empty JSON array keeps the previous locations rather than clearing them.
                if(resVal == "[]")
                {
                   //do nothing
                }
                else
                {
                    var result      =  ""
                    var final_label =  ""

                    // Each element is a Chip; ids and labels are joined with commas. Example:
                    // chips (5, A) and (9, B) give result "5,9," and final_label "A,B,".
                    val jsonArry: JsonArray = JsonParser.parseString(resVal).asJsonArray

                    for (jsonElement in jsonArry)
                    {
                        val chip = Uvows.gson.fromJson(jsonElement,Chip::class.java)
                        result +=  chip.getId().toString()+","
                        final_label += chip.getLabel()+","
                    }

                    result = Uvows.appUtils.stripStringCommas(result)

                    filterModel.locations = Uvows.appUtils.stripStringCommas(result)

                    // Drops one trailing comma from the label, so "A,B," is shown as "A,B".
                    if (final_label.endsWith(",")) final_label = final_label.substring(0, final_label.length-1)

                    requireView().findViewById<EditText>(R.id.etPrefLocations).setText(final_label)
                    requireView().findViewById<EditText>(R.id.etPrefLocations).setError(null)
                }


            }
            else if (requestCode == REQUEST_USER_PREF_KEYWORDS)
            {

                val resVal = data?.getStringExtra("result")

                // Same handling as locations: an empty array keeps the earlier keywords.
                if(resVal == "[]")
                {
                    //do nothing
                }
                else
                {

                    var result      =  ""
                    var final_label =  ""

                    val jsonArry: JsonArray = JsonParser.parseString(resVal).asJsonArray

                    for (jsonElement in jsonArry)
                    {
                        val chip = Uvows.gson.fromJson(jsonElement,Chip::class.java)
                        result +=  chip.getId().toString()+","
                        final_label += chip.getLabel()+","
                    }

                    result = Uvows.appUtils.stripStringCommas(result)
                    // Here the label goes through the same stripping helper as the ids, not
                    // through the substring trim used for locations.
                    final_label = Uvows.appUtils.stripStringCommas(final_label)

                    filterModel.keywords = Uvows.appUtils.stripStringCommas(result)

                    requireView().findViewById<EditText>(R.id.prefSearchkeyword).setText(final_label)
                    requireView().findViewById<EditText>(R.id.prefSearchkeyword).setError(null)

                }

            }
        }

    }

    /**
     * Runs after the filter data arrives; the adapter gets the fetched job types, the shared
     * selection list and onJobTypeClicked as its tap callback.
     */
    fun showmultipleChoicesMenu(){
        val gridLayoutManager = GridLayoutManager(context!!,2)
        requireView().findViewById<RecyclerView>(R.id.rcViewJobTypes).layoutManager = gridLayoutManager

        val locationAdapter = FilterJobTypeAdapter(filterModel.job_types_list!!,context!!,selectedJobTypesFilter,::onJobTypeClicked)
        requireView().findViewById<RecyclerView>(R.id.rcViewJobTypes).adapter = locationAdapter
    }

    /**
     * Callback from FilterJobTypeAdapter; add is true when a type is selected and false when it is
     * cleared.
     */
    private fun onJobTypeClicked(jType: JobType, add : Boolean) {

        // Matches by type_id, so a JobType object with the same id counts as already selected.
        var exists = false
        for (mType in selectedJobTypesFilter){
            if(mType.type_id == jType.type_id){
                exists = true
            }
        }

        if(add){
            if(!exists){
                selectedJobTypesFilter.add(jType)
                requireView().findViewById<TextView>(R.id.tvErrorJobTypes).setVisibility(View.GONE)
            }
        }else{
            if(exists){
                selectedJobTypesFilter.remove(jType)
            }
        }
    }

    /**
     * Wraps each id in commas before stripping. Example: ids 3 and 7 build ",3,,7,", which is
     * passed to stripStringCommas; an empty selection gives "" and fails validation.
     */
    private fun getFilterJobTypeCommaSep(): String {
        var loc_comma = ""
        for (loc in selectedJobTypesFilter){
            loc_comma += ","+loc.type_id+","
        }

        return Uvows.appUtils.stripStringCommas(loc_comma)
    }

    override fun onDestroyView() {
        myCompositeDisposable?.dispose()
        super.onDestroyView()
    }

    private fun getFilterData() {
        myCompositeDisposable = CompositeDisposable()
        // The loading layout is shown on subscribe and hidden in doFinally, so the content comes
        // back whether the call succeeds or fails.
        myCompositeDisposable?.add(APIExecutor.getApiService((context as RegisterStepActivity).cacheDir).getFilterData()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .doOnSubscribe { showLoading(true) }
            .doFinally { showLoading(false) }
            .subscribe({ filterDataResponse(it) }, { filterDataError(it) })
        )
    }

    /**
     * A non-success response leaves filterModel and the grid unchanged; a parse failure is caught
     * and only printed.
     */
    private fun filterDataResponse(response: Response<JsonObject>) {
        Log.e("djfkledf","response " + response.body())
        try
        {
            if (response.isSuccessful) {
                val responseString = response.body()!!
                // Replaces the whole model, so any choices made before the reply arrived are
                // overwritten.
                filterModel = Uvows.gson.fromJson(responseString, FilterModel::class.java)
                showmultipleChoicesMenu()
            }

        }catch (e: Exception){
            e.printStackTrace()
        }

    }

    /**
     * Only logs the failure; the form stays usable with no job type grid.
     */
    private fun filterDataError(throwable: Throwable?) {
        Log.e("registration_1",throwable?.message.toString())
        try {
            Log.e("registration_1",throwable?.message!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Toggles between the loading panel and the form content so only one of them is visible.
     */
    fun showLoading(stat : Boolean){
        if(stat){
            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.VISIBLE
            requireView().findViewById<ScrollView>(R.id.contentLayout).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.loadingLayout).visibility = View.GONE
            requireView().findViewById<ScrollView>(R.id.contentLayout).visibility = View.VISIBLE
        }
    }

}
