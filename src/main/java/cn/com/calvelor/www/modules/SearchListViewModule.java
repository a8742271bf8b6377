package cn.com.calvelor.www.modules;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down result list shown inside the given container, under a search field. Each item is
 * shown by its toString(). Picking one reports it to the listener and closes the list.
 */
public class SearchListViewModule<T> {

    public interface OnItemSelectedListener {
        void onSelected(int index, Object data);
    }

    private LinearLayout container;
    private ListView listView;
    private ArrayAdapter<T> adapter;
    private List<T> datas = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public SearchListViewModule(FragmentActivity activity, LinearLayout container) {
        this.container = container;
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, datas);
        listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T data = datas.get(position);
                dimiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onSelected(position, data);
                }
            }
        });
        container.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.GONE);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Replaces the results. The list shows while there is at least one result and closes when
     * there is none.
     */
    public void setDatas(List<T> items) {
        datas.clear();
        if (items != null) {
            datas.addAll(items);
        }
        adapter.notifyDataSetChanged();
        container.setVisibility(datas.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void dimiss() {
        container.setVisibility(View.GONE);
    }
}
