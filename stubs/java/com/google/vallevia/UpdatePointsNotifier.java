/* Part of the stand-in for the ad and offer-wall SDK (see AppConnect): the points callback. */
package com.google.vallevia;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currencyName, int pointTotal);

	void getUpdatePointsFailed(String error);
}
