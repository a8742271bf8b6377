package cn.com.calvelor.www.ui.common.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.data.model.BusTicket;
import cn.com.calvelor.www.data.model.ShuttleTicket;
import cn.com.calvelor.www.ui.common.TicketItem;
import cn.com.calvelor.www.util.DateUtil;

import com.fenrovio.uiview.viewpager.ScalePageTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket pages of the ticket display, one per ticket: line, departure or service hours, seat
 * and ticket number, as the passenger shows them on boarding. The pager scales the pages with the
 * transformer it was given.
 */
public class TicketAdapter extends PagerAdapter {

    private Context context;
    private ViewPager viewPager;
    private List<TicketItem> tickets = new ArrayList<>();

    public TicketAdapter(Context context, ViewPager viewPager, ScalePageTransformer pageTransformer) {
        this.context = context;
        this.viewPager = viewPager;
    }

    public void setTickets(List<TicketItem> tickets) {
        this.tickets.clear();
        if (tickets != null) {
            this.tickets.addAll(tickets);
        }
        notifyDataSetChanged();
    }

    public void release() {
        tickets.clear();
        viewPager = null;
    }

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = createPage(tickets.get(position), position);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View createPage(TicketItem item, int position) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        page.setPadding(padding, padding, padding, padding);
        if (item.getBusTicket() != null) {
            BusTicket ticket = item.getBusTicket();
            addLine(page, ticket.getLineCode(), 24);
            addLine(page, ticket.getLineName(), 16);
            if (ticket.getDateSeat() != null && ticket.getDateSeat().size() != 0) {
                BusTicket.DateSeat seat = ticket.getDateSeat().get(0);
                addLine(page, DateUtil.getTimeString(seat.getDeptAt(), "MM月dd日 HH:mm"), 16);
                addLine(page, "座位 " + seat.getSeatNum(), 16);
                addLine(page, "车票 " + seat.getTicketId(), 14);
            }
        } else if (item.getShuttleTicket() != null) {
            ShuttleTicket ticket = item.getShuttleTicket();
            if (ticket.getShuttleLine() != null) {
                addLine(page, ticket.getShuttleLine().getLineCode(), 24);
                addLine(page, ticket.getShuttleLine().getBusinessHour(), 16);
            }
            addLine(page, DateUtil.getTimeString(ticket.getCreateTime(), "MM月dd日 HH:mm"), 16);
            addLine(page, "车票 " + ticket.getTicketId(), 14);
        }
        addLine(page, (position + 1) + "/" + getCount(), 14);
        return page;
    }

    private void addLine(LinearLayout page, String text, int sizeSp) {
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        line.setGravity(Gravity.CENTER);
        page.addView(line);
    }
}
