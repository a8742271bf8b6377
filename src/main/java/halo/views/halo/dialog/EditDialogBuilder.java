/*
 * Wraps CustomDialogBuilder to show a dialog with one text field. show adds the edit line once,
 * builds the dialog, and then attaches a watcher that enables OK only while the field has text.
 * The callback receives the final text and the field, and its return value decides whether a
 * positive click closes the dialog.
 */
package halo.views.halo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import cn.normenex.www.R;

import java.util.List;

import unnamed.ViewUtils;

public class EditDialogBuilder {
	private CustomDialogBuilder dialogBuilder;
	private EditDialogLine editLine = new EditDialogLine();
	private EditDialogCallback callback;
	/**
	 * Prevents the shared edit line being added again on repeated show calls.
	 */
	private boolean lineAdded;

	public EditDialogBuilder(Context context) {
		dialogBuilder = new CustomDialogBuilder(context);
	}

	public EditDialogBuilder title(int titleResId) {
		dialogBuilder.title(titleResId);
		return this;
	}

	public EditDialogBuilder title(String title) {
		dialogBuilder.title(title);
		return this;
	}

	public EditDialogBuilder msg(int msgResId) {
		dialogBuilder.msg(msgResId);
		return this;
	}

	public EditDialogBuilder msg(String msg) {
		dialogBuilder.msg(msg);
		return this;
	}

	/**
	 * These setters only store values that the edit line applies when its view is created.
	 */
	public EditDialogBuilder value(String value) {
		this.editLine.setValue(value);
		return this;
	}

	public EditDialogBuilder inputType(int inputType) {
		this.editLine.setInputType(inputType);
		return this;
	}

	public EditDialogBuilder maxLength(int maxLength) {
		this.editLine.setMaxLength(maxLength);
		return this;
	}

	public Dialog show(EditDialogCallback callback) {
		this.callback = callback;
		if (!lineAdded) {
			dialogBuilder.line(editLine);
			lineAdded = true;
		}
		final Dialog dialog = dialogBuilder.show(new CustomDialogCallback() {

			@Override
			public boolean onCustomDialogCallback(List<DialogLine> lines, boolean positive) {
				return dispatchCallback(positive);
			}
		});
		// This must follow dialogBuilder.show, because the EditText exists only after the dialog
		// has been built.
		editLine.getEdit().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// the OK button is only enabled while the input is not empty
				ViewUtils.setEnabled(dialog.findViewById(R.id.dlg_ok), text.toString().length() > 0);
			}
		});
		// Writing the field's text back into it fires the watcher once, so the OK state matches
		// the starting value; an empty start leaves OK disabled.
		editLine.getEdit().setText(editLine.getText().toString());
		return dialog;
	}

	private boolean dispatchCallback(boolean positive) {
		if (callback != null) {
			// Returning false on a positive click keeps the dialog open, for example to reject the
			// input.
			return callback.onEditDialogCallback(editLine.getText().toString(), editLine.getEdit(), positive);
		}
		// Without a callback a positive click simply closes the dialog.
		return true;
	}
}
