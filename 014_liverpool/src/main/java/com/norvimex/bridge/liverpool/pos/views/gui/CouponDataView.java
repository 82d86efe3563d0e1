/*
 * Shows up to three CRM promotion messages in a device popup and reacts to the operator's keys.
 * showCoupons builds a PRESENTAR_CRM_PROMOS_EVENT message from the coupon list and keeps its
 * inputs, so onHideService can rebuild the same screen later. onIntro and onTotal close the popup
 * with ERROR_LOSEFOCUS_EVENT when the incoming message matches the promotions text or the empty
 * text for that key. While the shared training-mode flag is true, service messages are dropped
 * before they reach the base class.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.entities.business.AbstractCrmCoupon;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowCouponsEvent;
import com.norvimex.bridge.liverpool.pos.views.ICouponDataView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.popup.PopupView;

import java.util.Iterator;
import java.util.List;

public class CouponDataView extends PopupView implements ICouponDataView{

    /**
     * Terminal data from the last showCoupons call, reused by onHideService to redraw the popup.
     */
    private TerminalRepresentation lastRepresentation;
    
    /**
     * Coupon list from the last showCoupons call; it stays null until showCoupons runs.
     */
    private List couponsList;
    
    public CouponDataView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
        serviceEnabled = true;
    }

    @Override
    public void listen(MessageBean messageBean) {
        // traininMode is a Boolean that may be null, so it is null-checked before unboxing, which
        // would otherwise throw NullPointerException. Non-service messages always reach
        // super.listen.
        if (isService(messageBean)) {
            if (MessageToDeviceUtils.traininMode != null && MessageToDeviceUtils.traininMode) {
                return;
            }
        }
        super.listen(messageBean);
    }
    
    /**
     * Stores both arguments before anything else, even when nothing ends up being sent. A null
     * coupon list throws at coupons.iterator().
     */
    public void showCoupons(List coupons, TerminalRepresentation terminalData) {
        lastRepresentation = terminalData;
        couponsList = coupons;
        MessageToDevice message = new MessageToDevice("PRESENTAR_CRM_PROMOS_EVENT");
        message.putParameter(FunctionParamNameLiverpool.NOMBRE, "");
        Iterator iterator = coupons.iterator();
        int count = 0;
        // A slot that stays null means the list had fewer coupons than that position.
        String text1 = null;
        String text2 = null;
        String text3 = null;
        // at most three promotions are shown
        while (iterator.hasNext() && count < 3) {
            // Each element is cast to AbstractCrmCoupon, so a list holding other types throws
            // ClassCastException. Each display message is passed through divideString with a width
            // of 20.
            switch (count) {
                case 0:
                    text1 = ((AbstractCrmCoupon) iterator.next()).getDisplayMessage();
                    text1 = MessageToDeviceUtils.divideString(text1, 20);
                    break;
                case 1:
                    text2 = ((AbstractCrmCoupon) iterator.next()).getDisplayMessage();
                    text2 = MessageToDeviceUtils.divideString(text2, 20);
                    break;
                case 2:
                    text3 = ((AbstractCrmCoupon) iterator.next()).getDisplayMessage();
                    text3 = MessageToDeviceUtils.divideString(text3, 20);
                    break;
            }
            count++;
        }
        // An empty list leaves count at 0, and nothing is sent. With two coupons count ends at 2:
        // promo1 and promo2 carry the texts and promo3 is sent as an empty string.
        if (count > 0) {
            message.putParameter(FunctionParamNameLiverpool.PROMO_1, text1);
            message.putParameter(FunctionParamNameLiverpool.PROMO_2, text2 != null ? text2 : "");
            message.putParameter(FunctionParamNameLiverpool.PROMO_3, text3 != null ? text3 : "");
            // Both helpers return the message to use, so the result is assigned back. terminalData
            // must be non-null here, because its session data is read.
            message = MessageToDeviceUtils.addStandardParams(message, terminalData);
            message = MessageToDeviceUtils.addTransactionTypeTitle(FunctionParamNameLiverpool.TITULO, message, terminalData.getSessionData());
            sendMessageToDeviceFocus(message);
        }
    }
    
    /**
     * Redraws the popup from the stored arguments. It relies on showCoupons having run first,
     * since that call sets the stored list.
     */
    protected void onHideService() {
        showCoupons(couponsList, lastRepresentation);
    }

    public void onIntro(MessageBean messageBean) {
        String[] promos = MessageConstantsLiverpool.ResponseDataLiverpool.PROMOS_DIRIGIDAS_TXT;
        String[] empty = MessageConstants.ResponseData.EMPTY_TXT;
        // Both expected texts are checked for the intro key, and a match on either one closes the
        // popup and drops focus.
        String[] promosResult = validateMessage(messageBean, promos, CommandConstants.INTRO_COMMAND);
        String[] emptyResult = validateMessage(messageBean, empty, CommandConstants.INTRO_COMMAND);
        if (promosResult != null || emptyResult != null) {
            MessageToDevice message = new MessageToDevice("ERROR_LOSEFOCUS_EVENT");
            popUpHideAndLoseFocus(message);
        }
    }

    /**
     * Works like onIntro, but checks the two texts against the TOTAL_COMMAND key.
     */
    public void onTotal(MessageBean messageBean) {
        String[] promos = MessageConstantsLiverpool.ResponseDataLiverpool.PROMOS_DIRIGIDAS_TXT;
        String[] empty = MessageConstants.ResponseData.EMPTY_TXT;
        String[] promosResult = validateMessage(messageBean, promos, CommandConstants.TOTAL_COMMAND);
        String[] emptyResult = validateMessage(messageBean, empty, CommandConstants.TOTAL_COMMAND);
        if (promosResult != null || emptyResult != null) {
            MessageToDevice message = new MessageToDevice("ERROR_LOSEFOCUS_EVENT");
            popUpHideAndLoseFocus(message);
        }
    }
    
    /**
     * The handler runs for ShowCouponsEvent instances dispatched by the base view.
     */
    public void whenShowCouponsEvent(EventHandler handler) {
        addEventHandler(ShowCouponsEvent.class, handler);
    }
}
