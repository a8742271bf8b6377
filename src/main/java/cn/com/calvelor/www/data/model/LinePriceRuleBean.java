package cn.com.calvelor.www.data.model;

import java.io.Serializable;

/**
 * A tier of monthly pricing: tickets below end cost value times the concessional price.
 */
public class LinePriceRuleBean implements Serializable {

    private int end;
    private double value;
}
