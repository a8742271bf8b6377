/*
 * Binds CompanyVerifyFragment's email field, verify button and tips text to their views in the
 * given source, and routes taps on the verify button to onItemClick. reset() nulls the three
 * fields.
 */
package cn.com.calvelor.www.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class CompanyVerifyFragment$$ViewInjector
{
  public static void inject(Views.Finder finder, final CompanyVerifyFragment target, Object source)
  {
    target.emailEdit = ((EditText)finder.findById(source, R.id.company_email));
    View view = finder.findById(source, R.id.company_verify);
    target.verifyAction = ((TextView)view);
    // The target is final so the anonymous listener can call back into the fragment.
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p0)
      {
        target.onItemClick(p0);
      }
    });
    target.tipsText = ((TextView)finder.findById(source, R.id.company_verify_tips));
  }

  public static void reset(CompanyVerifyFragment target)
  {
    target.emailEdit = null;
    target.verifyAction = null;
    target.tipsText = null;
  }
}
