/*
 * Turns app-level calls into queued network requests through one object that holds a context and a
 * request queue, both fixed in the constructor and only read afterwards. An instance must
 * therefore be built with a usable queue before any method is called, and calls may then be made
 * in any order, since no method writes to the fields. Each public request method builds a
 * different request class from its own arguments, except confirmShuttlePath and getShuttleTicket,
 * which share ShuttleIndexRequest. Several calls come in pairs that differ only in listener type,
 * NormenexRequestListener or OnResponseExtraListener. Both members of each pair build the same
 * request class from the same arguments, so they have to be changed together.
 */
package cn.com.calvelor.www.core;

import android.content.Context;

import cn.com.calvelor.www.features.extra.OnResponseExtraListener;
import cn.com.calvelor.www.features.tickets.CheckEntity;
import cn.com.calvelor.www.model.BookingFormEntity;
import cn.com.calvelor.www.model.LineSchedules;
import cn.com.calvelor.www.model.Location;
import cn.com.calvelor.www.model.PayParam;
import cn.com.calvelor.www.model.ShuttleRequestIndex;
import cn.com.calvelor.www.model.SimpleLine;
import cn.com.calvelor.www.model.TravelAdditional;
import cn.com.calvelor.www.model.TravelTickets;
import cn.normenex.www.share.ShareEvent;

import java.util.List;

import org.json.JSONObject;

import unnamed.AuthAccessTokenWeiboRequest;
import unnamed.AuthAccessTokenPwdRequest;
import unnamed.AuthAccessTokenVerifyCodeRequest;
import unnamed.BillHistoryRequest;
import unnamed.AccountSignOutRequest;
import unnamed.AccountSummaryRequest;
import unnamed.AdvertRequest;
import unnamed.AliPayFinishRequest;
import unnamed.BannersRequest;
import unnamed.BonusNotificationRequest;
import unnamed.BonusInfoRequest;
import unnamed.BusHotAreaRequest;
import unnamed.LineDetailRequest;
import unnamed.SearchBusLinesRequest;
import unnamed.CheckBusTicketsRequest;
import unnamed.BusTicketListRequest;
import unnamed.CancelCompanyRequest;
import unnamed.CheckShuttleTicketRequest;
import unnamed.CheckStatusRequest;
import unnamed.CheckUpdateRequest;
import unnamed.PayContractRequest;
import unnamed.ContractCancelPayRequest;
import unnamed.CommitContractCommentRequest;
import unnamed.ContractDetailRequest;
import unnamed.ContractMultiDetailRequest;
import unnamed.ContractMultiListRequest;
import unnamed.CreateShuttleContractRequest;
import unnamed.ContractSummaryRequest;
import unnamed.CouponsRequest;
import unnamed.CreateContractMultiRequest;
import unnamed.CreateContractRequest;
import unnamed.CustomMineLineRequest;
import unnamed.CustomMapClusterRequest;
import unnamed.CustomDeleteLineRequest;
import unnamed.CustomEnrollSimilarLineRequest;
import unnamed.FeedbackRequest;
import unnamed.BasicInfoRequest;
import unnamed.LinesRequest;
import unnamed.MissionListRequest;
import unnamed.RechargeItemRequest;
import unnamed.HeartRequest;
import unnamed.VoteHotRequest;
import unnamed.LineDetailByContractIdRequest;
import unnamed.LineEnrollDetailRequest;
import unnamed.LineEnrollRequest;
import unnamed.LineEnrollUpdateRequest;
import unnamed.LineFavRequest;
import unnamed.LockSeatsForDayRequest;
import unnamed.LockSeatsForMonthRequest;
import unnamed.MissionRewardRequest;
import unnamed.UsersModifyPasswordRequest;
import unnamed.UsersNewPasswordRequest;
import unnamed.NotificationListRequest;
import unnamed.AllLineRequest;
import unnamed.BusRealLocRequest;
import unnamed.PassengersRequest;
import unnamed.PayContractMultiSummaryInfoRequest;
import unnamed.ExchangeCouponToCurrencyRequest;
import unnamed.PayTravelRequest;
import unnamed.SetBasicInfoRequest;
import unnamed.PreOrderDetailRequest;
import unnamed.PreOrderMultiRequest;
import unnamed.QuietProfileRequest;
import unnamed.RealTimePositionRequest;
import unnamed.RechargedOnAliRequest;
import unnamed.RechargedOnWechatRequest;
import unnamed.RechargeSignatureRequest;
import unnamed.RefreshTokenRequest;
import unnamed.RefundContractRequest;
import unnamed.RefundShuttleTicketRequest;
import unnamed.RefundTicketMultiListRequest;
import unnamed.SearchEnrollLineRequest;
import unnamed.SearchPayStatusRequest;
import unnamed.LockingSeatRequest;
import unnamed.UnlockSeatRequest;
import unnamed.SeatsStatusForDayRequest;
import unnamed.SeatsStatusForMonthRequest;
import unnamed.PushTokenRequest;
import unnamed.NotificationShareInviteRequest;
import unnamed.ShareInviteRequest;
import unnamed.ShuttleLineListRequest;
import unnamed.ShuttleNotificationAlipayRequest;
import unnamed.ShuttleNotificationWechatRequest;
import unnamed.ShuttlePathRequest;
import unnamed.PayShuttleRequest;
import unnamed.ShuttleRealTimePositionRequest;
import unnamed.ShuttleIndexRequest;
import unnamed.ShuttleTicketListRequest;
import unnamed.CustomSimilarLineRequest;
import unnamed.TicketMultiListRequest;
import unnamed.TicketRecordsRequest;
import unnamed.TransferTicketMultiListRequest;
import unnamed.TravelContractsRequest;
import unnamed.TravelLineDetailRequest;
import unnamed.TravelLineListRequest;
import unnamed.TravelNotificationAlipayRequest;
import unnamed.TravelNotificationWechatRequest;
import unnamed.TravelPreOrderRequest;
import unnamed.RefundTravelTicketRequest;
import unnamed.CustomUpdateLineRequest;
import unnamed.UserComplainRequest;
import unnamed.AuthVerifyCodeRequest;
import unnamed.VerifyAccountCompanyRequest;
import unnamed.VersionConfigRequest;
import unnamed.VouchersRequest;
import unnamed.WechatPayFinishRequest;

