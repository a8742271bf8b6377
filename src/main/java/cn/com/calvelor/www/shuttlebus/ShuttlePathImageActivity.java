/*
 * Shows the photo of one shuttle-bus path full screen in a zoomable view, with a close icon in the
 * toolbar. The path arrives in the launching intent, and its photo path is appended to a
 * configurable host to form the URL. The shared image loader then calls back into this activity,
 * either with a bitmap to display or with an error. The spinner is visible from the request until
 * the first non-null bitmap or an error arrives.
 */
package cn.com.calvelor.www.shuttlebus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import cn.com.calvelor.www.App;
import cn.com.calvelor.www.R;
import cn.com.calvelor.www.common.http.HttpUtils;
import cn.com.calvelor.www.models.shuttlebus.ShuttleBusPath;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ShuttlePathImageActivity extends ActionBarActivity implements ImageLoader.ImageListener {
	private ProgressBarCircularIndeterminate progressBar;
	private ImageViewTouch photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_shuttle_path);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_grey600_24dp);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		photoView = (ImageViewTouch) findViewById(R.id.photoView);
		progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress);

		Intent intent = getIntent();
		// The intent must carry a ShuttleBusPath under this key; if it is absent, the getPhotoUrl
		// call below throws.
		ShuttleBusPath busPath = (ShuttleBusPath) intent.getSerializableExtra("ShuttleBusPath");

		progressBar.setVisibility(View.VISIBLE);
		// The host comes from a system property, falling back to a built-in default, and the photo
		// path is concatenated with no separator added.
		String url = System.getProperty("normenex.photo.host", "http://photos.example") + busPath.getPhotoUrl(); // picture host setting, as UpyunUtils
		App.get().getImageLoader().get(url, this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		// Volley's ImageLoader can first answer with a null bitmap when the image is not cached
		// yet, so the spinner stays until a real bitmap arrives.
		Bitmap bitmap = response.getBitmap();
		if (bitmap != null) {
			photoView.setImageBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		HttpUtils.onErrorResponse(error);
		progressBar.setVisibility(View.GONE);
		photoView.setEnabled(false);
		// The error icon is shown only when no HTTP response came back at all; on an HTTP error
		// status the view keeps whatever it already had.
		if (error.networkResponse == null) {
			photoView.setImageResource(R.drawable.ic_error_grey600_48dp);
		}
	}
}
