/*
 * Holds one timeline entry; only id has a default, so the other five values must be passed.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class TimeLineData (
    var id:String?=null,
    var title: String?,
    var subTitle: String?,
    var period: String?,
    var type:Int?,
    var highLight:Boolean):Serializable
