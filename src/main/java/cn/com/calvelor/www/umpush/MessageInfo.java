/*
 * Holds one pushed message: a title, content, a numeric type, a date in seconds and, for some
 * messages, an ExtraInfo. parserArr builds a list of these from a server JSON response.
 * createContentValues, putContentValues and setCursor store a message in a database row and read
 * it back. Type 9 is the only type whose extra columns are written or read with the row.
 * getContent does not return the raw text. It converts full-width characters and CJK punctuation
 * to their ASCII forms and trims the result for display.
 */
package cn.com.calvelor.www.umpush;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageInfo {

	private String title;
	private String content;
	private int type;
	private long date;
	private ExtraInfo extra;

	public MessageInfo() {
	}


	public MessageInfo(ExtraInfo extraInfo) {
		this.extra = extraInfo;
	}

	public MessageInfo(Cursor cursor) {
		// setCursor always dereferences extra, so it must exist before that call.
		this.extra = new ExtraInfo();
		setCursor(cursor);
	}

	public String getContent() {

		// The stored content stays raw; normalisation happens on every read, and null content
		// comes back as an empty string.
		return cleanPunctuation(toHalfWidth(content));
	}

	/**
	 * Returns null when data is missing, null or an empty array. If a JSONException occurs partway
	 * through, the list holds the messages parsed before the failure.
	 */
	public static List<MessageInfo> parserArr(JSONObject json) {
		List<MessageInfo> messageInfos = null;
		if (json.has("data") && !json.isNull("data")) {
			try {
				JSONArray dataArr = json.getJSONArray("data");
				int len = dataArr.length();
				if (len != 0) {
					int i = 0;
					messageInfos = new ArrayList<MessageInfo>();
					while (i < len) {
						JSONObject obj = dataArr.getJSONObject(i);
						MessageInfo messageInfo = null;
						if (obj.has("extra") && !obj.isNull("extra")) {
							// Items without an extra object get a null extra.
							messageInfo = new MessageInfo(new ExtraInfo());
							messageInfo.getExtra().parserJson(obj.getJSONObject("extra"));
						} else {
							messageInfo = new MessageInfo();
						}

						if (obj.has("title") && !obj.isNull("title")) {
							messageInfo.setTitle(obj.getString("title"));
						}

						if (obj.has("content") && !obj.isNull("content")) {
							messageInfo.setContent(obj.getString("content"));

						}

						if (obj.has("type") && !obj.isNull("type")) {
							messageInfo.setType(obj.getInt("type"));

						}

						if (obj.has("date") && !obj.isNull("date")) {
							messageInfo.setDate(obj.getLong("date"));
						}

						messageInfo.print();
						messageInfos.add(messageInfo);
						i++;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return messageInfos;
	}


	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public ExtraInfo getExtra() {
		return extra;
	}

	public void setExtra(ExtraInfo extra) {
		this.extra = extra;
	}

	public String getDateFormat () {
		Calendar calendar = Calendar.getInstance();
		// The date is held in seconds, so it is multiplied by 1000; for example, 90 becomes 90000
		// ms. Formatting uses the device's default time zone.
		calendar.setTimeInMillis(date * 1000);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		return formatter.format(calendar.getTime());
	}

	public ContentValues createContentValues () {
		ContentValues values;

		// Type 9 starts from the extra's own columns and then adds the message columns. Other
		// types produce no extra_ keys at all, rather than null ones.
		if (type == 9) {
			values = extra.createContentValues();
		}
		else {
			values = new ContentValues();
		}

		fillContentValues(values);

		return values;
	}

	public void putContentValues (ContentValues values) {
		// Unlike createContentValues, this method skips the extra when it is null, even for type
		// 9.
		if (type == 9 && extra != null) {
			extra.putContentValues(values);
		}

		fillContentValues(values);

	}

	public void setCursor(Cursor cursor) {
		int index_type = cursor.getColumnIndex("type");
		int index_title = cursor.getColumnIndex("title");
		int index_content = cursor.getColumnIndex("content");
		int index_date = cursor.getColumnIndex("date");

		this.content = cursor.getString(index_content);
		this.title = cursor.getString(index_title);
		this.date = cursor.getLong(index_date);
		this.type = cursor.getInt(index_type);

		// Non-9 rows clear the extra, so a reused instance does not keep stale extra values from
		// an earlier row.
		if (type == 9) {
			extra.setCursor(cursor);
		}
		else {
			extra.clear();
		}
	}

	private void fillContentValues(ContentValues values) {
		values.put("type", type);
		values.put("title", title);
		values.put("content", content);
		values.put("date", date);
	}

	private String toHalfWidth(String QJstr) {

		if (QJstr == null) return "";

		char[] c = QJstr.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '　') {// 全角空格为12288，半角空格为32
				c[i] = (char) 32;
				continue;
			}

			// Example: full-width 'Ａ' is 65313; 65313 - 65248 = 65, which is 'A'. Only 65281 to
			// 65374 match, because both bounds are exclusive.
			if (c[i] > '＀' && c[i] < '｟') {// 其他字符半角(33-126)与全角(65281-65374)的对应关系是：均相差65248
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}


	private String cleanPunctuation(String str) {

		if (str == null) return "";

		// getContent runs toHalfWidth first, so full-width ！, ？ and ： are already ASCII by now; 【,
		// 】 and 。 lie outside that range and are converted only here.
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("。", ".").replaceAll("？", "?").replaceAll("：", ":");

		Pattern p = Pattern.compile("[『』]");
		Matcher m = p.matcher(str);

		str = m.replaceAll("").trim();

		return str;
	}

	public void print() {
		// Concatenating with an empty string makes null fields log as the text null instead of
		// failing.
		Log.i("===title", title + "");
		Log.i("===content", content + "");
		Log.i("===type", type + "");
		Log.i("===date", date + "");
	}
}
