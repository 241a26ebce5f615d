/*
 * Opens the advanced-mode activity, whose five tabs are pages of a ViewPager. The helper tab
 * clicks a tab label, checks that the pager moved to that page, and returns the page's view from
 * the adapter so the lists inside it can be searched. The tests cover the discount shop page and
 * its paging, the two category pages, and the keyword page. Each test checks the intent started by
 * a tap or a search.
 */
package com.vallevia.olmagazine;

import static com.vallevia.olmagazine.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.welbevia.t121010.sjyabl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: the advanced mode's five tabs, its category pages and its keyword cloud. */
@RunWith(RobolectricTestRunner.class)
public class MainMoreActivityTest {

	private MainMoreActivity activity;
	private ViewPager pager;

	@Before
	public void launch() throws Exception {
		freshProcess();
		activity = Robolectric.buildActivity(MainMoreActivity.class).setup().get();
		pager = (ViewPager) activity.findViewById(R.id.vPager);
	}

	/**
	 * page is zero-based; text1 to text5 are the labels of pages 0 to 4.
	 */
	private View tab(int page, int textId) {
		activity.findViewById(textId).performClick();
		assertEquals(page, pager.getCurrentItem());
		// Views in mListViews outlive tab switches, so a page view fetched earlier still shows the
		// same list later.
		return ((MainMoreActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(page);
	}

	@Test
	public void tabsMoveTheCursorAndLoadEachPageOnce() throws Exception {
		awaitRows(tab(0, R.id.text1), 4);
		View shop = tab(2, R.id.text3);
		// Switching tabs is expected to start an animation on the cursor view.
		assertNotNull(activity.findViewById(R.id.cursor).getAnimation());
		ListAdapter_A rows = awaitRows(shop, 4);
		assertEquals("连衣裙 碎花长款", rows.getItem(0).getTitle());
		// The discount list keeps only items whose coupon_price is below their price, so it shows
		// both prices.
		assertEquals("原价:199￥ 折扣价:99￥ (30天交易:320件)", rows.getItem(0).getContent());
		tapRow(shop, 1);
		Intent web = nextStarted(activity);
		assertEquals(MWebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.example/item/2003", web.getStringExtra("url"));

		// Switches away and back before pulling; the test then expects 5 rows, meaning the pull
		// adds one item from page 2 to the 4 already shown.
		tab(0, R.id.text1);
		tab(2, R.id.text3);
		pull(shop);
		assertEquals("皮鞋 商务正装", awaitRows(shop, 5).getItem(4).getTitle());
		tapRow(shop, 0);
		assertEquals("http://shop.example/item/2001", nextStarted(activity).getStringExtra("url"));
	}

	/** Taps the first sub-category of the first group on a category page. */
	private void tapFirstSubCategory(View page, String firstGroup) throws Exception {
		// Waits for the adapter, which is only set once the server's category list has arrived.
		ExpandableListView list = (ExpandableListView) page.findViewById(R.id.category_list_view);
		await(() -> list.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals(2, groups.getGroupCount());
		// Group 0's child is a grid of sub-categories; the item view is built by its adapter and
		// clicked, in the same way tapRow does.
		View grid = groups.getChildView(0, 0, true, null, list);
		GridView subs = (GridView) grid.findViewById(R.id.category_grid_view);
		View item = subs.getAdapter().getView(0, null, subs);
		assertEquals(firstGroup, groups.getGroup(0));
		item.performClick();
	}

	@Test
	public void categoryTabsOpenTheListOfTheTappedSubCategory() throws Exception {
		View magazines = tab(1, R.id.text2);
		tapFirstSubCategory(magazines, "时尚");
		Intent list = nextStarted(activity);
		assertEquals(MagazineListActivity.class.getName(), list.getComponent().getClassName());
		// The first sub-category under "时尚" is expected to carry cid 1 to the magazine list.
		assertEquals(1, list.getIntExtra("cid", 0));

		tapFirstSubCategory(tab(3, R.id.text4), "女装");
		list = nextStarted(activity);
		assertEquals(ShopListActivity.class.getName(), list.getComponent().getClassName());
		// The first sub-category under "女装" is expected to carry cid 11 to the shop list.
		assertEquals(11, list.getIntExtra("cid", 0));
	}

	@Test
	public void searchTabShowsServerKeywordsAndSearchesATappedOrTypedOne() throws Exception {
		View search = tab(4, R.id.text5);
		KeywordsFlow cloud = (KeywordsFlow) search.findViewById(R.id.keywordsflow);
		// The cloud is expected to fill with the 4 keywords the server returns.
		await(() -> cloud.getChildCount() == 4);
		TextView keyword = (TextView) cloud.getChildAt(2);
		assertEquals("运动鞋", keyword.getText().toString());
		keyword.performClick();
		// A tapped keyword is expected to start a search with that word as the "keyword" extra.
		assertEquals("运动鞋", nextStarted(activity).getStringExtra("keyword"));

		((EditText) search.findViewById(R.id.search_bar_text)).setText("皮鞋");
		// A typed keyword reaches ShopSearchActivity in the same extra as a tapped one.
		search.findViewById(R.id.search_bar_btn).performClick();
		Intent intent = nextStarted(activity);
		assertEquals(ShopSearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("皮鞋", intent.getStringExtra("keyword"));
	}
}
