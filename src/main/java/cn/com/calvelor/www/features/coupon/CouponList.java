/*
 * Builds a refreshable coupon list view for an activity and tracks the single selected coupon. The
 * constructor inflates the layout, attaches the CouponAdapter and hides the empty view. setCoupons
 * replaces the rows and setSelectedCoupon marks one row by id; when no current row matches, the id
 * waits in selectedCouponId until setCoupons applies it through findSelectedItem. HolderView draws
 * each CouponItem and, on a tap or a check change, updates the shared selected flags and
 * selectedItem, refreshes the adapter and reports the coupon to the listener. The list type
 * decides whether rows offer a choose button and whether setCoupons returns a preselected coupon.
 */
package cn.com.calvelor.www.features.coupon;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.features.FeaturesUtil;
import cn.com.calvelor.www.model.Coupon;
import cn.com.calvelor.www.utils.DateUtils;
import cn.com.calvelor.www.view.CheckBox;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 优惠券列表
 */
public class CouponList {

  /**
   * The hosting fragment reads this type from its arguments with getSerializable. Every value
   * except TYPE_NORMAL makes the rows selectable.
   */
  public enum CouponType implements Serializable {
    // 普通
    TYPE_NORMAL,
    // 巴士
    TYPE_BUS,
    // 班车
    TYPE_SHUTTLE,
    // 包车
    TYPE_TRAVEL
  }


  /**
   * 当前这个列表类型
   */
  private CouponType couponType = CouponType.TYPE_NORMAL;

  /**
   * Row models in display order. The adapter reads this list directly, so each replacement is
   * followed by notifyDataSetChanged.
   */
  private List<CouponItem> items = new LinkedList<>();
  /**
   * Id waiting to be selected once a matching row arrives; findSelectedItem clears it on a match.
   */
  private String selectedCouponId;
  /**
   * Row last marked selected, or null. It survives setCoupons, so findSelectedItem can look its
   * coupon id up again among the new rows.
   */
  private CouponItem selectedItem;

  private View rootView;
  private CustomRefreshRecyclerview refreshRecyclerview;
  private boolean emptyShowable = true; // 在列表为空的时候是否显示空白页
  private CouponAdapter adapter;

  private Activity activity;
  private Typeface typeface;
  private Resources resources;
  /**
   * Receives the toggled row's coupon and its new checked state after the adapter has been
   * notified.
   */
  private OnCouponSelectLinstener onCouponSelectListener;


  public CouponList(Activity activity) {
    this(activity, CouponType.TYPE_NORMAL);
  }


  /**
   * The layout is inflated with a null parent, so the caller that adds getView to a container
   * supplies its layout params.
   */
  public CouponList(Activity activity, CouponType copuonType) {
    this.activity = activity;
    couponType = copuonType;

    // The font is loaded once per list, and every HolderView applies it to numberText.
    typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/ImpactMTStd.otf");
    resources = activity.getResources();

    rootView = this.activity.getLayoutInflater().inflate(R.layout.features_list_view, null);

    refreshRecyclerview = (CustomRefreshRecyclerview) rootView.findViewById(R.id.card_list_view);

    adapter = new CouponAdapter();
    refreshRecyclerview.setAdapter(adapter);

    TextView emptyView = (TextView) refreshRecyclerview.getEmptyView().findViewById(R.id.empty_view);
    emptyView.setText(R.string.empty_coupon_bill);
    // Hides the empty page before any data is set. setCoupons is the only place that turns it on.
    refreshRecyclerview.showAbleEmptyView(false);
  }


  /**
   * Read only by setCoupons, and only when an empty list arrives. Changing it does not hide an
   * empty view that is already shown.
   */
  public void setEmptyShowable(boolean emptyShowable) {
    this.emptyShowable = emptyShowable;
  }


  public RefreshViewAdapter getAdapter() {
    return adapter;
  }


  public View getView() {
    return rootView;
  }


  /**
   * Returned as View, so callers cast it back to CustomRefreshRecyclerview.
   */
  public View getRefreshRecyclerview() {
    return refreshRecyclerview;
  }


  /**
   * 选中指定的优惠券；列表中还没有匹配项时先记下id，等数据到来后再选中。
   *
   * @param couponId
   */
  public void setSelectedCoupon(String couponId) {
    // A null or empty id is ignored, and any earlier selection and pending id stay as they were.
    if (couponId == null || "".equals(couponId))
      return;
    // With rows present, the first row whose id matches becomes selected and every other row is
    // cleared. Example: for rows A, B, C and id B, the flags become false, true, false and
    // selectedItem is B. couponId is nulled on the match, so no pending id is stored.
    if (items.size() != 0) {
      for (CouponItem item : items) {
        // After the first match couponId is null and equals(null) is false, so any later row with
        // the same id is left unselected.
        if (item.coupon.getCounponId().equals(couponId)) {
          item.selected = true;
          selectedItem = item;
          couponId = null;
        } else {
          item.selected = false;
        }
      }
      adapter.notifyDataSetChanged();
      if (couponId == null) return;
    }
    // Reached when the list is empty or no row matched. setCoupons applies this id later.
    selectedCouponId = couponId;
  }



