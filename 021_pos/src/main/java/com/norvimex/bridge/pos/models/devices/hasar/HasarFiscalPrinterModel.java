/*
 * Adapts the point-of-sale fiscal printer interface to a printer driven through an IFiscalPrinter
 * handle. Each public operation first calls claim(), which opens and claims the device once, then
 * sends one or a few printer commands and wraps any PrinterException in
 * FiscalPrinterModelException. Fiscal parameters (header, trailer, fantasy name, startup date, IVA
 * responsibility, IB number, clock) flow from config/fiscal.xml into the printer, and the
 * cardVoucherCopies value read there later sets how many card vouchers are printed. The current Z
 * number is cached in currentZNumber, found by probing daily reports and advanced after each Z
 * report. Printer status changes arrive through statusUpdateOccurred and are re-fired as
 * FiscalPrinterStatusUpdatedEvent.
 */
package com.norvimex.bridge.pos.models.devices.hasar;

import com.norvimex.bridge.bcore.business.representations.DiscountByTaxData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.FileUtils;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.configuration.Configuration;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.AdjustmentType;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterUnsupportedOperationException;
import com.norvimex.bridge.pos.devices.fiscalprinter.IFiscalPrinterModel;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;
import com.norvimex.bridge.pos.devices.posprinter.events.ExecutePOSPrinterCommandEvent;
import com.norvimex.bridge.pos.exceptions.ConfigurationException;
import com.norvimex.bridge.pos.models.devices.AbstractDeviceModel;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.bridge.printer.commands.vcl.VCLPOSPrinterCommand;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import jpos.JposException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import synthesis.devices.fiscalprinter.hasar.FiscalPrinter;
import synthesis.devices.fiscalprinter.hasar.IFiscalPrinter;
import synthesis.devices.fiscalprinter.hasar.StatusUpdateEvent;
import synthesis.devices.fiscalprinter.hasar.StatusUpdateListener;
import synthesis.devices.fiscalprinter.hasar.commands.diagnosis.GetInitData;
import synthesis.devices.fiscalprinter.hasar.commands.fiscal.OpenFiscalReceipt;
import synthesis.devices.fiscalprinter.hasar.commands.fiscal.Subtotal;
import synthesis.devices.fiscalprinter.hasar.commands.fiscalcontrol.DailyClose;
import synthesis.devices.fiscalprinter.hasar.commands.fiscalcontrol.GetDailyReport;
import synthesis.devices.fiscalprinter.hasar.commands.nonfiscal.SetVoucherData1;
import synthesis.devices.fiscalprinter.hasar.commands.nonfiscal.SetVoucherData2;
import synthesis.devices.fiscalprinter.hasar.constants.AuditReportFlavor;
import synthesis.devices.fiscalprinter.hasar.constants.CalificadorMonto;
import synthesis.devices.fiscalprinter.hasar.constants.DailyCloseType;
import synthesis.devices.fiscalprinter.hasar.constants.ImpuestoInternoType;
import synthesis.devices.fiscalprinter.hasar.constants.ImputacionType;
import synthesis.devices.fiscalprinter.hasar.constants.IvaResponsability;
import synthesis.devices.fiscalprinter.hasar.constants.Miscellaneous;
import synthesis.devices.fiscalprinter.hasar.constants.Mode;
import synthesis.devices.fiscalprinter.hasar.constants.OperacionType;
import synthesis.devices.fiscalprinter.hasar.exceptions.PrinterException;

/**
 * HasarFiscalPrinterModel Class
 */
@SuppressWarnings("rawtypes")
public class HasarFiscalPrinterModel extends AbstractDeviceModel implements IFiscalPrinterModel, StatusUpdateListener
{
	private static final Logger logger = LoggerFactory.getLogger(HasarFiscalPrinterModel.class);

	/**
	 * Keys read from config/fiscal.xml; when setting a parameter on the printer fails, the same
	 * string is added to the list that loadFiscalParameters returns.
	 */
	private static final String CARD_VOUCHER_COPIES = "cardVoucherCopies";
	private static final String HEADER = "header";
	private static final String TRAILER = "trailer";
	private static final String FANTASY_NAME = "fantasyName";
	private static final String BUSINESS_STARTUP_DATE = "businessStartupDate";
	private static final String IVA_RESPONSABILITY = "ivaResponsability";
	private static final String IB_NUMBER = "IBNumber";
	private static final String DATE_TIME = "dateTime";

