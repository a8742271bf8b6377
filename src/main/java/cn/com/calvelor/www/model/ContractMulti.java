/*
 * Pairs a route (type, line code, endpoint names and stations, vehicle, price) with its
 * ContractItem and a paging cursor, and serves it as a Voucher. The voucher id, departure date and
 * departure time are all read from the nested contract. A null contract makes those calls throw
 * NullPointerException.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class ContractMulti implements Voucher,Serializable{

    /**
     * Values for getType(); ContractItem.generateFromDetail compares a detail's type with
     * CONTRACT_TYPE_DAILY to choose between the seat-count label and the month label.
     */
    public static final int CONTRACT_TYPE_DAILY = 1;
    public static final int CONTRACT_TYPE_MONTHLY = 2;

    private int type;
    private String lineCode;
    private String departureName;
    private String destinationName;
    private ContractItem contract;
    private VehicleEntity bus;
    private float      price;
    private long 	   cursorId;
    private Station    departure;
    private Station    destination;

    public int getType() {
        return type;
    }

    public String getLineCode() {
        return lineCode;
    }

    public String getDepartureName() {
        return departureName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public ContractItem getContract() {
        return contract;
    }

    public long getCursorId() {
        return cursorId;
    }

    public VehicleEntity getBus() {
        return bus;
    }

    public Station getDeparture() {
        return departure;
    }

    public Station getDestination() {
        return destination;
    }

    /**
     * Joins the two names with a hyphen, so "A" and "B" give "A-B". Java string concatenation
     * appends a null name as the text "null".
     */
    public String getPathname(){
        String pathName= "";

        pathName += departureName;
        pathName += '-';
        pathName += destinationName;

        return pathName;
    }

    @Override
    public long getDeptAt() {
        return 0;
    }

    @Override
    public long getDestAt() {
        return 0;
    }

    public String getDepartDate(){
        return contract.getDeptDates();
    }

    public String getDepartTime(){
        return contract.getDeptTime();
    }

    public void setCursorId(long cursorId) {
        this.cursorId = cursorId;
    }

    @Override
    public String getVoucherId() {
        return contract.getContractId();
    }

    @Override
    public void setVoucherId(String voucherId) {

    }
}
