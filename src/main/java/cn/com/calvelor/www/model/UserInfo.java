/*
 * Describes a user as Jackson reads it from JSON and as it is passed between Android components,
 * both as a Parcelable and as Serializable. Identity rests on uid alone: equals and hashCode
 * ignore every other field. The parcel form carries only ten fields, written and read in one fixed
 * order, so a parceled copy keeps the initial values for the rest, while the copy constructor
 * carries every field. Most string fields start as empty strings rather than null, except imId and
 * mobile.
 */
package cn.com.calvelor.www.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.com.calvelor.www.jackson.BooleanJsonDeserializer;
import cn.com.calvelor.www.jackson.BooleanJsonSerializer;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

public class UserInfo implements Parcelable, Serializable {
    private long cursorId = 0;
    private long userIndex;
    private String uid = "";

    /**
     * Bound to the JSON key avatar, not picture.
     */
    @JsonProperty("avatar")
    private String picture = "";
    private String pictureThumbnail = "";
    private String name = "";
    private String org = "";
    private String title = "";

    private String reason = "";

    @JsonProperty("im_id")
    private String imId;
    private String mobile;
    private int gender;

    private int role = 0;
    /**
     * An int flag bound to is_block and exposed only through getIsBlock; it has no setter.
     */
    @JsonProperty("is_block")
    private int isBlock;
    private int distance = 0;
    private int time;
    private boolean requested = false;
    private boolean ignored = false;
    //vip:true时用户vip，false时为普通用户
    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    @JsonSerialize(using = BooleanJsonSerializer.class)
    private boolean vip = false;
    /**
     * Uses the same custom serializer and deserializer pair as vip, so both flags take the same
     * JSON form.
     */
    @JsonDeserialize(using = BooleanJsonDeserializer.class)
    @JsonSerialize(using = BooleanJsonSerializer.class)
    private boolean weiboVerified = false;

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isRequested() {
        return requested;
    }

    public void setRequested(boolean requested) {
        this.requested = requested;
    }

    public boolean isIgnored() {
        return ignored;
    }

    public void setIgnored(boolean ignored) {
        this.ignored = ignored;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclasses, and a null argument fails this check and returns false.
        if (!(o instanceof UserInfo)) return false;

        UserInfo userInfo = (UserInfo) o;

        // Two users are equal when their uids are equal or both null, whatever their names or
        // other fields.
        if (uid == null ? userInfo.uid != null : !uid.equals(userInfo.uid)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only uid, and gives 0 for a null uid.
        return uid != null ? uid.hashCode() : 0;
    }

    /**
     * Required by Parcelable; rebuilds an instance through the private Parcel constructor.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public UserInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side without
     * the other shifts every later value. Fields not in the parcel, such as org, title, reason,
     * imId, mobile, gender and requested, keep their initial values.
     */
    private UserInfo(Parcel source) {
        cursorId = source.readLong();
        userIndex = source.readLong();
        uid = source.readString();
        picture = source.readString();
        pictureThumbnail = source.readString();
        name = source.readString();
        distance = source.readInt();
        role = source.readInt();
        // vip travels as one byte, 1 for true and 0 for false; any nonzero byte reads as true.
        vip = source.readByte() != 0;
        time = source.readInt();
    }

    /**
     * Copies all twenty fields, including those the parcel drops; string fields end up as shared
     * references to the same immutable Strings.
     */
    public UserInfo(UserInfo userInfo) {
        cursorId = userInfo.cursorId;
        userIndex = userInfo.userIndex;
        uid = userInfo.uid;
        picture = userInfo.picture;
        pictureThumbnail = userInfo.pictureThumbnail;
        name = userInfo.name;
        org = userInfo.org;
        title = userInfo.title;
        imId = userInfo.imId;
        mobile = userInfo.mobile;
        gender = userInfo.gender;
        isBlock = userInfo.isBlock;
        reason = userInfo.reason;
        role = userInfo.role;
        distance = userInfo.distance;
        time = userInfo.time;
        requested = userInfo.requested;
        ignored = userInfo.ignored;
        vip = userInfo.vip;
        weiboVerified = userInfo.weiboVerified;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.cursorId);
        dest.writeLong(this.userIndex);
        dest.writeString(this.uid);
        dest.writeString(this.picture);
        dest.writeString(this.pictureThumbnail);
        dest.writeString(this.name);
        dest.writeInt(this.distance);
        dest.writeInt(this.role);
        dest.writeByte(vip ? (byte) 1 : (byte) 0);
        dest.writeInt(this.time);
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPictureThumbnail(String pictureThumbnail) {
        this.pictureThumbnail = pictureThumbnail;
    }

    public long getCursorId() {
        return cursorId;
    }

    public long getUserIndex() {
        return userIndex;
    }

    public String getPicture() {
        return picture;
    }

    public String getPictureThumbnail() {
        return pictureThumbnail;
    }

    public String getOrg() {
        return org;
    }

    public String getTitle() {
        return title;
    }

    public String getMobile() {
        return mobile;
    }

    public int getIsBlock() {
        return isBlock;
    }

    public String getReason() {
        return reason;
    }

    public boolean isWeiboVerified() {
        return weiboVerified;
    }
}
