/*
 * Holds the player's balances and derives the level from experience using the level thresholds.
 */
package com.belratix.dolphin.model;

import com.belratix.app.model.GameContext;

/**
 * The player's balances and experience.
 */
public class UserInfo {
	public String name;
	public long cash;
	public int experience;
	public long favorAmount;
	public int karma;

	public int getLevel() {
		return levelForExperience(experience);
	}

	public static int levelForExperience(int experience) {
		// Counts thresholds met, so with {0, 100, 250} experience 120 gives level 2; never below
		// 1.
		int level = 0;
		for (int needed : GameContext.instance().appConstants.levelExperience)
			if (experience >= needed)
				level++;
		return Math.max(level, 1);
	}
}