  /**
   * Replaces all rows with new, unselected CouponItems. For non-normal lists it reselects the
   * pending id or else the old selectedItem's id, and returns that coupon or null. A null list
   * returns null and leaves the rows unchanged. An empty list may show the empty view, but a later
   * non-empty list never hides it.
   */
  public Coupon setCoupons(List<Coupon> coupons) {
    Coupon coupon = null;
    if (coupons == null) return coupon;

    items.clear();
    for (Coupon dcoup : coupons) {
      items.add(new CouponItem(dcoup));
    }

    // 只有非普通类型且存在待选中的优惠券时才返回选中的优惠券
    if ((selectedCouponId == null && selectedItem == null)
            || couponType == CouponType.TYPE_NORMAL) {
      coupon = null;
    } else {
      CouponItem item;
      // findSelectedItem also sets the row's selected flag and selectedItem, so the notify below
      // draws the check mark.
      if ((item = findSelectedItem()) != null)
        coupon = item.coupon;
    }

    adapter.notifyDataSetChanged();

    if (items.size() == 0) {
      if (emptyShowable) {
        refreshRecyclerview.showAbleEmptyView(emptyShowable);
      }
    }

    return coupon;
  }


  /**
   * 在列表中查找待选中的优惠券并将其标记为选中
   * @return 找到的条目，没有则为 null
   */
  private CouponItem findSelectedItem() {
    String couponId = null;
    int itemCount = items.size();

    // A pending id wins over selectedItem. With neither set, couponId stays null and the loop
    // matches nothing, because equals(null) is false.
    if (selectedCouponId != null) {
      couponId = selectedCouponId;
    } else if (selectedItem != null) {
      couponId = selectedItem.coupon.getCounponId();
    }

    CouponItem item;
    for (int i = 0; i < itemCount; i++) {
      item = items.get(i);
      if (item.coupon.getCounponId().equals(couponId)) {
        // Consumes the pending id, so later loads reselect by selectedItem instead.
        selectedCouponId = null;
        item.selected = true;
        selectedItem = item;
        return item;
      }
    }
    return null;
  }


  public void setOnCouponSelectLinstener(OnCouponSelectLinstener linstener) {
    onCouponSelectListener = linstener;
  }


  public interface OnCouponSelectLinstener {
    void onCouponSelected(Coupon dcoupon, boolean selected);
  }

  /**
   * 字段由 ButterKnife 注入
   */
  class HolderView extends RefreshRecyclerviewViewHolder implements View.OnClickListener, CheckBox.OnChckedChangeListener {
    @InjectView(R.id.item_container_view)
    View itemContainerView;
    @InjectView(R.id.coupon_title_text)
    TextView couponTitleText;
    @InjectView(R.id.label_money_flag)
    TextView labelMoneyFlag;
    @InjectView(R.id.number_text)
    TextView numberText;
    @InjectView(R.id.dash_line_view)
    ImageView dashLineView;
    @InjectView(R.id.restrictive_condition_text)
    TextView restrictiveConditionText;
    @InjectView(R.id.explain_dest_text)
    TextView explainDestText;
    @InjectView(R.id.expiration_date_text)
    TextView expirationDateText;
    @InjectView(R.id.item_choose_button)
    CheckBox itemChooseButton;

    /**
     * The row last passed to bind; onClick and onChecked act on it.
     */
    CouponItem item;


    public HolderView(View itemView) {
      super(itemView);
      // Fills the @InjectView fields through the generated injector, so the listeners and the
      // typeface can only be set after this call.
      Views.inject(this, itemView);

      itemContainerView.setOnClickListener(this);
      itemChooseButton.setOnChckedChangeListener(this);
      numberText.setTypeface(typeface);
    }


    /**
     * Redraws text, colours and the check state from the item each time a recycled holder is
     * reused.
     */
    void bind(CouponItem item) {
      this.item = item;

      if (this.item.coupon.isAvailable()) {
        showValidStyle();
      } else {
        showInvalidStyle();
      }

      couponTitleText.setText(item.coupon.getTypeDesc());
      restrictiveConditionText.setText(item.coupon.getTitle());
      explainDestText.setText(item.coupon.getDescription());

      long expiredTime = item.coupon.getExpiredTime();
      // The expiry value is multiplied by 1000 before formatting, treating it as seconds; for
      // example, 1500000000 becomes 1500000000000 milliseconds.
      String expiredDate = DateUtils.formatDateSimple(expiredTime * 1000);
      String expiredText = resources.getString(R.string.label_text_22) + expiredDate;
      expirationDateText.setText(expiredText);

      // Type 0 shows a count followed by 次 and hides the money flag. Every other type shows the
      // flag and enlarges only the integer part.
      if (this.item.coupon.getType() == 0) {  // 次计费的方式
        labelMoneyFlag.setVisibility(View.INVISIBLE);
        String numberValue = FeaturesUtil.couponValueFormat(item.coupon.getValue() + "");
        String numberValueText = wrapWithBigText(numberValue, "次");
        numberText.setText(Html.fromHtml(numberValueText));

      } else {
        labelMoneyFlag.setVisibility(View.VISIBLE);
        String numberValue = FeaturesUtil.couponValueFormat(item.coupon.getValue() + "");
        // Splits at the first dot and keeps the dot with the fraction. For example, "12.50" gives
        // an enlarged "12" followed by ".50", and "12" with no dot is enlarged whole.
        int pIndex = numberValue.indexOf('.');
        if (pIndex != -1) {
          String leftInt = numberValue.substring(0, pIndex); // 不包括pIndex对应位置字符
          String rightInt = numberValue.substring(pIndex);
          String numberValueText = wrapWithBigText(leftInt, rightInt);
          numberText.setText(Html.fromHtml(numberValueText));
        } else {
          String numberValueText = wrapWithBigText(numberValue, "");
          numberText.setText(Html.fromHtml(numberValueText));
        }
      }

      // The checkbox mirrors item.selected, the flag that setSelectedCoupon, findSelectedItem and
      // onChecked all write.
      itemChooseButton.setChecked(this.item.selected);
    }

