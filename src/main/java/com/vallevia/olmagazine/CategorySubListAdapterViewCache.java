/*
 * Caches a cell's icon and name views, looking each up by id on first request and keeping it, so
 * recycled cells in CategorySubListAdapter skip repeated findViewById calls.
 */
package com.vallevia.olmagazine;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbevia.t121010.sjyabl.R;

public class CategorySubListAdapterViewCache {
	
	private View baseView;
	private TextView nameView;
	private ImageView iconView;
	
	public CategorySubListAdapterViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getIconView() {
		if (iconView == null) {
			iconView = (ImageView) baseView.findViewById(R.id.item_image);
		}
		return iconView;
	}

	public TextView getNameView() {
		if (nameView == null) {
			nameView = (TextView) baseView.findViewById(R.id.item_text);
		}
		return nameView;
	}
}
