/*
 * Lets the player pick a game server. onCreate checks the network and asks for the server list
 * (type 23). requestSuccess builds one row per server when the code is "9001". A tap passes the
 * matching server to choose, which saves it in three ways, tells the platform's change-service
 * listener and closes the screen. servers and userId are kept so the click handler and choose can
 * use them after the reply.
 */
package com.velrito.efunfunplatformbasesdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.action.VelritoUserServerAction;
import com.velrito.efunfunplatformbasesdk.dto.VelritoServerInfo;
import com.velrito.efunfunplatformbasesdk.dto.VelritoUserService;
import com.velrito.efunfunplatformbasesdk.listener.VelritoChangeServiceListener;
import com.velrito.efunfunplatformbasesdk.util.VelritoSDKUtil;
import com.velrito.efunfunplatformbasesdk.util.VelritoUserServiceHelp;
import com.velrito.wechat.util.VelritoBaseView;
import com.velrito.wechat.util.VelritoMSDKPlatform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the game's servers for the user in extra "userinfo". The one picked is saved as the
 * local server and as this user's server, and reaches the change-service listener.
 */
public class VelritoChangeServiceActivity extends VelritoBaseView {
	/** Bound by ViewUtil from layout velrito_change_service_activity. */
	private ListView serverList;
	private List<VelritoServerInfo> servers;
	private String userId;

	/** The base makes the loading dialog after init(), so the request starts here. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userId = getIntent().getStringExtra("userinfo");
		// Without a network the dialog is shown and no action is created, so no request or
		// callback follows.
		if (!VelritoSDKUtil.checkNetworkState(this)) {
			showAlertDialog();
			return;
		}
		VelritoUserServerAction action = new VelritoUserServerAction(this);
		// The action goes to the base before the request starts, so it is already set when the
		// reply is delivered later on the main thread.
		setAction(action);
		showLoading();
		action.getServerList(userId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void requestSuccess(Form param) {
		disLoading();
		// VelritoUserServerAction stores code as text, so toString works for both success and its
		// "404" failure text.
		String code = param.getData().get("code").toString();
		// Only "9001" counts as a good list; any other code shows a toast with the code appended
		// and leaves the list empty.
		if (!"9001".equals(code)) {
			showToast(getResString("velrito_server_fail") + getResString("velrito_error_code") + code);
			return;
		}
		servers = (List<VelritoServerInfo>) param.getData().get("serverlist");
		List<String> rows = new ArrayList<String>();
		for (VelritoServerInfo server : servers) {
			// status "0" shows the open label and anything else, null included, shows maintenance;
			// a server named "S1" with status "1" becomes "S1  " followed by the maintenance text.
			rows.add(server.getName() + "  " + getResString("0".equals(server.getStatus())
					? "velrito_server_open" : "velrito_server_maintain"));
		}
		serverList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows were built in the order of servers, so the clicked position indexes the
				// same server.
				choose(servers.get(position));
			}
		});
	}

	private void choose(VelritoServerInfo server) {
		VelritoMSDKPlatform platform = VelritoMSDKPlatform.getInstance();
		platform.saveServerInfo(this, server);
		VelritoUserService userService = new VelritoUserService();
		userService.setUserId(userId);
		userService.setServerInfo(server);
		VelritoUserServiceHelp help = new VelritoUserServiceHelp();
		help.saveUserServer(this, userService);
		// An IOException from the second save is only printed; the listener is still called and
		// the screen still closes.
		try {
			help.saveUserServer(userService);
		} catch (IOException e) {
			e.printStackTrace();
		}
		VelritoChangeServiceListener listener = platform.getServiceListener();
		// The listener is optional; without one the choice is still saved.
		if (listener != null) {
			listener.changeSuccess(server);
		}
		finish();
	}

	@Override
	public void requestFail(Form param) {
		disLoading();
		showAlertDialog();
	}
}
