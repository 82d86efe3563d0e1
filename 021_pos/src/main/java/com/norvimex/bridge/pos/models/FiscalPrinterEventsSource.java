/*
 * Translates business events from the core into fiscal-printer events. A listener that the
 * constructor registers with the core reacts to transaction creation, item and tender addition,
 * customer tax-data linking, finishing, daily close and report, audit and parameter changes. It
 * does so by firing open, line, tender, close, cancel and report events to the handlers registered
 * through the when... methods. Several fields carry state across those callbacks: whether a
 * receipt is open, the current ticket snapshot and the last numbers the printer returned. This
 * lets finishing close what adding items opened, and lets already-printed invoices be stamped
 * afterwards. Results are read back from each fired event object right after the fire call and
 * copied onto the ticket or daily-close transaction.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreBusinessEventListener;
import com.norvimex.bridge.bcore.business.operations.transactions.control.events.AddingTendersEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.AddingItemsEvent;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.CustomerLinkedWithTaxDataEvent;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.business.rules.reprint.events.ReprintTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.CreatingTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FinishingTransactionEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FiscalParametersChangeEvent;
import com.norvimex.bridge.bcore.business.rules.transactions.events.GetTransactionDataEvent;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.BridgeCoreEventListener;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction;
import com.norvimex.bridge.bcore.entities.transactions.FiscalAuditTransaction;
import com.norvimex.bridge.bcore.entities.transactions.FiscalParametersChangeTransaction;
import com.norvimex.bridge.bcore.entities.transactions.OfficialBill;
import com.norvimex.bridge.bcore.entities.transactions.POSDailyCloseTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.EventSource;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
import com.norvimex.bridge.pos.devices.fiscalprinter.IFiscalPrinterEventsSource;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.CancelFiscalReceiptInCourseEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.CancelNonFiscalReceiptInCourseEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.CloseFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.DailyCloseEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.DailyReportEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalAuditReportEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalReportEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.OpenDailyCloseEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.OpenFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintLineItemEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintNonFiscalReceiptEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintTenderItemEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.UpdateFiscalParametersEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;
import com.norvimex.bridge.pos.sale.events.ItemAddedEvent;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Emit fiscal events on specific business events
 */
