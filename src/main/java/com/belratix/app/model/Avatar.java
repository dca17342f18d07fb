/*
 * Adds a state field to the base avatar. Its values list the shopping steps from arrival through
 * counter, changing room, mirror and register to leaving.
 */
package com.belratix.app.model;

import com.belratix.dolphin.model.AvatarBase;

public class Avatar extends AvatarBase {
	public static enum AvatarState {
		Out,
		Fresh,
		WaitingForCounter,
		WalkingToCounter,
		Shopping,
		DoneShopping,
		WaitingForChangingRoom,
		WalkingToChangingRoom,
		Changing,
		DoneChanging,
		WaitingForMirror,
		WalkingToMirror,
		ViewingMirror,
		DoneViewing,
		WaitingForCashRegister,
		WalkingToCashRegister,
		CashingOut,
		DoneCashingOut,
		WalkingOut,
		Leaving,
		IsHost,
		OnDoorToLeave
	};
	
	public AvatarState state;
}
