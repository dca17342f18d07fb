/*
 * Maps texture file names to integer keys and keys to Texture objects, starts their downloads, and
 * gives each texture pixel data from bundled resources, the download cache or a placeholder image.
 * A background thread drains a concurrent queue of textures in descending loadPriority order.
 * downloadComplete receives finished downloads: it creates or reloads the Texture for the
 * download's key, and it hands texture-coordinate text files to a fixed pool of worker threads
 * that parse them into texCoordsMap. Callers get a key from texKeyForTexFile, then resolve it with
 * textureForTexKey or use. Every access to texKeyToTexture locks that map, and loadingTexture
 * stays null until init runs.
 */
package com.belratix.dolphin.drive;

import android.util.Log;

import com.belratix.app.model.GameContext;
import com.belratix.base.ConfigManager;
import com.belratix.base.StormHashMap;
import com.belratix.base.util.DownloadManager;
import com.belratix.base.view.ImageLoader;
import com.belratix.base.view.ImageUtil;
import com.belratix.dolphin.drive.geometry.Rect;
import com.belratix.dolphin.drive.images.PixelBuffer;
import com.belratix.dolphin.drive.images.PixelBufferBitMask;
import com.belratix.dolphin.drive.images.RawPixelData;
import com.belratix.dolphin.drive.images.Texture;
import com.belratix.dolphin.utilities.ImageUtilExtensions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import junit.framework.Assert;

