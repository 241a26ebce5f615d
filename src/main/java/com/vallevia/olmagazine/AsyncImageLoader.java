/*
 * Downloads images off the main thread and keeps them in a URL-keyed cache of soft references.
 * loadDrawable answers from the cache at once when it can. Otherwise it returns null and starts a
 * thread that calls loadImageFromUrl, stores the result and posts it through a Handler, so
 * ImageCallback.imageLoaded runs on the thread that called loadDrawable. imageLoadStarted is
 * posted to the activity's UI thread before each download.
 */
package com.vallevia.olmagazine;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {
    // SoftReference是软引用，是为了更好的为了系统回收变量
    private Map<String, SoftReference<Drawable>> imageCache;
 
    public interface ImageCallback {
        public void imageLoadStarted(String url);
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
 
    public AsyncImageLoader() {
        // Synchronized: the loading threads write it while the main thread reads it.
        imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    }
    
    /**
     * Blocks while it fetches and decodes, so it must run off the UI thread; it returns null when
     * decoding runs out of memory, after asking for a garbage collection.
     */
    public static Drawable loadImageFromUrl(final String url, final Activity activity, final ImageCallback imageCallback) {
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			imageCallback.imageLoadStarted(url);
    		}
    	});
    	InputStream is = null;
    	try {
			is = (InputStream) new URL(url).getContent();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	Drawable drawable = null;
    	try {
    		drawable = Drawable.createFromStream(is, "src");
		} catch (OutOfMemoryError e) {
	    	System.gc();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return drawable;
    }
 
    /**
     * Must be called on a thread with a Looper, usually the main thread, because the Handler below
     * binds to the calling thread.
     */
    public Drawable loadDrawable(final String imageUrl, final Activity activity, final ImageCallback imageCallback) {
        // 如果缓存过就会从缓存中取出数据
        if (imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            Drawable cached = softReference.get();
            // A failed load caches a soft reference to null, and a collected image clears its
            // reference; either way this check fails and the image is fetched again.
            if (cached != null) {
                return cached;
            }
        }
        // 缓存中没有图像，则从网络上取出数据，并将取出的数据缓存到内存中
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };
        // 新建一个线程，该线程从网络上获取图片
        new Thread() {
            @Override
            public void run() {
                // 从网络中获取图片
            	Drawable drawable = loadImageFromUrl(imageUrl, activity, imageCallback);
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }
}
