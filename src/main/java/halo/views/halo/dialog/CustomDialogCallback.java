/*
 * Returning true closes the dialog after positive; negative always closes it.
 */
package halo.views.halo.dialog;

import java.util.List;

public interface CustomDialogCallback {
	boolean onCustomDialogCallback(final List<DialogLine> lines, boolean positive);
}
