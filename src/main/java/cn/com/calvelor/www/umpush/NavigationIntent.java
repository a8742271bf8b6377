/*
 * Maps a message type code to an implicit Intent, identified by an action string, for the screen
 * that message concerns. Most targets receive InformationActivity as ParentActivityClass; the
 * main-screen types do not. Some account types also add an Index extra. Any type not listed, such
 * as 0, 8 or 11, returns null, so callers must check before starting the result.
 */
package cn.com.calvelor.www.umpush;

import android.content.Intent;

public class NavigationIntent {


	public static Intent getNavigationIntent(int type) {
		Intent intent = null;
		switch (type) {
			case 1:
			case 4:
			case 10:
				intent = new Intent("main.activity");
				break;
			case 2:
			case 3:
				intent = new Intent("account.activity");
				intent.putExtra("ParentActivityClass", InformationActivity.class);
				break;
			case 5:
			case 6:
				intent = new Intent("regular.bus.activity");
				intent.putExtra("ParentActivityClass", InformationActivity.class);
				break;
			case 7:
			case 17:
				intent = new Intent("account.activity");
				// Types 7 and 17 open the account screen with Index 2, while types 15 and 16 open
				// it with Index 1.
				intent.putExtra("Index", 2);
				intent.putExtra("ParentActivityClass", InformationActivity.class);
				break;
			case 9:
				intent = new Intent("banner.web.view");
				intent.putExtra("ParentActivityClass", InformationActivity.class);
				break;
			case 12:
			case 13:
			case 14:
			case 18:
				intent = new Intent("mission.activity");
				intent.putExtra("ParentActivityClass", InformationActivity.class);
				break;
			case 15:
			case 16:
				intent = new Intent("account.activity");
				intent.putExtra("Index", 1);
				intent.putExtra("ParentActivityClass", InformationActivity.class);
				break;
		}



		return intent;
	}

}
