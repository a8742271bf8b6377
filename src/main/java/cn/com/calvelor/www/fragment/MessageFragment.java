/*
 * Hosts two child screens, a message list and a notification list, in one container and switches
 * between them with a two-tab control shown as the action bar's custom view. onCreate looks up the
 * children by tag after recreation, creates any that are missing, and picks the starting tab from
 * the activity intent. onActivityCreated installs the tab bar, binds it through IMChoiceControl
 * and shows the chosen tab. selectedTabId is shared state: tabSelect writes it and
 * restoreSelectedTab reads it. onDestroy releases the badge registered in initViews.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexFragment;
import cn.com.calvelor.www.view.badge.BadgeManager;
import cn.com.calvelor.www.view.badge.BadgeView;

public class MessageFragment extends NormenexFragment {
    private ActionBar actionBar;
    private View rootView;
    private Fragment messageFragment;
    private IMNotificationMainFragment notificationFragment;
    private int selectedTabId;
    private static final String TAG_MESSAGE = "im_message";
    private static final String TAG_NOTIFICATION = "im_notification";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Children are looked up only after recreation. The tags are the same ones showFragment
        // uses when adding, so restored instances are reused instead of being added a second time.
        if (savedInstanceState != null) {
            messageFragment = getFragmentManager().findFragmentByTag(TAG_MESSAGE);
            notificationFragment = (IMNotificationMainFragment) getFragmentManager().findFragmentByTag(TAG_NOTIFICATION);
        }
        // On a first creation, or when the tag lookup returns null, a fresh child is made so
        // showFragment never receives a null fragment.
        if (messageFragment == null) {
            messageFragment = new IMMessageMainFragment();
        }
        if (notificationFragment == null) {
            notificationFragment = new IMNotificationMainFragment();
        }
        // choiceControl has to exist before onActivityCreated runs, because that method calls
        // initViews and restoreSelectedTab on it.
        choiceControl = new IMChoiceControl();
        Intent intent = getActivity().getIntent();
        // For example, a missing "from" extra or a value of 0 selects the message tab, and any
        // other value, such as 1, selects the notification tab.
        selectedTabId = intent.getIntExtra("from", 0) == 0 ? R.id.im_message : R.id.im_notification;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is inflated once and the same rootView is returned on every later call.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_message, null);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init navigator part
        View imNavigationView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_im_navigation,
                new LinearLayout(getActivity()), false);
        // The tab bar is placed only when the activity provides a support action bar.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(imNavigationView);
        }
        // initViews must run first because restoreSelectedTab calls tabSelect, which uses the
        // injected views.
        choiceControl.initViews();
        choiceControl.restoreSelectedTab();

    }

    /**
     * Created in onCreate and used by the lifecycle methods above and below.
     */
    private IMChoiceControl choiceControl;

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is fetched again and shown on every resume.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }
        if (messageFragment != null) {
            // Calls the message child's onResume directly each time this fragment resumes,
            // whichever tab is currently shown.
            messageFragment.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate has created the control.
        if (choiceControl != null) {
            choiceControl.unregisterBadge();
        }
    }

    /**
     * Inner class, so it reads the outer fragment's actionBar, selectedTabId and child fragments.
     * Its view fields are filled by the generated injector that Views.inject calls.
     */
    public class IMChoiceControl {
        @InjectView(R.id.im_message)
        View imMessage;
        @InjectView(R.id.im_notification)
        View imNotification;
        @InjectView(R.id.chat_text_view)
        TextView chatTextView;
        @InjectView(R.id.notice_text_view)
        TextView noticeTextView;
        @InjectView(R.id.chat_page_badgeview)
        BadgeView chatPageBadgeView;
        @InjectView(R.id.notice_page_badgeview)
        BadgeView noticePageBadgeView;

        private IMChoiceControl() {}

        private void initViews() {
            // Binds against the action bar's custom view rather than rootView, because the tab
            // views are inflated from fragment_im_navigation.
            Views.inject(this, actionBar.getCustomView());
            // Registers the notice badge under TYPE_SYSTEM_NOTICE. unregisterBadge later removes
            // it by the same type.
            BadgeManager.getInstance(getActivity()).registerBadgeView(BadgeManager.BadgeViewType.TYPE_SYSTEM_NOTICE, noticePageBadgeView);
        }

        private void restoreSelectedTab() {
            // Any other value of selectedTabId leaves no tab highlighted and no child shown.
            if (selectedTabId == R.id.im_message) {
                choiceControl.tabSelect(choiceControl.imMessage);
            } else if (selectedTabId == R.id.im_notification) {
                choiceControl.tabSelect(choiceControl.imNotification);
            }
        }

        private void unregisterBadge() {
            BadgeManager.getInstance(getActivity()).unRegisterBadgeView(BadgeManager.BadgeViewType.TYPE_SYSTEM_NOTICE);
        }

        @OnClick({R.id.im_message, R.id.im_notification})
        public void tabSelect(View v) {
            switch (v.getId()) {
                case R.id.im_message:
                    imMessage.setBackgroundResource(R.drawable.bg_white_im_left);
                    imNotification.setBackgroundResource(0);
                    chatTextView.setTextColor(getResources().getColor(R.color.color1));
                    noticeTextView.setTextColor(getResources().getColor(R.color.white));
                    showFragment(0);
                    selectedTabId = R.id.im_message;
                    // Index 0 means the message tab and 1 means the notification tab, the same
                    // values showFragment uses.
                    notificationFragment.setSwitchIndex(0);
                    break;
                case R.id.im_notification:
                    imNotification.setBackgroundResource(R.drawable.bg_white_im_right);
                    imMessage.setBackgroundResource(0);
                    chatTextView.setTextColor(getResources().getColor(R.color.white));
                    noticeTextView.setTextColor(getResources().getColor(R.color.color1));
                    showFragment(1);
                    selectedTabId = R.id.im_notification;
                    notificationFragment.setSwitchIndex(1);
                    break;
                default:
                    break;
            }
        }

        /**
         * Runs in one transaction: it hides both children, adds the selected one with its tag on
         * first use, and shows it. An index other than 0 or 1 only hides both.
         */
        private void showFragment(int index) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            hideFragments(transaction);
            switch (index) {
                case 0:
                    if (!messageFragment.isAdded()) {
                        transaction.add(R.id.im_fragment_container, messageFragment, TAG_MESSAGE);
                    }
                    transaction.show(messageFragment);
                    break;
                case 1:
                    if (!notificationFragment.isAdded()) {
                        transaction.add(R.id.im_fragment_container, notificationFragment, TAG_NOTIFICATION);
                    }
                    transaction.show(notificationFragment);
                    break;
                default:
                    break;
            }
            transaction.commit();
        }

        private void hideFragments(FragmentTransaction transaction) {
            // The null checks let the hide step run even if a child reference is missing.
            if (messageFragment != null) {
                transaction.hide(messageFragment);
            }
            if (notificationFragment != null) {
                transaction.hide(notificationFragment);
            }
        }
    }
}
