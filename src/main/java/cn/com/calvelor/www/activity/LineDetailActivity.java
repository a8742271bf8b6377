/*
 * Shows one bus line's detail in either plain detail mode (mode 0) or enrollment mode (mode 1),
 * chosen from the intent's "type" extra. onResume requests the detail every time the screen
 * resumes, and detailListener only closes the progress dialog. A LineDetail posted on the event
 * bus is what fills the station list and binds the header and the action button. Buying,
 * enrolling, favouriting and sharing go through the line manager; their outcomes come back through
 * callbacks or through EnrollResult and LineEvent bus events. Both back and up finish the screen
 * with the loaded line as the result.
 */
package cn.com.calvelor.www.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.adapter.StationListAdapter;
import cn.com.calvelor.www.core.AttachData;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexError;
import cn.com.calvelor.www.core.NormenexRequestListener;
import cn.com.calvelor.www.event.LineEvent;
import cn.com.calvelor.www.fragment.SuperWiserDialogFragment;
import cn.com.calvelor.www.model.EnrollResult;
import cn.com.calvelor.www.model.FragmentResult;
import cn.com.calvelor.www.model.LineDetail;
import cn.com.calvelor.www.model.LineList;
import cn.com.calvelor.www.model.Station;
import cn.com.calvelor.www.utils.NormenexActivityUtils;
import cn.com.calvelor.www.utils.NormenexViewUtils;
import cn.com.calvelor.www.view.GuideView;
import cn.com.calvelor.www.view.LineDetailView;

import com.google.common.eventbus.Subscribe;
import com.litesuits.common.utils.ToastUtil;

import halo.views.halo.HaloProgressDialog;
import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

import java.util.ArrayList;
import java.util.List;

public class LineDetailActivity extends NormenexActivity implements LineDetailView {

  @InjectView(R.id.line_no) TextView lineNoView;
  @InjectView(R.id.line_name) TextView lineNameView;
  @InjectView(R.id.line_price) TextView linePriceView;
  @InjectView(R.id.station_list) RecyclerView stationListView;
  @InjectView(R.id.buy_ticket) TextView buyTicketView;
  @InjectView(R.id.line_no_layout) LinearLayout lineNolayout;
  @InjectView(R.id.fav_btn) TextView favBtn;

  private StationListAdapter stationAdapter;
  private LinearLayoutManager layoutManager;
  private List<Station> stations;

  private LineDetail lineDetail;

  private String lineId;
  /**
   * 0 means plain line detail and 1 means enrollment. Only setupType sets it, and it maps any
   * unknown type to 0.
   */
  private int mode;
  private Bundle extras;
  /**
   * Blocks repeated taps on the share item; resetShareRunnable clears it two seconds after a share
   * tap.
   */
  private boolean sharePending;

  private Handler handler = new Handler();
  private boolean showFavFeature;  // 是否显示收藏功能

  private String detailType;
  private HaloProgressDialog progressDialog;

  /**
   * Expected values of the intent's "type" extra; setupType and bindLine compare detailType
   * against them with equals.
   */
  public static String TYPE_LINE_DETAIL = "line_detail";
  public static String TYPE_LINE_ENROLL_DETAIL = "line_enroll_detail";

  private SuperWiserDialogFragment guideDialog;

  /**
   * Confirmation for dropping an enrollment: only the positive button sends an enroll update of
   * type 0.
   */
  private ConfirmDialogCallback enrollCallback = new ConfirmDialogCallback() {
    @Override
    public boolean onConfirmDialogCallback(boolean which) {
      if (which) {
        getLineManger().postLineEnrollUpdate(lineId, 0);
      }
      return true;
    }
  };

  /**
   * Reopens sharing; removeCallbacks also drops any copies of this runnable still queued on the
   * handler.
   */
  private Runnable resetShareRunnable = new Runnable() {
    @Override
    public void run() {
      sharePending = false;
      handler.removeCallbacks(this);
    }
  };

