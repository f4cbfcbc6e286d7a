package com.valvivio.app.uvows.web_service

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Builds the web service client. The system property "uvows.api.url", when set, points it at
 * another backend: it becomes the base URL, and every request of the client (the full-URL country
 * lookup too) goes to its host.
 */
object APIExecutor {
    fun baseUrl(): String = System.getProperty("uvows.api.url").takeUnless { it.isNullOrEmpty() }
        ?: ApiService.APP_BASE_URL

    /** The backend's root, where the uploaded files are served. */
    fun serverRoot(): String = baseUrl().removeSuffix("api/webservice/")

    fun getApiService(cacheDir: File, allowCache: Int = 0): ApiService {
        val base = baseUrl().toHttpUrl()
        val client = OkHttpClient.Builder()
            .cache(Cache(File(cacheDir, "http"), 10L * 1024 * 1024))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val request = chain.request()
                val url = if (base.toString() == ApiService.APP_BASE_URL) request.url
                else request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
                val builder = request.newBuilder().url(url)
                // 0: always ask the backend; otherwise a cached answer may serve
                if (allowCache == 0) builder.cacheControl(CacheControl.FORCE_NETWORK)
                chain.proceed(builder.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(base)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
