/*
 * View contract for load completion, time refresh and a has-more flag.
 */
package cn.com.calvelor.www.view;

public interface LineView extends NormenexView{

    void loadComplete();

    void refreshTime();

    void setHasMore(boolean hasMore);
}
