// Small replacement for SweetProgressDialog (not in SweetAlert 1.3): a SweetAlertDialog in
// progress mode.
package cn.pedant.SweetAlert;

import android.content.Context;

public class SweetProgressDialog extends SweetAlertDialog {
    public SweetProgressDialog(Context context) {
        super(context, SweetAlertDialog.PROGRESS_TYPE);
    }
}
