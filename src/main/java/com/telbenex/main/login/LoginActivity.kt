/*
 * Runs sign-in through WeChat. On start it asks for any missing runtime permissions, and a tap on
 * the WeChat frame gets a status from WechatInfoProvider. The status code is posted to the login
 * endpoint, and a 200 reply has its user fields stored. The returned imId and token then sign in
 * to the NIM IM service, and success there fetches settings before MainActivity opens. The shared
 * pDialog is created in login, and every async step either dismisses it on failure or passes
 * control to the next step.
 */
package com.telbenex.main.login

import android.Manifest
import android.annotation.TargetApi
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.widget.FrameLayout

import cn.pedant.SweetAlert.SweetAlertDialog
import cn.pedant.SweetAlert.SweetProgressDialog

import com.jakewharton.rxbinding.view.RxView
import com.telbenex.main.TelbenexCache
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.util.DialogFactory
import com.telbenex.main.common.util.LocalDataHelper
import com.telbenex.main.main.activities.MainActivity
import com.telbenex.main.splash.SplashService
import com.telbenex.main.util.Constants
import com.telbenex.main.util.SettingUtils
import com.telbenex.main.util.UserUtils
import com.telbenex.main.wechat.WechatStatus
import com.telbenex.main.common.IWechatCallback
import com.telbenex.main.wechat.WechatInfoProvider
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo

import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.TreeMap
import java.util.concurrent.TimeUnit

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import uikit.NimUIKit

class LoginActivity : BaseActivity() {

    private val layoutId = R.layout.activity_login
    /**
     * 0x64 is 100; onRequestPermissionsResult matches this code to know the result belongs to
     * checkSelfPermission's request.
     */
    private val REQUEST_PERMISSIONS: Int = 0x64
    /**
     * The blocking dialog for the whole sign-in chain; each call to login replaces it.
     */
    var pDialog: SweetProgressDialog? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initViews() {
        checkSelfPermission()
        // throttleFirst lets only the first tap in each one-second window through, so a quick
        // double tap does not start two WeChat requests.
        RxView.clicks(findViewById<FrameLayout>(R.id.weChat)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Each accepted tap builds a new provider. A null status is ignored, so no dialog
            // appears and no request is sent.
            val weChat = WechatInfoProvider(this@LoginActivity)

            weChat.setWechatCallback(object : IWechatCallback {
                override fun getStatus(status: WechatStatus?) {
                    if (null != status)
                        login(status)
                }

            })
            weChat.requestWechatInfo()
        }
    }

