/*
 * Stand-in for the push SDK, which can't be had here: initialize sends the app the client-id
 * broadcast (extra "action" = 10002) that the SDK sends once it has registered; no push server
 * is reached.
 */
package com.igexin.slavesdk;

import android.content.Context;
import android.content.Intent;

public class MessageManager {

	public static final String ACTION_MESSAGE = "com.igexin.slavesdk.action.MESSAGE";
	public static final int ACTION_GET_CLIENTID = 10002;

	private static MessageManager instance;

	public static MessageManager getInstance() {
		if (instance == null) {
			instance = new MessageManager();
		}
		return instance;
	}

	public void initialize(Context context) {
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", ACTION_GET_CLIENTID);
		context.sendBroadcast(intent);
	}

	public void unbindService(Context context) {
	}
}
