/*
 * Models the flags carried by a heartbeat: one int flag per area, such as update check,
 * notifications, unused and unpaid tickets, profile items and shuttle purchase, each with a getter
 * and setter. The nested HeartBeatType enum maps integer codes to named kinds and back. Nothing in
 * this class links an enum constant to a flag field.
 */
package cn.com.calvelor.www.model;

import java.io.Serializable;

public class HeartBeat implements Serializable{

    public enum HeartBeatType{
        /**
         * Codes are -1, 0 to 8, and 14; the values 9 to 13 have no constant.
         */
        HEART_UNKOWN(-1),HEART_CHECK_UPDATE(0),Heart_NOTIFY(1)
        ,Heart_TICKET_UNUSE(2),Heart_TICKET_UNPAY(3),Heart_PROFILE_RANK(4)
        ,Heart_PROFILE_BONUS(5),Heart_PROFILE_COUPON(6),Heart_PROFILE_MILEAGE(7)
        ,Heart_PROFILE_COMPANY(8)
        ,Heart_BUY_TICKET_SHUTTLE(14);

        HeartBeatType(int type){
            this.type = type;
        }

        /**
         * Maps a code through an explicit switch rather than the stored constructor value, so a
         * new constant needs its own case here or of() returns HEART_UNKOWN for it. Any unmatched
         * code, including -1 and 9 to 13, falls to the default. For example, of(14) returns
         * Heart_BUY_TICKET_SHUTTLE, while of(10) returns HEART_UNKOWN, whose type() is -1.
         */
        public static HeartBeatType of(int type){
            switch (type) {
                case 0:
                    return HEART_CHECK_UPDATE;
                case 1:
                    return Heart_NOTIFY;
                case 2:
                    return Heart_TICKET_UNUSE;
                case 3:
                    return Heart_TICKET_UNPAY;
                case 4:
                    return Heart_PROFILE_RANK;
                case 5:
                    return Heart_PROFILE_BONUS;
                case 6:
                    return Heart_PROFILE_COUPON;
                case 7:
                    return Heart_PROFILE_MILEAGE;
                case 8:
                    return Heart_PROFILE_COMPANY;
                case 14:
                    return Heart_BUY_TICKET_SHUTTLE;
                default:
                    return HEART_UNKOWN;
            }
        }

        /**
         * Returns the code passed to the constructor, which reverses of() for every listed
         * constant.
         */
        public int type(){
            return type;
        }

        private int type;
    }

    /**
     * Flags are plain ints with no range checks; a field that is never set keeps Java's default of
     * 0.
     */
    private int checkupdateFlag;
    private int notificationFlag;
    private int ticketUnuseFlag;
    private int ticketUnpayFlag;
    private int rankFlag;
    private int profileRedpaperFlag;
    private int profileCouponFlag;
    private int profileMileageFlag;
    private int profileCompanyFlag;
    private int buyTicketShuttle;

    public int getCheckupdateFlag() {
        return checkupdateFlag;
    }

    public void setCheckupdateFlag(int checkupdateFlag) {
        this.checkupdateFlag = checkupdateFlag;
    }

    public int getNotificationFlag() {
        return notificationFlag;
    }

    public void setNotificationFlag(int notificationFlag) {
        this.notificationFlag = notificationFlag;
    }

    public int getTicketUnuseFlag() {
        return ticketUnuseFlag;
    }

    public void setTicketUnuseFlag(int ticketUnuseFlag) {
        this.ticketUnuseFlag = ticketUnuseFlag;
    }

    public int getTicketUnpayFlag() {
        return ticketUnpayFlag;
    }

    public void setTicketUnpayFlag(int ticketUnpayFlag) {
        this.ticketUnpayFlag = ticketUnpayFlag;
    }

    public int getRankFlag() {
        return rankFlag;
    }

    public void setRankFlag(int rankFlag) {
        this.rankFlag = rankFlag;
    }

    public int getProfileRedpaperFlag() {
        return profileRedpaperFlag;
    }

    public void setProfileRedpaperFlag(int profileRedpaperFlag) {
        this.profileRedpaperFlag = profileRedpaperFlag;
    }

    public int getProfileCouponFlag() {
        return profileCouponFlag;
    }

    public void setProfileCouponFlag(int profileCouponFlag) {
        this.profileCouponFlag = profileCouponFlag;
    }

    public int getProfileMileageFlag() {
        return profileMileageFlag;
    }

    public void setProfileMileageFlag(int profileMileageFlag) {
        this.profileMileageFlag = profileMileageFlag;
    }

    public int getProfileCompanyFlag() {
        return profileCompanyFlag;
    }

    public void setProfileCompanyFlag(int profileCompanyFlag) {
        this.profileCompanyFlag = profileCompanyFlag;
    }

    public int getBuyTicketShuttle() {
        return buyTicketShuttle;
    }

    public void setBuyTicketShuttle(int buyTicketShuttle) {
        this.buyTicketShuttle = buyTicketShuttle;
    }
}
