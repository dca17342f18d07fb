/*
 * Farm cell that decides how a board cell is drawn and which actions it allows. Item ids 2 and 3
 * draw as ground tiles: 2 is what cleanedItemId returns and the only id that shows the market, and
 * 3 can always be cleaned. Growth frames come from percentCompleted over the item's texture list.
 */
package com.belratix.app.model;

import android.util.Log;

import com.belratix.app.controllers.helpers.TutorialParser;
import com.belratix.dolphin.drive.DriveStar;
import com.belratix.dolphin.drive.geometry.Vertex;
import com.belratix.dolphin.model.CellBase;
import com.belratix.dolphin.view.CropDriveStar;
import com.belratix.dolphin.view.DecorationDriveStar;
import com.belratix.dolphin.view.GroundTileDriveStar;

import java.util.Collections;
import java.util.List;

public class Cell extends CellBase {
	
	public Cell(final int x, final int z, final int itemId, final int secondaryItemId, final int state, final int startTime, final int flags) {
		super(x, z, itemId, secondaryItemId, state, startTime, flags);
	}
	
	public Cell(final int x, final int z, final int itemId, final int startTime, final int flags) {
		super(x, z, itemId, startTime, flags);
	}
	
	public Cell(final int x, final int z, final int itemId, final int startTime) {
		super(x, z, itemId, startTime);
	}
	
	public Cell(final Vertex v, final int itemId) {
		super(v, itemId);
	}
					
	@Override
	public DriveStar driveStarInstanceForThisModel() {
		// A non-decoration item with a nonzero id and more than one texture gets the crop drawer.
		// Ids 2 and 3 get the tile drawer, and everything else the decoration drawer.
		List<?> textures = getItem().itemView.getArray("textures");
		
		if (textures != null) {
			if (textures.size() > 1 && 
					getItem().id != 0 && 
					getItem().category != Item.ITEM_CATEGORY_DECORATION)
		 		return new CropDriveStar(this);
		 	else if (itemId == 2 || itemId == 3)
		 		return new GroundTileDriveStar(this);
		 	else
		 		return new DecorationDriveStar(this);
		} else {
			Log.d("Storm8", "Couldn't get any textures for cell with item id "+itemId);
			return null;
		}
		
	}
	
	@Override
	public boolean canHarvest() {
		if (getItem().maturity > 0 && startTime > 0) {
			// When flag bit 2 is set, a started cell with maturity is harvestable whatever the
			// time or death state. Otherwise, with startTime 100 and maturity 50, it becomes
			// harvestable at time 150 unless it is dead.
			if ((flags & 2) == 0) {
				return (isDead() ?
						false :
						(GameContext.instance().now() >= startTime + getItem().maturity)
					);
			}
			return true;
		}
		
		return false;
	}
	

	@Override
	public int frameId() {
		final Item item = getItem();
		
		List<?> textures = item.itemView.getArray("textures", Collections.emptyList());
		final int totalFrames = textures.size();
		int frameId;
		if (itemId == 2 || itemId == 3) {
			frameId = 0;
		} else if (getItem().isRiver()) {
			// A value of -1 means the neighbors are not yet known, so the board recomputes road
			// cells first.
			if (riverNeighbors == -1)
				Board.currentBoard().updateRoadCells();
			frameId = riverNeighbors;
		} else {
			int witheredFrame = totalFrames;
			int lastFrame = totalFrames - 1;
			
			// With 4 textures at 60% done, the frame is (int)(3*0.6)=1. The withered index 4 is
			// clamped below to 3, so a dead cell shows the last texture.
			frameId = (isDead() ?
						witheredFrame :
						(int)(lastFrame * percentCompleted())
							);
		}		

		frameId = Math.min(frameId, totalFrames-1);
		if (lastFrameId != frameId) {
			lastFrameId = frameId;
		}
		return frameId;
	}
	
	@Override
	public boolean canClean() {
		if (itemId == 3) {
				return true;
		}
		return isDead();
	}
	
	@Override
	public boolean canShowMarket() {
		return itemId == 2;
	}
	
	@Override
	public boolean canTransitionToItemId(int newItemId) {
		boolean ret = false;
		
		// Changing to the same id is never allowed. Id 2 requires a cleanable cell; any other id
		// requires that the new item's requirementItemId equals the current id.
		if (itemId != newItemId) {
			if (newItemId == 2) {
				ret = canClean();
			} else {
				Item newItem = Item.loadById(newItemId);
				
				ret = (newItem != null && newItem.requirementItemId == itemId);
			}
		}
		
		return ret;
	}

	@Override
	public boolean canMove() {
		return true;
	}
	
	@Override
	public boolean canShowActions() {
		if (TutorialParser.instance().isUserInTutorial()) {
			return false;
		} else if (getItem().isAppliance() && ((percentCompleted() > 0 && percentCompleted() < 1) || isDead()))
			return true;
		return super.canShowActions();
	}
	
	@Override
	public boolean canFertilize() {
		// Full-grown live cells cannot be fertilized even if the base check allows it.
		return super.canFertilize() && (isDead() || percentCompleted() < 1);
	}
	
	
	@Override
	public int cleanedItemId() {
		return 2;
	}
}
