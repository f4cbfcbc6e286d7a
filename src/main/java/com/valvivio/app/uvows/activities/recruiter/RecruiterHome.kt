/*
 * Runs the recruiter's home screen, a five-page ViewPager kept in step with a bottom navigation
 * bar, plus a separate fragment container that starts out showing a profile fragment. Choosing a
 * bottom-nav item moves the pager, and a page change selects the matching nav item, so the two
 * stay paired through their listeners. The public open methods set both the nav item and the page.
 * On resume a stored flag can jump once to the packages page, and the back key returns to the
 * profile page before offering to exit.
 */
package com.valvivio.app.uvows.activities.recruiter

import android.content.DialogInterface
import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.fragments.recruiter.CandidateSearchFrag
import com.valvivio.app.uvows.fragments.recruiter.NotifiedLists
import com.valvivio.app.uvows.fragments.recruiter.RPackageDetailsFrag
import com.valvivio.app.uvows.fragments.recruiter.RecruiterProfile
import com.valvivio.app.uvows.fragments.recruiter.ShortListedLists
import com.valvivio.app.uvows.utils.AppPref
import com.valvivio.app.uvows.utils.SingleApiCall
import com.valvivio.app.uvows.utils.UBioMetric

import kotlinx.android.synthetic.main.activity_recruiter_home.*

import java.util.ArrayList

class RecruiterHome : AppCompatActivity() {

