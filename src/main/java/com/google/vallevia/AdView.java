/*
 * Builds a WebView that loads an ad page from the configured server and inserts it, wrapped in a
 * RelativeLayout, into a caller-supplied LinearLayout. The two-argument constructor resolves a
 * channel code, appends it to the ad URL and registers an AdTracker through AppConnect.a.
 * DisplayAd later checks a stored preference flag, creates the WebView and attaches it.
 * openOfferPage forwards a URL to the activity class that AppConnect.h returns.
 */
package com.google.vallevia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

// Shows an ad page in a WebView inside the given LinearLayout.
public class AdView {
	
    /**
     * The channel code is appended right after the '?', so the final URL is the server URL, then
     * "ad/show?", then the channel code.
     */
    private static String adShowPath = "ad/show?";
	private WebView webView;
	Context context;

	private LinearLayout parentLayout;
	
	private AdTracker adTracker = null;
    
	RelativeLayout adContainer = null;
	
	private int adRefreshInterval = 10;
	boolean adLoaded = false;
	final Handler mHandler = new Handler();
	
	protected boolean adEnabled = true;
	
	int adIndex = 0;
	
	private float adScale = 6.4f;
	/**
	 * Set at field initialization from AdConfig.serverUrl, before any constructor body runs; the
	 * no-argument constructor leaves it without a channel code.
	 */
	private String adUrl = AdConfig.serverUrl + adShowPath;
	private String channelCode = "";
	protected Thread adThread = null;
	
	public AdView()
	{
		
	}
	//创建
	public AdView(Context context, LinearLayout parentLayout) {
		this.context = context;
		this.parentLayout = parentLayout;
		
		// The channel code AppConnect already holds statically is preferred; only when
		// AdIntentResolver reports it empty is a new AppConnect asked to compute one from the
		// context.
		channelCode = AppConnect.c;
		if(AdIntentResolver.isEmpty(channelCode))	
		{
			AppConnect appConnect = new AppConnect();
			channelCode = appConnect.c(context);
		}
		adUrl += channelCode;	 
        adTracker = new AdTracker(this.context);
        AppConnect.a(this.context, adTracker);
	}

	private WebView createWebView() {
		WebView webview = new WebView(context);
        WebSettings settings = webview.getSettings();  
           
        // Width comes from SDKUtils.initAdWidth; height wraps the loaded content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(new SDKUtils(context).initAdWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        
        webview.setLayoutParams(layoutParams);       
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new AdWebViewClient(this)); 
      
        //Expose interfaces to the underlying SDK
        SDKUtils sdkUtils = new SDKUtils(context, mHandler, adContainer, parentLayout);       
        // adContainer may still be null here; DisplayAd assigns a new container before it calls
        // createWebView, so on that path SDKUtils receives the current one.
        try
        {
             webview.addJavascriptInterface(sdkUtils, "SDKUtils");
             
             // if interface to the SDK successful, enable Javascript
             settings.setJavaScriptEnabled(true);
        }
        catch (Exception ex)
        {
            // interface not added, Javascript stays disabled
        }
        // No caching, so each load fetches the ad page from the server again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebView.enablePlatformNotifications();
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setVerticalScrollBarEnabled(false);
        // Color 0 is fully transparent, so the parent layout shows around the ad.
        webview.setBackgroundColor(0);
        
        return webview;
	}
	
	//在 Offers 页面中打开链接
	final void openOfferPage(String url)
	{
		Intent intent = new Intent(context,AppConnect.h(context));
		intent.putExtra("URL", url);
		intent.putExtra("offers_webview_tag", "OffersWebView");
		// URLs containing "down?" also get the extra isFinshClose, set to the string "true" rather
		// than a boolean.
		if(url.contains("down?"))
		{
			intent.putExtra("isFinshClose", "true");
		}
		context.startActivity(intent);
	}
	
	//显示广告
    public void DisplayAd(){
    	DisplayAd(adRefreshInterval);
    }

    //显示广告，参数未使用
	public void DisplayAd(int adRefreshIntervalInSeconds) {

		// The flag lives in the private preferences file "ShowAdFlag" and defaults to true when
		// nothing is stored.
		SharedPreferences settings_showad_flag = context.getSharedPreferences("ShowAdFlag", Context.MODE_PRIVATE);
		boolean showad_flag = settings_showad_flag.getBoolean("show_ad_flag", true);//如果是true 那就是显示广告
		if(!showad_flag) return;	
		try {
				adContainer = new RelativeLayout(context);
				// The container starts at zero height; with no weight set here it takes no
				// vertical space until its layout params change.
				LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,0);
				adContainer.setLayoutParams(contentParams);
				webView = createWebView();
				webView.loadUrl(adUrl);
				adContainer.addView(webView);
				// Each call creates and adds a new container, so repeated calls stack more ad
				// views in parentLayout, and adContainer and webView then point to the newest.
				parentLayout.addView(adContainer);			
		} catch (Exception ex) {
			// Any failure while building or attaching is printed and swallowed, leaving the layout
			// as far as it got.
			ex.printStackTrace();
		}
	}
}
