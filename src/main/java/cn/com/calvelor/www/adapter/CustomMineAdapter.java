/*
 * Shows the user's custom line as two rows, both read from the one CustomLine in lineList:
 * position 0 is the outbound trip and position 1 is the return trip with start and end swapped.
 * Tapping a row's item layout opens CustomEditActivity, first through a confirm dialog when go
 * info exists. Tapping its similar layout opens WebviewActivity on the similar-lines page when
 * either direction has matches. The row count is zero until lineList holds a custom line, and
 * reset swaps the list and redraws.
 */
package cn.com.calvelor.www.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.ServerConfig;
import cn.com.calvelor.www.activity.CustomEditActivity;
import cn.com.calvelor.www.activity.WebviewActivity;
import cn.com.calvelor.www.model.CustomLine;
import cn.com.calvelor.www.model.CustomLineList;
import cn.com.calvelor.www.view.refresh.RefreshRecyclerviewViewHolder;
import cn.com.calvelor.www.view.refresh.RefreshViewAdapter;

import halo.views.halo.dialog.ConfirmDialogBuilder;
import halo.views.halo.dialog.ConfirmDialogCallback;

public class CustomMineAdapter extends RefreshViewAdapter {

	/**
	 * Row holder for item_line_mine; its constructor fills the annotated fields through
	 * Views.inject, so they are set before onBindViewHolder uses them.
	 */
	class ViewHolder extends RefreshRecyclerviewViewHolder {
		@InjectView(R.id.mine_name)TextView mineNameView;
		@InjectView(R.id.mine_start_pos)TextView mineStartPosView;
		@InjectView(R.id.mine_end_pos)TextView mineEndPosView;
		@InjectView(R.id.mine_time)TextView mineTimeView;
		@InjectView(R.id.mine_result)TextView mineResultView;
		@InjectView(R.id.item_id)LinearLayout itemLayout;
		@InjectView(R.id.similar_id)LinearLayout similarLayout;

		public ViewHolder(View itemView) {
			super(itemView);

			Views.inject(this, itemView);
		}
	}

	private int animDuration = 300;
	private Interpolator interpolator = new LinearInterpolator();
	private int maxCount = 5;
	private boolean autoSelect = true;

	private CustomLineList lineList;
	private Context context;

	/**
	 * Shared by every dialog that warningDialog shows: a confirm opens the edit screen, a cancel
	 * does nothing, and both cases return true.
	 */
	private ConfirmDialogCallback confirmCallback=new ConfirmDialogCallback() {
		@Override
		public boolean onConfirmDialogCallback(boolean confire) {
			if (confire) {
				goToEdit();
			}
			return true;
		}
	};

	public CustomMineAdapter(Context context, CustomLineList lineList) {
		this.lineList = lineList;
		this.context = context;
	}

