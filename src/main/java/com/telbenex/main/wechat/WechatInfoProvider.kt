package com.telbenex.main.wechat

import android.content.Context
import com.telbenex.main.common.IWechatCallback
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Asks the WeChat app for an auth code. WeChat answers in WXEntryActivity, which hands the answer
 * back through onAuthResp to the callback of the latest request.
 */
class WechatInfoProvider(private val context: Context) {
    private var callback: IWechatCallback? = null

    fun setWechatCallback(callback: IWechatCallback) {
        this.callback = callback
    }

    fun requestWechatInfo() {
        pending = callback
        val api = WXAPIFactory.createWXAPI(context, APP_ID, true)
        api.registerApp(APP_ID)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "telbenex_login"
        api.sendReq(req)
    }

    companion object {
        const val APP_ID = "YOUR_WECHAT_APP_ID"
        private var pending: IWechatCallback? = null

        fun onAuthResp(resp: BaseResp) {
            val status = if (resp is SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && resp.code != null) {
                WechatStatus(resp.code)
            } else {
                null
            }
            pending?.getStatus(status)
            pending = null
        }
    }
}
