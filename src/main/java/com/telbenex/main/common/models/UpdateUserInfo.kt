/*
 * Data holder for profile edits sent with a token; every field may be null.
 */
package com.telbenex.main.common.models

data class UpdateUserInfo(
        var nickname: String?,
        var age: Int?,
        var job: String?,
        var birthday: String?,
        var hometown: String?,
        var haunt: String?,
        var introduction: String?,
        var token: String?)
