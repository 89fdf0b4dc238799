/*
 * Activity that adds nothing to BaseWXEntryActivity and passes creation straight to it.
 */
package com.tencent.xmkfft.wxapi;

import android.os.Bundle;

import com.tencent.msdk.weixin.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Android throws SuperNotCalledException if this super call is left out.
		super.onCreate(savedInstanceState);
	}
}
