/*
 * Holds a place's id and name plus its country's id and name.
 */
package com.valvivio.app.uvows.models

import java.io.Serializable

data class Uplace(

    var id : String,
    var name : String,
    var country_id : String,
    var country_name : String
) : Serializable
