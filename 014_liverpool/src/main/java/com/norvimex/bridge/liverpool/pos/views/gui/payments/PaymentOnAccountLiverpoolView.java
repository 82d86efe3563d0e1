/*
 * Drives the payment-on-account screens of a POS terminal: it builds MessageToDevice screens for
 * choosing a payment type, entering a segment number and entering an amount, and turns terminal
 * key commands into events fired to registered handlers. Two flags record which screen was last
 * sent and decide how Intro and Esc input is read. lastRepresentation keeps the terminal state so
 * a screen can be redrawn after a service view hides or a quantity key is pressed. Presenters
 * subscribe through the when methods so that fired events reach them, and listen drops some
 * service messages before handing the rest to the base view.
 */
package com.norvimex.bridge.liverpool.pos.views.gui.payments;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.IPaymentOnAccountLiverpoolView;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.AddSegmentEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.InitPaymentOnAccountEvent;
import com.norvimex.bridge.liverpool.pos.paymentOnAccount.events.InitPaymentServiceEvent;
import com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events.InitPaymentOnServiceAndExternalCardEvent;
import com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectPerformedEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.TotalizeEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.services.BrowserServiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.BudgetServiceView;
import com.norvimex.bridge.liverpool.pos.views.gui.services.QueryServicesView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.selection.events.OptionSelectedEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.views.gui.payments.PaymentOnAccountView;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;
import com.norvimex.bridge.pos.views.gui.services.ServiceViewFactory;

import java.util.HashMap;
import java.util.Map;

public class PaymentOnAccountLiverpoolView extends PaymentOnAccountView implements IPaymentOnAccountLiverpoolView {

    /**
     * True while the segment-number screen is active (set by addSegmentView) and false after
     * addAmountView; onIntro uses it to read the entered value as a segment number or as an
     * amount.
     */
    private boolean isSegmentView = false;
    /**
     * Set when the selection screen is sent and cleared only when option 1 starts a payment on
     * account; onBack fires ReturnToSelectPerformedEvent while it is true and ReturnToSelectEvent
     * otherwise.
     */
    private boolean isSelectionView = false;

    /**
     * Last state passed to a screen method; onHideService and onQuantity redraw from it, so it is
     * null until one of the screen methods has run.
     */
    private TerminalRepresentation lastRepresentation;

    public PaymentOnAccountLiverpoolView(POSInterfaceFacade posCommunicator) {
        super(posCommunicator);
        serviceEnabled = true;
    }

    /**
     * After a service view is hidden, the selection screen is redrawn rather than the screen that
     * was showing before.
     */
    protected void onHideService() {
        selectPaymentType(this.lastRepresentation);
    }

    /**
     * A quantity command always reopens the segment-number screen, whatever the message holds.
     */
    public void onQuantity(MessageBean messageBean) {
        addSegmentView(lastRepresentation);
    }

    public void listen(MessageBean messageBean) {

        // In training mode service messages are ignored; traininMode is a nullable Boolean, so
        // null counts as off.
        if (isService(messageBean) && MessageToDeviceUtils.traininMode != null &&
                MessageToDeviceUtils.traininMode) {
            return;
        }

        ServiceView sv = ServiceViewFactory.getService(messageBean);
        // && binds tighter than ||, so the null check guards only the QueryServicesView test;
        // instanceof on null is false, so any of the three service types stops the message here.
        if (sv != null && sv instanceof QueryServicesView || sv instanceof BudgetServiceView ||
                sv instanceof BrowserServiceView) {
            return;
        }

        super.listen(messageBean);
    }

    public void selectPaymentType(TerminalRepresentation terminalRepresentation) {
        this.lastRepresentation = terminalRepresentation;
        isSelectionView = true;
        MessageToDevice response = new MessageToDevice("PAYMENTS_SELECTION_EVENT");
        MessageToDeviceUtils.addStandardParams(response, terminalRepresentation);
        MessageToDeviceUtils.addTransactionTypeTitle("header", response,
                null);
        response.putParameter("titulo",
                Messages.get("paymentOnAccount.title"));
        response.putParameter("subtitulo",
                Messages.get("paymentOnAccount.selection"));

        // The flag is "false" in training mode and "true" otherwise, including when traininMode is
        // null.
        if(MessageToDeviceUtils.traininMode != null && MessageToDeviceUtils.traininMode) {
            response.putParameter("pagosEntrenamiento", Boolean.FALSE.toString());
        }else {
            response.putParameter("pagosEntrenamiento", Boolean.TRUE.toString());
        }

        sendMessageToDeviceFocus(response);
    }

