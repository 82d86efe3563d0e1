/*
 * Drives a Hasar fiscal printer by turning sales tickets, payments, card vouchers, shipping notes,
 * quotations, cash movements and daily reports into sequences of device command objects. Every
 * command goes through send, which checks the response's error flags and wraps any failure
 * together with whether a receipt close was already acknowledged. Line items and discounts check
 * the last response for an open document, so beginFiscalReceipt must run first, followed by items,
 * payments and endFiscalReceipt. Shared state includes cached init data, a cached subtotal that
 * item and discount commands clear, the current Z number, and copy counts read from the setup XML.
 * Header, trailer and fantasy-name lines come from that XML through getLinesCommands. Status
 * callbacks become printer and cashdrawer events, which are fired only when they differ from the
 * last one fired.
 */
package com.norvimex.bridge.pos.models.devices.hasar;

import ar.com.synthesis.xml.XPath;

import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.ContactMethodData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.DiscountByTaxData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.configuration.Configuration;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.AdjustmentType;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterUnsupportedOperationException;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;
import com.norvimex.bridge.pos.models.devices.AbstractFiscalPrinterModel;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.devices.fiscalprinter.Command;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.StatusUpdateEvent;
import com.norvimex.devices.fiscalprinter.Utils;
import com.norvimex.devices.fiscalprinter.exceptions.PrinterException;
import com.norvimex.devices.fiscalprinter.hasar.FiscalPrinter;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.common.Cancel;
import com.norvimex.devices.fiscalprinter.hasar.commands.common.Reprint;
import com.norvimex.devices.fiscalprinter.hasar.commands.diagnosis.GetInitData;
import com.norvimex.devices.fiscalprinter.hasar.commands.diagnosis.GetInitDataResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.diagnosis.StatusRequest;
import com.norvimex.devices.fiscalprinter.hasar.commands.diagnosis.StatusRequestResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.drawer.OpenDrawer;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.CloseFiscalReceipt;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.CloseFiscalReceiptResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.GeneralDiscount;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.OpenFiscalReceipt;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.OpenReceiptResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.Perceptions;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.PrintFiscalText;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.PrintLineItem;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.ReturnRecharge;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.Subtotal;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.SubtotalResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscal.TotalTender;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol.DailyClose;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol.DailyCloseByDate;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol.DailyCloseByNumber;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol.DailyCloseResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol.DailyReportResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol.GetDailyReport;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol.HistoryCapacity;
import com.norvimex.devices.fiscalprinter.hasar.commands.fiscalcontrol.HistoryCapacityResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.initialization.ChangeBusinessStartupDate;
import com.norvimex.devices.fiscalprinter.hasar.commands.initialization.ChangeIBNumber;
import com.norvimex.devices.fiscalprinter.hasar.commands.initialization.ChangeIVAResponsability;
import com.norvimex.devices.fiscalprinter.hasar.commands.initialization.ConfigureControllerByOne;
import com.norvimex.devices.fiscalprinter.hasar.commands.initialization.GetGeneralConfigurationData;
import com.norvimex.devices.fiscalprinter.hasar.commands.initialization.GetGeneralConfigurationDataResponse;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.CloseDNFH;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.CloseNonFiscalReceipt;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.OpenDNFH;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.OpenNonFiscalReceipt;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.OpenNonFiscalSlip;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.PrintDNFHInfo;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.PrintEmbarkItem;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.PrintNonFiscalText;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.PrintQuotationItem;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.PrintVoucher;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.SetEmbarkNumber;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.SetVoucherData1;
import com.norvimex.devices.fiscalprinter.hasar.commands.nonfiscal.SetVoucherData2;
import com.norvimex.devices.fiscalprinter.hasar.commands.parametrization.SetCustomerData;
import com.norvimex.devices.fiscalprinter.hasar.commands.parametrization.SetDateTime;
import com.norvimex.devices.fiscalprinter.hasar.commands.parametrization.SetFantasyName;
import com.norvimex.devices.fiscalprinter.hasar.commands.parametrization.SetHeaderTrailer;
import com.norvimex.devices.fiscalprinter.hasar.constants.AuditReportFlavor;
import com.norvimex.devices.fiscalprinter.hasar.constants.CalificadorMonto;
import com.norvimex.devices.fiscalprinter.hasar.constants.DNFHType;
import com.norvimex.devices.fiscalprinter.hasar.constants.DailyCloseType;
import com.norvimex.devices.fiscalprinter.hasar.constants.FiscalReceiptType;
import com.norvimex.devices.fiscalprinter.hasar.constants.IDType;
import com.norvimex.devices.fiscalprinter.hasar.constants.ImpuestoInternoType;
import com.norvimex.devices.fiscalprinter.hasar.constants.ImputacionType;
import com.norvimex.devices.fiscalprinter.hasar.constants.IvaResponsability;
import com.norvimex.devices.fiscalprinter.hasar.constants.Parameter;
import com.norvimex.devices.fiscalprinter.hasar.constants.PrinterStation;
import com.norvimex.devices.fiscalprinter.hasar.constants.TenderOperationType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds on the shared fiscal printer model by passing a Hasar FiscalPrinter to the superclass,
 * whose send, last response and setup file this class reuses throughout.
 */
public class Hasar435FiscalPrinterModel extends AbstractFiscalPrinterModel {

    private static final Logger logger = LoggerFactory.getLogger(Hasar435FiscalPrinterModel.class);
    /**
     * Returned by getSetupFilePath, and resolved per application environment through SystemProp
     * when loadFiscalParameters reads the Configuration.
     */
    public static final String CONFIG_FILE = "config/fiscal-hasar.xml";
    /**
     * These keys serve twice: as names of param elements in the setup XML or Configuration, and as
     * selectors in getParameterCommand.
     */
    public static final String DOCUMENT_COPIES = "documentCopies";
    public static final String INVOICE_COPIES = "invoiceCopies";
    public static final String SHIPPING_NOTE_COPIES = "shippingNoteCopies";
    /**
     * Kept as text because loadFiscalParamsOnStartup hands documentCopies unchanged to
     * ConfigureControllerByOne, which takes a String value.
     */
    public static final String DEFAULT_DOCUMENT_COPIES = "4";
    /**
     * Defaults for when the setup file has no invoiceCopies or shippingNoteCopies param; they feed
     * CloseFiscalReceipt and the shipping note's CloseDNFH.
     */
    public static final int DEFAULT_INVOICE_COPIES = 2;
    public static final int DEFAULT_SHIPPING_NOTE_COPIES = 3;
    /**
     * Configuration keys that loadFiscalParameters compares with the printer's general
     * configuration data, and that getParameterCommand maps to ConfigureControllerByOne
     * parameters.
     */
    public static final String PAGE_HEIGHT = "pageHeight";
    public static final String PAGE_WIDTH = "pageWidth";
    public static final String PRINTING_MODE = "printingMode";
    public static final String REPRINT_ON_SHUTDOWN = "reprintOnShutdown";
    public static final String REMAINING_PAYMENTS_TEXT = "remainingPaymentsText";
    /**
     * parseIvaResponsability compares each customer tax registration's type code with this value,
     * and the first match decides the IVA category.
     */
    protected static final String VAT_TAX_CODE = "IVA";
    /**
     * Read by loadFiscalParameters with a default of 2. A positive value overrides the copy count
     * carried by each card voucher.
     */
    protected static final String CARD_VOUCHER_COPIES = "cardVoucherCopies";
    /**
     * Line types for getLinesCommands. Each one names a param element in the setup XML and selects
     * the allowed positions: up to 10 for header, up to 10 shifted by 10 for trailer, and up to 2
     * for the fantasy name.
     */
    protected static final String HEADER = "header";
    protected static final String TRAILER = "trailer";
    protected static final String FANTASY_NAME = "fantasyName";
    /**
     * Keys read from Configuration in loadFiscalParameters. getParameterCommand uses them to pick
     * the matching initialization or date-time command.
     */
    protected static final String BUSINESS_STARTUP_DATE = "businessStartupDate";
    protected static final String IVA_RESPONSABILITY = "ivaResponsability";
    protected static final String IB_NUMBER = "IBNumber";
    protected static final String DATE_TIME = "dateTime";
    /**
     * Used by loadStartupConfig when the setup file has no baudRate param.
     */
    protected static final int DEFAULT_BAUD_RATE = 9600;
    /**
     * Set by beginFiscalReceipt from the open-receipt response and returned unchanged by
     * getFiscalReceiptNumber until the next receipt opens.
     */
    protected String fiscalReceiptNumber;
    /**
     * Zero means not yet known. getCurrentZNumber fills it lazily from the history capacity, and
     * printZReport moves it to the number after the report just printed.
     */
    protected int currentZNumber;
    /**
     * Stays 0 until loadFiscalParameters runs. While it is 0, printCardVoucher uses the voucher's
     * own copy count.
     */
    protected int cardVoucherCopies;
    /**
     * These three fields are filled only when cancelFiscalReceiptInCourse finds payments already
     * recorded and closes the open receipt instead of cancelling it.
     */
    protected DecimalNumber closedReceiptInCourseTotal;
    protected DecimalNumber closedReceiptInCourseIVATotal;
    protected String closedReceiptInCourseNumber;
    /**
     * Passed to CloseFiscalReceipt in endFiscalReceipt(TicketData). shippingNoteCopies goes to
     * CloseDNFH in printShippingNote.
     */
    protected int invoiceCopies;
    protected int shippingNoteCopies;
    protected DecimalNumber maxTicketAmount;
    protected DecimalNumber maxInvoiceAmount;
    /**
     * Subtotal cache. printSubtotal and getLastSubtotalResponse fill it. printLineItem,
     * printDiscount(ItemTicketData, DiscountData) and printDiscount(DiscountByTaxData) set it back
     * to null so the next read asks the printer again.
     */
    protected SubtotalResponse lastSubtotalResponse;
    /**
     * The last printer status event fired. statusUpdateOccurred compares each new event with it
     * through equals, so repeated identical states are not fired again.
     */
    protected FiscalPrinterStatusUpdatedEvent lastUpdateEvent;
    protected String documentCopies;
    /**
     * Plays the same role as lastUpdateEvent for cashdrawer open or closed events.
     */
    private CashdrawerStatusUpdatedEvent lastCashdrawerEvent;
    /**
     * Filled on first use by getPosNumber or getPosNumberString and reused afterwards.
     * getControllerNumber neither reads nor fills it.
     */
    private GetInitDataResponse initDataResponse;

