package com.norvimex.bridge.pos.models.devices.epson;

import ar.com.synthesis.xml.XPath;

import com.norvimex.bridge.bcore.business.representations.AddressData;
import com.norvimex.bridge.bcore.business.representations.ContactMethodData;
import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.bcore.business.representations.DiscountByTaxData;
import com.norvimex.bridge.bcore.business.representations.DiscountData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.PartyIdentificationData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.representations.ShipmentData;
import com.norvimex.bridge.bcore.business.representations.TaxRegistrationData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.cashdrawer.events.CashdrawerStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.AdjustmentType;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterModelException;
import com.norvimex.bridge.pos.devices.fiscalprinter.FiscalPrinterUnsupportedOperationException;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.FiscalPrinterStatusUpdatedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrintFiscalFrankingFinishedEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.PrinterNonFiscalSlipErrorEvent;
import com.norvimex.bridge.pos.devices.fiscalprinter.events.XZReportData;
import com.norvimex.bridge.pos.models.devices.AbstractFiscalPrinterModel;
import com.norvimex.bridge.pos.payment.CardVoucherData;
import com.norvimex.devices.fiscalprinter.Command;
import com.norvimex.devices.fiscalprinter.IFiscalPrinter;
import com.norvimex.devices.fiscalprinter.StatusUpdateEvent;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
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

import synthesis.devices.fiscalprinter.epson.FiscalPrinter;
import synthesis.devices.fiscalprinter.epson.commands.EpsonCommand;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse.DocumentTypeInProgress;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse.FiscalMemoryStatus;
import synthesis.devices.fiscalprinter.epson.commands.EpsonResponse.PaperStatus;
import synthesis.devices.fiscalprinter.epson.commands.diagnosis.GetPrinterId;
import synthesis.devices.fiscalprinter.epson.commands.diagnosis.GetPrinterIdResponse;
import synthesis.devices.fiscalprinter.epson.commands.diagnosis.StatusRequest;
import synthesis.devices.fiscalprinter.epson.commands.drawer.OpenDrawer;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddCreditNoteGeneralDiscount;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddCreditNoteLine;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddCreditNotePayment;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddCreditNotePerception;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalDocumentLine.LineType;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalDocumentLine.QuantityType;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalDocumentPerception;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalInvoiceGeneralDiscount;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalInvoiceLine;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalInvoicePayment;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalInvoicePerception;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalTicketGeneralDiscount;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalTicketLine;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.AddFiscalTicketPayment;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CancelCreditNote;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CancelFiscalDocumentResponse;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CancelFiscalInvoice;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CancelFiscalTicket;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CloseCreditNote;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CloseFiscalDocument;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CloseFiscalDocumentResponse;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CloseFiscalInvoice;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CloseFiscalTicket;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.CreditNoteSubtotal;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.FiscalDocumentSubtotalResponse;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.FiscalInvoiceSubtotal;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.FiscalTicketSubtotal;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.GetCreditNoteDetails;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.GetFiscalDocumentDetailsResponse;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.GetFiscalInvoiceDetails;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.GetFiscalTicketDetails;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.OpenCreditNote;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.OpenFiscalInvoice;
import synthesis.devices.fiscalprinter.epson.commands.fiscal.OpenFiscalTicket;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.DailyCloseByDate;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.DailyCloseByNumber;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.GetCurrentJournalDetails;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.GetCurrentJournalDetailsResponse;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.GetFiscalData;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.GetFiscalDataResponse;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.ReportResponse;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.SetMaxFiscalInvoiceAmount;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.XReport;
import synthesis.devices.fiscalprinter.epson.commands.fiscalcontrol.ZReport;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.CloseNonFiscalReceipt;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.DNFHCreditOperation;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.DNFHDotacionRetiro;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.DNFHEnvioDomicilio;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.DNFHTalonCambio;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.DNFHVoucher;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.DNFHVoucher.VoucherType;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.DNFHXReceipt;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.OpenNonFiscalReceipt;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.PrintNonFiscalText;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.multicommand.CloseMulticommandDNFH;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.multicommand.OpenMulticommandDNFH;
import synthesis.devices.fiscalprinter.epson.commands.nonfiscal.multicommand.SendDNFHSectorBudget;
import synthesis.devices.fiscalprinter.epson.commands.parametrization.SetHeaderLine;
import synthesis.devices.fiscalprinter.epson.commands.parametrization.SetTrailerLine;
import synthesis.devices.fiscalprinter.epson.constants.DuplicateMode;
import synthesis.devices.fiscalprinter.epson.constants.IdType;
import synthesis.devices.fiscalprinter.epson.constants.ImpuestoInternoType;
import synthesis.devices.fiscalprinter.epson.constants.IvaResponsability;
import synthesis.devices.fiscalprinter.epson.richContent.BarCode;
import synthesis.devices.fiscalprinter.epson.richContent.BarCode.BarCodeType;
import synthesis.devices.fiscalprinter.epson.richContent.BarCode.TextPosition;
import synthesis.devices.fiscalprinter.epson.richContent.BarCode.TextSize;
import synthesis.devices.fiscalprinter.epson.richContent.RichContent;
import synthesis.devices.fiscalprinter.epson.richContent.RichText;

/**
 * Adapter between the POS fiscal printer model and the Epson command set. Most fiscal operations
 * first read getLastEpsonResponse().getDocumentTypeInProgress() and refuse or do nothing unless a
 * matching document is reported. They then pick the credit note, ticket or invoice variant of the
 * command, and any other open type falls through to the invoice variant. Operations with no Epson
 * equivalent either throw FiscalPrinterUnsupportedOperationException or have empty bodies.
 */
public class EpsonFiscalPrinterModel extends AbstractFiscalPrinterModel {

    /**
     * Tax type code that parseIvaResponsability searches for among a customer's tax registrations;
     * only the first entry whose code equals it decides the IVA responsibility.
     */
    protected final static String VAT_TAX_CODE = "IVA";

    protected final static Logger logger = LoggerFactory.getLogger(EpsonFiscalPrinterModel.class);

    /**
     * POS number reported by the controller through GetPrinterId. It is read when claiming an
     * unclaimed printer, and read again after a fiscal close while it is still 0.
     * getPosNumberString left-pads it to four digits.
     */
    protected int posNumber;

    /**
     * Serial number taken from the same GetPrinterId reply as posNumber and returned by
     * getControllerNumber.
     */
    protected String controllerNumber;

    /**
     * Number of the last closed or cancelled fiscal document, copied from the close or cancel
     * reply; callers can also overwrite it through setClosedReceiptInCourseNumber.
     */
    protected String closedReceiptInCourseNumber;

    /**
     * Only stored and returned here; in the shown code it is set solely through
     * setClosedReceiptInCourseTotal.
     */
    protected DecimalNumber closedReceiptInCourseTotal;

    /**
     * Only stored and returned here; in the shown code it is set solely through
     * setClosedReceiptInCourseIVATotal.
     */
    protected DecimalNumber closedReceiptInCourseIVATotal;

    /**
     * Number of the fiscal document in course. It is set from the details query right after
     * opening a ticket, invoice or credit note, or computed lazily by getFiscalReceiptNumber from
     * the journal counters while still null.
     */
    protected String fiscalReceiptNumber;

    /**
     * Limits loaded by loadFiscalParamsOnStartup from the setup file. The ticket limit stays null
     * when its parameter is absent. The invoice limit defaults to zero and is pushed to the
     * controller when it differs.
     */
    protected DecimalNumber maxTicketAmount;

    protected DecimalNumber maxInvoiceAmount;

    /**
     * Cached subtotal reply. printSubtotal, printSubtotalAdjustment and addPerception store their
     * replies here, while item and discount lines and close or cancel set it to null.
     * getLastFiscalDocumentSubtotalResponse queries the printer whenever it is null.
     */
    protected FiscalDocumentSubtotalResponse lastSubtotalResponse;

    /**
     * Last printer status event fired by statusUpdateOccurred. A new event is fired only when it
     * differs from this one, and waitForCloseDocument wraps it in a StatusUpdateEvent while
     * polling.
     */
    protected Event lastEvent;

    /**
     * Firmware name from the optional printerFirmwareName setup parameter, passed to several
     * commands. When it equals "Hera", return and discount lines use other line types, and
     * budgets, tender slips and gift vouchers are printed as plain non-fiscal text.
     */
    protected String printerFirmwareName;

    /**
     * Passed to OpenDrawer by openCashdrawer; loadStartupConfig defaults it to true when the setup
     * parameter is missing.
     */
    protected boolean usePrimaryCashdrawerSlot;

    /**
     * Last cashdrawer event fired; compared like lastEvent so each drawer state change is reported
     * once.
     */
    protected CashdrawerStatusUpdatedEvent lastCashdrawerEvent;

    protected static final String EPSON_SETUP_FILE = "config/fiscal-epson.xml";

    /**
     * Binds the model to a new Epson FiscalPrinter driver instance, which the base class keeps as
     * printer.
     */
    public EpsonFiscalPrinterModel() {
        super(new FiscalPrinter());
    }

    @Override
    public String getSetupFilePath() {
        return EpsonFiscalPrinterModel.EPSON_SETUP_FILE;
    }

    @Override
    protected void claim() {
        // Calling claim on an already claimed printer does nothing, so the base claim and the
        // identification query below run only for an unclaimed device.
        if (printer.isClaimed()) {
            return;
        }
        super.claim();
        // Only once, at first claim, the associated POS number to terminal is retrieved by sending a
        // special GetPrinterId command.
        GetPrinterIdResponse initData = (GetPrinterIdResponse) send(new GetPrinterId(printerFirmwareName));
        this.posNumber = initData.getPosNumber();
        this.controllerNumber = initData.getSerialNumber();
    }

    @Override
    public Command getStatusCommandImpl() {
        return new StatusRequest();
    }

    protected EpsonResponse getLastEpsonResponse() {
        return (EpsonResponse) getLastResponse();
    }

    /**
     * Sends a command through the base model and checks the reply before returning it. Paper and
     * cover states are only logged, while a full or broken fiscal memory or a non-OK response code
     * raises FiscalPrinterModelException. Any FiscalPrinterModelException, including one from the
     * base send, is caught below and rethrown wrapped with the command class name.
     */
    protected EpsonResponse send(EpsonCommand command) {
        try {
            EpsonResponse response = (EpsonResponse) super.send(command);
            // Low or missing paper on the journal or receipt station only logs a warning; the
            // reply is still returned to the caller.
            if (response.getJournalPaperStatus() == PaperStatus.NO_PAPER) {
                logger.warn("Estación Journal sin papel!!!");
            }
            if (response.getJournalPaperStatus() == PaperStatus.LOW_PAPER) {
                logger.warn("Estación Journal con poco papel!!!");
            }
            if (response.getReceiptPaperStatus() == PaperStatus.NO_PAPER) {
                logger.warn("Estación Ticket sin papel!!!");
            }
            if (response.getReceiptPaperStatus() == PaperStatus.LOW_PAPER) {
                logger.warn("Estación Ticket con poco papel!!!");
            }
            if (response.isCoverOpen()) {
                logger.info("Tapa abierta!!!");
            }
            if (response.getFiscalMemoryStatus() == FiscalMemoryStatus.ALMOST_FULL) {
                logger.warn("Memoria fiscal a punto de llenarse!!!");
            }
            // A full or broken fiscal memory aborts even when the response code is OK, because
            // these checks run before the response code test.
            if (response.getFiscalMemoryStatus() == FiscalMemoryStatus.FULL) {
                logger.error("Memoria fiscal llena!!!");
                throw new FiscalPrinterModelException("Fiscal memory full");
            }
            if (response.getFiscalMemoryStatus() == FiscalMemoryStatus.BROKEN) {
                logger.error("Memoria fiscal rota!!!");
                throw new FiscalPrinterModelException("Fiscal memory broken");
            }
            // The response code is shown in hex: a code of 255 gives the prefix "[0xff] " followed
            // by the printer's message.
            if (!response.isResponseCodeOk()) {
                String msg = "[0x" + Integer.toHexString(response.getResponseCode()) + "] "
                        + response.getResponseMessage();
                logger.error("Comando con error! " + msg);
                logger.error("Comando: " + command.toString());
                logger.error("Respuesta: " + response.toString());
                throw new FiscalPrinterModelException("Fiscal controller Error: " + msg);
            }
            return response;
        } catch (FiscalPrinterModelException e) {
            // Flags a failure that happened after a CloseFiscalDocument command was already
            // acknowledged by the printer. Callers can then tell it apart from failures of other
            // commands or of a close that was never acknowledged, which pass false.
            boolean noReturnPointReached = (command instanceof CloseFiscalDocument) && command.isAcknowledged();
            throw new FiscalPrinterModelException("Error en el comando enviado a la impresora. Comando: "
                    + command.getClass().getName(), e, noReturnPointReached);
        }
    }

