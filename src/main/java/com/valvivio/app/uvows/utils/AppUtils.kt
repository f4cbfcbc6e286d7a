/*
 * Collects UI helpers that work against one Context: plain and Toasty toasts, Glide image loading
 * into ImageViews with a fallback drawable on failure, date and time pickers that write their
 * choice into an EditText, and string reshaping for dates, HTML, JSON arrays and comma lists. The
 * context passed to the constructor is kept in mContext and used by most methods. showImage and
 * showImageCIv take their own Context argument instead. The picker callbacks share checkDigit to
 * zero-pad their fields.
 */
package com.valvivio.app.uvows.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.app.Uvows
import de.hdodenhof.circleimageview.CircleImageView
import es.dmoral.toasty.Toasty
import java.text.SimpleDateFormat
import java.util.Calendar
import org.apache.commons.lang3.StringUtils
import org.jsoup.Jsoup

class AppUtils(context: Context) {
    /**
     * Mutable, so callers can swap the context after construction; every later call that reads
     * mContext uses the new one.
     */
    var mContext:Context =context
    fun toast(message:String){
        Toast.makeText(mContext,message, Toast.LENGTH_SHORT).show()
    }

    fun getCurrencyType():String{
        // Only the exact, case-sensitive code "IN" selects "inr"; any other stored value falls
        // back to "usd".
        if(Uvows.appref.getCurrencyCountry().equals("IN")){
            return "inr"
        }else{
            return "usd"
        }
    }