    public Hasar435FiscalPrinterModel() {
        super(new FiscalPrinter());
    }

    /**
     * Casts the superclass's last response to the Hasar type. Most callers that read document
     * state, such as printLineItem, first check it for null.
     */
    protected HasarResponse getLastHasarResponse() {
        return (HasarResponse)getLastResponse();
    }

    /**
     * Maps the identification type id to the device's ID type: 1 gives DNI, 2 gives PASSPORT, 3
     * gives CUIT, and any other id gives null. Any exception while reading the id, including one
     * from a null identification, is treated as 0. For example, type 3 yields CUIT, while type 9
     * yields null, which SetCustomerData then receives.
     */
    protected static final IDType parseIdType(PartyIdentificationData identification) {
        IDType idType;
        int type;

        try {
            type = identification.getTypeId();
        } catch (Exception ex) {
            type = 0;
        }

        switch (type) {
            case 1:
                idType = IDType.DNI;
                break;
            case 2:
                idType = IDType.PASSPORT;
                break;
            case 3:
                idType = IDType.CUIT;
                break;
            default:
                idType = null;
                break;
        }

        return idType;
    }

    /**
     * Returns CONSUMIDOR_FINAL when there is no customer or the customer has no tax list.
     * Otherwise the first registration whose type code is IVA supplies the category: 1 gives
     * CONSUMIDOR_FINAL, 2 and 6 give EXENTO, 3 gives RESPONSABLE_INSCRIPTO, 4 gives
     * MONOTRIBUTISTA, and 5 gives NO_CATEGORIZADO. A customer with taxes but no IVA entry, or with
     * an unknown category, gets NO_CATEGORIZADO rather than CONSUMIDOR_FINAL.
     */
    protected static final IvaResponsability parseIvaResponsability(CustomerData customer) {
        IvaResponsability ivaResp;
        int categoryId;

        if (customer == null || customer.getTaxes() == null || customer.getTaxes().isEmpty()) {
            ivaResp = IvaResponsability.CONSUMIDOR_FINAL;
        }
        else {
            Iterator i = customer.getTaxes().iterator();
            TaxRegistrationData data = null;
            // The loop stops at the first IVA registration, so any later IVA entries are ignored.
            while (data == null && i.hasNext()) {
                TaxRegistrationData taxEntry = (TaxRegistrationData)i.next();
                if (VAT_TAX_CODE.equals(taxEntry.getTaxTypeCode())) {
                    data = taxEntry;
                }
            }

            // Any exception while reading the category id, such as one from a missing value, falls
            // back to 0, which the switch below maps to NO_CATEGORIZADO.
            try {
                if (data == null) {
                    categoryId = 0;
                }
                else {
                    categoryId = data.getTaxCategoryId();
                }

            } catch (Exception ex) {
                categoryId = 0;
            }

            switch (categoryId) {
                case 1:
                    ivaResp = IvaResponsability.CONSUMIDOR_FINAL;
                    break;
                case 2:
                    ivaResp = IvaResponsability.EXENTO;
                    break;
                case 3:
                    ivaResp = IvaResponsability.RESPONSABLE_INSCRIPTO;
                    break;
                case 4:
                    ivaResp = IvaResponsability.MONOTRIBUTISTA;
                    break;
                case 5:
                    ivaResp = IvaResponsability.NO_CATEGORIZADO;
                    break;
                case 6:
                    ivaResp = IvaResponsability.EXENTO;
                    break;
                default:
                    ivaResp = IvaResponsability.NO_CATEGORIZADO;
                    break;
            }
        }

        return ivaResp;
    }

    /**
     * Builds one fixed-width quotation row: quantity padded to 5, a space, description padded and
     * cut to exactly 100, a space, and unit price left-padded to 15. For example, qty 2, "Mouse"
     * and 150.00 give "2" plus 4 spaces, then "Mouse" plus 95 spaces, then 9 spaces before
     * "150.00", 122 characters in all. A longer quantity or price widens the row because only the
     * description is cut.
     */
    private static String formaBudgetLine(ItemTicketData data) {
        StringBuffer description = new StringBuffer()
            .append(StringUtils.rightPad(data.getQty().toString(), 5))
            .append(" ").append(StringUtils.rightPad(data.getDescription(), 100).substring(0,100))
            .append(" ").append(StringUtils.leftPad(data.getActualUnitPrice().toString(), 15));

        return description.toString();
    }

    /**
     * Builds a tender row of a 29-character description, a space, and the amount left-padded to
     * 15. Foreign-currency payments show their foreign amount instead of the local one. For
     * example, "Efectivo" and 500.00 give "Efectivo" plus 21 spaces, a space, then 9 spaces before
     * "500.00".
     */
    private static String formatTenderLine(PaymentData data) {
        DecimalNumber amount = data.isForeign() ? data.getForeignAmount() : data.getAmount();

        StringBuffer description = new StringBuffer()
            .append(StringUtils.rightPad(data.getDescription(), 29).substring(0,29))
            .append(" ").append(StringUtils.leftPad(amount.toString(), 15));

        return description.toString();
    }

    /**
     * Returns early when the printer is already claimed, so the Z number is not read again. After
     * the superclass claims the device, the Z number is loaded. A PrinterException is rethrown
     * with its error code's message.
     */
    protected void claim() {
        if (printer.isClaimed()) {
            return;
        }

        super.claim();

        try {
            getCurrentZNumber();
        } catch (PrinterException ex) {
            throw new FiscalPrinterModelException(ex.getErrorCode().getMessage(), ex);
        }
    }

    /**
     * Sends through the superclass, logs warnings, then checks error flags in a fixed order and
     * throws on the first one set: fiscal memory full, fiscal memory error, working memory error,
     * full buffer, total overflow, unknown command, invalid field, invalid state, and finally any
     * other unsuccessful response. Any FiscalPrinterModelException raised in the try block is
     * wrapped again with the command class name and a no-return flag. Other exception types, such
     * as PrinterException, propagate as they are.
     */
    protected Response send(HasarCommand command) {
        try {
            final HasarResponse lastResponse = (HasarResponse)super.send(command);
            // Warnings are logged before the error checks, so paper, cover, memory and battery
            // conditions are recorded even when the response then fails.
            doProcessAfterSendWarnings(lastResponse);

            if (lastResponse.isFiscalMemoryFullError()) {
                logger.error("Memoria fiscal llena!!!");
                throw new FiscalPrinterModelException("Fiscal memory full");
            }
            if (lastResponse.isFiscalMemoryError()) {
                logger.error("Fallo de memoria fiscal!!!");
                throw new FiscalPrinterModelException("Fiscal memory error");
            }
            if (lastResponse.isWorkingMemoryError()) {
                logger.error("Fallo de la memoria de trabajo!!!");
                throw new FiscalPrinterModelException("Working memory error");
            }
            if (lastResponse.isFullBuffer()) {
                logger.error("Buffer lleno!!!");
                throw new FiscalPrinterModelException("Full Buffer");
            }
            if (lastResponse.isTotalOverflowError()) {
                logger.error("Overflow del total!!!");
                throw new FiscalPrinterModelException("Total Overflow");
            }
            if (lastResponse.isUnknownCommandError()) {
                logger.error("Comando desconocido!!! Clase: " + command.getClass().getName());
                throw new FiscalPrinterModelException("Unknown Command");
            }
            if (lastResponse.isInvalidFieldError()) {
                logger.error("Campo inválido!!! Clase: " + command.getClass().getName());
                throw new FiscalPrinterModelException("Invalid Field for command");
            }
            if (lastResponse.isInvalidCommandForPrinterStateError()) {
                logger.error("Comando inválido para el status fiscal actual!!! Clase: "
                    + command.getClass().getName() + " Status fiscal: "
                    + Utils.toDualString(lastResponse.getFiscalStatus()));
                throw new FiscalPrinterModelException("Invalid command for actual fiscal state");
            }
            // This catch-all runs last, so a response with a specific error flag is logged and
            // reported under that cause first.
            if (!lastResponse.isSuccess()) {
                logger.error("Error en el comando enviado. Clase: "
                    + command.getClass().getName() + " Status fiscal: "
                    + Utils.toDualString(lastResponse.getFiscalStatus()));
                throw new FiscalPrinterModelException("Error en el comando enviado a la impresora.");
            }

            return lastResponse;
        } catch (FiscalPrinterModelException ex) {
            // Only an acknowledged CloseFiscalReceipt sets the flag, which tells callers the
            // receipt may already be closed on the device even though this call failed.
            boolean noReturnPointReached = false;
            /*
             * No return point is reached once the close fiscal receipt command has been acknowledged
             */
            if (command instanceof CloseFiscalReceipt) {
                final CloseFiscalReceipt closeFiscalReceiptCommand = (CloseFiscalReceipt)command;
                noReturnPointReached = closeFiscalReceiptCommand.isAcknowledged();
            }
            throw new FiscalPrinterModelException("Error en el comando enviado a la impresora. Comando: " +
                    command.getClass().getName(), ex, noReturnPointReached);
        }
    }

