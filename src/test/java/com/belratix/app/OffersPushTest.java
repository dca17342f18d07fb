/*
 * Checks the tool menu's cash button along two paths. Without offer-wall info in the app
 * constants, it shows "Loading..." until the main looper idles and then shows either a no-offers
 * dialog or OfferActivity, depending on the shared offers list. With the info, it builds a client
 * and starts the earn screen for request 3 once the looper idles, and later taps start it at once
 * and log a PerformAction event. A resolution intent delivered through the background listener
 * takes precedence for one tap under request 2. The last test sends push broadcasts and expects a
 * notification only when a message extra is present.
 */
package com.belratix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belratix.base.StormHashMap;
import com.belratix.dolphin.StormApi;
import com.belratix.dolphin.activity.GameActivityBase;
import com.belratix.dolphin.activity.OfferActivity;
import com.belratix.dolphin.model.ChangeEvent;
import com.getjar.sdk.GetjarClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/** The tool menu's offers button with and without the offer-wall SDK info, and push messages. */
public class OffersPushTest extends GameTestBase {

	/**
	 * StormApi is a singleton, so clearing its offers stops one test's offer from reaching the
	 * next.
	 */
	@After
	public void dropOffers() {
		StormApi.instance().offers.clear();
	}

	private void tapOffers() {
		game.findViewById(R.id.tools_button).performClick();
		game.findViewById(R.id.cash_button).performClick();
	}

	private String screen() {
		return texts(game.getWindow().getDecorView());
	}

	/**
	 * Reads a private field declared on GameActivityBase by reflection, so name must match a field
	 * of that class, or NoSuchFieldException is thrown.
	 */
	private Object field(String name) throws Exception {
		java.lang.reflect.Field f = GameActivityBase.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(game);
	}

	/**
	 * Consumes the next activity started for a result and checks that it is the earn screen for
	 * the farm currency under request 3.
	 */
	private void assertEarnScreen() {
		IntentForResult earn = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(3, earn.requestCode);
		assertEquals("com.getjar.sdk.EARN", earn.intent.getAction());
		assertEquals("farm_currency", earn.intent.getStringExtra("currencyKey"));
	}

	@Test
	public void offersWithoutSdkInfoAndNoOffersShowTheFailureDialog() {
		assertNull(gc.appConstants.getJarInfo);
		tapOffers();
		// The loading text stays up until the main looper runs its pending work.
		assertTrue(screen().contains("Loading..."));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!screen().contains("Loading..."));
		assertTrue(screen().contains("There are no current offers.  Please check back later!"));
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void offersWithoutSdkInfoAndSomeOffersOpenOfferActivity() {
		// One empty map in the offers list is enough for the OfferActivity path.
		StormApi.instance().offers.add(new StormHashMap());
		tapOffers();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!screen().contains("Loading..."));
		assertTrue(!screen().contains("There are no current offers"));
		assertEquals(OfferActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offersWithSdkInfoBuildTheClientThenShowTheEarnScreenAndLogLaterTaps() throws Exception {
		gc.appConstants.getJarInfo = new StormHashMap();
		tapOffers();
		GetjarClient client = (GetjarClient) field("getjar");
		assertEquals("test-token", client.token);
		assertEquals("Please pick an account to use with Getjar", client.accountPickerTitle);
		assertSame(game.getIntent(), client.lastIntent);
		// The client is built on the tap, but the earn screen starts only after the looper idles,
		// and this first tap logs no change event.
		assertNull(shadowOf(game).getNextStartedActivityForResult());
		shadowOf(Looper.getMainLooper()).idle();
		assertEarnScreen();
		assertTrue(gc.changeEvents.isEmpty());

		// Later taps reuse the same client and start the earn screen at once, logging one tap
		// event stamped with gc.now().
		tapOffers();
		assertEarnScreen();
		assertSame(client, field("getjar"));
		assertEquals(1, gc.changeEvents.size());
		ChangeEvent.PerformAction pa = (ChangeEvent.PerformAction) gc.changeEvents.get(0);
		assertEquals("getJarTap:view=toolMenu:success=true", pa.action);
		assertEquals(gc.now(), pa.time);
	}

	@Test
	public void aPendingResolutionIntentIsStartedFirstForResult2AndCleared() throws Exception {
		gc.appConstants.getJarInfo = new StormHashMap();
		tapOffers();
		shadowOf(Looper.getMainLooper()).idle();
		assertEarnScreen();

		Intent resolution = new Intent("com.getjar.sdk.RESOLVE");
		((GetjarClient.BackgroundListener) field("backgroundListener")).onBackgroundEvent(resolution);
		tapOffers();
		IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		assertEquals("com.getjar.sdk.RESOLVE", started.intent.getAction());
		// Only that one activity is started, and the stored intent is then cleared, so the
		// following tap returns to the earn screen.
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		tapOffers();
		assertEarnScreen();
	}

	@Test
	public void aPushMessageWithTextPostsItAndOneWithoutTextPostsNothing() {
		Context app = game.getApplicationContext();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.misavik.farmstory");
		// Each broadcast gets its own copy of the intent, so the message extra added below does
		// not touch this first, textless push.
		app.sendBroadcast(new Intent(push));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		app.sendBroadcast(new Intent(push).putExtra("message", "Your crops are ready!"));
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Your crops are ready!", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
