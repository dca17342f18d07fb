package com.belratix.app.controllers;

import com.belratix.app.model.Board;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.controllers.GameControllerBase;
import com.belratix.dolphin.drive.DriveEngine;

/**
 * Lazily created singleton controller that sets up the current drive scene's camera, bounds and
 * background when it is built. It refreshes or clears each board's land view as boards enter or
 * leave the world, and resizes the grid on every level-up check.
 */
public class GameController extends GameControllerBase 
{		
	protected static GameController instance = null;
	
	/**
	 * The instance is created on the first call, and the constructor needs
	 * DriveEngine.currentScene to be set already.
	 */
	public static GameController instance()
	{
		if(instance == null) {
			instance = new GameController();
		}
		return instance;
	}
	
	protected GameController() {
		
		DriveEngine.currentScene.setFovD(1.0f);
		DriveEngine.currentScene.drawBorder = true;
		DriveEngine.currentScene.setZoom(150.0f);
		DriveEngine.currentScene.setAnimateToZoom(150.0f);
		DriveEngine.currentScene.setMaxBoundsModifier(11.0f);
		DriveEngine.currentScene.setMinBoundsModifier(15.0f);
		DriveEngine.currentScene.setCustomExteriorBackground("grassloop.s8i");
		
	}
    
    public void addBoardToWorld(Board newBoard){
    	super.addBoardToWorld(newBoard);
    	// The land view is refreshed only after the base has added the board.
    	newBoard.getLand().refreshView();
    }
    
    public void removeBoardFromWorld(Board board){    	
     	super.removeBoardFromWorld(board);
     	board.getLand().clearAssociatedView();
     }
        
    public boolean checkIfUserLeveledUp(){
		// The grid is resized on every check, before the base decides whether the user levelled
		// up.
		CallCenter.getGameActivity().updateBoardSize();
    	return super.checkIfUserLeveledUp();
    }   	
}
