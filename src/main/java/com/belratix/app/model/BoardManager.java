/*
 * Gives one shared board manager, created on the first instance() call and reused afterwards.
 */
package com.belratix.app.model;

import com.belratix.dolphin.model.BoardManagerBase;

public class BoardManager extends BoardManagerBase {
	private static BoardManager instance = null;
	
	public static BoardManager instance() {
		if (instance == null)
			instance = new BoardManager();
		return instance;
	}
	
}
