/*
 * Acts as one shared gate that decides when first-use tips, a bicycle help dialog and preloaded
 * adverts may appear on the home screen. Each show method first passes canShowTip, then sets
 * tipShowing so nothing else appears until a caller clears it with setTipShowing(false). Tips are
 * shown once per install, tracked by boolean preference keys that default to false. A tab's advert
 * waits until that tab's tip key is recorded, so the tip comes first, and an advert is shown only
 * when its image is already preloaded.
 */
package cn.com.calvelor.www.ui.home;

import android.content.Context;
import android.graphics.Bitmap;

import cn.com.calvelor.www.data.local.PreferencesHelper;
import cn.com.calvelor.www.data.model.AdvertInfo;
import cn.com.calvelor.www.ui.account.activity.AccountActivity;
import cn.com.calvelor.www.ui.hollobicycle.dialog.BicycleHellpDialog;
import cn.com.calvelor.www.ui.home.activity.HomeTipActivity;
import cn.com.calvelor.www.ui.home.view.TabView;
import cn.com.calvelor.www.util.PreloadAdvUtil;
import cn.com.calvelor.www.util.RxTimer;

public class HomeTipManager {

    /**
     * Created lazily by getInstance; every caller shares its two flags.
     */
    private static HomeTipManager instance;

    /**
     * Set true whenever something is about to be shown. It is cleared only through
     * setTipShowing(false), or by the delayed bus-tip callback when tips are disabled.
     */
    private boolean tipShowing;
    /**
     * Callers can switch this off to hold back new tips. It is checked again when the bus tip's
     * delay ends.
     */
    private boolean tipsEnabled = true;

    private HomeTipManager() {
    }

    public static HomeTipManager getInstance() {
        if (instance == null) {
            instance = new HomeTipManager();
        }
        return instance;
    }

    public void setTipShowing(boolean showing) {
        this.tipShowing = showing;
    }

    public boolean isTipShowing() {
        return tipShowing;
    }

    public boolean isTipsEnabled() {
        return tipsEnabled;
    }

    public void setTipsEnabled(boolean enabled) {
        tipsEnabled = enabled;
    }

    /**
     * Takes the bounds of the bus tab icon and of its arrow, and forwards them unchanged to
     * HomeTipActivity.
     */
    public void showBusTip(final Context context, final Bitmap icon,
                           final int x, final int y, final int w, final int h,
                           final Bitmap arrow,
                           final int ax, final int ay, final int aw, final int ah) {
        if (canShowTip()) {
            final PreferencesHelper helper = new PreferencesHelper(context);
            if (!helper.getBoolValue("tab_bus_tip", false)) {
                // Claimed before the delay so that no other tip or advert starts while this one is
                // waiting.
                tipShowing = true;
                new RxTimer(500).start(new RxTimer.OnRxTimerTickListener() {
                    @Override
                    public void onRxTimerTick() {
                        // If tips were disabled during the delay, the flag is released and the
                        // preference stays false, so a later call offers the tip again.
                        if (!tipsEnabled) {
                            tipShowing = false;
                        } else {
                            HomeTipActivity.start(context, icon, x, y, w, h,
                                    arrow, ax, ay, aw, ah);
                            // Recorded only on this branch, after the delayed start; the disabled
                            // branch above leaves it unset.
                            helper.setBoolValue("tab_bus_tip", true);
                        }
                    }
                });
            }
        }
    }

    public void showBusAdvert(final Context context, final AdvertInfo.Advert advert, final TabView.OnTabAdvertShowListener listener) {
        // Example: on a first visit tab_bus_tip is false, so no advert is shown. Once the tip is
        // recorded and tipShowing is cleared, an advert that is not yet displayed and has a
        // preloaded image is shown.
        if (isBusTipShown(context) && canShowTip() && advert != null && !advert.isDisplayed()) {
            // Without a cached image nothing happens and the advert stays undisplayed, so a later
            // call can retry it.
            if (PreloadAdvUtil.getInstance().isExist(context, advert.getImgUrl())) {
                tipShowing = true;
                AdvertisementDialog.show(context, advert);
                // Marks the advert object so that later calls for the same advert are ignored.
                advert.setDisplayed(true);
                if (listener != null) {
                    listener.onAdvertShown(advert);
                }
            }
        }
    }

