/*
 * Shows the current user's feedback conversation as a chat list and lets the user send new
 * messages. onCreate loads the stored conversation for the user's id, or starts a new one, and
 * keeps it in a field. ReplyAdapter reads that field on every call, so replacing it or adding
 * replies only needs notifyDataSetChanged. refreshReplies syncs the conversation and updates the
 * list when developer replies arrive. It runs on resume, on swipe, from the refresh menu item and
 * after each send. The clear action drops the user's stored entry and starts a new empty
 * conversation.
 */
package cn.com.calvelor.www.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.UIUtils;
import cn.com.calvelor.www.models.User;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.toolbox.ImageLoader;
import com.gc.materialdesign.views.ButtonFlat;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class FeedbackActivity extends BaseActionBarActivity implements SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener {

    /**
     * Preferences file whose keys are user ids; the clear action removes the current user's key
     * from it.
     */
    private static final String CONVERSATIONS_PREFS_NAME = "umeng_feedback_conversations";
    /**
     * Replaced by the clear action; the adapter never caches the reply list, so it always reads
     * from whatever conversation this holds.
     */
    private Conversation conversation;
    private ListView replyList;
    private SwipeRefreshLayout refreshLayout;
    private ButtonFlat sendButton;
    private MaterialEditText contentInput;

    private ReplyAdapter replyAdapter;
    /**
     * BaseAdapter needs view types in the range 0 to getViewTypeCount() - 1, so these two values
     * plus a count of 2 let convertView come back with the matching layout.
     */
    private static final int VIEW_TYPE_DEV_REPLY = 0;
    private static final int VIEW_TYPE_USER_REPLY = 1;
    private static final int VIEW_TYPE_COUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        replyList = (ListView) findViewById(R.id.fb_reply_list);
        // Hides the keyboard on any touch of the list; returning false leaves the touch to the
        // list so scrolling still works.
        replyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.hidInputMethod(FeedbackActivity.this, contentInput);
                return false;
            }
        });

        sendButton = (ButtonFlat) findViewById(R.id.fb_send_btn);
        contentInput = (MaterialEditText) findViewById(R.id.fb_send_content);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.fb_reply_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.accent_material_light);

        FeedbackAgent agent = new FeedbackAgent(this);
        User currentUser = App.get().getCurrentUser();
        // Conversations are keyed by user id, so an existing one is reused and a new one takes the
        // same id; a current user must be set here.
        if (agent.getAllConversationIds().contains(currentUser.getId())) {
            conversation = agent.getConversationById(currentUser.getId());
        } else {
            conversation = Conversation.newInstance(this, App.get().getCurrentUser().getId());
        }

        replyAdapter = new ReplyAdapter(this);
        replyList.setAdapter(replyAdapter);

        sendButton.setOnClickListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_feedback, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
            case R.id.action_refresh:
                // Posting the spinner change puts it on the layout's UI queue before the sync
                // starts.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                refreshReplies();
                return true;
            case R.id.action_clear:
                new MaterialDialog.Builder(this)
                        .content(getString(R.string.content_clear_feedback)).positiveText(R.string
                        .agree).negativeText(R.string.disagree).callback(new MaterialDialog
                        .ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        SharedPreferences pref = getSharedPreferences(CONVERSATIONS_PREFS_NAME,
                                Context.MODE_PRIVATE);
                        // commit writes synchronously, so the old entry is gone before the new
                        // empty conversation replaces the field.
                        pref.edit().remove(App.get().getCurrentUser().getId()).commit();
                        conversation = Conversation.newInstance(FeedbackActivity.this, App.get()
                                .getCurrentUser().getId());
                        // The new conversation has no replies yet, so the list redraws with a
                        // count of 0.
                        replyAdapter.notifyDataSetChanged();
                    }
                }).show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void refreshReplies() {
        // With no replies yet the spinner is turned off at once, but the sync below still runs.
        if (conversation.getReplyList().size() == 0) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
        // Only the developer-reply callback stops the spinner and redraws; onSendUserReply does
        // nothing, so changes to sent replies show on the next redraw.
        conversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> list) {

            }

            @Override
            public void onReceiveDevReply(List<Reply> list) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
                replyAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshReplies();
    }

    @Override
    public void onClick(View v) {
        // The input is read and cleared before the empty check, so whitespace-only text is simply
        // dropped without sending.
        String content = contentInput.getText().toString().trim();
        contentInput.getEditableText().clear();
        if (!TextUtils.isEmpty(content)) {
            // The reply is added to the conversation and shown right away, then refreshReplies
            // syncs it.
            conversation.addUserReply(content);
            replyAdapter.notifyDataSetChanged();
            refreshReplies();
        }
    }

    @Override
    public void onRefresh() {
        refreshReplies();
    }

    public class ReplyAdapter extends BaseAdapter {

        private final Context context;

        public ReplyAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Read live from the conversation, so the count follows any reply added or any
            // conversation swap.
            return conversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable when replies are added or the
            // conversation is replaced.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the type string "dev_reply" picks the developer layout; any other value, null
            // included, counts as a user reply.
            return "dev_reply".equals(conversation.getReplyList().get(position).type) ?
                    VIEW_TYPE_DEV_REPLY : VIEW_TYPE_USER_REPLY;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Reply reply = conversation.getReplyList().get(position);
            ViewHolder viewHolder;
            View itemView;
            // A new row is inflated only without a convertView; the view-type rules above make a
            // recycled view already match this reply's layout.
            if (convertView == null) {
                if ("dev_reply".equals(reply.type)) {
                    itemView = LayoutInflater.from(context).inflate(R.layout
                            .custom_fb_dev_reply, null);
                } else {
                    itemView = LayoutInflater.from(context).inflate(R.layout.custom_fb_user_reply,
                            null);
                }
                viewHolder = new ViewHolder();
                viewHolder.avatar = (ImageView) itemView.findViewById(R.id.avatar);
                viewHolder.contentView = (TextView) itemView.findViewById(R.id.fb_reply_content);
                viewHolder.progressBar = (ProgressBarCircularIndeterminate) itemView.findViewById(R
                        .id.fb_reply_progressBar);
                viewHolder.failedIcon = (ImageView) itemView.findViewById(R.id
                        .fb_reply_state_failed);
                viewHolder.dateView = (TextView) itemView.findViewById(R.id.fb_reply_date);
                itemView.setTag(viewHolder);
            } else {
                itemView = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field is set again on each bind because recycled rows keep the state of the
            // reply they showed before.
            viewHolder.contentView.setText(reply.content);
            if (!"dev_reply".equals(reply.type)) {
                if ("not_sent".equals(reply.status)) {
                    viewHolder.failedIcon.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.failedIcon.setVisibility(View.GONE);
                }
                if ("sending".equals(reply.status)) {
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.progressBar.setVisibility(View.GONE);
                }
                // User rows load the current user's avatar through the app's Volley ImageLoader,
                // with ic_launcher as both placeholder and error image; developer rows always show
                // ic_launcher.
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(viewHolder
                                .avatar, R.drawable.ic_launcher,

                        R.drawable.ic_launcher);
                App.get().getImageLoader().get(App.get().getCurrentUser().getAvatar(),
                        imageListener);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.ic_launcher);
            }
            // created_at is in milliseconds: a reply at 1,000,000 with the next at 1,150,000 gives
            // a diff of 150,000, so its date shows; the last reply never shows a date.
            if (position + 1 < conversation.getReplyList().size()) {
                Reply nextReply = conversation.getReplyList().get(position + 1);
                long diff = nextReply.created_at - reply.created_at;
                // 与下一条相隔超过100秒才显示时间
                if (diff > 100000) {
                    Date date = new Date(reply.created_at);
                    // PrettyTime formats the date as a phrase relative to the current time, not as
                    // an absolute timestamp.
                    PrettyTime prettyTime = new PrettyTime(new Date());
                    viewHolder.dateView.setText(prettyTime.format(date));
                    viewHolder.dateView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.dateView.setVisibility(View.GONE);
                }
            } else {
                viewHolder.dateView.setVisibility(View.GONE);
            }
            return itemView;
        }

        /**
         * Holds the row's child views so that a recycled row skips the findViewById lookups.
         */
        class ViewHolder {
            ImageView avatar;
            TextView contentView;
            ImageView failedIcon;
            ProgressBarCircularIndeterminate progressBar;
            TextView dateView;
        }
    }
}
