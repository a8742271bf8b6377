/*
 * Shows reward missions as RecyclerView rows, each with a status button whose look and label
 * depend on the mission's status number. Tapping that button while the status is 2 passes the
 * mission id to the RewardMissionLoader given at construction; taps in any other status do
 * nothing. The status labels come from a string array loaded once in the constructor and indexed
 * by status. reset adopts the caller's list and redraws.
 */
package cn.com.calvelor.www.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.Mission;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import java.util.ArrayList;

public class MissionRefreshListAdapter extends RefreshViewAdapter {

    private ArrayList<Mission> missions;
    private LayoutInflater inflater;
    private Activity activity;
    private RewardMissionLoader loader;
    /**
     * Indexed directly by status number, so the array needs an entry for every status a mission
     * can have, or bind throws ArrayIndexOutOfBoundsException.
     */
    private String[] statusLabels;

    public MissionRefreshListAdapter(Activity activity,ArrayList<Mission> missions,RewardMissionLoader loader){
        this.activity = activity;
        this.missions = missions;
        this.loader = loader;
        this.inflater = LayoutInflater.from(activity);
        final Resources resources = activity.getResources();
        this.statusLabels = resources.getStringArray(R.array.mission_status);

    }

    /**
     * Adopts the caller's list object rather than copying it, and a null list is allowed because
     * the count treats it as empty.
     */
    public void reset(ArrayList<Mission> missions){
        this.missions = missions;
        notifyDataSetChanged();
    }

    @Override
    public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.item_mission,parent,false);
        return new MissionHolder(view);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows, so the bind guard also covers a null list.
        return missions==null?0:missions.size();
    }

    @Override
    public long generateHeaderId(int i) {
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Leaves positions with no mission unbound.
        if(i>=getAdapterItemCount()){
            return;
        }
        final Mission mission = missions.get(i);
        ((MissionHolder)holder).bind(mission);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = inflater.inflate(R.layout.view_header, parent, false);
        Views.inject(this, view);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

    }

    class MissionHolder extends RefreshRecyclerviewViewHolder implements View.OnClickListener{

        @InjectView(R.id.mission_reward_title)
        TextView titleText;

        @InjectView(R.id.mission_reward_info)
        TextView infoText;

        @InjectView(R.id.mission_reward_status)
        TextView statusText;

        @InjectView(R.id.mission_reward_amount)
        TextView amountText;

        private Mission mission;


        public MissionHolder(View itemView) {
            super(itemView);
            Views.inject(this, itemView);

        }

        public  void bind(Mission mission){
            titleText.setText(mission.getTitle());
            infoText.setText(mission.getDescription());
            amountText.setText(mission.getRewards());
            this.mission = mission;
            // Every branch sets the background, the text color and the enabled flag, because
            // recycled holders keep the look of their last row. Status 2 is active with text3,
            // status 3 is a translucent disabled look with text4, and any other status is the
            // action background, disabled, with text16.
            switch (mission.getStatus()){
                case 2:
                    statusText.setBackgroundResource(R.drawable.bg_reward_action);
                    statusText.setTextColor(activity.getResources().getColor(R.color.text3));
                    statusText.setEnabled(true);
                    statusText.setOnClickListener(this);
                    break;
                case 3:
                    statusText.setBackgroundResource(R.color.translucent_background);
                    statusText.setTextColor(activity.getResources().getColor(R.color.text4));
                    statusText.setEnabled(false);
                    break;
                default:
                    statusText.setBackgroundResource(R.drawable.bg_reward_action);
                    statusText.setTextColor(activity.getResources().getColor(R.color.text16));
                    statusText.setEnabled(false);
                    break;
            }
            // Example: status 3 shows statusLabels[3].
            statusText.setText(statusLabels[mission.getStatus()]);
            statusText.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Checks the status of the mission stored by the latest bind at the moment of the tap,
            // so only status 2 reaches the loader.
            if(mission.getStatus() == 2){
                loader.rewardMission(mission.getId());
            }
        }
    }

    /**
     * Called with the id of a mission whose reward is ready to claim.
     */
    public interface RewardMissionLoader{
        void rewardMission(@NonNull String id);
    }


}
