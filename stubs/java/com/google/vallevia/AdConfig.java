/* Part of the stand-in for the ad and offer-wall SDK (see AppConnect): its server's address. */
package com.google.vallevia;

public class AdConfig {

	public static String serverUrl = "http://ads.example/";
}
