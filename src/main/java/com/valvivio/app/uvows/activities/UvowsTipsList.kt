/*
 * Loads a list of tips from the web service for a type string taken from the launching intent and
 * shows them in a RecyclerView. onCreate reads the type and adjusts the header texts, then
 * initialize wires the back button and starts the request. The request posts the type as a
 * multipart form field and switches between the loading and content layouts around the
 * subscription. On a "200" status, the "oData" array is parsed into listOfUvowsTips before the
 * adapter is built. Tapping a tip serializes it to JSON and opens SingleViewTips, and onDestroy
 * disposes the request held in the CompositeDisposable.
 */
package com.valvivio.app.uvows.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.JsonObject
import com.valvivio.app.uvows.R
import com.valvivio.app.uvows.adapters.UvowsTipsAdapter
import com.valvivio.app.uvows.app.Uvows
import com.valvivio.app.uvows.models.UvowsTip
import com.valvivio.app.uvows.web_service.APIExecutor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_uvows_tips.*
import okhttp3.MultipartBody
import retrofit2.Response

class UvowsTipsList : AppCompatActivity() {

    /**
     * Refilled in place on each successful response (cleared, then appended) and handed to the
     * adapter by reference.
     */
    var listOfUvowsTips: ArrayList<UvowsTip> = arrayListOf()
    /**
     * Stays null until getUvowsTips runs, which is why onDestroy uses a safe call.
     */
    private var myCompositeDisposable: CompositeDisposable? = null

    override fun onDestroy() {
        myCompositeDisposable?.dispose()
        super.onDestroy()
    }
    /**
     * Sent as the "type" form field; any value other than "1", for example "2", switches the
     * headers to the recruiting wording, while "1" keeps the texts from the layout.
     */
    var currentType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uvows_tips)

        window.statusBarColor = ContextCompat.getColor(applicationContext, R.color.colorAccent)

        try {
            // This has to run before initialize, because getUvowsTips reads currentType when it
            // builds the request body; if the extra is absent, the !! throws, the catch skips the
            // title change and currentType keeps its initial value.
            currentType = intent.getStringExtra("type")!!
            if (currentType != "1") {
                titleTips.text = "Tips for recruiting"
                titleTips2.text = "Recruiting tips for hiring best employees"
            }
        } catch (ex: Exception) {
        }

        initialize()
    }

    fun initialize() {
        // Starts with the content visible; the loading layout only appears once the request is
        // subscribed.
        showLoading(false)

        goBack.setOnClickListener {
            finish()
        }

        getUvowsTips()
    }

    private fun showLoading(stat: Boolean) {
        if (stat) {
            loadingLayout.visibility = View.VISIBLE
            contentLayout.visibility = View.GONE
        } else {
            loadingLayout.visibility = View.GONE
            contentLayout.visibility = View.VISIBLE
        }
    }

    private fun showUvowsTips() {

        try {
            // The lambda routes each row click to onTipClicked with the tapped tip and its
            // position.
            val adapter = UvowsTipsAdapter(listOfUvowsTips, applicationContext) { item: UvowsTip, i: Int ->
                onTipClicked(item, i)
            }
            rcViewTips.layoutManager = LinearLayoutManager(applicationContext)
            rcViewTips.isNestedScrollingEnabled = true
            rcViewTips.adapter = adapter
        } catch (ex: Exception) {
        }
    }

    private fun onTipClicked(item: UvowsTip, position: Int) {
        val intent = Intent(applicationContext, SingleViewTips::class.java)
        // The tip travels as a JSON string built with the shared Gson instance rather than as a
        // parcelable object.
        intent.putExtra("dataItem", Uvows.gson.toJson(item))
        startActivity(intent)
    }

    private fun getUvowsTips() {

        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart(
                "type", currentType
            )
            .build()
        myCompositeDisposable = CompositeDisposable()
        val apiServiceWithHeader =
            APIExecutor.getApiService(applicationContext.cacheDir, 0).getUvowsTips(body)
        // Holding the subscription here lets onDestroy cancel it if the screen closes before the
        // response arrives.
        myCompositeDisposable?.add(
            apiServiceWithHeader
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnSubscribe {
                    // doOnSubscribe and doFinally bracket the request: loading shows on subscribe,
                    // and content is restored after success, error or disposal.
                    showLoading(true)
                }.doFinally {
                    showLoading(false)
                }
                .subscribe(
                    { response -> apiResponse(response) },
                    { error -> handleError(error) }
                )
        )
    }

    private fun apiResponse(response: Response<JsonObject>) {
        Log.d("registration_1", "body : " + response.body())
        Log.d("registration_1", "error : " + response.errorBody())
        Log.d("registration_1", "code : " + response.code())
        if (response.isSuccessful) {
            val responseMain = response.body()
            val status = responseMain?.get("status")?.asString
            val message = responseMain?.get("message")?.asString
            val accessToken = responseMain?.get("accessToken")?.asString
            // The status is read as a string and compared as text, so a JSON number 200 and the
            // string "200" both match.
            if (status!! == "200") {
                Log.d("registration_1", "SUCCESS")
                listOfUvowsTips.clear()
                val resultArray = responseMain?.get("oData")?.asJsonArray
                // Each element of "oData" becomes one UvowsTip through Gson, in the array's order.
                resultArray!!.forEach {
                    listOfUvowsTips.add(
                        Uvows.gson.fromJson(
                            it,UvowsTip::class.java
                        )
                    )
                }
                // Builds a fresh adapter after each refill instead of notifying an existing one.
                showUvowsTips()
                Log.e("jsdhjkhsd", "size of listOfUvowsTips-> " + listOfUvowsTips.size)
            } else if (status == "404") {
            }
            Log.e("registration_1", responseMain.toString())
        } else {
            Log.d("registration_1", "body : " + response.body())
        }
    }

    private fun handleError(it: Throwable?) {
        // Failures are only logged; the screen still ends in the content state through doFinally.
        Log.e("registration_1", it?.message.toString())

        try {
            Log.e("registration_1", it?.message!!)
        } catch (e: Exception) {
        }
    }

}
