/*
 * Starts the game on the test base's fixture and prints the visible text with a board summary. It
 * then checks that a help page jump starts HelpActivity and that a sound effect plays. It also
 * checks that the player's own board is current and that the 8x8 grid has its cells and drive
 * stars.
 */
package com.belratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belratix.app.controllers.helpers.FarmSelectionManager;
import com.belratix.base.util.SoundEffect;
import com.belratix.dolphin.AppBase;
import com.belratix.dolphin.activity.HelpActivity;
import com.belratix.dolphin.controllers.InputHandling.SelectionHelper;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.geometry.Vertex;

import org.junit.Test;

/** The app starts: screens registered, sounds loaded, the game opens on the player's board. Prints the screen. */
public class AppStartTest extends GameTestBase {

	@Test
	public void appStartsOnThePlayersBoard() {
		// Only printed, never asserted: the screen text, the board's cell count, the grid size,
		// and the player's name, level and coins.
		System.out.println("== The game screen ==\n" + texts(game.getWindow().getDecorView())
				+ "Board: " + gc.board.cells.size() + " cells on a " + DriveEngine.currentScene.getGridWidth() + "x"
				+ DriveEngine.currentScene.getGridHeight() + " grid; " + gc.userInfo.name + ", level "
				+ gc.userInfo.getLevel() + ", " + gc.userInfo.cash + " coins");

		AppBase.jumpToPage("HelpActivity", 0, 0, 0);
		assertEquals(HelpActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		SoundEffect.play("plow_land");
		assertTrue(played(R.raw.plow_land));

		assertSame(gc.board, gc.currentBoard());
		assertNotNull(cell(3, 0));
		assertEquals(2, cell(3, 0).itemId);
		assertSame(FarmSelectionManager.instance(), SelectionHelper.instance().managerDelegate);
		// 960 / 120 = 8 cells on each side of the grid.
		assertEquals(960 / 120, DriveEngine.currentScene.getGridWidth());
		assertEquals(960 / 120, DriveEngine.currentScene.getGridHeight());
		// Looking up the cell by a point half a cell in from the origin must find a cell that has
		// a drive star.
		assertNotNull(gc.board.getCell(Vertex.make(0.5f, 0, 0.5f)).getDriveStar());
	}
}
