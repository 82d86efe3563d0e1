/*
 * Holds the print settings of one printer station: a printer type, a line spacing, a
 * guillotine-cut flag, a map of printing parameters keyed by Integer id, and a group of three
 * settings for each of many receipt sections. Each group has a boolean that turns the section on,
 * a boolean that makes it bold, and an int line-feed count. getParam reads the map first and falls
 * back to PrintingParamsDefaults using the current printer type, so the type set through the
 * constructor or setPrinterType decides which defaults apply. Apart from that lookup, every method
 * reads or writes one field directly, with no checks and no links between fields.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.entities.configuration.PrintingParam;
import com.norvimex.bridge.bcore.entities.configuration.PrintingParamsDefaults;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serializable, so serializing a station also writes the params map and whatever it holds. Each
 * PrintingParam stored there has to be serializable too, or writing the station fails.
 */
public class PrinterStation implements Serializable {
	/**
	 * serialVersionedUID para Printer
	 */
	private static final long serialVersionUID = 2516144372619868665L;

	/**
	 * Key passed to PrintingParamsDefaults whenever an id has no entry in params. It is stored as
	 * given, even if it is null.
	 */
	private String printerType;
	/**
	 * The only numeric setting that starts at 1. Every line-feed count below starts at 0 until its
	 * setter is called.
	 */
	private int spacing = 1;
	/**
	 * Starts false, so a new station has cutting off until setGuillotineCut(true) is called.
	 */
	private boolean guillotineCut;

	/**
	 * Raw map whose keys are Integer ids and whose values getParam casts to PrintingParam.
	 * putParam takes only a PrintingParam, so the cast holds for entries added through this class.
	 * LinkedHashMap keeps insertion order, but nothing here iterates the map.
	 */
	private Map params = new LinkedHashMap();

	/**
	 * From here on, each receipt section has three fields: an on flag, a bold flag and a line-feed
	 * count. All start false or 0, so a new station prints none of these sections until the
	 * matching setters are called.
	 */
	private boolean noSaleTrxHeader;
	private boolean noSaleTrxHeaderBold;
	private int noSaleTrxHeaderLF;

	private boolean noSaleTrxFooter;
	private boolean noSaleTrxFooterBold;
	private int noSaleTrxFooterLF;

	private boolean customizedTicketHeaderAndFooter;
	private boolean customizedTicketHeaderAndFooterBold;
	private int customizedTicketHeaderAndFooterLF;

	private boolean totalTenderLoanAndWithdrawal;
	private boolean totalTenderLoanAndWithdrawalBold;
	private int totalTenderLoanAndWithdrawalLF;

	private boolean qtyTenderLoanAndWithdrawal;
	private boolean qtyTenderLoanAndWithdrawalBold;
	private int qtyTenderLoanAndWithdrawalLF;

	private boolean annulFooter;
	private boolean annulFooterBold;
	private int annulFooterLF;

	private boolean totalAnnulTransaction;
	private boolean totalAnnulTransactionBold;
	private int totalAnnulTransactionLF;
	
	private boolean paymentsReport;
	private boolean paymentsReportBold;
	private int paymentsReportLF;

	/**
	 * The bold and line-feed fields of this group use the names transferTerminalPrintHeaderBold
	 * and transferTerminalTrxPrintHeaderLF, and their accessors below follow those names.
	 */
	private boolean transferTerminalData;
	private boolean transferTerminalPrintHeaderBold;
	private int transferTerminalTrxPrintHeaderLF;

	private boolean suspendAndRecoverTransaction;
	private boolean suspendAndRecoverTransactionBold;
	private int suspendAndRecoverTransactionLF;

	private boolean saleItems;
	private boolean saleItemsBold;
	private int saleItemsLF;
	
	private boolean payments;
	private boolean paymentsBold;
	private int paymentsLF;

	private boolean change;
	private boolean changeBold;
	private int changeLF;

	private boolean transactionData;
	private boolean transactionDataBold;
	private int transactionDataLF;

