/*
 * Builds the Retrofit client for the API. It uses OkHttp with 30-second connect and read timeouts,
 * BaseInterceptor on every call, Gson conversion and RxJava call adaptation. The base URL comes
 * from the "telbenex.api.url" system property, or its default. Each call to getInstance creates a
 * new client and Retrofit.
 */
package com.telbenex.main.common.services

import android.os.Build

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object BaseRetrofit {
    fun getInstance(): Retrofit {

        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)

        val client = OkHttpClient.Builder()

        // On API levels Jelly Bean through Lollipop, specs are offered in order: modern TLS
        // limited to 1.2 and 1.1, then the compatible set, then cleartext.
        if (isTLSEnableNeeded()) {
            val cs = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1)
                    .build()
            val specs = ArrayList<ConnectionSpec>()
            specs.add(cs)
            specs.add(ConnectionSpec.COMPATIBLE_TLS)
            specs.add(ConnectionSpec.CLEARTEXT)
            client.connectionSpecs(specs)

        }

        client.connectTimeout(30, TimeUnit.SECONDS)
        client.readTimeout(30, TimeUnit.SECONDS).addInterceptor(BaseInterceptor())

        return Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(System.getProperty("telbenex.api.url", "https://api.service.example/"))
                .client(client.build())
                .build()
    }

    private fun isTLSEnableNeeded(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP
    }

}
