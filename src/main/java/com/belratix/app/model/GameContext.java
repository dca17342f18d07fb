/*
 * Holds one process-wide game state reached through instance(). load() installs a new instance and
 * fills it from a JSON object in a fixed order: constants, the item catalogue, player fields and
 * stored items, the player's board, then neighbour profiles with their boards. Other code reads
 * the public fields directly and calls currentBoard() for whichever board is on screen. Within
 * this class only switchBoard assigns foreignProfileInfo, reached from visit() and goHome(). It
 * detaches the old board from the world before attaching the new one, then refreshes the game
 * activity's board size and watering label.
 */
package com.belratix.app.model;

import android.content.Context;
import android.util.Log;

import com.belratix.app.controllers.GameController;
import com.belratix.app.controllers.InputHandling.Cursor;
import com.belratix.base.ConfigManager;
import com.belratix.base.StormHashMap;
import com.belratix.base.activity.CallCenter;
import com.belratix.dolphin.controllers.InputHandling.ConfirmModel;
import com.belratix.dolphin.model.ChangeEvent;
import com.belratix.dolphin.model.ForeignProfileInfo;
import com.belratix.dolphin.model.UserInfo;
import com.belratix.dolphin.model.UserItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the game server would send (constants, item catalogue, the player and the neighbours), read
 * from the bundled game data; the player's state then lives here in memory.
 */
public class GameContext {
	/**
	 * Created lazily by instance() and replaced by every load(), so references taken before a load
	 * keep the old state.
	 */
	private static GameContext instance = null;

	public AppConstants appConstants = new AppConstants();
	public UserInfo userInfo = new UserInfo();
	public ForeignProfileInfo foreignProfileInfo;
	public Board board = new Board();
	/**
	 * Catalogue keyed by item id in file order; a repeated id keeps its first position but takes
	 * the later entry's values.
	 */
	public final Map<Integer, Item> items = new LinkedHashMap<Integer, Item>();
	public final List<ForeignProfileInfo> neighbors = new ArrayList<ForeignProfileInfo>();
	public final List<ChangeEvent> changeEvents = new ArrayList<ChangeEvent>();
	/**
	 * Keyed by the item id as a string, each value a UserItem built from that id and its stored
	 * count.
	 */
	private final StormHashMap storedItems = new StormHashMap();
	public int tutorialStep;
	/**
	 * read() replaces this with as many numbers as the file's tutorialPatch array holds.
	 */
	public int[] tutorialPatch = {0, 0};
	/**
	 * Read from ConfigManager each time a GameContext is built, so it is null if the key is unset
	 * at that moment.
	 */
	public String contentCdnVersion = ConfigManager.instance().stringValue("CLIENT_CONTENT_CDN_VERSION");

	public static GameContext instance() {
		if (instance == null)
			instance = new GameContext();
		return instance;
	}

	public long now() {
		// Whole seconds since the epoch, truncated; readBoard turns file start times into elapsed
		// seconds against this.
		return System.currentTimeMillis() / 1000;
	}

	public Board currentBoard() {
		// While visiting, this is the neighbour's board, otherwise the player's own.
		return foreignProfileInfo != null ? foreignProfileInfo.board : board;
	}

	public boolean isCurrentBoardForeign() {
		return foreignProfileInfo != null;
	}

	public StormHashMap storedItems() {
		return storedItems;
	}

	public void addChangeEvent(ChangeEvent event) {
		changeEvents.add(event);
	}

	/** Reads assets/game_data.json into a fresh state. */
	public void load(Context context) {
		// The new object becomes the singleton before parsing, so if read() throws partway the
		// singleton keeps whatever was filled in and the error is only logged.
		instance = new GameContext();
		try {
			InputStream in = context.getAssets().open("game_data.json");
			// Reads the whole asset at once and decodes it as UTF-8 text.
			JSONObject data = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			in.close();
			instance.read(data);
		} catch (Exception e) {
			Log.e("Storm8", "Could not read the game data", e);
		}
	}

