/*
 * Shows the upgrade prompt for the VsersionInfo and source flag sent by
 * AppUpgrade.startCheckVersion. hasNew picks the title and button texts. Back and cancel either
 * record the version as ignored and close (1) or exit the app (2). Accept downloads directly or,
 * for FROM_UM, through UmUpdate. Touches outside the dialog do not close it.
 */
package cn.com.calvelor.www.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.models.upgrade.VsersionInfo;

import com.gc.materialdesign.views.ButtonFlat;

public class UpgradeDialogActivity extends Activity implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private ButtonFlat cancelButton;
    private ButtonFlat acceptButton;

    private int from;
    private VsersionInfo versionInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_update_dialog);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        cancelButton = (ButtonFlat) findViewById(R.id.cancel);
        acceptButton = (ButtonFlat) findViewById(R.id.accept);
        cancelButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);

        Intent intent = getIntent();
        // 0 when missing, which matches neither source flag, so accept takes the direct-download
        // branch.
        from = intent.getIntExtra("From", 0);
        // Every later method reads versionInfo, so this extra must be present.
        versionInfo = (VsersionInfo) intent.getSerializableExtra("VsersionInfo");

        // Any other hasNew value keeps the layout's default texts.
        switch (versionInfo.getHasNew()) {
            case 1:
                titleView.setText("版本升级");
                cancelButton.setText("取消");
                acceptButton.setText("确定");
                break;
            case 2:
                titleView.setText("强制更新");
                cancelButton.setText("关闭");
                acceptButton.setText("更新");
                break;
        }
        contentView.setText(versionInfo.getVersionMessage());
        setFinishOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, so default back handling never closes the dialog; other keys go
        // to the superclass.
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (versionInfo.getHasNew() == 1) {
                AppUpgrade.ignoreVersion(this, versionInfo);
                Toast.makeText(this, getString(R.string.toast_ignore_version), Toast.LENGTH_LONG).show();
                finish();
            } else if (versionInfo.getHasNew() == 2) {
                AppUpgrade.exitApp(this);
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // For 1 the inner case ignores the version and finishes; for 2 exitApp runs. For
                // every value the two lines after this switch also run, recording the ignore again
                // and calling finish.
                switch (versionInfo.getHasNew()) {
                    case 1:
                        AppUpgrade.ignoreVersion(this, versionInfo);
                        Toast.makeText(this, getString(R.string.toast_ignore_version), Toast.LENGTH_LONG).show();
                        finish();
                        break;
                    case 2:
                        AppUpgrade.exitApp(this);
                        break;
                }
                AppUpgrade.ignoreVersion(this, versionInfo);
                finish();
                break;
            case R.id.accept:
                // The dialog stays open here: for hasNew 1 startDownload finishes it, and for 2 it
                // exits the app. With FROM_UM this happens only once the Umeng callback arrives.
                if (from == AppUpgrade.FROM_UM) {
                    UmUpdate um = new UmUpdate(this, versionInfo);
                    um.checkUpdate();
                } else {
                    AppUpgrade.startDownload(this, versionInfo);
                }
                break;
        }
    }
}