    /**
     * Only logs and never throws. Missing journal or ticket paper, an open cover, nearly full
     * fiscal memory and a low battery are reported without stopping the command.
     */
    protected void doProcessAfterSendWarnings(HasarResponse lastResponse) {
        if (!lastResponse.isJournalStationWithPaper()) {
            logger.warn("Estación Journal sin papel!!!");
        }
        if (!lastResponse.isTicketStationWithPaper()) {
            logger.warn("Estación Ticket sin papel!!!");
        }
        if (!lastResponse.isCoverClosed()) {
            logger.info("Tapa abierta!!!");
        }

        if (lastResponse.isFiscalMemoryAlmostFullWarning()) {
            logger.warn("Memoria fiscal a punto de llenarse!!!");
        }
        if (lastResponse.isLowBattery()) {
            logger.warn("Pila del controlador fiscal baja!!!");
        }
    }

    /**
     * Port and timeout are mandatory, while baud rate and the three copy counts fall back to the
     * class defaults. The inherited port, timeout, baudRate and setupFile fields are read and
     * written here.
     */
    protected void loadStartupConfig() {
        port = getMandatoryTextValue(setupFile, "/config/param[@name='port']/@value");
        timeout = getMandatoryIntValue(setupFile, "/config/param[@name='timeout']/@value");
        baudRate = getOptionalIntValue(setupFile, "/config/param[@name='baudRate']/@value", DEFAULT_BAUD_RATE);

        // Kept as text and sent unchanged by loadFiscalParamsOnStartup, whereas invoice and
        // shipping-note copies are parsed as int for the close commands.
        documentCopies = getOptionalTextValue(setupFile, "/config/param[@name='documentCopies']/@value", DEFAULT_DOCUMENT_COPIES);
        invoiceCopies = getOptionalIntValue(setupFile, "/config/param[@name='invoiceCopies']/@value", DEFAULT_INVOICE_COPIES);
        shippingNoteCopies = getOptionalIntValue(setupFile, "/config/param[@name='shippingNoteCopies']/@value", DEFAULT_SHIPPING_NOTE_COPIES);
    }

    public String getSetupFilePath() {
        return CONFIG_FILE;
    }

    public Command getStatusCommandImpl() {
        return new StatusRequest();
    }

    /**
     * Queries the printer on every call and does not use the initDataResponse cache.
     */
    public String getControllerNumber() {
        GetInitDataResponse initData = (GetInitDataResponse)send(new GetInitData());
        return initData.getNroRegistro();
    }

    /**
     * The first call sends GetInitData, so the printer must answer then. Later calls reuse the
     * cached response.
     */
    public int getPosNumber() {
        if (initDataResponse == null) {
            initDataResponse = (GetInitDataResponse)send(new GetInitData());
        }
        return initDataResponse.getNroPuntoDeVenta();
    }

    public String getPosNumberString() {
        if (initDataResponse == null) {
            initDataResponse = (GetInitDataResponse)send(new GetInitData());
        }
        // Pads the point-of-sale number to four digits, so "7" becomes "0007".
        return StringUtils.leftPad(initDataResponse.getNroPuntoDeVentaString(), 4, "0");
    }

    /**
     * Does nothing while the printer is unclaimed. Otherwise it sets document copies from the
     * setup file, then resends the fantasy-name, header and trailer lines.
     */
    public void loadFiscalParamsOnStartup() {
        if (!printer.isClaimed()) {
            return;
        }

        send(getParameterCommand(DOCUMENT_COPIES, documentCopies));
        sendLinesCommands(FANTASY_NAME);
        sendLinesCommands(HEADER);
        sendLinesCommands(TRAILER);
    }

    /**
     * Reads the printer's current init and general configuration and compares each one with the
     * value in the environment's config file. changeParameter sends a command only for a
     * configured value that differs, and records the names that fail in a local list. The method
     * returns an immutable empty list.
     */
    public List loadFiscalParameters() {
        List unchangedParams = new ArrayList();

        GetInitDataResponse currentConf;
        try {
            currentConf = (GetInitDataResponse)send(new GetInitData());
        } catch (PrinterException ex) {
            throw new FiscalPrinterModelException(ex);
        }

        Configuration config = new Configuration(SystemProp.fileForAppEnvType(CONFIG_FILE));
        // The voucher copy count is refreshed here, so printCardVoucher uses the configured value
        // only after this method has run.
        cardVoucherCopies = config.getInt(CARD_VOUCHER_COPIES, 2);
        sendLinesCommands(FANTASY_NAME);
        sendLinesCommands(HEADER);
        sendLinesCommands(TRAILER);

        Date businessStartupDate = config.getDate(BUSINESS_STARTUP_DATE, "yyyy/MM/dd");
        Date currentBusinessStartupDate = currentConf.getFechaInicioActividades();
        // The printer's current business startup date is the baseline. When the configured date is
        // missing or equal, no command is sent.
        changeParameter(BUSINESS_STARTUP_DATE, currentBusinessStartupDate, businessStartupDate, unchangedParams);

        IvaResponsability ivaResp = IvaResponsability.getByValue(config.getString(IVA_RESPONSABILITY));
        IvaResponsability currentIvaResp = currentConf.getIvaResponsability();
        changeParameter(IVA_RESPONSABILITY, currentIvaResp, ivaResp, unchangedParams);

        String ibNumber = config.getString(IB_NUMBER);
        String currentIbNumber = currentConf.getNroIngresosBrutos();
        changeParameter(IB_NUMBER, currentIbNumber, ibNumber, unchangedParams);

        Date dateTime = config.getDate(DATE_TIME, "yyyy/MM/dd HH:mm:ss");
        // No current value is read for date and time, so any configured dateTime is sent each
        // time, because a non-null Date never equals null.
        changeParameter(DATE_TIME, null, dateTime, unchangedParams);

        // A second query supplies the general configuration that document copies, page size,
        // printing mode, reprint and remaining-payments text are compared against.
        final GetGeneralConfigurationDataResponse actualConfig =
            (GetGeneralConfigurationDataResponse)send(new GetGeneralConfigurationData());

        String documentCopies = config.getString(DOCUMENT_COPIES);
        // The printer reports copies as an int, so it is turned into text here to compare with the
        // configured string, for example 4 becomes "4".
        String actualDocumentCopies = Integer.toString(actualConfig.getDocumentCopiesAmount());
        changeParameter(DOCUMENT_COPIES, actualDocumentCopies, documentCopies, unchangedParams);

        String pageHeight = config.getString(PAGE_HEIGHT);
        String actualPageHeight = actualConfig.getPageHeight();
        changeParameter(PAGE_HEIGHT, actualPageHeight, pageHeight, unchangedParams);

        String pageWidth = config.getString(PAGE_WIDTH);
        String actualPageWidth = actualConfig.getPageWidth();
        changeParameter(PAGE_WIDTH, actualPageWidth, pageWidth, unchangedParams);

        String printingMode = config.getString(PRINTING_MODE);
        String actualPrintingMode = actualConfig.getPrintingMode();
        changeParameter(PRINTING_MODE, actualPrintingMode, printingMode, unchangedParams);

        String reprintOnShutdown = config.getString(REPRINT_ON_SHUTDOWN);
        String actualReprintOnShutdown = actualConfig.getPrintingMode();
        changeParameter(REPRINT_ON_SHUTDOWN, actualReprintOnShutdown, reprintOnShutdown, unchangedParams);

        String remainingPaymentsText = config.getString(REMAINING_PAYMENTS_TEXT);
        String actualRemainingPaymentsText = actualConfig.getRemainingPaymentsText();
        changeParameter(REMAINING_PAYMENTS_TEXT, actualRemainingPaymentsText, remainingPaymentsText, unchangedParams);

        return Collections.EMPTY_LIST;
    }

