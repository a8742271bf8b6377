package cn.com.calvelor.www.utils;

/**
 * Plain holder for a payment result: an int state code and a type string, read and written through
 * accessors with no checks.
 */
public class PayFruitEntity {
    private int stateCode;
    private String type;

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode( int stateCode ) {
        this.stateCode = stateCode;
    }

    public String getType() {
        return type;
    }

    public void setType( String type ) {
        this.type = type;
    }
}
