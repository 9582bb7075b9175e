/*
 * Activity that takes its window title from a static field at create time.
 */
package com.calritia.pingyao;

import android.app.Activity;
import android.os.Bundle;

public class VolunteerActivity extends Activity {
	public static int type;
	public static String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// title must be set before the launch, since it is read only here.
		setTitle(title);
	}
}
