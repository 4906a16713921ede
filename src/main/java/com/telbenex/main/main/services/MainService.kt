/*
 * Retrofit endpoint that posts a string map as a JSON body and returns the Game list wrapped in
 * ComResponse, as an RxJava Observable.
 */
package com.telbenex.main.main.services

import com.telbenex.main.common.dtos.ComResponse
import com.telbenex.main.dtos.Game
import java.util.TreeMap
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface MainService {

    /**
     * 玩法列表
     * @param params TreeMap<String, String>
     * @return Observable<ComResponse<List<Game>>>
     */
    @Headers("Content-Type: application/json;")
    @POST("/api/v1.0/game/list")
    fun getGameList(@Body params: TreeMap<String, String>): Observable<ComResponse<List<Game>>>
}
