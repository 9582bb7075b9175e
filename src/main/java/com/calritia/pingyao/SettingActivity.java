/*
 * Activity with no members, which the tests expect the menu sheet's first item to open.
 */
package com.calritia.pingyao;

import android.app.Activity;

public class SettingActivity extends Activity {
}
