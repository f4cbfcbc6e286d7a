/*
 * Serializable search filter holding its criteria both as strings and as optional typed lists.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable
import java.util.ArrayList

/**
 * String fields default to empty text, but list fields default to null.
 */
data class FilterModel(
    var keywords: String? = "",
    var locations: String? = "",
    var job_types: String? = "",
    var search_key: String? = "",
    var job_types_list: ArrayList<JobType>? = null,
    var search_keywords_list: ArrayList<SearchKeyword>? = null,
    var locations_list: ArrayList<Uplace>? = null
) : Serializable
