/*
 * Starts and finishes activities with slide animations looked up by name through MResource.
 * getInto and back use one set of animations, and getInto2 and back2 use a second set. The back
 * methods also remove the activity's class name from ActivityUtil's record before finishing it.
 */
package com.fendevio.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JumpUtil {

	/**
	 * 从右往左切入（普遍）
	 * @param context
	 * @param cls
	 * @param bundle
	 */
	public static void getInto(Activity context, Class cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
		// overridePendingTransition must follow startActivity to apply to this transition; the
		// first id animates the entering activity and the second the exiting one.
		context.overridePendingTransition(MResource.getIdByName(context,"anim","in_from_right"), MResource.getIdByName(context,"anim","in_from_right_abit"));
	}

	/**
	 * 从右往左切入(适用于 <<>>【并排】的 activity)
	 * @param context
	 * @param cls
	 * @param bundle
	 */
	public static void getInto2(Activity context, Class cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(MResource.getIdByName(context,"anim","in_from_right2"), MResource.getIdByName(context,"anim","in_from_right_abit2"));
	}

	/**
	 * 从左往右滑出(普遍)
	 * @param activity
	 */
	public static void back(Activity activity) {
		//删除记录
		ActivityUtil.getInstance().delActivityKey(activity.getClass().getName());
		//销毁
		activity.finish();
		// Called after finish so it applies to the closing transition; the first id animates the
		// activity coming back into view and the second the one leaving.
		activity.overridePendingTransition(MResource.getIdByName(activity,"anim","out_to_right_abit"), MResource.getIdByName(activity,"anim","out_to_right"));
	}

	/**
	 * 同上，适应于(<<【并排】的 activity)
	 * @param activity
	 */
	public static void back2(Activity activity) {
		//删除记录
		ActivityUtil.getInstance().delActivityKey(activity.getClass().getName());
		//销毁
		activity.finish();
		activity.overridePendingTransition(MResource.getIdByName(activity,"anim","out_to_right_abit2"), MResource.getIdByName(activity,"anim","out_to_right2"));
	}
}
