package com.velrito.wechat.listener;

/**
 * 支付结果的监听
 * 
 */
public abstract interface VelritoMSDKPayListener {
	
	/**
	 * Fill-point and payment outcomes both arrive as result plus memo.
	 */
	public abstract void onFillPointResult(String result, String memo);

	public abstract void onPayResult(String result,  String memo);
	
}
