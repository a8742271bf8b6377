/*
 * Drives a complaint form: the user picks a bus line from a live search, a date from a calendar
 * dialog, any of the preset complaint items, a contact and a description, then submits from the
 * options menu. Inner helpers built in onViewCreated each wire one widget and copy its input into
 * the shared ComplainForm held in form. Submit runs validate and sends only a passing form through
 * the line manager, whose reply either closes the activity or shows an error. The chosen date
 * comes back as a CalendarChangeEvent on the event bus, which the fragment joins in onCreate and
 * leaves in onDestroy.
 */
package cn.com.calvelor.www.fragment;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.features.dialogs.SimpleCalendarDialog;
import cn.com.calvelor.www.features.events.CalendarChangeEvent;
import cn.com.calvelor.www.model.ComplainItem;
import cn.com.calvelor.www.model.SimpleLine;
import cn.com.calvelor.www.modules.SearchListViewModule;
import cn.com.calvelor.www.providers.ContextContentProvider;
import cn.com.calvelor.www.ui.TextWatcherImpl;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.utils.ShowToastTool;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.HaloProgressDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投诉界面
 */
public class ComplainFragment extends InteractiveDataFragment {


    /**
     * These helpers are created in onViewCreated. Each one attaches listeners to injected widgets
     * in its constructor, so none can be built before Views.inject has run.
     */
    private CalendarPicker dateSelector;
    private ComplainChoicePanel complainChoice;
    private BusPathSearch busPathSearch;
    private CharacterCounter characterCounter;
    private ContractInputWatcher contractInputWatcher;
    /**
     * Created in onCreate and shown while a submission is in flight; the response handler
     * dismisses it.
     */
    private HaloProgressDialog progressDialog;

    /**
     * Filters bus lines as the user types into inputBusPath and shows matches in a list. Picking a
     * match stores it as form.selectedLine.
     */
    class BusPathSearch implements SearchListViewModule.OnItemSelectedListener {

        private SearchListViewModule<SimpleLine> searchModule;
        /**
         * Set just before onSelected writes the chosen line into the field. The text change caused
         * by that write is then swallowed once instead of starting a new search.
         */
        private boolean suppressNextSearch;

        private BusPathSearch() {
            inputBusPath.addTextChangedListener(textWatcher);
            inputBusPath.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            // The result list is hosted in searchViewContainer, and this object receives its
            // selections.
            searchModule = new SearchListViewModule<>(getActivity(), searchViewContainer);
            searchModule.setOnItemSelectedListener(this);
        }

