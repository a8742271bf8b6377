/*
 * Shows one shuttle line's name, interval, operating hours and a position text in a small panel.
 * The line and position come from newInstance arguments or setDisplayInfo, are read back in
 * onCreate, and are drawn in onActivityCreated once the views have been injected in onCreateView.
 * displayShuttleInfo can be called again later to redraw with new values.
 */
package cn.com.calvelor.www.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.model.ShuttleLine;
import cn.com.calvelor.www.utils.GeneralTools;

public class ShuttleLineInfoFragment extends NormenexFragment {
	public static final String ARGUMENT_SHUTTLE_LINE = "ARGUMENT_SHUTTLE_LINE";
	public static final String ARGUMENT_POSITION = "argument_shuttle_position";
	@InjectView(R.id.shuttle_line_name)
	TextView nameText;
	@InjectView(R.id.shuttle_current_position)
	TextView positionText;
	@InjectView(R.id.shuttle_time_interval)
	TextView intervalText;
	@InjectView(R.id.shuttle_operating_time)
	TextView operateText;

	private ShuttleLine shuttleLine;
	private String position;

	/**
	 * The values are set on fields and in arguments, so an instance rebuilt through the
	 * no-arg constructor reads them back in onCreate.
	 */
	public static ShuttleLineInfoFragment newInstance(ShuttleLine shuttleLine,
                                                      String position) {
		ShuttleLineInfoFragment fragment = new ShuttleLineInfoFragment();
		fragment.shuttleLine = shuttleLine;
		fragment.position = position;
		Bundle args = new Bundle();
		args.putSerializable(ARGUMENT_SHUTTLE_LINE, shuttleLine);
		args.putString(ARGUMENT_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// containsKey keeps a line set through setDisplayInfo when the arguments carry none,
			// and the position likewise falls back to the field's current value.
			if (bundle.containsKey(ARGUMENT_SHUTTLE_LINE)) {
				shuttleLine = (ShuttleLine) bundle
						.getSerializable(ARGUMENT_SHUTTLE_LINE);
			}
			position = bundle.getString(ARGUMENT_POSITION, position);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shuttle_info_on_map,
				container, false);
		// Fills the four TextViews that displayShuttleInfo writes to.
		Views.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		displayShuttleInfo(shuttleLine, position);
	}

	/**
	 * Only stores the values, with nothing redrawn until displayShuttleInfo runs; if called before
	 * onCreate, argument values present there replace them.
	 */
	public void setDisplayInfo(ShuttleLine shuttleLine, String position){
		this.shuttleLine = shuttleLine;
		this.position = position;
	}

	public void displayShuttleInfo(ShuttleLine shuttleLine, String position) {
		// Skipped while detached; a null line blanks the three line texts, but the position is
		// still shown.
		if (isAdded()) {
			if (null != shuttleLine) {
				nameText.setText(getString(R.string.shuttle_full_name_pattern,
						shuttleLine.getLineCode(), shuttleLine.getLineName()));
				intervalText.setText(shuttleLine.getIntervalTime());
				// Screens at or below 240 dpi get a 12sp operating-time text.
				if(GeneralTools.getDensityDpi(getActivity()) <= 240) {
					operateText.setTextSize(12);
				}
				operateText.setText(shuttleLine.getBusinessHour());
			} else {
				nameText.setText("");
				intervalText.setText("");
				operateText.setText("");
			}
			displayLocation(position);
		}
	}

	public void displayLocation(String position) {
		positionText.setText(position);
	}
}
