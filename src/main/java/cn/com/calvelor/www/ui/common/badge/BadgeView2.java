/*
 * Contract for a view showing a numeric badge, set per BadgeManager view type or directly.
 */
package cn.com.calvelor.www.ui.common.badge;

import cn.com.calvelor.www.data.manager.BadgeManager;

public interface BadgeView2 {
    void setBadge(BadgeManager.BadgeViewType viewName, int value);
    void clearBadge();
    void refreshBadge();
    void setBadgeNum(int value);
}
