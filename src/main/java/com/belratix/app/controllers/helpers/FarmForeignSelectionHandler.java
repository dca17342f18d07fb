/*
 * Handles taps on another profile's board, where watering (action and mode 12) is the only action
 * offered. A tap with no direct action stores a watering suggestion and the tapped cell in the
 * shared ConfirmModel, but only while the foreign profile still has water. The confirming tap
 * queues the watering through SelectionHelper, switches the game mode to the suggestion and always
 * clears it. Any other nonzero action that ActionTransitions finds is queued at once.
 */
package com.belratix.app.controllers.helpers;

import com.belratix.app.activity.GameActivity;
import com.belratix.app.model.Board;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.controllers.InputHandling.ConfirmModel;
import com.belratix.dolphin.controllers.InputHandling.SelectionHandlerBase;
import com.belratix.dolphin.controllers.InputHandling.SelectionHelper;
import com.belratix.dolphin.drive.geometry.Vertex;

public class FarmForeignSelectionHandler extends SelectionHandlerBase
{
	static private FarmForeignSelectionHandler instance = null;
	static public FarmForeignSelectionHandler instance()
	{
		if (instance == null)
		{
			instance = new FarmForeignSelectionHandler();
		}
		return instance;
	}

	@Override
	public boolean confirmTappedCell(Cell tappedCell, Vertex point, Vertex gridPoint)
	{
		GameActivity gameActivity = CallCenter.getGameActivity();
		// Any suggestion other than watering is simply cleared below.
		if (ConfirmModel.instance().getSuggestedMode() == 12)
		{
			if (tappedCell.canWater())
			{
				// Watering a cell
				GameContext gameContext = GameContext.instance();
				// Water is checked again at confirm time; with none left nothing is queued, though
				// the mode still switches.
				if (gameContext.foreignProfileInfo != null
						&& gameContext.foreignProfileInfo.water > 0)
				{
					SelectionHelper.instance().addToQueueAction(12, point,
							gameActivity.getCurrentItemId());
				}
			}
			if (gameActivity.mode != ConfirmModel.instance().getSuggestedMode())
			{
				gameActivity.setMode(ConfirmModel.instance().getSuggestedMode());
			}
		}
		ConfirmModel.instance().removeSuggestion();
		return false;
	}

	@Override
	public void tappedCell(Cell tappedCell, Vertex point, Vertex gridPoint, boolean confirmingTap)
	{
		GameActivity gameActivity = CallCenter.getGameActivity();
		GameContext gameContext = GameContext.instance();

		int action = ActionTransitions.actionAtPoint(point, gameActivity.mode);

		if (action == 0)
		{
			// No direct action: suggest watering when there is water left to give
			int suggestedMode = ActionTransitions.suggestedModeAtPoint(point, gameActivity.mode);
			if (suggestedMode == 12)
			{
				if (gameContext.foreignProfileInfo != null
						&& gameContext.foreignProfileInfo.water > 0)
				{
					ConfirmModel.instance().setSuggestedMode(suggestedMode);
					ConfirmModel.instance().setAttachedCell(tappedCell);
				}
			}
			else if (gameContext.userInfo.getLevel() < 10
					&& gameContext.foreignProfileInfo != null
					&& gameContext.foreignProfileInfo.water > 0 && tappedCell != null
					&& !tappedCell.isWaterable() && tappedCell.getItem().id != 0)
			{
				// Only for players below level 10 tapping a non-waterable item; the result of
				// canWater is discarded.
				tappedCell.getItem().canWater();
			}
		}
		else
		{
			SelectionHelper.instance().addToQueueAction(action, point,
					gameActivity.getCurrentItemId());
		}
	}

	@Override
	public int suggestedModeAtPoint(Vertex point, int mode)
	{
		Cell cell = Board.currentBoard().getCell(point);
		// Only a cell reporting canWater suggests watering; an empty point or any other cell gives
		// 0.
		if (cell != null && cell.canWater()) {
			return 12;
		} else {
			return 0;
		}

	}

	@Override
	public boolean isActionValidOnCell(int action, Cell cell)
	{
		// Every action other than watering is invalid on a foreign board.
		if (action == 12)
		{
			return BoardManager.instance().canWaterCell(cell);
		}
		else
			return false;
	}
}
