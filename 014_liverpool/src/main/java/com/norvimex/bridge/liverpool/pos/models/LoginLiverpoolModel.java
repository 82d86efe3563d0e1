/*
 * Implements the model behind the POS login views: it starts the core, fills blank local settings
 * from the terminal representation, prepares the pinpad and queues a terminal report, then handles
 * user and special logins, inactivity checks, pinpad key injection, printing and cash-drawer
 * warnings. Results reach the views only as fired events, and the many when* methods just register
 * a view handler for one event class. Instance fields carry state between calls: terminalCode is
 * set by startup and overwritten by inactivity and both key-injection methods, and errorStartup
 * lets inactivity rerun a failed startup once the terminal is back online. Static flags in Utils
 * and ConstantsLiverpool are written here and read elsewhere.
 */
package com.norvimex.bridge.liverpool.pos.models;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.activities.FiscalizingActivity;
import com.norvimex.bridge.bcore.business.activities.IdleActivity;
import com.norvimex.bridge.bcore.business.activities.LoginActivity;
import com.norvimex.bridge.bcore.business.activities.SpecialLoginActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.activities.LoginLiverpoolActivity;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserUrlData;
import com.norvimex.bridge.liverpool.bcore.business.representations.ForceKeysData;
import com.norvimex.bridge.liverpool.bcore.business.representations.InactivityPosRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.ForceKeysService;
import com.norvimex.bridge.liverpool.bcore.business.services.InactivityPosService;
import com.norvimex.bridge.liverpool.bcore.business.services.TerminalReportService;
import com.norvimex.bridge.liverpool.bcore.entities.Inactivity;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.pos.browser.events.GetServiceBrowserEvent;
import com.norvimex.bridge.liverpool.pos.config.xml.XMLBPOSConfigurator;
import com.norvimex.bridge.liverpool.pos.events.TurnOnOffSecondViewEvent;
import com.norvimex.bridge.liverpool.pos.login.events.HideProcessingLoginEvent;
import com.norvimex.bridge.liverpool.pos.login.events.PreloadPinpadEvent;
import com.norvimex.bridge.liverpool.pos.login.events.TerminalReportEventFinished;
import com.norvimex.bridge.liverpool.pos.messages.authorization.events.AuthorizationRequestLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.CloseWarningMessageEvent;
import com.norvimex.bridge.liverpool.pos.models.events.GetCashdrawerStatusEvent;
import com.norvimex.bridge.liverpool.pos.models.events.OpenCashdrawerLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.liverpool.pos.presenters.events.PreloadLogoEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.HideProcessingItemEvent;
import com.norvimex.bridge.liverpool.pos.sale.events.ShowWarningEvent;
import com.norvimex.bridge.liverpool.pos.utils.ConfiguratorHelperPOS;
import com.norvimex.bridge.liverpool.pos.utils.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.pos.utils.EmvKitUtils;
import com.norvimex.bridge.liverpool.pos.utils.Utils;
import com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.audit.event.ElectronicAuditEvent;
import com.norvimex.bridge.pos.devices.printer.events.ExecutePrinterCommandEvent;
import com.norvimex.bridge.pos.devices.scale.events.ReadScaleWeightEvent;
import com.norvimex.bridge.pos.devices.scanner.events.ReleaseScannerEvent;
import com.norvimex.bridge.pos.login.events.LoginFailedEvent;
import com.norvimex.bridge.pos.login.events.LoginSuccessfulEvent;
import com.norvimex.bridge.pos.login.events.SpecialLoginSuccessfulEvent;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallbackWithBack;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;
import com.norvimex.bridge.pos.models.LoginModel;
import com.norvimex.bridge.pos.models.gui.commands.Printer4690Command;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.tasks.Task;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowAnnounceEvent;
import com.norvimex.bridge.pos.vtol.direct.events.EmvKitShowErrorEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadCancelEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadFinishTransactionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadInjectKeysResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadExceptionBinsResponseEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadKeyRSAEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadLoadWorkingKeyEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadMasterKeyInjectionEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadOnlyReadCardEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadStartInjectKeysEvent;
import com.norvimex.bridge.pos.vtol.direct.events.pinpad.PinpadTransportKeyEvent;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.vtolConnector.dto.VtolCrDbRequestMessage;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Extends LoginModel: the print hooks it overrides are empty, and login and startup are replaced
 * with versions that read the Liverpool-specific activity and terminal representation.
 */
public class LoginLiverpoolModel extends LoginModel implements ILoginLiverpoolModel {

    /**
     * Set true when a card read or any key injection starts, and reset to false at the start of
     * login and after processPinpadError handles an error.
     */
    private boolean          pinpadActive      = false;
    /**
     * Boxed Boolean that starts as FALSE; login sends it under the "trainingMode" key, and the
     * error popup in inactivity resets it to FALSE.
     */
    private Boolean          trainingMode      = Boolean.FALSE;

    /**
     * Written only by updateScaleStatus and copied into the terminal report as
     * "terminalScaleStatus"; it stays false until that update is called.
     */
    private boolean          activeScale       = false;
    /**
     * Written by updateCashdrawerStatus and copied into the terminal report with cashDrawer2.
     */
    private boolean          cashDrawer1       = false;
    private boolean          cashDrawer2       = false;
    /**
     * Last offline result seen by inactivity, so the online branch there runs only on the change
     * from offline back to online, not on every online check.
     */
    private boolean          terminalIsOffline;

    /**
     * Cleared on the first startup that gets past super.startup, so the "CARGA" report is queued
     * once per instance even if startup runs again.
     */
    private boolean          loadTerminal      = true;
    /**
     * Ticket that validateCashDrawer checks; it stays null until setFinishingTicket is called, and
     * while null no warning is shown.
     */
    private TicketData       finishingTicket;
    private boolean          cashDrawerActive;
    /**
     * Set true only by validateCashDrawer when it shows the close-drawer announcement; clearing it
     * is left to setShowWarningCashdrawer callers.
     */
    private boolean          showWarningCashdrawer;
    /**
     * Logo path from the XML config, or from the representation when the config is blank;
     * generateTerminalReport sets it to null after the first preload, so later reports skip
     * PreloadLogoEvent.
     */
    private String           logoPath          = "";
    private String           terminalCode      = "";
    /**
     * Set when startup fails in rest-files mode, where no retry popup is shown; inactivity reruns
     * startup and clears it when the terminal comes back online.
     */
    private boolean          errorStartup      = false;

    /**
     * Working key and CRC from the "requestWorkingMasterKey" response, kept for a later step that
     * reads them through getPinpadDTOZ9.
     */
    private PinpadDTO        pinpadDTOZ9       = null;

