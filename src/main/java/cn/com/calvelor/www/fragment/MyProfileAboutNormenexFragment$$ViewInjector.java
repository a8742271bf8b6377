/*
 * Binds the about screen by storing the version text view and routing clicks on the four link rows
 * to onItemClick.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class MyProfileAboutNormenexFragment$$ViewInjector {
  public static void inject(final Views.Finder finder, final MyProfileAboutNormenexFragment target, Object source) {
    View view;
    view = finder.findById(source, R.id.my_profile_version);
    target.versionText = (android.widget.TextView) view;
    // The row views get a listener but are not stored in fields. This is why reset clears
    // versionText alone.
    finder.findById(source, R.id.my_profile_account_policy).setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    finder.findById(source, R.id.my_profile_notice).setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    finder.findById(source, R.id.my_profile_imprint).setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View clickedView
        ) {
          
          target.onItemClick(clickedView);
        }
      }
    );
    finder.findById(source, R.id.my_profile_user_guide).setOnClickListener(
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
   * The listeners stay attached to the rows; only the versionText reference is cleared.
   */
  public static void reset(MyProfileAboutNormenexFragment target) {
    target.versionText = null;
  }
}
