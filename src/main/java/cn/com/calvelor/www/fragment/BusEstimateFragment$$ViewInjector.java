/*
 * Binds ten views from a source into BusEstimateFragment's fields by resource id, casting each to
 * its widget type except the two plain View containers, and reset sets all ten back to null.
 */
package cn.com.calvelor.www.fragment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class BusEstimateFragment$$ViewInjector
{
  /**
   * Looks up each id on the source through the finder; a cast throws ClassCastException if the
   * layout uses a different widget for that id.
   */
  public static void inject(Views.Finder finder, BusEstimateFragment fragment, Object source)
  {
    // This container and the edit area are kept as plain View, so any widget type fits them.
    fragment.commentMessageContainer = finder.findById(source, R.id.comment_message_container);
    fragment.commentTitle = ((TextView)finder.findById(source, R.id.title_text));
    fragment.commentWarnText = ((TextView)finder.findById(source, R.id.comment_warn_text));
    fragment.busEnvironmentRB = ((RatingBar)finder.findById(source, R.id.bus_environment_rb));
    fragment.driverServiceRB = ((RatingBar)finder.findById(source, R.id.driver_service_rb));
    fragment.multipleEstimateRB = ((RatingBar)finder.findById(source, R.id.multiple_estimate_rb));
    fragment.estimateCommitBtn = ((Button)finder.findById(source, R.id.estimate_commit_btn));
    fragment.editEstimateText = ((EditText)finder.findById(source, R.id.edit_estimate_text));
    fragment.editTextLegth = ((TextView)finder.findById(source, R.id.edit_text_length));
    fragment.editAreaView = finder.findById(source, R.id.edit_area_view);
  }

  /**
   * Drops every reference so the fragment stops holding the old view tree.
   */
  public static void reset(BusEstimateFragment fragment)
  {
    fragment.commentMessageContainer = null;
    fragment.commentTitle = null;
    fragment.commentWarnText = null;
    fragment.busEnvironmentRB = null;
    fragment.driverServiceRB = null;
    fragment.multipleEstimateRB = null;
    fragment.estimateCommitBtn = null;
    fragment.editEstimateText = null;
    fragment.editTextLegth = null;
    fragment.editAreaView = null;
  }
}
