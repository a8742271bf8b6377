/*
 * Shows one or more bus or shuttle tickets as swipeable pages. Callers use the static show*
 * methods. Each one wraps its tickets in TicketItem objects, puts them in an ArrayList under the
 * extra key "ticket" and starts the activity. initEventAndData reads that list back and hands it
 * to a TicketAdapter, which shares the ViewPager and one ScalePageTransformer. If no list arrives,
 * the activity shows a toast and closes. The list methods cap input at 50 tickets, only the bus
 * list is reordered, and the adapter is released in onDestroy.
 */
package cn.com.calvelor.www.ui.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.ui.common.TicketItem;
import cn.com.calvelor.www.ui.common.adapters.TicketAdapter;
import cn.com.calvelor.www.util.ToastUtil;

import com.fenrovio.uiview.viewpager.ScalePageTransformer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TicketDisplayActivity extends BaseActivity{

    @BindView(R.id.shuttle_page_container)
    View pageContainer;

    @BindView(R.id.ticket_controll_container)
    View controllContainer;

    @BindView(R.id.display_ticket_title)
    TextView title;

    @BindView(R.id.shuttle_ticket_viewpager)
    ViewPager ticketViewpager;

    @BindView(R.id.shuttlebus_cancel_btn)
    TextView cancelBtn;

    /**
     * Created in initEventAndData and released in onDestroy. It stays null until the first of
     * these runs, which is why onDestroy checks it.
     */
    private TicketAdapter ticketAdapter;

    /**
     * The same instance is set on the ViewPager and passed to the adapter, so both work with one
     * transformer.
     */
    private ScalePageTransformer pageTransformer;

    @Override
    protected void initInject() {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_shuttlebus_ticket_layout;
    }

    @Override
    public void showError(String error) {

    }

    @Override
    protected void initEventAndData() {

        // Keeps up to two pages on each side of the current one attached, with a 10 px gap between
        // pages. The transformer is applied with the reverse-drawing flag off.
        ticketViewpager.setOffscreenPageLimit(2);
        ticketViewpager.setPageMargin(10);
        pageTransformer=new ScalePageTransformer();
        ticketViewpager.setPageTransformer(false, pageTransformer);

        // The transformer must exist before this line because the adapter receives it.
        ticketAdapter = new TicketAdapter(this,ticketViewpager,pageTransformer);

        // Set as soon as the "ticket" key is present. A present-but-null value then exits through
        // its own branch, and a missing bundle or key exits at the check below.
        boolean hasData=false;
        Bundle extra = getIntent().getExtras();
        if(extra!=null){
            if(extra.containsKey("ticket")){
                hasData=true;
                Serializable serializable = extra.getSerializable("ticket");
                if(null==serializable){
                    ToastUtil.show(R.string.common_toast_text_3);
                    finish();
                    return;
                }

                // Every show* method stores an ArrayList<TicketItem> under this key, which matches
                // the cast.
                List<TicketItem> ticketList = (ArrayList<TicketItem>) serializable;
                ticketAdapter.setTickets(ticketList);
                ticketViewpager.setAdapter(ticketAdapter);
                // The title is shown only for two or more tickets. With a single ticket, its
                // visibility stays as the layout sets it.
                if(ticketList.size()>1){
                    title.setVisibility(View.VISIBLE);
                }
            }
        }

        // Reached without data when the intent carried no extras or no "ticket" key. The activity
        // shows the same toast and closes.
        if(!hasData){
            ToastUtil.show(R.string.common_toast_text_3);
            finish();
        }
    }

    @OnClick({R.id.shuttlebus_cancel_btn})
    void onClick(View v) {
        finish();
    }

    /**
     * 最多显示前50张票，按发车时间升序排列
     */
    public static void showBusTickets(Context context, List<BusTicket> tickets){

        // A null context, a null list or an empty list starts nothing.
        if(context==null||tickets==null||tickets.size()==0) return;

        List<BusTicket> temp = new ArrayList<BusTicket>();
        // The list is truncated before sorting, so the 50 kept are the first 50 in input order,
        // not the 50 earliest. For example, with 60 tickets the ten at indices 50 to 59 are
        // dropped whatever their departure times.
        if(tickets.size()>50){
            temp.addAll(tickets.subList(0,50));
        }else{
            temp.addAll(tickets);
        }

        Collections.sort(temp, new Comparator<BusTicket>() {
            public int compare(BusTicket o1, BusTicket o2) {
                return compareByDeptAt(o1, o2);
            }

            // Orders by the departure time of each ticket's first date-seat entry, so every ticket
            // needs a non-empty getDateSeat list. It compares with > and < rather than
            // subtraction, so large gaps between longs cannot overflow an int result.
            public int compareByDeptAt(BusTicket o1 ,BusTicket o2){
                long deptAtFirst = o1.getDateSeat().get(0).getDeptAt();
                long deptAtSecond = o2.getDateSeat().get(0).getDeptAt();

                return deptAtFirst>deptAtSecond?1:(deptAtFirst<deptAtSecond?-1:0);
            }
        });

        List<TicketItem> data = new ArrayList<>();
        for(BusTicket ticket:temp){
            TicketItem item = new TicketItem(ticket);
            data.add(item);
        }
        Intent intent = new Intent(context, TicketDisplayActivity.class);
        Bundle extra = new Bundle();
        // The cast holds because data was built as an ArrayList, and the Bundle needs a
        // Serializable value.
        extra.putSerializable("ticket",(ArrayList<TicketItem>) data);
        intent.putExtras(extra);
        context.startActivity(intent);
    }

    /**
     * Wraps a single ticket in a one-element list, so the activity reads it the same way as a
     * batch. A null context or ticket starts nothing.
     */
    public static void showBusTicket(Context context, BusTicket data){

        if(context==null||data==null) return;

        List<TicketItem> ticketList = new ArrayList<>();
        TicketItem item = new TicketItem(data);
        ticketList.add(item);

        Intent intent = new Intent(context, TicketDisplayActivity.class);
        Bundle extra = new Bundle();
        extra.putSerializable("ticket",(ArrayList<TicketItem>) ticketList);
        intent.putExtras(extra);
        context.startActivity(intent);
    }

    public static void showShuttleTickets(Context context, List<ShuttleTicket> tickets){

        if(context==null||tickets==null||tickets.size()==0) return;

        // Uses the same 50-ticket cap as the bus list, but the kept tickets stay in input order
        // with no sort.
        List<ShuttleTicket> temp = new ArrayList<ShuttleTicket>();

        if(tickets.size()>50){
            temp.addAll(tickets.subList(0,50));
        }else{
            temp.addAll(tickets);
        }
        List<TicketItem> data = new ArrayList<>();
        for(ShuttleTicket ticket:temp){
            TicketItem item = new TicketItem(ticket);
            data.add(item);
        }

        Intent intent = new Intent(context, TicketDisplayActivity.class);
        Bundle extra = new Bundle();
        extra.putSerializable("ticket",(ArrayList<TicketItem>) data);
        intent.putExtras(extra);
        context.startActivity(intent);
    }

    /**
     * Shuttle counterpart of showBusTicket. Its one-entry list leaves the title as the layout sets
     * it.
     */
    public static void showShuttleTicket(Context context,ShuttleTicket data){
        if(context==null||data==null) return;

        List<TicketItem> ticketList = new ArrayList<>();
        TicketItem item = new TicketItem(data);
        ticketList.add(item);

        Intent intent = new Intent(context, TicketDisplayActivity.class);
        Bundle extra = new Bundle();
        extra.putSerializable("ticket",(ArrayList<TicketItem>) ticketList);
        intent.putExtras(extra);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The adapter is released before the base class tears down. The null check covers
        // destruction before initEventAndData ran.
        if(ticketAdapter!=null) ticketAdapter.release();
        super.onDestroy();

    }
}
