/*
 * Base for the main game screen: onCreate records screen metrics, adds hidden item detail and
 * modify views, reloads GameContext, puts the current board into the render scene and wires touch,
 * buttons and status labels. Taps on the main view go to SelectionHelper, key events go first to
 * GameInputHandler, and tool-menu buttons open other pages through AppBase.jumpToPage with their
 * arguments left in CallCenter. Interaction state lives in the mode number, the GameDisplayState,
 * currentItemId and the tool menu flag, which the buttons and exitEditMode change. Subclasses fill
 * in the empty hooks such as setUpDelegate, updateBoardSize, showGetJar and showOfferWall.
 */
package com.belratix.dolphin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.controllers.GameController;
import com.belratix.app.controllers.InputHandling.Cursor;
import com.belratix.app.controllers.InputHandling.GameInputHandler;
import com.belratix.app.controllers.helpers.TutorialParser;
import com.belratix.app.model.Board;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.app.view.ConfirmDriveStar;
import com.belratix.app.view.ItemDetailsView;
import com.belratix.app.view.ItemModifyView;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.util.SoundEffect;
import com.belratix.dolphin.AppBase;
import com.belratix.dolphin.controllers.InputHandling.ConfirmModel;
import com.belratix.dolphin.controllers.InputHandling.SelectionHelper;
import com.belratix.dolphin.drive.DriveEngine;
import com.belratix.dolphin.drive.DriveScene;
import com.belratix.dolphin.drive.ScreenMetrics;
import com.belratix.dolphin.drive.TextureManager;
import com.belratix.dolphin.drive.geometry.CGPoint;
import com.belratix.dolphin.drive.geometry.Vertex;
import com.belratix.dolphin.model.ForeignProfileInfo;
import com.belratix.dolphin.view.KarmaRowViewBase;
import com.getjar.sdk.GetjarClient;

import java.util.ArrayList;
import java.util.List;

public class GameActivityBase extends Activity {
	public enum GameDisplayState { Normal, Design, Unstore }

	/**
	 * Changed by setMode, which the buttons here call with 0, 8 and 10 and GameContext's board
	 * switch calls with 0.
	 */
	public int mode;
	protected int currentItemId = 2;
	/**
	 * Mirrors whether the tool menu view is shown; toggleToolMenu flips the flag and the view
	 * together.
	 */
	public boolean toolMenuOpen;
	protected GetjarClient getjar;
	/**
	 * Holds the latest intent from the background listener, replacing any earlier one.
	 */
	protected Intent _pendingResolutionIntent;
	/**
	 * Lets repeated connection callbacks open the earn screen at most once, until
	 * setShowingEarn(false) resets it.
	 */
	protected boolean showingEarn;
	protected GameDisplayState displayState = GameDisplayState.Normal;
	protected ItemDetailsView itemDetailsView;
	protected ItemModifyView itemModifyView;
	protected RelativeLayout rootView;
	/**
	 * Main-looper handler that schedules hiding of info messages and removal of animated labels.
	 */
	protected final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Kept as a single object so showInfoMessage can cancel a pending hide before scheduling a new
	 * one.
	 */
	protected final Runnable hideInfoMessage = new Runnable() {
		public void run() { findViewById(R.id.info_message_view).setVisibility(View.GONE); }
	};

	protected GetjarClient.BackgroundListener backgroundListener = new GetjarClient.BackgroundListener() {
		public void onBackgroundEvent(Intent i) { _pendingResolutionIntent = i; }
	};

