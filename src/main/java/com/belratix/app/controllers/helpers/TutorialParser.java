/*
 * Gives one shared tutorial parser built on TutorialParserBase, created on the first instance()
 * call.
 */
package com.belratix.app.controllers.helpers;

import com.belratix.dolphin.controllers.helpers.TutorialParserBase;

public class TutorialParser extends TutorialParserBase {
	
	protected static TutorialParser instance = null;
	
	public static TutorialParser instance() {
		if (instance == null)
			instance = new TutorialParser();
		return instance;
	}
	
}
