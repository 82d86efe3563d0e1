/*
 * Runs the payment screen of a point-of-sale terminal. It turns keyed device input into payment,
 * cancel, back, discount and promotion events, and redraws the screen from the last terminal
 * representation it was given. State is carried across messages in a fixed order. First, onIntro
 * reads a menu number and maps it to a tender code in optionId. Next, processPayment sets isMonto
 * and redraws the screen. The following onIntro reads an amount and fires the Add...PaymentEvent
 * that matches optionId. listen filters messages before the base view sees them, and the when...
 * methods register handlers under event classes that are looked up by name and cached in static
 * fields.
 */
package com.norvimex.bridge.liverpool.pos.views.gui;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.pos.gui.CommandConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.payment.events.AddCoDiPaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddEWalletPaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddHipotecaVerdePaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddMonederoPaymentEvent;
import com.norvimex.bridge.liverpool.pos.payment.events.AddOpenGiftPaymentEvent;
import com.norvimex.bridge.liverpool.pos.sale.IPaymentsLiverpoolView;
import com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent;
import com.norvimex.bridge.liverpool.pos.views.gui.services.QueryServicesView;
import com.norvimex.bridge.liverpool.pos.views.gui.translators.MessageConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.views.gui.util.MessageToDeviceUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.gui.CommandConstants;
import com.norvimex.bridge.pos.gui.MessageConstants;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.payment.events.AddCardPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCashPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCheckPaymentEvent;
import com.norvimex.bridge.pos.payment.events.AddCouponPaymentEvent;
import com.norvimex.bridge.pos.payment.events.ReturnToSalesEvent;
import com.norvimex.bridge.pos.payment.events.ShowChangeMessageAcceptEvent;
import com.norvimex.bridge.pos.sale.events.ApplyTransactionDiscountEvent;
import com.norvimex.bridge.pos.sale.events.ShowPromotionsEvent;
import com.norvimex.bridge.pos.transaction.events.CancelTransactionEvent;
import com.norvimex.bridge.pos.views.gui.payments.PaymentsView;
import com.norvimex.bridge.pos.views.gui.services.ServiceView;
import com.norvimex.bridge.pos.views.gui.services.ServiceViewFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Adds its own tender codes, transaction-subtype checks and lazily resolved event classes on top
 * of the base payment view.
 */
public class PaymentsLiverpoolView extends PaymentsView implements IPaymentsLiverpoolView {

    /**
     * When true, the next PAYMENT_TXT intro response is read as an amount for optionId instead of
     * a menu choice. It is also passed to paymentScreen to pick what is drawn. It is cleared when
     * onIntro reads the amount, and by cancel, back, item screen, promo screen and
     * hideProcessingPayment.
     */
    private boolean isMonto;

    /**
     * Tender code written as "P" plus a number; substring(1) gives the numeric tender id, so "P20"
     * becomes 20. It keeps its value across messages, including after a rejected menu entry.
     */
    private String optionId;


    /**
     * Non-null only after processPayment picked P9, P10, P13, P14 or P15. The amount branch of
     * onIntro checks it after P1, P3, P5 and P7, and clears it once that amount has been fired.
     */
    private Integer foreignId;


    /**
     * Copied from the ticket's paid flag by showPaymentsScreen. While it is true, listen drops
     * every message before the base view sees it.
     */
    private boolean paid;

    /**
     * Set by updateForm and showForeignPayment but not by showPaymentsScreen. Cancel, back,
     * error-popup and hide-service redraws all reuse it.
     */
    private TerminalRepresentation lastRepresentation;

    /**
     * Event classes resolved on first registration through classForName and shared by every
     * instance of the view.
     */
    private static Class addMonederoPaymentEventClass;
    private static Class budgetQueryServiceEventClass;
    private static Class getServiceBrowserEventClass;
    private static Class returnToSelectEventClass;
    private static Class addCouponPaymentEventClass;
    private static Class applyTransactionDiscountEventClass;
    private static Class errorOccurredEventClass;
    private static Class addOpenGiftPaymentEventClass;
    private static Class showFunctionsMenuEventClass;
    private static Class addEWalletPaymentEventClass;
    private static Class addCoDiPaymentEventClass;
    private static Class addHipotecaVerdePaymentEventClass;

