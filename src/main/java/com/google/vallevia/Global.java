/*
 * Static helpers: two log methods with fixed tags, a connectivity check and a locale check.
 * isWIFIOpen returns true whenever any active network exists, whatever its type. isZH is true only
 * for language zh with country CN, so zh_TW gives false.
 */
package com.google.vallevia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import java.util.Locale;

public class Global {
	public static void e(String str){
		Log.e("waxiami-game-err", str);
	}
	public static void i(String str){
		Log.i("waxiami-game-debug", str);
	}
	
	// network status
	public static boolean isWIFIOpen(Context context){
		boolean isOpen = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
	        isOpen = true;
	     } else {
	    	 isOpen = false;
	     }
		return isOpen;
	}
	
	public static Boolean isZH(){
		Boolean isZH = false;
		Locale local =Locale.getDefault();
		if(local.getLanguage().equals("zh")&&local.getCountry().equals("CN"))
			isZH = true;
		return isZH;
	}
}
