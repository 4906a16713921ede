/*
 * Right-side text message row: on each bind it finds the content TextView and has MoonUtil render
 * the display text, with emoji shown as image spans aligned to the text bottom, using the NimUIKit
 * context rather than the holder's own.
 */
package uikit.session.viewholder.text;

import android.text.style.ImageSpan;
import android.widget.TextView;

import com.telbenex.main.R;

import uikit.NimUIKit;
import uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import uikit.session.emoji.MoonUtil;

public class MsgViewHolderRightText extends MsgViewHolderText {

    public MsgViewHolderRightText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_right_text;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
        TextView bodyTextView = findViewById(R.id.content);
        MoonUtil.identifyFaceExpression(NimUIKit.getContext(), bodyTextView,
                getDisplayText(), ImageSpan.ALIGN_BOTTOM);
    }
}
