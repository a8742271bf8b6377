/*
 * Home screen. It shows six entry tiles that each start a screen, a banner child fragment, and the
 * ticket-list trigger view in the action bar. It also shows a one-time guide dialog pointing at
 * the bus tile, but only when three flags are all true: the fragment is resumed, the bus tile has
 * been laid out in a visible spot, and a GuideEvent targeting "homepage" has arrived. Each of the
 * three places that sets a flag (the layout listener, onResume, onEvent) checks the other two, so
 * they may happen in any order. showSuperWiser then guards against showing twice and against the
 * first-show flag already being cleared.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.ContractListActivity;
import cn.com.calvelor.www.activity.LineCustomActivity;
import cn.com.calvelor.www.activity.LineEnrollActivity;
import cn.com.calvelor.www.activity.LinesActivity;
import cn.com.calvelor.www.activity.MyProfileActivity;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.event.GuideEvent;
import cn.com.calvelor.www.features.DisplayTicketlist;
import cn.com.calvelor.www.utils.UserAccountUtil;
import cn.com.calvelor.www.view.GuideView;

import com.google.common.eventbus.Subscribe;

/*首页*/
public class HomeFragment extends NormenexFragment implements View.OnClickListener {


    @InjectView(R.id.bus)
    LinearLayout busLayout;

    @InjectView(R.id.shuttle)
    LinearLayout shuttleLayout;

    @InjectView(R.id.travel)
    LinearLayout travelLayout;

    @InjectView(R.id.tickets)
    LinearLayout ticketsLayout;

    @InjectView(R.id.vote)
    LinearLayout voteLayout;

    @InjectView(R.id.custom)
    LinearLayout customLayout;

    FragmentManager fragmentManager;  //广告fragment

    Fragment bannerFragment;

    private DisplayTicketlist ticketlist;

    /**
     * One of the three conditions for the guide dialog; true only between onResume and onPause.
     */
    private boolean resumed = false;

    /**
     * Set by the layout listener and cleared by showSuperWiser, so a shown dialog is not
     * re-triggered until layout reports the tile again.
     */
    private boolean busLayoutVisible = false;

    /**
     * Stays true once a homepage GuideEvent has arrived.
     */
    private boolean guideEventReceived = false;

    /**
     * Reused buffer for the bus tile's screen coordinates: x at index 0, y at index 1.
     */
    private int[] busLocation = new int[2];

    SuperWiserDialogFragment superWiserDialog;


    /**
     * Dismisses the dialog and clears the FIRST_HOMEPAGE flag, so later showSuperWiser calls
     * return early. Optionally clicks the bus tile to open the lines screen.
     */
    private GuideView.GuideFinish guideFinishListener = new GuideView.GuideFinish() {

        @Override
        public void onGuideFinish(boolean execIntent) {
            // The callback can arrive after the fragment is detached; touching the account manager
            // or busLayout then would fail.
            if (!isAdded())
                return;
            if (superWiserDialog != null) {
                superWiserDialog.dismiss();
                superWiserDialog = null;
            }

            getAccountManager().firstShow("FIRST_HOMEPAGE", false);

            if (execIntent) busLayout.performClick();
        }
    };


