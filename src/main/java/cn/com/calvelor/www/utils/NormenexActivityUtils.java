/*
 * Checks whether the app's screen is on top, and launches the share screen. The foreground check
 * compares the top activity's class name in the most recent task with the app's package name as a
 * prefix. Each goToShareActivity variant and generalShareActivity fills a ShareEntity and hands it
 * to the ShareEntity overload. That overload puts the entity serialized under "ShareEntity" and
 * starts NormenexShareActivity.
 */
package cn.com.calvelor.www.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.normenex.www.share.NormenexShareActivity;
import cn.normenex.www.share.ShareEntity;

import java.util.List;

public class NormenexActivityUtils {

	/**
	 * Returns true only when the top class name starts with the package name. An activity class in
	 * a Java package that differs from the application id therefore reports false.
	 */
	public static boolean isRunningForeground(Context context) {
		String packageName = getAppPackage(context);
		String topActivityClassName = getTopActivityName(context);
		//判断界面activity是否在包名下面
		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName)) {
			return true;
		} else {
			return false;
		}
	}
	
	private static String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		// Requests a single task, the most recent. On newer platform versions this returns only
		// the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

	private static String getAppPackage(Context context) {
		return context.getPackageName();
	}

	/**
	 *
	 * @param context 上下文
	 * @param title 标题
	 * @param content 内容
	 * @param imgUrl 图片Url
	 * @param pageUrl 链接
     */
	public static void goToShareActivity(Context context, String title, String content, String imgUrl, String pageUrl) {
		// Uses share type 0 when none is given.
		goToShareActivity(context, title, content, imgUrl, pageUrl, 0);
	}

	public static void goToShareActivity(Context context, String title, String content, String imgUrl, String pageUrl, int shareType) {
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.setContent(content);
		shareEntity.setImgUrl(imgUrl);
		shareEntity.setPageUrl(pageUrl);
		shareEntity.setTitle(title);
		shareEntity.setSharType(shareType);
		goToShareActivity(context, shareEntity);
	}

	/**
	 * Same as the six-argument overload, plus a share id.
	 */
	public static void goToShareActivity(Context context, String title, String content, String imgUrl, String pageUrl, String shareId, int shareType) {
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.setContent(content);
		shareEntity.setImgUrl(imgUrl);
		shareEntity.setPageUrl(pageUrl);
		shareEntity.setTitle(title);
		shareEntity.setSharType(shareType);
		shareEntity.setShareId(shareId);
		goToShareActivity(context, shareEntity);
	}

	/**
	 * 普通分享跳转 使用默认标题和图片（Logo）
	 * @param context
	 * @param content
	 * @param shareType
	 * @param pageUrl
     */
	public static void generalShareActivity(Context context, String content, int shareType, String pageUrl){
		// Uses a fixed default image and title, and sets the channel flag that the other variants
		// leave unset.
		ShareEntity shareEntity = new ShareEntity();
		shareEntity.setContent(content);
		shareEntity.setImgUrl("http://static.shuttle.example/images/icon.jpg");
		shareEntity.setPageUrl(pageUrl);
		shareEntity.setTitle("\u5c0f\u73ed\u5c31\u662f\u73ed\u8f66");
		shareEntity.setIsNeedChannel(true);
		shareEntity.setSharType(shareType);
		goToShareActivity(context, shareEntity);
	}

	public static void goToShareActivity(Context context, ShareEntity shareEntity) {
		// No FLAG_ACTIVITY_NEW_TASK is added, so the launch relies on context being an Activity.
		Intent intent = new Intent(context, NormenexShareActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("ShareEntity", shareEntity);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}
