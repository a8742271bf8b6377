/*
 * Shows the current user's nickname, gender, birth date and avatar, lets the user edit each one,
 * and sends edits to the server with Volley. The view is filled first from the app's current user
 * and then refreshed by a settings GET. Only a successful load attaches the click listeners, so
 * editing starts after fresh data arrives. Each edit handler (text dialog, gender picker, date
 * picker, image chooser with background compression and upload) writes into the shared user field
 * and then saves it. Every request carries the class name as its tag, so onStop can cancel them
 * together, and two flags let onStart reissue an interrupted settings load.
 */
package cn.com.calvelor.www.profile;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.UIUtils;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpErrorUtils;
import cn.com.calvelor.www.models.Gender;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.User;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.balysv.materialripple.MaterialRippleLayout;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PhotoUtils;

/**
 * A fragment that show the user's profile.
 */
public class UserProfileFragment extends Fragment implements View.OnClickListener,
        EditStringDialogFragment.EditStringCallback, PickGenderDialogFragment.PickGenderDialogInterface,
        MaterialDialog.InputCallback, Response.ErrorListener, Response.Listener<JSONObject>,
        DatePickerDialog.OnDateSetListener {
    /**
     * Relative path passed to BaseJsonObjectRequest for the settings GET.
     */
    private static final String SETTINGS_PATH = "/user/settings";
    /**
     * Key in the settings response whose string value is parsed as a User in onResponse.
     */
    private static final String BASE_KEY = "base";

    private ImageView avatarView;

    private TextView nicknameText;
    private TextView genderText;
    private TextView birthText;
    private ProgressBarCircularIndeterminate progressBar;

    /**
     * Clickable rows; this fragment becomes their click listener only after a settings response
     * parses.
     */
    private MaterialRippleLayout nicknameRipple;
    private MaterialRippleLayout genderRipple;
    private MaterialRippleLayout birthRipple;

    // progress dialog
    private MaterialDialog progressDialog;

    // current user bean
    private User user;

    // user modified receiver
    private UserModifiedReceiver userModifiedReceiver;

    // whether the settings load is in flight, and whether onStop cancelled it
    private boolean settingsPending;
    private boolean settingsCancelled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built once per instance, so hideProgressDialog can run from onStop and request callbacks
        // without a null check; progress(true, 0) makes it indeterminate.
        progressDialog = new MaterialDialog.Builder(getActivity()).content(R.string.please_wait).progress(true, 0)
                .build();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        avatarView = (ImageView) rootView.findViewById(R.id.drawer_header_avatar);
        nicknameRipple = (MaterialRippleLayout) rootView.findViewById(R.id.ripple_profile_nickname);
        genderRipple = (MaterialRippleLayout) rootView.findViewById(R.id.ripple_profile_gender);
        birthRipple = (MaterialRippleLayout) rootView.findViewById(R.id.ripple_profile_birth);
        progressBar = (ProgressBarCircularIndeterminate) rootView.findViewById(R.id.progress);
        nicknameText = (TextView) rootView.findViewById(R.id.profile_my_nickname_value);
        birthText = (TextView) rootView.findViewById(R.id.profile_my_birth_value);
        genderText = (TextView) rootView.findViewById(R.id.profile_my_gender_value);

        // get main user bean
        user = App.get().getCurrentUser();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // bind user
        if (user != null) {
            // Shows the cached values at once, so the screen is not empty while the settings GET
            // is in flight.
            bindUser(user);
        }

        // load user info
        loadSettings();
    }

    @Override
    public void onStart() {
        super.onStart();

        // register a user modified receiver
        userModifiedReceiver = new UserModifiedReceiver();
        // Same action string that UserModifiedReceiver checks again; the two must stay equal.
        final IntentFilter intentFilter = new IntentFilter("cn.com.calvelor.www.models.User.modified");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(userModifiedReceiver, intentFilter);

        // reissue the settings load if onStop cancelled it
        if (settingsCancelled) {
            // Cancelled Volley requests deliver no callback, so settingsPending is never cleared
            // for a load cut off by onStop; the flag copied there is the only record that a reload
            // is needed.
            loadSettings();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // unregister user modified receiver
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(userModifiedReceiver);
        userModifiedReceiver = null;

        // dismiss the progress dialog
        hideProgressDialog();

        // cancel pending request
        App.get().getRequestQueue().cancelAll(UserProfileFragment.class.getName());
        // Cancelling also drops saves and avatar uploads with this tag, but only the settings load
        // is remembered: the value is true exactly when loadSettings ran and neither of its
        // callbacks followed.
        settingsCancelled = settingsPending;
    }

    private void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void loadSettings() {
        // The fragment itself is both success and error listener, so onResponse and
        // onErrorResponse serve this GET only; saves and uploads use their own listeners.
        BaseJsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.GET, SETTINGS_PATH, null, this, this);
        request.setTag(UserProfileFragment.class.getName());

        // show the progress bar
        progressBar.setVisibility(View.VISIBLE);

        // add to request queue
        App.get().getRequestQueue().add(request);
        // Both flags are reset after queuing, so an earlier cancellation is not replayed a second
        // time.
        settingsPending = true;
        settingsCancelled = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the avatar chooser is started for a result, with the avatar view id as request
        // code; a cancelled pick (not RESULT_OK) is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case R.id.drawer_header_avatar:
                    handleSelectedImage(data.getData());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps unless resumed, so no dialog or chooser is opened from a fragment that is
        // not in the foreground.
        if (!isResumed()) return;
        switch (v.getId()) {
            case R.id.drawer_header_avatar:
                // pick a image from local disks.
                final Intent pictureChoiceIntent = new Intent();
                pictureChoiceIntent.setType("image/*");
                pictureChoiceIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(pictureChoiceIntent, getString(R.string.label_select_picture)),
                        R.id.drawer_header_avatar);
                break;
            // The current nickname prefills the dialog; this fragment receives both the typed text
            // (onInput) and the button callbacks.
            case R.id.profile_nickname:
                // show the edit dialog
                EditStringDialogFragment.newInstance(R.string.label_my_nickname, R.string.hint_input_your_nickname,
                        R.string.label_confirm, R.string.disagree, v.getId(), user.getNickname(), this, this).show(
                        getFragmentManager(), EditStringDialogFragment.class.getName());
                break;
            case R.id.profile_gender:
                // Preselects the gender by ordinal, using index 0 when none is set; onChoiceGender
                // maps the chosen position back through Gender.values().
                PickGenderDialogFragment.newInstance(R.string.label_my_gender, v.getId(),
                        user.getGender() == null ? 0 : user.getGender().ordinal(),
                        this).show(getFragmentManager(), PickGenderDialogFragment.class.getName());
                break;
            case R.id.profile_birth:
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(user == null ? Long.MIN_VALUE : user.getBirthMillis());
                // Opens at the stored birth date; Calendar.MONTH is zero-based, matching the month
                // onDateSet receives.
                DatePickerDialog dialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Max date is today, so a future birth date cannot be picked.
                dialog.setMaxDate(Calendar.getInstance());
                dialog.show(getFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onChoiceGender(MaterialDialog dialog, int position, int viewId, int optionId) {
        // The position must be a valid Gender ordinal, which holds because the picker was seeded
        // from ordinals.
        user.setGender(Gender.values()[position]);
        if (user.isModified()) saveUser(user);
    }

    @Override
    public void positiveCallback(MaterialDialog dialog, int optionId) {
        // Both buttons only close the dialog; the nickname arrives through onInput.
        dialog.dismiss();
    }

    @Override
    public void negativeCallback(MaterialDialog dialog, int optionId) {
        dialog.dismiss();
    }

    @Override
    public void onInput(MaterialDialog dialog, CharSequence input) {
        // Null or empty input keeps the old nickname and sends nothing.
        if (input == null || input.length() == 0) return;
        // Example: a 20-character entry keeps its first 16 characters; a save is sent only if
        // isModified reports a change.
        final String inputText = input.toString();
        // restrict text length to 16
        final String resultText = inputText.length() > 16 ? inputText.substring(0, 16) : inputText;
        // set the user nickname
        user.setNickname(resultText);
        if (user.isModified()) saveUser(user);
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // set() changes only the date fields, so the current time of day remains: 1990, 0, 15
        // gives 15 January 1990 at the present hour. The millis are then divided by 1000 and
        // truncated, since birth is stored in seconds.
        calendar.set(year, monthOfYear, dayOfMonth);
        // set the user birth time
        user.setBirth(calendar.getTimeInMillis() / 1000);
        if (user.isModified()) saveUser(user);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Cleared first, so an onStop after this point does not reissue the load.
        settingsPending = false;
        // hide progress bar
        progressBar.setVisibility(View.INVISIBLE);
        // A missing base key or failed parse skips both rebinding and listener registration,
        // leaving the screen read-only with the cached values.
        try {
            // parse new user
            final User httpUser = User.fromJsonString(response.getString(BASE_KEY));
            // restore the current user also save local field.
            user.refreshFromServerInfo(httpUser);
            // bind user
            bindUser(user);
            // register click listeners
            avatarView.setOnClickListener(this);
            nicknameRipple.setOnClickListener(this);
            genderRipple.setOnClickListener(this);
            birthRipple.setOnClickListener(this);

        } catch (JSONException e) {
            Log.w(UserProfileFragment.class.getName(), e);
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // handle server error
        settingsPending = false;
        // No listeners are attached on failure, so the fields stay uneditable until a later load
        // succeeds.
        HttpErrorUtils.onErrorResponse(error);
        // hide progress bar
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void handleSelectedImage(final Uri uri) {
        // Resolves the chooser's content Uri to a file path; a path failing isRealityImagePath
        // gets a toast instead of an upload.
        String imagePath = UIUtils.getImagePathFromUri(getActivity(), uri);
        // check image path
        if (UIUtils.isRealityImagePath(imagePath)) {
            new AvatarUploadTask().execute(new String[]{imagePath});
            // The dialog stays up through compression, upload and the following save, and is
            // closed later by onAvatarUploaded, saveUser's callbacks, the upload error handler or
            // onStop.
            progressDialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.toast_no_reality_image_file, Toast.LENGTH_LONG).show();
        }
    }

    private void bindUser(@NonNull
    User user) {
        // bind text
        nicknameText.setText(user.getNickname());
        genderText.setText(user.getGenderDescription());
        birthText.setText(user.getBirthString());
        // load image into view, no default or error image
        App.get().getImageLoader().get(user.getAvatar(), ImageLoader.getImageListener(avatarView, 0, 0));
    }

    private void saveUser(@NonNull
    User user) {
        // The PUT sends only getUserUpdateJSON; the reply's "user" object is read in
        // handleUserUpdate.
        JsonObjectRequest updateRequest = new BaseJsonObjectRequest(Request.Method.PUT,
                "/users", user.getUserUpdateJSON(), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        handleUserUpdate(response);
                    }

                    private void handleUserUpdate(JSONObject response) {
                        // hide progress dialog
                        hideProgressDialog();
                        try {
                            User httpUser = User.fromJsonString(response.getString("user"));
                            // Only the avatar name is taken from the reply; other fields keep the
                            // values set by the edit handlers.
                            UserProfileFragment.this.user.setAvatarName(httpUser.getAvatarName());
                            // The view and activity may be gone when the reply arrives, hence the
                            // guard; the dialog is hidden before the check either way.
                            if (isAdded()) {
                                bindUser(UserProfileFragment.this.user);
                                // Copies the fragment's user into the app-wide current user, so
                                // other code reading getCurrentUser sees the saved values.
                                App.get().getCurrentUser().refreshFromServerInfo(UserProfileFragment.this.user);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // When detached, the error is dropped and the dialog is left for onStop to
                        // close.
                        if (isAdded()) {
                            HttpErrorUtils.onErrorResponse(error, new HttpErrorUtils.OnServerErrorListener() {
                                @Override
                                public void onServerError(int statusCode, ServerErrorMessage errorMessage) {
                                    Toast.makeText(getActivity(), errorMessage.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                            hideProgressDialog();
                        }
                    }
                });
        // Shares the class-name tag, so onStop cancels pending saves as well.
        updateRequest.setTag(UserProfileFragment.class.getName());
        App.get().getRequestQueue().add(updateRequest);
        progressDialog.show();
    }

    class UserModifiedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action is ignored; the receiver saves without an isModified check,
            // unlike the edit handlers.
            if (intent == null || intent.getAction() == null) return;
            if (intent.getAction().equals("cn.com.calvelor.www.models.User.modified")) {
                // save user info to server
                saveUser(user);
            }
        }
    }

    /**
     * Raw AsyncTask: the path goes in as Object varargs and the PNG stream comes back as an
     * Object, so the casts below must match the String[] that handleSelectedImage passes to
     * execute.
     */
    class AvatarUploadTask extends AsyncTask implements Response.ErrorListener, Response.Listener<String> {
        /**
         * Bounds handed to PhotoUtils.decodeScaledBitmap when decoding the chosen image.
         */
        private static final int MAX_IMAGE_WIDTH = 540;
        private static final int MAX_IMAGE_HEIGHT = 960;
        private static final String PNG_SUFFIX = ".png";

        // final image bytes
        private ByteArrayOutputStream imageBytes;

        @Override
        protected Object doInBackground(Object... imagePath) {
            // Runs off the main thread; the cast works because the varargs array is the String[]
            // given to execute.
            return compressImage((String[]) imagePath);
        }

        @Override
        protected void onPostExecute(Object imageBytes) {
            // Runs on the main thread, so the upload request is queued from the UI thread.
            upload((ByteArrayOutputStream) imageBytes);
        }

        @Override
        public void onResponse(String imageUrl) {
            onAvatarUploaded(imageUrl);
        }

        protected ByteArrayOutputStream compressImage(
                String... imagePath) {
            // compress size
            Bitmap avatarBitmap = PhotoUtils.decodeScaledBitmap(imagePath[0], MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
            // the image streams.
            imageBytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, imageBytes);
            return imageBytes;
        }

        protected void upload(
                ByteArrayOutputStream imageBytes) {
            try {
                // The remote file name is built from the user id and the .png suffix.
                String avatarPath = PhotoUtils.buildImageName(user.getId(), PNG_SUFFIX);
                UploadImageRequestOfUpyun request = new UploadImageRequestOfUpyun(imageBytes, avatarPath, this, this);
                // Tagged like the other requests, so onStop cancels an upload in flight.
                request.setTag(UserProfileFragment.class.getName());
                App.get().getRequestQueue().add(request);
            } catch (Exception e) {
                Log.w(AvatarUploadTask.class.getName(), e);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // close image bytes
            closeImageBytes();
            // The byte stream is released even when detached; toasts and the dialog need an
            // attached fragment.
            if (isAdded()) {
                // hide progress dialog
                hideProgressDialog();
                Log.w(UserProfileFragment.class.getName(), error);
                // Volley error types come before the status code: timeout, no connection, auth
                // failure, then a missing response, each with its own toast.
                if (error instanceof TimeoutError) {
                    Toast.makeText(getActivity(), R.string.text_request_timeout, Toast.LENGTH_SHORT).show();
                } else if (error instanceof NoConnectionError) {
                    Toast.makeText(getActivity(), R.string.text_network_error, Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Log.i("Auth Error", "upYun 验证失败!");
                    Toast.makeText(getActivity(), R.string.text_upload_fail, Toast.LENGTH_SHORT).show();
                } else if (error.networkResponse == null) {
                    Toast.makeText(getActivity(), R.string.text_upload_fail, Toast.LENGTH_SHORT).show();
                } else {
                    // The body is decoded with the platform default charset and searched for known
                    // message fragments.
                    String responseMessage = new String(error.networkResponse.data);
                    switch (error.networkResponse.statusCode) {
                        // 401 separates a clock offset message from other rejections; 403
                        // separates image problems (size, type, rotate or crop parameters) from
                        // other denials; 503 is a server error; any other code shows the client
                        // error.
                        case 401:
                            if (responseMessage.contains("Date offset error")) {
                                Toast.makeText(getActivity(), R.string.error_upyun_date_error,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), R.string.error_upyun_client_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 403:

                            if (responseMessage.contains("File size too max")
                                    || responseMessage.contains("Not a Picture File")
                                    || responseMessage.contains("Picture Size too max")
                                    || responseMessage.contains("Image Rotate Invalid Parameters")
                                    || responseMessage.contains("Image Crop Invalid Parameters")) {
                                Toast.makeText(getActivity(), R.string.error_upyun_image_error, Toast.LENGTH_SHORT)
                                        .show();
                            } else {// 其他原因没有权限

                                Toast.makeText(getActivity(), R.string.error_upyun_client_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 503:
                            Toast.makeText(getActivity(), R.string.error_upyun_server_error, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(getActivity(), R.string.error_upyun_client_error, Toast.LENGTH_SHORT)
                                    .show();
                            break;
                    }
                }
            }
        }

        public void onAvatarUploaded(final String avatarUrl) {
            progressBar.setVisibility(View.INVISIBLE);
            // close image bytes
            closeImageBytes();

            if (isAdded()) {
                // set the avatar url
                user.setAvatar(avatarUrl);
                bindUser(user);
                // save the user
                if (user.isModified()) {
                    saveUser(user);
                } else {
                    // hide progress dialog
                    hideProgressDialog();
                }
            }
        }

        private void closeImageBytes() {
            // Nulled after closing so a second call does nothing; closing a ByteArrayOutputStream
            // has no effect, so this mainly drops the reference.
            if (imageBytes != null) {
                try {
                    imageBytes.close();
                    imageBytes = null;
                } catch (IOException e) {
                    Log.w(AvatarUploadTask.class.getName(), e);
                }
            }
        }
    }
}
