/*
 * Callback a dialog calls when it closes; DialogWindow implements it to finish itself.
 */
package cn.com.calvelor.www.features.dialogs;

public interface OnDialogCloseListener {
    void onDialogClose();
}
