/*
 * Holds one redeemable package; id, type and reward cost are strings defaulting to empty.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class RedeemPackage(
    var id:String?="",
    var type:String?="",
    var reward_cost:String?=""
):Serializable
