/*
 * Contract for a view holding a UserInfo list, reporting a uid and feed id, and taking counts and
 * a has-more flag.
 */
package cn.com.calvelor.www.view;

import cn.com.calvelor.www.model.UserInfo;

import java.util.List;

public interface ContactView extends NormenexView{

    void setData(List<UserInfo> list);

    List<UserInfo> getData();

    long getUid();

    long getFeedId();

    void setFirstCount(int count);

    void setSecondCount(int count);

    void setTotalCount(int totalCount);

    void setHasMore(boolean hasMore);
}
