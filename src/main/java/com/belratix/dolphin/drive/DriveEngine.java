/*
 * Holds one static reference to the scene whose projection SelectionHelper uses to map screen taps
 * onto the ground.
 */
package com.belratix.dolphin.drive;

public class DriveEngine {
	public static DriveScene currentScene;
}
