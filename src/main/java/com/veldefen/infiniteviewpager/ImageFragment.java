/*
 * Shows one pager page: a vertically scrollable image, a translucent caption over it and, when a
 * video URL is given, a button that opens it in MWebViewActivity. onCreate creates the image
 * loader. onCreateView then builds the whole view tree in code (a ScrollView holding a FrameLayout
 * with the image, caption and optional button) and calls renderItemData, which reads the fragment
 * arguments and fills those views. Tapping the page toggles the caption, and the choice is kept in
 * a static field that every page reads when it renders.
 */
package com.veldefen.infiniteviewpager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallevia.olmagazine.AsyncImageLoader;
import com.vallevia.olmagazine.MWebViewActivity;
import com.welbevia.t121010.sjyabl.R;

public class ImageFragment extends Fragment implements View.OnClickListener{

    private ImageView imageView;
    private TextView textView;
    private ScrollView scrollview;
    private FrameLayout layout;
    private AsyncImageLoader asyncImageLoader;
    private Button playVideo;

    private String image;
    private String title;
    private String content;
    private String video;

    /**
     * Holds a View visibility value shared by all instances; it starts at 0, which is
     * View.VISIBLE, so captions show until a page is tapped.
     */
    static int showText = 0;
	@Override
	public void onClick(View v) {
		// Anything other than VISIBLE, including INVISIBLE, switches to VISIBLE, so the caption
		// only alternates between shown and GONE.
		if(textView.getVisibility()==View.VISIBLE){  //VISIBLE,INVISABLE,GONE
			textView.setVisibility(View.GONE);
		}else{
			textView.setVisibility(View.VISIBLE);
	    }
		showText = textView.getVisibility();
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        asyncImageLoader = new AsyncImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE); 
        final Display display = windowManager.getDefaultDisplay(); 

