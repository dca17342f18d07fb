package com.belratix.dolphin.controllers.helpers;

import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.base.activity.CallCenter;

/**
 * The first-time tutorial: plow the marked patch, open the market from it, plant. The player's step
 * comes from the game data.
 */
public class TutorialParserBase {
	public static final int STEP_PLOW = 0, STEP_OPEN_MARKET = 1, STEP_PLANT = 2, STEP_DONE = 3;
	/**
	 * One text per step before STEP_DONE, indexed by step.
	 */
	private static final String[] STEP_TEXTS = {"Tap the marked patch to plow it.",
			"Tap the plowed land to open the market.", "Pick a crop to plant on it."};

	public int step() {
		return GameContext.instance().tutorialStep;
	}

	public boolean isUserInTutorial() {
		// Any step at or past STEP_DONE counts as finished.
		return step() < STEP_DONE;
	}

	/** While plowing in the tutorial only the step's patch may be used. */
	public boolean patchAllowed(Cell cell) {
		int[] patch = GameContext.instance().tutorialPatch;
		// The patch holds x then z.
		return step() != STEP_PLOW || (cell.x == patch[0] && cell.z == patch[1]);
	}

	private void advance(int from) {
		// Advances only from the expected step, so repeated or out-of-order calls do nothing.
		if (step() == from) {
			GameContext.instance().tutorialStep = from + 1;
			updateTutorialUI();
		}
	}

	public void performedPlowOnCell(Cell cell) {
		if (cell != null && patchAllowed(cell))
			advance(STEP_PLOW);
	}

	public void marketOpenedFromPlow() {
		advance(STEP_OPEN_MARKET);
	}

	public void performedOpenMarketOnCell(Cell cell) {
		// Moves from planting to STEP_DONE; the cell is not consulted.
		advance(STEP_PLANT);
	}

	public void updateTutorialUI() {
		if (isUserInTutorial())
			CallCenter.getGameActivity().showInfoMessage(STEP_TEXTS[step()], 0, 60);
	}
}
