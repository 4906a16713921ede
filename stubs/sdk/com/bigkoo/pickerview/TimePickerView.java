// Small replacement for Android-PickerView's TimePickerView (not served): a DatePicker dialog
// within a year range that calls the listener with the chosen date.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private boolean cancelable = true;
    private int startYear = 1900;
    private int endYear = 2100;
    private Date time = new Date();
    private OnTimeSelectListener listener;
    public DatePicker datePicker;
    public AlertDialog dialog;

    /**
     * The type is ignored and a DatePicker is always shown, whereas the library lays out its
     * wheels by Type.
     */
    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    /**
     * Ignored in this stub, whereas the library uses it to make its wheels wrap around.
     */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        datePicker = new DatePicker(context);
        Calendar calendar = Calendar.getInstance();
        calendar.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
        datePicker.setMinDate(calendar.getTimeInMillis());
        calendar.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
        datePicker.setMaxDate(calendar.getTimeInMillis());
        calendar.setTime(time);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog = new AlertDialog.Builder(context).setView(datePicker).setCancelable(cancelable)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
                        if (listener != null) {
                            listener.onTimeSelect(chosen.getTime());
                        }
                    }
                }).show();
    }
}
