/*
 * Customizes the shared application base for this farm game: at startup it gives the base class a
 * fixed list of sound names and passes each of its screen activity classes to CallCenter. Both
 * overrides extend the base behaviour rather than replace it, calling the superclass method before
 * or after their own additions, so whatever the base class sets up is kept.
 */
package com.misavik.farmstory;

import com.belratix.app.activity.GameActivity;
import com.belratix.app.activity.GiftActivity;
import com.belratix.app.activity.MarketActivity;
import com.belratix.app.activity.MessageCenterActivity;
import com.belratix.app.activity.StorageActivity;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.AppBase;
import com.belratix.dolphin.activity.CategoryActivity;
import com.belratix.dolphin.activity.ConstructableActivity;
import com.belratix.dolphin.activity.EnsembleActivity;
import com.belratix.dolphin.activity.GiftRecipientActivity;
import com.belratix.dolphin.activity.HelpActivity;
import com.belratix.dolphin.activity.InviteActivity;
import com.belratix.dolphin.activity.MainMenuActivity;
import com.belratix.dolphin.activity.OfferActivity;
import com.belratix.dolphin.activity.PartRequestActivity;
import com.belratix.dolphin.activity.ProfileActivity;
import com.belratix.dolphin.activity.QuestMenuActivity;
import com.belratix.dolphin.activity.QuestPartActivity;
import com.belratix.dolphin.activity.ScreenShotActivity;
import com.belratix.dolphin.activity.SettingsActivity;
import com.belratix.dolphin.activity.SocialActivity;
import com.belratix.dolphin.activity.VisitingActivity;

public class App extends AppBase {

	@Override
	public void onCreate() {
		// Only delegates to the base class; this override adds nothing of its own.
		super.onCreate();
	}

	@Override
	public void loadSound() {
		// The names are plain strings, so a misspelt one is not caught by the compiler; the list
		// is kept in alphabetical order.
		loadSound("camera_snap");
		loadSound("cash");
		loadSound("delete_item");
		loadSound("fertilize_all");
		loadSound("fertilize_crop");
		loadSound("harvest_animal");
		loadSound("harvest_animal_chicken");
		loadSound("harvest_animal_cow");
		loadSound("harvest_animal_dog");
		loadSound("harvest_animal_pig");
		loadSound("harvest_animal_sheep");
		loadSound("harvest_crop");
		loadSound("harvest_tree");
		loadSound("level_up");
		loadSound("main_menu_clicked");
		loadSound("market_category_change");
		loadSound("plant_crop");
		loadSound("plant_decoration");
		loadSound("plow_land");
		loadSound("water_crop");

		// The superclass version runs last, after all twenty game-specific names above have been
		// passed in.
		super.loadSound();
	}

	@Override
	protected void registerActivities() {
		// The base class registers its own activities first, and the twenty-one classes below are
		// added after them, so a new screen needs one more call here.
		super.registerActivities();

		CallCenter.registerActivityClass(CategoryActivity.class);
		CallCenter.registerActivityClass(ConstructableActivity.class);
		CallCenter.registerActivityClass(EnsembleActivity.class);
		CallCenter.registerActivityClass(GameActivity.class);
		CallCenter.registerActivityClass(GiftActivity.class);
		CallCenter.registerActivityClass(GiftRecipientActivity.class);
		CallCenter.registerActivityClass(HelpActivity.class);
		CallCenter.registerActivityClass(InviteActivity.class);
		CallCenter.registerActivityClass(MainMenuActivity.class);
		CallCenter.registerActivityClass(MarketActivity.class);
		CallCenter.registerActivityClass(MessageCenterActivity.class);
		CallCenter.registerActivityClass(PartRequestActivity.class);
		CallCenter.registerActivityClass(ProfileActivity.class);
		CallCenter.registerActivityClass(QuestMenuActivity.class);
		CallCenter.registerActivityClass(QuestPartActivity.class);
		CallCenter.registerActivityClass(ScreenShotActivity.class);
		CallCenter.registerActivityClass(SettingsActivity.class);
		CallCenter.registerActivityClass(SocialActivity.class);
		CallCenter.registerActivityClass(StorageActivity.class);
		CallCenter.registerActivityClass(VisitingActivity.class);
		// OfferActivity sits outside the alphabetical order of the calls above it.
		CallCenter.registerActivityClass(OfferActivity.class);
	}

}
