/*
 * Turns server responses and bundled asset files into the app's model objects. It uses the Jackson
 * ObjectMapper handed to the superclass for mapping and org.json for walking response envelopes.
 * Most methods turn a JSONObject back into text and pass that to the mapper. Some first pick out a
 * sub-value by key, such as basic_info, coupons, banners, contracts, launch_ads or custom_lines.
 * Errors are caught inside each method, usually printed, and show up as null, or as an empty or
 * partly filled result for banners and history.
 */
package cn.com.calvelor.www.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.calvelor.www.model.Account;
import cn.com.calvelor.www.model.AdvertInfo;
import cn.com.calvelor.www.model.AlipayPayEntity;
import cn.com.calvelor.www.model.BannerEntity;
import cn.com.calvelor.www.model.BasicInfo;
import cn.com.calvelor.www.models.regularbus.RedPacket;
import cn.com.calvelor.www.model.BusInfo;
import cn.com.calvelor.www.model.CheckUpdate;
import cn.com.calvelor.www.model.ContractMulti;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.model.CustomLineList;
import cn.com.calvelor.www.model.HeartBeat;
import cn.com.calvelor.www.model.HistoryContractList;
import cn.com.calvelor.www.model.HotSiteResult;
import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.LineEnrollList;
import cn.com.calvelor.www.model.LineList;
import cn.com.calvelor.www.model.Mission;
import cn.com.calvelor.www.model.NotificationList;
import cn.com.calvelor.www.model.OrderInfo;
import cn.com.calvelor.www.model.PaymentContract;
import cn.com.calvelor.www.model.PreOrderMultiInfo;
import cn.com.calvelor.www.model.Push;
import cn.com.calvelor.www.model.RealTime;
import cn.com.calvelor.www.model.ReserveSeatInfo;
import cn.com.calvelor.www.model.ShuttlePathCollection;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.TicketContractInfo;
import cn.com.calvelor.www.model.TravelContract;
import cn.com.calvelor.www.model.TravelPayFruitInfo;
import cn.com.calvelor.www.model.TravelPreOrderInfo;
import cn.com.calvelor.www.model.UserInfo;
import cn.com.calvelor.www.model.WechatPayEntity;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonManager extends BaseJsonManager {
    /**
     * Read only by getLocalJson, to reach the app's assets.
     */
    private Context context;

    /**
     * The mapper is stored by the superclass, and every parse and write method here reaches it
     * through getMapper, so all of them share one configuration.
     */
    public JsonManager(ObjectMapper mapper, Context context) {
        super(mapper);
        this.context = context;
    }

    /**
     * Callers get the same mapper instance, so any setting they change on it also changes how
     * every method in this class maps.
     */
    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Reads assets/json/<fileName> into one string and parses it as a JSON object. A missing file,
     * a read error or text that is not a JSON object is printed and gives null.
     */
    public JSONObject getLocalJson(String fileName) {

        JSONObject jsonObject = null;

        try {

            StringBuilder builder = new StringBuilder();
            // The reader is opened before the inner try, so the finally block closes it only once
            // it exists. If open itself throws, there is nothing to close and the outer catch
            // handles it.
            BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("json/" + fileName)));
            try {
                String line;
                while((line = br.readLine()) != null) builder.append(line);
            } finally {
                br.close();
            }

            jsonObject = new JSONObject(builder.toString());

        } catch (Exception e) {

            e.printStackTrace();

        }

        return jsonObject;

    }

    /**
     * A mapping failure gives null with nothing logged. A null argument throws
     * NullPointerException out of the method, because only IOException is caught.
     */
    public Push parsePush(JSONObject jsonObject) {

        Push push = null;

        try {
            push = getMapper().readValue(jsonObject.toString(), Push.class);
        } catch (IOException e) {
        }

        return push;
    }

    /**
     * The string is first parsed as a JSON object, so text that is not an object is logged as a
     * JSONException and gives null. A failure in the later mapping step gives null silently.
     */
    public Push parsePush(String pushString) {

        Push push = null;

        try {

            JSONObject jsonObject = new JSONObject(pushString);

            push = getMapper().readValue(jsonObject.toString(), Push.class);

        } catch (IOException e) {

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return push;
    }

    /**
     * Heartbeat flags arrive under the decimal keys "1", "2", "3" and so on. Each index is turned
     * into a HeartBeatType, and that type picks which setter gets the integer value.
     */
    public HeartBeat parseHeartBeat(JSONObject jsonObject) {

        HeartBeat heartBeat = null;

        try {

            heartBeat = new HeartBeat();

            // The loop stops at the first missing index. For example, {"1":0,"2":1,"4":1} sets the
            // flags for 1 and 2, then finds no "3" and stops, so "4" is never read.
            for (int index = 1; jsonObject.has(String.valueOf(index)); index++) {

                // A value that getInt cannot convert to an int throws here.
                int value = jsonObject.getInt(String.valueOf(index));

                switch (HeartBeat.HeartBeatType.of(index)) {

                    case HEART_CHECK_UPDATE: heartBeat.setCheckupdateFlag(value); break;
                    case Heart_NOTIFY: heartBeat.setNotificationFlag(value); break;
                    case Heart_TICKET_UNUSE: heartBeat.setTicketUnuseFlag(value); break;
                    case Heart_TICKET_UNPAY: heartBeat.setTicketUnpayFlag(value); break;
                    case Heart_PROFILE_RANK: heartBeat.setRankFlag(value); break;
                    case Heart_PROFILE_BONUS: heartBeat.setProfileRedpaperFlag(value);break;
                    case Heart_PROFILE_COUPON: heartBeat.setProfileCouponFlag(value);break;
                    case Heart_PROFILE_MILEAGE: heartBeat.setProfileMileageFlag(value);break;
                    case Heart_PROFILE_COMPANY: heartBeat.setProfileCompanyFlag(value);break;
                    case Heart_BUY_TICKET_SHUTTLE: heartBeat.setBuyTicketShuttle(value); break;
                    // Indexes with no matching case are skipped without error.
                    default:
                        break;

                }
            }

        } catch (Exception e) {

            e.printStackTrace();

            // Any failure throws away the whole object, including flags already set, so callers
            // see either a complete parse or null.
            heartBeat = null;

        }

        return heartBeat;

    }

    /**
     * Returns true only when "result" is present, not JSON null, and exactly the string "success"
     * (case-sensitive). A null object or a missing key gives false.
     */
    public boolean isSuccess(JSONObject jsonObject) {

        boolean success = false;

        try {
            if (jsonObject != null) {
                if (!jsonObject.isNull("result")) {
                    // The cast assumes the value is a string. A number or an object here throws
                    // ClassCastException, which the JSONException catch below does not handle.
                    String result = (String) jsonObject.get("result");
                    if (result.equals("success")) {
                        success = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * Any exception gives null, with nothing logged. This includes a null argument, because the
     * catch is for Exception.
     */
    public UserInfo parseUserInfo(JSONObject userJson){
        UserInfo userInfo = null;
        try{
            userInfo = getMapper().readValue(userJson.toString(), UserInfo.class);
        }catch (Exception e){
            userInfo = null;
        }
        return userInfo;
    }

    /**
     * Accepts both an envelope that wraps the fields in basic_info and a bare object of the same
     * fields.
     */
    public BasicInfo parseBasicInfo(JSONObject jsonObject){
        BasicInfo basicInfo = null;
        try{
            // isNull is true both for a missing key and for an explicit JSON null. In either case
            // the whole object is mapped, so {"name":..} and {"basic_info":{"name":..}} give the
            // same result.
            if(jsonObject.isNull("basic_info")){
                basicInfo          = getMapper().readValue(jsonObject.toString(), BasicInfo.class);
            }else{
                JSONObject basicInfos = jsonObject.getJSONObject("basic_info");
                basicInfo = getMapper().readValue(basicInfos.toString() , BasicInfo.class);
            }
        }catch (Exception e){
            e.printStackTrace();
            basicInfo = null;
        }
        return basicInfo;
    }

    /**
     * String form with no basic_info unwrapping: the text must already hold the fields at the top
     * level. Mapping errors are printed and give null.
     */
    public BasicInfo parseBaicInfo(String json){
        BasicInfo basicInfo = null;
        try {
            basicInfo = getMapper().readValue(json, BasicInfo.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return basicInfo;
    }


    /**
     * Maps the whole object to an Account. Failures are printed and give null.
     */
    public Account parseAccountInfo(JSONObject jsonObject){
        Account accountInfo = null;
        try {
            accountInfo = getMapper().readValue(jsonObject.toString(), Account.class);
        } catch (IOException e) {
            e.printStackTrace();
            accountInfo = null;
        }
        return accountInfo;
    }

    /**********************************摆渡车模块start****************************************/
    public ShuttlePathCollection parseShuttlePathCollection(@NonNull JSONObject lineJson){
        // Maps the whole object into a collection of shuttle paths. Failures are printed and give
        // null.
        ShuttlePathCollection pathCollection = null;
        try {
            pathCollection = getMapper().readValue(lineJson.toString(), ShuttlePathCollection.class);
        } catch (IOException e) {
            e.printStackTrace();
            pathCollection = null;
        }
        return pathCollection;
    }

    /**
     * Also used, through parseSpecObject, for the shuttle_ticket entries in the history list
     * below.
     */
    public ShuttleTicket parseShuttleTicket(@NonNull JSONObject ticketJson){
        ShuttleTicket shuttleTicket = null;
        try {
            shuttleTicket = getMapper().readValue(ticketJson.toString(), ShuttleTicket.class);
        } catch (IOException e) {
            e.printStackTrace();
            shuttleTicket = null;
        }
        return shuttleTicket;
    }

    /**********************************摆渡车模块end****************************************/
    public HotSiteResult parseHotSiteResult( @NonNull JSONObject data){
        // Maps the whole object. An IOException is printed and gives null.
        HotSiteResult hotSiteResult = null;
        try{
            hotSiteResult = getMapper().readValue(data.toString(), HotSiteResult.class);
        }catch (IOException e){
            e.printStackTrace();
            hotSiteResult = null;
        }
        return hotSiteResult;
    }

    public LineList parseLine(@NonNull JSONObject jsonObject){

        LineList line = null;

        try {

            line = getMapper().readValue(jsonObject.toString(), LineList.class);

        } catch(IOException e) {

            e.printStackTrace();

        }

        return line;
    }

    /**
     * Reads the coupons value as text and maps it to a LinkedList of Coupon. A missing key is a
     * JSONException and gives null, not an empty list.
     */
    public List<Coupon> parserCoupons( @NonNull JSONObject data ) {

        try {

            // Building the parametric type tells Jackson the element class, so items come back as
            // Coupon objects rather than generic maps.
            JavaType javaType = getMapper().getTypeFactory().constructParametricType(LinkedList.class, Coupon.class);

            return getMapper().readValue(data.getString("coupons").toString(), javaType);

        } catch (IOException e) {

            e.printStackTrace();

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return null;
    }

    public LineDetail parserLineDetail( @NonNull JSONObject jsonObject ) {

        LineDetail linedetail = null;

        try {

            linedetail = getMapper().readValue(jsonObject.toString(), LineDetail.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return linedetail;
    }

    public BusInfo parserBusInfo( @NonNull JSONObject jsonObject ) {

        BusInfo busInfo = null;

        try {

            busInfo = getMapper().readValue(jsonObject.toString(), BusInfo.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return busInfo;
    }

    public PaymentContract parserPaymentContract( @NonNull JSONObject jsonObject ) {

        PaymentContract paymentContract = null;

        try {

            paymentContract = getMapper().readValue(jsonObject.toString(), PaymentContract.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return paymentContract;
    }

    /**
     * The result is one of RedPacket, AlipayPayEntity or WechatPayEntity, or null. Callers have to
     * check the type of what they get back.
     */
    public Object parserPaymentEntity(@NonNull JSONObject jsonObject) {

        try {

            // The keys are checked in a fixed order, and the first one present with a non-null
            // value wins. For example, a response with both alipay and wechat yields an
            // AlipayPayEntity, and wechat is never read.
            if (jsonObject.has("bonus_package") && !jsonObject.isNull("bonus_package")) {

                JSONObject o = jsonObject.getJSONObject("bonus_package");

                return getMapper().readValue(o.toString(), RedPacket.class);

            } else if (jsonObject.has("alipay") && !jsonObject.isNull("alipay")) {

                JSONObject o = jsonObject.getJSONObject("alipay");

                return getMapper().readValue(o.toString(), AlipayPayEntity.class);

            }

            else if (jsonObject.has("wechat") && !jsonObject.isNull("wechat")) {

                JSONObject o = jsonObject.getJSONObject("wechat");

                // For wechat, the payment fields sit one level deeper, under sign. With no sign
                // object the result is null.
                if (!o.has("sign") || o.isNull("sign")) return null;

                // If sign is present but is not an object, such as a string, getJSONObject throws
                // JSONException and the method returns null.
                o = o.getJSONObject("sign");

                return getMapper().readValue(o.toString(), WechatPayEntity.class);

            }

        } catch (IOException e) {

            e.printStackTrace();

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * Maps the whole object to an OrderInfo. An IOException is printed and gives null.
     */
    public OrderInfo parserOrderInfo( @NonNull JSONObject jsonObject ) {

        OrderInfo orderInfo = null;

        try {

            orderInfo = getMapper().readValue(jsonObject.toString(), OrderInfo.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return orderInfo;
    }

    /**
     * Starts with an empty list, so a missing banners key or a mapping failure returns an empty
     * list rather than null.
     */
    public ArrayList<BannerEntity> parserBanners( @NonNull JSONObject jsonObject ) {

        ArrayList<BannerEntity> banners = new ArrayList<BannerEntity>();

        try {

            // getJSONArray throws when the key is missing or the value is not an array. The catch
            // below then keeps the empty list.
            JSONArray bannerArray = jsonObject.getJSONArray("banners");

            JavaType type = getMapper().getTypeFactory().constructParametricType(ArrayList.class, BannerEntity.class);

            banners = getMapper().readValue(bannerArray.toString(), type);

        } catch (JSONException e) {

            e.printStackTrace();

        } catch (JsonMappingException e) {

            e.printStackTrace();

        } catch (JsonParseException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return banners;
    }

    /**
     * Same as the object form, except that it first parses the raw text. Text that is not a JSON
     * object also ends in an empty list.
     */
    public ArrayList<BannerEntity> parserBanners( @NonNull String json ) {

        ArrayList<BannerEntity> banners = new ArrayList<>();

        try {

            JSONObject data = new JSONObject(json);

            JSONArray bannerArray = data.getJSONArray("banners");

            JavaType type = getMapper().getTypeFactory().constructParametricType(ArrayList.class, BannerEntity.class);

            banners = getMapper().readValue(bannerArray.toString(), type);

        } catch (JSONException e) {

            e.printStackTrace();

        } catch (JsonMappingException e) {

            e.printStackTrace();

        } catch (JsonParseException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        return banners;
    }

    /**
     * Returns null when contracts is missing or JSON null. An empty array is returned as an empty
     * list.
     */
    public List<TicketContractInfo> parserTicketContractInfoList(@NonNull JSONObject jsonObject){

        try {

            if (jsonObject.has("contracts") && !jsonObject.isNull("contracts")) {

                JavaType javaType = getMapper().getTypeFactory().constructParametricType(LinkedList.class, TicketContractInfo.class);

                List<TicketContractInfo> contracts = getMapper().readValue(jsonObject.getString("contracts").toString(), javaType);

                // The response-level timestamp is copied only onto the first contract. For
                // example, {"contracts":[a,b],"timestamp":123} sets 123 on a and leaves b
                // unchanged.
                if(contracts != null && contracts.size() > 0 && jsonObject.has("timestamp") && !jsonObject.isNull("timestamp")) {
                    contracts.get(0).setTimestamp(jsonObject.getLong("timestamp"));
                }
                return contracts;
            }

        } catch (IOException e) {

            e.printStackTrace();

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;

    }

    public TicketContractInfo parserTicketContractInfo(@NonNull String json){

        try {

            TicketContractInfo ticketContractInfo = getMapper().readValue(json.toString(), TicketContractInfo.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return null;

    }

    /**
     * Maps the whole object to an Account. The return inside try and the one after it give the
     * same value, which is null on failure.
     */
    public Account parseRefreshToken( @NonNull JSONObject jsonObject ){

        Account account = null;

        try {

            account = getMapper().readValue(jsonObject.toString(), Account.class);

            return account;

        } catch (IOException e) {

            e.printStackTrace();

        }

        return account;

    }

    public LineEnrollList parseLineEnroll( @NonNull JSONObject jsonObject ) {

        LineEnrollList lineEnrollList = null;

        try {

            // Guards against null even though the parameter is annotated @NonNull. A null argument
            // gives null instead of throwing.
            if (jsonObject != null) {

                lineEnrollList = getMapper().readValue(jsonObject.toString(), LineEnrollList.class);

            }

        } catch (IOException e) {

            e.printStackTrace();

        }

        return lineEnrollList;
    }

    @NonNull
    public List<Mission> parseMissionList( String json ) {

        List<Mission> task = null;

        try {

            // The anonymous TypeReference subclass keeps the generic type List<Mission> at
            // runtime, so Jackson builds Mission elements.
            task = getMapper().readValue(json, new TypeReference<List<Mission>>() {
            });

        } catch (IOException e) {

            e.printStackTrace();

        }
        return task;
    }

    /**
     * Returns contract_id as text, or null when the key is missing or JSON null.
     */
    public String parserContractId(@NonNull JSONObject jsonObject) {

        try {

            if (jsonObject.has("contract_id") && !jsonObject.isNull("contract_id")) return jsonObject.getString("contract_id");

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * The argument must be the text of a JSON object holding contract_id at the top level.
     * Anything else fails to parse and gives null.
     */
    public String parserContractId(@NonNull String url) {

        try {

            JSONObject jsonObject = new JSONObject(url);

            if (jsonObject.has("contract_id") && !jsonObject.isNull("contract_id")) return jsonObject.getString("contract_id");

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * Expects {"data":{"line_id":...}}. There is no isNull check here: if data is present but not
     * an object, getJSONObject throws, and the method returns null.
     */
    public String parserLineId(@NonNull String url) {

        try {

            JSONObject jsonObject = new JSONObject(url);

            if (jsonObject.has("data")) {

                JSONObject obj = jsonObject.getJSONObject("data");

                if (obj.has("line_id")) return obj.getString("line_id");

            }

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * Only the first element of custom_lines is mapped, and any others are ignored. An empty array
     * makes get(0) throw JSONException, which gives null.
     */
    public CustomLineList parseCustomLines( @NonNull JSONObject data ) {

        CustomLineList customLine = null;

        try {

            JSONArray jsonArray = data.getJSONArray("custom_lines");

            customLine = getMapper().readValue(jsonArray.get(0).toString(), CustomLineList.class);

        } catch (IOException e) {

            e.printStackTrace();

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return customLine;
    }

    /**
     * A general mapping helper for types that have no method of their own. It has four overloads,
     * taking a JSONObject or a string and a Class or a TypeReference, and each returns null on
     * IOException.
     */
    public <T> T parseSpecObject(@NonNull JSONObject jsonObject, Class<T> clas) {

        try {

            return getMapper().readValue(jsonObject.toString(), clas);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return null;
    }

    public <T> T parseSpecObject(@NonNull String jsonString, Class<T> clas) {

        try {

            return getMapper().readValue(jsonString, clas);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * Use the TypeReference form for generic targets such as List<Mission>. A plain Class would
     * lose the element type.
     */
    public <T> T parseSpecObject(@NonNull String jsonString, TypeReference<T> typeReference) {

        try {

            return getMapper().readValue(jsonString, typeReference);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * Goes the other way, from an object to JSON text, using the same mapper settings. A
     * serialization failure is printed and gives null.
     */
    public String writeJsonString(Object object) {
        String jsonString = null;
        try {
            jsonString = getMapper().writeValueAsString(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * The JSONObject is turned into text before mapping, the same as in the Class overload above.
     */
    public <T> T parseSpecObject(@NonNull JSONObject jsonObject, TypeReference<T> typeReference) {

        try {

            return getMapper().readValue(jsonObject.toString(), typeReference);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * Maps the whole object to a NotificationList. Failures are printed and give null.
     */
    public NotificationList parseNotifications( @NonNull JSONObject jsonObject ) {

        NotificationList notificationList = null;

        try {

            notificationList = getMapper().readValue(jsonObject.toString(), NotificationList.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return notificationList;
    }

    /**
     * Maps the whole object to a RealTime. Failures are printed and give null.
     */
    public RealTime parseRealTime( @NonNull JSONObject jsonobject ) {

        RealTime realTime = null;

        try {

            realTime = getMapper().readValue(jsonobject.toString(), RealTime.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return realTime;
    }

    /**
     * Maps the whole object to a CheckUpdate. Failures are printed and give null.
     */
    public CheckUpdate paraseCheckUpdate( @NonNull JSONObject jsonObject ) {

        CheckUpdate checkUpdate = null;

        try {

            checkUpdate = getMapper().readValue(jsonObject.toString(), CheckUpdate.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return checkUpdate;
    }

    /**
     * The launch_ads value is read as text and mapped to a LinkedList of AdvertInfo. A missing key
     * gives null.
     */
    public List<AdvertInfo> parserAdverts( @NonNull JSONObject jsonObject ) {

        List<AdvertInfo> advertInfos = null;

        try {

            JavaType javaType = getMapper().getTypeFactory().constructParametricType(LinkedList.class, AdvertInfo.class);

            advertInfos = getMapper().readValue(jsonObject.getString("launch_ads"), javaType);

        } catch (IOException e) {

            e.printStackTrace();

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return advertInfos;
    }


    public List<AdvertInfo> parserAdverts( @NonNull String data ) {

        // Null or empty text returns null before any parsing, so it never reaches the JSONObject
        // constructor.
        if(TextUtils.isEmpty(data)) return null;

        List<AdvertInfo> advertInfos = null;

        try {

            JSONObject jsonObject = new JSONObject(data);

            // Delegates to the JSONObject overload, so both forms share the same launch_ads lookup
            // and the same failure results.
            advertInfos = parserAdverts(jsonObject);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return advertInfos;
    }

    /**
     * Maps the whole object to a TravelPreOrderInfo. Failures are printed and give null.
     */
    public TravelPreOrderInfo parserTravelPreOrder( @NonNull JSONObject jsonObject) {

        TravelPreOrderInfo travelPreOrderInfo = null;

        try {

            travelPreOrderInfo = getMapper().readValue(jsonObject.toString(), TravelPreOrderInfo.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return travelPreOrderInfo;
    }


    /**
     * Maps the whole object to a single TravelContract. Failures are printed and give null.
     */
    public TravelContract parserTravelContracts( @NonNull JSONObject jsonObject) {

        TravelContract travelContract = null;

        try {

            travelContract = getMapper().readValue(jsonObject.toString(), TravelContract.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return travelContract;
    }

    /**
     * Maps the whole object to a TravelPayFruitInfo. Failures are printed and give null.
     */
    public TravelPayFruitInfo parserTravelPayFruitInfo( @NonNull  JSONObject jsonObject) {

        TravelPayFruitInfo travelPayFruitInfo = null;

        try {

            travelPayFruitInfo = getMapper().readValue(jsonObject.toString(), TravelPayFruitInfo.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return travelPayFruitInfo;
    }

    /**
     * Maps the whole object to a PreOrderMultiInfo. Failures are printed and give null.
     */
    public PreOrderMultiInfo parserPreOrderMultiInfo( @NonNull JSONObject jsonObject) {

        PreOrderMultiInfo preOrderMultiInfo = null;

        try {

            preOrderMultiInfo = getMapper().readValue(jsonObject.toString(), PreOrderMultiInfo.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return preOrderMultiInfo;
    }

    /**
     * Maps the whole object to a ReserveSeatInfo. Failures are printed and give null.
     */
    public ReserveSeatInfo parserSeatFordayInfo( @NonNull JSONObject jsonObject ) {

        ReserveSeatInfo reserveSeatInfo = null;

        try {

            reserveSeatInfo = getMapper().readValue(jsonObject.toString(), ReserveSeatInfo.class);

        } catch (IOException e) {

            e.printStackTrace();

        }

        return reserveSeatInfo;
    }

    public String parserLockSeatsFruit( @NonNull JSONObject jsonObject ) {

        try {

            // The keys are checked in the order seat, msg, data, and the first one present wins,
            // even when its value is JSON null. For example, {"msg":"x","data":{..}} returns "x".
            // With none of the three keys the result is null.
            if (jsonObject.has("seat")) return jsonObject.getString("seat");
            else if (jsonObject.has("msg")) return jsonObject.getString("msg");
            else if (jsonObject.has("data")) return jsonObject.getString("data");

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * Returns the value under the given key as text. A missing key gives null.
     */
    public String parserMsg( @NonNull JSONObject jsonobject, String key ) {

        try {

            if (jsonobject.has(key)) return jsonobject.getString(key);

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return null;
    }

    /**
     * 解析历史行程的数据，包含了巴士和摆渡车
     * @param jsonObject data中的内容
     * @return 历史行程数据
     */
    public HistoryContractList parserHistoryContractList( @NonNull JSONObject jsonObject ) {

        // The list is created before parsing, so callers always get an object back. If an
        // exception occurs partway, the entries added before it are kept.
        HistoryContractList historyContractList = new HistoryContractList();

        try {
            // The timestamp is optional and is set only when the key is present.
            if(jsonObject.has("timestamp")){
                historyContractList.setTimestamp(jsonObject.getLong("timestamp"));
            }

            if (jsonObject.has("contracts")) {

                JSONArray contractsJson = jsonObject.getJSONArray("contracts");

                int len = contractsJson.length();

                for (int index = 0; index < len; index++) {

                    JSONObject contract = contractsJson.getJSONObject(index);

                    // Each array entry is a wrapper holding either bus_contract or shuttle_ticket.
                    // bus_contract is checked first, and entries with neither key are skipped. For
                    // example, [{bus_contract:..},{shuttle_ticket:..},{x:1}] adds two items, in
                    // that order.
                    if (contract.has("bus_contract")) {

                        JSONObject data = contract.getJSONObject("bus_contract");

                        // parseSpecObject returns null when mapping fails, and that null is still
                        // passed to addData.
                        ContractMulti contractMulti = parseSpecObject(data, ContractMulti.class);

                        historyContractList.addData(contractMulti);

                    } else if (contract.has("shuttle_ticket")) {

                        JSONObject data = contract.getJSONObject("shuttle_ticket");

                        ShuttleTicket ticket = parseSpecObject(data, ShuttleTicket.class);

                        historyContractList.addData(ticket);

                    }



                }

            }

            // The same list is returned whether parsing finished or a JSONException cut it short.
            return historyContractList;

        } catch (JSONException e) {

            e.printStackTrace();

        }

        return historyContractList;
    }
}
