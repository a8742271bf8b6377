/*
 * Drives a two-tab switch in the action bar that shows one of two fragments in a container.
 * customActionBarView inflates the bar once and binds its tabs. A tap, or switchActionBar, reaches
 * tabSelect, which restyles the tabs and calls switchTo. switchTo hides the other fragment and
 * shows the chosen one, creating it from its class name the first time. fragments, tabViews and
 * fragmentClasses are indexed 0 and 1 in step with the tabs, and customActionBarView must run
 * before any tab is selected.
 */
package cn.com.calvelor.www.fragment;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.interfaces.OnActionListener;
import cn.com.calvelor.www.interfaces.ShuttleActionListener;

public class FragmentSwitchController
{
	@InjectView(R.id.action_bar_switch_0)
	View actionView0;
	@InjectView(R.id.action_bar_switch_1)
	View actionView1;
	@InjectView(R.id.action_bar_switch_0_text)
	TextView actionView0Text;
	@InjectView(R.id.action_bar_switch_1_text)
	TextView actionView1Text;
	private Fragment[] fragments = new Fragment[2];
	/**
	 * Replaced by the constructor's varargs; at least two class names are needed because switchTo
	 * reads both index 0 and index 1.
	 */
	private String[] fragmentClasses = new String[2];
	private View actionBarView;
	/**
	 * Starts at 0, which no resource id has, so the first tap on either tab always runs.
	 */
	private int selectedId;
	private View[] tabViews = new View[2];
	private String[] titles;
	private OnActionListener actionListener;
	private Activity activity;
	private int selectedTextColor;
	private int unselectedTextColor;
	private FragmentManager fragmentManager;
	private int containerId;

	public FragmentSwitchController(@NonNull String[] titles, @NonNull Activity activity,
	                                @NonNull FragmentManager fragmentManager,
	                                int containerId,
	                                @NonNull OnActionListener actionListener,
	                                @NonNull String... fragmentClasses)
	{
		this.titles = titles;
		this.actionListener = actionListener;
		this.activity = activity;
		this.selectedTextColor = activity.getResources().getColor(R.color.text5);
		this.unselectedTextColor = activity.getResources().getColor(R.color.text3);
		this.fragmentClasses = fragmentClasses;
		this.fragmentManager = fragmentManager;
		this.containerId = containerId;
	}

	public View customActionBarView(LayoutInflater inflater, ViewGroup parent)
	{
		// Inflates only once; later calls return the same view with the same bindings.
		if (actionBarView == null)
		{
			actionBarView = inflater.inflate(R.layout.view_actionbar_switch, parent, false);

			Views.inject(this, actionBarView);

			actionView0Text.setText(titles[0]);
			actionView1Text.setText(titles[1]);

			// Stores the two tabs by index so switchActionBar can click them.
			copyInto(tabViews, actionView0, actionView1);
		}

		return actionBarView;
	}

	@OnClick({R.id.action_bar_switch_0, R.id.action_bar_switch_1})
	public void tabSelect(View v)
	{
		switch (v.getId())
		{
			case R.id.action_bar_switch_0:
				// A tap on the tab that is already selected does nothing.
				if (selectedId != R.id.action_bar_switch_0)
				{
					selectedId = R.id.action_bar_switch_0;

					actionView0.setBackgroundResource(R.drawable.bg_white_im_left);
					actionView1.setBackgroundResource(0);

					actionView0Text.setTextColor(selectedTextColor);
					actionView1Text.setTextColor(unselectedTextColor);

					switchTo(0);
				}
				break;
			case R.id.action_bar_switch_1:
				if (selectedId != R.id.action_bar_switch_1)
				{
					selectedId = R.id.action_bar_switch_1;

					actionView0.setBackgroundResource(0);
					actionView1.setBackgroundResource(R.drawable.bg_white_im_right);

					actionView0Text.setTextColor(unselectedTextColor);
					actionView1Text.setTextColor(selectedTextColor);

					switchTo(1);
				}
				break;

		}

	}

	public void switchActionBar(int id)
	{
		// Ids other than 0 and 1 are ignored, and so is any call made before customActionBarView
		// has filled tabViews.
		if (id >= 0 && id <= 1)
		{
			if (tabViews[id] != null)
			{
				// Goes through the click listener to tabSelect, so styling and the fragment switch
				// match a real tap.
				tabViews[id].performClick();
			}
		}
	}

	/**
	 * Creates both fragments: the first call adds fragment 0, and the second hides it and adds
	 * fragment 1, which ends up shown. Tab styling and selectedId stay untouched.
	 */
	public void initActionContent()
	{
		switchTo(0);
		switchTo(1);
	}

	public Fragment getFragment(int currentItem)
	{
		// The index is taken mod 2, so 2 maps to 0 and 3 to 1, but -1 stays -1 and throws
		// ArrayIndexOutOfBoundsException.
		return fragments[currentItem%2];
	}

	private <T> void copyInto(T[] dest, T... src)
	{
		if (src != null && dest != null)
		{
			// Copies only as many items as the shorter array holds; extra items are ignored.
			System.arraycopy(src, 0, dest, 0, Math.min(dest.length, src.length));
		}
	}

	private void switchTo(int idx)
	{
		Fragment current = fragments[idx];
		Fragment notCurrent = fragments[(idx + 1) % 2];

		FragmentTransaction ft = fragmentManager.beginTransaction();

		if (notCurrent != null)
		{
			ft.hide(notCurrent);
		}

		// A fragment that is being removed counts as absent and is replaced by a new instance.
		if (current != null && !current.isRemoving())
		{
			ft.show(current).commit();
		}
		else
		{
			// Fragment.instantiate needs the class to have a public no-argument constructor; the
			// new fragment is tagged with its class name.
			Fragment newCurrent = Fragment.instantiate(activity,
					fragmentClasses[idx]);
			fragments[idx] = newCurrent;

			// The action listener is wired only when a fragment is created here, not when an
			// existing one is shown again.
			if (newCurrent instanceof ShuttleActionListener)
			{
				((ShuttleActionListener) newCurrent).setOnActionListener(actionListener);
			}

			ft.add(containerId, newCurrent, newCurrent.getClass().getName()).commit();

		}
	}
}
