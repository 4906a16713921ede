/*
 * Base for the app's activities, running one fixed startup order. onCreate sets up the immersion
 * status bar, then the subclass layout from getLayoutId, then calls initViews. It pairs analytics
 * session calls with onResume and onPause and releases the status bar in onDestroy. It also offers
 * helpers for swapping fragments, opening an image picker under one of two request codes, fetching
 * and saving the user profile, and hiding the soft keyboard.
 */
package com.telbenex.main.common.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import com.gyf.barlibrary.ImmersionBar
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.login.LoginService
import com.telbenex.main.util.Constants
import com.telbenex.main.util.UserUtils
import com.umeng.analytics.MobclickAgent
import java.net.HttpURLConnection
import java.util.TreeMap
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Assigned in initImmersionBar and released in onDestroy; it stays null if a subclass override
     * never sets it, which the null check there allows for.
     */
    protected var mImmersionBar: ImmersionBar? = null

    /**
     * Request codes passed to startActivityForResult, so a subclass's onActivityResult can tell an
     * avatar pick from a gallery pick.
     */
    val ACT_PHOTO_AVATAR = 999
    val ACT_PHOTO_GALLERY = 1000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bar is set up before the layout, and initViews runs only after setContentView so the
        // subclass can find its views.
        initImmersionBar()
        setContentView(getLayoutId())
        initViews()
    }

    /**
     * 沉浸式
     */
    protected open fun initImmersionBar() {
        //在BaseActivity里初始化
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar!!.statusBarDarkFont(true).init()  //所有子类都将继承这些相同的属性
    }

    protected abstract fun getLayoutId(): Int
    protected abstract fun initViews()


    /**
     * Replaces whatever fragment is in the container; commit schedules the change instead of
     * running it at once.
     */
    protected fun replaceFragment(@IdRes layoutId: Int, fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(layoutId, fragment)
        fragmentTransaction.commit()
    }

    override fun onResume() {
        super.onResume()
        // Must stay paired with the onPause call so the analytics library can measure each
        // session.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mImmersionBar != null) {
            mImmersionBar!!.destroy()
        }
    }


    protected fun getPictureFromGallery() {
        try {
            val intent = Intent()
            // API 19 and up use the document picker, and older versions fall back to GET_CONTENT;
            // both ask only for images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.action = Intent.ACTION_OPEN_DOCUMENT
            } else {
                intent.action = Intent.ACTION_GET_CONTENT
            }

            intent.type = "image/*"
            startActivityForResult(intent, ACT_PHOTO_AVATAR)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Same as getPictureFromGallery except for the request code, so the result is told apart in
     * onActivityResult.
     */
    protected fun getGalleryPicture() {
        try {
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.action = Intent.ACTION_OPEN_DOCUMENT
            } else {
                intent.action = Intent.ACTION_GET_CONTENT
            }
            intent.type = "image/*"
            startActivityForResult(intent, ACT_PHOTO_GALLERY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    protected open fun requestUserInfo() {
        // Sends the request only when both the token and the uid are present; failures are
        // ignored, and only an HTTP 200 reply with data updates the stored profile.
        if (!TextUtils.isEmpty(UserUtils.token) && !TextUtils.isEmpty(UserUtils.uid)) {
            val request = TreeMap<String, String>()
            request[Constants.TOKEN] = UserUtils.token
            request[Constants.RUID] = UserUtils.uid
            BaseRetrofit.getInstance().create(LoginService::class.java).userInfo(request)
                    .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ userInfoResponse ->

                        if (userInfoResponse != null && userInfoResponse.code == HttpURLConnection.HTTP_OK) {
                            if (userInfoResponse.data != null) {
                                UserUtils.saveUserInfo(userInfoResponse.data!!)
                            }
                        }
                    }, { })
        }
    }


    /**
     * 隐藏出入法
     */
    protected fun hideKeyboard() {
        // Uses the focused view's window token, because the input method service needs it to close
        // the keyboard.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With no focused view there is no keyboard to hide.
        this.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
    }
}