    public String getControllerNumber() {
        return controllerNumber;
    }


    public int getPosNumber() {
        return posNumber;
    }

    /**
     * Zero-pads to four characters: posNumber 7 becomes "0007", while numbers with more digits are
     * returned unchanged.
     */
    public String getPosNumberString() {
        return StringUtils.leftPad(String.valueOf(this.posNumber), 4, "0");
    }


    public DecimalNumber getMaxTicketAmount() {
        return this.maxTicketAmount;
    }


    public DecimalNumber getMaxInvoiceAmount() {
        return this.maxInvoiceAmount;
    }

    /**
     * leerlo una vez del correspondiente archivo de configuracion y enviarlos al controlador
     */
    @Override
    public void loadFiscalParamsOnStartup() {
        // Parameters are sent only to a claimed printer; otherwise nothing is loaded and both
        // limit fields keep their previous values.
        if (!printer.isClaimed()) {
            return;
        }

        // Fantasy Name
        // Header
        // Trailer
        List fantasyCommands = new ArrayList();
        // Fantasy name, header and trailer commands are sent in that order. Each list is already
        // ordered by absolute position by getLinesCommands, and every configurable position is
        // rewritten, blank ones included.
        fantasyCommands.addAll(getLinesCommands("fantasyName"));
        fantasyCommands.addAll(getLinesCommands("header"));
        fantasyCommands.addAll(getLinesCommands("trailer"));

        for (Iterator i = fantasyCommands.iterator(); i.hasNext();) {
            EpsonCommand command = (EpsonCommand) i.next();
            send(command);
        }

        // Max tickets amount
        String maxTicketAmountString =
                getOptionalTextValue(this.setupFile, "/config/param[@name='maxTicketAmount']/@value");
        // An absent maxTicketAmount leaves the field null rather than zero, so getMaxTicketAmount
        // can return null.
        this.maxTicketAmount = (maxTicketAmountString != null) ? new DecimalNumber(maxTicketAmountString) : null;

        // Max invoices amount
        String maxInvoiceAmountString =
                getOptionalTextValue(this.setupFile, "/config/param[@name='maxInvoiceAmount']/@value");
        // Unlike the ticket limit, a missing or empty maxInvoiceAmount becomes zero, and that zero
        // is what gets compared with, and possibly written to, the controller.
        maxInvoiceAmount = DecimalNumber.ZERO;
        if (StringUtils.isNotEmpty(maxInvoiceAmountString)) {
            maxInvoiceAmount = new DecimalNumber(maxInvoiceAmountString);
        }

        // Se asegura que la configuracion actual del controlador sea la misma que la configuracion en archivo
        // Si fiscal journal esta abierto solo se emite un warning en el log de la aplicacion
        // Si fiscal journal esta cerrado se envia la configuracion del archivo al controlador
        EpsonCommand command = new GetFiscalData(false);
        // The controller's current invoice limit is compared with the file value using
        // DecimalNumber.equals. A differing value is written only while the fiscal journal is
        // closed. With an open journal the mismatch is only logged, and the controller keeps its
        // value until a later startup finds the journal closed.
        GetFiscalDataResponse response = (GetFiscalDataResponse) send(command);
        DecimalNumber maxInvoiceAmountInController = new DecimalNumber(response.getFiscalInvoiceMaxTotal());
        if (!maxInvoiceAmountInController.equals(this.maxInvoiceAmount)) {
            if (!response.isFiscalJournalOpen()) {
                send(new SetMaxFiscalInvoiceAmount(this.maxInvoiceAmount.toBigDecimal()));
            } else {
                logger.warn("Diferencias de límites de ticket factura. En archivo de configuración: "
                        + this.maxInvoiceAmount + " En Controlador: " + maxInvoiceAmountInController
                        + ". Cierre la jornada fiscal y reinicie POS para que el valor en archivo se configure al controlador.");
            }
        }
    }

    /**
     * Re-reads the setup file before resending, so edits made since startup are applied; the
     * method always returns null rather than a parameter list.
     */
    @Override
    public List loadFiscalParameters() {
        // Reloads the setup file and sends the fiscal parameters again.
        this.setupFile = loadSetupFile();
        loadFiscalParamsOnStartup();
        return null;
    }

    @Override
    public void beginFiscalReceipt(TicketData ticketData) {
        // Opening requires that the last reply shows no document in progress. With no reply yet
        // the check is skipped and the open command is sent anyway.
        if (getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.NO_DOCUMENT) {
            throw new FiscalPrinterModelException(
                    "Fiscal Document cannot be started if another document is already opened");
        }

        CustomerData customerData = ticketData.getCustomer();
        TransactionSubtype documentSubtype = TransactionSubtype.get(ticketData.getTransactionType());

        Object openCommand = null;
        Object detailsCommand = null;
        // The bill type is stored even if no open command ends up being sent. endFiscalReceipt and
        // cancelFiscalReceiptInCourse clear it again.
        this.ticketBillType = ticketData.getBillType();
        String originalInvoiceNumber = null;

        if (ticketData.getOriginalFiscalPOSNumber() != null && ticketData.getOriginalBillNumber() != null) {
            // The original document reference is built only when both original numbers are
            // present, as POS padded to 4 and bill padded to 8 digits: POS "3" and bill "125" give
            // "0003-00000125". Only a credit note opened with customer data uses it.
            originalInvoiceNumber = StringUtils.leftPad(ticketData.getOriginalFiscalPOSNumber(), 4, "0");
            originalInvoiceNumber =
                    originalInvoiceNumber + "-" + StringUtils.leftPad(ticketData.getOriginalBillNumber(), 8, "0");
        }

        // Without a customer a ticket or credit note is opened; with one, an invoice or credit
        // note carrying name, address, id and IVA category. Sales pick the sale document and
        // returns the credit note. Exchanges are split by the sign of the ticket total: 0 or more
        // opens the sale document, below 0 a credit note. A subtype matching none of these leaves
        // both commands null.
        if (customerData == null) {
            // debemos imprimir tíquet fiscal o nota de crédito
            if (isSaleTransaction(documentSubtype) || ((documentSubtype == TransactionSubtype.MANUAL_EXCHANGE
                            || documentSubtype == TransactionSubtype.EXCHANGE)
                            && ticketData.getTotal().greaterOrEqual(DecimalNumber.ZERO))) {
                openCommand = new OpenFiscalTicket();
                detailsCommand = new GetFiscalTicketDetails();
            } else if (isReturnTransaction(documentSubtype) || ((documentSubtype == TransactionSubtype.MANUAL_EXCHANGE
                            || documentSubtype == TransactionSubtype.EXCHANGE)
                            && ticketData.getTotal().less(DecimalNumber.ZERO))) {
                openCommand = new OpenCreditNote();
                detailsCommand = new GetCreditNoteDetails();
            }
        } else {
            // datos del customer

            // nombre, nombre fantasia, direccion
            String nameLine1 = customerData.getDescription();
            String addressLine1 = null;
            String addressLine2 = null;
            String addressLine3 = null;

            // Asumimos que el primer ContactMethodData contiene en AddressData la direccion del customer
            if (customerData.getContactMethods() != null && !customerData.getContactMethods().isEmpty()) {
                AddressData addressData =
                        ((ContactMethodData) customerData.getContactMethods().get(0)).getAddress();
                if (addressData != null) {
                    addressLine1 = addressData.getFirstLine() + " " + StringUtils.defaultString(
                            addressData.getSecondLine());
                    addressLine2 = StringUtils.defaultString(addressData.getCity()) + ", "
                            + StringUtils.defaultString(addressData.getState());
                    addressLine3 = StringUtils.defaultString(addressData.getCountry());
                }
            }

            // A customer without identifications gets an empty PartyIdentificationData from
            // getPartyIdentificationData, so the id number is read from that empty object and
            // parseIdType falls back to null.
            IdType idType = parseIdType(customerData);
            String idNumber = getPartyIdentificationData(customerData).getIdentifier();

            // Categoria de impuesto para responsabilidad iva
            IvaResponsability ivaResponsability = parseIvaResponsability(customerData);

            // Se intenta imprimir factura o nota de credito
            if (isSaleTransaction(documentSubtype) || ((documentSubtype == TransactionSubtype.MANUAL_EXCHANGE
                            || documentSubtype == TransactionSubtype.EXCHANGE)
                            && ticketData.getTotal().greaterOrEqual(DecimalNumber.ZERO))) {
                openCommand = new OpenFiscalInvoice(nameLine1, null, addressLine1, addressLine2, addressLine3, idType,
                        idNumber, ivaResponsability);
                detailsCommand = new GetFiscalInvoiceDetails();
            } else if (isReturnTransaction(documentSubtype) || ((documentSubtype == TransactionSubtype.MANUAL_EXCHANGE
                            || documentSubtype == TransactionSubtype.EXCHANGE)
                            && ticketData.getTotal().less(DecimalNumber.ZERO))) {
                openCommand = new OpenCreditNote(nameLine1, null, addressLine1, addressLine2, addressLine3, idType,
                        idNumber, ivaResponsability, originalInvoiceNumber);
                detailsCommand = new GetCreditNoteDetails();
            }
        }

        // When no document type matched, nothing is sent and fiscalReceiptNumber keeps its
        // previous value. Otherwise the open command is followed by the matching details query,
        // whose ticket number becomes the in-course receipt number.
        if (openCommand != null) {
            send((EpsonCommand) openCommand);
            GetFiscalDocumentDetailsResponse response =
                    (GetFiscalDocumentDetailsResponse) send((EpsonCommand) detailsCommand);
            this.fiscalReceiptNumber = Long.toString(response.getTicketNumber());
        }
    }

    /**
     * Maps the type id of the customer's first identification to an Epson IdType: 1, 2 and 3
     * select DNI, passport and CUIT, and any other value gives null. An exception while reading
     * the type id is treated as type 0 and so also yields null.
     */
    private static final IdType parseIdType(CustomerData customerData) {
        int type;
        try {
            type = getPartyIdentificationData(customerData).getTypeId();
        } catch (Exception e) {
            type = 0;
        }
        switch (type) {
            // '1' = Persona Fisica (DNI)
            case 1:
                return IdType.DNI;
            // '2' = Pasaporte
            case 2:
                return IdType.PASSPORT;
            // '3' = CUIT
            case 3:
                return IdType.CUIT;
            // tipo no reconocido
            default:
                return null;
        }
    }

    /**
     * Returns the customer's first identification. Any exception is swallowed, whether from a null
     * customer, a null or empty identification list, or an entry of another class, and an empty
     * PartyIdentificationData is returned instead, so the result is never null.
     */
    public static PartyIdentificationData getPartyIdentificationData(CustomerData customerData) {
        try {
            return (PartyIdentificationData) customerData.getIdentifications().get(0);
        } catch (Exception e) {
            return new PartyIdentificationData();
        }
    }

