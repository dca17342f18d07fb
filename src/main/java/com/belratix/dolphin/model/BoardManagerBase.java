/*
 * Applies the player's board actions (place, upgrade, harvest, fertilize, water, store, sell) to
 * the current board and the balances in GameContext. Each action checks its rule first and returns
 * false or null with nothing changed when that check fails. Placement runs canOccupyCell for the
 * footprint and allowed size before pay charges cash and favor, and unstore and store move items
 * between the board and a storage map keyed by unrotated item id.
 */
package com.belratix.dolphin.model;

import com.belratix.app.R;
import com.belratix.app.model.Board;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.app.view.CollectionFoundDialogView;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.drive.geometry.Vertex;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The rules that change a board and pay or charge the player for it.
 */
public class BoardManagerBase {
	public static Random random = new Random();

	protected int levelForBoard() {
		GameContext gc = GameContext.instance();
		return gc.isCurrentBoardForeign() ? gc.foreignProfileInfo.level : gc.userInfo.getLevel();
	}

	public int allowedWidth() {
		int[] sizes = GameContext.instance().appConstants.boardSizeForLevel;
		// The level indexes the per-level table and is clamped to its last entry, so level 7 with
		// four sizes reads sizes[3].
		return sizes[Math.min(levelForBoard(), sizes.length) - 1];
	}

	public int allowedHeight() {
		return allowedWidth();
	}

	/** The item's footprint lies inside the allowed board and on no other cell. */
	public boolean canOccupyCell(Vertex point, int itemId, Cell ignore) {
		Item item = Item.loadById(itemId);
		if (item == null)
			return false;
		int px = (int) Math.floor(point.x), pz = (int) Math.floor(point.z);
		// Footprint in cells from units of 120, at least 1; on a 480 board (4 cells) a 240-wide
		// item at x 3 fails, since 3 + 2 > 4.
		int w = Math.max(1, item.width / 120), h = Math.max(1, item.height / 120);
		if (px < 0 || pz < 0 || px + w > allowedWidth() / 120 || pz + h > allowedHeight() / 120)
			return false;
		Board board = Board.currentBoard();
		for (int i = px; i < px + w; i++)
			for (int j = pz; j < pz + h; j++) {
				// Uses the footprint lookup, so any cell covering this grid point blocks, except
				// the one passed as ignore.
				Cell cell = board.getCell(Vertex.make(i, 0, j));
				if (cell != null && cell != ignore)
					return false;
			}
		return true;
	}

	protected boolean pay(Item item) {
		UserInfo user = GameContext.instance().userInfo;
		// Both currencies must cover the cost before either is charged, so a failed payment leaves
		// the balances untouched.
		if (user.cash < item.cost || user.favorAmount < item.favorCost)
			return false;
		user.cash -= item.cost;
		user.favorAmount -= item.favorCost;
		user.experience += item.experience;
		return true;
	}

	public Cell addCell(Vertex point, int itemId) {
		Item item = Item.loadById(itemId);
		// canOccupyCell also rejects an unknown id, so pay never sees a null item, and nothing is
		// charged for a blocked spot.
		if (!canOccupyCell(point, itemId, null) || !pay(item))
			return null;
		Cell cell = new Cell(point, itemId);
		Board.currentBoard().addCell(cell);
		return cell;
	}

	public boolean updateCell(Cell cell, int newItemId) {
		Item item = Item.loadById(newItemId);
		if (cell == null || item == null || !cell.canTransitionToItemId(newItemId) || !pay(item))
			return false;
		// A new item restarts the growth clock and clears every flag.
		cell.itemId = newItemId;
		cell.startTime = (int) GameContext.instance().now();
		cell.flags = 0;
		return true;
	}

	public boolean canHarvestCell(Cell cell) {
		return cell != null && cell.canHarvest();
	}

	public boolean canHarvestContractCell(Cell cell) {
		return canHarvestCell(cell) && cell.secondaryItemId != 0;
	}

	/** Pays the harvest; a crop leaves harvested land (item 3), a tree or animal grows again. */
	public boolean harvestCell(Cell cell) {
		if (!canHarvestCell(cell))
			return false;
		Item item = cell.getItem();
		UserInfo user = GameContext.instance().userInfo;
		user.cash += item.harvestCash;
		user.experience += item.harvestExperience;
		if (item.isCrop())
			cell.itemId = 3;
		cell.startTime = (int) GameContext.instance().now();
		cell.flags &= ~2;
		// nextFloat lies in [0, 1), so a chance of 0.25 shows the dialog on about a quarter of
		// harvests and 0 never does.
		if (item.collectionItemId != 0 && random.nextFloat() < item.collectionChance)
			CollectionFoundDialogView.viewWithItem(CallCenter.getGameActivity(), item.collectionItemId).show();
		return true;
	}

