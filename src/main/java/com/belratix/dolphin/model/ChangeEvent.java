package com.belratix.dolphin.model;

/**
 * A change the client records for the game server.
 */
public class ChangeEvent {
	public long time;

	/**
	 * An action event; action names what was done.
	 */
	public static class PerformAction extends ChangeEvent {
		public String action;
	}
}
