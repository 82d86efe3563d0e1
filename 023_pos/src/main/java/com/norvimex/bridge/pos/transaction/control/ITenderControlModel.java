/*
 * Declares the model side of tender control. Its commands start, finish and cancel a transaction,
 * log off, set a payment quantity and add a control payment. Its when* methods register
 * EventHandler callbacks for the model's outcomes. It also inherits the core, generic task and
 * authorization model contracts. setPaymentQuantity takes raw text, while addControlPayment
 * already receives the quantity as a DecimalNumber, so the text must be parsed before the add
 * call.
 */
package com.norvimex.bridge.pos.transaction.control;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IBridgeCoreModel;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.messages.authorization.IGenericAuthorizationModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface ITenderControlModel extends IBridgeCoreModel, IGenericTaskModel, IGenericAuthorizationModel {
    boolean isValidOptionId(final Integer optionId);
    void beginTransaction(Integer operatorID);
    void setScreenSaverActive(boolean flag);
    boolean isScreenSaverActive();
    /**
     * Takes unparsed text and reports bad input through the checked ValidationException, not
     * through a return value.
     */
    void setPaymentQuantity(String quantity) throws ValidationException;
    void addControlPayment(Integer tenderID, DecimalNumber quantity, String amount, Boolean voidFlag);
    void logoff();
    void finishTransaction();
    void cancelTransaction();
    boolean isTransactionInCourse();
    void resetValues();
    void setCashdrawerOpened(boolean cashdrawerOpened);
    
    void whenStartTransaction(EventHandler action);
    void whenSpecialLogoffSuccessful(EventHandler action);
    void whenTransactionFinished(EventHandler action);
    void whenTransactionCanceled(EventHandler action);
    void whenPaymentAdded(EventHandler action);
    void whenPaymentAdditionError(EventHandler action);
    void whenAddPaymentTaskStarted(EventHandler action);
    void whenAddPaymentTaskFinished(EventHandler action);
    void whenOpenCashdrawer(EventHandler action);
    void whenExecutePOSPrinterCommand(EventHandler action);
    void whenElectronicAudit(final EventHandler action);
    void log(final Event event);
    void setOperationId(final Integer operationId);
}
