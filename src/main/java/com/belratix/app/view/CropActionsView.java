/*
 * Shows a dialog of actions for one crop cell: fertilize it, fertilize all crops, or, when the
 * crop is dead, clear the cell back to farmland. The constructor inflates the layout, wires each
 * button, reads two market items by id for their favor-point prices, and picks fertilize or
 * recover wording from the cell's dead state. Each action checks affordability with
 * PurchaseManager, changes the board, sets the game activity's mode and dismisses. dismiss itself
 * resets mode 4 to 0.
 */
package com.belratix.app.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belratix.app.R;
import com.belratix.app.activity.GameActivity;
import com.belratix.app.activity.MarketActivity;
import com.belratix.app.model.BoardManager;
import com.belratix.app.model.Cell;
import com.belratix.app.model.GameContext;
import com.belratix.app.model.Item;
import com.belratix.base.StormHashMap;
import com.belratix.base.activity.CallCenter;
import com.belratix.base.util.SoundEffect;
import com.belratix.base.util.ViewUtil;
import com.belratix.base.view.DialogView;
import com.belratix.base.view.MessageDialogView;
import com.belratix.dolphin.utilities.PurchaseManager;

public class CropActionsView extends DialogView {
    protected boolean fertilizeAll;
    //ui elements
    protected TextView fertilizeThisCropLabel;
    protected TextView fertilizeAllCropsLabel;
    protected TextView cancelThisCropLabel;
    protected TextView fertilizeCostLabel;
    protected TextView fertilizeAllCostLabel;
    protected View fertilizeThisCropView;
    protected View fertilizeAllCropsView;
    protected View cancelThisCropView;
    protected Button fertilizeAllCropsButton;
    protected Button fertilizeCropButton;
    protected Button cancelCropAndPlowButton;
    protected ImageButton closeButton;

    /**
     * This is the cell the dialog acts on. Each action first replaces it with the board's current
     * cell at the same point before changing it.
     */
    public Cell cropCell;
    protected Item fertilizeItem;
    protected Item fertilizeAllItem;

    public CropActionsView (Context context, Cell cell) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes it the parent, so the findViewById calls below search the
        // inflated layout. The layout must contain every id looked up here.
        inflater.inflate(getLayout(), this, true);

        fertilizeThisCropLabel = findViewById(R.id.fertilize_this_crop_label);
        fertilizeAllCropsLabel = findViewById(R.id.fertilize_all_crops_label);
        cancelThisCropLabel = findViewById(R.id.cancel_this_crop_label);
        fertilizeCostLabel = findViewById(R.id.fertilize_cost_label);
        fertilizeAllCostLabel = findViewById(R.id.fertilize_all_cost_label);
        fertilizeThisCropView = findViewById(R.id.fertilize_this_crop_view);
        fertilizeAllCropsView = findViewById(R.id.fertilize_all_crops_view);
        cancelThisCropView = findViewById(R.id.cancel_this_crop_view);

