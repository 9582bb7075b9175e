/*
 * Activity with no members, which the tests expect to open whenever the user is not registered.
 */
package com.calritia.pingyao;

import android.app.Activity;

public class RegisteActivity extends Activity {
}
