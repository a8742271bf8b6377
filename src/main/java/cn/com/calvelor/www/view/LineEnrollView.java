/*
 * View contract that sets and returns a LineEnrollList and takes a has-more flag.
 */
package cn.com.calvelor.www.view;

import cn.com.calvelor.www.model.LineEnrollList;

public interface LineEnrollView extends NormenexView{

     void setData(LineEnrollList enrollList);

     LineEnrollList getData();

     void setHasMore(boolean result);
}
