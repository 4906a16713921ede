/*
 * Plays one audio file named by path in the start intent and pauses it while a phone call rings or
 * is active. Each start with a non-empty path releases any current player, builds a new one and
 * prepares it asynchronously; onPrepared then starts playback, and completion releases the player.
 * A call-state listener pauses on ringing or off-hook and resumes on idle, with isRinging telling
 * an idle after a call from any other idle. onDestroy unregisters the listener and releases the
 * player.
 */
package com.telbenex.main.game

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.IBinder
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import java.io.IOException

class MusicService : Service(), MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    companion object {
        val MUSIC_PATH = "music_path"
    }

    private var telephonyManager: TelephonyManager? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set when a call pauses playback, so only an idle state that follows a call restarts the
     * player.
     */
    private var isRinging: Boolean = false
    /**
     * Kept so the listener can be unregistered on the next start or in onDestroy.
     */
    private var callListener: PhoneStateListener? = null

    override fun onCreate() {
        // 获取电话管理器
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        if (intent != null) {
            val musicPath = intent.getStringExtra(MusicService.MUSIC_PATH)
            // A missing or empty path leaves the current player and listener untouched.
            if (!TextUtils.isEmpty(musicPath)) {
                try {
                    // A new sound replaces the one still playing.
                    releaseMediaPlayer()
                    // 实例化MediaPlayer
                    mediaPlayer = MediaPlayer()
                    // 设置媒体流类型
                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    // 设置数据源
                    mediaPlayer!!.setDataSource(musicPath)
                    // 注册出错监听器
                    mediaPlayer!!.setOnErrorListener(this)
                    // 注册　准备监听器
                    mediaPlayer!!.setOnPreparedListener(this)
                    // 注册　播放完成监听
                    mediaPlayer!!.setOnCompletionListener(this)
                    // 准备音频
                    mediaPlayer!!.prepareAsync()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()

                } catch (e: IllegalStateException) {
                    e.printStackTrace()

                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // 监听电话; one listener at a time, the one from an earlier start is dropped.
                callListener?.let { telephonyManager!!.listen(it, PhoneStateListener.LISTEN_NONE) }
                telephonyManager!!.listen(object : PhoneStateListener() {
                    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
                        when (state) {
                        // 空闲状态（没有任何活动）
                            TelephonyManager.CALL_STATE_IDLE -> if (isRinging) {
                                // 来电事件状态
                                startMediaPlayer()
                                // Clearing the flag stops later idle notifications from restarting
                                // playback again.
                                isRinging = false
                            }
                        // 来电状态
                            TelephonyManager.CALL_STATE_RINGING -> {
                                pauseMediaPlayer()
                                isRinging = true
                            }
                        // 通话状态（播放音频 挂起该界面的音频）
                            TelephonyManager.CALL_STATE_OFFHOOK -> {
                                // Answering a call also counts as a call, so hanging up afterwards
                                // resumes playback.
                                pauseMediaPlayer()
                                isRinging = true
                            }
                        }
                        super.onCallStateChanged(state, incomingNumber)
                    }
                }.also { callListener = it }, PhoneStateListener.LISTEN_CALL_STATE)
            }
        }

        // The system may recreate the service after killing it and deliver a null intent, which
        // the null check above ignores.
        return Service.START_STICKY
    }

    /**
     * service 准备完成 监听到这里之后开始播放
     * @param player
     */
    override fun onPrepared(player: MediaPlayer) {
        // 开始播放
        player.start()
    }

    /**
     * Reset returns the player to its idle state; returning false marks the error as unhandled, so
     * MediaPlayer then calls onCompletion, which releases it.
     */
    override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
        try {
            player.reset()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * Only started, never bound.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        callListener?.let { telephonyManager!!.listen(it, PhoneStateListener.LISTEN_NONE) }
        releaseMediaPlayer()
        super.onDestroy()
    }

    /**
     * Nulling the field after release keeps the pause and start helpers away from a released
     * player.
     */
    private fun releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }

    private fun pauseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                //播放中
                mediaPlayer!!.pause()
            }
        }
    }

    /**
     * After completion the field is null, so a call ending does not replay a finished sound.
     */
    private fun startMediaPlayer() {
        if (mediaPlayer != null) {
            if (!mediaPlayer!!.isPlaying) {
                //暂停中
                mediaPlayer!!.start()
            }
        }
    }

    /**
     * The next start intent builds a fresh player.
     */
    override fun onCompletion(mp: MediaPlayer) {
        releaseMediaPlayer()
    }
}
