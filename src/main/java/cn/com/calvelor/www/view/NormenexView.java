package cn.com.calvelor.www.view;

import cn.com.calvelor.www.core.NormenexActivity;

/**
 * Base view contract that exposes the hosting NormenexActivity.
 */
public interface NormenexView {
    NormenexActivity getNormenexActivity();
}
