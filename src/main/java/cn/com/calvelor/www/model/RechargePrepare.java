/*
 * Carries an account balance as a double and a list of recharge items. Both are exposed through
 * plain getters and setters, and the list stays null until it is set or deserialized.
 */
package cn.com.calvelor.www.model;

import java.util.List;

public class RechargePrepare {

    private double balance;

    private List<RechargeItem> items;

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public List<RechargeItem> getItems() {
        return items;
    }

    public void setItems(List<RechargeItem> items) {
        this.items = items;
    }
}
