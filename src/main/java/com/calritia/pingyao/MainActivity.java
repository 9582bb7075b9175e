/*
 * Launch screen that puts a new SosFragment into the window's content area when created.
 */
package com.calritia.pingyao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calritia.pingyao.fragment.SosFragment;

/**
 * 启动页面，显示紧急求助页面
 */
public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// android.R.id.content is the window's root content container, so the fragment fills the
		// whole screen.
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SosFragment()).commit();
	}
}
