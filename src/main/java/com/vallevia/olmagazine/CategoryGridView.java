package com.vallevia.olmagazine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CategoryGridView extends GridView {
	
    public CategoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    // Let the grid take its full height so it can sit inside a scrolling parent
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
        // AT_MOST with the largest size a MeasureSpec can hold lets the grid measure every row
        // instead of clipping to one.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,  
                MeasureSpec.AT_MOST);  
        super.onMeasure(widthMeasureSpec, expandSpec);  
    }
    
}
