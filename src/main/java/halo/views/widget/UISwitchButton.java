/*
 * Switch that is built only through its context-and-attributes constructor, as layout inflation
 * calls it, and adds no behaviour.
 */
package halo.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch; reports changes through CompoundButton.OnCheckedChangeListener.
 */
public class UISwitchButton extends Switch {

	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
