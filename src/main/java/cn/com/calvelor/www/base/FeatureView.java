package cn.com.calvelor.www.base;

import android.view.View;

/**
 * A self-contained piece of screen that hands out its root view, so a host can place it and animate
 * it.
 */
public interface FeatureView {

    View getView();
}