	private boolean itemDiscountAmount;
	private boolean itemDiscountAmountBold;
	private int itemDiscountAmountLF;

	private boolean itemDiscountPercent;
	private boolean itemDiscountPercentBold;
	private int itemDiscountPercentLF;

	/**
	 * As with the transfer-terminal group, the bold and line-feed fields are named
	 * logoffPrintHeaderBold and logoffPrintHeaderLF, and their accessors use the same names.
	 */
	private boolean logoffData;
	private boolean logoffPrintHeaderBold;
	private int logoffPrintHeaderLF;
	
	private boolean manualWeightEntry;
	private boolean manualWeightEntryBold;
	private int manualWeightEntryLF;

	private boolean itemPriceAlteration;
	private boolean itemPriceAlterationBold;
	private int itemPriceAlterationLF;

	private boolean paymentPostage;
	private boolean paymentPostageBold;
	private int paymentPostageLF;

	private boolean supervisorAuthorization;
	private boolean supervisorAuthorizationBold;
	private int supervisorAuthorizationLF;

	private boolean operatorAction;
	private boolean operatorActionBold;
	private int operatorActionLF;

	private boolean checkPaymentExpenses;
	private boolean checkPaymentExpensesBold;
	private int checkPaymentExpensesLF;

	private boolean paymentAccountNumber;
	private boolean paymentAccountNumberBold;
	private int paymentAccountNumberLF;

	/**
	 * The accessors for inputErrorLimitLF come last in the class, after the two related
	 * input-error groups that follow.
	 */
	private boolean inputErrorLimit;
	private boolean inputErrorLimitBold;
	private int inputErrorLimitLF;
	
	private boolean inputErrorLimitFinalTransaction;
	private boolean inputErrorLimitFinalTransactionBold;
	private int inputErrorLimitFinalTransactionLF;
	
	private boolean inputErrorLimitException;
	private boolean inputErrorLimitExceptionBold;
	private int inputErrorLimitExceptionLF;
	
	/**
	 * Sets only the printer type. Spacing stays 1, the params map starts empty, and every flag and
	 * count keeps its default, so every getParam call falls back to defaults until putParam is
	 * used.
	 */
	public PrinterStation(String printerType) {
		this.printerType = printerType;
	}

	public int getSpacing() {
		return spacing;
	}

	/**
	 * Stores any int, including zero or a negative number. Any limit on the value has to be
	 * enforced by the caller.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public boolean isGuillotineCut() {
		return guillotineCut;
	}

	/**
	 * Plain flag. Nothing here ties it to the printer type or to any parameter.
	 */
	public void setGuillotineCut(boolean guillotineCut) {
		this.guillotineCut = guillotineCut;
	}


	/**
	 * @return the printerType
	 */
	public String getPrinterType() {
		// Returns the field as stored, which can be null if the constructor or setPrinterType was
		// given null.
		return printerType;
	}


	/**
	 * @param printerType the printerType to set
	 */
	public void setPrinterType(String printerType) {
		// Changing the type changes which defaults getParam returns for ids with no stored entry.
		// Parameters already stored with putParam stay in the map and still take priority.
		this.printerType = printerType;
	}

	/**
	 * Returns the printing parameter, or the default value if it is not here.
	 * 
	 * @param id the printing parameter id
	 * @return the stored parameter, or the default for this printer type
	 */
	public PrintingParam getParam(Integer id) {
		//try to get this parameter
		PrintingParam p = (PrintingParam) this.params.get(id);
		
		// Null covers both an id that was never stored and an id stored with a null value. For
		// example, after putParam(5, null), getParam(5) returns the default for id 5, just as
		// getParam(7) does when 7 was never stored.
		if( p == null) {
			// Uses the printer type current at the time of the call, not the type the station was
			// built with. For example, a station built with type A and later switched to type B
			// resolves missing ids against B's defaults.
			p = PrintingParamsDefaults.getParam( this.getPrinterType(), id );
		}
		 
		// Returns the stored instance itself, not a copy. A caller that changes the returned
		// object therefore changes what later calls see.
		return p;
	}

