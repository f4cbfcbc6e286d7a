/*
 * Carries a news item's text, category, image path, status and timestamps as nullable Strings.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

/**
 * Every field defaults to empty, so any subset may be named.
 */
data class UvowsTip (
	val added_by : String? = "",
	val category_id : String? = "",
	val category_name : String? = "",
	val created_at : String? = "",
	val description : String? = "",
	val edited_by : String? = "",
	val image_path : String? = "",
	val news_id : String? = "",
	val news_status : String? = "",
	val news_title : String? = "",
	val slug : String? = "",
	val updated_at : String? = "",
	val viewType : String? = ""
): Serializable{
}
