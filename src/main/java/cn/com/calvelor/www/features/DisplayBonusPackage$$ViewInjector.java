/*
 * Binds the two TextViews of DisplayBonusPackage by id from a source view, and reset sets both
 * back to null. inject must run before the dialog touches either field.
 */
package cn.com.calvelor.www.features;

import android.view.View;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class DisplayBonusPackage$$ViewInjector {
  public static void inject(Views.Finder finder, final DisplayBonusPackage target, Object source) {
    View view;
    view = finder.findById(source, R.id.describe_text);
    target.describeText = (TextView) view;
    view = finder.findById(source, R.id.send_bonus_package);
    target.sendBonusPackage = (TextView) view;
  }

  public static void reset(DisplayBonusPackage target) {
    target.describeText = null;
    target.sendBonusPackage = null;
  }
}
