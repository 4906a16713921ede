/*
 * Shows another user's profile: gender icon, age, constellation, uid, introduction, nickname, a
 * picture carousel and one action button. initViews uses a UserInfo passed in the intent if there
 * is one, or else fetches it by uid through LoginService. Either way the data ends up in
 * refreshUserInfo, which fills the views and wires up the button. The button opens a chat when
 * isFriend is 1, or otherwise calls addPayFriend, whose success and HTTP-error branches show
 * dialogs, post RefreshFriendEvent and may close the screen. Both Rx subscriptions are kept in
 * fields so that onDestroy can cancel them and stop the carousel.
 */
package com.telbenex.main.profile.activities

import android.content.Intent
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.common.dtos.MsgResponse
import com.telbenex.main.common.models.CarouselImage
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.views.CarouselImagesView
import com.telbenex.main.dtos.UserInfo
import com.telbenex.main.friend.FriendService
import com.telbenex.main.login.LoginService
import com.telbenex.main.message.RefreshFriendEvent
import com.telbenex.main.util.Constants
import com.telbenex.main.util.SettingUtils
import com.telbenex.main.util.UserUtils
import com.telbenex.main.webview.WebViewActivity

import java.io.IOException
import java.net.HttpURLConnection
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_profile.*

import org.greenrobot.eventbus.EventBus

import retrofit2.adapter.rxjava.HttpException

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import uikit.NimUIKit

class UserProfileActivity : BaseActivity() {
    /**
     * Set only when the intent carries a serialized profile; refreshUserInfo reads its parameter,
     * not this field.
     */
    var userInfo: UserInfo? = null
    /**
     * Kept so onDestroy can unsubscribe a request that is still pending.
     */
    private var userInfoSubscription: Subscription? = null
    private var addFriendSubscription: Subscription? = null

    override fun getLayoutId(): Int = R.layout.activity_profile

    override fun initViews() {

        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationIcon(R.mipmap.ic_grey_back)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        // The extra must be a UserInfo for the cast below; when it is absent, the screen falls
        // back to loading by uid.
        var obj = intent.getSerializableExtra(Constants.USER_INFO)
        if (obj != null) {
            userInfo = obj as UserInfo
        }
        // Read always but used only when no serialized profile was passed.
        val uid = intent.getStringExtra(Constants.UID)
        if (userInfo != null) {
            refreshUserInfo(userInfo as UserInfo)
        } else {
            getUserInfo(uid)
        }

    }

    /**
     * The report item asks for confirmation first; the result of super is returned whichever item
     * was chosen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            R.id.action_profile -> {
                val mDialog = SweetAlertDialog(this)

                mDialog.setCanceledOnTouchOutside(true)
                mDialog.setTitleText(getString(R.string.str_tips))
                        .setContentText(getString(R.string.str_profile_report_user))
                        .setCancelText(getString(R.string.cancel))
                        .setCancelClickListener { mDialog.dismiss() }
                        .setConfirmText(getString(R.string.ok))
                        .setConfirmClickListener { sweetAlertDialog ->
                            mDialog.dismiss()
                            takeReport()
                        }
                        .show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun takeReport() {

    }

    private fun getUserInfo(uid: String) {
        val token = UserUtils.token
        // With no token or uid, no request is made and the views keep their layout defaults.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            return
        }
        val params = TreeMap<String, String>()
        params.put(Constants.TOKEN, token)
        params.put(Constants.UID, uid)

        // The request runs on a new thread and its result comes back on the main thread, so views
        // can be touched. The profile is applied only for code 200 with non-null data; errors are
        // swallowed by the empty handler.
        userInfoSubscription = BaseRetrofit.getInstance().create(LoginService::class.java)
                .otherUserInfo(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response != null && HttpURLConnection.HTTP_OK == response.code && response.data != null) {
                        refreshUserInfo(response.data!!)
                    }
                }) { }
    }

    private fun refreshUserInfo(userInfo: UserInfo) {
        val gender = userInfo.sex
        // Only sex 2 gives the female icon; null, 1 or any other value shows the male icon.
        if (gender == null || gender!= 2) {
            age_img.setImageResource(R.mipmap.ic_setting_male)
        } else {
            age_img.setImageResource(R.mipmap.ic_setting_female)
        }
        age.text = userInfo.personalInfo?.userAge.toString()
        if (!TextUtils.isEmpty(userInfo.personalInfo?.userConstellation)) {
            constellation.text = userInfo.personalInfo?.userConstellation
        } else {
            // Hidden when the text is null or empty; nothing here makes it visible again.
            constellation.visibility = View.GONE
        }
        id.text = userInfo.uid
        var brief = userInfo.personalInfo?.introduction
        // When the introduction is null, the layout's existing text is left as it is.
        if (brief != null) {
            introduction.text = brief
        }
        (findViewById<TextView>(R.id.toolbar_title)).text = userInfo.nickname
        // The label is chosen once here, but the click handler checks isFriend again on the same
        // captured object.
        if (userInfo.isFriend == 1) {
            button.text = getString(R.string.str_invite_battle)
        } else {
            button.text = getString(R.string.str_add_friends)
        }
        button.setOnClickListener {
            if (userInfo.isFriend == 1) {
                NimUIKit.startP2PSession(this, userInfo.imId)
            } else {
                addPayFriend(userInfo)
            }
        }
        // The avatar goes first, then the other pictures in list order. For example, an avatar
        // plus two pictures gives three items, with the avatar at index 0.
        var picList = mutableListOf<CarouselImage>()
        var url = userInfo.avatar?.image
        if (url != null) {
            var image = CarouselImage(userInfo.avatar?.image, 0)
            picList.add(image)
        }
        userInfo.picList?.forEach {
            var image = CarouselImage(it.image, 0)
            picList.add(image)
        }
        refreshCarouselImage(picList)
    }

    /**
     * Data must be set before startCarousel; onDestroy calls stopCarousel to match.
     */
    private fun refreshCarouselImage(picList: MutableList<CarouselImage>) {
        images.showData(picList)
        images.startCarousel()
    }

