/*
 * View contract that sets and returns a CustomLineList, plus a has-more flag.
 */
package cn.com.calvelor.www.view;

import cn.com.calvelor.www.model.CustomLineList;

public interface LineMineView extends NormenexView{

    void setData(CustomLineList lineList);

    CustomLineList getData();

    void setHasMore(boolean result);
}
