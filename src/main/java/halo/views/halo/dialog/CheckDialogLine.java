/*
 * Provides a dialog line holding a checkbox with a hint. The stored hint and checked flag are
 * applied when createView inflates the line. isChecked then reads the live checkbox created by the
 * latest createView.
 */
package halo.views.halo.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.normenex.www.R;

import halo.views.halo.HaloCheckBox;

public class CheckDialogLine implements DialogLine {
	private String checkHint;
	private boolean checked;
	private HaloCheckBox checkBox;

	public void setCheckHint(String checkHint) {
		this.checkHint = checkHint;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View formView = inflater.inflate(R.layout.halo_dialog_line_check, container, false);
		// An empty or null hint falls back to the string resource R.string.no_longer_hint.
		if (TextUtils.isEmpty(checkHint)) {
			((TextView) formView.findViewById(R.id.checkbox_text)).setText(R.string.no_longer_hint);
		} else {
			((TextView) formView.findViewById(R.id.checkbox_text)).setText(checkHint);
		}
		checkBox = (HaloCheckBox) formView.findViewById(R.id.checkbox);
		checkBox.setChecked(checked);
		return formView;
	}

	public boolean isChecked() {
		// Calling this before createView throws, because there is no checkbox to read yet.
		if (this.checkBox == null)
			throw new IllegalStateException("CheckBox not initialized");
		return checkBox.isChecked();
	}

	@Override
	public boolean isValid() {
		// Always valid, because any checkbox state is acceptable.
		return true;
	}
}
