// Stand-in for materialdatetimepicker 1.x time.RadialPickerLayout: the picker view handed to OnTimeSetListener, holding the picked time.
package com.wdullaer.materialdatetimepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {

    private int hours;
    private int minutes;

    public RadialPickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }
}
