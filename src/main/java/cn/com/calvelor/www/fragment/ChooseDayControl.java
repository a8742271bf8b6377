/*
 * Builds a day picker for a list of line schedules: a seven-column header row, then one row of
 * seven cells for each calendar week the schedules span, starting on the Sunday on or before the
 * first schedule date. Callers construct it, add getView() to a layout, pass schedules to
 * setSchedules(), and later read the chosen schedules with getChoosedDays(). DayPanel owns the
 * cell list and refreshes in a fixed order: build the rows, assign dates, then attach schedules.
 * DayCell holds one cell's date, schedule and selected flag and paints its own text. Only cells
 * whose schedule status is IS_CHOOSE react to taps, and selected runs within a week are drawn as
 * joined blue ranges.
 */
package cn.com.calvelor.www.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.model.LineSchedules;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChooseDayControl {
	/**
	 * Status codes compared with LineSchedules.getLineScheduleStatus(). Only IS_CHOOSE makes a
	 * cell tappable; IS_BUY, IS_FULL, IS_TRANSFERED and IS_USED only label the cell with a state
	 * string.
	 */
	public static final int IS_CHOOSE = 0;
	public static final int IS_BUY = 1;
	public static final int IS_FULL = 2;
	public static final int IS_TRANSFERED = 4;
	public static final int IS_USED = 5;
	
	private View view;
	private Context context;
	private Resources resources;
	
	private DayPanel dayPanel;
	/**
	 * DayPanel reads this list directly. It is expected in ascending date order, with dates in
	 * seconds since the epoch.
	 */
	private ArrayList<LineSchedules> schedules;
	
	
	public ChooseDayControl(Context context){
		this.context = context;
		
		this.resources = context.getResources();
		
		this.view = View.inflate(context, R.layout.control_choose_day, null);
		LinearLayout calendar = (LinearLayout)this.view.findViewById(R.id.day_panel);
		// Creating DayPanel here puts the week header in place before any schedules arrive.
		this.dayPanel = new DayPanel(calendar);
	}
	
	/** Description：设置实体类
	 * @param schedules
	 ***/
	public void setSchedules(ArrayList<LineSchedules> schedules){
		// The list is kept by reference, not copied.
		this.schedules = schedules;
		
		// Refresh appends new week rows to the panel, dates them and attaches the schedules. If
		// exactly one day can be chosen, it is preselected.
		this.dayPanel.refresh();
	}
	
	public View getView(){
		return this.view;
	}
	
	/** Description：获取选择的日期
	 * @return
	 ***/
	public List<LineSchedules> getChoosedDays(){
		// Returns a new list of the schedules behind the selected cells, in grid order. The list
		// is empty when nothing is selected.
		return this.dayPanel.getChosenSchedules();
		}
	
	/**
	 * DayCell，日历单元格，包含日期和状态
	 */
	class DayCell{
		/**
		 * Header cells get their column here; grid cells get their index in DayPanel.cells. The
		 * value becomes the view tag, which onClick uses to find the cell.
		 */
		private int position;
		private View cellView;
		
		private int year;
		/**
		 * Zero-based, as Calendar.MONTH returns it, so isToday and applySchedules can compare it
		 * directly.
		 */
		private int month;
		private int day;
		
		/**
		 * Null for grid days with no schedule. Such cells keep the grey name colour from the
		 * constructor and never get a click listener.
		 */
		private LineSchedules schedule;
		
		private TextView nameText;
		private TextView stateText;
		
		private boolean selected;
		
		private DayCell(int position){
			this.position = position;
			
			this.cellView = View.inflate(context, R.layout.panel_item_view, null);
			this.cellView.setTag(this.position);
			this.nameText = (TextView)this.cellView.findViewById(R.id.name_text);
			this.stateText = (TextView)this.cellView.findViewById(R.id.state_text);
			
			// Cells start greyed out (text4) with no state text. setSchedule switches the name to
			// text1 when the day has a schedule.
			this.nameText.setTextColor(resources.getColor(R.color.text4));
			this.stateText.setText("");
		}
		
		private void setClickListener(View.OnClickListener listener){
			this.cellView.setOnClickListener(listener);
		}
		
		private View getView(){
			return this.cellView;
		}
		
		private void setName(String name){
			this.nameText.setText(name);
		}
		
		private void setState(String state){
			this.stateText.setText(state);
		}
		
		private void setNameColor(int color){
			this.nameText.setTextColor(color);
		}
		
		private void setStateColor(int color){
			this.stateText.setTextColor(color);
		}
		
		private void setBackground(int resId){
			this.cellView.setBackgroundResource(resId);
		}
		
		private void setDay(int day){
			this.day = day;
			
			this.nameText.setText(this.day+"");
		}
		
		private void setYear(int year){
			this.year = year;
			}
		
		private void setMonth(int month){
			this.month = month;
			}
		
		private LineSchedules getSchedule() {
			return schedule;
		}

		private void setSchedule(LineSchedules schedule) {
			this.schedule = schedule;
			
			// IS_CHOOSE matches none of the branches below, so a choosable day shows only its
			// number in text1 and an empty state line.
			int status = schedule.getLineScheduleStatus();
			this.nameText.setTextColor(resources.getColor(R.color.text1));
			if(status == IS_BUY){
				stateText.setText(resources.getString(R.string.bought_text));
				this.stateText.setTextColor(resources.getColor(R.color.text9));
				
			}else if(status == IS_FULL){
				stateText.setText(resources.getString(R.string.full_text));
				stateText.setTextColor(resources.getColor(R.color.text8));
				
			}else if(status == IS_TRANSFERED){
				stateText.setText(resources.getString(R.string.transfered_text));
				stateText.setTextColor(resources.getColor(R.color.text8));
				
			}else if(status == IS_USED){
				stateText.setText(resources.getString(R.string.used_text));
				stateText.setTextColor(resources.getColor(R.color.text8));
			}
			
		}
		private void updateTodayFlag() {
			if(isToday()){
				// The today icon sits to the left of the state text. select() removes it, and
				// reset() puts it back through this method.
				this.stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_today_flag, 0, 0, 0);
			}
		}
		
		private boolean isToday() {
			// Compares against the device's current date on every call, using the default time
			// zone.
			Calendar calendar = Calendar.getInstance();
			int thisYear = calendar.get(Calendar.YEAR);
			int thisMonth = calendar.get(Calendar.MONTH);
			int thisDay = calendar.get(Calendar.DAY_OF_MONTH);
			
			return thisYear == this.year && thisMonth == this.month
					&& thisDay == this.day;
		}
		
		private void reset(){
			// Clearing the background here is what takes a deselected cell out of a blue range,
			// because updateBackgrounds paints only selected cells.
			this.cellView.setBackgroundResource(0);
			this.stateText.setText("");
			this.nameText.setTextColor(resources.getColor(R.color.text1));
			this.selected = false;
			
			updateTodayFlag();
		}
		
		private void setCellBackground(int resId){
			this.cellView.setBackgroundResource(resId);
		}
		
		private void select(){
			this.selected = true;
			
			this.nameText.setTextColor(resources.getColor(R.color.white));
			this.stateText.setTextColor(resources.getColor(R.color.white));
			// The chosen label replaces any status text while the cell is selected.
			this.stateText.setText(resources.getString(R.string.choosed_text));
			
			if(isToday()){
				stateText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
		}
		
		private void unselect(){
			reset();
		}
		
		private boolean isSelected(){
			return this.selected;
		}
		
		private int getYear() {
			return year;
		}

		private int getMonth() {
			return month;
		}

		private int getDay() {
			return day;
		}
	
		}
	/**
	 * WeekHeader，表头行
	 */
	class WeekHeader{
		private LinearLayout layout;
		
		private WeekHeader() {
			// Needs at least seven names, ordered to match the Sunday-first columns that fillDates
			// produces.
			String[] names = resources.getStringArray(R.array.week_names);
			int cellHeaderColor = resources.getColor(R.color.text4);
			int cellDayColor = resources.getColor(R.color.text1);
			
			this.layout = new LinearLayout(context);
			// Zero width with weight 1 splits the row into seven equal columns.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
			
			for(int i=0;i<7;i++){
				// Header cells use DayCell only for layout. They get no click listener and are not
				// added to DayPanel.cells.
				DayCell cell = new DayCell(i);
				cell.setName(names[i]);
				// Columns 0 and 6 (Sunday and Saturday) use the muted text4 colour.
				if(i == 0 || i == 6){
					cell.setNameColor(cellHeaderColor);
				}else{
					cell.setNameColor(cellDayColor);
				}
				
				this.layout.addView(cell.getView(), params);
			}
		}
	
		private View getView() {
			return this.layout;
		}
	}
	
class DayPanel implements View.OnClickListener{
	private LinearLayout container;
	private WeekHeader header;
	/**
	 * All grid cells, row by row, seven per week. A cell's index here equals its view tag.
	 */
	private List<DayCell> cells = new ArrayList<ChooseDayControl.DayCell>();
	
	/**
	 * Indexed by applyRangeBackground: 0 starts a run, 1 is a middle cell, 2 ends a run, and 3 is
	 * a single selected cell.
	 */
	private int[] backgrounds = {
		R.drawable.bg_day_choose_blue_left_arc,
		R.drawable.bg_day_choose_blue_rect,
		R.drawable.bg_day_choose_blue_right_arc,
		R.drawable.bg_day_choose_blue_arc
	};
		
		private DayPanel(LinearLayout container){
			this.container = container;
			this.header = new WeekHeader();
			
			container.addView(this.header.getView());
		}
		
		private void clearSelection(){
			for(DayCell cell : this.cells){
				if(cell.isSelected()){
					cell.unselect();
				}
			}
		}
		
		private List<LineSchedules> getChosenSchedules(){
			List<LineSchedules> daySchedules =new ArrayList<LineSchedules>();
			
			for(DayCell cell : this.cells){
				if(cell.isSelected()){
					daySchedules.add(cell.getSchedule());
				}
			}
			
			return daySchedules;
		}
		
		/**
		 * Assumes the schedules are sorted ascending, with dates in seconds. Example: the first
		 * date is a Wednesday (DAY_OF_WEEK 4) and the last is 10 days later. Then days = 10 + 3 =
		 * 13, and 13/7 + 1 = 2 rows.
		 */
		private int countWeeks(){
			// No schedules gives no rows, and a single schedule gives exactly one row.
			if(schedules == null || (schedules != null && schedules.size() == 0))
				return 0;
			
			if(schedules.size() == 1)
				return 1;
			
			int weeks = 0;
			
			Calendar calendar = Calendar.getInstance();
			long sDate = schedules.get(0).getLineScheduleDate();
			long eDate = schedules.get(schedules.size()-1).getLineScheduleDate();
			calendar.setTimeInMillis(sDate*1000);
			
			// DAY_OF_WEEK is 1 for Sunday, so week-1 is the number of grid cells that come before
			// the first date in its row.
			int week = calendar.get(Calendar.DAY_OF_WEEK);
			int days = (int) ((eDate-sDate)/(86400)) + week-1;
			
			weeks = days/7 + 1;
			
			return weeks;
		}
		
		/**创建行**/
		private void buildRows(){
			int weeks = countWeeks();
			
			for(int idx=0;idx<weeks;idx++){
				LinearLayout layout = new LinearLayout(context);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				params.setMargins(0,resources.getDimensionPixelSize(R.dimen.gap_height), 0, 0);
				
				for(int i=0;i<7;i++){
					// The position equals the index the cell is about to get in cells, so its view
					// tag addresses that list.
					DayCell cell = new DayCell(this.cells.size());
					
					layout.addView(cell.getView(), params);
					this.cells.add(cell);
				}
				
				this.container.addView(layout);
			}
		}
		
		/**填充时间**/
		private void fillDates(){
			if(schedules == null || (schedules!= null && schedules.size() == 0)){
				return;
			}
			
			long sDate = schedules.get(0).getLineScheduleDate();
			long currentDate = sDate*1000;
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(currentDate);
			
			int week = calendar.get(Calendar.DAY_OF_WEEK);
			// Going back DAY_OF_WEEK-1 days lands on the Sunday of the first week. For a Wednesday
			// (4), the grid starts 3 days earlier.
			int step = week-1;
			
			calendar.add(Calendar.DAY_OF_MONTH, -step);
			
			int weekCount = this.cells.size();
			// Every cell gets a consecutive date, including those before the first schedule and
			// after the last. Calendar.add rolls over month and year ends.
			for(int idx=0;idx<weekCount;idx++){
				DayCell cell = this.cells.get(idx);
				
				cell.setDay(calendar.get(Calendar.DAY_OF_MONTH));
				cell.setYear(calendar.get(Calendar.YEAR));
				cell.setMonth(calendar.get(Calendar.MONTH));
				
				//设置当前日期
				cell.updateTodayFlag();
				calendar.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		
		/**显示排班表**/
		private void applySchedules(){
			if(schedules == null || (schedules!= null && schedules.size() == 0)){
				return;
			}
			
			Calendar calendar = Calendar.getInstance();
			// For each schedule, scans the cells for the same year, month and day and stops at the
			// first match. A date outside the grid matches no cell and is skipped.
			for(LineSchedules schedule : schedules){
				//计算当前时间
				long sDate = schedule.getLineScheduleDate();
				long currentDate = sDate*1000;
				
				calendar.setTimeInMillis(currentDate);
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DAY_OF_MONTH);
				
				for(DayCell cell : this.cells){
					if(year == cell.getYear()
							&& month == cell.getMonth()
							&& day == cell.getDay()){
						cell.setSchedule(schedule);
						
						int status = schedule.getLineScheduleStatus();
						// Only choosable days get this panel as their listener, so bought, full,
						// transferred and used days ignore taps.
						if(status == IS_CHOOSE){
							cell.setClickListener(this);
						}
						
						break;
					}
				}
			}
		}
		
		/**刷新**/
		private void refresh(){
			buildRows();
			
			fillDates();
			
			applySchedules();
			
			//设置默认选中的时期
			List<DayCell> items = new ArrayList<ChooseDayControl.DayCell>();
			for(DayCell cell : this.cells){
				if(cell.getSchedule() != null && cell.getSchedule().getLineScheduleStatus() == IS_CHOOSE){
					items.add(cell);
				}
			}
			
			// Exactly one choosable day is selected up front. With zero or several, nothing is
			// preselected.
			if(items.size() == 1){
				items.get(0).select();
				
				updateBackgrounds();
			}
		}

		@Override
		public void onClick(View v) {
			// The tag holds the cell's index, set when its row was built, so it addresses
			// this.cells directly.
			int position = (Integer) v.getTag();
			
			DayCell cell = this.cells.get(position);
			if(cell.isSelected()){
				cell.reset();
			}else{
				cell.select();
			}
			
			// Repaints every row so the ranges match the new selection.
			updateBackgrounds();
		}
		
		private void updateBackgrounds(){
			// Each week is scanned on its own, and count restarts per row, so a run of selected
			// days never joins across rows.
			int weeks =this.cells.size()/7;
			for(int i=0;i<weeks;i++){
				int count = 0;
				int startIdx = (i*7);
				int endIdx = (i*7+7);
				for(int idx=startIdx;idx<endIdx;idx++){
					DayCell cell = this.cells.get(idx);
					
					//已选中
					if(cell.isSelected()){
						// count is the length of the current run of selected cells ending at idx.
						count+=1;
						
					}else{
						//已选中，当前没选中
						if(count > 0){
							applyRangeBackground(count, idx-1);
							count = 0;
						}
					}
					
					// The run is repainted each time it grows. For selected cells 2, 3 and 4 of a
					// row: idx 2 paints a single arc, idx 3 makes 2 and 3 the left and right ends,
					// and idx 4 gives left, middle, right. The next unselected cell repaints the
					// run once more, ending at idx-1.
					if(count > 0){
						applyRangeBackground(count, idx);
					}
					}
				}
		}
		
		
		/**
		 * Paints the run of count cells that ends at idx. One cell gets the round background; two
		 * get left and right ends; longer runs get a left end, middle rectangles and a right end.
		 * Example: count 4 ending at 10 makes cell 7 the left end, 8 and 9 the middle, and 10 the
		 * right end.
		 */
		private void applyRangeBackground(int count,int idx){
			if(count == 1){
				cells.get(idx).setCellBackground(backgrounds[3]);
			}else if(count == 2){
				cells.get(idx).setCellBackground(backgrounds[2]);
				cells.get(idx-1).setCellBackground(backgrounds[0]);
			}else if(count > 2){
				cells.get(idx).setCellBackground(backgrounds[2]);
				cells.get(idx-count+1).setCellBackground(backgrounds[0]);
				for(int i=idx-count+2;i<idx;i++){
					cells.get(i).setCellBackground(backgrounds[1]);
				}
			}
		}
	}
}
