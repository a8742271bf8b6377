/*
 * Holds two tiers of ConvertRule, current and next. Each getter returns the value of the first
 * rule in its tier whose inclusive begin..end range contains num, and 1 when none does.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;
import java.util.List;

public class MonthlyPriceRule implements Serializable {

    private List<ConvertRule> current;

    private List<ConvertRule> next;

    public List<ConvertRule> getCurrent() {
        return current;
    }

    public List<ConvertRule> getNext() {
        return next;
    }

    public float getCurPreferentialRatio(int num) {
        if (current == null || current.size() == 0) {
            return 1;
        }

        // When ranges overlap, the first match wins. With rules [1,5]→0.9 and [6,10]→0.8, num 6
        // gives 0.8 and num 11 gives 1.
        for (ConvertRule cr : current) {
            if (num >= cr.getBegin() && num <= cr.getEnd()) {
                return cr.getValue();
            }
        }

        return 1;
    }

    public float getNextPreferentialRatio(int num) {
        if (next == null || next.size() == 0) {
            return 1;
        }

        for (ConvertRule cr : next) {
            if (num >= cr.getBegin() && num <= cr.getEnd()) {
                return cr.getValue();
            }
        }

        return 1;
    }

}
