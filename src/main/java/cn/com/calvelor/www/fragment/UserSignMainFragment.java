/*
 * Entry screen offering sign-in, sign-up or cancel. The action bar is hidden every time the
 * fragment starts. A click either starts UserSignActivity with an extra that names the flow to
 * show, or finishes the host activity.
 */
package cn.com.calvelor.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;
import butterknife.Views;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.activity.UserSignActivity;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.core.NormenexFragment;

public class UserSignMainFragment extends NormenexFragment {


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
  Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_user_sign, container, false);
    Views.inject(this, view);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // The cast requires the host to be a NormenexActivity; if the support action bar is null, the
    // hide is skipped.
    ActionBar actionBar = ((NormenexActivity)getActivity()).getSupportActionBar();
    if(actionBar!=null) {
      actionBar.hide();
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @OnClick({R.id.button_goto_sign_up, R.id.button_goto_sign_in, R.id.user_sign_cancel})
  public void onItemClick(View view) {
    // intent stays null for cancel and unknown ids, so only the two navigation buttons start an
    // activity.
    Intent intent = null;
    switch( view.getId() ) {
      case R.id.button_goto_sign_in:
        intent = new Intent(getActivity(), UserSignActivity.class);
        intent.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_IN);
        break;
      case R.id.button_goto_sign_up:
        intent = new Intent(getActivity(), UserSignActivity.class);
        intent.putExtra("user_sign_fragment", UserSignActivity.USER_SIGN_UP);
        break;
      case R.id.user_sign_cancel:
        getActivity().finish();
        break;
    }
    if( intent != null ) {
      startActivity(intent);
    }
  }
}
