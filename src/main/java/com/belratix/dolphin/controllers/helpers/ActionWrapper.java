package com.belratix.dolphin.controllers.helpers;

import com.belratix.dolphin.drive.geometry.Vertex;

/**
 * An action queued at a point for an item.
 */
public class ActionWrapper {
	public int action;
	public Vertex point;
	public int itemId;

	public ActionWrapper(int action, Vertex point, int itemId) {
		this.action = action;
		this.point = point;
		this.itemId = itemId;
	}

	public Vertex getTargetPoint() {
		// Returns a copy, so callers cannot move the queued point.
		return Vertex.make(point);
	}
}