    /**
     * Request message saved with pinpadDTOZ9 for that same later step; initPinpad and injectKeys
     * build their own local messages and do not set it.
     */
    private VtolCrDbRequestMessage requestMessage    = null;

    /**
     * Name of the first field request from the last BcAdditionalDataChoiceException in
     * injectKeysLiverpool; it selects which pinpad event is fired.
     */
    private String field;

    /**
     * Number of retries of the Liverpool key injection
     */
    private int reintentos = 0;

    /**
     * @param taskManager
     * @param bridgeCore
     */
    public LoginLiverpoolModel(ITaskManager taskManager, BridgeCore bridgeCore) {
        super(taskManager, bridgeCore);
    }

    /**
     * Nothing is printed on login.
     */
    protected void printLogin(String user) {
    }

    /**
     * Nothing is printed on unlock.
     */
    protected void printUnlock(String user) {
    }

    /**
     * @see com.norvimex.bridge.pos.models.LoginModel#startup(java.lang.String,
     *      java.lang.String)
     */
    public void startup(final String terminalCode, final String storeCode) {
        // Runs on the first start and again on each retry, both from the error popup and from
        // inactivity, so every step after super.startup has to tolerate running more than once.
        logger.error("Inicia startup...");
        XMLBPOSConfigurator posConf = (XMLBPOSConfigurator) ConfiguratorHelperPOS
                .getInstance().getConfig("BPOSCONF");

        logger.error("Tipo de terminal : "
                + posConf.getBposConfigurator().getStoreType());

        // Status reads for the scale and cash drawer are requested before the core starts, and
        // storeType is saved into bridgeCore from the XML configuration that was read above.
        fire(new ReadScaleWeightEvent());
        fire(new GetCashdrawerStatusEvent());
        bridgeCore.save("storeType", posConf
                .getBposConfigurator().getStoreType());
        this.terminalCode = terminalCode;

        // When no terminal code is given and the implGsa system property equals "rest" (any case),
        // the shared ERROR_DEVICE key is replaced; startup still goes on to super.startup.
        if (StringUtils.isEmpty(terminalCode)
                && "rest".equalsIgnoreCase(System
                        .getProperty("implGsa", StringUtils.EMPTY))) {
            ConstantsLiverpool.ERROR_DEVICE = "error.config.terminal";
        } 
        try {
            // Any exception from the core ends this startup attempt in the catch below, so none of
            // the configuration merge, pinpad or report steps run.
            super.startup(terminalCode, storeCode);
        } catch (Exception ex) {
            Exception error = ex;

            // Outside rest-files mode the failure is shown in a popup. BcExceptions with code
            // -1001 or 11402 become the "error.TerminalDAO.fileServer" business error, other
            // BcExceptions become "error.startup.unhandled", and any other exception is shown as
            // thrown.
            if (!Util.isImplRestFiles()) {
                if (error instanceof BcException) {
                    BcException bcException = (BcException) error;

                    if (bcException.getCode() == -1001 || bcException.getCode() == 11402) {
                        error = new BcBusinessException(
                                "error.TerminalDAO.fileServer",
                                error,
                                -1);
                    }else {
                        error = new BcBusinessException("error.startup.unhandled", error,
                                -1);

                    }
                }

                // A final copy is needed because the anonymous callback cannot capture the
                // reassigned error variable.
                final Exception finalError = error;

                // Closing the popup calls startup again with the same codes, so the user can retry
                // until the core starts.
                fire(new ErrorOccurredEvent(finalError, null,
                        new PopupCallback() {
                            public void execute() {
                                startup(terminalCode, storeCode);
                            }

                        }));
            } else {
                // In rest-files mode no popup is shown; the flag lets inactivity rerun startup
                // after an offline-to-online change.
                errorStartup = true;
            }
            return;
        }

        logger.error("Inicio del POS...");
        // binesID and logoPath follow the same rule: a non-blank value in the XML config wins, and
        // otherwise the representation's value is used and written back into the config.
        String binesID = "";
        if (StringUtils.isNotBlank(posConf.getBposConfigurator().getLogoPath())) {
            logoPath = posConf.getBposConfigurator().getLogoPath();
        }

        if (StringUtils.isNotBlank(posConf.getBposConfigurator().getBinesID())) {
            binesID = posConf.getBposConfigurator().getBinesID();
        }

        // The cast goes through Object because getRepresentation is not declared as this subtype;
        // a representation of any other type would throw ClassCastException here.
        TerminalLiverpoolRepresentation repLvp = (TerminalLiverpoolRepresentation) (Object) bridgeCore
                .getRepresentation();

        if (repLvp != null) {
            logger.error("POS version: " + repLvp.getVersion());

            // Each of the four settings below is copied from the representation only when the
            // local config value is blank, so local configuration always overrides the server
            // values.
            if (StringUtils.isBlank(binesID)
                    && StringUtils.isNotBlank(repLvp.getBinesID())) {
                binesID = repLvp.getBinesID();
                posConf.getBposConfigurator().setBinesID(binesID);
                posConf.getBposConfigurator();

            }

            if (StringUtils.isBlank(logoPath)
                    && StringUtils.isNotBlank(repLvp.getLogoPath())) {
                logoPath = repLvp.getLogoPath();
                posConf.getBposConfigurator().setLogoPath(logoPath);
            }

            if (StringUtils
                    .isBlank(posConf.getBposConfigurator().getSuggestedColor())
                    && StringUtils.isNotBlank(repLvp.getSuggestedColor())) {
                posConf.getBposConfigurator().setSuggestedColor(
                        repLvp.getSuggestedColor());
            }

            if (StringUtils.isBlank(posConf
                    .getBposConfigurator().getSuggestedColorHv())
                    && StringUtils.isNotBlank(repLvp.getSuggestedColorHv())) {
                posConf.getBposConfigurator().setSuggestedColorHv(
                        repLvp.getSuggestedColorHv());
            }

            // Static flag shared with other classes; it is only updated when a representation
            // exists, otherwise the previous value stays in place.
            Utils.IS_PINPAD_HABILITADO = repLvp.isPinPadHabilitado();

        }

        // With the pinpad enabled, the bin list is preloaded first and then initPinpad chooses
        // between forced key injection and an initial card read.
        if (Utils.IS_PINPAD_HABILITADO) {
            fire(new PreloadPinpadEvent(binesID));

            initPinpad();

        }

        // The flag is cleared before the report is queued, so a later startup in the same instance
        // does not print "CARGA" again.
        if (loadTerminal) {
            loadTerminal = false;

            generateTerminalReport("CARGA");
        }

    }