  /**
   * Only closes the progress dialog, unless the screen is finishing (its window goes with it); the
   * response and error are not used here.
   */
  private NormenexRequestListener<LineDetail> detailListener = new NormenexRequestListener<LineDetail>() {

    @Override public void onResponse(LineDetail response, AttachData data, NormenexError error) {
      onDetailResult(response, data, error);
    }

    public void onDetailResult(LineDetail lineDetail, AttachData data, NormenexError error) {
      if (!isFinishing() && progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_line_detail);
    Views.inject(this);
    getEventBus().register(this);
    extras = getIntent().getExtras();

    // The launching intent must carry extras with "line_id" and "type"; setupType calls equals on
    // the type.
    lineId = extras.getString("line_id");

    detailType = extras.getString("type");

    showFavFeature = extras.getBoolean("ShowFavFeature", false);
    // setupType writes buyTicketView, so it must run after Views.inject.
    setupType(detailType);

    ActionBar bar = getSupportActionBar();
    bar.setTitle(R.string.line_detail_title);
    bar.setDisplayHomeAsUpEnabled(true);
    stationListView.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(this);
    stationListView.setLayoutManager(layoutManager);
    // This list is the one the adapter shows; onEvent(LineDetail) refills it in place and then
    // calls resetData.
    stations = new ArrayList<Station>();
    stationAdapter = new StationListAdapter(this, stations);
    stationListView.setAdapter(stationAdapter);

    progressDialog = new HaloProgressDialog(LineDetailActivity.this);

    // The guide is only for a first visit in detail mode. The layout listener waits until
    // buyTicketView is laid out, so the guide can anchor to it.
    if (getAccountManager().isFirstShow("FIRST_BUS_DETAIL") && mode == 0) {
      buyTicketView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
  }

  /**
   * Returns result code 0 with the Line under "Line". If no detail has loaded, the screen finishes
   * without setting a result.
   */
  private void finishWithResult() {
    if (lineDetail != null) {
      Intent intent = new Intent();

      Bundle bundle = new Bundle();

      bundle.putSerializable("Line", lineDetail.getLine());
      intent.putExtras(bundle);

      setResult(0, intent);
    }

    finish();
  }

  /**
   * Does nothing unless the intent asked for the favourite feature. Status 0 shows the
   * not-favourited state; any other value shows favourited.
   */
  private void updateFavButton(int favStatus) {
    if (showFavFeature) {
      favBtn.setVisibility(View.VISIBLE);
      if (favStatus == 0) { // not fav
        favBtn.setText("收藏");
        favBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav_unchecked, 0, 0);
      } else { // faved
        favBtn.setText("已收藏");
        favBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_fav_checked, 0, 0);
      }
    }
  }

  @OnClick({
      R.id.fav_btn, R.id.buy_ticket, R.id.line_info
  })
  public void onClickEvent(View view) {
    switch (view.getId()) {
      case R.id.fav_btn: {
        if (lineDetail == null) {
          break;
        }

        // if faved, then cancel it
        int cancel = lineDetail.getLine().getFavStatus() == 0 ? 1 : 0;

        // Sends 1 when favStatus is 0 and 0 otherwise; for example, favStatus 0 sends 1.
        getLineManger().lineFave(lineId, cancel, new NormenexRequestListener<String>() {
          @Override public void onResponse(String response, AttachData data, NormenexError error) {
            onFavResult(response, data, error);
          }

          public void onFavResult(String s, AttachData data, NormenexError error) {
            if (progressDialog != null && progressDialog.isShowing()) {
              progressDialog.dismiss();
            }

            if (s != null) {
              // Flips the local status instead of reading it from the response: 0 becomes 1, and
              // any non-zero value becomes 0.
              int newStatus = lineDetail.getLine().getFavStatus() == 0 ? 1 : 0;
              lineDetail.getLine().setFavStatus(newStatus);
              updateFavButton(newStatus);
            } else if (error != null) {
              ToastUtil.getInstance().showToastLong(LineDetailActivity.this, error.getMessage());
            }
          }
        });

        // Shown after the request is sent; onFavResult closes it.
        progressDialog.show();

        break;
      }
      case R.id.buy_ticket: {
        performBuyAction();

        break;
      }
      case R.id.line_info: {
        stationAdapter.goToStaionMap(-1);
        break;
      }
    }
  }

