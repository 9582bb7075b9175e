/*
 * Everything comes from one GuideBuilder. show first measures the covered view and the target with
 * the same coordinate mode. It then turns their difference into a hole rectangle local to the mask
 * and places each component under that hole. Finally it adds the mask to the window's decor view
 * at the covered view's position and size, and notifies the listener. dismiss removes the mask and
 * notifies again. A tap on a clickable mask only sends a broadcast and does not close it, so
 * whatever receives the broadcast decides whether to dismiss or move on.
 */
package com.calritia.pingyao.guideview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 引导层：盖住fulling View的半透明遮罩，目标View处留出圆角高亮区域，点击遮罩发送广播
 */
public class Guide {
	private GuideBuilder builder;
	/**
	 * Default false measures both views on screen; true measures them in the window.
	 */
	private boolean shouldCheckLocInWindow;
	private ViewGroup decor;
	private MaskView mask;

	Guide(GuideBuilder builder) {
		this.builder = builder;
	}

	public void setShouldCheckLocInWindow(boolean shouldCheckLocInWindow) {
		this.shouldCheckLocInWindow = shouldCheckLocInWindow;
	}

	public void show(Activity activity) {
		View fulling = activity.findViewById(builder.fullingViewId);
		int[] base = location(fulling);
		int[] target = location(builder.targetView);
		// Hole coordinates are local to the covered view and grown by padding on every side. For
		// example, a target at x=100, a covered view at x=20 and padding 10 give left 70 and a
		// width of the target's width plus 20.
		int left = target[0] - base[0] - builder.padding;
		int top = target[1] - base[1] - builder.padding;
		mask = new MaskView(activity, new RectF(left, top, left + builder.targetView.getWidth() + 2 * builder.padding,
				top + builder.targetView.getHeight() + 2 * builder.padding));
		for (Component component : builder.components) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Components line up with the target's unpadded left edge and start just under the
			// hole's bottom.
			params.leftMargin = target[0] - base[0];
			params.topMargin = (int) mask.hole.bottom;
			mask.addView(component.getView(activity), params);
		}
		mask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().sendBroadcast(new Intent("chinaonekey.intent.MASKVIEW_BE_CLICKED"));
			}
		});
		// This must follow setOnClickListener, which itself makes the view clickable. When
		// outsideTouchable is true the mask stops consuming taps, and they fall through to views
		// underneath.
		mask.setClickable(!builder.outsideTouchable);
		// The mask has the covered view's size and is offset to its measured position inside the
		// decor view.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fulling.getWidth(), fulling.getHeight());
		params.leftMargin = base[0];
		params.topMargin = base[1];
		decor = (ViewGroup) activity.getWindow().getDecorView();
		decor.addView(mask, params);
		// A listener must have been set on the builder before show is called.
		builder.listener.onShown();
	}

	public void dismiss() {
		// Only valid after show, which sets decor and mask.
		decor.removeView(mask);
		builder.listener.onDismiss();
	}

	/**
	 * Returns the view's top-left corner as [x, y], in window or screen coordinates according to
	 * shouldCheckLocInWindow.
	 */
	private int[] location(View view) {
		int[] location = new int[2];
		if (shouldCheckLocInWindow) {
			view.getLocationInWindow(location);
		} else {
			view.getLocationOnScreen(location);
		}
		return location;
	}

	private class MaskView extends FrameLayout {
		private RectF hole;

		MaskView(Context context, RectF hole) {
			super(context);
			this.hole = hole;
			// FrameLayout skips onDraw by default; without this the mask would not paint.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Path path = new Path();
			// With EVEN_ODD, the rounded rectangle inside the full rectangle is left unfilled,
			// which cuts the hole.
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			if (!builder.overlayTarget) {
				path.addRoundRect(hole, builder.corner, builder.corner, Path.Direction.CW);
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// Black, with the builder's alpha as opacity.
			paint.setColor(Color.argb(builder.alpha, 0, 0, 0));
			canvas.drawPath(path, paint);
		}
	}
}
