/*
 * Singleton that ties an activity's lifecycle to analytics, ad-offer and push SDKs, and keeps an
 * unlock state gated on earned points. Remote config from MobclickAgent, keyed by the
 * UMENG_CHANNEL manifest value, is a string such as "versionCode=cpaType=pushType" split on '='.
 * It decides whether the offer prompt is used and which push services start. onActivityCreate
 * initializes the SDKs and a repeating alarm, and three seconds later starts push, checks the
 * unlock state and requests points. The points callback stores the first total as a baseline and
 * marks the app unlocked once a later total exceeds it.
 */
package com.google.vallevia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.igexin.slavesdk.MessageManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class Helper implements UpdatePointsNotifier {
    public static final String ADT_CPA_CLOSE = "0";
    public static final String ADT_CPA_WAPS = "1";
    /**
     * Push codes are compared with config field 2: "1" starts both push services, "2" only
     * MessageManager, "3" only the AppConnect push ad.
     */
    public static final String ADT_PUSH_ALL = "1";
    public static final String ADT_PUSH_CLOSE = "0";
    public static final String ADT_PUSH_MPUSH = "2";
    public static final String ADT_PUSH_WAPS = "3";

	public static final String KEY_OPEN_MORE_MENU = "IS_SHOW_UITABBAR";
	private static String KEY_UNLOCK = "unlock";


	public static final Integer INDEX_VS  			= 0;
	public static final Integer INDEX_CPA 			= 1;
	public static final Integer INDEX_PUSH 			= 2;

	public static int DEFAULT_CPA_NUM = 30;
	/**
	 * Built once at class initialization from the default 30; changing DEFAULT_CPA_NUM later does
	 * not change this text.
	 */
	public static String DEFAULT_CPA_TIPS = "需要" + DEFAULT_CPA_NUM + "积分才能使用全部功能。积分是可以完全免费获取的。";

	private static Helper _instance = null;
	
	private Context context;
	/**
	 * Keeps the offer dialog from stacking: cleared when it is shown, set again when either button
	 * is clicked or the activity is destroyed.
	 */
	private Boolean needShowCPAAlert = true;
	private DialogInterface.OnClickListener onWapsAlertClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			needShowCPAAlert = true;
			AppConnect.getInstance(context).showAppOffers(context);
		}
	};
	
	private String getConfig(Integer index){
		return getConfig(getConfigArr(),index);
	}
	/**
	 * Throws ArrayIndexOutOfBoundsException when the config string has fewer parts than the index
	 * needs.
	 */
	private String getConfig(String[] configs,Integer index){
		return configs[index];
	}
	private String[] getConfigArr(){
		String  UMENG_CHANNEL = ManifestData.getString(context, "UMENG_CHANNEL");
		String conStr = MobclickAgent.getConfigParams(context, UMENG_CHANNEL);
		// An empty remote config falls back to "<versionCode>=0=2": the version matches, CPA type
		// "0" turns the offer prompt off, and push type "2" selects MessageManager only.
		if(conStr.equals(""))
			conStr = ManifestData.getVersionCode(context)+"=0=2";
		return conStr.split("=");
	}
	
	/**
	 * Each call rebinds the shared instance to the latest context, which all later callbacks,
	 * timers and dialogs then use.
	 */
	public static Helper getInstance(Context context) {
		if (_instance == null) {
			_instance = new Helper();
		}
		_instance.context = context;
		return _instance;
	}
	/**
	 * Works only when the context is an Activity; otherwise the cast fails, the trace is printed
	 * and the action is dropped.
	 */
	private void runOnUiThread(Runnable action) {
		try{
			((Activity) context).runOnUiThread(action);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public Boolean configCPAIsWaps() {
		String vs = getConfig(INDEX_VS);
		// A version mismatch turns the offer prompt on whatever the CPA field says; for example
		// config "12=0=2" with local version 13 returns true.
		if(!ManifestData.getVersionCode(context).equals(vs)){
			return true;
		}else{
			return configCPATypeCheck(ADT_CPA_WAPS);
		}
	}
	
	public Boolean configCPATypeCheck(String type) {
		return getConfig(INDEX_CPA).equals(type);
	}
	
	public Boolean configOpenMoreMenu() {
		String openMoreMenuValue = MobclickAgent.getConfigParams(context, KEY_OPEN_MORE_MENU);
		Boolean openMoreMenu = false;
		// Only the exact value "1" opens the menu; an empty or any other value gives false.
		if (openMoreMenuValue.equals("1")) {
			openMoreMenu = true;
		}
		return openMoreMenu;
	}
	
	public Boolean configPushIsAll() {
		return configPushTypeCheck(ADT_PUSH_ALL);
	}
	public Boolean configPushIsMPush() {
		return configPushTypeCheck(ADT_PUSH_MPUSH);
	}
	public Boolean configPushIsWaps() {
		return configPushTypeCheck(ADT_PUSH_WAPS);
	}
	
	public Boolean configPushTypeCheck(String type) {
		return getConfig(INDEX_PUSH).equals(type);
	}
	
	public void delayRun(Integer delayedTime, final Runnable runnable) {
		// Each call makes its own Timer with a background thread; cancelling it inside the task
		// ends that thread after one run, and the runnable is then posted to the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run(){
				timer.cancel();
				runOnUiThread(runnable);
			}
		}, delayedTime);
	}
	
	// 缓存积分，判断前后是否不同
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// The first callback records the current total as the baseline "orgi_point"; unlocking
		// needs a strictly higher total later. For example, with baseline 10 a later 40 unlocks,
		// while 10 again schedules another check after 2.5 seconds.
		if(!Data.getInstance(context).getBoolData("got_point")){
			Data.getInstance(context).updateBoolData("got_point", true);
			Data.getInstance(context).updateIntData("orgi_point",pointTotal);
		}
		if(Data.getInstance(context).getIntData("orgi_point")<pointTotal){
			Data.getInstance(context).updateBoolData(KEY_UNLOCK, true);
			delayRun(0, new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "激活成功，您现在可以使用全部功能了。", Toast.LENGTH_LONG).show();
				}
			});
		}else{
			// No gain yet: re-checks after 2.5 seconds, which shows the offer dialog if the app is
			// still locked and no dialog is pending.
			delayRun(2500, new Runnable() {
				@Override
				public void run() {
					onCheckUnlock();
				}
			});
		}
	}
	
	@Override
	public void getUpdatePointsFailed(String error) {
		// Requests points again after 3 seconds, so failures keep retrying for as long as they
		// repeat.
		delayRun(3000, new Runnable() {
			@Override
			public void run() {
				AppConnect.getInstance(context).getPoints(Helper.this);
			}
		});
		
	}
	
	private int progressDialogCount = 0;
	private ProgressDialog progressDialog = null;
	public void hideProgress() {
		// The counter clamps at zero, but the dialog is cancelled on every call, even when other
		// showProgress calls are still outstanding.
		progressDialogCount--;
		if (progressDialogCount<0){
			progressDialogCount = 0;
		}
		if (progressDialog!=null){
			progressDialog.cancel();
		}
	}
	
	public void initSDK() {
		MobclickAgent.updateOnlineConfig(context);
		MobclickAgent.onError(context); // umeng error stack
		
		AppConnect.getInstance(ManifestData.getString(context, "XWP_KEY"), ManifestData.getString(context, "XWP_PID"), context);
		AppConnect.getInstance(context).setAdViewClassName("com.google.vallevia.XWP");

		initTimerLoop();
	}
	

    public void initTimerLoop() {
    	Intent intent = new Intent(context, OnTimeup.class);
    	PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
    	AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    	// First alarm fires 15 minutes from now on the elapsed-time clock, then every 90 minutes,
    	// waking the device and broadcasting to OnTimeup; the same intent and request code 0 reuse
    	// one PendingIntent, so repeated calls replace the alarm rather than add one.
    	am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+15*60*1000, 90*60*1000, sender); 
    }
    
    public void onActivityCreate() {
        try {
        	initSDK();
        	
        	// Push setup, the unlock check and the first points request run 3 seconds after
        	// initialization, on the UI thread.
        	delayRun(3000, new Runnable() {
    			@Override
    			public void run() {
    				onDelayAction();
    			}
    		});
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
    }
	
	public void onActivityDestory() {
		// Reset so that the next activity using this singleton can prompt again.
		needShowCPAAlert = true;
		MessageManager.getInstance().unbindService(context);
		AppConnect.getInstance(context).finalize();
	}
	
	public void onActivityPause() {
		MobclickAgent.onPause(context);
	}
	public void onActivityResume() {
		MobclickAgent.onResume(context);
		// Every resume requests points, which ends in getUpdatePoints or getUpdatePointsFailed.
		AppConnect.getInstance(context).getPoints(this);
	}
	
	public void onCheckUnlock() {
		// All three must hold: no dialog pending, not yet unlocked, and the config selects the
		// offer prompt.
		if(needShowCPAAlert && !Data.getInstance(context).getBoolData(KEY_UNLOCK) && configCPAIsWaps()){
			showWapsOffer();
		}
	}
	
	public void onDelayAction() {
		onGetPush();
		onCheckUnlock();
		// get points delayed 
		AppConnect.getInstance(context).getPoints(this);
	}
	
	public void onGetPush() {
		Log.w("DEBUG","onGetPush");
		// Checked in order, so only one branch runs; any other push code starts nothing.
		if(configPushIsAll()){
			Log.w("DEBUG","onGetPush-1");
	    	AppConnect.getInstance(context).getPushAd();
	    	MessageManager.getInstance().initialize(context);
		}else if(configPushIsMPush()){
			Log.w("DEBUG","onGetPush-2");
			MessageManager.getInstance().initialize(context);
		}else if(configPushIsWaps()){
			Log.w("DEBUG","onGetPush-3");
			AppConnect.getInstance(context).getPushAd();
		}
	}
	
	public void showProgress(final String msg) {
		if (progressDialogCount<0){
			progressDialogCount = 0;
		}
		progressDialogCount++;
		// Only the first outstanding request shows the dialog; nested calls just raise the count
		// and keep the first message.
		if (progressDialogCount<=1){
			if(progressDialog==null){
				progressDialog = new ProgressDialog(context);
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(false);
			}
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
	
	public void showWapsOffer() { 
		needShowCPAAlert = false;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		// Both buttons share onWapsAlertClick, so either one opens the offer list.
		alertDialog.setButton("取消", onWapsAlertClick);
		alertDialog.setButton2("立即解锁", onWapsAlertClick);
		alertDialog.setMessage(DEFAULT_CPA_TIPS);
		alertDialog.setCancelable(false);
		// Consumes every key, Back included, so only a button closes the dialog.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return true;
			}
		});
		alertDialog.show();
	}
}
