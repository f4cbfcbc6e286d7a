/*
 * Covers tips, rewards, the green pledge and the legal pages under Robolectric. Each test starts
 * from a reset Backend and, where it needs one, an approved account signed in through signedIn.
 * Navigation is followed by taking the next recorded intent from the application shadow and
 * building that activity with open, which first asserts the target class. Asynchronous loads are
 * awaited with Backend.waitFor. tap finds SweetAlert buttons by their text, and the rewards test
 * drives activity lifecycles by hand to check that balances reload when a screen is shown again.
 */
package com.valvivio.app.uvows.tips

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.mukesh.MarkdownView
import com.valvivio.app.uvows.Backend
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.activities.GreenInitiative
import com.valvivio.app.uvows.activities.PrivacyPolicy
import com.valvivio.app.uvows.activities.RedeemActivity
import com.valvivio.app.uvows.activities.RewardActivity
import com.valvivio.app.uvows.activities.SingleViewTips
import com.valvivio.app.uvows.activities.TermsOfUse
import com.valvivio.app.uvows.activities.UvowsTipsList
import com.valvivio.app.uvows.activities.candidate.CandidateHome
import com.valvivio.app.uvows.activities.candidate.EditCandidate
import com.valvivio.app.uvows.activities.recruiter.RecruiterHome
import com.valvivio.app.uvows.activities.recruiter.RecruiterSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Tips, rewards, the green pledge, the privacy policy and the terms of use. */
@RunWith(RobolectricTestRunner::class)
class TipsRewardsTest {
    /**
     * A getter, so every use asks Robolectric for the current test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Backend.restart()
    }

    /** An approved account of [role] ("1" candidate, "2" recruiter), signed in; answers its login_id. */
    private fun signedIn(role: String): String = Backend.signedIn(role, mapOf("name" to if (role == "1") "Ada" else "Acme",
        "email" to "ada$role@mail.example", "mobile_number" to "900000000$role")).get("login_id").asString

    /**
     * Each call removes the next recorded intent from the shadow's queue, so calls must follow the
     * taps in the same order.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    private fun <T : AppCompatActivity> open(cls: Class<T>, intent: Intent): ActivityController<T> {
        // Asserting the target first makes a wrong navigation fail here, with both class names in
        // the message.
        assertEquals(cls.name, intent.component?.className)
        return Robolectric.buildActivity(cls, intent).setup()
    }

    private fun shows(view: View, text: String) = Backend.texts(view).contains(text)

    /** Taps the view showing [text] (SweetAlert's buttons have no ids of ours). */
    private fun tap(view: View, text: String): Boolean = when {
        // Only a shown TextView whose whole text matches exactly is clicked, so hidden copies are
        // skipped and labels such as "Confirm Purchase " must include their trailing space.
        view is TextView && view.text.toString() == text && view.isShown -> view.performClick()
        // any stops at the first subtree that clicked something, so at most one view is tapped.
        view is ViewGroup -> (0 until view.childCount).any { tap(view.getChildAt(it), text) }
        else -> false
    }

