/*
 * Wraps the map SDK's PoiSearch in the presenter life cycle. attachView creates the search object
 * and registers a listener. searchPoi starts a city search whose result arrives asynchronously in
 * that listener and is passed to the view. detachView destroys the search object. Because the
 * object is null before attach and after detach, searchPoi does nothing at those times.
 */
package cn.com.calvelor.www.presenters.common;

import android.content.Context;

import cn.com.calvelor.www.base.BaseContractView;
import cn.com.calvelor.www.base.RxPresenter;

import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import javax.inject.Inject;

/**
 * Runs the map SDK's place search and hands the results to the view.
 */
public class PoiSearchPresenter extends RxPresenter<PoiSearchContract.PoiSearchView> implements PoiSearchContract.Presenter {

    private PoiSearch poiSearch;

    @Inject
    public PoiSearchPresenter() {
    }

    @Override
    public void attachView(BaseContractView view, Context context) {
        super.attachView(view, context);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // The result can arrive after the view has detached, so the view is checked here
                // instead of being assumed present.
                if (mView != null) {
                    mView.showPoiResult(poiResult);
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
            }
        });
    }

    @Override
    public void detachView() {
        if (poiSearch != null) {
            // Setting the field to null after destroy turns later searchPoi calls into no-ops
            // instead of calls on a destroyed object.
            poiSearch.destroy();
            poiSearch = null;
        }
        super.detachView();
    }

    @Override
    public void searchPoi(String city, String keyword) {
        if (poiSearch != null) {
            // pageNum(0) requests only the first page of matches.
            poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(keyword).pageNum(0));
        }
    }
}
