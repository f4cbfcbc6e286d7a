/*
 * Lets the user pick several locations or several keywords as chips and returns the picked chips
 * to the caller as JSON. The intent supplies the mode under "TYPE", the already picked items as
 * JSON lists, and a FilterModel whose full lists become the chip choices. onCreate must run
 * initialize, initList and initChipSearchList in that order: initList creates chipList and picks
 * the ChipsInput before initChipSearchList hands that list to it. Tapping Done serializes whatever
 * chips are picked at that moment and finishes with RESULT_OK.
 */
package com.valvivio.app.uvows.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kaopiz.kprogresshud.KProgressHUD
import com.pchmn.materialchips.ChipsInput
import com.pchmn.materialchips.model.Chip
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.models.FilterModel
import com.valvivio.app.uvows.models.JobCategory
import com.valvivio.app.uvows.models.Uplace
import io.reactivex.disposables.CompositeDisposable

class LocationSelector : AppCompatActivity(), InitInterface {
    /**
     * Every choice offered for filtering, built by initList from the FilterModel; it is lateinit,
     * so it only exists once initList has run.
     */
    lateinit var chipList: MutableList<Chip>
    /**
     * Points at either the location or the keyword ChipsInput, depending on currentType.
     */
    lateinit var chips_input: ChipsInput
    /**
     * Holds one of the companion constants; it decides which layout is shown and which FilterModel
     * list is read.
     */
    private var currentType = 0
    lateinit var hud: KProgressHUD
    private var myCompositeDisposable: CompositeDisposable? = null
    /**
     * Filled with every location in location mode; keyword mode leaves it empty.
     */
    var listofPlaces: MutableList<Uplace> = ArrayList()
    var gson = Gson()

