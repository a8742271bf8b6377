// Stand-in for materialdatetimepicker 1.x time.TimePickerDialog: a DialogFragment over the platform time picker.
package com.wdullaer.materialdatetimepicker.time;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment implements android.app.TimePickerDialog.OnTimeSetListener {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener callback;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.initialize(callback, hourOfDay, minute, is24HourMode);
        return dialog;
    }

    public void initialize(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        this.callback = callback;
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        this.is24HourMode = is24HourMode;
    }

    public void setStartTime(int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This stub shows the platform time picker dialog, unlike the library, which draws its own
        // radial clock picker.
        return new android.app.TimePickerDialog(getActivity(), this, hourOfDay, minute, is24HourMode);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        this.hourOfDay = hourOfDay;
        this.minute = minute;
        if (callback != null) {
            // The callback gets a new, unattached RadialPickerLayout that only holds the chosen
            // time, unlike the library, which passes the picker view shown in its dialog.
            RadialPickerLayout picker = new RadialPickerLayout(getActivity(), null);
            picker.setTime(hourOfDay, minute);
            callback.onTimeSet(picker, hourOfDay, minute);
        }
    }
}