public class TextureManager
        implements ImageLoader.TextureDelegate,
        DownloadManager.DownloadDelegate
{
    /**
     * Minimum milliseconds between two sweeps of garbageCollect; each sweep unloads textures
     * unused for longer than TIME_UNTIL_GARBAGE_COLLECT.
     */
    public static final long GARBAGE_COLLECT_FREQUENCY = 5000;
    public static final long TIME_UNTIL_GARBAGE_COLLECT = 30000;
    /**
     * Placeholder read from resources when a texture's own pixels can't be found; it is also the
     * file behind loadingTexture.
     */
    public static final String LOADING_FILE = "itemLoading.s8i";
    public static final String EMPTY_FILE = "empty";
    /**
     * A finished download whose filename ends with this extension (in any case) is parsed as a
     * texture-coordinate list by processTexDownload.
     */
    public static final String kTexCoordsExtension = ".txt";
    /**
     * Thread count for pool; core and maximum size are equal and the queue is unbounded, so at
     * most five coordinate files are parsed at once and the rest wait.
     */
    private static final int MAX_WORKER_NUMBER = 5;

    /**
     * Static, yet assigned in the constructor, so it exists as soon as instance is built at class
     * load.
     */
    private static ThreadPoolExecutor pool;

    /**
     * Eager singleton; building it starts the loader thread and creates the pool.
     */
    public static TextureManager instance = new TextureManager();
    /**
     * Within this class, only resetLoadTimer writes these two counters.
     */
    public long textureLoadTime;
    public long texturesLoadedThisFrame;
    private long lastGarbageCollectTime;
    private Texture loadingTexture;

    /**
     * These two maps are inverses keyed by resolved URL and are filled together in
     * texKeyForTexFile; releaseResource clears only texFileToTexKey.
     */
    private HashMap<String,Integer>  texFileToTexKey  = new HashMap<String, Integer>();
    private HashMap<Integer,String>  texKeyToTexFile  = new HashMap<Integer, String>();
    /**
     * Filled lazily by textureForTexKey and downloadComplete; every access in this class
     * synchronizes on this map, because the loader thread, pool threads and callers all touch it.
     */
    private HashMap<Integer,Texture> texKeyToTexture  = new HashMap<Integer, Texture>();
    /**
     * textureLoaded takes a file name's entry out of this map before uploading its pixels, and it
     * ignores a name that has no entry.
     */
    private HashMap<String,Texture>  pendingTextures  = new HashMap<String, Texture>();
    /**
     * Used as a concurrent set, with each Texture as both key and value; queueTextureForLoading
     * writes it and the loader thread drains it.
     */
    private ConcurrentHashMap<Texture,Texture> queuedTextures = new ConcurrentHashMap<Texture, Texture>();
    /**
     * Cache that maps a coordinate file name to a StormHashMap of image name to Rect; pool threads
     * write it, so every access locks it.
     */
    private StormHashMap texCoordsMap = new StormHashMap();

    /**
     * Milliseconds a loaded texture may go unused before removeUnusedTextures unloads it.
     */
    public final float  TEXTURE_REMOVE_INTERVAL = 10000.0f;
    /**
     * Hint that lets the loader thread skip checking queuedTextures on most spins; queueing sets
     * it false, and the loader sets it true when it finds the map empty.
     */
    private boolean queuedTexturesEmpty = true;

    private TextureManager()
    {
        // Core and maximum are both five over an unbounded queue, so the pool never grows beyond
        // five threads.
        pool = new ThreadPoolExecutor(MAX_WORKER_NUMBER, MAX_WORKER_NUMBER, 10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Loader thread that runs forever; whenever textures are queued it sorts a snapshot of
        // them by priority, loads each one and then removes it from the queue.
        Thread t = new Thread("TextureManager")
        {
            Vector<Texture>  sortedTextures = new Vector<Texture>();
            Comparator<Texture> prioritySorter = new Comparator<Texture>()
            {
                @Override
                public int compare(Texture texture, Texture texture1) {
                    // Arguments are compared in reverse, so higher loadPriority values load first.
                    return Integer.valueOf(texture1.loadPriority).compareTo(texture.loadPriority);
                }
            };
            private long updateCount = 0;
            // -1 matches no thread priority, so the first setPriorityIfNeeded call always applies.
            private int previousPriority = -1;
            public void run()
            {
                while (true)
                {
                	// re-check the queue state every 1000000 iterations
                	// to pick up changes from other threads
                    if (updateCount > 1000000){
                    	queuedTexturesEmpty = queuedTextures.isEmpty(); 
                    	updateCount = 0;
                    } 
                    updateCount++;
                    
                    // The flag can be stale; a false flag is confirmed against the map, and an
                    // empty map sets the flag back to true.
                    if (!queuedTexturesEmpty)
                    {
                        if (!queuedTextures.isEmpty())
                            setPriorityIfNeeded(Thread.NORM_PRIORITY);
                        else
                            queuedTexturesEmpty = true;
                    }
                    
                    // With nothing queued, the thread drops to minimum priority and loops again
                    // without sleeping.
                    if (queuedTexturesEmpty)
                    {
                        setPriorityIfNeeded(Thread.MIN_PRIORITY);
                        continue;
                    }

                    // Loads from a snapshot, so textures queued during this pass wait for the next
                    // one.
                    sortedTextures.clear();
                    for (Map.Entry<Texture,Texture> entry : queuedTextures.entrySet())
                    {
                        Texture texture = entry.getValue();
                        sortedTextures.add(texture);
                    }
                    // For example, queued priorities 1, 7 and 3 load in the order 7, 3, 1.
                    Collections.sort(sortedTextures, prioritySorter);

                    for (Texture texture : sortedTextures)
                    {
                        forceTextureToLoad(texture);
                        // Removed only after forceTextureToLoad returns, so textureIsQueued still
                        // reports true while the texture is loading.
                        queuedTextures.remove(texture);
                    }
                }
            }
            // Calls Thread.setPriority only when the requested value differs from the last one
            // set.
            private void setPriorityIfNeeded(int newPriority)
            {
                if (previousPriority != newPriority)
                {
                    previousPriority = newPriority;
                    setPriority(newPriority);
                }
            }
        };
        t.start();
    }    

    private static String urlForTexFile(String texFile)
    {
        String url = texFile;
        if (ConfigManager.instance().boolValue("ENV_DOLPHIN") && !texFile.startsWith("http://"))
        {
            url = ImageUtil.itemImageUrlWithFileName(texFile);
        }
        return url;
    }



    /**
     * Does nothing once a texture has a GL id or pixel data. Otherwise it tries, in order, the
     * bundled resource (only for one particular content CDN version string), the DownloadManager
     * cache, then LOADING_FILE, and it sets color_type to 1 whichever source succeeded.
     */
    public void forceTextureToLoad(Texture texture)
    {
        if (texture.texID == 0 && texture.pixelStore == null)
        {
            if (GameContext.instance().contentCdnVersion.equals("1020"))
                texture.pixelStore = PixelBuffer.readS8iFromResource(texture.getFilePath(), texture.mask, texture.header);
            if (texture.pixelStore == null)
            {
                String path = DownloadManager.instance().getCachedFile(texture.getFilePath());
                if (path != null)
                {
                    texture.pixelStore = PixelBuffer.readS8iFromFile(path, texture.mask, texture.header);
                }
            }
            if (texture.pixelStore == null) // fallback to loading texture
                texture.pixelStore = PixelBuffer.readS8iFromResource(LOADING_FILE,texture.mask, texture.header);
            texture.color_type = 1;
        }
    }

    /**
     * Because the texture is its own key, queueing it twice keeps a single entry; clearing the
     * flag lets the loader see the entry on its next pass.
     */
    public void queueTextureForLoading(Texture texture)
    {
        queuedTextures.put(texture, texture);
        queuedTexturesEmpty = false;
    }

    public boolean textureIsQueued(Texture texture)
    {
        return queuedTextures.get(texture) != null;
    }

    public void resetLoadTimer ()
    {
        textureLoadTime = 0;
        texturesLoadedThisFrame = 0;
    }

    /**
     * Builds the placeholder texture and frees the GPU and local copies of every known texture,
     * while keeping their map entries.
     */
    public void init()
    {
        loadingTexture = new Texture(urlForTexFile(LOADING_FILE), true);
        synchronized (texKeyToTexture)
        {
            for (Map.Entry<Integer,Texture> entry : texKeyToTexture.entrySet())
            {
                Texture texture = entry.getValue();
                texture.freeGraphicsCardImage();
                texture.freeLocalCopy();
            }
        }
    }
    /**
     * Returns false for names starting with "boy_" or "girl_", and true for any other name.
     */
    boolean shouldCacheTexture (String fileName)
    {
        return fileName.startsWith("boy_") || fileName.startsWith("girl_") ? false : true;
    }

    /**
     * Callback from ImageLoader. It frees the old GPU image before uploading the new pixels, then
     * marks the current scene dirty so it redraws.
     */
    public void textureLoaded(String fileName, RawPixelData rawPixelData, PixelBufferBitMask mask, PixelBuffer.Header header)
    {
        Texture texture = pendingTextures.remove(fileName);
        if (texture != null && rawPixelData != null)
        {
            texture.freeGraphicsCardImage();
            texture.createAndSendS8iTexture(rawPixelData, mask, header);
            DriveEngine.currentScene.dirtyScene();
        }
    }

    public String texFile(int texKey)
    {
        return texKeyToTexFile.get(texKey);
    }

    /**
     * Frees every texture and empties texKeyToTexture and texFileToTexKey. texKeyToTexFile is
     * kept, so textureForTexKey can rebuild a Texture for an old key, and texKeyForTexFile starts
     * a fresh download for a file it saw before.
     */
    public void releaseResource()
    {
        synchronized (texKeyToTexture)
        {
            for (Map.Entry<Integer,Texture> entry : texKeyToTexture.entrySet())
            {
                Texture texture = entry.getValue();
                texture.freeGraphicsCardImage();
                texture.freeLocalCopy();
            }
            texKeyToTexture.clear();
            texFileToTexKey.clear();
        }
    }
    
    /**
     * Null, the empty string and EMPTY_FILE are rejected; texKeyForTexFile maps them to key 0.
     */
    private boolean isValidTextureFile(String fileName)
    {
        return !(fileName == null) && fileName.length() > 0 && !fileName.equals(EMPTY_FILE);
    }

    /**
     * Registers the file and creates its Texture if needed, then sets the loadPriority that the
     * loader thread sorts by. The assert fails when the key has no URL and the placeholder comes
     * back.
     */
    public void preloadTexture(String fileName, int priority)
    {
        int texKey = texKeyForTexFile(fileName);
        Texture t = textureForTexKey(texKey);
        
        Assert.assertTrue(
        		"TextureManager::preloadTexture failed: loading texture should never be fetched!",
        		t != loadingTexture
        );
    	t.loadPriority = priority;
    }
    
    /**
     * The key is the URL's String.hashCode. The first call for a URL records both map directions
     * and starts its download, and later calls just return the stored key. Invalid names return 0
     * without any side effects.
     */
    public int texKeyForTexFile(String fileName)
    {
        if (!isValidTextureFile(fileName))
        {
            return 0;
        }
        String url = urlForTexFile(fileName);
        Integer texKey = texFileToTexKey.get(url);
        if (texKey == null)
        {
            texKey = url.hashCode();
            texFileToTexKey.put(url, texKey);
            texKeyToTexFile.put(texKey, url);
            load(url, texKey);
        }
        return texKey;
    }

    public boolean textureExistsForKey(int texKey)
    {
        synchronized (texKeyToTexture)
        {
            return texKeyToTexture.get(texKey) != null;
        }
    }
    /**
     * Creates a Texture lazily for a key with a known URL and stores it; an unknown key, including
     * 0, returns loadingTexture without storing anything.
     */
    public Texture textureForTexKey(int texKey)
    {
        synchronized (texKeyToTexture)
        {
            Texture texture = texKeyToTexture.get(texKey);
            if (texture == null)
            {
                String url = texKeyToTexFile.get(texKey);
                if (url == null)
                {
                    texture = loadingTexture;
                }
                else
                {
                    texture = new Texture(url, true);
                    texKeyToTexture.put(texKey, texture);
                }
            }
            return texture;
        }
    }
    
    public boolean use(int texKey)
    {
        return use(texKey , true);
    }
    /**
     * textureForTexKey returns null only while loadingTexture is still unset before init, so
     * showSpinner matters only in that case.
     */
    public boolean use(int texKey , boolean showSpinner)
    {
        Texture texture = textureForTexKey(texKey);
        if (texture == null)
        {
            texture = loadingTexture;
            if (!showSpinner)
            {
                return false;
            }
        }
        return texture.use();
    }
    
    public void forceLoad(int texKey)
    {
    	Texture texture = textureForTexKey(texKey);
        if (texture != null)
        {
    		forceTextureToLoad(texture);
        }
    }

    /**
     * Registers the file first, starting its download the first time it is seen, then loads pixels
     * synchronously on the caller's thread.
     */
    public void forceLoad(String texFileName)
    {
        int texKey = texKeyForTexFile(texFileName);
        forceLoad(texKey);
    }

    /**
     * Throttled to one sweep per GARBAGE_COLLECT_FREQUENCY. Example: after a sweep at 100000 ms, a
     * call at 104000 does nothing, while a call at 105000 sweeps and unloads textures last used
     * before 75000.
     */
    public void garbageCollect()
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastGarbageCollectTime >= GARBAGE_COLLECT_FREQUENCY)
        {
            synchronized (texKeyToTexture)
            {
                for (Map.Entry<Integer,Texture> entry : texKeyToTexture.entrySet())
                {
                    Texture texture = entry.getValue();
                    if (currentTime - texture.lastUsedTime > TIME_UNTIL_GARBAGE_COLLECT)
                    {
                        texture.unload();
                    }
                }
            }
            lastGarbageCollectTime = currentTime;
        }
    }
    
    /**
     * Unloads every texture, however recently it was used, and restarts the throttle window of
     * garbageCollect.
     */
    public void forceGarbageCollect()
    {
        long currentTime = System.currentTimeMillis();
        synchronized (texKeyToTexture)
        {
            for (Map.Entry<Integer,Texture> entry : texKeyToTexture.entrySet())
            {
                Texture texture = entry.getValue();
       			texture.unload();
            }
        }
        lastGarbageCollectTime = currentTime;
    }

    public String memoryUsed()
    {
        return "hello";
    }

    /**
     * && binds tighter than ||, so forceUnload unloads every texture, including ones already
     * unloaded; without it, only loaded textures unused for more than 10 s are unloaded.
     */
    public void removeUnusedTextures(final boolean forceUnload)
    {
        synchronized (texKeyToTexture)
        {
            for (Texture texture : texKeyToTexture.values())
            {
                if (forceUnload || ! texture.unloaded
                        && (System.currentTimeMillis() - texture.lastUsedTime > TEXTURE_REMOVE_INTERVAL))
                {
                    texture.unload();
                }
            }
        }
    }

    /**
     * The first line holds the image count, then each image has a name line and a line of at least
     * four space-separated floats: x, y, width and height. A short or missing record stops the
     * loop, and the entries read so far are still stored. A non-numeric value aborts the parse and
     * stores nothing.
     */
    private void processTexDownload(final DownloadManager.Download download)
    {
        String filename = download.filename;
        Rect rect = null;
        StormHashMap map = new StormHashMap();
        // try-with-resources closes the download stream on every path, including the
        // NumberFormatException path.
        try (InputStream in = DownloadManager.instance().getInputStream(download))
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in), 4096);
            int numOfImages = Integer.parseInt(reader.readLine());
            for (int i = 0; i < numOfImages; i++)
            {
                String imgName    = reader.readLine();
                String texCoords  = reader.readLine();
                if (imgName != null && texCoords != null)
                {
                    String[] coords = texCoords.split(" ");
                    if (coords.length < 4)
                        break;

                    float x = Float.parseFloat(coords[0]);
                    float y = Float.parseFloat(coords[1]);
                    float width = Float.parseFloat(coords[2]);
                    float height = Float.parseFloat(coords[3]);
                    // Flips y to the opposite origin. Example: y 0.1 and height 0.2 give a rect y
                    // of 1 - 0.3 = 0.7.
                    rect = new Rect(x, 1 - (y + height), width, height);
                    map.put(imgName, rect);
                } else {
                    break;
                }
            }
            synchronized (texCoordsMap)
            {
           	    texCoordsMap.put(filename, map);
            }
        }
        catch (IOException e)
        {
            Log.e("Storm8", "Fail to read file:" + filename, e);
        }
        catch (NumberFormatException e)
        {
            Log.e("Storm8", "Unable to parse value.", e);
        }
    }

    /**
     * Returns the cached map if there is one. Otherwise it starts the download once per URL and
     * checks the cache again, which finds the map only if parsing has already finished, so callers
     * must accept null and ask again later.
     */
    public StormHashMap texCoordsFromFile(final String filename)
    {
        StormHashMap map = null;
        synchronized (texCoordsMap)
        {
            map = (StormHashMap) texCoordsMap.get(filename);
            if (map != null) return map;
        }

        // got here means, the file is not cached yet.
 
        String url = ImageUtilExtensions.animationUrlWithFileName(filename);
        DownloadManager manager = DownloadManager.instance();

        // only load file, and haven't started loading
        if (!manager.isDownloadStarted(url))
        {
            manager.loadFile(url, this);
            synchronized (texCoordsMap)
            {
                map = (StormHashMap) texCoordsMap.get(filename);
            }
        }
        return map;
    }

    /**
     * For a file that is already registered, this restarts its download under the existing key; an
     * unseen file is registered and downloaded through texKeyForTexFile.
     */
    public void load(String fileName)
    {
        String url = urlForTexFile(fileName);
        if (texFileToTexKey.containsKey(url))
        {
            load(fileName, texFileToTexKey.get(url));
        }
        else
        {
            texKeyForTexFile(url);
        }
    }

    /**
     * The key travels in the download's data map so downloadComplete can find the matching
     * texture.
     */
    private void load(String fileName, Integer texKey)
    {
        String url = urlForTexFile(fileName);
        StormHashMap map = new StormHashMap();
        map.put("texKey", texKey);
        DownloadManager.instance().loadFile(url,this, map);
    }

    /**
     * Texture downloads carry a key; coordinate downloads carry none, so their key stays 0 and
     * they skip the texture step. A loaded texture is freed and reloaded synchronously on this
     * callback's thread while the map lock is held.
     */
    @Override
    public void downloadComplete(final DownloadManager.Download download)
    {
        StormHashMap data = (StormHashMap) download.data(this);
        Integer texKey = 0;
        if (data != null)
        {
            texKey = data.getInt("texKey");
        }
        if (0 != texKey)
        {
            synchronized (texKeyToTexture)
            {
                Texture texture = texKeyToTexture.get(texKey);
                if (texture == null)
                    texKeyToTexture.put(texKey, new Texture(download.url, true));
                else if (texture.pixelStore != null)
                {
                    // Already loaded: it keeps its priority and loads again with the download.
                    texture.freeGraphicsCardImage();
                    texture.freeLocalCopy();
                    forceTextureToLoad(texture);
                }
            }
        }

        String filename = download.filename;        
        if (filename != null)
        {
            // The extension starts at the last dot, so "tree.txt" gives ".txt".
            String texCoordsExt = filename.substring(filename.lastIndexOf('.'), filename.length());
            if (texCoordsExt.equalsIgnoreCase(kTexCoordsExtension))
            {
                // Parsing runs on the pool so this callback returns without reading the file.
                pool.execute(new Runnable()
                {
                    public void run()
                    {
                        processTexDownload(download); 
                    }
                });
            }
        }
    }
}
