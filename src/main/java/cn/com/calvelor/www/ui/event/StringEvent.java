/*
 * Carries one string, fixed at construction and read back through getValue.
 */
package cn.com.calvelor.www.ui.event;

public class StringEvent {

    private String value;

    public StringEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
