/*
 * Maps each day-cell style to a background drawable id, one blue set and one gray set: left arc,
 * middle rectangle, right arc or full arc.
 */
package cn.com.calvelor.www.ui.hollobus.views;

import cn.com.calvelor.www.R;

public enum DayItemStyleType {

    /**
     * STYLE_NONE has no case in either switch, so both lookups return 0 for it.
     */
    STYLE_LEFT, STYLE_MIDDLE, STYLE_RIGHT, STYLE_FULL, STYLE_NONE;

    /**
     * Gives the blue drawable for the style. A null argument throws NullPointerException at the
     * switch.
     */
    public static int getStyleDrawableId(DayItemStyleType styleType){
        int resId=0;
        switch (styleType){
            case STYLE_LEFT:
                resId = R.drawable.bg_day_choose_blue_left_arc;
                break;
            case STYLE_MIDDLE:
                resId = R.drawable.bg_day_choose_blue_rect;
                break;
            case STYLE_RIGHT:
                resId = R.drawable.bg_day_choose_blue_right_arc;
                break;
            case STYLE_FULL:
                resId = R.drawable.bg_day_choose_blue_arc;
                break;
        }
        return resId;
    }

    /**
     * The gray counterpart of getStyleDrawableId, with the same case order and the same 0 for
     * STYLE_NONE.
     */
    public static int getGrayStyleDrawableId(DayItemStyleType styleType){
        int resId=0;
        switch (styleType){
            case STYLE_LEFT:
                resId = R.drawable.bg_day_choose_gray_left_arc;
                break;
            case STYLE_MIDDLE:
                resId = R.drawable.bg_day_choose_gray_rect;
                break;
            case STYLE_RIGHT:
                resId = R.drawable.bg_day_choose_gray_right_arc;
                break;
            case STYLE_FULL:
                resId = R.drawable.bg_day_choose_gray_arc;
                break;
        }
        return resId;
    }

}
