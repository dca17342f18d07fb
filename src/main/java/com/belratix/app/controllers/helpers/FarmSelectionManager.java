/*
 * Routes farm board input to the right selection handler, plays a sound for each action code and
 * applies actions to the board. performAction reads the user's cash, experience and favors before
 * changing the board, so it can show the gains as floating labels afterwards. It then redraws the
 * changed cell and, if it is a different object, the cell first targeted. Actions are integer
 * codes in ActionWrapper.action, and the same codes pick both sounds and board operations.
 */
package com.belratix.app.controllers.helpers;

import com.belratix.app.R;
import com.belratix.app.activity.GameActivity;
import com.belratix.app.controllers.GameController;
import com.belratix.app.model.AppConstants;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.util.SoundEffect;
import com.belratix.dolphin.AppBase;
import com.belratix.dolphin.activity.ScreenShotActivity;
import com.belratix.dolphin.controllers.InputHandling.SelectionHandlerDelegate;
import com.belratix.dolphin.controllers.InputHandling.SelectionManagerDelegate;
import com.belratix.dolphin.controllers.helpers.ActionWrapper;
import com.belratix.dolphin.drive.geometry.Vertex;
import com.belratix.dolphin.model.UserInfo;
import com.belratix.dolphin.model.UserItem;

import java.util.LinkedList;
import java.util.List;

public class FarmSelectionManager implements SelectionManagerDelegate {
	/**
	 * Created on the first instance() call and shared by every caller after that.
	 */
	private static FarmSelectionManager instance = null;
	
	public static FarmSelectionManager instance() {
		if (instance == null)
			instance = new FarmSelectionManager();
		return instance;
	}
	
	@Override
	public void playActionSound(ActionWrapper actionWrapper) {
		// If the item id does not resolve, no sound plays, even for the plow and water codes that
		// never use the item.
		final Item item = Item.loadById(actionWrapper.itemId);
		
		if (item == null)
			return;
		
		// Codes not listed here, such as 6, 9 and 10, play no sound.
		switch (actionWrapper.action) {
		case 2:
		case 7:
			if (actionWrapper.action == 2)
				SoundEffect.play("plant_crop");
			else
				SoundEffect.play("plant_decoration");
			break;
		case 3:
			// Animals get a sound by item group, and groups not listed play nothing. For example,
			// group 2013 falls in 2010..2015 and plays the dog sound. Non-animal items that are
			// not trees fall back to the crop sound.
			if (item.category == Item.ITEM_CATEGORY_ANIMAL) {
				if (item.group == 2001)
					SoundEffect.play("harvest_animal_chicken");
				else if (item.group == 2002)
					SoundEffect.play("harvest_animal_cow");
				else if (item.group == 2003)
					SoundEffect.play("harvest_animal_sheep");
				else if (item.group == 2008 ||
						 item.group == 2005 ||
						 (item.group >= 2010 && item.group <= 2015))
					SoundEffect.play("harvest_animal_dog");
				else if (item.group == 2004)
					SoundEffect.play("harvest_animal_pig");
				
			}
			else if (item.category == Item.ITEM_CATEGORY_TREE) {
				SoundEffect.play("harvest_tree");
			}
			else
				SoundEffect.play("harvest_crop");
			break;
		case 8:
			SoundEffect.play("plow_land");
			break;
		case 11:
			SoundEffect.play("fertilize_crop");
			break;
		case 12:
			SoundEffect.play("water_crop");
			break;
		}
	}

	@Override
	public SelectionHandlerDelegate selectionHandler() {
		// A screenshot screen gets no handler, so taps there select nothing. Foreign boards get
		// their own handler.
		if (AppBase.instance().currentActivity() instanceof ScreenShotActivity)
			return null;
		else if (GameContext.instance().isCurrentBoardForeign())
			return FarmForeignSelectionHandler.instance();
		else
			return FarmSelectionHandler.instance();
	}

