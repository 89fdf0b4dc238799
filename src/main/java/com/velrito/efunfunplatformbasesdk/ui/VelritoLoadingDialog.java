package com.velrito.efunfunplatformbasesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框：一个转圈的进度条，不可取消
 */
public class VelritoLoadingDialog extends Dialog {

	/**
	 * @param theme 对话框样式（0 为默认样式）
	 */
	public VelritoLoadingDialog(Context context, int theme) {
		super(context, theme);
		// The default ProgressBar style is the indeterminate circle.
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
