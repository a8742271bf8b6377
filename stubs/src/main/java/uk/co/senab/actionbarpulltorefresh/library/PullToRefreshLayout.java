// Stand-in for ActionBar-PullToRefresh 0.9.x PullToRefreshLayout: a FrameLayout that starts a refresh when its content is pulled down far enough.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {

    private DefaultHeaderTransformer headerTransformer;
    private Options options;
    private OnRefreshListener listener;
    private boolean allChildrenArePullable;
    private boolean refreshing;
    private boolean pulling;
    private float initialY;
    private final int touchSlop;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setup(Activity activity, Options options, OnRefreshListener listener, boolean allChildrenArePullable) {
        this.options = options;
        this.listener = listener;
        this.allChildrenArePullable = allChildrenArePullable;
        if (headerTransformer == null) {
            headerTransformer = new DefaultHeaderTransformer(activity);
            // This stub adds the header as a child of the layout itself, unlike the library, which
            // shows it over the Activity's action bar.
            addView(headerTransformer.getHeaderView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public DefaultHeaderTransformer getHeaderTransformer() {
        return headerTransformer;
    }

    /** Shows or hides the refreshing header; it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (headerTransformer == null) return;
        if (refreshing) headerTransformer.onRefreshStarted();
        else headerTransformer.onReset();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (headerTransformer == null || child != headerTransformer.getHeaderView()) return child;
        }
        return this;
    }

    private boolean canPull() {
        View content = content();
        return headerTransformer != null && !refreshing && isEnabled()
                && (allChildrenArePullable || content == this) && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackPull(event);
    }

    private boolean trackPull(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && canPull()
                && event.getY() - initialY > touchSlop) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return trackPull(event) || (event.getActionMasked() == MotionEvent.ACTION_DOWN && canPull());
        }
        float distance = getHeight() * options.refreshScrollDistance;
        float dy = event.getY() - initialY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerTransformer.onPulled(distance > 0 ? dy / distance : 1f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dy >= distance) startRefresh();
                else if (!refreshing) headerTransformer.onReset();
                break;
        }
        return true;
    }

    private void startRefresh() {
        if (refreshing) return;
        setRefreshing(true);
        if (listener != null) listener.onRefreshStarted(content());
    }
}
