/*
 * Supplies the tab titles and line indicator for a CommonNavigator bound to a ViewPager. getCount
 * sizes the strip from the title list. getTitleView builds a color-transition title for each index
 * that moves the pager when tapped, and wraps it in a badge view when that index has a nonzero
 * badge count. The titles, badges, optional fixed width and indicator mode are set at construction
 * and shared by every call.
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

public class GenericTabTitleAdapter extends CommonNavigatorAdapter{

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
     * Width 0 leaves title widths unset, and the mode defaults to 1 through the next constructor.
     */
    public GenericTabTitleAdapter(ViewPager viewPager, List<String> titles, List<Integer> badges) {
        this(viewPager, titles, badges, 0);
    }

    public GenericTabTitleAdapter(ViewPager viewPager, List<String> titles, List<Integer> badges, int width) {
        this(viewPager, titles, badges, width, 1);
    }

    public GenericTabTitleAdapter(ViewPager viewPager, List<String> titles, List<Integer> badges, int width, int mode) {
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
        pagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.skinGenericTitleBarNormalColor));
        pagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.skinGenericTitleBarTextColor));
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

        // A zero count returns the plain title. For example, badges [0, 3] gives tab 0 no badge
        // and tab 1 a badge reading "3".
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
        // The indicator takes the mode passed at construction (1 by default) and the generic
        // tab-bar indicator color.
        indicator.setMode(mode);
        indicator.setColors(ContextCompat.getColor(context, R.color.skinGenericTabBarIndicatorColor));
        return indicator;
    }
}
