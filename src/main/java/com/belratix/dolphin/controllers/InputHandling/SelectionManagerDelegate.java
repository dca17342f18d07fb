package com.belratix.dolphin.controllers.InputHandling;

import com.belratix.dolphin.controllers.helpers.ActionWrapper;

/**
 * Picks the selection handler and performs queued actions.
 */
public interface SelectionManagerDelegate {
	/**
	 * Called only for actions that pass isValidAction, just before performAction.
	 */
	void playActionSound(ActionWrapper actionWrapper);
	SelectionHandlerDelegate selectionHandler();
	void performAction(ActionWrapper actionWrapper);
}
