/*
 * Builds the tab strip for a CommonNavigator bound to a ViewPager. It creates one color-transition
 * title per entry in the title list, and each title moves the pager when tapped and can carry a
 * badge with a count. A line indicator completes the strip. Titles use the skin tab-bar normal and
 * selected text colors, and the indicator uses the same color as the selected text. All state is
 * set in the constructors and read on every getTitleView call.
 */
package cn.com.calvelor.www.ui.common.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.util.SystemUtil;

import com.fenrovio.uiview.ViewClickListener;
import com.fenrovio.viewpagerindicator.buildins.UIUtil;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.fenrovio.viewpagerindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import java.util.List;

public class TabTitleAdapter extends CommonNavigatorAdapter {

    private ViewPager viewPager;
    private List<String> titles;
    private int width;
    private int mode;
    /**
     * Optional. When present it is read at the same index as titles, so it needs at least as many
     * entries as titles and no null element.
     */
    private List<Integer> badges;

    /**
     * Chains through the four-argument constructor with width 0, meaning no fixed width, and then
     * with mode 1.
     */
    public TabTitleAdapter(ViewPager viewPager, List<String> titles, List<Integer> badges) {
        this(viewPager, titles, badges, 0);
    }

    public TabTitleAdapter(ViewPager viewPager, List<String> titles, List<Integer> badges, int width) {
        this(viewPager, titles, badges, width, 1);
    }

    public TabTitleAdapter(ViewPager viewPager, List<String> titles, List<Integer> badges, int width, int mode) {
        this.viewPager = viewPager;
        this.titles = titles;
        this.width = width;
        this.mode = mode;
        this.badges=badges;
    }

    @Override
    public int getCount() {
        // A null title list yields zero tabs rather than failing.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
        pagerTitleView.setText(this.titles.get(index));
        pagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.skinTabBarNormalTextColor));
        pagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.skinTabBarTextColor));
        // index is final so the listener can capture it. A tap moves the pager to this tab's page.
        pagerTitleView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                viewPager.setCurrentItem(index);
            }
        });

        // Only a positive width is applied; 0 or a negative value keeps the title view's own
        // sizing.
        if (width > 0) {
            pagerTitleView.setWidth(width);
        }

        if(badges==null){
            return pagerTitleView;
        }

        // A zero count returns the plain title. For example, badges [2, 0] gives tab 0 a badge
        // reading "2" and tab 1 a plain title.
        if(badges.get(index)==0){
            return pagerTitleView;
        }

        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        badgePagerTitleView.setInnerPagerTitleView(pagerTitleView);
        // The badge text view is inflated without a parent and sized to 7 dp square before being
        // attached.
        TextView badgeTextView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_badge, null);
        badgeTextView.setWidth(SystemUtil.dp2px(context,7));
        badgeTextView.setHeight(SystemUtil.dp2px(context,7));
        badgeTextView.setText(String.valueOf(badges.get(index)));
        badgePagerTitleView.setBadgeView(badgeTextView);

        // The badge is placed at the content's right edge with an offset of minus 6 dp, and
        // aligned to the content's top.
        badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6)));
        badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));

        badgePagerTitleView.setAutoCancelBadge(true);

        return badgePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The indicator color matches the selected title color, so the line and the active text
        // share one color.
        indicator.setMode(mode);
        indicator.setColors(ContextCompat.getColor(context, R.color.skinTabBarTextColor));
        return indicator;
    }
}