    public PaymentsLiverpoolView(POSInterfaceFacade posCommunicator) {
        // Only the inherited serviceEnabled flag is set here, so a new view starts with isMonto
        // and paid false and with optionId and foreignId null.
        super(posCommunicator);
        serviceEnabled = true;
    }

    @Override
    public void updateForm(TerminalRepresentation rep) {
        // Stored before anything else so that later redraws use this representation. A null rep
        // yields no response, so nothing is sent.
        lastRepresentation = rep;
        MessageToDevice response = null;
        if (rep != null) {
            // Drawn as a normal screen (second argument false), with the current amount mode and
            // foreignId shaping the prompt.
            response = MessageToDeviceUtils.paymentScreen(rep.getSessionData(), false, isMonto, foreignId);
        }
        if (response != null) {
            boolean ticketIsPaid = false;
            if (rep.getSessionData() != null && rep.getSessionData().getTicket() != null) {
                if (rep.getSessionData().getTicket().isPaid() != null && rep.getSessionData().getTicket().isPaid()) {
                    ticketIsPaid = true;
                }
                // The cast assumes the ticket is a TicketDataLiverpool; any other ticket type
                // throws ClassCastException here.
                List splitTicketMesa = ((TicketDataLiverpool) rep.getSessionData().getTicket()).getSplitTicketsDataMesaMES();
                // When split tickets exist they override the ticket's own flag: the result is paid
                // unless some split is Boolean.FALSE. For example, splits [TRUE, null] count as
                // paid, while [TRUE, FALSE] count as unpaid even if the ticket says paid.
                if (splitTicketMesa != null && splitTicketMesa.size() > 0) {
                    // a split ticket explicitly marked as unpaid keeps the whole ticket unpaid
                    ticketIsPaid = true;
                    Iterator it = splitTicketMesa.iterator();
                    while (it.hasNext()) {
                        TicketDataLiverpool ticketDataLiverpoolSplit = (TicketDataLiverpool) it.next();
                        if (Boolean.FALSE.equals(ticketDataLiverpoolSplit.isPaid())) {
                            ticketIsPaid = false;
                            break;
                        }
                    }
                }
            }
            // A paid ticket is sent through the plain send with both flags false. An unpaid one
            // goes through the focus variant so that input stays possible.
            if (ticketIsPaid) {
                sendMessageToDevice(response, false, false);
            } else {
                logger.error("sendMessageToDeviceFocus...");
                sendMessageToDeviceFocus(response);
            }
        }
    }

    @Override
    public void showPaymentsScreen(TerminalRepresentation rep) {
        logger.error("showPaymentsScreen");

        if (rep != null) {
            if (rep.getSessionData() != null && rep.getSessionData().getTicket() != null
                    && rep.getSessionData().getTicket().getPayments() != null
                    && rep.getSessionData().getTicket().getPayments().size() > 0) {
                MessageToDevice response = MessageToDeviceUtils.paymentScreen(rep.getSessionData(), false, false, foreignId);
                sendMessageToDeviceFocus(response);
                logger.error("rep.getSessionData().getTicket().isPaid():" + rep.getSessionData().getTicket().isPaid());
                if (rep.getSessionData().getTicket().isPaid() != null) {
                    setPaid(rep.getSessionData().getTicket().isPaid());
                }
            } else {
                // No payments yet, so the wait light is switched off instead of redrawing the
                // screen.
                getPosCommunicator().sendMessageWaitLight(false);
            }
        }
    }

    public void setPaid(boolean isPaid) {
        logger.error("setPaid:" + isPaid);
        paid = isPaid;
    }

    public boolean isPaid() {
        logger.error("isPaid:" + paid);
        return paid;
    }

    @Override
    protected void onHideService() {
        // Redraws with the current isMonto and foreignId once a service view closes, so a
        // half-entered tender prompt comes back as it was.
        updateForm(lastRepresentation);
    }

