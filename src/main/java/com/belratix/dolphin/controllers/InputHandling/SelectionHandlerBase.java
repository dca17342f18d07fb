package com.belratix.dolphin.controllers.InputHandling;

/**
 * Base of the game's selection handlers.
 */
public abstract class SelectionHandlerBase implements SelectionHandlerDelegate {
}
