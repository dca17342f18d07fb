/*
 * Base for scene primitives that expose a position, can be deep-copied and hold an optional owner;
 * dealloc clears the owner through ownerRelease and ownerClear, so overrides of those hooks run
 * during teardown.
 */
package com.belratix.dolphin.drive;

import com.belratix.dolphin.drive.geometry.Vertex;

public abstract class Primitive {	
	public DriveStar owner;
		
	public Primitive () {
		this.owner = null;
	}
	
	public Primitive(DriveStar owner_) {
		this.owner = owner_;
	}
	
	public abstract Vertex getPosition();    
	public abstract void setPosition(Vertex newPosition);
	public abstract Primitive deepCopy();
	
	public void setOwner(DriveStar owner_) {
		this.owner = owner_;
	}
	
	public void ownerClear() {
		this.owner = null;
	}
	
	public void ownerRelease() {
		this.ownerClear();
	}
	
	public void dealloc() {
		this.ownerRelease();
	}
}
