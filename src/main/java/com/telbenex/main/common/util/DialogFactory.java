/*
 * Builds progress dialogs for long waits.
 */
package com.telbenex.main.common.util;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetProgressDialog;

import com.telbenex.main.R;

public class DialogFactory {
    /**
     * Shows a progress dialog that the user cannot dismiss.
     */
    public static SweetProgressDialog getBlockDialog(Activity activity) {
        SweetProgressDialog dialog = new SweetProgressDialog(activity);
        dialog.setTitleText(activity.getString(R.string.str_loading));
        // The dialog is already showing when returned, and with cancel off only the caller's
        // dismiss call closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
