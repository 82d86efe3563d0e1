/*
 * Contract for a fiscal printer model that extends the cash drawer model. It prints fiscal
 * receipts, non-fiscal documents, card vouchers, shipping notes, budgets, and X, Z and audit
 * reports. It also answers queries for receipt numbers, totals, amount limits and identifiers.
 * Receipt data arrives as TicketData, ItemTicketData, PaymentData and DecimalNumber amounts, and
 * beginFiscalReceipt and endFiscalReceipt both receive the ticket header. Figures for a closed
 * receipt still in course are held through paired get and set methods. Handlers for status
 * updates, electronic audit and franking results are accepted through when... methods taking
 * EventHandler.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter;

import com.norvimex.bridge.bcore.business.representations.DiscountByTaxData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;
import com.norvimex.bridge.pos.payment.CardVoucherData;

import java.util.Date;
import java.util.List;

/**
 *
 * Interface para definir impresoras fiscales.
 *
 */
public interface IFiscalPrinterModel extends ICashdrawerModel {

    public String getControllerNumber ();
    public int getPosNumber();
    public String getPosNumberString();
    public void loadFiscalParamsOnStartup();

    /**
     * Raw List, so the element type is not fixed here and callers must cast.
     */
    public List loadFiscalParameters();

    public void beginFiscalReceipt (TicketData header);
    public void printFiscalText (String text);
    public void printLineItem (ItemTicketData item);
    public void printDiscountLine (String description, DecimalNumber amount, DecimalNumber tax);
    public void printSubtotal();
    /**
     * Package adjustments take a tax amount; subtotal adjustments through printSubtotalAdjustment
     * do not.
     */
    public void printPackageAdjustment (String description, DecimalNumber amount, DecimalNumber tax, AdjustmentType adjustmentType);
    public void printSubtotalAdjustment(String description, DecimalNumber amount, AdjustmentType adjustmentType);
    public void addPayment (PaymentData payment);
    public void endFiscalReceipt (TicketData header);

    public String getFiscalReceiptNumber();
    public DecimalNumber getFiscalReceiptSubtotal ();
    public DecimalNumber getFiscalReceiptNetSubtotal ();
    public String getClosedReceiptInCourseNumber ();
    public DecimalNumber getClosedReceiptInCourseTotal ();
    public DecimalNumber getClosedReceiptInCourseIVATotal();

    /**
     * These setters mirror the three getClosedReceiptInCourse getters, with matching String and
     * DecimalNumber types.
     */
    public void setClosedReceiptInCourseNumber (String receiptNumber);
    public void setClosedReceiptInCourseTotal  (DecimalNumber total);
    public void setClosedReceiptInCourseIVATotal (DecimalNumber IVATotal);

    public int getCurrentZNumber();

    public XZReportData getDailyReport(int z);

    public XZReportData printZReport ();
    public XZReportData printXReport ();

    /**
     * Two overloads, one for a Date range and one for an int range. This is the same split
     * FiscalAuditReportEvent makes between its date and Z constructors.
     */
    public void     printReport   (Date   from, Date   to, String presentation_type) ;
    public void     printReport   (int    from, int    to, String presentation_type) ;

    public void beginNonFiscal ();
    public void printNormal (String text);
    public void endNonFiscal ();
    public void printCardVoucher(CardVoucherData cardvoucher);

    public void printShippingNote (TicketData header);

    /**
     * The amount arrives as a String, unlike the DecimalNumber amounts elsewhere in this
     * interface.
     */
    public void cancelFiscalReceiptInCourse (String amount);
    public void cancelNonFiscalReceiptInCourse ();

    public void printBudget(TicketData header);
    public void printXReceipt(TicketData header);
    public void whenFiscalPrinterStatusUpdate(EventHandler eventHandler);
	public void printTenderLoanOrWithdawal(TicketData header);
	public void whenElectronicAudit(EventHandler eventHandler);
	public DecimalNumber getMaxInvoiceAmount();
	public DecimalNumber getMaxTicketAmount();
	public void addPerception(String description, DecimalNumber amount);
	public void printAdjustmentLine(String description, DecimalNumber amount, AdjustmentType adjustmentType);
	public void printDiscount(ItemTicketData item, DiscountData discount);
	public void printGiftVoucher(TicketData header);
	public void printNonFiscalText(String text);
	public void printSlipNonFiscal(String text);
	/**
	 * Methods written without public, like this one, are still public because interface methods
	 * are implicitly public.
	 */
	void loadPaperInFiscalSlip();
	public void printFranking(String id);
	/**
	 * Overloads printDiscount(ItemTicketData, DiscountData) with a single DiscountByTaxData
	 * argument.
	 */
	public void printDiscount(DiscountByTaxData discount);
	public void endNonFiscalSlip();
	public void whenPrintFiscalFrankingFinished(EventHandler eventHandler);
	public void whenPrintFiscalFrankingError(EventHandler eventHandler);
	void restartNonFiscalSlip(int i);
	void reprint(TicketData header);
	boolean isPaymentsConsolidationRequired();
	int getMaxPaymentsQuantity();

}
