/*
 * Extends the sales model with store-specific operations: item discounts and gift flags applied by
 * item id, totalizing, pick-and-mix item lists, tips, scale use and parameter data. It also
 * registers handlers for warnings, warranties, browser, submenus and logoff. Pinpad events are
 * passed in directly through show, process and cancel methods, as in the payments model contract.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.sale.ISalesModel;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelResponseEvent;

import java.util.List;
import java.util.Map;

public interface ISalesLiverpoolModel extends ISalesModel {

    void whenAdditionalDataChoiceEvent(EventHandler handler);

    void returnToSelect();

    void whenReturnToSelectPerformedEvent(EventHandler handler);

    void whenAdditionalDataEvent(EventHandler handler);

    void whenAddItemListEvent(EventHandler handler);

    void whenAddItemListFinishedEvent(EventHandler handler);

    /**
     * The value arrives as a String and extra parameters as a raw Map, so their format is settled
     * by the implementation.
     */
    void applyItemDiscount(Integer discountID, Integer itemID, String values, Map parameter);

    void applyGiftItem(Integer gift, Boolean isGift);

    void whenItemGiftChangedEvent(EventHandler handler);

    void whenShowWarrantyListEvent(EventHandler handler);

    void whenShowWarningEvent(EventHandler handler);

    void whenAddItemEvent(EventHandler handler);

    void totalizeTransaction();

    void whenWarrantyCanceledEvent(EventHandler handler);

    void whenValidatePrinterStatus(EventHandler handler);

    void whenHideProcessingItemEvent(EventHandler handler);

    void whenShowBrowserEvent(EventHandler handler);

    void whenAdditionalSubMenuRequestEvent(EventHandler handler);

    void whenReturnToOptionSelectedEvent(EventHandler handler);

    void whenShowPickAndMixMenuEvent(EventHandler handler);

    /**
     * Takes a raw List, so the compiler does not check item types.
     */
    void addPickMix(List items);

    void setTipAmount(String data);

    void whenFinishWithoutPaymentEvent(EventHandler handler);

    void whenCleanTrainingDataEvent(EventHandler handler);

    void whenLogoffPerformedEvent(EventHandler handler);

    void whenReadScaleWeight(EventHandler handler);

    void addItem();

    /**
     * Pairs with isScaleUsed over one boolean flag.
     */
    void setScaleUsed(boolean scaleUsed);

    String getItemCode();

    void whenVoidItem(EventHandler handler);

    /**
     * Values are typed Object, so any type can be stored under a key and readers must cast.
     */
    void addParameterData(String key, Object value);

    boolean isScaleUsed();

    void whenPinpadCancel(EventHandler handler);

    boolean isPpadActive();

    void showPinpadAnnounce(EmvKitShowAnnounceEvent event);

    void processPinpadError(EmvKitShowErrorEvent event);

    void cancelPinpadResponse(PinpadCancelResponseEvent event);

    void cancelPinpad();
}