	/**
	 * Created with the model but opened and claimed only by claim(), which every printer operation
	 * calls first, so later operations try the claim again if the constructor's attempt failed.
	 */
	private IFiscalPrinter printer = new FiscalPrinter();
	/**
	 * Number the printer reports for the receipt opened in beginFiscalReceipt; null until the
	 * first receipt is opened.
	 */
	private String fiscalReceiptNumber;
	/**
	 * Cache for getCurrentZNumber, where null means not yet computed; printZReport sets it to the
	 * printed report number plus one.
	 */
	private Integer currentZNumber;
	/**
	 * Voucher copies read from config/fiscal.xml with a default of 2; while it stays 0, because
	 * the parameters were never loaded, printCardVoucher uses the copy count carried by the
	 * voucher data.
	 */
	private int cardVoucherCopies;
	/**
	 * Filled from the printer's init data on a successful claim, together with posNumber.
	 */
	private String controllerNumber;
	private int posNumber;
	/**
	 * Set by cancelFiscalReceiptInCourse when an open receipt with payments is closed instead of
	 * cancelled; these three fields keep its sales total, VAT total and receipt number for
	 * callers.
	 */
	private DecimalNumber closedReceiptInCourseTotal;
	private DecimalNumber closedReceiptInCourseIVATotal;
	private String closedReceiptInCourseNumber;

	/**
	 * Default constructor.
	 */
	public HasarFiscalPrinterModel() {
		super("FISCAL_PRINTER_DEVICE");
		// Claim failures of any kind, errors included, are caught so the model is still built; the
		// device error event and the template print command are queued with fireLater rather than
		// fired at once.
		try {
			claim();
		} catch (Throwable e) {
			logger.error("### The FISCAL PRINTER device has NOT been initialized ###", e);
			fireLater(new DeviceErrorEvent(Messages.get("error.fiscalprinter.initialization")));
			fireLater(new ExecutePOSPrinterCommandEvent(VCLPOSPrinterCommand.build("templates/device/deviceNotInitialized.vcl", 3)
					.putParameter("message", Messages.get("error.fiscalprinter.initialization"))));
		}
	}

