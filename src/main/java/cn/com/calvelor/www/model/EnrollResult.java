package cn.com.calvelor.www.model;

/**
 * Posted on the event bus after an enroll update: type 1 joined, 0 quit; status 0 means the
 * server accepted it.
 */
public class EnrollResult {

    private int type;
    private int status;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
