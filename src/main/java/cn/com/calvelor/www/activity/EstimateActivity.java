/*
 * Container screen that shows an estimate fragment chosen by the "Type" intent extra.
 * openEstimateSimple puts a ContractMulti under "ContractMulti" in a bundle, sends it as "Bundle"
 * with type "simple", and onCreate hands that bundle to EstimateSimpleFragment as its arguments.
 */
package cn.com.calvelor.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.core.NormenexActivity;
import cn.com.calvelor.www.fragment.EstimateSimpleFragment;
import cn.com.calvelor.www.model.ContractMulti;

public class EstimateActivity extends NormenexActivity {

  private static final String TYPE_SIMPLE = "simple";

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ac_container_layout);

    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);

    FragmentManager manager = getSupportFragmentManager();

    FragmentTransaction transaction = manager.beginTransaction();

    Intent intent = this.getIntent();
    Fragment fragment = null;
    // "simple" is the only type recognised; any other type leaves fragment null.
    if (TYPE_SIMPLE.equals(intent.getStringExtra("Type"))) {
      fragment = new EstimateSimpleFragment();
      Bundle bundle = intent.getBundleExtra("Bundle");
      fragment.setArguments(bundle);
    }
    // On recreation the manager restores the previous fragment, so the one built above is not
    // added.
    if (savedInstanceState == null) {
      transaction.replace(R.id.container, fragment).commit();
    }
  }

  public static void openEstimateSimple(Context context, ContractMulti contractMulti) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("ContractMulti", contractMulti);
    Intent intent = new Intent(context, EstimateActivity.class);
    intent.putExtra("Bundle", bundle);
    intent.putExtra("Type", TYPE_SIMPLE);
    context.startActivity(intent);
  }
}
