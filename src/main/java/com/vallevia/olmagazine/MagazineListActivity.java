/*
 * Shows the magazines of one category, whose id arrives as the cid extra, in a pull-to-refresh
 * list. initMagazineData builds the adapter once and asks MHttp for page 1. Each pull asks for the
 * page after the last one the server confirmed, and successful replies append their items. A
 * failure shows a toast and a dialog whose retry button repeats the last requested page, and
 * tapping an item opens ImageBrowserActivity with its id.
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

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineListActivity extends Activity {
  
    private ListAdapter_A mListAdapterMagazine;

    /**
     * Last page number reported by the server; the next pull requests this plus one.
     */
    private int magazineCurrentPage = 1;
    /**
     * Page most recently asked for, kept so a retry can repeat it when its reply never arrived.
     */
    private int magazineRequestPage = 1;
    /**
     * Category id from the launching intent, sent as cid with every page request.
     */
    private int mCategoryID;

    private void requestMagazineNext() {
        requestMagazinePage(magazineCurrentPage + 1);
    }

    /**
     * Records the page first, then fires an asynchronous get whose results arrive in
     * magazineResponsehandler.
     */
    private void requestMagazinePage(Integer page) {
        magazineRequestPage = page;
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", "" + page);
        requestParams.put("cid", "" + mCategoryID);
        MHttp.get(this, Const.M_MAGAZINE, Const.A_MAGAZINE_FROM_CATEGORY,
                requestParams, magazineResponsehandler);
    }

    /**
     * Only the JSONObject success overload is overridden, so a reply whose data is an array or
     * plain string reaches the base class's empty methods and changes nothing.
     */
    private MHttp.MHttpRespons magazineResponsehandler = new MHttp.MHttpRespons() {

        @Override
        public void onMHttpEnd() {
            // Called after success and failure alike, so the pull indicator stops spinning once
            // the request ends.
            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onMHttpError(Integer status, Object data) {
            Toast.makeText(MagazineListActivity.this, "出错了，这种概率可能是中国队勇夺世界杯了，请重试。", Toast.LENGTH_SHORT)
                    .show();
            AlertDialog alertDialog = new AlertDialog.Builder(MagazineListActivity.this)
                    .create();
            // setButton is the positive button and setButton2 the negative one, so only the second
            // button matches the BUTTON_NEGATIVE case in onErrorAlertClick.
            alertDialog.setButton("取消", onErrorAlertClick);
            alertDialog.setButton2("重试", onErrorAlertClick);
            alertDialog.setMessage("获取数据失败，这种概率可能是中国队勇夺世界杯了，请重试。");
            alertDialog.show();
        }

        @Override
        public void onMHttpSucc(String module, String action, Integer code,
                String status, JSONObject data) {

            // Any non-empty server message is shown, whether or not the request succeeded.
            if (status != null && !status.equals("")) {
                Toast.makeText(MagazineListActivity.this, status,
                        Toast.LENGTH_SHORT).show();
            }
            // code 1 marks success; when data is null, as for a reply without data, nothing is
            // added.
            if (code == 1 && data != null) {
                try {
                    // The page comes from the reply, not from magazineRequestPage: if the server
                    // answers page 3 to a request for page 4, the next pull asks for 4 again.
                    magazineCurrentPage = data.getInt("page");
                    JSONArray itemsList = data.getJSONArray("items");
                    Integer itemsTotal = itemsList.length(), itemsC = 0;
                    for (; itemsC < itemsTotal; itemsC++) {
                        JSONObject itemTmp = (JSONObject) itemsList.get(itemsC);
                        Integer id = itemTmp.getInt("id");
                        String shortcut = itemTmp.getString("shortcut");
                        String title = itemTmp.getString("title");
                        String content = itemTmp.getString("content");
                        ListAdapterItem_A itemTmpdata = new ListAdapterItem_A(id, shortcut, title, content);
                        // Items are appended, so each pull extends the list rather than replacing
                        // it; a malformed item ends the loop through the catch, leaving earlier
                        // items in the adapter.
                        mListAdapterMagazine.add(itemTmpdata);
                    }
                    mListAdapterMagazine.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    private DialogInterface.OnClickListener onErrorAlertClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // The first button matches no case and only closes the dialog.
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    requestMagazinePage(magazineRequestPage);
                    break;
            } 
        }
    };
    
    private ListAdapterItemClickHandler clickHandler = new ListAdapterItemClickHandler() {

        @Override
        public void onClick(Integer id) {
            Intent intent = new Intent(MagazineListActivity.this, ImageBrowserActivity.class);
            Bundle bundle = new Bundle();  
            bundle.putInt("id", id);  
            intent.putExtras(bundle); 
            startActivity(intent);
        }
      
    };

    public void initMagazineData() {
        // The guard makes initialisation run once; later calls do nothing.
        if (mListAdapterMagazine == null) {
            final PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listview);
            ListView listView_ = listView.getRefreshableView();
            mListAdapterMagazine = new ListAdapter_A(MagazineListActivity.this,
                  new LinkedList<ListAdapterItem_A>(), listView_, clickHandler);
            listView_.setAdapter(mListAdapterMagazine);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The label shows the time of the pull, not of the reply.
                    listView.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(),
                            System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                    | DateUtils.FORMAT_SHOW_DATE
                                    | DateUtils.FORMAT_ABBREV_ALL));
                    requestMagazineNext();
                }
            });
            requestMagazinePage(1);
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and features are set before setContentView, which Android requires for
        // requestWindowFeature.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN); 

        // 取消标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 设置列表布局
        setContentView(R.layout.list_view);

        // getExtras returns null when no extras were given, so this activity must be started with
        // a cid extra.
        mCategoryID = getIntent().getExtras().getInt("cid");

        // 初始化杂志列表
        initMagazineData(); 
    }

    @Override
    public void onContentChanged() {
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

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity explicitly before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