        // The image's onDraw below changes this object's gravity and reapplies it to the frame, so
        // it must stay the one instance the frame uses.
        final FrameLayout.LayoutParams layoutParams = 
        		   new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
        		       FrameLayout.LayoutParams.WRAP_CONTENT);	
    	layoutParams.gravity = Gravity.CENTER;
    	FrameLayout.LayoutParams layoutParams_FillParent = 
     		   new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
     		       FrameLayout.LayoutParams.FILL_PARENT);  
    	
    	layout = new FrameLayout(getActivity());
		layout.setLayoutParams(layoutParams);
		
		final FrameLayout.LayoutParams layoutParamsPlayVideo = 
 		   new FrameLayout.LayoutParams( display.getWidth()/2, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsPlayVideo.gravity = Gravity.CENTER;
		playVideo = new Button(getActivity());  
		playVideo.setLayoutParams(layoutParamsPlayVideo);  
		playVideo.setText("播放视频");  
        
        final FrameLayout.LayoutParams layoutParams2 = 
        		   new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
        		       FrameLayout.LayoutParams.WRAP_CONTENT);	
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        imageView = new ImageView(getActivity()){
        	@Override
        	protected void onDraw(Canvas canvas) {
        		super.onDraw(canvas);
        		// Compares the screen height with the image height after each draw. A 1280-pixel
        		// screen with an 800-pixel image centres the frame vertically, while a 2000-pixel
        		// image pins it to the top so the scroll view can scroll through it.
        		if(display.getHeight()>this.getHeight()){
        			layoutParams.gravity = Gravity.CENTER;
        		}else{
        			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        		}
        		layout.setLayoutParams(layoutParams);
        	}
        	
        };  
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); 
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(layoutParams2);  
        
        final FrameLayout.LayoutParams layoutParamsText = 
        		   new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
        		       FrameLayout.LayoutParams.WRAP_CONTENT);	
        layoutParamsText.gravity = Gravity.CENTER_HORIZONTAL;
        
        textView = new TextView(getActivity());  
        textView.setLayoutParams(layoutParamsText);  
        // The 0xcc alpha makes the black background about 80 percent opaque so the image shows
        // through.
        textView.setBackgroundColor(0xcc000000);
        textView.setPadding(10, 10, 10, 10);
        textView.setTextColor(Color.WHITE); 
        textView.setText("");
        
        textView.setVisibility(showText);
        
        layout.addView(imageView);
        layout.addView(textView);
        
        playVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	Intent bShowWeb = new Intent(getActivity(), MWebViewActivity.class);
		    	Bundle bundle = new Bundle();
		    	bundle.putString("url", video);
		    	bShowWeb.putExtras(bundle);
		    	startActivity(bShowWeb);
				Toast.makeText(getActivity(), "打开视频中", Toast.LENGTH_LONG).show();
			}
		});
        
        
		scrollview = new ScrollView(getActivity()){
			@Override
			  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			     super.onScrollChanged(l, t, oldl, oldt);
			     // Moving both overlays down by the scroll offset keeps them at the top of the
			     // visible area; after scrolling 300 pixels both top margins become 300.
			     layoutParamsText.topMargin = t;
			     textView.setLayoutParams(layoutParamsText);

			     layoutParamsPlayVideo.topMargin = t;
			     playVideo.setLayoutParams(layoutParamsPlayVideo);
			   }
		};
		scrollview.setLayoutParams(layoutParams_FillParent);
		scrollview.addView(layout);

        layout.setOnClickListener(this); 
        
        // Must come after the views above are assigned, because renderItemData writes to
        // imageView, textView, playVideo and layout.
        renderItemData();
        return scrollview;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Adds a fixed entry, so the saved bundle always holds at least one key.
        savedInstanceState.putBoolean("dummy", true);
    }

    public void renderItemData(){
    	// Requires arguments set on the fragment. A missing key reads as null, so a missing title
    	// or text shows as the word null in the caption, and a missing video leaves no button.
    	Bundle args = getArguments();
        image = args.getString("image");
        title = args.getString("title");
        content = args.getString("text");
        video = args.getString("video");

        // A cached image is applied below at once; otherwise the launcher icon stands in until the
        // callback, which can arrive after the page has left its activity.
        Drawable cachedImage = asyncImageLoader.loadDrawable(image, getActivity(), new AsyncImageLoader.ImageCallback() {
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
            	// A null drawable means the download or decode failed, which the message treats as
            	// running out of memory; a page that has left its activity shows nothing.
            	if (imageDrawable == null && getActivity() != null){
            		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            		dialog.setButton("取消",onPhotoViewAlertClick);
            		dialog.setButton2("立即退出", onPhotoViewAlertClick);
            		dialog.setMessage("您的内存被奥特曼吸走啦，我们的图太高清啦，您最好退出并关闭掉其他应用，再启动本应用。");
            		dialog.show();
            	}else if (imageDrawable != null){
            		imageView.setImageDrawable(imageDrawable);
            	}
            }
            public void imageLoadStarted(String imageUrl) {
            }
        });
        
        if (cachedImage == null) {
            imageView.setImageResource(R.drawable.ic_launcher);
        } else {
            imageView.setImageDrawable(cachedImage);
        }
        textView.setText(title+"\n" + content);
        textView.setVisibility(showText);
        // A newly built view has a detached button, so it is added exactly when the video URL is
        // non-empty.
        if(video!=null && !video.equals("") && playVideo.getParent()==null){
        	layout.addView(playVideo);  
		}else if(playVideo.getParent()!=null){
			layout.removeView(playVideo);
		}
    }  
    
    /**
     * BUTTON2 is the button set by setButton2 in renderItemData; it ends the whole process, while
     * the other button only closes the dialog.
     */
    private DialogInterface.OnClickListener onPhotoViewAlertClick = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			if(which == DialogInterface.BUTTON2)
				android.os.Process.killProcess(android.os.Process.myPid());  
		}};
}
