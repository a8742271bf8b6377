package cn.com.calvelor.umengshare;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;

/**
 * Host screen for the share board: shares the ShareContent passed under "ShareEntity" and closes
 * when the board is dismissed (see ShareHelper). Without content it closes at once.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Serializable content = getIntent().getSerializableExtra("ShareEntity");
		if (content instanceof ShareContent) {
			ShareHelper.shareWithActivity(this, (ShareContent) content, null);
		} else {
			finish();
		}
	}
}
