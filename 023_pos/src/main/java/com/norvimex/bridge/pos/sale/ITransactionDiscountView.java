/*
 * Declares a popup view that accepts one handler, for applying a transaction discount.
 */
package com.norvimex.bridge.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

public interface ITransactionDiscountView extends IPopupView
{
	public void whenApplyTransactionDiscount(final EventHandler handler);
}
