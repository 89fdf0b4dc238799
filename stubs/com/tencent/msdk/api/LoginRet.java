/*
 * Stand-in for the login SDK's login result (sign-in service, not rebuilt): only the fields and
 * members the game's files use.
 */
package com.tencent.msdk.api;

import java.util.ArrayList;
import java.util.List;

/**
 * A login result or the stored login record. flag 0 means success / a valid record.
 */
public class LoginRet {
	public static final int TOKEN_TYPE_ACCESS = 6;
	public static final int TOKEN_TYPE_PAY = 7;

	public int flag;
	public String desc;
	/** EPlatform value. */
	public int platform;
	public String open_id;
	public String user_id;
	public String pf;
	public String pf_key;
	public List<TokenRet> token = new ArrayList<TokenRet>();

	/**
	 * The value of the access token (type 6), or null when there is none.
	 */
	public String getAccessToken() {
		for (TokenRet t : token) {
			if (t.type == TOKEN_TYPE_ACCESS) {
				return t.value;
			}
		}
		return null;
	}
}
