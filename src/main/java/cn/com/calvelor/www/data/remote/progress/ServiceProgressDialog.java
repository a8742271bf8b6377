package cn.com.calvelor.www.data.remote.progress;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner shown while a request of the newer screens runs.
 */
public class ServiceProgressDialog extends ProgressDialog {

    public ServiceProgressDialog(Context context) {
        super(context);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage("加载中...");
        setCanceledOnTouchOutside(false);
    }
}
