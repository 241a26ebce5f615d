/*
 * Drives a two-level expandable list from a JSON array of categories. updateTreeNodeData stores
 * the array and builds one TreeNode per entry, using its "name" as the group label and a single
 * empty-string child, so each group expands to exactly one row. getChildView fills that row with a
 * four-column grid and rebuilds the grid's adapter from the entry's "sub" array on each call,
 * passing the click handler down to every cell. updateTreeNodeData must run before the list is
 * shown, since group and child views read from mData and treeNodes.
 */
package com.vallevia.olmagazine;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.welbevia.t121010.sjyabl.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryListViewAdapter extends BaseExpandableListAdapter {
	public static final int ItemHeight = 48;
	public static final int PaddingLeft = 36;
	private ListAdapterItemClickHandler clickHandler;
	
	private Context parentContext;
	private LayoutInflater layoutInflater;
	/**
	 * Extra left indent added to PaddingLeft for group labels; with 0 the label starts 36 pixels
	 * in.
	 */
	private int myPaddingLeft = 0;
	
	public JSONArray mData;
	
	private CategoryGridView toolbarGrid;
	
	/**
	 * One node per category, in the same order as mData, so a group position indexes both.
	 */
	private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	
	public CategoryListViewAdapter(Context context, int _paddingLeft, ListAdapterItemClickHandler listener) {
		parentContext = context;
		clickHandler = listener;
		myPaddingLeft = _paddingLeft;
	}

	public static class TreeNode {
		Object parent;
		List<Object> childs = new ArrayList<Object>();
	}
	
	public static TextView getTextView(Context context) {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ItemHeight);
		TextView textView = new TextView(context);
		textView.setLayoutParams( lp);
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		return textView;
	}
	
	public List<TreeNode> GetTreeNode(){
		return treeNodes;
	}
	
	/**
	 * Only clears the nodes; mData keeps its last array.
	 */
	public void RemoveAll(){
		treeNodes.clear();
	}
	
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}
	
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// The row layout is inflated once and reused, but the grid and its adapter below are
		// rebuilt on every call.
		if (convertView == null){   
			layoutInflater = (LayoutInflater)parentContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.category_grid_view, null);
		}
		try {
			toolbarGrid = (CategoryGridView)convertView.findViewById(R.id.category_grid_view);
			toolbarGrid.setNumColumns(4);
			toolbarGrid.setGravity(Gravity.CENTER);
			toolbarGrid.setHorizontalSpacing(10);
			// A missing "sub" key or a bad entry throws JSONException, which skips the rest of
			// this block and leaves the grid with whatever adapter it had.
			JSONArray subTree= mData.getJSONObject(groupPosition).getJSONArray("sub");		    
		    Integer rows = subTree.length();
			Log.w("DEBUG", groupPosition+"<-----");

			LinkedList<CategorySubListAdapterItem> itemList = new LinkedList<CategorySubListAdapterItem>(); 
		    for (Integer i=0; i<rows; i++){
		    	itemList.add(new CategorySubListAdapterItem(subTree.getJSONObject(i)));
			}
	        // parentContext must be an Activity, or this cast throws ClassCastException.
	        CategorySubListAdapter simpleAdapter = new CategorySubListAdapter(
	        		(Activity)parentContext, itemList, toolbarGrid, clickHandler);
	        toolbarGrid.setAdapter(simpleAdapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}
	
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}
	
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	public int getGroupCount() {
		return treeNodes.size();
	}
	
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A new view is made on every call and convertView is not reused. With the constructor
		// given 12, the label is padded 48 pixels, and its height of 60 replaces the 48 set by
		// getTextView.
		TextView textView = getTextView(parentContext);
		textView.setText(getGroup(groupPosition).toString());
		textView.setPadding(myPaddingLeft+PaddingLeft, 0, 0, 0);
		textView.setTextColor(0xff333333);
		AbsListView.LayoutParams Params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				60);
		textView.setLayoutParams( Params);
		return textView;
	}

	public boolean hasStableIds() {
		return true;
	}
	
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
    /**
     * Appends nodes without clearing earlier ones, so calling it twice lists each group twice
     * unless RemoveAll runs first. Both loops share one try, so if any entry lacks "name" the
     * first loop aborts and no node is added.
     */
    public void updateTreeNodeData(JSONArray data){
    	mData = data;
		ArrayList<String> groups = new ArrayList<String>();
	    ArrayList<ArrayList<String>>  child = new ArrayList<ArrayList<String>> ();
	    Integer rows = mData.length();		    
		try {
		    for (Integer i=0; i<rows; i++){
				groups.add(mData.getJSONObject(i).getString("name"));
		    }
		    for(int i=0;i<groups.size();i++)
		    {
		        TreeNode node = new TreeNode();
		        node.parent = groups.get(i);
		        child.add(new ArrayList<String>());
		        child.get(i).add("");
		        node.childs.add(child.get(i).get(0));
		        treeNodes.add(node);
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
