/*
 * Reports the device model from Build.MODEL, either raw or URL-encoded as UTF-8.
 */
package com.telbenex.main.util

import android.os.Build

import java.io.UnsupportedEncodingException

object OsUtils {

    fun model(): String {
        return Build.MODEL
    }

    fun device(): String? {
        var device: String? = null
        try {
            device = HttpUtils.encode(model())
        } catch (e: UnsupportedEncodingException) {
        }

        // This is null only if the encoding threw.
        return device
    }
}
