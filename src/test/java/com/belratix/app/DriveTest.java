/*
 * Exercises the drive layer inside the running game. It covers the board's ground plot, the star
 * class and texture each cell gets, Model3D parsing and transforms, and vertex key allocation in
 * TextureModelGroup. It also covers texture loading and unloading in TextureManager, and
 * ScreenMetrics. Most checks read the current scene's model groups back through models and shows,
 * so they see what is drawn rather than the star objects. The texture test serves files from a
 * local HTTP server and points CONTENT_BASE_URL at it.
 */
package com.belratix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import com.belratix.app.model.Cell;
import com.belratix.app.model.Item;
import com.belratix.base.ConfigManager;
import com.belratix.dolphin.drive.*;
import com.belratix.dolphin.drive.geometry.*;
import com.belratix.dolphin.drive.images.PixelBuffer;
import com.belratix.dolphin.drive.images.Texture;
import com.belratix.dolphin.view.*;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;
import java.util.function.BooleanSupplier;

/** The drive layer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DriveTest extends GameTestBase {
	private static final TextureManager TM = TextureManager.instance;

	/** The shown models in the texture's group. */
	private List<List<InterleavedVertex>> models(String tex) {
		// Scans keys 100 to 19999 of the texture's group, since keys start at 100. It keeps the
		// models whose first vertex has positive alpha.
		var g = DriveEngine.currentScene.modelGroupForTexKey(TM.texKeyForTexFile(tex));
		List<List<InterleavedVertex>> out = new ArrayList<>();
		for (int k = 100; k < 20000; k++) {
			var m = g.rawDataForVertexKey(k);
			if (m != null && m.get(0) != null && m.get(0).a > 0) out.add(m);
		}
		return out;
	}

	/**
	 * True when a shown model with this texture has its first vertex at (x, z).
	 */
	private boolean shows(String tex, int x, int z) {
		for (var m : models(tex))
			if (m.get(0).x == x && m.get(0).z == z) return true;
		return false;
	}

	private static List<InterleavedVertex> verts(int n) {
		return new ArrayList<>(Collections.nCopies(n, new InterleavedVertex()));
	}

	/**
	 * Idles the main looper up to 300 times, 10 ms apart (about three seconds), then fails if the
	 * condition still does not hold.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++, Thread.sleep(10))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private Texture tex(int key) {
		return TM.textureForTexKey(key);
	}

	/** One unturned plot over cells 0..n. */
	private void assertPlot(int n) {
		var plots = models("groundloop.s8i");
		assertEquals(1, plots.size());
		float[] xz = {0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1};
		for (int i = 0; i < 6; i++) {
			var v = plots.get(0).get(i);
			assertArrayEquals(new float[] {xz[2 * i] * n, -.01f, xz[2 * i + 1] * n}, new float[] {v.x, v.y, v.z}, 1e-5f);
		}
	}

	@Test
	public void boardGetsItsPlotAndGrowingReplacesIt() {
		assertPlot(8);
		// 19 experience plus the harvest reaches level 2, and the plot grows from 8 to 9 cells a
		// side.
		gc.userInfo.experience = 19;
		tap(0, 0);
		tap(0, 0); // harvests the ripe strawberry: level 2
		waitForQueue();
		assertEquals(2, gc.userInfo.getLevel());
		assertPlot(9);
	}

	@Test
	public void cellStarsAndTheSuggestionStar() {
		assertTrue(cell(0, 0).getDriveStar() instanceof CropDriveStar);
		assertTrue(shows("item_101_2.s8i", 0, 0)); // ripe
		assertTrue(shows("item_101_0.s8i", 1, 0)); // growing
		assertTrue(shows("item_101_2.s8i", 2, 0)); // withered
		assertTrue(cell(3, 0).getDriveStar() instanceof GroundTileDriveStar);
		assertTrue(shows("item_2_0.s8i", 3, 0) && shows("item_3_0.s8i", 4, 0));
		assertTrue(cell(5, 5).getDriveStar() instanceof DecorationDriveStar);
		assertTrue(shows("item_601_0.s8i", 5, 5));
		// Tapping the ripe crop puts the harvest suggestion on it. Tapping (3,0) moves the
		// suggestion there as a market action.
		tap(0, 0);
		assertTrue(shows("confirmModeHarvest.s8i", 0, 0));
		tap(3, 0);
		assertFalse(shows("confirmModeHarvest.s8i", 0, 0));
		assertTrue(shows("confirmActionMarket.s8i", 3, 0));
		// With its textures removed, item 7001 gives a new cell no drive star at all.
		Item.loadById(7001).itemView.remove("textures");
		var bare = new Cell(Vertex.make(7, 0, 7), 7001);
		bare.refreshView();
		assertNull(bare.getDriveStar());
	}

	@Test
	public void model3DParsesTurnsScalesGrowsAndHits() {
		var m = new Model3D(4);
		assertFalse(m.loadWithFileName("missing.obj"));
		m.parseWithFileContent("v 0 0 0\nv 100 0 0\nvn 0 1 0\nv 0 0 100\nvt 0 0\nvt 1 0\nvt 0 1\n"
				+ "f 1/1 2/2 3/3\nf 1/1 2/2 3/3 1/1\nf 1 2 3\n");
		assertEquals(3, m.vertexCount);
		Vertex hit = Vertex.make(), at = Vertex.make(5, 0, 5);
		// A vertical line through (5.2, 5.3) hits the model placed at (5, 0, 5), and the hit point
		// keeps the line's z. A line at (6, 6) misses, and a null line returns false.
		assertTrue(m.intersectedLine(new Line(Vertex.make(5.2f, 1, 5.3f), Vertex.make(5.2f, -1, 5.3f)), at, hit));
		assertEquals(5.3f, hit.z, 1e-5);
		assertFalse(m.intersectedLine(new Line(Vertex.make(6, 1, 6), Vertex.make(6, -1, 6)), at, hit));
		assertFalse(m.intersectedLine(null, at, hit));
		m.rotateY(90); // (1,0,0) turns to (0,0,-1)
		m.populateBuffers();
		assertEquals(-1f, m.vertexBuffer.get(5), 1e-5);
		// Scaling by 2 about z = 1 moves −1 to 1 + 2·(−1 − 1) = −3.
		m.scaleFromVertex(Vertex.make(0, 0, 1), 2);
		m.populateBuffers();
		assertEquals(-3f, m.vertexBuffer.get(5), 1e-5);
		InterleavedVertex[] q = {m.vertices[0], m.vertices[1], m.vertices[2], m.vertices[1]};
		m.addQuad(q);
		m.addQuad(null);
		m.addTriangle(q);
		m.populateBuffers();
		// 3 + 6 for the quad + 3 for the triangle = 12. The null quad adds nothing.
		assertEquals(12, m.vertexCount);
		assertEquals(m.vertices[2].x, m.vertexBuffer.get(33), 0);
	}

	@Test
	public void modelGroupKeysPacksDeletesCompactsAndGrows() {
		// Keys start at 100. The 900 + 3 points fit the initial 1000, but the next 300 would end
		// at 1203, so the array grows. Deleting a twice is harmless, and compacting drops its 900
		// points, leaving 303. A request for 800 then gets key 103, and 303 + 800 passes 1000, so
		// maxIndex reaches 2000 while c's data stays intact. Clearing all meta info empties the
		// group but keeps the next key at 104.
		var g = new TextureModelGroup();
		int a = g.requestVertexKeyWithNumberOfVertices(900), b = g.requestVertexKeyWithNumberOfVertices(3);
		assertEquals(List.of(100, 101), List.of(a, b));
		var vb = verts(3);
		var vc = verts(300);
		g.setVertexArrayForKey(b, vb);
		int c = g.requestVertexKeyWithNumberOfVertices(300); // past 1000 points: the array grows
		g.setVertexArrayForKey(c, vc);
		assertEquals(vb, g.rawDataForVertexKey(b));
		assertEquals(vc, g.rawDataForVertexKey(c));
		g.deleteVertexKey(a);
		g.deleteVertexKey(a);
		assertNull(g.rawDataForVertexKey(a));
		g.compact();
		assertEquals("TextureModelGroup[vertextToMetaInfo=2,pointCount=303,nextVertexKey=103,nextStartIndex=303,maxIndex=1000]", g.toString());
		assertEquals(vb, g.rawDataForVertexKey(b));
		assertEquals(vc, g.rawDataForVertexKey(c));
		assertEquals(103, g.requestVertexKeyWithNumberOfVertices(800));
		assertEquals(vc, g.rawDataForVertexKey(c));
		g.metaInfoRemoveAllObjects();
		assertEquals("TextureModelGroup[vertextToMetaInfo=0,pointCount=0,nextVertexKey=104,nextStartIndex=0,maxIndex=2000]", g.toString());
	}

	@Test
	public void texturesComeFromBundleCacheOrPlaceholder() throws Exception {
		assertEquals(0, TM.texKeyForTexFile("empty"));
		var files = Map.of( // on a host here
				"/item_601_0.s8i", game.getAssets().open("header_failure.png").readAllBytes(),
				"/anim.txt", "3\na\n0.1 0.2 0.3 0.4\nb\n0 0 1 0.5\nc\n1 2\n".getBytes());
		var host = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host.createContext("/", ex -> {
			// Unknown paths get an empty body and a 404.
			byte[] b = files.getOrDefault(ex.getRequestURI().getPath(), new byte[0]);
			ex.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		host.start();
		var base = "http://127.0.0.1:" + host.getAddress().getPort() + "/";
		ConfigManager.instance().setValue("CONTENT_BASE_URL", base);
		int key = TM.texKeyForTexFile("item_601_0.s8i");
		// The key is the hash of the full URL, so the bare name and the full URL give the same
		// key.
		assertEquals((base + "item_601_0.s8i").hashCode(), key);
		assertEquals(key, TM.texKeyForTexFile(base + "item_601_0.s8i"));
		await(() -> TM.textureExistsForKey(key)); // downloaded
		TM.forceLoad(key);
		assertEquals(8, tex(key).pixelStore.width); // content 1020: the bundled one
		TM.removeUnusedTextures(true);
		gc.contentCdnVersion = "0";
		// After unloading, setting contentCdnVersion to "0" makes the next load take the
		// downloaded 16-pixel image instead of the bundled 8-pixel one.
		TM.forceLoad(key);
		assertEquals(16, tex(key).pixelStore.width); // the download
		int none = TM.texKeyForTexFile("nothing.s8i");
		// A file found nowhere loads the itemLoading placeholder.
		TM.forceLoad(none);
		assertTrue(tex(none).pixelStore.bitmap.sameAs(PixelBuffer.readS8iFromResource("itemLoading.s8i", null, null).bitmap));

		await(() -> TM.texCoordsFromFile("anim.txt") != null);
		host.stop(0);
		var rects = TM.texCoordsFromFile("anim.txt");
		assertEquals(2, rects.size()); // the short third pair ends the list
		var r = (Rect) rects.get("a");
		assertEquals(0.1f, r.x, 1e-6);
		assertEquals(0.4f, r.y, 1e-6);
		assertEquals(0.5f, ((Rect) rects.get("b")).y, 1e-6);
	}

	@Test
	public void preloadAndUnloadingOfUnusedTextures() {
		// Confirm-mode textures are preloaded with priority 1, and preloading "empty" trips an
		// assertion.
		assertEquals(1, tex(TM.texKeyForTexFile("confirmModePlow.s8i")).loadPriority);
		assertThrows(junit.framework.AssertionFailedError.class, () -> TM.preloadTexture("empty", 1));
		int used = TM.texKeyForTexFile("item_2_0.s8i"), idle = TM.texKeyForTexFile("idle.s8i"); // never used
		TM.forceLoad(idle);
		assertTrue(TM.use(used)); // loaded by the cell (3,0)
		// removeUnusedTextures(false) frees only textures that no star uses, while true, at the
		// end, frees the used one as well. garbageCollect frees the idle texture once, then does
		// nothing when called again within five seconds.
		TM.removeUnusedTextures(false);
		assertNull(tex(idle).pixelStore);
		assertNotNull(tex(used).pixelStore);
		TM.forceLoad(idle);
		TM.garbageCollect();
		assertNull(tex(idle).pixelStore);
		TM.forceLoad(idle);
		TM.garbageCollect(); // again within 5 seconds: nothing
		assertNotNull(tex(idle).pixelStore);
		assertNotNull(tex(used).pixelStore);
		TM.removeUnusedTextures(true);
		assertNull(tex(used).pixelStore);
	}

	@Test
	public void screenMetricsAndTextFitting() {
		// 480 × 800 gives landscapeAspect = 480 / 800 = 0.6.
		ScreenMetrics.setNativeDimensions(480, 800);
		assertEquals(800, ScreenMetrics.largestDimension);
		assertEquals(480, ScreenMetrics.smallestDimension);
		assertEquals(0.6f, ScreenMetrics.landscapeAspect, 1e-6);
		assertEquals(1.5f, ScreenMetrics.screenSizeRatio, 1e-6);
		ScreenMetrics.setNativeDimensions(1024, 768);
		assertEquals(1024 / 480f, ScreenMetrics.screenSizeRatio, 1e-6);
		var label = new TextView(game);
		String text = "Harvested Strawberries";
		// The size must be the largest below 30 whose width fits in 100 pixels, since one point
		// more overflows. With 1000 pixels of room, the maximum of 30 stays.
		ScreenMetrics.adjustTextSizeToFitString(label, 100, text, 30);
		var p = new Paint(label.getPaint());
		assertTrue(p.getTextSize() < 30 && p.measureText(text) <= 100);
		p.setTextSize(p.getTextSize() + 1);
		assertTrue(p.measureText(text) > 100);
		ScreenMetrics.adjustTextSizeToFitString(label, 1000, text, 30);
		assertEquals(30, label.getTextSize(), 0);
	}
}
