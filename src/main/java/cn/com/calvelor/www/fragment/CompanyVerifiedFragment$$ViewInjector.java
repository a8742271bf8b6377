/*
 * Binds CompanyVerifiedFragment's four text fields to the views with matching ids in the given
 * source. reset() sets the fields back to null so the fragment stops holding those views.
 */
package cn.com.calvelor.www.fragment;

import android.widget.TextView;

import butterknife.Views;

import cn.com.calvelor.www.R;

public class CompanyVerifiedFragment$$ViewInjector
{
  public static void inject(Views.Finder finder, CompanyVerifiedFragment target, Object source)
  {
    // Each lookup is cast to TextView, so these ids must name text views in the layout.
    target.emailText = ((TextView)finder.findById(source, R.id.company_email));
    target.companyText = ((TextView)finder.findById(source, R.id.company_verify));
    target.statusText = ((TextView)finder.findById(source, R.id.verify_status));
    target.verifiedNotice = ((TextView)finder.findById(source, R.id.company_verified_notice));
  }

  public static void reset(CompanyVerifiedFragment target)
  {
    target.emailText = null;
    target.companyText = null;
    target.statusText = null;
    target.verifiedNotice = null;
  }
}
