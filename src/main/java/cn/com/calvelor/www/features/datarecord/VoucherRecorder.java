/*
 * Persists bus and shuttle vouchers for the signed-in account. Each Voucher is stored as Gson JSON
 * inside a VoucherVo keyed by uid, voucher id, category ordinal and status ordinal, together with
 * its departure time. Unlike the other recorders, every public method reads the uid from the
 * application's AccountManager at call time, so an account change takes effect on the next call.
 * Reads go through toVoucher, which picks the concrete class by category. The bus and shuttle
 * filters then keep the tickets that are still current by comparing their departure and arrival
 * times with the clock in seconds.
 */
package cn.com.calvelor.www.features.datarecord;

import android.content.Context;

import cn.com.calvelor.www.core.NormenexApplication;
import cn.com.calvelor.www.manager.AccountManager;
import cn.com.calvelor.www.model.ShuttleTicket;
import cn.com.calvelor.www.model.TicketMulti;
import cn.com.calvelor.www.model.Voucher;
import cn.com.calvelor.www.providers.proxy.VoucherProxy;
import cn.com.calvelor.www.providers.vo.VoucherVo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class VoucherRecorder {

    private Context context;
    private Gson gson = new Gson();
    private VoucherProxy voucherProxy;

    /**
     * Only the application context is kept, and the methods later cast it to NormenexApplication
     * to reach the account manager; any other application class makes that cast throw
     * ClassCastException.
     */
    public VoucherRecorder(Context context){
        this.context = context.getApplicationContext();
        voucherProxy = new VoucherProxy(this.context);
    }


    /**
     * A null voucher is ignored. The uid falls back to the empty string when nobody is signed in.
     */
    public void addVoucher(Voucher voucher, Category category, Status status) {

        String uid;
        if (voucher != null){

            List<VoucherVo> vs = new ArrayList<VoucherVo>();
            AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
            uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";

            VoucherVo voucherVo = buildVoucherVo(voucher,category,status,uid);
            voucherProxy.addVoucher(voucherVo);
        }
    }


    public void addVouchers(List<Voucher> vouchers,Category category,Status status){

        if (vouchers != null && vouchers.size() != 0){

            List<VoucherVo> vouchervos = new ArrayList<VoucherVo>();
            String uid ;
            AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
            uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";

            for (Voucher v:vouchers){
                VoucherVo vo = buildVoucherVo(v,category,status,uid);
                vouchervos.add(vo);
            }

            voucherProxy.addVouchers(vouchervos);
        }
    }


    /**
     * No null check is made. A null voucher yields a request with uid, category and status but no
     * id, the same request removeVouchers(Category, Status) builds.
     */
    public void removeVoucher(Voucher voucher, Category category, Status status){

        List<VoucherVo> vs = new ArrayList<VoucherVo>();
        String uid ;
        AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
        uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";

        VoucherVo vouch = buildVoucherVo(voucher,category,status,uid);
        voucherProxy.removeVoucher(vouch);
    }


    public void removeVouchers(Category category, Status status){

        List<VoucherVo> vs = new ArrayList<VoucherVo>();
        String uid ;
        AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
        uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";

        VoucherVo voucherVo = buildVoucherVo(null,category,status,uid);
        voucherProxy.removeVoucher(voucherVo);

    }


    /**
     * Removes by id, without the JSON value or departure time that buildVoucherVo would add.
     */
    public void removeVoucher(String tradeId,Category category, Status status){
        List<VoucherVo> vs = new ArrayList<VoucherVo>();
        String uid ;
        AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
        uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";

        VoucherVo voucherVo = buildVoucherVoById(tradeId,category,status,uid);
        voucherProxy.removeVoucher(voucherVo);
    }


    /**
     * The uid is read before the emptiness test because both branches need it.
     */
    public void removeVouchers(List<Voucher> vouchers,Category category, Status status){
        String uid ;
        AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
        uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";

        if (vouchers != null && vouchers.size() != 0) {
            List<VoucherVo> ls = new ArrayList<VoucherVo>();
            for(Voucher v:vouchers){
                VoucherVo voucherVo = buildVoucherVo(v,category,status,uid);
                ls.add(voucherVo);
            }

            voucherProxy.removeVouchers(ls);
        }
        else {
            // A null or empty list removes by uid and status only and passes no category, so the
            // request is not limited to the given category.
            VoucherVo voucherVo = buildVoucherVo(null,null,status,uid);
            voucherProxy.removeVoucher(voucherVo);
        }
    }


    public void updateVoucher(Voucher voucher,Category category, Status status){
        if (voucher != null){
            String uid;
            AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
            uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";
            VoucherVo vouch = buildVoucherVo(voucher,category,status,uid);
            voucherProxy.updateVoucher(vouch);

        }
    }


    public void updateVouchers(List<Voucher> vouchers,Category category,Status status){

        if (vouchers != null && vouchers.size() != 0){
            String uid;
            AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
            uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";

            List<VoucherVo> vos = new ArrayList<VoucherVo>();
            for (Voucher v:vouchers){
                vos.add(buildVoucherVo(v,category,status,uid));
            }

            voucherProxy.updateVouchers(vos);
        }

    }


    /**
     * Returns null when nothing is found. Travel records are dropped because toVoucher returns
     * null for them, so the list can be shorter than the stored rows, or even empty.
     */
    public List<Voucher> findVouchers(Category category, Status status) {

        List<Voucher> vouchers = null;
        String uid;
        AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
        uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid() : "";
        VoucherVo voucherVo = buildVoucherVo(null, category, status, uid);
        List<VoucherVo> vos = voucherProxy.findVoucher(voucherVo);
        if (vos != null && vos.size() != 0) {
            vouchers = new ArrayList<Voucher>();
            for (VoucherVo vc : vos) {

                Voucher v = toVoucher(vc);
                if (v != null) {
                    vouchers.add(v);
                }
            }
        }
        return vouchers;
    }


    /**
     * Looks up usable bus vouchers with this id and returns the first, in proxy order, that has
     * not departed or has not yet arrived. If none qualifies, the loop has already assigned the
     * last one, so that one is returned. Example with now at 1000: tickets (dept 800, dest 900)
     * and (dept 950, dest 1100) return the second, since its arrival at 1100 is still ahead.
     * Returns null when the proxy finds nothing.
     */
    public Voucher findValidBusVouche(String ticketUid){
        Voucher voucher = null;
        String uid;
        AccountManager accountManager = ((NormenexApplication)context).getAccountManager();
        uid = accountManager.getAccount() != null ? accountManager.getAccount().getUid():"";
        VoucherVo voucherVo = buildVoucherVoById(ticketUid,Category.CATEGORY_BUS,Status.USABLE,uid);
        List<VoucherVo> ls = voucherProxy.findVoucher(voucherVo);
        if (ls != null && ls.size() != 0){

            List<Voucher> vous = new ArrayList<Voucher>();
            for (VoucherVo vv:ls){
                Voucher v = toVoucher(vv);
                if (v != null){
                    vous.add(v);
                }
            }

            // The clock is in seconds, the scale at which the dept and dest times are compared.
            long current_time = System.currentTimeMillis()/1000;
            for (Voucher v:vous){

                // The cast holds because toVoucher parses bus records as TicketMulti.
                TicketMulti tm = (TicketMulti)v;
                voucher = tm;
                // stop at the first ticket that has not departed or is still on the way
                if (tm.getDeptAt() >= current_time || tm.getDestAt() >= current_time){
                    break;
                }
            }

            if (voucher == null){
                voucher = vous.get(vous.size() - 1);
            }
        }


        return voucher;

    }


    /**
     * Never returns null. Current bus tickets come first, then current shuttle tickets, each group
     * in the order its filter produced.
     */
    public List<Voucher> findBusShuttleValidVouchers(){

        List<Voucher> vs = new ArrayList<Voucher>();
        List<Voucher> bus = findVouchers(Category.CATEGORY_BUS, Status.USABLE);
        List<Voucher> validbus = filterValidBuses(bus);

        List<Voucher> shuttle = findVouchers(Category.CATEGORY_SHUTTLE, Status.USABLE);
        List<Voucher> vshuttles = filterValidShuttles(shuttle);

        if (validbus != null && validbus.size() != 0 ){
            vs.addAll(validbus);
        }
        if (vshuttles != null && vshuttles.size() != 0){
            vs.addAll(vshuttles);
        }

        return vs;
    }

    /**
     * Uses the same selection as filterValidBuses, applied to ShuttleTicket.
     */
    private List<Voucher> filterValidShuttles(List<Voucher> shuttles){

        List<Voucher> selected = null;
        if (shuttles != null && shuttles.size() != 0){

            List<Voucher> have_on = new ArrayList<Voucher>();
            List<Voucher> have_off = new ArrayList<Voucher>();
            selected = new ArrayList<Voucher>();

            long c_time = System.currentTimeMillis() / 1000;
            for (Voucher v:shuttles){
                ShuttleTicket st = (ShuttleTicket)v;
                // A deptAt still ahead means the ticket has not departed. Otherwise a destAt still
                // ahead means it is under way, and a past destAt drops the ticket.
                if (st.getDeptAt() >= c_time){
                    have_on.add(v);
                }
                else {
                    if (st.getDestAt() >= c_time){
                        have_off.add(v);
                    }
                }
            }


            // Tickets under way win, and all of them are returned. Otherwise only the first
            // not-yet-departed ticket in list order is kept, together with any others sharing its
            // exact deptAt. Null is returned when there are none.
            if (have_off.size() == 0){
                if (have_on.size() != 0){
                    selected = new ArrayList<Voucher>();
                    ShuttleTicket sst = (ShuttleTicket)have_on.get(0);
                    selected.add(sst);
                    for(int i=1;i<have_on.size();i++){
                        ShuttleTicket ss = (ShuttleTicket)have_on.get(i);
                        if (sst.getDeptAt() == ss.getDeptAt()){
                            selected.add(ss);
                        }
                    }
                }
                else {
                    selected = null;
                }
            }
            else {
                selected = have_off;
            }


        }

        return selected;
    }

    /**
     * Picks the bus tickets that are current now. Example with now at 1000: A (dept 1100), B (dept
     * 1100) and C (dept 1300) give [A, B]. Adding D (dept 900, dest 1050) gives just [D], because
     * a ticket under way takes priority over upcoming ones. Null or empty input, or only finished
     * trips, yields null.
     */
    private List<Voucher> filterValidBuses(List<Voucher> buses){

        List<Voucher> selected = null;
        if (buses != null && buses.size() != 0){

            List<Voucher> is_on_bus = new ArrayList<Voucher>();
            List<Voucher> is_off_bus = new ArrayList<Voucher>();
            selected = new ArrayList<Voucher>();

            long current_time = System.currentTimeMillis()/1000;
            for(Voucher bs:buses){
                TicketMulti tm = (TicketMulti)bs;
                if (tm.getDeptAt() >= current_time){
                    is_on_bus.add(tm);
                }
                else {
                    if (tm.getDestAt() >= current_time){
                        is_off_bus.add(tm);
                    }
                }
            }

            if (is_off_bus.size() == 0){
                if (is_on_bus.size() != 0){
                    selected  = new ArrayList<Voucher>();
                    // first is the first ticket in list order, not necessarily the earliest
                    // departure, so the proxy's ordering decides which group is kept.
                    TicketMulti first = (TicketMulti)is_on_bus.get(0);
                    selected.add(first);
                    //collect the tickets departing at the same time as the first one
                    for (int i=1;i<is_on_bus.size();i++){
                        TicketMulti item = (TicketMulti)is_on_bus.get(i);
                        if (first.getDeptAt() == item.getDeptAt()){
                            selected.add(item);
                        }
                    }
                }
                else {
                    selected = null;
                }

            }
            else {
                selected = is_off_bus;
            }
        }

        return selected;
    }


    /**
     * The stored category ordinal indexes Category.values(), so it must be 0 to 2 or the lookup
     * throws. CATEGORY_TRAVEL returns null, which callers skip.
     */
    private Voucher toVoucher(VoucherVo vo) {

        Voucher v = null;
        Category[] ca = Category.values();
        if (ca[vo.getCategory()] == Category.CATEGORY_BUS) {
            v = gson.fromJson(vo.getValue(), TicketMulti.class);
        } else if (ca[vo.getCategory()] == Category.CATEGORY_SHUTTLE) {
            v = gson.fromJson(vo.getValue(), ShuttleTicket.class);
        } else if (ca[vo.getCategory()] == Category.CATEGORY_TRAVEL) {

        }

        return v;
    }

    /**
     * A null voucher, category or status leaves the matching fields unset, which is how the find
     * and bulk remove requests select by fewer keys. The departure time is copied from the voucher
     * and stored next to the JSON.
     */
    private VoucherVo buildVoucherVo(Voucher voucher, Category category, Status status,String uid) {

        VoucherVo vo = new VoucherVo();
        vo.setUid(uid);
        if (category != null){
            vo.setCategory(category.ordinal());
        }


        if (voucher != null) {
            vo.setVoucherid(voucher.getVoucherId());
            vo.setValue(gson.toJson(voucher));
            vo.setDepart(voucher.getDeptAt());
        }

        if (status != null){
            vo.setStatus(status.ordinal());
        }
        return vo;
    }


    /**
     * Sets only uid, category, id and status, with no value or departure time.
     */
    private VoucherVo buildVoucherVoById(String tradeId, Category category, Status status,String uid) {

        VoucherVo vo = new VoucherVo();
        vo.setUid(uid);
        if (category != null){
            vo.setCategory(category.ordinal());
        }
        if (tradeId != null) {
            vo.setVoucherid(tradeId);
        }
        if (status != null){
            vo.setStatus(status.ordinal());
        }
        return vo;
    }

    public enum Category {
        CATEGORY_BUS,
        CATEGORY_SHUTTLE,
        CATEGORY_TRAVEL,
    }

    /**
     * Stored by ordinal, so USABLE is 3 here, while USABLE in ContractRecorder.Status is 0.
     */
    public enum Status {
        NORMAL,
        VALID,
        INVALID,
        USABLE,
        CHECKED,
    }

}