    /**
     * Refuses to start while the last response shows an open document. Next it sends header lines,
     * stores the bill type in the inherited ticketBillType, makes sure the Z number is known, and
     * sends customer data. "NC A" and "NC B" open a DNFH carrying the original bill reference, and
     * other types open a fiscal receipt. A receipt number of 0 is treated as failure.
     */
    public void beginFiscalReceipt(TicketData ticket) {
        if (getLastHasarResponse() != null && getLastHasarResponse().isDocumentOpen()) {
            throw new FiscalPrinterModelException("Fiscal Document cannot be started if another document is already opened");
        }

        injectHeaderCommands(ticket);
        ticketBillType = ticket.getBillType();

        // Only these two exact strings take the credit-note path. Every other bill type, including
        // null, opens a regular fiscal receipt.
        boolean isNotaCredito = "NC A".equals(ticketBillType) ||
            "NC B".equals(ticketBillType);

        try {
            getCurrentZNumber();

            // A customer on the ticket is always sent. A credit note without a customer gets a
            // fixed final-consumer record with a DNI identifier and no address line.
            if (ticket.getCustomer() != null) {
                processCustomerData(ticket);
            }
            else if (isNotaCredito) {
                send(new SetCustomerData("CONSUMIDOR FINAL", "0000000",
                    IvaResponsability.CONSUMIDOR_FINAL, IDType.DNI, null));
            }

            OpenReceiptResponse response = null;
            if (isNotaCredito) {
                // Joins the original bill type, a space, the POS padded to 4 and the bill number
                // padded to 8. For example "FC B", "3" and "125" give "FC B 0003-00000125", and a
                // null original type becomes empty text.
                String embarkNumber = new StringBuffer()
                    .append(StringUtils.defaultString(ticket.getOriginalBillType()))
                    .append(" ").append(StringUtils.leftPad(ticket.getOriginalFiscalPOSNumber(), 4, "0"))
                    .append("-").append(StringUtils.leftPad(ticket.getOriginalBillNumber(), 8, "0"))
                    .toString();
                send(new SetEmbarkNumber(1, embarkNumber));
                response = (OpenReceiptResponse)send(new OpenDNFH(parseNotaCreditoType(ticketBillType),
                    parsePrinterStation(ticketBillType)));
            }
            else {
                response = (OpenReceiptResponse)send(new OpenFiscalReceipt(parseReceiptType(ticketBillType),
                    parsePrinterStation(ticketBillType)));
            }

            // Both open paths cast the response to OpenReceiptResponse, so a zero receipt number
            // is rejected the same way for credit notes and receipts.
            if (response.getReceiptNumber() == 0) {
                logger.error("Receipt number in 0!!! Response Fields: " + response.toString());
                throw new FiscalPrinterModelException("Receipt number in 0. Response: " + response.toString());
            }
            fiscalReceiptNumber = String.valueOf(response.getReceiptNumber());
        } catch (PrinterException ex) {
            throw new FiscalPrinterModelException(ex);
        }
    }

    /**
     * A hook that sends only the header lines here. The ticket argument is unused in this class,
     * which leaves it free for overriding code.
     */
    protected void injectHeaderCommands(TicketData ticket) {
        sendLinesCommands(HEADER);
    }

    public void printFiscalText(String text) {
        send(new PrintFiscalText(text));
    }

    /**
     * Requires an open document. Voided items are sent with RESTA and positive quantities.
     * B-series printers get the gross unit price as PRECIO_TOTAL, and others get the actual unit
     * price as PRECIO_BASE. Internal tax is a fixed value or a percentage depending on the item
     * flag. The description is the item code and description joined by " - ".
     */
    public void printLineItem(ItemTicketData itemTicket) {
        if (getLastHasarResponse() == null || !getLastHasarResponse().isDocumentOpen()) {
            throw new FiscalPrinterModelException("Cannot add a line if a document is not open.");
        }

        // The sign travels in the imputation, which is why the quantity below is sent as an
        // absolute value. A return line of quantity -2 is sent as 2 with RESTA.
        ImputacionType imputacion = itemTicket.isVoid() ? ImputacionType.RESTA : ImputacionType.SUMA;
        BigDecimal unitPrice;
        CalificadorMonto calificadorMonto;
        if (isBSeries()) {
            unitPrice = itemTicket.getGrossUnitPrice().toBigDecimal();
            calificadorMonto = CalificadorMonto.PRECIO_TOTAL;
        }
        else {
            unitPrice = itemTicket.getActualUnitPrice().toBigDecimal();
            calificadorMonto = CalificadorMonto.PRECIO_BASE;
        }
        // Boolean.TRUE.equals treats a null flag as not fixed, so such items send their internal
        // tax percentage.
        boolean isFixed = Boolean.TRUE.equals(itemTicket.getFixedInternalTax());
        ImpuestoInternoType impuestoInternoType = isFixed ?
                ImpuestoInternoType.FIXED_BY_VALUE : ImpuestoInternoType.PERCENTAGE_BY_VALUE;
        BigDecimal impuestosInternos = isFixed ?
                itemTicket.getInternalTaxes().toBigDecimal() :
                    itemTicket.getInternalTaxPercentage().toBigDecimal();

        // The cache is cleared before sending, so a later subtotal read asks the printer again
        // even if this send throws.
        lastSubtotalResponse = null;
        send(new PrintLineItem(itemTicket.getCode() + " - " + itemTicket.getDescription(),
            itemTicket.getQty().abs().toBigDecimal(),
                unitPrice,
                itemTicket.getVatPercentage().toBigDecimal(),
                imputacion,
                impuestoInternoType,
                impuestosInternos,
                calificadorMonto));
    }

    /**
     * Always subtracts the amount at the given VAT rate with zero fixed internal tax, so callers
     * pass a positive amount for a discount.
     */
    public void printDiscountLine(String text, DecimalNumber vatPercentage, DecimalNumber amount) {
        send(new ReturnRecharge(text, amount.toBigDecimal(), vatPercentage.toBigDecimal(),
            ImputacionType.RESTA, ImpuestoInternoType.FIXED_BY_VALUE,
            DecimalNumber.ZERO.toBigDecimal(), CalificadorMonto.PRECIO_TOTAL,
            ReturnRecharge.OperationType.DESCUENTO_RECARGO));
    }

    /**
     * Stores this response as the subtotal cache that the subtotal getters read until an item or
     * discount clears it.
     */
    public void printSubtotal() {
        lastSubtotalResponse = (SubtotalResponse)send(new Subtotal(true));
    }

    public void printPackageAdjustment(String description, DecimalNumber amount, DecimalNumber vatPercentage, AdjustmentType type) {
        throw new FiscalPrinterUnsupportedOperationException();
    }

    /**
     * Only DISCOUNT subtracts. Any other type, including null, is sent as an addition to the whole
     * receipt.
     */
    public void printSubtotalAdjustment(String description, DecimalNumber amount, AdjustmentType type) {
        ImputacionType imputacionType = AdjustmentType.DISCOUNT.equals(type) ?
            ImputacionType.RESTA : ImputacionType.SUMA;
        send(new GeneralDiscount(description, amount.toBigDecimal(), imputacionType, CalificadorMonto.PRECIO_TOTAL));
    }

    /**
     * Sends the tender only while the last response shows a fiscal document open. Otherwise, such
     * as on a credit note opened as a DNFH, nothing is sent. The local amount is used even for
     * foreign payments.
     */
    public void addPayment(PaymentData paymentData) {
        if (getLastHasarResponse().isFiscalDocumentOpen()) {
            send(new TotalTender(paymentData.getDescription(), paymentData.getAmount().toBigDecimal(),
                TenderOperationType.PAGO));
        }
    }

    /**
     * Sets header/trailer position -2 to null, then writes the terminal and internal transaction
     * lines at positions 11 and 12 so they appear on this document. An open fiscal receipt is
     * closed with invoiceCopies, and its CAI number and printed pages are stored on the ticket.
     * Otherwise the open DNFH is closed. Positions 8, 9 and 10 are cleared afterwards.
     */
    public void endFiscalReceipt(TicketData ticket) {
        final String internalTerminalLine =
                Messages.get("label.fiscalPrinter.terminal", new Object[] {ticket.getTerminalCode()});
        final String internalTransactionNumber =
                Messages.get("label.fiscalPrinter.internalDocument", new Object[] {ticket.getTransactionNumber()});
        send(new SetHeaderTrailer(-2, null));
        send(new SetHeaderTrailer(11, internalTerminalLine));
        send(new SetHeaderTrailer(12, internalTransactionNumber));

        // This check reads the response to the last SetHeaderTrailer sent just above, so it
        // depends on that response carrying the current document status.
        if (getLastHasarResponse().isFiscalDocumentOpen()) {
            final CloseFiscalReceiptResponse response3 =
                (CloseFiscalReceiptResponse)send(new CloseFiscalReceipt(invoiceCopies));
            ticket.setFiscalCAINumber(response3.getCAINumber());
            ticket.setFiscalPrintedPages(new Integer(response3.getPrintedPages()));
        }
        else {
            send(new CloseDNFH());
        }

        send(new SetHeaderTrailer(8, null));
        send(new SetHeaderTrailer(9, null));
        send(new SetHeaderTrailer(10, null));
    }

    public String getFiscalReceiptNumber() {
        return fiscalReceiptNumber;
    }

    /**
     * Reads the sales amount from the cached subtotal, or queries the printer with Subtotal(false)
     * when nothing is cached.
     */
    public DecimalNumber getFiscalReceiptSubtotal() {
        return new DecimalNumber(getLastSubtotalResponse().getMontoVentas());
    }

    /**
     * Net is sales minus IVA minus internal taxes, all taken from the same subtotal. For example
     * 121.00 - 21.00 - 0.00 gives 100.00.
     */
    public DecimalNumber getFiscalReceiptNetSubtotal() {
        return new DecimalNumber(
            getLastSubtotalResponse().getMontoVentas().subtract(
                getLastSubtotalResponse().getMontoIVA()).subtract(
                    getLastSubtotalResponse().getMontoImpuestosInternos()));
    }

    /**
     * When the system property modoEntrenamientoFiscal is "true", no query is made and the stored
     * value, possibly 0, is returned. Otherwise a zero value is replaced by used history records
     * plus one, so 57 used records give Z number 58. The value then stays cached until
     * printZReport moves it.
     */
    public int getCurrentZNumber() {
        if (!Boolean.getBoolean("modoEntrenamientoFiscal") && currentZNumber == 0) {
            final HistoryCapacityResponse historyCapacityResponse = (HistoryCapacityResponse)send(new HistoryCapacity());
            currentZNumber = historyCapacityResponse.getRegistrosUtilizados() + 1;
        }
        return currentZNumber;
    }

