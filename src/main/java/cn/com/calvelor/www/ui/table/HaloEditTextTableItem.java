/*
 * A one-row table item for a form field. It has a label, a star whose visibility is passed in, and
 * either an editable field or a read-only text, with an optional sub text, divider and header.
 * Settings come from the constructors and from singleLine and setInputType, and createView applies
 * them when it builds the row. The created views are kept in fields, so setInputType,
 * requestFocus, changeLabel and getItemField act on the last created row.
 */
package cn.com.calvelor.www.ui.table;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.calvelor.www.R;

import halo.views.halo.HaloTableItem;

public class HaloEditTextTableItem implements HaloTableItem{
    public HaloEditTextTableItem(String label, String hint, String text, String subTextValue, String headerText, int starVisibility, boolean showEditor, boolean showDivider) {
        this.label = label;
        this.hint = hint;
        this.text = text;
        this.subTextValue = subTextValue;
        this.headerText = headerText;
        this.starVisibility = starVisibility;
        this.showEditor = showEditor;
        this.showDivider = showDivider;
    }

    /**
     * Leaves subTextValue null, so no sub text is shown.
     */
    public HaloEditTextTableItem(String label, String hint, String text, String headerText, int starVisibility) {
        this(label, hint, text, null, headerText, starVisibility);
    }

    public HaloEditTextTableItem(String label, String hint, String text, String subTextValue, String headerText, int starVisibility) {
        // Defaults to an editable field with a divider.
        this(label, hint, text, subTextValue, headerText, starVisibility, true, true);
    }

    /**
     * Chainable. The value is only stored and is applied by the next createView; it defaults to
     * false.
     */
    public HaloEditTextTableItem singleLine(boolean singleLine){
        this.singleLine = singleLine;
        return this;
    }

    private Context context;
    private TextView labelView;
    private EditText editText;
    private TextView subTextView;
    private TextView textView;

    private String label;
    private String hint;
    private String text;
    private String subTextValue;
    private String headerText;
    private boolean showEditor;
    private boolean showDivider;

    private int starVisibility = View.GONE;

    private boolean singleLine;

    /**
     * Each item is one row, with id 0.
     */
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

        View view = inflater.inflate(R.layout.item_table_edit, container, false);

        context = container.getContext();

        TextView starText = (TextView) view.findViewById(R.id.star_text);

        labelView = (TextView) view.findViewById(R.id.item_label);
        editText = (EditText) view.findViewById(R.id.item_edit);
        subTextView = (TextView) view.findViewById(R.id.item_sub_text);
        textView = (TextView) view.findViewById(R.id.item_text);

        final View divider = view.findViewById(R.id.divider);
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);

        starText.setVisibility(starVisibility);

        // Empty values leave whatever the layout already shows.
        if (!TextUtils.isEmpty(label)) {
            labelView.setText(label);
        }

        if (showEditor) {
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
            if (!TextUtils.isEmpty(text)) {
                editText.setText(text);
                // Puts the cursor after the preset text.
                editText.setSelection(text.length());
            }
            editText.setVisibility(View.VISIBLE);
            // -1 means setInputType was never called, so the layout's input type stays.
            if(inputType != -1){
                editText.setInputType(inputType);
            }

            // Set in both cases, so false turns single-line mode off; ellipsizing at the end is
            // added only for single line.
            editText.setSingleLine(singleLine);
            if(singleLine){
                editText.setEllipsize(TextUtils.TruncateAt.END);
            }

            textView.setVisibility(View.GONE);
        } else {
            // Read-only mode: the text goes to the plain text view and the edit field is hidden.
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
            editText.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(subTextValue)) {
            subTextView.setText(subTextValue);
            subTextView.setVisibility(View.VISIBLE);
        } else {
            subTextView.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * -1 marks that no input type has been chosen yet.
     */
    private int inputType = -1;

    /**
     * Takes effect at once if a row exists, and is also kept for later createView calls.
     */
    public void setInputType(int inputType){
        this.inputType = inputType;
        if(editText != null){
            editText.setInputType(inputType);
        }
    }

    public void requestFocus(){
        // Does nothing before createView.
        if(editText != null){
            editText.requestFocus();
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
        // Needs createView first. When showEditor is false the hidden field never receives text,
        // so the shown text view is read instead.
        return (showEditor ? editText.getEditableText() : textView.getText()).toString();
    }

    /**
     * Needs createView first, since labelView is only set there. An empty label is stored but
     * leaves the shown text unchanged.
     */
    public void changeLabel(String lab){
        this.label = lab;
        if (!TextUtils.isEmpty(lab)) {
            labelView.setText(lab);
        }
    }

}
