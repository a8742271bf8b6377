/*
 * Reads, writes and checks bitmaps in app-private storage through ServiceUtils, either at the top
 * of the files directory or in the subdirectory set by setDir. Names are first cut to the part
 * after their last '/'. The async variants start one thread per call running ImgIOTask, which
 * calls the same sync methods and then informs the listener on that background thread.
 */
package cn.com.calvelor.www.services;

import android.content.Context;
import android.graphics.Bitmap;

// 本地图片读写
public class ImgIOHelper {

	private Context context;
	private String dir;

	public ImgIOHelper(Context context) {
		// The application context is kept so this helper does not hold on to a short-lived context
		// such as an activity.
		this.context = context.getApplicationContext();
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public boolean isExist(String imgName) {
		boolean result = false;
		if (imgName != null && !"".equals(imgName.trim())) {
			imgName = ServiceUtils.clipShortName(imgName);
			if (dir == null || "".equals(dir)) {
				result = ServiceUtils.isFileExist(context, imgName);
			} else {
				result = ServiceUtils.isFileExist(context, dir, imgName);
			}
		}

		return result;
	}

	public void writeImg(String imgName, Bitmap img) {
		if (imgName != null && !"".equals(imgName.trim())) {
			imgName = ServiceUtils.clipShortName(imgName);
			// "".endsWith(dir) is true only when dir is empty, so this matches the equals check
			// used by the other methods.
			if (dir == null || "".endsWith(dir)) {
				ServiceUtils.writeToFile(context, imgName, img);
			} else {
				ServiceUtils.writeToFile(context, dir, imgName, img);
			}
		}
	}

	public Bitmap readImg(String imgName) {
		Bitmap result = null;
		if (imgName != null && !"".equals(imgName.trim())) {
			imgName = ServiceUtils.clipShortName(imgName);
			if (dir == null || "".equals(dir)) {
				result = ServiceUtils.readFromFile(context, imgName);
			} else {
				result = ServiceUtils.readFromFile(context, dir, imgName);
			}
		}

		return result;
	}

	public void writeImgAsync(String imgName, Bitmap img,
							  OnImgWriteListener listener) {
		// A null name or bitmap starts nothing and never calls the listener; an empty name still
		// starts a thread, where writeImg skips the write but the listener is still told with that
		// name.
		if (imgName != null && img != null) {
			ImgIOTask task = new ImgIOTask(IOType.WRITE, imgName, img, listener);
			new Thread(task).start();
		}
	}

	public void readImgAsync(String imgName, OnImgReadListener listener) {
		// A null or empty name starts nothing; a whitespace-only name still runs and the listener
		// receives a null bitmap.
		if (imgName != null && !"".equals(imgName)) {
			ImgIOTask task = new ImgIOTask(IOType.READ, imgName, listener);
			new Thread(task).start();
		}
	}

	// 在后台线程中执行一次图片读写, 完成后通知监听者
	class ImgIOTask implements Runnable {
		private IOType type;
		private String imgName;
		private Bitmap img;
		private OnImgIOListener listener;

		private ImgIOTask(IOType type, String imgName, Bitmap img,
				OnImgIOListener listener) {
			this.type = type;
			this.imgName = imgName;
			this.img = img;
			this.listener = listener;
		}

		private ImgIOTask(IOType type, String imgName, OnImgIOListener listener) {
			this.type = type;
			this.imgName = imgName;
			this.listener = listener;
		}

		@Override
		public void run() {
			// Listeners are called on this worker thread, not the main thread, so any UI change in
			// them must be posted back.
			if (type == IOType.WRITE) {
				writeImg(imgName, img);
				if (listener != null && listener instanceof OnImgWriteListener) {
					((OnImgWriteListener) listener).onImgWrited(imgName);
				}
			} else if (type == IOType.READ) {
				img = readImg(imgName);
				if (listener != null && listener instanceof OnImgReadListener) {
					((OnImgReadListener) listener).onImgReaded(imgName, img);
				}
			}
		}
	}

	enum IOType {
		WRITE,
		READ;
	}

	public interface OnImgIOListener {

	}

	public interface OnImgWriteListener extends OnImgIOListener {

		public void onImgWrited(String imgName);

	}

	public interface OnImgReadListener extends OnImgIOListener {

		public void onImgReaded(String imgName, Bitmap img);

	}

}