import yolu.tools.volley.Request;
import yolu.tools.volley.RequestQueue;

/**
 * Each method creates one request object from its arguments and wraps it in a NormenexRequest with
 * the shared context and the caller's listener. It then adds the request to the shared queue and
 * returns whatever the queue's add returns. The JSON reply reaches the listener, not the return
 * value, and nothing here waits, retries or checks arguments before queuing.
 */
public class NormenexApi {
    /**
     * Set only in the constructor and read by every request method and by getRequestQueue; if it
     * is null, each call throws NullPointerException at add.
     */
    private RequestQueue requestQueue;
    /**
     * Passed unchanged into each NormenexRequest; holding it here keeps that object reachable for
     * as long as this instance is.
     */
    private Context context;
    
    /**
     * No checks are made: both references are stored as given, and any problem with them shows up
     * only when a request method runs.
     */
    public NormenexApi(Context context, RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = context;
    }

    /**
     * Returns the very queue the request methods add to, so requests added through it share that
     * queue with the ones built here.
     */
    public RequestQueue getRequestQueue(){
        return requestQueue;
    }
    
    /**
     * 获取手机验证码
     */
    public Request authVerifyCode(String mobile, int type, NormenexRequestListener<JSONObject> listener){
        // The int type goes straight into AuthVerifyCodeRequest; its allowed values are defined
        // there and are not checked here.
        return requestQueue.add(new NormenexRequest(context, new AuthVerifyCodeRequest(mobile, type), listener));
    }
    
    /**
     * 登录
     */
    public Request authAccessTokenPwd(String loginname, String password, NormenexRequestListener<JSONObject> listener){
        // The login result reaches only the listener; this method returns just the handle from the
        // queue's add.
        return requestQueue.add(new NormenexRequest(context, new AuthAccessTokenPwdRequest(loginname, password), listener));
    }
    
    /**
     * 登录
     */
    public Request authAccessTokenVerifyCode(String mobile, String verifyCode, int type, NormenexRequestListener<JSONObject> listener){
        // Unlike authAccessTokenPwd, this login takes a mobile, a code and an int type, passed
        // through in that order.
        return requestQueue.add(new NormenexRequest(context, new AuthAccessTokenVerifyCodeRequest(mobile, verifyCode, type), listener));
    }
    
    /**
     * 登录微博
     */
    public Request authAccessTokenWeibo(String uid, String token, String expires_in, NormenexRequestListener<JSONObject> listener){
        // expires_in is taken as a String and forwarded as is, with no parsing into a number here.
        return requestQueue.add(new NormenexRequest(context, new AuthAccessTokenWeiboRequest(uid, token, expires_in), listener));
    }
    
    /**
     * 设置密码
     */
    public Request usersNewPassword(String newPassword, NormenexRequestListener<JSONObject> listener){
        // Only the new password is sent; usersModifyPassword also carries the old one.
        return requestQueue.add(new NormenexRequest(context, new UsersNewPasswordRequest(newPassword), listener));
    }
    
    /**
     * 修改密码
     */
    public Request usersModifyPassword(String oldPassword, String newPassword, NormenexRequestListener<JSONObject> listener){
        // Old then new matches the UsersModifyPasswordRequest constructor; both are Strings, so
        // swapping them at a call site would still compile.
        return requestQueue.add(new NormenexRequest(context, new UsersModifyPasswordRequest(oldPassword, newPassword), listener));
    }
    
