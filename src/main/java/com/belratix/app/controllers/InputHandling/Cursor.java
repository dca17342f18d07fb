/*
 * Keeps one lazily created Cursor that every caller reaches through instance() instead of
 * constructing its own.
 */
package com.belratix.app.controllers.InputHandling;

import com.belratix.dolphin.controllers.InputHandling.CursorBase;

public class Cursor extends CursorBase
{
	static private Cursor instance = null;
	static public Cursor instance(){
		if(instance == null){
			instance = new Cursor();
		}
		return instance;
	}
}
