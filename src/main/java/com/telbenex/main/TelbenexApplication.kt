/*
 * Starts the app's process-wide services. onCreate gives the cache its context, starts the NIM
 * client with any saved login and the built SDK options, queues Crashlytics setup on a worker and
 * copies resources to storage, and all of this runs in every process. Only the main process then
 * tracks foreground state, caches the account, starts the UI kit, registers the custom attachment
 * parser, applies the saved notification toggle, starts JPush, sets the push content provider and
 * starts an ANR watchdog. getLoginInfo runs twice in the main process: once for NIM and once for
 * the cache.
 */
package com.telbenex.main

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Environment
import android.support.multidex.MultiDex
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.crashlytics.android.Crashlytics
import com.github.anrwatchdog.ANRError
import com.github.anrwatchdog.ANRWatchDog
import com.telbenex.main.common.tracker.utils.ResourceHelper
import com.telbenex.main.common.util.DeviceIdManager
import com.telbenex.main.common.util.ForegroundCallbacks
import com.telbenex.main.common.util.LocalDataHelper
import com.telbenex.main.common.util.TelbenexPushContentProvider
import com.telbenex.main.common.util.SystemUtil
import com.telbenex.main.common.util.UserPreferences
import com.telbenex.main.common.util.Worker
import com.telbenex.main.splash.SplashActivity
import com.telbenex.main.util.UserUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import io.fabric.sdk.android.Fabric
import uikit.NimUIKit
import uikit.attachs.CustomMsgAttachParser
import uikit.custom.DefaultUserInfoProvider
import uikit.session.viewholder.MsgViewHolderThumbBase

class TelbenexApplication : Application() {
	private val TAG = TelbenexApplication::class.java.simpleName

	override fun attachBaseContext(newBase: Context) {
		super.attachBaseContext(newBase)
		// Installing MultiDex here, before onCreate, lets classes from secondary dex files load
		// before any startup code uses them.
		MultiDex.install(this)
	}

	fun getContext(): Context {
		return this.applicationContext.applicationContext
	}

	override fun onCreate() {
		super.onCreate()
		// This and the next three steps run in every process, before the main-process check below.
		TelbenexCache.setContext(this)
		// getLoginInfo returns null unless both the account and the token are stored, and
		// getOptions saves a default notification config on first run.
		NIMClient.init(this, getLoginInfo(), getOptions())
		setupCrashlytics()
		ResourceHelper.copyResource2SD(this)
		if (inMainProcess()) {
            ForegroundCallbacks.init(this);
            ForegroundCallbacks.get().addListener(object : ForegroundCallbacks.Listener {
                override fun onBecameForeground() {
                    // isBackground follows the foreground listener, starting as false.
                    isBackground = false
                }

                override fun onBecameBackground() {
                    isBackground = true
                }
            })
			// The order matters: the cached account comes from the same stored values that NIM was
			// started with above.
			setAccountInCache()
			initUIKit()
			registerIMMessageParser()
			NIMClient.toggleNotification(UserPreferences.getNotificationToggle())
			JPushInterface.init(this)
			NimUIKit.CustomPushContentProvider(TelbenexPushContentProvider())
			startANRWatchDog()
		}
	}

	private var isBackground = false
	/**
	 * Placed into the SDK options. Both hooks return null for every message.
	 */
	private val messageNotifierCustomization = object : MessageNotifierCustomization {
		override fun makeNotifyContent(nick: String, message: IMMessage): String? {
			return null
		}

		override fun makeTicker(nick: String, message: IMMessage): String? {
			return null
		}
	}

