/*
 * Lets the user choose a new password: it checks that the two entries match and pass
 * PasswordValidator, then sends a PUT with the new password behind a progress dialog. The fragment
 * is itself the click, focus, success and error listener, so every outcome of the request returns
 * to the methods here. Requests are tagged with this class's name so onStop can cancel them. The
 * dialog is built once in onCreate and cancelled when the view is destroyed.
 */
package cn.com.calvelor.www.setting;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.gc.materialdesign.views.ButtonRectangle;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PasswordValidator;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener,
        View.OnFocusChangeListener, Response.ErrorListener, Response.Listener<JSONObject> {

    private static final String URL_NEW_PASSWORD = "/users/newpassword";
    private static final String PARAM_NEW_PASSWORD = "newpassword";
    private MaterialEditText newPasswordEdit;
    private MaterialEditText confirmPasswordEdit;
    private ButtonRectangle commitButton;
    /**
     * Reused for every submit: submitNewPassword shows it, and the error path or onDestroyView
     * closes it.
     */
    private MaterialDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        progressDialog = new MaterialDialog.Builder(getActivity())
                .content(R.string.please_wait)
                .progress(true, 0)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reset, container, false);

        newPasswordEdit = (MaterialEditText) view.findViewById(R.id.newPasswordEdit);
        confirmPasswordEdit = (MaterialEditText) view.findViewById(R.id.confirmPasswordEdit);
        commitButton = (ButtonRectangle) view.findViewById(R.id.btn);

        newPasswordEdit.setOnFocusChangeListener(this);
        commitButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard before pausing, using the first of the two fields still attached
        // to a window; if neither has a token, nothing is hidden.
        InputMethodManager inputMan = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMan != null) {
            if (newPasswordEdit.getWindowToken() != null) {
                inputMan.hideSoftInputFromWindow(newPasswordEdit.getWindowToken(), 0);
            } else if (confirmPasswordEdit.getWindowToken() != null) {
                inputMan.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels any PUT still queued under this class's tag, so its listeners are not called
        // after the fragment stops.
        App.get().getRequestQueue().cancelAll(ResetPasswordFragment.class.getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the dialog so it does not outlive the fragment's views.
        if(progressDialog != null){
            progressDialog.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // A JSONException can only come from building the request body; it is logged as a warning.
        try {
            submitNewPassword(view);
        } catch (JSONException e) {
            Log.w(getClass().getName(), e);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Checks the new password as soon as it loses focus, so the rule error shows before
        // submitting; gaining focus does nothing.
        if(!hasFocus){
            String newPassword = newPasswordEdit.getText().toString();
            try {
                PasswordValidator.validate(newPassword, getActivity());
            }catch (PasswordValidator.InvalidPasswordException e){
                newPasswordEdit.setError(e.getMessage());
            }
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // The toast and the back navigation are skipped if the reply arrives after the fragment is
        // detached; on success, popping the back stack returns to the previous fragment.
        if(isAdded()) {
            Toast.makeText(getActivity(), R.string.tips_password_modified_success,
                    Toast.LENGTH_SHORT).show();
            getActivity().getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // With no HTTP response, e.g. a timeout or no network, only the dialog is closed here;
        // responses that carry a status are handled in the callback below.
        if(error.networkResponse == null){
            progressDialog.dismiss();
        }
        HttpUtils.onErrorResponse(error, new HttpUtils.OnServerErrorListener() {
            @Override
            public void onServerError(int errorCode, ServerErrorMessage serverErrorMessage) {
                if(ResetPasswordFragment.this.isAdded()){
                    // A 403 finishes the whole activity; for every server error the dialog is
                    // cancelled and the commit button re-enabled for another try.
                    if(errorCode == 403)
                        getActivity().finish();
                    progressDialog.cancel();
                    commitButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: a mismatch is reported on the confirm
     * field before the password rules are checked, so "abc" and "abd" show only the mismatch.
     */
    private void submitNewPassword(View view) throws JSONException{
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        if(!newPassword.equals(confirmPassword)){
            confirmPasswordEdit.setError(getString(R.string.password_is_inconsistent));
            return;
        }
        try {
            PasswordValidator.validate(newPassword, getActivity());
        }catch (PasswordValidator.InvalidPasswordException e){
            newPasswordEdit.setError(e.getMessage());
            return;
        }
        // The clicked view is the commit button, the only view with this click listener; it stays
        // disabled until an error re-enables it or the fragment is popped.
        view.setEnabled(false);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(PARAM_NEW_PASSWORD, newPassword);
        JsonObjectRequest request = new BaseJsonObjectRequest(Request.Method.PUT,
                URL_NEW_PASSWORD, jsonObject, this, this);
        request.setTag(ResetPasswordFragment.class.getName());
        App.get().getRequestQueue().add(request);
        progressDialog.show();
    }
}