    fun showImage(url: String, imageView: ImageView,context: Context) {
        Log.d("knfjkldf", "showImageCIv called")
        Log.d("knfjkldf", "url : $url")
        val placeholder = ResourcesCompat.getDrawable(context.resources, R.drawable.loader_placeholder, null)!!
        // An empty url starts no request, so the view keeps whatever it already shows.
        if (url.isNotEmpty()) {
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions())
                    .listener(object : RequestListener<Drawable> {
                        // Returning true keeps Glide from clearing the view, so this drawable stays.
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            Log.d("knfjkldf", "fail2${e.toString()}")
                            imageView.setImageDrawable(
                                    ResourcesCompat.getDrawable(context.resources, R.drawable.loader_placeholder, null)
                            )
                            return true
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Because this listener returns true, Glide does not set the resource
                            // on the target itself; this call is what puts the image on screen.
                            imageView.setImageDrawable(resource)
                            Log.d("knfjkldf", "success2")
                            return true

                        }
                    }).into(imageView)
        }
    }
    fun showImageCIv(url: String,imageView: CircleImageView,context: Context) {
        Log.d("knfjkldf", "showImageCIv called")
        Log.d("knfjkldf", "url : "+url)
        // Shown while the request loads.
        val placeholder = ResourcesCompat.getDrawable(context.resources, R.drawable.loader_placeholder, null)!!
        if (url.isNotEmpty()) {
            Glide.with(context)
                    .load(url)
                    .apply(RequestOptions().placeholder(placeholder))
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            Log.d("knfjkldf", "fail2${e.toString()}")
                            imageView.setImageDrawable(
                                ResourcesCompat.getDrawable(context.resources, R.drawable.loader_placeholder, null)
                            )
                            // Returning false passes the failure on to Glide, which then updates
                            // the target itself, so the final image depends on Glide's own error
                            // handling as well as on the drawable set just above.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            imageView.setImageDrawable(resource)
                            Log.d("knfjkldf", "success2")
                            return true

                        }
                    }).into(imageView)
        }
    }

    fun showProfileImage(url: String, imageView: CircleImageView) {
        Log.d("knfjkldf", "showImageCIv called")
        Log.d("knfjkldf", "url : $url")
        // This avatar is shown while loading and is also set again when the load fails.
        val placeholder = ResourcesCompat.getDrawable(mContext.resources, R.drawable.user_avatar_02, null)!!
        if (url.isNotEmpty()) {
            Glide.with(mContext)
                    .load(url)
                    .apply(RequestOptions().placeholder(placeholder))
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            Log.d("knfjkldf", "fail2${e.toString()}")
                            imageView.setImageDrawable(
                                    ResourcesCompat.getDrawable(mContext.resources, R.drawable.user_avatar_02, null)
                            )
                            return false
                        }

                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            imageView.setImageDrawable(resource)
                            Log.d("knfjkldf", "success2")
                            return true

                        }
                    }).into(imageView)
        }
    }


    fun showToasty(msg:String){
        val icon = ContextCompat.getDrawable(mContext, R.drawable.star_icon)
        val tintColor = ContextCompat.getColor(mContext, R.color.colorAccent)
        val textColor = ContextCompat.getColor(mContext, R.color.font_white)
        // Toasty's config is a shared singleton, so this queue setting stays in force for later
        // Toasty toasts until showErrorToasty switches it off again. Whichever of the two ran last
        // decides whether toasts queue.
        Toasty.Config.getInstance()
                .allowQueue(true)
                .apply()
        Toasty.custom(mContext, msg, icon, tintColor, textColor, Toasty.LENGTH_SHORT, false, true).show()
    }
    fun showErrorToasty(msg:String){
        val icon = ContextCompat.getDrawable(mContext, R.drawable.star_icon)
        val tintColor = ContextCompat.getColor(mContext, R.color.colorRed)
        val textColor = ContextCompat.getColor(mContext, R.color.font_white)
        Toasty.Config.getInstance()
                .allowQueue(false)
                .apply()
        Toasty.custom(mContext, msg, icon, tintColor, textColor, Toasty.LENGTH_SHORT, false, true).show()
    }

    /**
     * Wraps the fragment in a minimal page whose body justifies its text. The fragment is inserted
     * as it is, without escaping.
     */
    fun getHtmlText(dataString:String):String{
        val htmlString = "<html>\n" +
                " <head></head>\n" +
                " <body style=\"text-align:justify;\">\n\n" +
                " $dataString " +
                " </body>\n" +
                "</html>"
        return htmlString
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" and returns only day, short month name and year, with the time
     * dropped. Any parse failure is swallowed, and an empty string is returned instead of
     * throwing.
     */
    fun getFormattedDate(stringDate:String):String{
        var inputDate=""
        try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val outputFormat = SimpleDateFormat("dd MMM yyyy")
            val date = inputFormat.parse(stringDate)
            inputDate = outputFormat.format(date)
        }catch (e:Exception){}
        return inputDate
    }

    /**
     * Jsoup strips the tags and decodes entities, e.g. "<p>a &amp; b</p>" becomes "a & b".
     */
    fun html2text(html: String): String {
        return Jsoup.parse(html).text()
    }
    fun getLoginRole(){
        AppPref(mContext).getData("LOGIN_TYPE")
    }

    /**
     * Does one pass that turns ",," into ",", then trims commas from both ends, e.g. ",a,,b,"
     * becomes ",a,b," and then "a,b".
     */
    fun stripStringCommas(data: String):String{
        var data2= StringUtils.stripStart(data.replace(",,", ","),",")
        return StringUtils.stripEnd(data2,",")
    }

    fun showDatePickerEinput(et: EditText) {
        // calender class's instance and get current date , month and year from calender
        val c = Calendar.getInstance()
        val mYear = c[Calendar.YEAR] // current year
        val mMonth = c[Calendar.MONTH] // current month
        val mDay = c[Calendar.DAY_OF_MONTH] // current day
        // date picker dialog
        val datePickerDialog = mContext?.let {
            // The dialog opens on today's date. Its month is zero-based, as in Calendar, which is
            // why the listener adds 1.
            DatePickerDialog(
                    it, { view, year, monthOfYear, dayOfMonth ->  // set day of month , month and year value in the edit text
                et.setText(checkDigit(dayOfMonth) + " - " + checkDigit((monthOfYear + 1)) + " - " + year)
                // Clears any validation error left on the field once a date is chosen.
                et.error = null
            }, mYear, mMonth, mDay
            )
        }
        datePickerDialog?.show()
    }

    fun showTimePickerEinput(etTime: EditText) {
        val hour: Int
        val minute: Int
        val myCalendar = Calendar.getInstance()
        hour = myCalendar[Calendar.HOUR_OF_DAY]
        minute = myCalendar[Calendar.MINUTE]
        val myTimeListener = TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
            var hourOfDay = hourOfDay
            var am_pm: String? = ""
            // Maps the 24-hour value to 12-hour form. 0 becomes 12 AM, 9 stays 9 AM, 12 stays 12
            // PM, and 13 drops to 1 PM in the next step.
            am_pm = if (hourOfDay == 0) {
                hourOfDay = 12
                "AM"
            } else if (hourOfDay < 12) {
                "AM"
            } else {
                "PM"
            }
            if (hourOfDay > 12) {
                hourOfDay -= 12
            }
            val newTime = checkDigit(hourOfDay) + ":" + checkDigit(minute) + " " + am_pm
            etTime.setText(newTime)
        }
        // The false argument opens the dialog in 12-hour mode, matching the AM/PM text the
        // listener builds.
        val tpd = TimePickerDialog(mContext, myTimeListener, hour, minute, false)
        tpd.setTitle("Select Time")
        tpd.show()
    }

    fun checkDigit(number: Int): String {
        // Pads single digits to two characters, e.g. 7 gives "07" and 12 gives "12".
        return if (number <= 9) "0$number" else number.toString()
    }

    fun getArrayString(key: String,jsonObject:JsonObject):String{
        var jArray=""
        // Only an array value is serialised, e.g. [1,2] gives "[1,2]". Any other value type yields
        // an empty string.
        if(jsonObject.get(key).isJsonArray){
            jArray=jsonObject.get(key).asJsonArray.toString()
        }
        return jArray
    }
}
