/*
 * Shows a dialog announcing a found collection item. The constructor inflates the layout, sets the
 * item's name and first texture image, and stores a bottom-centred frame in originalFrame.
 * Subclasses supply the show and hide frames, the item animation and the reward position. show
 * lays the box out at showFrame and animates it. close flies a copy of the item image from its
 * place in the box to the reward position on the game's root view, then removes the copy after the
 * half-second animation.
 */
package com.belratix.dolphin.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.activity.GameActivity;
import com.belratix.app.model.Item;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.view.DialogView;
import com.belratix.dolphin.drive.ScreenMetrics;
import com.belratix.dolphin.drive.geometry.CGPoint;
import com.belratix.dolphin.drive.geometry.Size;

import java.io.InputStream;
import java.util.List;

public abstract class CollectionFoundDialogViewBase extends DialogView {
	public static class ItemView extends RelativeLayout {
		public ImageView itemImage;

		public ItemView(Context context) {
			super(context);
			itemImage = new ImageView(context);
			addView(itemImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	public ItemView itemView;
	protected ViewGroup.LayoutParams originalFrame;
	// the inflated dialog box; the frames are its layout params inside this full-screen overlay
	protected RelativeLayout dialog;

	public CollectionFoundDialogViewBase(Context context, int itemId) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.collection_found_dialog_view, this, true);
		// The inflated box is the overlay's first child; later frame changes move this box.
		dialog = (RelativeLayout) getChildAt(0);
		Item item = Item.loadById(itemId);
		((TextView) findViewById(R.id.item_name_label)).setText(item == null ? "" : item.name);
		float d = getResources().getDisplayMetrics().density;
		itemView = new ItemView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (64 * d), (int) (64 * d));
		lp.leftMargin = lp.topMargin = (int) (8 * d);
		dialog.addView(itemView, lp);
		// An unknown item or one without textures leaves the image empty.
		List<?> textures = item == null ? null : item.itemView.getArray("textures");
		if (textures != null && !textures.isEmpty()) {
			try {
				InputStream in = context.getAssets().open(String.valueOf(textures.get(0)));
				itemView.itemImage.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
			} catch (Exception e) {
				// A missing or unreadable asset is only logged; the dialog still opens without an
				// image.
				Log.w("Storm8", "No image for item " + itemId, e);
			}
		}
		findViewById(R.id.ok_button).setOnClickListener(new OnClickListener() {
			public void onClick(View v) { close(); }
		});
		int w = (int) (240 * d), h = (int) (120 * d);
		RelativeLayout.LayoutParams frame = new RelativeLayout.LayoutParams(w, h);
		frame.bottomMargin = (int) (20 * d);
		// Centres horizontally and sits 20 dp above the bottom, with both margins clamped at 0 on
		// screens smaller than the box.
		frame.leftMargin = Math.max(0, (ScreenMetrics.orientedWidth() - w) / 2);
		frame.topMargin = Math.max(0, ScreenMetrics.orientedHeight() - h - frame.bottomMargin);
		originalFrame = frame;
	}

	public abstract void animateItemView();

	public abstract RelativeLayout.LayoutParams showFrame();

	public abstract RelativeLayout.LayoutParams hideFrame();

	public abstract CGPoint rewardPosition();

	@Override
	public void show() {
		super.show();
		dialog.setLayoutParams(showFrame());
		dialog.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.show_collection_dialog));
		animateItemView();
	}

	protected void close() {
		GameActivity game = CallCenter.getGameActivity();
		final ViewGroup root = game.findViewById(R.id.root_view);
		RelativeLayout.LayoutParams from = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
		RelativeLayout.LayoutParams showFrame = showFrame();
		final ImageView copy = new ImageView(getContext());
		copy.setImageDrawable(itemView.itemImage.getDrawable());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(from.width, from.height);
		// The copy starts where the item sits on screen: the dialog's margin plus the item's
		// margin inside it.
		lp.leftMargin = showFrame.leftMargin + from.leftMargin;
		lp.topMargin = showFrame.topMargin + from.topMargin;
		root.addView(copy, lp);
		CGPoint to = rewardPosition();
		Size size = game.collectionRewardSize();
		AnimationSet fly = new AnimationSet(true);
		// Scales from full size to the reward size factors about the copy's top-left corner, the
		// default pivot.
		fly.addAnimation(new ScaleAnimation(1, size.width, 1, size.height));
		// Moves the copy's centre onto the reward point; a copy at left 100 with width 64 and a
		// target x of 300 moves 168.
		fly.addAnimation(new TranslateAnimation(0, to.x - lp.leftMargin - lp.width / 2f, 0, to.y - lp.topMargin - lp.height / 2f));
		fly.setDuration(500);
		copy.startAnimation(fly);
		// Removal waits the animation's 500 ms; without it the copy would stay on the root view.
		root.postDelayed(new Runnable() {
			public void run() { copy.clearAnimation(); root.removeView(copy); }
		}, 500);
		dialog.setLayoutParams(hideFrame());
		dismiss();
	}
}
