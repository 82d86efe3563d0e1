/*
 * Key and command callbacks a view can receive, one per key or screen action, each passed the
 * MessageBean that carried the input. It extends the connection layer's IListener, so any
 * implementation can also be handled as that listener type.
 */
package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.listener.IListener;

public interface IViewListener extends IListener{
    /**
     * SelectionView handles its onIntro as the Enter key, reading the typed text from the message.
     */
    public void onIntro(MessageBean messageBean);
    public void onBack(MessageBean messageBean);
    public void onCancel(MessageBean messageBean);
    public void onQuantity(MessageBean messageBean);
    public void onWeight(MessageBean messageBean);
    public void onDetail(MessageBean messageBean);
    public void onTotal(MessageBean messageBean);
    public void onPercentDiscount(MessageBean messageBean);
    public void onPromoScreen(MessageBean messageBean);
    public void onInexistent(MessageBean messageBean);
    public void onPromoOption(MessageBean messageBean);
    public void onFixedDiscount(MessageBean messageBean);
    public void onVoidLine(MessageBean messageBean);
    public void onSubtotal(MessageBean messageBean);
    public void onItemScreen(MessageBean messageBean);
    
}
