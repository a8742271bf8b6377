/*
 * A bottom dialog with two wheels, where the first choice limits how many leading entries of the
 * second list are offered, and the chosen positions go to a listener. open sets the starting
 * positions, then the items and limits, then the listener, and shows the dialog with an entry
 * animation on its body. secondLimits holds one length per first-wheel entry, and a selection in
 * the first wheel trims the second wheel to that prefix. Confirm reports both positions and, like
 * the cancel button, runs an exit animation whose end dismisses the dialog.
 */
package cn.com.calvelor.www.ui.common.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.calvelor.www.R;
import cn.com.calvelor.www.util.anim.AnimationListenerImpl;
import cn.com.calvelor.www.util.anim.AnimationUtil;

import com.fenrovio.uiview.OnViewClickListener;
import cn.com.calvelor.www.view.wheelview.MWheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelDoubleChoiceDialog extends Dialog implements DialogInterface.OnCancelListener {

    //region Variables

    @BindView(R.id.dialog_body) View mDialogBody;

    @BindView(R.id.dialog_cancel_btn) TextView mCancelBtn;
    @BindView(R.id.dialog_confirm_btn) TextView mConfirmBtn;

    @BindView(R.id.first_wheel_view) MWheelView firstWheelView;
    @BindView(R.id.second_wheel_view) MWheelView secondWheelView;

    private Unbinder unbinder;

    private List<String> firstItems = new ArrayList<>();
    private List<String> secondItems = new ArrayList<>();

    /**
     * One length per entry of firstItems: entry i shows secondItems positions 0 to length minus 1.
     * An empty list turns trimming off.
     */
    private List<Integer> secondLimits = new ArrayList<>();

    private OnSelectedListener selectedListener;

    private int firstIndex;
    private int secondIndex;

    private AnimationUtil animator;

    //endregion

    private MWheelView.OnWheelViewListener firstWheelListener = new MWheelView.OnWheelViewListener() {
        @Override
        public void onSelected(int index, String value) {
            // Shifted back by one only when positive, so 0 stays 0. Example: with second items A
            // to E and limits [5, 3], picking the second first-wheel entry shows A, B and C. An
            // index past the limits leaves the second wheel unchanged.
            if (index > 0) {
                index = index - 1;
            }
            if (secondLimits.size() == 0 || index >= secondLimits.size()) {
                return;
            }
            int limit = secondLimits.get(index);
            List<String> items;
            // A full-length limit passes the list itself; otherwise a subList view of the first
            // limit entries is shown.
            if (limit == secondItems.size()) {
                items = secondItems;
            } else {
                items = secondItems.subList(0, limit);
            }
            secondWheelView.setItems(items);
        }
    };

    private OnViewClickListener buttonClickListener = new OnViewClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_cancel_btn:
                    animator.animBottomOut(mDialogBody, animEndListener);
                    break;
                case R.id.dialog_confirm_btn:
                    // Positions are the wheels' selected indices minus one, the same shift the
                    // first wheel listener uses.
                    int firstSelectInx = firstWheelView.getSeletedIndex() - 1;
                    int secondSelectIdnex = secondWheelView.getSeletedIndex() - 1;
                    if (selectedListener != null) selectedListener.onSelected(WheelDoubleChoiceDialog.this, firstSelectInx, secondSelectIdnex);
                    // Dismissal waits for the exit animation, whose end listener calls dismiss().
                    animator.animBottomOut(mDialogBody, animEndListener);
                    break;
                default:
            }
        }
    };

    private Animation.AnimationListener animEndListener = new AnimationListenerImpl() {
        @Override
        public void onAnimationEnd(Animation animation) {
            WheelDoubleChoiceDialog.this.dismiss();
        }
    };

    //region constructor

    public WheelDoubleChoiceDialog(Context context) {
        super(context, R.style.DialogTransparent);

        View view = View.inflate(context, R.layout.dialog_double_choice_view, null);
        setContentView(view);
        unbinder = ButterKnife.bind(this, view);

        // A back press still cancels, which unbinds the views without the exit animation; touches
        // outside do nothing.
        setOnCancelListener(this);
        setCanceledOnTouchOutside(false);

        mCancelBtn.setOnClickListener(buttonClickListener);
        mConfirmBtn.setOnClickListener(buttonClickListener);

        firstWheelView.setOnWheelViewListener(firstWheelListener);

        animator = new AnimationUtil(context);
    }

    //endregion

    //region override methods

    public void setSelection(int firstIndex, int secondIndex) {
        // firstIndex is kept so that setItems can pick the second wheel's limit; call this before
        // setItems, as open does.
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;

        firstWheelView.setSeletion(this.firstIndex);
        secondWheelView.setSeletion(this.secondIndex);
    }

    public void setItems(List<String> firstItems, List<String> secondItems, List<Integer> secondLimits) {
        // A null first or second list returns without changing anything.
        if (firstItems == null || secondItems == null) return;
        this.firstItems.clear();
        this.firstItems.addAll(firstItems);

        this.secondItems.clear();
        this.secondItems.addAll(secondItems);

        this.secondLimits.clear();
        this.secondLimits.addAll(secondLimits);

        firstWheelView.setItems(this.firstItems);

        // Trims the second wheel from the stored first position in the same way as the first wheel
        // listener. It shows the whole list when there are no limits or the position is past them.
        if (secondLimits.size() == 0 || firstIndex >= secondLimits.size()) {
            secondWheelView.setItems(this.secondItems);
        } else {
            int limit = secondLimits.get(firstIndex);
            List<String> items;
            if (limit == this.secondItems.size()) {
                items = this.secondItems;
            } else {
                items = this.secondItems.subList(0, limit);
            }
            secondWheelView.setItems(items);
        }

    }

    @Override
    public void show() {
        super.show();

        animator.animBottomIn(mDialogBody, null);
    }

    private void setOnSelectedListener(OnSelectedListener listener) {
        this.selectedListener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(Dialog dialog, int firstSelectIndex, int secondSelectIndex);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The buttons dismiss rather than cancel, so this runs on a back press, not after a
        // button.
        if (unbinder != null) unbinder.unbind();
    }

    //endregion

    //region open and close

    /**
     * 打开双列选择器窗口
     */
    public static void open(Context context, List<String> firstItems, List<String> secondItems, List<Integer> secondLimits, final int firstIndex, final int secondIndex, OnSelectedListener listener) {
        // setSelection comes before setItems so that the second wheel is trimmed for the starting
        // first position.
        WheelDoubleChoiceDialog dialog = new WheelDoubleChoiceDialog(context);
        dialog.setSelection(firstIndex, secondIndex);
        dialog.setItems(firstItems, secondItems, secondLimits);
        dialog.setOnSelectedListener(listener);
        dialog.show();
    }

    //endregion
}
