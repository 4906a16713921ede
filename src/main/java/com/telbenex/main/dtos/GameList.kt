/*
 * List of games; Gson fills it by field name from the JSON key list.
 */
package com.telbenex.main.dtos

import com.telbenex.main.common.dtos.Data

class GameList: Data() {
    var list: List<Game>? = null
}
