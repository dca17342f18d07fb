package com.belratix.dolphin.model;

/**
 * A stored item and how many of it the player keeps.
 */
public class UserItem {
	public int itemId;
	/**
	 * Storage drops the entry when this reaches 0.
	 */
	public int count;

	public UserItem(int itemId, int count) {
		this.itemId = itemId;
		this.count = count;
	}
}
