/*
 * Fills the ticket row holder's view fields by id lookups in the item layout and wires click
 * handling for that row. It is reached through Views.inject(this, view) in the ContractMultiHolder
 * constructor. Eight views get listeners: the four action buttons, the appraise button, both
 * station labels and the content area. Each listener forwards the clicked view to the holder's
 * onItemClick, which tells them apart by view id. reset sets the same fields back to null.
 */
package cn.com.calvelor.www.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

/**
 * ViewInjector for target class: cn.com.calvelor.www.adapter.BusContractListAdapter.ContractMultiHolder
 * BusContractListAdapter.ContractMultiHolder$$ViewInjector class responds for view injection for BusContractListAdapter.ContractMultiHolder.
 *
 */
public class BusContractListAdapter$ContractMultiHolder$$ViewInjector {

    /**
     * View fields of BusContractListAdapter.ContractMultiHolder will be injected by this method.
     *
     * @param finder injection finder.
     * @param target target host, activity or fragment.
     * @param source the root view when injection.
     *
     */
    public static void inject(Views.Finder finder, final BusContractListAdapter.ContractMultiHolder target, Object source) {
        //inject views
        target.contractTypeText = (TextView) finder.findById(source, R.id.contract_type);
        // Kept as a plain View without a cast, since the holder only changes its background.
        target.ticketBodyView = finder.findById(source, R.id.ticket_body_view);
        target.serialNumberText = (TextView) finder.findById(source, R.id.serial_number);
        target.pathNameText = (TextView) finder.findById(source, R.id.path_name);
        target.departDateText = (TextView) finder.findById(source, R.id.depart_date);
        // One local is reused for each id that needs both a field and a click listener.
        View view;
        view = finder.findById(source, R.id.depart_station);
        target.departSiteText = (TextView) view;
        // The listener's parameter shadows the outer source and is the clicked view itself, so
        // onItemClick receives that view's id.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                target.onItemClick(source);
            }
        });
        view = finder.findById(source, R.id.dest_station);
        target.destSiteText = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                target.onItemClick(source);
            }
        });
        target.departTimeText = (TextView) finder.findById(source, R.id.depart_time);
        // All four numbered buttons share the same handler; the view id passed on is what
        // separates them.
        view = finder.findById(source, R.id.btn_zero);
        target.zeroButtonView = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                target.onItemClick(source);
            }
        });
        view = finder.findById(source, R.id.btn_one);
        target.oneButtonView = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                target.onItemClick(source);
            }
        });
        view = finder.findById(source, R.id.btn_two);
        target.twoButtonView = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                target.onItemClick(source);
            }
        });
        view = finder.findById(source, R.id.btn_three);
        target.threeButtonView = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                target.onItemClick(source);
            }
        });
        // The two button-group containers are stored for visibility changes only and get no
        // listener.
        target.btnGroupView0 = finder.findById(source, R.id.btn_group_0_view);
        target.btnGroupView1 = finder.findById(source, R.id.btn_group_1_view);
        view = finder.findById(source, R.id.appraise_btn);
        target.appraiseBtn = (TextView) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                target.onItemClick(source);
            }
        });
        // content_view gets a click listener but no field, so tapping the row body also goes
        // through onItemClick.
        view = finder.findById(source, R.id.content_view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View source) {
                target.onItemClick(source);
            }
        });
    }

    /**
     * Unbind target view fields and view listeners from injected view.
     *
     * @param target Target activity or fragment to be reset.
     */
    public static void reset(BusContractListAdapter.ContractMultiHolder target) {
        //reset views
        target.contractTypeText = null;
        // Only fields are cleared; listeners set in inject stay attached to the views.
        target.ticketBodyView = null;
        target.serialNumberText = null;
        target.pathNameText = null;
        target.departDateText = null;
        target.departSiteText = null;
        target.destSiteText = null;
        target.departTimeText = null;
        target.zeroButtonView = null;
        target.oneButtonView = null;
        target.twoButtonView = null;
        target.threeButtonView = null;
        target.btnGroupView0 = null;
        target.btnGroupView1 = null;
        target.appraiseBtn = null;
    }
}
