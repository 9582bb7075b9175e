/*
 * Shows a short toast with the given text on the given context.
 */
package com.calritia.pingyao.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