	public void putParam(Integer id, PrintingParam p) {
		// A second put with the same id replaces the first. The map keeps the reference it was
		// given, so later getParam calls return that same object.
		params.put(id, p);
		
	}

	/**
	 * Accessors for the no-sale trx footer come before those for the header, although the fields
	 * are declared the other way round.
	 */
	public boolean printNoSaleTrxFooter() {
		return noSaleTrxFooter;
	}

	public void setNoSaleTrxFooter( boolean noSaleTrxFooter ) {
		this.noSaleTrxFooter = noSaleTrxFooter;
	}

	/**
	 * Read by callers alongside printNoSaleTrxFooter. The class itself doesn't require the section
	 * to be on for this flag to be true.
	 */
	public boolean printNoSaleTrxFooterBold() {
		return noSaleTrxFooterBold;
	}

	public void setNoSaleTrxFooterBold( boolean noSaleTrxFooterBold ) {
		this.noSaleTrxFooterBold = noSaleTrxFooterBold;
	}

	public int getNoSaleTrxFooterLF() {
		return noSaleTrxFooterLF;
	}

	public void setNoSaleTrxFooterLF( int noSaleTrxFooterLF ) {
		this.noSaleTrxFooterLF = noSaleTrxFooterLF;
	}

	public boolean printNoSaleTrxHeader() {
		return noSaleTrxHeader;
	}

	/**
	 * The parameter is named noSaleTrxPrintHeader, but the value goes into the noSaleTrxHeader
	 * field, which printNoSaleTrxHeader returns.
	 */
	public void setNoSaleTrxHeader( boolean noSaleTrxPrintHeader ) {
		this.noSaleTrxHeader = noSaleTrxPrintHeader;
	}

	public boolean printNoSaleTrxHeaderBold() {
		return noSaleTrxHeaderBold;
	}

	public void setNoSaleTrxHeaderBold( boolean noSaleTrxHeaderBold ) {
		this.noSaleTrxHeaderBold = noSaleTrxHeaderBold;
	}

	public int getNoSaleTrxHeaderLF() {
		return noSaleTrxHeaderLF;
	}

	/**
	 * Stores any int without checking the range, like every other line-feed setter in the class.
	 */
	public void setNoSaleTrxHeaderLF( int noSaleTrxHeaderLF ) {
		this.noSaleTrxHeaderLF = noSaleTrxHeaderLF;
	}

	/**
	 * Like every print… reader here, returns the stored boolean unchanged. Boolean readers use the
	 * print prefix instead of is.
	 */
	public boolean printCustomizedTicketHeaderAndFooter() {
		return customizedTicketHeaderAndFooter;
	}

	public void setCustomizedTicketHeaderAndFooter( boolean customizedTicketHeaderAndFooter ) {
		this.customizedTicketHeaderAndFooter = customizedTicketHeaderAndFooter;
	}

	public boolean printCustomizedTicketHeaderAndFooterBold() {
		return customizedTicketHeaderAndFooterBold;
	}

	public void setCustomizedTicketHeaderAndFooterBold( boolean customizedTicketHeaderAndFooterBold ) {
		this.customizedTicketHeaderAndFooterBold = customizedTicketHeaderAndFooterBold;
	}

	public int getCustomizedTicketHeaderAndFooterLF() {
		return customizedTicketHeaderAndFooterLF;
	}

	public void setCustomizedTicketHeaderAndFooterLF( int customizedTicketHeaderAndFooterLF ) {
		this.customizedTicketHeaderAndFooterLF = customizedTicketHeaderAndFooterLF;
	}

	/**
	 * The total and qty tender loan and withdrawal groups are separate, so each can be turned on,
	 * bolded and spaced on its own.
	 */
	public boolean printTotalTenderLoanAndWithdrawal() {
		return totalTenderLoanAndWithdrawal;
	}

	public void setTotalTenderLoanAndWithdrawal( boolean totalTenderLoanAndWithdrawal ) {
		this.totalTenderLoanAndWithdrawal = totalTenderLoanAndWithdrawal;
	}

