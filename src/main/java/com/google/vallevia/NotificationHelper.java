/*
 * Builds and posts status-bar notifications for a running download, a finished download, an offers
 * download, and pushed or start messages that open a link or screen. Each show method loads the
 * labels map through AppConnect when it is null or empty, creates a new Notification kept in the
 * public field, wraps the click intent in a PendingIntent with request code 100, and posts it
 * through NotificationManager. The push and start paths store their title, content and url in
 * fields, set the static notified flag and write "notify_start_tag" to the "Start_Tag"
 * preferences. startTime is static, so every instance shares the value set by the latest
 * constructor.
 */
package com.google.vallevia;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NotificationHelper {
	/**
	 * Holds the notification built by the latest show call; each call replaces it.
	 */
	public Notification notification;
	private NotificationManager notificationManager;
	private Context context;
	private String sourceUrl;
	private String name = "";
	private String title = "";
	private String content = "";
	private String url = "";
	private String extra = "";
	/**
	 * Set to true after a push or start notification has been processed, whether or not posting
	 * succeeded.
	 */
	protected static boolean notified = false;
	public static boolean enabled = true;
	public static String lastMessage = "";
	/**
	 * Per-instance gate: showStartNotification posts only on its first call for an instance.
	 */
	private boolean firstShow = true;
	private boolean useDefaultIntent = true;
	private Map labels;
	/**
	 * Overwritten by each constructor call and used as the fixed "when" time of the downloading
	 * notifications.
	 */
	static long startTime;
	
	public NotificationHelper(Context context){
		this.context = context;
		startTime = System.currentTimeMillis();
	}
	
	/**
	 * Depth-first search that returns the first ImageView found, or null; children are visited
	 * before the view itself, and any exception is printed and treated as not found.
	 */
	private ImageView findImageView(View view){
		ImageView image = null;
		try {
			if (view instanceof ViewGroup){
				// Counts down, so the last child is searched first: with 3 children the order is
				// index 2, 1, then 0.
				for (int i = ((ViewGroup) view).getChildCount(); i>0; i--){
					image = findImageView(((ViewGroup) view).getChildAt(i-1));
					if ( image != null){
						return image ;
					}
				}
			}

			if (view instanceof ImageView){
				return (ImageView) view;
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}



	
    public void cancelNotification(int notifyId) {  
        // The manager is fetched again here, so this method works before any show call.
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE); 
        notificationManager.cancel(notifyId);    	
    }
    
    /**
     * One shared background thread for all instances, so retries run one at a time.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Uses the notificationManager field, so an earlier cancelNotification or show call must have
     * set it.
     */
    public void cancelAndScheduleRetry(int notifyId,String url)
    {
    	notificationManager.cancel(notifyId);   
    	
    	// A retry is queued only when external storage is not mounted; it runs once after 600
    	// seconds, that is 10 minutes.
    	if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    	{
    		scheduler.schedule(new DownloadRetryTask(this,context,url), 600, TimeUnit.SECONDS);
    	}
    }
    /**
     * 应用程序下载更新的通知栏图标
     * @param view
     */
	@SuppressWarnings("deprecation")
	public void showDownloadingNotification(View view,String downloadingInfo,int nid, String params) {
		if(labels == null || labels.size() == 0) labels = AppConnect.loadLabels(context); 
		
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = (CharSequence)labels.get("downloading");
		// Using the shared start time keeps the timestamp fixed when the notification is posted
		// again with new progress text.
		notification.when = startTime;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent();
		// Flags of 0 means Android reuses an existing PendingIntent that has the same request code
		// and an equal intent, rather than creating a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent, 0);
		// The second line is the "finish_download" label followed directly by params.
		notification.setLatestEventInfo(context, downloadingInfo, (String)labels.get("finish_download") + params, contentIntent);
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		notificationManager.notify(nid, notification);  		
	}
	
	/**
	 * 应用程序下载完毕后的通知栏图标
	 * @param view
	 */
	@SuppressWarnings("deprecation")
	public void showDownloadCompleteNotification(View view,String fileName,int nid,String downloadURL, String finishText) {
		if(labels == null || labels.size() == 0) labels = AppConnect.loadLabels(context); 
		
		this.sourceUrl = downloadURL;
	    notification = new Notification();
        notification.icon = android.R.drawable.stat_sys_download_done;  
        // An empty ticker means no scrolling text appears when the notification arrives.
        notification.tickerText = "";  
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_SOUND;// 调用系统自带声音
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent();//点击消息后的操作
        intent.setAction(android.content.Intent.ACTION_VIEW);
        
        // The file is looked up under /sdcard/download when external storage is mounted; otherwise
        // the app's private file of that name is used.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
        	// The package-archive MIME type makes the tap hand the file to whichever app views
        	// APKs.
        	intent.setDataAndType(Uri.fromFile(new File("/sdcard/download/"+fileName)), "application/vnd.android.package-archive");
        }
        else
        {
        	intent.setDataAndType(Uri.fromFile(context.getFileStreamPath(fileName)), "application/vnd.android.package-archive");
        }
        
        PendingIntent contentIntent = PendingIntent.getActivity(context,100,intent,0);
        notification.setLatestEventInfo(context, fileName,finishText , contentIntent);
        
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
        notificationManager.notify(nid, notification);  	        
	}
	
	/**
	 * 显示正在下载积分墙广告的通知栏图标
	 */
	@SuppressWarnings("deprecation")
	protected void showOffersNotification(String downloadingInfo, int nid, String params) {
		if(labels == null || labels.size() == 0) labels = AppConnect.loadLabels(context); 
		
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.tickerText = (CharSequence)labels.get("downloading");
		notification.when = startTime;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Tapping opens the offers screen built by AppConnect instead of an empty intent.
		Intent intent = AppConnect.getInstance(context).showOffers_forTab(context);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent, 0);
		// Prefixing "" turns a null params into the text "null".
		notification.setLatestEventInfo(context, downloadingInfo, "" + params, contentIntent);
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
		notificationManager.notify(nid, notification); 		
	}
	
	
	/**
	 * 在通知栏显示推送通知
	 */
    public void showPushNotification(String showDetail,int msgIcon,boolean isVoice,Bitmap notifyImage, String notifyTitle,String notifyText,String notifyUrl,String intent_id,String useBrowser){
    	if(labels == null || labels.size() == 0) labels = AppConnect.loadLabels(context); 
    	
    	this.url = notifyUrl;
		this.title = notifyTitle;
		this.content = notifyText;
		
	    notification = new Notification();
	    // An icon of 0 means no icon was given, so the platform's default app icon is used.
	    if(msgIcon == 0){
	    	notification.icon = android.R.drawable.sym_def_app_icon;
	    }
        else{
        	notification.icon = msgIcon;
        }
        notification.tickerText = content;  
        notification.when = System.currentTimeMillis(); 
        
        // Without isVoice, defaults stays 0, so the notification is silent.
        if(isVoice) notification.defaults = Notification.DEFAULT_SOUND;// 调用系统自带声音
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        Intent intent = new Intent();//点击消息后的操作

        // When intent_id resolves to an intent, that intent is used and the activity is reported;
        // otherwise the default intent is built below.
        useDefaultIntent = true;
        if(!AdIntentResolver.isEmpty(intent_id)){
        	AdIntentResolver air = new AdIntentResolver(context);
        	intent = air.resolveIntent(this.context,intent_id);
        	if(intent != null){
        		useDefaultIntent = false;
        		AppConnect.getInstance(this.context).showActivity(intent_id, 4);
        	}else{
        		// A resolver miss falls back to an empty intent so that the default branch below
        		// can replace it.
        		intent = new Intent();
        	}
        }
        if(useDefaultIntent){
            // When a browser is named, the click opens the url in that browser if its package is
            // found, or otherwise in whatever app handles a VIEW intent; if this throws, the
            // intent from the earlier step is kept.
            if(!AdIntentResolver.isEmpty(useBrowser)){
	            try{
	            	String packageName = new SDKUtils(context).getBrowserPackageName(useBrowser);
	            	if(!AdIntentResolver.isEmpty(packageName)){
	            		intent = new SDKUtils(context).goToTargetBrowser_Intent(packageName, url, context.getPackageManager());
	            	}else{
	      	            intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
	            		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	}
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
            }else if (!AdIntentResolver.isEmpty(url)){
    	        Intent webView = new Intent();
    	        webView.setClass(this.context, AppConnect.getWebViewClass(this.context));

    	        SharedPreferences notify = this.context.getSharedPreferences("Notify", Context.MODE_PRIVATE);
    	        SharedPreferences.Editor editor = notify.edit();
    	        editor.putString("Notify_Title", this.title);
    	        editor.putString("Notify_Content", this.content);
    	        editor.putString("Notify_UrlPath", this.url);
    	        editor.putString("offers_webview_tag", "OffersWebView");
    	        
    	        editor.putString("NotifyAd_Tag", "true");
    	        editor.putString("Notify_Show_detail", showDetail);
    	        // commit writes synchronously, so the values are stored before the notification
    	        // can be tapped.
    	        editor.commit();
    	        intent = webView;
            }
        }

	    // If neither branch ran, the PendingIntent wraps the empty intent, so a tap does nothing
	    // useful.
	    PendingIntent contentIntent = PendingIntent.getActivity(context,100,intent,0);        
	    notification.contentIntent = contentIntent;
	    notification.number = 0;
	    // Try to find the notication layout in the project resource file
	    try{
	    	// getIdentifier returns 0 when the app has no push_layout resource, which selects the
	    	// built-in layout branch.
	    	if( this.context.getResources().getIdentifier("push_layout", "layout", this.context.getPackageName()) !=0){
		    	RemoteViews contentView = new RemoteViews(context.getPackageName(), this.context.getResources().getIdentifier("push_layout", "layout", this.context.getPackageName()));
                String appName = new SDKUtils(context).getAppName();
				// With a title, the layout shows the small image, title, app name and content;
				// without one, only the full-size image is set.
				if(!AdIntentResolver.isEmpty(notifyTitle)){
					contentView.setImageViewBitmap(this.context.getResources().getIdentifier("notify_image", "id", this.context.getPackageName()), notifyImage);
					contentView.setTextViewText(this.context.getResources().getIdentifier("notify_text", "id", this.context.getPackageName()), title);
                    try{
                        int appNameId = this.context.getResources().getIdentifier("appName", "id", this.context.getPackageName());
                        // The "by" line is set only when the app name is non-empty and the layout
                        // has an appName view; any Throwable here is ignored so that the rest of
                        // the layout is still filled.
                        if(!AdIntentResolver.isEmpty(appName) && 0 != appNameId){
                            contentView.setTextViewText(this.context.getResources().getIdentifier("appName", "id", this.context.getPackageName()), "by " + appName);
                        }
                    }catch(Throwable e){
                    }
					contentView.setTextViewText(this.context.getResources().getIdentifier("content_text", "id", this.context.getPackageName()), this.content);
				}else{
					int fullId = this.context.getResources().getIdentifier("notify_full_image", "id", this.context.getPackageName());
					if(fullId != 0){
						contentView.setImageViewBitmap(fullId, notifyImage);
					}else{
						// Without notify_full_image, this notification has a custom layout but no
						// image or text set.
						Log.w("APP_SDK", "Please check and update the file which the name is \"push_layout.xml\"");
					}
				}
			    notification.contentView =  contentView;      		    		
	    	}else{	// Use the default noticication layout
	    		// Without push_layout, a title is required; an empty title leaves the notification
	    		// with no content but it is still posted below.
	    		if(!AdIntentResolver.isEmpty(notifyTitle)){
	    			notification.setLatestEventInfo(context, title, this.content, contentIntent);
	    			if(notifyImage != null){
	    				// The layout is inflated only to find the id of its image view, because a
	    				// RemoteViews cannot be searched.
	    				View view = View.inflate(context, notification.contentView.getLayoutId(), null);
	    				ImageView notify_icon = findImageView(view);
	    				notification.contentView.setImageViewBitmap(notify_icon.getId(), notifyImage);
	    			}
	    		}else{
		    		Log.w("APP_SDK", "The notification is not getted,becuse the notifyTitle is null or \"push_layout.xml\" is not found.");
	    		}
	    	}
	    	
	        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);  
	        // The fixed id 2 means each new push notification replaces the previous one.
	        notificationManager.notify(2, notification);  
	        
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    
        // Runs after the try block, so the flag and the preference are written even if building or
        // posting failed.
        notified = true;
        SharedPreferences startTag = context.getSharedPreferences("Start_Tag", Context.MODE_PRIVATE);
 	    SharedPreferences.Editor editor = startTag.edit();
 	    editor.putString("notify_start_tag", "Notify");
 	   editor.commit();
 	    
    }
    
    
    /**
     * 显示带链接的通知
     */
    public void showStartNotification(String showDetail, String notifyTitle,String notifyText,String notifyUrl,String intent_id,boolean isVoice) {
		try {
			if(labels == null || labels.size() == 0) labels = AppConnect.loadLabels(context); 
			this.name = showDetail;
			this.title = notifyTitle;
			this.content = notifyText;
			this.url = notifyUrl;
			this.extra = intent_id;

			notification = new Notification();

			// Uses the app's own drawable named "icon" when it exists, otherwise a built-in star.
			int iconResId = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
			if(iconResId != 0){
				notification.icon = iconResId;
			}else{
				notification.icon = android.R.drawable.star_big_on;
			}

			notification.tickerText = content;
			notification.when = System.currentTimeMillis();
			if(isVoice) notification.defaults = Notification.DEFAULT_SOUND;// 调用系统自带声音
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			Intent intent = new Intent();//点击消息后的操作
			// An empty url leaves the empty intent, so tapping only dismisses the notification.
			if (!AdIntentResolver.isEmpty(this.url)) {	//就是自动打开加连接
				if (!(this.url.startsWith("http://")) && !this.url.startsWith("https://")) {
					this.url = "http://" + this.url;
				}
				intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	//没有这句话，就无法打开系统自带的浏览器
			} 
      
			PendingIntent contentIntent = PendingIntent.getActivity(context, 100, intent, 0);        
			notification.contentIntent = contentIntent;
			notification.setLatestEventInfo(context, title, this.content, contentIntent);
			notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// Later calls on the same instance still rebuild the notification and write the
			// preference, but post nothing.
			if(firstShow){
				// Id 3 keeps this notification separate from the push notification's id 2.
				notificationManager.notify(3, notification);
				firstShow = false;
			}
	        notified = true;
      	  
	   	    SharedPreferences startTag = context.getSharedPreferences("Start_Tag", Context.MODE_PRIVATE);
	 	    SharedPreferences.Editor editor = startTag.edit();
	 	    editor.putString("notify_start_tag", "Notify");
	 	    editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}    

}
