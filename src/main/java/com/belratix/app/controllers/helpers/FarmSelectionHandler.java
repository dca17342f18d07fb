/*
 * Drives taps on the player's own farm in two stages. tappedCell either queues an action at once
 * or stores a suggested mode in the shared ConfirmModel. In the second case it attaches the tapped
 * cell, or a phantom Cell that the Cursor also shows as a placement preview. confirmTappedCell
 * then acts on that suggestion: it queues the matching action, opens the market or crop menus, or
 * switches the game mode. suggestedModeAtPoint and isActionValidOnCell decide what a point or cell
 * offers, and ActionTransitions maps between modes and actions.
 */
package com.belratix.app.controllers.helpers;

import com.belratix.app.activity.GameActivity;
import com.belratix.app.controllers.GameController;
import com.belratix.app.controllers.InputHandling.Cursor;
import com.belratix.app.model.Board;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.controllers.InputHandling.ConfirmModel;
import com.belratix.dolphin.controllers.InputHandling.SelectionHandlerBase;
import com.belratix.dolphin.controllers.InputHandling.SelectionHelper;
import com.belratix.dolphin.controllers.helpers.ActionWrapper;
import com.belratix.dolphin.drive.geometry.Vertex;
import com.belratix.dolphin.model.UserItem;

public class FarmSelectionHandler extends SelectionHandlerBase
{
	static private FarmSelectionHandler instance = null;

	static public FarmSelectionHandler instance()
	{
		if (instance == null)
		{
			instance = new FarmSelectionHandler();
		}

		return instance;
	}

	@Override
	public boolean confirmTappedCell(Cell tappedCell, Vertex point, Vertex gridPoint)
	{
		GameActivity gameActivity = CallCenter.getGameActivity();
		ConfirmModel confirmModel = ConfirmModel.instance();

		// Returns false for modes 7, 6, 9, 1, 8 and 3, and true for modes 4 and 5 and any
		// unhandled mode.
		int suggestedMode = confirmModel.getSuggestedMode();

		// Queues the mapped action, then switches to mode 10 if the market tab is visible, else to
		// the suggested mode, and drops the suggestion and the cursor's phantom cell.
		if (suggestedMode == 7
				|| suggestedMode == 6)
		{
			SelectionHelper.instance().addToQueueAction(
					ActionTransitions.getActionForMode(suggestedMode), point,
					gameActivity.getCurrentItemId());
			if (gameActivity.marketTabVisible())
			{
				gameActivity.setMode(10);
			}
			else if (gameActivity.mode != suggestedMode)
			{
				gameActivity.setMode(suggestedMode);
			}

			confirmModel.removeSuggestion();
			Cursor.instance().setAttachedCell(null);
			return false;
		}
		else if (suggestedMode == 9)
		{
			SelectionHelper.instance().addToQueueAction(
					ActionTransitions.getActionForMode(suggestedMode), point,
					gameActivity.getCurrentItemId());
			confirmModel.removeSuggestion();
			Cursor.instance().setAttachedCell(null);
			GameContext gameContext = GameContext.instance();
			// After a placement from storage, a missing entry or a count of 0 means nothing is
			// left, so the game drops back to mode 10. The count is keyed by the unrotated item id.
			UserItem userItem = (UserItem) gameContext.storedItems().get(
					String.valueOf(Item.loadById(gameActivity.getCurrentItemId()).getUnrotatedItemId()));
			// A missing storage entry counts the same as a count of zero.
			if (userItem == null || userItem.count == 0)
			{
				// Nothing of this item left in storage
				gameActivity.setMode(10);
				gameActivity.displayStateHideStorageItemButton();
				gameActivity.showInfoMessage("You have no more in your inventory.", 0, 2);
			}
			return false;
		}
		else if (suggestedMode == 1)
		{
			// The cell and point are cached on SelectionHelper before the market opens; unlike the
			// placement branches, the cursor cell stays attached.
			SelectionHelper.instance().cachedCellForMarket = tappedCell;
			SelectionHelper.instance().setCachedPointForMarket(point);
			gameActivity.showMarketFromPlowed();
			confirmModel.removeSuggestion();

			// We're going to the market
			return false;
		}
		else if (suggestedMode == 8)
		{
			// An empty point passes -1 as the item id.
			SelectionHelper.instance().addToQueueAction(
					ActionTransitions.getActionForMode(suggestedMode), point,
					tappedCell == null ? -1 : tappedCell.itemId);
			confirmModel.removeSuggestion();

			return false;
		}
		else if (suggestedMode == 3)
		{
			// Mode 3 takes its item id from whatever ActionQueue already holds at this point, not
			// from the current item.
			SelectionHelper.instance().addToQueueAction(
			        ActionTransitions.getActionForMode(suggestedMode), point,
			        ActionQueue.instance().getQueuedItemId(point));

			if (gameActivity.mode != suggestedMode) {
				gameActivity.setMode(suggestedMode);
			}
			confirmModel.removeSuggestion();
			return false;
		}
		else if (suggestedMode == 4)
		{
			// Opens the cell's menus without queueing anything.
			gameActivity.showConstructableActionsIfNeeded(tappedCell);
			gameActivity.showCropActions(tappedCell);
			confirmModel.removeSuggestion();
			return true;
		}
		else if (suggestedMode == 5)
		{
			// tappedCell is dereferenced here, so this mode needs a real cell, and unlike the
			// other branches the suggestion is left in place.
			SelectionHelper.instance().addToQueueAction(
					ActionTransitions.getActionForMode(suggestedMode), point, tappedCell.itemId);
			return true;
		}
		else
		{
			// Any other nonzero suggestion just becomes the game mode.
			if (suggestedMode != 0)
			{
				gameActivity.setMode(suggestedMode);
			}

			return true;
		}
	}

