/*
 * Stand-in for the analytics and online-config SDK, which can't be had here. Online parameters
 * come from a properties file (stubs/online-config.properties, or the file that the system
 * property olmagazine.config names), read afresh on each call; a missing key gives "".
 * Analytics calls do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class MobclickAgent {

	public static String getConfigParams(Context context, String key) {
		Properties params = new Properties();
		String path = System.getProperty("olmagazine.config", "stubs/online-config.properties");
		try (Reader reader = new InputStreamReader(new FileInputStream(path), "UTF-8")) {
			params.load(reader);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return params.getProperty(key, "");
	}

	/**
	 * Empty here; the real SDK fetches the online parameters from its server.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
