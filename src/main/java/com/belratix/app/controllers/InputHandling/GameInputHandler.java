/*
 * Makes the left and right shoulder buttons rotate or store the cell in the item modify view while
 * that view is visible, and otherwise defers to the base game input handler. canConsume claims a
 * shoulder key release when the view is visible. handleKeyEvent then rotates or stores and returns
 * early. Every other key, and any shoulder press the view cannot act on, falls through to the base
 * handler. Both methods look up the shoulder key codes by name through reflection, and any
 * exception just skips the special handling.
 */
package com.belratix.app.controllers.InputHandling;

import android.view.KeyEvent;
import android.view.View;

import com.belratix.app.view.ItemModifyView;
import com.belratix.dolphin.controllers.InputHandling.GameInputHandlerBase;

import java.lang.reflect.Field;

public class GameInputHandler extends GameInputHandlerBase
{
    static private GameInputHandler instance = null;
    static public GameInputHandler instance()
    {
        if (instance == null)
        {
            instance = new GameInputHandler();
        }
        return instance;
    }
    
    @Override
    protected float getDPadStep()
    {
        // Returned to the base class as the step for each directional-pad press.
        return 0.5f;
    }
    
    @Override
    public boolean canConsume(KeyEvent keyEvent)
    {
        // Only key-up events are examined here; every other action goes straight to the base
        // decision.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP)
        {
            int keyCode = keyEvent.getKeyCode();
            
            try {
                // getField throws when a constant does not exist, and the empty catch then falls
                // back to super.canConsume.
                Field leftShoulder = KeyEvent.class.getField("KEYCODE_BUTTON_L1");
                Field rightShoulder = KeyEvent.class.getField("KEYCODE_BUTTON_R1");
                
                // && binds tighter than ||, so this matches either shoulder key code.
                if (leftShoulder != null && leftShoulder.getInt(null) == keyCode
                    || rightShoulder != null && rightShoulder.getInt(null) == keyCode)
                {
                    ItemModifyView itemModifyView = ItemModifyView.instance();
                    if (itemModifyView.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                }
            } catch (Exception e) {
            }
        }
        
        return super.canConsume(keyEvent);
    }
    
    @Override
    protected void handleKeyEvent(KeyEvent keyEvent)
    {
        int keyCode = keyEvent.getKeyCode();
        
        ItemModifyView itemModifyView = ItemModifyView.instance();
        
        try {
            Field leftShoulder = KeyEvent.class.getField("KEYCODE_BUTTON_L1");
            Field rightShoulder = KeyEvent.class.getField("KEYCODE_BUTTON_R1");
            
            if (leftShoulder != null && leftShoulder.getInt(null) == keyCode)
            {
                if (itemModifyView.getVisibility() == View.VISIBLE)
                {
                    // If the view cannot rotate, the early return is skipped and the key still
                    // reaches the base handler.
                    if (itemModifyView.canRotateCell()) {
                        itemModifyView.rotateCell();
                        return;
                    }
                }
            }
            else if (rightShoulder != null && rightShoulder.getInt(null) == keyCode)
            {
                if (itemModifyView.getVisibility() == View.VISIBLE)
                {
                    if (itemModifyView.canStoreCell()) {
                        itemModifyView.storeCell();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            
        }

        // Reached for every key except a shoulder press that the visible view acted on.
        super.handleKeyEvent(keyEvent);
    }
}
