// Small replacement for Android-PickerView's OptionsPickerView (not served): a dialog with one or
// two NumberPickers over the given options that calls the listener with the chosen indices.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3);
    }

    private final Context context;
    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private boolean cyclic1, cyclic2;
    private int select1, select2;
    private OnOptionsSelectListener listener;
    public NumberPicker picker1;
    public NumberPicker picker2;
    public AlertDialog dialog;

    public OptionsPickerView(Context context) {
        this.context = context;
    }

    public void setPicker(ArrayList<T> options1Items) {
        setPicker(options1Items, null, false);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    /**
     * cyclic3 is ignored because this stub builds no third wheel, whereas the library's
     * OptionsPickerView can show a third column.
     */
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select1 = option1;
        select2 = option2;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        picker1 = picker(options1Items, select1, cyclic1);
        layout.addView(picker1);
        if (options2Items != null) {
            picker2 = picker(options2Items.get(select1), select2, cyclic2);
            layout.addView(picker2);
            picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(picker2, options2Items.get(newVal), 0);
                }
            });
        }
        dialog = new AlertDialog.Builder(context).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            // The third index is always 0 here, since this stub has no third wheel
                            // to read.
                            listener.onOptionsSelect(picker1.getValue(), picker2 == null ? 0 : picker2.getValue(), 0);
                        }
                    }
                }).show();
    }

    private NumberPicker picker(ArrayList<T> items, int selected, boolean cyclic) {
        NumberPicker picker = new NumberPicker(context);
        fill(picker, items, selected);
        picker.setWrapSelectorWheel(cyclic);
        return picker;
    }

    private void fill(NumberPicker picker, ArrayList<T> items, int selected) {
        String[] labels = new String[Math.max(1, items.size())];
        labels[0] = "";
        for (int i = 0; i < items.size(); i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(Math.min(selected, labels.length - 1));
    }
}
