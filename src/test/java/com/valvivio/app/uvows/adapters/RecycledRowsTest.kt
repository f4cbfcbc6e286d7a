package com.valvivio.app.uvows.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.models.JobType
import com.valvivio.app.uvows.models.RecOrder
import com.valvivio.app.uvows.models.USkill
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The lists' rows as the RecyclerView reuses them: a row bound again shows its new item only. */
@RunWith(RobolectricTestRunner::class)
class RecycledRowsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val parent = FrameLayout(app)

    @Test
    fun aReboundRowShowsItsOwnStateAndTakesTaps() {
        // the job types' ticks: a row ticked for a selected type, reused for another, is clear
        val types = arrayListOf(JobType("1", "Full Time", "1", "", ""), JobType("2", "Part Time", "1", "", ""))
        val jobTypes = FilterJobTypeAdapter(types, app, arrayListOf(types[0])) { _, _ -> }
        val row = jobTypes.onCreateViewHolder(parent, 0)
        jobTypes.onBindViewHolder(row, 0)
        jobTypes.onBindViewHolder(row, 1)
        assertFalse(row.itemView.findViewById<CheckBox>(R.id.checkBox).isChecked)

        // the skills' remove icons come back once the list is editable again
        val skills = SkillsListAdapter(mutableListOf(USkill("1", "Kotlin")), app, false) { _, _ -> }
        val skill = skills.onCreateViewHolder(parent, 0)
        skills.onBindViewHolder(skill, 0)
        skills.isEditable = true
        skills.onBindViewHolder(skill, 0)
        assertEquals(View.VISIBLE, skill.imgRemove.visibility)

        // a tapped order row reaches the listener
        var tapped: RecOrder? = null
        val order = RecOrder("1", "30", "", "Starter", "49")
        val orders = RecruterOrderAdapter(listOf(order), app) { o, _ -> tapped = o }
        val orderRow = orders.onCreateViewHolder(parent, 0)
        orders.onBindViewHolder(orderRow, 0)
        orderRow.itemView.performClick()
        assertEquals(order, tapped)
    }
}