	// create() calls this before getjar is assigned, so the earn screen opens on the next loop
	protected GetjarClient.ConnectionListener onConnectionListener = new GetjarClient.ConnectionListener() {
		public void onConnected() {
			if (showingEarn) return;
			showingEarn = true;
			handler.post(new Runnable() {
				public void run() { if (getjar != null) showGetJar(); }
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Native pixel size and density go to ScreenMetrics first; showAnimatedLabel later scales
		// its row offsets by this density.
		ScreenMetrics.setNativeDimensions(dm.widthPixels, dm.heightPixels);
		ScreenMetrics.density = dm.density;
		setContentView(R.layout.game_activity_misavik);
		rootView = findViewById(R.id.root_view);
		itemDetailsView = new ItemDetailsView(this);
		itemModifyView = new ItemModifyView(this);
		rootView.addView(itemDetailsView);
		rootView.addView(itemModifyView);
		// Both views start hidden; other code reaches them through the getters.
		itemDetailsView.setVisibility(View.GONE);
		itemModifyView.setVisibility(View.GONE);

		GameContext gc = GameContext.instance();
		// When a scene already holds a board from an earlier creation, it is detached before
		// load() replaces the game state, because afterwards that board is no longer reachable
		// through GameContext.
		if (gc.board != null && DriveEngine.currentScene != null)
			GameController.instance().removeBoardFromWorld(gc.currentBoard());
		// load() installs a new GameContext instance; gc still refers to the one from before the
		// reload.
		gc.load(this);
		setUpDelegate();
		// The scene is made once and reused when the activity is created again.
		if (DriveEngine.currentScene == null)
			DriveEngine.currentScene = new DriveScene();
		// Suggestion and cursor attachment are cleared before the board is added, as GameContext's
		// board switch does.
		ConfirmModel.instance().removeSuggestion();
		Cursor.instance().setAttachedCell(null);
		GameController.instance().addBoardToWorld(Board.currentBoard());
		updateBoardSize();
		// Every confirm texture is requested from the TextureManager now rather than on first use.
		for (String name : ConfirmDriveStar.getListOfConfirmTextures())
			TextureManager.instance.preloadTexture(name, 1);

		findViewById(R.id.main_view).setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Only the finger lift counts as a tap, passed on in view coordinates.
				if (event.getAction() == MotionEvent.ACTION_UP)
					SelectionHelper.instance().tapAtScreenPoint(event.getX(), event.getY());
				// Returning true for every event, including ACTION_DOWN, is what makes the view
				// receive the later ACTION_UP.
				return true;
			}
		});
		wireButtons();
		updateWateringLabel();
		updateKarmaBar();
		TutorialParser.instance().updateTutorialUI();
	}

	/**
	 * Attaches a click listener to the view with the given id.
	 */
	private void onClick(int id, View.OnClickListener l) {
		findViewById(id).setOnClickListener(l);
	}

