package com.belratix.dolphin.model;

import com.belratix.app.model.Board;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.dolphin.drive.DriveModel;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * One placed item on a board; the game's Cell supplies the rules.
 */
public abstract class CellBase extends DriveModel {
	public int x, z, itemId, secondaryItemId, state, startTime, flags;
	public boolean phantom;
	/** Watered on the current visit. */
	public boolean watered;
	/**
	 * -1 until updateRoadCells sets a river mask.
	 */
	public int riverNeighbors = -1;
	protected int lastFrameId = -1;

	public CellBase(int x, int z, int itemId, int secondaryItemId, int state, int startTime, int flags) {
		this.x = x;
		this.z = z;
		this.itemId = itemId;
		this.secondaryItemId = secondaryItemId;
		this.state = state;
		this.startTime = startTime;
		this.flags = flags;
	}

	public CellBase(int x, int z, int itemId, int startTime, int flags) {
		this(x, z, itemId, 0, 0, startTime, flags);
	}

	public CellBase(int x, int z, int itemId, int startTime) {
		this(x, z, itemId, startTime, 0);
	}

	public CellBase(Vertex v, int itemId) {
		// Snaps the point down to its grid cell; growth starts now.
		this((int) Math.floor(v.x), (int) Math.floor(v.z), itemId, (int) GameContext.instance().now());
	}

	public Item getItem() {
		return Item.loadById(itemId);
	}

	/** 0 to 1 by the time since start over the item's maturity; 0 for an item that does not grow. */
	public float percentCompleted() {
		Item item = getItem();
		// Avoids dividing by zero and leaves unstarted cells (start 0 or less) at 0.
		if (item == null || item.maturity <= 0 || startTime <= 0)
			return 0;
		// e.g. 150 into a 600 maturity gives 0.25; the result is clamped to the range 0 to 1.
		return Math.min(1f, Math.max(0f, (GameContext.instance().now() - startTime) / (float) item.maturity));
	}

	public long secondsToMaturity() {
		Item item = getItem();
		// Never negative; 0 once ripe or for an unknown id.
		return item == null ? 0 : Math.max(0, startTime + item.maturity - GameContext.instance().now());
	}

	/** A crop left past its maturity plus its wither time. */
	public boolean isDead() {
		Item item = getItem();
		// A crop with no wither time never dies.
		return item != null && item.isCrop() && item.maturity > 0 && startTime > 0 && item.witherTime > 0
				&& GameContext.instance().now() > startTime + item.maturity + item.witherTime;
	}

	public boolean isWaterable() {
		Item item = getItem();
		// Only while growing: a ripe, dead or already watered cell refuses.
		return item != null && item.canWater() && !watered && !isDead() && percentCompleted() < 1;
	}

	public boolean canWater() {
		return isWaterable();
	}

	public boolean isUnderConstruction() {
		return state == 1;
	}

	public Vertex point() {
		return Vertex.make(x, 0, z);
	}

	public Vertex getPoint() {
		return point();
	}

	/**
	 * Cell overrides these rules; the base allows none of them.
	 */
	public boolean canHarvest() { return false; }
	public int frameId() { return 0; }
	public boolean canClean() { return false; }
	public boolean canShowMarket() { return false; }
	public boolean canTransitionToItemId(int newItemId) { return false; }
	public boolean canMove() { return false; }
	public int cleanedItemId() { return itemId; }

	public boolean canShowActions() {
		return false;
	}

	/** Crops and trees that have started growing. */
	public boolean canFertilize() {
		Item item = getItem();
		return item != null && (item.isCrop() || item.isTree()) && item.maturity > 0 && startTime > 0;
	}

	/** A cell shows only while it stands on the current board, or as the cursor's phantom. */
	@Override
	public void refreshView() {
		clearAssociatedView();
		// The old view is always cleared, so a cell taken off the board loses it.
		if (phantom || Board.currentBoard().cells.contains(this))
			super.refreshView();
	}
}
