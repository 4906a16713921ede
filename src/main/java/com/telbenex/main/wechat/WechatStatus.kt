package com.telbenex.main.wechat

/**
 * The auth code WeChat handed back after the user agreed to sign in.
 */
class WechatStatus(val code: String)
