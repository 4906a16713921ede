/*
 * Audio message row for the right side: supplies the right audio layout and, on each bind, runs
 * the inherited refreshStatus and then controlPlaying from MsgViewHolderAudio, with no views of
 * its own.
 */
package uikit.session.viewholder.audio;

import com.telbenex.main.R;

import uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderRightAudio extends MsgViewHolderAudio {
    public MsgViewHolderRightAudio(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_audio_right;
    }

    @Override
    protected void inflateContentView() {
        super.inflateContentView();
    }

    @Override
    protected void bindContentView() {
        refreshStatus();
        controlPlaying();
    }
}