    /**
     * Returns null when the printer reports no closing date for that Z number. Otherwise it copies
     * the sales, IVA, internal tax and last ticket figures under the requested number.
     */
    public XZReportData getDailyReport(int zNumber) {
        try {
            XZReportData data = null;
            final DailyReportResponse response = (DailyReportResponse)send(new GetDailyReport(zNumber));

            if (response.getFechaCierre() != null) {
                data = new XZReportData();
                data.setDocNumber(zNumber);
                data.setInternalTaxesAmount(new DecimalNumber(response.getImpuestosInternosAcumulados()));
                data.setLastTicketNumber(response.getNroUltimoTique());
                data.setSalesAmount(new DecimalNumber(response.getMontoVendido()));
                data.setVatAmount(new DecimalNumber(response.getIvaAcumulado()));
            }
            return data;
        } catch (PrinterException ex) {
            throw new FiscalPrinterModelException(ex);
        }
    }

    /**
     * Moves the cached Z number past the report just printed, so report 58 leaves currentZNumber
     * at 59 with no further query.
     */
    public XZReportData printZReport() {
        XZReportData data = printDailyReport(DailyCloseType.Z);
        currentZNumber = new Integer(data.getDocNumber() + 1);
        return data;
    }

    /**
     * Unlike printZReport, this leaves currentZNumber unchanged.
     */
    public XZReportData printXReport() {
        sendLinesCommands(HEADER);
        return printDailyReport(DailyCloseType.X);
    }

    /**
     * Type "Z" selects per-Z audit data. Any other value, including null, selects global data. The
     * number-range overload below uses the same rule.
     */
    public void printReport(Date from, Date to, String type) {
        sendLinesCommands(HEADER);
        send(new DailyCloseByDate(from, to, "Z".equals(type)?
            AuditReportFlavor.DATOS_POR_Z : AuditReportFlavor.DATOS_GLOBALES));
    }

    public void printReport(int from, int to, String type) {
        sendLinesCommands(HEADER);
        send(new DailyCloseByNumber(from, to, "Z".equals(type)?
            AuditReportFlavor.DATOS_POR_Z : AuditReportFlavor.DATOS_GLOBALES));
    }

    /**
     * Header lines are sent before the non-fiscal receipt opens. printNormal and endNonFiscal
     * continue that receipt.
     */
    public void beginNonFiscal() {
        sendLinesCommands(HEADER);
        send(new OpenNonFiscalReceipt());
    }

    public void printNormal(String text) {
        send(new PrintNonFiscalText(text));
    }

    public void endNonFiscal() {
        send(new CloseNonFiscalReceipt());
    }

    /**
     * Prints a card voucher through header/trailer lines and two voucher data commands. Position
     * 11 holds refund details, 12 holds account or plan data, 13 and 14 hold authorization text,
     * and 15 holds the customer document. The configured copy count wins when positive, otherwise
     * the voucher's count is used. An audit event is queued after printing.
     */
    public void printCardVoucher(CardVoucherData voucherData) {
        SetVoucherData1.CardType cardType = SetVoucherData1.CardType.get(voucherData.getCardType().toString());
        int voucherCopies = cardVoucherCopies > 0 ? cardVoucherCopies : voucherData.getCopies();

        sendLinesCommands(HEADER);
        send(new SetHeaderTrailer(-2, null));
        String line11 = null;
        // Refunds get the original coupon number padded to 4 and the original date formatted with
        // DateUtils. Non-refund operations send null at position 11.
        if (CardVoucherData.OperationType.REFUND.equals(voucherData.getOperationType())) {
            line11 = new StringBuffer()
                .append("CUPON ORIG.: ").append(StringUtils.leftPad(voucherData.getOriginalTrxNumber().toString(), 4))
                .append("  ").append("FECHA ORIG.: ")
                .append(DateUtils.FORMATTER_ddMMyy_SLASHES.format(voucherData.getOriginalTrxDate()))
                .toString();
        }
        send(new SetHeaderTrailer(11, line11));
        String line12 = null;
        // Credit cards combine account and plan, for example account "1234" and plan "P3" give
        // "NRO. CUENTA: 1234 TIPO PLAN: P3". With only a plan the line is "TIPO PLAN: P3", and
        // with neither it stays null.
        if (SetVoucherData1.CardType.CREDITO.equals(cardType)) {
            if (StringUtils.isNotBlank(voucherData.getAccountNumber())) {
                line12 = new StringBuffer().append("NRO. CUENTA: ").append(voucherData.getAccountNumber()).toString();
            }
            if (line12 != null) {
                line12 = new StringBuffer().append(line12).append(" ").toString();
            }
            if (voucherData.getPaymentPlanCode() != null) {
                line12 = new StringBuffer()
                    .append(StringUtils.defaultString(line12))
                    .append("TIPO PLAN: ").append(voucherData.getPaymentPlanCode())
                    .toString();
            }
        }
        else {
            // For non-credit cards the line is sent only when an account type description exists,
            // and it then shows the type code followed by that description.
            if (voucherData.getAccountTypeDescription() != null) {
                line12 = new StringBuffer()
                    .append("TIPO CUENTA: ").append(voucherData.getAccountTypeCode())
                    .append(" ").append(voucherData.getAccountTypeDescription()).toString();
            }
        }
        send(new SetHeaderTrailer(12, line12));

        String responseAuth = voucherData.getResponseAuth();
        // Drops the first character, removes every caret, splits on pipes, and sends at most two
        // parts to positions 13 and 14. For example "X^AB|CD|EF" becomes ["AB","CD","EF"], so "AB"
        // and "CD" are printed and "EF" is dropped.
        if (responseAuth != null && !"".equals(responseAuth.trim())) {
            String[] lines = responseAuth.substring(1).replaceAll("\\^", "").split("\\|");
            int position = 13;
            int i = 0;
            int linesAmount = Math.min(lines.length, 2);
            while (i < linesAmount) {
                send(new SetHeaderTrailer(position + i, lines[i]));
                i++;
            }
        }
        // Without a customer id, a row of dots is printed after "Documento:". Otherwise a space
        // and the id follow the label.
        String customerId =
            voucherData.getCustomerId() != null
                ? new StringBuffer().append(" ").append(voucherData.getCustomerId()).toString()
                : "...................................";
        send(new SetHeaderTrailer(15, new StringBuffer().append("Documento:").append(customerId).toString()));

        String cardName = voucherData.getCardName();
        String cardNumber = voucherData.getCardNumber();
        // The card number is cut to 16 characters. For automatic input all but the last four are
        // masked, so "4509123412341234" becomes "************1234".
        if (cardNumber.length() > 16) {
            cardNumber = cardNumber.substring(0, 16);
        }
        if (voucherData.isAutomaticInput()) {
            cardNumber = new StringBuffer()
                .append(StringUtils.leftPad("", cardNumber.length() - 4, "*"))
                .append(cardNumber.substring(cardNumber.length() - 4)).toString();
        }
        // Slashes are removed, so "12/27" becomes "1227", and for automatic input every digit is
        // then masked to give "****".
        String fechaVencimiento = voucherData.getCardExpirationDate().replaceAll("/", "");
        if (voucherData.isAutomaticInput()) {
            fechaVencimiento = fechaVencimiento.replaceAll("\\d", "*");
        }
        // The amount text is the currency code, a space and the amount.
        String importe = new StringBuffer()
            .append(voucherData.getCurrencyCode()).append(" ")
            .append(voucherData.getAmount().toString()).toString();
        // An empty or null customer name is replaced with a single space before it is sent.
        String customerName = StringUtils.defaultIfEmpty(voucherData.getCustomerName(), " ");
        send(new SetVoucherData1(customerName, cardName,
            SetVoucherData1.VoucherOperationType.get(voucherData.getOperationType().toString()),
            cardNumber,
            fechaVencimiento,
            cardType,
            voucherData.getInstallments() != null ? voucherData.getInstallments().intValue() : 1));
        // Business and terminal codes are zero-padded to 8. Only a case-insensitive "online"
        // authorization mode selects ONLINE, and any other value selects OFFLINE.
        send(new SetVoucherData2(StringUtils.leftPad(voucherData.getBusinessCode(), 8, "0"),
            StringUtils.leftPad(voucherData.getTerminalCode(), 8, "0"),
            voucherData.getLotNumber().intValue(),
            voucherData.getCouponNumber().intValue(),
            voucherData.isAutomaticInput() ? SetVoucherData2.TipoIngreso.AUTOMATICO : SetVoucherData2.TipoIngreso.MANUAL,
            "online".equalsIgnoreCase(voucherData.getAuthorizationMode()) ? SetVoucherData2.OperationMode.ONLINE : SetVoucherData2.OperationMode.OFFLINE,
            voucherData.getAuthorizationNumber(),
            importe,
            voucherData.getBillNumber(),
            voucherData.getSellerName()));
        send(new PrintVoucher(voucherCopies));

        fireLater(new ElectronicAuditEvent("EVENT", "print Card Voucher", "Hasar Fiscal Vourcher"));
    }

