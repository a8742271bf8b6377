/*
 * Lets the user rate a finished ride with a star bar and a text box, all built in code. A tap on
 * the button builds a JSON body {level, comment} and POSTs it for the ticket id from the intent. A
 * success opens the ticket screen with that same JSON and closes this one. A failure re-enables
 * the button and shows the server's message. Requests carry the class name as their tag, so onStop
 * can cancel any that are still running.
 */
package cn.com.calvelor.www.regularbus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.BaseActionBarActivity;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.MessageFormat;

/**
 * 评价: rates a finished ride (the ticket "TicketId") with stars and a text. Once the server takes
 * it, the ticket screen is brought back showing the new comment (ACTION_SHOW_COMMENT).
 */
public class RegularBusCommentActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * MessageFormat puts the ticket id in place of {0}.
     */
    private static final String URL_COMMENT = "/bus_contracts/{0}/comment";

    private String ticketId;
    private RatingBar starBar;
    private EditText commentEdit;
    private Button submitButton;
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and used in each submit.
        ticketId = getIntent().getStringExtra("TicketId");

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        starBar = new RatingBar(this);
        starBar.setNumStars(5);
        // Step 1 allows whole stars only. The bar starts at 5, so an untouched bar sends level
        // 5.0, a float rating widened to double.
        starBar.setStepSize(1);
        starBar.setRating(5);
        content.addView(starBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        commentEdit = new EditText(this);
        commentEdit.setHint(R.string.text_estimate);
        content.addView(commentEdit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        submitButton = new Button(this);
        submitButton.setText(R.string.label_confirm);
        submitButton.setOnClickListener(this);
        content.addView(submitButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentViewUnderToolbar(content);

        // Built once as an endless spinner and shown again for each submit.
        progressDialog = new MaterialDialog.Builder(this)
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every request this screen queued carries this tag, so leaving the screen cancels them
        // and their callbacks do not run.
        App.get().getRequestQueue().cancelAll(getLocalClassName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The body is built before the button is disabled, so a JSON failure leaves the screen as
        // it was.
        final JSONObject comment = new JSONObject();
        try {
            comment.put("level", starBar.getRating());
            // The text is trimmed and may be empty.
            comment.put("comment", commentEdit.getText().toString().trim());
        } catch (JSONException e) {
            Log.w(getLocalClassName(), e);
            return;
        }
        // Disabled while the comment is sent; an error enables it again.
        submitButton.setEnabled(false);
        progressDialog.show();
        BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.POST,
                MessageFormat.format(URL_COMMENT, ticketId), comment, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Intent intent = new Intent(RegularBusCommentActivity.this, RegularBusTicketActivity.class);
                intent.setAction(RegularBusTicketActivity.ACTION_SHOW_COMMENT);
                // The ticket screen gets exactly the JSON that was sent, not the server's answer.
                intent.putExtra("RegularBusComment", comment.toString());
                // If the ticket screen is already in the back stack, CLEAR_TOP closes the screens
                // above it and SINGLE_TOP hands it this intent rather than making a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                submitButton.setEnabled(true);
                // A toast with the server's message appears only when HttpUtils passes the error
                // on as a server error.
                HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statusCode, ServerErrorMessage serverErrorMessage) {
                        Toast.makeText(RegularBusCommentActivity.this, serverErrorMessage.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // The tag must match the one used in onStop for the cancel to reach this request.
        App.get().getRequestQueue().add(request.setTag(getLocalClassName()));
    }
}
