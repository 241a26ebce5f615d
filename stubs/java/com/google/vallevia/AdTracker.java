/* Part of the stand-in for the ad and offer-wall SDK (see AppConnect): tracks nothing. */
package com.google.vallevia;

import android.content.Context;

public class AdTracker {

	public AdTracker(Context context) {
	}
}
