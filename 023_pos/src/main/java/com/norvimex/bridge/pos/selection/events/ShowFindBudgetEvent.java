/*
 * Carries no data; its type alone requests the budget search view.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class ShowFindBudgetEvent extends Event {
}
