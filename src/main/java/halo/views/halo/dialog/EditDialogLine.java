/*
 * Provides a dialog line made of a single EditText. The stored value, input type and length limit
 * are applied when createView inflates the field. Focus and the keyboard are optionally deferred
 * through a short Handler delay. getText and getEdit expose the live field, and isValid requires
 * it to hold text.
 */
package halo.views.halo.dialog;

import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.normenex.www.R;

import unnamed.ViewUtils;

public class EditDialogLine implements DialogLine {
	private String value;
	private int inputType = InputType.TYPE_CLASS_TEXT;
	/**
	 * 0 or less means no length limit.
	 */
	private int maxLength;
	private boolean autoFocus = true;
	private EditText editText;

	public void setValue(String value) {
		this.value = value;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setAutoFocus(boolean autoFocus) {
		this.autoFocus = autoFocus;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		editText = (EditText) inflater.inflate(R.layout.halo_dialog_line_edit, container, false);
		editText.setInputType(inputType);
		if (maxLength > 0) {
			InputFilter[] fArray = { new InputFilter.LengthFilter(maxLength) };
			editText.setFilters(fArray);
			// The preset value is trimmed to fit the limit, for example maxLength 5 turns
			// "abcdefgh" into "abcde", which keeps the later setSelection within the text.
			if (value != null && value.length() > maxLength) {
				value = value.substring(0, maxLength);
			}
		}
		if (value != null)
			editText.setText(value);
		if (autoFocus) {
			// focus the field a moment after the view is attached
			new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (value != null) {
						editText.requestFocus();
						editText.setSelection(value.length());
					}
					ViewUtils.showKeyboard(editText);
					return false;
				}
			}).sendEmptyMessageDelayed(1, 100);
		}
		return editText;
	}

	public String getText() {
		// Throws until createView has run.
		if (editText == null) {
			throw new IllegalStateException("EditText not initiated");
		}
		return editText.getText().toString();
	}

	public EditText getEdit() {
		if (editText == null) {
			throw new IllegalStateException("EditText not initiated");
		}
		return editText;
	}

	@Override
	public boolean isValid() {
		// Valid only once the view exists and holds at least one character.
		return this.editText != null && this.editText.getText().toString().length() > 0;
	}
}
