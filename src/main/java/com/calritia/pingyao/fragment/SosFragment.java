/*
 * Shows the emergency-help screen and sends each button press either to a voice or photo capture
 * screen, to registration, or to a direct phone call. onCreateView inflates the layout, registers
 * for EventBus and for the mask-click broadcast, and wires every button to onClick. After the
 * first layout pass a guide overlay highlights ln_110, and each mask broadcast moves guideStep on
 * so the overlay next highlights ln_120 and then closes. onClick checks the camera first and then
 * the network, writes shared fields into the static UploadService.mUploadData, and passes the
 * chosen source to the next screen through static fields on that activity's class.
 */
package com.calritia.pingyao.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calritia.pingyao.GatherActivity;
import com.calritia.pingyao.R;
import com.calritia.pingyao.RecivedListActivity;
import com.calritia.pingyao.RegisteActivity;
import com.calritia.pingyao.SettingActivity;
import com.calritia.pingyao.TakePicActivity;
import com.calritia.pingyao.VolunteerActivity;
import com.calritia.pingyao.app.MyApplication;
import com.calritia.pingyao.component.MutiComponent;
import com.calritia.pingyao.eventbus.EventBusClass;
import com.calritia.pingyao.guideview.Guide;
import com.calritia.pingyao.guideview.GuideBuilder;
import com.calritia.pingyao.service.UploadService;
import com.calritia.pingyao.utils.Init;
import com.calritia.pingyao.utils.NetUtils;
import com.calritia.pingyao.utils.ToastUtils;
import com.calritia.pingyao.view.ActionSheetDialog;
import com.calritia.pingyao.view.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 底部导航紧急求助页面
 */
@SuppressLint("NewApi")
public class SosFragment extends Fragment implements View.OnClickListener {
	private String TAG = "MainActivity";
	private LinearLayout ln_110;
	private ImageView iv_pingyao_110;
	private ImageView iv_pingyao_test;
	private LinearLayout ln_120;
	private LoadingDialog loadingDialog;
	/**
	 * Holds the overlay currently on screen so MaskviewReceiver can dismiss it; each showGuideView
	 * call replaces it.
	 */
	private Guide guide;
	/**
	 * Created with the fragment, so the same receiver object is registered in onCreateView and
	 * unregistered in onDestroyView.
	 */
	private BroadcastReceiver maskviewReceiver = new MaskviewReceiver();
	/**
	 * Guide progress: 1 while the ln_110 overlay is shown, 2 once the ln_120 overlay has replaced
	 * it; it never goes past 2.
	 */
	private int guideStep = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// initView runs before the findViewById lookups below, so EventBus registration and click
		// wiring happen on every view creation.
		View view = inflater.inflate(R.layout.activity_main, container, false);
		initView(view);
		// These fields are kept because they become guide targets: ln_110 on first layout and
		// ln_120 after the first mask broadcast.
		ln_110 = view.findViewById(R.id.ln_110);
		ln_120 = view.findViewById(R.id.ln_120);
		iv_pingyao_110 = view.findViewById(R.id.iv_pingyao_110);
		iv_pingyao_test = view.findViewById(R.id.iv_pingyao_test);

		// The receiver is registered against the activity, so onDestroyView must unregister it through
		// the same activity.
		IntentFilter filter = new IntentFilter();
		filter.addAction("chinaonekey.intent.MASKVIEW_BE_CLICKED");
		
