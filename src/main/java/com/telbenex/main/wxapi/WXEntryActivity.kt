/*
 * Every intent this screen receives, at creation or later through onNewIntent, is handed to the
 * WeChat API, which then calls back onReq or onResp. Sign-in answers are passed to
 * WechatInfoProvider for its pending callback. The screen finishes after each callback.
 */
package com.telbenex.main.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.telbenex.main.wechat.WechatInfoProvider
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * The screen WeChat opens to hand back its answer.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, WechatInfoProvider.APP_ID, false)
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) {
            WechatInfoProvider.onAuthResp(resp)
        }
        finish()
    }
}
