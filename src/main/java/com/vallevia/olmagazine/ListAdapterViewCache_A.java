/*
 * Each getter searches the wrapped row on its first call and keeps the result in a field. A lookup
 * that returns null leaves the field null, so the search runs again on the next call.
 */
package com.vallevia.olmagazine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbevia.t121010.sjyabl.R;

/**
 * Holds a listitem_a row's child views so findViewById runs at most once per view per row.
 */
public class ListAdapterViewCache_A {

	private View baseView;
	private ImageView picView;
	private TextView titleView;
	private TextView contentView;

	/**
	 * The row view given here is held for the cache's lifetime and is the only view the getters
	 * search.
	 */
	public ListAdapterViewCache_A(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getPicView() {
		if (picView == null) {
			picView = (ImageView) baseView.findViewById(R.id.pic);
		}
		return picView;
	}

	public TextView getTitleView() {
		if (titleView == null) {
			titleView = (TextView) baseView.findViewById(R.id.title);
		}
		return titleView;
	}

	public TextView getContentView() {
		if (contentView == null) {
			contentView = (TextView) baseView.findViewById(R.id.content);
		}
		return contentView;
	}
}
