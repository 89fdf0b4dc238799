/*
 * Observable base for actions; subclasses use the kept Context, as JsonRequestAction does to build
 * its request queue.
 */
package com.velrito.core;

import android.content.Context;

import java.util.Observable;

/**
 * Action 基类：请求结果以 Form 通知给观察者（界面或平台类）。
 */
public abstract class BaseAction extends Observable {
	protected Context context;

	public BaseAction(Context context) {
		this.context = context;
	}
}