    /** The profile page's "Read more.." link, as its span answers a tap; answers the tips list it opens. */
    private fun readMore(home: AppCompatActivity, id: Int): UvowsTipsList {
        // The link is added once the profile page has loaded, so the wait is on the text ending
        // with it.
        Backend.waitFor { home.findViewById<TextView>(id)?.text?.endsWith("Read more..") == true }
        val tv = home.findViewById<TextView>(id)
        // Spans receive taps only through LinkMovementMethod, so this is checked before onClick is
        // called directly.
        assertTrue(tv.movementMethod is LinkMovementMethod)
        val text = tv.text as Spanned
        // single fails if the text has no clickable span or more than one.
        val span = text.getSpans(0, text.length, ClickableSpan::class.java).single()
        assertEquals("Read more..", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        span.onClick(tv)
        val list = open(UvowsTipsList::class.java, next()).get()
        val rows = list.findViewById<RecyclerView>(R.id.rcViewTips)
        Backend.waitFor { (rows.adapter?.itemCount ?: 0) > 0 }
        // Exact 1080 by 1920 specs give the rows room, so their texts and child 0 exist for the
        // callers.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 1920)
        return list
    }

    @Test
    fun candidateReadsATipWithItsMarkdownRendered() {
        signedIn("1")
        val home = Robolectric.buildActivity(CandidateHome::class.java).setup().get()
        val list = readMore(home, R.id.tvInterViewTips)
        // The candidate's link opens tips of type 1; the recruiter's, below, opens type 2.
        assertEquals("1", list.intent.getStringExtra("type"))
        val texts = Backend.texts(list.window.decorView)
        assertTrue(texts.containsAll(listOf("Tips for job seekers", "Write a profile title that recruiters search for",
                "Prepare for a video interview", "Keep your CV to two pages", "Profile", "01 Mar 2021")))

        list.findViewById<RecyclerView>(R.id.rcViewTips).getChildAt(0).performClick()
        val tip = open(SingleViewTips::class.java, next()).get()
        assertEquals("Write a profile title that recruiters search for", tip.findViewById<TextView>(R.id.tvNewsTitle).text.toString())
        assertEquals("01 Mar 2021", tip.findViewById<TextView>(R.id.tvNewsDate).text.toString())
        val view = tip.findViewById<MarkdownView>(R.id.markdown_view)
        // MarkdownView's text is the rendered Spanned, not the markdown source.
        val md = view.text as Spanned
        val shown = md.toString()
        assertTrue(shown, shown.startsWith("A title that gets found\n"))
        // No #, ** or link syntax left in the shown text means the markup was rendered; the first
        // argument prints the text if the check fails.
        assertFalse(shown, shown.contains("#") || shown.contains("**") || shown.contains("]("))
        // True when some span of the given kind covers exactly the given part of the text.
        fun spanned(kind: Class<*>, part: String) = md.getSpans(0, md.length, kind).any {
            md.subSequence(md.getSpanStart(it), md.getSpanEnd(it)).toString() == part }
        assertTrue("heading", spanned(RelativeSizeSpan::class.java, "A title that gets found"))
        assertTrue("bold", spanned(StyleSpan::class.java, "role and skill"))
        assertTrue("link", spanned(URLSpan::class.java, "guide"))
        // the link opens in the browser
        assertTrue(view.movementMethod is LinkMovementMethod)
        // URLSpan.onClick starts an ACTION_VIEW intent for its URL, which the shadow records.
        md.getSpans(0, md.length, URLSpan::class.java).single().onClick(view)
        val browser = next()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://example.org/profile-title", browser.dataString)
    }

    @Test
    fun recruiterReadsRecruitingTipsAndReachesRewardsFromSettings() {
        signedIn("2")
        val home = Robolectric.buildActivity(RecruiterHome::class.java).setup().get()
        val list = readMore(home, R.id.tvRecInterViewTips)
        assertEquals("2", list.intent.getStringExtra("type"))
        // Exactly two recruiting tips.
        assertEquals(2, list.findViewById<RecyclerView>(R.id.rcViewTips).adapter!!.itemCount)
        assertTrue(Backend.texts(list.window.decorView).containsAll(listOf("Tips for recruiting",
                "Write a job post candidates finish reading", "Shortlist faster with filters")))

        home.findViewById<View>(R.id.clickSettings).performClick()
        val settings = open(RecruiterSettings::class.java, next()).get()
        settings.findViewById<View>(R.id.clickReward1).performClick()
        val rewards = open(RewardActivity::class.java, next()).get()
        // The wait is on the redeem button becoming enabled before the balance is read; a new
        // account starts with 0.
        Backend.waitFor { rewards.findViewById<View>(R.id.buttonRedeem).isEnabled }
        assertEquals("0", rewards.findViewById<TextView>(R.id.tvRewardPoints).text.toString())
    }

    @Test
    fun aTipThatCannotBeShownClosesWithAnErrorToast() {
        // The dataItem extra is cut-off JSON, so the screen cannot read a tip: it shows a toast
        // and finishes instead.
        val tip = Robolectric.buildActivity(SingleViewTips::class.java,
                Intent(app, SingleViewTips::class.java).putExtra("dataItem", "{\"news_title\": ")).setup().get()
        assertEquals("Something went wrong..", ShadowToast.getTextOfLatestToast())
        assertTrue(tip.isFinishing)
    }

    @Test
    fun candidateEarnsPointsByAdsRedeemsSilverAndSeesTheMembership() {
        val loginId = signedIn("1")
        val homeController = Robolectric.buildActivity(CandidateHome::class.java).setup()
        val home = homeController.get()
        // Selecting item_more moves the bottom navigation to the More page, where clickReward1
        // appears.
        home.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.item_more
        Backend.waitFor { home.findViewById<View>(R.id.clickReward1)?.isShown == true }
        home.findViewById<View>(R.id.clickReward1).performClick()
        // The controllers are kept so the lifecycle can be driven later.
        val rewardController = open(RewardActivity::class.java, next())
        val rewards = rewardController.get()
        val points = rewards.findViewById<TextView>(R.id.tvRewardPoints)
        Backend.waitFor { rewards.findViewById<View>(R.id.buttonWatchAd).isEnabled }
        assertEquals("0", points.text.toString())

        // Each watched ad adds 300: the balance goes 0, then 300, then 600, and is checked after
        // each confirm.
        for (expected in listOf("300", "600")) {
            rewards.findViewById<View>(R.id.buttonWatchAd).performClick()
            // The ad is confirmed through the AlertDialog's positive button.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            Backend.waitFor { points.text.toString() == expected }
        }

        rewards.findViewById<View>(R.id.buttonRedeem).performClick()
        val redeemController = open(RedeemActivity::class.java, next())
        val redeem = redeemController.get()
        val balance = redeem.findViewById<TextView>(R.id.tvTotalRewards)
        // The redeem screen shows the same 600.
        assertEquals("600", balance.text.toString())

        // GOLD costs 1200: refused before anything is sent
        redeem.findViewById<View>(R.id.buttonGoldMemebrship).performClick()
        assertEquals("Not Enough Rewards left", ShadowToast.getTextOfLatestToast())

        // Silver is affordable: after confirming, the balance goes from 600 to 0.
        redeem.findViewById<View>(R.id.buttonSilverMemebrship).performClick()
        val confirm = ShadowDialog.getLatestDialog()
        assertTrue(shows(confirm.window!!.decorView, "Buy Uvows SILVER Membership?"))
        assertTrue(tap(confirm.window!!.decorView, "Confirm Purchase "))
        // The latest dialog becomes the success message; waiting until it shows with that text
        // covers the request's round trip.
        Backend.waitFor { ShadowDialog.getLatestDialog().let { it.isShowing && shows(it.window!!.decorView, "You are Uvows SILVER Member") } }
        assertEquals("0", balance.text.toString())
        // Read back from Backend, so the server side is checked as well as the screen.
        val held = Backend.post("get_rewards", mapOf("login_id" to loginId)).getAsJsonObject("result")
        assertEquals("0", held.get("rewards").asString)
        assertEquals("SILVER", held.get("membership").asString)

        // "earn rewards" returns to the rewards screen, which reloads the balance
        redeem.findViewById<View>(R.id.earnRewardsButton).performClick()
        assertTrue(redeem.isFinishing)
        // The redeem screen has finished itself; the test then drives the rest of its lifecycle by
        // hand.
        redeemController.pause().stop().destroy()
        // Blanking the text first means the wait below passes only if the balance is set again on
        // return.
        points.text = ""
        // restart().resume() runs the return path of the rewards screen.
        rewardController.restart().resume()
        Backend.waitFor { points.text.toString() == "0" }

        // back on the More page
        rewardController.pause().stop()
        // After the home screen resumes, the More page must show the new membership.
        homeController.pause().resume()
        Backend.waitFor { shows(home.findViewById(R.id.layoutMemberShip), "Uvows SILVER Member") }
        assertTrue(home.findViewById<View>(R.id.layoutMemberShip).isShown)
    }

    @Test
    fun candidatePledgesFromTheMorePage() {
        signedIn("1")
        val home = Robolectric.buildActivity(CandidateHome::class.java).setup().get()
        home.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.item_more
        Backend.waitFor { home.findViewById<View>(R.id.clickUvowsGreen1)?.isShown == true }
        home.findViewById<View>(R.id.clickUvowsGreen1).performClick()
        val green = open(GreenInitiative::class.java, next()).get()
        green.findViewById<View>(R.id.buttonPledge).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The pledge is answered with a dialog confirming it.
        assertTrue(shows(dialog.window!!.decorView, "We Received your pledge"))
    }

    @Test
    fun termsAndPrivacyPolicyOpenFromTheEditForm() {
        signedIn("1")
        val edit = Robolectric.buildActivity(EditCandidate::class.java).setup().get()
        // tvLine2 leads to the terms and tvLine4 to the policy, as the class checks in open
        // confirm.
        edit.findViewById<View>(R.id.tvLine2).performClick()
        val terms = open(TermsOfUse::class.java, next()).get()
        // Both screens use tvLegalTitle and tvLegalText; the title tells them apart, and the text
        // must be non-blank.
        assertEquals("Terms of Use", terms.findViewById<TextView>(R.id.tvLegalTitle).text.toString())
        assertTrue(terms.findViewById<TextView>(R.id.tvLegalText).text.isNotBlank())
        edit.findViewById<View>(R.id.tvLine4).performClick()
        val policy = open(PrivacyPolicy::class.java, next()).get()
        assertEquals("Privacy Policy", policy.findViewById<TextView>(R.id.tvLegalTitle).text.toString())
        assertTrue(policy.findViewById<TextView>(R.id.tvLegalText).text.isNotBlank())
    }
}
