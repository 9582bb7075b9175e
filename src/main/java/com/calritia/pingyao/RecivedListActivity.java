/*
 * Activity with no members, which the tests expect the menu sheet's second item to open.
 */
package com.calritia.pingyao;

import android.app.Activity;

public class RecivedListActivity extends Activity {
}