	private void read(JSONObject data) throws Exception {
		JSONObject c = data.getJSONObject("constants");
		// Left null when the file has no getJarInfo object; otherwise each key is copied with its
		// raw JSON value.
		appConstants.getJarInfo = null;
		JSONObject getJar = c.optJSONObject("getJarInfo");
		if (getJar != null) {
			appConstants.getJarInfo = new StormHashMap();
			for (Iterator<String> keys = getJar.keys(); keys.hasNext();) {
				String key = keys.next();
				appConstants.getJarInfo.put(key, getJar.get(key));
			}
		}
		// getInt and getJSONArray throw when a key is missing, which ends read() at that point.
		appConstants.minimumLevelForItemMastery = c.getInt("minimumLevelForItemMastery");
		appConstants.masteryPointsForPlantingItem = c.getInt("masteryPointsForPlantingItem");
		appConstants.masteryPointsForHarvestingItem = c.getInt("masteryPointsForHarvestingItem");
		appConstants.fertilizerItemId = c.getInt("fertilizerItemId");
		appConstants.waterActionCashBonus = c.getInt("waterActionCashBonus");
		appConstants.waterActionExpBonus = c.getInt("waterActionExpBonus");
		appConstants.waterActionKarmaBonus = c.getInt("waterActionKarmaBonus");
		appConstants.levelExperience = ints(c.getJSONArray("levelExperience"));
		appConstants.boardSizeForLevel = ints(c.getJSONArray("boardSizeForLevel"));

		JSONArray list = data.getJSONArray("items");
		for (int i = 0; i < list.length(); i++) {
			Item item = new Item();
			item.read(list.getJSONObject(i));
			items.put(item.id, item);
		}

		JSONObject p = data.getJSONObject("player");
		userInfo.name = p.getString("name");
		userInfo.cash = p.getLong("cash");
		userInfo.experience = p.getInt("experience");
		userInfo.favorAmount = p.getLong("favorAmount");
		userInfo.karma = p.getInt("karma");
		tutorialStep = p.getInt("tutorialStep");
		tutorialPatch = ints(p.getJSONArray("tutorialPatch"));
		JSONObject stored = p.getJSONObject("storedItems");
		for (Iterator<String> keys = stored.keys(); keys.hasNext();) {
			String key = keys.next();
			// Integer.parseInt throws on a non-numeric key, ending the load here.
			storedItems.put(key, new UserItem(Integer.parseInt(key), stored.getInt(key)));
		}
		// The player's board is read before any neighbour, so a failure in neighbour data leaves
		// the player state complete.
		readBoard(p.getJSONArray("board"), board);

		JSONArray others = data.getJSONArray("neighbors");
		for (int i = 0; i < others.length(); i++) {
			JSONObject n = others.getJSONObject(i);
			ForeignProfileInfo profile = new ForeignProfileInfo();
			profile.id = n.getString("id");
			profile.name = n.getString("name");
			profile.level = n.getInt("level");
			profile.water = n.getInt("water");
			profile.board = new Board();
			// Each neighbour gets its own Board, filled by the same cell reader as the player's.
			readBoard(n.getJSONArray("board"), profile.board);
			neighbors.add(profile);
		}
	}

	private void readBoard(JSONArray cells, Board target) throws Exception {
		for (int i = 0; i < cells.length(); i++) {
			JSONObject o = cells.getJSONObject(i);
			// startTime is absolute seconds and the cell receives elapsed seconds instead:
			// startTime 900 with now() at 1000 gives 100, while a missing or negative startTime
			// gives 0.
			int age = o.optInt("startTime", -1);
			// flags defaults to 0 when absent.
			target.addCell(new Cell(o.getInt("x"), o.getInt("z"), o.getInt("itemId"),
					age < 0 ? 0 : (int) (now() - age), o.optInt("flags")));
		}
	}

	private static int[] ints(JSONArray array) throws Exception {
		// Copies a JSON array into an int array of the same length; getInt throws on an element
		// that is not a number.
		int[] result = new int[array.length()];
		for (int i = 0; i < result.length; i++)
			result[i] = array.getInt(i);
		return result;
	}

	/** Makes the neighbour's board the current, foreign board. */
	public void visit(ForeignProfileInfo profile) {
		// Clears every cell's watered flag before the board is shown, so each visit starts with
		// nothing watered.
		for (Cell cell : profile.board.cells)
			cell.watered = false;
		switchBoard(profile);
	}

	public void goHome() {
		switchBoard(null);
	}

	private void switchBoard(ForeignProfileInfo profile) {
		// Suggestion, cursor, selection and mode are reset before the board changes so none of
		// them points into the board that is leaving.
		ConfirmModel.instance().removeSuggestion();
		Cursor.instance().setAttachedCell(null);
		GameController.instance().setSelectedCell(null);
		CallCenter.getGameActivity().setMode(0);
		// Must run before foreignProfileInfo changes, because currentBoard() still names the board
		// leaving the world.
		GameController.instance().removeBoardFromWorld(currentBoard());
		foreignProfileInfo = profile;
		// currentBoard() now returns the new board: the neighbour's, or the player's when profile
		// is null.
		GameController.instance().addBoardToWorld(currentBoard());
		CallCenter.getGameActivity().updateBoardSize();
		CallCenter.getGameActivity().updateWateringLabel();
	}
}
