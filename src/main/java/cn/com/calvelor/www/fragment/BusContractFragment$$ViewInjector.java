/*
 * Binds the view with id bus_ticket_listview from the source into the fragment's contractListView
 * as a CustomRefreshRecyclerview, and reset sets that field back to null.
 */
package cn.com.calvelor.www.fragment;

import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.view.refresh.CustomRefreshRecyclerview;

public class BusContractFragment$$ViewInjector
{
  public static void inject(Views.Finder finder, BusContractFragment fragment, Object source)
  {
    fragment.contractListView = ((CustomRefreshRecyclerview)finder.findById(source, R.id.bus_ticket_listview));
  }

  public static void reset(BusContractFragment fragment)
  {
    fragment.contractListView = null;
  }
}
