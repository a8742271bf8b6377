/*
 * A clickable text span that forwards clicks to a no-argument listener and draws without an
 * underline.
 */
package cn.com.calvelor.www.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class NoLineClickSpan extends ClickableSpan{
    private OnClickListener listener;
    public NoLineClickSpan(OnClickListener l){
        this.listener = l;
    }
    @Override
    public void onClick(View widget) {
        listener.onClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Not calling super leaves the paint colour unchanged; only the underline is removed.
        ds.setUnderlineText(false);
    }

    public interface OnClickListener{
        void onClick();
    }
}
