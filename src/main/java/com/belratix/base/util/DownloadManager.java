/*
 * Fetches URLs into the app cache directory, sharing one transfer among all callers of the same
 * URL. loadFile records each delegate with its data on a Download, and starts a background thread
 * running fetch only when no Download exists for that URL. fetch streams into a .part file,
 * renames it into place, marks the Download done and posts downloadComplete for every delegate to
 * the main looper; delegates added after that are posted at once.
 */
package com.belratix.base.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belratix.base.StormHashMap;
import com.belratix.dolphin.AppBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DownloadManager {
	public interface DownloadDelegate {
		void downloadComplete(Download download);
	}

	public static class Download {
		public final String url;
		public final String filename;
		/**
		 * Each delegate maps to the data it passed, readable through data(); a delegate registered
		 * twice keeps only its latest data.
		 */
		private final LinkedHashMap<DownloadDelegate, Object> delegates = new LinkedHashMap<DownloadDelegate, Object>();
		private boolean done;

		Download(String url) {
			this.url = url;
			// Text after the last slash; a URL with no slash keeps the whole string.
			filename = url.substring(url.lastIndexOf('/') + 1);
		}

		public synchronized Object data(DownloadDelegate d) {
			return delegates.get(d);
		}
	}

	private static DownloadManager instance;
	private final HashMap<String, Download> downloads = new HashMap<String, Download>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized DownloadManager instance() {
		if (instance == null) instance = new DownloadManager();
		return instance;
	}

	public void loadFile(String url, DownloadDelegate delegate) {
		loadFile(url, delegate, null);
	}

	public synchronized void loadFile(final String url, DownloadDelegate delegate, StormHashMap data) {
		Download download = downloads.get(url);
		boolean start = download == null;
		if (start) downloads.put(url, download = new Download(url));
		// Registering under the Download's lock keeps this from racing the done flag set at the
		// end of fetch, so each delegate is either in fetch's copied list or sees done here.
		synchronized (download) {
			download.delegates.put(delegate, data);
			if (download.done) notify(download, delegate);
		}
		if (!start) return;
		final Download d = download;
		new Thread(new Runnable() {
			public void run() {
				fetch(d);
			}
		}, "Download").start();
	}

	private void fetch(Download download) {
		File file = cacheFile(download.url), part = new File(file.getPath() + ".part");
		try (InputStream in = new URL(download.url).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		} catch (IOException e) {
			Log.e("Storm8", "Download failed: " + download.url, e);
			// On failure the partial file is deleted and the entry dropped, so the next loadFile
			// for this URL starts a new download.
			part.delete();
			synchronized (this) {
				downloads.remove(download.url);
			}
			return;
		}
		// The cache name is filled only by this rename of a finished transfer, so getCachedFile
		// never reports a half-written file from this class.
		file.delete();
		part.renameTo(file);
		synchronized (download) {
			download.done = true;
			for (DownloadDelegate d : new ArrayList<DownloadDelegate>(download.delegates.keySet())) notify(download, d);
		}
	}

	private void notify(final Download download, final DownloadDelegate delegate) {
		mainHandler.post(new Runnable() {
			public void run() {
				delegate.downloadComplete(download);
			}
		});
	}

	private static File cacheFile(String url) {
		// Prefixes the URL's hash in hex to its last path segment, so same-named files from
		// different URLs usually get different cache names.
		return new File(AppBase.instance().getCacheDir(), Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
	}

	public synchronized boolean isDownloadStarted(String url) {
		return downloads.containsKey(url);
	}

	public String getCachedFile(String url) {
		File file = cacheFile(url);
		return file.exists() ? file.getPath() : null;
	}

	public InputStream getInputStream(Download download) throws IOException {
		return new FileInputStream(cacheFile(download.url));
	}
}
