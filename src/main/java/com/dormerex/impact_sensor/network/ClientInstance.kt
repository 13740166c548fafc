/*
 * Builds a new Retrofit client on every call. It uses OkHttp body logging, 10-second connect and
 * read timeouts, Gson conversion and RxJava3 call adapters. When AppUtils reports that login kind,
 * it also turns on redirect following and installs the SSL socket factory, trust manager and
 * hostname verifier from SslHelper. The result is stored in the retrofit field and overwritten on
 * each call.
 */
package com.dormerex.impact_sensor.network

import com.dormerex.impact_sensor.App
import com.dormerex.impact_sensor.utils.AppUtils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ClientInstance {
    private lateinit var retrofit: Retrofit

    fun getRetrofitInstance(): Retrofit {
        val logging = HttpLoggingInterceptor()
            // BODY level logs full request and response bodies, including report JSON and login
            // payloads.
            logging.level = HttpLoggingInterceptor.Level.BODY
            // Keep the auth hash out of the request logs
            logging.redactHeader("Authorization")

        val httpClient                  = OkHttpClient.Builder()
        with(httpClient) {
            addInterceptor(logging)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
            if (AppUtils().isNascarLogin()) {
                val helper                  = SslHelper()
                followRedirects(true)
                    .followSslRedirects(true)
                    .sslSocketFactory(
                        helper.getSslContext(App.context).socketFactory,
                        helper.systemDefaultTrustManager()!!
                    )
                    .hostnameVerifier(helper.getHostnameVerifier())
            }
        }
        val client                      = httpClient.build()
        retrofit = Retrofit.Builder()
            .baseUrl(AppUtils().getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .client(client)
            .build()

        return retrofit
    }
}
