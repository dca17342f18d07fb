// Stand-in for the game server's API: answers offer requests from its own list, which is empty unless a test adds offers.
package com.belratix.dolphin;

import android.os.Handler;
import android.os.Looper;

import com.belratix.base.StormApiRequestDelegate;
import com.belratix.base.StormHashMap;

import java.util.ArrayList;
import java.util.List;

public class StormApi {
	private static StormApi instance;
	public final List<StormHashMap> offers = new ArrayList<StormHashMap>();

	public static synchronized StormApi instance() {
		if (instance == null) instance = new StormApi();
		return instance;
	}

	public void getOffersWithDelegate(final StormApiRequestDelegate delegate, String view) {
		final StormHashMap result = new StormHashMap();
		result.put("success", !offers.isEmpty());
		result.put("offers", new ArrayList<StormHashMap>(offers));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				delegate.apiCalledWithResult(result);
			}
		});
	}
}
