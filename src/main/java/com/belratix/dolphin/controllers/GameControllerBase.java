package com.belratix.dolphin.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.activity.GameActivity;
import com.belratix.app.model.Avatar;
import com.belratix.app.model.Board;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.app.view.ItemDetailsView;
import com.belratix.app.view.ItemModifyView;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.util.SoundEffect;
import com.belratix.base.util.ViewUtil;
import com.belratix.dolphin.activity.GameActivityBase.GameDisplayState;

/**
 * Puts boards into the world and watches the player's level.
 */
public class GameControllerBase {
	/**
	 * Highest level seen so far; checkIfUserLeveledUp reports only rises above it.
	 */
	private int knownLevel;

	/** Shows every cell, the owner as host and, on a neighbour's board, the player as promoter. */
	public void addBoardToWorld(Board board) {
		board.prepare();
		// Clearing first keeps a board added again from gaining a second host.
		board.avatars.clear();
		Avatar host = new Avatar();
		host.state = Avatar.AvatarState.IsHost;
		// The host stands one column left of cell 0; the promoter stands beside it at z 1.
		host.position.set(-1, 0, 0);
		board.avatars.add(host);
		if (GameContext.instance().isCurrentBoardForeign()) {
			Avatar promoter = new Avatar();
			promoter.promoter = true;
			promoter.position.set(-1, 0, 1);
			board.avatars.add(promoter);
		}
		// refreshView is called for every avatar and cell on the board.
		for (Avatar avatar : board.avatars)
			avatar.refreshView();
		for (Cell cell : board.cells)
			cell.refreshView();
		// Resetting here keeps levels reached before this board from showing as a level-up.
		knownLevel = GameContext.instance().userInfo.getLevel();
	}

	public void removeBoardFromWorld(Board board) {
		// Views are cleared before dealloc releases the board.
		for (Cell cell : board.cells)
			cell.clearAssociatedView();
		for (Avatar avatar : board.avatars)
			avatar.clearAssociatedView();
		board.dealloc();
	}

	/** True once when the player's level rose: shows the level-up message and plays its sound. */
	public boolean checkIfUserLeveledUp() {
		int level = GameContext.instance().userInfo.getLevel();
		// Equal or lower levels never show; after a drop, knownLevel stays higher until it is
		// passed again.
		if (level <= knownLevel)
			return false;
		// Recorded before the overlay appears, so repeated calls show the message once per rise.
		knownLevel = level;
		GameActivity activity = CallCenter.getGameActivity();
		final View view = LayoutInflater.from(activity).inflate(R.layout.level_up_view, null);
		((TextView) view.findViewById(R.id.level_label)).setText("Level " + level);
		view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				((android.view.ViewGroup) view.getParent()).removeView(view);
			}
		});
		ViewUtil.showOverlay(view);
		SoundEffect.play("level_up");
		return true;
	}

	/** Shows the modify view in Design, else the details view; null hides both. */
	public void setSelectedCell(Cell cell) {
		GameActivity activity = CallCenter.getGameActivity();
		ItemDetailsView details = activity.getItemDetailsView();
		ItemModifyView modify = activity.getItemModifyView();
		boolean design = activity.displayState() == GameDisplayState.Design;
		modify.setCell(design ? cell : null);
		details.setCell(design ? null : cell);
		// Outside Design, the details view is hidden when it cannot share the screen with the
		// confirm view.
		if (!design && cell != null && !details.canShowWithConfirmView())
			details.setCell(null);
	}
}
