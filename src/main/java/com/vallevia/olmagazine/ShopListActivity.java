/*
 * Shows a pull-to-refresh list of shop items for the category given in the "cid" intent extra.
 * onCreate loads the list layout and calls initShopData, which builds the adapter once, wires the
 * pull gesture to requestShopNext and fetches page 1. Each request goes through MHttp.get with the
 * page and category. shopResponsehandler appends the returned items to the adapter and stores each
 * item's click url by id, so a tap can open that url in MWebViewActivity. A failure shows a dialog
 * whose retry button repeats the last requested page.
 */
package com.vallevia.olmagazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.welbevia.t121010.sjyabl.R;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopListActivity extends Activity {

	/**
	 * Read from the "cid" extra in onCreate before the first request. It is sent on every page
	 * request. The starting intent must carry extras, and getInt yields 0 when cid is absent.
	 */
	private int mCategoryID;
	/* http */
	private int shopCurrentPage = 1;
	/**
	 * shopCurrentPage is the page the server last reported, and next pages count from it.
	 * shopRequestPage is the page last asked for, kept for retry. Example: after page 2 loads, a
	 * pull asks for 3. If that fails, retry sends 3 again while shopCurrentPage stays 2.
	 */
	private int shopRequestPage = 1;
	private ListAdapter_A mListAdapterShop;
	private MHttp.MHttpRespons shopResponsehandler = new MHttp.MHttpRespons() {
		@Override
		public void onMHttpError(Integer statusCode, Object errorResponse) {
			Toast.makeText(ShopListActivity.this,
					"出错了，这种概率可能是中国队勇夺世界杯了，请重试。",
					Toast.LENGTH_SHORT).show();
			AlertDialog alertDialog = new AlertDialog.Builder(
					ShopListActivity.this).create();
			// Cancel is registered as button 1 and retry as button 2. onErrorAlertClick tells them
			// apart by those numbers, so swapping these two calls swaps their effect.
			alertDialog.setButton("取消", onErrorAlertClick);
			alertDialog.setButton2("重试", onErrorAlertClick);
			alertDialog.setMessage("获取数据失败，这种概率可能是中国队勇夺世界杯了，请重试。");
			alertDialog.show();
		}

		@Override
		public void onMHttpSucc(String module, String action, Integer status, String msg, JSONObject data) {
			if (msg != null && !msg.equals("")) {
				Toast.makeText(ShopListActivity.this, msg, Toast.LENGTH_SHORT).show();
			}

			// Status 1 counts as success. Any other status, or a null data object, leaves the list
			// as it was, though msg has already been shown.
			if (status == 1 && data != null) {
				try {
					// Stored before the items are parsed, so the next pull counts from this page
					// even if an item below fails to parse.
					shopCurrentPage = data.getInt("page");
					JSONArray itemsArray = data.getJSONArray("items");
					Integer itemsNum = itemsArray.length();
					// earlier pages stay in the list, so their urls are kept too
					for (Integer i = 0; i < itemsNum; i++) {
						JSONObject item = (JSONObject) itemsArray.get(i);
						Integer id = item.getInt("num_iid");
						shopIDToUrl.put(id, item.getString("click_url"));
						String imgUrl = item.getString("pic_url");
						String title = item.getString("title");
						// Example: price 25 and volume 310 give 价格:25￥ (30天交易:310件). getInt drops
						// any fraction of a decimal price.
						String subTitle = "价格:"
								+ item.getInt("price")
								+ "￥ (30天交易:"
								+ item.getInt("volume") + "件)";
						ListAdapterItem_A tmp_item = new ListAdapterItem_A(
								id, imgUrl, title, subTitle);
						mListAdapterShop.add(tmp_item);
					}
					mListAdapterShop.notifyDataSetChanged();
				} catch (JSONException e) {
					// One bad field stops the loop. Items added before it stay in the adapter, but
					// notifyDataSetChanged is skipped, so the list is not told about them here.
					e.printStackTrace();
				}
			}
		}

		// Ends the refreshing state of the pull list so that another pull can start a new request.
		@Override
		public void onMHttpEnd() {
			((PullToRefreshListView) findViewById(R.id.listview))
					.onRefreshComplete();
		}
	};
	/**
	 * Maps item id to click url. An id repeated on a later page overwrites the earlier url. The
	 * map is never cleared, so it grows with every page loaded.
	 */
	private HashMap<Integer, String> shopIDToUrl = new HashMap<Integer, String>();

	private ListAdapterItemClickHandler shopClickHandler = new ListAdapterItemClickHandler() {

		@Override
		public void onClick(Integer id) {
			Intent intent = new Intent(ShopListActivity.this,
					MWebViewActivity.class);
			Bundle bundle = new Bundle();
			// An id with no stored url puts a null url into the extras.
			bundle.putString("url", shopIDToUrl.get(id));
			intent.putExtras(bundle);
			startActivity(intent);
			Toast.makeText(ShopListActivity.this, "打开淘宝中",
					Toast.LENGTH_LONG).show();
		}

	};

	private DialogInterface.OnClickListener onErrorAlertClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			switch (which) {
			case DialogInterface.BUTTON1:

				break;
			case DialogInterface.BUTTON2:
				// Repeats the page of the failed request, not the next one.
				requestShopPage(shopRequestPage);
				break;
			}
		}
	};

	private void requestShopNext() {
		// Counts from the last page the server confirmed, not the last one requested, so a failed
		// page is not skipped.
		requestShopPage(shopCurrentPage + 1);
	}

	private void requestShopPage(Integer page) {
		// Recorded before sending so the retry button can repeat this exact page. Both parameters
		// are sent as strings.
		shopRequestPage = page;
		RequestParams params = new RequestParams();
		params.put("page", "" + page);
		params.put("cid", ""+mCategoryID);
		MHttp.get(ShopListActivity.this, Const.M_SHOP,
				Const.A_SHOP_FROM_CATEGORY, params, shopResponsehandler);
	}

	public void initShopData() {
		// The body runs only once per activity instance. Without this guard a second call would
		// replace the adapter, add another refresh listener and fetch page 1 again.
		if (this.mListAdapterShop == null) {
			final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listview);
			ListView actualListView = listView.getRefreshableView();
			mListAdapterShop = new ListAdapter_A(ShopListActivity.this,
					new LinkedList<ListAdapterItem_A>(), actualListView,
					shopClickHandler);
			actualListView.setAdapter(mListAdapterShop);

			listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					// Update the LastUpdatedLabel
					listView.setLastUpdatedLabel(DateUtils.formatDateTime(
							getApplicationContext(),
							System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL));
					// Load the next page
					ShopListActivity.this.requestShopNext();
				}
			});

			this.requestShopPage(1);
		}
	}

	/* http */

	public void onContentChanged() {
		super.onContentChanged();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run before initShopData, whose findViewById needs this layout in place.
		// requestWindowFeature above must also come before this call.
		setContentView(R.layout.list_view);
		
		/* init Intent */
		Bundle bundle = getIntent().getExtras();
		mCategoryID = bundle.getInt("cid");

		this.initShopData();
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
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The event is still passed to the default handler below, which also handles back.
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
