/*
 * One dated run of a line read from the server: its id, date, departure time text and run status.
 * The class has no accessors.
 */
package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One dated run of a line; line_schedule_date in seconds.
 */
public class ScheduleBean implements Serializable {

    @SerializedName("line_schedule_id")
    private String lineScheduleId;
    @SerializedName("line_schedule_date")
    private long lineScheduleDate;
    @SerializedName("dept_time")
    private String deptTime;
    @SerializedName("line_schedule_status")
    private int lineScheduleStatus;
}
