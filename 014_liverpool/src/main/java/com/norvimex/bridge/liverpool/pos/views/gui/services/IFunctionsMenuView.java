package com.norvimex.bridge.liverpool.pos.views.gui.services;

import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;

/**
 * Functions menu
 */
public interface IFunctionsMenuView extends IPopupView {

  /** Show the watch repair drawer **/
  public void showWatchRepairDrawer(String idBmer, String nameBmer);

  /** Show the exchange currency **/
  public void showExchangeCurrency(ExchangeCurrencyRepresentation exchangeCurrencyRepresentation);

  /**
   * Called when the menu is closed
   */
  public void onClose();

  /**
   * Sets which item was chosen
   */
  public void setOptionId(Integer optionId);

  /**
   * Sets whether the user is logged in
   */
  public void setUserLoggedIn(Boolean userLoggedIn);

  /**
   * Sets whether the current operation will be for employee
   * discount, catalog or loan
   */
  public void setEmployeeTrx(Boolean employeeTrx);

  /**
   * Indicates if the action items for a purchase. TRUE for a sale, FALSE for a Return
   */
  public void setASaleOrReturnTrx(Boolean aSaleOrReturnTrx);

  /**
   * Indicates if the current operation has started already
   */
  public void setTransactionStarted(Boolean transactionStarted);

  /**
   * Indicates if the user can add items
   */
  public void setCanAddItems(Boolean canAddItems);

  /**
   * TRUE if system is in payment step
   */
  public void setPaymentStep(Boolean paymentStep);

  /**
   * Subscribes the event when the change password screen is requested
   */
  @SuppressWarnings({"unchecked"})
  public void whenChangePassword(EventHandler eventHandler);

  /**
   * Subscribes the event when the watch query is requested
   */
  @SuppressWarnings({"unchecked"})
  public  void whenConsultaRelojes(EventHandler eventHandler);

  /**
   * Handle the click on a particular option
   */
  public void whenOptionSelected(EventHandler eventHandler);

  /**
   * Subscribes the event when the items find screen is requested
   */
  @SuppressWarnings({"unchecked"})
  public void whenShowFindItems(EventHandler eventHandler);

  /**
   * Subscribes the event when the exchange rate query is requested
   */
  @SuppressWarnings({"unchecked"})
  public void whenExchangeRateQuery(EventHandler eventHandler);

  /**
   * Subscribes the event when the budget query is requested
   */
  @SuppressWarnings({"unchecked"})
  public void whenBudgetQueryService(EventHandler eventHandler);

  /**
   * Subscribes the event when the browser service is requested
   */
  @SuppressWarnings({"unchecked"})
  public void whenGetServiceBrowser(EventHandler eventHandler);

  /**
   * Subscribes the event when the balance query is requested
   */
  @SuppressWarnings({"unchecked"})
  public void whenBalanceQueryEvent(EventHandler eventHandler);

  /**
   * Subscribes the event when the Bmer points query is requested
   */
  @SuppressWarnings({"unchecked"})
  public void whenPuntosBmerQuery(EventHandler eventHandler);
}
