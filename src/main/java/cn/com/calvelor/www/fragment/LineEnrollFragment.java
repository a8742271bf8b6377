/*
 * Lists enroll lines in a pull-to-refresh list driven by LineEnrollPresenter, which calls back
 * setData and setHasMore through LineEnrollView and reads the current list through getData. Each
 * pull asks the presenter for pageIndex, and every non-null setData replaces the adapter's whole
 * content. A round button opens LineCustomActivity and finishes the host activity. The fragment
 * registers itself on the event bus in onCreate.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.LineCustomActivity;
import cn.com.calvelor.www.adapter.LineEnrollAdapter;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexScrollableFragment;
import cn.com.calvelor.www.model.LineEnrollList;
import cn.com.calvelor.www.presenter.LineEnrollPresenter;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.LineEnrollView;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 线路预报名列表
 */
public class LineEnrollFragment extends NormenexScrollableFragment implements LineEnrollView {
    LineEnrollPresenter presenter;
    @InjectView(R.id.refresh_view)
    CustomRefreshRecyclerview refreshRecyclerView;
    /**
     * Replaced by each non-null setData; reset to an empty list in onCreate and again in
     * onCreateView, so a recreated view starts empty.
     */
    private LineEnrollList enrollList;
    LineEnrollAdapter adapter = null;
    private int pageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enrollList = new LineEnrollList();
        getEventBus().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        enrollList = new LineEnrollList();
        View view = inflater.inflate(R.layout.fragment_custom, null);
        refreshRecyclerView = (CustomRefreshRecyclerview) view.findViewById(R.id.refresh_view);
        presenter = new LineEnrollPresenter(this);
        adapter = new LineEnrollAdapter(getActivity(), enrollList.getEnrollLines());
        refreshRecyclerView.setAdapter(adapter);
        initRecyclerViewParam(refreshRecyclerView, adapter, this, this);
        LinearLayout addCustomLineButton = (LinearLayout) view.findViewById(R.id.custom_button);
        addCustomLineButton.setBackgroundResource(R.drawable.bg_blue_oval);
        TextView addCustomLineTextView = (TextView) view.findViewById(R.id.custom_button_text);
        // The label is split over two lines by the newline.
        addCustomLineTextView.setText("我要\n定制");
        addCustomLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LineCustomActivity.class);
                getActivity().startActivity(intent);
                // The host is finished, so going back from the custom-line screen does not return
                // here.
                getActivity().finish();
            }
        });
        return view;

    }

    /**
     * Height of the activity's content view; it is 0 before the first layout pass.
     */
    public int getScreenHeight() {
        return getActivity().findViewById(android.R.id.content).getHeight();
    }

    @Override
    public void setData(LineEnrollList enrollList) {
        // A null list keeps the current rows, but loadComplete still runs so the refresh ends.
        if (enrollList != null) {
            this.enrollList = enrollList;
            adapter.reset(this.enrollList.getEnrollLines());
        }
        loadComplete();
    }

    @Override
    public LineEnrollList getData() {
        return this.enrollList;
    }

    @Override
    public void setHasMore(boolean hasMore) {
        // The guard is needed because getString and getActivity need an attached fragment.
        if (isAdded())
            if (!hasMore) {
                NormenexViewUtils.showToast(getActivity(), getString(R.string.no_more_data, "线路了"));
                super.hideLoadmore();
            } else {
                // More data: load-more is turned back on with a newly inflated progress footer.
                refreshRecyclerView.enableLoadmore();
                adapter.setCustomLoadMoreView(LayoutInflater.from(getActivity()).inflate(
                        R.layout.custom_bottom_progressbar, null));
                adapter.isLoadMoreChanged = false;
            }

    }

    @Override
    public NormenexActivity getNormenexActivity() {
        return (NormenexActivity) getActivity();
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // pageIndex starts at 0 and nothing here changes it, so each pull asks for page 0.
        presenter.onRefreshBegin(pageIndex);
    }
}
