/*
 * Receives the checkbox state and whether the positive button closed the dialog.
 */
package halo.views.halo.dialog;

public interface CheckDialogCallback {
	void onCheckDialogCallback(boolean isCheckChecked, boolean isPostiveCheched);
}
