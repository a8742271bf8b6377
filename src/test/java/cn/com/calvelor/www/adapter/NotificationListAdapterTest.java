package cn.com.calvelor.www.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import cn.com.calvelor.www.activity.ContractListActivity;
import cn.com.calvelor.www.activity.LineCustomActivity;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.activity.Steps;
import cn.com.calvelor.www.activity.TravelContractListActivity;
import cn.com.calvelor.www.fragment.MyProfileRewardFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletCashFragment;
import cn.com.calvelor.www.fragment.MyProfileWalletMileageFragment;
import cn.com.calvelor.www.model.Notification;
import cn.com.calvelor.www.model.NotificationList;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tap on a notification opens the screen its type names. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListAdapterTest {

    private final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

    /** Taps a notification of this type (with this route, if any) and returns what it opened. */
    private Intent tap(int type, String actUrl) {
        Notification notice = new Notification();
        notice.setType(type);
        notice.setContent("通知");
        Notification.OtherInfo other = new Notification.OtherInfo();
        other.setActUrl(actUrl);
        notice.setOtherInfo(other);
        NotificationList list = new NotificationList();
        list.setNotifications(new ArrayList<Notification>());
        list.getNotifications().add(notice);
        NotificationListAdapter adapter = new NotificationListAdapter(screen, list);
        FrameLayout shown = new FrameLayout(screen);
        screen.setContentView(shown);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(shown);
        shown.addView(row.itemView);
        adapter.onBindViewHolder(row, 0);
        Steps.tap(row.itemView);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String fragment, Intent opened) {
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        assertEquals(fragment, opened.getStringExtra("fragment_intent"));
    }

    @Test
    public void eachTypeOpensItsScreen() {
        assertOpens(MyProfileActivity.class, MyProfileWalletCashFragment.class.getName(), tap(1, null));
        assertNull(tap(3, null));
        for (int tickets : new int[] {5, 9, 10, 15}) {
            assertOpens(ContractListActivity.class, null, tap(tickets, null));
        }
        assertOpens(MyProfileActivity.class, MyProfileRewardFragment.class.getName(), tap(6, null));
        assertOpens(MyProfileActivity.class, MyProfileWalletMileageFragment.class.getName(), tap(7, null));
        assertOpens(LineCustomActivity.class, null, tap(11, null));
        assertOpens(TravelContractListActivity.class, null, tap(12, "hollogo://tour_ticket_list"));
        assertNull(tap(12, null));
        Intent shuttle = tap(14, null);
        assertOpens(ContractListActivity.class, null, shuttle);
        assertEquals(1, shuttle.getIntExtra("Index", 0));
    }
}
