/*
 * Lets the user send free-text feedback: the confirm button either closes the screen when the
 * input is empty or posts the text and closes once the call succeeds. The request is built as a
 * sorted map, sent on a new thread, and its result is handled on the main thread, where
 * finishFeedback shows a short toast, hides the keyboard and finishes.
 */
package com.telbenex.main.setting.activities

import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.setting.services.SettingService
import com.telbenex.main.util.UserUtils
import java.util.TreeMap
import kotlinx.android.synthetic.main.activity_feed_back.*
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class FeedBackActivity : BaseActivity() {

    private val layoutId: Int = R.layout.activity_feed_back

    override fun initViews() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        (findViewById<TextView>(R.id.toolbar_title)).text = resources.getString(R.string.str_setting_feedback)
        toolbar.setNavigationIcon(R.mipmap.ic_grey_back)
        toolbar.setNavigationOnClickListener() {
            hideKeyboard()
            finish()
        }

        confirm.setOnClickListener{ feedback() }
    }

    private fun feedback() {
        val content = input.text.toString()

        // Empty input means there is nothing to send, so the screen simply closes without a
        // network call.
        if (TextUtils.isEmpty(content)) {
            finish()
        } else {
            // TreeMap keeps the token, content and os keys in sorted key order; the token is read
            // from UserUtils at the moment of sending.
            val request: TreeMap<String, String> = TreeMap()
            request.put("token", UserUtils.token)
            request.put("content", content)
            request.put("os", "android")

            // finishFeedback runs only in the success callback, so when the request fails the
            // screen stays open.
            BaseRetrofit.getInstance().create(SettingService::class.java).feedback(request)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ finishFeedback() }, { })
        }

    }

    private fun finishFeedback() {
        Toast.makeText(this, "感谢您的宝贵建议\n我们会及时改进处理", Toast.LENGTH_SHORT).show()
        hideKeyboard()
        finish()
    }

    override fun getLayoutId(): Int = layoutId
}
