/*
 * Stand-in for the login SDK's stored Facebook login (sign-in service, not rebuilt): the fields
 * FacebookHelper fills and save(), which writes them as the login record.
 */
package com.tencent.msdk.db;

import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;

public class FBLoginModel {
	public String open_id;
	public String access_token;
	public long access_token_expire;
	public String pay_token;
	public long pay_token_expire;
	public String pf;
	public String pf_key;

	/**
	 * Writes this Facebook login as the one login record.
	 */
	public void save() {
		LoginRet ret = new LoginRet();
		ret.platform = WeGame.FBPLATID;
		ret.open_id = open_id;
		ret.user_id = open_id;
		ret.pf = pf;
		ret.pf_key = pf_key;
		ret.token.add(WeGame.token(LoginRet.TOKEN_TYPE_ACCESS, access_token, access_token_expire));
		ret.token.add(WeGame.token(LoginRet.TOKEN_TYPE_PAY, pay_token, pay_token_expire));
		WeGame.getInstance().saveLoginRecord(ret);
	}
}
