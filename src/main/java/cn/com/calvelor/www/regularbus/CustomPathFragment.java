/*
 * Shows and edits the host activity's CustomPath in four fields. The two time fields open a
 * 24-hour time picker and write the chosen time back into the path. The two location fields swap
 * the container for a MapLocationFragment and add that change to the back stack. Changes go
 * directly into the activity's shared object, and the form is redrawn from it on every onStart and
 * at the end of each load. The activity controls enabling and disabling through the
 * OnLoadCustomPathListener callbacks.
 */
package cn.com.calvelor.www.regularbus;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.regularbus.CustomPath;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Must be hosted by CustomPathActivity, since every path read casts getActivity() to it.
 */
public class CustomPathFragment extends Fragment implements View.OnClickListener, CustomPathActivity.OnLoadCustomPathListener {


    private EditText deptAtEdit;
    private EditText returnAtEdit;
    private EditText departureEdit;
    private EditText destinationEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The fields respond to clicks only and are opened through pickers or a map screen.
        View view = View.inflate(getActivity(), R.layout.fragment_custom_path, null);

        deptAtEdit = (EditText) view.findViewById(R.id.dept_at);
        returnAtEdit = (EditText) view.findViewById(R.id.return_at);
        departureEdit = (EditText) view.findViewById(R.id.departure);
        destinationEdit = (EditText) view.findViewById(R.id.destination);

        deptAtEdit.setOnClickListener(this);
        returnAtEdit.setOnClickListener(this);
        departureEdit.setOnClickListener(this);
        destinationEdit.setOnClickListener(this);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Re-reading on each start redraws the form from the activity's path after a back-stack
        // return from the map screen.
        CustomPath customPath = ((CustomPathActivity) getActivity()).getCustomPath();
        showPath(customPath);
    }

    private void showPath(CustomPath customPath) {
        deptAtEdit.setText(customPath.getDepartureAt());
        returnAtEdit.setText(customPath.getReturnAt());
        departureEdit.setText(customPath.getDepartureDescription());
        destinationEdit.setText(customPath.getDestinationDescription());
    }

    @Override
    public void onClick(View v) {
        // Declared final so the picker callbacks below can update the same shared path object.
        final CustomPath customPath = ((CustomPathActivity) getActivity()).getCustomPath();
        switch (v.getId()) {
            case R.id.dept_at:

                TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        // Only hour and minute are taken from the calendar, so a pick of 9 and 5
                        // is stored as "09:05"; the field then shows the stored value.
                        customPath.setDepartureAt(DateFormat.format("kk:mm", calendar.getTimeInMillis()).toString());
                        deptAtEdit.setText(customPath.getDepartureAt());
                    }
                }, 0, 0, true);

                // The picker cannot be dismissed by tapping outside it.
                timePickerDialog.setCancelable(false);
                // Opens at the path's current departure time instead of the 0:00 given to
                // newInstance.
                timePickerDialog.setStartTime(customPath.getDepartureAtHourOfDay(), customPath.getDepartureAtMinute());
                timePickerDialog.show(getFragmentManager(), null);

                break;
            case R.id.return_at:

                timePickerDialog = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        customPath.setReturnAt(DateFormat.format("kk:mm", calendar.getTimeInMillis()).toString());
                        returnAtEdit.setText(customPath.getReturnAt());
                    }
                }, 0, 0, true);

                timePickerDialog.setCancelable(false);
                timePickerDialog.setStartTime(customPath.getReturnAtHourOfDay(), customPath.getReturnAtMinute());
                timePickerDialog.show(getFragmentManager(), null);

                break;
            case R.id.departure:
                if (customPath != null) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, MapLocationFragment.newInstance(1, customPath.getDeparture()))
                            .addToBackStack(null)
                            .commit();
                }
                break;
            case R.id.destination:
                if (customPath != null) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, MapLocationFragment.newInstance(2, customPath.getDestination()))
                            .addToBackStack(null)
                            .commit();
                }
                break;
        }

    }

    /**
     * Called by the activity before a load so the user cannot edit a path that is about to be
     * replaced.
     */
    @Override
    public void onLoadStart() {
        deptAtEdit.setEnabled(false);
        returnAtEdit.setEnabled(false);
        departureEdit.setEnabled(false);
        destinationEdit.setEnabled(false);
    }

    @Override
    public void onLoadEnd(CustomPath customPath) {
        deptAtEdit.setEnabled(true);
        returnAtEdit.setEnabled(true);
        departureEdit.setEnabled(true);
        destinationEdit.setEnabled(true);
        // Redraws from the object passed in, which after a successful load is the activity's new
        // path.
        showPath(customPath);
    }
}
