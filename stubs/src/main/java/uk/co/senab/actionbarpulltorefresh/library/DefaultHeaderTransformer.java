// Stand-in for ActionBar-PullToRefresh 0.9.x DefaultHeaderTransformer: the header (text "ptr_text" and a progress bar) shown while pulling.
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultHeaderTransformer {

    private final LinearLayout headerView;
    private final TextView headerTextView;
    private final ProgressBar headerProgressBar;

    DefaultHeaderTransformer(Context context) {
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        headerTextView = new TextView(context);
        headerTextView.setGravity(Gravity.CENTER);
        // The library's header layout names its text view ptr_text; the app looks it up by that id.
        int id = context.getResources().getIdentifier("ptr_text", "id", context.getPackageName());
        headerTextView.setId(id != 0 ? id : View.generateViewId());
        // The labels are fixed English strings in this stub, unlike the library, which reads them
        // from its string resources.
        headerTextView.setText("Pull to refresh");
        headerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        headerProgressBar.setMax(100);
        headerView.addView(headerTextView);
        headerView.addView(headerProgressBar);
        headerView.setVisibility(View.GONE);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setProgressBarColor(int color) {
        headerProgressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    void onPulled(float percentage) {
        headerView.setVisibility(View.VISIBLE);
        headerProgressBar.setIndeterminate(false);
        headerProgressBar.setProgress(Math.round(Math.min(1f, percentage) * 100));
    }

    void onRefreshStarted() {
        headerView.setVisibility(View.VISIBLE);
        headerTextView.setText("Loading…");
        headerProgressBar.setIndeterminate(true);
    }

    void onReset() {
        headerView.setVisibility(View.GONE);
        headerTextView.setText("Pull to refresh");
        headerProgressBar.setIndeterminate(false);
        headerProgressBar.setProgress(0);
    }
}
