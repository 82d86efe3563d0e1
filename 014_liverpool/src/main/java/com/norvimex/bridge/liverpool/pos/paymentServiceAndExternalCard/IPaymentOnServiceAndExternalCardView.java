/*
 * Declares the screen side of the same task. updateForm and two
 * showPaymentOnServiceAndExternalCardTransaction overloads push data onto the form. The when
 * methods register an EventHandler for each operator action the view reports. Because it extends
 * two keyboard interfaces, an implementation must also meet their contracts.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IKeyboardManageableView;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;

public interface IPaymentOnServiceAndExternalCardView extends IKeyboardManageableView, IKeyboardView {
    void updateForm(FindPaymentAndExternalCardsRepresentation transactionPaymentOnServiceAndExternalCard);

    void whenInitPaymentOnServiceAndExternalCard(EventHandler handler);

    /**
     * This overload and the next take unrelated types. A call with a bare null argument will not
     * compile unless the null is cast to one of the two.
     */
    void showPaymentOnServiceAndExternalCardTransaction(FindPaymentAndExternalCardsRepresentation transactionPaymentOnServiceAndExternalCardView);

    void showPaymentOnServiceAndExternalCardTransaction(AdditionalDataRepresentation additionalData);

    void whenReturnToSelectEvent(EventHandler handler);

    void whenShowFunctionsMenu(EventHandler handler);

    void whenCancelTransactionEvent(EventHandler handler);

    void whenFindPaymentOnServiceAndExternalCardEvent(EventHandler handler);

    void whenAddPaymentOnServiceAndExternalCardEvent(EventHandler handler);

    void whenRevertPaymentOnServiceAndExternalCardEvent(EventHandler handler);

    void whenTotalizeEvent(EventHandler handler);

    void whenErrorOccurred(EventHandler handler);
}
