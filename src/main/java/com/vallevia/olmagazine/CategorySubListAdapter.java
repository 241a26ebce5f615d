/*
 * Adapts a list of category items to grid cells, each showing an icon and a name. getView inflates
 * a cell once, keeps its child views in a CategorySubListAdapterViewCache on the view's tag, and
 * reuses them for recycled cells. Icons come through this adapter's own AsyncImageLoader. A cached
 * icon is shown at once; otherwise a placeholder shows until the callback finds the cell again by
 * its URL tag.
 */
package com.vallevia.olmagazine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.welbevia.t121010.sjyabl.R;

import java.util.LinkedList;

public class CategorySubListAdapter extends ArrayAdapter<CategorySubListAdapterItem> {

	private AsyncImageLoader mAsyncImageLoader;
	private CategoryGridView mListView;
	private ListAdapterItemClickHandler mClickHandler;
	private LinkedList<CategorySubListAdapterItem> mData;
	
	public CategorySubListAdapter(Activity activity, LinkedList<CategorySubListAdapterItem> data, CategoryGridView listView, ListAdapterItemClickHandler clickHandler) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// ArrayAdapter default view.
		super(activity, 0, data);

		mClickHandler = clickHandler;
		mListView = listView;
		mAsyncImageLoader = new AsyncImageLoader();
		mData = data;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity)getContext();
		
		View rowView = convertView;
		CategorySubListAdapterViewCache viewCache;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.category_item_menu, null);
			viewCache = new CategorySubListAdapterViewCache(rowView);
			rowView.setTag(viewCache);
		}
		else {
			viewCache = (CategorySubListAdapterViewCache) rowView.getTag();
		}
		// Bound on every call, so a recycled row reports the item it shows now.
		rowView.setOnClickListener(new View.OnClickListener() {   
            public void onClick(View v) {   
				CategorySubListAdapterItem item = CategorySubListAdapter.this.mData.get(position);
				if (mClickHandler != null){
					mClickHandler.onClick(item.getID(), item);
				}
              }   
        });   
		
		CategorySubListAdapterItem item = getItem(position);
		String iconUrl = item.getIcon();
		ImageView icon = viewCache.getIconView();
		// Tagging the icon with its URL lets the callback look it up in the grid later; if the
		// cell has since been reused for another URL its tag has changed, so the late image does
		// not land on it.
		icon.setTag(iconUrl);
        Drawable cachedImage = mAsyncImageLoader.loadDrawable(iconUrl, activity, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageView = (ImageView) mListView.findViewWithTag(imageUrl);
				if (imageView != null) {
					imageView.setImageDrawable(imageDrawable);
				}
			}
			public void imageLoadStarted(String imageUrl) {
			}
		});
        if (cachedImage == null) {
            icon.setImageResource(R.drawable.ic_launcher);
        } else {
            icon.setImageDrawable(cachedImage);
        }
		viewCache.getNameView().setText(item.getName());
		
		return rowView;
	}
}
