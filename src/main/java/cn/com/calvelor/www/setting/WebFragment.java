/*
 * Shows a web page whose address comes from the fragment arguments under "url", with a spinner
 * visible while the page loads. Callers must set that argument before the fragment is shown, as
 * AboutFragment does.
 */
package cn.com.calvelor.www.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import cn.com.calvelor.www.R;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class WebFragment extends Fragment{

	private WebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);

		final ProgressBarCircularIndeterminate progress = (ProgressBarCircularIndeterminate) view.findViewById(R.id.progress);

		webView = (WebView) view.findViewById(R.id.webview);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The spinner hides only at full progress; any lower value, e.g. 40, shows it
				// again, so a new page load brings it back.
				if(newProgress == 100){
					progress.setVisibility(View.GONE);
				}
				else{
					progress.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		webView.loadUrl(getArguments().getString("url"));

		return view;
	}
}
