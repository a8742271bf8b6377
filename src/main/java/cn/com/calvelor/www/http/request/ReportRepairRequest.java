package cn.com.calvelor.www.http.request;

import cn.com.calvelor.www.data.model.LocationBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A fault report on a bicycle: the fault types picked, a text and the uploaded photo URLs.
 */
public class ReportRepairRequest {

    @SerializedName("bicycle_id")
    private String bicycleId;
    @SerializedName("report_type")
    private List<Integer> reportType;
    @SerializedName("report_text")
    private String reportText;
    @SerializedName("report_imgs")
    private List<String> reportImgs;
    private LocationBean location;

    public void setBicycleId(String bicycleId) {
        this.bicycleId = bicycleId;
    }

    public void setReportType(List<Integer> reportType) {
        this.reportType = reportType;
    }

    public void setReportText(String reportText) {
        this.reportText = reportText;
    }

    public void setReportImgs(List<String> reportImgs) {
        this.reportImgs = reportImgs;
    }

    public void setLocation(LocationBean location) {
        this.location = location;
    }
}
