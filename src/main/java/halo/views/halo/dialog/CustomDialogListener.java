/*
 * Receives the dialog and result, and must dismiss the dialog after a button click itself.
 */
package halo.views.halo.dialog;

import android.app.Dialog;

public interface CustomDialogListener {
	void onDialogAction(Dialog dialog, boolean positive);
}
