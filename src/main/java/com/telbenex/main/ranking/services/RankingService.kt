/*
 * Retrofit endpoints for the player's own ranks and for the world ranking. Both post their
 * parameters as a JSON body and return RxJava Observables, the own ranks wrapped in Response and
 * the world list in ComResponse.
 */
package com.telbenex.main.ranking.services

import com.telbenex.main.common.dtos.ComResponse
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.dtos.RankingSelf
import com.telbenex.main.dtos.WorldGameRank

import java.util.TreeMap

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import rx.Observable

interface RankingService {
    @Headers("Content-Type: application/json;")
    @POST("api/v1.0/game/rank.self")
    fun getRankSelf(@Body params: TreeMap<String, String>): Observable<Response<RankingSelf>>
    @Headers("Content-Type: application/json;")
    @POST("api/v1.0/game/rank")
    fun getWorldRank(@Body params: TreeMap<String, String>): Observable<ComResponse<List<WorldGameRank>>>
}