        fertilizeAllCropsButton = findViewById(R.id.fertilize_all_crops_button);
        fertilizeAllCropsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                fertilizeAllCrops();
            }
        });
        fertilizeCropButton = findViewById(R.id.fertilize_crop_button);
        fertilizeCropButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                fertilizeCrop();
            }
        });
        cancelCropAndPlowButton = findViewById(R.id.cancel_crop_and_plow_button);
        cancelCropAndPlowButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                cancelCropAndPlow();
            }
        });
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });


        cropCell = cell;

        // The prices shown come from these two items' favorCost. The lines below read their fields
        // directly.
        fertilizeItem = Item.loadById(11053);
        fertilizeAllItem = Item.loadById(11054);

        int fertilizeCost = fertilizeItem.favorCost;
        int fertilizeAllCost = fertilizeAllItem.favorCost;
        fertilizeCostLabel.setText(String.valueOf(fertilizeCost));
        fertilizeAllCostLabel.setText(String.valueOf(fertilizeAllCost));

        Resources resources = context.getResources();
        // A null cell takes the live-crop branch, which hides the plow option.
        if (cell != null && cell.isDead()) {
            fertilizeThisCropLabel.setText(resources.getString(R.string.recover_this_crop));
            fertilizeAllCropsLabel.setText(resources.getString(R.string.recover_all_crops));
            cancelThisCropView.setVisibility(VISIBLE);
            cancelThisCropLabel.setText(resources.getString(R.string.plow_this_crop));
        } else {

            fertilizeThisCropLabel.setText(resources.getString(R.string.fertilize_this_crop));
            fertilizeAllCropsLabel.setText(resources.getString(R.string.fertilize_all_crops));
            // INVISIBLE hides the plow row but still reserves its space in the layout.
            cancelThisCropView.setVisibility(INVISIBLE);
        }
    }

    /**
     * A subclass may return another layout, but it must contain every id the constructor looks up.
     */
    protected int getLayout() {
        return R.layout.crop_actions_view;
    }

    protected void fertilizeCrop() {
        // check if they can spend the money
        PurchaseManager pm = PurchaseManager.instance();

        // If the check fails, the method returns without touching the board and the dialog stays
        // open.
        if (pm.checkIfUserCanAfford(PurchaseManager.PurchaseType.BUY_MARKET_ITEM, fertilizeItem.favorCost, PurchaseManager.CurrencyType.FAVORPOINTS, fertilizeItem.id)) {
            // Re-fetches the cell by its point, so fertilizing acts on the board's current cell
            // rather than the one captured when the dialog opened.
            cropCell = GameContext.instance().board.getExactCell(cropCell.point());
            // fertilize the crop
            boolean success = BoardManager.instance().fertilizeCell(cropCell);
            // A failure shows a message overlay and leaves the mode alone. The dialog is dismissed
            // whether or not it succeeded.
            if (!success) {
                Resources resources = getContext().getResources();
                StormHashMap dict = new StormHashMap();
                dict.put("headerImage", "header_failure.png");
                dict.put("description", resources.getString(R.string.board_manager_cannot_fertilize_crop));
                MessageDialogView view = MessageDialogView.getView(getContext(), dict);
                ViewUtil.showOverlay(view);            
            } else {
                SoundEffect.play("fertilize_crop");
                GameActivity gvc = CallCenter.getGameActivity();
                gvc.setMode(11);
            }
            dismiss();
        }
    }

    protected void fertilizeAllCrops() {
        // check if they can spend the money
        PurchaseManager pm = PurchaseManager.instance();
        if (pm.checkIfUserCanAfford(PurchaseManager.PurchaseType.BUY_MARKET_ITEM, fertilizeAllItem.favorCost, PurchaseManager.CurrencyType.FAVORPOINTS, fertilizeAllItem.id)) {
            // fertilize all crops
            MarketActivity.fertilizeAll();
            SoundEffect.play("fertilize_all");
            // exit fertilize mode
            GameActivity gvc = CallCenter.getGameActivity();
            // The mode is set to 0 before dismiss runs, so dismiss's mode-4 check has nothing to
            // reset.
            gvc.setMode(0);
            dismiss();
        }
    }

    public void cancelCropAndPlow() {
        // The action is refused only when the cell holds an item that is not a crop. A cell whose
        // item is null goes to the else branch and is cleared.
        if (cropCell != null && cropCell.getItem() != null && !cropCell.getItem().isCrop()){
            Resources resources = getContext().getResources();
            StormHashMap dict = new StormHashMap();
            dict.put("headerImage", "header_failure.png");
            dict.put("description", resources.getString(R.string.board_manager_cannot_cancel_crop));
            MessageDialogView view = MessageDialogView.getView(getContext(), dict);
            ViewUtil.showOverlay(view);            
        } else {
            cropCell = GameContext.instance().board.getExactCell(cropCell.point());
            BoardManager.instance().updateCell(cropCell, cropCell.cleanedItemId()); //changes its item to the cleaned farmland one so user can plant something on it
            GameActivity gvc = CallCenter.getGameActivity();
            // Mode 7 is set before dismiss; because it is not 4, dismiss leaves it in place.
            gvc.setMode(7);
            dismiss();
        }
    }
    
    @Override
    public void dismiss() {
        GameActivity gvc = CallCenter.getGameActivity();
        // The close button and every action end here. Only mode 4 is turned back to 0; modes the
        // actions set, such as 11 or 7, are kept.
        if (gvc.mode == 4) {
            gvc.setMode(0);
        }
        super.dismiss();
    }
}
