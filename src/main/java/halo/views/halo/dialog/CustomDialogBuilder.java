/*
 * Collects title, message, button texts and custom lines, then builds a themed dialog from them on
 * each show. Each show call builds a fresh dialog, lays out every DialogLine in the lines
 * container, and wires the two buttons and cancel to one of two result routes. The
 * CustomDialogCallback route decides dismissal through its return value and hides the keyboard for
 * edit lines. The CustomDialogListener route receives the dialog itself and leaves button clicks
 * to it. Wrapper builders read the package-level context and add their own lines before calling
 * show.
 */
package halo.views.halo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.normenex.www.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ViewUtils;

public class CustomDialogBuilder {
	private String title;
	private String message;

	/**
	 * Package-level so wrapper builders can resolve string resources through it.
	 */
	Context context;
	/**
	 * Both routes are kept once set, and the callback is checked first, so after show with a
	 * callback a later show with a listener on the same builder still reports to the callback.
	 */
	private CustomDialogCallback dialogCallback;
	private boolean canceledOnTouchOutside = true;

	public CustomDialogBuilder(Context context) {
		this.context = context;
	}

	public CustomDialogBuilder title(int titleResId) {
		this.title = context.getString(titleResId);
		return this;
	}

	public CustomDialogBuilder title(String title) {
		this.title = title;
		return this;
	}

	public CustomDialogBuilder msg(int msgResId) {
		this.message = context.getString(msgResId);
		return this;
	}

	public CustomDialogBuilder msg(String msg) {
		this.message = msg;
		return this;
	}

	/**
	 * Display order is insertion order, and the same list is handed to the callback.
	 */
	private List<DialogLine> lines = new ArrayList<DialogLine>();

	public CustomDialogBuilder line(DialogLine line) {
		this.lines.add(line);
		return this;
	}

	private String positiveText;
	private String negativeText;
	/**
	 * -1 means no custom background; only ids above zero are applied.
	 */
	private int positiveBgResId = -1;
	private int buttonMode = POSITIVE_NEGATIVE;
	private boolean cancelable = true;
	private boolean titleEnabled = true;

	private CustomDialogListener dialogListener;

	public CustomDialogBuilder positive(int positiveResId) {
		this.positiveText = context.getString(positiveResId);
		return this;
	}

	public CustomDialogBuilder positive(String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	public CustomDialogBuilder negative(int negativeResId) {
		this.negativeText = context.getString(negativeResId);
		return this;
	}

	public CustomDialogBuilder negative(String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	public CustomDialogBuilder positiveBg(int bgResId) {
		this.positiveBgResId = bgResId;
		return this;
	}

	public static final int POSITIVE_NEGATIVE = 2;
	public static final int POSITIVE_ONLY = 1;

	public CustomDialogBuilder btnMode(int buttonMode) {
		this.buttonMode = buttonMode;
		return this;
	}

	public CustomDialogBuilder titleEnabled(boolean titleEnabled) {
		this.titleEnabled = titleEnabled;
		return this;
	}

	public CustomDialogBuilder cancelable(boolean cancelable) {
		this.cancelable = cancelable;
		return this;
	}

	/**
	 * Not chainable, unlike the other setters.
	 */
	public void canceledOnTouchOutside(boolean enabled) {
		canceledOnTouchOutside = enabled;
	}

	public Dialog show(CustomDialogCallback customDialogCallback) {
		this.dialogCallback = customDialogCallback;
		final Dialog dialog = buildDialog();
		dialog.show();
		return dialog;
	}

	public Dialog show(CustomDialogListener listener) {
		this.dialogListener = listener;
		Dialog dialog = buildDialog();
		dialog.show();
		return dialog;
	}

	private Dialog buildDialog() {
		final Dialog dialog = new Dialog(context, R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.halo_custom_dialog);
		if (TextUtils.isEmpty(title)) {
			// The default title is written back into the field, so later shows treat it as set.
			title = context.getString(R.string.dialog_title);
		}
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		// Hiding the container still keeps the title text set.
		dialog.findViewById(R.id.title_container).setVisibility(titleEnabled ? View.VISIBLE : View.GONE);
		if (TextUtils.isEmpty(message)) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			((TextView) dialog.findViewById(R.id.message)).setText(message);
		}
		ViewGroup linesContainer = (ViewGroup) dialog.findViewById(R.id.lines_container);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Each build calls createView again, so lines hold references to the views of the most
		// recently built dialog.
		for (DialogLine line : lines) {
			linesContainer.addView(line.createView(inflater, linesContainer));
		}
		TextView dlgOk = (TextView) dialog.findViewById(R.id.dlg_ok);
		if (TextUtils.isEmpty(positiveText)) {
			dlgOk.setText(context.getString(R.string.ok));
		} else {
			dlgOk.setText(positiveText);
		}
		if (this.positiveBgResId > 0)
			dlgOk.setBackgroundResource(positiveBgResId);

		TextView dlgCancel = (TextView) dialog.findViewById(R.id.dlg_cancel);
		if (TextUtils.isEmpty(negativeText)) {
			dlgCancel.setText(context.getString(R.string.cancel));
		} else {
			dlgCancel.setText(negativeText);
		}
		// The cast assumes the OK button sits in a LinearLayout. In single-button mode it drops
		// its weight, wraps its content and centres itself, while cancel is hidden.
		if (buttonMode == POSITIVE_ONLY) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dlgOk.getLayoutParams();
			params.weight = 0;
			params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
			dlgOk.setLayoutParams(params);
			dlgCancel.setVisibility(View.GONE);
		}
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		// Back key or an outside touch is reported as a negative result.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (dialogCallback != null) {
					handleResult(dialog, dialogCallback, false);
				} else if (dialogListener != null) {
					dialogListener.onDialogAction(dialog, false);
				}
			}
		});
		dlgOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogCallback != null) {
					handleResult(dialog, dialogCallback, true);
				} else if (dialogListener != null) {
					// On this route the builder does not dismiss on button clicks, so the listener
					// must dismiss the dialog it receives.
					dialogListener.onDialogAction(dialog, true);
				}
			}
		});
		dlgCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogCallback != null) {
					handleResult(dialog, dialogCallback, false);
				} else if (dialogListener != null) {
					dialogListener.onDialogAction(dialog, false);
				}
			}
		});
		return dialog;
	}

	/**
	 * The callback's return value is the dismiss flag. The keyboard is hidden for every edit line.
	 * A negative result always dismisses, so for example a callback returning false on positive
	 * keeps the dialog open while false on negative still closes it.
	 */
	private void handleResult(Dialog dialog, CustomDialogCallback dialogCallback, boolean postive) {
		boolean dismiss = true;
		if (dialogCallback != null) {
			dismiss = dialogCallback.onCustomDialogCallback(lines, postive);
		}
		if (lines.size() > 0) {
			for (DialogLine line : lines) {
				if (line instanceof EditDialogLine) {
					EditText editText = ((EditDialogLine) line).getEdit();
					ViewUtils.hideKeyboard(editText);
				}
			}
		}
		if (dismiss || !postive) {
			dialog.dismiss();
		}
	}
}
