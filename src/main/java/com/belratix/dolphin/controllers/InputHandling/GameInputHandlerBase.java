/*
 * Maps D-pad key releases to cursor moves of one step, which subclasses may change, and the centre
 * key to a tap at the cursor's point through SelectionHelper. onKeyEvent filters with canConsume
 * first, so key-down events and all other keys return false and stay unhandled.
 */
package com.belratix.dolphin.controllers.InputHandling;

import android.view.KeyEvent;

import com.belratix.app.controllers.InputHandling.Cursor;
import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * Keys: the D-pad moves the cursor, the centre key taps where it stands.
 */
public class GameInputHandlerBase {

	protected float getDPadStep() {
		return 1f;
	}

	public boolean canConsume(KeyEvent keyEvent) {
		switch (keyEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Only ACTION_UP counts, so a press moves the cursor once, on release.
			return keyEvent.getAction() == KeyEvent.ACTION_UP;
		}
		return false;
	}

	protected void handleKeyEvent(KeyEvent keyEvent) {
		float step = getDPadStep();
		Cursor cursor = Cursor.instance();
		switch (keyEvent.getKeyCode()) {
		// Up subtracts from z and down adds, matching the scene's projection, where a larger z
		// lies lower on screen.
		case KeyEvent.KEYCODE_DPAD_UP: cursor.move(0, -step); break;
		case KeyEvent.KEYCODE_DPAD_DOWN: cursor.move(0, step); break;
		case KeyEvent.KEYCODE_DPAD_LEFT: cursor.move(-step, 0); break;
		case KeyEvent.KEYCODE_DPAD_RIGHT: cursor.move(step, 0); break;
		// The tap gets a copy of the cursor point, so the cursor's own vertex is never handed to
		// the handler.
		case KeyEvent.KEYCODE_DPAD_CENTER: SelectionHelper.instance().tapAtPoint(Vertex.make(cursor.point)); break;
		}
	}

	/** Handles the event when it can be consumed; true when it was. */
	public boolean onKeyEvent(KeyEvent keyEvent) {
		if (!canConsume(keyEvent))
			return false;
		handleKeyEvent(keyEvent);
		return true;
	}
}