    private fun addPayFriend(userInfo: UserInfo) {
        val token = UserUtils.token
        val params = TreeMap<String, String>()
        params.put(Constants.TOKEN, token)
        // Unlike getUserInfo, the token is not checked here, and the !! throws if the uid is null.
        params.put(Constants.UID, userInfo.uid!!)

        addFriendSubscription = BaseRetrofit.getInstance().create(FriendService::class.java)
                .addFriend(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ res ->
                    if (res.msg != null) {
                        // A body with a msg shows its title and action text. Confirming posts
                        // RefreshFriendEvent so subscribers can reload friends, then closes the
                        // profile.
                        val mDialog = SweetAlertDialog(this)
                        mDialog.setCanceledOnTouchOutside(true)
                        mDialog.setTitleText(res.msg!!.title)
                                .setConfirmText(res.msg!!.action)
                                .setConfirmClickListener { sweetAlertDialog ->
                                    EventBus.getDefault().post(RefreshFriendEvent())
                                    mDialog.dismiss()
                                    finish()
                                }.show()
                    } else if (res.code == HttpURLConnection.HTTP_BAD_REQUEST) {

                    }
                }) {  error ->
                    if (error is HttpException) {
                        try {
                            // A 400 is taken as insufficient balance. Cancel closes the screen;
                            // confirm opens WebViewActivity on the recharge URL from settings and
                            // leaves this screen open.
                            if (HttpURLConnection.HTTP_BAD_REQUEST == error.code()) {
                                //支付方式支付
                                val mDialog = SweetAlertDialog(this)
                                mDialog.setCanceledOnTouchOutside(true)
                                mDialog.setTitleText(resources.getString(R.string.str_no_balance))
                                        .setCancelText(resources.getString(R.string.str_not_add_friend))
                                        .setCancelClickListener { sweetAlertDialog ->
                                            mDialog.dismiss()
                                            finish()
                                        }
                                        .setConfirmText(resources.getString(R.string.str_charge))
                                        .setConfirmClickListener { sweetAlertDialog ->
                                            val intent = Intent(this, WebViewActivity::class.java)
                                            intent.putExtra(Constants.URL, SettingUtils.getSetting().rechargeUrl)
                                            startActivity(intent)
                                        }
                                        .show()

                            } else if (HttpURLConnection.HTTP_CREATED == error.code()) {
                                // A 201 reaches this error handler too. The addFriend view is
                                // hidden and friend listeners are notified before the message is
                                // shown.
                                addFriend.visibility = View.GONE
                                EventBus.getDefault().post(RefreshFriendEvent())
                                val objectType = object : TypeToken<MsgResponse>() {

                                }.type
                                val gson = Gson()
                                // The error body is read as text and parsed with Gson into
                                // MsgResponse. Reading it can throw IOException, which the catch
                                // below prints.
                                val res = gson.fromJson<MsgResponse>(error.response().errorBody().string(), objectType)

                                val mDialog = SweetAlertDialog(this)
                                mDialog.setCanceledOnTouchOutside(true)
                                // This dialog only dismisses itself; the profile stays open.
                                mDialog.setTitleText(res.msg!!.title)
                                        .setConfirmText(res.msg!!.action)
                                        .setConfirmClickListener { sweetAlertDialog -> mDialog.dismiss() }
                                        .show()
                            }

                        } catch (e: IOException) {
                            e.printStackTrace()
                        }

                    }
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the carousel and unsubscribing keep late callbacks from touching the views of a
        // destroyed activity.
        images.stopCarousel()
        userInfoSubscription?.unsubscribe()
        addFriendSubscription?.unsubscribe()
    }
}