    @Override
    public void showForeignPayment(TerminalRepresentation rep) {
        lastRepresentation = rep;
        // Same screen with the foreign flag set. Unlike updateForm, a null rep throws
        // NullPointerException here.
        MessageToDevice response = MessageToDeviceUtils.paymentScreen(rep.getSessionData(), true, isMonto, foreignId);
        sendMessageToDeviceFocus(response);
    }

    @Override
    public void showCashdrawerOpenedMessage() {
        fire(new ShowChangeMessageAcceptEvent());
    }

    @Override
    public void listen(MessageBean messageBean) {
        logger.error("listen..");

        if (isService(messageBean)
                && MessageToDeviceUtils.traininMode != null
                && MessageToDeviceUtils.traininMode.booleanValue() == true) {
            logger.error("listen trainingMode");
            return;
        }

        ServiceView sv = ServiceViewFactory.getService(messageBean);
        if (sv != null) {
            if (sv instanceof QueryServicesView) {
                if (lastRepresentation != null && lastRepresentation.getSessionData() != null
                        && lastRepresentation.getSessionData().getTicket() != null && lastRepresentation.getSessionData()
                        .getTicket().getTransactionType().compareTo(new Integer(TransactionSubtype.PAYMENT_ON_ACCOUNT.toString())) == 0) {
                    logger.error("listen sv != null");
                    return;
                }
            }
        }

        if (isPaid()) {
            logger.error("Esperando respuesta de la impresora, descartamos...View ");
            return;
        }
        logger.error("messageBean: " + messageBean);
        super.listen(messageBean);

        logger.error("motorKeyMessageBean: " + getMotorKey(messageBean));
        // Runs after the base handling, so an F11 key also reaches onCancel, which fires
        // CancelTransactionEvent when the message matches F11 with EMPTY_TXT.
        if (getMotorKey(messageBean) == CommandConstantsLiverpool.F11_COMMAND) {
            onCancel(messageBean);
        }

        logger.error("listen salida..");
    }

    @Override
    public void onIntro(MessageBean messageBean) {



        String result[] = null;

        // result[0] is taken as the tender code as it stands, such as "P18", with no mapping from
        // menu numbers.
        result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.INTRO_COMMAND);
        if (result != null) {
            optionId = result[0];
            processPayment();
        }

