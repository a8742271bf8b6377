/*
 * Wraps CustomDialogBuilder to show a dialog with one checkbox line. On positive, negative or
 * cancel it reports the checkbox state together with which choice closed the dialog.
 */
package halo.views.halo.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.List;

public class CheckDialogBuilder {
	private CustomDialogBuilder dialogBuilder;
	private CheckDialogLine checkLine = new CheckDialogLine();
	private CheckDialogCallback callback;
	/**
	 * Keeps repeated show calls from adding the same checkbox line to the shared builder twice.
	 */
	private boolean checkLineAdded;

	public CheckDialogBuilder(Context context) {
		dialogBuilder = new CustomDialogBuilder(context);
	}

	public CheckDialogBuilder title(int titleResId) {
		dialogBuilder.title(titleResId);
		return this;
	}

	public CheckDialogBuilder title(String title) {
		dialogBuilder.title(title);
		return this;
	}

	public CheckDialogBuilder msg(int msgResId) {
		dialogBuilder.msg(msgResId);
		return this;
	}

	public CheckDialogBuilder msg(String msg) {
		dialogBuilder.msg(msg);
		return this;
	}

	public CheckDialogBuilder check(int checkResId, boolean checked) {
		// Reads the package-level context of the wrapped builder to resolve the hint text.
		checkLine.setCheckHint(dialogBuilder.context.getString(checkResId));
		checkLine.setChecked(checked);
		return this;
	}

	public Dialog show(CheckDialogCallback checkDialogCallback) {
		this.callback = checkDialogCallback;
		if (!checkLineAdded) {
			dialogBuilder.line(checkLine);
			checkLineAdded = true;
		}
		return dialogBuilder.show(new CustomDialogCallback() {

			@Override
			public boolean onCustomDialogCallback(List<DialogLine> lines, boolean positive) {
				notifyCallback(positive);
				// Returning true means the dialog closes after every positive click as well.
				return true;
			}
		});
	}

	private void notifyCallback(boolean positive) {
		if (callback != null) {
			// The checkbox view already exists here because buildDialog creates every line view
			// before any button can be pressed.
			callback.onCheckDialogCallback(checkLine.isChecked(), positive);
		}
	}
}