	public boolean printTotalTenderLoanAndWithdrawalBold() {
		return totalTenderLoanAndWithdrawalBold;
	}

	public void setTotalTenderLoanAndWithdrawalBold( boolean totalTenderLoanAndWithdrawalBold ) {
		this.totalTenderLoanAndWithdrawalBold = totalTenderLoanAndWithdrawalBold;
	}

	public int getTotalTenderLoanAndWithdrawalLF() {
		return totalTenderLoanAndWithdrawalLF;
	}

	public void setTotalTenderLoanAndWithdrawalLF( int totalTenderLoanAndWithdrawalLF ) {
		this.totalTenderLoanAndWithdrawalLF = totalTenderLoanAndWithdrawalLF;
	}

	public boolean printQtyTenderLoanAndWithdrawal() {
		return qtyTenderLoanAndWithdrawal;
	}

	public void setQtyTenderLoanAndWithdrawal( boolean qtyTenderLoanAndWithdrawal ) {
		this.qtyTenderLoanAndWithdrawal = qtyTenderLoanAndWithdrawal;
	}

	public boolean printQtyTenderLoanAndWithdrawalBold() {
		return qtyTenderLoanAndWithdrawalBold;
	}

	public void setQtyTenderLoanAndWithdrawalBold( boolean qtyTenderLoanAndWithdrawalBold ) {
		this.qtyTenderLoanAndWithdrawalBold = qtyTenderLoanAndWithdrawalBold;
	}

	public int getQtyTenderLoanAndWithdrawalLF() {
		return qtyTenderLoanAndWithdrawalLF;
	}

	public void setQtyTenderLoanAndWithdrawalLF( int qtyTenderLoanAndWithdrawalLF ) {
		this.qtyTenderLoanAndWithdrawalLF = qtyTenderLoanAndWithdrawalLF;
	}

	/**
	 * Annul footer and total annul transaction are two separate groups with their own flags and
	 * counts.
	 */
	public boolean printAnnulFooter() {
		return annulFooter;
	}

	public void setAnnulFooter( boolean annulFooter ) {
		this.annulFooter = annulFooter;
	}

	public boolean printAnnulFooterBold() {
		return annulFooterBold;
	}

	public void setAnnulFooterBold( boolean annulFooterBold ) {
		this.annulFooterBold = annulFooterBold;
	}

	public int getAnnulFooterLF() {
		return annulFooterLF;
	}

	public void setAnnulFooterLF( int annulFooterLF ) {
		this.annulFooterLF = annulFooterLF;
	}

	/**
	 * This group is paymentsReport. It is separate from the payments group further down, so
	 * changing one leaves the other as it is.
	 */
	public boolean printPaymentsReport() {
		return paymentsReport;
	}

	public void setPaymentsReport(boolean paymentsReport) {
		this.paymentsReport = paymentsReport;
	}

	public boolean printPaymentsReportBold() {
		return paymentsReportBold;
	}

	public void setPaymentsReportBold( boolean paymentsReportBold ) {
		this.paymentsReportBold = paymentsReportBold;
	}

	public int getPaymentsReportLF() {
		return paymentsReportLF;
	}

	public void setPaymentsReportLF(int paymentsReportLF) {
		this.paymentsReportLF = paymentsReportLF;
	}
	
	/**
	 * Accessors for totalAnnulTransaction come after paymentsReport, although its fields are
	 * declared before paymentsReport.
	 */
	public boolean printTotalAnnulTransaction() {
		return totalAnnulTransaction;
	}

	public void setTotalAnnulTransaction(boolean totalAnnulTransaction) {
		this.totalAnnulTransaction = totalAnnulTransaction;
	}

	public boolean printTotalAnnulTransactionBold() {
		return totalAnnulTransactionBold;
	}

	public void setTotalAnnulTransactionBold( boolean totalAnnulTransactionBold ) {
		this.totalAnnulTransactionBold = totalAnnulTransactionBold;
	}

