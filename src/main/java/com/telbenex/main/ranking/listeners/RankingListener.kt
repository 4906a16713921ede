/*
 * Callback for a tap on a ranking row, receiving that row's GameRank.
 */
package com.telbenex.main.ranking.listeners

import com.telbenex.main.dtos.GameRank

interface RankingListener {
    fun rankingListener(gameRank: GameRank)
}