    /**
     * Requires a ticket and a customer. It writes the telephone at position 3 and the additional
     * data at positions 4 and 5, sends customer data with the shipment address, sets the embark
     * reference, and opens a REMITO DNFH on the slip. It then lists every item that is not
     * generic, void or voided, and closes with shippingNoteCopies.
     */
    public void printShippingNote(TicketData ticket) {
        if (ticket == null) {
            throw new FiscalPrinterModelException("No se puede emitir un remito sin ticket");
        }
        if (ticket.getCustomer() == null) {
            throw new FiscalPrinterModelException("No se puede emitir un remito sin cliente");
        }

        sendLinesCommands(HEADER);
        send(new SetHeaderTrailer(-2, null));
        send(new SetHeaderTrailer(3, new StringBuffer()
            .append("Telefono: ").append(ticket.getShipmentData().getTelephone().getNumber()).toString()));

        String additionalData = ticket.getShipmentData().getAdditionalData();
        String additionalData2;
        // Text of 120 characters or more is split, so 150 characters give 120 at position 4 and 30
        // at position 5. Exactly 120 gives an empty string at position 5, and shorter text gives
        // null there.
        if (additionalData.length() >= 120) {
            additionalData2 = additionalData.substring(120);
            additionalData = additionalData.substring(0, 120);
        }
        else {
            additionalData2 = null;
        }
        send(new SetHeaderTrailer(4, additionalData));
        send(new SetHeaderTrailer(5, additionalData2));

        processCustomerData(ticket, ticket.getShipmentData().getAddress());
        // The reference is the bill type, the POS padded to 4 and the doc number padded to 8, for
        // example "FC B 0003-00000125".
        send(new SetEmbarkNumber(1, new StringBuffer()
            .append(ticket.getBillType())
            .append(" ").append(StringUtils.leftPad(ticket.getFiscalPosNumber(), 4, "0"))
            .append("-").append(StringUtils.leftPad(ticket.getDocNumber(), 8, "0"))
            .toString()));
        send(new OpenDNFH(DNFHType.REMITO, PrinterStation.SLIP));

        final Iterator it = ticket.getItems().iterator();
        while (it.hasNext()) {
            final ItemTicketData itemTicket = (ItemTicketData)it.next();
            // Boolean.TRUE.equals lets a null generic flag count as non-generic, so such items are
            // listed.
            if (!Boolean.TRUE.equals(itemTicket.getIsGeneric()) && !itemTicket.isVoid() && !itemTicket.isVoided()) {
                send(new PrintEmbarkItem(itemTicket.getCode() + " - " + itemTicket.getDescription(),
                    itemTicket.getQty().toBigDecimal()));
            }
        }
        send(new CloseDNFH(shippingNoteCopies));
    }

    /**
     * Does nothing when no document is open. Otherwise it reads the subtotal directly from the
     * printer, bypassing the flag checks in send. If any amount has already been paid, the receipt
     * is closed rather than cancelled, and its totals and number are kept in the
     * closedReceiptInCourse fields. Otherwise it sends Cancel.
     */
    public void cancelFiscalReceiptInCourse(String description) {
        try {
            final HasarResponse response = (HasarResponse)send(new StatusRequest());
            if (response.isDocumentOpen()) {
                SubtotalResponse subtotal = (SubtotalResponse)printer.send(new Subtotal(false));
                // The paid amount must be non-null and strictly above zero. A paid amount of 0.00
                // cancels the receipt.
                if (subtotal.getMontoPagado() != null && subtotal.getMontoPagado().compareTo(BigDecimal.valueOf(0)) > 0) {
                    closedReceiptInCourseTotal = new DecimalNumber(subtotal.getMontoVentas());
                    closedReceiptInCourseIVATotal = new DecimalNumber(subtotal.getMontoIVA());
                    closedReceiptInCourseNumber =
                        String.valueOf(((CloseFiscalReceiptResponse)send(new CloseFiscalReceipt()))
                            .getNroComprobanteFiscalEmitido());
                }
                else {
                    send(new Cancel());
                }
            }
        } catch (PrinterException ex) {
            throw new FiscalPrinterModelException(ex);
        }
    }

    /**
     * Reuses the last response when it is already a status response, and otherwise asks for a
     * fresh status. A document is closed only when the auxiliary status shows a non-fiscal receipt
     * open, after three banner lines are printed.
     */
    public void cancelNonFiscalReceiptInCourse() {
        final StatusRequestResponse response;
        if (getLastHasarResponse() instanceof StatusRequestResponse) {
            response = (StatusRequestResponse)getLastHasarResponse();
        }
        else {
            response = (StatusRequestResponse)send(new StatusRequest());
        }
        if (response != null && response.getStatusAuxiliar().isComprobanteNoFiscalAbierto()) {
            send(new PrintNonFiscalText("************************************************"));
            send(new PrintNonFiscalText("***********  COMPROBANTE CANCELADO   ***********"));
            send(new PrintNonFiscalText("************************************************"));
            send(new CloseNonFiscalReceipt());
        }
    }

    /**
     * Prints a quotation on the slip. Position 3 holds the terminal and transaction text, customer
     * data is sent, then the quotation DNFH opens with the transaction number. A greeting, a blank
     * line and a column heading precede one formaBudgetLine row per item that is neither void nor
     * voided.
     */
    public void printBudget(TicketData ticket) {
        final String internalTerminalLine =
                Messages.get("label.fiscalPrinter.terminal", new Object[] {ticket.getTerminalCode()});
        final String internalTransactionNumber =
                Messages.get("label.fiscalPrinter.internalDocument", new Object[] {ticket.getTransactionNumber()});

        sendLinesCommands(HEADER);
        send(new SetHeaderTrailer(3,
            new StringBuffer().append(internalTerminalLine).append(" - ").append(internalTransactionNumber).toString()));
        send(new SetHeaderTrailer(-2, null));
        processCustomerData(ticket);

        send(new OpenDNFH(DNFHType.COTIZACION, PrinterStation.SLIP, ticket.getTransactionNumber()));
        send(new PrintQuotationItem("quien corresponda"));
        send(new PrintQuotationItem());
        // The heading's spacing lines up with the 5, 100 and 15 character columns that
        // formaBudgetLine produces.
        send(new PrintQuotationItem("CANT.     DESCRIPCION                                                                                   PRECIO UNITARIO"));

        final Iterator i = ticket.getItems().iterator();
        while (i.hasNext()) {
            final ItemTicketData item = (ItemTicketData)i.next();
            if (!item.isVoid() && !item.isVoided()) {
                send(new PrintQuotationItem(formaBudgetLine(item)));
            }
        }
        send(new CloseDNFH(0));
    }

    public void printXReceipt(TicketData ticket) {
        throw new FiscalPrinterUnsupportedOperationException();
    }

    /**
     * Opens a withdrawal or funding DNFH on the ticket station. The payments total goes to the
     * first info field, then a heading and one formatTenderLine row per payment that is neither
     * void nor voided.
     */
    public void printTenderLoanOrWithdawal(TicketData ticket) {
        sendLinesCommands(HEADER);
        send(new SetHeaderTrailer(-2, null));

        // transaction type 7 is a cash withdrawal
        final boolean isRetiro = ticket.getTransactionType().intValue() == 7;
        final DNFHType type = isRetiro ? DNFHType.RETIRO_DINERO : DNFHType.DOTACION_DINERO;
        send(new OpenDNFH(type, PrinterStation.TICKET, ticket.getTransactionNumber()));
        send(new PrintDNFHInfo(1, ticket.getPaymentsTotal().toBigDecimal().toString()));
        send(new PrintDNFHInfo(2, "DESCRIPCION                           IMPORTE"));

        final Iterator it = ticket.getPayments().iterator();
        while (it.hasNext()) {
            final PaymentData payment = (PaymentData)it.next();

            // Boolean.TRUE.equals treats null void flags as not void, so such payments are
            // printed.
            if (!Boolean.TRUE.equals(payment.getVoid()) && !Boolean.TRUE.equals(payment.getVoided())) {
                send(new PrintDNFHInfo(2, formatTenderLine(payment)));
            }
        }
        send(new CloseDNFH());
    }

    /**
     * Queries the printer's general configuration on every call. The maxInvoiceAmount field is
     * neither read nor set here. getMaxTicketAmount below works the same way.
     */
    public DecimalNumber getMaxInvoiceAmount() {
        final GetGeneralConfigurationDataResponse response =
            (GetGeneralConfigurationDataResponse)send(new GetGeneralConfigurationData());
        return new DecimalNumber(response.getFiscalTicketMaxAmount());
    }

    public DecimalNumber getMaxTicketAmount() {
        final GetGeneralConfigurationDataResponse response =
            (GetGeneralConfigurationDataResponse)send(new GetGeneralConfigurationData());
        return new DecimalNumber(response.getTicketMaxAmount());
    }

    public void addPerception(String description, DecimalNumber amount) {
        send(new Perceptions(description, amount.toBigDecimal()));
    }

    /**
     * Requires an open document. The amount is sent as an absolute value with its sign carried by
     * the imputation, so -0.03 with DISCOUNT goes out as 0.03 with RESTA, and any other type adds.
     */
    public void printAdjustmentLine(String redondeo, DecimalNumber amount, AdjustmentType adjustmentType) {
        if (getLastResponse() == null || !((HasarResponse)getLastResponse()).isDocumentOpen()) {
            throw new FiscalPrinterModelException("Cannot add an adjustment line if a document is not open.");
        }

        ImputacionType imputacionType = AdjustmentType.DISCOUNT.equals(adjustmentType) ? ImputacionType.RESTA : ImputacionType.SUMA;
        send(new PrintLineItem(redondeo, amount.toBigDecimal().abs(), imputacionType,
            CalificadorMonto.PRECIO_TOTAL));
    }

