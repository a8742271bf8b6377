/*
 * Starts translate animations that move a view vertically by its own height over 300 ms. The
 * public methods choose the start and end offsets. start() sets the duration, attaches the
 * optional listener and replaces any animation already running. The constructor does not keep its
 * Context.
 */
package cn.com.calvelor.www.util.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations of the MVP screens: views slide in from or out to the bottom by their own
 * height.
 */
public class AnimationUtil {

    private static final long DURATION = 300;

    public AnimationUtil(Context context) {
    }

    public void animBottomIn(View view, Animation.AnimationListener listener) {
        // Y runs from 1, one view height below its place, to 0, its laid-out place.
        slide(view, 0f, 0f, 1f, 0f, listener);
    }

    public void animBottomOut(View view, Animation.AnimationListener listener) {
        // The view moves from its place to one height below. fillAfter is not set, so the view
        // returns to its place when the animation ends unless the listener hides it.
        slide(view, 0f, 0f, 0f, 1f, listener);
    }

    private void slide(View view, float fromX, float toX, float fromY, float toY, Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        start(view, animation, listener);
    }

    private void start(View view, Animation animation, Animation.AnimationListener listener) {
        animation.setDuration(DURATION);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        // Clearing first stops any animation still running, so the new one starts from its own
        // start offset.
        view.clearAnimation();
        view.startAnimation(animation);
    }
}
