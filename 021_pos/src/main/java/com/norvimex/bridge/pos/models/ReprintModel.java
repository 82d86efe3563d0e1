/*
 * Searches stored sales transactions for reprinting and reissues their card payment vouchers,
 * shipping notes and gift vouchers by firing events that printer and view handlers receive. Both
 * public entry points wrap their work in a Task that is pushed onto the task manager, so the
 * service call and the event firing run inside that task rather than in the caller. The search
 * locks input, queries ReprintService with the current store and terminal plus the user's filters,
 * and then reports a page of results or an error. The reprint loads one transaction, checks that
 * it holds something printable, fires the print events and then a finished event. Listeners are
 * attached through the when* methods, and each of these binds a handler to one event class.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.ShipmentData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.reprint.FindReprintRepresentation;
import com.norvimex.bridge.bcore.business.representations.reprint.ReprintRepresentation;
import com.norvimex.bridge.bcore.business.services.reprint.ReprintService;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintGiftVoucherEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.ReprintFiscalDocumentEvent;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ValidationException;
import com.norvimex.bridge.pos.lockinput.events.LockInputEvent;
import com.norvimex.bridge.pos.lockinput.events.UnlockInputEvent;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.payment.PrintShippingNoteEvent;
import com.norvimex.bridge.pos.payment.events.GeneratePaymentsVouchersEvent;
import com.norvimex.bridge.pos.reprint.IReprintModel;
import com.norvimex.bridge.pos.reprint.events.FindTransactionsForReprintingErrorEvent;
import com.norvimex.bridge.pos.reprint.events.ReprintFinishedEvent;
import com.norvimex.bridge.pos.reprint.events.ShowReprintDataEvent;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.transaction.events.TransactionCanceledEvent;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.text.ParseException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Model for search transactions for reprinting
 */
public class ReprintModel extends AbstractModel implements IReprintModel {

    /**
     * Source of the ReprintService and of the current terminal representation, which supplies the
     * store code, terminal code and session data used in searches and printouts.
     */
    protected BridgeCore bridgeCore;

