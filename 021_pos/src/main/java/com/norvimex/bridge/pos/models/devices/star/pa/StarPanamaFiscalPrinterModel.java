/*
 * Runs a fiscal printer by sending StarCommand objects through send. After each command, send
 * reads the printer status and fires a FiscalPrinterStatusUpdatedEvent only when it differs from
 * the last one, and statusUpdateOccurred shares that same de-duplication. A fiscal receipt runs
 * beginFiscalReceipt, then line items, texts, adjustments and payments, then endFiscalReceipt. The
 * transactionSubtype set at the start decides whether invoice or credit-note commands are used,
 * and it is cleared at the end. claim loads the printer's three tax rates, which mapTaxRate
 * matches line VAT against. X/Z reports, non-fiscal and gift-voucher documents, tender loans or
 * withdrawals and reprints have their own paths, and many interface methods are empty or return
 * null.
 */
package com.norvimex.bridge.pos.models.devices.star.pa;

import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.DiscountByTaxData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.fiscalprinter.AdjustmentType;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterUnsupportedOperationException;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;
import com.norvimex.bridge.pos.models.devices.AbstractFiscalPrinterModel;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.devices.fiscalprinter.Command;
import com.norvimex.devices.fiscalprinter.StatusUpdateEvent;
import com.norvimex.devices.fiscalprinter.star.pa.StarFiscalPrinter;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarCommand;
import com.norvimex.devices.fiscalprinter.star.pa.commands.StarResponse;
import com.norvimex.devices.fiscalprinter.star.pa.commands.control.Enquire;
import com.norvimex.devices.fiscalprinter.star.pa.commands.control.EnquireResponse;
import com.norvimex.devices.fiscalprinter.star.pa.commands.control.PrinterStatus;
import com.norvimex.devices.fiscalprinter.star.pa.commands.control.PrinterStatusResponse;
import com.norvimex.devices.fiscalprinter.star.pa.commands.control.TaxRateStatusResponse;
import com.norvimex.devices.fiscalprinter.star.pa.commands.control.TaxRatesStatus;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.AddPayment;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.CreditNoteAddLineItem;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.CreditNoteAdditionalDescription;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.DiscountSurcharge;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.DocumentData;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.InvoiceAddLineItem;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.InvoiceAdditionalDescription;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.Subtotal;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscal.VoidDocument;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscalcontrol.DailyCloseReport;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscalcontrol.DailyCloseReportResponse;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscalcontrol.ZReportByDate;
import com.norvimex.devices.fiscalprinter.star.pa.commands.fiscalcontrol.ZReportByNumber;
import com.norvimex.devices.fiscalprinter.star.pa.commands.nonfiscal.NonFiscalText;
import com.norvimex.devices.fiscalprinter.star.pa.commands.nonfiscal.ReprintByDocument;
import com.norvimex.devices.fiscalprinter.star.pa.commands.tender.FinishTenderLoanWithdrawal;
import com.norvimex.devices.fiscalprinter.star.pa.commands.tender.TenderLoanWithdrawalLine;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StarPanamaFiscalPrinterModel extends AbstractFiscalPrinterModel {

	private static final Logger logger = LoggerFactory.getLogger(StarPanamaFiscalPrinterModel.class);

	/**
	 * Set by beginFiscalReceipt and read by the line, text, adjustment and end methods to choose
	 * invoice or credit-note commands. endFiscalReceipt resets it to null.
	 */
	protected TransactionSubtype transactionSubtype;

	/**
	 * Holds the printer's tax rates 1 to 3 at indexes 0 to 2, filled in claim. mapTaxRate reads
	 * it, so claim must have run before any line item is printed.
	 */
	private BigDecimal taxRates[];

	/**
	 * Last status event fired, shared by send and statusUpdateOccurred so an unchanged status is
	 * not fired twice. It starts null, so the first event always fires.
	 */
	private FiscalPrinterStatusUpdatedEvent lastEvent;

	/**
	 * Cached PrinterStatus answer: getControllerNumber fills it once, and getCurrentZNumber
	 * overwrites it on every call.
	 */
	private PrinterStatusResponse lastPrinterStatusResponse;

	public StarPanamaFiscalPrinterModel() {
		super(new StarFiscalPrinter());
	}

	@Override
	protected void claim() {

		// Returning early keeps a repeated claim from re-running setup and re-querying tax rates.
		if (printer.isClaimed()) {
			return;
		}

		super.claim();

		// The tax-rate query needs a claimed printer, so it follows super.claim.
		TaxRateStatusResponse taxRateStatusResponse = (TaxRateStatusResponse) send(new TaxRatesStatus());

		taxRates = new BigDecimal[] { taxRateStatusResponse.getTax1Rate(), taxRateStatusResponse.getTax2Rate(),
				taxRateStatusResponse.getTax3Rate() };

	}

	@Override
	protected void loadStartupConfig() {
		super.loadStartupConfig();
		// Replaces whatever baud rate the startup config loaded with the default, so it must run
		// after super.loadStartupConfig.
		baudRate = baudRate = DEFAULT_BAUD_RATE;
	}

	@Override
	public String getSetupFilePath() {
		return "config/fiscal-star.xml";
	}

	@Override
	public Command getStatusCommandImpl() {
		return new Enquire();
	}

	/**
	 * Sends a command and returns its response, but also refreshes printer status: an Enquire
	 * response is reused directly, any other response triggers an extra Enquire. Failures are
	 * logged and rethrown unchanged.
	 */
	public StarResponse send(StarCommand command) {

		logger.debug("Procesando comando: " + command);

		StarResponse response;
		try {
			response = (StarResponse) super.send(command);
		}
		catch (FiscalPrinterModelException e) {
			logger.error("Error procesando comando", e);
			throw e;
		}

		EnquireResponse enquireResponse;

		if (response instanceof EnquireResponse) {
			enquireResponse = (EnquireResponse) response;
		}
		else {

			try {
				// Uses super.send rather than this send so the status query does not recurse into
				// another status query.
				enquireResponse = (EnquireResponse) super.send(new Enquire());
			}
			catch (FiscalPrinterModelException e) {
				logger.error("Error consultando estado!", e);
				throw e;
			}

		}

		// The second flag is true while there is no paper error, and the fourth is true when the
		// printer does not report ok.
		FiscalPrinterStatusUpdatedEvent event = new FiscalPrinterStatusUpdatedEvent(true, !enquireResponse.isPaperError(), true, !enquireResponse.isOk(),
				false, false, false);

		if (!event.equals(lastEvent)) {
			fire(event);
			lastEvent = event;
		}

		return response;

	}

	@Override
	public String getControllerNumber() {
		// Queries PrinterStatus only on the first call and reuses the cached serial number
		// afterwards. An empty string is returned only if that query yields null.
		if (lastPrinterStatusResponse == null) {
			lastPrinterStatusResponse = (PrinterStatusResponse) send(new PrinterStatus());
		}
		if (lastPrinterStatusResponse != null) {
			return lastPrinterStatusResponse.getSerialNumber();
		}
		return "";
	}

	@Override
	public int getPosNumber() {
		// A fixed 0, and getPosNumberString reports the controller serial instead.
		return 0;
	}

	@Override
	public String getPosNumberString() {
		return getControllerNumber();
	}

	@Override
	public void loadFiscalParamsOnStartup() {
	}

	@Override
	public List loadFiscalParameters() {
		return null;
	}

	/**
	 * Throws if the printer reports an open fiscal document. A null Enquire response lets the
	 * caller continue.
	 */
	protected void checkIfNotInFiscalTransaction() {

		EnquireResponse enquireResponse = (EnquireResponse) send(new Enquire());

		if (enquireResponse != null && enquireResponse.isInFiscalTransaction()) {
			throw new FiscalPrinterModelException("Fiscal Document cannot be started if another document is already opened");
		}

	}

	@Override
	public void beginFiscalReceipt(TicketData ticket) {

		checkIfNotInFiscalTransaction();

		// Stored for the whole receipt, and the line, text and adjustment methods below read it.
		this.transactionSubtype = TransactionSubtype.get(ticket.getTransactionType());

		CustomerData customerData = ticket.getCustomer();

		// Customer header is sent as numbered DocumentData fields. The address is dereferenced
		// without a check, so a customer must carry an address.
		if (customerData != null) {

			AddressData addressData = customerData.getAddress();

			String line2 = addressData.getFirstLine() + " " + StringUtils.defaultString(addressData.getSecondLine());
			String line3 = StringUtils.defaultString(addressData.getCity()) + ", "
					+ StringUtils.defaultString(addressData.getState());
			String line4 = StringUtils.defaultString(addressData.getCountry());
			String idDocument = getPartyIdentificationData(customerData).getIdentifier();

			send(new DocumentData("R", idDocument));
			send(new DocumentData("S", customerData.getDescription()));
			send(new DocumentData("1", line2));
			if (StringUtils.isNotBlank(line3)) {
				send(new DocumentData("2", line3));
			}
			// A blank country skips field "3" entirely.
			if (StringUtils.isNotBlank(line4)) {
				send(new DocumentData("3", line4));
			}

		}

		// Return documents reference the original: the POS number is left-padded with zeros to 13
		// characters, then a dash, then the bill number padded to 8. For example, POS "123" and
		// bill "45" give "0000000000123-00000045", and a null part becomes all zeros.
		if (isReturnTransaction(transactionSubtype)) {

			String originalNDFCode = new StringBuffer()
					.append(StringUtils.leftPad(StringUtils.defaultString(ticket.getOriginalFiscalPOSNumber()), 13, "0"))
					.append("-")
					.append(StringUtils.leftPad(StringUtils.defaultString(ticket.getOriginalBillNumber()), 8, "0"))
					.toString();

			send(new DocumentData("F", originalNDFCode));

		}

		// Terminal and internal transaction labels come from the message bundle and are sent as
		// fields "8" and "9" on every receipt.
		String terminalCode = Messages.get("label.fiscalPrinter.terminal", new Object[] { ticket.getTerminalCode() });
		String internalDocument = Messages.get("label.fiscalPrinter.internalDocument", new Object[] { ticket.getTransactionNumber() });

		send(new DocumentData("8", terminalCode));
		send(new DocumentData("9", internalDocument));

	}

	@Override
	public void printFiscalText(String line) {
		// Any subtype that isSaleTransaction rejects gets the credit-note form of the text.
		if (isSaleTransaction(transactionSubtype)) {
			send(new InvoiceAdditionalDescription(line));
		}
		else {
			send(new CreditNoteAdditionalDescription(line));
		}
	}

	@Override
	public void printLineItem(ItemTicketData itemTicket) {

		// Si es un documento con detalle de seriales
		String description = itemTicket.getDescription();
		// Serial lines pad the description to 40 characters before the serial label. For example,
		// "CABLE" plus serial "X1" becomes "CABLE", 35 spaces, then "No. SERIE: X1". A longer
		// description is not cut.
		if (StringUtils.isNotBlank(itemTicket.getSerialNumber())) {
			description = new StringBuffer()
					.append(StringUtils.rightPad(description, 40))
					.append("No. SERIE: ")
					.append(itemTicket.getSerialNumber())
					.toString();
		}

		BigDecimal vatPercentage = itemTicket.getVatPercentage().toBigDecimal();
		BigDecimal qty = itemTicket.getQty().toBigDecimal();
		// The printer receives the price without VAT and the VAT code separately.
		BigDecimal unitCost = itemTicket.getPriceWithoutVAT().toBigDecimal();

		// A subtype that is neither sale nor return prints nothing and raises no error.
		if (isSaleTransaction(transactionSubtype)) {
			send(new InvoiceAddLineItem(mapTaxRate(vatPercentage, true), unitCost, qty, description));
		}
		else if (isReturnTransaction(transactionSubtype)) {
			send(new CreditNoteAddLineItem(mapTaxRate(vatPercentage, false), unitCost, qty, description));
		}

	}

	/**
	 * Turns a VAT percentage into the printer's tax code, with different code sets for invoices
	 * and credit notes. compareTo is used, so 7.00 matches 7. Null or zero gives the exempt code,
	 * and rates are tried in slot order, so a duplicated rate resolves to the first slot. For
	 * example, with rates {7, 10, 15}, a rate of 10 gives "\"" on an invoice and "2" on a credit
	 * note.
	 */
	protected String mapTaxRate(BigDecimal taxRate, boolean invoice) {

		if (taxRate == null || new BigDecimal("0").compareTo(taxRate) == 0) {
			return invoice ? " " : "0";
		}

		if (taxRates[0].compareTo(taxRate) == 0) {
			return invoice ? "!" : "1";
		}

		if (taxRates[1].compareTo(taxRate) == 0) {
			return invoice ? "\"" : "2";
		}

		if (taxRates[2].compareTo(taxRate) == 0) {
			return invoice ? "#" : "3";
		}

		// Unmapped taxRate
		throw new FiscalPrinterModelException("Unmapped tax rate in fiscal controller: " + taxRate);

	}

	@Override
	public void printDiscountLine(String description, DecimalNumber vatPercentage, DecimalNumber amount) {
		// Converts a net amount to gross as amount times (100 + VAT) / 100. For example, 10.00 at
		// 7% becomes 10 × 107 / 100 = 10.70.
		amount = amount.mul(DecimalNumber.HUNDRED.add(vatPercentage).div(DecimalNumber.HUNDRED));
		printSubtotalAdjustment(description, amount, AdjustmentType.DISCOUNT);
	}

	@Override
	public void printSubtotal() {
		send(new Subtotal());
	}

	@Override
	public void printPackageAdjustment(String description, DecimalNumber totalPackageAmount, DecimalNumber totalPackageAmountWithoutVAT,
			AdjustmentType adjustmentType) {
		throw new FiscalPrinterUnsupportedOperationException();
	}

	@Override
	public void printSubtotalAdjustment(String description, DecimalNumber amount, AdjustmentType adjustmentType) {

		// Fails unless a fiscal document is open, as the adjustment applies to the receipt's subtotal.
		EnquireResponse enquireResponse = (EnquireResponse) send(new Enquire());

		// The guard is skipped when Enquire returns null.
		if (enquireResponse != null && !enquireResponse.isInFiscalTransaction()) {
			throw new FiscalPrinterModelException("Subtotal adjustment cannot be added if no fiscal document is opened");
		}

		// Any adjustment type other than DISCOUNT is sent as a surcharge.
		boolean discount = AdjustmentType.DISCOUNT.equals(adjustmentType);

		// The second flag is true here, while the item-level printDiscount sends false.
		send(new DiscountSurcharge(discount, true, amount.toBigDecimal()));

		// The description is printed after the adjustment, in the invoice or credit-note form
		// matching the receipt.
		if (isSaleTransaction(transactionSubtype)) {
			send(new InvoiceAdditionalDescription(description));
		}
		else {
			send(new CreditNoteAdditionalDescription(description));
		}

	}

	@Override
	public void addPayment(PaymentData payment) {

		// Void payments and voided payments are never sent to the printer.
		if (payment.getVoid() || payment.getVoided()) {
			return;
		}

		send(new AddPayment(mapTender(payment), payment.getAmount().toBigDecimal()));

	}

	/**
	 * Passes tender ids 1 to 16 through unchanged. A null or out-of-range id is logged and falls
	 * back to tender 1; for example, id 20 prints as tender 1.
	 */
	protected int mapTender(PaymentData paymentData) {

		if (paymentData.getIdTender() != null) {

			int idTender = paymentData.getIdTender();

			if (idTender > 0 && idTender <= 16) {
				return idTender;
			}

			logger.warn("Tender no mapeable. ID: " + idTender);
		}
		else {
			logger.warn("Tender nulo. Pago: " + paymentData);
		}

		return 1;

	}

	@Override
	public void endFiscalReceipt(TicketData ticket) {

		// The receipt number is read back from printer status: the last invoice number for sales,
		// otherwise the last credit-note number.
		PrinterStatusResponse response = (PrinterStatusResponse) send(new PrinterStatus());

		int documentNumber;

		if (isSaleTransaction(transactionSubtype)) {
			documentNumber = response.getLastInvoiceNumber();
		}
		else {
			documentNumber = response.getLastCreditNoteNumber();
		}

		setClosedReceiptInCourseNumber(Integer.toString(documentNumber));
		// Clearing the subtype means the next receipt must go through beginFiscalReceipt again.
		this.transactionSubtype = null;

	}

	@Override
	public String getFiscalReceiptNumber() {
		// Always reports the last invoice number, even right after a credit note.
		PrinterStatusResponse response = (PrinterStatusResponse) send(new PrinterStatus());
		return Integer.toString(response.getLastInvoiceNumber());
	}

	@Override
	public DecimalNumber getFiscalReceiptSubtotal() {
		return null;
	}

	@Override
	public DecimalNumber getFiscalReceiptNetSubtotal() {
		return null;
	}

	@Override
	public int getCurrentZNumber() {

		// Each call refreshes the cache used by getControllerNumber. The current Z is the last one
		// plus one, so a last Z of 41 gives 42.
		lastPrinterStatusResponse = (PrinterStatusResponse) send(new PrinterStatus());

		if (lastPrinterStatusResponse != null) {
			return lastPrinterStatusResponse.getLastZReportNumber() + 1;
		}

		return 0;

	}

	@Override
	public XZReportData getDailyReport(int nroZ) {
		return null;
	}

	@Override
	public XZReportData printZReport() {
		return doPrintReport("Z");
	}

	@Override
	public XZReportData printXReport() {
		return doPrintReport("X");
	}

	/**
	 * Sends DailyCloseReport twice. The first call, with "U", supplies the counters and totals
	 * copied into the result. The second call, with "I", is sent only after the data is built, and
	 * its response is ignored.
	 */
	protected XZReportData doPrintReport(String reportType) {

		checkIfNotInFiscalTransaction();

		DailyCloseReportResponse response = (DailyCloseReportResponse) send(new DailyCloseReport("U", reportType));

		XZReportData reportData = new XZReportData();

		reportData.setRecovered(true);

		reportData.setDocNumber(response.getReportNumber());
		reportData.setLastTicketNumber((int) response.getLastInvoiceNumber());
		reportData.setLastNonFiscalTicket((int) response.getLastDNFNumber());
		reportData.setLastATypeCreditNote((int) response.getLastCreditNoteNumber());
		reportData.setLastATypeInvoiceOrDebitNote((int) response.getLastDebitNoteNumber());
		reportData.setSalesAmount(new DecimalNumber(response.getSalesTotal()));
		reportData.setCreditNotesAmount(new DecimalNumber(response.getCreditNotesTotal()));

		// Total VAT is the sum of the tax-free bucket and the three rate buckets.
		DecimalNumber vatAmount = new DecimalNumber(
				response.getTaxFreeVATTotal().add(response.getTaxRate1VATTotal()).add(response.getTaxRate2VATTotal()).add(response.getTaxRate3VATTotal()));

		reportData.setVatAmount(vatAmount);

		send(new DailyCloseReport("I", reportType));

		return reportData;

	}

	@Override
	public void printReport(Date from, Date to, String reportType) {

		checkIfNotInFiscalTransaction();

		// A "Z" request selects format "A", and any other value selects "S".
		String reportFormat = "Z".equals(reportType) ? "A" : "S";

		send(new ZReportByDate("I", reportFormat, from, to));

	}

	@Override
	public void printReport(int from, int to, String reportType) {

		checkIfNotInFiscalTransaction();

		String reportFormat = "Z".equals(reportType) ? "A" : "S";

		send(new ZReportByNumber("I", reportFormat, from, to));

	}

	/**
	 * Sends nothing; it only refuses to start while a fiscal document is open.
	 */
	@Override
	public void beginNonFiscal() {
		checkIfNotInFiscalTransaction();
	}

	@Override
	public void printNormal(String text) {
		send(new NonFiscalText(NonFiscalText.NORMAL_LINE, text));
	}

	@Override
	public void endNonFiscal() {
		// Closing uses the same text command with the CLOSE_DOCUMENT code and empty text.
		send(new NonFiscalText(NonFiscalText.CLOSE_DOCUMENT, ""));
	}

	@Override
	public void printCardVoucher(CardVoucherData cardVoucherData) {
	}

	@Override
	public void printShippingNote(TicketData ticket) {
	}

	@Override
	public void cancelFiscalReceiptInCourse(String reason) {

		// Voids only when a fiscal document is open. The reason is not sent to the printer.
		EnquireResponse response = (EnquireResponse) send(new Enquire());

		if (response.isInFiscalTransaction()) {
			send(new VoidDocument());
		}

	}

	@Override
	public void cancelNonFiscalReceiptInCourse() {

		EnquireResponse response = (EnquireResponse) send(new Enquire());

		// Checks the broader in-transaction flag and closes the open document with a cancellation
		// banner.
		if (response.isInTransaction()) {
			send(new NonFiscalText(NonFiscalText.CLOSE_DOCUMENT, "*** DOCUMENTO CANCELADO ***"));
		}

	}

	@Override
	public void printBudget(TicketData ticket) {
	}

	@Override
	public void printXReceipt(TicketData ticket) {
	}

	@Override
	public void printTenderLoanOrWithdawal(TicketData ticket) {

		// Only the TENDER_LOAN code counts as a loan, and every other type is sent as a
		// withdrawal.
		boolean loan = TransactionSubtype.TENDER_LOAN.getCode() == ticket.getTransactionType().intValue();

		// One line per payment, and unlike addPayment, void payments are not filtered out.
		// FinishTenderLoanWithdrawal then closes the document.
		for (Iterator it = ticket.getPayments().iterator(); it.hasNext();) {
			PaymentData payment = (PaymentData) it.next();
			send(new TenderLoanWithdrawalLine(loan, mapTender(payment), payment.getAmount().toBigDecimal()));
		}

		send(new FinishTenderLoanWithdrawal());

	}

	@Override
	public DecimalNumber getMaxInvoiceAmount() {
		return null;
	}

	@Override
	public DecimalNumber getMaxTicketAmount() {
		return null;
	}

	@Override
	public void addPerception(String description, DecimalNumber amount) {
	}

	@Override
	public void printAdjustmentLine(String description, DecimalNumber amount, AdjustmentType adjustmentType) {
	}

	@Override
	public void printDiscount(ItemTicketData itemTicket, DiscountData discount) {
		// Only the discount percent is sent, with the second flag false, unlike the subtotal
		// adjustment.
		send(new DiscountSurcharge(true, false, discount.getPercent().toBigDecimal()));
	}

	@Override
	public void printGiftVoucher(TicketData ticket) {
		try {
			// Waits two seconds before checking the printer state. An interrupt only prints its
			// stack trace, and printing goes on.
			Thread.sleep(2000);
		}
		catch (InterruptedException e) {
			e.printStackTrace();
		}

		checkIfNotInFiscalTransaction();

		String terminalCode = Messages.get("label.fiscalPrinter.terminal", new Object[] { ticket.getTerminalCode() });
		String internalDocument = Messages.get("label.fiscalPrinter.internalDocument", new Object[] { ticket.getTransactionNumber() });

		ItemTicketData itemTicket;

		// Each gift item that is neither void nor voided gets its own complete voucher, closed by
		// CLOSE_DOCUMENT, so three gift items print three documents.
		for (Iterator i = ticket.getItems().iterator(); i.hasNext();) {

			itemTicket = (ItemTicketData) i.next();

			if (itemTicket.isGiftItem() && !itemTicket.isVoid() && !itemTicket.isVoided()) {

				send(new NonFiscalText(NonFiscalText.DOUBLE_BOLD_LINE, "TICKET DE CAMBIO"));
				send(new NonFiscalText());

				send(new NonFiscalText(NonFiscalText.BOLD_LINE, terminalCode));
				send(new NonFiscalText(NonFiscalText.BOLD_LINE, internalDocument));

				send(new NonFiscalText());

				send(new NonFiscalText("CANT. CODIGO     DESCRIPCION"));

				// Row layout: quantity with no decimals right-padded to 5, a space, code
				// left-padded to 10, a space, then the description. For example, qty 2 and code
				// "A1" give "2    " + " " + "        A1" + " " + description.
				send(new NonFiscalText(new StringBuffer()
						.append(StringUtils.rightPad(itemTicket.getQty().toFormattedString("0"), 5))
						.append(" ")
						.append(StringUtils.leftPad(itemTicket.getCode(), 10))
						.append(" ")
						.append(itemTicket.getDescription())
						.toString()));

				send(new NonFiscalText(NonFiscalText.CLOSE_DOCUMENT, ""));

			}

		}

	}

	@Override
	public void printNonFiscalText(String line) {
		send(new NonFiscalText(NonFiscalText.NORMAL_LINE, line));
	}

	@Override
	public void printSlipNonFiscal(String line) {
	}

	@Override
	public void loadPaperInFiscalSlip() {
	}

	@Override
	public void printFranking(String line) {
	}

	@Override
	public void printDiscount(DiscountByTaxData discountByTaxData) {
	}

	@Override
	public void endNonFiscalSlip() {
	}

	@Override
	public void whenPrintFiscalFrankingFinished(EventHandler fiscalFrankingFinishedHandler) {
	}

	@Override
	public void whenPrintFiscalFrankingError(EventHandler fiscalFrankingErrorHandler) {
	}

	@Override
	public void restartNonFiscalSlip(int slipAction) {
	}

	@Override
	public void openCashdrawer() {
	}

	@Override
	public void openCashdrawer(Integer cashdrawerNumber) {
	}

	@Override
	public void statusUpdateOccurred(StatusUpdateEvent receivedEvent) {

		FiscalPrinterStatusUpdatedEvent event;

		// Maps the device's own status callback onto the same event shape as send. The
		// intermediate case sets the paper flag and the fifth flag both to "not out of paper".
		if (receivedEvent.isAllOk()) {
			event = new FiscalPrinterStatusUpdatedEvent(true, true, true, false, false, false, false);
		}
		else if (receivedEvent.isIntermediateResponse()) {
			event = new FiscalPrinterStatusUpdatedEvent(true, !receivedEvent.isOutOfPaper(), true, false, !receivedEvent.isOutOfPaper(), false, false);
		}
		else {
			// Here isAllOk and isIntermediateResponse are both false, so the paper flag reduces to
			// "not out of paper" and the fourth flag is always true.
			event = new FiscalPrinterStatusUpdatedEvent(true, (receivedEvent.isIntermediateResponse() || receivedEvent.isOutOfPaper()) == false, true,
					!receivedEvent.isAllOk(), false, false, false);
		}

		if (!event.equals(lastEvent)) {
			fire(event);
			lastEvent = event;
		}

	}

	@Override
	public void reprint(TicketData transaction) {

		// A null transaction sends the argument-less ReprintByDocument command.
		if (transaction == null) {
			send(new ReprintByDocument());
			return;
		}

		// Only documents whose stored controller number equals this printer's serial may be
		// reprinted. A null stored number fails the check and throws.
		if (!getControllerNumber().equals(transaction.getFiscalControllerNumber())) {
			throw new FiscalPrinterModelException(new StringBuffer()
					.append("Document not issued by this Fiscal Controller. Original Controller Number: ")
					.append(transaction.getFiscalControllerNumber())
					.append(" This Controller Number: ")
					.append(getControllerNumber())
					.toString());
		}

		TransactionSubtype documentSubtype = TransactionSubtype.get(transaction.getTransactionType());

		String fiscalFormType = null;

		// Sales reprint as form "F" and returns as form "C", and other subtypes send nothing. The
		// document number must parse as an int, or NumberFormatException is thrown.
		if (isSaleTransaction(documentSubtype)) {
			fiscalFormType = "F";
		}
		else if (isReturnTransaction(documentSubtype)) {
			fiscalFormType = "C";
		}

		if (fiscalFormType != null) {
			send(new ReprintByDocument(fiscalFormType, Integer.parseInt(transaction.getDocNumber())));
		}

	}

}
