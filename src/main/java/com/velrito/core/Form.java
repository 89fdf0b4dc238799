/*
 * Carries one request's outcome to observers: the type number tells which call it answers, and the
 * data keys depend on the action that filled them.
 */
package com.velrito.core;

import java.io.Serializable;
import java.util.Map;

/**
 * 请求结果：请求类型、结果数据、是否成功。Action 把它交给观察者，VelritoBaseView.changeView 也用它在界面间传值。
 */
public class Form implements Serializable {
	private static final long serialVersionUID = 1L;

	private int requestType;
	/**
	 * A Form serializes only when this map and every value in it are Serializable.
	 */
	private Map<String, Object> data;
	private boolean success;

	public Form(int requestType, Map<String, Object> data, boolean success) {
		this.requestType = requestType;
		this.data = data;
		this.success = success;
	}

	public int getRequestType() {
		return requestType;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public boolean isSuccess() {
		return success;
	}
}