public class FiscalPrinterEventsSource extends EventSource
		implements IFiscalPrinterEventsSource {

	protected static final Logger logger = Logger
			.getLogger(FiscalPrinterEventsSource.class.getName());
	/**
	 * Core whose representation decides training mode and with which the listener is registered;
	 * it is held for the lifetime of this object.
	 */
	protected BridgeCore bridgeCore;
	/**
	 * Set when a fiscal receipt is opened, either by printFiscalDocument or by the first
	 * concomitant item add, and cleared only at the end of the finishing handler; it decides
	 * whether an in-course receipt is cancelled and whether adding items opens a new one.
	 */
	protected boolean isDocumentOpened = false;
	protected boolean isDocumentCancelled = false;
	/**
	 * Set from outside; once true, printFiscalDocument stops cancelling the open receipt and
	 * isDocumentCancelled() returns false regardless of device errors.
	 */
	protected boolean invoiceNoReturnPointReached = false;
	/**
	 * Only read through isDocumentCancelled(), so it has effect only while a receipt is open.
	 */
	private boolean deviceError;
	/**
	 * Snapshot built by RepresentationsFactory from the current transaction; it is rebuilt by the
	 * items, tenders, tax-data and finishing handlers and set back to null at the end of
	 * finishing. printFiscalDocument prints nothing while it is null or has no items.
	 */
	protected TicketData ticketData = null;
	/**
	 * Bill type and series of the receipt currently open, recorded when concomitant print opens it
	 * and replaced after a cancellation; printFiscalDocument uses them to label the cancelled
	 * OfficialBill.
	 */
	protected String billType;
	protected String serieOfficialBill;
	/**
	 * These four hold what the last OpenFiscalReceiptEvent reported. Finishing copies three of
	 * them onto a ticket whose invoice was already printed, since no close event is fired in that
	 * case.
	 */
	protected String lastFiscalControllerNumber;
	protected String lastFiscalReceiptNumber;
	protected Integer currentZNumber;
	protected String currentPosNumber;

	/**
	 * The listener is created and registered here, so an override of createBridgeCoreEventListener
	 * runs before any subclass field initializers have run.
	 */
	public FiscalPrinterEventsSource(BridgeCore bridgeCore) {
		this.bridgeCore = bridgeCore;
		this.bridgeCore.addBridgeCoreEventListener(
				createBridgeCoreEventListener());
	}

	protected BridgeCoreEventListener createBridgeCoreEventListener() {
		return new FiscalPrinterBridgeCoreBusinessEventListener();
	}

	public void setDeviceError(boolean deviceError) {
		this.deviceError = deviceError;
	}

	public void setInvoiceNoReturnPointReached(
			boolean invoiceNoReturnPointReached) {
		this.invoiceNoReturnPointReached = invoiceNoReturnPointReached;
	}

	/**
	 * Example: opened = true, no-return point = false, device error = true gives true; flipping
	 * any one of the three gives false. Callers react to true by reprinting the whole document.
	 */
	protected boolean isDocumentCancelled() {
		return isDocumentOpened && !this.invoiceNoReturnPointReached
				&& this.deviceError;
	}

	/**
	 * Sale and return are matched through TransactionSubtype.is, exchange and manual exchange
	 * through equals; every other subtype, such as budget or daily close, takes the non-fiscal
	 * paths of the handlers.
	 */
	protected static boolean isFiscalTransaction(TransactionSubtype type) {

		return isSaleTransaction(type)
				|| isReturnTransaction(type)
				|| TransactionSubtype.MANUAL_EXCHANGE.equals(type)
				|| TransactionSubtype.EXCHANGE.equals(type);
	}

	/**
	 * Without a TerminalRepresentation or with null session data this answers false, so the
	 * handlers go on to print.
	 */
	protected boolean isTrainingMode() {
		if (bridgeCore
				.getRepresentation() instanceof TerminalRepresentation) {
			TerminalRepresentation terminalRepresentation = (TerminalRepresentation) bridgeCore
					.getRepresentation();
			if (terminalRepresentation.getSessionData() != null) {
				return terminalRepresentation.getSessionData()
						.isTrainingMode();
			}
		}
		return false;
	}

	/**
	 * Must run after the open event has been fired, because the numbers are read from what its
	 * handlers filled in; the Z number is boxed before being stored on both the field and the
	 * ticket.
	 */
	protected void setAndBackupFiscalValues(
			OpenFiscalReceiptEvent openFiscalReceiptEvent, Ticket ticket) {
		this.lastFiscalReceiptNumber = openFiscalReceiptEvent
				.getFiscalReceiptNumber();
		this.lastFiscalControllerNumber = openFiscalReceiptEvent
				.getFiscalControllerNumber();
		this.currentPosNumber = openFiscalReceiptEvent
				.getPosNumber();
		this.currentZNumber = new Integer(openFiscalReceiptEvent
				.getCurrentZNumber());
		ticket.setFiscalControllerNumber(lastFiscalControllerNumber);
		ticket.setDocNumber(lastFiscalReceiptNumber);
		ticket.setFiscalPosNumber(currentPosNumber);
		ticket.setCurrentZNumber(currentZNumber);
	}

	/**
	 * Prints the whole ticket from ticketData in one go: cancels a receipt still open, opens a new
	 * one, backs up its numbers and fires one line event per item, ordering lines by sign for
	 * exchanges.
	 */
	protected void printFiscalDocument(Ticket ticket, boolean discardVoidings) {
		// if a document is in course, cancel the offline Receipt
		if (isDocumentOpened && !invoiceNoReturnPointReached) {
			CancelFiscalReceiptInCourseEvent cancelOpenReceiptEvent = new CancelFiscalReceiptInCourseEvent();
			fire(cancelOpenReceiptEvent);
			// A null receipt number means the printer reported nothing to cancel, so no cancelled
			// bill is recorded and the bill type and series stay as they were.
			if (cancelOpenReceiptEvent.getReceiptNumber() != null) {
				// Example: a POS number of 7 becomes "0007"; a value already four or more
				// characters long is kept unchanged, not cut.
				String posNumberString = StringUtils.leftPad(cancelOpenReceiptEvent.getPosNumber() + "", 4,
						"0");
				String docNumber = cancelOpenReceiptEvent.getReceiptNumber();
				OfficialBill cancelledOfficialBill = new OfficialBill(billType, serieOfficialBill, posNumberString,
						docNumber);
				ticket.addCancelledOfficialBill(cancelledOfficialBill);
				// The cancelled bill is built from the previous type and series first; only
				// afterwards are the fields moved to the ticket's current values, so the order of
				// these lines matters.
				serieOfficialBill = ticket.getSerieOfficialBill();
				billType = ticket.getBillType();
			}
		}

		// When this returns, a receipt may already have been cancelled above while no new one is
		// opened.
		if (ticketData == null || ticketData.getItems() == null || ticketData.getItems().isEmpty()) {
			return;
		}

		OpenFiscalReceiptEvent openFiscalReceiptEvent = new OpenFiscalReceiptEvent(
				ticketData);

		fire(openFiscalReceiptEvent);

		// The new receipt's numbers are written onto the ticket immediately, before any line is
		// printed.
		setAndBackupFiscalValues(openFiscalReceiptEvent, ticket);

		isDocumentOpened = true;
		// Exchanges are compared by code rather than by reference, unlike the BUDGET check in the
		// items handler.
		if (ticket.getType().getCode() == TransactionSubtype.MANUAL_EXCHANGE.getCode()
				|| ticket.getType().getCode() == TransactionSubtype.EXCHANGE.getCode()) {
			// Example: a sold item A and a returned item B with total 5 print A then B; with total
			// -3 they print B then A. The sign of the total decides which group the printer
			// receives first.
			if (ticket.getTotal().greaterOrEqual(DecimalNumber.ZERO)) {
				/** Se imprimen primero los productos en positivo **/
				for (Iterator i = ticketData.getItems().iterator(); i.hasNext();) {
					ItemTicketData itemTicketData = (ItemTicketData) i.next();
					if (!itemTicketData.isReturned()) {
						// An exchange-return item that is not marked returned has all four prices
						// set to 0.01 on the ticketData object itself, so the change persists in
						// ticketData after the print.
						if (itemTicketData.getExchangeReturn()) {
							DecimalNumber price = new DecimalNumber(0.01);
							itemTicketData.setOriginalExtendedPrice(price);
							itemTicketData.setOriginalNetValue(price);
							itemTicketData.setActualUnitPrice(price);
							itemTicketData.setGrossUnitPrice(price);
						}
						fire(new PrintLineItemEvent(itemTicketData));
					}
				}
				/** Luego se imprimen los items en negativo **/
				for (Iterator i = ticketData.getItems().iterator(); i.hasNext();) {
					ItemTicketData itemTicketData = (ItemTicketData) i.next();
					if (itemTicketData.isReturned()) {
						fire(new PrintLineItemEvent(itemTicketData));
					}
				}
			} else {
				for (Iterator i = ticketData.getItems().iterator(); i.hasNext();) {
					ItemTicketData itemTicketData = (ItemTicketData) i.next();
					if (itemTicketData.isReturned()) {
						fire(new PrintLineItemEvent(itemTicketData));
					}
				}
				for (Iterator i = ticketData.getItems().iterator(); i.hasNext();) {
					ItemTicketData itemTicketData = (ItemTicketData) i.next();

					if (!itemTicketData.isReturned()) {
						fire(new PrintLineItemEvent(itemTicketData));
					}
				}
			}

		} else {
			// Non-exchange tickets print every item in list order, with no filtering by returned
			// or new flags.
			for (Iterator i = ticketData.getItems().iterator(); i.hasNext();) {
				ItemTicketData itemTicket = (ItemTicketData) i.next();
				fire(new PrintLineItemEvent(itemTicket));
			}
		}
	}

	/**
	 * Each when... method registers a handler for one event class. The class is looked up by name
	 * on the first call and cached in its static field, so later calls skip the lookup. A missing
	 * class surfaces as NoClassDefFoundError from classForName.
	 */
	public void whenOpenFiscalReceipt(EventHandler eventHandler) {
		addEventHandler(class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenFiscalReceiptEvent == null
				? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenFiscalReceiptEvent = classForName(
						"com.norvimex.bridge.pos.devices.fiscalprinter.events.OpenFiscalReceiptEvent"))
				: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenFiscalReceiptEvent, eventHandler);
	}

	/**
	 * Close events are fired only by the finishing handler; the controller, POS, receipt and CAI
	 * numbers and the printed page count that handlers set on it are copied onto the ticket.
	 */
	public void whenCloseFiscalReceipt(EventHandler eventHandler) {
		addEventHandler(class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CloseFiscalReceiptEvent == null
				? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CloseFiscalReceiptEvent = classForName(
						"com.norvimex.bridge.pos.devices.fiscalprinter.events.CloseFiscalReceiptEvent"))
				: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CloseFiscalReceiptEvent, eventHandler);
	}

	/**
	 * Line events come from printFiscalDocument, one per item, and from the concomitant branch of
	 * the items handler, only for items flagged as new.
	 */
	public void whenPrintLineItem(EventHandler eventHandler) {
		addEventHandler(class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintLineItemEvent == null
				? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintLineItemEvent = classForName(
						"com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintLineItemEvent"))
				: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintLineItemEvent, eventHandler);
	}

	public void whenPrintFiscalReceipt(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintFiscalReceiptEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintFiscalReceiptEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalReceiptEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintFiscalReceiptEvent,
				eventHandler);
	}

	/**
	 * Fired when a daily-close transaction is created; its current Z number becomes the
	 * transaction's doc number, which the later Z report parses back as an integer.
	 */
	public void whenOpenDailyClose(EventHandler eventHandler) {
		addEventHandler(class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenDailyCloseEvent == null
				? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenDailyCloseEvent = classForName(
						"com.norvimex.bridge.pos.devices.fiscalprinter.events.OpenDailyCloseEvent"))
				: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenDailyCloseEvent, eventHandler);
	}

	/**
	 * Chosen by the report handler when the daily-close doc type is "Z"; any other doc type gets a
	 * DailyReportEvent instead.
	 */
	public void whenDailyClose(EventHandler eventHandler) {
		addEventHandler(class$com$synthesis$bridge$pos$devices$fiscalprinter$events$DailyCloseEvent == null
				? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$DailyCloseEvent = classForName(
						"com.norvimex.bridge.pos.devices.fiscalprinter.events.DailyCloseEvent"))
				: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$DailyCloseEvent, eventHandler);
	}

	public void whenDailyReport(EventHandler eventHandler) {
		addEventHandler(class$com$synthesis$bridge$pos$devices$fiscalprinter$events$DailyReportEvent == null
				? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$DailyReportEvent = classForName(
						"com.norvimex.bridge.pos.devices.fiscalprinter.events.DailyReportEvent"))
				: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$DailyReportEvent, eventHandler);
	}

	public void whenOpenNonFiscalReceipt(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenNonFiscalReceiptEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenNonFiscalReceiptEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.OpenNonFiscalReceiptEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenNonFiscalReceiptEvent,
				eventHandler);
	}

	/**
	 * Fired only in concomitant print for fiscal transactions, once per payment flagged as new.
	 */
	public void whenPrintTenderItem(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintTenderItemEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintTenderItemEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintTenderItemEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintTenderItemEvent,
				eventHandler);
	}

	public void whenCloseNonFiscalReceipt(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CloseNonFiscalReceiptEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CloseNonFiscalReceiptEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.CloseNonFiscalReceiptEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CloseNonFiscalReceiptEvent,
				eventHandler);
	}

	/**
	 * Fired for reprints with additional receipts, for non-fiscal tickets and for other
	 * transactions that are neither reports nor cancelled.
	 */
	public void whenPrintNonFiscalReceipt(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintNonFiscalReceiptEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintNonFiscalReceiptEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintNonFiscalReceiptEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintNonFiscalReceiptEvent,
				eventHandler);
	}

	/**
	 * Fired with either a date range or an integer range, depending on the type of the
	 * "fiscalAuditFrom" context value.
	 */
	public void whenFiscalAuditReport(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$FiscalAuditReportEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$FiscalAuditReportEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalAuditReportEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$FiscalAuditReportEvent,
				eventHandler);
	}

	/**
	 * A non-empty list of unchanged parameters on this event after firing makes the handler throw
	 * a business exception.
	 */
	public void whenUpdateFiscalParameters(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$UpdateFiscalParametersEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$UpdateFiscalParametersEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.UpdateFiscalParametersEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$UpdateFiscalParametersEvent,
				eventHandler);
	}

	/**
	 * The in-course cancel is fired when a fiscal ticket is created and again by
	 * printFiscalDocument while a receipt is open before the no-return point.
	 */
	public void whenCancelFiscalReceiptInCourse(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CancelFiscalReceiptInCourseEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CancelFiscalReceiptInCourseEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.CancelFiscalReceiptInCourseEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CancelFiscalReceiptInCourseEvent,
				eventHandler);
	}

	/**
	 * Fired when any transaction other than a fiscal ticket is created, before a daily close is
	 * opened.
	 */
	public void whenCancelNonFiscalReceiptInCourse(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CancelNonFiscalReceiptInCourseEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CancelNonFiscalReceiptInCourseEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.CancelNonFiscalReceiptInCourseEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CancelNonFiscalReceiptInCourseEvent,
				eventHandler);
	}

	protected static boolean isReturnTransaction(
			TransactionSubtype transactionSubType) {
		return TransactionSubtype.RETURN.is(transactionSubType);
	}

	protected static boolean isSaleTransaction(
			TransactionSubtype transactionSubType) {
		return TransactionSubtype.SALE.is(transactionSubType);
	}

	public void whenPrintNonFiscalLine(EventHandler eventHandler) {
		addEventHandler(
				class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintNonFiscalLineEvent == null
						? (class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintNonFiscalLineEvent = classForName(
								"com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintNonFiscalLineEvent"))
						: class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintNonFiscalLineEvent,
				eventHandler);
	}

	/**
	 * Inner, not static, so every handler reads and writes the outer object's open-receipt flags,
	 * ticket snapshot and backed-up numbers; each handle overload takes one business event type.
	 */
	public class FiscalPrinterBridgeCoreBusinessEventListener
			extends BridgeCoreBusinessEventListener {

		/**
		 * Not gated by training mode or contingency; nothing is fired when the additional receipts
		 * are null or empty.
		 */
		public void handle(ReprintTransactionEvent reprintTransactionEvent) {
			if (reprintTransactionEvent.getAdditionalReceipts() != null && !reprintTransactionEvent.getAdditionalReceipts().isEmpty()) {
				fire(new PrintNonFiscalReceiptEvent(reprintTransactionEvent.getAdditionalReceipts()));
			}
		}

		public void handle(CreatingTransactionEvent creatingTransactionEvent) {
			Transaction transaction = creatingTransactionEvent.getTransaction();
			// Training and contingency transactions return before any cancel is sent to the
			// printer.
			if (isTrainingMode() || transaction.getContigencyFlag()) {
				return;
			}

			// Cancelled documents
			if (transaction instanceof Ticket && isFiscalTransaction(transaction.getType())) {
				Ticket ticket = (Ticket) creatingTransactionEvent.getTransaction();
				CancelFiscalReceiptInCourseEvent cancelOpenReceiptEvent = new CancelFiscalReceiptInCourseEvent();
				fire(cancelOpenReceiptEvent);
				// The cancelled receipt's number, total and IVA total are stored on the ticket
				// under these keys; totals are converted with toString only when present,
				// otherwise null is stored.
				ticket.set("closedFiscalReceiptInCourseNumber", cancelOpenReceiptEvent.getReceiptNumber());
				DecimalNumber receiptTotal = cancelOpenReceiptEvent.getReceiptTotal();
				ticket.set("closedFiscalReceiptInCourseTotal", receiptTotal != null ? receiptTotal.toString() : null);
				DecimalNumber receiptIVATotal = cancelOpenReceiptEvent.getReceiptIVATotal();
				ticket.set("closedFiscalReceiptInCourseIVATotal",
						receiptIVATotal != null ? receiptIVATotal.toString() : null);
			} else {
				fire(new CancelNonFiscalReceiptInCourseEvent());

				// DailyClose
				if (TransactionSubtype.DAILY_CLOSE.equals(transaction.getType())) {
					OpenDailyCloseEvent openDailyCloseEvent = new OpenDailyCloseEvent();
					// The Z number is read from the open event after firing and stored as text in
					// the daily-close doc number.
					fire(openDailyCloseEvent);
					((DailyCloseTransaction) transaction).setDocNumber(String.valueOf(openDailyCloseEvent.getCurrentZNumber()));
				}
			}
		}

		public void handle(CreatingAuditEvent creatingAuditEvent) {
			// nothing to do here
		}

		public void handle(AddingItemsEvent addingItemsEvent) {
			// if in training, do nothing
			Ticket ticket = addingItemsEvent.getTicket();
			// BUDGET is compared by reference here, while the other handlers compare subtypes by
			// code or through equals.
			if (isTrainingMode() || ticket.getType() == TransactionSubtype.BUDGET || ticket.getContigencyFlag()) {
				return;
			}

			// Rebuilt before any branch, so even autocancelled or non-fiscal tickets replace
			// ticketData here.
			ticketData = RepresentationsFactory.createTicketData(ticket);
			TerminalOptions to = addingItemsEvent.getOperatorSession().getSerializedOptions().getTerminalOptions();

			// After a device error on an open receipt, the whole ticket is reprinted from the
			// start instead of adding lines. Deferred print is excluded because finishing prints
			// everything anyway.
			if (FiscalPrinterEventsSource.this.isDocumentCancelled() && !to.isDeferredPrint()) {
				TerminalOptions terminalOptions = addingItemsEvent.getOperatorSession().getSerializedOptions()
						.getTerminalOptions();
				boolean discardVoidings = terminalOptions.isDeferredPrint() && terminalOptions
						.isDiscardVoidingsInDeferredMode();
				printFiscalDocument(ticket, discardVoidings);
			}
			// Autocancel returns only after the reprint above has had its chance to run.
			if (addingItemsEvent.isAutocancelledTransaction() || addingItemsEvent.isAutocancelledAddCustomer()) {
				return;
			}

			// the current transaction is not fiscal, return immediately
			if (!isFiscalTransaction(ticket.getType())) {
				return;
			}

			// if is for concomitant print
			if (to.isConcomitantPrint() && (!to.isConcomitantPrint()
					|| ticket.getType().getCode() != TransactionSubtype.MANUAL_EXCHANGE.getCode()
					&& ticket.getType().getCode() != TransactionSubtype.EXCHANGE.getCode())) {
				// if the document wasn't opened, open it
				if (!isDocumentOpened) {
					OpenFiscalReceiptEvent openFiscalReceiptEvent = new OpenFiscalReceiptEvent(
							ticketData);
					fire(openFiscalReceiptEvent);
					setAndBackupFiscalValues(openFiscalReceiptEvent,
							ticket);
					billType = ticket.getBillType();
					serieOfficialBill = ticket.getSerieOfficialBill();
					isDocumentOpened = true;
				}
				// print all the added lines
				for (Iterator i = ticketData.getItems().iterator(); i.hasNext(); ) {
					ItemTicketData itemTicket = (ItemTicketData) i.next();
					if (itemTicket.getNew() != null && itemTicket.getNew()) {
						fire(new PrintLineItemEvent(itemTicket));
					}
				}
			}
		}

		public void handle(ItemAddedEvent itemAddedEvent) {
			// nothing to do here.
		}

		/**
		 * Closes the fiscal receipt or prints a non-fiscal one, then resets the per-transaction
		 * state. The early returns for training, contingency and suspended deferred tickets skip
		 * that reset, leaving isDocumentOpened and the rebuilt ticketData as they are.
		 */
		public void handle(FinishingTransactionEvent finishingTransactionEvent) {
			ticketData = RepresentationsFactory
					.createTicketData(finishingTransactionEvent.getTransaction());
			TerminalOptions to = finishingTransactionEvent.getOperatorSession()
					.getSerializedOptions().getTerminalOptions();

			// if in training, do nothing
			if (isTrainingMode() || finishingTransactionEvent.getTransaction().getContigencyFlag()) {
				return;
			}

			// A suspended ticket in deferred mode has had nothing sent to the printer, so nothing
			// is closed.
			if (finishingTransactionEvent.getTransaction().getSuspendedFlag() && to.isDeferredPrint()) {
				return;
			}

			if (finishingTransactionEvent.getTransaction() instanceof Ticket) {
				Ticket ticket = (Ticket) finishingTransactionEvent.getTransaction();

				// Operator precedence groups the inner test as (deferred and not cancelled) or
				// (exchange and not cancelled) or document cancelled. Example: a concomitant sale
				// without errors skips the print, since its lines went out while adding items, and
				// only the close is fired. A deferred sale prints every line here first.
				if (isFiscalTransaction(ticket.getType()) && !finishingTransactionEvent.isInvoiceAlreadyPrinted()) {
					if (to.isDeferredPrint() && !finishingTransactionEvent.getTransaction().getCancelFlag()
							|| (ticket.getType().getCode() == TransactionSubtype.MANUAL_EXCHANGE.getCode()
							|| ticket.getType().getCode() == TransactionSubtype.EXCHANGE.getCode())
							&& !finishingTransactionEvent.getTransaction().getCancelFlag()
							|| FiscalPrinterEventsSource.this.isDocumentCancelled()) {

						boolean discardVoidings = to.isDeferredPrint() && to.isDiscardVoidingsInDeferredMode();
						printFiscalDocument(ticket, discardVoidings);
					}
					// The deferred flag is set on ticketData before the close event is built from
					// it.
					ticketData.setDeferredPrint(to.isDeferredPrint());
					CloseFiscalReceiptEvent closeFiscalReceiptEvent = new CloseFiscalReceiptEvent(
							ticketData);
					fire(closeFiscalReceiptEvent);
					ticket
							.setFiscalControllerNumber(closeFiscalReceiptEvent
									.getFiscalControllerNumber());
					ticket.setFiscalPosNumber(closeFiscalReceiptEvent.getFiscalPosNumber());
					ticket.setDocNumber(closeFiscalReceiptEvent
							.getFiscalReceiptNumber());
					ticket.setFiscalCAINumber(closeFiscalReceiptEvent
							.getFiscalCAINumber());
					ticket.setFiscalPrintedPages(closeFiscalReceiptEvent
							.getFiscalPrintedPages());
				} else if (finishingTransactionEvent.isInvoiceAlreadyPrinted()) {
					ticket.setFiscalControllerNumber(lastFiscalControllerNumber);
					ticket.setFiscalPosNumber(currentPosNumber);
					ticket.setDocNumber(lastFiscalReceiptNumber);
				} else {
					// For non-fiscal tickets, print when the "useCancelReasonCode" context value
					// is absent, or when it is false and the transaction is not cancelled.
					// Example: absent prints even if cancelled; true never prints; false with a
					// cancelled ticket does not print.
					Boolean useReasonCodeForCancelledTransaction = (Boolean) finishingTransactionEvent
							.getFromContext("useCancelReasonCode");
					if (useReasonCodeForCancelledTransaction == null || (!useReasonCodeForCancelledTransaction && !finishingTransactionEvent.getTransaction().getCancelFlag())) {
						List receivedPaymentList = (List) finishingTransactionEvent.getFromContext("receivedPaymentList");
						fire(new PrintNonFiscalReceiptEvent(ticketData, receivedPaymentList));
					}
				}
			} else {
				// Daily close, POS daily close, audit and parameter-change transactions print
				// nothing here, nor does any cancelled transaction.
				Transaction transaction = finishingTransactionEvent.getTransaction();
				if (!(transaction instanceof DailyCloseTransaction)
						&& !(transaction instanceof POSDailyCloseTransaction)
						&& !(transaction instanceof FiscalAuditTransaction)
						&& !(transaction instanceof FiscalParametersChangeTransaction)
						&& !finishingTransactionEvent.getTransaction().getCancelFlag()) {
					fire(new PrintNonFiscalReceiptEvent(ticketData));
				}
			}
			// Clearing the flag makes the next transaction's first concomitant item add open a
			// fresh receipt.
			isDocumentOpened = false;
			ticketData = null;
		}

		/**
		 * Fills a daily-close transaction with the printer's report data, or triggers the audit
		 * report for a fiscal audit transaction; other transactions fire nothing.
		 */
		public void handle(GetTransactionDataEvent getTransactionDataEvent) {
			// if in training, do nothing
			if (isTrainingMode() || getTransactionDataEvent.getTransaction().getContigencyFlag()) {
				return;
			}
			if (getTransactionDataEvent.getTransaction() instanceof DailyCloseTransaction) {
				DailyCloseTransaction dailyCloseTx = (DailyCloseTransaction) getTransactionDataEvent.getTransaction();
				FiscalReportEvent reportEvent;
				if ("Z".equals(dailyCloseTx.getDocType())) {
					// The doc number stored at creation is parsed with Integer.valueOf, which
					// throws NumberFormatException if it is not numeric.
					reportEvent = new DailyCloseEvent(Integer.valueOf(dailyCloseTx.getDocNumber()));
				} else {
					reportEvent = new DailyReportEvent();
				}
				fire(reportEvent);
				if (reportEvent != null) {
					// Every figure on the transaction is overwritten from the report data,
					// including the doc number.
					XZReportData fiscalReportData = reportEvent.getData();
					dailyCloseTx.setDocNumber(String.valueOf(fiscalReportData.getDocNumber()));
					dailyCloseTx.setNonFiscalDocs(fiscalReportData.getNonFiscalDocs());
					dailyCloseTx.setVoidedFiscalDocs(fiscalReportData.getVoidedFiscalDocs());
					dailyCloseTx.setSalesAmount(fiscalReportData.getSalesAmount());
					dailyCloseTx.setLastTicketNumber(fiscalReportData
									.getLastTicketNumber());
					dailyCloseTx.setInternalTaxesAmount(fiscalReportData
									.getInternalTaxesAmount());
					dailyCloseTx.setTickets(fiscalReportData.getTickets());
					dailyCloseTx.setVatAmount(fiscalReportData.getVatAmount());
					dailyCloseTx.setRecovered(fiscalReportData.isRecovered());

					dailyCloseTx.setPerceptionsAmount(fiscalReportData.getPerceptionsAmount());
					dailyCloseTx.setAmountOfBOrCTypeCreditNotes(fiscalReportData.getAmountOfBOrCTypeCreditNotes());
					dailyCloseTx.setAmountOfATypeCreditNotes(fiscalReportData.getAmountOfATypeCreditNotes());
					dailyCloseTx.setCreditNotesAmount(fiscalReportData.getCreditNotesAmount());
					dailyCloseTx.setVatInCreditNotesAmount(fiscalReportData.getVatInCreditNotesAmount());
					dailyCloseTx.setInternalTaxesInCreditNotesAmount(fiscalReportData.getInternalTaxesInCreditNotesAmount());
					dailyCloseTx.setPerceptionsInCreditNotesAmount(fiscalReportData.getPerceptionsInCreditNotesAmount());
					dailyCloseTx.setAmountOfBOrCTypeTickets(fiscalReportData.getAmountOfBOrCTypeTickets());
					dailyCloseTx.setAmountOfATypeTickets(fiscalReportData.getAmountOfATypeTickets());

					// The report event's integer POS number is stored as text.
					dailyCloseTx.setFiscalPosNumber(Integer.toString(reportEvent.getPosNumber()));
					dailyCloseTx.setFiscalControllerNumber(reportEvent.getControllerNumber());

					dailyCloseTx.setLastBOrCTypeCreditNote(fiscalReportData.getLastBOrCTypeCreditNote());
					dailyCloseTx.setLastATypeCreditNote(fiscalReportData.getLastATypeCreditNote());
					dailyCloseTx.setLastATypeInvoiceOrDebitNote(fiscalReportData.getLastATypeInvoiceOrDebitNote());
					dailyCloseTx.setLastBOrCTypeInvoiceOrDebitNote(fiscalReportData.getLastBOrCTypeInvoiceOrDebitNote());
				}
			} else if (getTransactionDataEvent.getTransaction() instanceof FiscalAuditTransaction) {
				Object from = getTransactionDataEvent.getFromContext("fiscalAuditFrom");
				Object to = getTransactionDataEvent.getFromContext("fiscalAuditTo");
				String presentationType = (String) getTransactionDataEvent.getFromContext("fiscalAuditPresentationType");

				FiscalAuditReportEvent fiscalAuditReportEvent;
				// When "fiscalAuditFrom" is not a Date both bounds are cast to Integer, so any
				// other type fails with ClassCastException.
				if (from instanceof Date) {
					fiscalAuditReportEvent = new FiscalAuditReportEvent((Date) from, (Date) to,
										presentationType);
				} else {
					fiscalAuditReportEvent = new FiscalAuditReportEvent((Integer) from, (Integer) to,
										presentationType);
				}
				fire(fiscalAuditReportEvent);
			}
		}

		/**
		 * Prints tenders as they are added only in concomitant mode for fiscal transactions; in
		 * deferred mode payments reach the printer through the close event instead.
		 */
		public void handle(AddingTendersEvent addingTendersEvent) {
			// if in training, do nothing
			if (isTrainingMode() || addingTendersEvent.getTransaction().getContigencyFlag()) {
				return;
			}
			TerminalOptions to = addingTendersEvent.getOperatorSession()
					.getSerializedOptions().getTerminalOptions();
			if (isFiscalTransaction(addingTendersEvent.getTransaction().getType())
					&& to.isConcomitantPrint()) {
				// ticketData is replaced with a snapshot that includes the payments being added.
				ticketData = RepresentationsFactory
						.createTicketData(addingTendersEvent.getTransaction());
				// Printing all the payments that was added in this transaction
				// event
				for (Iterator i = ticketData.getPayments().iterator(); i
						.hasNext(); ) {
					PaymentData paymentData = (PaymentData) i.next();
					// Only payments whose new flag is Boolean true are sent, so tenders from
					// earlier calls are not printed twice.
					if (paymentData.getNew() != null && paymentData.getNew()) {
						fire(new PrintTenderItemEvent(paymentData));
					}
				}
			}
		}

		public void handle(FiscalParametersChangeEvent fiscalParametersChangeEvent) {
			if (isTrainingMode() || fiscalParametersChangeEvent.getTransaction()
					.getContigencyFlag()) {
				return;
			}
			// Results are read from the event after firing; a null or empty list of unchanged
			// parameters counts as success.
			UpdateFiscalParametersEvent updateFiscalEvent = new UpdateFiscalParametersEvent();
			fire(updateFiscalEvent);

			// parameters the printer did not accept are reported as an error
			if (updateFiscalEvent.getUnchangedParams() != null
					&& !updateFiscalEvent.getUnchangedParams().isEmpty()) {
				// The unchanged parameters are passed as the single message argument, with the
				// same code used for printer communication errors below.
				throw new BcBusinessException("error.fiscal.parameters",
						10282,
						new Object[] { updateFiscalEvent.getUnchangedParams() });
			}
		}

		/**
		 * When a customer with tax data is linked in non-deferred mode, the snapshot is rebuilt
		 * from the ticket and printFiscalDocument reissues the whole document. If a receipt is
		 * open before the no-return point, it is cancelled first.
		 */
		public void handle(CustomerLinkedWithTaxDataEvent customerLinkedWithTaxDataEvent) {
			Ticket ticket = customerLinkedWithTaxDataEvent.getTicket();

			if (isTrainingMode()) {
				return;
			}

			TerminalOptions to = customerLinkedWithTaxDataEvent
					.getOperatorSession().getSerializedOptions()
					.getTerminalOptions();
			// Deferred mode prints everything at finishing, so linking a customer triggers nothing
			// here.
			if (to.isDeferredPrint()) {
				// do not print
				return;
			}

			// Budgets, exchanges and contingency tickets are excluded; the exchange exclusion
			// matches the concomitant branch of the items handler.
			if (ticket.getType().getCode() == TransactionSubtype.BUDGET.getCode()
					|| ticket.getType().getCode() == TransactionSubtype.EXCHANGE.getCode()
					|| ticket.getType().getCode() == TransactionSubtype.MANUAL_EXCHANGE.getCode()
					|| ticket.getContigencyFlag()) {
				return;
			}

			ticketData = RepresentationsFactory.createTicketData(ticket);
			TerminalOptions terminalOptions = customerLinkedWithTaxDataEvent
					.getOperatorSession().getSerializedOptions()
					.getTerminalOptions();
			boolean discardVoidings = terminalOptions.isDeferredPrint()
					&& terminalOptions.isDiscardVoidingsInDeferredMode();
			printFiscalDocument(ticket, discardVoidings);
		}

		/**
		 * Printer model exceptions become a BcBusinessException that keeps the cause, uses the
		 * exception's screen message or "error.fiscalprinter.communication" when that is null, and
		 * passes the screen message arguments. Other BcException instances are rethrown unchanged,
		 * and anything else goes to the parent handler.
		 */
		protected void handle(Exception e) {
			if (e instanceof FiscalPrinterModelException) {
				FiscalPrinterModelException fiscalPrinterModelException = (FiscalPrinterModelException) e;
				String screenMessage = fiscalPrinterModelException.getScreenMessage() != null
						? fiscalPrinterModelException.getScreenMessage() : "error.fiscalprinter.communication";

				throw new BcBusinessException(screenMessage, e, 10282,
						fiscalPrinterModelException.getScreenMessageArgs());
			} else {
				if (e instanceof BcException) {
					throw (BcException) e;
				}
				super.handle(e);
			}
		}
	}

	// Event classes, resolved by name on first use
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenFiscalReceiptEvent;
	/**
	 * Each field stays null until the matching when... method is first called, and is static, so
	 * the resolved class is shared across instances.
	 */
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CloseFiscalReceiptEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintLineItemEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintFiscalReceiptEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenDailyCloseEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$DailyCloseEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$DailyReportEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$OpenNonFiscalReceiptEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintTenderItemEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CloseNonFiscalReceiptEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintNonFiscalReceiptEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$FiscalAuditReportEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$UpdateFiscalParametersEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CancelFiscalReceiptInCourseEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$CancelNonFiscalReceiptInCourseEvent;
	static Class class$com$synthesis$bridge$pos$devices$fiscalprinter$events$PrintNonFiscalLineEvent;

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError carrying it as cause,
	 * so the when... methods need no throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError()
					.initCause(e);
		}
	}
}
