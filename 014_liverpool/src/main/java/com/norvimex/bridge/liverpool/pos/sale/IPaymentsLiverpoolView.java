/*
 * Extends the payments view with handler registrations for extra payment kinds, coupons,
 * discounts, menus and scanner release. It also has methods that push display state in: amount and
 * paid flags, payment-button visibility, the terminal representation for the payments and
 * foreign-payment screens, and an electronic ticket list.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.payment.IPaymentsView;

import java.util.List;

public interface IPaymentsLiverpoolView extends IPaymentsView {

    void whenAddMonederoPayment(EventHandler handler);

    void whenBudgetQueryServiceEvent(EventHandler handler);

    void whenReturnToSelectEvent(EventHandler handler);

    void whenGetServiceBrowser(EventHandler handler);

    void whenAddCouponPaymentEvent(EventHandler handler);

    void showPaymentsScreen(TerminalRepresentation terminalRepresentation);

    void showForeignPayment(TerminalRepresentation terminalRepresentation);

    void whenApplyTransactionDiscount(EventHandler handler);

    void whenShowTransactionDiscount(EventHandler handler);

    void whenVoidTransactionDiscount(EventHandler handler);

    /**
     * Takes the subtype id as a primitive int, so null cannot be passed.
     */
    void showTransactionDiscountPopup(int subtypeId);

    void whenErrorOccurred(EventHandler handler);

    void whenAddOpenGiftPaymentEvent(EventHandler handler);

    void setMonto(boolean monto);

    void setPaid(boolean paid);

    void whenShowFunctionsMenu(EventHandler handler);

    void setPaymentButtonsVisibility(boolean visible);

    void whenAddEWalletPayment(EventHandler handler);

	void whenAddCoDiPayment(EventHandler handler);

    void whenAddHipotecaVerdePayment(EventHandler handler);

	void whenReleaseScanner(EventHandler handler);

	/**
	 * Uses a raw List, so the compiler does not check element types.
	 */
	void updateElectronicTicket(List representations);

    void cleanForm();
}
