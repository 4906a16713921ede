/*
 * Gson maps the JSON "name" field onto name; when it is absent, name stays null.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

class Dan : Data() {
    @SerializedName("name")
    var name: String? = null
}
