/*
 * Dialog for picking a start and end time of day on two 24-hour TimePickers, which reports the
 * choice over the application's event bus. newInstance stores both times as minutes of the day in
 * the arguments, onCreate reads them back, and onCreateView sets the pickers from them. Both
 * buttons lead to buttonClick, which posts a TimeRangeEvent of type cancel or confirm.
 */
package cn.com.calvelor.www.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TimePicker;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.event.TimeRangeEvent;

public class TimeRangePickerDialogFragment extends DialogFragment {

    public static final String START_TIME = "start_time";
    public static final String END_TIME = "end_time";
    @InjectView(R.id.not_faze_begin)
    TimePicker beginPicker;
    @InjectView(R.id.not_faze_end)
    TimePicker endPicker;

    // times in minutes of the day, -1 when unset
    private int startTime = -1;
    private int endTime = -1;

    /**
     * Times are in minutes of the day, for example 510 for 8:30. Passing -1 leaves that picker at
     * its own default.
     */
    public static TimeRangePickerDialogFragment newInstance(int startTime, int endTime) {
        TimeRangePickerDialogFragment frag = new TimeRangePickerDialogFragment();
        Bundle args = new Bundle();
        args.putInt(START_TIME, startTime);
        args.putInt(END_TIME, endTime);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            // If a key is missing, the value falls back to -1, so that picker is left unset.
            startTime = args.getInt(START_TIME, -1);
            endTime = args.getInt(END_TIME, -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faze_pick_time, container, false);
        Views.inject(this, view);


        beginPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);


        // For example, 510 splits into hour 510 / 60 = 8 and minute 510 % 60 = 30.
        if(startTime > -1) {
            beginPicker.setCurrentHour(startTime / 60);
            beginPicker.setCurrentMinute(startTime % 60);
        }

        if(endTime > -1) {
            endPicker.setCurrentHour(endTime / 60);
            endPicker.setCurrentMinute(endTime % 60);
        }

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Asking for no title works here because the dialog's content view is set only after
        // onCreateDialog returns.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the dialog does not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background);
        // Indicates that this dialog will not have a title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @OnClick({R.id.cancel_dialog, R.id.confirm_dialog})
    public void buttonClick(View view) {

        TimeRangeEvent event = null;
        switch (view.getId()) {

            case R.id.cancel_dialog:
                // A cancel event carries 0 for both times, so listeners must check the type before
                // using the values.
                event = new TimeRangeEvent(TimeRangeEvent.TimeRangeType.cancel, 0, 0);
                break;

            // Any click that is not cancel confirms. For example, 22:15 gives 22 * 60 + 15 = 1335.
            // Start and end are not compared, so 22:00 to 07:00 is posted as 1320 and 420.
            default:
                event = new TimeRangeEvent(TimeRangeEvent.TimeRangeType.confirm, beginPicker.getCurrentHour() * 60 + beginPicker.getCurrentMinute()
                        , endPicker.getCurrentHour() * 60 + endPicker.getCurrentMinute());
                break;
        }

        // This method never dismisses the dialog itself. It needs an attached activity whose
        // application is a NormenexApplication.
        NormenexApplication application = (NormenexApplication) getActivity().getApplicationContext();
        // Every listener on the application's event bus receives the event, whichever button was
        // pressed.
        application.getEventBus().post(event);
    }
}
