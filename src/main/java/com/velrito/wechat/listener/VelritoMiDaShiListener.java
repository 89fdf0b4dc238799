/*
 * Callback contract receiving a payment result code, a memo and the request it concerns.
 */
package com.velrito.wechat.listener;

import com.pay.googlewaletsdk.entity.RequestInfo;

/**
 * 米大师支付结果回调
 *
 */
public interface VelritoMiDaShiListener {
    void onMiDaShiResult(String code, String memo, RequestInfo reqInfo);
}
