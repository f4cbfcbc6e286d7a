/*
 * Holds one search category record; all fields, timestamps included, are strings defaulting to
 * empty.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class SearchKeyword(
    var category_id:String?="",
    var category_name:String?="",
    var category_status:String?="",
    var created_at:String?="",
    var updated_at:String?=""
):Serializable
