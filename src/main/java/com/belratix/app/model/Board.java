/*
 * Farm board that owns a Land created on first need; prepare marks the board ready once and makes
 * sure the land exists.
 */
package com.belratix.app.model;

import com.belratix.dolphin.model.BoardBase;

public class Board extends BoardBase {
	private Land land;
	private boolean isReady = false;
	
	public static Board currentBoard() {
		return GameContext.instance().currentBoard();
	}
					
	public Land getLand() {
		if (land == null)
			land = new Land();
		return land;
	}
	
	@Override
	public void prepare() {
		if (!isReady) {
			isReady = true;
		
			if (land == null)
				land = new Land();
		}
	}
	
	@Override
	public void dealloc() {
		// Only detaches the land's view; the land object itself stays referenced.
		if (land != null)
			land.clearAssociatedView();
	}
}
