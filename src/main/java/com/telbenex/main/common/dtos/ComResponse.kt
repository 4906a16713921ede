package com.telbenex.main.common.dtos

/**
 * Answer whose data is a bare list; it has the same form as Response.
 */
typealias ComResponse<T> = Response<T>
