package com.norvimex.bridge.liverpool.pos.views.gui.services;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.sale.IFindVariantsServiceView;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;

/**
 * A view used only to carry error events for the variant search; it starts no flow of its own and
 * never claims a simulated message.
 */
public class FindVariantsServiceView extends ServiceView implements IFindVariantsServiceView {

  /**
   * The constructor of the class.
   *
   * @param posCommunicator the value indicated in the {@link POSInterfaceFacade} object to send
   *                        or receive transactions.
   */
  public FindVariantsServiceView(POSInterfaceFacade posCommunicator) {
    super(posCommunicator);
  }

  /**
   * Implementation of the abstract method {@link ServiceView#execute(MessageBean, PopupCallback)}
   * Does nothing for this service.
   * @param messageBean   - the message received from the device
   * @param popupCallback - Specify that must be executed after call the popUp
   */
  @Override
  public void execute(MessageBean messageBean, PopupCallback popupCallback) {
  }

  /**
   * This method is inherited from {@link ServiceView} class. This service never handles
   * simulated messages.
   *
   * @param messageBean represent a received Message from the device
   *
   * @return always false
   */
  @Override
  public boolean isMySimulation(MessageBean messageBean) {
    // Because this always returns false, execute is never reached through simulation, which is why
    // it can be empty.
    return false;
  }

  /**
   * Subscribes the event when an error is found
   */
  @SuppressWarnings({"unused", "unchecked"})
  public void whenErrorOccurred(EventHandler eventHandler) {
    // This is the only event this view takes subscriptions for; handlers get error events raised
    // during the variant search.
    addEventHandler(ErrorOccurredEvent.class, eventHandler);
  }
}
