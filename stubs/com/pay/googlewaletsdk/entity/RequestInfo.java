/*
 * Stand-in for the Midas / Google Play billing SDK's purchase request (billing service, not
 * rebuilt): only the fields MiDaShiHelper, PlatformUtil and VelritoPayAdminAction use.
 */
package com.pay.googlewaletsdk.entity;

import java.io.Serializable;

/**
 * One purchase request: who pays, for what, and (once charged) the amount and currency.
 */
public class RequestInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Kind of product bought. */
	public enum productType {
		Consumable
	}

	/**
	 * Static: callers write {@code info.productType = RequestInfo.productType.Consumable;}, and
	 * Java reads {@code RequestInfo.productType} there as this field, which only compiles when the
	 * field is static. So it is shared by all requests and not serialized.
	 */
	public static productType productType;

	public String openid;
	public String openkey;
	public String zoneid;
	public String pf;
	public String pfkey;
	public String appid;
	public String payItem;
	public String productID;
	public String varItem;
	public String currencyType;
	public String amt;
	public String session_id;
	public String session_type;
	public boolean isDepostGameCoin;

	@Override
	public String toString() {
		return "RequestInfo{openid=" + openid + ", openkey=" + openkey
				+ ", zoneid=" + zoneid + ", pf=" + pf + ", pfkey=" + pfkey
				+ ", appid=" + appid + ", payItem=" + payItem + ", productID="
				+ productID + ", varItem=" + varItem + ", currencyType="
				+ currencyType + ", amt=" + amt + ", session_id=" + session_id
				+ ", session_type=" + session_type + ", isDepostGameCoin="
				+ isDepostGameCoin + ", productType=" + productType + "}";
	}
}