    /**
     * Requires an open document. The discount uses the item's VAT rate and internal tax setting.
     * With no description it is labelled "Manual ", or "Manual (%)" when a percentage is set. The
     * subtotal cache is cleared before sending.
     */
    public void printDiscount(ItemTicketData itemTicket,
        DiscountData discount) {
        if (getLastResponse() == null || !((HasarResponse)getLastResponse()).isDocumentOpen()) {
            throw new FiscalPrinterModelException("Cannot add a discount if a document is not open.");
        }

        String description = discount.getDescription();
        if (description == null) {
            description = new StringBuffer()
                .append("Manual ").append(discount.getPercent() != null ? "(%)" : "").toString();
        }
        boolean isFixed = Boolean.TRUE.equals(itemTicket.getFixedInternalTax());
        ImpuestoInternoType impuestoInternoType = isFixed ?
                ImpuestoInternoType.FIXED_BY_VALUE : ImpuestoInternoType.PERCENTAGE_BY_VALUE;
        BigDecimal impuestosInternos = isFixed ?
                itemTicket.getInternalTaxes().toBigDecimal() : itemTicket.getInternalTaxPercentage().toBigDecimal();
        lastSubtotalResponse = null;
        send(new ReturnRecharge(description,
            discount.getDiscount().toBigDecimal(), itemTicket.getVatPercentage().toBigDecimal(),
            ImputacionType.RESTA, impuestoInternoType, impuestosInternos,
            CalificadorMonto.PRECIO_TOTAL, ReturnRecharge.OperationType.DESCUENTO_RECARGO));
    }

    /**
     * Each gift item that is neither void nor voided gets its own DNFH showing its description and
     * quantity plus the terminal and transaction lines, so three gift items print three separate
     * documents.
     */
    public void printGiftVoucher(TicketData ticket) {
        sendLinesCommands(HEADER);
        send(new SetHeaderTrailer(-2, null));
        final String internalTerminalLine =
                Messages.get("label.fiscalPrinter.terminal", new Object[] {ticket.getTerminalCode()});
        final String internalTransactionNumber =
                Messages.get("label.fiscalPrinter.internalDocument", new Object[] {ticket.getTransactionNumber()});
        final Iterator i = ticket.getItems().iterator();

        while (i.hasNext()) {
            final ItemTicketData itemTicket = (ItemTicketData)i.next();
            if (itemTicket.isGiftItem()) {
                if (!itemTicket.isVoid() && !itemTicket.isVoided()) {
                    send(new OpenDNFH(DNFHType.TALON_REGALO, PrinterStation.TICKET, ticket.getTransactionNumber()));
                    send(new PrintDNFHInfo(1, itemTicket.getDescription(), itemTicket.getQty().toBigDecimal()));
                    send(new PrintDNFHInfo(2, internalTerminalLine));
                    send(new PrintDNFHInfo(2, internalTransactionNumber));
                    send(new CloseDNFH());
                }
            }
        }
    }

    public void printNonFiscalText(String text) {
        send(new PrintNonFiscalText(text));
    }

    public void printSlipNonFiscal(String text) {
        // Not suported
    }

    public void loadPaperInFiscalSlip() {
        // Not suported
    }

