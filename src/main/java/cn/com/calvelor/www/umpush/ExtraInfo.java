/*
 * Holds the four strings of a message's extra data: title, description, link and image. It moves
 * them between three forms: JSON (parserJson and createBannerJsonString), Gson fields, and a
 * database row whose columns carry an extra_ prefix. The image field uses the key wechat_image in
 * every JSON path, so reading and writing agree. The column names in fillContentValues and
 * setCursor must stay identical for rows to round-trip.
 */
package cn.com.calvelor.www.umpush;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraInfo {
	/**
	 * Gson maps the wechat_image key to this field, the same key parserJson reads and
	 * createBannerJsonString writes.
	 */
	@SerializedName(value = "wechat_image")
	private String imgUrl;
	private String description;
	private String title;
	private String url;

	public ExtraInfo() {
	}

	public ExtraInfo(Cursor cursor) {
		setCursor(cursor);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Only keys that are present and non-null overwrite a field; missing keys leave the earlier
	 * value in place, so call clear first to reset.
	 */
	public void parserJson(JSONObject json) {
		try
		{
			if (json.has("title") && !json.isNull("title"))
				title = json.getString("title");

			if (json.has("description") && !json.isNull("description"))
				description = json.getString("description");

			if (json.has("url") && !json.isNull("url"))
				url = json.getString("url");

			if (json.has("wechat_image") && !json.isNull("wechat_image"))
				imgUrl = json.getString("wechat_image");

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public ContentValues createContentValues () {
		ContentValues values = new ContentValues();
		fillContentValues(values);
		return values;
	}

	public void putContentValues (ContentValues values) {
		fillContentValues(values);
	}

	/**
	 * The cursor must sit on a row holding all four extra_ columns; getColumnIndex gives -1 for a
	 * missing column, and reading that index fails.
	 */
	public void setCursor(Cursor cursor) {
		int index_title = cursor.getColumnIndex("extra_title");
		int index_description = cursor.getColumnIndex("extra_description");
		int index_url = cursor.getColumnIndex("extra_url");
		int index_imgurl = cursor.getColumnIndex("extra_imgurl");

		this.description = cursor.getString(index_description);
		this.title = cursor.getString(index_title);
		this.url = cursor.getString(index_url);
		this.imgUrl = cursor.getString(index_imgurl);
	}

	private void fillContentValues(ContentValues values) {
		values.put("extra_title", title);
		values.put("extra_description", description);
		values.put("extra_url", url);
		values.put("extra_imgurl", imgUrl);
	}

	public void clear() {
		description = null;
		title = null;
		url = null;
		imgUrl = null;
	}

	/**
	 * org.json drops a key when it is put with a null value, so fields that are still null simply
	 * do not appear in the returned string.
	 */
	public String createBannerJsonString() {
		JSONObject json = new JSONObject();
		try
		{
			json.put("url", url);
			json.put("title", title);
			json.put("description", description);
			json.put("wechat_image", imgUrl);

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		return json.toString();
	}
}
