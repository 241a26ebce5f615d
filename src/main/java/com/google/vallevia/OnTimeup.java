package com.google.vallevia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the repeating alarm that Helper.initTimerLoop sets: each alarm runs the push step.
 */
public class OnTimeup extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only a Context is at hand in a receiver, so Helper is reached through getInstance.
		Helper.getInstance(context).onGetPush();
	}
}