    /**
     * Derives the customer's IVA category. No customer, or no tax registrations, means final
     * consumer. Otherwise the first registration with the IVA tax code is used, and its category 1
     * to 6 maps as listed below. A missing IVA entry, an unreadable category or any other id gives
     * NO_CATEGORIZADO.
     */
    private static final IvaResponsability parseIvaResponsability(CustomerData customer) {
        if (customer == null || customer.getTaxes() == null || customer.getTaxes().isEmpty()) {
            // Si no se ha ingresado customer se considera como consumidor final
            return IvaResponsability.CONSUMIDOR_FINAL;
        }
        // Con customer, si no se reconoce la categoria se considera no categorizado

        Iterator i = customer.getTaxes().iterator();
        TaxRegistrationData data = null;
        // The loop stops at the first IVA entry, so later IVA entries are ignored and entries with
        // other tax codes are skipped.
        while (data == null && i.hasNext()) {
            TaxRegistrationData taxEntry = (TaxRegistrationData) i.next();
            if (EpsonFiscalPrinterModel.VAT_TAX_CODE.equals(taxEntry.getTaxTypeCode())) {
                data = taxEntry;
            }
        }
        int categoryId;
        try {
            categoryId = (data == null) ? 0 : data.getTaxCategoryId();
        } catch (Exception e) {
            categoryId = 0;
        }
        switch (categoryId) {
            // 1 = CONSUMIDOR FINAL
            case 1:
                return IvaResponsability.CONSUMIDOR_FINAL;
            // 2 = EXENTO
            case 2:
                return IvaResponsability.EXENTO;
            // 3 = RESPONSABLE INSCRIPTO
            case 3:
                return IvaResponsability.RESPONSABLE_INSCRIPTO;
            // 4 = MONOTRIBUTO
            case 4:
                return IvaResponsability.MONOTRIBUTO;
            // 5 = NO CATEGORIZADO
            case 5:
                return IvaResponsability.NO_CATEGORIZADO;
            // 6 = EXENTO
            case 6:
                return IvaResponsability.EXENTO;
            default:
                return IvaResponsability.NO_CATEGORIZADO;
        }
    }


    @Override
    public void printFiscalText(String textLine) {
        // Free text inside a fiscal receipt is not available in this model; callers always get
        // FiscalPrinterUnsupportedOperationException.
        throw new FiscalPrinterUnsupportedOperationException();
    }

    @Override
    public void printLineItem(ItemTicketData itemTicket) {
        // Lines are accepted only while the last reply shows a ticket, invoice, debit note or
        // credit note in progress; with no reply yet the call fails as well.
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException("Cannot add a line if a fiscal document is not open.");
        }

        // Void items start with the VOID_ITEM type and others with SELL_ITEM; the document
        // branches below may replace either with a return type.
        LineType lineType = itemTicket.isVoid() ? LineType.VOID_ITEM : LineType.SELL_ITEM;
        BigDecimal qty = (itemTicket.getQty()).toBigDecimal();
        QuantityType qtyType = QuantityType.COUNTABLE;

        // A magnitude, when present, replaces the unit count and marks the quantity as divisible,
        // for example 1.25 of a weighed item instead of a count of 1.
        if (itemTicket.getMagnitude() != null) {
            qty = (itemTicket.getMagnitude()).toBigDecimal();
            qtyType = QuantityType.DIVISIBLE;
        }

        String serialNumberLine = (itemTicket.getSerialNumber() != null)
                ? new StringBuffer().append("SERIAL: ").append(itemTicket.getSerialNumber()).toString() : null;
        EpsonCommand command = null;
        String description = itemTicket.getDescription();
        BigDecimal vatPercentage = itemTicket.getVatPercentage().toBigDecimal();
        // B-series printers receive the gross unit price with the gross flag true; others receive
        // the original net value with the flag false. The credit note and invoice line commands
        // take this flag; the ticket line command does not.
        boolean isGrossPrice = this.isBSeries();
        BigDecimal unitPrice;
        if (isGrossPrice) {
            unitPrice = itemTicket.getGrossUnitPrice().toBigDecimal();
        } else {
            unitPrice = itemTicket.getOriginalNetValue().toBigDecimal();
        }

        InternalTaxTempData internalTaxTempData = getInternalTaxTempData(itemTicket);
        String line1 = null;
        String line2 = null;
        String line3 = null;
        String line4 = null;
        if (serialNumberLine != null) {
            line1 = serialNumberLine;
        }

        // Return handling is inverted by document type. In a credit note, items not marked as
        // returned become return lines, while in a ticket or invoice only items marked as returned
        // do. "Hera" firmware uses RETURN_ITEM_HERA in place of RETURN_ITEM.
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {

            if (!itemTicket.isReturned()) {
                lineType = LineType.RETURN_ITEM;
                if ("Hera".equals(printerFirmwareName)) {
                    lineType = LineType.RETURN_ITEM_HERA;
                }
            }
            command = new AddCreditNoteLine(lineType, description, line1, line2, line3, line4,
                    qtyType, qty, unitPrice, isGrossPrice, vatPercentage, internalTaxTempData.type,
                    internalTaxTempData.value);

        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {

            if (itemTicket.isReturned()) {
                // Si la venta es fiscal, pero el item es una devolución hay que procesar el ítem como tal
                lineType = LineType.RETURN_ITEM;
                if ("Hera".equals(printerFirmwareName)) {
                    lineType = LineType.RETURN_ITEM_HERA;
                }
            }
            command = new AddFiscalTicketLine(lineType, description, line1, line2, line3, line4,
                    qtyType, qty, unitPrice,
                    vatPercentage, internalTaxTempData.type, internalTaxTempData.value);
        } else {
            if (itemTicket.isReturned()) {
                // Si la venta es A (Factura) pero el ítem es una devolución entonces hay que procesarlo como tal.
                lineType = LineType.RETURN_ITEM;
                if ("Hera".equals(printerFirmwareName)) {
                    lineType = LineType.RETURN_ITEM_HERA;
                }
            }
            command = new AddFiscalInvoiceLine(lineType, description, line1, line2, line3, line4, qtyType, qty,
                    unitPrice, isGrossPrice, vatPercentage, internalTaxTempData.type, internalTaxTempData.value);
        }

        // A new line makes any cached subtotal stale, so it is cleared before sending and the next
        // subtotal read queries the printer.
        this.lastSubtotalResponse = null;
        send(command);
    }

    /**
     * Builds the per-unit fixed internal tax of an item. With no internal taxes the value is 0.
     * Otherwise the item's original taxes amount is divided by its quantity: 30 of taxes on 3
     * units gives 10 per unit. The type is FIXED in both cases.
     */
    private InternalTaxTempData getInternalTaxTempData(ItemTicketData itemTicket) {
        InternalTaxTempData internalTaxTempData = new InternalTaxTempData();
        internalTaxTempData.type = ImpuestoInternoType.FIXED;
        if (itemTicket.getInternalTaxes().compareTo(DecimalNumber.ZERO) == 0) {
            internalTaxTempData.value = new BigDecimal("0");
        } else {
            internalTaxTempData.value =
                    (itemTicket.getOriginalTaxesAmount().div(itemTicket.getQty())).toBigDecimal();
        }
        return internalTaxTempData;
    }

    @Override
    public void printDiscountLine(String description, DecimalNumber vatPercentage, DecimalNumber amount) {
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException("Cannot add a line adjustment if a fiscal document is not open.");
        }

