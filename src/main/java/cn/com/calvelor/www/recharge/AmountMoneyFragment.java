/*
 * Shows six selectable recharge amounts fetched from the server and passes the chosen one to the
 * hosting RechargeActivity. After the view is created, and again on each refresh tap,
 * loadMoneyItems queues a GET on the app's shared request queue and shows the activity's progress
 * bar. The response fills the radio buttons, stores each MoneyInfo as its button's tag and checks
 * the first button. Checking a button hands its MoneyInfo to the activity through setMoneyInfo and
 * shows the amount in moneyText. Every callback casts getActivity() to RechargeActivity, so the
 * fragment must be hosted by it.
 */
package cn.com.calvelor.www.recharge;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.BaseJsonObjectRequest;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.ServerErrorMessage;
import cn.com.calvelor.www.models.recharge.MoneyInfo;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class AmountMoneyFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Fixed order of the amount buttons; item i of a loaded list goes to the button at index i.
     */
    private int[] moneyButtonIds = new int[]{R.id.money0, R.id.money1, R.id.money2, R.id.money3, R.id.money4, R.id.money5};

    private TextView moneyText;
    private RadioButton[] moneyButtons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the refresh action never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_amount_money, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        moneyText = (TextView) view.findViewById(R.id.moneyText);
        moneyButtons = new RadioButton[moneyButtonIds.length];
        for (int i = 0; i < moneyButtonIds.length; i++) {
            moneyButtons[i] = (RadioButton) view.findViewById(moneyButtonIds[i]);
            // One listener serves all six buttons, so onCheckedChanged tells the amounts apart by
            // each button's tag.
            moneyButtons[i].setOnCheckedChangeListener(this);
        }

        // The first load starts here rather than in onCreate because its callback writes into
        // moneyButtons, which exist only from this point.
        loadMoneyItems();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_freshen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        if (item.getItemId() == R.id.action_refresh) {
            loadMoneyItems();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void loadMoneyItems() {
        BaseJsonObjectRequest jsonObjectRequest = new BaseJsonObjectRequest(Request.Method.GET, "/donations/items", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handleResponse(jsonObject);
            }

            public void handleResponse(JSONObject jsonObject) {
                // 更新充值金额窗口
                ((RechargeActivity) getActivity()).isShowProgressBar(false);

                MoneyInfo moneyInfo;
                List<MoneyInfo> moneyItems = null;
                try {
                    moneyItems = MoneyInfo.parserMoneyInfo(jsonObject.getString("items"));
                    // Any count other than six counts as a failed load: the buttons keep their old
                    // text and tags and a toast is shown, yet onLoadMoneyFinish still enables
                    // payment.
                    if (moneyItems.size() == moneyButtons.length) {
                        for (int i = 0; i < moneyItems.size(); ++i) {
                            moneyInfo = moneyItems.get(i);
                            moneyButtons[i].setText(moneyInfo.mileage + getString(R.string.text_yuan));
                            moneyButtons[i].setTag(moneyInfo);
                        }
                        // Checking the first button runs onCheckedChanged, which records this item
                        // as the selected amount in the activity.
                        moneyButtons[0].setChecked(true);
                        ((RechargeActivity) getActivity()).onLoadMoneyFinish();
                    } else {
                        ((RechargeActivity) getActivity()).onLoadMoneyFinish();
                        Toast.makeText(getActivity(), "充值金额加载失败!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A response without an items key only logs the trace; the progress bar is
                    // already hidden, but onLoadMoneyFinish is not called on this path.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ((RechargeActivity) getActivity()).isShowProgressBar(false);
                ((RechargeActivity) getActivity()).onLoadMoneyFinish();
                // A 403 status closes the activity and a 400 shows the server's message; other
                // statuses get no extra handling here.
                HttpUtils.onErrorResponse(volleyError, new HttpUtils.OnServerErrorListener() {
                    @Override
                    public void onServerError(int statuCode, ServerErrorMessage serverError) {
                        if (HttpStatus.SC_FORBIDDEN == statuCode) {
                            getActivity().finish();
                        } else if (HttpStatus.SC_BAD_REQUEST == statuCode) {
                            Toast.makeText(getActivity(), serverError.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        App.get().getRequestQueue().add(jsonObjectRequest.setTag(getActivity().getLocalClassName()));
        ((RechargeActivity) getActivity()).isShowProgressBar(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {

        // The tag stays null until a successful load sets it, so picking a button before that only
        // shows a toast.
        MoneyInfo moneyInfo = (MoneyInfo) compoundButton.getTag();
        // All buttons are cleared before the chosen one is set back, which leaves at most one
        // checked; each setChecked that changes a state calls this listener again.
        for (int i = 0; i < moneyButtons.length; ++i) {
            moneyButtons[i].setChecked(false);
        }
        if (moneyInfo == null) {
            Toast.makeText(getActivity(), "选择充值金额无效!", Toast.LENGTH_LONG).show();
        } else {
            ((RechargeActivity) getActivity()).setMoneyInfo(moneyInfo);
            moneyText.setText(getString(R.string.currency_symbol_china) + moneyInfo.mileage);
            compoundButton.setChecked(selected);
        }
    }
}
