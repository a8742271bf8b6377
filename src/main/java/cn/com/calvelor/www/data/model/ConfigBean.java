package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Server configuration kept on the device: bicycle rules, complain and comment items, the
 * shuttle QR code prefix.
 */
public class ConfigBean implements Serializable {

    private BicycleConfigBean bicycle;
    @SerializedName("complain_items")
    private List<ComplainItemBean> complainItems;
    @SerializedName("comment_items")
    private List<CommentItem> commentItems;
    @SerializedName("qr_code")
    private String qrCode;

    public BicycleConfigBean getBicycle() {
        return bicycle;
    }

    public void setBicycle(BicycleConfigBean bicycle) {
        this.bicycle = bicycle;
    }

    public List<ComplainItemBean> getComplainItems() {
        return complainItems;
    }

    public void setComplainItems(List<ComplainItemBean> complainItems) {
        this.complainItems = complainItems;
    }

    public List<CommentItem> getCommentItems() {
        return commentItems;
    }

    public String getQrCode() {
        return qrCode;
    }
}
