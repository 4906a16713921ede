/*
 * Keeps the logged-in user's info, token, id and NIM token in memory and mirrors each one to
 * LocalDataHelper storage. The token, uid, userInfo and name getters read only the in-memory
 * fields. isLogin is what reloads info, token and id from storage, so after a restart it must run
 * before those getters give stored values. Each save method updates memory and storage together,
 * and logout blanks both.
 */
package com.telbenex.main.util

import android.text.TextUtils

import com.google.gson.Gson
import com.telbenex.main.TelbenexCache
import com.telbenex.main.common.util.ChannelUtils
import com.telbenex.main.common.util.LocalDataHelper
import com.telbenex.main.dtos.UserInfo

object UserUtils {
  private var mUserInfo: UserInfo? = null
  private var mToken: String? = null
  private var mId: String? = null
  private var mNIMToken: String? = null

  val isLogin: Boolean
    get() {
      val userStr: String = LocalDataHelper.getInstance(TelbenexCache.getContext())
        .getString(Constants.USER_INFO, "")
      if (!TextUtils.isEmpty(userStr)) {
        // A stored user string that parses to null, or an empty one, leaves any earlier in-memory
        // user in place.
        val user: UserInfo? = Gson().fromJson(userStr, UserInfo::class.java)
        if (user != null) {
          mUserInfo = user
        }
      }
      mToken = LocalDataHelper.getString(TelbenexCache.getContext(), Constants.USER_TOKEN)
      mId = LocalDataHelper.getString(TelbenexCache.getContext(), Constants.USER_ID)
      // Only the token is tested for emptiness; the id is tested only for null.
      return !TextUtils.isEmpty(mToken) && mUserInfo != null && mId != null
    }

  val token: String
    get(){
      return mToken?:""
    }

  val uid: String
    get() {
      // An empty stored id is returned as it is, with no fall back to the uid inside the user
      // info.
      return mId ?: mUserInfo?.uid ?: ""
    }

  val userInfo: UserInfo?
    get() = mUserInfo

  fun saveNimTokenInLocalCache(nimToken: String) {
    mNIMToken = nimToken
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.USER_NIM_TOKEN, nimToken)
  }

  fun saveTokenInLocalCache(token: String) {
    mToken = token
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.USER_TOKEN, token)
  }

  fun saveIdInLocalCache(id: String) {
    mId = id
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.USER_ID, id)
  }

  fun saveUserInfo(userInfo: UserInfo) {
    mUserInfo = userInfo
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.USER_INFO, Gson().toJson(userInfo))
  }

  fun getChannel(): String {
    return ChannelUtils.getDistributeChannel(TelbenexCache.getContext())
  }

  val name: String
    get() {
      return mUserInfo?.nickname ?: ""
    }

  fun logout() {
    mUserInfo = null
    mToken = null
    mId = null
    mNIMToken = null
    // Stored values are overwritten with empty strings rather than removed, and isLogin reads an
    // empty token as logged out.
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.USER_INFO, "")
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.USER_ID, "")
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.USER_TOKEN, "")
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.USER_NIM_TOKEN, "")
  }
}