    /**
     * Starts the pinpad: forced key injection or an initial card read.
     */
    public void initPinpad() {

        // Does nothing when there is no terminal representation. Otherwise it sets the DilisaNip
        // flag and the injection time ranges in Utils before choosing the pinpad action.
        TerminalLiverpoolRepresentation repLvp = (TerminalLiverpoolRepresentation) (Object) bridgeCore
                .getRepresentation();

        if (repLvp != null) {
        	boolean isDilisaNip = repLvp.isDilisaNip();
            logger.error("isDilisaNip:" + isDilisaNip);
            Utils.setDilisaNip(isDilisaNip);

            // Time ranges are only replaced when the representation provides them, so a null
            // leaves earlier values in Utils.
            if (repLvp.getRangosTiempoInyeccionLlaves()!= null) {
				Utils.setRangosTiempoInyeccionLlaves(repLvp.getRangosTiempoInyeccionLlaves());
            }
            
            // This local requestMessage hides the field of the same name; the field is not changed
            // here.
            VtolCrDbRequestMessage requestMessage = EmvKitUtils.getVtolCrDbRequestMessage(repLvp.getStoreCode(), repLvp.getTerminalCode());
            // Optional forced keys take priority over everything else. Without them, a DilisaNip
            // terminal fires nothing here, and its keys are injected later by inactivity on a
            // configured day.
            if (repLvp.isOptionalForceKeys()) {
                fire(new PinpadStartInjectKeysEvent(requestMessage, true));
            } else {
                if (!isDilisaNip) {
                    setPinpadActive(true);
                    PinpadReadCardDTO dto = new PinpadReadCardDTO();
                    // ZERO at scale 0 gives "0", so the initial read is a zero-amount type-1 read
                    // with bin reading off and initInject set.
                    String stringAmount = DecimalNumber.ZERO.newScale(0).toString();
                    dto.setAmount(stringAmount);
                    dto.setReadBin(false);
                    dto.setTransactionType(new Integer(1));
                    dto.setInitInject(true);
                    fire(new PinpadOnlyReadCardEvent(requestMessage, dto));
                }
            }

        }
    }

    /**
     * Generates and prints the terminal report of the given type.
     */
    public void generateTerminalReport(final String type) {

        // The report is built inside a Task handed to push, and it reads activeScale, cashDrawer1,
        // cashDrawer2 and logoPath when the task executes, not when the method is called.
        push(new Task() {
            public void execute(long taskId) {

                try {

                    TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

                    TerminalReportService terminalReportService = (TerminalReportService) bridgeCore
                            .getService(TerminalReportService.class);

                    // Raw map of string keys that TerminalReportService.generateTerminalReport
                    // reads; when the representation is null, the terminal, store and controller
                    // keys are left out.
                    Map reportData = new HashMap();

                    if (terminalRepresentation != null) {

                        reportData.put("terminalCode",
                                terminalRepresentation.getTerminalCode());
                        reportData.put("storeCode",
                                terminalRepresentation.getStoreCode());
                        reportData.put("controlerName",
                                terminalRepresentation.getControllerID());

                    }

                    reportData.put("aplicationNameCore", "BPOS");

                    reportData.put("reportTerminalType", type);

                    reportData.put("printerTypeName", "1001");

                    // Station type rule: start with the 4610 constant, use JAVAPOS when
                    // Util.getJavaVersion() is 8 or higher, and let a non-empty printerStationType
                    // system property override both. For example, -DprinterStationType=3 gives 3.
                    Integer printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_4610;

                    if (Util.getJavaVersion() >= 8) {
                        printerStationType = ConstantsLiverpoolModel.PrintsStationsType.PRINTER_STATION_TYPE_JAVAPOS;
                    }

                    if (StringUtils.isNotEmpty(System
                            .getProperty("printerStationType"))) {
                        // A non-numeric property value makes new Integer throw
                        // NumberFormatException, which the BcBusinessException catch below does
                        // not handle.
                        printerStationType = new Integer(System
                                .getProperty("printerStationType"));
                    }

                    reportData.put("printerStationType", printerStationType);

                    reportData.put("terminalScaleStatus", activeScale);

                    reportData.put("terminalCashdrawer1Status", cashDrawer1);

                    reportData.put("terminalCashdrawer2Status", cashDrawer2);

                    TicketData ticket = terminalReportService
                            .generateTerminalReport(reportData);

                    // Prints through this class's printTransaction, one printer command per Base64
                    // document in the report ticket.
                    printTransaction(ticket);

                    fire(new TerminalReportEventFinished());

                    logger.error("logoPath:" + logoPath);

                    // The logo is preloaded after the first report that has a path; setting
                    // logoPath to null makes isNotEmpty false on every later run.
                    if (StringUtils.isNotEmpty(logoPath)) {
                        fire(new PreloadLogoEvent(logoPath));
                        logoPath = null;
                    }

                } catch (BcBusinessException be) {

                    // Only BcBusinessException is caught. TerminalReportEventFinished is fired on
                    // this path as well, so listeners waiting for the report are released whether
                    // or not printing worked.
                    logger.error(
                            new StringBuffer()
                                    .append("No se pudo imprimir reporte de terminal ")
                                    .append(be.getCause()).toString());

                    fire(new TerminalReportEventFinished());
                }
            }
        });
    }

    /**
     * Print the ticket information according to the Cash Register printer
     * characteristics
     * 
     * @param ticket
     *            The Ticket Representation
     */
    protected void printTransaction(TicketData ticket) {
        // Returns without output when the ticket has no printer document or no Base64 list.
        // Otherwise each entry is decoded and wrapped in its own one-copy Printer4690Command, in
        // list order.
        logger.info("printTransaction...");

        PrinterDocumentRepresentation pdr = ticket
                .getPrinterDocumentRepresentation();

        if (pdr == null || pdr.getPrinterDocumentsBase64() == null) {
            return;
        }

        List docs = pdr.getPrinterDocumentsBase64();

        for (Iterator iterator = docs.iterator(); iterator.hasNext();) {

            String doc = (String) iterator.next();
            byte[] printerDocument = Base64.decode(doc);

            Printer4690Command pc = new Printer4690Command();
            pc.copies(1);

            // new String(byte[]) decodes the document bytes with the platform default charset.
            pc.addPrinterDocument(new String(printerDocument));

            fire(new ExecutePrinterCommandEvent(pc));
        }
    }

