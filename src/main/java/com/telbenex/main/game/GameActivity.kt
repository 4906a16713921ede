/*
 * Hosts one matched game: it parses the match payload from the launching intent, starts an Agora
 * video call with the opponent, and runs an Egret native game engine inside the layout. HotUpdate
 * is built with this activity and asked to load the game, and runGameAfterHotUpdate is the public
 * entry that then configures, wires and starts the engine. Game script events reach native code
 * through runtime interfaces registered by name in setInterfaces; these can end the game, ask for
 * a rematch, or start and stop MusicService. The on/off state of the four call buttons is kept as
 * Boolean view tags, where true means off. Click listeners and Agora callbacks, moved to the UI
 * thread, read those tags. Teardown goes through stopGame, which nulls mRtcEngine so that
 * onDestroy releases resources only when the activity dies some other way.
 */
package com.telbenex.main.game

import android.content.Intent
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.pedant.SweetAlert.SweetAlertDialog

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.telbenex.main.R
import com.telbenex.main.common.activities.BaseActivity
import com.telbenex.main.common.dtos.MsgResponse
import com.telbenex.main.common.dtos.Response
import com.telbenex.main.common.glide.GlideApp
import com.telbenex.main.common.services.BaseRetrofit
import com.telbenex.main.common.util.ScreenUtils
import com.telbenex.main.common.widget.popup.EasyPopupWindow
import com.telbenex.main.dtos.MatchMessage
import com.telbenex.main.friend.FriendService
import com.telbenex.main.game.utils.HotUpdate
import com.telbenex.main.util.Constants
import com.telbenex.main.util.SettingUtils
import com.telbenex.main.util.UserUtils
import com.telbenex.main.webview.WebViewActivity

import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas

import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.TreeMap

import kotlinx.android.synthetic.main.activity_game.*

import org.egret.egretframeworknative.engine.EgretGameEngine
import org.greenrobot.eventbus.EventBus

import retrofit2.adapter.rxjava.HttpException

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

class GameActivity : BaseActivity() {

    val mTAG = GameActivity::class.java.simpleName

    /**
     * Created in initViews but configured and started only in runGameAfterHotUpdate, so it exists
     * well before it may be driven.
     */
    private var gameEngine: EgretGameEngine? = null
    /**
     * Becomes true only after game_engine_init succeeds. onPause, onResume, stopGame and onDestroy
     * check it so they never forward lifecycle calls to an engine that has not been initialised.
     */
    private var engineInited = false
    /**
     * Parsed once in getIntents. Nearly every later method dereferences it with !!, so getIntents
     * must run first.
     */
    private var matchMessage: MatchMessage? = null
    private var gameId = ""
    private var codeUrl = ""
    /**
     * Starts as the payload's value and is overwritten by runGameAfterHotUpdate before gameOptions
     * reads it.
     */
    private var updateUrl = ""
    /**
     * Absolute path of an "egret" folder under the app's private files directory. gameOptions
     * passes it to the engine as its root.
     */
    private var egretRoot: String? = null
    /**
     * Set to null by stopGame and onDestroy after RtcEngine.destroy. A non-null value in onDestroy
     * therefore means the call was never torn down.
     */
    private var mRtcEngine: RtcEngine? = null
    private var hotUpdate: HotUpdate? = null
    /**
     * Kept so onDestroy can unsubscribe, which stops the add-friend result from reaching views of
     * a finished activity.
     */
    private var addFriendSubscription: Subscription? = null
    /**
     * Read only by the GAME_MATCH callback: a ReMatchEvent is posted only when this is TYPE_MATCH,
     * which is also the default when the intent carries no TYPE extra.
     */
    private var type: Int = Constants.TYPE_MATCH

