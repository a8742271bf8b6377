/*
 * Full-width popup inflated from window_camera_picker with take-photo, pick-photo and cancel
 * buttons. The caller's listener gets the clicks of both photo buttons and must tell them apart by
 * view id. Cancel, or a touch released above pop_layout, dismisses the popup.
 */
package cn.com.calvelor.www.ui.common.dialogs;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.calvelor.www.R;

import com.fenrovio.uiview.ViewClickListener;

public class CameraPickerPopup extends PopupWindow {
    private View rootView;
    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;

    /**
     * Neither photo button closes the popup, so it stays open unless the shared listener dismisses
     * it. The window is focusable and its background is an alpha-0 color that draws nothing behind
     * the inflated layout.
     */
    public CameraPickerPopup(final Activity activity, ViewClickListener viewClickListener) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        rootView = inflater.inflate(R.layout.window_camera_picker, null);

        // 打开相机拍照
        takePhotoButton = (Button) rootView.findViewById(R.id.btn_take_photo);
        // 从相册选择图片
        pickPhotoButton = (Button) rootView.findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);

        //点击“取消”,退出Pop窗口
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                CameraPickerPopup.this.dismiss();
            }
        });

        // 从相册选择图片
        pickPhotoButton.setOnClickListener(viewClickListener);

        // 打开相机拍照
        takePhotoButton.setOnClickListener(viewClickListener);

        // 设置弹出窗体的View
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        //启用裁切,窗口不超出屏幕
        this.setClippingEnabled(true);

        //rootView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        rootView.setOnTouchListener(new View.OnTouchListener() {

            // Compares the touch y in rootView coordinates with the top edge of pop_layout. If
            // that top is at 600 px, a release at y=400 dismisses and one at y=700 does not.
            // Returning true consumes every touch on rootView, including the down and move events
            // that are otherwise ignored.
            public boolean onTouch(View v, MotionEvent event) {

                int height = rootView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
}
