/*
 * Wraps a popup view as a Baidu map InfoWindow at a position and vertical pixel offset, and
 * exposes its title, content and image slots. reset hides all three, and each setter makes only
 * its own slot visible, so after a reset only the parts given content are shown.
 */
package cn.com.calvelor.www.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calvelor.www.R;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;

public class ShuttleInfoWindow extends InfoWindow {
	private ImageView imageView;
	private TextView contentView;
	private TextView titleView;

	public ShuttleInfoWindow(View view, LatLng latLng, int yOffset) {
		super(view, latLng, yOffset);
		// Slots are looked up by id in the given view; a slot missing from it leaves its field
		// null, and the setters then skip it.
		contentView = (TextView) view.findViewById(R.id.pop_content);
		titleView = (TextView) view.findViewById(R.id.pop_title);
		imageView=(ImageView)view.findViewById(R.id.pop_image);

	}

	public void reset() {
		titleView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
	}

	public void setContent(CharSequence content) {
		showText(contentView, content);
	}

	public void setTitle(CharSequence text) {
		showText(titleView, text);
	}

	/**
	 * A null bitmap leaves the image's visibility as it was, for example still hidden after reset.
	 */
	public void setImage(Bitmap image){
		if(imageView!=null && image!=null){
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageBitmap(image);
		}
	}

	private void showText(TextView textView, CharSequence text) {
		if (textView != null) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}
}
