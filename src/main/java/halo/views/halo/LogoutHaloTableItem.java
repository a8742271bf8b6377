/*
 * Single-view table item that inflates a logout row and can override its logout label and name
 * text. A click reports the item id to a select listener. getCount is 1 and createHeader returns
 * null, so HaloTableView adds exactly one view and no header for it.
 */
package halo.views.halo;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.normenex.www.R;

public class LogoutHaloTableItem implements HaloTableItem {
    private int itemId;
    private int logoutTextRes;

    private int background;
    private int extraInt;
    private String nameText;

    private SimpleHaloTableItem.OnHaloTableItemSelectListener listener;

    public LogoutHaloTableItem(int itemId, int logoutTextRes, int background, String nameText, int extraInt, SimpleHaloTableItem.OnHaloTableItemSelectListener listener) {
        this.itemId = itemId;
        this.logoutTextRes = logoutTextRes;
        this.background = background;
        this.extraInt = extraInt;
        this.nameText = nameText;
        this.listener = listener;
    }

    @Override
    public int id(int index) {
        // The same id is returned for any index; with a count of 1 only index 0 is asked for.
        return itemId;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup root, int index) {
        View rtn = inflater.inflate(R.layout.halo_item_table_logout, root, false);

        TextView logout = (TextView) rtn.findViewById(R.id.logout);
        TextView name = (TextView) rtn.findViewById(R.id.wb_name);

        // Only a positive resource id replaces the label; otherwise the layout's own text stays.
        // The same holds for a null or empty name.
        if (logoutTextRes > 0) {
            logout.setText(logoutTextRes);
        }

        if (!TextUtils.isEmpty(nameText)) {
            name.setText(nameText);
        }

        rtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getItemField returns null here, so the listener always receives itemId
                    // together with null.
                    listener.onTableItemSelected(itemId, getItemField());
                }
            }
        });

        return rtn;
    }

    @Override
    public View createHeader(LayoutInflater inflater, ViewGroup root) {
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItemField() {
        return null;
    }

    @Override
    public int getBackground() {
        return background;
    }
}
