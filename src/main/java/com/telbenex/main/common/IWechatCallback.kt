package com.telbenex.main.common

import com.telbenex.main.wechat.WechatStatus

/**
 * Receives the result of a WeChat sign-in: the auth code, or null when it failed or was cancelled.
 */
interface IWechatCallback {
    fun getStatus(status: WechatStatus?)
}
