package cn.com.calvelor.www.umpush;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.activity.MainActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.UIUtils;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.content.AppContentProvider;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.User;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the stored push messages for the current user. It also fetches unread ones from the server
 * and saves them into the same provider.
 */
public class InformationActivity extends BaseActionBarActivity {

	private MaterialDialog progressDialog;
	private BaseJsonObjectRequest request;

	private ListView listView;
	private Class parentClass;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informations);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("消息中心");

		// Read here, and also passed by NavigationIntent to the screens it opens from this list.
		parentClass = (Class) getIntent().getSerializableExtra("ParentActivityClass");
		progressDialog = new MaterialDialog.Builder(this).content(R.string.please_wait).progress(true, 0).build();
		listView = (ListView) findViewById(R.id.information_list);

		// The cursor is null when no user is logged in. The list then shows emptyTextView.
		Cursor cursor = queryMessages();
		MessageAdapter adapter = new MessageAdapter(this, cursor);
		listView.setAdapter(adapter);

		TextView emptyTextView = (TextView) findViewById(R.id.emptyTextView);
		listView.setEmptyView(emptyTextView);

		requestUnread();
		// Opening the list counts as reading: the information badge is cleared and the pending
		// notification is cancelled.
		sendBroadcast(new Intent("action.information.clear"));
		MessageNotification.cancelNotification(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to MainActivity instead of returning to whatever opened this screen, for
		// example a notification.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goHome();
			return true;
		}
		return super.onKeyDown(keyCode,  event);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
		// The tag must match the one set in requestUnread, or the request outlives the activity.
		App.get().getRequestQueue().cancelAll(getLocalClassName());

	}

	private void requestUnread () {

		request = new BaseJsonObjectRequest(Request.Method.GET, "/nc/unread", null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				handleUnreadResponse(response);
			}

			public void handleUnreadResponse(JSONObject response) {

				List<MessageInfo> messageInfos = MessageInfo.parserArr(response);
				Log.i("===Message", response.toString());
				// parserArr returns null when "data" is missing or empty, so there is nothing to
				// store.
				if (messageInfos != null && messageInfos.size() > 0) {
					new MessageSyncThread(InformationActivity.this, messageInfos).start();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.w(InformationActivity.this.getLocalClassName(), error);
				HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
					@Override
					public void onServerError(int statusCode, ServerErrorMessage message) {
						Log.i("===MessageError","=========error==========");
					}
				});
			}
		});
		App.get().getRequestQueue().add(request.setTag(getLocalClassName()));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				goHome();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	private void goHome() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP reuses an existing MainActivity and removes any activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private Cursor queryMessages () {
		User user = App.get().getCurrentUser();
		Cursor cursor = null;

		if (user != null && user.getId() != null) {
			String[] selectionArgs = new String[] {user.getId()};
			cursor = getContentResolver().query(AppContentProvider.PUSH_MESSAGE_CONTENT, null, "user_id=?", selectionArgs, "date desc");
		}

		return  cursor;
	}

	class MessageAdapter extends CursorAdapter {
		public MessageAdapter(Context context, Cursor c) {
			// autoRequery is true, so the list reloads when the cursor reports a content change.
			super(context, c, true);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = View.inflate(context, R.layout.item_push_message, null);
			MessageViewHolder viewHolder = new MessageViewHolder(view);
			view.setTag(viewHolder);

			return view;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			MessageViewHolder viewHolder = (MessageViewHolder) view.getTag();
			viewHolder.bindCursor(cursor);
		}
	}

	class MessageViewHolder implements View.OnClickListener {
		private View container;
		private TextView titleView;
		private TextView contentView;
		private TextView dateView;
		private MessageInfo info;

		private MessageViewHolder (View view) {
			titleView = (TextView) view.findViewById(R.id.titleText);
			contentView = (TextView) view.findViewById(R.id.contentText);
			dateView = (TextView) view.findViewById(R.id.dateText);
			container = view.findViewById(R.id.messageContainer);

			// One MessageInfo per row view. bindCursor overwrites every field, so data from the
			// recycled row does not carry over.
			info = new MessageInfo(new ExtraInfo());

			container.setOnClickListener(this);
		}

		private void bindCursor(Cursor cursor) {
			info.setCursor(cursor);
			titleView.setText(info.getTitle());
			// Views are recycled, so the mask is always set in both branches. It must be set
			// before setText to take effect.
			if (UIUtils.hasLink(info.getContent())) {
				contentView.setAutoLinkMask(Linkify.ALL);
			}
			else {
				contentView.setAutoLinkMask(0);
			}

			contentView.setText(info.getContent());
			dateView.setText(info.getDateFormat());
		}

		@Override
		public void onClick(View v) {
			// These types map to "main.activity" in NavigationIntent too. goHome is used for them
			// instead.
			if (info.getType() == 1 || info.getType() == 4 || info.getType() == 10) {
				goHome();
			}
			else {
				Intent intent = NavigationIntent.getNavigationIntent(info.getType());
				if (info.getType() == 9) {
					intent.putExtra("banner_object", info.getExtra().createBannerJsonString());
				}

				// getNavigationIntent returns null for unlisted types, so the click then does
				// nothing.
				if (intent != null) {
					startActivity(intent);
				}
			}
		}
	}

	class MessageSyncThread extends Thread {
		private Context context;
		private List<MessageInfo> messages;

		private MessageSyncThread(Context ctx, List<MessageInfo> msgs) {
			// The application context keeps the thread from holding on to the activity.
			context = ctx.getApplicationContext();
			messages = msgs;
		}

		@Override
		public void run() {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();

			User user = App.get().getCurrentUser();

			// The user is checked again because they may have changed since the request was sent.
			if (user == null || user.getId() == null) {
				return;
			}

			for (MessageInfo msg : messages) {
				// A single ContentValues is reused. Clearing it stops extra_ keys from a type 9
				// message reaching the next insert.
				values.clear();
				msg.putContentValues(values);
				values.put("user_id", user.getId());
				resolver.insert(AppContentProvider.PUSH_MESSAGE_CONTENT, values);
			}
		}
	}
}
