/*
 * Shows a dialog with an optional title and a single-choice list of strings from an array
 * resource, and reports the tapped position to a listener supplied by the caller. newInstance
 * stores the title, the item array, the index to pre-check and the listener in fields.
 * onCreateView inflates the layout, injects the views, fills PickerAdapter and checks the
 * preselected row. onCreateDialog removes the title bar and gives the window a translucent
 * background.
 */
package cn.com.calvelor.www.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * 懒公共对话框：单选
 */
public class SinglePickDialogFragment extends DialogFragment {

    @InjectView(R.id.picker_title)
    TextView titleView;
    @InjectView(R.id.picker_list)
    ListView pickerList;

    //arguments
    private int titleResId;
    private int itemsResId;
    private int checkedIndex;
    private DialogInterface.OnClickListener itemListener;

    public static SinglePickDialogFragment newInstance(int titleResId, int itemsResId, int checkedIndex, DialogInterface.OnClickListener itemListener) {
        SinglePickDialogFragment fragment = new SinglePickDialogFragment();
        fragment.titleResId = titleResId;
        fragment.itemsResId = itemsResId;
        fragment.itemListener = itemListener;
        fragment.checkedIndex = checkedIndex;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picker_dialog, container, false);
        Views.inject(this, view);

        PickerAdapter adapter = new PickerAdapter(getActivity());
        pickerList.setAdapter(adapter);

        // A value of 0 or less means no title, and the title view is hidden.
        if (titleResId > 0) {
            titleView.setText(titleResId);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // A value of 0 or less means no items, and the list is hidden, so the dialog shows only
        // its title.
        if (itemsResId > 0) {
            adapter.addAll(getResources().getStringArray(itemsResId));
            adapter.notifyDataSetChanged();
        } else {
            pickerList.setVisibility(View.GONE);
        }

        // Checks a row only when the index is inside the loaded items. For example, with 3 items,
        // -1 or 5 checks nothing.
        if (checkedIndex >= 0 && checkedIndex < adapter.getCount()) {
            pickerList.setItemChecked(checkedIndex, true);
        }

        pickerList.setOnItemClickListener(itemClickListener);

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawableResource(R.color.translucent_background);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Scrolls to the tapped row and passes the dialog and position to the caller's listener.
     * Nothing here dismisses the dialog, so closing it is up to that listener.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            pickerList.setSelection(position);
            if (null != itemListener) {
                itemListener.onClick(getDialog(), position);
            }
        }
    };

    class PickerAdapter extends ArrayAdapter<String> {

        public PickerAdapter(Context context) {
            // Resource 0 is passed because getView inflates item_picker itself.
            super(context, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled convertView is reused when given. The root of item_picker must be a
                // TextView, since it is cast below.
                convertView = View.inflate(getContext(), R.layout.item_picker, null);
            }
            TextView textView = (TextView) convertView;
            textView.setText(getItem(position));
            return convertView;
        }
    }
}