    internal fun login(status: WechatStatus) {
        // Set here and dismissed by whichever later step ends the chain: a refused reply, a stream
        // error, an IM failure or the settings step.
        pDialog = DialogFactory.getBlockDialog(this)
        // The body carries only the WeChat code; TreeMap keeps any keys in sorted order.
        val request = TreeMap<String, String>()
        request.put(Constants.CODE, status.code)
        val service = BaseRetrofit.getInstance().create(LoginService::class.java)
        // The request runs on a new thread and the result is observed on the main thread, because
        // the handlers touch the dialog and start activities.
        service.login(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    // The flow stops here when the reply is refused or cannot sign in to IM.
                    if (response.code != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(response.data?.imId) || TextUtils.isEmpty(response.data?.token)) {
                        pDialog?.dismissWithAnimation()
                    }
                    // A 200 reply without imId or token still has its user data saved, but the
                    // chain ends there with the dialog already dismissed above.
                    if (response.code == HttpURLConnection.HTTP_OK) {
                        val user = response.data
                        user?.let {
                            UserUtils.saveUserInfo(user)
                        }
                        // TextUtils.isEmpty is true for null, so passing these checks means the !!
                        // that follows cannot throw.
                        if (!TextUtils.isEmpty(user?.token)) {
                            UserUtils.saveTokenInLocalCache(user!!.token!!)
                        }
                        if (!TextUtils.isEmpty(user?.uid)) {
                            UserUtils.saveIdInLocalCache(user!!.uid!!)
                        }

                        // The same token is stored both as the API token and as the NIM token, and
                        // imId is used as the IM account name.
                        if (!TextUtils.isEmpty(user?.imId) && !TextUtils.isEmpty(user?.token)) {
                            UserUtils.saveNimTokenInLocalCache(user!!.token!!)
                            loginIm(response.data?.imId, response.data?.token)
                        }
                    }
                }, { pDialog?.dismissWithAnimation() })

    }


    /**
     * Runtime permissions exist only from Android M. Only missing permissions are requested, and
     * nothing is shown when all are granted.
     */
    private fun checkSelfPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = getPermissions()
            if (permissions.size != 0) {
                requestPermissions(permissions.toTypedArray(), REQUEST_PERMISSIONS)
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private fun getPermissions(): ArrayList<String> {
        // Five permissions are checked, and the list holds only those not yet granted, in this
        // fixed order.
        val permissions = ArrayList<String>()
        /**
         * 所有需要的权限
         */
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA)
        }

        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO)
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE)
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return permissions
    }


    @TargetApi(Build.VERSION_CODES.M)
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The state is read again with checkSelfPermission instead of grantResults, so permissions
        // granted earlier also count.
        if (requestCode == REQUEST_PERMISSIONS) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val storage = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                val phone = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                val camera = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                val voice = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                // Location is not part of this check, so denying only location shows no dialog. If
                // camera is denied, for example, Cancel finishes the activity and Confirm asks
                // again for whatever is still missing.
                if (!storage || !phone || !camera || !voice) {
                    val mDialog = SweetAlertDialog(this)
                    mDialog.setCanceledOnTouchOutside(true)
                    mDialog.setTitleText(resources.getString(R.string.str_tips))
                            .setContentText(resources.getString(R.string.str_no_permissions) + Constants.APP_NAME)
                            .setCancelText(resources.getString(R.string.str_cancel))
                            .setCancelClickListener {
                                mDialog.dismiss()
                                finish()
                            }
                            .setConfirmText(resources.getString(R.string.str_ok))
                            .setConfirmClickListener {
                                mDialog.dismiss()
                                requestPermissions(getPermissions().toTypedArray(), REQUEST_PERMISSIONS)
                            }.show()
                }
            }
        }
    }

    /**
     * On success the IM account and token are stored and settings are fetched. onFailed and
     * onException only dismiss the dialog, which leaves the user on this screen.
     */
    private fun loginIm(name: String?, token: String?) {
        val loginInfo = LoginInfo(name, token)
        NIMClient.getService(AuthService::class.java).login(loginInfo).setCallback(object : RequestCallback<LoginInfo> {
            override fun onException(throwable: Throwable?) {
                pDialog?.dismissWithAnimation()
            }

            override fun onSuccess(info: LoginInfo?) {
                NimUIKit.setAccount(info?.account)
                // The cache gets a lowercased account, while "im_account" below keeps the account
                // as returned.
                TelbenexCache.setAccount(info?.account?.toLowerCase())
                LocalDataHelper.putString(this@LoginActivity, "im_token", info?.token)
                LocalDataHelper.putString(this@LoginActivity, "im_account", info?.account)
                getSettings()
            }

            override fun onFailed(code: Int) {
                pDialog?.dismissWithAnimation()
            }
        })
    }

    private fun getSettings() {
        val request = TreeMap<String, String>()
        // The token comes from UserUtils, not from the login reply.
        request.put(Constants.TOKEN, UserUtils.token)
        val service = BaseRetrofit.getInstance().create(SplashService::class.java)
        service.setting(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Settings are saved only when data is present. The plain dismiss runs before
                    // navigation, and finish removes this screen so Back does not return to it.
                    if (it.code == HttpURLConnection.HTTP_OK) {
                        it.data?.let {
                            SettingUtils.saveSetting(it)
                        }
                        pDialog?.dismiss()
                        var intent = Intent(this@LoginActivity, MainActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        // A non-200 settings reply, like a stream error below, leaves the user
                        // signed in to IM but still on this screen.
                        pDialog?.dismissWithAnimation()
                    }
                }, {
                    pDialog?.dismissWithAnimation()
                })
    }
}
