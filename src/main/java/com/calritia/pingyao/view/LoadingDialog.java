/*
 * Progress dialog with a private constructor. getInstance builds a new dialog on each call rather
 * than sharing one.
 */
package com.calritia.pingyao.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {
	private LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog getInstance(Context context) {
		return new LoadingDialog(context);
	}
}