    /**
     * Sets header/trailer position 0 to null, opens a non-fiscal slip, and prints each
     * newline-separated line of the text. Null text opens and closes the slip with nothing
     * printed.
     */
    public void printFranking(String text) {
        send(new SetHeaderTrailer(0, null));
        send(new OpenNonFiscalSlip());
        if (text != null) {
            final String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++) {
                send(new PrintNonFiscalText(lines[i]));
            }
        }
        send(new CloseNonFiscalReceipt());
    }

    /**
     * Subtracts a per-VAT-rate discount labelled "Global" using the data's fixed internal taxes,
     * and clears the subtotal cache like the item-level discount does.
     */
    public void printDiscount(DiscountByTaxData discountByTaxData) {
        lastSubtotalResponse = null;
        send(new ReturnRecharge("Global", discountByTaxData.getAmount().toBigDecimal(),
            discountByTaxData.getVatPercentage().toBigDecimal(), ImputacionType.RESTA,
            ImpuestoInternoType.FIXED_BY_VALUE, discountByTaxData.getInternalTaxes().toBigDecimal(),
            CalificadorMonto.PRECIO_TOTAL, ReturnRecharge.OperationType.DESCUENTO_RECARGO));
    }

    public void endNonFiscalSlip() {
        // Not suported
    }

    public void whenPrintFiscalFrankingFinished(EventHandler eventHandler) {
        // Not suported
    }

    public void whenPrintFiscalFrankingError(EventHandler eventHandler) {
        // Not suported
    }

    public void restartNonFiscalSlip(int printerStatus) {
        // Not suported
    }

    /**
     * Subtotal(false) is the query used here and in cancelFiscalReceiptInCourse, while
     * printSubtotal sends Subtotal(true).
     */
    protected SubtotalResponse getLastSubtotalResponse() {
        // The cached subtotal is reused until printSubtotal replaces it or an item, item discount
        // or discount-by-tax line clears it.
        if (lastSubtotalResponse == null) {
            lastSubtotalResponse = (SubtotalResponse)send(new Subtotal(false));
        }
        return lastSubtotalResponse;
    }

    /**
     * Chooses the command for a parameter name and casts the value to that command's type: Date,
     * IvaResponsability or String. An unknown name returns null, and a value of the wrong type
     * causes a ClassCastException, which changeParameter catches and records.
     */
    protected HasarCommand getParameterCommand(String paramName, Object value) {
        if (BUSINESS_STARTUP_DATE.equals(paramName)) {
            return new ChangeBusinessStartupDate((Date)value);
        }
        if (IVA_RESPONSABILITY.equals(paramName)) {
            return new ChangeIVAResponsability((IvaResponsability)value);
        }
        if (IB_NUMBER.equals(paramName)) {
            return new ChangeIBNumber((String)value);
        }
        if (DATE_TIME.equals(paramName)) {
            return new SetDateTime((Date)value);
        }
        if (DOCUMENT_COPIES.equals(paramName)) {
            return new ConfigureControllerByOne(Parameter.COPIAS_DOCUMENTOS, (String)value);
        }
        if (PAGE_HEIGHT.equals(paramName)) {
            return new ConfigureControllerByOne(Parameter.ALTO_HOJA, (String)value);
        }
        if (PAGE_WIDTH.equals(paramName)) {
            return new ConfigureControllerByOne(Parameter.ANCHO_HOJA, (String)value);
        }
        if (PRINTING_MODE.equals(paramName)) {
            return new ConfigureControllerByOne(Parameter.MODO_IMPRESION, (String)value);
        }
        if (REPRINT_ON_SHUTDOWN.equals(paramName)) {
            return new ConfigureControllerByOne(Parameter.REIMPRESION_DOCUMENTOS_CANCELADOS, (String)value);
        }
        if (REMAINING_PAYMENTS_TEXT.equals(paramName)) {
            return new ConfigureControllerByOne(Parameter.LEYENDA_SALDO, (String)value);
        }

        return null;
    }

    /**
     * Sends the commands in the order getLinesCommands returns them, with the position-0 command
     * first.
     */
    protected void sendLinesCommands(String lineType) {
        final Iterator i = getLinesCommands(lineType).iterator();
        while (i.hasNext()) {
            send((HasarCommand)i.next());
        }
    }

    protected List getLinesCommands(String lineType) {
        final NodeList lines;

        try {
            lines = XPath.getNodeList(setupFile, "/config/param[@name='" + lineType + "']/line");
        } catch (TransformerException ex) {
            throw new FiscalPrinterModelException(ex);
        }

        int offset = 0;
        int maxLines;
        boolean isFantasy = false;

        if (FANTASY_NAME.equals(lineType)) {
            maxLines = 2;
            isFantasy = true;
        }
        else if (HEADER.equals(lineType)) {
            maxLines = 10;
        }
        else if (TRAILER.equals(lineType)) {
            maxLines = 10;
            offset = 10;
        }
        else {
            throw new FiscalPrinterModelException("unsupported line type: " + lineType);
        }

        Map commands = new LinkedHashMap();
        HasarCommand command = null;

        if (isFantasy) {
            command = new SetFantasyName(0, (String)null);
        }
        else {
            command = new SetHeaderTrailer(0, null);
        }

        // Inserting position 0 first makes the LinkedHashMap return it ahead of the configured
        // lines.
        commands.put(new Integer(0), command);

        for (int i = 0; lines != null && i < lines.getLength(); i++) {
            final Node line = lines.item(i);
            int position = getMandatoryIntValue(line, "@position");

            if (position < 1 || position > maxLines) {
                throw new FiscalPrinterModelException("Invalid " + lineType +
                    " line position: " + position + ". Max allowed value: " + maxLines);
            }

            position += offset;
            final String text = getOptionalTextValue(line, "text()");

            if (isFantasy) {
                command = new SetFantasyName(position, text);
            }
            else {
                command = new SetHeaderTrailer(position, text);
            }

            // A repeated position replaces the earlier text but keeps its original place in the
            // order, so two header lines at position 2 send only the later text.
            commands.put(new Integer(position), command);
        }

        return new ArrayList(commands.values());
    }

    /**
     * Skips with a debug log when the new value is null or equal to the current one. Otherwise it
     * sends the parameter command. Any Throwable, including a ClassCastException or a device
     * failure, is logged and the parameter name added to unchangedParams, so one bad parameter
     * does not stop the others.
     */
    protected void changeParameter(String paramName, Object actualValue, Object newValue, List unchangedParams) {
        try {
            if (newValue == null || newValue.equals(actualValue)) {
                logger.debug("Se mantiene sin cambios parámetro '" + paramName + "'. Valor: " + actualValue);
            }
            else {
                logger.debug("Cambiando parámetro '" + paramName + "'. Valor actual: " + actualValue + " Valor nuevo: " + newValue);
                send(getParameterCommand(paramName, newValue));
            }
        } catch (Throwable ex) {
            logger.warn("Error al setear parámetro '" + paramName + "'.", ex);
            unchangedParams.add(paramName);
        }
    }

    /**
     * Uses the address of the first contact method, or an empty AddressData when there is none, so
     * the address line below can still be built. The ticket must carry a customer.
     */
    protected void processCustomerData(TicketData ticket) {
        final CustomerData customer = ticket.getCustomer();
        AddressData address = null;

        if (customer.getContactMethods() != null && !customer.getContactMethods().isEmpty()) {
            address = ((ContactMethodData)customer.getContactMethods().get(0)).getAddress();
        }
        if (address == null) {
            address = new AddressData();
        }
        processCustomerData(ticket, address);
    }

    /**
     * Sends the customer description, the first identification's identifier, and the IVA and ID
     * types parsed above. The address line joins these parts: for "Av. Siempre 123", no second
     * line, postal code "1000", city "CABA" and state "BA" it is "Av. Siempre 123 - CP: 1000 CABA
     * BA". A second line "Piso 2" is inserted as "Av. Siempre 123 Piso 2 - CP: ...".
     */
    protected void processCustomerData(TicketData ticket, AddressData address) {
        final CustomerData customer = ticket.getCustomer();
        final PartyIdentificationData identification = (PartyIdentificationData)customer.getIdentifications().get(0);

        final String addressLine = new StringBuffer()
            .append(StringUtils.defaultString(address.getFirstLine()).trim()).append(" ")
            .append(StringUtils.isNotBlank(address.getSecondLine()) ? address.getSecondLine().trim() + " - " : "- ")
            .append(StringUtils.isNotBlank(address.getPostalCode()) ? "CP: " + address.getPostalCode() + " " : "")
            .append(StringUtils.defaultString(address.getCity()).trim()).append(" ")
            .append(StringUtils.defaultString(address.getState()).trim()).toString();

        send(new SetCustomerData(customer.getDescription(),
            identification.getIdentifier(),
            parseIvaResponsability(customer),
            parseIdType(identification),
            addressLine));
    }

    /**
     * "FC A" and "TF A" open FACTURA_A, while "FC B", "FC C" and "TF B" open FACTURA_BC. Any other
     * type, including null, opens a TICKET.
     */
    protected FiscalReceiptType parseReceiptType(String billType) {
        final FiscalReceiptType receiptType;

        if ("FC A".equals(billType) ||
            "TF A".equals(billType)) {
            receiptType = FiscalReceiptType.FACTURA_A;
        }
        else if ("FC B".equals(billType) ||
            "FC C".equals(billType) ||
            "TF B".equals(billType)) {
            receiptType = FiscalReceiptType.FACTURA_BC;
        }
        else {
            receiptType = FiscalReceiptType.TICKET;
        }

        return receiptType;
    }

    /**
     * Only "NC A" maps to NOTA_CREDITO_A, and every other value maps to NOTA_CREDITO_BC.
     */
    protected DNFHType parseNotaCreditoType(String billType) {
        final DNFHType notaCreditoType;

        if ("NC A".equals(billType)) {
            notaCreditoType = DNFHType.NOTA_CREDITO_A;
        }
        else {
            notaCreditoType = DNFHType.NOTA_CREDITO_BC;
        }

        return notaCreditoType;
    }

    /**
     * Only "FC A", "FC B", "NC A" and "NC B" print on the slip. "FC C", "TF A", "TF B" and any
     * other value go to the ticket station.
     */
    protected PrinterStation parsePrinterStation(String billType) {
        final PrinterStation station;

        if ("FC A".equals(billType) ||
            "FC B".equals(billType) ||
            "NC A".equals(billType) ||
            "NC B".equals(billType)) {
            station = PrinterStation.SLIP;
        }
        else {
            station = PrinterStation.TICKET;
        }

        return station;
    }

    /**
     * Closes with a default CloseFiscalReceipt and leaves out the invoice copy count, the trailer
     * lines and the ticket CAI updates done by the TicketData overload.
     */
    public void endFiscalReceipt() {
        send(new CloseFiscalReceipt());
    }

    /**
     * Sends the header lines, runs the daily close of the given type, and copies the report
     * number, totals and document counts from the response into the result.
     */
    protected XZReportData printDailyReport(DailyCloseType dailyCloseType) {
        sendLinesCommands(HEADER);
        final DailyCloseResponse response = (DailyCloseResponse)send(new DailyClose(dailyCloseType));
        final XZReportData data = new XZReportData();
        data.setDocNumber(response.getNroInforme());
        data.setInternalTaxesAmount(new DecimalNumber(response.getMontoImpuestosInternos()));
        data.setLastTicketNumber(response.getNroUltimoTiqueEmitido());
        data.setNonFiscalDocs(response.getDocNoFiscalesEmitidos());
        data.setSalesAmount(new DecimalNumber(response.getMontoVendido()));
        data.setTickets(response.getTiquesEmitidos());
        data.setVatAmount(new DecimalNumber(response.getMontoIVA()));
        data.setVoidedFiscalDocs(response.getDocFiscalesCancelados());
        return data;
    }

    public void reprint(TicketData transaction) {
        send(new Reprint());
    }

    /**
     * Turns a device status callback into a printer status event. The document-open state comes
     * from the response, or from the previous response when none arrived. An all-OK event uses
     * fixed flags, an intermediate one derives two flags from the out-of-paper state, and any
     * other marks an error when the response is missing or unsuccessful. Events are fired only
     * when they differ from the last one fired.
     */
    public void statusUpdateOccurred(StatusUpdateEvent receivedEvent) {
        final HasarCommand command = (HasarCommand)receivedEvent.getCommand();

        final HasarResponse response = (HasarResponse)receivedEvent.getResponse();
        boolean fiscalDocumentOpen = false;
        if (response != null) {
            fiscalDocumentOpen = response.isFiscalDocumentOpen();
        }
        else if (getPreviousResponse() != null) {
            fiscalDocumentOpen = ((HasarResponse)getPreviousResponse()).isFiscalDocumentOpen();
        }

        boolean invoiceNoReturnPointReached = false;
        /*
         * No return point is reached once the close fiscal receipt command has been acknowledged
         */
        if (command instanceof CloseFiscalReceipt) {
            final CloseFiscalReceipt closeFiscalReceiptCommand = (CloseFiscalReceipt)command;
            invoiceNoReturnPointReached = closeFiscalReceiptCommand.isAcknowledged();
        }
        final FiscalPrinterStatusUpdatedEvent event;
        if (receivedEvent.isAllOk()) {
            event = new FiscalPrinterStatusUpdatedEvent(true, true, true, false, false, fiscalDocumentOpen, invoiceNoReturnPointReached);
        }
        else {
            if (receivedEvent.isIntermediateResponse()) {
                event = new FiscalPrinterStatusUpdatedEvent(
                    true, !receivedEvent.isOutOfPaper(), true, false, !receivedEvent.isOutOfPaper(), fiscalDocumentOpen, invoiceNoReturnPointReached);
            }
            else {
                // This branch runs only when the event is neither all OK nor intermediate. A
                // missing response in this path is reported as a printer error.
                final boolean errorPrinter = !receivedEvent.isIntermediateResponse() && (response == null || !response.isSuccess());

                // A final response without data still reports journal paper, and ticket paper
                // counts as present when the event is not out of paper or the response reports
                // ticket paper.
                event = new FiscalPrinterStatusUpdatedEvent(
                    true,
                    !receivedEvent.isOutOfPaper() || receivedEvent.isIntermediateResponse() || (response != null && response.isTicketStationWithPaper()),
                    receivedEvent.isIntermediateResponse() || response == null || response.isJournalStationWithPaper(),
                    errorPrinter,
                    false, fiscalDocumentOpen, invoiceNoReturnPointReached);
            }
        }

        if (!event.equals(lastUpdateEvent)) {
            fire(event);
            lastUpdateEvent = event;
        }

        // Cashdrawer state is read only from final responses that carry data, so intermediate
        // callbacks never toggle the drawer event.
        if (!receivedEvent.isIntermediateResponse() && response != null) {
            final CashdrawerStatusUpdatedEvent cashdrawerEvent =
                new CashdrawerStatusUpdatedEvent(response.isCashdrawerOpen());
            if (!cashdrawerEvent.equals(lastCashdrawerEvent)) {
                fire(cashdrawerEvent);
                lastCashdrawerEvent = cashdrawerEvent;
            }
        }
    }

    public void openCashdrawer() {
        send(new OpenDrawer());
    }

    public void openCashdrawer(Integer cash) {
    }

    /**
     * Always returns true in this model.
     */
    public boolean isPaymentsConsolidationRequired() {
        return true;
    }

    /**
     * Always returns a limit of three payments.
     */
    public int getMaxPaymentsQuantity() {
        return 3;
    }
}
