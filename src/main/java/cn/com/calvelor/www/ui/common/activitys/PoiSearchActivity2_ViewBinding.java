/*
 * Binds four views of the place-search screen into the activity's fields by id and clears them
 * again on unbind.
 */
package cn.com.calvelor.www.ui.common.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.calvelor.www.R;

import com.fenrovio.uiview.recycleview.AutoLoadRecyclerView;

public class PoiSearchActivity2_ViewBinding<T extends PoiSearchActivity2> implements Unbinder {
  protected T target;

  @UiThread
  public PoiSearchActivity2_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing or the view has
    // another type, so the layout must contain all four views.
    target.searchKeyWordEdit = Utils.findRequiredViewAsType(source, R.id.search_key_word_edit, "field 'searchKeyWordEdit'", EditText.class);
    target.finishBtn = Utils.findRequiredViewAsType(source, R.id.poi_finish_btn, "field 'finishBtn'", TextView.class);
    target.poiSearchListContaoner = Utils.findRequiredViewAsType(source, R.id.layout_search_list, "field 'poiSearchListContaoner'", LinearLayout.class);
    target.poiSearchListView = Utils.findRequiredViewAsType(source, R.id.poi_search_list_view, "field 'poiSearchListView'", AutoLoadRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Binding can be cleared only once; target is set to null at the end, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchKeyWordEdit = null;
    target.finishBtn = null;
    target.poiSearchListContaoner = null;
    target.poiSearchListView = null;

    this.target = null;
  }
}
