/*
 * View contract whose setData takes a LineDetail while getData returns a LineList.
 */
package cn.com.calvelor.www.view;

import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.LineList;

public interface LineDetailView extends NormenexView{

    void setData(LineDetail lineDetail);

    LineList getData();

    void setHasMore(boolean hasMore);
}