	@Override
	public void tappedCell(Cell tappedCell, Vertex point, Vertex gridPoint, boolean confirmingTap)
	{
		GameActivity gameActivity = CallCenter.getGameActivity();

		// ActionTransitions maps this point and the current mode to an action, with 0 meaning no
		// direct action.
		int action = ActionTransitions.actionAtPoint(point, gameActivity.mode);

		// && binds tighter than ||: action 8 enters only on an empty point or on the cursor's own
		// attached cell, while actions 7 and 10 always enter.
		if (action == 8
				&& (tappedCell == null || Cursor.instance().getAttachedCell() == tappedCell)
				|| action == 7 || action == 10)
		{
			// Show a phantom cell for the current item and wait for confirmation
			if (!ActionQueue.instance().isQueued(gridPoint))
			{
				// The action must be valid
				if (ActionTransitions.isValidAction(new ActionWrapper(action, gridPoint,
						gameActivity.getCurrentItemId())))
				{
					// The phantom holds the current item and becomes both the cursor cell and the
					// confirm target, with the mode mapped back from the action.
					Cell tempCell = new Cell(gridPoint, gameActivity.getCurrentItemId());
					tempCell.phantom = true;
					Cursor.instance().setAttachedCell(tempCell);
					ConfirmModel.instance().setSuggestedMode(
							ActionTransitions.getModeForAction(action));
					ConfirmModel.instance().setAttachedCell(tempCell);
				}
				else
				{
					// For an invalid action only an empty point gets a preview, and no suggestion
					// is stored.
					if (tappedCell == null)
					{
						// Phantom cell as visual confirmation of the selected point
						Cell tempCell = new Cell(gridPoint, gameActivity.getCurrentItemId());
						tempCell.phantom = true;
						Cursor.instance().setAttachedCell(tempCell);
					}
				}
			}
		}
		else
		{
			// Actions 0 and 9 need confirmation; every other action is queued at once, planting
			// with the current crop.
			if (action != 9 && action != 0)
			{
				// Queue immediately
				SelectionHelper.instance().addToQueueAction(action, point, action == 2
						? gameActivity.getCurrentItemId() : ActionQueue.instance().getQueuedItemId(point));
				// The phantom preview is dropped because the action is already queued.
				Cursor.instance().setAttachedCell(null);
			}
			else
			{
				int suggestedMode;

				if (tappedCell != null)
				{
					// Tapping the attached cell where the cursor is invalid suggests nothing
					if (tappedCell == Cursor.instance().getAttachedCell()
							&& !Cursor.instance().cursorValidAtCurrentPoint())
					{
						// A tap on the attached cell while the cursor is invalid at the current
						// point ends with no suggestion, so no phantom is shown either, because
						// tappedCell is not null.
						suggestedMode = 0;
					}
					else
					{
						if (tappedCell == Cursor.instance().getAttachedCell()
								&& Cursor.instance().getAttachedCell().phantom
								&& tappedCell.itemId > 2)
						{
							// Tapping the cursor's own phantom again suggests mode 6 when its item
							// id is above 2.
							suggestedMode = 6;
						}
						else {
							suggestedMode = ActionTransitions.suggestedModeAtPoint(point,
									gameActivity.mode);
						}
					}
				}
				else
				{
					// Nothing under the tap: suggest by grid point
					suggestedMode = ActionTransitions.suggestedModeAtPoint(gridPoint,
							gameActivity.mode);
				}

				// With a real tapped cell, that cell is attached and also selected in
				// GameController; an empty point gets a phantom carrying SelectionHelper's
				// suggested cursor id.
				if (suggestedMode != 0)
				{
					if (tappedCell != null)
					{
						ConfirmModel.instance().setAttachedCell(tappedCell);
						ConfirmModel.instance().setSuggestedMode(suggestedMode);
						GameController.instance().setSelectedCell(tappedCell);
					}
					else
					{
						Cell tempCell = new Cell(gridPoint, SelectionHelper.instance().getSuggestedCursorId());
						tempCell.phantom = true;
						Cursor.instance().setAttachedCell(tempCell);
						ConfirmModel.instance().setSuggestedMode(suggestedMode);
						ConfirmModel.instance().setAttachedCell(tempCell);
					}
				}
				else
				{
					// In modes 8 and 10, an empty point with no suggestion leaves the cursor as it
					// is.
					if (tappedCell == null && gameActivity.mode != 8
							&& gameActivity.mode != 10)
					{
						// No suggestion: show a phantom cursor cell
						Cell tempCell = new Cell(gridPoint, SelectionHelper.instance().getSuggestedCursorId());
						tempCell.phantom = true;
						Cursor.instance().setAttachedCell(tempCell);
					}
				}
			}
		}
	}

