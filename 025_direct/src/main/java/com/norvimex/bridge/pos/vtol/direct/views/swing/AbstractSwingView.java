/*
 * Base for Swing views that fill all four view roles at once. Presenters register handlers with
 * the when methods, and each one stores its handler under one event class through addEventHandler.
 * Presenters push results back through the show and finish methods, which format text and hand it
 * to the frame. That frame is the one given to the constructor, reached through getMyFrame as an
 * IGuiFrame. Store, node and last date-time are plain mutable values kept for subclasses and
 * callers.
 */
package com.norvimex.bridge.pos.vtol.direct.views.swing;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.views.swing.AbstractView;
import com.norvimex.bridge.pos.vtol.direct.events.AdditionalDataMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CardPaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CashAdvanceMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.CheckPendingMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitCancelPaymentEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.FinishTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.StartTransactionResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.UnSyncCompletionMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishQueryPanEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadQueryPanMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentView;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolView;
import com.norvimex.bridge.pos.vtol.direct.views.IInitTrxView;
import com.norvimex.bridge.pos.vtol.direct.views.pinpad.IPinpadView;
import com.norvimex.vtolConnector.dto.IVtolResponseMessage;
import com.norvimex.vtolConnector.dto.VtolCrDbResponseMessage;

import javax.swing.JFrame;

public abstract class AbstractSwingView
  extends AbstractView
  implements IAddPaymentView,
             IInitTrxView,
             IPinpadView,
             IVtolView {
  /**
   * Starts with preset defaults that setStore and setNode replace.
   */
  protected Integer store = new Integer(123);
  protected Integer node  = new Integer(99);
  /**
   * Stays null until setLastDateTime is called.
   */
  protected String  lastDateTime = null;

  public AbstractSwingView(JFrame frame) {
    super(frame);
  }

  /**
   * The frame passed to the constructor must implement IGuiFrame. Otherwise every method that
   * displays something fails here with ClassCastException.
   */
  public IGuiFrame getMyFrame() {
    return (IGuiFrame) getFrame();
  }

  /**
   * Joins the EmvKit code, the VTOL code and the message with colons, so codes A and B with
   * message X show as A:B:X.
   */
  public void showErrorMessage(EmvKitShowErrorEvent event) {
    getMyFrame().showErrorMessage(
        event.getEmvKitCode() +
        ":" +
        event.getVtolCode() +
        ":" +
        event.getResponseMessage());
  }

  public void showAnnounceMessage(EmvKitShowAnnounceEvent event) {
    getMyFrame().showAnnounceMessage(event.getResponseMessage());
  }

  /**
   * A TrxIsPending response code is shown as an error with the last transaction id. Any other code
   * shows the ISO code and message as info, which requires the response to be a
   * VtolCrDbResponseMessage. A null response code throws NullPointerException at the equals call.
   */
  public void vtolResponse(VtolResponseEvent event) {
    IVtolResponseMessage responseMessage =
      event.getResponseMessage();
    String response = responseMessage.getResponseCode();
    if (response.equals("TrxIsPending")) {
      getMyFrame()
        .showErrorMessage(response +
                          ": " +
                          responseMessage.getLastTrxId());
      } else {
          getMyFrame().showInfoMessage(
            ((VtolCrDbResponseMessage)responseMessage).getIsoCode() + ":" +
            responseMessage.getResponseMessage(),
            null);
    }
  }

  /**
   * Shows only the BIN of the read card after the OK - CUENTA prefix. The event must carry a DTO
   * with a read-card response, or this line throws NullPointerException.
   */
  public void finishQueryPan(PinpadFinishQueryPanEvent event) {
    String account = event.getDto().getPinpadReadCardResponseDTO().getBin();
    getMyFrame().showAnnounceMessage("OK - CUENTA: " + account);
  }

  /**
   * The event's content is never read, so every finish shows the same fixed notice.
   */
  public void finishExceptionBins(PinpadFinishExceptionBinsEvent event) {
    getMyFrame().showAnnounceMessage("OK - CARGA DE BINES");
  }

  public void startTransactionResponse(
      StartTransactionResponseEvent event) {
    throw new RuntimeException("No implementado");
  }

  public void finishTransactionResponse(
      FinishTransactionResponseEvent event) {
    throw new RuntimeException("No implementado");
  }

  /**
   * Each when method passes its handler to the inherited addEventHandler, keyed by exactly one
   * event class.
   */
  public void whenPaymentMessage(EventHandler eventHandler) {
    addEventHandler(PaymentMessageEvent.class, eventHandler);
  }

  public void whenAdditionalDataMessage(EventHandler eventHandler) {
    addEventHandler(AdditionalDataMessageEvent.class,
                    eventHandler);
  }

  public void whenCheckPendingMessage(EventHandler eventHandler) {
    addEventHandler(CheckPendingMessageEvent.class, eventHandler);
  }

  public void whenUnSyncCompletionMessage(
      EventHandler eventHandler) {
    addEventHandler(UnSyncCompletionMessageEvent.class,
                    eventHandler);
  }

  public void whenFinishTransaction(EventHandler eventHandler) {
    addEventHandler(EmvKitFinishTransactionEvent.class,
                    eventHandler);
  }

  public void whenStartInjectToPinpad (EventHandler eventHandler) {
    addEventHandler(PinpadStartInjectKeysEvent.class,
                    eventHandler);
  }

  public void whenCancelPayment(EventHandler eventHandler) {
    addEventHandler(EmvKitCancelPaymentEvent.class, eventHandler);
  }

  public void whenPaymentToVtolMessage(EventHandler eventHandler) {
    addEventHandler(PaymentToVtolMessageEvent.class, eventHandler);
  }

  public void whenCashAdvance(EventHandler eventHandler) {
    addEventHandler(CashAdvanceMessageEvent.class, eventHandler);
  }

  public void whenCardPayment(EventHandler eventHandler) {
    addEventHandler(CardPaymentMessageEvent.class, eventHandler);
  }

  public void whenQueryPanToPinpad(EventHandler eventHandler) {
    addEventHandler(PinpadQueryPanMessageEvent.class, eventHandler);
  }

  public void whenStartTransaction(EventHandler eventHandler) {
    addEventHandler(StartTransactionMessageEvent.class, eventHandler);
  }

  /**
   * Registers a handler for any event class the caller names, including classes without a
   * dedicated when method.
   */
  public void whenEvent(Class clazz, EventHandler eventHandler) {
    addEventHandler(clazz, eventHandler);
  }

  public void whenLoadExceptionBinsToPinpad(EventHandler eventHandler) {
    addEventHandler(PinpadLoadExceptionBinsMessageEvent.class, eventHandler);
  }

  public Integer getStore() {
    return store;
  }

  public void setStore(Integer store) {
    this.store = store;
  }

  public Integer getNode() {
    return node;
  }

  public void setNode(Integer node) {
    this.node = node;
  }

  public String getLastDateTime() {
    return lastDateTime;
  }

  public void setLastDateTime(String lastDateTime) {
    this.lastDateTime = lastDateTime;
  }
}