	/**
	 * Passing null, or a list with no custom line, makes getAdapterItemCount return 0, so no rows
	 * are drawn.
	 */
	public void reset(CustomLineList lineList) {
		this.lineList = lineList;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Only positions 0 and 1 are bound; with a null custom line the holder keeps whatever text
		// and listeners it had before.
		if (position < 2) {
			final CustomLine customLine = lineList.getCustomLine();

			if(customLine != null) {

				// Row 0 shows the start time, the go match count (0 when go info is null) and
				// start to end; row 1 shows the end time, the back match count and end to start,
				// and needs getBackInfo() to be non-null.
				if(position == 0) {
					((ViewHolder) holder).mineNameView.setText(context.getString(R.string.mine_go));
					((ViewHolder) holder).mineTimeView.setText(String.format(context.getString(R.string.mine_time_go), customLine.getStartTime()));
					((ViewHolder) holder).mineResultView.setText(String.format(context.getString(R.string.mine_result), lineList.getGoInfo() == null ? 0 : lineList.getGoInfo().getMatched_count()));
					((ViewHolder) holder).mineStartPosView.setText(String.format(context.getString(R.string.mine_start_pos),customLine.getStartLoc().getName()));
					((ViewHolder) holder).mineEndPosView.setText(String.format(context.getString(R.string.mine_end_pos),customLine.getEndLoc().getName()));
				} else {
					((ViewHolder) holder).mineNameView.setText(context.getString(R.string.mine_back));
					((ViewHolder) holder).mineTimeView.setText(String.format(context.getString(R.string.mine_time_back), customLine.getEndTime()));
					((ViewHolder) holder).mineResultView.setText(String.format(context.getString(R.string.mine_result), lineList.getBackInfo().getMatched_count()));
					((ViewHolder) holder).mineStartPosView.setText(String.format(context.getString(R.string.mine_start_pos), customLine.getEndLoc().getName()));
					((ViewHolder) holder).mineEndPosView.setText(String.format(context.getString(R.string.mine_end_pos), customLine.getStartLoc().getName()));
				}

				((ViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						warningDialog();
					}
				});

				((ViewHolder) holder).similarLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getBackInfo() is read here, so it must be non-null; a null getGoInfo()
						// counts as no match. The page opens only if either direction has at
						// least one match.
						if((lineList.getGoInfo() != null && lineList.getGoInfo().getMatched_count() > 0) || lineList.getBackInfo().getMatched_count() > 0) {
							Intent intent=new Intent(context, WebviewActivity.class);
							intent.putExtra("Title", "相似报名线路");
							intent.putExtra("web_url", String.format(ServerConfig.SIMILAR_URL, customLine.getLineId()));
							intent.putExtra("Header", false);
							context.startActivity(intent);
						}
					}
				});

			}
		}
	}

	/**
	 * With go info present, a dialog asks first and confirmCallback calls goToEdit on confirm;
	 * without it, the edit screen opens straight away.
	 */
	public void warningDialog() {
		if(lineList.getGoInfo() != null) {
			ConfirmDialogBuilder builder=new ConfirmDialogBuilder(context);
			builder.msg(context.getString(R.string.line_custom_mine_tips));
			builder.negative(R.string.line_custom_mine_tips_no);
			builder.positive(R.string.line_custom_mine_tips_yes);
			builder.show(confirmCallback);
		} else {
			goToEdit();
		}
	}

	/**
	 * Requires lineList.getCustomLine() to be non-null; copies its start and end locations, both
	 * times and the line id into the extras under start_pos, end_pos, start_time, end_time and
	 * line_id.
	 */
	public void goToEdit() {
		Intent intent = new Intent(context, CustomEditActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("start_pos", lineList.getCustomLine().getStartLoc());
		bundle.putSerializable("end_pos", lineList.getCustomLine().getEndLoc());
		bundle.putString("start_time" , lineList.getCustomLine().getStartTime());
		bundle.putString("end_time", lineList.getCustomLine().getEndTime());
		bundle.putString("line_id", lineList.getCustomLine().getLineId());

		intent.putExtras(bundle);
		context.startActivity(intent);
	}


	@Override
	public int getAdapterItemCount() {
		// Either 0 or 2, matching the two fixed rows bound in onBindViewHolder.
		if (lineList == null || lineList.getCustomLine() == null) {
			return 0;
		}
		return 2;
	}

	@Override
	public void toggleSelection(int pos) {
		super.toggleSelection(pos);
	}

	@Override
	public void setSelected(int pos) {
		super.setSelected(pos);
	}

	@Override
	public void clearSelection(int pos) {
		super.clearSelection(pos);
	}


	@Override
	public long generateHeaderId(int position) {
		return -1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
		// The header row is view_header inflated as is; onBindHeaderViewHolder leaves it
		// unchanged.
		LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
		View view = mInflater.inflate(R.layout.view_header, viewGroup, false);
		return new RecyclerView.ViewHolder(view) {};
	}

	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {

	}

	@Override
	public RefreshRecyclerviewViewHolder onCreateViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		// Inflated without attaching to parent, because RecyclerView adds the view itself; the
		// ViewHolder constructor injects its fields.
		View v = inflater.inflate(R.layout.item_line_mine, parent, false);
		ViewHolder vh = new ViewHolder(v);
		Views.inject(this, v);
		return vh;
	}

}
