/*
 * Lets the user pick a place for a city. The screen first shows search history loaded from the
 * data manager, then runs a delayed keyword search through the presenter and swaps the results
 * into the same list. A tap posts the chosen LocationBean on the event bus, moves it to the top of
 * the history, saves that history and closes the screen. databaseLocations is shared state: the
 * load subscription fills it, PoiListController shows it again whenever the keyword is empty, and
 * the click handler rebuilds the saved list from it.
 */
package cn.com.calvelor.www.ui.common.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.base.BaseActivity;
import cn.com.calvelor.www.base.BaseApplication;
import cn.com.calvelor.www.data.model.LocationBean;
import cn.com.calvelor.www.presenters.common.PoiSearchContract;
import cn.com.calvelor.www.presenters.common.PoiSearchPresenter;
import cn.com.calvelor.www.ui.common.adapters.PoiSearchAdapter2;
import cn.com.calvelor.www.util.EventBusUtil;
import cn.com.calvelor.www.util.SystemUtil;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.fenrovio.uiview.OnViewClickListener;
import com.fenrovio.uiview.recycleview.AutoLoadRecyclerView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class PoiSearchActivity2 extends BaseActivity<PoiSearchPresenter> implements PoiSearchContract.PoiSearchView{
	@BindView(R.id.search_key_word_edit)
	EditText searchKeyWordEdit;
	@BindView(R.id.poi_finish_btn)
	TextView finishBtn;
	@BindView(R.id.layout_search_list)
	LinearLayout poiSearchListContaoner;
	@BindView(R.id.poi_search_list_view)
	AutoLoadRecyclerView poiSearchListView;

	/**
	 * Both helpers are built in initEventAndData and touch the bound views in their constructors;
	 * onDestroy releases both.
	 */
	private PoiListController listController;
	private SearchTask searchTask;
	private LocationBean initialLocation;
	private Subscription subscription;

	private List<PoiItem> poiList=new ArrayList<>();
    /**
     * Saved history: the database subscription fills it, and both an empty keyword and a tapped
     * row read it.
     */
    private LinkedList<PoiItem> databaseLocations = new LinkedList<>();

	@Override
	protected void initInject() {
		getActivityComponent().inject(this);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_poi_search;
	}

	@Override
	protected void initEventAndData() {
		// Must exist before subscribing, because the subscription callback calls refreshItems on
		// it.
		listController=new PoiListController();

        // Loads the locations saved under the "search" key; the raw Action1 callbacks cast the
        // emitted object to a list of LocationBean and the error to Throwable.
        subscription=BaseApplication.getAppComponent().taxiDataManager().
        	getDatabaseLocation("search").
        	subscribe(new Action1(){

				@Override
				public void call(Object locations) {
					onLocations((List<LocationBean>) locations);
				}
				
				public void onLocations(List<LocationBean> beans){
		            // Once the field is assigned, the first handled list ends the subscription, so
		            // later emissions are not appended to databaseLocations.
		            if(subscription!=null&&!subscription.isUnsubscribed()){
		            	subscription.unsubscribe();
		            }

		            PoiItem item;
		            for (LocationBean bean : beans) {
		                item = new PoiItem();
		                item.setAddress(bean.getAddr());
		                item.setName(bean.getName());
		                item.setLat(bean.getLat());
		                item.setLng(bean.getLng());
		                databaseLocations.add(item);
		            }

		            // Replaces whatever the list showed with the history just copied.
		            listController.refreshItems();
		        }
        		
        	}, new Action1(){

				@Override
				public void call(Object error) {
					onError((Throwable)error);
				}
				public void onError(Throwable throwable){
					throwable.printStackTrace();
				}
				
        	});

        // The optional "location" extra must be read before SearchTask is built, because its
        // constructor uses initialLocation to run a first search.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
        	if(bundle.containsKey("location")){
        		initialLocation= (LocationBean) bundle.getSerializable("location");
        	}
        }
        // The SearchTask constructor also wires the finish button and the keyword watcher, so the
        // bound views must already be in place.
        searchTask=new SearchTask();
        
        // 使用传入的城市
        if (bundle != null && bundle.containsKey("City")) {
        	searchTask.city = bundle.getString("City");
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Removing any queued delayed search and unregistering from the event bus stops a search
		// from reaching the presenter after teardown.
		if (searchTask != null)
            searchTask.release();
        if (listController != null)
            listController.release();
        super.onDestroy();
	}

	@Override
	public void showPoiResult(PoiResult poiResult) {
        listController.updateResults(poiResult);
	}

	@Override
	public void showReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Passes the reverse-geocode result to event bus subscribers without changing this screen.
		EventBusUtil.post(result);
		
	}
	
	/**
	 * Opens the screen with no initial location and the default city string.
	 */
	public static void start(Context context){
		start(context, null,"北京");
	}
	/**
	 * A null or empty city falls back to the same default; the bean goes in as a Serializable
	 * extra under "location".
	 */
	public static void start(Context context,LocationBean bean,String city){
		Intent intent=new Intent(context, PoiSearchActivity2.class);
		Bundle bundle=new Bundle();
		if(bean!=null){
			bundle.putSerializable("location", bean);
		}
		 
		if(TextUtils.isEmpty(city)){
			bundle.putString("City", "北京");
		}else {
			bundle.putString("City", city);
		}
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * One row of the list, used for both saved history and search results; selected is set when
	 * the row is tapped.
	 */
	public class PoiItem implements Cloneable{
		private String name;
		private String address;
		private double lat;
		private double lng;
		private boolean selected;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public double getLat() {
			return lat;
		}
		public void setLat(double lat) {
			this.lat = lat;
		}
		public double getLng() {
			return lng;
		}
		public void setLng(double lng) {
			this.lng = lng;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		public PoiItem(String name,String address,double lat,double lng,boolean selected){
			this.name=name;
			this.address=address;
			this.lat=lat;
			this.lng=lng;
			this.selected=selected;
		}
		public PoiItem(){

		}

	}
	
	/**
	 * Does nothing, so that SearchTask needs to override only afterTextChanged.
	 */
	class EmptyTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
	
	/**
	 * Owns the rows shown in the recycler view; items is cleared and refilled with either history
	 * or search results, and the same list is handed to the adapter each time.
	 */
	public class PoiListController implements Releasable {
		private List<PoiItem> items=new ArrayList<>();
		private PoiSearchAdapter2 adapter;
		private PoiItem selectedItem;
		
		PoiListController(){
			// Registered with the event bus here; release, called from onDestroy, unregisters it.
			EventBusUtil.register(this);
			LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
			poiSearchListView.setLayoutManager(layoutManager);
			adapter=new PoiSearchAdapter2(mContext);
			poiSearchListView.setAdapter(adapter);
			poiSearchListView.setVisibility(View.VISIBLE);
			adapter.setOnItemClickListener(new OnViewClickListener() {
				
				@Override
				public void onViewClick(View v) {
					SystemUtil.hideSoftInputFromWindow(PoiSearchActivity2.this);
					
					// The adapter stores the row position in the clicked view's tag, and that
					// position indexes items, so the tap picks from whichever list is showing.
					int position = (int) v.getTag();
                    selectedItem=items.get(position);
	                selectedItem.setSelected(true);
	                
	                LocationBean locationBean = new LocationBean();
	                locationBean.setName(selectedItem.getName());
	                locationBean.setLat(selectedItem.getLat());
	                locationBean.setLng(selectedItem.getLng());
	                locationBean.setAddr(selectedItem.getAddress());

	                EventBusUtil.post(locationBean);
	                
	                // Copies the in-memory history into LocationBean form so it can be reordered
	                // and saved.
	                LinkedList<LocationBean> beans = new LinkedList<LocationBean>();
	                for(PoiItem item: databaseLocations){
	                	LocationBean bean = new LocationBean();
	                	bean.setName(item.getName());
	                	bean.setAddr(item.getAddress());
	                	bean.setLat(item.getLat());
	                	bean.setLng(item.getLng());
	                	beans.add(bean);
	                }
	                
	                // 选中的地点移到历史记录首位
	                boolean isMicro = false;
	                // Matches by name only, and the first equal name moves to index 0: with
	                // history A,B,C, picking B gives B,A,C, while picking an unlisted D gives
	                // D,A,B,C.
	                for (int i = 0; i < beans.size(); i++) {
	                    if (beans.get(i).getName().equals(locationBean.getName())) {
	                    	LocationBean location = beans.remove(i);
	                        beans.add(0, location);
	                        isMicro = true;
	                        break;
	                    }
	                }

	                if (!isMicro) {
	                    beans.addFirst(locationBean);
	                }

	                // Writes the reordered history back under the same "search" key it was loaded
	                // from, then closes the screen.
	                BaseApplication.getAppComponent().taxiDataManager()
	                        .setDatabaseLocation(beans,"search");
	                finish();
				}
			});
		}
		/**
		 * Shows the history again; runs when history first loads and whenever the keyword becomes
		 * empty.
		 */
		public void refreshItems(){
			items.clear();
			items.addAll(databaseLocations);
			adapter.updateItems(items);
		}
		@Override
		public void release() {
			EventBusUtil.unregister(this);
		}
		public void updateResults(PoiResult poiResult){
			// A null result, a missing POI list or an empty one clears the rows instead of going
			// back to history.
			if(poiResult==null||
					poiResult.getAllPoi()==null||
					poiResult.getAllPoi().size()==0){
				items.clear();
				adapter.updateItems(items);
			}else{
				items.clear();
				items.addAll(toPoiItems(poiResult.getAllPoi()));
				adapter.updateItems(items);
			}
			// Scrolls back to the top after every update, so the first row is in view.
			poiSearchListView.smoothScrollToPosition(0);
		}
		private List<PoiItem> toPoiItems(List<PoiInfo> poiInfos){
			List<PoiItem> items=new ArrayList<>();
			PoiItem item;
			for (PoiInfo poiInfo : poiInfos) {
				item=new PoiItem();
				item.setName(poiInfo.name);
				item.setAddress(poiInfo.address);
				item.setLat(poiInfo.location.latitude);
				item.setLng(poiInfo.location.longitude);
				items.add(item);
			}
			return items;
		}
	}
	
	/**
	 * Delays the search until typing pauses: each edit cancels the queued run and schedules a new
	 * one delayMillis later, so typing "a" then "b" within 500 ms runs one search for "ab".
	 * Handler() binds to the looper of the thread that builds this task, here the one running
	 * initEventAndData.
	 */
	class SearchTask extends EmptyTextWatcher implements Releasable,Runnable{
        private String keyword;
        private String city="北京";
        private Handler handler = new Handler();
        private int delayMillis = 500;
        /**
         * Any click on this listener closes the screen.
         */
        private OnViewClickListener clickListener=new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                switch (v.getId()) {
                    case R.id.poi_finish_btn:
                    	finish();
                        break;
                }
                finish();
            }
        };

		SearchTask(){
			finishBtn.setOnClickListener(clickListener);
			
			searchKeyWordEdit.addTextChangedListener(this);
			Bundle extras=getIntent().getExtras();
			// The "City" extra, when present, replaces the default city.
			if (extras != null && extras.containsKey("City")) {
				city = extras.getString("City");
			}
			// 点此搜索位置时自动填入此处地址
			if (initialLocation != null) {
				// With an initial location, searches for its name at once and shows that name as
				// the hint, so the field's text stays empty; an exception here is printed, not
				// rethrown.
				try {
					String poiName=initialLocation.getName();
                    mPresenter.searchPoi(city,poiName);
                    searchKeyWordEdit.setHint(initialLocation.getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
        public void afterTextChanged(Editable s) {
            handler.removeCallbacks(this);
            keyword = s.toString();
            handler.postDelayed(this, delayMillis);
        }

		@Override
		public void release() {
			handler.removeCallbacks(this);
		}
		@Override
		public void run() {
			handler.removeCallbacks(this);
			// keyword is set in afterTextChanged before any run is posted; clearing the field
			// shows the saved history rather than searching.
			if (!"".equals(keyword)) {
				mPresenter.searchPoi(city, keyword);
			} else {
				listController.refreshItems();
			}
			
		}
		
	}
	
	/**
	 * Cleanup hook that both helpers implement and onDestroy calls.
	 */
	interface Releasable {
		void release();
	}
	
}
