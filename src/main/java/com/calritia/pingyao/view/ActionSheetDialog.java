/*
 * Builds a bottom-anchored, full-width dialog from a vertical list of text rows: a grey title row
 * first, a cancel row last, and items inserted between them. builder() must run before any other
 * method, because it creates the dialog and layout that the setters and show use. Each item row
 * dismisses the dialog and then passes its zero-based index to its own listener.
 */
package com.calritia.pingyao.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选择菜单：标题、选项和取消
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private LinearLayout layout;
	private TextView title;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Anchors the window to the bottom of the screen and stretches it to full width.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The title row starts empty until setTitle fills it.
		title = row("", Color.GRAY);
		layout.addView(title);
		TextView cancel = row("取消", Color.BLACK);
		layout.addView(cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		this.title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
		// 选项位于标题和取消之间，which从0开始
		final int which = layout.getChildCount() - 2;
		TextView item = row(text, color.color);
		layout.addView(item, which + 1);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				listener.onClick(which);
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}

	private TextView row(String text, int color) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(18);
		row.setGravity(Gravity.CENTER);
		// 30 pixels of padding above and below each row.
		row.setPadding(0, 30, 0, 30);
		return row;
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue(0xFF037BFF);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}
}
