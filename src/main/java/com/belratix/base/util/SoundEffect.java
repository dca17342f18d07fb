/*
 * Loads raw sound resources by name into one shared SoundPool and plays them by that name.
 */
package com.belratix.base.util;

import android.content.Context;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class SoundEffect {
	public static SoundPool soundPool;
	private static final HashMap<String, Integer> soundIds = new HashMap<String, Integer>();

	public static void load(Context ctx, String name) {
		int resId = ctx.getResources().getIdentifier(name, "raw", ctx.getPackageName());
		// getIdentifier returns 0 when no raw resource has that name.
		if (resId == 0) {
			Log.w("Storm8", "No sound named " + name);
			return;
		}
		// The pool is made on first load, with room for four streams at once.
		if (soundPool == null) soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		soundIds.put(name, soundPool.load(ctx, resId, 1));
	}

	public static void play(String name) {
		Integer id = soundIds.get(name);
		// Names never loaded are ignored; sounds play once at full volume and normal rate.
		if (id != null) soundPool.play(id, 1f, 1f, 1, 0, 1f);
	}
}