	public boolean canFertilizeCell(Cell cell) {
		return cell != null && cell.canFertilize();
	}

	/** Makes the crop ripe at once (a withered one recovers), for the fertilizer's favor cost. */
	public boolean fertilizeCell(Cell cell) {
		return fertilizeCell(cell, true);
	}

	public boolean fertilizeCell(Cell cell, boolean pay) {
		if (!canFertilizeCell(cell))
			return false;
		// With pay false, no favor is checked or taken.
		if (pay) {
			Item fertilizer = Item.loadById(GameContext.instance().appConstants.fertilizerItemId);
			UserInfo user = GameContext.instance().userInfo;
			if (user.favorAmount < fertilizer.favorCost)
				return false;
			user.favorAmount -= fertilizer.favorCost;
		}
		// Backdating the start by the maturity makes percentCompleted reach 1 now; with now 1000
		// and maturity 300 the start becomes 700.
		cell.startTime = (int) GameContext.instance().now() - cell.getItem().maturity;
		return true;
	}

	public boolean canWaterCell(Cell cell) {
		ForeignProfileInfo visit = GameContext.instance().foreignProfileInfo;
		// Watering works only with a visit's water left, and each cell only once per visit through
		// its watered mark.
		return cell != null && visit != null && visit.water > 0 && cell.canWater();
	}

	public boolean waterCell(Cell cell) {
		if (!canWaterCell(cell))
			return false;
		GameContext gc = GameContext.instance();
		AppGameConstants ac = gc.appConstants;
		cell.watered = true;
		// Spends one unit of the visit's water and pays the constant bonuses to the visiting
		// player.
		gc.foreignProfileInfo.water--;
		gc.userInfo.cash += ac.waterActionCashBonus;
		gc.userInfo.experience += ac.waterActionExpBonus;
		gc.userInfo.karma += ac.waterActionKarmaBonus;
		return true;
	}

	/** Places a stored item, free of charge, and takes one from storage. */
	public Cell unstore(Vertex point, int itemId) {
		Item item = Item.loadById(itemId);
		// Storage is keyed by the unrotated id as a string, so rotated variants share one stock.
		String key = item == null ? "" : String.valueOf(item.getUnrotatedItemId());
		UserItem stored = (UserItem) GameContext.instance().storedItems().get(key);
		// Unstoring is free, so only the stock and occupancy are checked.
		if (stored == null || stored.count <= 0 || !canOccupyCell(point, itemId, null))
			return null;
		if (--stored.count == 0)
			GameContext.instance().storedItems().remove(key);
		Cell cell = new Cell(point, itemId);
		Board.currentBoard().addCell(cell);
		return cell;
	}

	/** Moves the cell into storage under its unrotated item id. */
	public void store(Cell cell) {
		Board.currentBoard().removeCell(cell);
		// Uses the same key as unstore, so a stored rotated item is counted under its unrotated
		// id.
		String key = String.valueOf(cell.getItem().getUnrotatedItemId());
		UserItem stored = (UserItem) GameContext.instance().storedItems().get(key);
		if (stored == null)
			GameContext.instance().storedItems().put(key, new UserItem(cell.getItem().getUnrotatedItemId(), 1));
		else
			stored.count++;
	}

	public boolean sell(Cell cell) {
		// Only a cell on the current board sells, so the same cell cannot be paid for twice.
		if (!Board.currentBoard().cells.contains(cell))
			return false;
		Board.currentBoard().removeCell(cell);
		GameContext.instance().userInfo.cash += cell.getItem().sellCash;
		return true;
	}

	/** Pairs of amount and drawable for the harvest label; mastery points when the level and item allow. */
	public static List<Long> setupHarvestAnimationData(int itemId, long cash, long exp, int level, int masteryPoints) {
		// A flat list of amount, drawable id, amount, drawable id: cash and experience always,
		// mastery points third when allowed.
		List<Long> pairs = new ArrayList<Long>();
		pairs.add(cash);
		pairs.add((long) R.drawable.coins_small);
		pairs.add(exp);
		pairs.add((long) R.drawable.exp_small);
		Item item = Item.loadById(itemId);
		if (item != null && item.hasItemMastery() && level >= GameContext.instance().appConstants.minimumLevelForItemMastery) {
			pairs.add((long) masteryPoints);
			pairs.add((long) R.drawable.mastery_small);
		}
		return pairs;
	}
}
