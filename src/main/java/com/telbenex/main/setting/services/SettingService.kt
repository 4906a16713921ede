/*
 * Declares Retrofit endpoints that return RxJava 1 Observables: multipart uploads of an avatar or
 * several photos, a JSON feedback post and an image deletion. Each upload sends the token as a
 * separate text part named token.
 */
package com.telbenex.main.setting.services

import com.telbenex.main.common.dtos.Data
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.dtos.UserInfo

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

import rx.Observable

import java.util.TreeMap

interface SettingService {
    @Multipart
    @POST("/api/v1.0/upload/user/avatar")
    fun uploadAvatar(@Part avatar: MultipartBody.Part, @Part("token") token: RequestBody): Observable<Response<UserInfo>>

    /**
     * Each element of the list becomes its own multipart part, so any number of photos go in one
     * request.
     */
    @Multipart
    @POST("/api/v1.0/upload/user/photo")
    fun uploadPhotos(@Part photos: List<MultipartBody.Part>, @Part("token") token: RequestBody): Observable<Response<UserInfo>>

    /**
     * Without a leading slash this path resolves against the base URL's path, while the
     * slash-prefixed paths resolve from the host root.
     */
    @Headers("Content-Type: application/json;")
    @POST("api/v1.0/feedback/problem")
    fun feedback(@Body params: TreeMap<String, String>): Observable<Response<Data>>

    @Headers("Content-Type: application/json;")
    @POST("/api/v1.0/user/image")
    fun deleteImage(@Body body: RequestBody): Observable<Response<Data>>
}
