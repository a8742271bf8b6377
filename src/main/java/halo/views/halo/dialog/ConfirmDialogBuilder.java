/*
 * Wraps CustomDialogBuilder for a yes/no dialog and reduces its callback to a single boolean.
 * Every setter forwards straight to the wrapped builder. show registers a callback whose return
 * value decides whether a positive click closes the dialog.
 */
package halo.views.halo.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.List;

public class ConfirmDialogBuilder {
	protected CustomDialogBuilder customBuilder;
	private ConfirmDialogCallback callback;

	public ConfirmDialogBuilder(Context context) {
		customBuilder = new CustomDialogBuilder(context);
	}

	public ConfirmDialogBuilder title(int titleResId) {
		customBuilder.title(titleResId);
		return this;
	}

	public ConfirmDialogBuilder title(String title) {
		customBuilder.title(title);
		return this;
	}

	public ConfirmDialogBuilder msg(int msgResId) {
		customBuilder.msg(msgResId);
		return this;
	}

	public ConfirmDialogBuilder msg(String msg) {
		customBuilder.msg(msg);
		return this;
	}

	public ConfirmDialogBuilder positive(int positiveResId) {
		customBuilder.positive(positiveResId);
		return this;
	}

	public ConfirmDialogBuilder negative(int negativeResId) {
		customBuilder.negative(negativeResId);
		return this;
	}

	public ConfirmDialogBuilder titleEnabled(boolean enabled) {
		customBuilder.titleEnabled(enabled);
		return this;
	}

	public Dialog show(ConfirmDialogCallback callback) {
		this.callback = callback;
		Dialog dialog = customBuilder.show(new CustomDialogCallback() {

			@Override
			public boolean onCustomDialogCallback(List<DialogLine> lines, boolean positive) {
				// CustomDialogBuilder closes on negative or cancel whatever is returned here, so
				// the return value matters only for positive clicks.
				return dispatchCallback(positive);
			}
		});
		return dialog;
	}

	private boolean dispatchCallback(boolean positive) {
		if (callback == null) {
			// Without a callback the result is true, so a positive click simply closes the dialog.
			return true;
		}
		return callback.onConfirmDialogCallback(positive);
	}

	public ConfirmDialogBuilder cancelable(boolean cancelable) {
		customBuilder.cancelable(cancelable);
		return this;
	}

	public ConfirmDialogBuilder btnMode(int buttonMode) {
		// Expects CustomDialogBuilder.POSITIVE_ONLY or POSITIVE_NEGATIVE; any other value shows
		// both buttons.
		customBuilder.btnMode(buttonMode);
		return this;
	}
}
