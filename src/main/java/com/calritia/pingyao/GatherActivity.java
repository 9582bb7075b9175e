/*
 * Activity whose only member is a static field recording which report button opened it.
 */
package com.calritia.pingyao;

import android.app.Activity;

public class GatherActivity extends Activity {
	/** 从哪个按钮进入：110、120、elevator、welfare、lose、safe、test */
	public static String from;
}
