/*
 * Single-button dialog explaining a missing permission. It looks up text per permission name and
 * falls back to a generic message. showPermission builds, fills and shows one in a single call.
 */
package cn.com.calvelor.www.ui.common.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import cn.com.calvelor.www.R;

import java.util.HashMap;
import java.util.Map;

public class PermissionDialog extends NormalDialog {
    /**
     * Static and shared by all instances; each constructor call re-puts both entries from the
     * current resources.
     */
    private static Map<String, String> permissionTexts = new HashMap<>();

    public PermissionDialog(final Context context) {
        super(context, DialogMode.NOMAIL);

        permissionTexts.put(Manifest.permission.CAMERA, getContext().getResources().getString(R.string.common_dialog_permission_text_2));
        permissionTexts.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, getContext().getResources().getString(R.string.common_dialog_permission_text_3));

        diaTitle.setText(R.string.common_dialog_prompt);
        setOnActionListener(new ActionListener() {
            @Override
            public void onAction(Dialog dialog, ButtonType buttonType) {
                // Both buttons cancel, which also releases the view bindings through
                // NormalDialog.onCancel.
                dialog.cancel();
            }
        });

    }

    /**
     * Any permission other than CAMERA or WRITE_EXTERNAL_STORAGE, including null, gets the generic
     * text.
     */
    public void setPermission(String permission) {
        String value = permissionTexts.get(permission);
        if (TextUtils.isEmpty(value)) {
            value = getContext().getResources().getString(R.string.common_dialog_permission_text_1);
        }

        diaMsg.setText(value);
    }

    public static void showPermission(Context context, String permission) {
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.setPermission(permission);

        dialog.show();
    }
}
