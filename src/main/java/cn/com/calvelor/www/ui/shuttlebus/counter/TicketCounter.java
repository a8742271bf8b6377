/*
 * Keeps a ticket count, starting at one and never below it, and pushes each value as text, plus
 * the current month-day once, to a listener.
 */
package cn.com.calvelor.www.ui.shuttlebus.counter;

import cn.com.calvelor.www.util.DateUtil;

/**
 * 计数辅助类
 */

public class TicketCounter {
    private int count  = 1;
    private CounterListener listener;

    public TicketCounter(CounterListener listener) {
        this.listener = listener;

        // 显示数据
        this.listener.showCount(""+count);
        this.listener.showDate(DateUtil.getCurMonthDay());
    }

    public void decrement() {
        // Going below one snaps back: at 1 a decrement gives 0, which is reset to 1.
        count--;
        if(count < 1) {
            count = 1;
        }
        listener.showCount(""+count);
    }

    public void increment() {
        count ++;
        listener.showCount(""+count);
    }

    public interface CounterListener {
        void showDate(String date);

        void showCount(String count);
    }
}
