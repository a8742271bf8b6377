/*
 * Returns whether a positive result should close the dialog; negative results always close it.
 */
package halo.views.halo.dialog;

public interface ConfirmDialogCallback {
	boolean onConfirmDialogCallback(boolean confirm);
}
