/*
 * Activity that only sets the test_item_12 layout as its content when created; it also holds a
 * skills adapter and a skill list.
 */
package com.valvivio.app.uvows.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.adapters.SkillsListAdapter
import com.valvivio.app.uvows.models.USkill

@Suppress("DEPRECATION")
class TestActivity : AppCompatActivity() {

    /**
     * A lateinit property, so reading it before any assignment throws at runtime.
     */
    lateinit var adapterSkill: SkillsListAdapter
    var listSkills : List<USkill> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.test_item_12)
    }
}
