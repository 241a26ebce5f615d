/*
 * Holds one list entry's id, picture URL, title and content, all set once in the constructor and
 * read back through getters by ListAdapter_A.
 */
package com.vallevia.olmagazine;

public class ListAdapterItem_A {
    private Integer mID;
    private String mPic;
    private String mTitle;
    private String mContent;
 
   
    public ListAdapterItem_A(Integer ID, String pic, String title, String content) {
    	this.mID = ID;
        this.mPic = pic;
        this.mTitle = title;
        this.mContent = content;
    }
  
    public String getContent() {
		return mContent;
	}
    
    public Integer getID() {
		return mID;
	}
	public String getPic() {
        return mPic;
    }

	public String getTitle() {
        return mTitle;
    }

	
}
