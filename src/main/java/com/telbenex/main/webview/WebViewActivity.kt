/*
 * Sets up a back arrow that finishes the screen and a WebView with JavaScript turned on. Setting a
 * plain WebViewClient keeps link taps loading inside this view instead of opening a browser.
 */
package com.telbenex.main.webview

import android.webkit.WebViewClient
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.util.Constants
import kotlinx.android.synthetic.main.activity_web_view.*

/**
 * Shows the page whose address comes under Constants.URL, such as the recharge page.
 */
class WebViewActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_web_view

    override fun initViews() {
        toolbar.setNavigationIcon(R.mipmap.ic_grey_back)
        toolbar.setNavigationOnClickListener { finish() }
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra(Constants.URL) ?: "")
    }
}