    /**
     * The task manager goes to AbstractModel, whose push queues the tasks built by both public
     * entry points.
     */
    public ReprintModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager);
        this.bridgeCore = bridgeCore;
    }

    /**
     * Search transactions for reprinting matching parameters
     *
     * @param terminalCode
     * @param trxDate
     * @param receiptNumber
     * @param customerIdentification
     * @param customerFirstName
     * @param customerLastName
     * @param numPage
     * @param itemsByPage
     */
    @Override
    public void findTransactionsForReprinting(
            final String terminalCode,
            final String trxDate,
            final String receiptNumber,
            final String customerIdentification,
            final String customerFirstName,
            final String customerLastName,
            final Integer numPage,
            final Integer itemsByPage) {
        // The search runs as a queued task, so the results and errors reach the registered
        // handlers through events and are not returned to the caller.
        Task findTransactionTask = new Task() {
            @Override
            public void execute(long id) {
                // Input is locked before the service call, and the finally block below unlocks it
                // again whether the search succeeds or throws.
                ReprintModel.this
                        .fire(new LockInputEvent());

                // The store code and current terminal code always come from the logged-in
                // terminal, while the terminalCode argument is only a search filter passed
                // alongside them.
                TerminalRepresentation terminalRepresentation = getTerminalRepresentation();
                String storeCode = terminalRepresentation.getStoreCode();
                String currentTerminalCode = getTerminalRepresentation().getTerminalCode();

                try {
                    ReprintService reprintService =
                            (ReprintService) ReprintModel.this.bridgeCore.getService(ReprintService.class);

                    // The string filters and the paging values go to the service unchanged; no
                    // date parsing or validation is done here.
                    FindReprintRepresentation result =
                            reprintService.findForReprinting(
                                    storeCode,
                                    currentTerminalCode,
                                    terminalCode,
                                    trxDate,
                                    receiptNumber,
                                    customerIdentification,
                                    customerFirstName,
                                    customerLastName,
                                    numPage,
                                    itemsByPage
                            );
                    // The view receives the terminal representation along with the page of rows
                    // and the total page count, so it can render a pager.
                    ReprintModel.this.fire(
                            new ShowReprintDataEvent(
                                    terminalRepresentation,
                                    result.getReprintDataList(),
                                    result.getTotalPages()
                            )
                    );
                } catch (Exception ex) {
                    // Any failure from the service lookup or the result handling is turned into an
                    // error event carrying the exception, and nothing is thrown out of the task.
                    ReprintModel.this.fire(
                            new FindTransactionsForReprintingErrorEvent(ex)
                    );
                } finally {
                    // Runs after both the success path and the error path, so the input lock taken
                    // at the start of the task is released.
                    ReprintModel.this.fire(new UnlockInputEvent());
                }

            }
        };
        push(findTransactionTask);
    }

    /**
     * Returns null when the core's representation is missing or is not a TerminalRepresentation,
     * and callers that dereference the result at once depend on a terminal being set.
     */
    public TerminalRepresentation getTerminalRepresentation() {
        TerminalRepresentation terminalRepresentation = null;
        if (this.bridgeCore.getRepresentation() != null && this.bridgeCore.getRepresentation() instanceof TerminalRepresentation) {
            terminalRepresentation = (TerminalRepresentation) this.bridgeCore.getRepresentation();
        }
        return terminalRepresentation;
    }

    /**
     * Parses a slash-separated day-month-year string, for example "05/03/2024" becomes that day. A
     * null input gives null, and so does text the formatter cannot parse.
     */
    protected Date parseTrxDate(String trxDate) {
        Date parsedTrxDate = null;
        if (null != trxDate) {
            try {
                parsedTrxDate = DateUtils.FORMATTER_ddMMyyyy_SLASHES.parse(trxDate);
            } catch (ParseException e) {
                parsedTrxDate = null;
            }
        }
        return parsedTrxDate;
    }

    /**
     * This method and the three below are left empty, so handlers passed to them are not
     * registered for any event.
     */
    public void whenTaskQueued(EventHandler eventHandler) {
    }

    public void whenTaskStarted(EventHandler eventHandler) {
    }

    public void whenTaskFinished(EventHandler eventHandler) {
    }

    public void whenTaskExecutionError(EventHandler eventHandler) {
    }

    /**
     * Assign eventHandler for error search reprinted transactions
     *
     * @param eventHandler
     */
    @Override
    public void whenFindTransactionsForReprintingError(EventHandler eventHandler) {
        this.addEventHandler(FindTransactionsForReprintingErrorEvent.class, eventHandler);
    }

    /**
     * Assign eventHandler for search reprinted transactions finished
     *
     * @param eventHandler
     */
    @Override
    public void whenShowReprintData(EventHandler eventHandler) {
        this.addEventHandler(ShowReprintDataEvent.class, eventHandler);
    }

    @Override
    public boolean isTransactionInCourse() {
        // Always reports that no transaction is in course.
        return false;
    }

    /**
     * Reprints transaction data
     *
     * @param idTransaction
     * @param trxDate
     * @param terminalCode
     * @param storeCode
     */
    @Override
    public void reprintTransaction(final Integer idTransaction, final String trxDate, final String terminalCode, final String storeCode) {
        // Unlike the search, this task fires no lock or unlock events around its work.
        Task findTransactionByIdTask = new Task() {

            @Override
            public void execute(long id) {
                try {
                    ReprintService reprintService = (ReprintService) ReprintModel.this.bridgeCore.getService(ReprintService.class);

                    ReprintRepresentation reprintRepr =
                            reprintService.getTransactionForReprinting(
                                    idTransaction, trxDate, terminalCode, storeCode);

                    // A missing representation or missing ticket data is reported as a
                    // ValidationException keyed by a message code, which the catch below turns
                    // into the error event.
                    if (null == reprintRepr || null == reprintRepr.getTicketData()) {
                        throw new ValidationException("error.reprint.noTrxForReprint");
                    }
                    // A ticket that has no shipment data, no gift item and no card payment is
                    // rejected before any print event fires.
                    if (!existsTransactionsForReprinting(reprintRepr)) {
                        throw new ValidationException("error.reprint.noVouchersForReprinting");
                    }

                    // Calls the protected overload, which fires the individual print events for
                    // this ticket.
                    reprintTransaction(reprintRepr);

                    // Fired only when the validation and all print-event firing have completed
                    // without an exception.
                    ReprintModel.this.fire(new ReprintFinishedEvent(getTerminalRepresentation()));

                } catch (Exception ex) {
                    // The validation failures also end here, so the view learns about "nothing to
                    // reprint" through the same error event that the search uses.
                    ReprintModel.this.fire(
                            new FindTransactionsForReprintingErrorEvent(ex));
                }
            }
        };
        push(findTransactionByIdTask);
    }

    /**
     * Checks in this order: shipment data, then gift items, then card payments, stopping at the
     * first match. For example, a ticket with no shipment, no gift items and one payment whose
     * tender type id is 4 yields true through the card check.
     */
    protected boolean existsTransactionsForReprinting(ReprintRepresentation reprintRepr) {
        boolean existsVouchersForReprinting = false;
        if (null != reprintRepr && null != reprintRepr.getTicketData()) {
            existsVouchersForReprinting =
                    existsShipmentData(reprintRepr.getTicketData())
                            || existsGiftTicketData(reprintRepr.getTicketData())
                            || existsCardVoucherData(reprintRepr.getTicketData());
        }
        return existsVouchersForReprinting;
    }

    protected boolean existsShipmentData(TicketData ticketData) {
        if (ticketData.getShipmentData() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null and empty item lists both give false, and any single gift item is enough to give true.
     */
    protected boolean existsGiftTicketData(TicketData ticketData) {
        if (ticketData.getItems() != null && !ticketData.getItems().isEmpty()) {
            List<ItemTicketData> items = ticketData.getItems();
            for (ItemTicketData item : items) {
                if (item.isGiftItem()) return true;
            }
        }
        return false;
    }

    /**
     * Null and empty payment lists both give false, and the first payment that isCardPayment
     * accepts gives true.
     */
    protected boolean existsCardVoucherData(TicketData ticketData) {
        if (ticketData.getPayments() != null && !ticketData.getPayments().isEmpty()) {
            List<PaymentData> payments = ticketData.getPayments();
            for (PaymentData payment : payments) {
                if (isCardPayment(payment)) return true;
            }
        }
        return false;
    }

    /**
     * Expects ticket data that is not null, as checked by the caller, and fires the events in the
     * order card vouchers, shipping note, gift voucher.
     */
    protected void reprintTransaction(ReprintRepresentation reprintRepresentation) {

        TicketData ticketData = reprintRepresentation.getTicketData();

        // The card voucher event is fired for every reprinted ticket, even one that has no card
        // payment.
        reprintCardVoucherPayments(ticketData);

        if (ticketData.getShipmentData() != null) {
            reprintShipment(ticketData);
        }

        // Gift printing is chosen by the ticket's isGiftTicket flag, not by scanning the items for
        // gift items as the existence check above does.
        if (ticketData.isGiftTicket()) {
            reprintGiftVoucher(ticketData);
        }
    }

    /**
     * Fires the fiscal-printer gift voucher event and then one POS-printer command for each gift
     * item.
     */
    protected void reprintGiftVoucher(TicketData ticketData) {
        reprintGiftVoucherByFiscalPrinter(ticketData);
        reprintGiftVoucherByLaser(ticketData);
    }

    /**
     * Builds one giftTicket.vcl command per gift item, filling in the ticket's end date and time,
     * the transaction identifiers, the item, the barcode and the customer.
     */
    protected void reprintGiftVoucherByLaser(TicketData ticketData) {

        Date date = ticketData.getEndDateTime();

        CustomerData customer = ticketData.getCustomer();
        // Passed to the template as a flag so it can tell whether a customer is attached to the
        // ticket.
        boolean customerLinked = customer != null;

        String barcodeData = ticketData.getBarcode();

        List<ItemTicketData> items = ticketData.getItems();
        // Items are read without a null check here, so the ticket is expected to carry an item
        // list when it is flagged as a gift ticket.
        for (ItemTicketData item : items) {
            if (item.isGiftItem()) {
                // The training-mode flag and the store code come from the current terminal
                // session, not from the stored ticket.
                fire(new ExecutePOSPrinterCommandEvent(
                        VCLPOSPrinterCommand
                                .build("templates/sales/giftTicket.vcl", 5)
                                .putParameter("trainingMode", getTerminalRepresentation().getSessionData().isTrainingMode())
                                .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                                .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                                .putParameter("store", getTerminalRepresentation().getStoreCode())
                                .putParameter("operator", ticketData.getUserName())
                                .putParameter("terminal", ticketData.getTerminalCode())
                                .putParameter("transactionId", ticketData.getTransactionNumber())
                                .putParameter("item", item)
                                .putParameter("barcodeData", barcodeData)
                                .putParameter("customer", customer)
                                .putParameter("customerLinked", customerLinked)
                ));
            }
        }

    }

    protected void reprintGiftVoucherByFiscalPrinter(TicketData ticketData) {

        fire(new PrintGiftVoucherEvent(ticketData));

    }

    protected void reprintCardVoucherPayments(TicketData ticketData) {
        reprintCardVoucherPaymentsByFiscalPrinter(ticketData);
    }

    protected void reprintCardVoucherPaymentsByLaser(TicketData ticketData) {
    }

    /**
     * Hands the whole ticket to the GeneratePaymentsVouchersEvent handler, which decides which
     * payments produce vouchers.
     */
    protected void reprintCardVoucherPaymentsByFiscalPrinter(TicketData ticketData) {
        fire(new GeneratePaymentsVouchersEvent(ticketData));
    }

    /**
     * Shipping notes on reprint go to the fiscal-printer path only, while the laser variant below
     * stays available for subclasses to override.
     */
    protected void reprintShipment(TicketData ticketData) {
        reprintShipmentByFiscalPrinter(ticketData);
    }

    /**
     * Prints despatchNote.vcl with the customer, the items, the total quantity and the shipment
     * data. It does nothing when the ticket has no shipment data.
     */
    protected void reprintShipmentByLaser(TicketData ticketData) {

        ShipmentData shipmentData = ticketData.getShipmentData();

        if (null != shipmentData) {

            // The printed date, the time and the operator are taken from the current moment and
            // the current session user, not from the original sale.
            Date date = new Date();
            fire(new ExecutePOSPrinterCommandEvent(
                    VCLPOSPrinterCommand
                            .build("templates/sales/shipment/despatchNote.vcl", 5)
                            .putParameter("date", DateUtils.FORMATTER_ddMMyyyy_SLASHES.format(date))
                            .putParameter("time", DateUtils.FORMATTER_HHmm_COLON.format(date))
                            .putParameter("store", getTerminalRepresentation().getStoreCode())
                            .putParameter("operator", getTerminalRepresentation().getSessionData().getUserName())
                            .putParameter("terminal", ticketData.getTerminalCode())
                            .putParameter("transactionId", ticketData.getTransactionNumber())
                            .putParameter("customer", ticketData.getCustomer())
                            .putParameter("items", ticketData.getItems())
                            .putParameter("itemsQty", getItemsQty(ticketData.getItems()))
                            .putParameter("shipmentData", shipmentData)
            ));
        }

    }

    /**
     * The shipping note event is fired only when the ticket carries shipment data.
     */
    protected void reprintShipmentByFiscalPrinter(TicketData ticketData) {
        ShipmentData shipmentData = ticketData.getShipmentData();

        if (null != shipmentData) {
            fire(new PrintShippingNoteEvent(ticketData));
        }
    }

    /**
     * Sums the quantities of all items, for example quantities 2 and 1.5 give 3.5. A null or empty
     * list gives null, not zero.
     */
    protected DecimalNumber getItemsQty(List<ItemTicketData> items) {
        DecimalNumber itemsQty = null;
        if (null != items && !items.isEmpty()) {
            itemsQty = new DecimalNumber(0);
            for (Iterator<ItemTicketData> it = items.iterator(); it.hasNext(); ) {
                ItemTicketData itemTicket = it.next();
                // The sum is reassigned on every pass, because add returns its result instead of
                // changing itemsQty.
                itemsQty = itemsQty.add(itemTicket.getQty());
            }
        }
        return itemsQty;
    }

    @Override
    public void whenTransactionCanceled(EventHandler eventHandler) {
        addEventHandler(TransactionCanceledEvent.class, eventHandler);
    }

    @Override
    public void whenReprintFinished(EventHandler eventHandler) {
        addEventHandler(ReprintFinishedEvent.class, eventHandler);
    }

    /**
     * These when* methods each bind the handler to exactly one event class through
     * AbstractModel.addEventHandler.
     */
    @Override
    public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
        addEventHandler(ExecutePOSPrinterCommandEvent.class, eventHandler);
    }

    @Override
    public void whenExecutePrinterCommand(EventHandler eventHandler) {
        addEventHandler(ExecutePrinterCommandEvent.class, eventHandler);
    }

    @Override
    public void whenPrintShippingNote(EventHandler eventHandler) {
        addEventHandler(PrintShippingNoteEvent.class, eventHandler);
    }

    @Override
    public void whenGenerateCardPaymentVouchers(EventHandler eventHandler) {
        addEventHandler(GeneratePaymentsVouchersEvent.class, eventHandler);
    }

    @Override
    public void whenPrintGiftVoucher(EventHandler eventHandler) {
        addEventHandler(PrintGiftVoucherEvent.class, eventHandler);
    }

    @Override
    public void whenLockInput(EventHandler eventHandler) {
        addEventHandler(LockInputEvent.class, eventHandler);
    }

    @Override
    public void whenUnlockInput(EventHandler eventHandler) {
        addEventHandler(UnlockInputEvent.class, eventHandler);
    }

    @Override
    public void whenAuthorizationRequest(EventHandler eventHandler) {
        addEventHandler(AuthorizationRequestEvent.class, eventHandler);
    }

    @Override
    public void whenReprintFiscalDocument(EventHandler eventHandler) {
        addEventHandler(ReprintFiscalDocumentEvent.class, eventHandler);
    }


    /**
     * Ask if a payment is a card payment
     *
     * @param paymentData Payment data
     * @return True if payment is a card payment
     */
    public boolean isCardPayment(PaymentData paymentData) {
        // A payment counts as a card payment only when its tender type id is present and equals 4.
        // A null id gives false instead of failing on the unboxing.
        return paymentData.getIdTenderType() != null
                && 4 == paymentData.getIdTenderType().intValue();
    }
}