	@Override
	public void performAction(ActionWrapper actionWrapper) {
		final Vertex vertex = actionWrapper.getTargetPoint();
		Cell cell = ActionTransitions.getTargetCellForWrapper(actionWrapper);
		Cell newCell = null;
		boolean harvested = false;
		UserInfo ui = GameContext.instance().userInfo;
		// These are read before any board change, so each label amount below is the new value
		// minus the old one.
		long oldCoins = ui.cash;
		int oldExperience = ui.experience;
		long oldFavors = ui.favorAmount;
		
		// An invalid action changes nothing, but the views of the target cell are still redrawn at
		// the end.
		if (ActionTransitions.isValidAction(actionWrapper)) {
			final Item item = Item.loadById(actionWrapper.itemId);
			switch (actionWrapper.action) {
			case 2:
			case 7:
				// An existing cell is updated in place. Otherwise a cell is added at the vertex
				// and then looked up again, because only a non-null result from addCell is
				// checked.
				if (cell != null) {
					if(BoardManager.instance().updateCell(cell, actionWrapper.itemId))
						newCell = cell;
				} else {
					if(BoardManager.instance().addCell(vertex, actionWrapper.itemId) != null) {
						newCell = ActionTransitions.getTargetCellForWrapper(actionWrapper);
					}
				}
				// The list is built even when planting failed; then every delta is zero.
				final List<Long> array = new LinkedList<Long>();
				
				// entries come in pairs: [amount, graphicsHandle, amount2, graphicsHandle2 ...]
				array.add(Long.valueOf(ui.cash - oldCoins));
				array.add(Long.valueOf(R.drawable.coins_small));
				array.add(Long.valueOf(ui.favorAmount - oldFavors));
				array.add(Long.valueOf(R.drawable.gem_small));
				array.add(Long.valueOf(ui.experience - oldExperience));
				array.add(Long.valueOf(R.drawable.exp_small));
				// Mastery points are added only for code 2 at or above the mastery level. They are
				// the configured amount, not a measured gain.
				if (actionWrapper.action == 2 && 
						ui.getLevel() >= GameContext.instance().appConstants.minimumLevelForItemMastery &&
						item.hasItemMastery()) {
					array.add(Long.valueOf(GameContext.instance().appConstants.masteryPointsForPlantingItem));
					array.add(Long.valueOf(R.drawable.mastery_small));
				}
				CallCenter.getGameActivity().showAnimatedLabel(array, vertex);
				
				if (newCell != null && TutorialParser.instance().isUserInTutorial()) {
					TutorialParser.instance().performedOpenMarketOnCell(newCell);
				}
				break;
			case 3:
				int itemId;
				// Factory cells are not harvested here, so harvested stays false and no label is
				// shown.
				if (cell.getItem().isFactory()) {
					itemId = cell.secondaryItemId;
				} else {
					itemId = cell.itemId;
					harvested = BoardManager.instance().harvestCell(cell);
				}
				
				if (harvested) {
					GameController.instance().setSelectedCell(null);
					final List<Long> animationArray = BoardManager.setupHarvestAnimationData(itemId,
							ui.cash - oldCoins, ui.experience - oldExperience,
							ui.getLevel(), GameContext.instance().appConstants.masteryPointsForHarvestingItem);
					CallCenter.getGameActivity().showAnimatedLabel(animationArray, vertex);
					
					// The target is looked up again because harvesting may leave a different cell
					// at the spot.
					newCell = ActionTransitions.getTargetCellForWrapper(actionWrapper);
				}
				break;
			case 6:
				break;
			case 8:
				if(cell != null) {
					// Here harvested means the plow worked: an existing cell turns into its
					// cleaned item id, and an empty spot gets a new cell with item id 2.
					harvested = BoardManager.instance().updateCell(cell, cell.cleanedItemId());
				} else {
					if(BoardManager.instance().addCell(vertex, 2) != null) {
						harvested = true;
					} else {
						harvested = false;
					}
				}
				if (harvested) {
					GameController.instance().setSelectedCell(null);
					
					newCell = ActionTransitions.getTargetCellForWrapper(actionWrapper);
					// Only cash and experience gains are shown; the other two slots are zero.
					CallCenter.getGameActivity().showAnimatedLabel(ui.cash - oldCoins, 0L, ui.experience - oldExperience, 0L, vertex);
					if (TutorialParser.instance().isUserInTutorial()) {
						TutorialParser.instance().performedPlowOnCell(newCell);
					}
				}
				break;
			case 9:
				if (cell != null)
					CallCenter.getGameActivity().sellCell(cell);
				// Returns early, so the tutorial update and the cell redraws below are skipped for
				// a sale.
				return;
			case 10:
				if (BoardManager.instance().unstore(vertex, actionWrapper.itemId) != null) {
					newCell = ActionTransitions.getTargetCellForWrapper(actionWrapper);
					// The remaining stock is looked up by the unrotated id, so rotated variants
					// share one inventory count. When none are left, the screen switches to mode
					// 10.
					int itemIdToCheckForRemaining = Item.loadById(actionWrapper.itemId).getUnrotatedItemId();
					final UserItem remaining = (UserItem) GameContext.instance().storedItems().get(String.valueOf(itemIdToCheckForRemaining));
					if (remaining == null || remaining.count == 0) {
						CallCenter.getGameActivity().setMode(10);
						CallCenter.getGameActivity().showInfoMessage("You have no more in your inventory.", 0, 2);
					}
				}
				break;
			case 11:
				if (cell != null && BoardManager.instance().fertilizeCell(cell)) {
					Item fertilizerItem = Item.loadById(GameContext.instance().appConstants.fertilizerItemId);
					// Fertilizing shows the fertilizer's favor cost as a negative amount.
					CallCenter.getGameActivity().showAnimatedLabel(0L, -fertilizerItem.favorCost, 0L, 0L, vertex);
				}
				break;
            case 12:
                if (cell != null && BoardManager.instance().waterCell(cell)) {
                	final GameActivity gvc = CallCenter.getGameActivity(); 
                	AppConstants ac = GameContext.instance().appConstants;
                	// Watering shows the fixed bonus constants rather than measured gains.
                	gvc.showAnimatedLabel(ac.waterActionCashBonus, 0L,
                			ac.waterActionExpBonus, ac.waterActionKarmaBonus,
                			-1L, vertex);
                	gvc.updateWateringLabel();
                	gvc.updateKarmaBar();
                }
                break;
			default:
				newCell = null;
			}
			
			// Runs after every valid action except a sale, which returned above.
			if (TutorialParser.instance().isUserInTutorial()) {
				TutorialParser.instance().updateTutorialUI();
			}
		}
		
		if (newCell != null) {
			newCell.refreshView();
		}
		
		// The original cell is redrawn only if it is a different object from newCell, so the same
		// cell is not redrawn twice.
		if (cell != null && cell != newCell) {
			cell.refreshView();
		}
	}
	
}
