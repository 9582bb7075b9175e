/*
 * Fluent settings holder whose package-private fields Guide reads directly. Each setter stores one
 * value and returns this. createGuide passes the builder itself to the new Guide, so setter calls
 * made afterwards still affect that guide. Unset ints default to 0, the booleans to false and the
 * listener to null.
 */
package com.calritia.pingyao.guideview;

import java.util.ArrayList;
import java.util.List;

import android.view.View;

/**
 * 引导层的设置，createGuide生成Guide
 */
public class GuideBuilder {
	/**
	 * Must already be laid out before show, since its width and height size the hole.
	 */
	View targetView;
	int fullingViewId;
	int alpha;
	int corner;
	int padding;
	boolean overlayTarget;
	boolean outsideTouchable;
	OnVisibilityChangedListener listener;
	List<Component> components = new ArrayList<Component>();

	public GuideBuilder setTargetView(View targetView) {
		this.targetView = targetView;
		return this;
	}

	/** 遮罩覆盖的View */
	public GuideBuilder setFullingViewId(int fullingViewId) {
		this.fullingViewId = fullingViewId;
		return this;
	}

	/** 遮罩透明度 0-255 */
	public GuideBuilder setAlpha(int alpha) {
		this.alpha = alpha;
		return this;
	}

	/**
	 * Corner radius in pixels, used for both axes of the hole's rounded corners.
	 */
	public GuideBuilder setHighTargetCorner(int corner) {
		this.corner = corner;
		return this;
	}

	/**
	 * Pixels added on each side of the target to size the hole.
	 */
	public GuideBuilder setHighTargetPadding(int padding) {
		this.padding = padding;
		return this;
	}

	/** true时高亮区域也被遮住 */
	public GuideBuilder setOverlayTarget(boolean overlayTarget) {
		this.overlayTarget = overlayTarget;
		return this;
	}

	/** false时遮罩拦截所有触摸 */
	public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
		this.outsideTouchable = outsideTouchable;
		return this;
	}

	public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Components keep call order, and adding the same one twice adds it twice.
	 */
	public GuideBuilder addComponent(Component component) {
		components.add(component);
		return this;
	}

	public Guide createGuide() {
		return new Guide(this);
	}

	public interface OnVisibilityChangedListener {
		void onShown();

		void onDismiss();
	}
}
