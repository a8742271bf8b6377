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

    public List<ComplainItemBean> getComplainItems() {
        return complainItems;
    }
}
