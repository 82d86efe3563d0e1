/*
 * Transaction-discount view extended with one method for registering an error handler.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.sale.ITransactionDiscountView;

public interface ILiverpoolTransactionDiscountView extends ITransactionDiscountView {
    void whenErrorOccurred(EventHandler handler);
}
