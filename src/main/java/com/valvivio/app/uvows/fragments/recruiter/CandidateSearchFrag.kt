/*
 * Runs the recruiter's candidate search screen: a paged list of candidates, a keyword box and a
 * filter popup whose options come from the server. On start, initialize wires the views and fires
 * two requests: one for package status and one for filter data. Only after that does
 * getCandcandidateLists fetch page 1. The package status is stored in AppPref and gates both the
 * list and typing. The filter reply fills filterModel, which then carries the parameters of every
 * multipart search request. pageNo, candidateList, isLoadingPage and isShowWithLoader are shared
 * between the listeners, the endless-scroll callback and the response handler, which appends or
 * replaces results on the main thread.
 */
package com.valvivio.app.uvows.fragments.recruiter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.pchmn.materialchips.ChipsInput
import com.pchmn.materialchips.model.Chip
import com.pchmn.materialchips.model.ChipInterface
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.ViewCandidateById
import com.valvivio.app.uvows.adapters.CandidateSearchAdapter
import com.valvivio.app.uvows.adapters.EndlessRecyclerViewScrollListener
import com.valvivio.app.uvows.adapters.FilterJobTypeAdapter
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.CandidateFullData
import com.valvivio.app.uvows.models.FilterModel
import com.valvivio.app.uvows.models.JobType
import com.valvivio.app.uvows.models.Uplace
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_layout_cand_search.*
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response

/**
 * The fragment must be hosted by RecruiterHome, because several methods cast context to it and
 * would throw a ClassCastException otherwise.
 */
class CandidateSearchFrag : Fragment(), InitInterface {

    /**
     * The adapter receives this list at construction. handleSearchResponse replaces it with a new
     * ArrayList on page 1, so later contents reach the adapter through updateList.
     */
    var candidateList: ArrayList<CandidateFullData> = ArrayList()
    /**
     * Set only in initFilter once filter data has arrived. Until then, showFilter's catch absorbs
     * the uninitialized access and the filter icon does nothing.
     */
    lateinit var filterPopup: PopupWindow
    lateinit var candidateAdapter: CandidateSearchAdapter
    var listofPlaces: List<Uplace> = ArrayList()
    lateinit var chips_input_locations: ChipsInput
    lateinit var chips_input_keywords: ChipsInput
    lateinit var loca_chipList: MutableList<Chip>
    lateinit var keyword_chipList: MutableList<Chip>
    /**
     * Shared parser that maps JSON objects from the three replies onto the model classes.
     */
    var gson = Gson()

