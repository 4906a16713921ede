// Stand-in for the Agora RTC engine (a video engine, not served): keeps the handler it was given
// and records every call, so a test can check the app's mute rules and play the remote side.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.List;

public class RtcEngine {
    private static RtcEngine current;

    public final IRtcEngineEventHandler handler;
    public final String appId;
    public final List<String> calls = new ArrayList<>();

    private RtcEngine(String appId, IRtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine current() {
        return current;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        current = new RtcEngine(appId, handler);
        return current;
    }

    /**
     * This stub only records the call and keeps current, whereas the SDK's destroy releases the
     * engine, so it must be created again.
     */
    public static void destroy() {
        if (current != null) {
            current.calls.add("destroy");
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /**
     * In this stub each call is only recorded and returns 0, the success code, whereas the engine
     * returns a negative code when it fails.
     */
    public int enableVideo() {
        calls.add("enableVideo");
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        calls.add("setVideoProfile " + profile);
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        calls.add("setupLocalVideo " + canvas.uid);
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        calls.add("setupRemoteVideo " + canvas.uid);
        return 0;
    }

    public int setParameters(String parameters) {
        calls.add("setParameters " + parameters);
        return 0;
    }

    public int joinChannel(String key, String channelName, String optionalInfo, int uid) {
        calls.add("joinChannel " + channelName + " " + uid);
        return 0;
    }

    public int leaveChannel() {
        calls.add("leaveChannel");
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        calls.add("muteLocalAudioStream " + muted);
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        calls.add("muteLocalVideoStream " + muted);
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        calls.add("muteRemoteAudioStream " + uid + " " + muted);
        return 0;
    }

    public int muteRemoteVideoStream(int uid, boolean muted) {
        calls.add("muteRemoteVideoStream " + uid + " " + muted);
        return 0;
    }
}
