/*
 * Row inside a custom dialog; creates its view for the lines container and reports validity.
 */
package halo.views.halo.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DialogLine {
	View createView(LayoutInflater inflater, ViewGroup container);

	boolean isValid();
}
