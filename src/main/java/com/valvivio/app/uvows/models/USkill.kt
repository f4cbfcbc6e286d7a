/*
 * Pairs a skill id with its skill name; both default to null.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class USkill(
    var skillId:String?=null,
    var skill:String?=null
):Serializable
