/*
 * Application class holding a mutable static string that the guide overlay shows as hint text.
 */
package com.calritia.pingyao.app;

import android.app.Application;

public class MyApplication extends Application {
	/** 引导页提示文字 */
	public static String maskviewStr = "点击此处可一键110报警";
}
