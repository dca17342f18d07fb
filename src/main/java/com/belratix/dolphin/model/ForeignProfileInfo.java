package com.belratix.dolphin.model;

import com.belratix.app.model.Board;

/**
 * A neighbour's profile and board, and the water the player has for this visit.
 */
public class ForeignProfileInfo {
	public String id;
	public String name;
	public int level;
	/**
	 * Water left for this visit; each waterCell spends one, and at 0 watering stops.
	 */
	public int water;
	public Board board;
}
