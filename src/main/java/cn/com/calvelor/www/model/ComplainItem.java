package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * One ready-made complaint topic from the remote config; its id is sent with a complaint.
 */
public class ComplainItem implements Serializable {

    private int id;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