    override fun initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
        // init applies the bar configuration. Without it, hiding the navigation bar has no effect.
        mImmersionBar!!.init()
    }

    override fun initViews() {
        // Must come first, because loadingView, the Agora setup and HotUpdate all read
        // matchMessage, gameId, codeUrl or updateUrl.
        getIntents()
        loadingView()

        // The call is joined before the game loads, so video can start while the engine is still
        // being fetched.
        initAgoraEngineAndJoinChannel()

        // egretRoot is needed by gameOptions, so it has to be set before HotUpdate can lead to
        // runGameAfterHotUpdate.
        egretRoot = File(filesDir, "egret").absolutePath
        gameEngine = EgretGameEngine()
        hotUpdate = HotUpdate(this, gameId)
        hotUpdate!!.doLoadGame(codeUrl, updateUrl)
    }

    /**
     * Agora calls these methods on its own thread. Each one hops to the UI thread with
     * runOnUiThread before it touches views.
     */
    private val mRtcEventHandler = object : IRtcEngineEventHandler() {

        // The remote uid becomes the target of the per-user mute calls wired up in
        // initVideoAndAudio.
        override fun onUserJoined(uid: Int, elapsed: Int) = runOnUiThread {

            initVideoAndAudio(uid)
        }


        // Remote video is attached only once its first frame has been decoded, not when the user
        // joins.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {

            runOnUiThread { setupRemoteVideo(uid) }
        }

        // Removing the remote surfaces leaves the avatar and the icons as they were.
        override fun onUserOffline(uid: Int, reason: Int) {
            runOnUiThread { onRemoteUserLeft() }
        }

        override fun onUserMuteVideo(uid: Int, muted: Boolean) {
            runOnUiThread { onRemoteUserVideoMuted(uid, muted) }
        }

        override fun onUserMuteAudio(uid: Int, muted: Boolean) {
            runOnUiThread { onRemoteUserAudioMuted(uid, muted) }
        }
    }

    /**
     * Gson reads the PAYLOAD JSON into a Response wrapper, and only its data is kept. A missing
     * payload, a missing matchInfo, or a null gameId, codeUrl or updateUrl throws here and stops
     * the activity from starting.
     */
    private fun getIntents() {
        val gamePayload = intent.getStringExtra(Constants.PAYLOAD)
        // The anonymous TypeToken subclass keeps the generic argument MatchMessage, which Gson
        // needs to build the inner object.
        val tokenType = object : TypeToken<Response<MatchMessage>>() {}.type
        val response = Gson().fromJson<Response<MatchMessage>>(gamePayload, tokenType)
        matchMessage = response.data

        gameId = matchMessage!!.matchInfo!!.gameId!!
        codeUrl = matchMessage!!.matchInfo!!.codeUrl!!
        updateUrl = matchMessage!!.matchInfo!!.updateUrl!!
        type = intent.getIntExtra(Constants.TYPE, Constants.TYPE_MATCH)
    }

    private fun loadingView() {
        // Fills the full-screen placeholder shown until the game script reports GAME_READY.
        GlideApp.with(this).load(matchMessage!!.matchInfo!!.loadImg).centerCrop().into(loadingView)
    }

    /**
     * Each block binds a name the game script can call to a native handler. runGameAfterHotUpdate
     * calls this before game_engine_init, so the handlers exist before the script starts.
     */
    private fun setInterfaces() {
        gameEngine!!.setRuntimeInterface(Constants.GAME_READY,
                object : IRuntimeInterface {
                    override fun callback(message: String) {
                        Log.d(mTAG, "Game ready: " + message)
                        // The view is hidden, not removed, so the null check guards only a view
                        // that cannot be found.
                        if (loadingView != null) {
                            loadingView!!.visibility = View.GONE
                        }
                        Log.d(mTAG, "local json: " + matchMessage!!.localJson!!.toString())
                        // The payload's localJson is sent back to the script as its bootstrap
                        // data. The game gets its match data only after it has signalled that it
                        // is ready.
                        gameEngine!!.callEgretInterface(Constants.GAME_BOOTSTRAP, matchMessage!!.localJson!!.toString())
                    }

                })

        gameEngine!!.setRuntimeInterface(Constants.GAME_EXIT,
                object : IRuntimeInterface {
                    override fun callback(message: String) {
                        stopGame()
                    }
                })

        gameEngine!!.setRuntimeInterface(Constants.GAME_MATCH,
                object : IRuntimeInterface {
                    override fun callback(message: String) {
                        if (type == Constants.TYPE_MATCH) {
                            // Other parts of the app subscribe to ReMatchEvent through the default
                            // EventBus, and it carries this match's matchType. The event is posted
                            // before stopGame finishes the activity.
                            EventBus.getDefault().post(ReMatchEvent(matchMessage!!.matchInfo!!.matchType!!))
                        }
                        stopGame()
                        finish()
                    }
                })

        gameEngine!!.setRuntimeInterface(Constants.PLAY_SOUND,
                object : IRuntimeInterface {
                    override fun callback(message: String) {
                        Log.d(mTAG, "play sound: " + message)
                        // The sound path from the script goes to MusicService as an extra. Each
                        // call starts the service again with the new path.
                        val intent = Intent(this@GameActivity, MusicService::class.java)
                        intent.putExtra(MusicService.MUSIC_PATH, message)
                        startService(intent)
                        // The script is told that playback has been requested as soon as the
                        // service is started, without waiting for audio to begin.
                        gameEngine!!.callEgretInterface(Constants.SOUND_START_PLAY, "play song")
                    }
                })

        gameEngine!!.setRuntimeInterface(Constants.STOP_SOUND,
                object : IRuntimeInterface {
                    override fun callback(message: String) {
                        val intent = Intent(this@GameActivity, MusicService::class.java)
                        // Stopping by class name ends the single MusicService instance, whatever
                        // path it was given.
                        stopService(intent)
                    }
                })


        // The script's error message is shown as is. The game ends only when the user confirms; a
        // touch outside dismisses the dialog and leaves the game running.
        gameEngine!!.setRuntimeInterface(Constants.GAME_ERROR_EXIT, object : IRuntimeInterface {
            override fun callback(message: String) {
                val mDialog = SweetAlertDialog(this@GameActivity)
                mDialog.setCanceledOnTouchOutside(true)
                mDialog.setTitleText(resources.getString(R.string.str_tips))
                        .setContentText(message)
                        .setConfirmText(resources.getString(R.string.str_known))
                        .setConfirmClickListener { sweetAlertDialog ->
                            mDialog.dismiss()
                            stopGame()
                        }
                        .show()
            }

        })

    }

    /**
     * Stores the URL it is given, builds options from current fields, registers the runtime
     * interfaces, initialises the engine and only then adds its view. Options and interfaces must
     * be in place before game_engine_init.
     */
    fun runGameAfterHotUpdate(updateUrl: String) {
        this@GameActivity.updateUrl = updateUrl
        val options = gameOptions
        gameEngine!!.game_engine_set_options(options)
        setInterfaces()
        gameEngine!!.game_engine_init(this@GameActivity)
        // Set before the view is attached, so lifecycle events from here on are forwarded to the
        // engine.
        engineInited = true
        val gameEngineView = gameEngine!!.game_engine_get_view()
        // The engine's view goes into gameLayout. The call overlays are set to draw on top in
        // setupLocalVideo and setupRemoteVideo.
        gameLayout.addView(gameEngineView)
    }

    /**
     * Built fresh on each read, so it holds updateUrl as replaced by runGameAfterHotUpdate.
     * egretRoot must already be set or the !! throws.
     */
    private val gameOptions: HashMap<String, Any>
        get() {
            val options = HashMap<String, Any>()
            options.put("egret.runtime.egretRoot", egretRoot!!)
            options.put("egret.runtime.gameId", gameId)
            options.put("egret.runtime.loaderUrl", codeUrl)
            options.put("egret.runtime.updateUrl", updateUrl)
            return options
        }

    /**
     * Order matters: the engine must exist before its video profile and local canvas are set, and
     * both must be set before joinChannel.
     */
    private fun initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine()
        setupVideoProfile()
        setupLocalVideo()
        joinChannel()

        // With a robot opponent no remote user may join to fire onUserJoined, so the overlay is
        // set up right away with uid 0, which initVideoAndAudio sends to initRobot.
        if(matchMessage!!.otherInfo!!.isRobot()==1){
            initVideoAndAudio(0)
        }
    }

    /**
     * 初始化sdk
     */
    private fun initializeAgoraEngine() {
        try {
            // The event handler passed here is where all remote-user callbacks arrive.
            mRtcEngine = RtcEngine.create(baseContext, getString(R.string.agora_app_id), mRtcEventHandler)
        } catch (e: Exception) {
            Log.e(mTAG, Log.getStackTraceString(e))
            // Any SDK creation failure is rethrown unchecked, which ends the activity instead of
            // letting it run without a call.
            throw RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e))
        }

    }

    /**
     * 视频配置
     */
    private fun setupVideoProfile() {

        mRtcEngine!!.enableVideo()
        // Video must be enabled before local and remote canvases can show frames.
        mRtcEngine!!.setVideoProfile(30, false)
    }

    /**
     * 初始化本地视频预览窗口
     */
    private fun setupLocalVideo() {

        // The preview is added after the layout's own children, which is why localAvatarOn and
        // localAvatarOff look for it at child index 1.
        val container = findViewById(R.id.local_video_view_container) as FrameLayout

        val localSurfaceView = RtcEngine.CreateRendererView(baseContext)

        // Both Z-order flags keep this SurfaceView drawn above the game engine's surface, which is
        // otherwise covered.
        localSurfaceView.setZOrderMediaOverlay(true)

        localSurfaceView.setZOrderOnTop(true)

        // A fixed 40dp square, centred in its container.
        val localParams = FrameLayout.LayoutParams(ScreenUtils.dp2px(this, 40f), ScreenUtils.dp2px(this, 40f))
        localParams.gravity = Gravity.CENTER
        localSurfaceView.layoutParams = localParams

        container.addView(localSurfaceView)

        // Uid 0 in a VideoCanvas refers to the local user.
        mRtcEngine!!.setupLocalVideo(VideoCanvas(localSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
    }

    /**
     * 加入频道
     */
    private fun joinChannel() {
        // A JSON parameter string is passed to the engine before joining, so it applies to the
        // remote views that follow.
        mRtcEngine?.setParameters("{\"che.video.enableRemoteViewMirror\":true}")
        // agoraKey is the channel key and channelName the room. The uid given is the opponent's
        // uid string from otherInfo, converted with toInt, which throws NumberFormatException if
        // it is not numeric.
        mRtcEngine!!.joinChannel(matchMessage!!.matchInfo!!.agoraKey, matchMessage!!.matchInfo!!.channelName, "", matchMessage!!.otherInfo!!.uid!!.toInt())
    }

    /**
     * 初始化远程视频
     */
    internal fun setupRemoteVideo(uid: Int) {

        // Each call adds another surface. A second first-frame event for the same user leaves the
        // earlier one in the container.
        val container = findViewById(R.id.remote_video_view_container) as FrameLayout

        val remoteSurfaceView = RtcEngine.CreateRendererView(baseContext)

        remoteSurfaceView.setZOrderMediaOverlay(true)

        remoteSurfaceView.setZOrderOnTop(true)

        // Same 40dp centred sizing and Z-order as the local preview, so both overlays sit above
        // the game.
        val localParams = FrameLayout.LayoutParams(ScreenUtils.dp2px(this, 40f), ScreenUtils.dp2px(this, 40f))
        localParams.gravity = Gravity.CENTER
        remoteSurfaceView.layoutParams = localParams

        container.addView(remoteSurfaceView)

        mRtcEngine!!.setupRemoteVideo(VideoCanvas(remoteSurfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid))

        // The tag records which remote uid this surface renders.
        remoteSurfaceView.tag = uid
    }

    /**
     * 远程用户离开
     */
    internal fun onRemoteUserLeft() {
        val container = findViewById(R.id.remote_video_view_container) as FrameLayout

        // Clears every child of the remote container, including any surface index 1 would refer
        // to, so a later mute event finds nothing to hide.
        container.removeAllViews()
    }

    /**
     * 远程用户设置视频状态
     *
     * @param uid 用户id
     * @param muted 状态
     */
    internal fun onRemoteUserVideoMuted(uid: Int, muted: Boolean) {
        // Index 1 is taken as the remote video surface. getChildAt returns null when there are
        // fewer than two children, in which case only the icons and avatar change.
        val container = findViewById(R.id.remote_video_view_container) as FrameLayout

        if (container.getChildAt(1) != null) {
            val surfaceView = container.getChildAt(1) as SurfaceView
            surfaceView.visibility = if (muted) View.GONE else View.VISIBLE
        }

        // The remoteVideo tag set here is what the local video button's listener later passes to
        // muteRemoteVideoStream.
        if (muted) {
            remoteVideo.setImageResource(R.mipmap.remote_video_off)
            remoteVideo.setTag(true)
            remoteAvatarOn()
        } else {
            remoteVideo.setImageResource(R.mipmap.remote_video_on)
            remoteVideo.setTag(false)
            // On unmute the remote avatar is first hidden, then shown again if the local video
            // button's tag is true.
            remoteAvatarOff()
            if (video.getTag() as Boolean) {
                remoteAvatarOn()
            } else {
                remoteAvatarOff()
            }
        }

    }

    /**
     * 远程用户设置音频状态
     *
     * @param uid 用户id
     * @param muted 状态
     */
    internal fun onRemoteUserAudioMuted(uid: Int, muted: Boolean) {
        // Changes only the icon and the remoteAudio tag. The audio button's listener re-applies
        // this tag through muteRemoteAudioStream on its next click.
        if (muted) {
            remoteAudio.setImageResource(R.mipmap.remote_audio_off)
            remoteAudio.setTag(true)
        } else {
            remoteAudio.setImageResource(R.mipmap.remote_audio_on)
            remoteAudio.setTag(false)
        }
    }

    /**
     * 离开频道
     */
    private fun leaveChannel() {
        // Safe to call after stopGame has nulled the engine.
        if (mRtcEngine != null) mRtcEngine!!.leaveChannel()
    }

    /**
     * 初始化语音和视频浮层
     *
     * @param uid 用户id
     */
    internal fun initVideoAndAudio(uid: Int) {
        // Any robot value other than 0 goes to initRobot, which skips the per-uid remote mute
        // calls.
        val robot = matchMessage!!.otherInfo!!.isRobot()
        if(robot == 0){
            // A value of 0 lets the user toggle audio and video. Any other value forces everything
            // off and turns both buttons into toast-only buttons.
            val close =matchMessage!!.matchInfo!!.isCloseVideo
            if (close == 0) {
                // Ranking matches start with local and remote audio and video all muted and both
                // avatars shown. Other matches start with everything on and both avatars hidden.
                if (matchMessage!!.matchInfo!!.matchType == Constants.RANKING) {
                    audio.setImageResource(R.mipmap.egret_audio_off)
                    audio.setTag(true)
                    mRtcEngine!!.muteLocalAudioStream(true)
                    remoteAudio.setTag(true)
                    mRtcEngine!!.muteRemoteAudioStream(uid, true);
                    video.setImageResource(R.mipmap.egret_video_off)
                    video.setTag(true)
                    mRtcEngine!!.muteLocalVideoStream(true)
                    remoteVideo.setTag(true)
                    mRtcEngine!!.muteRemoteVideoStream(uid, true)
                    remoteAudio.setImageResource(R.mipmap.remote_audio_off)
                    remoteVideo.setImageResource(R.mipmap.remote_video_off)
                    localAvatarOn()
                    remoteAvatarOn()
                } else {
                    audio.setImageResource(R.mipmap.egret_audio_on)
                    audio.setTag(false)
                    mRtcEngine!!.muteLocalAudioStream(false)
                    remoteAudio.setTag(false)
                    mRtcEngine!!.muteRemoteAudioStream(uid, false);
                    video.setImageResource(R.mipmap.egret_video_on)
                    video.setTag(false)
                    mRtcEngine!!.muteLocalVideoStream(false)
                    remoteVideo.setTag(false)
                    mRtcEngine!!.muteRemoteVideoStream(uid, false)
                    remoteAudio.setImageResource(R.mipmap.remote_audio_on)
                    remoteVideo.setImageResource(R.mipmap.remote_video_on)
                    localAvatarOff()
                    remoteAvatarOff()
                }
                // Flips the local audio tag, then re-sends both states. Example: in a ranking
                // match the first tap turns the tag from true to false and unmutes the microphone,
                // while remote audio stays muted because nothing here changes the remoteAudio tag
                // from true.
                audio.setOnClickListener {
                    if (audio.getTag() as Boolean) {
                        audio.setImageResource(R.mipmap.egret_audio_on)
                        audio.setTag(false)
                    } else {
                        audio.setImageResource(R.mipmap.egret_audio_off)
                        audio.setTag(true)
                    }
                    mRtcEngine!!.muteLocalAudioStream(audio.getTag() as Boolean)
                    mRtcEngine!!.muteRemoteAudioStream(uid, remoteAudio.getTag() as Boolean);
                }
                // Same pattern for video, and it also swaps the local avatar for the preview. The
                // remoteVideo tag, which only onRemoteUserVideoMuted changes, decides the remote
                // video mute.
                video.setOnClickListener {
                    if (video.getTag() as Boolean) {
                        video.setImageResource(R.mipmap.egret_video_on)
                        video.setTag(false)
                        localAvatarOff()
                    } else {
                        video.setImageResource(R.mipmap.egret_video_off)
                        video.setTag(true)
                        localAvatarOn()
                    }
                    mRtcEngine!!.muteLocalVideoStream(video.getTag() as Boolean)
                    mRtcEngine!!.muteRemoteVideoStream(uid, remoteVideo.getTag() as Boolean)
                }
            } else {
                // Video is turned off for this match: both directions are muted and both avatars
                // shown, whatever the match type.
                audio.setImageResource(R.mipmap.egret_audio_off)
                audio.setTag(true)
                mRtcEngine!!.muteLocalAudioStream(true)
                remoteAudio.setTag(true)
                mRtcEngine!!.muteRemoteAudioStream(uid, true);
                video.setImageResource(R.mipmap.egret_video_off)
                video.setTag(true)
                mRtcEngine!!.muteLocalVideoStream(true)
                remoteVideo.setTag(true)
                mRtcEngine!!.muteRemoteVideoStream(uid, true)
                remoteAudio.setImageResource(R.mipmap.remote_audio_off)
                remoteVideo.setImageResource(R.mipmap.remote_video_off)
                localAvatarOn()
                remoteAvatarOn()
                audio.setOnClickListener {
                    Toast.makeText(this, resources.getString(R.string.str_close_video_tips), Toast.LENGTH_SHORT).show()
                }
                video.setOnClickListener {
                    Toast.makeText(this, resources.getString(R.string.str_close_video_tips), Toast.LENGTH_SHORT).show()
                }
            }
            // Runs on every branch for a human opponent, so the name, add-friend and close
            // controls are set up once the uid is known.
            initOthers()
        }else{
            initRobot()
        }
    }

    /**
     * Same three cases as initVideoAndAudio, but only local streams are muted. Remote icons change
     * only their images, and their tags are not set here.
     */
    private fun initRobot(){
        val close =matchMessage!!.matchInfo!!.isCloseVideo
        if (close == 0) {
            if (matchMessage!!.matchInfo!!.matchType == Constants.RANKING) {
                audio.setImageResource(R.mipmap.egret_audio_off)
                audio.setTag(true)
                mRtcEngine!!.muteLocalAudioStream(true)
                video.setImageResource(R.mipmap.egret_video_off)
                video.setTag(true)
                mRtcEngine!!.muteLocalVideoStream(true)
                remoteAudio.setImageResource(R.mipmap.remote_audio_off)
                remoteVideo.setImageResource(R.mipmap.remote_video_off)
                localAvatarOn()
                remoteAvatarOn()
            } else {
                audio.setImageResource(R.mipmap.egret_audio_on)
                audio.setTag(false)
                mRtcEngine!!.muteLocalAudioStream(false)
                video.setImageResource(R.mipmap.egret_video_on)
                video.setTag(false)
                mRtcEngine!!.muteLocalVideoStream(false)
                remoteAudio.setImageResource(R.mipmap.remote_audio_on)
                remoteVideo.setImageResource(R.mipmap.remote_video_on)
                localAvatarOff()
                remoteAvatarOff()
            }
            // Each tap flips the tag and applies only the local audio mute.
            audio.setOnClickListener {
                if (audio.getTag() as Boolean) {
                    audio.setImageResource(R.mipmap.egret_audio_on)
                    audio.setTag(false)
                } else {
                    audio.setImageResource(R.mipmap.egret_audio_off)
                    audio.setTag(true)
                }
                mRtcEngine!!.muteLocalAudioStream(audio.getTag() as Boolean)
            }
            video.setOnClickListener {
                if (video.getTag() as Boolean) {
                    video.setImageResource(R.mipmap.egret_video_on)
                    video.setTag(false)
                    localAvatarOff()
                } else {
                    video.setImageResource(R.mipmap.egret_video_off)
                    video.setTag(true)
                    localAvatarOn()
                }
                mRtcEngine!!.muteLocalVideoStream(video.getTag() as Boolean)
            }
        } else {
            audio.setImageResource(R.mipmap.egret_audio_off)
            audio.setTag(true)
            mRtcEngine!!.muteLocalAudioStream(true)
            video.setImageResource(R.mipmap.egret_video_off)
            video.setTag(true)
            mRtcEngine!!.muteLocalVideoStream(true)
            remoteAudio.setImageResource(R.mipmap.remote_audio_off)
            remoteVideo.setImageResource(R.mipmap.remote_video_off)
            localAvatarOn()
            remoteAvatarOn()
            audio.setOnClickListener {
                Toast.makeText(this, resources.getString(R.string.str_close_video_tips), Toast.LENGTH_SHORT).show()
            }
            video.setOnClickListener {
                Toast.makeText(this, resources.getString(R.string.str_close_video_tips), Toast.LENGTH_SHORT).show()
            }
        }
        // Called at the end for both close-video cases, so the opponent's name and the quit button
        // are always wired.
        initOthers()
    }

    /**
     * The add-friend button is shown only when isFriend() returns 0. Any other value hides it.
     */
    private fun initOthers() {
        remoteName.text = matchMessage!!.otherInfo!!.name
        if (matchMessage!!.otherInfo!!.isFriend()==0) {
            addFriend.visibility = View.VISIBLE
            addFriend.setOnClickListener { view ->
                startAddFriend()
            }
        } else {
            addFriend.visibility = View.GONE
        }

        // Unlike the back key, this button asks for confirmation before stopGame, and the dialog
        // title warns that quitting counts as a loss.
        closeGame.setOnClickListener { view ->
            val mDialog = SweetAlertDialog(this)
            mDialog.setCanceledOnTouchOutside(true)
            mDialog.setTitleText(resources.getString(R.string.str_quit_will_fail))
                    .setCancelText(resources.getString(R.string.str_wrong))
                    .setCancelClickListener { sweetAlertDialog -> mDialog.dismiss() }
                    .setConfirmText(resources.getString(R.string.str_quit))
                    .setConfirmClickListener { sweetAlertDialog ->
                        mDialog.dismiss()
                        stopGame()
                    }
                    .show()
        }
    }

    /**
     * Hides the local preview at child index 1, if there is one, and shows the signed-in user's
     * avatar. A null userInfo or avatar throws.
     */
    private fun localAvatarOn() {
        val container = findViewById(R.id.local_video_view_container) as FrameLayout
        if (container.getChildAt(1) != null) {
            val surfaceView = container.getChildAt(1) as SurfaceView
            surfaceView.visibility = View.GONE
        }
        localAvatar.visibility = View.VISIBLE
        GlideApp.with(this).load(UserUtils.userInfo!!.avatar!!.image).into(localAvatar)
    }

    /**
     * Reverses localAvatarOn by showing the preview again. The avatar image stays loaded but
     * hidden.
     */
    private fun localAvatarOff() {
        val container = findViewById(R.id.local_video_view_container) as FrameLayout
        if (container.getChildAt(1) != null) {
            val surfaceView = container.getChildAt(1) as SurfaceView
            surfaceView.visibility = View.VISIBLE
        }
        localAvatar.visibility = View.GONE
    }

    /**
     * Only the avatar view changes. The remote video surface's visibility is handled by
     * onRemoteUserVideoMuted.
     */
    private fun remoteAvatarOn() {
        remoteAvatar.visibility = View.VISIBLE
        GlideApp.with(this).load(matchMessage!!.otherInfo!!.avatar).into(remoteAvatar)
    }

    private fun remoteAvatarOff() {
        remoteAvatar.visibility = View.GONE
    }

    /**
     * The popup shows the add-friend cost from settings. Paying starts addPayFriend and closes the
     * popup at once, without waiting for the result.
     */
    private fun startAddFriend() {
        val mAddFriendPopup = EasyPopupWindow(this).setContentView(R.layout.layout_popup_add_friend,
                ScreenUtils.getPopupWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setFocusAndOutsideEnable(true)
                .setAnimationStyle(R.style.PopAnim)
                .createPopupWindow()

        val close = mAddFriendPopup.contentView.findViewById(R.id.close) as ImageButton
        close.setOnClickListener { view -> mAddFriendPopup.onDismiss() }

        val cost = mAddFriendPopup.contentView.findViewById(R.id.cost) as TextView
        cost.text = SettingUtils.getSetting().addFriendCost

        val pay = mAddFriendPopup.contentView.findViewById(R.id.pay) as TextView
        pay.setOnClickListener(View.OnClickListener {
            addPayFriend()
            mAddFriendPopup.onDismiss()
        })

        // Anchored at the bottom of gameVideoLayout and raised 64dp so it sits above the bottom
        // edge.
        mAddFriendPopup.showAtLocation(findViewById(R.id.gameVideoLayout), Gravity.BOTTOM, 0, ScreenUtils.dp2px(this, 64f))
    }

    private fun addPayFriend() {
        // A sorted map carries the user token and the opponent's uid as request parameters.
        val request = TreeMap<String, String>()
        request.put(Constants.TOKEN, UserUtils.token)
        request.put(Constants.UID, matchMessage!!.otherInfo!!.uid!!)

        val friendService = BaseRetrofit.getInstance().create(FriendService::class.java)
        // The request runs on a new thread and the result is handled on the main thread, so the
        // callbacks can touch views. The subscription is kept for onDestroy.
        addFriendSubscription = friendService.addFriend(request)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Action1<MsgResponse> {
                    override fun call(response :MsgResponse) {
                        // A success body with a msg means the request was accepted: the button is
                        // hidden and the server's title and action text are shown.
                        if (response.msg != null) {
                            addFriend.visibility = View.GONE
                            val mDialog = SweetAlertDialog(this@GameActivity)
                            mDialog.setCanceledOnTouchOutside(true)
                            mDialog.setTitleText(response.msg!!.title)
                                    .setConfirmText(response.msg!!.action)
                                    .setConfirmClickListener { sweetAlertDialog -> mDialog.dismiss() }
                                    .show()
                        } else {
                            if (response.code == HttpURLConnection.HTTP_BAD_REQUEST) {

                            }
                        }
                    }
                }, object : Action1<Throwable> {
                    override fun call(throwable :Throwable) {
                        // Errors that are not HttpException are dropped with no message to the
                        // user.
                        if (throwable is HttpException) {
                            try {
                                // A 400 is treated as not enough balance, and the dialog offers to
                                // open the recharge URL from settings in WebViewActivity.
                                if (HttpURLConnection.HTTP_BAD_REQUEST == throwable.code()) {
                                    val mDialog = SweetAlertDialog(this@GameActivity)
                                    mDialog.setCanceledOnTouchOutside(true)
                                    mDialog.setTitleText(resources.getString(R.string.str_no_balance))
                                            .setCancelText(resources.getString(R.string.str_not_add_friend))
                                            .setCancelClickListener { sweetAlertDialog -> mDialog.dismiss() }
                                            .setConfirmText(resources.getString(R.string.str_charge))
                                            .setConfirmClickListener { sweetAlertDialog ->
                                                val intent = Intent(this@GameActivity, WebViewActivity::class.java)
                                                intent.putExtra(Constants.URL, SettingUtils.getSetting().rechargeUrl)
                                                startActivity(intent)
                                                mDialog.dismiss() }
                                            .show()
                                } else if (HttpURLConnection.HTTP_CREATED == throwable.code()) {
                                    addFriend.visibility = View.GONE
                                    val type = object : TypeToken<MsgResponse>() {}.type
                                    val response = Gson().fromJson<MsgResponse>(throwable.response().errorBody().string(), type)
                                    val mDialog = SweetAlertDialog(this@GameActivity)
                                    mDialog.setCanceledOnTouchOutside(true)
                                    mDialog.setTitleText(response.msg!!.title)
                                            .setConfirmText(response.msg!!.action)
                                            .setConfirmClickListener { sweetAlertDialog -> mDialog.dismiss() }
                                            .show()
                                }
                            } catch (e :IOException) {
                                e.printStackTrace()
                            }

                        }
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_game
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any pending hot-update work so it cannot call back into this destroyed activity.
        // A null hotUpdate at this point would throw.
        hotUpdate!!.taskCancel()
        addFriendSubscription?.unsubscribe()
        // Destroyed without stopGame, by the system or a configuration change: release the same.
        if (mRtcEngine != null) {
            leaveChannel()
            RtcEngine.destroy()
            mRtcEngine = null
            if (engineInited) {
                gameEngine!!.game_engine_onStop()
            }
            stopService(Intent(this@GameActivity, MusicService::class.java))
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwarded only after init, since the engine ignores nothing for us before
        // game_engine_init.
        if (engineInited) {
            gameEngine!!.game_engine_onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (engineInited) {
            gameEngine!!.game_engine_onResume()
        }
    }

    /**
     * Back ends the game at once with no confirmation and consumes the key. Other keys keep their
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                stopGame()
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Leaves the channel before destroying the engine, then nulls mRtcEngine so onDestroy does not
     * release it again. It also stops the game engine if it was started, stops the music service
     * and finishes the activity.
     */
    internal fun stopGame() {
        leaveChannel()
        RtcEngine.destroy()
        mRtcEngine = null
        if (engineInited) {
            gameEngine!!.game_engine_onStop()
        }
        val intent = Intent(this@GameActivity, MusicService::class.java)
        stopService(intent)
        finish()
    }

    /**
     * Redeclares the engine's callback interface so the anonymous handlers in setInterfaces can
     * implement it with a Kotlin String parameter.
     */
    interface IRuntimeInterface : org.egret.egretframeworknative.engine.IRuntimeInterface {
        override fun callback(message: String)
    }
}
