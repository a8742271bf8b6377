/*
 * A one-row table item showing a label, a star and a Spinner over a list of string options, with
 * an optional header. When a guide hint is given and no preset value, the hint is appended to the
 * adapter, hidden from the dropdown and shown as the initial selection; otherwise a preset value
 * is selected by its index in the options. getItemField returns the selected text, or null while
 * the hint is selected. Touching the spinner hides the soft keyboard, and the optional selection
 * listener is attached after setup.
 */
package cn.com.calvelor.www.ui.table;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.calvelor.www.R;

import halo.views.halo.HaloTableItem;

import java.util.List;

public class HaloSpinnerTableItem implements HaloTableItem {

    /**
     * Only set by the first constructor; it may stay null.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener;

    public HaloSpinnerTableItem(String label, String guideHint, String headerText, List<String> options, int starVisibility, AdapterView.OnItemSelectedListener itemSelectedListener){
        // Passes null as selectedValue, which chooses the six-argument constructor below.
        this(label, guideHint, null, headerText, options, starVisibility);
        this.itemSelectedListener = itemSelectedListener;
    }

    public HaloSpinnerTableItem(String label, String guideHint, String headerText, List<String> options, int starVisibility) {
        this(label, guideHint, null, headerText, options, starVisibility);
    }

    public HaloSpinnerTableItem(String label, String guideHint, String selectedValue, String headerText, List<String> options, int starVisibility) {
        this.label = label;
        this.guideHint = guideHint;
        this.selectedValue = selectedValue;
        this.headerText = headerText;
        this.starVisibility = starVisibility;
        this.options = options;
    }

    private String label;
    private String guideHint;
    private String headerText;
    private String selectedValue;

    private List<String> options;

    private int starVisibility;

    private TextView labelView;
    private Spinner spinner;

    @Override
    public int id(int dataIndex) {
        return 0;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           int numberInGroup) {

        View view = inflater.inflate(R.layout.item_table_spinner, container, false);

        TextView starText = (TextView) view.findViewById(R.id.star_text);
        labelView = (TextView) view.findViewById(R.id.item_label);
        spinner = (Spinner) view.findViewById(R.id.item_spinner);

        if (!TextUtils.isEmpty(guideHint) && TextUtils.isEmpty(selectedValue)) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(container.getContext(), R.layout.item_guide_spinner, options) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // Position getCount(), the hidden last entry, is the hint and is drawn with
                    // the hint text in text2 colour; real options use normenex_black.
                    if (position == getCount()) {
                        ((TextView) view).setHint(getItem(getCount()));
                        ((TextView) view).setTextColor(view.getResources().getColor(R.color.text2));
                    } else {
                        ((TextView) view).setTextColor(view.getResources().getColor(R.color.normenex_black));
                    }
                    return view;
                }

                // Hides the appended hint from the count, so the dropdown lists only the real
                // options.
                @Override
                public int getCount() {
                    return super.getCount() - 1;
                }
            };
            adapter.setDropDownViewResource(R.layout.item_guide_dropdown_spinner);
            // The hint is added after the options, at the index equal to the reported count.
            adapter.add(guideHint);
            spinner.setAdapter(adapter);
            // Example: options A and B plus the hint give three entries, getCount returns 2, and
            // setSelection(2) shows the hint.
            spinner.setSelection(adapter.getCount());
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                    container.getContext(), R.layout.item_guide_spinner, options);

            adapter.setDropDownViewResource(R.layout.item_guide_dropdown_spinner);

            spinner.setAdapter(adapter);
            if(!TextUtils.isEmpty(selectedValue)){
                // A preset value that is not among the options keeps the spinner's default
                // selection.
                int selectedIndex = options.indexOf(selectedValue);
                if(selectedIndex != -1){
                    spinner.setSelection(selectedIndex);
                }
            }
        }

        // The listener is attached on a later main-thread message rather than during this setup,
        // so the selections made above are set before it is in place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(itemSelectedListener != null) {
                    spinner.setOnItemSelectedListener(itemSelectedListener);
                }
            }
        });

        starText.setVisibility(starVisibility);

        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }

        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Context context = v.getContext();
                if(context instanceof Activity){
                    hideKeyboard((Activity)context);
                }
                // Returning false lets the spinner handle the touch as usual, so it still opens.
                return false;
            }
        });

        return view;
    }

    private void hideKeyboard(Activity activity){
        // Any exception while hiding the keyboard is printed and ignored.
        try {
            if(activity != null && activity.getCurrentFocus() != null){
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getBackground() {
        return 0;
    }

    @Override
    public View createHeader(LayoutInflater inflater, ViewGroup container) {
        // An empty or null header text gives null, meaning no header view.
        if (!TextUtils.isEmpty(headerText)) {
            View view = inflater.inflate(R.layout.item_table_header, container, false);
            TextView header = (TextView) view.findViewById(R.id.item_header_text);
            header.setText(headerText);
            return view;
        }
        return null;
    }

    @Override
    public Object getItemField() {
        // Needs createView first and a selected item. Any selected entry whose text equals
        // guideHint, including the appended hint, reads as null, meaning nothing chosen.
        if(!TextUtils.isEmpty(guideHint) && guideHint.equals(spinner.getSelectedItem().toString())){
            return null;
        }
        return spinner.getSelectedItem().toString();
    }

}