		getActivity().registerReceiver(maskviewReceiver, filter);

		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The guide needs the target's on-screen position, so it waits for the decor view's first
		// layout pass instead of showing immediately.
		getActivity().getWindow().getDecorView().getViewTreeObserver()
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the guide is shown
						// once per view creation; removeOnGlobalLayoutListener exists only from
						// API 16, and older versions use the deprecated name.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							getActivity().getWindow().getDecorView()
									.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							getActivity().getWindow().getDecorView()
									.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						showGuideView(ln_110);
					}
				});
		
	}

	public void showGuideView(View view) {
		GuideBuilder builder = new GuideBuilder();
		// Dims everything except the target view; the numbers (alpha 150, corner 20, padding 10)
		// are handed to the guide library as they are.
		builder.setTargetView(view).setFullingViewId(R.id.ln_main_back).setAlpha(150).setHighTargetCorner(20).setHighTargetPadding(10).setOverlayTarget(false)
				.setOutsideTouchable(false);
		// Both callbacks are empty, so moving to the next guide step depends only on
		// MaskviewReceiver, not on the overlay's own show or dismiss.
		builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
			@Override
			public void onShown() {
			}

			@Override
			public void onDismiss() {
			}
		});
		builder.addComponent(new MutiComponent());
		// Storing the new guide here is what lets the next mask broadcast dismiss this one.
		guide = builder.createGuide();
		guide.setShouldCheckLocInWindow(true);
		guide.show(getActivity());
	}

	/**
	 * Both EventBus and the mask receiver are released here, pairing the registrations made in
	 * onCreateView, so that a view made again registers afresh.
	 */
	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		getActivity().unregisterReceiver(maskviewReceiver);
		super.onDestroyView();
	}

	private void initView(View v) {
		// 注册事件
		EventBus.getDefault().register(this);
		loadingDialog = LoadingDialog.getInstance(getActivity());
		loadingDialog.setCancelable(false);
		// All ten views share onClick, which tells them apart by view id.
		v.findViewById(R.id.ln_110).setOnClickListener(this);
		v.findViewById(R.id.ln_120).setOnClickListener(this);
		v.findViewById(R.id.ln_elevator).setOnClickListener(this);
		v.findViewById(R.id.ln_welfare).setOnClickListener(this);
		v.findViewById(R.id.ln_lose).setOnClickListener(this);
		v.findViewById(R.id.ln_safe).setOnClickListener(this);
		v.findViewById(R.id.iv_pingyao_110).setOnClickListener(this);
		v.findViewById(R.id.iv_pingyao_test).setOnClickListener(this);
		v.findViewById(R.id.btn_menu).setOnClickListener(this);
		v.findViewById(R.id.btn_volunteer).setOnClickListener(this);

	}

	/**
	 * Receives EventBusClass posts on the main thread; the body is empty, so posted events have no
	 * effect here.
	 */
	public void onEventMainThread(EventBusClass event) {

	}

	/**
	 * 
	 * 判断相机是否可用
	 * 
	 * @return
	 */
	public boolean isCameraCanUse() {
		// Opens camera 0 as a probe: any exception (camera busy, blocked or absent) makes the
		// result false.
		boolean canUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open(0);
			// setDisplayOrientation 预览界面旋转
			mCamera.setDisplayOrientation(90);
		} catch (Exception e) {
			canUse = false;
		}
		// On success the camera is released at once so the capture screens can open it afterwards.
		if (canUse) {
			mCamera.release();
			mCamera = null;
		}
		return canUse;
	}

	private boolean isNetworkCanUse() {
		// False when there is no active network; otherwise the active network's isAvailable
		// decides.
		boolean flag = false;
		ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity.getActiveNetworkInfo() != null) {
			flag = connectivity.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * 显示权限不被允许的dialog
	 * 
	 */
	private void showAuthorityLackDialog(String authority) {
		// The neutral button's handler is empty; pressing it just closes the dialog, and it can
		// also be cancelled with back.
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage(authority).setCancelable(true).setNeutralButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		// The camera check comes first and gates every button, including the menu and volunteer
		// buttons.
		if (!isCameraCanUse()) {
			showAuthorityLackDialog("摄像头已被禁用！\n请放开相关权限");
		}
		else if (!isNetworkCanUse()) {

			// With no network only iv_pingyao_110 responds, dialing 110 directly; every other
			// button does nothing.
			switch (v.getId()) {

			case R.id.iv_pingyao_110:
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "110"));
				startActivity(intent);
				break;
			default:
				break;
			}

		} else {
			// These shared upload fields are set for every button when online, before the
			// per-button fields below are added.
			UploadService.mUploadData.setDp("");
			UploadService.mUploadData.setAt("1");
			UploadService.mUploadData.setPce(Init.getPromotionCode(getActivity()));
			UploadService.mUploadData.setPct(Init.getPromotionCodeType(getActivity()));
			switch (v.getId()) {
			case R.id.btn_menu:
				outMenu();
				break;
			case R.id.btn_volunteer:
				// An Init.getIsRegisted value of "1" means registered; VolunteerActivity reads its
				// static type and title, so both are set before it starts.
				if ("1".equals(Init.getIsRegisted(getActivity()))) {
					VolunteerActivity.type = 0;
					VolunteerActivity.title = "志愿者申请表";
					Intent intent = new Intent(getActivity(), VolunteerActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), RegisteActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.iv_pingyao_110:
				// The hint number is saved before the connectivity check, so callNumber further
				// down reads back this same number when offline.
				Init.setHintPhone("110", getActivity());
				// NetUtils.isConnected is a second check after isNetworkCanUse; if it fails here,
				// the user sees a toast and the saved hint number is dialed.
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						// Request type per button: "1" for both 110 buttons, "28" for test, "2"
						// for 120, "3" elevator, "4" welfare, "5" lose, "6" safe; only the 110 and
						// test buttons set dn to "6", and the others leave dn as it was.
						UploadService.mUploadData.setRt("1");
						UploadService.mUploadData.setDn("6");
						// 进入语音还是拍照页面：1为语音，其他为拍照
						if ("1".equals(Init.getDataType(getActivity()))) {
							// The capture activities read their static from field when they start,
							// so it must be set before startActivity.
							GatherActivity.from = "110";
							Intent intent = new Intent(getActivity(), GatherActivity.class);
							startActivity(intent);
						} else {
							TakePicActivity.from = "110";
							Intent intent = new Intent(getActivity(), TakePicActivity.class);
							startActivity(intent);
						}
					} else {
						// 用户未注册，先去注册
						Intent intent = new Intent(getActivity(), RegisteActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;
			// Unlike the other buttons, test saves no hint number and makes no fallback call;
			// offline, it only shows the toast.
			case R.id.iv_pingyao_test:
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("28");
						UploadService.mUploadData.setDn("6");
						// 进入语音还是拍照页面：1为语音，其他为拍照
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "test";
							Intent intent = new Intent(getActivity(), GatherActivity.class);
							startActivity(intent);
						} else {
							TakePicActivity.from = "test";
							Intent intent = new Intent(getActivity(), TakePicActivity.class);
							startActivity(intent);
						}
					} else {
						// 用户未注册，先去注册
						Intent intent = new Intent(getActivity(), RegisteActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
				}
				break;
			// For example, offline with the network check still passing: 120 is saved, isConnected
			// fails, and callNumber dials 120.
			case R.id.ln_120:
				Init.setHintPhone("120", getActivity());
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("2");
						// 进入语音还是拍照页面：1为语音，其他为拍照
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "120";
							Intent intent = new Intent(getActivity(), GatherActivity.class);
							startActivity(intent);
						} else {
							TakePicActivity.from = "120";
							Intent intent = new Intent(getActivity(), TakePicActivity.class);
							startActivity(intent);
						}
					} else {
						// 用户未注册，先去注册
						Intent intent = new Intent(getActivity(), RegisteActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;
			// Follows the same path as iv_pingyao_110: 110 as the hint number, rt "1", dn "6",
			// from "110".
			case R.id.ln_110:
				Init.setHintPhone("110", getActivity());
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("1");
						UploadService.mUploadData.setDn("6");
						// 进入语音还是拍照页面：1为语音，其他为拍照
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "110";
							Intent intent = new Intent(getActivity(), GatherActivity.class);
							startActivity(intent);
						} else {
							TakePicActivity.from = "110";
							Intent intent = new Intent(getActivity(), TakePicActivity.class);
							startActivity(intent);
						}
					} else {
						// 用户未注册，先去注册
						Intent intent = new Intent(getActivity(), RegisteActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;
			case R.id.ln_elevator:
				Init.setHintPhone("96333", getActivity());
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("3");
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "elevator";
							Intent intent = new Intent(getActivity(), GatherActivity.class);
							startActivity(intent);
						} else {
							TakePicActivity.from = "elevator";
							Intent intent = new Intent(getActivity(), TakePicActivity.class);
							startActivity(intent);
						}
					} else {
						// 用户未注册，先去注册
						Intent intent = new Intent(getActivity(), RegisteActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;
			case R.id.ln_welfare:
				Init.setHintPhone("96558", getActivity());
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("4");
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "welfare";
							Intent intent = new Intent(getActivity(), GatherActivity.class);
							startActivity(intent);
						} else {
							TakePicActivity.from = "welfare";
							Intent intent = new Intent(getActivity(), TakePicActivity.class);
							startActivity(intent);
						}
					} else {
						// 用户未注册，先去注册
						Intent intent = new Intent(getActivity(), RegisteActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;
			case R.id.ln_lose:
				// Lost-item reports use 110 as the fallback number, with their own request type
				// "5".
				Init.setHintPhone("110", getActivity());
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("5");
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "lose";
							Intent intent = new Intent(getActivity(), GatherActivity.class);
							startActivity(intent);
						} else {
							TakePicActivity.from = "lose";
							Intent intent = new Intent(getActivity(), TakePicActivity.class);
							startActivity(intent);
						}
					} else {
						// 用户未注册，先去注册
						Intent intent = new Intent(getActivity(), RegisteActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;
			case R.id.ln_safe:
				// The longer number saved here is dialed as given by the offline fallback.
				Init.setHintPhone("04715319110", getActivity());
				if (NetUtils.isConnected(getActivity())) {
					if ("1".equals(Init.getIsRegisted(getActivity()))) {
						UploadService.mUploadData.setRt("6");
						if ("1".equals(Init.getDataType(getActivity()))) {
							GatherActivity.from = "safe";
							Intent intent = new Intent(getActivity(), GatherActivity.class);
							startActivity(intent);
						} else {
							TakePicActivity.from = "safe";
							Intent intent = new Intent(getActivity(), TakePicActivity.class);
							startActivity(intent);
						}
					} else {
						// 用户未注册，先去注册
						Intent intent = new Intent(getActivity(), RegisteActivity.class);
						startActivity(intent);
					}
				} else {
					ToastUtils.showShort(getActivity(), getActivity().getResources().getString(R.string.toast_no_net_call));
					callNumber(Init.getHintPhone(getActivity()));
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 打电话
	 */
	private void callNumber(String phoneNumber) {
		// 直接拨打电话
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		startActivity(intent);
	}

	/**
	 * 底部菜单
	 */
	private void outMenu() {
		// Builds a two-item sheet: settings, and a list of received feedback.
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder().setTitle("请选择").setCancelable(false).setCanceledOnTouchOutside(false);
		dialog.addSheetItem("设置", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
		});
		dialog.addSheetItem("查询反馈", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

			@Override
			public void onClick(int which) {
				startActivity(new Intent(getActivity(), RecivedListActivity.class));
			}
		});
		dialog.show();
	}

	/**
	 * Drives the two-step guide from the overlay's mask-click broadcast, which shares the action
	 * name registered in onCreateView.
	 */
	private class MaskviewReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Step 1: closes the ln_110 overlay, sets the text shown for the next one, points the
			// guide at ln_120, then moves to step 2.
			if(guideStep==1) {
				guide.dismiss();
				MyApplication.maskviewStr = "点击此处可一键120或999急救";
				showGuideView(ln_120);
				guideStep++;
			} else if(guideStep==2) {
				// Step 2 only dismisses and leaves guideStep unchanged, so any later broadcast
				// calls dismiss on the same guide again.
				guide.dismiss();
			}
		}
	}

}