        // Se usan los mismos métodos para add fiscal document line, dado que la diferencia está en el lineType
        LineType lineType = LineType.DISCOUNT;
        // A discount line is one countable unit priced at the given amount, with 0% VAT when none
        // is given and no internal tax. The credit note and invoice commands mark the amount as
        // gross.
        QuantityType qtyType = QuantityType.COUNTABLE;
        BigDecimal qty = new BigDecimal("1");
        BigDecimal vatPercentageBD = (vatPercentage != null) ? vatPercentage.toBigDecimal() : new BigDecimal("0");
        EpsonCommand command = null;
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            command = new AddCreditNoteLine(lineType, description, null, null, null, null, qtyType, qty,
                    amount.toBigDecimal(), true, vatPercentageBD, null, null);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            command = new AddFiscalTicketLine(lineType, description, null, null, null, null, qtyType, qty,
                    amount.toBigDecimal(), vatPercentageBD, null, null);
        } else {
            command = new AddFiscalInvoiceLine(lineType, description, null, null, null, null, qtyType, qty,
                    amount.toBigDecimal(), true, vatPercentageBD, null, null);
        }
        send(command);
    }

    @Override
    public void printDiscount(ItemTicketData itemTicket, DiscountData discount) {
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException("Cannot add a line adjustment if a fiscal document is not open.");
        }

        // Se usan los mismos métodos para add fiscal document line, dado que la diferencia está en el lineType
        LineType lineType = LineType.DISCOUNT;
        // For "Hera" firmware the starting line type is RETURN_ITEM_HERA instead of DISCOUNT; the
        // document branches below may still change it.
        if ("Hera".equals(printerFirmwareName)) {
            lineType = LineType.RETURN_ITEM_HERA;
        }

        QuantityType qtyType = QuantityType.COUNTABLE;
        BigDecimal qty = new BigDecimal("1");
        DecimalNumber vatPercentageBD =
                (itemTicket.getVatPercentage() != null) ? itemTicket.getVatPercentage() : DecimalNumber.ZERO;
        InternalTaxTempData internalTaxTempData = new InternalTaxTempData();
        internalTaxTempData.type = ImpuestoInternoType.FIXED;
        // The discount carries internal tax only when the item has internal taxes and does not use
        // a fixed internal tax; then the discount's own tax amount is sent as the fixed value,
        // otherwise 0.
        if (itemTicket.getInternalTaxes().compareTo(new BigDecimal("0")) == 0) {
            internalTaxTempData.value = new BigDecimal("0");
        } else if (itemTicket.getFixedInternalTax()) {
            internalTaxTempData.value = new BigDecimal("0");
        } else {
            internalTaxTempData.value = discount.getTaxAmount().toBigDecimal();
        }
        EpsonCommand command = null;
        BigDecimal amount;
        boolean grossAmount = false;
        // B-series printers get the discount's gross amount with the gross flag true; other
        // printers get the net discount with the flag false.
        if (isBSeries()) {
            amount = discount.getGrossAmount().toBigDecimal();
            grossAmount = true;
        } else {
            amount = discount.getNetDiscount().toBigDecimal();
        }
        String line1 = null;
        String line2 = null;
        String line3 = null;

        if (discount.isPromo()) {
            // Promociones
            line3 = itemTicket.getDescription();
            line2 = discount.getDescription();
            line1 = "Promo:";
        } else {
            // Descuentos Manuales
            line1 = "Manual " + ((discount.getPercent() != null) ? "(%)" : "");
            line2 = itemTicket.getDescription();
        }

        // The type is chosen as in printLineItem: in a credit note a non-returned item's discount
        // becomes RETURN_ITEM, and in a ticket or invoice a returned item's discount does. For
        // "Hera" firmware these cases use SELL_ITEM instead.
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            if (!itemTicket.isReturned()) {
                lineType = LineType.RETURN_ITEM;
                if ("Hera".equals(printerFirmwareName)) {
                    lineType = LineType.SELL_ITEM;
                }
            }
            command = new AddCreditNoteLine(lineType, line1,
                    line2, line3, null, null, qtyType, qty, amount, grossAmount, vatPercentageBD.toBigDecimal(),
                    internalTaxTempData.type, internalTaxTempData.value);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            if (itemTicket.isReturned()) {
                lineType = LineType.RETURN_ITEM;
                if ("Hera".equals(printerFirmwareName)) {
                    lineType = LineType.SELL_ITEM;
                }
            }

            // The ticket and invoice commands also receive line1 as their sixth text argument,
            // where the credit note command receives null.
            command = new AddFiscalTicketLine(lineType, line1, line2, line3, null, line1,
                    qtyType, qty, amount, vatPercentageBD.toBigDecimal(),
                    internalTaxTempData.type, internalTaxTempData.value);
        } else {
            if (itemTicket.isReturned()) {
                // Si la venta es A (Factura) pero el ítem es una devolución entonces hay que procesarlo como tal.
                lineType = LineType.RETURN_ITEM;
                if ("Hera".equals(printerFirmwareName)) {
                    lineType = LineType.SELL_ITEM;
                }
            }
            command = new AddFiscalInvoiceLine(lineType, line1, line2, line3, null, line1,
                    qtyType, qty, amount, grossAmount, vatPercentageBD.toBigDecimal(),
                    internalTaxTempData.type, internalTaxTempData.value);
        }

        this.lastSubtotalResponse = null;
        send(command);
    }

    @Override
    public void printDiscount(DiscountByTaxData discountByTaxData) {
        // Global discount for one VAT rate, printed with the fixed description "Global"; unlike
        // the item discount, there is no returned-item branch, so only the "Hera" choice changes
        // the line type.
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException("Cannot add a line adjustment if a fiscal document is not open.");
        }

        // Se usan los mismos métodos para add fiscal document line, dado que la diferencia está en el lineType
        LineType lineType = LineType.DISCOUNT;
        if ("Hera".equals(printerFirmwareName)) {
            lineType = LineType.RETURN_ITEM_HERA;
        }
        QuantityType qtyType = QuantityType.COUNTABLE;
        BigDecimal qty = new BigDecimal("1");
        DecimalNumber vatPercentageBD =
                (discountByTaxData.getVatPercentage() != null) ? discountByTaxData.getVatPercentage()
                        : DecimalNumber.ZERO;
        InternalTaxTempData internalTaxTempData = new InternalTaxTempData();
        internalTaxTempData.type = ImpuestoInternoType.FIXED;
        // Internal tax is sent only when both the internal taxes and the discount's percentage
        // total are nonzero; if either is zero the value is 0.
        if (discountByTaxData.getInternalTaxes().compareTo(new BigDecimal("0")) == 0) {
            internalTaxTempData.value = new BigDecimal("0");
        } else if (discountByTaxData.getPercentageTotal().compareTo(new BigDecimal("0")) != 0) {
            internalTaxTempData.value = discountByTaxData.getInternalTaxes().toBigDecimal();
        } else {
            internalTaxTempData.value = new BigDecimal("0");
        }
        EpsonCommand command = null;
        String itemDescription = "Global";
        boolean grossAmount = false;
        BigDecimal amount;
        // Gross or net amount is chosen by printer series, as in the item discount.
        if (isBSeries()) {
            amount = discountByTaxData.getGrossAmount().toBigDecimal();
            grossAmount = true;
        } else {
            amount = discountByTaxData.getNetValue().toBigDecimal();
        }

        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            command = new AddCreditNoteLine(lineType, itemDescription, null, null, null, null, qtyType, qty,
                    amount, grossAmount, vatPercentageBD.toBigDecimal(), internalTaxTempData.type,
                    internalTaxTempData.value);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            command = new AddFiscalTicketLine(lineType, itemDescription, null, null, null, null,
                    qtyType, qty, amount, vatPercentageBD.toBigDecimal(), internalTaxTempData.type,
                    internalTaxTempData.value);
        } else {
            command = new AddFiscalInvoiceLine(lineType, itemDescription, null, null, null, null, qtyType, qty,
                    amount, grossAmount, vatPercentageBD.toBigDecimal(), internalTaxTempData.type,
                    internalTaxTempData.value);
        }

        this.lastSubtotalResponse = null;
        send(command);
    }

    @Override
    public void printAdjustmentLine(String description, DecimalNumber amount, AdjustmentType adjustmentType) {
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException("Cannot add a line adjustment if a fiscal document is not open.");
        }

        // Se usan los mismos métodos para add fiscal document line, dado que la diferencia está en el lineType
        LineType lineType =
                AdjustmentType.SURCHARGE.equals(adjustmentType) ? LineType.SELL_ITEM : LineType.DISCOUNT;
        // A surcharge is sent as a sale line and any other adjustment type as a discount line,
        // both as one unit at the given amount with 0% VAT and no internal tax.
        QuantityType qtyType = QuantityType.COUNTABLE;
        BigDecimal qty = new BigDecimal("1");
        BigDecimal vatPercentageBD = new BigDecimal("0");
        EpsonCommand command = null;
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            command = new AddCreditNoteLine(lineType, description, null, null, null, null, qtyType, qty,
                    amount.toBigDecimal(), true, vatPercentageBD, null, null);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            command = new AddFiscalTicketLine(lineType, description, null, null, null, null, qtyType, qty,
                    amount.toBigDecimal(), vatPercentageBD, null, null);
        } else {
            command = new AddFiscalInvoiceLine(lineType, description, null, null, null, null, qtyType, qty,
                    amount.toBigDecimal(), true, vatPercentageBD, null, null);
        }
        send(command);
    }

    @Override
    public void printSubtotal() {
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException("Cannot add the subtotal if a fiscal document is not open.");
        }

        EpsonCommand command = null;
        // The subtotal variant follows the open document type and is built with true as its first
        // argument, unlike the no-argument form that getLastFiscalDocumentSubtotalResponse sends.
        // The reply is cached for getFiscalReceiptSubtotal and getFiscalReceiptNetSubtotal.
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            command = new CreditNoteSubtotal(true, printerFirmwareName);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            command = new FiscalTicketSubtotal(true);
        } else {
            command = new FiscalInvoiceSubtotal(true, printerFirmwareName);
        }

        if (command != null) {
            this.lastSubtotalResponse = (FiscalDocumentSubtotalResponse) send(command);
        }
    }

    @Override
    public void printPackageAdjustment(String description, DecimalNumber amount,
                                       DecimalNumber vatPercentage, AdjustmentType type) {
        // Package adjustments have no command in this model; every call throws
        // FiscalPrinterUnsupportedOperationException.
        throw new FiscalPrinterUnsupportedOperationException();
    }

    @Override
    public void printSubtotalAdjustment(String description, DecimalNumber amount, AdjustmentType type) {
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException("Cannot add a subtotal adjustment if a fiscal document is not open.");
        }
        // Only AdjustmentType.DISCOUNT is sent as a discount; any other type, null included, is
        // sent with the flag false.
        boolean isDiscount = (type == AdjustmentType.DISCOUNT);

        EpsonCommand command = null;
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            command = new AddCreditNoteGeneralDiscount(description, amount.toBigDecimal(), isDiscount);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            command = new AddFiscalTicketGeneralDiscount(description, amount.toBigDecimal(), isDiscount);
        } else {
            command = new AddFiscalInvoiceGeneralDiscount(description, amount.toBigDecimal(), isDiscount);
        }

        // The general discount reply replaces the cached subtotal, so later subtotal reads include
        // the adjustment without another query.
        this.lastSubtotalResponse = (FiscalDocumentSubtotalResponse) send(command);
    }

    @Override
    public void addPayment(PaymentData payment) {
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException("Cannot add a payment if a fiscal document is not open.");
        }

        // Description, amount, void flag and own-credit flag come from the payment. No additional
        // description is sent, and the ticket and invoice commands also receive a final false
        // flag.
        EpsonCommand command = null;
        String description = (payment.getDescription());
        String additionalDescription = null;
        BigDecimal amount = payment.getAmount().toBigDecimal();
        boolean voidPayment = payment.getVoid();
        boolean isOwnCredit = payment.getOwnCredit();
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            command = new AddCreditNotePayment(description, additionalDescription, amount, voidPayment,
                    isOwnCredit);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            command = new AddFiscalTicketPayment(description, null, amount, voidPayment,
                    isOwnCredit, false);
        } else {
            command = new AddFiscalInvoicePayment(description, null, amount, voidPayment,
                    isOwnCredit, false);
        }

        if (command != null) {
            send(command);
        }
    }

    @Override
    public void addPerception(String idPerception, DecimalNumber taxAmount) {
        // Perceptions are accepted only for invoices, debit notes and credit notes; a ticket in
        // progress is rejected with its document type in the message.
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            throw new FiscalPrinterModelException(
                    "Invalid document type:" + getLastEpsonResponse().getDocumentTypeInProgress());
        }

        EpsonCommand command = null;
        // Every perception is sent with the OTHERS perception type and the given id, and its reply
        // replaces the cached subtotal.
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            command = new AddCreditNotePerception(AddFiscalDocumentPerception.TaxPerceptionType.OTHERS,
                    idPerception, taxAmount.toBigDecimal(), printerFirmwareName);
        } else {
            command = new AddFiscalInvoicePerception(AddFiscalDocumentPerception.TaxPerceptionType.OTHERS,
                    idPerception, taxAmount.toBigDecimal(), printerFirmwareName);
        }

        if (command != null) {
            this.lastSubtotalResponse = (FiscalDocumentSubtotalResponse) send(command);
        }
    }

    @Override
    public void endFiscalReceipt(TicketData ticket) {
        // Terminal code and internal transaction number are printed on the closing document
        // through localized message labels.
        RichText internalTerminalLine =
                new RichText(Messages.get("label.fiscalPrinter.terminal", new Object[]{ticket.getTerminalCode()}));
        RichText internalTransactionNumber = new RichText(
                Messages.get("label.fiscalPrinter.internalDocument", new Object[]{ticket.getTransactionNumber()}));

        EpsonCommand command = null;
        // The close command follows the last reply: credit note, ticket or invoice. A debit note
        // or no document raises FiscalPrinterModelException before anything is sent.
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            // The numeric arguments pair with the RichText lines: 1 with the terminal line, 2 with
            // the transaction line, 0 with null. printCardVoucher names this pairing
            // trailerToReplace and trailerLine.
            command = new CloseCreditNote(1, internalTerminalLine, 2, internalTransactionNumber, 0, null,
                    printerFirmwareName);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            command = new CloseFiscalTicket(1, internalTerminalLine, 2, internalTransactionNumber, 0, null,
                    printerFirmwareName);
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.INVOICE) {
            command = new CloseFiscalInvoice(1, internalTerminalLine, 2, internalTransactionNumber, 0, null,
                    printerFirmwareName);
        } else {
            throw new FiscalPrinterModelException(
                    "Invalid document type:" + getLastEpsonResponse().getDocumentTypeInProgress());
        }

        // After a successful close, the printed document number becomes the closed receipt number,
        // and the cached subtotal and bill type are reset for the next receipt. If the close
        // fails, send's exception propagates and none of these fields change.
        CloseFiscalDocumentResponse response = (CloseFiscalDocumentResponse) send(command);
        this.closedReceiptInCourseNumber = Long.toString(response.getTicketNumber());
        this.lastSubtotalResponse = null;
        this.ticketBillType = null;

        // While the POS number is still unknown, it is retrieved by sending a GetPrinterId command again
        if (this.posNumber == 0) {
            GetPrinterIdResponse initData = (GetPrinterIdResponse) send(new GetPrinterId(printerFirmwareName));
            this.posNumber = initData.getPosNumber();
            this.controllerNumber = initData.getSerialNumber();
        }
    }

    @Override
    public String getFiscalReceiptNumber() {

        // Queried only when beginFiscalReceipt has not set a number. The next number is one more
        // than the larger of the A-type and B/C-type invoice or debit note counters: 120 and 4500
        // give "4501". The result is cached in the field.
        if (this.fiscalReceiptNumber == null) {
            GetCurrentJournalDetailsResponse response =
                    (GetCurrentJournalDetailsResponse) send(new GetCurrentJournalDetails());
            // El número del comprobante en curso es el siguiente al máximo entre el último
            // de tipo A (Invoices o Debit Notes) y el último de tipo B o C (Invoices o Debit Notes)
            if (response != null) {
                this.fiscalReceiptNumber = new StringBuffer()
                        .append(
                                Long.toString(Math.max(response.getLastATypeInvoiceOrDebitNote(),
                                        response.getLastBOrCTypeInvoiceOrDebitNote()) + 1))
                        .toString();
            }
        }
        return this.fiscalReceiptNumber;
    }

    @Override
    public DecimalNumber getFiscalReceiptSubtotal() {
        // Both subtotal getters read the cached reply when present, otherwise query the printer,
        // and wrap the BigDecimal value in a DecimalNumber.
        return new DecimalNumber(getLastFiscalDocumentSubtotalResponse().getSubtotal());
    }

    @Override
    public DecimalNumber getFiscalReceiptNetSubtotal() {
        return new DecimalNumber(getLastFiscalDocumentSubtotalResponse().getNetSubtotal());
    }

    /**
     * Returns the cached subtotal when set, otherwise sends the no-argument subtotal command of
     * the open document. The fresh reply is returned without being stored, so each call made while
     * the cache is empty sends a command. A debit note or no open document raises
     * FiscalPrinterModelException.
     */
    private FiscalDocumentSubtotalResponse getLastFiscalDocumentSubtotalResponse() {
        FiscalDocumentSubtotalResponse response = this.lastSubtotalResponse;
        if (response == null) {
            EpsonCommand command = null;
            if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
                command = new CreditNoteSubtotal(printerFirmwareName);
            } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
                command = new FiscalTicketSubtotal();
            } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.INVOICE) {
                command = new FiscalInvoiceSubtotal(printerFirmwareName);
            } else {
                throw new FiscalPrinterModelException(
                        "Invalid document type:" + getLastEpsonResponse().getDocumentTypeInProgress());
            }
            response = (FiscalDocumentSubtotalResponse) send(command);
        }
        return response;
    }

    @Override
    public String getClosedReceiptInCourseNumber() {
        return this.closedReceiptInCourseNumber;
    }

    @Override
    public DecimalNumber getClosedReceiptInCourseTotal() {
        return this.closedReceiptInCourseTotal;
    }

    @Override
    public DecimalNumber getClosedReceiptInCourseIVATotal() {
        return this.closedReceiptInCourseIVATotal;

    }

    @Override
    public void setClosedReceiptInCourseNumber(String clodes) {
        this.closedReceiptInCourseNumber = clodes;
    }

    @Override
    public void setClosedReceiptInCourseTotal(DecimalNumber total) {
        this.closedReceiptInCourseTotal = total;

    }

    @Override
    public void setClosedReceiptInCourseIVATotal(DecimalNumber ivaTotal) {
        this.closedReceiptInCourseIVATotal = ivaTotal;
    }

    @Override
    public int getCurrentZNumber() {
        // The current Z number is one more than the last Z report in the journal details: last Z
        // 42 gives 43. A null reply gives 0, and the long counter is narrowed to int.
        GetCurrentJournalDetailsResponse response =
                (GetCurrentJournalDetailsResponse) send(new GetCurrentJournalDetails());
        if (response != null) {
            return new Long(response.getLastZReport()).intValue() + 1;
        }
        return 0;
    }

    /**
     * Reading a past daily report by Z number always returns null in this model.
     */
    @Override
    public XZReportData getDailyReport(int zNumber) {
        // No implementado
        return null;
    }

    /**
     * Prints the fiscal Z daily report. Must be called when a fiscal document is not open.
     */
    @Override
    public XZReportData printZReport() {

        if (getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.NO_DOCUMENT) {
            throw new FiscalPrinterModelException("Z Report cannot be printed when a document is already opened");
        }

        // A closed fiscal journal aborts with the message key and "Z" as argument, so the caller
        // can show a localized error.
        if (!getLastEpsonResponse().isFiscalJournalOpen()) {
            throw new FiscalPrinterModelException("Z Report cannot be printed when the fiscal journal is closed.",
                    "error.fiscalprinter.closedFiscalJournal", new Object[]{"Z"});
        }

        XZReportData data = new XZReportData();

        // Journal counters are fetched before the Z report is sent and copied into the result; the
        // Z reply then only adds the report number. printXReport follows the same order but passes
        // true to GetCurrentJournalDetails where this passes false.
        GetCurrentJournalDetailsResponse currentJournalDetailsResponse = (GetCurrentJournalDetailsResponse)
                send(new GetCurrentJournalDetails(false));
        parse(data, currentJournalDetailsResponse);

        ReportResponse reportResponse = (ReportResponse) send(new ZReport());
        parse(data, reportResponse);

        return data;
    }

    @Override
    public XZReportData printXReport() {

        if (getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.NO_DOCUMENT) {
            throw new FiscalPrinterModelException("X Report cannot be printed when a document is already opened");
        }

        // Unlike the Z report, the journal check here is skipped when no reply is known yet.
        if (getLastEpsonResponse() != null && !getLastEpsonResponse().isFiscalJournalOpen()) {
            throw new FiscalPrinterModelException("X Report cannot be printed when the fiscal journal is closed.",
                    "error.fiscalprinter.closedFiscalJournal", new Object[]{"X"});
        }
        XZReportData data = new XZReportData();


        GetCurrentJournalDetailsResponse currentJournalDetailsResponse = (GetCurrentJournalDetailsResponse)
                send(new GetCurrentJournalDetails(true));
        parse(data, currentJournalDetailsResponse);

        ReportResponse reportResponse = (ReportResponse) send(new XReport());
        parse(data, reportResponse);

        return data;
    }

    @Override
    public void printReport(Date from, Date to, String reportType) {

        if (getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.NO_DOCUMENT) {
            throw new FiscalPrinterModelException("Report cannot be printed when a document is already opened");
        }

        // Prints the date range report; the reportType argument is not used, and any open document
        // blocks it.
        send(new DailyCloseByDate(from, to));
    }

    @Override
    public void printReport(int from, int to, String reportType) {

        if (getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.NO_DOCUMENT) {
            throw new FiscalPrinterModelException("Report cannot be printed when a document is already opened");
        }

        // Same rule for a range of Z numbers through DailyCloseByNumber; reportType is again not
        // used.
        send(new DailyCloseByNumber(from, to));
    }

    @Override
    public void beginNonFiscal() {
        if (getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.NO_DOCUMENT) {
            throw new FiscalPrinterModelException(
                    "Non fiscal document cannot be opened if there's a document already opened");
        }
        // Opens a plain non-fiscal receipt, which printNormal, endNonFiscal and
        // cancelNonFiscalReceiptInCourse then expect to find as DNF_TICKET.
        send(new OpenNonFiscalReceipt());
    }

    @Override
    public void printNormal(String line) {
        // Text is rejected only when a reply is known and shows something other than an open
        // non-fiscal ticket; with no reply yet the text is sent.
        if ((getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DNF_TICKET)) {
            throw new FiscalPrinterModelException("Cannot add a line if a non fiscal document is not open.");
        }

        send(new PrintNonFiscalText(line));
    }

    @Override
    public void endNonFiscal() {
        // Closing is skipped without error when a reply is known and shows no non-fiscal ticket.
        if ((getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DNF_TICKET)) {
            return;
        }
        send(new CloseNonFiscalReceipt());
    }

    @Override
    public void printCardVoucher(CardVoucherData voucherData) {

        // When a document appears open, waitForCloseDocument first polls for up to about four
        // seconds, and the method throws only if the document is still reported open afterwards.
        if (getLastEpsonResponse() != null && getLastEpsonResponse().getDocumentTypeInProgress()
                != DocumentTypeInProgress.NO_DOCUMENT && waitForCloseDocument()) {
            throw new FiscalPrinterModelException("Voucher cannot be printed when a document is already opened");
        }

        // comunes
        DuplicateMode duplicateMode = DuplicateMode.NO_HEADER_TRAILER_IN_DUPLICATE;
        // Values shared by both voucher kinds. Store line, extra text lines and trailer
        // replacements stay null or 0, except textLine4 for gift cards.
        String customerName = voucherData.getCustomerName();

        String storeLine = null;

        String voucherNumber = voucherData.getCouponNumber().toString();
        String receiptNumber = voucherData.getBillNumber();

        String operation = voucherData.getOperationType().toString();
        String installments =
                (voucherData.getInstallments() != null) ? voucherData.getInstallments().toString() : null;

        RichText textLine1 = null;
        RichText textLine2 = null;
        RichText textLine3 = null;
        RichText textLine4 = null;
        RichText textLine5 = null;

        int trailerToReplace1 = 0;
        RichContent trailerLine1 = null;
        int trailerToReplace2 = 0;
        RichContent trailerLine2 = null;
        int trailerToReplace3 = 0;
        RichContent trailerLine3 = null;

        EpsonCommand command = null;

        // Own-credit payments print a credit operation slip with signature and name lines, amount,
        // installments and first due date; card payments print a card voucher. Each branch queues
        // an electronic audit event with fireLater before the single send at the end.
        if (voucherData.isOwnCredit()) {

            boolean printSignatureLine = true;
            boolean printSignatureNameLine = true;

            BigDecimal amount = voucherData.getAmount().toBigDecimal();
            BigDecimal installmentAmount = voucherData.getInstallmentsAmount().toBigDecimal();
            Date firstDueDate = voucherData.getFirstDueDate();
            String internalNumber = null;

            RichText textLine6 = null;
            RichText textLine7 = null;

            String customerId = voucherData.getCustomerId();

            command =
                    new DNFHCreditOperation(duplicateMode, printSignatureLine, printSignatureNameLine,
                            voucherNumber, receiptNumber, textLine1, textLine2, textLine3, amount, installments,
                            installmentAmount, firstDueDate, storeLine, internalNumber, textLine4, textLine5,
                            textLine6, textLine7, customerName, customerId, trailerToReplace1, trailerLine1,
                            trailerToReplace2, trailerLine2, trailerToReplace3, trailerLine3);

            fireLater(new ElectronicAuditEvent("EVENT", "print Card Voucher", "Own Credit"));
        } else {
            // Tipo (DEBITO/CREDITO)
            VoucherType voucherType = parseVoucherType(voucherData.getCardType());

            // Card vouchers print the id and signature lines but not the address, signature name
            // or telephone lines.
            boolean printAddressLine = false;
            boolean printIdLine = true;

            boolean printSignatureLine = true;
            boolean printSignatureNameLine = false;
            boolean printTelephoneLine = false;

            String cardBrand = voucherData.getCardName();
            String cardNumber = voucherData.getCardNumber();
            Date expirationDate;
            try {
                // A missing expiration date is replaced by the fixed text "9912", parsed with the
                // same yyMM formatter, so the voucher gets a Date in both cases. Text that does
                // not parse is wrapped in FiscalPrinterModelException.
                if (voucherData.getCardExpirationDate() == null) {
                    expirationDate = DateUtils.FORMATTER_yyMM.parse("9912");
                } else {
                    expirationDate = DateUtils.FORMATTER_yyMM.parse(voucherData.getCardExpirationDate());
                }
            } catch (ParseException e) {
                throw new FiscalPrinterModelException(e);
            }

            String authCode = Integer.toString(voucherData.getAuthorizationNumber());
            String amount = voucherData.getAmount().toString();
            String currency = null;
            String terminalNumber = voucherData.getTerminalCode();
            String lotNumber = voucherData.getLotNumber().toString();

            String tpv = null;
            String storeNumber = null;
            String operator = voucherData.getSellerName();
            String reference = voucherData.getTransactionId();
            RichContent textLine6 = null;

            // Gift card payments add a current balance line in the fourth text slot, with the bold
            // flag (the first style flag, in the order getRichContent uses) set.
            if (voucherData.isMonederoGiftCard()) {
                textLine4 =
                        new RichText("SALDO ACTUAL " + voucherData.getBalance().toString(), true, false, false,
                                false);
            }

            command = new DNFHVoucher(voucherType, duplicateMode, printAddressLine, printIdLine,
                    printSignatureLine, printSignatureNameLine, printTelephoneLine, cardBrand, cardNumber,
                    customerName, expirationDate, storeLine, voucherNumber, receiptNumber, authCode, operation,
                    amount, installments, currency, terminalNumber, lotNumber, tpv, storeNumber, operator,
                    reference, textLine1, textLine2, textLine3, textLine4, textLine5, textLine6, trailerToReplace1,
                    trailerLine1, trailerToReplace2, trailerLine2, trailerToReplace3, trailerLine3);

            fireLater(new ElectronicAuditEvent("EVENT", "print Card Voucher",
                    new StringBuffer().append("voucherType:").append(voucherType.toString()).toString()));
        }

        send(command);
    }

    /**
     * Maps the card type to the Epson voucher type; any type other than CREDIT or DEBIT, null
     * included, returns null.
     */
    private static VoucherType parseVoucherType(CardVoucherData.CardType cardType) {
        if (CardVoucherData.CardType.CREDIT == cardType) {
            return VoucherType.CREDIT_CARD;
        } else if (CardVoucherData.CardType.DEBIT == cardType) {
            return VoucherType.DEBIT_CARD;
        }
        return null;
    }

    @Override
    public void printShippingNote(TicketData ticket) {

        // Direccion del comprador
        ShipmentData shipmentData = ticket.getShipmentData();
        // Prints a home delivery slip with the shipment address and notes; a ticket without
        // shipment data prints nothing.
        if (shipmentData == null) {
            return;
        }
        AddressData addressData = shipmentData.getAddress();
        String addressLine1 = addressData.getFirstLine() + " "
                + StringUtils.defaultString(addressData.getSecondLine());
        String addressLine2 =
                StringUtils.defaultString(addressData.getCity()) + ", "
                        + StringUtils.defaultString(addressData.getState());
        String addressLine3 = StringUtils.defaultString(addressData.getCountry());

        // La informacion adicional se divide en hasta 4 lineas de 40 caracteres
        String[] additionalData =
                StringUtils.defaultString(StringUtils.normalizeSpace(shipmentData.getAdditionalData()))
                        .split("(?<=\\G.{40})", 4);
        // Notes are whitespace-normalized and split every 40 characters into at most 4 pieces, the
        // last keeping the remainder. 100 characters give 40, 40 and 20; 200 give 40, 40, 40 and
        // 80. Missing notes become an empty string, which yields a single empty piece.
        String dataLine1 = (additionalData.length >= 1) ? additionalData[0] : null;
        String dataLine2 = (additionalData.length >= 2) ? additionalData[1] : null;
        String dataLine3 = (additionalData.length >= 3) ? additionalData[2] : null;
        // The fourth piece is always wrapped in a RichText, so dataLine4 is a RichText object even
        // when it holds no text.
        RichText dataLine4 = new RichText((additionalData.length >= 4) ? additionalData[3] : null);

        RichText internalTerminalLine =
                new RichText(Messages.get("label.fiscalPrinter.terminal", new Object[]{ticket.getTerminalCode()}));
        RichText internalTransactionNumber = new RichText(
                Messages.get("label.fiscalPrinter.internalDocument", new Object[]{ticket.getTransactionNumber()}));

        // Terminal and transaction lines use the same 1/2/0 pairing as the fiscal close.
        EpsonCommand command = new DNFHEnvioDomicilio(addressLine1, addressLine2, addressLine3, dataLine1,
                dataLine2, dataLine3, dataLine4, 1, internalTerminalLine, 2, internalTransactionNumber, 0,
                null);

        send(command);
    }

    @Override
    public void cancelFiscalReceiptInCourse(String ticketDocNumber) {
        // Cancelling does nothing unless a fiscal document is in progress; with no reply yet it
        // also returns without sending.
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.TICKET
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.INVOICE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DEBIT_NOTE
                                               && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.CREDIT_NOTE)) {
            return;
        }

        EpsonCommand command = null;
        // Credit notes and tickets have their own cancel commands, while invoices and debit notes
        // both use CancelFiscalInvoice. The cancel reply's ticket number becomes the closed
        // receipt number.
        if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.CREDIT_NOTE) {
            command = new CancelCreditNote();
        } else if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.TICKET) {
            command = new CancelFiscalTicket();
        } else {
            command = new CancelFiscalInvoice();
        }

        if (command != null) {
            CancelFiscalDocumentResponse response = (CancelFiscalDocumentResponse) send(command);
            this.closedReceiptInCourseNumber = Long.toString(response.getTicketNumber());
            this.lastSubtotalResponse = null;
        }
        // The bill type is cleared after a cancel, as after a normal close.
        this.ticketBillType = null;
    }

    @Override
    public void cancelNonFiscalReceiptInCourse() {
        // With an open non-fiscal ticket, a cancellation banner line is printed and the receipt
        // closed; otherwise nothing is sent.
        if (getLastEpsonResponse() == null || (getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.DNF_TICKET)) {
            return;
        }

        send(new PrintNonFiscalText("*** DOCUMENTO CANCELADO ***"));
        send(new CloseNonFiscalReceipt());
    }

    @Override
    public void printBudget(TicketData ticket) {
        // Prints a quotation as a non-fiscal document, and no document may be open. "Hera"
        // firmware opens a plain non-fiscal receipt and prints a title and each header field as a
        // text line. Other firmware opens a multicommand budget DNFH carrying the customer fields.
        if (getLastEpsonResponse() != null
                && getLastEpsonResponse().getDocumentTypeInProgress() != DocumentTypeInProgress.NO_DOCUMENT) {
            throw new FiscalPrinterModelException("Budget cannot be printed when a document is already opened");
        }

        CustomerData customer = ticket.getCustomer();
        AddressData address = (customer != null) ? customer.getAddress() : null;

        String documentNumber = ticket.getTransactionNumber();

        String customerName1 = (customer != null) ? customer.getDescription() : null;
        String customerName2 = null;

        String customerAddress1 = (address != null) ? address.getFirstLine() : null;
        String customerAddress2 = (address != null)
                ? address.getCity() + " - " + address.getState() : null;

        // With no customer, parseIdType gives null, getPartyIdentificationData returns an empty
        // object, and parseIvaResponsability returns CONSUMIDOR_FINAL.
        IdType idType = parseIdType(customer);
        String idNumber = getPartyIdentificationData(customer).getIdentifier();
        IvaResponsability ivaResponsability = parseIvaResponsability(customer);

        if ("Hera".equals(printerFirmwareName)) {
            send(new OpenNonFiscalReceipt());
            send(new PrintNonFiscalText(StringUtils.center("PRESUPUESTO", 40)));

            send(new PrintNonFiscalText(documentNumber));
            send(new PrintNonFiscalText(customerName1));
            send(new PrintNonFiscalText(customerName2));

            send(new PrintNonFiscalText(customerAddress1));
            send(new PrintNonFiscalText(customerAddress2));

            send(new PrintNonFiscalText(idNumber));
            send(new PrintNonFiscalText((ivaResponsability != null) ? ivaResponsability.getKey() : null));
        } else {
            EpsonCommand command = new OpenMulticommandDNFH(
                    OpenMulticommandDNFH.DNFHType.BUDGET, documentNumber,
                    customerName1, customerName2, customerAddress1, customerAddress2,
                    idType, idNumber, ivaResponsability, null);
            send(command);
        }

        // Each ticket item becomes one budget line, followed by the discount and perception totals
        // when present and always by the budget total line.
        Iterator it = ticket.getItems().iterator();
        List lines = new ArrayList(30);

        while (it.hasNext()) {
            ItemTicketData item = (ItemTicketData) it.next();
            lines.add(formaBudgetLine(item));
        }

        // Descuentos Manuales y Promos
        if (ticket.getDiscountsTotal() != null) {
            lines.add(formaBudgetTrailerLine("DESCUENTOS/PROMOCIONES:", ticket.getDiscountsTotal()));
        }
        if (ticket.getPerceptionsTotal() != null) {
            lines.add(formaBudgetTrailerLine("PERCEPCIONES", ticket.getPerceptionsTotal()));
        }
        lines.add(formaBudgetTrailerLine("TOT. PRESUPUESTO", ticket.getTotal()));

        // Se rellena la última página con nulls para que sea impresa
        for (int i = 15 - (lines.size() % 15); i > 0; i--) {
            // Pads to a multiple of 15 so that whole 15-line pages are sent. 4 items plus the
            // total (5 lines) get 10 nulls, and 17 lines get 13 nulls to reach 30. An exact
            // multiple such as 15 gets a further 15 nulls.
            lines.add(null);
        }

        // The first 15 lines form one page: "Hera" prints them one text command each, other
        // firmware sends them in one budget sector command with false as first argument.
        if ("Hera".equals(printerFirmwareName)) {
            send(new PrintNonFiscalText((String) lines.get(0)));
            send(new PrintNonFiscalText((String) lines.get(1)));
            send(new PrintNonFiscalText((String) lines.get(2)));
            send(new PrintNonFiscalText((String) lines.get(3)));
            send(new PrintNonFiscalText((String) lines.get(4)));
            send(new PrintNonFiscalText((String) lines.get(5)));
            send(new PrintNonFiscalText((String) lines.get(6)));
            send(new PrintNonFiscalText((String) lines.get(7)));
            send(new PrintNonFiscalText((String) lines.get(8)));
            send(new PrintNonFiscalText((String) lines.get(9)));
            send(new PrintNonFiscalText((String) lines.get(10)));
            send(new PrintNonFiscalText((String) lines.get(11)));
            send(new PrintNonFiscalText((String) lines.get(12)));
            send(new PrintNonFiscalText((String) lines.get(13)));
            send(new PrintNonFiscalText((String) lines.get(14)));
        } else {
            EpsonCommand command = new SendDNFHSectorBudget(false, (String) lines.get(0), (String) lines.get(1),
                    (String) lines.get(2), (String) lines.get(3), (String) lines.get(4), (String) lines.get(5),
                    (String) lines.get(6), (String) lines.get(7), (String) lines.get(8), (String) lines.get(9),
                    (String) lines.get(10), (String) lines.get(11), (String) lines.get(12), (String) lines.get(13),
                    (String) lines.get(14));
            send(command);
        }

        if (lines.size() > 15) {
            if ("Hera".equals(printerFirmwareName)) {
                send(new PrintNonFiscalText((String) lines.get(15)));
                send(new PrintNonFiscalText((String) lines.get(16)));
                send(new PrintNonFiscalText((String) lines.get(17)));
                send(new PrintNonFiscalText((String) lines.get(18)));
                send(new PrintNonFiscalText((String) lines.get(19)));
                send(new PrintNonFiscalText((String) lines.get(20)));
                send(new PrintNonFiscalText((String) lines.get(21)));
                send(new PrintNonFiscalText((String) lines.get(22)));
                send(new PrintNonFiscalText((String) lines.get(23)));
                send(new PrintNonFiscalText((String) lines.get(24)));
                send(new PrintNonFiscalText((String) lines.get(25)));
                send(new PrintNonFiscalText((String) lines.get(26)));
                send(new PrintNonFiscalText((String) lines.get(27)));
                send(new PrintNonFiscalText((String) lines.get(28)));
                send(new PrintNonFiscalText((String) lines.get(29)));
            } else {
                EpsonCommand command = new SendDNFHSectorBudget(true, (String) lines.get(15), (String) lines.get(16),
                        (String) lines.get(17), (String) lines.get(18), (String) lines.get(19), (String) lines.get(20),
                        (String) lines.get(21), (String) lines.get(22), (String) lines.get(23), (String) lines.get(24),
                        (String) lines.get(25), (String) lines.get(26), (String) lines.get(27), (String) lines.get(28),
                        (String) lines.get(29));
                send(command);
            }
        }

        // The closing command matches the opening one: a plain non-fiscal close for "Hera", the
        // multicommand DNFH close otherwise.
        if ("Hera".equals(printerFirmwareName)) {
            send(new CloseNonFiscalReceipt());
        } else {
            EpsonCommand command = new CloseMulticommandDNFH();
            send(command);
        }
    }

    /**
     * Fixed-width budget line: quantity padded to 2, description padded and cut to exactly 26, and
     * extended price right-aligned in 10, separated by single spaces, 40 characters when quantity
     * and price fit. Quantity and price are only padded, not cut, so longer values widen the line.
     */
    protected static String formaBudgetLine(ItemTicketData data) {
        return new StringBuffer()
                .append(StringUtils.rightPad(data.getQty().toString(), 2)).append(" ")
                .append(StringUtils.rightPad(data.getDescription(), 26).substring(0, 26)).append(" ")
                .append(StringUtils.leftPad(data.getExtendedPrice().newScale().toString(), 10))
                .toString();
    }

    /**
     * Same layout for total lines: two blanks take the quantity column and the label is padded or
     * cut to 26, so "TOT. PRESUPUESTO" (16 characters) gets 10 trailing blanks.
     */
    protected static String formaBudgetTrailerLine(String descr, DecimalNumber amount) {
        return new StringBuffer()
                .append(StringUtils.rightPad("  ", 2)).append(" ")
                .append(StringUtils.rightPad(descr, 26).substring(0, 26)).append(" ")
                .append(StringUtils.leftPad(amount.newScale().toString(), 10))
                .toString();
    }

    /**
     * Shipping line layout: code padded to 10, description padded and cut to 23, and quantity with
     * 2 decimals right-aligned in 5, 40 characters in all when code and quantity fit.
     */
    private static String formatShippingNoteLine(ItemTicketData data) {
        return new StringBuffer()
                .append(StringUtils.rightPad(data.getCode(), 10)).append(" ")
                .append(StringUtils.rightPad(data.getDescription(), 23).substring(0, 23)).append(" ")
                .append(StringUtils.leftPad(data.getQty().newScale(2).toString(), 5))
                .toString();
    }

    /**
     * Se utiliza el mismo método para imprimir retiros y dotaciones.
     *
     * @param ticket TicketData
     */
    @Override
    public void printTenderLoanOrWithdawal(TicketData ticket) {
        // Transaction type 7 is printed as a withdrawal (isRetiro true) and any other type as the
        // DOTACIÓN variant.
        boolean isRetiro = (ticket.getTransactionType() == 7);
        String[] textLines = new String[6];

        int i = 0;
        Iterator it = ticket.getPayments().iterator();
        // Collects at most 6 tender lines and skips void and voided payments; unused slots stay
        // null and are still passed on.
        while (it.hasNext() && i < 6) {
            PaymentData paymentData = (PaymentData) it.next();

            if (paymentData.getVoid() || paymentData.getVoided()) {
                continue;
            }
            textLines[i++] = formatTenderLine(paymentData);
        }

        // "Hera" firmware prints a titled non-fiscal receipt with the six slots and the payments
        // total as plain text; other firmware sends one DNFHDotacionRetiro command with the same
        // total and slots.
        if ("Hera".equals(printerFirmwareName)) {
            send(new OpenNonFiscalReceipt());
            if (isRetiro) {
                send(new PrintNonFiscalText(StringUtils.center("RETIRO", 40)));
            } else {
                send(new PrintNonFiscalText(StringUtils.center("DOTACIÓN", 40)));
            }
            send(new PrintNonFiscalText(textLines[0]));
            send(new PrintNonFiscalText(textLines[1]));
            send(new PrintNonFiscalText(textLines[2]));
            send(new PrintNonFiscalText(textLines[3]));
            send(new PrintNonFiscalText(textLines[4]));
            send(new PrintNonFiscalText(textLines[5]));
            send(new PrintNonFiscalText(String.valueOf(ticket.getPaymentsTotal().toBigDecimal())));
            send(new CloseNonFiscalReceipt());
        } else {
            EpsonCommand command = new DNFHDotacionRetiro(
                    DuplicateMode.REPLICATE, isRetiro, ticket.getPaymentsTotal().toBigDecimal(),
                    textLines[0], textLines[1], textLines[2], textLines[3], textLines[4], textLines[5]);
            send(command);
        }
    }

    /**
     * Tender line: description cut to 17, count cut to 3, denomination cut to 6, and amount
     * right-aligned in 10. A count of 12 and denomination 100 print as "12 " and "100   ". A
     * missing count or denomination prints as blanks.
     */
    private static String formatTenderLine(PaymentData data) {
        DecimalNumber amount = data.getAmount();
        String quantity = "";
        String denomitation = "";

        if (data.getDenomination() != null) {
            denomitation = data.getDenomination().toString();
        }
        if (data.getCount() != null) {
            quantity = data.getCount().toString();
        }

        return new StringBuffer()
                .append(StringUtils.rightPad(data.getDescription(), 17).substring(0, 17)).append(" ")
                .append(StringUtils.rightPad(quantity, 3).substring(0, 3)).append(" ")
                .append(StringUtils.rightPad(denomitation, 6).substring(0, 6)).append(" ")
                .append(StringUtils.leftPad(amount.toString(), 10))
                .toString();
    }

    @Override
    public void printXReceipt(TicketData ticket) {
        // Prints an X receipt without duplicate for the ticket total; customer name, address, id
        // and IVA category are derived as in printBudget.
        DuplicateMode duplicateMode = DuplicateMode.NO_DUPLICATE;

        CustomerData customer = ticket.getCustomer();
        AddressData address = (customer != null) ? customer.getAddress() : null;
        String customerName1 = (customer != null) ? customer.getDescription() : null;
        String customerAddress1 = (address != null) ? address.getFirstLine() : null;
        String customerAddress2 = (address != null)
                ? address.getCity() + " - " + address.getState() : null;

        IdType idType = parseIdType(customer);
        String idNumber = getPartyIdentificationData(customer).getIdentifier();
        IvaResponsability ivaResponsability = parseIvaResponsability(customer);

        String originDocument = null;
        BigDecimal amount = ticket.getTotal().toBigDecimal();

        String conceptLine1;
        String conceptLine2 = null;
        String conceptLine3 = null;

        // Transaction type 5 prints only the store credit concept. Any other type prints the
        // recharge concept, plus card number and balance lines when payment-on-account data
        // exists.
        if (ticket.getTransactionType() == 5) {
            conceptLine1 = Messages.get("label.fiscalPrinter.StoreCredit");
        } else { // recarga mgc
            conceptLine1 = Messages.get("label.fiscalPrinter.MGGCRecharge");
            if (ticket.getPaymentOnAccountData() != null) {
                conceptLine2 = new StringBuffer()
                        .append(Messages.get("label.monedero.info.label.number.card")).append(" ")
                        .append(ticket.getPaymentOnAccountData().getNumberCard()).toString();
                conceptLine3 = new StringBuffer()
                        .append(Messages.get("label.monedero.info.label.amount")).append(" ")
                        .append(ticket.getPaymentOnAccountData().getBalance()).toString();
            }
        }

        // Terminal and internal document labels are joined with "/" into one trailer line, passed
        // with position 1.
        RichText trailer =
                new RichText(new StringBuffer()
                        .append(Messages.get("label.fiscalPrinter.terminal",
                                new Object[]{ticket.getTerminalCode()}))
                        .append("/").append(Messages.get("label.fiscalPrinter.internalDocument",
                        new Object[]{ticket.getTransactionNumber()}))
                        .toString());

        EpsonCommand command = new DNFHXReceipt(duplicateMode, null, customerName1, null, customerAddress1,
                customerAddress2, idType, idNumber, ivaResponsability, originDocument, amount, conceptLine1,
                conceptLine2, conceptLine3, null, null, null, null, 1, trailer, 0, null, 0, null);
        send(command);
    }

    @Override
    public void printGiftVoucher(TicketData ticket) {

        RichText internalTerminalLine =
                new RichText(Messages.get("label.fiscalPrinter.terminal", new Object[]{ticket.getTerminalCode()}));
        RichText internalTransactionNumber = new RichText(
                Messages.get("label.fiscalPrinter.internalDocument", new Object[]{ticket.getTransactionNumber()}));


        // Prints one exchange slip per gift item and skips void and voided items; items not marked
        // as gifts print nothing.
        Iterator iterator = ticket.getItems().iterator();
        while (iterator.hasNext()) {
            ItemTicketData itemTicket = (ItemTicketData) iterator.next();
            if (itemTicket.isVoid() || itemTicket.isVoided()) {
                continue;
            }
            if (itemTicket.isGiftItem()) {
                String descriptionLine = new StringBuffer().append("ART: ").append(itemTicket.getDescription())
                        .toString();
                String skuLine = new StringBuffer().append("SKU: ").append(itemTicket.getCode()).toString();
                String quantityLine =
                        new StringBuffer().append("CANTIDAD: ").append(itemTicket.getQty()).toString();

                String serialNumberLine = (itemTicket.getSerialNumber() != null) ?
                        new StringBuffer().append("SERIAL: ").append(itemTicket.getSerialNumber()).toString()
                        : null;
                // The DNFH command is built for every gift item but sent only on non-Hera
                // firmware. "Hera" prints the same lines as a titled non-fiscal receipt, including
                // the serial line even when it is null.
                EpsonCommand command =
                        new DNFHTalonCambio(descriptionLine, skuLine, quantityLine, serialNumberLine, 1,
                                internalTerminalLine, 2, internalTransactionNumber, 0, null);

                if ("Hera".equals(printerFirmwareName)) {
                    send(new OpenNonFiscalReceipt());
                    send(new PrintNonFiscalText(StringUtils.center("CAMBIO", 40)));
                    send(new PrintNonFiscalText(descriptionLine));
                    send(new PrintNonFiscalText(skuLine));
                    send(new PrintNonFiscalText(quantityLine));
                    send(new PrintNonFiscalText(serialNumberLine));
                    send(new PrintNonFiscalText(internalTerminalLine));
                    send(new PrintNonFiscalText(internalTransactionNumber));
                    send(new CloseNonFiscalReceipt());
                } else {
                    send(command);
                }
            }
        }
    }

    /**
     * Copies the report number of the X or Z reply into the result, narrowed to int.
     */
    protected void parse(XZReportData data, ReportResponse response) {
        data.setDocNumber((int) response.getReportNumber());
    }

    /**
     * Fills the result from the journal details, marking it recovered first. Document counters are
     * narrowed to int and amounts wrapped in DecimalNumber. Internal taxes are fixed plus
     * percentage totals, non-fiscal documents are regular plus homologated counts, and voided
     * documents are A plus B/C cancellations. Any exception is rethrown as
     * FiscalPrinterModelException.
     */
    protected void parse(XZReportData data, GetCurrentJournalDetailsResponse response) {
        try {
            data.setRecovered(true);
            // lastTicketNumber is filled from the B/C invoice or debit note counter, the same
            // value stored as lastBOrCTypeInvoiceOrDebitNote.
            data.setLastTicketNumber((int) response.getLastBOrCTypeInvoiceOrDebitNote());
            data.setLastATypeInvoiceOrDebitNote((int) response.getLastATypeInvoiceOrDebitNote());
            data.setLastATypeCreditNote((int) response.getLastATypeCreditNote());
            data.setLastBOrCTypeInvoiceOrDebitNote((int) response.getLastBOrCTypeInvoiceOrDebitNote());
            data.setLastBOrCTypeCreditNote((int) response.getLastBOrCTypeCreditNote());
            data.setNonFiscalDocs(
                    response.getAmountOfNonFiscalTickets() + response.getAmountOfHomologatedNonFiscalTickets());
            data.setSalesAmount(new DecimalNumber(response.getSalesTotal()));
            data.setVatAmount(new DecimalNumber(response.getVatTotal()));
            data.setInternalTaxesAmount(new DecimalNumber(
                    response.getFixedInternalTaxesTotal().add(response.getPercentageInternalTaxesTotal())));
            data.setPerceptionsAmount(new DecimalNumber(response.getPerceptionsTotal()));
            data.setTickets(response.getAmountOfFiscalTickets());

            data.setAmountOfATypeVoidedTickets(response.getAmountOfATypeCancelledTickets());
            data.setAmountOfBOrCTypeVoidedTickets(response.getAmountOfBOrCTypeCancelledTickets());
            data.setVoidedFiscalDocs((response.getAmountOfATypeCancelledTickets()
                    + response.getAmountOfBOrCTypeCancelledTickets()));

            // Notas de Credito
            data.setCreditNotesAmount(new DecimalNumber(response.getCreditNotesTotal()));
            data.setVatInCreditNotesAmount(new DecimalNumber(response.getVatInCreditNotesTotal()));
            data.setInternalTaxesInCreditNotesAmount(new DecimalNumber(
                    response.getFixedInternalTaxesInCreditNotesTotal()
                            .add(response.getPercentageInternalTaxesInCreditNotesTotal())));
            data.setPerceptionsInCreditNotesAmount(
                    new DecimalNumber(response.getPerceptionsInCreditNotesTotal()));
            data.setAmountOfCreditNotes(response.getAmountOfCreditNotes());
            data.setAmountOfATypeCreditNotes(response.getAmountOfATypeCreditNotes());
            data.setAmountOfBOrCTypeCreditNotes(response.getAmountOfBOrCTypeCreditNotes());
        } catch (Exception e) {
            throw new FiscalPrinterModelException(e);
        }
    }

    @Override
    protected void loadStartupConfig() {
        // After the base setup load, reads the optional firmware name, which is null when absent
        // so no "Hera" branch is taken, and the cashdrawer slot flag, which defaults to true.
        super.loadStartupConfig();
        this.printerFirmwareName =
                getOptionalTextValue(this.setupFile, "/config/param[@name='printerFirmwareName']/@value");
        this.usePrimaryCashdrawerSlot = getOptionalBooleanValue(this.setupFile,
                "/config/param[@name='usePrimaryCashdrawerSlot']/@value", true);
    }

    /**
     * Builds SetHeaderLine or SetTrailerLine commands for one configurable block so that every
     * position of the block is written. Fantasy name uses positions 1-5. Header uses 1-7 shifted
     * by 5, i.e. absolute 6-12. Trailer uses 1-10 of the trailer lines. Any other block name
     * throws.
     */
    protected List getLinesCommands(String lineType) {
        NodeList lines = null;
        try {
            // An XPath failure on the setup file is wrapped in FiscalPrinterModelException.
            lines = XPath.getNodeList(this.setupFile,
                    "/config/param[@name='" + lineType + "']/line");
        } catch (TransformerException e) {
            throw new FiscalPrinterModelException(e);
        }

        int offset = 0;
        int maxLines = 0;
        boolean isTrailer = false;
        if ("fantasyName".equals(lineType)) {
            maxLines = 5;
        } else if ("header".equals(lineType)) {
            maxLines = 7;
            offset = 5; // las primeras 5 lineas se encuentran reservadas para la fantasy name
        } else if ("trailer".equals(lineType)) {
            maxLines = 10;
            isTrailer = true;
        } else {
            throw new FiscalPrinterModelException("unsupported line type: " + lineType);
        }
        // Todos los comandos deberan ser enviados al controlador fiscal. De no existir ninguna linea en la
        // configuracion de archivo para el tipo de linea entonces se pisa lo que tenga configurado el controlador por
        // una linea vacía.
        // Para esto usamos un LinkedHashMap y definimos claves segun position desplazada (su valor absoluto).
        Map commands = new LinkedHashMap();
        EpsonCommand command = null;

        // Se inicializan los comandos a null (linea vacia)
        for (int i = 1; i <= maxLines; i++) {
            // Each position first gets a command without content, so positions absent from the
            // file are written empty on the printer.
            int finalPosition = offset + i;
            if (isTrailer) {
                command = new SetTrailerLine(finalPosition);
            } else {
                command = new SetHeaderLine(finalPosition);
            }
            commands.put(new Integer(finalPosition), command);
        }
        // Se sobreescriben los comandos de acuerdo al contenido del archivo de configuracion de la impresora
        for (int i = 0; lines != null && i < lines.getLength(); i++) {
            Node line = lines.item(i);
            int position = getMandatoryIntValue(line, "@position");
            if (position < 1 || position > maxLines) {
                throw new FiscalPrinterModelException(
                        "Invalid " + lineType + " line position: " + position + ". Max allowed value: " + maxLines);
            }
            int finalPosition = offset + position;
            RichContent richContent = getRichContent(line);
            if (isTrailer) {
                command = new SetTrailerLine(finalPosition, richContent);
            } else {
                command = new SetHeaderLine(finalPosition, richContent);
            }
            commands.put(new Integer(finalPosition), command);
        }

        return new ArrayList(commands.values());
    }

    /**
     * A richText child takes precedence over a barCode child, and both read optional attributes:
     * style flags for text, and type, height, width, text position and size for bar codes. A line
     * with neither child prints its own text as plain RichText.
     */
    protected static RichContent getRichContent(Node line) {
        RichContent content = null;
        try {
            if (XPath.getNode(line, "richText") != null) {
                Node node = XPath.getNode(line, "richText");
                String text = XPath.getTextValue(node);
                boolean bold = getOptionalBooleanValue(node, "@bold");
                boolean underlined = getOptionalBooleanValue(node, "@underlined");
                boolean doubleWidth = getOptionalBooleanValue(node, "@doubleWidth");
                boolean doubleHeight = getOptionalBooleanValue(node, "@doubleHeight");
                content = new RichText(text, bold, underlined, doubleWidth, doubleHeight);
            } else if (XPath.getNode(line, "barCode") != null) {
                Node node = XPath.getNode(line, "barCode");
                String text = XPath.getTextValue(node);
                BarCodeType barCodeType = BarCodeType.get(getOptionalTextValue(node, "@type"));
                int height = getOptionalIntValue(node, "@height");
                int width = getOptionalIntValue(node, "@width");
                TextPosition textPosition =
                        BarCode.TextPosition.get(getOptionalTextValue(node, "@textPosition"));
                TextSize textSize =
                        BarCode.TextSize.get(getOptionalTextValue(node, "@textSize"));

                content = new BarCode(barCodeType, text, height, width, textPosition, textSize);
            } else {
                // Si la linea no tiene subtags se asume que el valor de la propiedad es texto enriquecido estandar.
                content = new RichText(XPath.getTextValue(line));
            }
        } catch (TransformerException e) {
            throw new FiscalPrinterModelException(e);
        }

        return content;
    }

    @Override
    public void statusUpdateOccurred(StatusUpdateEvent e) {
        FiscalPrinterStatusUpdatedEvent event = null;
        EpsonResponse statusResponse = null;
        // All-ok and intermediate updates use fixed flag sets that differ only in the fifth flag.
        // Other updates derive cover, receipt paper, journal paper and printer error from the
        // attached Epson response.
        if (e.isAllOk()) {
            // All Ok
            event = new FiscalPrinterStatusUpdatedEvent(true, true, true, false, false, false, false);
        } else if (e.isIntermediateResponse()) {
            // Intermediate inform
            event = new FiscalPrinterStatusUpdatedEvent(true, true, true, false, true, false, false);
        } else {
            statusResponse = (EpsonResponse) e.getResponse();
            event = new FiscalPrinterStatusUpdatedEvent(!statusResponse.isCoverOpen(),
                    statusResponse.getReceiptPaperStatus() != EpsonResponse.PaperStatus.NO_PAPER,
                    statusResponse.getJournalPaperStatus() != EpsonResponse.PaperStatus.NO_PAPER,
                    statusResponse.isPrinterStatusError(), false, false, false);
        }

        // Consecutive equal events are fired once, and lastEvent changes only when a new event is
        // fired.
        if (!event.equals(this.lastEvent)) {
            this.fire(event);
            this.lastEvent = event;
        }

        // The drawer state comes only from a full response, so all-ok and intermediate updates
        // fire no cashdrawer event; a changed drawer flag fires one and is remembered.
        if (!e.isIntermediateResponse() && statusResponse != null) {
            CashdrawerStatusUpdatedEvent cashdrawerEvent =
                    new CashdrawerStatusUpdatedEvent(statusResponse.isCashdrawerOpen());
            if (!cashdrawerEvent.equals(this.lastCashdrawerEvent)) {
                this.fire(cashdrawerEvent);
                this.lastCashdrawerEvent = cashdrawerEvent;
            }
        }
    }

    /**
     * Polls up to 4 times, sleeping one second before each check, for a reply showing no document
     * in progress together with an all-ok StatusUpdateEvent built from lastEvent. Returns false as
     * soon as that holds, and true if all retries pass without it. It sends no command itself. An
     * interrupt or other exception is rethrown with the voucher message.
     */
    protected boolean waitForCloseDocument() {
        int retries = 4;
        boolean loop = true;

        do {
            try {
                Thread.currentThread();
                Thread.sleep(1000);
                StatusUpdateEvent e = new StatusUpdateEvent(lastEvent, null);
                if (getLastEpsonResponse() != null) {
                    if (getLastEpsonResponse().getDocumentTypeInProgress() == DocumentTypeInProgress.NO_DOCUMENT
                            && e.isAllOk()) {
                        loop = false;
                    }
                }
                retries--;
            } catch (Exception e) {
                throw new FiscalPrinterModelException("Voucher cannot be printed when a document is already opened");
            }
        } while ((retries > 0) && loop);

        return loop;
    }

    @Override
    protected IFiscalPrinter getPrinter() {
        return this.printer;
    }

    @Override
    public void printNonFiscalText(String text) {
        // Delegates to printNormal, so the same non-fiscal ticket check applies.
        this.printNormal(text);
    }

    @Override
    public void printFranking(String text) {
    }

    @Override
    public void openCashdrawer() {
        // Opens the drawer slot chosen by usePrimaryCashdrawerSlot; the Integer overload, franking
        // and slip methods below have empty bodies.
        this.send(new OpenDrawer(this.usePrimaryCashdrawerSlot));
    }

    @Override
    public void openCashdrawer(Integer input) {
    }

    @Override
    public void printSlipNonFiscal(String message) {
    }

    @Override
    public void loadPaperInFiscalSlip() {
    }

    @Override
    public void whenPrintFiscalFrankingFinished(EventHandler eventHandler) {
        // Handlers are registered for the franking finished and slip error event types, while
        // printFranking itself sends nothing.
        this.addEventHandler(PrintFiscalFrankingFinishedEvent.class, eventHandler);
    }

    @Override
    public void whenPrintFiscalFrankingError(EventHandler eventHandler) {
        this.addEventHandler(PrinterNonFiscalSlipErrorEvent.class, eventHandler);
    }

    @Override
    public void endNonFiscalSlip() {
    }

    @Override
    public void restartNonFiscalSlip(int operation) {
    }

    @Override
    public boolean isPaymentsConsolidationRequired() {
        // Tells callers that payments must be consolidated and, through getMaxPaymentsQuantity,
        // that at most 5 may be sent.
        return true;
    }

    @Override
    public int getMaxPaymentsQuantity() {
        return 5;
    }

	/**
	 * Holder for the internal tax type and value passed to line commands; getInternalTaxTempData
	 * and both printDiscount methods fill it, always with the FIXED type.
	 */
	private class InternalTaxTempData {
		public ImpuestoInternoType type;
		public BigDecimal value;
	}
}