        result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PAYMENT_TXT, CommandConstants.INTRO_COMMAND);

        if (result != null) {
            // A second field equal to "oms" cancels the transaction and skips all payment
            // handling.
            if (result.length > 1 && result[1] != null) {
                if (result[1].equals("oms")) {
                    fire(new CancelTransactionEvent());
                    return;
                }
            }

            if (isMonto) {
                // Cleared before dispatching, so the next PAYMENT_TXT intro is read as a menu
                // choice again.
                isMonto = false;
                String amount = result[0];

                // P1, P3, P5 and P7 are tested before foreignId. P11, P18, P19 and P20 are tested
                // after it. Any other optionId with a null foreignId fires nothing, and the amount
                // is lost.
                if (optionId.equals("P1")) {
                    fire(new AddCashPaymentEvent(null, amount, Boolean.FALSE));
                } else if (optionId.equals("P3")) {


                    // "P3" gives tender id 3, passed as paymentMethod alongside the converted card
                    // amount.
                    Integer tenderId = new Integer(optionId.substring(1));
                    Map additionalData = new HashMap();
                    additionalData.put("paymentMethod", tenderId);

                    fire(new AddCardPaymentEvent(processCardPaymentAmount(amount), Boolean.FALSE, additionalData));

                } else if (optionId.equals("P5")) {
                    fire(new AddMonederoPaymentEvent(amount));
                } else if (optionId.equals("P7")) {
                    fire(new AddCheckPaymentEvent(null, amount, Boolean.FALSE));
                } else if (foreignId != null) {
                    // Amount for the tender chosen in processPayment's P9/P10/P13/P14/P15 branch.
                    // Clearing the id afterwards keeps the next amount from reusing it.
                    fire(new AddCashPaymentEvent(foreignId, amount, Boolean.FALSE));
                    foreignId = null;
                } else if (optionId.equals("P11")) {
                    Map additionalData = new HashMap();
                    // A coupon fired here carries the typed amount with confirmAmount TRUE.
                    // processPayment's own P11 path fires a coupon with a null amount and no extra
                    // data.
                    additionalData.put("confirmAmount", Boolean.TRUE);

                    Integer tenderId = new Integer(optionId.substring(1));
                    additionalData.put("paymentMethod", tenderId);

                    fire(new AddCouponPaymentEvent(null, amount, Boolean.FALSE, additionalData));
                } else if (optionId.equals("P18")) {
                    fire(new AddEWalletPaymentEvent(amount));
                } else if (optionId.equals("P19")) {
                    fire(new AddCoDiPaymentEvent(amount));
                } else if (optionId.equals("P20")) {
                    Map additionalData = new HashMap();

                    Integer tenderId = new Integer(optionId.substring(1));
                    additionalData.put("paymentMethod", tenderId);

                    fire(new AddHipotecaVerdePaymentEvent(amount, additionalData));
                }
            } else {
                // Menu numbers do not follow tender numbers: "5" selects P3, "6" selects P9 and
                // "9" selects P4. "8" and "10" are not mapped and fall through to the error.
                String inputPayment = result[0];

                if (inputPayment.equals("1")) {
                    optionId = "P1";
                } else if (inputPayment.equals("2")) {
                    optionId = "P7";
                } else if (inputPayment.equals("3")) {
                    optionId = "P11";
                } else if (inputPayment.equals("4")) {
                    optionId = "P5";
                } else if (inputPayment.equals("5")) {
                    optionId = "P3";
                } else if (inputPayment.equals("6")) {
                    optionId = "P9";
                } else if (inputPayment.equals("7")) {
                    optionId = "P10";

                } else if (inputPayment.equals("9")) {
                    optionId = "P4";
                } else if (inputPayment.equals("11")) {
                    optionId = "P13";
                } else if (inputPayment.equals("12")) {
                    optionId = "P14";
                } else if (inputPayment.equals("13")) {
                    optionId = "P15";
                } else {
                    // A numeric entry with no mapping, such as "8", reports INVALID_TRX_PAYMENT.
                    // The isEmpty test is needed because commons-lang's isNumeric returns true for
                    // an empty string.
                    String msgError = "error.INVALID_TRX_PAYMENT";

                    if (!StringUtils.isNumeric(inputPayment) || StringUtils.isEmpty(inputPayment)) {
                        msgError = "error.payment.invalidEteredPaymentId";
                    }
                    fire(new ErrorOccurredEvent(new ValidationException(msgError), null, new PopupCallback() {
                        public void execute() {
                            // After the error popup is acknowledged, the menu is redrawn from the
                            // stored representation. optionId is not changed.
                            updateForm(lastRepresentation);
                        }
                    }));

                    return;
                }

                processPayment();
            }
        }
        else {
            // Runs whenever the message is not a PAYMENT_TXT intro. If optionId was just set to
            // "P20" by the EMPTY_TXT branch above, this fires a Hipoteca Verde event with a null
            // amount straight after processPayment has switched on the amount prompt.
            if ("P20".equals(optionId)) {

                Map additionalData = new HashMap();

                Integer tenderId = new Integer(optionId.substring(1));
                additionalData.put("paymentMethod", tenderId);

                fire(new AddHipotecaVerdePaymentEvent(null, additionalData));
            }
            return;
        }

    }

    // Converts the entered amount to the card payment format without a decimal point
    private String processCardPaymentAmount(String amount) {
        // A null or empty amount returns null. In the other cases the digits after the point are
        // padded to two and the point is removed, e.g. "12.3" becomes "1230", "12." becomes "1200"
        // and "12" becomes "1200".
        String returnAmount = null;
        // A leading point gets a "0" in front so that the point index is above zero, e.g. ".75"
        // becomes "0.75" and then "075".
        if (amount != null && amount.length() > 0 && amount.substring(0, 1).equals(".")) {
            amount = "0" + amount;
        }
        if (amount != null && !amount.equalsIgnoreCase("")) {
            int pos = amount.indexOf(".");
            if (pos > 0) {
                // candDec counts the digits after the point: "12.34" has pos 2 and length 5,
                // giving candDec 2 and the result "1234".
                int candDec = amount.length() - 1 - pos;
                if (candDec > 2) {
                    // With more than two decimals the string is rebuilt exactly as it was, so
                    // "12.345" is returned with its point.
                    returnAmount = amount.substring(0, pos) + "." + amount.substring(pos + 1);
                } else if (candDec == 2) {
                    returnAmount = amount.substring(0, pos) + amount.substring(pos + 1);
                } else if (candDec == 1) {
                    returnAmount = amount.substring(0, pos) + amount.substring(pos + 1) + "0";
                } else {
                    returnAmount = amount.substring(0, pos) + amount.substring(pos + 1) + "00";
                }
            } else {
                // No point at all means whole units, so two zeros are appended: "250" becomes
                // "25000".
                returnAmount = amount + "00";
            }
        }
        return returnAmount;
    }

    private void processPayment() {
        // Cleared first so that a foreign tender picked earlier cannot catch the amount for a
        // tender chosen now. Only the P9/P10/P13/P14/P15 branch sets it again.
        foreignId = null;

        // Tenders that need an amount only switch on amount mode and redraw. The payment event is
        // fired later, from onIntro, once the amount comes in.
        if (optionId.equals("P1") || optionId.equals("P3") || optionId.equals("P7") || optionId.equals("P18") || optionId.equals("P19")
            || optionId.equals("P20")) {
            isMonto = true;
            updateForm(lastRepresentation);
        } else if (optionId.equals("P5")) {
            // P5 asks for an amount only on return tickets. In any other case the wallet payment
            // is fired at once with no amount.
            if (walletRequiresAmount(lastRepresentation)) {
                isMonto = true;
                updateForm(lastRepresentation);
            } else {
                fire(new AddMonederoPaymentEvent());
            }
        } else if (optionId.equals("P0")) {
            // P0 draws the foreign payment screen, and onPromoScreen reads this code to act as
            // back.
            showForeignPayment(lastRepresentation);
        } else if (optionId.equals("P9") || optionId.equals("P13") || optionId.equals("P10") || optionId.equals("P15")
                   || optionId.equals("P14")) {
            String tenderId = optionId.substring(1);
            // "P13" gives foreignId 13. The cash event is fired with a null amount and no redraw
            // here, and amount mode is left on for the amount that follows.
            foreignId = new Integer(tenderId);
            isMonto = true;
            fire(new AddCashPaymentEvent(foreignId, null, Boolean.FALSE));

        } else if (optionId.equals("P4")) {
            // Open gift is fired with the REGALO_ABIERTO tender constant and an empty data map,
            // without asking for an amount.
            fire(new AddOpenGiftPaymentEvent(ConstantsLiverpoolModel.TenderConstants.REGALO_ABIERTO, new HashMap<>()));

        } else if (optionId.equals("P11")) {
            fire(new AddCouponPaymentEvent(null, null, Boolean.FALSE));
        }
    }

    public boolean walletRequiresAmount(TerminalRepresentation rep) {
        // Every level is null-checked, so a missing representation, session, ticket or transaction
        // type gives false. Only a RETURN transaction type gives true.
        if (rep != null && rep.getSessionData() != null && rep.getSessionData().getTicket() != null
                && rep.getSessionData().getTicket().getTransactionType() != null
                && rep.getSessionData().getTicket().getTransactionType() == TransactionSubtypeLiverpool.RETURN.getCode()) {
            return true;
        }

        return false;
    }

    @Override
    public void onCancel(MessageBean messageBean) {
        logger.error("OnCancel...");
        // Amount mode is dropped even when the message is neither a cancel nor an F11, so a stray
        // key still leaves the amount prompt.
        isMonto = false;

        String result[] = null;

        result = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.CANCEL_COMMAND);
        String result2[] = null;
        result2 = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstantsLiverpool.F11_COMMAND);

        if (result != null || result2 != null) {
            logger.error("Lanzamos evento de cancelacion...");
            fire(new CancelTransactionEvent());
        }
    }

    @Override
    public void onBack(MessageBean messageBean) {
        logger.error("onBack...");

        String result1[] = null;
        result1 = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ESC_COMMAND);

        isMonto = false;
        foreignId = null;

        updateForm(lastRepresentation);

        if (result1 != null) {
            logger.error("Si traemos resultado de esc_command");
            // The cast assumes the stored representation is a TerminalLiverpoolRepresentation.
            TerminalLiverpoolRepresentation rep = (TerminalLiverpoolRepresentation) lastRepresentation;

            if (rep != null && rep.getSessionData() != null) {
                logger.error("si traemos sessionData...");
                TicketDataLiverpool ticket = (TicketDataLiverpool) rep.getSessionData().getTicket();
                if (ticket != null) {
                    logger.error("traemos ticket... procedemos a un returnToSelect");
                    fire(new ReturnToSelectEvent());
                } else {
                    logger.error("No traemos ticket no hay return to select...");
                }
            } else {
                logger.error("NO traemos sessionData...");
            }
        } else {
            logger.error("NO traemos resultado de esc_command");
        }
    }

    @Override
    public void onItemScreen(MessageBean messageBean) {

        isMonto = false;
        foreignId = null;

        String emptyResult[] = null;
        emptyResult = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.ITEM_SCREEN_COMMAND);
        String paymentResult[] = null;
        paymentResult = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PAYMENT_TXT, CommandConstants.ITEM_SCREEN_COMMAND);

        if (emptyResult != null || paymentResult != null) {
            TerminalLiverpoolRepresentation rep = (TerminalLiverpoolRepresentation) lastRepresentation;
            boolean canReturnToSales = false;

            if (rep != null && rep.getSessionData() != null) {
                TicketDataLiverpool ticket = (TicketDataLiverpool) rep.getSessionData().getTicket();
                if (ticket != null) {
                    if (ticket.getTransactionType() == TransactionSubtype.RETURN.getCode()) {
                        canReturnToSales = true;
                    } else if (ticket.getTransactionType() == TransactionSubtype.SALE.getCode()
                               && ticket.getAdditionalSubType() != TransactionSubtypeLiverpool.SALE_MONEDERO.getCode()
                               && ticket.getAdditionalSubType() != TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
                        canReturnToSales = true;
                    }
                }
            }

            if (canReturnToSales) {
                fire(new ReturnToSalesEvent());
            } else {
                updateForm(lastRepresentation);
            }

        }

    }

    @Override
    public void onPromoScreen(MessageBean messageBean) {

        isMonto = false;
        foreignId = null;
        String emptyResult[] = null;
        String itemResult[] = null;
        // While the foreign screen (P0) is up, the promo key clears the tender code and behaves as
        // onBack.
        if (optionId != null && optionId.equals("P0")) {
            optionId = null;
            onBack(messageBean);
        } else {
            emptyResult = validateMessage(messageBean, MessageConstants.ResponseData.EMPTY_TXT, CommandConstants.PROMO_SCREEN_COMMAND);
            itemResult = validateMessage(messageBean, MessageConstants.ResponseData.ITEM_TXT, CommandConstants.PROMO_SCREEN_COMMAND);
            if (emptyResult != null || itemResult != null) {
                TerminalLiverpoolRepresentation rep = (TerminalLiverpoolRepresentation) lastRepresentation;
                boolean canReturnToSales = false;
                TicketDataLiverpool ticket = null;
                if (rep != null && rep.getSessionData() != null) {
                    ticket = (TicketDataLiverpool) rep.getSessionData().getTicket();
                    if (ticket != null) {
                        if (ticket.getTransactionType() == TransactionSubtype.RETURN.getCode()) {
                            canReturnToSales = true;
                        } else if (ticket.getTransactionType() == TransactionSubtype.SALE.getCode()
                                   && ticket.getAdditionalSubType() != TransactionSubtypeLiverpool.SALE_MONEDERO.getCode()
                                   && ticket.getAdditionalSubType() != TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS.getCode()) {
                            canReturnToSales = true;
                        }
                    }
                }
                // canReturnToSales is true only after ticket was set and checked for null, so the
                // subtype reads below cannot hit a null ticket.
                if (canReturnToSales) {
                    // Eligible tickets with these three subtypes go back through onBack instead of
                    // showing promotions.
                    if (ticket.getAdditionalSubType() == TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO.getCode()
                        || ticket.getAdditionalSubType() == TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD.getCode()
                        || ticket.getAdditionalSubType() == TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD.getCode()) {
                        onBack(messageBean);
                    } else {
                        fire(new ShowPromotionsEvent());
                    }
                } else {
                    updateForm(lastRepresentation);
                }
            }
        }
    }

    @Override
    public void onPercentDiscount(MessageBean messageBean) {
        String result[] = null;

        result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PAYMENT_TXT, CommandConstants.PERCENT_DISCOUNT_COMMAND);

        if (result != null) {
            // The percent-discount key fires discount type 2 and the fixed-discount key fires type
            // 1, with no second argument.
            fire(new ApplyTransactionDiscountEvent(new Integer(2), null));
        }

    }

    @Override
    public void onFixedDiscount(MessageBean messageBean) {

        String result[] = null;

        result = validateMessage(messageBean, MessageConstantsLiverpool.ResponseDataLiverpool.PAYMENT_TXT, CommandConstants.FIXED_DISCOUNT_COMMAND);

        if (result != null) {
            fire(new ApplyTransactionDiscountEvent(new Integer(1), null));
        }

    }

    @Override
    public void whenAddMonederoPayment(EventHandler eventHandler) {
        // The class is looked up on the first registration only; later calls reuse the cached
        // static field. The same pattern is repeated by each when... method below.
        addEventHandler((addMonederoPaymentEventClass != null)
            ? addMonederoPaymentEventClass
            : (addMonederoPaymentEventClass = classForName("com.norvimex.bridge.liverpool.pos.payment.events.AddMonederoPaymentEvent")),
                        eventHandler);
    }

    @Override
    public void hideProcessingPayment() {
        // Leaves amount mode and the foreign tender and redraws the menu from the stored
        // representation.
        isMonto = false;
        foreignId = null;
        updateForm(lastRepresentation);
    }

    @Override
    public void whenBudgetQueryServiceEvent(EventHandler handler) {
        // This event class is not imported, so it is found only by name. If it is missing,
        // registration fails with NoClassDefFoundError.
        addEventHandler((budgetQueryServiceEventClass != null)
            ? budgetQueryServiceEventClass
            : (budgetQueryServiceEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.events.BudgetQueryServiceEvent")),
                        handler);
    }

    @Override
    public void whenGetServiceBrowser(EventHandler handler) {
        addEventHandler((getServiceBrowserEventClass != null)
            ? getServiceBrowserEventClass
            : (getServiceBrowserEventClass = classForName("com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent")),
                        handler);
    }

    @Override
    public void whenReturnToSelectEvent(EventHandler handler) {
        addEventHandler((returnToSelectEventClass != null)
            ? returnToSelectEventClass
            : (returnToSelectEventClass = classForName("com.norvimex.bridge.liverpool.pos.sale.ReturnToSelectEvent")), handler);
    }

    @Override
    public void whenAddCouponPaymentEvent(EventHandler handler) {
        addEventHandler((addCouponPaymentEventClass != null)
            ? addCouponPaymentEventClass
            : (addCouponPaymentEventClass = classForName("com.norvimex.bridge.pos.payment.events.AddCouponPaymentEvent")), handler);

    }

    @Override
    public void whenApplyTransactionDiscount(EventHandler eventHandler) {
        addEventHandler((applyTransactionDiscountEventClass != null)
            ? applyTransactionDiscountEventClass
            : (applyTransactionDiscountEventClass = classForName("com.norvimex.bridge.pos.sale.events.ApplyTransactionDiscountEvent")),
                        eventHandler);
    }

    /**
     * Empty body, so the handler passed in is not registered by this view.
     */
    @Override
    public void whenShowTransactionDiscount(EventHandler eventHandler) {
    }

    @Override
    public void whenVoidTransactionDiscount(EventHandler eventHandler) {
    }

    /**
     * No popup is shown, whatever discountType is.
     */
    @Override
    public void showTransactionDiscountPopup(int discountType) {
    }

    @Override
    public void whenErrorOccurred(EventHandler eventHandler) {
        addEventHandler((errorOccurredEventClass != null)
            ? errorOccurredEventClass
            : (errorOccurredEventClass = classForName("com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent")), eventHandler);
    }

    @Override
    public void whenAddOpenGiftPaymentEvent(EventHandler eventHandler) {
        addEventHandler((addOpenGiftPaymentEventClass != null)
            ? addOpenGiftPaymentEventClass
            : (addOpenGiftPaymentEventClass = classForName("com.norvimex.bridge.liverpool.pos.payment.events.AddOpenGiftPaymentEvent")),
                        eventHandler);
    }

    @Override
    public void whenShowFunctionsMenu(EventHandler eventHandler) {
        addEventHandler((showFunctionsMenuEventClass != null)
            ? showFunctionsMenuEventClass
            : (showFunctionsMenuEventClass = classForName("com.norvimex.bridge.liverpool.pos.query.events.ShowFunctionsMenuEvent")),
                        eventHandler);
    }

    /**
     * Empty body; the visibility argument has no effect on this view.
     */
    @Override
    public void setPaymentButtonsVisibility(boolean visible) {

    }

    @Override
    public void setMonto(boolean monto) {
        // Lets the caller switch amount mode from outside. This changes how the next PAYMENT_TXT
        // intro is read and how updateForm draws the screen.
        isMonto = monto;
    }

    @Override
    public void whenAddEWalletPayment(EventHandler eventHandler) {
        addEventHandler((addEWalletPaymentEventClass != null)
            ? addEWalletPaymentEventClass
            : (addEWalletPaymentEventClass = classForName("com.norvimex.bridge.liverpool.pos.payment.events.AddEWalletPaymentEvent")),
                        eventHandler);
    }

    @Override
    public void whenAddCoDiPayment(EventHandler eventHandler) {
        addEventHandler((addCoDiPaymentEventClass != null)
            ? addCoDiPaymentEventClass
            : (addCoDiPaymentEventClass = classForName("com.norvimex.bridge.liverpool.pos.payment.events.AddCoDiPaymentEvent")),
                        eventHandler);
    }

    @Override
    public void whenAddHipotecaVerdePayment(EventHandler eventHandler) {
        addEventHandler((addHipotecaVerdePaymentEventClass != null)
            ? addHipotecaVerdePaymentEventClass
            : (addHipotecaVerdePaymentEventClass = classForName("com.norvimex.bridge.liverpool.pos.payment.events.AddHipotecaVerdePaymentEvent")),
                        eventHandler);
    }

    /**
     * Empty body; the scanner-release handler is not registered.
     */
    @Override
    public void whenReleaseScanner(EventHandler eventHandler) {
    }

    /**
     * Empty body; the fields passed in are ignored.
     */
    @Override
    public void updateElectronicTicket(List fieldsRequest) {
    }

    /**
     * Empty body; the stored representation and the tender state are left untouched.
     */
    @Override
    public void cleanForm() {
    }

    private boolean isTrxRefundOMS() {
        // Casts the ticket to TicketDataLiverpool. It returns true only for OMS transactions whose
        // additional subtype is REFUND_NORMAL or REFUND_GIFTS_PLAN, and a null subtype returns
        // false.
        if (lastRepresentation != null && lastRepresentation.getSessionData() != null
            && lastRepresentation.getSessionData().getTicket() != null) {
            TicketDataLiverpool ticket = (TicketDataLiverpool) lastRepresentation.getSessionData().getTicket();

            if (ticket.isTrxOms() && (ticket.getAdditionalSubType() != null)
                && (ticket.getAdditionalSubType() == TransactionSubtypeLiverpool.REFUND_NORMAL.getCode()
                    || ticket.getAdditionalSubType() == TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the checked ClassNotFoundException in a NoClassDefFoundError with the original as its
     * cause. The lazy lookups in the when... methods therefore need no try/catch, and a missing
     * class shows up as an Error at registration.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
