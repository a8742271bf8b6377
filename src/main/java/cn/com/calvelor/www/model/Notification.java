package cn.com.calvelor.www.model;

/**
 * One message of the notification list. type picks the screen it opens (see
 * NotificationListAdapter) and time is in seconds. otherInfo is never null on a new instance, so a
 * row read back from the database can be filled in directly.
 */
public class Notification {

    private String id;
    private int type;
    private String content;
    private int time;
    private String url;
    private OtherInfo otherInfo = new OtherInfo();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public OtherInfo getOtherInfo() {
        return otherInfo;
    }

    /**
     * A reply without other_info keeps an empty one, so the database row can still be written.
     */
    public void setOtherInfo(OtherInfo otherInfo) {
        this.otherInfo = otherInfo != null ? otherInfo : new OtherInfo();
    }

    /**
     * Extra data of a notification: the id of the line or object it is about, the page it came
     * from and, for activity notices, the route to open.
     */
    public static class OtherInfo {
        private String id;
        private int index;
        private String actUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getActUrl() {
            return actUrl;
        }

        public void setActUrl(String actUrl) {
            this.actUrl = actUrl;
        }
    }
}
