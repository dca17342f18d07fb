/*
 * Game-screen activity that adds farm behaviour to the base game activity. It picks the
 * interaction mode from the selected item's category, sets the market's launch and back-navigation
 * values through CallCenter, and resizes the scene grid to the board's allowed size. It also shows
 * a crop action overlay for eligible cells, routes the back key, and opens an offer wall through
 * either the Getjar client or a server offers request. The constructor registers the instance with
 * CallCenter, which is how MarketActivity and GameController reach it.
 */
package com.belratix.app.activity;


import com.getjar.sdk.GetjarClient;
import com.belratix.app.R;
import com.belratix.app.controllers.helpers.FarmSelectionManager;
import com.belratix.app.controllers.helpers.TutorialParser;
import com.belratix.app.model.Board;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.app.view.CropActionsView;
import com.belratix.base.StormApiRequestDelegate;
import com.belratix.base.StormHashMap;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.util.ViewUtil;
import com.belratix.base.view.MessageDialogView;
import com.belratix.dolphin.AppBase;
import com.belratix.dolphin.StormApi;
import com.belratix.dolphin.activity.GameActivityBase;
import com.belratix.dolphin.controllers.InputHandling.SelectionHelper;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.DriveScene;
import com.belratix.dolphin.drive.geometry.Size;
import com.belratix.dolphin.model.ChangeEvent;

public class GameActivity extends GameActivityBase
{
	/**
	 * Registering here makes this instance the one returned by CallCenter.getGameActivity()
	 * elsewhere.
	 */
	public GameActivity(){
        super();
        CallCenter.registerGameActivity( this );
    }
    
    /**
     * Crops select mode 2 and any other item selects mode 6. If no item loads for currentItemId,
     * the mode is left alone and the base market mode is not entered.
     */
    public void setMarketMode(){
    	Item item = Item.loadById(currentItemId);
    	if (item != null){
    		if (item.category == Item.ITEM_CATEGORY_CROP){
    			setMode(2);
    		}else{
    			setMode(6);
    		}
    		super.setMarketMode();
    	}
    }
    
	/**
	 * This uses the same category choice as setMarketMode but skips the base call, and a missing
	 * item falls through to mode 6.
	 */
	public void setPlantMode(){
		Item item = Item.loadById(currentItemId);

		if ((item != null) && (item.category == Item.ITEM_CATEGORY_CROP)){
			setMode(2);
		}else{
			setMode(6);
		}
	}
    
    public void showMarketFromPlowed(){
    	if (TutorialParser.instance().isUserInTutorial()){
    		TutorialParser.instance().marketOpenedFromPlow();
    	}
    	
    	// These values are stored under the MarketActivity key before showMarket, so the market
    	// opens on crops and not as if launched from the action menu.
    	CallCenter.set("MarketActivity", "fromActionMenu", false);
        CallCenter.set("MarketActivity", "currentCategory", Item.ITEM_CATEGORY_CROP);
        showMarket();
    }

    protected void setUpDelegate(){
        SelectionHelper.instance().managerDelegate = FarmSelectionManager.instance();
    }

    //farm-specific event:
    public void updateBoardSize()
    {
        BoardManager boardManager = BoardManager.instance();
        // Integer division by 120 truncates, so an allowed width of 1000 gives 8 grid cells.
        int newGridWidth = boardManager.allowedWidth()/120;
        int newGridHeight = boardManager.allowedHeight()/120;
       
        DriveScene driveScene = DriveEngine.currentScene;
        
        // The land view is refreshed only when either dimension actually changes. This avoids a
        // redraw on every call, since GameController calls this on each level-up check.
        if(newGridWidth != driveScene.getGridWidth() || newGridHeight != driveScene.getGridHeight()) {
            driveScene.resize(newGridWidth, newGridHeight);
            Board.currentBoard().getLand().refreshView();
        }
    }
    
    public void showMarket(){
    	super.showMarket();
    	
    	// Set back page to be CategoryActivity
    	CallCenter.set("MarketActivity", "onBackPageName", "CategoryActivity" );
        // The back page and flip animations are written after the base call, so pressing back from
        // the market flips to CategoryActivity.
        CallCenter.set("MarketActivity", "onBackEnterAnimation", R.anim.flip_show );
        CallCenter.set("MarketActivity", "onBackExitAnimation", R.anim.flip_hide );
    }
    
