/*
 * Converts strings to and from URL form encoding, always with the UTF-8 charset.
 */
package com.telbenex.main.util

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

object HttpUtils {

    val UTF_8 = "UTF-8"

    @Throws(UnsupportedEncodingException::class)
    fun decode(encode: String): String {
        // Turns "+" back into a space and throws IllegalArgumentException on a malformed "%"
        // escape.
        return URLDecoder.decode(encode, UTF_8)
    }

    @Throws(UnsupportedEncodingException::class)
    fun encode(parameter: String): String {
        // Spaces become "+", not "%20".
        return URLEncoder.encode(parameter, UTF_8)
    }

}
