package cn.com.calvelor.www.util.anim;

import android.view.animation.Animation;

/**
 * Animation listener with empty callbacks, so users override only the one they need.
 */
public class AnimationListenerImpl implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
