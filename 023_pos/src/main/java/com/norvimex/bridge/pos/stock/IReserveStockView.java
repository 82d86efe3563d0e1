package com.norvimex.bridge.pos.stock;

import com.norvimex.bridge.mvp.IView;

/**
 * View Reservations
 */
public interface IReserveStockView extends IView {
}
