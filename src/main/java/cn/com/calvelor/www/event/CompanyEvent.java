/*
 * Immutable event holding one integer type code fixed at construction.
 */
package cn.com.calvelor.www.event;

public class CompanyEvent {

    private final int type;

    public CompanyEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
