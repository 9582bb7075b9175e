/*
 * Static getters and one setter over the private "Init" preferences file. Each missing key reads
 * as an empty string, never null.
 */
package com.calritia.pingyao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的配置
 */
public class Init {
	/**
	 * The preferences are looked up on every call rather than cached.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("Init", Context.MODE_PRIVATE);
	}

	public static String getIsRegisted(Context context) {
		return sp(context).getString("isRegisted", "");
	}

	public static String getDataType(Context context) {
		return sp(context).getString("dataType", "");
	}

	public static String getPromotionCode(Context context) {
		return sp(context).getString("promotionCode", "");
	}

	public static String getPromotionCodeType(Context context) {
		return sp(context).getString("promotionCodeType", "");
	}

	public static String getHintPhone(Context context) {
		return sp(context).getString("hintPhone", "");
	}

	public static void setHintPhone(String hintPhone, Context context) {
		// commit writes synchronously and returns only after the value is saved.
		sp(context).edit().putString("hintPhone", hintPhone).commit();
	}
}