	private fun getLoginInfo() : LoginInfo? {
		// A missing key reads as "", so an absent value and an empty one are treated the same.
		val account = LocalDataHelper.getInstance(this).getString("im_account", "")
		val token = LocalDataHelper.getInstance(this).getString("im_token", "")
		return if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
			// This sets the UI kit account on each successful call, not only the first.
			NimUIKit.setAccount(account)
			LoginInfo(account, token)
		} else {
			null
		}
	}

	private fun getOptions() : SDKOptions {
		val options = SDKOptions()
		val config = loadStatusBarNotificationConfig()
		// A saved user config takes priority over the freshly built one. The built config is saved
		// only when nothing is stored yet, so the first launch seeds the preferences and later
		// launches reuse the saved settings.
		val userConfig = UserPreferences.getStatusConfig()
		options.statusBarNotificationConfig = userConfig ?: config
		if (userConfig == null) {
			UserPreferences.setStatusConfig(config)
		}
		// The path takes the form external storage root, then "/", the package name, then "/nim".
		val sdkPath = Environment.getExternalStorageDirectory().toString() + "/" + packageName + "/" + "nim"
		options.sdkStorageRootPath = sdkPath
		options.databaseEncryptKey = "NETEASE"
		options.preloadAttach = true
		// The thumbnail size matches the maximum image edge used by the thumbnail message view
		// holders.
		options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge()
		options.userInfoProvider = DefaultUserInfoProvider(this)
		options.messageNotifierCustomization = messageNotifierCustomization
		options.sessionReadAck = true
		options.appKey = "YOUR_NIM_APP_KEY"
		return options
	}

	/**
	 * Always stores the built config in TelbenexCache, even when a saved user config is used
	 * instead.
	 */
	private fun loadStatusBarNotificationConfig() : StatusBarNotificationConfig {
		val config = StatusBarNotificationConfig()
		config.notificationEntrance = SplashActivity::class.java
		config.notificationSmallIconId = UserPreferences.getNotifySmallIcon()
		// Points at the raw resource msg inside the com.telbenex.main package.
		config.notificationSound = "android.resource://com.telbenex.main/raw/msg"
		config.ledARGB = Color.GREEN
		// The LED stays on for 1000 ms and off for 1500 ms, a 2.5 s cycle.
		config.ledOnMs = 1000
		config.ledOffMs = 1500

		TelbenexCache.setNotificationConfig(config)
		return config
	}

	private fun setupCrashlytics() {
		 // The try only covers posting the runnable. Anything thrown later inside run happens on
		 // the worker, outside this catch.
		 try {
			 Worker.postWorker(object : Runnable {
				 override fun run() {
					 Fabric.with(this@TelbenexApplication, Crashlytics())
					 // The user identifier and name are attached only when a token exists.
					 // device_id is always set.
					 if (!TextUtils.isEmpty(UserUtils.token)) {
						 Crashlytics.setUserIdentifier(UserUtils.token)
						 Crashlytics.setUserName(UserUtils.name)
					 }
					 Crashlytics.setString("device_id", DeviceIdManager.get(this@TelbenexApplication))
				 }
			 })

        } catch (ex: Exception) {
        	ex.printStackTrace()
        }

	}

	private fun inMainProcess() : Boolean {
		val processName = SystemUtil.getProcessName(this)
		// The main process carries the package name. Other processes of the app report a different
		// name, so they skip the main-process setup.
		return packageName == processName
	}

	private fun setAccountInCache() {
		val loginInfo = getLoginInfo()
		if(loginInfo != null) {
			// The account is lowercased for the cache, while the UI kit account set in
			// getLoginInfo keeps its stored case.
			TelbenexCache.setAccount(loginInfo.account.toLowerCase())
		}
	}

	private fun initUIKit() {
		try {
			// A failure here is logged to Crashlytics instead of stopping the rest of the startup.
			NimUIKit.init(this)
		} catch (e: Exception) {
            Crashlytics.logException(e)
        }
	}

	private fun registerIMMessageParser() {
		NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomMsgAttachParser())
	}

	private fun startANRWatchDog() {
		// 10 * 1000 = 10000 ms. A main-thread stall longer than 10 s is reported to Crashlytics as
		// an ANRError.
		val ANR_TIME_OUT = 10 * 1000
		ANRWatchDog(ANR_TIME_OUT)
				.setANRListener(object : ANRWatchDog.ANRListener {
					override fun onAppNotResponding(error: ANRError) {
						Crashlytics.logException(error)
					}
				}).start()
	}
}
