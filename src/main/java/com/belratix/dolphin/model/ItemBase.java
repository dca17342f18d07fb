/*
 * Holds one catalogue item's fields, filled by read from a JSON object, and looks items up in
 * GameContext's item map. Sizes are in units of 120 a cell; getOffset derives the centre from
 * them, and getUnrotatedItemId the storage id. The view's texture names and confirm offset go into
 * itemView. The crop, tree, animal, collection, water and frame checks answer false here.
 */
package com.belratix.dolphin.model;

import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.base.StormHashMap;
import com.belratix.dolphin.drive.geometry.Vertex;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the item catalogue, read from the game data.
 */
public class ItemBase {
	public int id, category, cost, favorCost, maturity, witherTime, experience, harvestCash, harvestExperience, sellCash,
			group, requirementItemId, width, height, rotatedItemId, unrotatedItemId, collectionItemId;
	public float collectionChance;
	public boolean mastery, river;
	public String name;
	public StormHashMap itemView = new StormHashMap();

	public static Item loadById(int id) {
		// Gives null for an id missing from the catalogue, which callers such as canOccupyCell
		// check.
		return GameContext.instance().items.get(id);
	}

	public static List<Item> itemsInCategory(int category) {
		List<Item> result = new ArrayList<Item>();
		for (Item item : GameContext.instance().items.values())
			if (item.category == category)
				result.add(item);
		return result;
	}

	public void read(JSONObject o) {
		id = o.optInt("id");
		name = o.optString("name");
		category = o.optInt("category");
		cost = o.optInt("cost");
		favorCost = o.optInt("favorCost");
		maturity = o.optInt("maturity");
		witherTime = o.optInt("witherTime");
		experience = o.optInt("experience");
		harvestCash = o.optInt("harvestCash");
		harvestExperience = o.optInt("harvestExperience");
		sellCash = o.optInt("sellCash");
		group = o.optInt("group");
		requirementItemId = o.optInt("requirementItemId");
		// Missing sizes default to 120, one cell.
		width = o.optInt("width", 120);
		height = o.optInt("height", 120);
		mastery = o.optBoolean("mastery");
		river = o.optBoolean("river");
		rotatedItemId = o.optInt("rotatedItemId");
		unrotatedItemId = o.optInt("unrotatedItemId");
		collectionItemId = o.optInt("collectionItemId");
		// At harvest this is compared with a uniform draw in [0, 1), so the missing default of 0
		// never triggers.
		collectionChance = (float) o.optDouble("collectionChance", 0);
		JSONObject view = o.optJSONObject("view");
		JSONArray textures = view == null ? null : view.optJSONArray("textures");
		if (textures != null) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < textures.length(); i++)
				list.add(textures.optString(i));
			// Texture names keep their order; the collection dialog shows only the first.
			itemView.put("textures", list);
		}
		// offsetConfirm is stored only when a view object exists; otherwise getOffsetConfirm falls
		// back to 0.
		if (view != null)
			itemView.put("offsetConfirm", view.optDouble("offsetConfirm", 0));
	}

	public boolean isAnimal() { return false; }
	public boolean isCrop() { return false; }
	public boolean isTree() { return false; }
	public boolean isCollection() { return false; }
	public boolean canWater() { return false; }
	public boolean updatesFrame() { return false; }

	public boolean isRiver() {
		return river;
	}

	public boolean isFactory() {
		return category == Item.ITEM_CATEGORY_CONTRACT;
	}

	public boolean hasItemMastery() {
		return mastery;
	}

	public int getUnrotatedItemId() {
		// 0 means the item is itself unrotated, so its own id serves as the storage key.
		return unrotatedItemId != 0 ? unrotatedItemId : id;
	}

	/** The item's centre from its grid point, in cells. */
	public Vertex getOffset() {
		// Half the extra cells each way: a 360 by 240 item gives (1, 0, 0.5), and a one-cell item
		// gives 0.
		return Vertex.make((width / 120f - 1) / 2, 0, (height / 120f - 1) / 2);
	}

	public float getOffsetConfirm() {
		Object o = itemView.get("offsetConfirm");
		// A non-number or absent value reads as 0.
		return o instanceof Number ? ((Number) o).floatValue() : 0;
	}
}
