/*
 * A single integer read from the JSON key fd; it stays 0 if the key is missing.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data

class FD: Data() {
    @SerializedName("fd")
    var fd: Int = 0
}
