/*
 * Gson body with eleven fields, all set once by the constructor. None is annotated, so every JSON
 * key equals its Java field name.
 */
package cn.com.calvelor.www.http.request;

import java.util.List;

public class UploadInvoiceRequest {
    private List<String> orders;
    private int type;
    private String title;
    private String content;
    /**
     * The price is a float, so it is sent as a JSON number rather than as a string like the
     * estimate prices in other bodies.
     */
    private float price;
    private String desc;
    private String email;
    private String receiver;
    private String phone;
    private String area;
    private String addr;

    public UploadInvoiceRequest(List<String> orders, int type, String title, String content, float price, String desc, String email, String receiver, String phone, String area, String addr) {
        this.orders = orders;
        this.type = type;
        this.title = title;
        this.content = content;
        this.price = price;
        this.desc = desc;
        this.email = email;
        this.receiver = receiver;
        this.phone = phone;
        this.area = area;
        this.addr = addr;
    }
}
