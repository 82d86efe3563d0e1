package com.norvimex.bridge.pos.stock;

import com.norvimex.bridge.mvp.IView;

/**
 * Stock Item View
 */
public interface IStockItemView extends IView {
}