	protected void claim() {
		// Skipped when the device is already claimed, so calling claim() before each command costs
		// only this check once the device is held.
		if (!printer.isClaimed()) {
			try {
				printer.open(1, Mode.ASCII);
				printer.claim(0);
				// Releases the device when the JVM exits; registered only after open and claim
				// have succeeded.
				Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
					public void run() {
						printer.release();
					}
				}, "Fiscal Printer Shutdown"));
				// Controller and POS numbers are read on each successful claim and kept for the
				// getters below.
				GetInitData.GetInitDataResponse initData = printer.getInitData();
				controllerNumber = initData.getNroRegistro();
				posNumber = initData.getNroPuntoDeVenta();
				// Registered last, so status events reach this model only after the init data has
				// been read.
				printer.addStatusUpdateListener(this);
			} catch (PrinterException e) {
				// Unchecked, so it propagates to the constructor's catch-all or to the operation
				// that called claim().
				throw new FiscalPrinterModelException(e);
			}
		}
	}

	protected IFiscalPrinter getPrinter() {
		return printer;
	}

	public String getControllerNumber() {
		return controllerNumber;
	}

	public int getPosNumber() {
		return posNumber;
	}

	public String getPosNumberString() {
		// Zero-pads the POS number to four digits, e.g. 7 becomes "0007"; a number with four or
		// more digits passes unchanged.
		return StringUtils.leftPad(Integer.toString(posNumber), 4, "0");
	}

	/**
	 * @see IFiscalPrinterModel#loadFiscalParamsOnStartup()
	 */
	public void loadFiscalParamsOnStartup() {
		// A config/reload-fiscal.xml file forces a full reload: it replaces config/fiscal.xml, its
		// parameters are pushed to the printer and the file is then deleted, so the reload runs
		// once; without the file only the voucher copy count is read.
		File reloadFiscal = new File("config/reload-fiscal.xml");
		if (reloadFiscal.exists()) {
			logger.debug("Carga de parámetros fiscales forzada.");
			File fiscal = new File("config/fiscal.xml");
			fiscal.delete();
			try {
				FileUtils.copyFile(reloadFiscal, fiscal);
				List unchangedParameters = loadFiscalParameters();
				// Deleted before the check on unchanged parameters, so a reload in which some
				// parameters failed is not repeated on the next startup.
				reloadFiscal.delete();
				if (!unchangedParameters.isEmpty()) {
					// Stops startup with the names of the failed parameters; an IOException from
					// the copy is only logged, and in that case no parameters are loaded.
					throw new FiscalPrinterModelException(Messages.get("error.fiscal.parameters", new Object[] {unchangedParameters}));
				}
			} catch (IOException e) {
				logger.error("Error durante la carga de parámetros fiscales durante el inicio de la aplicación", e);
			}
		} else {
			try {
				// A failure here is logged and leaves cardVoucherCopies at its previous value.
				Configuration config = new Configuration("config/fiscal.xml");
				cardVoucherCopies = config.getInt(CARD_VOUCHER_COPIES, 2);
			} catch (Exception e) {
				logger.error("Error durante la carga de parámetros fiscales durante el inicio de la aplicación", e);
			}
		}
	}

	/**
	 * Loads the fiscal parameters from the configuration into the printer.
	 *
	 * @return the names of the parameters that could not be changed.
	 */
	public List loadFiscalParameters() {
		// Each parameter is applied on its own, so one failure only adds its name here and the
		// rest still run; HEADER and TRAILER can appear once for every line that failed.
		List paramsUnchanged = new ArrayList();
		GetInitData.GetInitDataResponse currentConf = null;
		try {
			// Current printer settings, used below to skip commands whose values already match.
			currentConf = printer.getInitData();
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
		Configuration config = new Configuration("config/fiscal.xml");
		cardVoucherCopies = config.getInt(CARD_VOUCHER_COPIES, 2);

		List headerLines = config.getList(HEADER);
		if (headerLines != null) {
			// At most ten header lines go to slots 1 to 10; an empty line is sent as
			// Miscellaneous.DEL instead of as empty text.
			for (int i = 0; i < headerLines.size() && i < 10; i++) {
				String text = (String)headerLines.get(i);
				if (text.length() == 0) {
					text = Miscellaneous.DEL;
				}
				try {
					printer.setHeaderTrailer(i + 1, text);
				} catch (PrinterException e) {
					logger.warn("Error al inicializar parámetro fiscal '" + HEADER + "'.", e);
					paramsUnchanged.add(HEADER);
				}
			}
		}

		List trailerLines = config.getList(TRAILER);
		if (trailerLines != null) {
			// Trailer lines use slots 11 to 20, right after the header slots; e.g. the third
			// trailer line goes to slot 13.
			for (int i = 0; i < trailerLines.size() && i < 10; i++) {
				String text = (String)trailerLines.get(i);
				if (text.length() == 0) {
					text = Miscellaneous.DEL;
				}
				try {
					printer.setHeaderTrailer(i + 11, text);
				} catch (PrinterException e) {
					logger.warn("Error al inicializar parámetro fiscal '" + TRAILER + "'.", e);
					paramsUnchanged.add(TRAILER);
				}
			}
		}

		List fantasyLines = config.getList(FANTASY_NAME);
		if (fantasyLines != null) {
			// Only two fantasy name lines are sent, to positions 1 and 2.
			for (int i = 0; i < fantasyLines.size() && i < 2; i++) {
				String text = (String)fantasyLines.get(i);
				if (text.length() == 0) {
					text = Miscellaneous.DEL;
				}
				try {
					printer.setFantasyName(i + 1, text);
				} catch (PrinterException e) {
					logger.warn("Error al inicializar parámetro fiscal '" + FANTASY_NAME + "'.", e);
					paramsUnchanged.add(FANTASY_NAME);
				}
			}
		}

		try {
			// A missing date skips this step; a ConfigurationException while reading it puts
			// BUSINESS_STARTUP_DATE on the unchanged list without any printer command.
			java.util.Date businessStartupDate = config.getDate(BUSINESS_STARTUP_DATE, "yyyy/MM/dd");
			if (businessStartupDate != null) {
				if (!currentConf.getFechaInicioActividades().equals(businessStartupDate)) {
					printer.changeBusinessStartupDate(businessStartupDate);
				}
			}
		} catch (PrinterException e) {
			logger.warn("Error al inicializar parámetro fiscal '" + BUSINESS_STARTUP_DATE + "'.", e);
			paramsUnchanged.add(BUSINESS_STARTUP_DATE);
		} catch (ConfigurationException e) {
			logger.warn(e.getMessage(), e);
			paramsUnchanged.add(BUSINESS_STARTUP_DATE);
		}

		try {
			if (config.getString(IVA_RESPONSABILITY) != null) {
				IvaResponsability ivaResp = IvaResponsability.getByValue(config.getString(IVA_RESPONSABILITY));
				// A value that IvaResponsability.getByValue maps to no constant (null) is ignored
				// and is not listed as unchanged.
				if (ivaResp != null && !currentConf.getIvaResponsability().equals(ivaResp)) {
					printer.changeIvaResponsability(ivaResp);
				}
			}
		} catch (PrinterException e) {
			logger.warn("Error al inicializar parámetro fiscal '" + IVA_RESPONSABILITY + "'.", e);
			paramsUnchanged.add(IVA_RESPONSABILITY);
		} catch (ConfigurationException e) {
			logger.warn(e.getMessage(), e);
			paramsUnchanged.add(IVA_RESPONSABILITY);
		}

		try {
			if (config.getString(IB_NUMBER) != null) {
				// Compared as a string with the printer's current IB number; only a value that
				// differs is sent.
				if (!currentConf.getNroIngresosBrutos().equals(config.getString(IB_NUMBER))) {
					printer.changeIBNumber(config.getString(IB_NUMBER));
				}
			}
		} catch (PrinterException e) {
			logger.warn("Error al inicializar parámetro fiscal '" + IB_NUMBER + "'.", e);
			paramsUnchanged.add(IB_NUMBER);
		} catch (ConfigurationException e) {
			logger.warn(e.getMessage(), e);
			paramsUnchanged.add(IB_NUMBER);
		}

		try {
			java.util.Date dateTime = config.getDate(DATE_TIME, "yyyy/MM/dd HH:mm:ss");
			if (dateTime != null) {
				// The clock is set whenever a dateTime value is present, with no comparison
				// against the printer's current time.
				printer.setDateTime(dateTime);
			}
		} catch (PrinterException e) {
			logger.warn("Error al inicializar parámetro fiscal '" + DATE_TIME + "'.", e);
			paramsUnchanged.add(DATE_TIME);
		} catch (ConfigurationException e) {
			logger.warn(e.getMessage(), e);
			paramsUnchanged.add(DATE_TIME);
		}

		return paramsUnchanged;
	}

	/**
	 * @see IFiscalPrinterModel#beginFiscalReceipt(TicketData)
	 */
	public void beginFiscalReceipt(TicketData ticketData) {
		try {
			claim();
			// Fills the Z number cache before the receipt is opened; the returned value is not
			// used here.
			getCurrentZNumber();
			OpenFiscalReceipt.OpenFiscalReceiptResponse response = printer.openFiscalReceipt();
			// Kept as text for getFiscalReceiptNumber.
			fiscalReceiptNumber = String.valueOf(response.getNroComprobanteFiscalAbierto());
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 *
	 * @see IFiscalPrinterModel#cancelFiscalReceiptInCourse(String)
	 */
	public void cancelFiscalReceiptInCourse(String description) {
		try {
			claim();
			// Nothing happens when no fiscal receipt is open.
			if (printer.statusRequest().getStatusAuxiliar().isComprobanteFiscalAbierto()) {
				// Reads the totals with false, unlike printSubtotal, which passes true.
				Subtotal.SubtotalResponse subtotal = printer.subtotal(false);
				// A receipt on which any amount has been paid is closed and recorded in the
				// closedReceiptInCourse fields; one with nothing paid is cancelled through a zero
				// tender with OperacionType.CANCELA and the given description.
				if (subtotal.getMontoPagado().compareTo(DecimalNumber.ZERO.toBigDecimal()) > 0) {
					closedReceiptInCourseTotal = new DecimalNumber(subtotal.getMontoVentas());
					closedReceiptInCourseIVATotal = new DecimalNumber(subtotal.getMontoIVA());
					closedReceiptInCourseNumber = String.valueOf(
						printer.closeFiscalReceipt().getNroComprobanteFiscalEmitido());
				} else {
					printer.totalTender(description, DecimalNumber.ZERO.toBigDecimal(), OperacionType.CANCELA);
				}
			}
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * @see IFiscalPrinterModel#getCurrentZNumber()
	 */
	public int getCurrentZNumber() {
		try {
			claim();
			// Computed once; later calls return the cached value until printZReport advances it.
			if (currentZNumber == null) {
				// Boolean.getBoolean reads a JVM system property and is true only when that
				// property equals "true", ignoring case.
				if (Boolean.getBoolean("modoEntrenamientoFiscal")) {
					// En modo entrenamiento el nº del próximo reporte Z es el (1)
					currentZNumber = new Integer(1);
				} else {
					GetDailyReport.GetDailyReportResponse response;
					GregorianCalendar cal = new GregorianCalendar();
					Date businessStartupDate = printer.getInitData().getFechaInicioActividades();
					// Walks back one calendar day at a time from today until a daily report
					// carries a non-zero Z number or the business startup date is passed.
					do {
						response = printer.getDailyReport(cal.getTime());
						cal.add(Calendar.DATE, -1);
					} while (response.getNumeroZ() == 0 && !cal.getTime().before(businessStartupDate));
					// If no day since business startup had a Z report, getNumeroZ stays 0 and the
					// forward probe starts at report 1.
					int nextZ = response.getNumeroZ() + 1;
					// Confirma cual es el cierre Z válido para el dato obtenido
					do {
						// Probes forward while reports carry a closing date; e.g. with 41 found,
						// 42 closed and 43 not closed, the loop queries 42 and 43 and leaves nextZ
						// at 44.
						response = printer.getDailyReport(nextZ++);
					} while (response.getFechaCierre() != null);
					// Steps back to the first report without a closing date, 43 in that example,
					// which becomes the current Z number.
					currentZNumber = new Integer(--nextZ);
				}
			}
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
		return currentZNumber;
	}

	/**
	 * @see IFiscalPrinterModel#getDailyReport(int)
	 */
	public XZReportData getDailyReport(int zNumber) {
		XZReportData data = null;
		try {
			claim();
			GetDailyReport.GetDailyReportResponse response = printer.getDailyReport(zNumber);
			// Returns null for a report number with no closing date, the same test
			// getCurrentZNumber uses to stop its probe.
			if (response.getFechaCierre() != null) {
				data = new XZReportData();
				data.setDocNumber(zNumber);
				data.setInternalTaxesAmount(new DecimalNumber(response.getImpuestosInternosAcumulados()));
				data.setLastTicketNumber(response.getNroUltimoTique());
				data.setSalesAmount(new DecimalNumber(response.getMontoVendido()));
				data.setVatAmount(new DecimalNumber(response.getIvaAcumulado()));
			}
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
		return data;
	}

	/**
	 * Prints a fiscal text.
	 *
	 * @param text the text to print.
	 */
	public void printFiscalText(String text) {
		throw new FiscalPrinterUnsupportedOperationException();
	}

	/**
	 * @see IFiscalPrinterModel#printLineItem(ItemTicketData)
	 */
	public void printLineItem(ItemTicketData itemTicket) {
		// Calculo porcentaje de impuestos internos
		DecimalNumber intTaxPer = DecimalNumber.ZERO;
		// A zero net value leaves the internal tax percentage at zero and so avoids a division by
		// zero.
		if (itemTicket.getNetValue().compareTo(DecimalNumber.ZERO) != 0) {
			// Internal taxes as a percentage of the net value, e.g. 10 on a net of 100 gives 10.
			intTaxPer = itemTicket.getInternalTaxes().div(itemTicket.getNetValue()).mul(DecimalNumber.HUNDRED);
		}
		ImputacionType  imputacion = ImputacionType.SUMA;
		// Voided items are sent with RESTA so they subtract from the receipt; all other items add
		// with SUMA.
		if (itemTicket.isVoid()) {
			imputacion = ImputacionType.RESTA;
		}
		try {
			claim();
			// The internal tax is sent as the factor 1 / (1 + percentage / 100), starting from
			// ONE.newScale(8); e.g. 10 percent gives about 0.90909091 and zero gives 1.
			printer.printLineItem(itemTicket.getDescription(),
					  itemTicket.getQty().toBigDecimal(),
					  itemTicket.getGrossUnitPrice().toBigDecimal(),
					  itemTicket.getVatPercentage().toBigDecimal(),
					  imputacion,
					  ImpuestoInternoType.PERCENTAGE,
					  DecimalNumber.ONE.newScale(8).div(DecimalNumber.ONE.add(intTaxPer.div(DecimalNumber.HUNDRED))).toBigDecimal(),
					  CalificadorMonto.PRECIO_TOTAL);
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * This method is used to printer a discount for a line item, other than general discounts
	 *
	 * @param itemDescription the item description
	 * @param itemVatPercentage
	 * @param amount the amount (positive value) that will be subtracted from the line item total.
	 */
	public void printDiscountLine(String itemDescription, DecimalNumber itemVatPercentage, DecimalNumber amount) {
		throw new FiscalPrinterUnsupportedOperationException();
	}

	public void printDiscount(ItemTicketData itemTicket, DiscountData discount) {
	}

	/**
	 * @see IFiscalPrinterModel#printSubtotal()
	 */
	public void printSubtotal() {
		try {
			claim();
			printer.subtotal(true);
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * This method is used to print a package descount or surcharge before the subtotal
	 *
	 * @param description package description
	 * @param amount package amount
	 * @param vatPercentage package vatPercentage
	 * @param type the adjustment type: DISCOUNT or SURCHARGE
	 */
	public void printPackageAdjustment(String description, DecimalNumber amount, DecimalNumber vatPercentage, AdjustmentType type) {
		throw new FiscalPrinterUnsupportedOperationException();
	}

	/**
	 * @see IFiscalPrinterModel#printSubtotalAdjustment(String, DecimalNumber, AdjustmentType)
	 */
	public void printSubtotalAdjustment(String description, DecimalNumber amount, AdjustmentType type) {
		try {
			claim();
			ImputacionType imputacionType = ImputacionType.SUMA;
			// Only DISCOUNT subtracts; any other type, null included, is applied with SUMA.
			if (AdjustmentType.DISCOUNT.equals(type)) {
				imputacionType = ImputacionType.RESTA;
			}
			printer.generalDiscount(description, amount.toBigDecimal(), imputacionType, CalificadorMonto.PRECIO_TOTAL);
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * Add payment.
	 *
	 * @param paymentData payment data.
	 */
	public void addPayment(PaymentData paymentData) {
		try {
			claim();
			// Each payment becomes one totalTender call with OperacionType.VUELTO and the
			// payment's own description and amount.
			printer.totalTender(paymentData.getDescription(), paymentData.getAmount().toBigDecimal(), OperacionType.VUELTO);
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * @see IFiscalPrinterModel#endFiscalReceipt(TicketData)
	 */
	public void endFiscalReceipt(TicketData ticket) {
		try {
			claim();
			printer.closeFiscalReceipt();
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	protected String getDeviceErrorMessage(int errorCodeExtended) {
		StringBuffer buf = new StringBuffer();
		// No error codes are mapped, so every code yields text such as "UNDEFINED
		// (errorCodeExtended: 5)".
		buf.append("UNDEFINED (errorCodeExtended: ").append(errorCodeExtended).append(")");
			return buf.toString();
	}

	/**
	 * @return Returns the fiscalReceiptNumber.
	 */
	public String getFiscalReceiptNumber() {
		return fiscalReceiptNumber;
	}

	/**
	 * @return always null; the subtotal is not read from this printer.
	 */
	public DecimalNumber getFiscalReceiptSubtotal() {
		return null;
	}

	/**
	 * @return always null; the net subtotal is not read from this printer.
	 */
	public DecimalNumber getFiscalReceiptNetSubtotal() {
		return null;
	}

	/**
	 * @see IFiscalPrinterModel#printZReport()
	 */
	public XZReportData printZReport() {
		XZReportData data = printDailyReport(DailyCloseType.Z);
		// Advances the cache to the printed report number plus one, e.g. report 43 makes
		// getCurrentZNumber return 44 without querying the printer.
		currentZNumber = new Integer(data.getDocNumber() + 1);
		return data;
	}

	/**
	 * @see IFiscalPrinterModel#printXReport()
	 */
	public XZReportData printXReport() {
		return printDailyReport(DailyCloseType.X);
	}

	/**
	 * Prints the daily report (X o Z).
	 *
	 * @param dailyCloseType the type of daily report
	 * @return returns the data of the daily close report
	 */
	private XZReportData printDailyReport(DailyCloseType dailyCloseType) {
		try {
			claim();
			// X and Z reports use the same dailyClose command and differ only in type; every
			// counter from the response is copied into the returned data.
			DailyClose.DailyCloseResponse response = printer.dailyClose(dailyCloseType);
			XZReportData data = new XZReportData();
			data.setDocNumber(response.getNroInforme());
			data.setInternalTaxesAmount(new DecimalNumber(response.getMontoImpuestosInternos()));
			data.setLastTicketNumber(response.getNroUltimoTiqueEmitido());
			data.setNonFiscalDocs(response.getDocNoFiscalesEmitidos());
			data.setSalesAmount(new DecimalNumber(response.getMontoVendido()));
			data.setTickets(response.getTiquesEmitidos());
			data.setVatAmount(new DecimalNumber(response.getMontoIVA()));
			data.setVoidedFiscalDocs(response.getDocFiscalesCancelados());
			return data;
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * @see IFiscalPrinterModel#printReport(Date, Date, String)
	 */
	public void printReport(Date from, Date to, String type) {
		try {
			claim();
			// "Z" selects per-Z data; any other type, null included, selects the global flavor.
			printer.dailyCloseByDate(from, to, "Z".equals(type) ? AuditReportFlavor.DATOS_POR_Z : AuditReportFlavor.DATOS_GLOBALES);
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * @see IFiscalPrinterModel#printReport(int, int, String)
	 */
	public void printReport(int from, int to, String type) {
		try {
			claim();
			// Same type rule as the date-range overload, but here the range is given by report
			// numbers.
			printer.dailyCloseByNumber(from, to, "Z".equals(type) ? AuditReportFlavor.DATOS_POR_Z : AuditReportFlavor.DATOS_GLOBALES);
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * Begins a non fiscal printer receipt.
	 */
	public void beginNonFiscal() {
		try {
			claim();
			printer.openNonFiscalReceipt();
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * Cancels a non fiscal receipt.
	 */
	public void cancelNonFiscalReceiptInCourse() {
		try {
			claim();
			// Prints a three-line cancellation banner and then closes the receipt, only when a
			// non-fiscal receipt is open.
			if (printer.statusRequest().getStatusAuxiliar().isComprobanteNoFiscalAbierto()) {
				printer.printNonFiscalText("************************************************");
				printer.printNonFiscalText("***********  COMPROBANTE CANCELADO   ***********");
				printer.printNonFiscalText("************************************************");
				printer.closeNonFiscalReceipt();
			}
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * Prints non fiscal text.
	 * @param text text to print.
	 */
	public void printNormal(String text) {
		try {
			claim();
			printer.printNonFiscalText(text);
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * Ends a non fiscal printer receipt.
	 */
	public void endNonFiscal() {
		try {
			claim();
			printer.closeNonFiscalReceipt();
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}


	/**
	 * @see IFiscalPrinterModel#printBudget(TicketData)
	 */
	public void printBudget(TicketData data) {
		throw new FiscalPrinterUnsupportedOperationException();
	}


	/**
	 * Prints payment voucher.
	 * @param ticket
	 */
	public void printXReceipt(TicketData ticket) {
		throw new FiscalPrinterUnsupportedOperationException();
	}

	/**
	 * This method processes the events generated by the fiscal printer
	 * when something changes.
	 * @param evtUpdatestatus
	 */
	public void statusUpdateOccurred(StatusUpdateEvent evtUpdatestatus) {
		// Events that arrive while the device is not claimed are dropped.
		if (printer.isClaimed()) {
			int status = evtUpdatestatus.getStatus();
			// Bits 0x100, 0x20 and 0x10 map inverted (a set bit gives false), bits 4 and 1 map
			// directly, and the last two flags are always false; e.g. status 0x21 gives true,
			// false, true, false, true.
			fire(new FiscalPrinterStatusUpdatedEvent(
				(status & 0x100) == 0,
				(status & 0x20) == 0,
				(status & 0x10) == 0,
				(status & 4) != 0,
				(status & 1) != 0,
				false,
				false
			));
		}
	}

	protected String getLogicalNameSystemProperty() {
		return "fiscalPrinter.logicalName";
	}

	protected void checkMonitoringAvailability(String deviceType) throws JposException {
	}

	/**
	 * @see IFiscalPrinterModel#printCardVoucher(CardVoucherData)
	 */
	public void printCardVoucher(CardVoucherData voucherData) {
		try {
			claim();
			// A positive configured copy count overrides the voucher's own count; e.g. configured
			// 2 and voucher 1 prints 2.
			int voucherCopies = cardVoucherCopies > 0 ? cardVoucherCopies : voucherData.getCopies();
			// Both data blocks are sent before printVoucher is called; their enum values are
			// looked up from the text of the voucher's operation and card types, and missing
			// installments count as 1.
			printer.setVoucherData1(
				voucherData.getCustomerName(),
				voucherData.getCardName(),
				SetVoucherData1.Operacion.get(voucherData.getOperationType().toString()),
				voucherData.getCardNumber(),
				voucherData.getCardExpirationDate(),
				SetVoucherData1.TipoTarjeta.get(voucherData.getCardType().toString()),
				voucherData.getInstallments() != null ? voucherData.getInstallments().intValue() : 1
			);
			printer.setVoucherData2(
				Long.valueOf(voucherData.getBusinessCode()),
				Integer.valueOf(voucherData.getTerminalCode()),
				voucherData.getLotNumber(),
				voucherData.getCouponNumber(),
				voucherData.isAutomaticInput() ? SetVoucherData2.TipoIngreso.AUTOMATICO : SetVoucherData2.TipoIngreso.MANUAL,
				voucherData.isOnline() ? SetVoucherData2.Operacion.ONLINE : SetVoucherData2.Operacion.OFFLINE,
				voucherData.getAuthorizationNumber(),
				voucherData.getAmount().toString(),
				voucherData.getBillNumber(),
				voucherData.getSellerName()
			);
			printer.printVoucher(voucherCopies);
			// Fired only after the voucher has printed without a PrinterException.
			fire(new ElectronicAuditEvent("EVENT", "print Card Voucher", "Hasar Fiscal Vourcher"));
		} catch (PrinterException e) {
			throw new FiscalPrinterModelException(e);
		}
	}

	/**
	 * @see IFiscalPrinterModel#printShippingNote(TicketData)
	 */
	public void printShippingNote(TicketData ticket) {
		throw new FiscalPrinterUnsupportedOperationException();
	}

	/**
	 * @see IFiscalPrinterModel#printGiftVoucher(TicketData)
	 */
	public void printGiftVoucher(TicketData ticket) {
	}

	/**
	 * Prints a ticket for a tender, loan or withdrawal.
	 *
	 * @param ticket ticket information.
	 */
	public void printTenderLoanOrWithdawal(TicketData ticket) {
		beginNonFiscal();
		// The title comes from the message key "label.transaction." followed by the bill type.
		printNormal(Messages.get("label.transaction." + ticket.getBillType()));
		Iterator i = ticket.getItems().iterator();
		while (i.hasNext()) {
			// Each item goes through printLineItem; an exception here propagates before
			// endNonFiscal is reached.
			printLineItem((ItemTicketData)i.next());
		}
		endNonFiscal();
	}

	public void whenFiscalPrinterStatusUpdate(EventHandler eventHandler) {
		// Resolves the event class on first use and caches it in a static field, so later
		// registrations reuse it; the other when methods below follow the same pattern.
		addEventHandler(fiscalPrinterStatusUpdatedEventClass == null ? (fiscalPrinterStatusUpdatedEventClass = classForName("com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent")) : fiscalPrinterStatusUpdatedEventClass, eventHandler);
	}

	public void whenDeviceError(EventHandler eventHandler) {
		addEventHandler(deviceErrorEventClass == null ? (deviceErrorEventClass = classForName("com.norvimex.bridge.pos.devices.DeviceErrorEvent")) : deviceErrorEventClass, eventHandler);
	}

	public void whenElectronicAudit(EventHandler eventHandler) {
		addEventHandler(electronicAuditEventClass == null ? (electronicAuditEventClass = classForName("com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent")) : electronicAuditEventClass, eventHandler);
	}


	/**
	 * @see IFiscalPrinterModel#openCashdrawer(Integer)
	 */
	public void openCashdrawer(Integer cash) {
	}

	/**
	 * Get the max amount allowed for a invoice.
	 *
	 * @return the max amount allowed or NULL if there is no limit.
	 */
	public DecimalNumber getMaxInvoiceAmount() {
		return null;
	}

	/**
	 * Get the max amount allowed for a ticket.
	 *
	 * @return the max amount allowed or NULL if there is no limit.
	 */
	public DecimalNumber getMaxTicketAmount() {
		return null;
	}

	/**
	 * @see IFiscalPrinterModel#addPerception(String, DecimalNumber)
	 */
	public void addPerception(String description, DecimalNumber amount) {
	}

	/**
	 * Prints a adjutment.
	 *
	 * @param description adjutment description.
	 * @param amount amount of discount.
	 * @param adjustmentType
	 */
	public void printAdjustmentLine(String description, DecimalNumber amount, AdjustmentType adjustmentType) {
	}

	/**
	 * Method printNonFiscalText.
	 * @param biFiscalNonFiscal
	 */
	public void printNonFiscalText(String biFiscalNonFiscal) {
	}

	/**
	 * Method printFranking.
	 * @param printText
	 */
	public void printFranking(String printText) {
	}

	public void printSlipNonFiscal(String text) {
	}

	public void loadPaperInFiscalSlip() {
	}

	public void openCashdrawer() {
	}

	public void reprint(TicketData transaction) {
		throw new FiscalPrinterUnsupportedOperationException();
	}


	/**
	 * Indicates if printer fiscal needs the poyment volume for the fiscal printer.
	 *
	 * @return tru if the printer require consolidation of fiscal payments.
	 */
	public boolean isPaymentsConsolidationRequired() {
		return false;
	}

	public int getMaxPaymentsQuantity() {
		return 0;
	}

	/**
	 * Set only by cancelFiscalReceiptInCourse or the setter; null while no receipt has been closed
	 * that way.
	 */
	public String getClosedReceiptInCourseNumber() {
		return closedReceiptInCourseNumber;
	}


	public void setClosedReceiptInCourseNumber(String closedReceiptInCourseNumber) {
		this.closedReceiptInCourseNumber = closedReceiptInCourseNumber;
	}


	public DecimalNumber getClosedReceiptInCourseTotal() {
		return closedReceiptInCourseTotal;
	}


	public void setClosedReceiptInCourseTotal(DecimalNumber closedReceiptInCourseTotal) {
		this.closedReceiptInCourseTotal = closedReceiptInCourseTotal;
	}


	public DecimalNumber getClosedReceiptInCourseIVATotal() {
		return closedReceiptInCourseIVATotal;
	}


	public void setClosedReceiptInCourseIVATotal(DecimalNumber closedReceiptInCourseIVATotal) {
		this.closedReceiptInCourseIVATotal = closedReceiptInCourseIVATotal;
	}


	/**
	 * @see IFiscalPrinterModel#whenCashdrawerStatusUpdated(EventHandler)
	 */
	public void whenCashdrawerStatusUpdated(EventHandler handler) {
	}

	/**
	 * @see IFiscalPrinterModel#whenCashdrawerException(EventHandler)
	 */
	public void whenCashdrawerException(EventHandler handler) {
	}

	/**
	 * @see IFiscalPrinterModel#whenExecutePOSPrinterCommand(EventHandler)
	 */
	public void whenExecutePOSPrinterCommand(EventHandler eventHandler) {
	}


	/**
	 * @see IFiscalPrinterModel#printDiscount(DiscountByTaxData)
	 */
	public void printDiscount(DiscountByTaxData discountByTaxData) {
		throw new FiscalPrinterUnsupportedOperationException();
	}

	/**
	 * @see com.norvimex.bridge.pos.models.devices.AbstractDeviceModel#endNonFiscalSlip()
	 */
	public void endNonFiscalSlip() {
	}

	/**
	 * @see com.norvimex.bridge.pos.models.devices.AbstractDeviceModel#restartNonFiscalSlip(int)
	 */
	public void restartNonFiscalSlip(int printerStatus) {
	}

	/**
	 * @see IFiscalPrinterModel#whenPrintFiscalFrankingFinished(EventHandler)
	 */
	public void whenPrintFiscalFrankingFinished(EventHandler eventHandler) {
		addEventHandler(printFiscalFrankingFinishedEventClass == null ? (printFiscalFrankingFinishedEventClass = classForName("com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingFinishedEvent")) : printFiscalFrankingFinishedEventClass, eventHandler);
	}

	/**
	 * @see IFiscalPrinterModel#whenPrintFiscalFrankingError(EventHandler)
	 */
	public void whenPrintFiscalFrankingError(EventHandler eventHandler) {
		addEventHandler(printerNonFiscalSlipErrorEventClass == null ? (printerNonFiscalSlipErrorEventClass = classForName("com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipErrorEvent")) : printerNonFiscalSlipErrorEventClass, eventHandler);
	}

	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError that keeps the original as its
	 * cause, so a missing event class makes the registration fail with an Error.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(classnotfoundexception);
		}
	}

	/**
	 * Lazily filled caches for classForName; each starts null and is set by the first call to its
	 * matching when method.
	 */
	static Class fiscalPrinterStatusUpdatedEventClass;
	static Class deviceErrorEventClass;
	static Class electronicAuditEventClass;
	static Class printFiscalFrankingFinishedEventClass;
	static Class printerNonFiscalSlipErrorEventClass;
}
