/*
 * Contract BadgeManager uses to show, hide and feed counts to a badge.
 */
package cn.com.calvelor.www.view.badge;

public interface IBadge {

	void displayBadge();

	void hiddenBadge();

	void setBadgeNum(int num);

	void setChatNotice(int num);
}
