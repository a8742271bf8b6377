/*
 * View contract taking NotificationList data through setData or setMoreData, plus a has-more flag.
 */
package cn.com.calvelor.www.view;

import cn.com.calvelor.www.model.NotificationList;

public interface NotificationView extends NormenexView{

     void setData(NotificationList notificationList);

     void setMoreData(NotificationList notificationList);

     void setHasMore(boolean hasMore);
}
