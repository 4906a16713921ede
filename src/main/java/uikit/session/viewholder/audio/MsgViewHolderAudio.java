/*
 * Shows a voice message's duration and toggles its playback on tap. The player and the uuid of the
 * message it plays are static, so all audio rows share one player and at most one voice plays at a
 * time; starting another first releases the current one. playingUuid is set only after playback
 * starts, and stop clears it, which also runs on completion or on a failed load.
 */
package uikit.session.viewholder.audio;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.telbenex.main.R;

import java.io.IOException;

import uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import uikit.session.viewholder.MsgViewHolderBase;

/**
 * A voice message: its length in seconds, and a tap that plays it or stops it.
 */
public abstract class MsgViewHolderAudio extends MsgViewHolderBase {
    private static MediaPlayer player;
    private static String playingUuid;
    protected TextView durationView;

    public MsgViewHolderAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void inflateContentView() {
        durationView = findViewById(R.id.audio_duration);
    }

    protected void refreshStatus() {
        AudioAttachment attachment = (AudioAttachment) message.getAttachment();
        // The duration is in milliseconds and integer-divided, so 3000 shows as 3 and 2999 as 2.
        durationView.setText(context.getString(R.string.str_audio_duration, attachment.getDuration() / 1000));
    }

    protected void controlPlaying() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before stop, which clears playingUuid: a tap on the playing row only stops
                // it, while a tap elsewhere stops the other voice and plays this one.
                boolean wasPlaying = message.getUuid().equals(playingUuid);
                stop();
                if (!wasPlaying) {
                    play(((AudioAttachment) message.getAttachment()).getPath());
                }
            }
        });
    }

    public static boolean isPlaying(String uuid) {
        return uuid.equals(playingUuid);
    }

    private void play(String path) {
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.prepare();
            player.start();
            playingUuid = message.getUuid();
        } catch (IOException e) {
            e.printStackTrace();
            stop();
        }
    }

    private static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingUuid = null;
    }
}