    /**
     * Print the ticket information according to the Cash Register printer
     * characteristics
     * 
     * @param ticket
     *            The Ticket Representation
     */
    public void printTransactionLiverpool(TicketData ticket) {
        // Produces the same commands as printTransaction, but walks the list by index; an empty
        // list fires nothing.
        logger.error("printTransactionLiverpool");
        PrinterDocumentRepresentation pdr = ticket
                .getPrinterDocumentRepresentation();

        if (pdr == null || pdr.getPrinterDocumentsBase64() == null) {
            return;
        }

        List docs = pdr.getPrinterDocumentsBase64();

        int voucher = 0;

        logger.error("printTransactionLiverpool+docs.size()" + docs.size());
        logger.error("printTransactionLiverpool+voucher" + voucher);

        while (docs.size() > voucher) {

            logger.error("dentrodewhile+docs.size()" + docs.size());
            logger.error("dentrodewhile+voucher" + voucher);
            String doc = (String) docs.get(voucher);
            byte[] printerDocument = Base64.decode(doc);

            Printer4690Command pc = new Printer4690Command();
            pc.copies(1);

            pc.addPrinterDocument(new String(printerDocument));

            // The index is advanced before the command is fired, so the loop ends after
            // docs.size() commands even if firing throws nothing back.
            voucher++;

            fire(new ExecutePrinterCommandEvent(pc));

            logger.error("ExecutePOSPrinterCommandEvent");

        }
    }

    /**
     * @param url
     */
    public void showWebBrowser(String url) {

        // Asks the view to open the browser service with the TAILOR_SHOP_WEB_SERVICE_ID id and the
        // given URL; the close callback does nothing.
        fire(new GetServiceBrowserEvent(
                com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool.BrowserServicesIDs.TAILOR_SHOP_WEB_SERVICE_ID, null,
                new PopupCallback() {
                    public void execute() {
                    }
                }, url));

    }

    /**
     * @param urlData
     */
	public void showWebBrowserDT(BrowserUrlData urlData) {

		// Same service id as showWebBrowser, but it passes a BrowserUrlData object instead of a
		// plain URL.
		fire(new GetServiceBrowserEvent(com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool.BrowserServicesIDs.TAILOR_SHOP_WEB_SERVICE_ID,
				null, new PopupCallback() {
					public void execute() {
					}
				}, urlData));

	}

    public void showWebBrowserGreenMortgage(String url) {

        // Same as showWebBrowser except that it uses the GREEN_MORTGAGE_WEB_SERVICE_ID service id.
        fire(new GetServiceBrowserEvent(
                com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool.BrowserServicesIDs.GREEN_MORTGAGE_WEB_SERVICE_ID, null,
                new PopupCallback() {
                    public void execute() {
                    }
                }, url));

    }

    public void injectKeysLiverpool(String terminalCode, String storeCode,
            Map additionalData) {
        // The pinpad is marked active first, and an empty terminalCode argument keeps the code
        // already stored in the field.
        setPinpadActive(true);
        try {
            if (StringUtils.isNotEmpty(terminalCode)) {
                this.terminalCode = terminalCode;
            }
            logger.error("injectKeysLiverpool-storeCode: " + storeCode);
            logger.error("injectKeysLiverpool-terminalCode: " + terminalCode);
            logger.error("injectKeysLiverpool-this.terminalCode: "
                    + this.terminalCode);
            // The service's answer comes back as an exception: BcAdditionalDataChoiceException
            // carries the next key step, and BcBusinessException counts as a failure. If the
            // service is missing, or it returns without throwing, nothing else happens.
            if( bridgeCore.getService(ForceKeysService.class) != null){
                ((ForceKeysService) bridgeCore
                        .getService(ForceKeysService.class))
                        .sendForceKeysLiverpoolMessage(this.terminalCode,
                                additionalData);
            }
        } catch (BcAdditionalDataChoiceException ex) {
            // Only the first field request is read. Its field name picks one of three pinpad
            // steps, and any other name fires nothing.
            FieldRequestData frd = (FieldRequestData) ex
                    .getAdditionalDataRepresentation().getFieldRequests().get(0);

            field = frd.getField();
            VtolCrDbRequestMessage requestMessage;
            if (field.equals("requestKeyTransport")) {
                // Unlike the service call, which uses this.terminalCode, the request messages in
                // this branch are built from the terminalCode argument.
                requestMessage = EmvKitUtils
                        .getVtolCrDbRequestMessage(storeCode, terminalCode);
                fire(new PinpadTransportKeyEvent(requestMessage));
            } else {
                if (field.equals("requestRSA")) {
                    logger.error("REQUEST_RSA...");
                    requestMessage = EmvKitUtils
                            .getVtolCrDbRequestMessage(storeCode, terminalCode);
                    PinpadDTO dto = new PinpadDTO();
                    dto.setVersionRsa((byte[]) frd.getAdditionalInformation()
                            .get("versionRsa"));
                    dto.setModuloRsa((byte[]) frd.getAdditionalInformation()
                            .get("moduloRsa"));
                    dto.setExponenteRsa((byte[]) frd.getAdditionalInformation()
                            .get("exponenteRsa"));
                    dto.setCrc32Rsa((byte[]) frd.getAdditionalInformation()
                            .get("crc32Rsa"));
                    fire(new PinpadLoadKeyRSAEvent(requestMessage, dto));
                } else {
                    if (field.equals("requestWorkingMasterKey")) {
                        // The master-key event is fired at once with the Z8 values from the
                        // additional information; the bytes are cast straight from the map.
                        requestMessage = EmvKitUtils
                                .getVtolCrDbRequestMessage(storeCode, terminalCode);
                        PinpadDTO dto = new PinpadDTO();
                        dto.setMasterKey((byte[]) frd.getAdditionalInformation()
                                .get("masterKeyZ8"));
                        dto.setCheckValue((byte[]) frd.getAdditionalInformation()
                                .get("checkValueZ8"));
                        dto.setCrc32((byte[]) frd.getAdditionalInformation()
                                .get("crc32Z8"));
                        fire(new PinpadMasterKeyInjectionEvent(requestMessage, dto));

                        // Working key (Z9) is kept to be loaded after the master key
                        PinpadDTO pinpadDTO = new PinpadDTO();
                        pinpadDTO.setWorkingKey((byte[]) frd
                                .getAdditionalInformation().get("workingKeyZ9"));
                        pinpadDTO.setCrc32((byte[]) frd.getAdditionalInformation()
                                .get("crc32Z9"));
                        // The only place in this file that fills pinpadDTOZ9 and requestMessage,
                        // which keep the Z9 values until they are read back through the getters.
                        setPinpadDTOZ9(pinpadDTO);
                        setRequestMessage(requestMessage);

                    }
                }
            }

            // The retry counter is reset only when the service answers with a key step, so a run
            // of failures counts across calls until that happens.
            reintentos = 0;

        } catch (BcBusinessException be) {

            logger.error(
                    new StringBuffer()
                            .append("No se pudo procesar inyeccion de llaves liverpool")
                            .append(be.getCause()).append(", msg: ")
                            .append(be.getMessage()).toString(), be);

            // Each failure retries with the same arguments. Starting from 0, five retries give six
            // attempts in total; on the sixth failure reintentos is 5 and an error popup with an
            // empty callback is shown.
            if (reintentos < 5) {
                reintentos++;
                injectKeysLiverpool(terminalCode, storeCode, additionalData);
            } else {
                fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
                    public void execute() {

                    }
                }));
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    public void whenPinpadPinpadLoadKeyRSA(EventHandler eventHandler) {
        // Like the other when* methods, this only registers the handler for one event class; the
        // event itself is fired elsewhere.
        addEventHandler(PinpadLoadKeyRSAEvent.class, eventHandler);

    }

