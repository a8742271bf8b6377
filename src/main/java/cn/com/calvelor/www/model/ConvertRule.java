/*
 * Holds one rule as an int begin and end bound plus a float value, readable only through getters.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

/**
 * 兑换规则.
 */
public class ConvertRule implements Serializable {
    private int begin;
    private int end ;
    private float value;

    public int getBegin(){
        return begin;
    }

    public int getEnd(){
        return end;
    }

    public float getValue(){
        return value;
    }
}