    @Override
    public void onChecked(boolean checked) {
      // Assumes at most one row was selected before this change, because clearOtherSelections
      // stops after clearing one other row. Every row is then redrawn from the updated flags.
      item.selected = checked;
      if (item.selected) {
        selectedItem = item;
        clearOtherSelections(item);
      } else {
        selectedItem = null;
      }

      adapter.notifyDataSetChanged();
      if (onCouponSelectListener != null) {
        onCouponSelectListener.onCouponSelected(item.coupon, checked);
      }
    }


    @Override
    public void onClick(View v) {
      // A tap anywhere on the row toggles the model flag; the checkbox picks up the change on the
      // rebind caused by notifyDataSetChanged.
      onChecked(!item.selected);
    }

    /**
     * Compares rows by coupon id, not by object identity. It clears the first other selected row
     * and stops, which keeps single selection as long as that held before.
     */
    private void clearOtherSelections(CouponItem item) {
      CouponItem itemTmp;
      for (Iterator<CouponItem> iterator = items.iterator(); iterator.hasNext(); ) {
        itemTmp = iterator.next();
        if (!item.coupon.getCounponId().equals(itemTmp.coupon.getCounponId()) && itemTmp.selected) {
          itemTmp.selected = false;
          break;
        }
      }
    }



    private void showValidStyle() {
      itemContainerView.setBackgroundResource(R.drawable.bg_coupon_valid);
      labelMoneyFlag.setTextColor(resources.getColor(R.color.text8));
      numberText.setTextColor(resources.getColor(R.color.text8));
      dashLineView.setImageResource(R.drawable.ic_v_dash_line_1);
      // 非普通模式才显示选择按钮
      if (couponType != CouponType.TYPE_NORMAL) {
        itemChooseButton.setVisibility(View.VISIBLE);
        itemChooseButton.setSelectIds(R.drawable.ic_checkbox_coupon_orange_checked, R.drawable.ic_checkbox_coupon_orange_normal);
      }
    }


    /**
     * Hides the choose button with GONE in every list type, including the selectable ones.
     */
    private void showInvalidStyle() {
      itemContainerView.setBackgroundResource(R.drawable.bg_coupon_invalid);
      labelMoneyFlag.setTextColor(resources.getColor(R.color.text4));
      numberText.setTextColor(resources.getColor(R.color.text4));
      dashLineView.setImageResource(R.drawable.ic_v_dash_line_2);
      itemChooseButton.setVisibility(View.GONE);
    }


    /**
     * Nests five big tags around the integer part so Html.fromHtml scales it up five times. The
     * decimal part follows at normal size, all wrapped in html and body tags.
     */
    private String wrapWithBigText(String intText, String decimalText) {
      String intTextPrefix = "<big><big><big><big><big>";
      String intTextSubfix = "</big></big></big></big></big>";
      String numberValueTextTmp = intTextPrefix + intText + intTextSubfix;
      String numberValueText = "<html>" +
              "<body>" +
              numberValueTextTmp +
              decimalText +
              "</body>" +
              "</html>";
      return numberValueText;
    }

  }





  /**
   * Pairs a coupon with its selected flag, which the adapter rows, the selection lookups and the
   * callbacks all share.
   */
  class CouponItem {
    private Coupon coupon;
    private boolean selected;


    private CouponItem(Coupon coupon) {
      this.coupon = coupon;
    }
  }




  /**
   * Supplies coupon rows without headers: it returns -1 as the header id for every position and
   * builds no header holder.
   */
  class CouponAdapter extends RefreshViewAdapter {

    private CouponAdapter() {
    }


    @Override
    public int getAdapterItemCount() {
      return items.size();
    }


    @Override
    public long generateHeaderId(int position) {
      return -1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      return null;
    }


    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }


    @Override
    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
      // Inflated with a null parent, so the row gets default layout params.
      View view = View.inflate(activity, R.layout.item_display_coupon, null);
      return new HolderView(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Positions at or beyond items.size() are left unbound.
      if (position < items.size()) {
        HolderView vholder = (HolderView) holder;
        vholder.bind(items.get(position));
      }
    }
  }


}
