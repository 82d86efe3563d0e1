/*
 * Declares what VtolPresenter asks of the Vtol model. Request methods take either a
 * VtolCrDbRequestMessage or an event object, and each when* method registers an EventHandler
 * through which the model hands back its results.
 */
package com.norvimex.bridge.pos.vtol.direct.presenters.vtol;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.vtol.direct.events.InactivityVtolEvent;
import com.norvimex.bridge.pos.vtol.direct.events.PaymentToVtolMessageEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolGetConfigEvent;
import com.norvimex.bridge.pos.vtol.direct.events.VtolStartTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadGetExceptionBinsEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.vtol.VtolReverseFortyEvent;
import com.norvimex.bridge.pos.vtol.direct.models.IAbstractModel;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

public interface IVtolModel extends IAbstractModel {

  /**
   * Receives the request message that the presenter unwraps from a VtolAuthorizeEvent; the answer
   * returns through the handler registered with whenAuthorizeResponse.
   */
  void authorize(VtolCrDbRequestMessage message);

  /**
   * The view's events drive checkPending and unSyncCompletion, and each receives the request
   * message taken from its event.
   */
  void checkPending(VtolCrDbRequestMessage message);
  void unSyncCompletion(VtolCrDbRequestMessage message);

  void startTransaction(VtolStartTransactionEvent message);

  void injectKeys(PinpadInjectKeysEvent message);

  void reverseForty(VtolReverseFortyEvent message);

  void paymentToVtol(PaymentToVtolMessageEvent message);

  void whenAuthorizeResponse(EventHandler handler);

  void whenVtolResponseMessage(EventHandler handler);
  void whenInjectKeysToPinpad(EventHandler handler);
  void whenCancelPayment(EventHandler handler);
  /**
   * The presenter registers two handlers here: a ShowAdditionalDataEvent handler that goes to the
   * view and an AdditionalDataEvent handler that goes to the application.
   */
  void whenNeedAdditionalData(EventHandler handler);

  void vtolGetConfig(VtolGetConfigEvent message);
  void whenVtolGetConfigResponse(EventHandler handler);

  void inactivity(InactivityVtolEvent message);

  void finishTransaction(VtolFinishTransactionEvent message);

  void getExceptionBins(PinpadGetExceptionBinsEvent message);

  void whenLoadExceptionBinsResponse(EventHandler handler);
}