    /*
     * 退出登录
     */
    public Request accountSignOut(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new AccountSignOutRequest(), listener));
    }
    
    /**
     * 获取账户信息
     */
    public Request accountSummary(long lastUpdate, NormenexRequestListener<JSONObject> listener){
        // lastUpdate is forwarded unchanged, so the caller chooses its unit and its first value.
        return requestQueue.add(new NormenexRequest(context, new AccountSummaryRequest(lastUpdate), listener));
    }
    
    /**
     * 余额记录
     */
    public Request getBillHistory(long lastId, long lastUpdated, int pageSize, String type, NormenexRequestListener<JSONObject> listener){
        // Arguments go in as lastId, lastUpdated, pageSize, type; getBusTicketList instead puts
        // pageSize before lastUpdated, so the two orders must not be mixed.
        return requestQueue.add(new NormenexRequest(context, new BillHistoryRequest(lastId, lastUpdated, pageSize, type), listener));
    }
    
    /**
     * 获取用户基本信息
     */
    public Request getBasicInfo(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new BasicInfoRequest(), listener));
    }
    
    /**
     * 修改用户基本信息
     */
    public Request setBasicInfo(String name, int sex, String birthday, NormenexRequestListener<JSONObject> listener){
        // sex is an int and birthday a String; neither is validated or formatted before queuing.
        return requestQueue.add(new NormenexRequest(context, new SetBasicInfoRequest(name, sex, birthday), listener));
    }
    
    /**
     * 任务列表
     */
    public Request getMissionList(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new MissionListRequest(), listener));
    }
    
    /**
     * 任务奖励
     */
    public Request missionReward(String missionIds, NormenexRequestListener<JSONObject> listener){
        // missionIds is a single String, so several ids must already be joined by the caller in
        // the form MissionRewardRequest expects.
        return requestQueue.add(new NormenexRequest(context, new MissionRewardRequest(missionIds), listener));
    }
    
    /**
     * 心跳
     */
    public Request getHeart(NormenexRequestListener<JSONObject> listener){
        // Each call builds a fresh HeartRequest, so repeated calls add separate requests to the
        // queue.
        return requestQueue.add(new NormenexRequest(context, new HeartRequest(), listener));
    }
    
    /**
     * 支付状态
     */
    public Request checkStatus(String paySN, NormenexRequestListener<JSONObject> listener){
        // paySN is the only input; a null or empty value is forwarded to CheckStatusRequest
        // unchanged.
        return requestQueue.add(new NormenexRequest(context, new CheckStatusRequest(paySN), listener));
    }
    
    /**
     * 探巴活跃区域
     */
    public Request getBusHotArea(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new BusHotAreaRequest(), listener));
    }
    
    /**
     * 探巴搜索线路
     */
    public Request searchBusLines(String q, JSONObject locList, NormenexRequestListener<JSONObject> listener){
        // locList is built by the caller and is not read here; only its reference is handed to
        // SearchBusLinesRequest.
        return requestQueue.add(new NormenexRequest(context, new SearchBusLinesRequest(q, locList), listener));
    }
    
    /**
     * 探巴搜索线路
     */
    public Request getLines(String q, int type, long lastUpdate, int page, int pageSize, Location location, NormenexRequestListener<JSONObject> listener){
        // Though it has the same heading as searchBusLines, this call builds LinesRequest with a
        // type filter, lastUpdate, page and pageSize, and a Location object instead of a
        // JSONObject.
        return requestQueue.add(new NormenexRequest(context, new LinesRequest(q, type, lastUpdate, page, pageSize, location), listener));
    }
    
    
    /**
     * 班车
     * 拉去班车路线
     * @param shuttleCode 班车code
     */
    public Request getShuttlePath(String shuttleCode, NormenexRequestListener<JSONObject> listener){
        // shuttleCode is the only value the request receives.
        return requestQueue.add(new NormenexRequest(context, new ShuttlePathRequest(shuttleCode), listener));
    }
    
    /**
     * 班车
     * 确认路线
     */
    public Request confirmShuttlePath(NormenexRequestListener<JSONObject> listener){
        // Uses the same ShuttleIndexRequest class as getShuttleTicket; the two methods differ only
        // in which ShuttleRequestIndex constant's string is passed.
        return requestQueue.add(new NormenexRequest(context, new ShuttleIndexRequest(ShuttleRequestIndex.confirm_path.toString()), listener));
    }
    
    /**
     * 班车
     * 获取已登录候车地点
     */
    public Request getShuttleTicket(NormenexRequestListener<JSONObject> listener){
        // toString is called on get_ticket at every call, so whatever ShuttleRequestIndex returns
        // from toString is what the request carries.
        return requestQueue.add(new NormenexRequest(context, new ShuttleIndexRequest(ShuttleRequestIndex.get_ticket.toString()), listener));
    }
    
    /**
     * 查询乘客信息
     */
    public Request getPassengers(String shuttleCode, String shuttleDate, NormenexRequestListener<JSONObject> listener){
        // Both inputs are Strings, so the date format is settled between the caller and
        // PassengersRequest.
        return requestQueue.add(new NormenexRequest(context, new PassengersRequest(shuttleCode, shuttleDate), listener));
    }
    
    /**
     * 解锁座位
     */
    public Request unLockSeat(String lookId, int count, NormenexRequestListener<JSONObject> listener){
        // Named as the opposite of lockingSeat but takes lookId where lockingSeat takes
        // scheduleId; this class does not link the two calls.
        return requestQueue.add(new NormenexRequest(context, new UnlockSeatRequest(lookId, count), listener));
    }
    
    /**
     * 锁座位
     */
    public Request lockingSeat(String scheduleId, int count, NormenexRequestListener<JSONObject> listener){
        // count is passed as is; zero or negative values reach LockingSeatRequest unchecked.
        return requestQueue.add(new NormenexRequest(context, new LockingSeatRequest(scheduleId, count), listener));
    }
    
    /**
     * 创建合同
     */
    public Request createContract(String shuttleSid, String shuttleDate, String shuttleDepart, String shuttleArrive,
            int shuttleTicketNum, String shuttleMobile, NormenexRequestListener<JSONObject> listener){
        // Six values go into CreateContractRequest in parameter order; shuttleTicketNum is the
        // only number, so a mix-up among the five Strings would still compile.
        return requestQueue.add(new NormenexRequest(context, new CreateContractRequest(shuttleSid, shuttleDate, shuttleDepart, shuttleArrive, shuttleTicketNum, shuttleMobile), listener));
    }
    
    /**
     * 获取可用的优惠券、抵用券
     */
    public Request getCoupons(String amount, String typ, NormenexRequestListener<JSONObject> listener){
        // amount is a String, not a number, so formatting such as decimal places is left to the
        // caller.
        return requestQueue.add(new NormenexRequest(context, new CouponsRequest(amount, typ), listener));
    }
    
    /**
     * 刷新token
     */
    public Request refreshToken(String refresh_token, String device_id , NormenexRequestListener<JSONObject> listener){
        // Nothing from the reply is stored in this class, so the listener has to keep whatever the
        // refresh returns.
        return requestQueue.add(new NormenexRequest(context, new RefreshTokenRequest(refresh_token, device_id), listener));
    }
    
    /**
     * 拉取某条线路的详情
     */
    public Request getLineDetail(String code, NormenexRequestListener<JSONObject> listener){
        // The line is looked up by its code; getLineDetailByContractId reaches line details
        // through a contract id instead.
        return requestQueue.add(new NormenexRequest(context, new LineDetailRequest(code), listener));
    }
    
    /**
     * 支付合同
     */
    public Request payConrtact(PayParam payParam, NormenexRequestListener<JSONObject> listener){
        // Takes a whole PayParam, whose fields are read by PayContractRequest rather than here.
        return requestQueue.add(new NormenexRequest(context, new PayContractRequest(payParam), listener));
    }
    
    /**
     * This builds the same request as the overload above, differing only in listener type, since
     * NormenexRequest accepts either. Any change to the request's arguments has to be made in both
     * overloads or they will send different data.
     */
    public Request payConrtact(PayParam payParam, OnResponseExtraListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new PayContractRequest(payParam), listener));
    }
    
    /**
     * 微信订单轮询检查接口
     */
    public Request wechatPayFinish(String payQueryCode, NormenexRequestListener<JSONObject> listener){
        // Each call queues exactly one check, so repeated checking comes only from callers calling
        // this again.
        return requestQueue.add(new NormenexRequest(context, new WechatPayFinishRequest(payQueryCode), listener));
    }
    
    /**
     * Twin of the method above for OnResponseExtraListener callers; both must keep building
     * WechatPayFinishRequest from payQueryCode alone.
     */
    public Request wechatPayFinish(String payQueryCode, OnResponseExtraListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new WechatPayFinishRequest(payQueryCode), listener));
    }
    
    /**
     * 阿里订单支付完成通知
     */
    public Request aliPayFinish(String paySN, String result, NormenexRequestListener<JSONObject> listener){
        // result is forwarded as a String together with paySN; nothing here parses or checks it.
        return requestQueue.add(new NormenexRequest(context, new AliPayFinishRequest(paySN, result), listener));
    }
    
    /**
     * OnResponseExtraListener twin of aliPayFinish; both build AliPayFinishRequest with paySN
     * first, then result.
     */
    public Request aliPayFinish(String paySN, String result, OnResponseExtraListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new AliPayFinishRequest(paySN, result), listener));
    }
    
    /**
     * 获取合同详情
     */
    public Request getContractDetail(String contractCode, NormenexRequestListener<JSONObject> listener){
        // contractCode is the only input and is forwarded unchanged.
        return requestQueue.add(new NormenexRequest(context, new ContractDetailRequest(contractCode), listener));
    }
    
    /**
     * 拉取所有历史合同
     */
    public Request getBusTicketList(long lastId, int pageSize , long lastUpdated, NormenexRequestListener<JSONObject> listener){
        // The order here is lastId, pageSize, lastUpdated, and BusTicketListRequest receives the
        // same order; getBillHistory and getTicketRecords put lastUpdated before the page size.
        return requestQueue.add(new NormenexRequest(context, new BusTicketListRequest(lastId, pageSize, lastUpdated), listener));
    }
    
    /**
     * 合同
     * 获取待使用和已使用合同列表
     */
    public Request getContractMultiList(long lastId, long lastUpdated, int page, int type, NormenexRequestListener<JSONObject> listener){
        // Paging uses page together with lastId and lastUpdated; all three, plus type, are
        // forwarded in parameter order.
        return requestQueue.add(new NormenexRequest(context, new ContractMultiListRequest(lastId, lastUpdated, page, type), listener));
    }
    
    /**
     * 合同
     * 合同详情
     */
    public Request getContractMultiDetail(String code, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new ContractMultiDetailRequest(code), listener));
    }
    
    /**
     * 探巴
     * 用户持有车票
     */
    public Request getTicketMultiList(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new TicketMultiListRequest(), listener));
    }
    
    /**
     * 探巴
     * 车票转增
     */
    public Request transferTicketMultiList(long[] ticketIds, String mobile, String remark, NormenexRequestListener<JSONObject> listener){
        // ticketIds is a long array handed over by reference; an empty array is still queued.
        return requestQueue.add(new NormenexRequest(context, new TransferTicketMultiListRequest(ticketIds, mobile, remark), listener));
    }
    
    /**
     * 探巴
     * 获取支付试常规合同信息
     */
    public Request getPayContractMultiSummaryInfo(String code, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new PayContractMultiSummaryInfoRequest(code), listener));
    }
    
    /**
     * 探巴
     * 车票退款或车票解转
     */
    public Request refundTicketMultiList(long[] ticketSys, String remark, NormenexRequestListener<JSONObject> listener){
        // RefundTicketMultiListRequest takes remark first and the ids second, the reverse of this
        // method's parameters, so the two are swapped when the request is built.
        return requestQueue.add(new NormenexRequest(context, new RefundTicketMultiListRequest(remark,ticketSys), listener));
    }
    
    /**
     * 探巴 
     * 提交用户合同评价
     */
    public Request commitContractComment(String code, String comments, int commentLevel,
            int transportLevelStar, int driverLevelStar, long date, NormenexRequestListener<JSONObject> listener){
        // Three int ratings and a long date follow code and comments; none of their ranges are
        // checked before queuing.
        return requestQueue.add(new NormenexRequest(context, new CommitContractCommentRequest(code, comments, commentLevel, transportLevelStar, driverLevelStar, date), listener));
    }

    /**
     * 探巴
     * 包车申请列表
     */
    public Request getLineEnroll(int page, NormenexRequestListener<JSONObject> listener){
        // Only a page number is sent; this list call has no page size parameter.
        return requestQueue.add(new NormenexRequest(context, new LineEnrollRequest(page), listener));
    }
    
    /**
     * 探巴
     * 开线详情
     */
    public Request getLineEnrollDetail(String code, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new LineEnrollDetailRequest(code), listener));
    }
    
    /**
     * 探巴
     * 包车申请接受/拒绝
     */
    public Request postLineEnrollUpdate(String code, int status, NormenexRequestListener<JSONObject> listener){
        // status is an int whose accept or reject values are defined by LineEnrollUpdateRequest;
        // it is forwarded unchanged.
        return requestQueue.add(new NormenexRequest(context, new LineEnrollUpdateRequest(code, status), listener));
    }
    
    /**
     * 获取个性化线路
     */
    public Request getCustomMineLine(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new CustomMineLineRequest(), listener));
    }
    
    /**
     * 更新token
     */
    public Request setPushToken(String pushToken, NormenexRequestListener<JSONObject> listener){
        // A null or empty pushToken is forwarded as is.
        return requestQueue.add(new NormenexRequest(context, new PushTokenRequest(pushToken), listener));
    }
    
    /**
     * 支付超时
     */
    public Request contractCancelPay(String code, NormenexRequestListener<JSONObject> listener){
        // code is the only input to ContractCancelPayRequest.
        return requestQueue.add(new NormenexRequest(context, new ContractCancelPayRequest(code), listener));
    }
    
    /**
     * 拉取合同概要
     */
    public Request getContractSummary(String code, NormenexRequestListener<JSONObject> listener){
        // Same single code input as getContractDetail, but a different request class.
        return requestQueue.add(new NormenexRequest(context, new ContractSummaryRequest(code), listener));
    }
    
    /**
     * 获取通知
     */
    public Request getNotificationList(int type, long lastId, int pageSize, NormenexRequestListener<JSONObject> listener){
        // type comes first here, ahead of lastId and pageSize, and NotificationListRequest
        // receives the same order.
        return requestQueue.add(new NormenexRequest(context, new NotificationListRequest(type, lastId, pageSize), listener));
    }
    
    /**
     * 兑兑
     */
    public Request exchangeCouponToCurrency(String credit, NormenexRequestListener<JSONObject> listener){
        // credit is a String, so the caller formats the amount.
        return requestQueue.add(new NormenexRequest(context, new ExchangeCouponToCurrencyRequest(credit), listener));
    }

    /**
     * 免打扰
     */
    public Request setQuietProfile(int status, String start, String end, NormenexRequestListener<JSONObject> listener){
        // status is an int and start and end are Strings; nothing checks that start comes before
        // end.
        return requestQueue.add(new NormenexRequest(context, new QuietProfileRequest(status, start, end), listener));
    }
    
    /**
     * 查询公司名称
     */
    public Request verifyAccountCompany(String name, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new VerifyAccountCompanyRequest(name), listener));
    }
    
    /**
     * 用户发起-退款
     */
    public Request refunContract(String contractId,  NormenexRequestListener<JSONObject> listener){
        // contractId is a String; refundShuttleTicket and refundTravelTicket are separate calls
        // with their own request classes.
        return requestQueue.add(new NormenexRequest(context, new RefundContractRequest(contractId), listener));
    }
    
    /**
     * 拉去合同-线路详情信息
     */
    public Request getLineDetailByContractId(String contractId, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new LineDetailByContractIdRequest(contractId), listener));
    }
    
    /**
     * 获取banners
     */
    public Request getBanners(NormenexRequestListener<JSONObject> listener){
    	return requestQueue.add(new NormenexRequest(context, new BannersRequest(), listener));
    }
    
    /**
     * 拜访/回访 更新-个性化定制线路
     */
    public Request customUpdateLine(Location departLoc, Location arriveLoc, String departTime, String lineId, NormenexRequestListener<JSONObject> listener){
    	// Both Locations are handed over by reference, together with departTime as a String and
    	// the lineId being updated.
    	return requestQueue.add(new NormenexRequest(context, new CustomUpdateLineRequest(departLoc, arriveLoc, departTime, lineId), listener));
    }
    
    /**
     * 个性化定制线路删除
     */
    public Request customDeleteLine(String lineId, NormenexRequestListener<JSONObject> listener){
    	// lineId alone identifies the line to delete.
    	return requestQueue.add(new NormenexRequest(context, new CustomDeleteLineRequest(lineId), listener));
    }
    
    /**
     * 开线搜索-找相似线路
     */
    public Request customSimilarLine(String lineId, NormenexRequestListener<JSONObject> listener){
    	// Takes only lineId, like customEnrollSimilarLine; the two differ only in request class.
    	return requestQueue.add(new NormenexRequest(context, new CustomSimilarLineRequest(lineId), listener));
    }
    
    /**
     * 开线搜索-确定线路
     */
    public Request customEnrollSimilarLine(String lineId, NormenexRequestListener<JSONObject> listener){
    	// Same single lineId input as customSimilarLine, sent as a CustomEnrollSimilarLineRequest
    	// instead.
    	return requestQueue.add(new NormenexRequest(context, new CustomEnrollSimilarLineRequest(lineId), listener));
    }
    
    
    /**
     * key is passed through unchanged as the only input to CustomMapClusterRequest.
     */
    public Request customMapCluster(String key, NormenexRequestListener<JSONObject> listener){
    	return requestQueue.add(new NormenexRequest(context, new CustomMapClusterRequest(key), listener));
    }
    
    /**
     * 取消企业用户
     */
    public Request cancelCompany(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new CancelCompanyRequest(), listener));
    }
    
    /**
     * 获取赏金排行榜和自己的信息
     */
    public Request bonusInfo(String lastPage, NormenexRequestListener<JSONObject> listener){
    	// lastPage is a String rather than an int page number and is forwarded as is.
    	return requestQueue.add(new NormenexRequest(context, new BonusInfoRequest(lastPage), listener));
    }
    
    /**
     * 支持拉取充值类型列表
     */
    public Request rechargeItem(NormenexRequestListener<JSONObject> listener){
    	return requestQueue.add(new NormenexRequest(context, new RechargeItemRequest(), listener));
    }
    
    /**
     * 获取充值订单签名字签名串
     */
    public Request rechargeSignature(String item, int type, NormenexRequestListener<JSONObject> listener){
    	// item is a String and type an int; both go unchanged into RechargeSignatureRequest.
    	return requestQueue.add(new NormenexRequest(context, new RechargeSignatureRequest(item, type), listener));
    }
    
    /**
     * 充值支付宝回调通知
     */
    public Request rechargedOnAli(String paySn, String result, NormenexRequestListener<JSONObject> listener){
    	// paySn and result are forwarded unchanged; rechargedOnWechat takes the same pair and
    	// differs only in request class.
    	return requestQueue.add(new NormenexRequest(context, new RechargedOnAliRequest(paySn, result), listener));
    }
    
    /**
     * 充值微信回调通知
     */
    public Request rechargedOnWechat(String paySn, String result, NormenexRequestListener<JSONObject> listener){
    	// Unlike the travel and shuttle WeChat notices, which take only paySN, this recharge
    	// notice also carries result.
    	return requestQueue.add(new NormenexRequest(context, new RechargedOnWechatRequest(paySn, result), listener));
    }
    
    /**
     * 分享拉新建议者
     */
    public Request shareInvite(NormenexRequestListener<JSONObject> listener){
    	return requestQueue.add(new NormenexRequest(context, new ShareInviteRequest(), listener));
    }
    
    /**
     * orderId is the only input; travelPreOrer also takes an orderId but builds
     * TravelPreOrderRequest.
     */
    public Request preOrderDetail(String orderId, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new PreOrderDetailRequest(orderId), listener));
    }
    
    /**
     * code is forwarded as is; obtainBusRealLoc and getShuttleRealTimePosition are separate
     * position calls with their own request classes and inputs.
     */
    public Request realTimePosition(String code, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new RealTimePositionRequest(code), listener));
    }
    
    /**
     * Takes the ShareType value itself rather than a string, so NotificationShareInviteRequest
     * decides how it is written into the request.
     */
    public Request notificationShareInvite(ShareEvent.ShareType typ, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new NotificationShareInviteRequest(typ), listener));
    }
    
    /**
     * 检查更新
     */
    public Request checkUpdate(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new CheckUpdateRequest(), listener));
    }
    
    /**
     * content is forwarded unchanged; an empty string is still queued.
     */
    public Request feedback(String content, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new FeedbackRequest(content), listener));
    }

    /**
     * 开线投票用户支持最多的内容
     */
    public Request getVoteHot(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new VoteHotRequest(), listener));
    }
    
    /**
     * 包车线路搜索
     */
    public Request searchEnrollLine(String q, JSONObject locList, NormenexRequestListener<JSONObject> listener){
        // Takes the same inputs as searchBusLines, a query String and a JSONObject, but builds a
        // different request class.
        return requestQueue.add(new NormenexRequest(context, new SearchEnrollLineRequest(q, locList), listener));
    }
    
    /**
     * 探巴
     * 收藏操作
     */
    public Request lineFav(String code, int status, NormenexRequestListener<JSONObject> listener){
        // status is an int passed unchanged; its meaning for the favourite operation is set by
        // LineFavRequest.
        return requestQueue.add(new NormenexRequest(context, new LineFavRequest(code, status), listener));
    }
    
    /**
     * 拉取全部旅游线路
     */
    public Request travelLineList(long lastId, long lastUpdated, int subType, String keyword, NormenexRequestListener<JSONObject> listener){
        // subType is an int and keyword comes last; a null keyword is forwarded rather than
        // replaced with an empty string.
        return requestQueue.add(new NormenexRequest(context, new TravelLineListRequest(lastId, lastUpdated, subType, keyword), listener));
    }
    
    /**
     * 拉取旅游线路详情
     */
    public Request travelLineDetail(String code, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new TravelLineDetailRequest(code), listener));
    }
    
    /**
     * 拉取用户交易通知
     */
    public Request bonusNotification(String instanceId, NormenexRequestListener<JSONObject> listener){
        // instanceId is the only input and is passed unchanged.
        return requestQueue.add(new NormenexRequest(context, new BonusNotificationRequest(instanceId), listener));
    }
    
    /**
     * Takes no inputs; each call queues a new AdvertRequest.
     */
    public Request loadAdvertRequest(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new AdvertRequest(), listener));
    }
    
    /**
     * 探巴-拉去旅游预订单
     */
    public Request travelPreOrer(String orderId, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new TravelPreOrderRequest(orderId), listener));
    }
    
    /**
     * 探巴-支付预订单
     */
    public Request payTravel(String orderId, String date, int count, TravelTickets tickets, 
            List<TravelAdditional> additions, NormenexRequestListener<JSONObject> listener){
        // date, count, tickets and the additions list are forwarded as given; an empty additions
        // list is still queued.
        return requestQueue.add(new NormenexRequest(context, new PayTravelRequest(orderId, date, count, tickets, additions), listener));
    }
    
    /**
     * 探巴-支付宝通知
     */
    public Request travelNotificationAlipay(String paySN, String result, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new TravelNotificationAlipayRequest(paySN, result), listener));
    }
    
    /**
     * OnResponseExtraListener twin; it must keep the same paySN and result pair as the method
     * above.
     */
    public Request travelNotificationAlipay(String paySN, String result, OnResponseExtraListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new TravelNotificationAlipayRequest(paySN, result), listener));
    }
    
    /**
     * 探巴-微信通知
     */
    public Request travelNotificationWechat(String paySN, NormenexRequestListener<JSONObject> listener){
        // Takes only paySN, unlike the Alipay notice, which also carries result.
        return requestQueue.add(new NormenexRequest(context, new TravelNotificationWechatRequest(paySN), listener));
    }
    
    /**
     * OnResponseExtraListener twin of the method above, with the same single paySN input.
     */
    public Request travelNotificationWechat(String paySN, OnResponseExtraListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new TravelNotificationWechatRequest(paySN), listener));
    }
    
    /**
     * 探巴-获取旅游合同
     */
    public Request loadTravelContracts(long lastId, long lastUpdated, int statusType, NormenexRequestListener<JSONObject> listener){
        // The filter here is named statusType and is passed after lastId and lastUpdated.
        return requestQueue.add(new NormenexRequest(context, new TravelContractsRequest(lastId, lastUpdated, statusType), listener));
    }
    
    /**
     * 探巴-退票
     */
    public Request refundTravelTicket(String code, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new RefundTravelTicketRequest(code), listener));
    }
    
    /**
     * 探巴-旅游定制线路-拉取预約单
     */
    public Request requestPreOrderMulti(String code, NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new PreOrderMultiRequest(code), listener));
    }
    
    /**
     * 获取某段时间座位信息接口
     */
    public Request requestSeatsStatusForday(List<LineSchedules> entity, NormenexRequestListener<JSONObject> listener){
        // Takes a list of LineSchedules; requestLockSeatsForday takes the same element type for
        // locking.
        return requestQueue.add(new NormenexRequest(context, new SeatsStatusForDayRequest(entity), listener));
    }
    
    /**
     * 获取某天某月座位信息接口
     */
    public Request requestSeatsStatusFormonth(int year, int month, String lineCode, NormenexRequestListener<JSONObject> listener){
        // year and month are plain ints; whether month counts from zero or one is up to
        // SeatsStatusForMonthRequest and is not checked here.
        return requestQueue.add(new NormenexRequest(context, new SeatsStatusForMonthRequest(year, month, lineCode), listener));
    }
    
    /**
     * 锁座位
     * 按多天购票，每天所需要的票数可以不同
     * @param line_scheduling_ids 线路计划数组
     */
    public Request requestLockSeatsForday(List<LineSchedules> line_scheduling_ids, int mobile, int amount, NormenexRequestListener<JSONObject> listener){
        // mobile is an int here and is passed unchanged, together with amount, after the schedule
        // list.
        return requestQueue.add(new NormenexRequest(context, new LockSeatsForDayRequest(line_scheduling_ids, mobile, amount), listener));
    }
    
    /**
     * 锁座位
     * 按月购票，长期座位锁定
     */
    public Request requestLockSeatsFormonth(String line_code, int year, int month, int seat_count, int days, NormenexRequestListener<JSONObject> listener){
        // Five values go in parameter order: line_code, year, month, seat_count, days; none are
        // range-checked.
        return requestQueue.add(new NormenexRequest(context, new LockSeatsForMonthRequest(line_code, year, month, seat_count, days), listener));
    }
    
    /**
     * 生成合同
     */
    public Request requestCreateContractMulti(BookingFormEntity entity, int interval, NormenexRequestListener<JSONObject> listener){
        // interval is forwarded with the BookingFormEntity, and this method reads neither.
        return requestQueue.add(new NormenexRequest(context, new CreateContractMultiRequest(entity, interval), listener));
    }
    
    /**
     * 拉取班车线路列表
     */
    public Request getShuttleLineList(long departTime_stamp, Location locList, NormenexRequestListener<JSONObject> listener){
        // locList here is a single Location, not a JSONObject as in searchBusLines;
        // departTime_stamp is a long.
        return requestQueue.add(new NormenexRequest(context, new ShuttleLineListRequest(departTime_stamp, locList), listener));
    }
    
    /**
     * 班车实时位置
     */
    public Request getShuttleRealTimePosition(String lineId, Location locList, NormenexRequestListener<JSONObject> listener){
        // lineId and the caller's Location are the only inputs.
        return requestQueue.add(new NormenexRequest(context, new ShuttleRealTimePositionRequest(lineId, locList), listener));
    }
    
    /**
     * 创建班车合同
     */
    public Request createShuttleContract(String lineCode, NormenexRequestListener<JSONObject> listener){
        // Only lineCode is sent, whereas createContract needs six values.
        return requestQueue.add(new NormenexRequest(context, new CreateShuttleContractRequest(lineCode), listener));
    }
    
    /**
     * 轮询-支付宝
     * 发起合同-用户下单支付成功
     */
    public Request setShuttleNotificationAlipay(String paySN, String result, NormenexRequestListener<JSONObject> listener){
        // paySN and result are forwarded unchanged; the overload below sends the same pair for
        // OnResponseExtraListener callers.
        return requestQueue.add(new NormenexRequest(context, new ShuttleNotificationAlipayRequest(paySN, result), listener));
    }
    
    /**
     * OnResponseExtraListener twin; both must keep building ShuttleNotificationAlipayRequest from
     * paySN and result.
     */
    public Request setShuttleNotificationAlipay(String paySN, String result, OnResponseExtraListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new ShuttleNotificationAlipayRequest(paySN, result), listener));
    }
    
    /**
     * 轮询-微信
     * 发起合同-用户下单支付成功
     */
    public Request setShuttleNotificationWechat(String paySN, NormenexRequestListener<JSONObject> listener){
        // Only paySN is sent; the Alipay shuttle notice also carries result.
        return requestQueue.add(new NormenexRequest(context, new ShuttleNotificationWechatRequest(paySN), listener));
    }
    
    /**
     * OnResponseExtraListener twin of the method above, with the same single paySN input.
     */
    public Request setShuttleNotificationWechat(String paySN, OnResponseExtraListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new ShuttleNotificationWechatRequest(paySN), listener));
    }
    
    /**
     * 班车下单支付
     */
    public Request payShuttle(PayParam payParam , NormenexRequestListener<JSONObject> listener){
        // The PayParam is read by PayShuttleRequest, not here, just as payConrtact leaves it to
        // PayContractRequest.
        return requestQueue.add(new NormenexRequest(context, new PayShuttleRequest(payParam), listener));
    }
    
    /**
     * OnResponseExtraListener twin; both must keep building PayShuttleRequest from payParam alone.
     */
    public Request payShuttle(PayParam payParam , OnResponseExtraListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new PayShuttleRequest(payParam), listener));
    }
    
    /**
     * 班车合同详情
     */
    public Request getShuttleTicketList(long lastId, long lastUpdated, int type, int statusType, NormenexRequestListener<JSONObject> listener){
        // type and statusType are two separate int filters, forwarded after lastId and
        // lastUpdated.
        return requestQueue.add(new NormenexRequest(context, new ShuttleTicketListRequest(lastId, lastUpdated, type, statusType), listener));
    }
    
    /**
     * 班车
     * 班车取票操作
     */
    public Request checkShuttleTicket(List<String> ticketIds, NormenexRequestListener<JSONObject> listener){
        // ticketIds is a List of Strings here, whereas transferTicketMultiList and
        // refundTicketMultiList take long arrays.
        return requestQueue.add(new NormenexRequest(context, new CheckShuttleTicketRequest(ticketIds), listener));
    }
    
    /**
     * 班车
     * 退票
     */
    public Request refundShuttleTicket(String conrtactCode, NormenexRequestListener<JSONObject> listener){
        // conrtactCode is the only input and is forwarded unchanged.
        return requestQueue.add(new NormenexRequest(context, new RefundShuttleTicketRequest(conrtactCode), listener));
    }
    
    /**
     * 探巴
     * 拉取当前用户购票记录
     */
    public Request getTicketRecords(long lastId, long lastUpdated, int pageSize, NormenexRequestListener<JSONObject> listener){
        // The order is lastId, lastUpdated, pageSize, matching getBillHistory but not
        // getBusTicketList.
        return requestQueue.add(new NormenexRequest(context, new TicketRecordsRequest(lastId, lastUpdated, pageSize), listener));
    }
    
    /**
     * 探巴
     * 拉取优惠券
     */
    public Request getVouchers(NormenexRequestListener<JSONObject> listener){
        return requestQueue.add(new NormenexRequest(context, new VouchersRequest(), listener));
    }
    
    /**
     * 探巴
     * 发起退款检查接口
     */
    public Request checkBusTickets(List<CheckEntity> checkContractList, NormenexRequestListener<JSONObject> listener){
        // The list holds CheckEntity items; an empty list is still queued.
        return requestQueue.add(new NormenexRequest(context, new CheckBusTicketsRequest(checkContractList), listener));
    }
    
    /**
     * 版本更新-切换版本
     */
    public Request getVersionConfig(int version, NormenexRequestListener<JSONObject> listener){
        // version is an int forwarded unchanged.
        return requestQueue.add(new NormenexRequest(context, new VersionConfigRequest(version), listener));
    }
    
    /**
     * 用户投诉新增接口
     */
    public Request userComplain(SimpleLine simpleLine, String ticket, String content, String mobile, List<Integer> type, NormenexRequestListener<JSONObject> listener){
        // type is a List of Integers, so one request can carry several complaint types; simpleLine
        // and the three Strings are forwarded in order.
        return requestQueue.add(new NormenexRequest(context, new UserComplainRequest(simpleLine, ticket, content, mobile, type), listener));
    }
    
    /**
     * 支付状态
     */
    public Request searchPayStatus(String paySN, OnResponseExtraListener<JSONObject> listener){
        // This is the only payment-status call that accepts an OnResponseExtraListener and has no
        // NormenexRequestListener overload. checkStatus serves NormenexRequestListener callers but
        // builds a different request class.
        return requestQueue.add(new NormenexRequest(context, new SearchPayStatusRequest(paySN), listener));
    }
    
    /**
     * 查询所有正在营运的班车线路
     */
    public Request obtainAllLine(NormenexRequestListener<JSONObject> listener){
        // Takes no inputs; each call queues a new AllLineRequest.
        return requestQueue.add(new NormenexRequest(context, new AllLineRequest(), listener));
    }
    
    /**
     * 班车线路实时位置
     */
    public Request obtainBusRealLoc(String code, NormenexRequestListener<JSONObject> listener){
        // code is the only input; getShuttleRealTimePosition asks for positions with a lineId and
        // a Location instead.
        return requestQueue.add(new NormenexRequest(context, new BusRealLocRequest(code), listener));
    }
}
