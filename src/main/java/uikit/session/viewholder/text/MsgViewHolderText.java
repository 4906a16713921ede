/*
 * Base for text message rows: a row's text is the content of the message stored by bind.
 */
package uikit.session.viewholder.text;

import uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import uikit.session.viewholder.MsgViewHolderBase;

public abstract class MsgViewHolderText extends MsgViewHolderBase {
    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
