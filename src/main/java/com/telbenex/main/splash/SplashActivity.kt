/*
 * Routes by login state. Without a login it opens LoginActivity and closes. With a login it sends
 * the device report and fetches settings, and it opens MainActivity once the settings answer
 * arrives. Both requests subscribe on a new thread and deliver on the main thread. Only the
 * settings subscription is kept, so onDestroy can stop it.
 */
package com.telbenex.main.splash

import android.content.Intent

import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.login.LoginActivity
import com.telbenex.main.main.activities.MainActivity
import com.telbenex.main.util.Constants
import com.telbenex.main.util.OsUtils
import com.telbenex.main.util.SettingUtils
import com.telbenex.main.util.UserUtils

import java.net.HttpURLConnection
import java.util.TreeMap
import java.util.concurrent.TimeUnit

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class SplashActivity : BaseActivity() {
    private val layoutId = R.layout.activity_splash
    private var settingSubscription: Subscription? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews() {
        if (!UserUtils.isLogin) {
            val intent = Intent(this, LoginActivity::class.java)
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish()
        } else {
            // Both requests start at once and neither waits for the other. Only the settings
            // answer decides navigation.
            update()
            getSettings()
        }
    }

    /**
     * MainActivity opens only on code 200. Any other code leaves the splash screen showing; a
     * failed request is sent again after three seconds until it gets an answer.
     */
    private fun getSettings() {
        val request = TreeMap<String, String>()
        request.put(Constants.TOKEN, UserUtils.token)
        // retryWhen turns each error into a resubscription after a three-second delay, so failures
        // of the request never reach the error callback below.
        settingSubscription = BaseRetrofit.getInstance().create(SplashService::class.java).setting(request)
                .retryWhen { errors -> errors.delay(3, TimeUnit.SECONDS) }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        val setting = response.data
                        // A missing data body still opens MainActivity; only saving the settings
                        // is skipped.
                        if (setting != null) {
                            SettingUtils.saveSetting(setting)
                        }
                        val intent = Intent(this@SplashActivity, MainActivity::class.java)
                        startActivity(intent)
                        // Finishing here keeps Back from MainActivity from returning to the splash
                        // screen.
                        finish()
                    }
                }, { throwable ->
                    // Do nothing
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving before the answer must not open the main screen later.
        settingSubscription?.unsubscribe()
    }

    private fun update() {
        val request = TreeMap<String, String>()
        request.put(Constants.TOKEN, UserUtils.token)
        request.put(Constants.DEVICE, OsUtils.device()!!)
        // Nothing is done with the result on success or failure, and the subscription is not
        // stored, so onDestroy does not stop this request.
        BaseRetrofit.getInstance().create(SplashService::class.java).update(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code == HttpURLConnection.HTTP_OK) {
                    }
                }, { throwable ->
                    // Do nothing
                })
    }
}
