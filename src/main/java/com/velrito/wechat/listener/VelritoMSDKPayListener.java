/*
 * Callback contract reporting fill-point and payment outcomes as result and memo strings.
 */
package com.velrito.wechat.listener;

/**
 * 支付结果的监听
 * 
 */
public interface VelritoMSDKPayListener {
	
	public void onFillPointResult(String result, String memo);

	public void onPayResult(String result,  String memo);
	
}
