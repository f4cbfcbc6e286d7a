package com.valvivio.app.uvows.utils

import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Reformats "yyyy-MM-dd" as "dd MMM yyyy", with the month name in the default locale; any other
 * text is given back as it is.
 */
fun String.convertToDisplayDate(): String {
    val inputFormat = SimpleDateFormat("yyyy-MM-dd")
    val sdf1 = SimpleDateFormat("dd MMM yyyy")
    var date:Date?=null
    try{
        date = inputFormat.parse(this)
    }catch (e:Exception){

    }
    return if (date == null) this else sdf1.format(date)

}
/**
 * Reformats 24-hour "HH:mm:ss" as 12-hour, e.g. "14:05:00" -> "02:05 PM"; any other text is given
 * back as it is.
 */
fun String.convertToDisplayTime(): String{
    val inputFormat = SimpleDateFormat("HH:mm:ss")
    val sdf1 = SimpleDateFormat("hh:mm aa")
    var date: Date?=null
    try{
        date = inputFormat.parse(this)
    }catch (e:Exception){

    }
    return if (date == null) this else sdf1.format(date)
}

fun JsonObject.isJsonArray() {

}
