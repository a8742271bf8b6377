/*
 * Maps where a day falls within a chosen date range to a background drawable resource id, with one
 * blue and one gray set of drawables. STYLE_NONE has no case in either switch, so both lookups
 * return 0 for it. A null style throws NullPointerException at the switch.
 */
package cn.com.calvelor.www.ui.hollobus.views;

import cn.com.calvelor.www.R;

public enum  DateChooseStyle {

    STYLE_LEFT,//左边
    STYLE_MIDDLE,//中间
    STYLE_RIGHT,//右边
    STYLE_FULL,//全填充
    STYLE_NONE;//无背景

    /**
     * Returns the blue resource for the style, e.g. STYLE_LEFT gives the left-arc drawable. It
     * stays 0 when no case matches.
     */
    public static int getStyleDrawableId(DateChooseStyle style){
        int resourceId = 0;
        switch (style){
            case STYLE_LEFT:
                resourceId = R.drawable.bg_day_choose_blue_left_arc;
                break;
            case STYLE_RIGHT:
                resourceId = R.drawable.bg_day_choose_blue_right_arc;
                break;
            case STYLE_MIDDLE:
                resourceId = R.drawable.bg_day_choose_blue_rect;
                break;
            case STYLE_FULL:
                resourceId = R.drawable.bg_day_choose_blue_arc;
                break;
        }
        return resourceId;
    }

    /**
     * Mirrors getStyleDrawableId case for case but uses the gray drawables. Any style added later
     * must be added to both switches.
     */
    public static int getGrayStyleDrawableId(DateChooseStyle style){
        int resourceId = 0;
        switch (style){
            case STYLE_LEFT:
                resourceId = R.drawable.bg_day_choose_gray_left_arc;
                break;
            case STYLE_RIGHT:
                resourceId = R.drawable.bg_day_choose_gray_right_arc;
                break;
            case STYLE_MIDDLE:
                resourceId = R.drawable.bg_day_choose_gray_rect;
                break;
            case STYLE_FULL:
                resourceId = R.drawable.bg_day_choose_gray_arc;
                break;
        }
        return resourceId;
    }
}
