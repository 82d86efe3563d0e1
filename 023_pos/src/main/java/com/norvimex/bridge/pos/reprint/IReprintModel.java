/*
 * Declares the model behind the reprint screen: one command searches past transactions by
 * terminal, date, document number and customer, one page at a time, and one reprints a chosen
 * transaction. The rest of the methods register listeners for the model's outcomes. Both commands
 * return nothing, so ReprintPresenter learns of results, errors and each printing step only
 * through the EventHandlers it registers here.
 */
package com.norvimex.bridge.pos.reprint;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface IReprintModel extends IBridgeCoreModel, IGenericTaskModel{

  /**
   * currentPage and itemsPerPage select one page of matches. That page reaches the presenter in a
   * ShowReprintDataEvent together with its total page count.
   */
  void findTransactionsForReprinting(String terminal, String date,
                                     String documentNumber, String customerID,
                                     String fisrtName, String lastName,
                                     Integer currentPage, Integer itemsPerPage);

  void reprintTransaction(Integer transactionID, String date, String terminal,
      String store);

 
  boolean isCardPayment(PaymentData paymentData);

  void whenAuthorizationRequest(EventHandler eventHandler);
  
  void whenFindTransactionsForReprintingError(EventHandler eventHandler);
  
  void whenShowReprintData(EventHandler eventHandler);
  
  void whenTransactionCanceled(EventHandler e);
  
  void whenReprintFinished(EventHandler eventHandler);
  
  void whenExecutePOSPrinterCommand(EventHandler eventHandler);
  
  void whenExecutePrinterCommand(EventHandler eventHandler);
  
  void whenPrintShippingNote(EventHandler eventHandler);
  
  void whenGenerateCardPaymentVouchers(EventHandler eventHandler);

  void whenPrintGiftVoucher(EventHandler eventHandler);
  
  void whenLockInput(EventHandler eventHandler);
  
  void whenUnlockInput(EventHandler eventHandler);
  
  void whenReprintFiscalDocument(EventHandler eventHandler);
  

}