	public int getTotalAnnulTransactionLF() {
		return totalAnnulTransactionLF;
	}

	public void setTotalAnnulTransactionLF(int totalAnnulTransactionLF) {
		this.totalAnnulTransactionLF = totalAnnulTransactionLF;
	}
	
	/**
	 * Returns transferTerminalData. Its bold and line-feed partners are read through
	 * printTransferTerminalPrintHeaderBold and getTransferTerminalTrxPrintHeaderLF.
	 */
	public boolean printTransferTerminalData() {
		return transferTerminalData;
	}

	public void setTransferTerminalData(boolean transferTerminalData) {
		this.transferTerminalData = transferTerminalData;
	}

	public boolean printTransferTerminalPrintHeaderBold() {
		return transferTerminalPrintHeaderBold;
	}

	public void setTransferTerminalPrintHeaderBold( boolean transferTerminalPrintHeaderBold ) {
		this.transferTerminalPrintHeaderBold = transferTerminalPrintHeaderBold;
	}

	/**
	 * The LF getter name includes "Trx", unlike the bold reader above. A caller must use both
	 * names exactly as written.
	 */
	public int getTransferTerminalTrxPrintHeaderLF() {
		return transferTerminalTrxPrintHeaderLF;
	}

	public void setTransferTerminalTrxPrintHeaderLF( int transferTerminalTrxPrintHeaderLF ) {
		this.transferTerminalTrxPrintHeaderLF = transferTerminalTrxPrintHeaderLF;
	}

	public boolean printSuspendAndRecoverTransaction() {
		return suspendAndRecoverTransaction;
	}

	public void setSuspendAndRecoverTransaction( boolean suspendAndRecoverTransaction ) {
		this.suspendAndRecoverTransaction = suspendAndRecoverTransaction;
	}

	public boolean printSuspendAndRecoverTransactionBold() {
		return suspendAndRecoverTransactionBold;
	}

	public void setSuspendAndRecoverTransactionBold( boolean suspendAndRecoverTransactionBold ) {
		this.suspendAndRecoverTransactionBold = suspendAndRecoverTransactionBold;
	}

	public int getSuspendAndRecoverTransactionLF() {
		return suspendAndRecoverTransactionLF;
	}

	public void setSuspendAndRecoverTransactionLF( int suspendAndRecoverTransactionLF ) {
		this.suspendAndRecoverTransactionLF = suspendAndRecoverTransactionLF;
	}

	/**
	 * The sale items, payments, change and transaction data groups all follow the same on, bold
	 * and count pattern.
	 */
	public boolean printSaleItems() {
		return saleItems;
	}

	public void setSaleItems( boolean saleItems ) {
		this.saleItems = saleItems;
	}

	public boolean printSaleItemsBold() {
		return saleItemsBold;
	}

	public void setSaleItemsBold( boolean saleItemsBold ) {
		this.saleItemsBold = saleItemsBold;
	}

	public int getSaleItemsLF() {
		return saleItemsLF;
	}

	public void setSaleItemsLF( int saleItemsLF ) {
		this.saleItemsLF = saleItemsLF;
	}

	/**
	 * Reads the payments flag, which is separate from the paymentsReport flag set with
	 * setPaymentsReport.
	 */
	public boolean printPayments() {
		return payments;
	}

	public void setPayments( boolean payments ) {
		this.payments = payments;
	}

	public boolean printPaymentsBold() {
		return paymentsBold;
	}

	public void setPaymentsBold( boolean paymentsBold ) {
		this.paymentsBold = paymentsBold;
	}

	public int getPaymentsLF() {
		return paymentsLF;
	}

	public void setPaymentsLF( int paymentsLF ) {
		this.paymentsLF = paymentsLF;
	}

	public boolean printChange() {
		return change;
	}

	public void setChange( boolean change ) {
		this.change = change;
	}

	public boolean printChangeBold() {
		return changeBold;
	}

	public void setChangeBold( boolean changeBold ) {
		this.changeBold = changeBold;
	}

	public int getChangeLF() {
		return changeLF;
	}

