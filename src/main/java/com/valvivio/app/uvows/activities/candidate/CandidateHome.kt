/*
 * Runs the candidate home screen as a five-page ViewPager kept in step with a bottom navigation
 * bar. Tapping a nav item moves the pager, and swiping the pager selects the matching nav item, so
 * both directions share one mapping: boost 0, feature 1, profile 2, requests 3, more 4. Setup in
 * initialize places a CandidateProfile in frameHome, wires the nav listener and then attaches the
 * inner FragmentStatePagerAdapter on page 2. Back presses return to page 2 before an exit dialog
 * is offered.
 */
package com.valvivio.app.uvows.activities.candidate

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.common.InitInterface
import com.valvivio.app.uvows.fragments.candidate.AccountSettingsFrag
import com.valvivio.app.uvows.fragments.candidate.BoostProfile
import com.valvivio.app.uvows.fragments.candidate.CandidateProfile
import com.valvivio.app.uvows.fragments.candidate.CompanyRequests
import com.valvivio.app.uvows.fragments.candidate.FeatureProfile
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.AppUtils
import com.valvivio.app.uvows.utils.SingleApiCall
import com.valvivio.app.uvows.utils.UBioMetric

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_candidate_home.*

import java.util.ArrayList

class CandidateHome : AppCompatActivity(), InitInterface {
    lateinit var pagerAdapter: PagerAdapter
    lateinit var fragmentList: ArrayList<Fragment>
    /**
     * Starts at 2 to match the profile page. Both onPageSelected and the adapter's getItem write
     * it, so it holds whichever page was last selected or last built. Back handling only logs it
     * and decides by pager.currentItem.
     */
    var CURRENT_FRAGMENT_ID = 2
    lateinit var appPref: AppPref
    lateinit var appUtils: AppUtils
    private var doubleBackToExitPressedOnce = false
    lateinit var mDrawerLayout: DrawerLayout
    private var myCompositeDisposable: CompositeDisposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_candidate_home)
        initialize()
        try {
            // An extra "fragId" of "3" opens on the company requests page at index 3. The
            // nullable-String equals returns false when the extra is absent, so the screen stays
            // on profile.
            if (intent.getStringExtra("fragId").equals("3")) {
                openCOmpanyRequest()
            }
        } catch (e: Exception) {
        }
    }

    override fun initListsners() {}
    override fun initialize() {
        appUtils = AppUtils(applicationContext)
        appPref = AppPref(applicationContext)
        SingleApiCall(applicationContext).generateAndUpdateToken()
        initHome()
        initBottomNavMenu()
        initSlides()


        UBioMetric(this)
    }

    private fun initSlides() {
        // The adapter is attached only here, after initBottomNavMenu, and the pager is then placed
        // on the profile page at index 2.
        pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter
        pager.currentItem = 2
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Calling setSelectedItemId here also fires the nav listener, which asks the pager for
            // the page it already shows. ViewPager ignores a request for its current page, so the
            // exchange stops after one round.
            override fun onPageSelected(position: Int) {
                CURRENT_FRAGMENT_ID = position
                Log.e("testfljgdwkslf", "CURRENT_FRAGMENT_ID-> " + CURRENT_FRAGMENT_ID)

                // keep the bottom navigation in sync with the swiped page
                when (position) {
                    0 -> {
                        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(R.id.item_boost_profile);
                    }
                    1 -> {
                        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(R.id.item_feature);
                    }
                    2 -> {
                        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(R.id.item_profile);
                    }
                    3 -> {
                        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(R.id.item_requests);
                    }
                    4 -> {
                        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(R.id.item_more);
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    /**
     * Fills frameHome with its own CandidateProfile instance, separate from the one the pager
     * builds for index 2.
     */
    private fun initHome() {
        val fragment = CandidateProfile()
        openFragment(fragment)
    }

    /**
     * Selecting requests fires the nav listener, which already moves to page 3. The explicit
     * setCurrentItem(3) then asks for the same page again.
     */
    fun openCOmpanyRequest() {
        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(R.id.item_requests)
        pager.setCurrentItem(3)
    }

    private fun initBottomNavMenu() {
        // This runs before the listener below is attached, so it only highlights the profile item.
        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(R.id.item_profile);
        pager.setCurrentItem(2)
        findViewById<BottomNavigationView>(R.id.bottomNav).setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.item_boost_profile -> {
                    pager.setCurrentItem(0)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.item_feature -> {
                    pager.setCurrentItem(1)
                    return@setOnNavigationItemSelectedListener true
                }

                R.id.item_profile -> {
                    pager.setCurrentItem(2)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.item_requests -> {
                    pager.setCurrentItem(3)
                    return@setOnNavigationItemSelectedListener true
                }
                R.id.item_more -> {
                    pager.setCurrentItem(4)
                    return@setOnNavigationItemSelectedListener true
                }
            }
            // Returning false for an unknown id tells BottomNavigationView not to mark that item
            // as selected.
            return@setOnNavigationItemSelectedListener false
        }
    }

    fun setSelectedBottomNavItem(id: Int) {
        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(id)
    }

    /**
     * Replaces whatever is in frameHome without adding to the back stack. Because nothing is
     * popped, the popEnter and popExit animations are never used for this transaction.
     */
    fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(
            R.anim.enter_from_right,  // enter
            R.anim.exit_to_left,  // exit
            R.anim.enter_from_left,  // popEnter
            R.anim.exit_to_right // popExit
        )
        transaction.replace(R.id.frameHome, fragment)
        transaction.commit()
    }

    override fun showLoader(stat: Boolean, message: String?) {}
    /**
     * A type of 1 sets white and 2 sets colorAccent. Any other value leaves the status bar colour
     * unchanged.
     */
    fun changeStatusBarColour(type: Int) {
        when (type) {
            1 -> window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.whiteC)
            2 -> window.statusBarColor =
                ContextCompat.getColor(applicationContext, R.color.colorAccent)
        }
    }

    /**
     * Each call builds five new fragments and overwrites fragmentList. The list order fixes the
     * page index of every fragment, and it must stay aligned with the nav mappings and getCount.
     */
    fun getHomeFragments(): ArrayList<Fragment> {
        fragmentList = ArrayList()
        fragmentList.add(BoostProfile())
        fragmentList.add(FeatureProfile())
        fragmentList.add(CandidateProfile())
        fragmentList.add(CompanyRequests())
        fragmentList.add(AccountSettingsFrag())
        return fragmentList
    }

    /**
     * Only the shown page reaches RESUMED and its neighbours stay STARTED.
     */
    inner class ScreenSlidePagerAdapter(fm: FragmentManager?) : FragmentStatePagerAdapter(fm!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * FragmentStatePagerAdapter calls this only when it needs a new fragment for a position.
         * It builds all five fragments and keeps one; for example, position 3 returns the fourth
         * entry, CompanyRequests.
         */
        override fun getItem(position: Int): Fragment {
            CURRENT_FRAGMENT_ID = position
            return getHomeFragments().get(position)
        }

        override fun getCount(): Int {
            // Must equal the five entries from getHomeFragments, or get(position) would go out of
            // range.
            return 5
        }
    }

    fun openProfileHome() {
        findViewById<BottomNavigationView>(R.id.bottomNav).setSelectedItemId(R.id.item_profile)
        pager.setCurrentItem(2)
    }

    /**
     * From any page other than profile, back returns to page 2. On profile it asks whether to
     * leave the screen.
     */
    override fun onBackPressed() {
        Log.e("kedjhlknd", "id -> " + CURRENT_FRAGMENT_ID)
        if (pager.getCurrentItem() != 2) {
            openProfileHome()
        } else {
            showExitDialogue()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * One listener serves both buttons: Yes finishes the activity and No only dismisses the
     * dialog.
     */
    private fun showExitDialogue() {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            when (i) {
                DialogInterface.BUTTON_POSITIVE ->
                    //Yes button clicked

                    finish()
                DialogInterface.BUTTON_NEGATIVE ->
                    //No button clicked
                    dialogInterface.dismiss()
            }
        }
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure you want to exit?")
                .setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener)
                .show()
    }
}
