/*
 * Receives the text, the field and the button pressed; true closes after positive.
 */
package halo.views.halo.dialog;

import android.widget.EditText;

public interface EditDialogCallback {
	boolean onEditDialogCallback(String content, EditText editText, boolean isPositiveClick);
}
