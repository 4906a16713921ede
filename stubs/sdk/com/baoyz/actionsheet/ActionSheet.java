// Stand-in for ActionSheet (com.baoyz.actionsheet, not served): only its listener type is used.
package com.baoyz.actionsheet;

public class ActionSheet {
    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }
}