    var selectedIds = ""
    var filterModel = FilterModel()
    /**
     * Items the caller had already picked; they stay empty if their extras are missing or
     * unreadable.
     */
    var locArrayListSelected = ArrayList<Uplace>()
    var keywordArrayListSelected = ArrayList<JobCategory>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_location_selector)
        // Any failure to read or parse the extra, including a null result failing the cast, is
        // swallowed, so the list keeps its empty default.
        try {
            val selectedLocations = intent.getStringExtra("selectedLocations")
            val typeFilterList = object : TypeToken<ArrayList<Uplace?>?>() {}.type
            locArrayListSelected = gson.fromJson<Any>(
                    selectedLocations,
                    typeFilterList
            ) as ArrayList<Uplace>
        } catch (e: Exception) {
        }
        try {
            val selectedKeywords = intent.getStringExtra("selectedKeywords")
            val typeFilterList = object : TypeToken<ArrayList<JobCategory?>?>() {}.type
            keywordArrayListSelected = gson.fromJson<Any>(
                    selectedKeywords,
                    typeFilterList
            ) as ArrayList<JobCategory>
        } catch (e: Exception) {
        }


        // Only TYPE_LOCATION_SELECTOR and TYPE_KEYWORDS_SELECTOR select a layout; any other value,
        // including the default 0, matches no branch in the mode switches below.
        currentType = intent.getIntExtra("TYPE", 0)
        val extraFilterSearch = intent.getStringExtra("filterModel")
        // Unlike the two selection extras, this parse sits outside a try block.
        filterModel = gson.fromJson(extraFilterSearch, FilterModel::class.java)
        initialize()
        initList()
        initChipSearchList()
    }

    override fun initialize() {
        initListsners()
        // Shows the layout for the current mode and hides the other one; initChipSearchList
        // repeats the same switch.
        when (currentType) {
            TYPE_LOCATION_SELECTOR -> {
                findViewById<View>(R.id.locationLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.keywordsLayout).visibility = View.GONE
            }

            TYPE_KEYWORDS_SELECTOR -> {
                findViewById<View>(R.id.locationLayout).visibility = View.GONE
                findViewById<View>(R.id.keywordsLayout).visibility = View.VISIBLE
            }
        }
        // The progress HUD is only configured here, never shown; showLoader updates its label and
        // switches the layouts instead.
        try {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setCancellable(false)
                    .setAnimationSpeed(1)
                    .setDimAmount(0.8f)
        } catch (e: Exception) {
        }
    }

    override fun initListsners() {
        findViewById<View>(R.id.buttonDone).setOnClickListener(View.OnClickListener {
            // The result is the list of Chip objects, not Uplace or JobCategory items, so the
            // caller has to parse it as chips.
            val selectedChips = chips_input!!.selectedChipList
            val json = gson.toJson(selectedChips)
            Log.e("slkdhlksdhn", json)
            val resultIntent = Intent()
            resultIntent.putExtra("result", json)
            setResult(RESULT_OK, resultIntent)
            finish()
        })
    }

    /**
     * Showing the loader hides the content, and hiding it brings the content back, so exactly one
     * of the two layouts is visible after each call.
     */
    override fun showLoader(stat: Boolean, message: String?) {
        // hud is lateinit, so this call relies on initialize having built it.
        hud!!.setLabel(message)
        if (stat) {
            findViewById<View>(R.id.loadingLayout).visibility = View.VISIBLE
            findViewById<View>(R.id.contentLayout).visibility = View.GONE
        } else {
            findViewById<View>(R.id.loadingLayout).visibility = View.GONE
            findViewById<View>(R.id.contentLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Gives the mode's ChipsInput the full chipList to filter while the user types; it must run
     * after initList has filled chipList.
     */
    fun initChipSearchList() {
        when (currentType) {
            TYPE_LOCATION_SELECTOR -> {
                findViewById<View>(R.id.locationLayout).visibility = View.VISIBLE
                findViewById<View>(R.id.keywordsLayout).visibility = View.GONE
                chips_input = findViewById(R.id.chips_input_location)
                chips_input.setFilterableList(chipList)
            }

            TYPE_KEYWORDS_SELECTOR -> {
                findViewById<View>(R.id.locationLayout).visibility = View.GONE
                findViewById<View>(R.id.keywordsLayout).visibility = View.VISIBLE
                chips_input = findViewById(R.id.chips_input_keywords)
                chips_input.setFilterableList(chipList)
            }
        }
    }

    /**
     * For each available item, adds one picked chip per matching entry in the caller's selection,
     * then adds the item to the choices. Example: locations 1 and 2 with location 2 already picked
     * gives one picked chip for 2 and choices for both 1 and 2. The check is a nested loop, and a
     * duplicate entry in the selection adds the same chip twice.
     */
    fun initList() {
        chipList = ArrayList()
        when (currentType) {
            TYPE_LOCATION_SELECTOR -> {
                chips_input = findViewById(R.id.chips_input_location)
                // Matching is by id only, so a picked location whose name differs is still shown
                // with the name from the FilterModel.
                for (place in filterModel.locations_list!!) {
                    // Pre-select the chips that were passed in as already selected
                    for (uplace in locArrayListSelected) {
                        if (place.id == uplace.id) {
                            chips_input!!.addChip(
                                    Chip(
                                            place.id,
                                            place.name, ""
                                    )
                            )
                        }
                    }
                    listofPlaces.add(place)
                    chipList!!.add(Chip(place.id, place.name, ""))
                }
            }

            TYPE_KEYWORDS_SELECTOR -> {
                chips_input = findViewById(R.id.chips_input_keywords)
                // Same pre-selection as the location branch, matched on category_id; both the id
                // and the name are asserted non-null.
                for (place in filterModel.search_keywords_list!!) {
                    for (jobcategory in keywordArrayListSelected) {
                        if (place.category_id == jobcategory.category_id) {
                            chips_input!!.addChip(
                                    Chip(
                                            place.category_id!!,
                                            place.category_name!!, ""
                                    )
                            )
                        }
                    }

                    chipList!!.add(Chip(place.category_id!!, place.category_name!!, ""))
                }
            }
        }
    }

    /**
     * Values passed under "TYPE" by the caller to choose the mode.
     */
    companion object {
        const val TYPE_LOCATION_SELECTOR = 2000
        const val TYPE_KEYWORDS_SELECTOR = 3000
    }
}
