package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The bus and seat a seat chooser opens with.
 */
public class BusSeatBean implements Serializable {

    @SerializedName("line_id")
    private String lineId;
    private String frequency;
    @SerializedName("seat_num")
    private int seatNum;
}
