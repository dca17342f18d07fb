/*
 * Market screen that supplies fixed grid metrics and reacts to an item selection. It stores the
 * item id in the game activity, then enters market or plant mode depending on fromActionMenu.
 */
package com.belratix.app.activity;

import com.belratix.app.R;
import com.belratix.app.controllers.helpers.TutorialParser;
import com.belratix.app.model.Item;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.activity.MarketActivityBase;

public class MarketActivity extends MarketActivityBase
{   
	  
    public float getItemWidth(){
    	return 138;
    }
    
    public float getContentPaddingLeft(){
        return 12;
    }
    
    public float getHorizontalSpacing(){
        return 12;
    } 
    
    public void updateViewsForSelectedItemId(int itemId){
    	Item item = Item.loadById(itemId);
	    // The id is stored first because setMarketMode and setPlantMode load the item from
	    // currentItemId.
	    CallCenter.getGameActivity().setCurrentItemId(itemId);
	    
	    String placeTooltip = getResources().getString(R.string.tap_empty_land);
	    if (item.category==Item.ITEM_CATEGORY_CROP) {
	        placeTooltip = getResources().getString(R.string.tap_plowed_land);
	    }
	    
	    if (fromActionMenu) {
	        CallCenter.getGameActivity().setMarketMode();
			
			// The crop or land tooltip is shown only for action-menu launches outside the
			// tutorial.
			if (TutorialParser.instance().isUserInTutorial() == false){
				CallCenter.getGameActivity().showInfoMessage(placeTooltip, 0, 3);
	    	}
	    } else {
	        CallCenter.getGameActivity().setPlantMode();
	    }    	
    }
    
}
