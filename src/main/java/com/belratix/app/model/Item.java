/*
 * Farm item type that maps category numbers to item kinds. Crops and trees count as appliances,
 * and crops, trees and animals update their frames. Watering needs a positive maturity and
 * excludes animals.
 */
package com.belratix.app.model;

import com.belratix.dolphin.model.ItemBase;

public class Item extends ItemBase {	
	public static final int ITEM_CATEGORY_FEATURED = 97;
	public static final int ITEM_CATEGORY_CONSTRUCTABLE_PART = 22;
	public static final int ITEM_CATEGORY_COLLECTION = 70; 
	/**
	 * These four categories share -1, so a -1 category matches all of them.
	 */
	public static final int ITEM_CATEGORY_GROUND_TILE = -1; 
	public static final int ITEM_CATEGORY_WALL_TILE = -1; 
	public static final int ITEM_CATEGORY_STOVE = -1; 
	public static final int ITEM_CATEGORY_WALL_DECORATION = -1; 
	public static final int ITEM_CATEGORY_DECORATION = 6; 
	public static final int ITEM_CATEGORY_TREE = 4; 
	public static final int ITEM_CATEGORY_ANIMAL = 2; 
	public static final int ITEM_CATEGORY_CROP = 1; 
	public static final int ITEM_CATEGORY_CONTRACT = 10;

	@Override
	public boolean isAnimal() {
		return this.category == ITEM_CATEGORY_ANIMAL;
	}
	
	@Override
	public boolean isCrop() {
		return this.category == ITEM_CATEGORY_CROP;
	}
	
	@Override
	public boolean canWater() {
		return this.maturity > 0 && this.category != ITEM_CATEGORY_ANIMAL;
	}
	
	@Override
	public boolean isTree() {
		return this.category == ITEM_CATEGORY_TREE;
	}
	
	@Override
	public boolean isCollection() {
		return this.category == ITEM_CATEGORY_COLLECTION;
	}
	
	public boolean isAppliance(){ // crops and trees count as appliances
		return isCrop() || isTree();
	}
	
	@Override
	public boolean updatesFrame() {
		return (this.category == ITEM_CATEGORY_CROP ||this.category == ITEM_CATEGORY_TREE|| this.category ==ITEM_CATEGORY_ANIMAL);
	}
}