    public void goToCashStore(){
    	
    }	
    
    @Override
    public void setDisplayState( GameDisplayState displayState ){
    	// The edit menu is hidden first, and the switch reads the state the base has just applied.
    	// Only Design and Unstore bring the menu back.
    	hideEditMenu();
    	
    	super.setDisplayState( displayState );
    	
    	switch (displayState()) {
		case Design: showEditMenu(); break;
		case Unstore: showEditMenu(); displayStateShowStorageItemButton(); break;
		}
    	
    }
    
    public void showCropActions(Cell cell){
    	// Don't show the menu if we're in the tutorial
    	if ((TutorialParser.instance().isUserInTutorial() == false)
    			&& (cell != null)
    			&& (cell.isUnderConstruction() == false)
    			&& (cell.getItem() != null && cell.getItem().isAppliance())
    			&& (((cell.percentCompleted() > 0.0f) && (cell.percentCompleted() < 1.0f)) || (cell.isDead()))){
	    	CropActionsView view = new CropActionsView(getContext(), cell);
			ViewUtil.showOverlay(view);
    	}
    }	
    
    @Override
    public void onBackPressed() {
    	// An open tool menu is closed first, then modes 10 and 8 leave edit mode, and only
    	// otherwise is the base back handling used.
    	if (toolMenuOpen) {
    		toggleToolMenu(null);
    	}else if ((mode == 10) || (mode == 8)) {
    		exitEditMode(null);
    	}else {
    		super.onBackPressed();
    	}
    } // onBackPressed()	
    
    public Size collectionRewardSize() { return new Size(0.75f, 0.75f); }
    
    public void showOfferWall(String view){	
    	
    	// With Getjar info present, the first tap only creates the client. Later taps open the
    	// earn screen and log a change event.
    	if (GameContext.instance().appConstants.getJarInfo != null) {
	    	if (getjar == null) {
	    		initGetJar();
	    	}else {
	    		showGetJar();
	    	    ChangeEvent.PerformAction pa = new ChangeEvent.PerformAction();
	    	    pa.time = GameContext.instance().now();
	    	    // For example, view "menu" gives "getJarTap:view=menu:success=true".
	    	    pa.action = "getJarTap:view=" + view + ":success=true";
	    	    GameContext.instance().addChangeEvent(pa);
	    	} // if (getjar == null)	 	    	    	   
    	}else {
    		// Without Getjar info, the spinner stays on until showOfferWallCallBack clears it.
    		ViewUtil.setProcessing(true);
    		StormApi.instance().getOffersWithDelegate(new StormApiRequestDelegate() {
    			public void apiCalledWithResult(StormHashMap result) {
    				showOfferWallCallBack(result);
    			}
    		}, view);
    	}
    }	 
    
    public void showGetJar()
	{       
        // A pending resolution intent is launched once with request code 2 and then cleared.
        // Otherwise the earn intent is started with request code 3.
        if (_pendingResolutionIntent != null) {
        	startActivityForResult(_pendingResolutionIntent, 2);
        	_pendingResolutionIntent = null;
        }else {
	        startActivityForResult(getjar.getEarnIntent(getResources().getString(R.string.get_jar_currency_key)), 3);
	        setShowingEarn(false);    
        }
	}
    
    public void initGetJar()
	{
        // The token comes from resources, and the background and connection listeners are passed
        // into the builder.
        getjar = new GetjarClient.Builder(
                getResources().getString(R.string.get_jar_token),
                getContext(), getIntent(), backgroundListener,
                onConnectionListener)
                .setAccountPickerTitle("Please pick an account to use with Getjar")
                .create();
      
        // Accept any pending intents.
        enqueueGetjarIntent(getIntent());
	}	
    
    public void showOfferWallCallBack(StormHashMap result)
    {		
		ViewUtil.setProcessing(false);
		
		// A failed result shows a no-offers message, and a successful one jumps to OfferActivity.
		if (result.getBoolean("success") == false) {
			MessageDialogView view = MessageDialogView.getViewWithFailureMessage(getContext(), "There are no current offers.  Please check back later!");
			view.show();
		}else{
			AppBase.jumpToPage("OfferActivity", 0, 0, 0);
		}
    }
}