    /**
     * {@inheritDoc}
     */
    public void whenPinpadLoadWorkingKey(EventHandler eventHandler) {
        addEventHandler(PinpadLoadWorkingKeyEvent.class, eventHandler);

    }

    /**
     * {@inheritDoc}
     */
    public void whenPinpadMasterKeyInjectionEvent(EventHandler eventHandler) {
        addEventHandler(PinpadMasterKeyInjectionEvent.class, eventHandler);

    }

    /**
     * Do injection of keys
     */
    public void injectKeys(String terminalCode, String storeCode, String tokens) {
        // Calls ForceKeysService.sendForceKeysMessage, then always fires the Z10 announcement and
        // an inject-keys response, even when the service call failed.
        ForceKeysData fkd=null;
        setPinpadActive(true);
        String tagEX = "";

        try {
            if (StringUtils.isNotEmpty(terminalCode)) {
                this.terminalCode = terminalCode;
            }

            logger.error("injectKeysLiverpool-storeCode: " + storeCode);
            logger.error("injectKeysLiverpool-terminalCode: " + terminalCode);
            logger.error("injectKeysLiverpool-this.terminalCode: "
                    + this.terminalCode);

            // When the service is missing, fkd stays null and the response below carries an empty
            // tagEX.
            if( bridgeCore.getService(ForceKeysService.class) != null){
                fkd = ((ForceKeysService) bridgeCore
                    .getService(ForceKeysService.class)).sendForceKeysMessage(
                    this.terminalCode, storeCode, tokens);
            }
            
        } catch (BcBusinessException be) {

            // A BcBusinessException is only logged here; the method carries on with fkd null, so
            // the pinpad still receives a response, but with an empty tag.
            logger.error(new StringBuffer()
                    .append("No se pudo procesar inyeccion de llaves ")
                    .append(be.getCause()).toString());
        }

        // Built from the terminalCode argument, which may be empty even when this.terminalCode was
        // kept from an earlier call.
        VtolCrDbRequestMessage requestMessage = EmvKitUtils
                .getVtolCrDbRequestMessage(storeCode, terminalCode);

        if (fkd != null) {
            tagEX = fkd.getTagEX();

            // Exception bins are sent to the pinpad only when tagET is non-blank, and before the
            // inject-keys response.
            if (StringUtils.isNotBlank(fkd.getTagET())) {

                PinpadLoadExceptionBinsResponseEvent lebre = new PinpadLoadExceptionBinsResponseEvent(
                        requestMessage, fkd.getTagET());
                fire(lebre);
            }
        }

        fire(new ShowAnnounceLiverpoolEvent(1,
                Messages.get("pinpad.aviso.Z10")));

        PinpadInjectKeysResponseEvent pikre = new PinpadInjectKeysResponseEvent(
                requestMessage, tagEX);
        fire(pikre);
    }

    /**
     * @param acvtiveScale
     */
    public void updateScaleStatus(boolean acvtiveScale) {
        // Only setter for activeScale; the value is read when a terminal report task runs.
        this.activeScale = acvtiveScale;
    }

    /**
     * @param cashdrawerStatus1
     * @param cashdrawerStatus2
     */
    public void updateCashdrawerStatus(boolean cashdrawerStatus1,
            boolean cashdrawerStatus2) {
        // Stores both drawer statuses at once; they are read by generateTerminalReport.
        this.cashDrawer1 = cashdrawerStatus1;
        this.cashDrawer2 = cashdrawerStatus2;
    }

    /**
     * No automatic transaction is printed.
     */
    protected void printAutomaticTransaction(TicketData ticket) {

    }

    private boolean isInjectionKeyDay() {

        // Calendar.getInstance uses the default time zone, so the day is the local weekday of the
        // JVM.
        int diaActual = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        String diaActualNombre = "";

        // Maps the weekday to the uppercase unaccented Spanish name that is compared against
        // getDaysInjectionKey; every Calendar weekday has a case, so the default is never reached.
        switch (diaActual) {
            case Calendar.SUNDAY:
                diaActualNombre = "DOMINGO";
                break;

            case Calendar.MONDAY:
                diaActualNombre = "LUNES";
                break;

            case Calendar.TUESDAY:
                diaActualNombre = "MARTES";
                break;

            case Calendar.WEDNESDAY:
                diaActualNombre = "MIERCOLES";
                break;

            case Calendar.THURSDAY:
                diaActualNombre = "JUEVES";
                break;

            case Calendar.FRIDAY:
                diaActualNombre = "VIERNES";
                break;

            case Calendar.SATURDAY:
                diaActualNombre = "SABADO";
                break;

            default:
                break;
        }

        logger.error("diaActualNombre:" + diaActualNombre);

        TerminalLiverpoolRepresentation repLvp = (TerminalLiverpoolRepresentation) (Object) bridgeCore
                .getRepresentation();

        // With no representation or no day list the method returns false, and inactivity then
        // skips key injection.
        if (repLvp != null && repLvp.getDaysInjectionKey() != null) {
            String[] daysInjectionrepLvp = repLvp.getDaysInjectionKey().split(
                    ",");

            for (int i = 0; i < daysInjectionrepLvp.length; i++) {
                logger.error("daysInjectionrepLvp[i]:"
                        + daysInjectionrepLvp[i]);

                // Each entry is uppercased and trimmed before the comparison. For example "lunes,
                // Viernes " splits into "lunes" and " Viernes ", which match on Monday and on
                // Friday; an accented "MIÉRCOLES" never matches "MIERCOLES".
                if (daysInjectionrepLvp[i].toUpperCase().trim()
                        .equals(diaActualNombre)) {
                    return true;
                }
            }

        }

        return false;
    }

