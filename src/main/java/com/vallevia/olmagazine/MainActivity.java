/*
 * Home screen: a ViewPager holding one pull-to-refresh list of magazines from the pool
 * Const.MAGAZINE_POOL_ID, paged and appended page by page. Requests go through MHttp.get with
 * magazinePoolResponsehandler, which drives a progress indicator through the Helper singleton and
 * stops the pull animation when each request ends. When Helper's configOpenMoreMenu is true, a
 * pull offers a switch instead: the confirm button sets needChangeToMore and finishes, and
 * onDestroy then starts MainMoreActivity. Helper is also told of create, pause, resume and
 * destroy.
 */
package com.vallevia.olmagazine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.google.vallevia.Helper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.welbevia.t121010.sjyabl.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
  
    private ListAdapter_A mListAdapterMagazinePool;

    /**
     * Last page number reported by the server; the next pull requests this plus one.
     */
    private int magazinePoolCurrentPage = 1;
    /**
     * Page most recently asked for, repeated by the retry button.
     */
    private int magazinePoolRequestPage = 1;
    private ViewPager mPager;//页卡内容
    private List<View> listViews; // Tab页面列表
    /**
     * Set only by the mode-switch dialog and read in onDestroy to start MainMoreActivity after
     * this activity closes.
     */
    private Boolean needChangeToMore = false;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN); 

        requestWindowFeature(Window.FEATURE_NO_TITLE);
         
        setContentView(R.layout.main);
        
        Helper.getInstance(this).onActivityCreate();
        // Progress shows before the first request starts; onMHttpStart shows it again and
        // onMHttpEnd hides it.
        Helper.getInstance(this).showProgress("加载数据，请稍等...");

        initViewPager();
    }

    /**
     * Inflates one list_view page, installs it in the pager and loads the pool list. listViews
     * must be filled before changeToMagazinePool runs, since it looks up the list inside the first
     * page.
     */
    private void initViewPager() {
        mPager = (ViewPager) findViewById(R.id.vPager);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        listViews.add(mInflater.inflate(R.layout.list_view, null));
        mPager.setAdapter(new MyPagerAdapter(listViews));   
        mPager.setCurrentItem(0);
        changeToMagazinePool();
    }

    private void requestMagazinePoolNext() {
        requestMagazinePoolPage(magazinePoolCurrentPage + 1);
    }

    /**
     * Records the page, then requests it with the fixed pool id; replies go to
     * magazinePoolResponsehandler.
     */
    private void requestMagazinePoolPage(Integer page) {
        magazinePoolRequestPage = page;
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", "" + page);
        requestParams.put("pool_id", "" + Const.MAGAZINE_POOL_ID);
        MHttp.get(this, Const.M_MAGAZINE, Const.A_MAGAZINE_POOL,
                requestParams, magazinePoolResponsehandler);
    }

    /**
     * Opens the image browser for the tapped magazine, passing its id in the id extra.
     */
    private ListAdapterItemClickHandler magazineClickHandler = new ListAdapterItemClickHandler() {

        @Override
        public void onClick(Integer id) {
            Intent intent = new Intent(MainActivity.this, ImageBrowserActivity.class);
            Bundle bundle = new Bundle();  
            bundle.putInt("id", id);  
            intent.putExtras(bundle); 
            startActivity(intent);
        }
      
    };

    private DialogInterface.OnClickListener onChangeToMoreMainAlertClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            // The dialog's only button is added with setButton, which reports BUTTON_POSITIVE.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: 
                    // Finishing here leaves the launch of MainMoreActivity to onDestroy, after
                    // this activity is gone.
                    needChangeToMore = true;
                    MainActivity.this.finish();
                    break;
            }
        }
    };

    // default view
    public void changeToMagazinePool() {
        // Built only once, so repeated calls add neither a second listener nor a second first-page
        // request.
        if (mListAdapterMagazinePool == null) {
            // [begin] home page magazine list
            final PullToRefreshListView listView = (PullToRefreshListView) listViews.get(0).findViewById(R.id.listview);
            ListView listView_ = listView.getRefreshableView();
            mListAdapterMagazinePool = new ListAdapter_A(MainActivity.this, new LinkedList<ListAdapterItem_A>(), listView_, magazineClickHandler);
            listView_.setAdapter(mListAdapterMagazinePool);
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // When the Helper config enables the more menu, a pull shows the switch dialog
                    // instead of loading the next page.
                    if (Helper.getInstance(MainActivity.this).configOpenMoreMenu() == true) {
                        AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                .create();
                        alertDialog.setButton("我知道了", onChangeToMoreMainAlertClick);
                        alertDialog.setMessage("即将切换到高级模式，将可以浏览更多内容，请注意顶部菜单变化。");
                        // Not cancelable, so the dialog closes only through its button, and that
                        // button always triggers the switch.
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    } else {
                        listView.setLastUpdatedLabel(DateUtils.formatDateTime(getApplicationContext(),
                                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL));
                        // Asks for the page after the last one the server reported.
                        requestMagazinePoolNext();
                    } 
                }
            });
            // [end]
            requestMagazinePoolPage(1); 
        }
    }

    // 页卡1
    private MHttp.MHttpRespons magazinePoolResponsehandler = new MHttp.MHttpRespons() {

        @Override
        public void onMHttpStart(String module, String action, String url) {

            // Shown for every request, including pulls that already show the list's own refresh
            // indicator.
            Helper.getInstance(MainActivity.this).showProgress("加载数据中...");
        }

        @Override
        public void onMHttpEnd() {

            // Runs after success and failure alike, so the progress is hidden and the pull
            // animation stopped whatever the outcome.
            Helper.getInstance(MainActivity.this).hideProgress();
            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) listViews.get(0).findViewById(R.id.listview);
            pullToRefreshListView.onRefreshComplete();
        }

        @Override
        public void onMHttpError(Integer status, Object data) {
            
            Toast.makeText(MainActivity.this, "出错了，这种概率可能是中国队勇夺世界杯了，请重试。", Toast.LENGTH_SHORT)
                    .show();
            AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                    .create();
            // setButton is the positive button and setButton2 the negative one; only the second
            // retries, through BUTTON_NEGATIVE in onMagazineErrorAlertClick.
            alertDialog.setButton("取消", onMagazineErrorAlertClick);
            alertDialog.setButton2("重试", onMagazineErrorAlertClick);
            alertDialog.setMessage("获取数据失败，这种概率可能是中国队勇夺世界杯了，请重试。");
            alertDialog.show();
        }

        // Only the JSONObject overload is overridden; array or string data falls through to the
        // base class and is ignored.
        @Override
        public void onMHttpSucc(String module, String action, Integer code,
                String status, JSONObject data) {

            // Server messages are shown even when the request succeeded.
            if (status != null && !status.equals("")) {
                Toast.makeText(MainActivity.this, status,
                        Toast.LENGTH_SHORT).show();
            }
            // code 1 means success; a null data object, as passed for a reply without data, adds
            // nothing.
            if (code == 1 && data != null) {
                try {
                    // The page comes from the reply: a reply of page 2 makes the next pull request
                    // page 3.
                    magazinePoolCurrentPage = data.getInt("page");
                    JSONArray itemsList = data.getJSONArray("items");
                    Integer itemsTotal = itemsList.length(), itemsC = 0;
                    for (; itemsC < itemsTotal; itemsC++) {
                        JSONObject itemTmp = (JSONObject) itemsList.get(itemsC);
                        Integer id = itemTmp.getInt("id");
                        String shortcut = itemTmp.getString("shortcut");
                        String title = itemTmp.getString("title");
                        String content = itemTmp.getString("content");
                        ListAdapterItem_A itemTmpdata = new ListAdapterItem_A(id, shortcut, title, content);
                        // Items are appended to those already shown; a bad item ends the loop in
                        // the catch, leaving earlier ones added.
                        mListAdapterMagazinePool.add(itemTmpdata);
                    }
                    mListAdapterMagazinePool.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    private DialogInterface.OnClickListener onMagazineErrorAlertClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            switch (which) {
                // BUTTON_NEGATIVE is the setButton2 button, which repeats the last requested page.
                case DialogInterface.BUTTON_NEGATIVE:
                    requestMagazinePoolPage(magazinePoolRequestPage);
                    break;
            } 
        }
    };
 

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Helper is told of destruction before MainMoreActivity may be started.
        Helper.getInstance(this).onActivityDestory();

        // True only when the user confirmed the mode switch.
        if (needChangeToMore == true) {
            Intent intent = new Intent(MainActivity.this, MainMoreActivity.class);
            startActivity(intent);
        }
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

    // 标签点击监听
    public class TabClickListener implements View.OnClickListener
    {
        /**
         * Pager page this listener selects, fixed at construction.
         */
        private int index = 0;
        
        public TabClickListener(int i)
        {
            index = i;
        }

        @Override
        public void onClick(View v)
        {
            // Switches the pager to the stored page index.
            mPager.setCurrentItem(index);
        }
        
    }

    // 页卡内容
    public class MyPagerAdapter extends PagerAdapter  
    {  
        /**
         * The same list as listViews: views are built up front and only attached or detached by
         * the pager.
         */
        public List<View> mListViews;   
        public MyPagerAdapter(List<View>  mListViews) 
        {   
            this.mListViews =  mListViews;   
        }   
        /**
         * Detaches the page's view; the view stays in mListViews for reuse.
         */
        public void destroyItem(View container, int position, Object object)  
        {   
            ((ViewPager) container).removeView(mListViews.get(position));   
        }   
        public void finishUpdate(View container)   
        {   
        
        }   
        public int getCount()  
        {   
            // One page for each prebuilt view; initViewPager supplies a single one.
            return  mListViews.size();
        }   
        /**
         * Adds the prebuilt view and returns that view as the page key, so isViewFromObject can
         * compare by identity.
         */
        public Object instantiateItem(View container, int position)   
        {   
            ((ViewPager) container).addView( mListViews.get(position), 0);  
            return  mListViews.get(position);   
        }   
        public boolean isViewFromObject(View view, Object object)   
        {   
            return (view == object);   
        }   
        public void restoreState(Parcelable state, ClassLoader loader)   
        {   
           
        }   
        public Parcelable saveState()   
        {   
            // No pager state is saved, so restoreState has nothing to restore.
            return null;  
        }   
        public void startUpdate(View container)   
        {   
      
        }
    }   

}
