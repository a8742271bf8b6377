/*
 * Binds the debug screen's seven text views. Clicks on six of them, plus the debug_test row, go to
 * onItemClick, and reset sets the seven stored fields back to null.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class MyProfileDebugFragment$$ViewInjector {
  /**
   * A single local is reused for each lookup, so every listener is attached before the next
   * findById replaces it.
   */
  public static void inject(final Views.Finder finder, final MyProfileDebugFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.current_host);
    // current_host is only stored and gets no listener, so it is display-only.
    target.currentHostText = (android.widget.TextView) view;
    view = finder.findById(source, R.id.debug_host_develop);
    // Each view is cast to TextView here, so a different widget type under this id would throw at
    // inject time.
    target.developHostText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    view = finder.findById(source, R.id.debug_host_test);
    target.testHostText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    view = finder.findById(source, R.id.debug_host_release);
    target.releaseHostText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    view = finder.findById(source, R.id.debug_device_id);
    target.deviceIdText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    view = finder.findById(source, R.id.debug_account_id);
    target.accountIdText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    view = finder.findById(source, R.id.debug_access_token);
    target.accessTokenText = (android.widget.TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    // The debug_test row gets a click listener but is not kept in a field.
    finder.findById(source, R.id.debug_test).setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
  }

  /**
   * Only references are cleared; the listeners remain on the views.
   */
  public static void reset(MyProfileDebugFragment target) {
    target.currentHostText = null;
    target.developHostText = null;
    target.testHostText = null;
    target.releaseHostText = null;
    target.deviceIdText = null;
    target.accountIdText = null;
    target.accessTokenText = null;
  }
}
