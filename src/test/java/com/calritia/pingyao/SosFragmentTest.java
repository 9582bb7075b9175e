/*
 * Robolectric tests that start MainActivity, then drive the SOS page by clicks and raw touch taps.
 * They check the resulting intents, toasts, preferences, static fields and dialogs. Each test
 * starts registered and on a connected Wi-Fi network, and helpers overwrite the "Init" preferences
 * and the shadowed connectivity state before clicking. Static fields on UploadService,
 * GatherActivity and TakePicActivity persist across clicks, so a test resets any field it asserts.
 * Native graphics mode lets one test render the real screen to a PNG.
 */
package com.calritia.pingyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.calritia.pingyao.service.UploadService;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SosFragmentTest {
	/** report buttons: id, hint phone, Rt, Dn, from */
	private static final Object[][] REPORTS = {
			{ R.id.ln_110, "110", "1", "6", "110" },
			{ R.id.iv_pingyao_110, "110", "1", "6", "110" },
			{ R.id.ln_120, "120", "2", null, "120" },
			{ R.id.ln_elevator, "96333", "3", null, "elevator" },
			{ R.id.ln_welfare, "96558", "4", null, "welfare" },
			{ R.id.ln_lose, "110", "5", null, "lose" },
			{ R.id.ln_safe, "04715319110", "6", null, "safe" },
			{ R.id.iv_pingyao_test, "", "28", "6", "test" } };

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void start() {
		// setup runs create, start and resume, so the fragment's views exist afterwards.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs queued main-looper work, such as the fragment transaction, before preferences are
		// written.
		idle();
		prefs("isRegisted", "1");
		// A connected Wi-Fi network makes NetUtils.isConnected return true.
		net(NetworkInfo.State.CONNECTED);
	}

	@Test
	public void startShowsSosPageAndClosesCleanly() throws Exception {
		for (int id : new int[] { R.id.ln_110, R.id.ln_120, R.id.ln_elevator, R.id.ln_welfare, R.id.ln_lose,
				R.id.ln_safe, R.id.iv_pingyao_110, R.id.iv_pingyao_test, R.id.btn_menu, R.id.btn_volunteer }) {
			// isShown is true only if the view and all its ancestors are visible and attached.
			assertTrue(activity.findViewById(id).isShown());
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// Renders the decor view into a bitmap and writes it to target/screen.png, so that
		// directory has to exist.
		screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));

		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
		// Detaching must unregister the fragment from EventBus, and re-attaching must bring the
		// page back.
		activity.getSupportFragmentManager().beginTransaction().detach(fragment).commit();
		idle();
		assertFalse(EventBus.getDefault().isRegistered(fragment));
		activity.getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		idle();
		assertTrue(activity.findViewById(R.id.ln_110).isShown());
		controller.pause().stop().destroy();
		assertFalse(EventBus.getDefault().isRegistered(fragment));
		// No broadcast receiver may remain registered once the activity is destroyed.
		assertTrue(shadowOf(activity.getApplication()).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void registeredReportFillsUploadDataAndOpensVoiceOrPhotoScreen() {
		// dataType "1" must open GatherActivity, and "0" must open TakePicActivity.
		for (String dataType : new String[] { "1", "0" }) {
			prefs("dataType", dataType);
			for (Object[] report : REPORTS) {
				prefs("hintPhone", "");
				// dn is cleared because rows whose Dn is null expect the click to leave it unset.
				UploadService.mUploadData.dn = null;
				click((Integer) report[0]);
				Intent next = shadowOf(activity).getNextStartedActivity();
				assertEquals("1".equals(dataType) ? GatherActivity.class.getName() : TakePicActivity.class.getName(),
						next.getComponent().getClassName());
				assertEquals(report[4], "1".equals(dataType) ? GatherActivity.from : TakePicActivity.from);
				// Each report stores its own number as hintPhone, and the test button stores an
				// empty one.
				assertEquals(report[1], prefs().getString("hintPhone", null));
				assertEquals(report[2], UploadService.mUploadData.rt);
				assertEquals(report[3], UploadService.mUploadData.dn);
				assertEquals("", UploadService.mUploadData.dp);
				assertEquals("1", UploadService.mUploadData.at);
			}
		}
	}

	@Test
	public void unregisteredReportOpensRegister() {
		// With the flag at 0, every report button opens registration instead.
		prefs("isRegisted", "0");
		for (Object[] report : REPORTS) {
			click((Integer) report[0]);
			assertEquals(RegisteActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void notConnectedToastsAndCallsHintPhone() {
		// CONNECTING is an active network that is not connected, so each report takes the offline
		// path: a toast plus a call.
		net(NetworkInfo.State.CONNECTING);
		for (Object[] report : REPORTS) {
			ShadowToast.reset();
			click((Integer) report[0]);
			assertEquals(activity.getString(R.string.toast_no_net_call), ShadowToast.getTextOfLatestToast());
			Intent call = shadowOf(activity).getNextStartedActivity();
			// The test button, whose hint phone is empty, must start no call.
			if (report[0].equals(R.id.iv_pingyao_test)) {
				assertNull(call);
			} else {
				assertEquals(Intent.ACTION_CALL, call.getAction());
				assertEquals("tel:" + report[1], call.getDataString());
			}
		}
	}

	@Test
	public void noNetworkOnlyOneKey110Calls() {
		// A null active network behaves differently from CONNECTING: only the one-key 110 image
		// calls, and no toast appears.
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		for (Object[] report : REPORTS) {
			click((Integer) report[0]);
			Intent call = shadowOf(activity).getNextStartedActivity();
			if (report[0].equals(R.id.iv_pingyao_110)) {
				assertEquals("tel:110", call.getDataString());
			} else {
				assertNull(call);
			}
		}
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void volunteerOpensFormWhenRegisteredElseRegister() {
		click(R.id.btn_volunteer);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(0, VolunteerActivity.type);
		// Building VolunteerActivity from the started intent checks the title that reached it
		// through the static field.
		assertEquals("志愿者申请表", Robolectric.buildActivity(VolunteerActivity.class, next).setup().get().getTitle());

		prefs("isRegisted", "0");
		click(R.id.btn_volunteer);
		assertEquals(RegisteActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuSheetOpensSettingOrFeedbackAndStaysOnBack() {
		String[] items = { "设置", "查询反馈", "取消" };
		Class<?>[] screens = { SettingActivity.class, RecivedListActivity.class, null };
		for (int i = 0; i < items.length; i++) {
			click(R.id.btn_menu);
			Dialog sheet = ShadowDialog.getLatestDialog();
			ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals("请选择", ((TextView) rows.getChildAt(0)).getText());
			// Back must not close the sheet.
			sheet.onBackPressed();
			assertTrue(sheet.isShowing());
			// i + 1 skips the title row, and the last item is the sheet's built-in cancel row.
			TextView row = (TextView) rows.getChildAt(i + 1);
			assertEquals(items[i], row.getText());
			row.performClick();
			assertFalse(sheet.isShowing());
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The cancel row starts nothing, so both sides must be null.
			assertEquals(screens[i] == null ? null : screens[i].getName(),
					next == null ? null : next.getComponent().getClassName());
		}
	}

	@Test
	public void guideMovesFrom110To120ThenCloses() {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// Child count while the first guide mask sits on top of the decor view.
		int masked = decor.getChildCount();
		assertEquals("点击此处可一键110报警", guideText(decor));
		// The tap lands on the clickable mask, not the button. Nothing starts and the child count
		// holds, but the hint changes to the 120 text.
		tapOn(R.id.ln_110);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(masked, decor.getChildCount());
		assertEquals("点击此处可一键120或999急救", guideText(decor));

		tapOn(R.id.ln_120);
		// The second tap removes the mask, leaving one child fewer.
		assertEquals(masked - 1, decor.getChildCount());
		// With the guide gone the tap reaches the 110 button, and because dataType is unset here
		// the photo screen opens.
		tapOn(R.id.ln_110);
		assertEquals(TakePicActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private String guideText(ViewGroup decor) {
		// The guide mask is the decor view's last child, and its first child is the hint text
		// view.
		ViewGroup mask = (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
		return ((TextView) mask.getChildAt(0)).getText().toString();
	}

	/** a tap on the screen where the view stands */
	private void tapOn(int id) {
		View target = activity.findViewById(id);
		int[] location = new int[2];
		target.getLocationInWindow(location);
		// The view's center in window coordinates, which match the decor view's touch coordinates.
		float x = location[0] + target.getWidth() / 2f, y = location[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View decor = activity.getWindow().getDecorView();
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// An up event 50 ms after the down, at the same point, completes a tap.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ConnectivityManager connectivity() {
		return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private void net(NetworkInfo.State state) {
		// A Wi-Fi network info marked available, in the given state.
		shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null,
				ConnectivityManager.TYPE_WIFI, 0, true, state));
	}

	private SharedPreferences prefs() {
		// The same file name that Init reads.
		return activity.getSharedPreferences("Init", Context.MODE_PRIVATE);
	}

	private void prefs(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}
}
