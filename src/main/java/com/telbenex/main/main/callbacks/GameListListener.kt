/*
 * Callback that receives a tapped Game together with its position.
 */
package com.telbenex.main.main.callbacks

import com.telbenex.main.dtos.Game

interface GameListListener {

    fun onGameListListener(game: Game, position: Int)
}
