/*
 * Declares a popup view that accepts one handler, for voiding an item.
 */
package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface IVoidItemView extends IPopupView
{
	public void whenVoidItem(final EventHandler handler);
}
