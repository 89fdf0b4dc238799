/*
 * Stand-in for the Midas / Google Play billing SDK's result listener (billing service, not
 * rebuilt): the twelve callbacks MiDaShiHelper implements.
 */
package com.pay.googlewalletsdk;

import com.pay.googlewaletsdk.entity.RequestInfo;

/**
 * Results of setup, purchase, order and delivery, as GoogleWalletPayHelper reports them.
 */
public interface IPayListener {

	void onSetUpFinishSucess();

	void onSetUpFinishFailure(RequestInfo info, String msg, int resultCode);

	void onPurchaseFinishSucess(RequestInfo info);

	void onPurchaseFinishFailuer(RequestInfo info, String msg, int code);

	void onOrderFinishSucess(RequestInfo info);

	void onOrderFinishFailuer(RequestInfo info, String msg, int code);

	void onDeliverFinishSucess(RequestInfo info);

	void onDeliverFinishFailuer(RequestInfo info, String msg, int code);

	void onQueryProductInfoFailure(RequestInfo info);

	void onRestoreFinishFailue(String msg, int resultCode);

	void onLoginExpiry(RequestInfo info);

	void onNetWorkEorror(RequestInfo info, int code);
}