    /**
     * Execute the inactivity logic
     */
	public void inactivity() {

		// Only runs when the current activity is LoginActivity, or IdleActivity in rest-files
		// mode. It asks InactivityPosService for the terminal state and reacts to the offline flag
		// and the terminal-open flag.
		try {
			// Taken together, the two branches put the current trainingMode value under
			// "trainingMode": FALSE when it is false and TRUE when it is true.
			boolean trainingMode1 = false;
			if (!trainingMode) {
				trainingMode1 = true;
			}
			boolean isRestIdle = ((Object) bridgeCore.getActivity() instanceof IdleActivity)
					&& Util.isImplRestFiles();
			if (((Object) bridgeCore.getActivity() instanceof LoginActivity) || isRestIdle) {

				TerminalLiverpoolRepresentation terminalRepresentation = (TerminalLiverpoolRepresentation) getTerminalRepresentation();

				InactivityPosService inactivityPosService = (InactivityPosService) bridgeCore
						.getService(InactivityPosService.class);

				Map extraArgs = new HashMap();

				if (trainingMode1) {
					extraArgs.put("trainingMode", Boolean.FALSE);
				} else {
					extraArgs.put("trainingMode", trainingMode);
				}

				String storeCode = "";

				// The terminalCode field is overwritten from the representation on each call; with
				// no representation, the earlier value is used and storeCode stays "".
				if (terminalRepresentation != null) {
					storeCode = terminalRepresentation.getStoreCode();
					terminalCode = terminalRepresentation.getTerminalCode();
				}

				extraArgs.put("storeCode", storeCode);

				// With a blank terminal code the service is not called at all.
				if (StringUtils.isNotBlank(terminalCode)) {

					InactivityPosRepresentation rep = inactivityPosService.inactivityPos(terminalCode,
							extraArgs);

					if (rep != null) {
						// Offline states in order: an offline result shows the offline
						// announcement and remembers it. The first online result after that clears
						// the flag, reruns a failed startup and closes the warning. Otherwise,
						// when the agent is inactive in rest-files mode, the offline announcement
						// is shown again.
						if (rep.isTerminalOffline()) {
							terminalIsOffline = true;

							fire(new ShowAnnounceLiverpoolEvent(1,
									Messages.get("advice.offline.message")));

						} else if (terminalIsOffline) {
							terminalIsOffline = false;

							if (errorStartup) {
								errorStartup = false;
								// Reruns startup only if it failed earlier in rest-files mode; the
								// flag is cleared first, and a new failure inside startup sets it
								// again.
								startup(terminalCode, storeCode);
							}

							fire(new CloseWarningMessageEvent(false, true));

						} else if (!NodeHelper.isActiveAgent && Util.isImplRestFiles()) {

							fire(new ShowAnnounceLiverpoolEvent(1,
									Messages.get("advice.offline.message")));

						}
						// When the terminal is open, an "APERTURA" report is queued. Keys are
						// injected only when DilisaNip is on and today is in the configured day
						// list.
						if (rep.isTerminalIsOpen()) {
							generateTerminalReport("APERTURA");
							logger.error("Utils.isDilisaNip() - inyeccion de llaves");
							if (Utils.isDilisaNip() && isInjectionKeyDay()) {
								// An empty map is passed as additional data, so the service starts
								// the injection sequence without earlier answers.
								injectKeysLiverpool(terminalCode, storeCode, new HashMap());
							}
						}

					}

				}

			}

		} catch (BcBusinessException be) {
			// Only code 11403 shows a popup. Its callback resets training mode, marks the terminal
			// not idle, hides the login processing view and runs inactivity again. Every
			// BcBusinessException, including 11403, is also logged below.
			if (11403 == be.getCode()) {
				fire(new ErrorOccurredEvent(be, null, new PopupCallback() {
					public void execute() {
						trainingMode = Boolean.FALSE;
						Inactivity.getInstance().setNotIdle();
						fire(new HideProcessingLoginEvent());
						trainingMode = Boolean.FALSE;
						inactivity();
					}
				}));

			}

			logger.error(new StringBuffer().append("No se pudo procesar inactividad ").append(be.getCause()).toString());
		}
	}

    /**
     * {@inheritDoc}
     */
    public void authorizeTurnOffSecondDisplay(final Map additionalData) {
        // Writes into the caller's map before anything else, so the map must be mutable and not
        // null; the flag is added again on each authorization round.
        additionalData.put("loginSupervisorAuth", "true");
        try {
            // Nothing happens unless the current activity is LoginLiverpoolActivity; the
            // second-view event is fired only after the authorization call returns without
            // throwing.
            if (bridgeCore.getActivity() instanceof LoginLiverpoolActivity) {
                ((LoginLiverpoolActivity) bridgeCore.getActivity())
                        .authorizeTurnOnOffSecondDisplay(additionalData);
                fire(new TurnOnOffSecondViewEvent());
            }
        } catch (BcAuthorizationRequiredException e) {
            // When a supervisor is needed, the callback reruns this method with the response map.
            // Cancel and back both hide the processing view and do not retry.
            fire(new AuthorizationRequestLiverpoolEvent(e
                    .getAuthorizationsRepresentation(),
                    new AdditionalDataCallbackWithBack() {
                        public void process(Map additionalDataResponse) {
                            authorizeTurnOffSecondDisplay(additionalDataResponse);
                        }

                        public void onCancel() {
                            fire(new HideProcessingItemEvent());
                        }

                        public void onBack() {
                            fire(new HideProcessingItemEvent());
                        }

                    }));
        } catch (Exception e) {
            // Any other failure is reported to the view as a failed login.
            fire(new LoginFailedEvent(e));
        }
    }

