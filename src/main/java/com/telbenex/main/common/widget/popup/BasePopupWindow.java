/*
 * Builds and shows a PopupWindow in stages. The setters only record the layout id, size, focus,
 * dim and animation choices. createPopupWindow then runs initAttributes, inflates the layout,
 * builds the window and hands the inflated view to initViews. showAtLocation creates the window on
 * first use, and it and dismiss change the host Activity's window alpha when dimming is on.
 */
package com.telbenex.main.common.widget.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout; subclasses set it up in initAttributes and initViews.
 */
@SuppressWarnings("unchecked")
public abstract class BasePopupWindow<T extends BasePopupWindow> {
    private final Context context;
    private PopupWindow popupWindow;
    private View contentView;
    private int layoutId;
    private int width;
    private int height;
    private boolean focusAndOutsideEnable = true;
    private boolean backgroundDimEnable;
    private int animationStyle;

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    protected void initAttributes() {
    }

    protected void initViews(View view) {
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public T setContentView(int layoutId, int width, int height) {
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        // Returning this cast to T lets a subclass chain these setters and keep its own type.
        return (T) this;
    }

    public T setFocusAndOutsideEnable(boolean enable) {
        this.focusAndOutsideEnable = enable;
        return (T) this;
    }

    public T setBackgroundDimEnable(boolean enable) {
        this.backgroundDimEnable = enable;
        return (T) this;
    }

    public T setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
        return (T) this;
    }

    public T createPopupWindow() {
        // initAttributes runs before the layout is inflated, so a subclass can call setContentView
        // there.
        initAttributes();
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        popupWindow = new PopupWindow(contentView, width, height);
        popupWindow.setFocusable(focusAndOutsideEnable);
        popupWindow.setOutsideTouchable(focusAndOutsideEnable);
        // An animation style of 0 leaves the PopupWindow's default.
        if (animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        initViews(contentView);
        return (T) this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow == null) {
            // Setters called after the window exists take effect only if createPopupWindow is
            // called again.
            createPopupWindow();
        }
        popupWindow.showAtLocation(parent, gravity, x, y);
        // Dimming to 0.5 alpha happens only when enabled and the context is an Activity; dismiss
        // sets it back to 1.
        setDim(0.5f);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Alpha is reset even when no window was ever created.
        setDim(1f);
    }

    public void onDismiss() {
        dismiss();
    }

    private void setDim(float alpha) {
        if (backgroundDimEnable && context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }
}
