package com.belratix.base;

import android.app.Application;

public class RootAppBase extends Application {
	// The stand-in renderer has no GL thread: the work runs at once.
	public static void runOnGLThread(Runnable r) {
		r.run();
	}
}