    /**
     * Set by the scroll listener when it asks for the next page. It is cleared only when a reply
     * brings at least one result, so a second load can't start while one is pending.
     */
    var isLoadingPage = false
    /**
     * Each of the three request methods assigns a fresh instance before adding its own
     * subscription.
     */
    private var myCompositeDisposable: CompositeDisposable? = null
    /**
     * Holds the latest search subscription so the next getCandcandidateLists call can dispose it.
     */
    private var searchRequest: Disposable? = null
    lateinit var appPref: AppPref

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_layout_cand_search, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (context as RecruiterHome).changeStatusBarColour(2)
        // initialize must run first: it creates appPref, appUtils and candidateAdapter, which the
        // search's doOnSubscribe and doFinally use.
        initialize()
        getCandcandidateLists()
    }

    companion object {
        var TYPE_PACKAGE_BOOST = 1

    }


    override fun initialize() {
        // Created before the listeners and setPackageStatus, because both read these helpers.
        appPref = AppPref(requireContext())
        appUtils = AppUtils(requireContext())
        initListsners()
        // Stays hidden until a page-1 reply shows an empty list.
        noDataLayout.visibility = View.GONE

        initRecyclerView()
        showLoader(false)

        // Asynchronous; the reply is saved to AppPref and then applied through setPackageStatus.
        getPackageStatus()

        // The filter popup is built only when this reply arrives.
        getFilterData()
    }

    override fun onResume() {
        // Re-applies the status already stored in AppPref each time the fragment comes to the
        // foreground. On first show, this uses the previously saved value until getPackageStatus's
        // reply overwrites it.
        setPackageStatus()
        super.onResume()
    }

    /**
     * Without a package, the list and the empty-state view are hidden and the filter icon becomes
     * INVISIBLE, so it keeps its layout space. With a package, noDataLayout is left untouched.
     */
    fun setPackageStatus() {
        var pStatus = appPref.getRecPackageStatus()
        if (pStatus) {
            noPackageAlert.visibility = View.GONE
            rcViewCandidateList.visibility = View.VISIBLE
            imageShowFilter.visibility = View.VISIBLE
        } else {
            noPackageAlert.visibility = View.VISIBLE
            rcViewCandidateList.visibility = View.GONE
            noDataLayout.visibility = View.GONE
            imageShowFilter.visibility = View.INVISIBLE
        }
    }

    override fun initListsners() {

        imageShowFilter.setOnClickListener {
            showFilter(it)
        }

        buttonByPackage.setOnClickListener {
            (context as RecruiterHome).openCompanyPackages()
        }

        imgEtSearch.setOnClickListener {
            searchWithKeyWord()
        }

        // Returns true for every editor action, so all of them are consumed. The keyboard is
        // hidden and a search started only for search or go.
        etSearchKey.setOnEditorActionListener { view, i, keyEvent ->
            if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_GO) {
                hideSoftKeyboard(requireActivity())
                searchWithKeyWord()
            }
            true
        }

        // filterModel is replaced before setText(""), so the text watcher that setText triggers
        // writes its empty search_key into the new model. The popup's chip lists were built from
        // the earlier model and stay as they are.
        clearFilterBtn.setOnClickListener {
            pageNo = 1
            isShowWithLoader = true
            noDataLayout.visibility = View.GONE
            filterModel = FilterModel()
            etSearchKey.setText("")
            getCandcandidateLists()
        }

        swipeRefresh.setOnRefreshListener {
            // The refresh indicator is turned off straight away rather than when the reply
            // arrives.
            clearFilterBtn.callOnClick()
            swipeRefresh.isRefreshing = false
        }

        etSearchKey.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each keystroke with non-empty text starts a new page-1 search without the full
            // loader, and the pending search is disposed inside getCandcandidateLists. Deleting
            // all the text only clears search_key and starts no search. Without a package, every
            // keystroke shows the toast and opens the package screen.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (appPref.getRecPackageStatus()) {
                    if (s.toString().length > 0) {
                        isShowWithLoader = false
                        pageNo = 1
                        candidateList.clear()
                        filterModel.search_key = s.toString()
                        getCandcandidateLists()
                    } else {
                        filterModel.search_key = ""
                    }
                } else {
                    appUtils.showToasty("Buy a Package")
                    (context as RecruiterHome).openCompanyPackages()
                }

            }
        })

    }

    /**
     * Same flow as the text watcher, except that isShowWithLoader is true, so the full loader
     * shows for page 1.
     */
    fun searchWithKeyWord() {
        if (appPref.getRecPackageStatus()) {
            if (etSearchKey.text.toString().length > 0) {
                isShowWithLoader = true
                pageNo = 1
                candidateList.clear()
                filterModel.search_key = etSearchKey.text.toString()
                getCandcandidateLists()
            } else {
                filterModel.search_key = etSearchKey.text.toString()
            }
        } else {
            appUtils.showToasty("Buy a Package")
            (context as RecruiterHome).openCompanyPackages()
        }
    }

    /**
     * Any exception while touching the layout, for example after its view is gone, is ignored.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        try {
            if (stat) {
                loadingLayout.visibility = View.VISIBLE
            } else {
                loadingLayout.visibility = View.GONE
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * The window token comes from the focused view, so the method returns early when nothing has
     * focus.
     */
    fun hideSoftKeyboard(activity: Activity) {
        if (activity.getCurrentFocus() == null) {
            return;
        }
        val imm =
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.getCurrentFocus()!!.getWindowToken(), 0);
    }

    /**
     * Nested scrolling is off so the list scrolls on its own inside the swipe-refresh layout.
     */
    private fun initRecyclerView() {
        var lManager = LinearLayoutManager(context)
        rcViewCandidateList.layoutManager = lManager
        rcViewCandidateList.isNestedScrollingEnabled = false
        candidateAdapter = CandidateSearchAdapter(
            candidateList,
            requireContext()
        ) { item: CandidateFullData, i: Int -> onProfileClicked(item, i) }
        rcViewCandidateList.adapter = candidateAdapter

        rcViewCandidateList!!.addOnScrollListener(object : EndlessRecyclerViewScrollListener(lManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {

                Log.e("thishi", "totalItemsCount " + totalItemsCount)

                // Paging starts only after at least 30 items are loaded. With exactly 30 from page
                // 1, pageNo goes from 1 to 2; a first page of 29 or fewer never triggers another
                // request. The listener's own page argument is ignored in favour of pageNo.
                if (totalItemsCount > 29) {
                    if (!isLoadingPage) {
                        isShowWithLoader = true
                        Log.e("thishi", "onLoadMore")
                        isLoadingPage = true
                        pageNo++
                        getCandcandidateLists()
                    } else {
                        Log.e("thishi", "dont load")
                    }
                }
            }
        })
    }

    private fun onProfileClicked(profile: CandidateFullData, position: Int) {
        var i = Intent(context, ViewCandidateById::class.java)
        // The candidate's login_id is passed under the CANDIDATE_ID extra.
        i.putExtra("CANDIDATE_ID", profile.login_id)
        startActivity(i)
    }

    /**
     * Holds both the option lists from the filter reply and the current search parameters that are
     * sent with every search. filterDataResponse replaces the whole object.
     */
    var filterModel: FilterModel = FilterModel()

    /**
     * Called once per successful filter reply. The layout is inflated with no parent because the
     * popup supplies its own full-screen window.
     */
    private fun initFilter() {
        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView = inflater.inflate(R.layout.popup_cand_search_filter_beta, null)
        filterPopup = PopupWindow(
            customView,
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        val btn_apply = customView.findViewById(R.id.buttonApplyFilter) as Button

        val clickCLoseFilter = customView.findViewById(R.id.clickCLoseFilter) as RelativeLayout
        val etLocations = customView.findViewById(R.id.etLocations) as EditText
        val scrollView = customView.findViewById<View>(R.id.scrollView)
        chips_input_locations = customView.findViewById(R.id.chips_input_locations) as ChipsInput
        chips_input_keywords = customView.findViewById(R.id.chips_input_keywords) as ChipsInput

        // build location chip list
        loca_chipList = ArrayList()
        // The locations, keywords and job type lists must be present in the filter response, or
        // these unwraps throw inside filterDataResponse's catch and the popup is never built.
        for (i in filterModel.locations_list!!) {
            // Each location becomes a chip with its id, its name as the label and an empty info
            // string.
            loca_chipList.add(Chip(i.id, i.name, ""))
        }

        // build keyword chip list
        keyword_chipList = ArrayList()
        for (i in filterModel.search_keywords_list!!) {
            // Keyword chips use categories; a null category id or name throws here.
            keyword_chipList.add(Chip(i.category_id!!, i.category_name!!, ""))
        }

        Log.e("dskhjksd", loca_chipList.size.toString())
        // These lists feed the chips inputs' suggestions; showFilter sets them again before each
        // display.
        chips_input_locations.setFilterableList(loca_chipList)
        chips_input_keywords.setFilterableList(keyword_chipList)

        etLocations.isClickable = true

        var gridlayoutManager = GridLayoutManager(context, 2)
        val JobrcView = customView.findViewById<RecyclerView>(R.id.rcViewJobTypes)
        JobrcView.layoutManager = gridlayoutManager
        // The adapter receives the shared selectedJobTypesFilter, and its callback keeps that list
        // in step with the ticked job types.
        JobrcView.adapter = FilterJobTypeAdapter(
            filterModel.job_types_list!!,
            requireContext(),
            selectedJobTypesFilter,
            { cat: JobType, type: Boolean -> onJobTypeClicked(cat, type) }
        )

        clickCLoseFilter.setOnClickListener {
            filterPopup.dismiss()
        }

        etLocations.setOnClickListener {
            (scrollView as ScrollView).fullScroll(View.FOCUS_DOWN)
            Log.e("skihdjlskd", "clicked etlocation")
        }

        // Turns the current selections into comma strings, resets to page 1, dismisses the popup
        // and reloads. isShowWithLoader is left as it was, so whether the full loader shows
        // depends on the last action.
        btn_apply.setOnClickListener {
            pageNo = 1
            filterModel.job_types = getFilterJobTypeCommaSep()
            filterModel.locations = getCommaStringFromChipList(chips_input_locations.selectedChipList as MutableList<ChipInterface>)
            filterModel.keywords = getCommaStringFromChipList(chips_input_keywords.selectedChipList as MutableList<ChipInterface>)
            Log.e("test12331", "keywords : " + filterModel.keywords)
            Log.e("test12331", "locations : " + filterModel.locations)
            Log.e("test12331", "job_types : " + filterModel.job_types)
            filterPopup.dismiss()
            candidateList.clear()
            getCandcandidateLists()
        }
    }


    /**
     * Focusable and outside-touchable let the chips inputs take the keyboard and let a tap outside
     * dismiss the popup.
     */
    private fun showFilter(v: View) {
        try {
            chips_input_locations.setFilterableList(loca_chipList)
            chips_input_keywords.setFilterableList(keyword_chipList)
            filterPopup.setFocusable(true)
            filterPopup.setOutsideTouchable(true)
            filterPopup.showAtLocation(v, Gravity.CENTER, 0, 0)
        } catch (ex: Exception) {
        }
    }

    var selectedJobTypesFilter: ArrayList<JobType> = ArrayList()

    /**
     * isNotAdded ends up true when an entry with the same type_id is already selected. Adding
     * skips duplicates, and removal is tried only when such an entry exists, using the list's
     * remove on the passed object.
     */
    private fun onJobTypeClicked(jType: JobType, add: Boolean) {
        var isNotAdded = false
        for (i in selectedJobTypesFilter) {
            if (i.type_id == jType.type_id) {
                isNotAdded = true
            }
        }

        if (add) {
            if (!isNotAdded) {
                selectedJobTypesFilter.add(jType)
            }
        } else {
            if (isNotAdded) {
                selectedJobTypesFilter.remove(jType)
            }
        }
    }

    /**
     * Each id is wrapped in commas and appended. For ids 3 and 7, the string is ",3,,7," before
     * stripStringCommas processes it; an empty list passes an empty string.
     */
    private fun getCommaStringFromChipList(list: MutableList<ChipInterface>): String {
        var commaSepString: String = ""
        list.forEach {
            commaSepString = "$commaSepString,${it.id},"
        }
        return appUtils.stripStringCommas(commaSepString)
    }

    /**
     * Builds the string the same way from the selected job types' type_id values.
     */
    private fun getFilterJobTypeCommaSep(): String {
        var commaSepString: String = ""
        selectedJobTypesFilter.forEach {
            commaSepString = "$commaSepString,${it.type_id},"
        }
        return appUtils.stripStringCommas(commaSepString)
    }

    /**
     * Gives Gson a one-argument fromJson whose target type comes from the reified T through a
     * TypeToken, so generic types keep their type arguments.
     */
    inline fun <reified T> Gson.fromJson(json: String) =
        this.fromJson<T>(json, object : TypeToken<T>() {}.type)

    var search_job_types: String = ""
    var location: String = ""
    var cat_id: String = ""
    /**
     * 1-based page number sent as "page". New searches reset it to 1 and the scroll listener
     * increments it.
     */
    var pageNo: Int = 1
    /**
     * When true, the loader shows: full-screen for page 1, the adapter's footer for later pages.
     * When false (set while typing), no indicator appears.
     */
    var isShowWithLoader = true


    /**
     * Sends page, job_type, location, cat_id and search_key as multipart form fields. A null
     * filter field makes its !! throw, the catch logs it, and no request is sent.
     */
    internal fun getCandcandidateLists() {
        Log.e("test12331", "keywords : " + filterModel.keywords)
        Log.e("test12331", "locations : " + filterModel.locations)
        Log.e("test12331", "job_types : " + filterModel.job_types)
        try {
            // A search still pending (an earlier keystroke or page) is dropped, so its late reply
            // can't replace this one's.
            searchRequest?.dispose()
            myCompositeDisposable = CompositeDisposable()
            val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("page", pageNo.toString())
                .addFormDataPart("job_type", filterModel.job_types!!)
                .addFormDataPart("location", filterModel.locations!!)
                .addFormDataPart("cat_id", filterModel.keywords!!)
                .addFormDataPart("search_key", filterModel.search_key!!)
                .build()

            // The call runs on the io scheduler and the handlers run on the main thread.
            myCompositeDisposable?.add(
                APIExecutor.getApiService((context as RecruiterHome).getCacheDir(), 0).searchCandidates(
                    requestBody
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .doOnSubscribe(Consumer<Disposable> {
                        if (isShowWithLoader)
                            if (pageNo == 1)
                                showLoader(true, "Please Wait")
                            else
                                candidateAdapter.showLoading(true)
                    })
                    .doFinally {
                        // Runs on success, error or disposal. The old search is disposed before
                        // the new one subscribes, so its doFinally runs first and can't hide the
                        // new search's loader.
                        showLoader(false)
                        candidateAdapter.showLoading(false)
                    }
                    .subscribe({ handleSearchResponse(it) }, { handleSearchError(it) })
                    .also { searchRequest = it }
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * The body needs a "result" array. On page 1, a non-empty array replaces the list; on later
     * pages it is appended, e.g. 30 items plus a second page of 30 gives 60. An empty array leaves
     * the list as it is. On page 1 the empty state then depends on whether the caller cleared the
     * list before the request, and a missing "result" key changes nothing.
     */
    private fun handleSearchResponse(response: Response<JsonObject>) {
        try {
            Log.e("kjghfjkwef", response.body().toString())
            if (response.isSuccessful) {
                val json = response.body()
                if (json?.has("result")!!) {
                    var resultsArray = json?.get("result")?.asJsonArray!!
                    if (resultsArray.size() > 0) {
                        if (pageNo == 1) {
                            candidateList = ArrayList()
                            candidateList.clear()
                        }
                        for (element in resultsArray) {
                            val data = gson.fromJson<CandidateFullData>(element, CandidateFullData::class.java)
                            candidateList.add(data)
                        }

                        isLoadingPage = false
                        candidateAdapter.updateList(candidateList!!)

                    }
                    if (pageNo == 1) {
                        if (candidateList.isEmpty()) {
                            Log.e("sdjhksajhdf", "empty")
                            candidateAdapter.updateList(candidateList)
                            noDataLayout.visibility = View.VISIBLE
                        } else {
                            Log.e("sdjhksajhdf", "data size (" + candidateList.size + ")")
                            noDataLayout.visibility = View.GONE
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }

    /**
     * Only logs the error; no message is shown. A null message makes the !! throw, which the catch
     * swallows.
     */
    private fun handleSearchError(error: Throwable?) {
        try {
            Log.e("handleUpdateError", error?.message!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun updateCandidatesList() {
        Log.e("kfsklsfn", candidateList.toString())
        var size = candidateList.size
        if (size > 0) {
            noDataLayout.visibility = View.GONE
        } else {
            noDataLayout.visibility = View.VISIBLE
        }
        setPackageStatus()

        candidateAdapter.notifyDataSetChanged()

    }


    /**
     * Shows the full loader while the filter options load; a successful reply goes to
     * filterDataResponse.
     */
    private fun getFilterData() {

        myCompositeDisposable = CompositeDisposable()
        myCompositeDisposable?.add(
            APIExecutor.getApiService((context as RecruiterHome).getCacheDir(), 0).getFilterData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> {
                    showLoader(true)
                })
                .doFinally {
                    showLoader(false)
                }.subscribe({ response -> filterDataResponse(response) },
                    { error -> filterDataError(error) })
        )
    }

    /**
     * Parses the whole body into a new FilterModel, replacing any search parameters set before it
     * arrived, and then builds the popup.
     */
    private fun filterDataResponse(response: Response<JsonObject>) {
        Log.e("djfkledf", "response " + response.body())
        try {

            if (response.isSuccessful) {

                val res = response.body()!!
                filterModel = gson.fromJson<FilterModel>(res, FilterModel::class.java)
                initFilter()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only logs. The popup stays unbuilt, so the filter icon has no effect.
     */
    private fun filterDataError(error: Throwable?) {
        Log.e("registration_1", error?.message.toString())
        try {
            Log.e("registration_1", error?.message!!)
        } catch (ex: Exception) {
        }
    }


    lateinit var appUtils: AppUtils

    /**
     * Sends the stored login's login_id. The reply is handled by resposneGetPackageDays, and
     * errors are only logged.
     */
    private fun getPackageStatus() {
        val requestBody: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("login_id", appPref.loginResponse.login_id!!)
            .build()
        myCompositeDisposable = CompositeDisposable()
        myCompositeDisposable?.add(
            APIExecutor.getApiService((context as RecruiterHome).getCacheDir(), 0)
                .getCompanyPackageStatus(requestBody)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(Consumer<Disposable> {
                })
                .doFinally { }
                .subscribe({ response ->
                    resposneGetPackageDays(response)
                },
                    { error ->
                        errorPackagestatus(error)
                    })
        )
    }

    private fun resposneGetPackageDays(response: Response<JsonObject>) {
        Log.d("sfikhdlkfhdewsf", "body : " + response.body())
        try {
            if (response.isSuccessful) {
                var resJson = response.body()
                var data = gson.fromJson(
                    resJson as JsonElement,
                    RPackageDetailsFrag.PackageDaysLeft::class.java
                )
                // Only a code equal to the string "2" stores true; any other code stores false. An
                // unsuccessful response leaves the stored status unchanged.
                if (data.code == "2") {
                    appPref.setRecPackageStatus(true)
                } else {
                    appPref.setRecPackageStatus(false)
                }
                setPackageStatus()
            } else {
                Log.d("sfikhdlkfhdewsf", "body : " + response.body())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only logs; the previously stored package status stays in effect.
     */
    private fun errorPackagestatus(error: Throwable?) {
        Log.e("sfikhdlkfhdewsf", error?.message.toString())
        try {
            Log.e("sfikhdlkfhdewsf", error?.message!!)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
