package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.operations.base.Rule;
import org.apache.log4j.Logger;

/**
 * Adds only Rule fields and a logger to FinishTransactionOperation, with no constructor or
 * methods, so all behaviour comes from the superclass. Every Rule field is protected, non-final
 * and never assigned here. Each one stays null until code in this package or a subclass sets it,
 * so no given rule can be assumed present.
 */
public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {

    /**
     * Static, so all instances share one logger. Log4j names its category after this class, so
     * these entries can be filtered by that name.
     */
    private static final Logger logger = Logger.getLogger(FinishTransactionLiverpoolOperation.class);

    protected Rule generateVentaEmpleadoMessageRule;

    protected Rule processVentaEmpleadoMessageRule;

    /**
     * The Liverpool and Suburbia tlog rules are separate fields. Setting one leaves the other
     * null, and neither falls back to the other within this class.
     */
    protected Rule generateTlogGSALiverpoolRule; // for liverpool
    protected Rule generateTlogGSASuburbiaRule; // for suburbia
    protected Rule validateWarrantyLiverpoolRule; // for liverpool

    protected Rule sendMessageVtolStoreRule;

    protected Rule updateNvramRule;

    protected Rule calculateFinishTaxesForTicketLiverpoolRule;

    protected Rule validatePromoMonederoRule;

    protected Rule generateTransactionTlogLiverpoolRule;

    protected Rule enqueueMessageRule;

    protected Rule saveConfirmWithdrawalRule;

    /**
     * Generating and processing the SOMS confirmation are held in two fields, and assigning one
     * does not assign the other. The same split recurs for the vale monedero payment, optica
     * confirmation, BlackHawk and recharge phone rules, so each pair must be set on both sides.
     */
    protected Rule generateSomsConfirmationMessageRule;
    protected Rule processSomsConfirmationMessageRule;

    protected Rule processFinishRestauranteRule;

    protected Rule generateSomsCancelacionMessageRule;

    protected Rule updateStatusTerminalRule;

    protected Rule saveIndexTlogRule;

    protected Rule generateMonederoCancelacionMessageRule;

    protected Rule generateValeMonederoPaymentMessageRule;
    protected Rule processValeMonederoPaymentMessageRule;
    protected Rule generateDataRefundMonederoRule;
    protected Rule validateValeMonederoAccountRule;
    protected Rule generateValeRule;

    protected Rule getCardPrefixRule;
    protected Rule validateCardTypeRule;
    protected Rule readMsrMessageRule;

    protected Rule generateValeMonederoReverseMessageRule;

    protected Rule controlBenefitPromoRule;

    protected Rule processAbonoMonederoResponseRule;

    protected Rule processCanastaRule;

    protected Rule generateAbonoMonederoMessageRule;

    protected Rule updateTransactionNumberRule;

    protected Rule generatePrinterDocumentRule;

    protected Rule addPrintingInformationRule;

    protected Rule generateDILISAmessageRule;

    protected Rule generateLPCmessageRule;

    protected Rule generateEMVsaleMessageRule;

    protected Rule generateTarjetaExternaMessageRule;

    protected Rule validateTenderWithdrawalFinishRule;

    protected Rule generateGiftsPlanConfirmationMessageRule;

    protected Rule processElectronicGiftConfirmationMessageRule;

    protected Rule processNvramRule;

    protected Rule validateSendEmployeeMessageRule;

    protected Rule generatePaqueteriaMessageRule;

    protected Rule processDILISAResponseRule;

    protected Rule processPaqueteriaResponseRule;

    protected Rule processSequenceOfflineResponseRule;

    protected Rule generatePagosLiverpoolMessageRule;

    protected Rule evaluateSuggestPromotionRule;

    protected Rule validateTransactionForInvoiceRule;

    protected Rule getInvoiceDataRule;

    /**
     * This is a separate field from getInvoiceDataRule, and both can be set at once. Nothing in
     * this class decides which of the two applies.
     */
    protected Rule getInvoiceDataOldCFDIRule;

    protected Rule contactEICModuleRule;

    protected Rule processEICMessageRule;

    protected Rule validateInvoiceResponseRule;

    protected Rule processSomsMessageRule;

    protected Rule createTransactionRule;

    protected Rule identifyTransactionRule;

    protected Rule validateListaEuropeaRule; // Rule for European list validation

    protected Rule updateNvramRetrieveRule;

    protected Rule finishDataRequiredMesaRule;

    protected Rule validatePaymentToReturnSelectRule;

    protected Rule generateAmexEncriptMessageRule;

    protected Rule readPinpadMessageRule;

    protected Rule calculateTaxesForTicketRule;

    protected Rule addGiftsPlanInformationRule;

    protected Rule readScannerMessageRule;

    protected Rule validateDilisaRule;

    protected Rule buildCrmDilisaCouponRule;
    protected Rule generateOpticaConfirmationMessageRule;
    protected Rule processOpticaConfirmationMessageRule;

    protected Rule validateBrowserUrlRule;

    protected Rule processEglobalPaymentsRule;

    /**
     * Typed as a Rule even though its name lacks the Rule suffix its neighbours carry, so a search
     * for fields ending in Rule will miss it.
     */
    protected Rule processCancelVtolStoreResponse;

    protected Rule deleteEJLinesRule;

    protected Rule generateCDIPlanConfirmationMessageRule;

    protected Rule generateBlackHawkMessageRule;
    protected Rule processBlackHawkMessageRule;

    protected Rule evaluateCrmSiebelRule;

    protected Rule processItemsGiftsPlanRule;

    protected Rule dataRequestTiempoAireRule;
    protected Rule generateRechargePhoneMessageRule;
    protected Rule processRechargePhoneMessageRule;
    protected Rule parseResponseConsultSiebelRule;

    protected Rule addEventPromoRule;
    protected Rule evaluatePromotionsRule;
    protected Rule buildCrmSiebelCouponRule;
    protected Rule showWarningMessageRule;
    protected Rule initializePromoContextRule;
    protected Rule addCustomerPromoRule;
    protected Rule processAutomaticSelectionRule;
    protected Rule readKeyboardMessageRule;
    protected Rule applyCouponBenefitsRule;
    protected Rule processMonederoCancelacionMessageRule;
    protected Rule validateGiftBeneficiaryRule;
    protected Rule processResponseEICMesaRegaloRule;
    protected Rule processResponseEICOrdenVentaRule;
    protected Rule generateOpticaCancelacionMessageRule;

    protected Rule applyBenefitsRule;
    protected Rule finishTrainingModeRule;
    protected Rule processFinishOmnicanalRule;
    protected Rule processClienteOmnicanalRule;
    protected Rule finishDataRequiredClientesRule;
    protected Rule finishConfirmOmnicanalRule;
    protected Rule validateClienteEnvioDomicilioRule;

    protected Rule processResponseEICConsultaCodigoPostalRule;

    protected Rule generateRequestOVREMRule;

    protected Rule processFinishMarketPlaceRule;

    protected Rule processResponseEICFechaEstimadaRule;
    protected Rule processResponseEICConfirmacionDevMarketPlaceRule;
    protected Rule validateItemsMarketPlaceRule;

    protected Rule processDireccionClienteRule;
    protected Rule validateReturnToSelectRule;

    protected Rule validateCouponsConsumedRule;

    protected Rule processResponseReverseCuponRule;
    // rule for processing response reverse coupon message

    protected Rule validateCardSuburbiaRule;

    protected Rule processResponseEICCreaOrdenOmsRule;

    protected Rule validateItemsPrepaidCardRule;

    protected Rule validateAccountWalletRule;

    protected Rule validateItrMessageRule;
    protected Rule processResponseEICConsultaItrRule;
    protected Rule processInventoryItrDataRule;

    protected Rule generatePointsMCFidelityMessageRule;

    protected Rule processBlackHawkFailedRule;

    protected Rule validateTransferWalletRule;

    // Validate offline for omnicanal
    protected Rule validateOmnicanalOffLineRule;
    protected Rule processResponseEICMsgMQRule;

    protected Rule processResponseEICCdpConsultaDatosClienteRule;

    // validacion de customer unico
    protected Rule validateUniqueCustomerRule;
    protected Rule processResponseEICMkpChangeIndicatorLevelOrderRule;

    protected Rule virtualTicketInvitationRule;
    protected Rule getCustomerInfoRule;
    protected Rule customerRegistrationRule;
    protected Rule validateCustomerRegistrationRule;
    protected Rule processResponseEICCdpSendVirtualTicketRule;
    protected Rule selectUniqueCustomerRule;
    protected Rule showUniqueCustomerRule;
    protected Rule validateCardRegistrationRule;
    protected Rule processResponseEICCdpGetClienteContactoRule;
    protected Rule processResponseEICCdpAddClienteRule;

    protected Rule updateCustomerCdpRule;
    protected Rule processResponseEICCdpUpdateClienteRule;
    protected Rule validateOrderSomsRule;
    protected Rule processResponseEICCdpGetSomsRule;
    protected Rule processResponseEICCdpGetBoletasRule;

    protected Rule processResponseEICConsultaIdMarketPlaceRule;
    protected Rule processResponseEICDownloadableItemRule;
    protected Rule processOrderLoadRule;

    protected Rule processResponseRefoundConfirmationRule;

    protected Rule processResponseEICCGetDataInvoiceClientRule;
    protected Rule setClienteInvoiceDataRule;

    protected Rule validateRefundCauseRule;

    protected Rule processResponseGetStatusItemsDevMarketPlaceRule;
    protected Rule processResponseSapEccMarketPlaceRule;
    protected Rule processResponseEICSimActivationRule;
    protected Rule transformPrinterDocumentRule;
    protected Rule processResponseEICReturnOrderUpdateRule;
    protected Rule simAdditionalDataRule;
    protected Rule processResponseEICConsultCitiesByRegionRule;
    protected Rule processResponseEICConsultSimStatusRule;
    protected Rule evaluatedFreeRecognitionRule;
    protected Rule returnNotAllowedOmsRule;
    protected Rule processResponseConsultaSaldoRule;
    protected Rule validaSequenceRule;
    protected Rule processResponseEICVASConsultTokenRule;
    protected Rule processResponseEICVASUpdateOrderDetailRule;
    protected Rule generateQRCodeWarrantyRule;
    protected Rule processResponseEICConsultaContratoCareRule;
    protected Rule getInformationContractCareRule;
    protected Rule processCancelacionAppleCareRule;
    protected Rule processResponseEICSalesPlanApprovalCareRule;
    protected Rule processOrderDetailsRule;
    protected Rule processResponseEICCreateMarketplaceRule;
    protected Rule processResponseEICGetCancelationRule;

}
