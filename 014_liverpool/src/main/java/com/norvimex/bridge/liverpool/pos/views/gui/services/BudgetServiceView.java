package com.norvimex.bridge.liverpool.pos.views.gui.services;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.pos.budget.IBudgetServiceView;
import com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;

/**
 * This class represents the budget query service
 */
public class BudgetServiceView extends ServiceView implements IBudgetServiceView {

  /**
   * The constructor of class.
   *
   * @param posCommunicator- Define the value indicated in the {@link POSInterfaceFacade}object to
   *                         send or receive transactions.
   */
  public BudgetServiceView(POSInterfaceFacade posCommunicator) {
    super(posCommunicator);
  }

  /**
   * This method is inherited from {@link ServiceView} class. Checks whether the simulated
   * message belongs to this service.
   *
   * @param messageBean represent a received Message from the device
   *
   * @return true if the first field of the message is "f12"
   */
  @Override
  public boolean isMySimulation(MessageBean messageBean) {
    // Only the first field is read.
    String[] result = validateMessage(messageBean,
                                      MessageConstants.ResponseData.EMPTY_TXT,
                                      1);
    // The comparison is case-sensitive and exact, so "F12" or "f12 " is not claimed.
    if (result != null && result[0].equals("f12")) {
      return true;
    }
    return false;
  }

  /**
   * Overrides the abstract method {@link ServiceView#execute(MessageBean, PopupCallback)}
   * Executes the display of the service.
   *
   * @param messageBean   - the message received from the device
   * @param popupCallback - Specify that must be executed after call the pop-up
   */
  public void execute(MessageBean messageBean, PopupCallback popupCallback) {
    // Both flags are static settings in MessageToDeviceUtils and must be reset before firing,
    // because the event's handlers run with whatever values are set at that moment.
    MessageToDeviceUtils.setEmployeeTrx(false);
    MessageToDeviceUtils.setType("3");
    // No data is passed; the popup callback lets the handler come back to the previous screen when
    // it finishes.
    fire(new BudgetQueryServiceEvent(null, popupCallback));
  }

  /**
   * Subscribes the event when budget query is requested
   */
  @SuppressWarnings({"unused", "unchecked"})
  public void whenBudgetQueryServiceEvent(EventHandler eventHandler) {
    addEventHandler(BudgetQueryServiceEvent.class, eventHandler);
  }

  /**
   * Hides the pop-up and returns to the previous screen.
   */
  @Override
  public void returnToCallBack() {
    popUpHide();
  }
}
