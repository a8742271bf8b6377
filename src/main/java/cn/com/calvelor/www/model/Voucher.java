/*
 * Common type for bus and shuttle tickets: an id with a setter, two long timestamps and toString.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public interface Voucher extends Serializable {
    String getVoucherId();
    long getDeptAt();
    long getDestAt();
    void setVoucherId(String voucherId);
    String toString();
}
