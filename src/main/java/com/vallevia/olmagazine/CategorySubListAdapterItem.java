/*
 * Holds one grid cell's id, icon URL and name, read once from a JSON object; a missing "id",
 * "icon2x" or "name" key makes the constructor throw JSONException.
 */
package com.vallevia.olmagazine;

import org.json.JSONException;
import org.json.JSONObject;

public class CategorySubListAdapterItem {
	private Integer mID;
	private String mIcon;
	private String mName;
	
	public CategorySubListAdapterItem(JSONObject obj) throws JSONException{
		mID = obj.getInt("id");
		mIcon = obj.getString("icon2x");
		mName = obj.getString("name");
	}
	
	public Integer getID(){
		return mID;
	}

	public String getIcon() {
		return mIcon;
	}

	public String getName() {
		return mName;
	}
	
}
