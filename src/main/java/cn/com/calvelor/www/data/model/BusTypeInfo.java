package cn.com.calvelor.www.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Seat layout of a bus: rows, columns, seat numbers that do not exist, and whether the last
 * row has five seats.
 */
public class BusTypeInfo implements Serializable {

    private int row;
    private int column;
    private List<Integer> excludes;
    @SerializedName("have_five_column")
    private int haveFiveColumn;

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public List<Integer> getExcludes() {
        return excludes;
    }

    public int isHaveFiveColumn() {
        return haveFiveColumn;
    }
}
