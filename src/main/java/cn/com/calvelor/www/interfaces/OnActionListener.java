package cn.com.calvelor.www.interfaces;

import cn.com.calvelor.www.model.ShuttleLine;

/**
 * Actions the shuttle pages send to the shuttle main page: 1 open the line's page, 2 buy a ticket,
 * 3 reload the line list, 4 show the bought ticket. line is null for 3.
 */
public interface OnActionListener {
    void onAction(int actionId, ShuttleLine line);
}
