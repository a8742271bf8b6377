/*
 * Binds the seven views of EstimateSimpleFragment's rating form to its fields and clears them
 * again.
 */
package cn.com.calvelor.www.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class EstimateSimpleFragment$$ViewInjector {
  /**
   * Looks up each id in source through the finder and casts the view to the field's widget type.
   * If the layout has a different widget type at one of these ids, the cast throws
   * ClassCastException. The fragment's onCreateView reaches this through Views.inject.
   */
  public static void inject(Views.Finder finder, final cn.com.calvelor.www.fragment.EstimateSimpleFragment target, Object source) {
    target.titleText = (TextView) finder.findById(source, R.id.title_text);
    target.busEnvironmentRB = (RatingBar) finder.findById(source, R.id.bus_environment_rb);
    target.driverServiceRB = (RatingBar) finder.findById(source, R.id.driver_service_rb);
    target.multipleEstimateRB = (RatingBar) finder.findById(source, R.id.multiple_estimate_rb);
    target.estimateCommitBtn = (Button) finder.findById(source, R.id.estimate_commit_btn);
    target.editEstimateText = (EditText) finder.findById(source, R.id.edit_estimate_text);
    target.editTextLegth = (TextView) finder.findById(source, R.id.edit_text_length);
  }

  /**
   * Nulls every field so the fragment drops the destroyed view tree; the fields stay unusable
   * until inject runs again.
   */
  public static void reset(cn.com.calvelor.www.fragment.EstimateSimpleFragment target) {
    target.titleText = null;
    target.busEnvironmentRB = null;
    target.driverServiceRB = null;
    target.multipleEstimateRB = null;
    target.estimateCommitBtn = null;
    target.editEstimateText = null;
    target.editTextLegth = null;
  }
}
