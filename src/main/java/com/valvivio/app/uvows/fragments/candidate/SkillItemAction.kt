package com.valvivio.app.uvows.fragments.candidate

import com.valvivio.app.uvows.models.USkill

/**
 * Stateless, so one shared instance serves every skill list callback.
 */
object SkillItemAction : (USkill, Int) -> Unit {

    override fun invoke(
        item: USkill,
        index: Int
    ) {
        // Skill item clicks are not handled on the profile screen.
    }

}
