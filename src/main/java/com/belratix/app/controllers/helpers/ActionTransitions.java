/*
 * Adds nothing to its base class; all transition logic is inherited.
 */
package com.belratix.app.controllers.helpers;

import com.belratix.dolphin.controllers.helpers.ActionTransitionsBase;

public class ActionTransitions extends ActionTransitionsBase
{
}
