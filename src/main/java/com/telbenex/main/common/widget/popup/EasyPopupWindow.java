package com.telbenex.main.common.widget.popup;

import android.content.Context;

/**
 * A popup set up wholly by its builder calls.
 */
public class EasyPopupWindow extends BasePopupWindow<EasyPopupWindow> {
    public EasyPopupWindow(Context context) {
        super(context);
    }
}