    public boolean isBusTipShown(final Context context) {
        final PreferencesHelper helper = new PreferencesHelper(context);
        return helper.getBoolValue("tab_bus_tip", false);
    }

    public void showShuttleTip(final Context context, final Bitmap icon, final int popupWidth, final int popupHeight) {
        if (canShowTip()) {
            final PreferencesHelper helper = new PreferencesHelper(context);
            if (!helper.getBoolValue("tab_shuttle_tip", false)) {
                tipShowing = true;
                HomeTipActivity.start(context, icon, popupWidth, popupHeight);
                helper.setBoolValue("tab_shuttle_tip", true);
            }
        }
    }

    public void showShuttleAdvert(final Context context, final AdvertInfo.Advert advert,
                                  final TabView.OnTabAdvertShowListener listener) {
        if (isShuttleTipShown(context) && canShowTip() && advert != null && !advert.isDisplayed()) {
            if (PreloadAdvUtil.getInstance().isExist(context, advert.getImgUrl())) {
                tipShowing = true;
                AdvertisementDialog.show(context, advert);
                advert.setDisplayed(true);
                if (listener != null) {
                    listener.onAdvertShown(advert);
                }
            }
        }
    }

    public boolean isShuttleTipShown(final Context context) {
        final PreferencesHelper helper = new PreferencesHelper(context);
        return helper.getBoolValue("tab_shuttle_tip", false);
    }

    public void showBicycleTip(final Context context, final int popupWidth, final int popupHeight, final int tabWidth, final int tabHeight) {
        if (canShowTip()) {
            final PreferencesHelper helper = new PreferencesHelper(context);
            if (!helper.getBoolValue("tab_bicycle_tip", false)) {
                tipShowing = true;
                HomeTipActivity.start(context, popupWidth, popupHeight, tabWidth, tabHeight);
                helper.setBoolValue("tab_bicycle_tip", true);
            }
        }
    }

    public void showBicycleAdvert(final Context context, final AdvertInfo.Advert advert, final TabView.OnTabAdvertShowListener listener) {
        if (isBicycleTipShown(context) && canShowTip() && advert != null && !advert.isDisplayed()) {
            if (PreloadAdvUtil.getInstance().isExist(context, advert.getImgUrl())) {
                tipShowing = true;
                AdvertisementDialog.show(context, advert);
                advert.setDisplayed(true);
                if (listener != null) {
                    listener.onAdvertShown(advert);
                }
            }
        }
    }

    /**
     * Shown once per install, and only after the bicycle tab tip has been recorded; it is tracked
     * under its own bicycle_help key.
     */
    public void showBicycleHelp(final Context context, final BicycleHellpDialog.HelpMode mode) {
        if (isBicycleTipShown(context) && canShowTip()) {
            final PreferencesHelper helper = new PreferencesHelper(context);
            if (!helper.getBoolValue("bicycle_help", false)) {
                tipShowing = true;
                BicycleHellpDialog.showHelpMode(context, mode);
                helper.setBoolValue("bicycle_help", true);
            }
        }
    }

    public boolean isBicycleTipShown(final Context context) {
        final PreferencesHelper helper = new PreferencesHelper(context);
        return helper.getBoolValue("tab_bicycle_tip", false);
    }

    /**
     * Works like the tab advert methods, but has no tip prerequisite.
     */
    public void showAdvert(final Context context, final AdvertInfo.Advert advert,
                           final TabView.OnTabAdvertShowListener listener) {
        if (canShowTip() && advert != null && !advert.isDisplayed()) {
            if (PreloadAdvUtil.getInstance().isExist(context, advert.getImgUrl())) {
                tipShowing = true;
                AdvertisementDialog.show(context, advert);
                advert.setDisplayed(true);
                if (listener != null) {
                    listener.onAdvertShown(advert);
                }
            }
        }
    }

    /**
     * All three conditions must hold: tips are enabled, nothing is marked as showing, and
     * AccountActivity.accountType equals TYPE_NONE.
     */
    private boolean canShowTip() {
        return tipsEnabled && !tipShowing && AccountActivity.accountType == AccountActivity.AccountType.TYPE_NONE;
    }


}
