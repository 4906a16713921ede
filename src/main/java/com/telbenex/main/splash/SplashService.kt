/*
 * Splash screen endpoints. Each sends a string map as a JSON body and returns an RxJava 1
 * Observable. One is a POST that fetches Setting, and the other is a PUT that reports the device.
 */
package com.telbenex.main.splash

import com.telbenex.main.common.dtos.Data
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.dtos.Setting

import java.util.TreeMap

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

import rx.Observable

interface SplashService {
    /**
     * These paths have no leading slash, so they resolve relative to the base URL's path.
     */
    @Headers("Content-Type: application/json;")
    @POST("api/v1.0/boot/setting")
    fun setting(@Body params: TreeMap<String, String>): Observable<Response<Setting>>

    @Headers("Content-Type: application/json;")
    @PUT("api/v1.0/boot/update")
    fun update(@Body params: TreeMap<String, String>): Observable<Response<Data>>
}
