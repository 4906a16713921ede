/*
 * Declares the Retrofit endpoints for WeChat sign-in, reading the signed-in user's profile,
 * reading another user's profile and updating user info. Every call sends a JSON body and returns
 * an rx Observable of the shared Response wrapper. LoginActivity uses login, sending a map that
 * holds the WeChat code, and gets back a UserInfo.
 */
package com.telbenex.main.login

import com.telbenex.main.common.dtos.Data
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.common.models.UpdateUserInfo
import com.telbenex.main.dtos.UserInfo

import java.util.TreeMap

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT

import rx.Observable

interface LoginService {

    /**
     * 微信登录
     */
    @Headers("Content-Type: application/json;")
    @POST("api/v1.0/auth/weChat")
    fun login(@Body params: TreeMap<String, String>): Observable<Response<UserInfo>>

    /**
     * 个人主页
     */
    @Headers("Content-Type: application/json;")
    @POST("api/v1.0/user/show")
    fun userInfo(@Body params: TreeMap<String, String>): Observable<Response<UserInfo>>

    /**
     * 个人主页
     */
    @Headers("Content-Type: application/json;")
    @POST("api/v1.0/user/show.other")
    fun otherUserInfo(@Body params: TreeMap<String, String>): Observable<Response<UserInfo>>

    /**
     * 修改用户信息
     */
    @Headers("Content-Type: application/json;")
    @PUT("api/v1.0/user/update")
    fun updateUserInfo(@Body params : UpdateUserInfo): Observable<Response<Data>>
}
