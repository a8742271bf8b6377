/*
 * A plain data holder for a station entry, with a clone method that copies all six fields into a
 * new object. Unlike the other value objects here, category starts at 0.
 */
package cn.com.calvelor.www.providers.vo;

public class StationVo {
    private int    id;
    private int    type;
    /**
     * Holds the user id.
     */
    private String uid;// 用户 id
    private String lineId;
    private String value;
    private int category;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public StationVo clone(){
        StationVo vo = new StationVo();
        vo.setId(this.id);
        vo.setLineId(this.lineId);
        vo.setType(this.type);
        vo.setUid(this.uid);
        vo.setValue(this.value);
        vo.setCategory(this.category);
        return vo;
    }
}
