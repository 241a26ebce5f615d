/*
 * Mirrors resource identifiers as int constants grouped by resource kind, so code in this package
 * can name strings, dimensions, attributes, animations, drawables, view ids and layouts through
 * RR. All but one value are literals fixed when this class compiles. Only styleable.PullToRefresh
 * is read from the generated R class, when RR.styleable is first initialized. A literal here finds
 * the intended resource only while it equals the value in the resource table the app is built
 * with.
 */
package com.vallevia.olmagazine;

import com.welbevia.t121010.sjyabl.R;

public final class RR {
	/**
	 * Text resource ids. The fields are not in value order: the three pull-to-refresh labels end
	 * in 8, a and 9 in the order pull, refreshing, release. Match them by name, never by position.
	 */
	public static final class string {
		public static final int app_name = 0x7f070000;
		public static final int menu_1 = 0x7f070001;
		public static final int menu_2 = 0x7f070002;
		public static final int menu_3 = 0x7f070003;
		public static final int menu_4 = 0x7f070004;
		public static final int menu_5 = 0x7f070005;
		public static final int pull_to_refresh_pull_label = 0x7f070008;
		public static final int pull_to_refresh_refreshing_label = 0x7f07000a;
		public static final int pull_to_refresh_release_label = 0x7f070009;
		public static final int shop_search_btn_label = 0x7f070007;
		public static final int shop_search_label = 0x7f070006;
	}

	/**
	 * Dimension ids. indicator_right_padding has the lowest value although it is declared last.
	 */
	public static final class dimen {
		public static final int indicator_corner_radius = 0x7f060001;
		public static final int indicator_internal_padding = 0x7f060002;
		public static final int indicator_right_padding = 0x7f060000;
	}

	/**
	 * Attribute ids for the pull-to-refresh widget. Each ptr name also has a same-suffixed index
	 * in styleable below, where it is addressed by position 0 to 6 rather than by this id.
	 */
	public static final class attr {		
		public static final int ptrAdapterViewBackground = 0x7f010000;

		public static final int ptrHeaderBackground = 0x7f010001;

		public static final int ptrHeaderTextColor = 0x7f010002;

		public static final int ptrHeaderSubTextColor = 0x7f010003;

		public static final int ptrMode = 0x7f010004;

		public static final int ptrShowIndicator = 0x7f010005;

		public static final int ptrDrawable = 0x7f010006;

	}	

	/**
	 * Animation ids for sliding in and out at the top and bottom edges, numbered consecutively
	 * from the lowest value in the block.
	 */
	public static final class anim {
		public static final int slide_in_from_bottom = 0x7f040000;
		public static final int slide_in_from_top = 0x7f040001;
		public static final int slide_out_to_bottom = 0x7f040002;
		public static final int slide_out_to_top = 0x7f040003;
	}		

	/**
	 * Indices into the PullToRefresh array. Each constant's suffix names the attribute at that
	 * position, in the same order as the attr constants above. If the array's order changes, every
	 * index here must change with it.
	 */
	public final static class styleable {
		public static final int PullToRefresh_ptrAdapterViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;

		/**
		 * Taken from R rather than written out, so this array follows the build's resource table
		 * while the indices above stay fixed numbers.
		 */
		public static final int[] PullToRefresh = R.styleable.PullToRefresh;
	}

	/**
	 * Drawable ids. The sequence skips one value between ic_launcher and image_bg_loop_a, so a new
	 * entry must be checked against every existing value.
	 */
	public static final class drawable{		
		public static final int a=0x7f020000;
		public static final int arrow_down=0x7f020001;
		public static final int arrow_up=0x7f020002;
		public static final int default_ptr_drawable=0x7f020003;
		public static final int ic_launcher=0x7f020004;
		public static final int image_bg_loop_a=0x7f020006;
		public static final int image_bg_loop_b=0x7f020007;
		public static final int image_pic_background=0x7f020008;
		public static final int image_tabbar_background=0x7f020009;
		public static final int indicator_bg_bottom=0x7f02000a;
		public static final int indicator_bg_top=0x7f02000b;
		public static final int push=0x7f02000c;
		public static final int repeate_bg_a=0x7f02000d;
	}

	/**
	 * View ids, listed roughly by name, not by value. Any added id must differ from every value
	 * already here, or two views would share one id.
	 */
	public static final class id{		
		public static final int RelativeLayout_Item=0x7f05000d;
		public static final int both=0x7f050003;
		public static final int category_grid_view=0x7f05000c;
		public static final int category_list_view=0x7f050010;
		public static final int content=0x7f050015;
		public static final int cursor=0x7f05001c;
		public static final int disabled=0x7f050000;
		public static final int gridview=0x7f050004;
		public static final int item_image=0x7f05000e;
		public static final int item_text=0x7f05000f;
		public static final int keywordsflow=0x7f050027;
		public static final int notification_icon=0x7f05001d;
		public static final int notification_title=0x7f05001e;
		public static final int notification2=0x7f05001f;
		public static final int notification_name=0x7f050020;
		public static final int linearLayout1=0x7f050016;
		public static final int pic=0x7f050013;
		public static final int pullDownFromTop=0x7f050001;
		public static final int pullUpFromBottom=0x7f050002;
		public static final int pull_to_refresh_image=0x7f050023;
		public static final int pull_to_refresh_sub_text=0x7f050022;
		public static final int pull_to_refresh_text=0x7f050021;
		public static final int scrollview=0x7f050006;
		public static final int search_bar_btn=0x7f050026;
		public static final int search_bar_layout=0x7f050024;
		public static final int search_bar_text=0x7f050025;
		public static final int text1=0x7f050017;
		public static final int text2=0x7f050018;
		public static final int text3=0x7f050019;
		public static final int text4=0x7f05001a;
		public static final int text5=0x7f05001b;
		public static final int title=0x7f050014;
		public static final int vPager=0x7f050011;		
		public static final int listview=0x7f050012;
		public static final int update_notification_progressbar =0x7f05000b;
		public static final int update_notification_progressblock =0x7f05000a;
		public static final int update_notification_progresstext =0x7f050009;
		public static final int download_icon =0x7f050007;
		public static final int download_name =0x7f050008;
		public static final int webview=0x7f050005;
	}

	/**
	 * Layout ids. Layout is the only group here whose values start with 3, which keeps them apart
	 * from the ids of other kinds.
	 */
	public static final class layout{		
		public static final int app_download_notification =0x7f030000;
		public static final int category_grid_view =0x7f030001;
		public static final int category_item_menu =0x7f030002;
		public static final int category_view =0x7f030003;
		public static final int imagebrowser =0x7f030004;
		public static final int list_view =0x7f030005;		
		public static final int listitem_a =0x7f030006;
		public static final int main =0x7f030007;
		public static final int mainmore =0x7f030008;
		public static final int notification=0x7f030009;
		public static final int pull_to_refresh_header =0x7f03000a;
		public static final int shop_search_view =0x7f03000b;
		public static final int webview =0x7f03000d;
	}	

}
