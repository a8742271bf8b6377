/*
 * Shows a dialog with an optional title, a list of reward lines and a confirm button that closes
 * it. The title resource and reward list come from the arguments set by newInstance, which
 * onCreate reads back, or from the setters. When arguments exist, onCreate overwrites anything set
 * earlier through setTitleResId or setRewards. onCreateView then fills the views from these
 * fields. Title drawables can only be set through setTitleDrawableId and are applied only when a
 * title is shown.
 */
package cn.com.calvelor.www.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;

import java.util.ArrayList;

/**
 * 带标题和奖励列表的提示弹框
 */
public class NoticeDialogFragment extends DialogFragment{

    /**
     * Bundle keys shared by newInstance when writing and onCreate when reading.
     */
    private  static final String ARG_TITLE_RES_ID = "title_res_id";
    private  static final String ARG_REWARD_ITEM_LIST = "reward_item_list";

    @InjectView(R.id.reward_title)
    TextView titleText;

    @InjectView(R.id.reward_item_container)
    LinearLayout rewardContainer;

    @InjectView(R.id.confirm_action)
    TextView cofirmButton;

    /**
     * 0 means no title, and onCreateView then hides the title view.
     */
    private int titleResId;

    /**
     * Holds four ids in order left, top, right, bottom; null when setTitleDrawableId was never
     * called.
     */
    private int[] titleDrawableIds;

    private ArrayList<String> rewards;


    public static NoticeDialogFragment newInstance(int titleResId, ArrayList<String> rewards){
        NoticeDialogFragment dialogFragment = new NoticeDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TITLE_RES_ID, titleResId);
        // A null list leaves the key absent, so onCreate reads null and no reward rows are added.
        if(rewards != null){
            arguments.putStringArrayList(ARG_REWARD_ITEM_LIST, rewards);
        }
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setRewards(ArrayList<String> rewards) {
        this.rewards = rewards;
    }

    /**
     * Values are passed as they are to setCompoundDrawablesWithIntrinsicBounds, where 0 means no
     * drawable on that side.
     */
    public void setTitleDrawableId(int left, int top, int right, int bottom) {
        this.titleDrawableIds = new int[4];
        this.titleDrawableIds[0] = left;
        this.titleDrawableIds[1] = top;
        this.titleDrawableIds[2] = right;
        this.titleDrawableIds[3] = bottom;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null){
            // Defaults to 0 when the key is missing, which hides the title.
            this.titleResId = arguments.getInt(ARG_TITLE_RES_ID, 0);
            this.rewards = arguments.getStringArrayList(ARG_REWARD_ITEM_LIST);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice_dialog, container, false);
        Views.inject(this, view);

        if(titleResId != 0){
            titleText.setText(titleResId);
            if(titleDrawableIds != null){
                titleText.setCompoundDrawablesWithIntrinsicBounds(titleDrawableIds[0], titleDrawableIds[1], titleDrawableIds[2], titleDrawableIds[3]);
            }
        }else {
            titleText.setVisibility(View.GONE);
        }

        if(rewards != null){
            for (String reward: rewards){
                // The container is passed only for layout parameters with attachToRoot false, and
                // the row is added explicitly below.
                View itemView = inflater.inflate(R.layout.item_rewards, rewardContainer, false);
                ((TextView)itemView.findViewById(R.id.reward_item)).setText(reward);
                rewardContainer.addView(itemView);
            }
        }

        return view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside touches cannot close the dialog, so the confirm button is the intended way out;
        // the back key is not affected here.
        dialog.setCanceledOnTouchOutside(false);
        // 此dialog无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @OnClick(R.id.confirm_action)
    public void onItemClick(View view){
        switch (view.getId()){
            case R.id.confirm_action:
                dismiss();
                break;
            default:
                break;
        }
    }
}
