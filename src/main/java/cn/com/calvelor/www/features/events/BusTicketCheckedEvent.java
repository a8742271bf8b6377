/*
 * Mutable event wrapping a Voucher; it is created empty, so the voucher stays null until
 * setVoucher is called.
 */
package cn.com.calvelor.www.features.events;

import cn.com.calvelor.www.model.Voucher;

/**
 * 查验巴士票 事件
 */
public class BusTicketCheckedEvent {
    private Voucher voucher;

    public BusTicketCheckedEvent() {
    }

    public Voucher getVoucher() {
        return voucher;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }
}