	public void setChangeLF( int changeLF ) {
		this.changeLF = changeLF;
	}

	public boolean printTransactionData() {
		return transactionData;
	}

	public void setTransactionData( boolean transactionData ) {
		this.transactionData = transactionData;
	}

	public boolean printTransactionDataBold() {
		return transactionDataBold;
	}

	public void setTransactionDataBold( boolean transactionDataBold ) {
		this.transactionDataBold = transactionDataBold;
	}

	public int getTransactionDataLF() {
		return transactionDataLF;
	}

	public void setTransactionDataLF( int transactionDataLF ) {
		this.transactionDataLF = transactionDataLF;
	}

	/**
	 * The item discount amount and item discount percent groups are separate, so either one, both
	 * or neither can be on.
	 */
	public boolean printItemDiscountAmount() {
		return itemDiscountAmount;
	}

	public void setItemDiscountAmount( boolean itemDiscountAmount ) {
		this.itemDiscountAmount = itemDiscountAmount;
	}

	public boolean printItemDiscountAmountBold() {
		return itemDiscountAmountBold;
	}

	public void setItemDiscountAmountBold( boolean itemDiscountAmountBold ) {
		this.itemDiscountAmountBold = itemDiscountAmountBold;
	}

	public int getItemDiscountAmountLF() {
		return itemDiscountAmountLF;
	}

	public void setItemDiscountAmountLF( int itemDiscountAmountLF ) {
		this.itemDiscountAmountLF = itemDiscountAmountLF;
	}

	public boolean printItemDiscountPercent() {
		return itemDiscountPercent;
	}

	public void setItemDiscountPercent( boolean itemDiscountPercent ) {
		this.itemDiscountPercent = itemDiscountPercent;
	}

	public boolean printItemDiscountPercentBold() {
		return itemDiscountPercentBold;
	}

	public void setItemDiscountPercentBold( boolean itemDiscountPercentBold ) {
		this.itemDiscountPercentBold = itemDiscountPercentBold;
	}

	public int getItemDiscountPercentLF() {
		return itemDiscountPercentLF;
	}

	public void setItemDiscountPercentLF( int itemDiscountPercentLF ) {
		this.itemDiscountPercentLF = itemDiscountPercentLF;
	}

	/**
	 * Returns logoffData. Its partners are printLogoffPrintHeaderBold and getLogoffPrintHeaderLF,
	 * named after the fields.
	 */
	public boolean printLogoffData() {
		return logoffData;
	}

	public void setLogoffData( boolean logoffData ) {
		this.logoffData = logoffData;
	}

	public boolean printLogoffPrintHeaderBold() {
		return logoffPrintHeaderBold;
	}

	public void setLogoffPrintHeaderBold( boolean logoffPrintHeaderBold ) {
		this.logoffPrintHeaderBold = logoffPrintHeaderBold;
	}

	public int getLogoffPrintHeaderLF() {
		return logoffPrintHeaderLF;
	}

	public void setLogoffPrintHeaderLF( int logoffPrintHeaderLF ) {
		this.logoffPrintHeaderLF = logoffPrintHeaderLF;
	}

	/**
	 * Manual weight entry, item price alteration, payment postage and supervisor authorization
	 * each have their own three fields. Nothing in the class links them.
	 */
	public boolean printManualWeightEntry() {
		return manualWeightEntry;
	}

	public void setManualWeightEntry( boolean manualWeightEntry ) {
		this.manualWeightEntry = manualWeightEntry;
	}

	public boolean printManualWeightEntryBold() {
		return manualWeightEntryBold;
	}

	public void setManualWeightEntryBold( boolean manualWeightEntryBold ) {
		this.manualWeightEntryBold = manualWeightEntryBold;
	}

	public int getManualWeightEntryLF() {
		return manualWeightEntryLF;
	}

	public void setManualWeightEntryLF( int manualWeightEntryLF ) {
		this.manualWeightEntryLF = manualWeightEntryLF;
	}

	public boolean printItemPriceAlteration() {
		return itemPriceAlteration;
	}

