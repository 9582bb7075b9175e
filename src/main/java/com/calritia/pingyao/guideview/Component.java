/*
 * Contract for views that a guide places on its mask, just below the highlighted area.
 */
package com.calritia.pingyao.guideview;

import android.content.Context;
import android.view.View;

/**
 * 引导层上显示在高亮区域下方的部件
 */
public interface Component {
	View getView(Context context);
}
