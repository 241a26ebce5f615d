/*
 * Shows the items of one magazine entry as a full-screen swipeable pager. onCreate reads the entry
 * id from the launching intent, opens a progress dialog and sends a detail request through MHttp.
 * The reply goes to responseHandler, which toasts any server message and, when code is 1, builds
 * one ImageFragment per element of the "items" array and sets the pager's adapter. onMHttpEnd
 * dismisses the dialog, and a parse or request error toasts a message and closes the activity.
 */
package com.vallevia.olmagazine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.veldefen.infiniteviewpager.ImageFragment;
import com.veldefen.infiniteviewpager.InfinitePagerAdapter;
import com.loopj.android.http.RequestParams;
import com.welbevia.t121010.sjyabl.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageBrowserActivity extends FragmentActivity {

	private ViewPager mPager;// 页卡内容
	/**
	 * Entry id read from the intent extras and sent as the "id" request parameter, for example 42
	 * becomes "42".
	 */
	private Integer mID;
	
	private ProgressDialog dialog;
	/**
	 * Only sends the request; the pager itself is built later, inside responseHandler, once the
	 * reply has been parsed.
	 */
	private void initViewPager() {
		RequestParams rp = new RequestParams();
		rp.put("id", ""+mID);
		
		MHttp.get(ImageBrowserActivity.this, Const.M_MAGAZINE, Const.A_MAGAZINE_DETAIL, rp,
				responseHandler);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must come before setContentView, because window features cannot be requested once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无title
		setContentView(R.layout.imagebrowser);
		
		Intent intent = getIntent();
		// Bundle.getInt yields 0 when the "id" key is absent.
		mID = intent.getExtras().getInt("id");
		Log.w("DEBUG", "ImageBrowserActivity-->id:"+mID);
		// Created before the request is sent because onMHttpEnd dismisses it; the final true makes
		// it an indeterminate spinner.
		dialog = ProgressDialog.show(ImageBrowserActivity.this, "",
				"加载中，请稍后...", true);
		dialog.show();
		
		initViewPager();
	}
	
	@Override
	public void onContentChanged(){
		super.onContentChanged();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity explicitly, and the key event is still passed on to the default
		// handling afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 页面切换监听类
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 页面已选择
		@Override
		public void onPageSelected(int index) {
			System.gc();
		}

	}

	/**
	 * Pages come from a fixed list of views: instantiateItem inserts the view for a position into
	 * the pager and returns that same view as the page key, which is why isViewFromObject compares
	 * by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);

			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
	
	/**
	 * Set when the activity object is constructed, so it is already non-null when onCreate sends
	 * the request.
	 */
	private MHttp.MHttpRespons responseHandler = new MHttp.MHttpRespons() {
		@Override
		public void onMHttpSucc(String module, String action,
				Integer code, String message, JSONObject jsonObject) {

			if (message != null && !message.equals("")) {
				Toast.makeText(ImageBrowserActivity.this, message,
						Toast.LENGTH_SHORT).show();
			}

			// The items are shown only when code is 1; any message has already been toasted
			// above.
			if (code == 1 && jsonObject != null) {

				try {

					// getJSONArray throws if "items" is missing or is not an array, as
					// getJSONObject does for a non-object element; both cases end in the catch
					// below.
					JSONArray data = jsonObject.getJSONArray("items");

					ArrayList<JSONObject> listArrFinal = new ArrayList<JSONObject>();
					Integer length = data.length();
					for (Integer i = 0; i < length; i++) {
						JSONObject obj = data.getJSONObject(i);
						listArrFinal.add(obj);
					}
			
					// Creates pages on demand from listArrFinal, which this anonymous class
					// captures; that list is never reassigned after the loop that fills it.
					FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()){
						// Number of fragments currently tracked in framArrayList; it is reset to
						// that list's size after each removal.
						private int usingFragmentCount = 0; 
						private ArrayList<ImageFragment> framArrayList = new ArrayList<ImageFragment>();
						private ArrayList<ImageFragment> framArrayRemoveList = new ArrayList<ImageFragment>();
						@Override
						public void destroyItem(View container, int position, Object object){
							 super.destroyItem(container,position,object);
						}
						@Override
						public int getCount() {
							return listArrFinal.size();
						}

						@Override
						public Fragment getItem(int position) {
							ImageFragment frag = new ImageFragment();
								 framArrayList.add(frag);
								 usingFragmentCount++;
								 // 超过 6 个时移除最早创建的两个 Fragment 以回收内存
								 if(usingFragmentCount>=6){
									 
									 // On the sixth creation the count reaches 6, so the two
									 // oldest fragments are removed in one transaction and dropped
									 // from framArrayList, leaving 4; from then on removal repeats
									 // on every second call.
									 FragmentManager fm = getSupportFragmentManager();
									
									 FragmentTransaction ft = fm.beginTransaction();
									  // The two oldest are gathered first, so that removing from
									  // framArrayList does not shift the indices still being read.
									  for (Integer i = 0; i<2; i++) {
										  framArrayRemoveList.add(framArrayList.get(i));
									  }
									 for(ImageFragment f : framArrayRemoveList) {
										    ft.remove(f);
										    framArrayList.remove(f);
										    Log.w("DEBUG", "remove.ImageFragment 技术龟开始回收内存啦!!");
									 }
									framArrayRemoveList.clear();
								 	ft.commit();
								 	System.gc();
									usingFragmentCount = framArrayList.size();
								 }
								 Bundle args = new Bundle();
								 JSONObject obj = listArrFinal.get(position);
								 // An item without one of image, title, text or video gets "" for it.
								 args.putString("image", obj.optString("image"));
								 args.putString("title", obj.optString("title"));
								 args.putString("text", obj.optString("text"));
								 args.putString("video", obj.optString("video"));
								 frag.setArguments(args);
							return frag;
						}

					};
					
					InfinitePagerAdapter infiniteAdapter = new InfinitePagerAdapter(
							adapter);

					mPager = (ViewPager) findViewById(R.id.vPager);
					mPager.setOnPageChangeListener(new MyOnPageChangeListener());
					mPager.setAdapter(infiniteAdapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed body is reported as a server error, which toasts a message and
					// closes the activity.
					onMHttpError(MHttp.ERR_SERVER, jsonObject);
				}
				
			}
		}

		@Override
		public void onMHttpError(Integer errorCode, Object e) {
			
			// The same fixed message is shown whatever errorCode and e are.
			Toast.makeText(ImageBrowserActivity.this, "出错了，这种概率可能是中国队勇夺世界杯了，请重试。",
					Toast.LENGTH_SHORT).show();
			finish();
		}
		
		@Override
		public void onMHttpEnd() {
			dialog.dismiss();
		}

	};
}