	public void setItemPriceAlteration( boolean itemPriceAlteration ) {
		this.itemPriceAlteration = itemPriceAlteration;
	}

	public boolean printItemPriceAlterationBold() {
		return itemPriceAlterationBold;
	}

	public void setItemPriceAlterationBold( boolean itemPriceAlterationBold ) {
		this.itemPriceAlterationBold = itemPriceAlterationBold;
	}

	public int getItemPriceAlterationLF() {
		return itemPriceAlterationLF;
	}

	public void setItemPriceAlterationLF( int itemPriceAlterationLF ) {
		this.itemPriceAlterationLF = itemPriceAlterationLF;
	}

	public boolean printPaymentPostage() {
		return paymentPostage;
	}

	public void setPaymentPostage( boolean paymentPostage ) {
		this.paymentPostage = paymentPostage;
	}

	public boolean printPaymentPostageBold() {
		return paymentPostageBold;
	}

	public void setPaymentPostageBold( boolean paymentPostageBold ) {
		this.paymentPostageBold = paymentPostageBold;
	}

	public int getPaymentPostageLF() {
		return paymentPostageLF;
	}

	public void setPaymentPostageLF( int paymentPostageLF ) {
		this.paymentPostageLF = paymentPostageLF;
	}

	public boolean printSupervisorAuthorization() {
		return supervisorAuthorization;
	}

	public void setSupervisorAuthorization( boolean supervisorAuthorization ) {
		this.supervisorAuthorization = supervisorAuthorization;
	}

	public boolean printSupervisorAuthorizationBold() {
		return supervisorAuthorizationBold;
	}

	public void setSupervisorAuthorizationBold( boolean supervisorAuthorizationBold ) {
		this.supervisorAuthorizationBold = supervisorAuthorizationBold;
	}

	public int getSupervisorAuthorizationLF() {
		return supervisorAuthorizationLF;
	}

	public void setSupervisorAuthorizationLF( int supervisorAuthorizationLF ) {
		this.supervisorAuthorizationLF = supervisorAuthorizationLF;
	}

	public boolean printOperatorAction() {
		return operatorAction;
	}

	/**
	 * The setter parameters of this group are named operatorIntervention…, while the fields and
	 * readers use the name operatorAction.
	 */
	public void setOperatorAction(boolean operatorIntervention) {
		this.operatorAction = operatorIntervention;
	}

	public boolean printOperatorActionBold() {
		return operatorActionBold;
	}

	public void setOperatorActionBold(boolean operatorInterventionBold) {
		this.operatorActionBold = operatorInterventionBold;
	}

	public int getOperatorActionLF() {
		return operatorActionLF;
	}

	public void setOperatorActionLF(int operatorInterventionLF) {
		this.operatorActionLF = operatorInterventionLF;
	}

	/**
	 * Check payment expenses and payment account number follow the same three-field pattern as the
	 * groups above.
	 */
	public boolean printCheckPaymentExpenses() {
		return checkPaymentExpenses;
	}

	public void setCheckPaymentExpenses( boolean checkPaymentExpenses ) {
		this.checkPaymentExpenses = checkPaymentExpenses;
	}

	public boolean printCheckPaymentExpensesBold() {
		return checkPaymentExpensesBold;
	}

	public void setCheckPaymentExpensesBold( boolean checkPaymentExpensesBold ) {
		this.checkPaymentExpensesBold = checkPaymentExpensesBold;
	}

	public int getCheckPaymentExpensesLF() {
		return checkPaymentExpensesLF;
	}

	public void setCheckPaymentExpensesLF( int checkPaymentExpensesLF ) {
		this.checkPaymentExpensesLF = checkPaymentExpensesLF;
	}

	public boolean printPaymentAccountNumber() {
		return paymentAccountNumber;
	}

	public void setPaymentAccountNumber( boolean paymentAccountNumber ) {
		this.paymentAccountNumber = paymentAccountNumber;
	}

	public boolean printPaymentAccountNumberBold() {
		return paymentAccountNumberBold;
	}

