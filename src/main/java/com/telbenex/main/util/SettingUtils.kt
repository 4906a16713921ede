package com.telbenex.main.util

import com.google.gson.Gson
import com.telbenex.main.TelbenexCache
import com.telbenex.main.common.util.LocalDataHelper
import com.telbenex.main.dtos.Setting

object SettingUtils {
  private var setting: Setting? = null

  fun saveSetting(setting: Setting) {
    LocalDataHelper.putString(TelbenexCache.getContext(), Constants.SETTING, Gson().toJson(setting))
  }

  /**
   * Storage is read only on the first call, and later calls return the cached object even after
   * saveSetting.
   */
  fun getSetting(): Setting {
    if (setting != null) {
      return setting!!
    }
    val settingString: String = LocalDataHelper.getInstance(TelbenexCache.getContext())
      .getString(Constants.SETTING, "")
    setting = Gson().fromJson(settingString, Setting::class.java)
    // Nothing saved yet: an empty setting, not cached, so a later save is still read.
    return setting ?: Setting()
  }
}
