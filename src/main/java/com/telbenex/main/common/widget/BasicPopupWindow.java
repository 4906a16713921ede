/*
 * Popup sheet with one action button, labelled by the constructor's string, and a cancel button.
 * It fills the screen width and dims the background. The action click forwards to an optional
 * listener and leaves the popup open; the cancel click only dismisses it.
 */
package com.telbenex.main.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telbenex.main.R;
import com.telbenex.main.common.widget.popup.BasePopupWindow;

public class BasicPopupWindow extends BasePopupWindow {
    /**
     * Label for the action button, applied when initViews runs.
     */
    private String action;

    public interface ActionPopupListener {
        void action();

        void cancel();
    }

    private ActionPopupListener actionPopupListener;


    public BasicPopupWindow(Context context, String action) {
        super(context);
        this.action = action;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.layout_popup_basic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With focus and outside touches off, the popup closes only through its own buttons or
        // code.
        setFocusAndOutsideEnable(false);
        setBackgroundDimEnable(true);
        setAnimationStyle(R.style.PopAnim);
    }

    @Override
    protected void initViews(View view) {
        TextView actionView = (TextView) view.findViewById(R.id.action);
        actionView.setText(action);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener has been set, the click does nothing and the popup stays open.
                if (actionPopupListener != null) {
                    actionPopupListener.action();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The listener is read at click time, so it can be set before or after the popup is shown.
     */
    public void setActionPopupListener(ActionPopupListener actionPopupListener) {
        this.actionPopupListener = actionPopupListener;
    }
}
