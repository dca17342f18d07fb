package com.belratix.dolphin.model;

import com.belratix.base.StormHashMap;

/**
 * Game constants sent by the game server (read from the game data).
 */
public class AppGameConstants {
	public StormHashMap getJarInfo;
	/**
	 * Below this level, the harvest label shows no mastery points.
	 */
	public int minimumLevelForItemMastery;
	public int masteryPointsForPlantingItem;
	public int masteryPointsForHarvestingItem;
	/**
	 * Fertilizing charges this item's favorCost.
	 */
	public int fertilizerItemId;
	public int waterActionCashBonus;
	public int waterActionExpBonus;
	public int waterActionKarmaBonus;
	/** Experience needed for each level, level 1 first. */
	public int[] levelExperience = {0};
	/** Allowed board size in units (120 a cell) for each level, level 1 first. */
	public int[] boardSizeForLevel = {480};
}