  private void performBuyAction() {
    if (lineDetail == null) {
      return;
    }

    // In mode 0 only status 0 requests the pre-order detail; other statuses make the tap do
    // nothing.
    switch (mode) {
      case 0:
        if (lineDetail.getLine().getStatus() == 0) {
          getLineManger().getPreOrderDetail(lineId);
        }

        break;
      // In mode 1, status 0 enrolls at once with update type 1. Status 1 asks for confirmation
      // first, and enrollCallback then sends type 0.
      case 1:
        if (lineDetail != null) {
          if (lineDetail.getLine().getStatus() == 0) {
            if (getLineManger() != null) {
              getLineManger().postLineEnrollUpdate(lineId, 1);
            }
          } else if (lineDetail.getLine().getStatus() == 1) {
            showEnrollTips();
          }
        }

        break;
    }
  }

  @Subscribe
  public void onEvent(EnrollResult enrollUpdate) {
    // The dialog closes for every enroll result, including failed ones.
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }

    // Only a status-0 result in enrollment mode changes anything. Type 1 marks the line enrolled
    // and any other type marks it not enrolled, then a refresh_auto FragmentResult goes out on the
    // bus.
    if (enrollUpdate != null && enrollUpdate.getStatus() == 0 && mode == 1) {
      if (enrollUpdate.getType() == 1) {
        lineDetail.getLine().setStatus(1);
        buyTicketView.setText(getString(R.string.line_enroll_detail_off));
      } else {
        lineDetail.getLine().setStatus(0);
        buyTicketView.setText(getString(R.string.line_enroll_detail_on));
      }

      FragmentResult result = new FragmentResult();
      result.setFlag("refresh_auto");
      result.setValue("true");

      getEventBus().post(result);
    }
  }

  private void showEnrollTips() {
    ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
    builder.msg(getString(R.string.line_enroll_tips));
    builder.negative(R.string.line_enroll_tips_no);
    builder.positive(R.string.line_enroll_tips_yes);

    builder.show(enrollCallback);
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    // The menu is rebuilt on every prepare, and clearing it first stops the share item from being
    // added twice.
    menu.clear();
    getMenuInflater().inflate(R.menu.menu_share, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finishWithResult();
        return true;

      case R.id.share:
        // Taps within two seconds of a share are swallowed; for example, taps at 0 s and 1.5 s
        // open one share, and a tap at 2.5 s opens another.
        if (sharePending) {
          return true;
        }
        sharePending = true;

        handler.postDelayed(resetShareRunnable, 2000);

        // Signed-out users are sent to sign-in instead. sharePending is still set, so sharing
        // stays blocked for the two seconds.
        if (getAccountManager().getAccount() != null) {
          if (lineDetail != null) {
            String uid = getAccountManager().getAccount().getUid();
            String lineId = lineDetail.getLine().getLineId();
            String url = null;
            String md = null;
            if (mode == 0) {
              url = ServerConfig.HOST + "/share/line/" + lineId + "?uid=" + uid + "&channel=";
              md = "我乘坐这趟 \"" + lineDetail.getLine().getLineName() + "\"哈罗班车上下班。你也快来看看有没有合适的线路吧!";
            } else if (mode == 1) { // is lineEnroll
              url = ServerConfig.HOST + "/share/vote_line/" + lineId + "?uid=" + uid + "&channel=";
              md = "我报名了这趟 \"" + lineDetail.getLine().getLineName() + "\"哈罗班车。你也快来看看有没有合适的路线吧!";
            }

            NormenexActivityUtils.generalShareActivity(this, md, 0, url);
          }
        } else {
          Intent intent = new Intent(this, UserSignActivity.class);
          intent.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_IN);
          startActivity(intent);
        }

        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override public void onResume() {
    // Reloads on every resume, such as a return from the ticket screen. The dialog is closed by
    // detailListener or by onEvent(LineDetail).
    switch (mode) {
      case 0:
        progressDialog.show();
        getLineManger().getLineDetail(lineId, detailListener);
        break;
      case 1:
        progressDialog.show();
        getLineManger().getLineEnrollDetail(lineId, detailListener);
        break;
    }

    super.onResume();
  }

  /**
   * Left empty; this screen gets its data through the bus handlers below.
   */
  @Override
  public void setData(LineDetail data) {
  }

  @Override
  public LineList getData() {
    return null;
  }

  @Override
  public void setHasMore(boolean hasMore) {

  }

  @Override
  public NormenexActivity getNormenexActivity() {
    return this;
  }

  /**
   * Any LineDetail on the bus replaces the current one, even null, which skips the rebind.
   */
  @Subscribe
  public void onEvent(LineDetail lineDetail) {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    this.lineDetail = lineDetail;

    if (lineDetail != null) {
      updateFavButton(lineDetail.getLine().getFavStatus());
      stationAdapter.clear();
      // Departure stations come first, then destination stations, all in one list.
      for (Station station : lineDetail.getDeparture()) {
        stations.add(station);
      }
      for (Station station : lineDetail.getDestination()) {
        stations.add(station);
      }
      stationAdapter.resetData();
      bindLine();
    }
  }

  /**
   * Any Boolean true posted on the bus closes this screen.
   */
  @Subscribe
  public void onEvent(Boolean finish) {
    if (finish) {
      finish();
    }
  }

  /**
   * Reads from lineDetail without further checks, so it must only be called once a detail has
   * loaded.
   */
  private void bindLine() {

    if (lineDetail == null && lineDetail == null) {
      return;
    }

    lineNameView.setText(lineDetail.getLine().getLineName());

    if (mode == 0) {
      lineNoView.setText(lineDetail.getLine().getLineCode());

      // Codes longer than 5 characters use 16 sp text and shorter ones 18 sp; for example, a
      // 6-character code gets 16.
      if (lineDetail.getLine().getLineCode().length() > 5) {
        lineNoView.setTextSize(16);
      } else {
        lineNoView.setTextSize(18);
      }

      if (lineDetail.getLine().getStatus() == 0) {
        buyTicketView.setText(getString(R.string.line_detail_buy_ticket_0));
      } else if (lineDetail.getLine().getStatus() == 1) {
        buyTicketView.setText(getString(R.string.line_detail_buy_ticket_1));
        // Statuses 1 to 3 dim the button background to alpha 100 out of 255; status 0 leaves it as
        // it is.
        buyTicketView.getBackground().setAlpha(100);
      } else if (lineDetail.getLine().getStatus() == 2) {
        buyTicketView.setText(getString(R.string.line_detail_buy_ticket_2));
        buyTicketView.getBackground().setAlpha(100);
      } else if (lineDetail.getLine().getStatus() == 3) {
        buyTicketView.setText(getString(R.string.line_detail_buy_ticket_3));
        buyTicketView.getBackground().setAlpha(100);
      }
    } else {
      if (lineDetail.getLine().getStatus() == 0) {
        buyTicketView.setText(getString(R.string.line_enroll_detail_on));
      } else if (lineDetail.getLine().getStatus() == 1) {
        buyTicketView.setText(getString(R.string.line_enroll_detail_off));
      } else {
        buyTicketView.setText(getString(R.string.line_enroll_detail_on));
        buyTicketView.setBackgroundResource(R.color.color4);
      }

      lineNolayout.setBackgroundResource(R.drawable.ic_enroll_detail);
    }

    // For the enrollment type, the price view shows the intent's "state" extra in place of the
    // price.
    if (detailType.equals(TYPE_LINE_ENROLL_DETAIL) && extras != null) {
      linePriceView.setText(extras.getString("state"));
    } else {
      linePriceView.setText(lineDetail.getLine().getPayPrice());
    }
  }

  /**
   * Must run before anything reads mode; onCreate calls it right after reading the extras.
   */
  private void setupType(String type) {
    if (type.equals(TYPE_LINE_DETAIL)) {
      mode = 0;
      buyTicketView.setText(getString(R.string.line_detail_buy_ticket_0));
    } else if (type.equals(TYPE_LINE_ENROLL_DETAIL)) {
      mode = 1;
      buyTicketView.setText(getString(R.string.line_enroll_detail_on));
    } else {
      mode = 0;
      buyTicketView.setText(getString(R.string.line_detail_buy_ticket_0));
    }
  }

  @Subscribe
  public void onEvent(LineEvent event) {
    // A LineEvent that carries a detail opens SubscribeTicketActivity with the intent's extras
    // plus that detail. Error code -20001 opens the warning dialog and -20002 shows a toast; other
    // codes are ignored.
    if (event.getLineDetail() != null) {
      Intent intent = new Intent(this, SubscribeTicketActivity.class);
      Bundle bundle = getIntent().getExtras();
      bundle.putSerializable("LineDetail", event.getLineDetail());
      intent.putExtras(bundle);
      startActivity(intent);
    } else if (event.getError() != null) {
      if (event.getError().getCode() == -20001) {
        warningDialog();
      } else if (event.getError().getCode() == -20002) {
        NormenexViewUtils.showToast(this, "您已经购买过此线路");
      }
    }
  }

  /**
   * The positive button opens ContractListActivity and closes this screen.
   */
  private ConfirmDialogCallback unsignedOrderCallback = new ConfirmDialogCallback() {
    @Override public boolean onConfirmDialogCallback(boolean which) {
      if (which) {
        Intent intent = new Intent(getApplicationContext(), ContractListActivity.class);
        startActivity(intent);
        finish();
      }
      return true;
    }
  };

  public void warningDialog() {
    ConfirmDialogBuilder confirmDialogBuilder = new ConfirmDialogBuilder(this);

    confirmDialogBuilder.msg("您有未支付订单");
    confirmDialogBuilder.negative(R.string.cancel);
    confirmDialogBuilder.positive(R.string.ok);
    // Touching outside does not close the dialog, so the user has to pick a button.
    confirmDialogBuilder.show(unsignedOrderCallback).setCanceledOnTouchOutside(false);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finishWithResult();

      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * Runs on every global layout pass; showGuide's guideDialog null check stops a second guide
   * while one is open.
   */
  private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

    @Override public void onGlobalLayout() {
      showGuide(buyTicketView);
    }
  };

  private void showGuide(View anchor) {
    if (getAccountManager().isFirstShow("FIRST_BUS_DETAIL") && guideDialog == null && mode == 0) {
      guideDialog = SuperWiserDialogFragment.newInstance(anchor, R.drawable.img_superwiser_book_ticket, "FIRST_BUS_DETAIL");

      guideDialog.setGuideFinish(guideFinish);

      guideDialog.show(getSupportFragmentManager(), LineDetailActivity.class.getName());
    }
  }

  /**
   * When the guide ends, this closes it and marks it as seen. If the user tapped through the
   * highlight, the tap is replayed as a click on the buy button. All of this is skipped while the
   * screen is finishing.
   */
  private GuideView.GuideFinish guideFinish = new GuideView.GuideFinish() {
    @Override
    public void onGuideFinish(boolean clickThrough) {

      if (!isFinishing()) {
        if (guideDialog != null) {
          guideDialog.dismiss();
          guideDialog = null;
        }

        getAccountManager().firstShow("FIRST_BUS_DETAIL", false);

        if (buyTicketView != null && buyTicketView.isClickable() && clickThrough) {
          buyTicketView.performClick();
        }

      }
    }
  };

}
