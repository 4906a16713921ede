/*
 * Page numbers from the server; both default to 0 when their keys are missing, but an explicit
 * JSON null gives null.
 */
package com.telbenex.main.dtos

import com.google.gson.annotations.SerializedName
import com.telbenex.main.common.dtos.Data
import java.io.Serializable

class Page: Data(), Serializable {
    @SerializedName("prev_page_number")
    var prevPage: Int? = 0
    @SerializedName("next_page_number")
    var nextPage: Int? = 0
}
