/*
 * Binds ListAdapterItem_A entries to the rows of a ListView. getView reuses rows through the
 * ListAdapterViewCache_A kept in each row's tag, passes a clicked row's item ID to the click
 * handler, and loads the picture through AsyncImageLoader, showing a placeholder until the image
 * arrives.
 */
package com.vallevia.olmagazine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.welbevia.t121010.sjyabl.R;

import java.util.LinkedList;

public class ListAdapter_A extends ArrayAdapter<ListAdapterItem_A> {
    private LinkedList<ListAdapterItem_A> mData;
    private AsyncImageLoader mAsyncImageLoader;
    private ListAdapterItemClickHandler mClickHandler;
    private ListView mListView;
    public ListAdapter_A(Activity activity,  LinkedList<ListAdapterItem_A> data, ListView listView,ListAdapterItemClickHandler clickHandler) {

    	// Resource id 0 is passed because getView inflates listitem_a itself.
    	super(activity, 0, data);
    	mClickHandler=clickHandler;
    	
        mListView = listView;
       
        mAsyncImageLoader = new AsyncImageLoader();
        mData = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();

        // Inflate the views from XML
        View rowView = convertView;
        ListAdapterViewCache_A viewCache;
        if (rowView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(R.layout.listitem_a, null);
            viewCache = new ListAdapterViewCache_A(rowView);
            rowView.setTag(viewCache);
        } else {
            viewCache = (ListAdapterViewCache_A) rowView.getTag();
        }
        
        // The listener is set again on every bind, so a recycled row reports the position it now
        // shows rather than the one it was inflated for.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            		 ListAdapterItem_A listItem = mData.get(position);
                 if (mClickHandler != null) { 
                	 Log.w("DEBUG", listItem.getID()+"<==="+listItem.getTitle()+"====clicked.");
                     mClickHandler.onClick(listItem.getID());
                 }
            }
        });

        ListAdapterItem_A listItem = getItem(position);

        // Load the image and set it on the ImageView
        String imageUrl = listItem.getPic();
        final ImageView imageView = viewCache.getPicView();
        // The URL tag lets the load callback find this view by URL; if the row has since been
        // recycled for another URL, findViewWithTag no longer finds it and the drawable is not
        // applied there.
        imageView.setTag(imageUrl);
        Drawable cachedImage = mAsyncImageLoader.loadDrawable(imageUrl, activity, new AsyncImageLoader.ImageCallback() {

            @Override
			public void imageLoadStarted(String imageUrl) {
			}
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                ImageView imageViewByTag = (ImageView) mListView.findViewWithTag(imageUrl);
                if (imageViewByTag != null) {
                    imageViewByTag.setImageDrawable(imageDrawable);
                }
            }
            
        });
        // When loadDrawable returns null, the launcher icon stands in until imageLoaded sets the
        // real drawable.
        if (cachedImage == null) {
            imageView.setImageResource(R.drawable.ic_launcher);
        } else {
            imageView.setImageDrawable(cachedImage);
        }

        // Set the text on the TextViews
        viewCache.getTitleView().setText(listItem.getTitle());
        viewCache.getContentView().setText(listItem.getContent());
        return rowView;
    }
    
   

}
