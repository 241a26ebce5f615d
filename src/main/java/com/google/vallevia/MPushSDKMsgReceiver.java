/*
 * Handles broadcasts by logging only when the extras carry action code 10002; missing extras map
 * to 0, which reaches the default branch and does nothing.
 */
package com.google.vallevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MPushSDKMsgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch(bundle == null ? 0 : bundle.getInt("action")) {
		case 10002:
			Log.w("DEBUG","GET MPUSH CID");
			break;
		default:
			break;
		}
	}
}
