/*
 * Gives the shared action queue its per-action durations: 0.8 by default, 1.5 for action 3 on a
 * tree or animal item, and 0 for actions 7, 9 and 10.
 */
package com.belratix.app.controllers.helpers;

import com.belratix.app.model.Item;
import com.belratix.dolphin.controllers.helpers.ActionQueueBase;
import com.belratix.dolphin.controllers.helpers.ActionWrapper;

public class ActionQueue extends ActionQueueBase
{

	static private ActionQueue instance = null;
	static public ActionQueue instance(){
		if(instance == null){
			instance = new ActionQueue();
		}
		return instance;
	}

	@Override
	public float timeForWrapperCore(ActionWrapper wrapper)
	{
		float t = .8f;
		switch (wrapper.action)
		{
		case 3:
			// The item is loaded only so that its category can select the longer time.
			Item item = Item.loadById(wrapper.itemId);
			if (item.category == Item.ITEM_CATEGORY_TREE || item.category == Item.ITEM_CATEGORY_ANIMAL)
				t = 1.5f;
			break;
		case 7:
		case 10:
			t = .0f;
			break;
		case 9:
			t = .0f;
			break;
		}

		return t;
	}

}
