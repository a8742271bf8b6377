/*
 * Holds the user's profile and tokens and maps them to and from JSON with Gson. The nickname,
 * gender, avatar and birth setters only raise the shared modified flag on a real change;
 * isModified reads it and setModified resets it. getUserUpdateJSON builds the update body from the
 * fields that are set. refreshFromServerInfo copies a server copy's profile in and passes its JSON
 * to App's setCurrentUser. Gender is kept as an ordinal int, and birth as a double of seconds with
 * a sentinel for unset.
 */
package cn.com.calvelor.www.models;

import android.support.annotation.NonNull;
import android.util.Log;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class User implements Serializable {

    /**
     * Used with matches(), so the whole name must be exactly eleven digits; a twelve-digit name
     * fails.
     */
    private final static Pattern PATTERN_PHONE_NUMBER = Pattern.compile("\\d{11}");

    public static final String ACTION_MODIFIED = "cn.com.calvelor.www.models.User.modified";

    /**
     * Shared placeholder whose only set field is a fixed nickname; isAnonymous returns true for
     * it.
     */
    public static final User anonymous = new AnonymousUser();

    public static class AnonymousUser extends User{
        public AnonymousUser() {
            super("未登录");
        }

        @Override
        public boolean isAnonymous() {
            return true;
        }
    }

    /**
     * Has no setter; its value comes from an action key when Gson parses the JSON.
     */
    private String action;

    public String getAction() {
        return action;
    }

    @SerializedName("refresh_expire_in")
    private long refreshExpireIn;

    public long getRefreshExpireIn() {
        return refreshExpireIn;
    }

    public void setRefreshExpireIn(long refreshExpireIn) {
        this.refreshExpireIn = refreshExpireIn;
    }

    @SerializedName("access_token") private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @SerializedName("refresh_token") private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @SerializedName("_id") private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User(String id, String nickname, String username, Gender gender, String avatar){
        this.id = id;
        this.avatar = avatar;
        // A null gender is stored as 0, the unknown ordinal.
        this.gender = gender != null ? gender.ordinal() : 0;
        this.name = username;
        this.nickname = nickname;
    }

    public User(String nickname){
        this.nickname = nickname;
    }

    // Used by Gson so field initializers run for fields missing from the JSON.
    private User(){
    }

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public boolean isPhoneNumLogin(){
        return name != null && PATTERN_PHONE_NUMBER.matcher(name).matches();
    }

    /**
     * Setting the same nickname again leaves the flag as it was; a null argument throws from
     * equals.
     */
    public void setNickname(@NonNull String nickname) {
        if(!nickname.equals(this.nickname)) {
            this.nickname = nickname;
            modified = true;
        }
    }

    private int gender;

    public Gender getGender() {
        // An out-of-range stored value, such as 5 from unexpected JSON, reads as unknown instead
        // of throwing.
        return gender >= 0 && gender <= 2 ? Gender.values()[gender] : Gender.unknown;
    }

    private String avatar;

    public String getAvatarName(){
        return avatar;
    }

    /**
     * Unlike setAvatar, this leaves the modified flag untouched.
     */
    public void setAvatarName(String avatarName){
        avatar = avatarName;
    }

    public void setGender(@NonNull Gender gender) {
        if(gender.ordinal() != this.gender) {
            this.gender = gender.ordinal();
            modified = true;
        }
    }

    /**
     * A null avatar gives a default image, and a value already under the photo host (matched
     * case-insensitively) is returned as is. Any other path, such as "/a.png", gets the host
     * prepended and "!small" appended.
     */
    public String getAvatar() {
        if(avatar == null){
            return "http://photos.example/male_avatar.png";
        }
        if(avatar.toLowerCase().startsWith("http://photos.example")){
            return avatar;
        }
        return "http://photos.example" + avatar + "!small";
    }

    public void setAvatar(@NonNull String avatar) {
        if(!avatar.equals(this.avatar)) {
            this.avatar = avatar;
            modified = true;
        }
    }

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // Long.MIN_VALUE as a double marks an unset birth date
    private double birth = Long.MIN_VALUE + 1;

    private boolean modified = false;

    /**
     * Takes seconds since the epoch, and Long.MIN_VALUE is ignored. The first value replacing the
     * unset sentinel always counts as a change. After that, times are compared by year and day of
     * year in the default time zone. With a UTC zone, going from 1000 to 3600 stays on one day and
     * changes nothing.
     */
    public void setBirth(long t){
        if(t > Long.MIN_VALUE){
            if(Math.abs(birth - (Long.MIN_VALUE + 1)) <= 0.001d){
                birth = t;
                modified = true;
            }else {
                Calendar current = Calendar.getInstance();
                Calendar y = Calendar.getInstance();
                current.setTimeInMillis(t * 1000);
                y.setTimeInMillis((long)birth * 1000);
                if (current.get(Calendar.YEAR) != y.get(Calendar.YEAR) ||
                        current.get(Calendar.DAY_OF_YEAR) != y.get(Calendar.DAY_OF_YEAR)) {
                    birth = t;
                    modified = true;
                }
            }
        }
    }

    public boolean isAnonymous(){
        return false;
    }

    /**
     * Only nickname, gender, birth and avatar are copied; id, name, tokens and the modified flag
     * stay as they are.
     */
    public void refreshFromServerInfo(@NonNull User user){
        this.nickname = user.nickname;
        this.gender = user.gender;
        this.birth = user.birth;
        this.avatar = user.avatar;
        App.get().setCurrentUser(this.toJsonString());
    }

    public String getGenderDescription(){
        // Ordinals 1 and 2 index gender_choices at gender - 1, so female (2) picks entry 1.
        // Unknown or any other value falls back to the label string.
        switch (gender) {
            case 1:
            case 2:
                return App.get().getResources().getStringArray(R.array.gender_choices)[gender - 1];
        }
        return App.get().getString(R.string.label_my_gender);
    }

    public String getBirthString(){
        // Unset birth yields an empty string rather than a formatted date.
        if(Math.abs(birth - (Long.MIN_VALUE + 1)) < 0.001){
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
        Date d = new Date((long)birth * 1000);
        return format.format(d);
    }

    public JSONObject getUserUpdateJSON(){
        JSONObject object = new JSONObject();
        try {
            // The unset sentinel rounds to the same double as Long.MIN_VALUE, so this test leaves
            // out a birth that was never set.
            if(birth > Long.MIN_VALUE) {
                object.put("birth", birth);
            }
            if (nickname != null) {
                object.put("nickname", nickname);
            }
            // Unknown gender (0) is omitted from the update.
            if (gender > Gender.unknown.ordinal()) {
                object.put("gender", gender);
            }
            if (avatar != null) {
                object.put("avatar", avatar);
            }
        }catch (JSONException e){
            Log.w(User.class.getName(), e);
        }
        return object;
    }

    public static User fromJsonString(String data){
        return new Gson().fromJson(data, User.class);
    }

    /**
     * No field is transient, so the output also carries the tokens and the modified flag.
     */
    public String toJsonString(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    /**
     * Returns Long.MIN_VALUE when unset, otherwise seconds times 1000; for example, 86400 gives
     * 86400000.
     */
    public long getBirthMillis(){
        return Math.abs(birth - (Long.MIN_VALUE + 1)) < 0.01 ? Long.MIN_VALUE : (long)birth * 1000;
    }

}
