/*
 * Guide component that builds a white 18sp text view from MyApplication's shared hint string.
 */
package com.calritia.pingyao.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.calritia.pingyao.app.MyApplication;
import com.calritia.pingyao.guideview.Component;

/**
 * 引导提示文字
 */
public class MutiComponent implements Component {
	@Override
	public View getView(Context context) {
		TextView text = new TextView(context);
		// The static string is read each time a view is built, so changing it before the next
		// guide changes the hint shown.
		text.setText(MyApplication.maskviewStr);
		text.setTextColor(Color.WHITE);
		text.setTextSize(18);
		return text;
	}
}
