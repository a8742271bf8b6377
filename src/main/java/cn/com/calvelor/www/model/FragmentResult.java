package cn.com.calvelor.www.model;

/**
 * A flag and its value posted on the event bus for the fragments, e.g. "join_group" with a chat
 * group id or "refresh_auto" with "true".
 */
public class FragmentResult {

    private String flag;
    private String value;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