	public void setPaymentAccountNumberBold( boolean paymentAccountNumberBold ) {
		this.paymentAccountNumberBold = paymentAccountNumberBold;
	}

	public int getPaymentAccountNumberLF() {
		return paymentAccountNumberLF;
	}

	public void setPaymentAccountNumberLF( int paymentAccountNumberLF ) {
		this.paymentAccountNumberLF = paymentAccountNumberLF;
	}

	/**
	 * Three related groups come from here to the end: inputErrorLimit, inputErrorLimitException
	 * and inputErrorLimitFinalTransaction. Each has its own fields.
	 */
	public boolean printInputErrorLimit() {
		return inputErrorLimit;
	}

	public void setInputErrorLimit(boolean inputErrorLimit) {
		this.inputErrorLimit = inputErrorLimit;
	}

	/**
	 * The count of the inputErrorLimit group is not next to this reader. Its getter and setter are
	 * the last two methods in the class.
	 */
	public boolean printInputErrorLimitBold() {
		return inputErrorLimitBold;
	}

	public void setInputErrorLimitBold(boolean inputErrorLimitBold) {
		this.inputErrorLimitBold = inputErrorLimitBold;
	}

	/**
	 * Accessors for inputErrorLimitException come before those for
	 * inputErrorLimitFinalTransaction, although the fields are declared the other way round.
	 */
	public boolean printInputErrorLimitException() {
		return inputErrorLimitException;
	}

	public void setInputErrorLimitException(boolean inputErrorLimitException) {
		this.inputErrorLimitException = inputErrorLimitException;
	}

	public boolean printInputErrorLimitExceptionBold() {
		return inputErrorLimitExceptionBold;
	}

	public void setInputErrorLimitExceptionBold( boolean inputErrorLimitExceptionBold ) {
		this.inputErrorLimitExceptionBold = inputErrorLimitExceptionBold;
	}

	/**
	 * Starts at 0 like the other counts, until setInputErrorLimitExceptionLF is called.
	 */
	public int getInputErrorLimitExceptionLF() {
		return inputErrorLimitExceptionLF;
	}

	public void setInputErrorLimitExceptionLF( int inputErrorLimitExceptionLF ) {
		this.inputErrorLimitExceptionLF = inputErrorLimitExceptionLF;
	}

	/**
	 * Independent of printInputErrorLimit. Turning on one input-error group does not turn on the
	 * other two.
	 */
	public boolean printInputErrorLimitFinalTransaction() {
		return inputErrorLimitFinalTransaction;
	}

	public void setInputErrorLimitFinalTransaction( boolean inputErrorLimitFinalTransaction ) {
		this.inputErrorLimitFinalTransaction = inputErrorLimitFinalTransaction;
	}

	public boolean printInputErrorLimitFinalTransactionBold() {
		return inputErrorLimitFinalTransactionBold;
	}

	public void setInputErrorLimitFinalTransactionBold( boolean inputErrorLimitFinalTransactionBold ) {
		this.inputErrorLimitFinalTransactionBold = inputErrorLimitFinalTransactionBold;
	}

	/**
	 * The count for the final-transaction group. It is separate from the counts of the other two
	 * input-error groups.
	 */
	public int getInputErrorLimitFinalTransactionLF() {
		return inputErrorLimitFinalTransactionLF;
	}

	public void setInputErrorLimitFinalTransactionLF( int inputErrorLimitFinalTransactionLF ) {
		this.inputErrorLimitFinalTransactionLF = inputErrorLimitFinalTransactionLF;
	}

	/**
	 * Returns the count of the plain inputErrorLimit group. It is declared with its flags near the
	 * top but accessed only here at the end.
	 */
	public int getInputErrorLimitLF() {
		return inputErrorLimitLF;
	}

	/**
	 * Like the other count setters, it stores the value as given and checks nothing.
	 */
	public void setInputErrorLimitLF( int inputErrorLimitLF ) {
		this.inputErrorLimitLF = inputErrorLimitLF;
	}

	
	
}