    public void onIntro(MessageBean messageBean) {
        String[] result = null;

        // Intro on the empty text field carries the selection-screen option: "1" starts a payment
        // on account, "2" starts a service and external card payment with keyed entry, "3" does
        // the same in the "selectionCardFlow" variant; any other value is ignored.
        result = this.validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
        if (result != null && result.length > 0 && result[0] != null) {
            if (result[0].equals("1")) {
                isSelectionView = false;
                this.fire(new InitPaymentOnAccountEvent());
            } else if (result[0].equals("2")) {
                Map additionalData = new HashMap();
                additionalData.put("entryMethod", EntryMethodData.KYD);
                fire(new InitPaymentOnServiceAndExternalCardEvent(new Integer(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode()), additionalData));
            } else if (result[0].equals("3")) {
                Map additionalData = new HashMap();
                additionalData.put("entryMethod", EntryMethodData.KYD);
                fire(new InitPaymentOnServiceAndExternalCardEvent(new Integer(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS.getCode()), "selectionCardFlow", additionalData));
            }
        }

        // This check runs on every Intro, after the option check; on the segment screen "3"
        // becomes AddSegmentEvent("3", null), otherwise "3" becomes AddSegmentEvent(null, "3") as
        // an amount.
        result = this.validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.SEGMENT_TABLE, CommandConstants.INTRO_COMMAND);
        if (result != null && result.length > 0 && result[0] != null) {
            if (isSegmentView) {
                String num = result[0];
                this.fire(new AddSegmentEvent(num, null));
            } else {
                String amount = result[0];
                this.fire(new AddSegmentEvent(null, amount));
            }
        }

    }

    public void onTotal(MessageBean messageBean) {
        String[] result = null;

        // Any non-null validation result on the segment table field, even an empty array, fires
        // TotalizeEvent.
        result = this.validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.SEGMENT_TABLE, CommandConstants.TOTAL_COMMAND);
        if (result != null) {
            this.fire(new TotalizeEvent());
        }
    }

    public void onCancel(MessageBean messageBean) {
        String[] result = null;

        // Cancel is accepted only on the empty text field.
        result = this.validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
        if (result != null) {
            this.fire(new CancelTransactionEvent(true));
        }
    }

    public void onBack(MessageBean messageBean) {
        String[] result = null;

        // Esc on the empty field goes back; which event is fired depends on whether the selection
        // screen is the active one.
        result = this.validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);
        if (result != null) {
            if (isSelectionView)
                this.fire(new ReturnToSelectPerformedEvent());
            else
                this.fire(new ReturnToSelectEvent());
        }
    }

    public void showPaymentOnAccountTransaction(TerminalRepresentation terminalRepresentation) {
        // With no representation or session data nothing happens and lastRepresentation keeps its
        // old value.
        if (terminalRepresentation != null && terminalRepresentation.getSessionData() != null) {
            this.lastRepresentation = terminalRepresentation;

            // The ticket must be a TicketDataLiverpool with a non-null additional subtype, or the
            // cast or intValue throws.
            TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) terminalRepresentation.getSessionData().getTicket();

            // Total-card subtypes, plain or PROMASS, totalize at once; segment-card subtypes open
            // the segment screen; any other subtype only stores the representation.
            if (ticketDataLiverpool.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD.getCode() || ticketDataLiverpool.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD.getCode()) {
                this.fire(new TotalizeEvent());
            } else if (ticketDataLiverpool.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD.getCode() || ticketDataLiverpool.getAdditionalSubType().intValue() == TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD.getCode()) {
                // addSegmentView sets the flag back to true, so the segment-number screen ends up
                // active.
                isSegmentView = false;
                this.addSegmentView(terminalRepresentation);
            }

        }
    }

    /**
     * Shares the segmentView builder with addAmountView; only the prompt text and the flag differ,
     * and the flag decides how the next Intro value is read.
     */
    public void addSegmentView(TerminalRepresentation terminalRepresentation) {
        this.lastRepresentation = terminalRepresentation;
        isSegmentView = true;
        MessageToDevice response = MessageToDeviceUtils.segmentView(terminalRepresentation, Messages.get("paymentOnAccount.segments.number"));
        this.sendMessageToDeviceFocus(response);
    }

    public void addAmountView(TerminalRepresentation terminalRepresentation) {
        this.lastRepresentation = terminalRepresentation;
        isSegmentView = false;
        MessageToDevice response = MessageToDeviceUtils.segmentView(terminalRepresentation, Messages.get("paymentOnAccount.segments.amount"));
        this.sendMessageToDeviceFocus(response);
    }


    /**
     * Registers the handler for events of this class; fire calls in this view reach the handlers
     * registered here.
     */
    public void whenInitPaymentOnAccount(EventHandler eventHandler) {
        addEventHandler(InitPaymentOnAccountEvent.class, eventHandler);
    }


    public void whenTotalizeEvent(EventHandler eventHandler) {
        addEventHandler(TotalizeEvent.class, eventHandler);
    }

    public void whenAddSegment(EventHandler eventHandler) {
        addEventHandler(AddSegmentEvent.class, eventHandler);
    }

    public void whenCancelTransactionEvent(EventHandler eventHandler) {
        addEventHandler(CancelTransactionEvent.class, eventHandler);
    }

    /**
     * OptionSelectedEvent is not fired by any method of this class.
     */
    public void whenOptionSelectedEvent(EventHandler eventHandler) {
        addEventHandler(OptionSelectedEvent.class, eventHandler);
    }


    public void whenReturnToSelectPerformedEvent(EventHandler eventHandler) {
        addEventHandler(ReturnToSelectPerformedEvent.class, eventHandler);
    }

    public void whenReturnToSelectEvent(EventHandler eventHandler) {
        addEventHandler(ReturnToSelectEvent.class, eventHandler);
    }


    /**
     * Registers nothing, so a handler passed here is never called by this view.
     */
    public void whenTransactionPaymentSelected(EventHandler eventHandler) {
    }


    /**
     * ShowFunctionsMenuEvent is not fired by any method of this class.
     */
    public void whenShowFunctionsMenu(EventHandler eventHandler) {
        addEventHandler(ShowFunctionsMenuEvent.class, eventHandler);
    }


    /**
     * InitPaymentServiceEvent is not fired here; options 2 and 3 fire
     * InitPaymentOnServiceAndExternalCardEvent instead.
     */
    public void whenInitPaymentService(EventHandler eventHandler) {
        addEventHandler(InitPaymentServiceEvent.class, eventHandler);
    }


    public void whenInitPaymentOnServiceAndExternalCard(EventHandler eventHandler) {
        addEventHandler(InitPaymentOnServiceAndExternalCardEvent.class, eventHandler);
    }
}
