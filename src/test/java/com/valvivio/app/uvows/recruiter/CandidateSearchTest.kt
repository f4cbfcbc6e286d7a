/*
 * Checks the recruiter's candidate search fragment once without a package and once after one is
 * paid. Each test resets Backend, creates accounts through Recruiting and opens page 0 of
 * RecruiterHome. Because the fragment loads its data asynchronously, each check polls with
 * Backend.waitFor. The rows helper lays a RecyclerView out at a fixed size so its row views exist,
 * then reads the first non-empty text of each row, which the assertions compare with candidate
 * names.
 */
package com.valvivio.app.uvows.recruiter

import android.view.View
import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvivio.app.uvows.Backend
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.activities.recruiter.ViewCandidateById
import com.valvivio.app.uvows.fragments.recruiter.CandidateSearchFrag
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The recruiter's candidate search, behind and past the package gate. */
@RunWith(RobolectricTestRunner::class)
class CandidateSearchTest {
    @Before
    fun setUp() {
        // Called before every test, so each test builds its accounts and payments from the same
        // starting point instead of inheriting those of an earlier test.
        Backend.restart()
    }

    @Test
    fun withoutAPackageTheSearchSendsToThePackagesPage() {
        Recruiting.signInCompany()
        Recruiting.candidate("Ada Lovelace")
        Uvows.appref.setRecPackageStatus(true)  // a flag kept from an earlier package gives way to the stand-in's answer
        // Page 0 is the search fragment; home is kept to check afterwards which pager item is
        // shown.
        val (home, search) = Recruiting.openPage<CandidateSearchFrag>(0)
        val root = search.requireView()
        // The alert appears only after the fragment has had its answer, so the test polls instead
        // of asserting at once.
        Backend.waitFor { root.findViewById<View>(R.id.noPackageAlert).visibility == View.VISIBLE }
        assertEquals(View.GONE, root.findViewById<View>(R.id.rcViewCandidateList).visibility)
        // Typing a key is what triggers the gate: the toast and the pager move are asserted
        // straight after setText, with no wait.
        root.findViewById<EditText>(R.id.etSearchKey).setText("Ada")
        assertEquals("Buy a Package", ShadowToast.getTextOfLatestToast())
        // Item 1 is the page that Recruiting.openPage reaches through openCompanyPackages.
        assertEquals(1, home.findViewById<ViewPager>(R.id.pager).currentItem)
    }

    private fun rows(list: RecyclerView): List<String> {
        // Row views exist only after a measure and layout pass; 480 by 20000 is tall enough for
        // every row these tests expect, so childCount covers them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 20000)
        return (0 until list.childCount).map { Backend.texts(list.getChildAt(it)).first { t -> t.isNotEmpty() } }
    }

    @Test
    fun withAPaidPackageTheRecruiterSearchesFiltersPagesAndRefreshes() {
        // Paying is what lifts the gate seen in the first test.
        Recruiting.payPackage(Recruiting.signInCompany())
        // 31 of these plus the one below make 32 approved candidates, more than the 30 rows of a
        // first page.
        for (i in 1..31) Recruiting.candidate("Dev $i")
        // Registered last, so it heads the list; its skills and filter values differ from the
        // defaults, so the keyword and the popup filters below each match only this one.
        val grace = Recruiting.candidate("Grace Hopper", title = "Compiler Engineer", skills = "COBOL", jobType = "2", location = "3", category = "2")
        Recruiting.candidate("Pending Pete", skills = "COBOL", approve = false)
        val (_, search) = Recruiting.openPage<CandidateSearchFrag>(0)
        val root = search.requireView()
        val list = root.findViewById<RecyclerView>(R.id.rcViewCandidateList)
        // The first page holds 30 of the 32 approved candidates.
        Backend.waitFor { list.adapter!!.itemCount == 30 }
        assertEquals(View.GONE, root.findViewById<View>(R.id.noPackageAlert).visibility)
        assertEquals("Grace Hopper", rows(list).first())
        // The tap starts ViewCandidateById; Robolectric records the intent on the application
        // shadow, where it is read back with its CANDIDATE_ID extra.
        list.getChildAt(0).performClick()
        val open = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ViewCandidateById::class.java.name, open.component?.className)
        assertEquals(grace["login_id"].asString, open.getStringExtra("CANDIDATE_ID"))

        // scrolling to the end loads the second page
        list.scrollBy(0, 100000)
        // 30 already shown plus the remaining 2; the list is newest first, so the earliest
        // registered, Dev 1, ends it.
        Backend.waitFor { list.adapter!!.itemCount == 32 }
        assertEquals("Dev 1", rows(list).last())

        // the keyword matches the skills; a pending candidate is not found
        root.findViewById<EditText>(R.id.etSearchKey).setText("COBOL")
        // Two candidates list COBOL, but only one row comes back because the other was registered
        // with approve = false.
        Backend.waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Grace Hopper"), rows(list))

        // clearing brings back the first page
        root.findViewById<View>(R.id.clearFilterBtn).performClick()
        // Clear both empties the keyword, as asserted next, and reloads the unfiltered first page.
        Backend.waitFor { list.adapter!!.itemCount == 30 }
        assertEquals("", root.findViewById<EditText>(R.id.etSearchKey).text.toString())

        // the filter popup: job type Part Time, category Design, location Chennai
        root.findViewById<View>(R.id.imageShowFilter).performClick()
        // The filter form lives in a PopupWindow, so its views are reached through the application
        // shadow, not through the fragment's root.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val types = popup.findViewById<RecyclerView>(R.id.rcViewJobTypes)
        // This lays out the popup's job type list, which creates the child views that the click
        // below needs.
        rows(types)
        assertEquals(listOf("Full Time", "Part Time"), rows(types).take(2))
        // Child 1 is Part Time, as the assert above shows; the click goes to its itemType view.
        types.getChildAt(1).findViewById<View>(R.id.itemType).performClick()
        pick(popup.findViewById(R.id.chips_input_keywords), "Design")
        popup.findViewById<View>(R.id.etLocations).performClick()  // scrolls down to the locations
        pick(popup.findViewById(R.id.chips_input_locations), "Chennai")
        popup.findViewById<View>(R.id.buttonApplyFilter).performClick()
        // All three choices must match together; only the candidate registered with non-default
        // values does.
        Backend.waitFor { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Grace Hopper"), rows(list))

        // pull to refresh drops the filters
        Backend.pullToRefresh(root.findViewById(R.id.swipeRefresh))
        // Back to a full first page of 30, which shows the refresh dropped every filter.
        Backend.waitFor { list.adapter!!.itemCount == 30 }
    }

    /** Types into a chips input and taps the suggestion, as the user chooses a chip. */
    private fun pick(chips: ViewGroup, label: String) {
        (chips.getChildAt(1) as EditText).setText(label)
        (chips.getChildAt(2) as ViewGroup).getChildAt(0).performClick()
    }
}
