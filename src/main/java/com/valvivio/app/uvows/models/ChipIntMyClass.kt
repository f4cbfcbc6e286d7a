/*
 * Wraps an id string as a chip whose label is that id, with empty info and no avatar drawable.
 */
package com.valvivio.app.uvows.models

import android.graphics.drawable.Drawable
import android.net.Uri

import com.pchmn.materialchips.model.ChipInterface

class ChipIntMyClass(var id:String) : ChipInterface{
    override fun getInfo(): String {
        return ""
    }

    override fun getAvatarDrawable(): Drawable? {
        return null
    }

    /**
     * Returns an empty Uri instead of null, because the declared return type is non-null.
     */
    override fun getAvatarUri(): Uri {
       return Uri.parse("")
    }

    override fun getLabel(): String {
        return id
    }
}
