package com.veldefen.infiniteviewpager;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter so that paging goes on past its last item and starts again at its first:
 * every position maps onto the wrapped adapter's positions, modulo its count. Calls reach the
 * wrapped adapter through the ViewGroup forms, the ones a FragmentPagerAdapter implements.
 */
public class InfinitePagerAdapter extends PagerAdapter {

	private PagerAdapter adapter;

	public InfinitePagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE positions give endless paging. An empty wrapped adapter reports 0, so
		// no item is asked for and getRealPosition never has to divide by zero.
		return adapter.getCount() == 0 ? 0 : Integer.MAX_VALUE;
	}

	private int getRealPosition(int position) {
		// With 3 wrapped items, position 7 maps to 1.
		return position % adapter.getCount();
	}

	@Override
	public void startUpdate(ViewGroup container) {
		adapter.startUpdate(container);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The wrapped adapter only ever sees real positions. A FragmentPagerAdapter therefore tags
		// its fragments by them: with 3 items, position 3 finds item 0's fragment again.
		return adapter.instantiateItem(container, getRealPosition(position));
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		adapter.destroyItem(container, getRealPosition(position), object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		adapter.setPrimaryItem(container, getRealPosition(position), object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		adapter.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Objects reach the wrapped adapter exactly as its own instantiateItem returned them.
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public Parcelable saveState() {
		return adapter.saveState();
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		adapter.restoreState(state, loader);
	}
}
