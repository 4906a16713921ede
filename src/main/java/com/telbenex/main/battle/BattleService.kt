/*
 * Retrofit API: battleList posts its parameter map as a JSON body to the fight list endpoint and
 * emits the wrapped Battles result as an RxJava Observable. TreeMap sends the keys in sorted
 * order.
 */
package com.telbenex.main.battle

import com.telbenex.main.common.dtos.Response
import com.telbenex.main.dtos.Battles
import java.util.TreeMap
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import rx.Observable

interface BattleService {
	@Headers("Content-Type: application/json;")
	@POST("/api/v1.0/user/game/fightList")
	fun battleList(@Body params: TreeMap<String, String>): Observable<Response<Battles>>
}
