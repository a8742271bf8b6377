package halo.views.halo;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialog: a spinner (STYLE_SPINNER, the default) or a bar (STYLE_HORIZONTAL) with an
 * optional title. Cancelable by back unless setCancelable(false).
 */
public class HaloProgressDialog extends ProgressDialog {

	public HaloProgressDialog(Context context) {
		super(context);
	}
}
