package com.vallevia.olmagazine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * A cloud of keywords: the fed keywords are shown as TextViews spread over the view, each one
 * animated in; tapping one hands its TextView to the item click listener.
 */
public class KeywordsFlow extends FrameLayout {

	private static final int[] COLORS = { 0xff1565c0, 0xffc62828, 0xff2e7d32, 0xff6a1b9a, 0xffef6c00 };

	private ArrayList<String> keywords = new ArrayList<String>();
	private long duration;
	private View.OnClickListener itemClickListener;
	private Random random = new Random();

	public KeywordsFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void rubKeywords() {
		keywords.clear();
	}

	public void feedKeyword(String keyword) {
		keywords.add(keyword);
	}

	/**
	 * Replaces what is shown with one TextView per fed keyword, each on its own row at a random
	 * left offset; animType 1 grows them in from nothing, any other fades them in.
	 */
	public void go2Show(int animType) {
		removeAllViews();
		// Before the first layout the view has no size, so the screen width and half the screen
		// height are used instead.
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels / 2;
		int count = keywords.size();
		for (int i = 0; i < count; i++) {
			TextView textView = new TextView(getContext());
			textView.setText(keywords.get(i));
			// Text size is a random 14 to 23 sp.
			textView.setTextSize(14 + random.nextInt(10));
			// Colours cycle, so the sixth keyword takes the first colour again.
			textView.setTextColor(COLORS[i % COLORS.length]);
			textView.setOnClickListener(itemClickListener);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The left offset falls in [0, width/2]. The +1 keeps the bound positive when width is
			// 0 or 1, and it also makes width/2 itself reachable.
			params.leftMargin = random.nextInt(width / 2 + 1);
			// Rows split the height evenly: with height 600 and 4 keywords the tops are 0, 150,
			// 300 and 450. count is never 0 inside the loop.
			params.topMargin = i * height / count;
			addView(textView, params);

			AnimationSet animation = new AnimationSet(true);
			// Every animType fades in. Only type 1 also scales up from the view's own centre.
			animation.addAnimation(new AlphaAnimation(0f, 1f));
			if (animType == 1) {
				animation.addAnimation(new ScaleAnimation(0f, 1f, 0f, 1f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
			}
			// duration stays 0 until setDuration is called.
			animation.setDuration(duration);
			textView.startAnimation(animation);
		}
	}
}
