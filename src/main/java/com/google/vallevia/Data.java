/*
 * Wraps one SharedPreferences file with typed getters and setters that write through with commit,
 * and caches instances per context and file name. getInstance looks up the context in a weak-keyed
 * map, then the name in a per-context map of weak references. It builds a new Data whenever that
 * entry is absent or has already been collected. An empty name selects a file named after the
 * package of the context's class.
 */
package com.google.vallevia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.WeakHashMap;

public class Data {
    
	// Weak both ways, so that the cache keeps no context alive: each Data holds its context.
	private static WeakHashMap<Object, HashMap<String, WeakReference<Data>>> mInstance = new WeakHashMap<Object, HashMap<String, WeakReference<Data>>>();
	private SharedPreferences mSharedPreferences;

	protected Activity mActivity;
	protected Context mContext;
	protected Data(Context context) {
		this(context,"");
	}
	protected Data(Context context, String name) {
		// 此处强迫转换同Helper
		try{
			// For a non-Activity context the cast throws; the exception is caught and logged,
			// mActivity stays null, and mContext is still set.
			mActivity = (Activity) context;
		}catch(Exception e){
			e.printStackTrace();
			Global.e("Data.init.mactivity null");
		}
		mContext = context;
		
		// Compared by reference; the "" literal passed by the one-argument overloads is interned,
		// so those calls take this branch.
		if(name=="")
			name = context.getClass().getPackage().getName();
		Global.i("Data.init.name"+ name);
		mSharedPreferences = mContext.getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	public static Data getInstance(Context context) {
		return getInstance(context ,"");
	}
	public static Data getInstance(Context context, String name) {
		HashMap<String, WeakReference<Data>> named = mInstance.get(context);
		if (named == null) {
			named = new HashMap<String, WeakReference<Data>>();
			mInstance.put(context, named);
		}
		// The WeakReference may already be cleared, in which case get() returns null and a new
		// instance is built and stored.
		Data data = named.containsKey(name) ? named.get(name).get() : null;
		if (data == null) {
			data = new Data(context,name);
			named.put(name, new WeakReference<Data>(data));
		}
		return data;
	}
	
	public Boolean getBoolData(String key) {
		return getBoolData(key,false);
	}
	public Boolean getBoolData(String key, Boolean defaultval) {
		return mSharedPreferences.getBoolean(key, defaultval);
	}
	
	public int getIntData(String key) {
		return getIntData(key,0);
	}
	public int getIntData(String key, int defaultval) {
		return mSharedPreferences.getInt(key, defaultval);
	}
	
	public String getStrData(String key) {
		return getStrData(key,"");
	}
	public String getStrData(String key, String defaultval) {
		return mSharedPreferences.getString(key,defaultval);
	}
	
	public int getStrIntData(String key) {
		return getStrIntData(key,0);
	}
	public int getStrIntData(String key, int defaultval) {
		// The value is stored as text: the default is turned into a string, and the result is
		// parsed back, so a non-numeric stored value makes parseInt throw NumberFormatException.
		return Integer.parseInt(mSharedPreferences.getString(key,defaultval+""));
	}
	
	public void updateBoolData(String key, Boolean value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean(key, value);
        // commit writes synchronously before returning.
        editor.commit();
	}
	
	public void updateIntData(String key, int value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(key, value);
        editor.commit();
	}
	
	public void updateStrData(String key, String value) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
        editor.commit();
	}
}
