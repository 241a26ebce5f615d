/*
 * Hosts a five-page swipeable screen with a cursor image that slides under the selected tab label.
 * Pages 0 and 2 are paged pull-to-refresh lists, pages 1 and 3 are expandable category trees, and
 * page 4 is a keyword search page. Each page is filled lazily on its first selection: its changeTo
 * method builds the adapter or wires the views, guarded by a null adapter or a boolean flag, then
 * sends an MHttp.get request whose handler parses the JSON into that page. Each handler's error
 * path opens a dialog whose retry button re-sends the last request. Item clicks start other
 * activities, passing an id, category id, URL or keyword in the extras.
 */
package com.vallevia.olmagazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.vallevia.Helper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.welbevia.t121010.sjyabl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMoreActivity extends Activity {
	/**
	 * Tab labels in page order; initTextView gives each one a TabClickListener for its page index.
	 */
	private TextView t1, t2, t3, t4, t5;
	private ImageView cursor;
	/**
	 * Width in pixels of the cursor drawable, set in initImageView; together with offset it spaces
	 * the cursor positions.
	 */
	private int bmpW;
	/**
	 * Left margin that centres the cursor inside the first of five equal tab slots.
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently sits under; onPageSelected reads it as the animation start and
	 * then overwrites it.
	 */
	private int currIndex = 0;
	
	private ViewPager mPager;
	/**
	 * The five inflated page views, indexed by page; the response handlers find their list or tree
	 * through these fixed indexes, so the order in initViewPager must not change.
	 */
	private List<View> listViews;
	
	private ListAdapter_A mListAdapterMagazinePool;
	/**
	 * Page number the server reported in its last successful response; a pull asks for this plus
	 * one.
	 */
	private int magazinePoolCurrentPage = 1;
	/**
	 * Page most recently asked for, stored before each request so that retry re-sends that same
	 * page even though it failed.
	 */
	private int magazinePoolRequestPage = 1;
	private MHttp.MHttpRespons magazinePoolResponsehandler = new MHttp.MHttpRespons() {
		@Override
		public void onMHttpStart(String module, String action, String url) {
			// Only the magazine list shows a progress overlay; onMHttpEnd hides it again.
			Helper.getInstance(MainMoreActivity.this).showProgress("加载数据中...");
		}
		@Override
		public void onMHttpEnd() {
			Helper.getInstance(MainMoreActivity.this).hideProgress();
			// Page 0 holds this list; stopping its refresh here ends the pull indicator started by
			// the user's pull.
			PullToRefreshListView listView = (PullToRefreshListView) listViews.get(0).findViewById(R.id.listview);
			listView.onRefreshComplete();
		}
		@Override
		public void onMHttpError(Integer err, Object errorMessage) {
			Toast.makeText(MainMoreActivity.this, "出错了，这种概率可能是中国队勇夺世界杯了，请重试。", Toast.LENGTH_SHORT).show();
			AlertDialog alert = new AlertDialog.Builder(MainMoreActivity.this).create();
			// setButton registers the positive button and setButton2 the negative one, so the
			// retry label arrives as BUTTON_NEGATIVE in onMagazineErrorAlertClick, while cancel
			// falls through to the default case and does nothing.
			alert.setButton("取消", onMagazineErrorAlertClick);
			alert.setButton2("重试", onMagazineErrorAlertClick);
			alert.setMessage("获取数据失败，这种概率可能是中国队勇夺世界杯了，请重试。");
			alert.show();
		}
		@Override
		public void onMHttpSucc(String module, String action,
					Integer code, String message, JSONObject data) {
			//code:1成功
			if (message != null && ! message.equals("")) {
				// A non-empty server message is shown even when the code is not 1.
				Toast.makeText(MainMoreActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			// Only code 1 with a payload is parsed. Items are appended, so each page extends the
			// list rather than replacing it.
			if (code == 1 && data != null) {
				try {
					// The page number comes from the response, not the request, so the next pull
					// asks for the page after the one the server actually returned.
					magazinePoolCurrentPage = data.getInt("page");
					JSONArray array = data.getJSONArray("items");
					// A missing or mistyped field throws JSONException and leaves the loop; items
					// added before that point stay in the adapter, but notifyDataSetChanged below
					// is not reached.
					for (Integer i = 0, l = array.length(); i < l; i ++) {
						// 服务器返回的数据
						JSONObject obj = (JSONObject)array.get(i);
						Integer magazineItemID = obj.getInt("id");
						String magazineItemShortcut = obj.getString("shortcut");
						String magazineItemTitle = obj.getString("title");
						// The content field fills the item's fourth, date-like slot.
						String magazineItemDatetime = obj.getString("content");
						// 装载到内存
						ListAdapterItem_A item = new ListAdapterItem_A(magazineItemID, magazineItemShortcut, magazineItemTitle, magazineItemDatetime);
						mListAdapterMagazinePool.add(item);
					}
					// A single notification is sent after the whole page has been appended.
					mListAdapterMagazinePool.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private ListAdapterItemClickHandler magazineClickHandler = new ListAdapterItemClickHandler() {
		@Override
		public void onClick(Integer id) {
			// The clicked item's id is passed to ImageBrowserActivity under the key id.
			Intent intent = new Intent(MainMoreActivity.this, ImageBrowserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			intent.putExtras(bundle);
			MainMoreActivity.this.startActivity(intent);
		}
	};
	private DialogInterface.OnClickListener onMagazineErrorAlertClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog is closed in every case; only the negative button, labelled retry, sends
			// a new request.
			dialog.cancel();
			switch (which) {
			// 重试
			case DialogInterface.BUTTON_NEGATIVE:
				// Re-sends the stored requested page. For example, if a pull asked for page 4 and
				// failed, page 4 is requested again, not page 5.
				requestMagazinePoolPage(magazinePoolRequestPage);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Handles the page 1 category tree. There is no progress overlay or refresh view to reset, so
	 * onMHttpEnd is empty.
	 */
	private MHttp.MHttpRespons magazineCategoryResponsehandler = new MHttp.MHttpRespons() {
		@Override
		public void onMHttpEnd() {}
		@Override
		public void onMHttpError(Integer err, Object errorMessage) {
			Toast.makeText(MainMoreActivity.this, "出错了，这种概率可能是中国队勇夺世界杯了，请重试。", Toast.LENGTH_SHORT).show();
			AlertDialog alert = new AlertDialog.Builder(MainMoreActivity.this).create();
			alert.setButton("取消", onMagazineCategorysErrorAlertClick);
			alert.setButton2("重试", onMagazineCategorysErrorAlertClick);
			alert.setMessage("获取数据失败，这种概率可能是中国队勇夺世界杯了，请重试。");
			alert.show();
		}
		@Override
		public void onMHttpSucc(String module, String action,
				Integer code, String message, JSONArray data) {
			if (message != null && ! message.equals("")) {
				Toast.makeText(MainMoreActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			// On success a new adapter is built and set each time, replacing any earlier tree
			// instead of merging into it.
			if (code == 1 && data != null) {
				ExpandableListView categoryListView = (ExpandableListView)listViews.get(1).findViewById(R.id.category_list_view);
				CategoryListViewAdapter mCategoryAdapter = new CategoryListViewAdapter(MainMoreActivity.this, 18, magazineCategoryClickHandler);
				mCategoryAdapter.updateTreeNodeData(data);
				categoryListView.setAdapter(mCategoryAdapter);
			}
		}
	};
	/**
	 * Set before the first category request is sent, so selecting page 1 again never re-requests,
	 * even after a failure; after that, the error dialog's retry is the only way to load the tree.
	 */
	private Boolean hasGotMagazineCategory = false;
	private ListAdapterItemClickHandler magazineCategoryClickHandler = new ListAdapterItemClickHandler() {
		@Override
		public void onClick(Integer position, Object item) {
			// The clicked child row arrives as item and is cast to CategorySubListAdapterItem; its
			// id goes to MagazineListActivity as cid.
			CategorySubListAdapterItem sitem = (CategorySubListAdapterItem) item;
			Intent intent = new Intent(MainMoreActivity.this, MagazineListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cid", sitem.getID());
			intent.putExtras(bundle);
			MainMoreActivity.this.startActivity(intent);
			Toast.makeText(MainMoreActivity.this, "请稍等，加载:" + sitem.getName(), Toast.LENGTH_SHORT).show();
		}
	};
	private DialogInterface.OnClickListener onMagazineCategorysErrorAlertClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			switch (which) {
			// 重试
			case DialogInterface.BUTTON_NEGATIVE:
				requestMagazineCategory();
				break;
			default:
				break;
			}
		}
	};
	
	private ListAdapter_A mListAdapterShop;
	private int shopCurrentPage = 1;
	/**
	 * The same current/requested page pair as the magazine pool, used for the shop list on page 2.
	 */
	private int shopRequestPage = 1;
	private MHttp.MHttpRespons shopResponsehandler = new MHttp.MHttpRespons() {
		@Override
		public void onMHttpEnd() {
			// There is no progress overlay for this list; only the pull indicator of page 2 is
			// stopped.
			PullToRefreshListView listView = (PullToRefreshListView) listViews.get(2).findViewById(R.id.listview);
			listView.onRefreshComplete();
		}
		@Override
		public void onMHttpError(Integer err, Object errorMessage) {
			Toast.makeText(MainMoreActivity.this, "出错了，这种概率可能是中国队勇夺世界杯了，请重试。", Toast.LENGTH_SHORT).show();
			AlertDialog alert = new AlertDialog.Builder(MainMoreActivity.this).create();
			alert.setButton("取消", onShopErrorAlertClick);
			alert.setButton2("重试", onShopErrorAlertClick);
			alert.setMessage("获取数据失败，这种概率可能是中国队勇夺世界杯了，请重试。");
			alert.show();
		}
		@Override
		public void onMHttpSucc(String module, String action,
					Integer code, String message, JSONObject data) {
			//code:1成功
			if (message != null && ! message.equals("")) {
				Toast.makeText(MainMoreActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			if (code == 1 && data != null) {
				try {
					shopCurrentPage = data.getInt("page");
					JSONArray array = data.getJSONArray("items");
					for (Integer i = 0, l = array.length(); i < l; i ++) {
						// 服务器返回的数据
						JSONObject obj = (JSONObject)array.get(i);
						
						// num_iid serves as the item id, and its click_url is stored so the click
						// handler can open it later; a repeated id overwrites the earlier URL.
						Integer shopItemID = obj.getInt("num_iid");
						shopIDToUrl.put(shopItemID, obj.getString("click_url"));
						
						String shopItemShortcut = obj.getString("pic_url");
						String shopItemTitle = obj.getString("title");
						// getInt turns a decimal price into an int by dropping the fraction, so
						// 19.9 shows as 19. The text fills the fourth slot with the original
						// price, the discount price and the 30-day sales count.
						String shopItemDatetime = "原价:" + obj.getInt("price") + "￥ 折扣价:" + obj.getInt("coupon_price") + "￥ (30天交易:" + obj.getInt("volume") + "件)";
						// 装载到内存
						ListAdapterItem_A item = new ListAdapterItem_A(shopItemID, shopItemShortcut, shopItemTitle, shopItemDatetime);
						mListAdapterShop.add(item);
					}
					mListAdapterShop.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Filled from every loaded shop page and never cleared, so it grows with each page pulled.
	 */
	private HashMap<Integer, String> shopIDToUrl = new HashMap<Integer, String>();
	private ListAdapterItemClickHandler shopClickHandler = new ListAdapterItemClickHandler() {
		@Override
		public void onClick(Integer id) {
			Intent intent = new Intent(MainMoreActivity.this, MWebViewActivity.class);
			Bundle bundle = new Bundle();
			// Passes null if no loaded page listed the id.
			bundle.putString("url", shopIDToUrl.get(id));
			intent.putExtras(bundle);
			MainMoreActivity.this.startActivity(intent);
			Toast.makeText(MainMoreActivity.this, "打开淘宝中", Toast.LENGTH_LONG).show();
		}
	};
	private DialogInterface.OnClickListener onShopErrorAlertClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			switch (which) {
			// 重试
			case DialogInterface.BUTTON_NEGATIVE:
				requestShopPage(shopRequestPage);
				break;
			default:
				break;
			}
		}
	};
	
	private MHttp.MHttpRespons shopCategoryResponsehandler = new MHttp.MHttpRespons() {
		@Override
		public void onMHttpEnd() {}
		@Override
		public void onMHttpError(Integer err, Object errorMessage) {
			Toast.makeText(MainMoreActivity.this, "出错了，这种概率可能是中国队勇夺世界杯了，请重试。", Toast.LENGTH_SHORT).show();
			AlertDialog alert = new AlertDialog.Builder(MainMoreActivity.this).create();
			alert.setButton("取消", onShopCategorysErrorAlertClick);
			alert.setButton2("重试", onShopCategorysErrorAlertClick);
			alert.setMessage("获取数据失败，这种概率可能是中国队勇夺世界杯了，请重试。");
			alert.show();
		}
		@Override
		public void onMHttpSucc(String module, String action,
				Integer code, String message, JSONArray data) {
			if (message != null && ! message.equals("")) {
				Toast.makeText(MainMoreActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			if (code == 1 && data != null) {
				// Page 3 holds the shop category tree, built and replaced the same way as the
				// magazine tree.
				ExpandableListView categoryListView = (ExpandableListView)listViews.get(3).findViewById(R.id.category_list_view);
				CategoryListViewAdapter mCategoryAdapter = new CategoryListViewAdapter(MainMoreActivity.this, 18, shopCategoryClickHandler);
				mCategoryAdapter.updateTreeNodeData(data);
				categoryListView.setAdapter(mCategoryAdapter);
			}
		}
	};
	/**
	 * A one-shot flag like hasGotMagazineCategory, used for page 3.
	 */
	private Boolean hasGotShopCategory = false;
	private ListAdapterItemClickHandler shopCategoryClickHandler = new ListAdapterItemClickHandler() {
		@Override
		public void onClick(Integer position, Object item) {
			CategorySubListAdapterItem sitem = (CategorySubListAdapterItem) item;
			// Shop categories open ShopListActivity, using the same cid extra as the magazine
			// categories.
			Intent intent = new Intent(MainMoreActivity.this, ShopListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cid", sitem.getID());
			intent.putExtras(bundle);
			MainMoreActivity.this.startActivity(intent);
			Toast.makeText(MainMoreActivity.this, "请稍等，加载:" + sitem.getName(), Toast.LENGTH_SHORT).show();
		}
	};
	private DialogInterface.OnClickListener onShopCategorysErrorAlertClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			switch (which) {
			// 重试
			case DialogInterface.BUTTON_NEGATIVE:
				requestShopCategory();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Set on the first visit to page 4, so the search views are wired and the keyword request is
	 * sent only once.
	 */
	private Boolean hasGotShopSearch = false;
	private EditText searchText;
	private KeywordsFlow keywordsFlow;
	private int shopSearchCurrentPage = 1;
	private int shopSearchRequestPage = 1;
	private MHttp.MHttpRespons shopSearchResponsehandler = new MHttp.MHttpRespons() {
		@Override
		public void onMHttpEnd() {}
		@Override
		public void onMHttpError(Integer err, Object errorMessage) {
			Toast.makeText(MainMoreActivity.this, "出错了，这种概率可能是中国队勇夺世界杯了，请重试。", Toast.LENGTH_SHORT).show();
			AlertDialog alert = new AlertDialog.Builder(MainMoreActivity.this).create();
			alert.setButton("取消", onShopSearchErrorAlertClick);
			alert.setButton2("重试", onShopSearchErrorAlertClick);
			alert.setMessage("获取数据失败，这种概率可能是中国队勇夺世界杯了，请重试。");
			alert.show();
		}
		@Override
		public void onMHttpSucc(String module, String action,
					Integer code, String message, JSONObject data) {
			//code:1成功
			if (message != null && ! message.equals("")) {
				Toast.makeText(MainMoreActivity.this, message, Toast.LENGTH_SHORT).show();
			}
			if (code == 1 && data != null) {
				try {
					shopSearchCurrentPage = data.getInt("page");
					JSONArray array = data.getJSONArray("items");
					// rubKeywords runs before the new keywords are fed in, and go2Show(1) only
					// after the loop, so a JSONException partway through leaves the keywords fed
					// so far unshown.
					keywordsFlow.rubKeywords();
					for (Integer i = 0, l = array.length(); i < l; i ++) {
						JSONObject obj = (JSONObject)array.get(i);
						keywordsFlow.feedKeyword(obj.getString("keyword"));
					}
					keywordsFlow.go2Show(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private View.OnClickListener shopSearchClickHandler = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Button is tested first because Button extends TextView; swapping the branches would
			// send button clicks down the keyword branch and search for the button's own label.
			if (v instanceof Button) {
				// The typed text is used as it is, even when empty.
				String keyword = searchText.getText().toString();
				Log.w("DEBUG", "keyword:"+keyword);
				doSearch(keyword);
			} else if (v instanceof TextView) {
				// Any other clicked TextView, as from keywordsFlow's item listener, searches for
				// its displayed text.
				String keyword = ((TextView)v).getText().toString();
				doSearch(keyword);
			}
		}
	};
	private DialogInterface.OnClickListener onShopSearchErrorAlertClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			switch (which) {
			// 重试
			case DialogInterface.BUTTON_NEGATIVE:
				requestShopSearchPage(shopSearchRequestPage);
				break;
			default:
				break;
			}
		}
	};
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws; the
        // window is fullscreen with no title bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainmore);
        
        // initImageView must run before initViewPager. The PageChangeListener created there
        // computes its cursor positions from offset and bmpW when it is constructed, so reversing
        // the calls would leave every position at 0.
        initImageView();
        initTextView();
        initViewPager();
        
		// Helper is told about each lifecycle step: create here, then pause, resume and destroy
		// below.
		Helper.getInstance(this).onActivityCreate();
    }
    
    private void initTextView() {
        t1 = (TextView) findViewById(R.id.text1);
        t2 = (TextView) findViewById(R.id.text2);
        t3 = (TextView) findViewById(R.id.text3);
        t4 = (TextView) findViewById(R.id.text4);
        t5 = (TextView) findViewById(R.id.text5);
        
        // Tapping a label only moves the pager; the page change listener then does the loading and
        // the cursor animation.
        t1.setOnClickListener(new TabClickListener(0));
        t2.setOnClickListener(new TabClickListener(1));
        t3.setOnClickListener(new TabClickListener(2));
        t4.setOnClickListener(new TabClickListener(3));
        t5.setOnClickListener(new TabClickListener(4));
    }
    
    private void initViewPager() {
    	mPager = (ViewPager) findViewById(R.id.vPager);
    	
    	listViews = new ArrayList<View>();
    	LayoutInflater mInflater = getLayoutInflater();
    	// Inflated without a parent; MyPagerAdapter attaches each view when its page is
    	// instantiated. The layouts run list, category, list, category, search, matching pages 0
    	// to 4.
    	listViews.add(mInflater.inflate(R.layout.list_view, null));
    	listViews.add(mInflater.inflate(R.layout.category_view, null));
    	listViews.add(mInflater.inflate(R.layout.list_view, null));
    	listViews.add(mInflater.inflate(R.layout.category_view, null));
    	listViews.add(mInflater.inflate(R.layout.shop_search_view, null));
    	
    	mPager.setAdapter(new MyPagerAdapter(listViews));
    	
    	// The listener is attached only after page 0 is set, so page 0 gets no onPageSelected call
    	// and is loaded by the direct call below.
    	mPager.setCurrentItem(0);
    	mPager.setOnPageChangeListener(new PageChangeListener());
    	
    	changeToMagazinePool();
    }
    
    /**
     * Moves the pager to the fixed page index given at construction.
     */
    public class TabClickListener implements View.OnClickListener {
    	private int index = 0;
    	
    	public TabClickListener(int i) {
    		index = i;
    	}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
    	
    }
    
    /**
     * Serves the views from initViewPager directly. Each view is its own page key, and destroyItem
     * removes it from the pager but not from the list, so a page keeps its contents when it is
     * added back.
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
		public void finishUpdate(View container) {}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			// The view itself is returned as the key, which isViewFromObject matches by identity.
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to restore.
			return null;
		}

		@Override
		public void startUpdate(View container) {}
    }
    
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
    	/**
    	 * Computed once, when the listener is built in initViewPager. one is a full tab slot,
    	 * offset on both sides plus the cursor width: a 1080 px screen and a 60 px cursor give
    	 * offset 78 and one = 78 * 2 + 60 = 216, a fifth of the width; two to four are later
    	 * slots.
    	 */
    	int one = offset * 2 + bmpW;
    	int two = one * 2;
    	int three = one * 3;
    	int four = one * 4;
    	int five = one * 5;

		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			int fromX = 0;
			// The start x is the slot of the previously selected page; page 0 starts at 0.
			switch (currIndex) {
			case 1:
				fromX = one;
				break;
			case 2:
				fromX = two;
				break;
			case 3:
				fromX = three;
				break;
			case 4:
				fromX = four;
				break;
			default:
				break;
			}
			switch (position) {
			case 0:
				// Each case animates the cursor to the new page's slot and calls that page's
				// changeTo method, which does nothing after the first visit.
				animation = new TranslateAnimation(fromX, 0, 0, 0);
				changeToMagazinePool();
				break;
			case 1:
				animation = new TranslateAnimation(fromX, one, 0, 0);
				changeToMagazineCategory();
				break;
			case 2:
				animation = new TranslateAnimation(fromX, two, 0, 0);
				changeToShop();
				break;
			case 3:
				animation = new TranslateAnimation(fromX, three, 0, 0);
				changeToShopCategory();
				break;
			case 4:
				animation = new TranslateAnimation(fromX, four, 0, 0);
				changeToShopSearch();
				break;
			default:
				break;
			}
			
			currIndex = position;
			// setFillAfter keeps the cursor at the end position after the 300 ms move; a
			// TranslateAnimation would otherwise snap back to the view's layout position.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
    }
    
    private void initImageView() {
    	cursor = (ImageView) findViewById(R.id.cursor);
    	// Only the decoded bitmap's width is used.
    	bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
    	DisplayMetrics dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	// Each of the five slots is widthPixels / 5 wide, and the cursor is shifted by half the
    	// space left over, e.g. (1080 / 5 - 60) / 2 = 78.
    	offset = (dm.widthPixels / 5 - bmpW) / 2;
    	Matrix matrix = new Matrix();
    	matrix.postTranslate(offset, 0);
    	// The matrix only places the image at slot 0; later moves are done by animations, not by
    	// changing this matrix.
    	cursor.setImageMatrix(matrix);
    }
    
    private void requestMagazinePoolNext() {
    	// Asks for the page after the last one the server confirmed.
    	requestMagazinePoolPage(magazinePoolCurrentPage + 1);
	}
    
    private void requestMagazinePoolPage(Integer page) {
    	// Recorded before sending so the retry dialog can repeat exactly this page.
    	magazinePoolRequestPage = page;
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", "" + page);
		requestParams.put("pool_id", "" + Const.MAGAZINE_POOL_ID);
		MHttp.get(this, Const.M_MAGAZINE, Const.A_MAGAZINE_POOL, requestParams, magazinePoolResponsehandler);
	}
    
    public void changeToMagazinePool() {
    	// A null adapter marks the first visit; later calls do nothing, so the adapter, the
    	// refresh listener and page 1 are each set up once.
    	if (mListAdapterMagazinePool == null) {
    		final PullToRefreshListView listView = (PullToRefreshListView) listViews.get(0).findViewById(R.id.listview);
    		final ListView mListView = listView.getRefreshableView();
    		// The adapter starts with an empty linked list, which the response handler appends to.
    		mListAdapterMagazinePool = new ListAdapter_A(this, new LinkedList<ListAdapterItem_A>(), mListView, magazineClickHandler);
    		mListView.setAdapter(mListAdapterMagazinePool);
    		
    		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// The current date and time, abbreviated, shown as the last-updated text in
					// the pull header.
					String label = DateUtils.formatDateTime(MainMoreActivity.this.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabel
					listView.setLastUpdatedLabel(label);

					// A pull appends the next page instead of reloading page 1.
					requestMagazinePoolNext();
				}
    		});
    		requestMagazinePoolPage(1);
    	}
    }
    
    private void requestMagazineCategory() {
		// The category request carries no parameters.
		MHttp.get(this, Const.M_MAGAZINE, Const.A_MAGAZINE_CATEGORYS, null, magazineCategoryResponsehandler);
	}
    
    private void changeToMagazineCategory() {
    	if (! hasGotMagazineCategory) {
    		// The flag is set before the request is sent, so a failed load is not repeated by
    		// switching tabs.
    		hasGotMagazineCategory = true;
    		requestMagazineCategory();
    	}
	}
    
    private void requestShopNext() {
    	requestShopPage(shopCurrentPage + 1);
	}
    
    private void requestShopPage(Integer page) {
    	shopRequestPage = page;
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", "" + page);
		// The shop list request sends only the page number.
		MHttp.get(this, Const.M_SHOP, Const.A_SHOP_FROM_ZHE_KOU, requestParams, shopResponsehandler);
	}
    
    public void changeToShop() {
    	if (mListAdapterShop == null) {
    		final PullToRefreshListView listView = (PullToRefreshListView) listViews.get(2).findViewById(R.id.listview);
    		final ListView mListView = listView.getRefreshableView();
    		mListAdapterShop = new ListAdapter_A(this, new LinkedList<ListAdapterItem_A>(), mListView, shopClickHandler);
    		mListView.setAdapter(mListAdapterShop);
    		
    		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					String label = DateUtils.formatDateTime(MainMoreActivity.this.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

					// Update the LastUpdatedLabel
					listView.setLastUpdatedLabel(label);

					requestShopNext();
				}
    		});
    		// The first visit loads page 1; later pages come only from pulls.
    		requestShopPage(1);
    	}
    }
    
    private void requestShopCategory() {
		MHttp.get(this, Const.M_SHOP, Const.A_SHOP_CATEGORYS, null, shopCategoryResponsehandler);
	}
    
    private void changeToShopCategory() {
    	if (! hasGotShopCategory) {
    		hasGotShopCategory = true;
    		requestShopCategory();
    	}
	}
    
    private void requestShopSearchNext() {
    	requestShopSearchPage(shopSearchCurrentPage + 1);
	}
    
    private void requestShopSearchPage(Integer page) {
    	// Stored for retry, the same as the magazine and shop requests.
    	shopSearchRequestPage = page;
		RequestParams requestParams = new RequestParams();
		requestParams.put("page", "" + page);
		MHttp.get(this, Const.M_SHOP, Const.A_SHOP_SEARCH_COUNT, requestParams, shopSearchResponsehandler);
	}
    
    private void doSearch(String keyword) {
		Intent intent = new Intent(MainMoreActivity.this, ShopSearchActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("keyword", keyword);
		intent.putExtras(bundle);
		MainMoreActivity.this.startActivity(intent);
		Toast.makeText(MainMoreActivity.this, "打开搜索中", Toast.LENGTH_LONG).show();
    }
    
    public void changeToShopSearch() {
    	if (! hasGotShopSearch) {
    		hasGotShopSearch = true;
    		// Page 4's view is already inflated by initViewPager, so its controls can be looked up
    		// here.
    		View shopSearchView = listViews.get(4);
    		Button searchBtn = (Button) shopSearchView.findViewById(R.id.search_bar_btn);
    		searchBtn.setOnClickListener(shopSearchClickHandler);
    		
    		searchText = (EditText) shopSearchView.findViewById(R.id.search_bar_text);
    		
    		keywordsFlow = (KeywordsFlow) shopSearchView.findViewById(R.id.keywordsflow);
    		// Duration of the keyword cloud animation, in milliseconds.
    		keywordsFlow.setDuration(3000);
    		// One listener handles both the search button and the keyword clicks, telling them
    		// apart by view type.
    		keywordsFlow.setOnItemClickListener(shopSearchClickHandler);
    		
    		// Fetches the first page of keywords to fill the keyword flow.
    		requestShopSearchPage(1);
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		Helper.getInstance(this).onActivityDestory();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
		Helper.getInstance(this).onActivityPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
		Helper.getInstance(this).onActivityResume();
    }
}