	private void wireButtons() {
		onClick(R.id.tools_button, new View.OnClickListener() {
			public void onClick(View v) { toggleToolMenu(v); }
		});
		// Tool-menu entries end with toggleToolMenu, which closes the menu because it was open
		// when the entry was tapped.
		onClick(R.id.market_button, new View.OnClickListener() {
			public void onClick(View v) {
				// The market page's arguments go into CallCenter before showMarket jumps there, so
				// the market opens on the crop category.
				CallCenter.set("MarketActivity", "fromActionMenu", true);
				CallCenter.set("MarketActivity", "currentCategory", Item.ITEM_CATEGORY_CROP);
				showMarket();
				toggleToolMenu(v);
			}
		});
		onClick(R.id.edit_button, new View.OnClickListener() {
			public void onClick(View v) {
				// Design state and mode 10 are set together; exitEditMode returns both to Normal
				// and 0.
				setDisplayState(GameDisplayState.Design);
				setMode(10);
				toggleToolMenu(v);
			}
		});
		onClick(R.id.storage_button, new View.OnClickListener() {
			public void onClick(View v) {
				AppBase.jumpToPage("StorageActivity", 0, 0, 0);
				toggleToolMenu(v);
			}
		});
		onClick(R.id.my_neighbors_button, new View.OnClickListener() {
			public void onClick(View v) {
				AppBase.jumpToPage("VisitingActivity", 0, 0, 0);
				toggleToolMenu(v);
			}
		});
		onClick(R.id.cash_button, new View.OnClickListener() {
			public void onClick(View v) {
				// The menu is toggled before the offer wall hook runs, the reverse of the other
				// entries.
				toggleToolMenu(v);
				showOfferWall("toolMenu");
			}
		});
		onClick(R.id.edit_sell_button, new View.OnClickListener() {
			// Only the mode changes to 8; the display state stays as it was.
			public void onClick(View v) { setMode(8); }
		});
		onClick(R.id.exit_edit_mode_button, new View.OnClickListener() {
			public void onClick(View v) { exitEditMode(v); }
		});
		onClick(R.id.exit_market_mode_button, new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the tab that setMarketMode showed and returns to mode 0.
				findViewById(R.id.market_tab_view).setVisibility(View.GONE);
				setMode(0);
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// GameInputHandler sees each key first; a true result consumes it before the default
		// handling.
		if (GameInputHandler.instance().onKeyEvent(e)) return true;
		return super.dispatchKeyEvent(e);
	}

	/**
	 * Empty hooks that subclasses override to supply behaviour.
	 */
	protected void setUpDelegate() {}

	public void updateBoardSize() {}

	public void showGetJar() {}

	public void showOfferWall(String view) {}

	public Context getContext() {
		return this;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getCurrentItemId() {
		return currentItemId;
	}

	public void setCurrentItemId(int id) {
		currentItemId = id;
	}

	public ItemDetailsView getItemDetailsView() {
		return itemDetailsView;
	}

	public ItemModifyView getItemModifyView() {
		return itemModifyView;
	}

	private String currentItemName() {
		// Falls back to an empty name when currentItemId is not in the catalogue.
		Item item = Item.loadById(currentItemId);
		return item == null ? "" : item.name;
	}

	public void setMarketMode() {
		((TextView) findViewById(R.id.item_name_label)).setText(currentItemName());
		findViewById(R.id.market_tab_view).setVisibility(View.VISIBLE);
	}

	public boolean marketTabVisible() {
		return findViewById(R.id.market_tab_view).getVisibility() == View.VISIBLE;
	}

	public void showMarket() {
		AppBase.jumpToPage("MarketActivity", 0, 0, 0);
	}

	public void setDisplayState(GameDisplayState displayState) {
		this.displayState = displayState;
	}

	public GameDisplayState displayState() {
		return displayState;
	}

	public void showEditMenu() {
		findViewById(R.id.edit_menu_view).setVisibility(View.VISIBLE);
	}

	public void hideEditMenu() {
		findViewById(R.id.edit_menu_view).setVisibility(View.GONE);
		// Hiding the edit menu also hides the storage item button.
		displayStateHideStorageItemButton();
	}

	public void displayStateShowStorageItemButton() {
		Button b = findViewById(R.id.inventory_button);
		b.setText(currentItemName());
		b.setVisibility(View.VISIBLE);
	}

	public void displayStateHideStorageItemButton() {
		findViewById(R.id.inventory_button).setVisibility(View.GONE);
	}

	public void toggleToolMenu(View v) {
		toolMenuOpen = !toolMenuOpen;
		findViewById(R.id.tool_menu_view).setVisibility(toolMenuOpen ? View.VISIBLE : View.GONE);
	}

	public void exitEditMode(View v) {
		setDisplayState(GameDisplayState.Normal);
		setMode(0);
		// The selection is cleared as well, so no cell stays picked after edit mode ends.
		GameController.instance().setSelectedCell(null);
	}

	@Override
	public void onBackPressed() {
		// Back while visiting returns to the player's own board instead of closing the game
		// screen.
		if (GameContext.instance().isCurrentBoardForeign())
			GameContext.instance().goHome();
		else
			finish();
	}

	public void showInfoMessage(String text, int icon, int seconds) {
		((TextView) findViewById(R.id.info_message_label)).setText(text);
		findViewById(R.id.info_message_view).setVisibility(View.VISIBLE);
		// A pending hide from an earlier message is cancelled so the new text stays the full time;
		// 3 seconds schedules the hide after 3000 ms, computed as a long.
		handler.removeCallbacks(hideInfoMessage);
		handler.postDelayed(hideInfoMessage, seconds * 1000L);
	}

	public void showAnimatedLabel(List<Long> pairs, Vertex v) {
		CGPoint p = DriveEngine.currentScene.screenCoordinatesForVertex(v);
		int row = 0;
		// pairs holds alternating amount and drawable id; a trailing odd element is skipped by the
		// i + 1 < size bound.
		for (int i = 0; i + 1 < pairs.size(); i += 2) {
			long amount = pairs.get(i);
			// Zero amounts are skipped and take no row, so only nonzero amounts stack.
			if (amount == 0) continue;
			// Positive amounts get a plus sign and negatives keep their minus: 50 shows "+50", -5
			// shows "-5".
			final View label = LayoutInflater.from(this).inflate(R.layout.animated_label_view, rootView, false);
			((TextView) label.findViewById(R.id.label_view)).setText((amount > 0 ? "+" : "") + amount);
			((ImageView) label.findViewById(R.id.image_view)).setImageResource(pairs.get(i + 1).intValue());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Each shown label sits 20 density-scaled pixels below the previous one, starting at
			// the vertex's screen point; at density 2 the second label is 40 px lower.
			lp.setMargins((int) p.x, (int) p.y + row++ * (int) (20 * ScreenMetrics.density), 0, 0);
			rootView.addView(label, lp);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.animated_label);
			label.startAnimation(anim);
			// The label is taken out of the layout once its animation's duration has passed.
			handler.postDelayed(new Runnable() {
				public void run() { label.clearAnimation(); rootView.removeView(label); }
			}, anim.getDuration());
		}
	}

	public void showAnimatedLabel(long cash, long favor, long exp, long karma, Vertex v) {
		showAnimatedLabel(labelPairs(cash, favor, exp, karma), v);
	}

	public void showAnimatedLabel(long cash, long favor, long exp, long karma, long water, Vertex v) {
		List<Long> pairs = labelPairs(cash, favor, exp, karma);
		// Water is appended as the last pair, so it stacks below the other amounts.
		pairs.add(water);
		pairs.add((long) R.drawable.water_small);
		showAnimatedLabel(pairs, v);
	}

	/**
	 * Fixed order of cash, favor, experience and karma, each followed by its small icon id.
	 */
	private List<Long> labelPairs(long cash, long favor, long exp, long karma) {
		List<Long> pairs = new ArrayList<Long>();
		pairs.add(cash);
		pairs.add((long) R.drawable.coins_small);
		pairs.add(favor);
		pairs.add((long) R.drawable.gem_small);
		pairs.add(exp);
		pairs.add((long) R.drawable.exp_small);
		pairs.add(karma);
		pairs.add((long) R.drawable.karma_small);
		return pairs;
	}

	public void sellCell(Cell cell) {
		// Cash is read before and after the sale so the label shows the difference: 100 before and
		// 130 after shows "+30".
		long oldCash = GameContext.instance().userInfo.cash;
		BoardManager.instance().sell(cell);
		cell.clearAssociatedView();
		showAnimatedLabel(GameContext.instance().userInfo.cash - oldCash, 0L, 0L, 0L, cell.getPoint());
		SoundEffect.play("delete_item");
	}

	public void updateWateringLabel() {
		TextView label = findViewById(R.id.watering_label);
		ForeignProfileInfo visit = GameContext.instance().foreignProfileInfo;
		// Shown only while a neighbour's board is current, with that neighbour's water count.
		if (visit != null && GameContext.instance().isCurrentBoardForeign()) {
			label.setText("Water: " + visit.water);
			label.setVisibility(View.VISIBLE);
		} else {
			label.setVisibility(View.GONE);
		}
	}

	public void updateKarmaBar() {
		((KarmaRowViewBase) findViewById(R.id.karma_view)).refresh();
	}

	public void showConstructableActionsIfNeeded(Cell c) {
		// Null-safe; the cell is handed to the construction page through CallCenter before the
		// jump.
		if (c != null && c.isUnderConstruction()) {
			CallCenter.set("ConstructableActivity", "cell", c);
			AppBase.jumpToPage("ConstructableActivity", 0, 0, 0);
		}
	}

	public void setShowingEarn(boolean showingEarn) {
		this.showingEarn = showingEarn;
	}

	public void enqueueGetjarIntent(Intent intent) {
		// Intents are dropped while getjar is unset.
		if (getjar != null) getjar.handleIntent(intent);
	}
}