    /**
     * Only registered on the first home visit. It is never removed, so it runs on every layout
     * pass and recomputes visibility each time.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            busLayout.getLocationOnScreen(busLocation);

            // Visible means x is at least 0 and y is more than 200 pixels. For example, y 150
            // counts as not visible, while y 320 counts as visible.
            busLayoutVisible = busLocation[0] >= 0 && busLocation[1] > 200;

            if (resumed && guideEventReceived)
                showSuperWiser(busLayout);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setHasOptionsMenu(true);


        fragmentManager = getChildFragmentManager();
        bannerFragment = new BannerFragment();
        bannerFragment.setArguments(new Bundle());

        // Created here because setupActionBar, called from onCreateView, reads its trigger view.
        ticketlist = new DisplayTicketlist((NormenexActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setupActionBar();
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        Views.inject(this, view);
        busLayout.setOnClickListener(this);
        shuttleLayout.setOnClickListener(this);
        travelLayout.setOnClickListener(this);
        ticketsLayout.setOnClickListener(this);
        voteLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);


        //显示超级推销员，首次
        getEventBus().register(this);

        // The layout listener is attached only while the first-show flag is still set, so later
        // visits never track the tile.
        if (getAccountManager().isFirstShow("FIRST_HOMEPAGE"))
            busLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses replace on the child manager, so recreating the view swaps in the same banner
        // instance instead of stacking another.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.banner_container, bannerFragment);
        transaction.commit();

    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // Covers the case where layout and the event both came first and only resuming was
        // missing.
        if (busLayoutVisible && guideEventReceived)
            showSuperWiser(busLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (ticketlist != null)
            ticketlist.onSrart();
    }

    @Override
    public void onDestroyView() {
        // Paired with the register call in onCreateView, so each view lifetime subscribes exactly
        // once.
        getEventBus().unregister(this);
        super.onDestroyView();
    }

    private void setupActionBar() {
        // Assumes the host is a NormenexActivity; any other activity fails this cast.
        ActionBar actionBar = ((NormenexActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("示例出行");
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(ticketlist.getTriggerView());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bus:
                Intent intent = new Intent(getActivity(), LinesActivity.class);
                startActivity(intent, "home to bus");
                break;
            case R.id.shuttle:
                Intent shuttleIntent = new Intent(getActivity(), MyProfileActivity.class);
                shuttleIntent.putExtra("fragment_intent", ShuttleMainFragment.class.getName());
                shuttleIntent.putExtra("finish_when_no_intent", false);
                startActivity(shuttleIntent, "home to shuttle");
                break;
            case R.id.travel:
                Intent travelIntent = new Intent(getActivity(), MyProfileActivity.class);
                travelIntent.putExtra("fragment_intent", TravelLineListFragment.class.getName());
                startActivity(travelIntent, "home to travel");
                break;
            case R.id.tickets:

                // The tickets tile needs a valid account; without one the user is sent to log in
                // instead.
                if (!UserAccountUtil.isUserAccountValid(getActivity())) {//去登入
                    UserAccountUtil.userToLogin(getActivity());

                } else {

                    Intent ticketIntent = new Intent(getActivity(), ContractListActivity.class);
                    startActivity(ticketIntent, "home to contract multi");
                }
                break;
            case R.id.vote:

                Intent enrollIntent = new Intent(getActivity(), LineEnrollActivity.class);
                startActivity(enrollIntent, "home to enroll");
                break;

            case R.id.custom:
                Intent customIntent = new Intent(getActivity(), LineCustomActivity.class);
                startActivity(customIntent, "home to custom line");
                break;
        }
    }


    //首次出现首页时，即弹出超级推销员
    @Subscribe
    public void onEvent(GuideEvent event) {
        // GuideEvents for other targets are ignored here.
        if ("homepage".equals(event.getTargetId())) {
            guideEventReceived = true;
            if (resumed && busLayoutVisible)
                showSuperWiser(busLayout);
        }
    }

    /**
     * Returns early when detached, when the first-show flag is already cleared, or when the dialog
     * is already up. This makes repeated triggers harmless.
     */
    private void showSuperWiser(View guideView) {
        if (!isAdded()
                || !getAccountManager().isFirstShow("FIRST_HOMEPAGE")
                || superWiserDialog != null)//已经显示
            return;

        // Cleared so that onResume and onEvent cannot fire again until the layout listener
        // confirms the tile again.
        busLayoutVisible = false;

        superWiserDialog = SuperWiserDialogFragment.newInstance(guideView,
                R.drawable.img_superwiser_regular_bus, "FIRST_HOMEPAGE");
        superWiserDialog.setGuideFinish(guideFinishListener);
        // Shown through the fragment's own manager, not the child manager that holds the banner.
        superWiserDialog.show(getFragmentManager(), HomeFragment.class.getName());

    }
}
