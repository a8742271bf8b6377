package halo.views.backportswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * Two-state switch used by table items; setChecked, toggle and the checked-change listener come
 * from CompoundButton.
 */
public class BackPortSwitch extends Switch {

	public BackPortSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
