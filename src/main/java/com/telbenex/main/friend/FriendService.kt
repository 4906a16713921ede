package com.telbenex.main.friend

import com.telbenex.main.common.dtos.MsgResponse
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.dtos.Friends
import com.telbenex.main.dtos.UserInfo

import java.util.TreeMap

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

/**
 * 描述: 好友Service
 */
interface FriendService {

    /**
     * 获取好友列表
     */
    @Headers("Content-Type: application/json;")
    @POST("/api/v1.0/friend/list")
    fun getFriends(@Body params: TreeMap<String, String>): Observable<Response<Friends>>

    /**
     * 添加好友
     */
    @Headers("Content-Type: application/json;")
    @POST("/api/v1.0/friend/add")
    fun addFriend(@Body params: TreeMap<String, String>): Observable<MsgResponse>

    /**
     * 查找好友
     */
    @Headers("Content-Type: application/json;")
    @POST("/api/v1.0/user/search")
    fun search(@Body params: TreeMap<String, String>): Observable<Response<UserInfo>>
}
