/*
 * Groups the three fixed fare categories of an order, kid, vip and normenex, each a TravelPrice.
 * Any of them may be null; TravelTicketInfo checks each one before reading its count and price.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class TravelTickets implements Serializable {
    private TravelPrice kid;
    private TravelPrice vip;
    private TravelPrice normenex;

    public TravelPrice getKid() {
        return kid;
    }

    public void setKid(TravelPrice kid) {
        this.kid = kid;
    }

    public TravelPrice getVip() {
        return vip;
    }

    public void setVip(TravelPrice vip) {
        this.vip = vip;
    }

    public TravelPrice getNormenex() {
        return normenex;
    }

    public void setNormenex(TravelPrice normenex) {
        this.normenex = normenex;
    }
}