    private var doubleBackToExitPressedOnce = false
    lateinit var mDrawerLayout: DrawerLayout
    /**
     * Holds the last position passed to onPageSelected or to getItem; because the adapter also
     * builds pages next to the visible one, it can hold a page that is not on screen.
     */
    var CURRENT_FRAGMENT_ID = 0
    lateinit var pagerAdapter: ScreenSlidePagerAdapter
    /**
     * Replaced by a new list of five new fragments on each getHomeFragments call.
     */
    lateinit var fragmentList: ArrayList<Fragment>
    lateinit var appPref: AppPref


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruiter_home)

        appPref = AppPref(applicationContext)
        // The bottom-nav listener is registered before initSlides selects the profile item, so
        // that selection also reaches the pager through the listener.
        initHome()
        initBottomNavMenu()
        initSlides()
        UBioMetric(this)
        SingleApiCall(applicationContext).generateAndUpdateToken()
    }


    private fun initSlides() {

        pagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
        pager.adapter = pagerAdapter
        // Page 2, the profile page in the middle of the five, is where the screen starts and where
        // the back key returns to.
        pager.currentItem = 2
        bottomNav.selectedItemId = R.id.item_profile

        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {


                CURRENT_FRAGMENT_ID = position
                // Page indexes map to nav items in the same order as getHomeFragments and
                // initBottomNavMenu (0 search, 1 package, 2 profile, 3 shortlist, 4 notify);
                // changing one order means changing all three.
                when (position) {
                    0 -> {

                        bottomNav.selectedItemId = R.id.item_search

                    }
                    1 -> {
                        bottomNav.selectedItemId = R.id.item_package

                    }
                    2 -> {

                        bottomNav.selectedItemId = R.id.item_profile

                    }
                    3 -> {
                        bottomNav.selectedItemId = R.id.item_shortlist

                    }
                    4 -> {
                        bottomNav.selectedItemId = R.id.item_notify

                    }

                }
            }
        })


    }

    /**
     * Builds all five fragments on every call, so getItem(3) creates five new instances, returns
     * the ShortListedLists one and drops the rest.
     */
    fun getHomeFragments(): ArrayList<Fragment> {

        val search = CandidateSearchFrag()
        val packages = RPackageDetailsFrag()
        val profile = RecruiterProfile()
        val shortListed = ShortListedLists()
        val notified = NotifiedLists()

        fragmentList = ArrayList()
        fragmentList.add(search)
        fragmentList.add(packages)
        fragmentList.add(profile)
        fragmentList.add(shortListed)
        fragmentList.add(notified)

        return fragmentList
    }

    /**
     * With this behaviour only the visible page reaches the resumed state, and pages that leave
     * the adapter's range have their state saved and their fragment released.
     */
    inner class ScreenSlidePagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Must equal the size of the list from getHomeFragments, or getItem would index past its
         * end.
         */
        override fun getCount(): Int = 5

        override fun getItem(position: Int): Fragment {
            CURRENT_FRAGMENT_ID = position
            return getHomeFragments()[position]!!
        }

    }

    private fun initHome() {
        openFragment(RecruiterProfile())
    }

    private fun initNavDrawer() {

        mDrawerLayout = findViewById(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.inflateHeaderView(R.layout.navigation_header)
        navigationView.setNavigationItemSelectedListener { menuItem ->

            mDrawerLayout.closeDrawers()
            when (menuItem.itemId) {
                R.id.item_my_profile -> {

                    openFragment(RecruiterProfile())

                }

            }
            true
        }


    }

    private fun initBottomNavMenu() {


        bottomNav.selectedItemId = R.id.item_profile

        // Returning true marks the tapped item as selected; ids not listed return false and leave
        // both the selection and the page unchanged.
        val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {

            when (it.itemId) {
                R.id.item_search -> {
                    pager.currentItem = 0
                    true
                }
                R.id.item_package -> {
                    pager.currentItem = 1
                    true
                }
                R.id.item_profile -> {
                    pager.currentItem = 2
                    true
                }
                R.id.item_shortlist -> {
                    pager.currentItem = 3
                    true
                }
                R.id.item_notify -> {
                    pager.currentItem = 4
                    true
                }
                else -> false

            }

        }


        bottomNav.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)


    }

    /**
     * Selecting the nav item already moves the pager through the bottom-nav listener; the direct
     * page assignment sets the same index again.
     */
    fun openCompanyPackages() {
        bottomNav.selectedItemId = R.id.item_package
        pager.currentItem = 1
    }

    fun openSearchFragment() {
        bottomNav.selectedItemId = R.id.item_search
        pager.currentItem = 0
    }

    fun openShortListFragment() {
        bottomNav.selectedItemId = R.id.item_shortlist
        pager.currentItem = 3
    }

    fun openNotifyListFragment() {
        bottomNav.selectedItemId = R.id.item_notify
        pager.currentItem = 4
    }

    fun openProfileHome() {
        bottomNav.selectedItemId = R.id.item_profile
        pager.currentItem = 2
    }

    /**
     * Only the nav item is set here; the page follows through the bottom-nav listener when the id
     * is one of the five handled there.
     */
    fun setSelectedBottomNavItem(id: Int) {
        bottomNav.selectedItemId = id
    }


    /**
     * Swaps the fragment in nav_host_fragment without adding to the back stack, so the back key
     * goes to onBackPressed rather than undoing this swap.
     */
    fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
        transaction.replace(R.id.nav_host_fragment, fragment)
        transaction.commit()

    }

    fun changeStatusBarColour(colourId: Int) {
        // let the window draw the status bar background so its colour can be set
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)


        // 1 gives white and 2 gives the accent colour; any other value leaves the colour as it
        // was, though the flag above is still added.
        when (colourId) {
            1 -> {
                window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.whiteC)
            }
            2 -> {
                window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)
            }
        }
    }

    override fun onResume() {
        super.onResume()


        // One-shot request read on every resume: "PACKAGES" opens the packages page and is then
        // cleared so later resumes do not repeat it; any other non-empty value is left stored and
        // ignored.
        val refreshIntentNo = appPref.getRefreshIntentNo()
        if (refreshIntentNo != "") {
            if (refreshIntentNo == "PACKAGES") {

                openCompanyPackages()
                appPref.setRefreshIntentNo("")

            }
        }

    }

    private fun showExitDialogue() {

        // One listener serves both buttons: Yes finishes the activity, No only closes the dialog.
        val dialogOpenSubProfile = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    finish()

                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    dialog.dismiss()
                }
            }

        }

        val builder: AlertDialog.Builder = AlertDialog.Builder(this).setMessage("Are you sure you want to exit?")
            .setPositiveButton("Yes", dialogOpenSubProfile).setNegativeButton("No", dialogOpenSubProfile)
        builder.show()
    }


    /**
     * The default back handling is never called, so on any page other than 2 back goes to the
     * profile page, and on page 2 the activity closes only through the dialog's Yes.
     */
    override fun onBackPressed() {

        val currentItem = pager.currentItem
        if (currentItem != 2) {
            openProfileHome()
        } else {
            showExitDialogue()
        }
    }

}