    /**
     * Execute the login operation.
     * 
     * @param user
     *            The user code
     * @param password
     *            The password linked to the user
     */
    public void login(final String user, final String password) {
        // Clears the pinpad flag right away, then does the real login inside a queued Task; the
        // activity type at run time picks the path.
        pinpadActive = false;
        push(new Task() {
            public void execute(long taskId) {

                try {
                    // When the current activity is neither LoginLiverpoolActivity nor
                    // SpecialLoginActivity, the task ends without firing any event.
                    if (bridgeCore.getActivity() instanceof LoginLiverpoolActivity) {
                        Map extraArgs = new HashMap();
                        // Only the training flag is passed as extra arguments to the activity
                        // login.
                        extraArgs.put("trainingMode", trainingMode);
                        ((LoginLiverpoolActivity) bridgeCore.getActivity())
                                .login(user, password, extraArgs);

                        // Order after a successful login: success event, printLogin (a no-op
                        // here), external display, a deferred audit entry, scanner release, then
                        // setQuotes.
                        fire(new LoginSuccessfulEvent());

                        printLogin(user);

                        showLoginExtDisplay();

                        fireLater(new ElectronicAuditEvent(
                                "INFO", "LOGIN",
                                new StringBuffer().append("user:").append(user)
                                        .toString()));

                        fire(new ReleaseScannerEvent());
                        setQuotes();

                        // printAutomaticTransaction is also empty in this class, so this step
                        // prints nothing here.
                        if (getTerminalRepresentation().getSessionData() != null) {
                            printAutomaticTransaction(getTerminalRepresentation()
                                    .getSessionData().getTicket());
                        }
                    } else if (bridgeCore.getActivity() instanceof SpecialLoginActivity) {
                        // the core's user check (ValidateUserLiverpoolRule) reads the user typed
                        bridgeCore.addAdditionalData("userName", user);
                        ((SpecialLoginActivity) bridgeCore.getActivity())
                                .login(password);

                        // getActivity is read again after the special login, so the transaction is
                        // cancelled only if that login moved the core into a FiscalizingActivity.
                        if (bridgeCore.getActivity() instanceof FiscalizingActivity) {
                            ((FiscalizingActivity) bridgeCore.getActivity())
                                    .cancelTransaction();
                        }

                        fire(new SpecialLoginSuccessfulEvent(
                                getTerminalRepresentation()));

                        showLoginExtDisplay();
                        fireLater(new ElectronicAuditEvent(
                                "INFO", "SPECIAL LOGIN",
                                new StringBuffer().append("user:").append(user)
                                        .toString()));
                    }
                } catch (BcAuthorizationRequiredException e) {
                    // The supervisor callback stores the credentials as additional data and then
                    // calls login again, which queues a new task; cancelling reports a failed
                    // login with no cause.
                    fire(new AuthorizationRequestEvent(e
                            .getAuthorizationsRepresentation(),
                            new AuthorizationCallback() {
                                public void authorize(String supervisorUserName,
                                        String supervisorPassword,
                                        String operationsToApprove,
                                        String entryMethod) {
                                    setAuthorizationValues(supervisorUserName,
                                            supervisorPassword,
                                            operationsToApprove, entryMethod);
                                    login(user, password);
                                }

                                public void onCancel() {
                                    fire(new LoginFailedEvent(null));
                                }
                            }));
                } catch (Exception e) {
                    // Any other exception, including a ClassCastException from a mismatched
                    // activity, is reported as a failed login.
                    fire(new LoginFailedEvent(e));
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    public void whenLoginFailed(EventHandler eventHandler) {
        addEventHandler(LoginFailedEvent.class, eventHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void whenPinpadStartup(EventHandler eventHandler) {
        // The pinpad startup handler is tied to PinpadOnlyReadCardEvent, the card-read event fired
        // by initPinpad.
        addEventHandler(PinpadOnlyReadCardEvent.class, eventHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void whenTerminalReportEventFinished(EventHandler eventHandler) {
        addEventHandler(TerminalReportEventFinished.class, eventHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void whenGetCashdrawerStatus(EventHandler eventHandler) {
        addEventHandler(GetCashdrawerStatusEvent.class, eventHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void whenReadScaleWeight(EventHandler eventHandler) {
        addEventHandler(ReadScaleWeightEvent.class, eventHandler);
    }

    /**
     * @return pinpadActive
     */
    public boolean isPinpadActive() {
        return pinpadActive;
    }

    /**
     * @param pinpadActive
     */
    public void setPinpadActive(boolean pinpadActive) {
        // Set from initPinpad, both key-injection methods, login and processPinpadError, and from
        // callers outside this class.
        this.pinpadActive = pinpadActive;
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenInjectKeysResponse(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenInjectKeysResponse(EventHandler eventHandler) {
        addEventHandler(PinpadInjectKeysResponseEvent.class, eventHandler);
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenLoadExceptionBinsResponse(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenLoadExceptionBinsResponse(EventHandler eventHandler) {
        addEventHandler(PinpadLoadExceptionBinsResponseEvent.class,
                eventHandler);
    }

    /**
     * {@inheritDoc}
     */
    public void whenPreloadLogo(EventHandler eventHandler) {
        addEventHandler(PreloadLogoEvent.class, eventHandler);
    }

    /**
     * Shows the pinpad announce message.
     */
    public void showPinpadAnnounce(EmvKitShowAnnounceEvent e) {

        // The announcement text comes from EmvKitUtils.getMessage with the "login" context and the
        // pinpad's response message.
        String message = EmvKitUtils.getMessage(
                "login", e.getResponseMessage());

        // Shown as an announcement with first argument 1, the same value used by the other
        // announcements in this class.
        fire(new ShowAnnounceLiverpoolEvent(1,
                message));

    }

    /**
     * Registers a handler for warning events.
     */
    public void whenShowWarningEvent(EventHandler handler) {
        addEventHandler(ShowWarningEvent.class, handler);

    }

    /**
     * Handles a pinpad error raised during login.
     */
    public void processPinpadError(EmvKitShowErrorEvent event) {

        // Only errors with response code 10105, or EMV kit code 99, are handled; any other pinpad
        // error is ignored here.
        if (event.getResponseCode().equalsIgnoreCase("10105")
                || (event.getEmvKitCode() != null && event.getEmvKitCode()
                        .equals("99"))) {

            // When the message mentions "pinpad.z11", the key-initialisation error is announced
            // and the transaction is cancelled as if the user had cancelled it.
            if (StringUtils.contains(event.getResponseMessage(),
                    "pinpad.z11")) {
                fire(new ShowAnnounceLiverpoolEvent(1,
                        Messages.get("login.pinpad.error.initKeys")));

                // The cancel event wraps a finish event that holds the original error and false.
                PinpadFinishTransactionEvent pinpadFinishTransactionEvent = new PinpadFinishTransactionEvent(
                        event, false);

                PinpadCancelEvent cancelEvent = new PinpadCancelEvent(
                        pinpadFinishTransactionEvent);
                cancelEvent.setUserEvent(true);

                fire(cancelEvent);
            }

            // For both handled codes, the warning is then closed and the pinpad is marked
            // inactive, whether or not the z11 cancel was sent.
            fire(new CloseWarningMessageEvent(false, true));

            setPinpadActive(false);

        }
    }

    /**
     * @param eventHandler
     */
    public void whenCloseWarning(EventHandler eventHandler) {
        addEventHandler(CloseWarningMessageEvent.class, eventHandler);

    }

    /**
     * @param eventHandler
     */
    public void whenShowAnnounceLiverpool(EventHandler eventHandler) {
        addEventHandler(ShowAnnounceLiverpoolEvent.class, eventHandler);
    }

    /**
     * Registers a handler for pinpad cancel events.
     */
    public void whenPinpadCancel(EventHandler handler) {
        addEventHandler(PinpadCancelEvent.class, handler);
    }

    /**
     * @param trainingMode
     */
    public void setTrainingMode(boolean trainingMode) {
        // Boxes the primitive into a new Boolean stored in the field.
        this.trainingMode = new Boolean(trainingMode);
    }

    /**
     * Update the Authorization values in the Additional Data
     * 
     * @param name
     *            The supervisor name
     * @param password
     *            The supervisor password
     * @param operationsToApprove
     *            The String with the operations to approve
     * @param entryMethod
     *            The Entry Method
     */
    private void setAuthorizationValues(String name, String password,
            String operationsToApprove, String entryMethod) {
        // Keys read by the core on the next login attempt after a supervisor has authorized it.
        bridgeCore.addAdditionalData("supervisorName", name);
        bridgeCore.addAdditionalData("supervisorPassword", password);
        bridgeCore.addAdditionalData("operationsToApprove", operationsToApprove);
        bridgeCore.addAdditionalData("supervisorEntryMethod", entryMethod);
    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenOpenCashdrawerLiverpool(EventHandler)
     */
    public void whenOpenCashdrawerLiverpool(EventHandler handler) {
        addEventHandler(OpenCashdrawerLiverpoolEvent.class, handler);

    }

    /**
     * @return finishingTicket
     */
    public TicketData getFinishingTicket() {
        return finishingTicket;
    }

    /**
     * @param finishingTicket
     */
    public void setFinishingTicket(TicketData finishingTicket) {
        this.finishingTicket = finishingTicket;
    }

    /**
     * @return cashDrawerActive
     */
    public boolean isCashDrawerActive() {
        return cashDrawerActive;
    }

    /**
     * @param cashDrawerActive
     */
    public void setCashDrawerActive(boolean cashDrawerActive) {
        this.cashDrawerActive = cashDrawerActive;
    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#validateCashDrawer
     */
    public void validateCashDrawer() {
        // Shows the close-drawer warning only when a finishing ticket requires the drawer to open,
        // the drawer is marked active and the sale is not a tailoring (SALE_SASTRERIA) sale.
        logger.error("validateCashDrawer");
        logger.error("finishingTicket: " + finishingTicket);

        logger.error("isCashDrawerOpeningRequired: "
                + (finishingTicket != null && finishingTicket.isCashDrawerOpeningRequired()));

        if (finishingTicket != null && finishingTicket.isCashDrawerOpeningRequired()) {
            logger.error("cashDrawerActive: " + cashDrawerActive);

            if (cashDrawerActive) {
                String message = Messages.get("warning.closecashdrawer.message");

                // A positive change amount replaces the plain message. For example, a change of
                // 12.5 formatted by newScale() is passed as the argument of
                // "warning.closecashdrawer.change"; zero or null change keeps the plain message.
                if (finishingTicket.getChange() != null
                        && finishingTicket.getChange().greater(DecimalNumber.ZERO)) {
                    String change = finishingTicket.getChange().newScale().toString();

                    message = Messages.get("warning.closecashdrawer.change",
                            new Object[] { change });
                }

                // finishingTicket must be a TicketDataLiverpool at this point, otherwise this cast
                // throws ClassCastException.
                TicketDataLiverpool ticketDataLiverpool = (TicketDataLiverpool) finishingTicket;

                boolean isSastreria = false;

                Integer additionalSubType = ticketDataLiverpool
                        .getAdditionalSubType();

                // A null additional subtype counts as not tailoring, so the warning is shown.
                if (additionalSubType != null
                        && additionalSubType
                                .intValue() == TransactionSubtypeLiverpool.SALE_SASTRERIA
                                .getCode()) {

                    isSastreria = true;
                }

                // For tailoring sales no announcement is fired and showWarningCashdrawer keeps its
                // current value.
                if (!isSastreria) {
                    fire(new ShowAnnounceLiverpoolEvent(message, true));
                    setShowWarningCashdrawer(true);
                }
            }
        }
    }

    /**
     * @return showWarningCashdrawer
     */
    public boolean isShowWarningCashdrawer() {
        return showWarningCashdrawer;
    }

    /**
     * @param showWarningCashdrawer
     */
    public void setShowWarningCashdrawer(boolean showWarningCashdrawer) {
        this.showWarningCashdrawer = showWarningCashdrawer;
    }

    /**
     * getter of pinpadDTOZ9
     * @return pinpadDTOZ9
     */
    public PinpadDTO getPinpadDTOZ9() {
        return pinpadDTOZ9;
    }

    /**
     * setter of pinpadDTOZ9
     * @param pinpadDTOZ9
     */
    public void setPinpadDTOZ9(PinpadDTO pinpadDTOZ9) {
        // Written by injectKeysLiverpool after the master-key event; a null value means no working
        // key is waiting.
        this.pinpadDTOZ9 = pinpadDTOZ9;
    }

    /**
     * getter of requestMessage
     * @return requestMessage
     */
    public VtolCrDbRequestMessage getRequestMessage() {
        return requestMessage;
    }

    /**
     * setter of requestMessage
     * @param requestMessage
     */
    public void setRequestMessage(VtolCrDbRequestMessage requestMessage) {
        // Stored together with pinpadDTOZ9, so a step that later loads the working key can reuse
        // the same request message.
        this.requestMessage = requestMessage;
    }

    /**
     * getter of field
     * @return field
     */
    public String getField() {
        return field;
    }

    /**
     * setter of field
     * @param field
     */
    public void setField(String field) {
        // Also written directly by injectKeysLiverpool; this setter lets callers overwrite the
        // last requested field name.
        this.field = field;
    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenPreloadPinpad
     */
    public void whenPreloadPinpad(EventHandler handler) {
        addEventHandler(PreloadPinpadEvent.class, handler);
    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenReleaseScannerEvent
     */
    public void whenReleaseScannerEvent(EventHandler handler) {
        addEventHandler(ReleaseScannerEvent.class, handler);
    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenHideProcessingLoginEvent
     */
    public void whenHideProcessingLoginEvent(EventHandler handler) {
        addEventHandler(HideProcessingLoginEvent.class, handler);
    }

    /**
     * Registers a handler for printer command events.
     */
    public void whenExecutePrinterCommand(EventHandler eventHandler) {
        addEventHandler(ExecutePrinterCommandEvent.class, eventHandler);
    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenPinpadStartInjectKeys(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenPinpadStartInjectKeys(EventHandler eventHandler) {
        addEventHandler(PinpadStartInjectKeysEvent.class, eventHandler);

    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenPinpadTransportKey(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenPinpadTransportKey(EventHandler eventHandler) {
        addEventHandler(PinpadTransportKeyEvent.class, eventHandler);

    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenGetServiceBrowser(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenGetServiceBrowser(EventHandler handler) {
        addEventHandler(GetServiceBrowserEvent.class, handler);
    }

    /**
     * @see com.norvimex.bridge.liverpool.pos.views.ILoginLiverpoolModel#whenTurnOnOffSecondViewEvent(com.norvimex.bridge.mvp.EventHandler)
     */
    public void whenTurnOnOffSecondViewEvent(EventHandler handler) {
        addEventHandler(TurnOnOffSecondViewEvent.class, handler);
	}
}
