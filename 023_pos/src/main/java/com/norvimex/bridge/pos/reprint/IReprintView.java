/*
 * Declares the reprint screen as ReprintPresenter sees it. It shows the search form, a page of
 * results or an error, and can clear itself. It also raises search, reprint, selection and cancel
 * requests to handlers the presenter registers.
 */
package com.norvimex.bridge.pos.reprint;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;

import java.util.List;

public interface IReprintView extends IKeyboardManageableView, IKeyboardView{

  public void whenFindTransactionsForReprinting(
      EventHandler eventHandler);
  
  void showError(String message);

  void showReprintData(List reprintData);

  public void updateForm(TerminalRepresentation terminalRepresentation);

  /**
   * Fills the form with a page of results; totalPages is passed on from the model's
   * ShowReprintDataEvent.
   */
  void updateForm(TerminalRepresentation terminalRepresentation,
      List reprintData, Integer totalPages);

  void whenReprintTransaction(EventHandler eventHandler);

  void whenCancelTransaction(EventHandler eventHandler);

  void resetForm();

  void whenReprintTransactionSelected(EventHandler eventHandler);
}
