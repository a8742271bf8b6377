package cn.com.calvelor.www.data.model;

/**
 * Has no fields, so Gson fills nothing in it.
 */
public class UnTreatReceiptBean {
}