	@Override
	public boolean isActionValidOnCell(int action, Cell cell)
	{
		// Unlisted actions and action 6 stay false.
		boolean result = false;

		switch (action)
		{
			case 0:
				result = false;
				break;
			// Cases 1, 2, 4 and 8 call a method on cell, so they need a non-null cell; cases 7 and
			// 10 are valid only on an empty point.
			case 1:
			case 2:
			{
				result = cell.canShowMarket();
				break;
			}
			case 7:
				{
					if (cell == null)
					{
						result = true;
					}
					break;
				}
			case 10:
				{
					if (cell == null)
					{
						result = true;
					}
					break;
				}
				
			case 6: {
			    break;
			}
			case 3:
				{
					// An empty point is never harvestable; factory items use the contract harvest
					// check, other items the plain one.
					if (cell != null)
					{
						if (cell.getItem().isFactory())
						{
							result = BoardManager.instance().canHarvestContractCell(cell);
						}
						else
						{
							result = BoardManager.instance().canHarvestCell(cell);
						}
					}
					break;
				}
			case 11:
			{
				result = BoardManager.instance().canFertilizeCell(cell);
				break;
			}
			case 8:
				{
					result = cell.canClean();
					break;
				}
			case 9:
				{
					// Action 9 only needs some cell to be present.
					if (cell != null)
					{
						result = true;
					}
					else
					{
						result = false;
					}
					break;
				}
			case 4:
				{
					result = cell.canShowActions();
					break;
				}
		}
		return result;
	}

	@Override
	public int suggestedModeAtPoint(Vertex point, int mode)
	{
		// For a cell, the first matching check wins in this order: menus (4), cleaning (7),
		// harvest (3), market (1, or 2 when already in mode 1), then 5. For example, in mode 1 a
		// cell that cannot show actions, be cleaned or be harvested, but can show the market,
		// gives 2.
		Cell cell = Board.currentBoard().getCell(point);
		int result = 0;

		switch (mode)
		{
			/* In these modes, keep the mode only when a cell is under the point
			 */
			case 8:
			case 10:
				{
					if (cell != null)
					{
						result = mode;
					}
					break;
				}
			default:
				{
					if (cell != null)
					{
						// Mode 9 over an occupied point suggests nothing.
						if (mode == 9)
						{
							result = 0;
						}
						else if (isActionValidOnCell(4, cell))
						{
							result = 4;
						}
						// Next, check to see if we can clean.
						else if (isActionValidOnCell(8, cell))
						{
							result = 7;
						}
						else if (isActionValidOnCell(3, cell))
						{
							result = 3;
						}

						else if (cell.canShowMarket())
						{
							if (mode == 1)
							{
								result = 2;
							}
							else
							{
								result = 1;
							}
						}
						else if (isActionValidOnCell(6, cell))
						{
							result = 5;
						}
					}
					else
					{
						// On an empty point, modes 6 and 9 are kept only if the current item can
						// occupy it; otherwise the result is 0.
						if (mode == 6
								|| mode == 9)
						{
							if (BoardManager.instance().canOccupyCell(point,
									CallCenter.getGameActivity().getCurrentItemId(), null))
							{
								result = mode;
							}
							else
							{
								result = 0;
							}
						}
						else if (BoardManager.instance().canOccupyCell(point, 2, null) && TutorialParser.instance().patchAllowed(new Cell(point, 0)))
						{
							// Otherwise an empty point suggests 7 only when item id 2 can occupy
							// it and TutorialParser allows a patch on a cell there.
							result = 7;
						}
					}
					break;
				}
		}
		return result;
	}
}
