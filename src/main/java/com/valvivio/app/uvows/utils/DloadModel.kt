/*
 * Bundles a Context, a file description, a file name and a progress View into one data-class
 * value.
 */
package com.valvivio.app.uvows.utils

import android.content.Context
import android.view.View

data class DloadModel(
        var context: Context,
        var fileDescription:String,
        var fileName:String,
        var progressView:View)
