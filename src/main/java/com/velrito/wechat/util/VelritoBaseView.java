/*
 * Abstract base Activity for the SDK's screens. onCreate goes fullscreen with no title, picks the
 * orientation from GlobalUtil or manifest meta-data, and measures the screen. It then calls the
 * init hook and one of setVertical or setLandScape, builds the loading dialog and registers the
 * activity with VelritoMSDKPlatform. A subclass registers itself as Observer of a BaseAction via
 * setAction, and update then routes the resulting Form to requestSuccess or requestFail. Helpers
 * cover a reused toast, a lazily built no-network dialog and lookups of resources by name.
 */
package com.velrito.wechat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velrito.core.BaseAction;
import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.ui.VelritoLoadingDialog;
import com.velrito.efunfunplatformbasesdk.util.VelritoConstant;
import com.velrito.utils.GlobalUtil;
import com.velrito.utils.ScreenUtil;
import com.velrito.utils.ViewUtil;

import java.util.Observable;
import java.util.Observer;

/** 视图基类  */
public abstract class VelritoBaseView extends Activity implements Observer {
	/**
	 * Kept so onConfigurationChanged can re-measure with the same helper.
	 */
	public ScreenUtil su;
	protected int screenWidth;
	protected int screenHeight;
	/** 加载中对话框类 */
	protected VelritoLoadingDialog loadingDialog;
	/** Toast */
	protected Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before any content is set, so subclasses must not
		// set content views before calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//设置屏幕方向
		setScreenDirection();
		ViewUtil.inject(this);
		su = new ScreenUtil();
		// Dimensions are read before init() runs, so subclasses can use screenWidth and
		// screenHeight inside init.
		su.setWidthAndHighByActivity(this);

		screenHeight = su.getScreenHeight();
		screenWidth = su.getScreenWidth();
		// init runs before loadingDialog exists, so a showLoading call from init does nothing,
		// because of its null check.
		init();
		// For example, a 1080x1920 screen has height greater than width and calls setVertical; a
		// square screen counts as landscape.
		if (screenHeight > screenWidth)
			setVertical();
		else
			setLandScape();
		loadingDialog = new VelritoLoadingDialog(this, getResources()
				.getIdentifier("loading_dialog", "style", getPackageName()));
		loadingDialog.setCancelable(false);
		// Every created view adds itself to the platform singleton.
		VelritoMSDKPlatform.getInstance().addActivity(this);
	}

	// 根据配置来设置屏幕的方向
	private void setScreenDirection() {
		// Runs only when no direction is set yet. It falls back to the "com.velrito.direction"
		// manifest meta-data, and then to "u" when that is absent or empty.
		if (GlobalUtil.getDirection() == null
				|| GlobalUtil.getDirection().isEmpty()
				|| GlobalUtil.getDirection() == "") {
			// 未设置方向时从manifest的meta-data读取
			try {
				ApplicationInfo info = this.getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
				if (info.metaData == null) {
					GlobalUtil.setDirection("u");
				} else {
					String value = info.metaData
							.getString("com.velrito.direction");
					if (value == null || value.isEmpty() || value == "") {
						value = "u";
					}
					GlobalUtil.setDirection(value);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// If the stored direction matches none of the three constants, no orientation is requested
		// and the system default applies.
		if (GlobalUtil.getDirection().equals(VelritoConstant.PORTRAIT)) {
			// 竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else if (GlobalUtil.getDirection().equals(VelritoConstant.LANDSCAPE)) {
			// 横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (GlobalUtil.getDirection()
				.equals(VelritoConstant.UNSPECIFIED)) {
			// 自动
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 屏幕旋转回调
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Called only when the activity declares orientation in configChanges; otherwise Android
		// recreates it and onCreate repeats. An undefined orientation calls neither hook.
		super.onConfigurationChanged(newConfig);
		su.setWidthAndHighByActivity(this);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setLandScape();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setVertical();
		}
	}

	/**
	 * 设置Action
	 * 
	 * @param action
	 *            要设置的action
	 * @return boolean
	 */
	public boolean setAction(BaseAction action) {
		// Returns false for a null action, meaning nothing was registered.
		boolean flag = false;
		if (action != null) {
			action.addObserver(this);
			flag = true;
		}
		return flag;
	}

	/**
	 * 跳转View
	 * 
	 * @param clazz
	 *            跳转的class
	 * @param param
	 *            保存要传递的信息
	 */
	public void changeView(Class<? extends VelritoBaseView> clazz, Form param) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The Form travels as a Serializable extra under "param", the key the target activity must
		// read it back from.
		bundle.putSerializable("param", param);
		intent.putExtras(bundle);
		intent.setClass(this, clazz);
		startActivity(intent);
	}

	/**
	 * 初始化
	 */
	public void init() {

	}

	public void setLandScape() {

	}

	public void setVertical() {

	}

	/**
	 * View的命令处理
	 */
	@Override
	public void update(Observable obj, Object arg) {
		// Every action this view observes must notify with a Form argument, or the cast throws
		// ClassCastException.
		Form param = (Form) arg;
		if (param.isSuccess()) {
			requestSuccess(param);
		} else {
			requestFail(param);
		}
	}

	/**
	 * 请求成功
	 * 
	 * @param param
	 *            调用方传递的数据
	 */
	public abstract void requestSuccess(Form param);

	/**
	 * 请求失败
	 * 
	 * @param param
	 *            调用方传递的数据
	 */
	public abstract void requestFail(Form param);

	public void showLoading() {
		// The isShowing check keeps repeated calls from showing the dialog twice.
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
	}

	protected void disLoading() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public void showToast(String msg) {
		// One Toast is reused, so a new message replaces the visible text instead of queueing
		// another toast.
		if (toast == null) {
			toast = Toast.makeText(VelritoBaseView.this, msg,
					Toast.LENGTH_LONG);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	/**
	 * Built once on first use and reused by showAlertDialog.
	 */
	private AlertDialog alert = null;

	private AlertDialog initDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				VelritoBaseView.this);
		// 设置dialog的标题
		builder.setTitle(getResString("velrito_hint"));
		// 设置dialog显示的内容
		builder.setMessage(getResString("velrito_no_network"));// 网络异常请调节网络后重试
		// 设置dialog的图标
		builder.setIcon(getVelritoResIdForDrawable("eff_logo"));
		// 设置dialog的确认按钮
		builder.setNegativeButton(getResString("velrito_retry"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 调用系统网络设置界面
						Intent intent = new Intent(
								"android.settings.WIRELESS_SETTINGS");
						// Opens the system wireless settings screen, then closes the dialog so it
						// does not stay over the app.
						startActivity(intent);
						dissAlertDialog();
					}
				});
		return builder.create();
	}

	public void showAlertDialog() {
		if (alert == null) {
			alert = initDialog();
		}
		if (!alert.isShowing()) {
			alert.show();
		}
	}

	protected void dissAlertDialog() {
		if (alert != null && alert.isShowing()) {
			alert.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dialogs are dismissed before super.onDestroy so none stays attached to a window that is
		// going away.
		disLoading();
		dissAlertDialog();
		super.onDestroy();
	}

	public String getResString(String name) {
		// An unknown name makes getIdentifier return 0, and getString then throws
		// Resources.NotFoundException.
		return getString(getResources().getIdentifier(name, "string",
				getPackageName()));
	}

	protected int getVelritoResId(String resName, String defType) {
		return getResources().getIdentifier(resName, defType, getPackageName());
	}

	protected int getVelritoResIdForDrawable(String drawableName) {
		return getResources().getIdentifier(drawableName, "drawable", getPackageName());
	}
}
