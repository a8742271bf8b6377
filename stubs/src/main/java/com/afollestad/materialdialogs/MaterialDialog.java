// Stand-in for material-dialogs 0.7.x (com.afollestad.materialdialogs.MaterialDialog): a plain Dialog with title, content, progress, custom view and buttons.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends Dialog implements View.OnClickListener {

    protected final Builder mBuilder;
    private final TextView titleView;
    private final TextView contentView;
    private Button positiveButton;
    private Button negativeButton;

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        mBuilder = builder;
        Context context = builder.context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);

        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setText(builder.title);
        if (builder.iconRes != 0) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(builder.iconRes, 0, 0, 0);
        }
        titleView.setVisibility(builder.title == null ? View.GONE : View.VISIBLE);
        root.addView(titleView);

        LinearLayout contentRow = new LinearLayout(context);
        contentRow.setOrientation(LinearLayout.HORIZONTAL);
        if (builder.progress) {
            // A ProgressBar built with only a context gets the default round spinner style, which
            // never shows a fill. A determinate dialog here therefore shows a spinning circle, and
            // progressMax has no visible effect. The library draws a horizontal bar for
            // determinate progress.
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(builder.indeterminate);
            if (!builder.indeterminate) progressBar.setMax(builder.progressMax);
            contentRow.addView(progressBar);
        }
        contentView = new TextView(context);
        contentView.setText(builder.content);
        contentView.setPadding(builder.progress ? pad / 2 : 0, 0, 0, 0);
        if (builder.contentColor != 0) contentView.setTextColor(builder.contentColor);
        contentView.setVisibility(builder.content == null ? View.GONE : View.VISIBLE);
        contentRow.addView(contentView);
        root.addView(contentRow);

        if (builder.customView != null) {
            if (builder.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            }
            if (builder.wrapInScrollView) {
                ScrollView scrollView = new ScrollView(context);
                scrollView.addView(builder.customView);
                root.addView(scrollView);
            } else {
                root.addView(builder.customView);
            }
        }

        if (builder.positiveText != null || builder.negativeText != null) {
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            if (builder.negativeText != null) {
                negativeButton = new Button(context);
                negativeButton.setText(builder.negativeText);
                negativeButton.setOnClickListener(this);
                buttons.addView(negativeButton);
            }
            if (builder.positiveText != null) {
                positiveButton = new Button(context);
                positiveButton.setText(builder.positiveText);
                positiveButton.setOnClickListener(this);
                buttons.addView(positiveButton);
            }
            root.addView(buttons);
        }
        setContentView(root);
    }

    public final Button getPositiveButton() {
        return positiveButton;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getString(titleId));
    }

    /** As in 0.7.x: the callback runs first, then the dialog dismisses itself (autoDismiss). */
    @Override
    public void onClick(View v) {
        ButtonCallback callback = mBuilder.callback;
        if (v == positiveButton) {
            if (callback != null) callback.onPositive(this);
        } else if (v == negativeButton) {
            if (callback != null) callback.onNegative(this);
        }
        if (mBuilder.autoDismiss) dismiss();
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected int contentColor;
        protected int iconRes;
        protected boolean progress;
        protected boolean indeterminate;
        protected int progressMax;
        protected View customView;
        protected boolean wrapInScrollView;
        protected ButtonCallback callback;
        protected boolean autoDismiss = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getText(titleRes));
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder contentColorRes(int colorRes) {
            this.contentColor = context.getResources().getColor(colorRes);
            return this;
        }

        public Builder iconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            this.progress = true;
            this.indeterminate = indeterminate;
            this.progressMax = max;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            return negativeText(context.getText(textRes));
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder autoDismiss(boolean dismiss) {
            this.autoDismiss = dismiss;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }

    public static abstract class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }
}
