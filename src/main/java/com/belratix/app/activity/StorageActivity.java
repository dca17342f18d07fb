package com.belratix.app.activity;

import com.belratix.dolphin.activity.StorageActivityBase;

/**
 * Storage screen that only supplies fixed layout metrics, such as a 134 by 105 item size and its
 * spacing and padding, to the base storage grid.
 */
public class StorageActivity extends StorageActivityBase {
	
	public float getItemWidth(){
		return 134;	
	}
	
	public float getItemHeight(){
		return 105;
	}
	
	public int spacePerIndex(){
		return 2;
	}
	
	public int leftMargin(){
		return 2;
	}
	
	public float getHorizontalSpacing(){
		return 3;
	}
	
	public float getVerticalSpacing(){
		return 12;
	}
	
    public float getContentPaddingLeft(){
        return 12;
    }
	
    /**
     * Padding is applied on the left and top only, while right and bottom are zero.
     */
    public float getContentPaddingRight(){
        return 0;
    }


    public float getContentPaddingTop(){
        return 5;
    }
    
    public float getContentPaddingBottom(){
        return 0;
    }	
	
}