        private TextWatcherImpl textWatcher = new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Example: after a line is selected the flag is true, so the programmatic setText
                // lands here and resets it. The next keystroke then searches normally.
                if (!suppressNextSearch) {
                    searchLines(editable.toString().trim());
                } else {
                    suppressNextSearch = false;
                }
            }
        };

        /**
         * Matches the keyword as a substring of either the line code or the line name in the
         * simple-line content provider and hands every match to the list. A blank keyword hides
         * the list instead.
         */
        private void searchLines(String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                searchModule.dimiss();
            } else {
                List<SimpleLine> lines = new ArrayList<>();

                ContentResolver resolver = getActivity().getContentResolver();
                String[] projection = new String[]{"line_id", "line_code", "line_name"};
                String selections = "line_code like ? or line_name like ?";
                // Example: keyword 12 becomes %12% for both placeholders, so a code of 112 or a
                // name containing 12 matches. The keyword is bound as an argument rather than
                // built into the selection string.
                String[] args = {"%" + keyword + "%", "%" + keyword + "%"};
                Cursor cursor = resolver.query(ContextContentProvider.URI_SIMPLE_LINE, projection, selections, args, null);
                // A null cursor, or one with no rows, leaves the list empty, and that empty list
                // is still passed to setDatas.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        // Columns are read by position, so they follow the projection order: id,
                        // code, name.
                        while (cursor.moveToNext()) {
                            SimpleLine line = new SimpleLine();
                            line.setLineId(cursor.getString(0));
                            line.setLineCode(cursor.getString(1));
                            line.setLineName(cursor.getString(2));

                            lines.add(line);
                        }
                    }
                    cursor.close();
                }

                searchModule.setDatas(lines);
            }
        }

        @Override
        public void onSelected(int index, Object data) {
            // The data object is cast to SimpleLine, which matches what searchLines supplies to
            // the module.
            form.selectedLine = (SimpleLine) data;
            suppressNextSearch = true;
            inputBusPath.setText(form.selectedLine.toString());
            Editable text = inputBusPath.getEditableText();
            // Moves the cursor to the end of the inserted text so further typing appends to it.
            Selection.setSelection(text, text.length());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the submit item to appear.
        setHasOptionsMenu(true);
        // Registration lets onCalendarChangeEvent receive dates; it is paired with the unregister
        // in onDestroy.
        getEventBus().register(this);
        progressDialog = new HaloProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_complain_layout, container, false);
        // Fills the @InjectView fields through the generated injector. Every helper built in
        // onViewCreated depends on these fields.
        Views.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The helpers only attach listeners here. form is assigned before any user input can fire
        // them, and each watcher writes into it.
        busPathSearch = new BusPathSearch();
        form = new ComplainForm();
        dateSelector = new CalendarPicker();
        complainChoice = new ComplainChoicePanel();
        characterCounter = new CharacterCounter();
        contractInputWatcher = new ContractInputWatcher();

        //获取全部线路
        getLineManager().obtainAllLine(null);
    }

    @Override
    public boolean onBackEvent() {
        // Back first closes an open search list and otherwise finishes the activity. Returning
        // true reports the event as handled either way.
        if(busPathSearch.searchModule.isShowing()){
            busPathSearch.searchModule.dimiss();
        }else{
            getActivity().finish();
        }
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTitle(R.string.complain_text_10);
    }


    @Subscribe
    public void onCalendarChangeEvent(CalendarChangeEvent changeEvent) {
        // Relies on dateSelector, which exists only after onViewCreated.
        dateSelector.setDate(changeEvent.getDate());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getEventBus().unregister(this);
    }

    /**
     * These fields are package-private so the generated injector in the same package can assign
     * them directly.
     */
    @InjectView(R.id.complain_choice_area)
    LinearLayout complainChoiceArea;
    @InjectView(R.id.input_bus_path)
    EditText inputBusPath;
    @InjectView(R.id.input_date)
    TextView inputDate;
    @InjectView(R.id.input_contact)
    EditText inputContract;

    @InjectView(R.id.input_complain_desc)
    EditText inputComplainDesc;

    @InjectView(R.id.character_statistics)
    TextView characterStatistics;

    @InjectView(R.id.label_bus_path)
    TextView labelbusPath;

    @InjectView(R.id.search_view_container)
    LinearLayout searchViewContainer;


    /**
     * Keeps the description within a resource-defined limit and shows the current length against
     * that limit.
     */
    class CharacterCounter {
        /**
         * The two %d placeholders take the current length and the limit. The length sits inside a
         * font tag, and Html.fromHtml turns the markup into a styled span.
         */
        private static final String statisticsFormat = "<html><body><font color='0xff8800'>%d</font>/%d</body></html>";

        private int limit;

        private CharacterCounter() {
            inputComplainDesc.addTextChangedListener(descriptionWatcher);
            limit = getResources().getInteger(R.integer.complain_character_limit);
            // Shows 0 of the limit before anything is typed.
            characterStatistics.setText(formatStatistics(0, limit));
        }

        private Spanned formatStatistics(int character, int limit) {
            return Html.fromHtml(String.format(statisticsFormat, character, limit));
        }


        private TextWatcherImpl descriptionWatcher = new TextWatcherImpl() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Example with a limit of 200: pasting text that brings the field to 205
                // characters deletes positions 200 to 205, leaving 200. The edit re-enters this
                // watcher, which then finds the length within the limit.
                if (editable.length() > limit) {
                    editable.delete(limit, editable.length());
                }
                // The counter shows the raw length including spaces, while form.description keeps
                // the trimmed text.
                characterStatistics.setText(formatStatistics(editable.length(), limit));
                form.description = editable.toString().trim();
            }
        };

    }

    /**
     * Opens a calendar dialog when the date field is tapped. When a new date arrives through the
     * event bus, it shows that date and stores it in the form.
     */
    class CalendarPicker implements View.OnClickListener {

        private CalendarPicker() {
            inputDate.setOnClickListener(this);
        }

        private SimpleCalendarDialog dialog;
        private Date date;

        @Override
        public void onClick(View view) {
            // The dialog is built on the first tap and reused afterwards. It opens with the last
            // chosen date, which is null until one has been picked.
            if (dialog == null) {
                dialog = new SimpleCalendarDialog(getActivity());
            }
            dialog.show(date);
        }

        /**
         * Displays the date in the default locale's date format. The form instead gets the string
         * that DateUtils.formatDateSimple makes from the date's millisecond time.
         */
        private void setDate(Date chooseDate) {
            this.date = chooseDate;
            DateFormat dateInstance = SimpleDateFormat.getDateInstance();
            inputDate.setText(dateInstance.format(date));
            form.date = DateUtils.formatDateSimple(date.getTime());
        }
    }


    /**
     * Builds one tappable row per complaint item from the application config and toggles that
     * item's membership in form.selectedItems.
     */
    class ComplainChoicePanel implements View.OnClickListener {
        private List<ComplainItem> items;

        private ComplainChoicePanel() {
            items = ((NormenexApplication) getActivity().getApplication()).getConfigVersion().getComplainItems();
            // With no items the user gets a toast and the choice area stays empty, so validation
            // then requires a description.
            if (items == null || items.size() == 0) {
                ShowToastTool.showMsgLong(getActivity(), "获取投诉选择项失败!");
            } else {
                buildView();
            }
        }

        /**
         * Example with three items: full-width line, item, separator, item, separator, item,
         * full-width line, giving seven children. Separators go only between items.
         */
        private void buildView() {
            View heading = View.inflate(getActivity(), R.layout.line_view_full, null);
            complainChoiceArea.addView(heading);

            int len = items.size();
            for (int i = 0; i < len; i++) {

                ComplainItem item = items.get(i);
                View view = View.inflate(getActivity(), R.layout.item_complain_choice, null);

                view.setOnClickListener(this);
                // The row's tag holds its selection state as a Boolean, and its text view's tag
                // holds the ComplainItem; onClick reads both.
                view.setTag(false);

                TextView text = (TextView) view.findViewById(R.id.complain_choice_item_text);
                text.setText(item.getContent());
                text.setTag(item);

                complainChoiceArea.addView(view);

                if (i < len - 1) {
                    View line = View.inflate(getActivity(), R.layout.line_view_complain, null);
                    complainChoiceArea.addView(line);
                }
            }
            View footer = View.inflate(getActivity(), R.layout.line_view_full, null);
            complainChoiceArea.addView(footer);
        }

        @Override
        public void onClick(View view) {

            // Flips the state. An unselected row adds its item and shows the selected icon; a
            // selected row removes the first equal item from the list and shows the off icon.
            boolean isSelected = (boolean) view.getTag();
            TextView text = (TextView) view.findViewById(R.id.complain_choice_item_text);
            ComplainItem item = (ComplainItem) text.getTag();

            if (!isSelected) {
                form.selectedItems.add(item);
                text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_complain_selected, 0, 0, 0);
                view.setTag(true);
            } else {
                form.selectedItems.remove(item);
                text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_complain_off, 0, 0, 0);
                view.setTag(false);
            }
        }
    }

    /**
     * Copies the trimmed contact text into form.contact on every edit.
     */
    class ContractInputWatcher {
        private TextWatcherImpl watcher = new TextWatcherImpl() {

            @Override
            public void afterTextChanged(Editable editable) {
                form.contact = editable.toString().trim();
            }
        };

        private ContractInputWatcher() {
            inputContract.addTextChangedListener(watcher);
        }
    }


    /**
     * Holds the values the helpers collect. It is rebuilt in onViewCreated, so a new view starts
     * with an empty form.
     */
    class ComplainForm {
        private SimpleLine selectedLine;
        private String date;
        private String description;
        private List<ComplainItem> selectedItems = new ArrayList<>();
        private String contact;

        private ComplainForm() {
        }

        /**
         * Returns the ids in selection order, or null rather than an empty list when nothing is
         * selected.
         */
        private List<Integer> getItemIds() {
            if (selectedItems.size() == 0) {
                return null;
            }
            List<Integer> ids = new ArrayList<>();
            for (ComplainItem item : selectedItems) {
                ids.add(item.getId());
            }
            return ids;
        }


        /**
         * 检证
         */
        private boolean validate() {
            // Checks run in a fixed order, and only the first failure is reported: line, date,
            // contact present, contact exactly 11 characters after trimming, then a description or
            // at least one item. Example: with a line and date set and contact 1380000 (7
            // characters), it stops at toast_text_8 and returns false.
            boolean valid = false;

            if (selectedLine == null) {
                showToast(R.string.toast_text_3);
            } else if (TextUtils.isEmpty(date)) {
                showToast(R.string.toast_text_4);

            } else if (TextUtils.isEmpty(contact)) {
                showToast(R.string.toast_text_5);

            } else if (contact.length() != 11) {
                showToast(R.string.toast_text_8);
            } else if (TextUtils.isEmpty(description) && selectedItems.size() == 0) {
                showToast(R.string.toast_text_6);
            } else {
                valid = true;
            }
            return valid;
        }
    }


    /**
     * Assigned in onViewCreated. Every helper's listener writes into it, and submission reads it.
     */
    private ComplainForm form;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_submit, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_submit:
                // When validation fails nothing is sent and no dialog appears; validate has
                // already shown the reason.
                if (form.validate()) {
                    progressDialog.show();
                    getLineManager().userComplain(form.selectedLine, form.date, form.description, form.contact, form.getItemIds(), new NormenexRequestListener() {
                        @Override
                        public void onResponse(Object o, AttachData attachData, NormenexError normenexError) {
                            // The response object is cast to String before it is handled.
                            handleResult((String) o, attachData, normenexError);
                        }

                        public void handleResult(String object, AttachData attachData, NormenexError normenexError) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // The dialog is dismissed first; a reply that arrives once the
                            // fragment has no activity is then dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            // Code 0 means success: toast, then close the activity. Any other code
                            // with a null normenexError shows nothing beyond closing the dialog.
                            if (attachData.getCode() == 0) {
                                showToast(R.string.toast_text_7);
                                getActivity().finish();
                            } else if (normenexError != null) {
                                showToast(normenexError.getMessage());
                            }
                        }
                    });
                }
                break;
            default:
                // Other menu items fall through to the parent class.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Both overloads show a long toast against the current activity, one from a string resource
     * and one from raw text.
     */
    private void showToast(int resourceId) {
        ToastUtil.getInstance().showToastLong(getActivity(), resourceId);
    }

    private void showToast(String text) {
        ToastUtil.getInstance().showToastLong(getActivity(), text);
    }
}
