/*
 * Finishes a point-of-sale transaction on top of the base finish operation. doitTransacted loads
 * the operator session, takes its serialized transaction and runs a long, ordered chain of Rule
 * objects over one shared Context. The rules pass data to each other only through context keys
 * such as "transaction", "eicRequestType", "vtolStoreMessage", "vtolStoreResponse", "txVoidFlag"
 * and "warningList", so a generate rule must run before the send and process rules that follow it.
 * For a live ticket the chain covers payments, customer data, orders, invoicing, coupons and split
 * tickets; when the void flag ends up true it reverses card and wallet payments instead. It then
 * prints, writes the transaction logs, updates NVRAM and the session through extendedDoIt, and
 * returns whatever "transaction" holds at the end.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.operations.base.Rule;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.QRWarrantyConf;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.AbstractCrmCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Omnicanal;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.CrmResponseEicConsulta;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.services.RecoverCustomerOrderService;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimActivationDetail;
import com.norvimex.bridge.bcore.core.helpers.ContextAssertions;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.CityDetail;
import com.norvimex.bridge.liverpool.bcore.entities.simTelcel.SimActivationRequest;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Uses inherited rules such as loadOperatorSessionRule, approveOperationsRule,
 * finishTransactionRule, saveTransactionTlogRule and saveOperatorSessionRule together with the
 * rule fields declared below. The methods of this class call each of them through
 * execute(context), and none of these fields is assigned in the shown code.
 */
public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {

    private static final Logger logger = Logger.getLogger(FinishTransactionLiverpoolOperation.class);

    /**
     * Employee sale pair. sendMessageEmployee runs the generate rule, sends the resulting message
     * without removing it, and then runs processVentaEmpleadoMessageRule on the reply.
     */
    protected Rule generateVentaEmpleadoMessageRule;

    protected Rule processVentaEmpleadoMessageRule;

    /**
     * generateTlogGSA chooses between these two TLOG rules: the second runs only when both of its
     * terminal checks pass, and the first runs in every other case. validateWarrantyLiverpoolRule
     * runs once on the live-payment path, right after the first wallet pass.
     */
    protected Rule generateTlogGSALiverpoolRule; // for liverpool
    protected Rule generateTlogGSASuburbiaRule; // for suburbia
    protected Rule validateWarrantyLiverpoolRule; // for liverpool

    /**
     * Sends whatever is stored under "vtolStoreMessage". Callers go through sendMessageVtol or
     * sendOmsMessageVtol, which invoke it only when that key is set and turn a business failure
     * into the no-response message.
     */
    protected Rule sendMessageVtolStoreRule;

    /**
     * First of the three NVRAM rules that processNvram runs in a fixed order: update,
     * update-retrieve, then process.
     */
    protected Rule updateNvramRule;
	/** Rule for calculation of ticket taxes. */
	protected Rule calculateFinishTaxesForTicketLiverpoolRule;

    /**
     * Run only by rechargeWithPromo during the marking pass, once a positive promo amount is under
     * "paymentAmount". If "isVale" is then true, the account reads and checks that follow are
     * skipped.
     */
    protected Rule validatePromoMonederoRule;

    /**
     * Runs after finishTransactionRule and before saveTransactionTlogRule wherever a transaction
     * log is written: for the main ticket, for each split ticket and for the paired LlevaDevuelve
     * ticket.
     */
    protected Rule generateTransactionTlogLiverpoolRule;

    /**
     * Always run with "storeCode" put just before it. finishSplitTicket skips it for the last
     * split ticket, and finishSOMSLlevaDevuelve runs it for the paired ticket.
     */
    protected Rule enqueueMessageRule;

    /**
     * Used only by finishNoSalesTransactionLiverpool for a non-voided tender withdrawal, after
     * validateTenderWithdrawalFinishRule.
     */
    protected Rule saveConfirmWithdrawalRule;

    /**
     * The SOMS confirmation runs as generate, then send with the key kept, then process. If
     * processing fails and "somsReverse" is true, the ticket is voided and the same generate rule
     * builds the reversal, which is sent with the key removed.
     */
    protected Rule generateSomsConfirmationMessageRule;
    protected Rule processSomsConfirmationMessageRule;

    /**
     * Runs for restaurant and food-delivery subtypes on the normal path, and again on the void
     * path after the void flag is set.
     */
    protected Rule processFinishRestauranteRule;

    /**
     * Used by sendMessageCancelTransaction only when the cancelled ticket has a SOMS order with an
     * account number and the cancellation is not a marketplace one.
     */
    protected Rule generateSomsCancelacionMessageRule;

    /**
     * Run only for a non-voided TERMINAL_CLOSE transaction that goes through
     * finishNoSalesTransactionLiverpool.
     */
    protected Rule updateStatusTerminalRule;

    /**
     * Runs only for a CANCEL_TRANSACTION whose final void flag is FALSE. It comes between the GSA
     * TLOG and finishTransactionRule.
     */
    protected Rule saveIndexTlogRule;

    /**
     * Part of sendMessageCancelTransaction. The stale response is removed, the message is sent
     * with its key removed, and processMonederoCancelacionMessageRule reads the reply.
     */
    protected Rule generateMonederoCancelacionMessageRule;
	/** Rule for generating reverse message for Monedero Electrónico payment. */
	protected Rule generateValeMonederoPaymentMessageRule;
    /**
     * Reads the reply to the wallet payment message that paymentReturnMonedero sends.
     */
    protected Rule processValeMonederoPaymentMessageRule;
    /**
     * Called by paymentReturnMonedero before any account check. The flow continues only when the
     * context then holds a "paymentAmount" greater than zero.
     */
    protected Rule generateDataRefundMonederoRule;
    /**
     * Account check for the wallet refund and promo paths. It runs after the card prefix, card
     * type and dilisa checks for accounts that are not e-wallets.
     */
    protected Rule validateValeMonederoAccountRule;
    /**
     * Runs before the wallet message for employee refunds, after a reversal when "generateVale" is
     * true, and after a rejected promo abono in rechargeWithPromo.
     */
    protected Rule generateValeRule;

    /**
     * Card identification rules. getCardPrefixRule, validateCardSuburbiaRule, validateCardTypeRule
     * and validateDilisaRule run in that order wherever a card account must be validated before a
     * message is built. readMsrMessageRule is one of the four device reads.
     */
    protected Rule getCardPrefixRule;
    protected Rule validateCardTypeRule;
    protected Rule readMsrMessageRule;

    /**
     * Builds a wallet reversal. reversePayments uses it for wallet tenders after putting the
     * payment under "paymentTransaction", and paymentReturnMonedero uses it when a voucher is
     * requested.
     */
    protected Rule generateValeMonederoReverseMessageRule;

    /**
     * Runs only in the marking pass of rechargeWithPromo. The "paymentAmount" present after it is
     * read as the promo amount that decides whether the rest of the pass runs.
     */
    protected Rule controlBenefitPromoRule;

    /**
     * Reads the reply to an abono. A true "rejectedTransaction" afterwards makes every caller
     * build and send a second abono message.
     */
    protected Rule processAbonoMonederoResponseRule;

    /**
     * Runs only when the flow is not returning to select and the transaction is a ticket. A true
     * "containsCanasta" afterwards makes processTaxes recalculate.
     */
    protected Rule processCanastaRule;

    /**
     * Abono message builder shared by the wallet recharge, virtual gifts-plan account and
     * rejection paths. After a rejection it runs a second time with "rejectedTransaction" still
     * set.
     */
    protected Rule generateAbonoMonederoMessageRule;

    /**
     * Each split ticket runs this with itself as "transaction", and its number is then stored in
     * the session under "transactionId". After each split loop, the parent's number is put back.
     */
    protected Rule updateTransactionNumberRule;

    /**
     * Every call in this class is preceded by putting printer station 3 and type name "1004" into
     * the context.
     */
    protected Rule generatePrinterDocumentRule;

    /**
     * Runs for the main ticket before the warnings, and once for each split ticket before its
     * coupon step. processLlevaDevuelve also runs it first.
     */
    protected Rule addPrintingInformationRule;

    /*
     * Rules related to card payment messages
     */

    protected Rule generateDILISAmessageRule;

    /**
     * Tender-specific builders for card reversals. cancelaPagos and reversePayments choose among
     * them by GSA id, card prefix and entry method.
     */
    protected Rule generateLPCmessageRule;

    /**
     * Used by reversePayments for a non-keyed card payment that is not flagged as a points card.
     */
    protected Rule generateEMVsaleMessageRule;

    /**
     * Used for keyed card reversals, and for bank id 4 cards that were not read by smart chip.
     */
    protected Rule generateTarjetaExternaMessageRule;

    protected Rule validateTenderWithdrawalFinishRule;

    /*
     * Rules related to sale gifts plan or CDI plan
     */

    protected Rule generateGiftsPlanConfirmationMessageRule;

    /**
     * Reads the reply after each gift item confirmation. Both the gifts-plan loop and the CDI-plan
     * loop use it.
     */
    protected Rule processElectronicGiftConfirmationMessageRule;

    protected Rule processNvramRule;

    /**
     * Its decision is read back from "sendEmployeeMessage", which defaults to false, so nothing is
     * sent unless that key is set.
     */
    protected Rule validateSendEmployeeMessageRule;

    /**
     * Paqueteria order message builder. It runs again to send a second message when
     * "paqueteriaReverse" is true after the response is processed.
     */
    protected Rule generatePaqueteriaMessageRule;

    /**
     * processPaymentsOnAccount runs this even when the send failed, because the no-response
     * message is put under "vtolStoreResponse" in that case.
     */
    protected Rule processDILISAResponseRule;

    protected Rule processPaqueteriaResponseRule;

    /**
     * Runs only when validaSequenceRule has left a request type in the context and the remote call
     * has been made.
     */
    protected Rule processSequenceOfflineResponseRule;

    /**
     * Account-payment message. With "reverseMessage" true, cancelaPagosAlacuentaPromass uses it to
     * build the cancellation reversal.
     */
    protected Rule generatePagosLiverpoolMessageRule;

    /**
     * In processTaxes it runs only when the session has a promo context. The split loops run it
     * for every split ticket.
     */
    protected Rule evaluateSuggestPromotionRule;

    /**
     * processFactura runs the validation first, then both data rules for the current and the old
     * CFDI format. It repeats the two data rules after a client-data lookup.
     */
    protected Rule validateTransactionForInvoiceRule;

    protected Rule getInvoiceDataRule;

    protected Rule getInvoiceDataOldCFDIRule;

    /**
     * Makes the remote request. Every call here follows either a put of "eicRequestType" or a rule
     * that may set it, and a rule for that response usually follows.
     */
    protected Rule contactEICModuleRule;

    /**
     * Generic response reader for the omnicanal, sastreria, OVREM and invoice requests. Several
     * callers only log its failures.
     */
    protected Rule processEICMessageRule;

    protected Rule validateInvoiceResponseRule;

    /**
     * Used only by processLlevaDevuelve, with "transaction" and "transactionSubtype" set just
     * before.
     */
    protected Rule processSomsMessageRule;

    /**
     * These two always run together to open a new transaction once "transactionSubtype" and
     * "transaction" have been set.
     */
    protected Rule createTransactionRule;

    protected Rule identifyTransactionRule;

    protected Rule validateListaEuropeaRule; // Rule for European list validation

    protected Rule updateNvramRetrieveRule;

    /**
     * Runs on the live-payment path once the downloadable-item request is done, before the voided
     * check.
     */
    protected Rule finishDataRequiredMesaRule;

    /**
     * Runs when the flow returns to select. The void flag is then set to true, which sends the
     * flow into payment reversal.
     */
    protected Rule validatePaymentToReturnSelectRule;

    /**
     * Reversal builder for bank id 4 cards whose stored input mode is SMART_CHIP.
     */
    protected Rule generateAmexEncriptMessageRule;

    /**
     * One of four device reads that run before a wallet account is validated. Employee refunds
     * skip them.
     */
    protected Rule readPinpadMessageRule;

    /**
     * First step of processTaxes(context, false). It is followed by the optional promotions and
     * calculateFinishTaxesForTicketLiverpoolRule.
     */
    protected Rule calculateTaxesForTicketRule;

    /**
     * Run by processGiftsPlan before the gift items are confirmed.
     */
    protected Rule addGiftsPlanInformationRule;

    protected Rule readScannerMessageRule;

    protected Rule validateDilisaRule;

    /**
     * Runs for the main ticket after the restaurant step, and for each split ticket that is not
     * voided. finishSOMSLlevaDevuelve runs it for the paired ticket.
     */
    protected Rule buildCrmDilisaCouponRule;
	/** Rule for generating the optica confirmation message. */
	protected Rule generateOpticaConfirmationMessageRule;
	/** Rule for processing the optica confirmation response. */
	protected Rule processOpticaConfirmationMessageRule;

    protected Rule validateBrowserUrlRule;

    /**
     * Run with "eglobalValidatePending" true as the first step of the live-payment path.
     */
    protected Rule processEglobalPaymentsRule;

    /**
     * Runs after a cancellation send only when "vtolStoreResponse" holds a reply; that key is
     * removed afterwards.
     */
    protected Rule processCancelVtolStoreResponse;

    /**
     * Runs on every path after the payment reversals, just before the NVRAM update.
     */
    protected Rule deleteEJLinesRule;

    protected Rule generateCDIPlanConfirmationMessageRule;

    /**
     * Prepaid card pair used for each eligible item in sendMessageConfirmPrepaidCard. The item is
     * marked registered between the send and the reply.
     */
    protected Rule generateBlackHawkMessageRule;
    protected Rule processBlackHawkMessageRule;
	/** Rule for call crm siebel service */
	protected Rule evaluateCrmSiebelRule;

    /**
     * Its callers read "itemsGiftList" right after it and send one confirmation for each element.
     */
    protected Rule processItemsGiftsPlanRule;

    /*
     * Rules related to recharge phone procedure
     */

    protected Rule dataRequestTiempoAireRule;
    /**
     * Air-time recharge trio, run in order with a send between generate and process.
     */
    protected Rule generateRechargePhoneMessageRule;
    protected Rule processRechargePhoneMessageRule;
	/** Rule for process response siebel */
	protected Rule parseResponseConsultSiebelRule;
	/** Rule to add a promotion event */
	protected Rule addEventPromoRule;
	/** Rule to apply promotion */
	protected Rule evaluatePromotionsRule;
	/** Rule for processing coupons promo */
	protected Rule buildCrmSiebelCouponRule;
    protected Rule showWarningMessageRule;
    /**
     * Used by processLlevaDevuelve after the new transaction is created, with the employee put
     * under "customer" for the second rule.
     */
    protected Rule initializePromoContextRule;
    protected Rule addCustomerPromoRule;

    /*
     * Rules related to autoselection procedure
     */

    protected Rule processAutomaticSelectionRule;

    /*
     * Rules related with automatic data reading
     */

    protected Rule readKeyboardMessageRule;
	/** Rule to apply coupon benefits */
	protected Rule applyCouponBenefitsRule;
    protected Rule processMonederoCancelacionMessageRule;
    /**
     * Runs after the European-list check in processGiftsPlan.
     */
    protected Rule validateGiftBeneficiaryRule;
    /**
     * Reads the replies to requests 12, 13 and 15 in the gifts-plan confirmation and cancellation
     * steps.
     */
    protected Rule processResponseEICMesaRegaloRule;
    /**
     * Reads the reply to request 14, which processMesaConfirma sends when a plan "4" ticket has no
     * SOMS order account yet.
     */
    protected Rule processResponseEICOrdenVentaRule;
    protected Rule generateOpticaCancelacionMessageRule;

    /**
     * Runs for each split ticket after the two promotion rules and before the split's taxes.
     */
    protected Rule applyBenefitsRule;
    protected Rule finishTrainingModeRule;
    /**
     * Run in declaration order by the omnicanal branch of doitTransacted, each followed by an
     * optional remote call.
     */
    protected Rule processFinishOmnicanalRule;
    protected Rule processClienteOmnicanalRule;
    protected Rule finishDataRequiredClientesRule;
    protected Rule finishConfirmOmnicanalRule;
    protected Rule validateClienteEnvioDomicilioRule;

    /**
     * Reads each reply inside the address loop, which repeats while "direccionSuccess" stays true.
     */
    protected Rule processResponseEICConsultaCodigoPostalRule;

    /**
     * May leave a request type in the context. The call is made only if it does, but
     * processEICMessageRule runs either way and its failure is only logged.
     */
    protected Rule generateRequestOVREMRule;

    /**
     * processMarketPlace runs it once, and again after the cancellation-id lookup for a
     * marketplace cancellation.
     */
    protected Rule processFinishMarketPlaceRule;

    /**
     * Reads request 38 in the omnicanal flow. The confirmation reader below handles request 25 and
     * the follow-up confirmations.
     */
    protected Rule processResponseEICFechaEstimadaRule;
    protected Rule processResponseEICConfirmacionDevMarketPlaceRule;
    /**
     * Runs only for marketplace cancellations, not for marketplace returns.
     */
    protected Rule validateItemsMarketPlaceRule;

    /**
     * Starts the address loop. validateReturnToSelectRule runs before the whole omnicanal capture.
     */
    protected Rule processDireccionClienteRule;
    protected Rule validateReturnToSelectRule;

    /**
     * Its caller reads "notConsumedCoupons" afterwards and reverses each listed coupon.
     */
    protected Rule validateCouponsConsumedRule;

    protected Rule processResponseReverseCuponRule;
    // rule for processing response reverse coupon message

    protected Rule validateCardSuburbiaRule;
	/** Rule for processing the create order oms response **/
	protected Rule processResponseEICCreaOrdenOmsRule;

    /**
     * Runs for each prepaid-card item with "thisOperation" set to this class's name.
     */
    protected Rule validateItemsPrepaidCardRule;

    /**
     * Every caller here logs its failures and does not rethrow them. A non-null
     * "cardPaymentCardType" afterwards marks the account as an e-wallet.
     */
    protected Rule validateAccountWalletRule;

    /**
     * Run by sendItrMessage. Request 18 and the two readers follow only when the ticket's send
     * flag has become true after validation.
     */
    protected Rule validateItrMessageRule;
    protected Rule processResponseEICConsultaItrRule;
    protected Rule processInventoryItrDataRule;

    /**
     * Reversal for payments flagged "isPuntosMasterCardCard". It runs with "rejectedTransaction"
     * set for that call only.
     */
    protected Rule generatePointsMCFidelityMessageRule;

    /**
     * Runs for any prepaid item that is still flagged as failed after its activation attempt.
     */
    protected Rule processBlackHawkFailedRule;

    /**
     * Last check before a wallet refund or promo abono message is built.
     */
    protected Rule validateTransferWalletRule;

    // Validate offline for omnicanal
    protected Rule validateOmnicanalOffLineRule;
    /**
     * Reads request 30 in the confirmed omnicanal flow.
     */
    protected Rule processResponseEICMsgMQRule;

    /**
     * Reads the customer-data lookup requested by validateUniqueCustomerRule or by the customer
     * update block. Exceptions around it are logged, not rethrown.
     */
    protected Rule processResponseEICCdpConsultaDatosClienteRule;

    // validacion de customer unico
    protected Rule validateUniqueCustomerRule;
    /**
     * Reads request 41, which processMarketPlace sends when the order needs its indicators
     * changed.
     */
    protected Rule processResponseEICMkpChangeIndicatorLevelOrderRule;

    protected Rule virtualTicketInvitationRule;
	/** Rule for call to fetch customer record */
	protected Rule getCustomerInfoRule;
    /**
     * Run only for a new or unregistered customer, followed by an optional add-customer request.
     */
    protected Rule customerRegistrationRule;
    protected Rule validateCustomerRegistrationRule;
	/** Rule for processing the send virtual ticket response */
	protected Rule processResponseEICCdpSendVirtualTicketRule;
	/** Rule for call to unique customer */
	protected Rule selectUniqueCustomerRule;
    /**
     * Shows the customer found on file unless "actualizarDatos" is set.
     */
    protected Rule showUniqueCustomerRule;
	/** Rule for validate card registration */
	protected Rule validateCardRegistrationRule;
    /**
     * Readers for the get-contact, add-customer and update-customer requests made in
     * processRulesVirtualTicket.
     */
    protected Rule processResponseEICCdpGetClienteContactoRule;
    protected Rule processResponseEICCdpAddClienteRule;
	/** Rule to update customer */
	protected Rule updateCustomerCdpRule;
    protected Rule processResponseEICCdpUpdateClienteRule;
    /**
     * processResponseEICCdpGetBoletasRule reads request 51 in sendMailDigitalticket when receipt
     * ingestion is enabled.
     */
    protected Rule validateOrderSomsRule;
    protected Rule processResponseEICCdpGetSomsRule;
    protected Rule processResponseEICCdpGetBoletasRule;

    /**
     * Marketplace cancellation-id reader, the downloadable-item reader for request 52, and the
     * order-load reader for request 53.
     */
    protected Rule processResponseEICConsultaIdMarketPlaceRule;
    protected Rule processResponseEICDownloadableItemRule;
    /**
     * Runs after request 53 for order-system omnicanal and marketplace-transaction sales on a
     * single ticket.
     */
    protected Rule processOrderLoadRule;

	/** Rule for processing the refund confirmation response */
	protected Rule processResponseRefoundConfirmationRule;

    /**
     * Reads the client invoice data lookup and is followed by a refresh of both invoice data
     * rules.
     */
    protected Rule processResponseEICCGetDataInvoiceClientRule;
    protected Rule setClienteInvoiceDataRule;

    /**
     * A business failure from it is rethrown on ordinary terminals. On mobile or web terminals it
     * only becomes a warning.
     */
    protected Rule validateRefundCauseRule;

    /**
     * Readers for requests 59 and 60, which processMarketPlace makes for marketplace returns that
     * have web store data.
     */
    protected Rule processResponseGetStatusItemsDevMarketPlaceRule;
    protected Rule processResponseSapEccMarketPlaceRule;
    /**
     * Reads request 63; the SimActivationDetail it leaves under "simActivationResponse" supplies
     * the line number.
     */
    protected Rule processResponseEICSimActivationRule;
    protected Rule transformPrinterDocumentRule;
    protected Rule processResponseEICReturnOrderUpdateRule;
    /**
     * Decides for each SIM item whether request 61 or 62 is needed, by what it leaves under
     * "eicRequestType".
     */
    protected Rule simAdditionalDataRule;
    protected Rule processResponseEICConsultCitiesByRegionRule;
    protected Rule processResponseEICConsultSimStatusRule;
    /**
     * Runs only for PACKAGE sales, before the paqueteria message.
     */
    protected Rule evaluatedFreeRecognitionRule;
    protected Rule returnNotAllowedOmsRule;
    protected Rule processResponseConsultaSaldoRule;
    /**
     * Runs after each paqueteria send and may leave a request type for the sequence reader.
     */
    protected Rule validaSequenceRule;
    protected Rule processResponseEICVASConsultTokenRule;
    protected Rule processResponseEICVASUpdateOrderDetailRule;
    /**
     * Runs when isNotAceptedWarranty() is true, after the optional request 37 on older runtimes.
     */
    protected Rule generateQRCodeWarrantyRule;
    protected Rule processResponseEICConsultaContratoCareRule;
    /**
     * Runs for paid tickets with care entries, before the per-plan care approval requests.
     */
    protected Rule getInformationContractCareRule;
    protected Rule processCancelacionAppleCareRule;
    protected Rule processResponseEICSalesPlanApprovalCareRule;
    /**
     * Reads request 54. A failure reverses an issued wallet payment and is rethrown.
     */
    protected Rule processOrderDetailsRule;
    protected Rule processResponseEICCreateMarketplaceRule;
    /**
     * Reads request 56 in applyOrderCancelation.
     */
    protected Rule processResponseEICGetCancelationRule;
    // Lazily resolved class literal used to look up the terminal DAO
    static Class class$com$synthesis$bridge$bcore$daos$ITerminalDAO;

    /**
     * Drives the whole finish and returns the final "transaction". It returns null early when the
     * void flag is set but there is no serialized transaction (the flag is also reset to false) or
     * no transaction inside it, and again after a LlevaDevuelve refund hands over to
     * processLlevaDevuelve. Every later step reads the session, store options and transaction that
     * are set up here.
     */
    protected Object doitTransacted(Context context) {
        // Must run first, because the session read on the next line comes from the context key
        // this rule fills.
        loadOperatorSessionRule.execute(context);
        OperatorSession session = (OperatorSession) context.get("session");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        this.logger.debug(new StringBuffer().append("NO_PROCESS_GET_ORDER_DETAILS FINISH:").append((Object) context.get("noProcessGetOrderDetails")).toString());
        // A void request with nothing to void ends here. When there is no serialized transaction
        // the flag is also cleared, so the context no longer asks for a void.
        if (context.getBool("txVoidFlag", false)) {
            if (session.getSerializedTransaction() == null) {
                context.put("txVoidFlag", Boolean.FALSE);
                return null;
            } else if (session.getSerializedTransaction().getTransaction() == null) {
                return null;
            }
        }
        this.logger.debug(new StringBuffer().append("RET-500 session: ").append(session).append(" RET-500 getSerializedTransaction: ").append(session.getSerializedTransaction()).toString());
        // From here the transaction is shared under "transaction". Its end time is stamped now and
        // again right before the GSA TLOG of a non-split ticket.
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        transaction.setEndDateTime(new Date());
        context.put("isFinishTransaction", Boolean.TRUE);
        context.put("transaction", transaction);
        // voidTrx is read once and kept. Changes that helpers make to "txVoidFlag" are only seen
        // later through voidTrx2. A null flag counts as not voided for approval, but the
        // live-payment block needs an explicit Boolean.FALSE.
        Boolean voidTrx = (Boolean) context.get("txVoidFlag");
        // An accepted invoice, or an invoicing flow already returning to select, cancels the
        // return and resets "invoiceAccepted". Example: returnToSelect true and invoiceAccepted
        // true give returnToSelect false and invoiceAccepted false.
        Boolean returnToSelect = context.getBoolean("returnToSelect", Boolean.FALSE);
        if (returnToSelect.booleanValue() && (context.getBool("invoiceAccepted", false) || context.getBool("invoicingReturnToSelect", false))) {
            context.put("invoiceAccepted", Boolean.FALSE);
            returnToSelect = Boolean.FALSE;
        }
        // Approval runs for every transaction that is not voided. The omnicanal capture below
        // applies only to tickets of SALE type.
        if (voidTrx == null || !voidTrx.booleanValue()) {
            this.approveOperationsRule.execute(context);
            if (transaction.getType().is(TransactionSubtypeLiverpool.SALE)) {
                // An unpaid ticket that returns to select is treated neither as omnicanal nor as
                // marketplace click-and-collect, so the customer capture is skipped for it.
                boolean isOmnicanal = transaction instanceof TicketLiverpool && ((TicketLiverpool) transaction).getAdditionalSubType() != null && ((TicketLiverpool) transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL);
                if (!((TicketLiverpool) transaction).isPaid() && returnToSelect != null && returnToSelect.booleanValue()) {
                    isOmnicanal = false;
                }
                boolean isMarketplaceClickAndCollect = transaction instanceof TicketLiverpool && ((TicketLiverpool) transaction).getAdditionalSubType() != null && ((TicketLiverpool) transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE);
                if (!((TicketLiverpool) transaction).isPaid() && returnToSelect != null && returnToSelect.booleanValue()) {
                    isMarketplaceClickAndCollect = false;
                }
                // The terminal DAO decides whether this is a mobile or web terminal. Those
                // terminals skip the interactive omnicanal capture entirely.
                ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO);
                boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);
                boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
                boolean isEventNotOrganizerSaleOmni = false;
                boolean requiredInvoicedMkp = false;
                if (transaction instanceof TicketLiverpool) {
                    TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
                    // An event sale by a non-organizer counts like omnicanal only when the
                    // omnicanal data asks for the customer to be created.
                    isEventNotOrganizerSaleOmni = ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().isEventNotOrganizerSaleOmni() && ticketLiverpool.getOmnicanal() != null && ticketLiverpool.getOmnicanal().isCrearCliente();
                    requiredInvoicedMkp = ticketLiverpool.isInvoiceMkp();
                }
                // Capture runs for omnicanal or such event sales while no invoice answer exists,
                // or for marketplace click-and-collect that needs no marketplace invoice. Example:
                // a marketplace ticket with invoiceMkp false enters the block; with invoiceMkp
                // true it does not.
                if (((isOmnicanal || isEventNotOrganizerSaleOmni) && context.get("invoiceAccepted") == null) || (isMarketplaceClickAndCollect && !requiredInvoicedMkp)) {
                    if (!isMobileTerminal && !isterminalWeb) {
                        // After each rule that may set a request type, the remote call and its
                        // reader run only when "eicRequestType" is non-null.
                        this.validateReturnToSelectRule.execute(context);
                        this.processFinishOmnicanalRule.execute(context);
                        Integer requestType = (Integer) context.get("eicRequestType");
                        if (requestType != null) {
                            this.contactEICModuleRule.execute(context);
                            this.processEICMessageRule.execute(context);
                        }
                        // For the non-organizer event sale, "noCustomerExistOms" is forced to
                        // false before the customer rule runs.
                        if (isEventNotOrganizerSaleOmni) {
                            context.put("noCustomerExistOms", Boolean.FALSE);
                        }
                        this.processClienteOmnicanalRule.execute(context);
                        this.finishDataRequiredClientesRule.execute(context);
                        Integer requestType2 = (Integer) context.get("eicRequestType");
                        if (requestType2 != null) {
                            this.contactEICModuleRule.execute(context);
                            this.processEICMessageRule.execute(context);
                        }
                        this.processDireccionClienteRule.execute(context);
                        // The loop ends only when "direccionSuccess" is false in the context, and
                        // an absent key counts as true. A rule inside the loop must therefore
                        // write false, or throw, to leave it.
                        while (context.getBool("direccionSuccess", true)) {
                            this.validateClienteEnvioDomicilioRule.execute(context);
                            if (context.get("eicRequestType") != null) {
                                this.contactEICModuleRule.execute(context);
                                this.processResponseEICConsultaCodigoPostalRule.execute(context);
                            }
                        }
                        this.finishConfirmOmnicanalRule.execute(context);
                        // After confirmation, a pending customer or address creation is sent as
                        // request 19. Both create flags are cleared and the ticket is saved in the
                        // session before the reply is read, so this block does not send it again.
                        // A failed reply is only logged.
                        if (((TicketLiverpool) transaction) != null) {
                            Omnicanal omnicanal = ((TicketLiverpool) transaction).getOmnicanal();
                            if (omnicanal != null && omnicanal.isFinalizeOmnicanalAccepted() && (omnicanal.isCrearCliente() || omnicanal.isCrearDireccionCliente())) {
                                context.put("eicRequestType", new Integer(19));
                                this.contactEICModuleRule.execute(context);
                                omnicanal.setCrearCliente(false);
                                omnicanal.setCrearDireccionCliente(false);
                                ((TicketLiverpool) transaction).setOmnicanal(omnicanal);
                                session.getSerializedTransaction().setTransaction((TicketLiverpool) transaction);
                                try {
                                    this.processEICMessageRule.execute(context);
                                } catch (Exception ex) {
                                    this.logger.debug(new StringBuffer().append("Error procesando alta Cliente/Direccion:").append(ex).toString(), ex);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returning to select validates the payments, then sets the void flag to true. That routes
        // the flow into payment reversal further down.
        if (returnToSelect.booleanValue()) {
            this.validatePaymentToReturnSelectRule.execute(context);
            context.put("txVoidFlag", returnToSelect);
        }
        if (transaction instanceof TicketLiverpool) {
            List careInfo = ((TicketLiverpool) transaction).getInfoCareList();
            // Contract information is fetched only for paid tickets that have care entries and no
            // earlier care cancellation error.
            if (careInfo != null && !context.getBool("errorCanceltransactionCare", false) && ((TicketLiverpool) transaction).isPaid()) {
                this.getInformationContractCareRule.execute(context);
            }
            // Each accepted plan that has an email or a client name copies its email and serial
            // onto the ticket and puts the plan (itemCareInfo) in the context before the call, so
            // each request carries that plan's data. The
            // serial is also put in the context for the response rule.
            if (context.get("eicRequestType") != null && careInfo != null) {
                Iterator i = careInfo.iterator();
                while (i.hasNext()) {
                    CareInfo careInfo1 = (CareInfo) i.next();
                    if (careInfo1.isAceptedPlan() && (careInfo1.getEmailUser() != null || careInfo1.getNameClient() != null)) {
                        ((TicketLiverpool) transaction).setEmailCare(careInfo1.getEmailUser());
                        ((TicketLiverpool) transaction).setNumberSerialCare(careInfo1.getImeiSn());
                        context.put("itemCareInfo", careInfo1);
                        this.contactEICModuleRule.execute(context);
                        context.put("appleCareSerialNumber", careInfo1.getImeiSn());
                        this.processResponseEICSalesPlanApprovalCareRule.execute(context);
                    }
                }
            }
        }
        // Stays false for non-ticket transactions and takes the ticket's split result at the end
        // of the ticket branch. It chooses between finishing per split and finishing a single
        // ticket below.
        boolean isSplitTrx = false;
        // The non-sales type is tested first; the ticket branch runs only when that test fails.
        if (transaction instanceof TransactionLiverpool) {
            finishNoSalesTransactionLiverpool(context, transaction, voidTrx);
        } else if (transaction instanceof TicketLiverpool) {
            TicketLiverpool ticketLiverpool2 = (TicketLiverpool) transaction;
            // A ticket counts as split when MES gifts-plan splits exist and that store option is
            // on, or when the insurance or marketplace split lists are non-empty. A null
            // storeOptions gives false. Example: MES disabled with one insurance split gives true.
            boolean isSplitTrx2 = storeOptions != null && ((storeOptions.isEnabledMesaRegaloMES() && ticketLiverpool2.getSplitTicketsMesaMES() != null && ticketLiverpool2.getSplitTicketsMesaMES().size() > 0) || ((ticketLiverpool2.getSplitTicketsSeguros() != null && ticketLiverpool2.getSplitTicketsSeguros().size() > 0) || (ticketLiverpool2.getSplitTicketsMKP() != null && ticketLiverpool2.getSplitTicketsMKP().size() > 0)));
            context.put("isSplitTrx", isSplitTrx2);
            // Original item plans are dropped and "saveItemsPlans" is switched off before anything
            // else in the ticket branch.
            ticketLiverpool2.setItemOriginalPlans(null);
            context.put("saveItemsPlans", Boolean.FALSE);
            this.logger.debug("Antes de get online token");
            // Live-payment steps run only for a ticket whose flag was explicitly FALSE at the
            // start and that is not returning to select. A null flag skips the whole block.
            if (Boolean.FALSE.equals(voidTrx) && !returnToSelect.booleanValue()) {
                context.put("eglobalValidatePending", Boolean.TRUE);
                this.processEglobalPaymentsRule.execute(context);
                Boolean isAceptedTicketDigital = (Boolean) context.get("isAcceptedInvitation");
                Boolean isShowRefundCause42 = (Boolean) context.get("isShowRefundCause42");
                this.logger.debug(new StringBuffer().append("OLM_vale isAceptedTicketDigital=").append(isAceptedTicketDigital).append(" isShowRefundCause42=").append(isShowRefundCause42).toString());
                // A RETURN with no digital-ticket or refund-cause answer yet, and no issued
                // wallet, pays its amount into a wallet here.
                if (ticketLiverpool2.getType().is(TransactionSubtypeLiverpool.RETURN) && isAceptedTicketDigital == null && isShowRefundCause42 == null && ticketLiverpool2.getMonederoElectronicoEmision() == null) {
                    paymentReturnMonedero(context, ticketLiverpool2);
                }
                this.logger.debug("Antes de processPaymentsForAtgMdm");
                // Looks up the customer from the payment tokens. The split variant repeats the
                // lookup for each insurance split ticket, with "isSplitTicket" set.
                processPaymentsForAtgMdm(transaction, context, session);
                if (isSplitTrx2) {
                    splitProcessPaymentsForAtgMdm(transaction, context, session);
                }
                // First wallet pass with markOnly true. Wallet-sale subtypes without an abono
                // response code send their recharge now; other subtypes only run the promo
                // marking. The second call after the coupon step uses false.
                rechargeWallet(context, ticketLiverpool2, true);
                this.validateWarrantyLiverpoolRule.execute(context);
                // The downloadable-item request 52 is made only once; the done flag set afterwards
                // stops it on any later pass.
                if (ticketLiverpool2.isFlagDownloadableItem() && !ticketLiverpool2.isDownloadableServiceDone()) {
                    context.put("eicRequestType", new Integer(52));
                    this.contactEICModuleRule.execute(context);
                    this.processResponseEICDownloadableItemRule.execute(context);
                    ticketLiverpool2.setDownloadableServiceDone(true);
                }
                this.finishDataRequiredMesaRule.execute(context);
                // Every follow-up below runs only while the ticket is not voided. Helpers may set
                // the void flag along the way, and that flag is read again after this block.
                if (!ticketLiverpool2.getVoidedFlag()) {
                    sendMessageEmployee(context, ticketLiverpool2);
                    ticketLiverpool2.getTotalLoyaltyBenefits(true);
                    if (ticketLiverpool2.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                        try {
                            sendMessageCancelTransaction(context, ticketLiverpool2);
                        } catch (BcBusinessException bbe) {
                            // Errors 11513, 11373, 11542 and 11543 abort the finish. Any other
                            // cancellation failure voids the ticket, sets the void flag and keeps
                            // the message as a warning, so the flow continues into the void path.
                            if (bbe.getCode() == 11513 || bbe.getCode() == 11373 || bbe.getCode() == 11542 || bbe.getCode() == 11543) {
                                throw bbe;
                            }
                            transaction.setVoidedFlag(Boolean.TRUE);
                            context.put("txVoidFlag", Boolean.TRUE);
                            this.logger.error("RET-393 TX_VOID_FLAG TRUE 7");
                            List warningListTest = new ArrayList();
                            if (context.get("warningList") != null) {
                                warningListTest = (List) context.get("warningList");
                            }
                            Warning warningTest = new Warning();
                            warningTest.setMessage(bbe.getMessage());
                            warningListTest.add(warningTest);
                            context.put("warningList", warningListTest);
                        }
                    }
                    // PACKAGE tickets and interior-design sales send their paqueteria order here.
                    // processPaqueteria returns early when the ticket already has an order number.
                    if (ticketLiverpool2.getAdditionalSubType() != null && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE) || ticketLiverpool2.getType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES))) {
                        processPaqueteria(context, ticketLiverpool2, false);
                    }
                    // Confirmed omnicanal sales, and gifts-plan sales of plan type "5", go through
                    // the full order flow. Order-system tickets, virtual splits and tickets whose
                    // omnicanal message was already sent are excluded, and that sent flag is set
                    // at the end of this block.
                    if (ticketLiverpool2.getAdditionalSubType() != null && (((ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) && context.getBoolean("finalizeOmnicanalAccepted", Boolean.FALSE).booleanValue()) || (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && ticketLiverpool2.getGiftsPlan() != null && ticketLiverpool2.getGiftsPlan().getTypePlan() != null && ticketLiverpool2.getGiftsPlan().getTypePlan().equalsIgnoreCase("5"))) && !ticketLiverpool2.isTrxOms() && !ticketLiverpool2.isVirtualSplit() && !ticketLiverpool2.isEnvioMsgOmnicanal())) {
                        processPaqueteria(context, ticketLiverpool2, false);
                        this.logger.error("getFecha: Tira la peticion Finish ONE");
                        // Request 38 is retried once, only when the first reply failed and left no
                        // estimated-date request on the omnicanal data. A second failure is only
                        // logged.
                        context.put("eicRequestType", new Integer(38));
                        this.contactEICModuleRule.execute(context);
                        try {
                            this.logger.error("processResponseEICFechaEstimadaRu ONE ");
                            this.processResponseEICFechaEstimadaRule.execute(context);
                        } catch (Exception ex2) {
                            this.logger.debug(new StringBuffer().append("Error procesando estimated date delivery:").append(ex2).toString(), ex2);
                            TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                            this.logger.error(new StringBuffer().append("getFecha: Tira la peticion Finish TWO: ").append(ticket.getOmnicanal().getMessageEstimatedDateRequest()).toString());
                            // This reads the omnicanal data of whatever ticket is under
                            // "transaction" at this point, which is the value the first reply
                            // attempt left there.
                            if (ticket.getOmnicanal().getMessageEstimatedDateRequest() == null) {
                                this.logger.error("getFecha: Tira la peticion Finish TWO");
                                context.put("eicRequestType", new Integer(38));
                                this.contactEICModuleRule.execute(context);
                                try {
                                    this.logger.error("processResponseEICFechaEstimadaRu TWO");
                                    this.processResponseEICFechaEstimadaRule.execute(context);
                                } catch (Exception ex3) {
                                    this.logger.debug(new StringBuffer().append("Error procesando estimated date delivery:").append(ex3).toString(), ex3);
                                }
                            }
                        }
                        // generateRequestOVREMRule decides whether a remote call is made. The
                        // response rule runs either way, and its failure is only logged.
                        this.generateRequestOVREMRule.execute(context);
                        Integer requestType3 = (Integer) context.get("eicRequestType");
                        if (requestType3 != null) {
                            this.contactEICModuleRule.execute(context);
                        }
                        try {
                            this.processEICMessageRule.execute(context);
                        } catch (Exception ex4) {
                            this.logger.debug(new StringBuffer().append("Error procesando ovrem:").append(ex4).toString(), ex4);
                        }
                        // Request 30 and the offline check come next. Marking the message as sent
                        // and saving the ticket in the session keeps a later finish from repeating
                        // this block.
                        context.put("eicRequestType", new Integer(30));
                        this.contactEICModuleRule.execute(context);
                        this.processResponseEICMsgMQRule.execute(context);
                        this.validateOmnicanalOffLineRule.execute(context);
                        ticketLiverpool2.setEnvioMsgOmnicanal(true);
                        session.getSerializedTransaction().setTransaction(ticketLiverpool2);
                    }
                    // An order-detail lookup runs for an order-system refund that has a big-ticket
                    // line. The order-detail finish flag stops it from running more than once.
                    if (isTrxRefundOMS(context) && isBigTicket(context) && !ticketLiverpool2.isOrderDetailfinish()) {
                        processOrderDetailDevoOms(context);
                    }
                    // Refunds other than gifts-plan ones are confirmed here. Gifts-plan refunds
                    // are confirmed after the MES step further down.
                    if (!isTrxRefundGiftPlansOMS(context) && !ticketLiverpool2.isSuccessfulOms() && !ticketLiverpool2.isProcessErrorRefundOms()) {
                        callToRefundConfirmation(context);
                    }
                    processCDIPlan(context, ticketLiverpool2);
                    processGiftsPlan(context, ticketLiverpool2);
                    processWarrantyAssurance(context, ticketLiverpool2);
                    simActivationDecisions(context);
                    // Tickets for which isPaymentHV() is true skip invoice validation and are only
                    // marked invoiceable.
                    if (!ticketLiverpool2.isPaymentHV()) {
                        processFactura(context, ticketLiverpool2, true);
                    } else {
                        ticketLiverpool2.setFacturable(true);
                    }
                    this.logger.debug(new StringBuffer().append("isSplitTrx SBB: ").append(isSplitTrx2).toString());
                    // Split transactions get their taxes for each split ticket later, so none are
                    // calculated here.
                    if (!isSplitTrx2) {
                        processTaxes(context);
                    }
                    sendMessageConfirmPrepaidCard(context);
                    this.validateBrowserUrlRule.execute(context);
                    porcessSastreria(context, ticketLiverpool2);
                    processPhoneRecharge(context, ticketLiverpool2);
                    // Customer update block. It copies the account, account type, balance and
                    // authorization code from the context onto the ticket when present, and asks
                    // for the customer's data when a request type is pending.
                    if (ticketLiverpool2.isServiceUpdateCustomerDataEnabled()) {
                        if (context.get("account") != null) {
                            ticketLiverpool2.setAccountRefund((String) context.get("account"));
                            try {
                                if (context.get("eicRequestType") != null) {
                                    this.contactEICModuleRule.execute(context);
                                    this.processResponseEICCdpConsultaDatosClienteRule.execute(context);
                                }
                            } catch (Exception e) {
                                this.logger.error(new StringBuffer().append("Error:").append(e).toString(), (Throwable) e);
                            }
                        }
                        if (context.get("accountType") != null) {
                            ticketLiverpool2.setAccountType((Integer) context.get("accountType"));
                        }
                        if (context.get("actualBalance") != null) {
                            ticketLiverpool2.setActualBalanceMonedero((DecimalNumber) context.get("actualBalance"));
                        }
                        if (context.get("authorizationCode") != null) {
                            ticketLiverpool2.setAuthorizationCodeMonedero((String) context.get("authorizationCode"));
                        }
                        // Digital-ticket rules run only for a valid, non-voided ticket that is not
                        // a tender withdrawal or a terminal close. Example: a TERMINAL_CLOSE
                        // ticket sets trxValid to false even when every other check passes.
                        boolean trxValid = true;
                        if (voidTrx != null && voidTrx.booleanValue()) {
                            trxValid = false;
                        }
                        if (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
                            trxValid = false;
                        }
                        if (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
                            trxValid = false;
                        }
                        if (!ticketLiverpool2.isValidForTicketDigital()) {
                            trxValid = false;
                        }
                        // The terminal DAO is looked up again only when this rule fails, to decide
                        // whether the failure is fatal.
                        try {
                            this.validateRefundCauseRule.execute(context);
                        } catch (BcBusinessException e2) {
                            ITerminalDAO terminalDao2 = (ITerminalDAO) DaoFactory.create(class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO);
                            boolean isMobileTerminal2 = Util.isMobileTerminal(context, terminalDao2);
                            boolean isterminalWeb2 = Util.isWebTerminal(context, terminalDao2);
                            if (!isMobileTerminal2) {
                                if (!isterminalWeb2) {
                                    throw e2;
                                }
                            }
                            List warningList = new ArrayList();
                            if (context.get("warningList") != null) {
                                warningList = (List) context.get("warningList");
                            }
                            Warning warning = new Warning();
                            warning.setMessage(e2.getMessage());
                            warningList.add(warning);
                            context.put("warningList", warningList);
                        }
                        // A BcException from the digital-ticket rules aborts the finish. Any other
                        // exception falls back to a printed ticket by setting
                        // "isAcceptedInvitation" to false.
                        if (trxValid) {
                            try {
                                this.logger.debug("Entra a invocar reglas de ticket digital");
                                processRulesVirtualTicket(context, ticketLiverpool2);
                                this.logger.debug("Sale de processRulesVirtualTicket");
                            } catch (BcException e3) {
                                this.logger.debug("BcException : ", e3);
                                throw e3;
                            } catch (Exception ex5) {
                                context.put("isAcceptedInvitation", Boolean.FALSE);
                                this.logger.error("Se manda a imprimir en ticket fisico");
                                this.logger.error("error ticket digital: ", ex5);
                            }
                        }
                        if (ticketLiverpool2.getType().is(TransactionSubtype.SALE)) {
                            processSimActivation(context, ticketLiverpool2);
                        }
                    }
                    // Account-payment subtypes send their payment message here. Failures from the
                    // coupon lookup that follows are only logged.
                    processPaymentsOnAccount(context, ticketLiverpool2);
                    try {
                        processCouponSiebel(context);
                    } catch (Exception e4) {
                        this.logger.error(e4.getMessage());
                    }
                    // SOMS subtypes, and the HV refund, send their confirmation only when the
                    // store's OMS is inactive.
                    if (ticketLiverpool2.getAdditionalSubType() != null && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) {
                        if (!storeOptions.isOmsActive()) {
                            sendMessageConfirmSoms(context, transaction);
                        }
                        // A LlevaDevuelve refund stops here. processLlevaDevuelve opens the paired
                        // sale, and the method returns null without printing, writing a TLOG or
                        // finishing the session.
                        if (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE)) {
                            processLlevaDevuelve(context, ticketLiverpool2);
                            return null;
                        }
                    }
                    if (ticketLiverpool2.getAdditionalSubType() != null && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OPTICA) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OPTICA))) {
                        sendMessageConfirmOptica(context, transaction);
                    }
                    // Inventory lookup. It reads the ticket from the session, not from
                    // "transaction".
                    sendItrMessage(context, session);
                    if (ticketLiverpool2.getAdditionalSubType() != null && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT) || ((ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY) && ticketLiverpool2.getDeliverySelectedFood() != null && ticketLiverpool2.getDeliverySelectedFood().booleanValue()) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)))) {
                        this.processFinishRestauranteRule.execute(context);
                    }
                    this.buildCrmDilisaCouponRule.execute(context);
                    // Second wallet pass with markOnly false. For promo subtypes it sends the
                    // abono that the first pass prepared.
                    rechargeWallet(context, ticketLiverpool2, false);
                    if (ticketLiverpool2.getType().is(TransactionSubtype.RETURN)) {
                        processMarketPlace(context, ticketLiverpool2);
                    }
                    // Unconsumed coupons are reversed one at a time: CrmCouponLoyalty uses request
                    // 11 and CrmCouponSiebel request 8. After each reply the ticket is read back
                    // from "transaction" and saved in the session.
                    this.validateCouponsConsumedRule.execute(context);
                    if (context.get("notConsumedCoupons") != null) {
                        List notConsumedCoupons = (List) context.get("notConsumedCoupons");
                        Iterator it = notConsumedCoupons.iterator();
                        while (it.hasNext()) {
                            AbstractCrmCoupon coupon = (AbstractCrmCoupon) it.next();
                            if (coupon instanceof CrmCouponLoyalty) {
                                context.put("eicRequestType", new Integer(11));
                            } else if (coupon instanceof CrmCouponSiebel) {
                                context.put("eicRequestType", new Integer(8));
                            }
                            if (context.get("eicRequestType") != null) {
                                context.put("crmCoupon", coupon);
                                this.contactEICModuleRule.execute(context);
                                this.processResponseReverseCuponRule.execute(context);
                                ticketLiverpool2 = (TicketLiverpool) context.get("transaction");
                                session.getSerializedTransaction().setTransaction(ticketLiverpool2);
                            }
                        }
                    }
                    if (ticketLiverpool2.getAdditionalSubType() != null && ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) {
                        finishSOMSLlevaDevuelve(context);
                    }
                    // Split transactions are finished one split list at a time. Otherwise the
                    // single ticket sends its paqueteria order, the order-system load, the
                    // marketplace requests and the invoice.
                    if (isSplitTrx2) {
                        processSplitMesa(context, transaction, session);
                        processSplitSeguros(context, transaction, session);
                        processSplitMarketPlace(context, transaction, session);
                    } else {
                        processPaqueteria(context, ticketLiverpool2, true);
                        // "noProcessOrderLoad" may arrive as a Boolean or a String, and any other
                        // type counts as false. Example: the String "true" turns the order load
                        // off.
                        Boolean flagOms = Boolean.FALSE;
                        if (context.get("noProcessOrderLoad") != null) {
                            if (context.get("noProcessOrderLoad") instanceof Boolean) {
                                flagOms = (Boolean) context.get("noProcessOrderLoad");
                            } else if (context.get("noProcessOrderLoad") instanceof String) {
                                flagOms = Boolean.valueOf((String) context.get("noProcessOrderLoad"));
                            }
                        }
                        // The order load (request 53) runs only for order-system omnicanal or
                        // marketplace-transaction sales, and is followed by the OVREM request,
                        // whose reader only logs failures.
                        if (!flagOms.booleanValue() && ticketLiverpool2.getAdditionalSubType() != null && ticketLiverpool2.isTrxOms() && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION))) {
                            this.logger.info("---- STARTING CALLING TO ORDER LOAD [ OMS WEB SERVICE ] ---- ");
                            context.put("eicRequestType", new Integer(53));
                            this.contactEICModuleRule.execute(context);
                            this.logger.info("---- RECEIVING  THE RESPONSE OF ORDER LOAD [ OMS WEB SERVICE ] ---- ");
                            this.processOrderLoadRule.execute(context);
                            this.generateRequestOVREMRule.execute(context);
                            Integer requestType4 = (Integer) context.get("eicRequestType");
                            if (requestType4 != null) {
                                this.contactEICModuleRule.execute(context);
                            }
                            try {
                                this.processEICMessageRule.execute(context);
                            } catch (Exception ex6) {
                                this.logger.debug(new StringBuffer().append("Error procesando ovrem:").append(ex6).toString(), ex6);
                            }
                        }
                        // Marketplace sales make requests 81, 79 and 80 in that order without
                        // reading their replies here, then run the offline check.
                        if (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)) {
                            this.logger.info("---- STARTING CALLING TO ORDER LOAD [ MKP CHANGE INVENTORY ] ---- ");
                            context.put("eicRequestType", new Integer(81));
                            this.contactEICModuleRule.execute(context);
                            this.logger.info("---- STARTING CALLING TO ORDER LOAD [ CREA ACTUALIZA OVREM MKP ] ---- ");
                            context.put("eicRequestType", new Integer(79));
                            this.contactEICModuleRule.execute(context);
                            this.logger.info("---- STARTING CALLING TO ORDER LOAD [ MKP CREATE MARKETPLACE ] ---- ");
                            context.put("eicRequestType", new Integer(80));
                            this.contactEICModuleRule.execute(context);
                            this.validateOmnicanalOffLineRule.execute(context);
                        }
                        // With MES enabled, the virtual-account abono runs first and then the
                        // confirmation. A failed confirmation sends a rejected abono when the
                        // ticket is an abono sale or issued a wallet, and the failure is rethrown.
                        if (storeOptions.isEnabledMesaRegaloMES()) {
                            processMesaVirtual(context, ticketLiverpool2);
                            try {
                                processMesaConfirma(ticketLiverpool2, context);
                            } catch (BcBusinessException e5) {
                                boolean isEventOrganizer = false;
                                if (ticketLiverpool2.getGiftsPlan() != null) {
                                    isEventOrganizer = ticketLiverpool2.getGiftsPlan().isEventOrganizer();
                                }
                                if (isAbonoForMesaRegalo(ticketLiverpool2, isEventOrganizer) || ticketLiverpool2.getMonederoElectronicoEmision() != null) {
                                    context.put("rejectedTransaction", Boolean.TRUE);
                                    this.generateAbonoMonederoMessageRule.execute(context);
                                    sendMessageVtol(context, true);
                                }
                                throw e5;
                            }
                            if (isTrxRefundGiftPlansOMS(context) && !ticketLiverpool2.isSuccessfulOms() && !ticketLiverpool2.isProcessErrorRefundOms()) {
                                callToRefundConfirmation(context);
                            }
                        }
                        // This second processFactura call, with validate false, is the one that
                        // actually requests the invoice.
                        if (!ticketLiverpool2.isPaymentHV()) {
                            processFactura(context, ticketLiverpool2, false);
                        }
                    }
                    validateOmsTrx(context, ticketLiverpool2);
                }
            }
            // Printing information, warnings and the digital ticket run for any non-voided ticket
            // that is not returning to select, even when the live-payment block above was skipped.
            if (!returnToSelect.booleanValue() && !ticketLiverpool2.getVoidedFlag()) {
                this.addPrintingInformationRule.execute(context);
                this.showWarningMessageRule.execute(context);
                processWarningMessages(context, session);
                this.logger.debug(new StringBuffer().append("TX_VOID_FLAG 1 ").append((Boolean) context.get("txVoidFlag")).toString());
                try {
                    this.logger.debug("Entra a processVirtualTicket");
                    // BcException aborts the finish. Any other failure falls back to a printed
                    // ticket by setting "isAcceptedInvitation" to false.
                    processVirtualTicket(context, ticketLiverpool2);
                    this.logger.debug("Sale de processVirtualTicket");
                } catch (BcException e6) {
                    this.logger.debug("BcException : ", e6);
                    throw e6;
                } catch (Exception ex7) {
                    context.put("isAcceptedInvitation", Boolean.FALSE);
                    this.logger.error("error processVirtualTicket : ", ex7);
                }
                this.logger.debug(new StringBuffer().append("TX_VOID_FLAG 2 ").append((Boolean) context.get("txVoidFlag")).toString());
                callToRefoundUpdateOrder(context);
                // Employee tickets get taxes again here. processTaxes recalculates only when the
                // ticket is not yet marked as taxed.
                if (!isSplitTrx2 && ticketLiverpool2.isEmployeeTransaction()) {
                    processTaxes(context);
                }
                boolean ingestaEjecutada = ticketLiverpool2.isIngestaEjecutada();
                this.logger.error(new StringBuffer().append("ingestaEjecutada: ").append(ingestaEjecutada).toString());
                // Receipt ingestion (request 42) runs once per ticket. The first non-empty split
                // list, checked in the order MES, insurance, marketplace, is sent one split ticket
                // at a time with "isSplitTicket" true; otherwise the main ticket is sent and
                // marked. Example: no MES and two insurance splits give two requests.
                if (storeOptions.isHabilitarIngestaBolestas() && !ingestaEjecutada) {
                    List splitTicketList = ticketLiverpool2.getSplitTicketsMesaMES();
                    if (splitTicketList == null || splitTicketList.size() <= 0) {
                        splitTicketList = ticketLiverpool2.getSplitTicketsSeguros();
                        if (splitTicketList == null || splitTicketList.size() <= 0) {
                            splitTicketList = ticketLiverpool2.getSplitTicketsMKP();
                            if (splitTicketList != null && splitTicketList.size() > 0) {
                                this.logger.debug("Si tenemos un split, en getSplitTicketsMKP");
                            }
                        } else {
                            this.logger.error("Si tenemos un split, en getSplitTicketsSeguros");
                        }
                    } else {
                        this.logger.error("Si tenemos un split, en MESASMES");
                    }
                    if (splitTicketList == null || splitTicketList.size() <= 0) {
                        this.logger.debug("Colocamos al context EIC_REQUEST_TYPE: 42");
                        context.put("eicRequestType", new Integer(42));
                        this.contactEICModuleRule.execute(context);
                        ticketLiverpool2.setIngestaEjecutada(true);
                        session.getSerializedTransaction().setTransaction(ticketLiverpool2);
                    } else {
                        // Each split ticket inherits the parent's customer response before its
                        // request. "transaction" is put back to the parent after the loop.
                        for (int i2 = 0; i2 < splitTicketList.size(); i2++) {
                            TicketLiverpool ticketSplit = (TicketLiverpool) splitTicketList.get(i2);
                            ticketSplit.setCustomerCdpResponse(ticketLiverpool2.getCustomerCdpResponse());
                            context.put("transaction", ticketSplit);
                            context.put("isSplitTicket", Boolean.TRUE);
                            context.put("eicRequestType", new Integer(42));
                            this.contactEICModuleRule.execute(context);
                            context.put("isSplitTicket", Boolean.FALSE);
                        }
                        context.put("transaction", ticketLiverpool2);
                    }
                }
            }
            // Carries the split decision out of the ticket branch for the reversal and finishing
            // steps below.
            isSplitTrx = isSplitTrx2;
        }
        // Kiosk order codes from the context are stored on the ticket as strings before any TLOG
        // is built.
        if (context.get("codeOrderKiosco") != null && (transaction instanceof TicketLiverpool)) {
            ((TicketLiverpool) transaction).setCodeOrderKiosco(String.valueOf((Object) context.get("codeOrderKiosco")));
        }
        if (context.get("orderSaleTlogKiosco") != null && (transaction instanceof TicketLiverpool)) {
            ((TicketLiverpool) transaction).setOrderSaleTlogKiosco(String.valueOf((Object) context.get("orderSaleTlogKiosco")));
        }
        // voidTrx2 is the flag after all previous steps, so voids set by helpers are honored here:
        // failed cancellation, failed optica, SOMS or abono confirmation, and return to select.
        Boolean voidTrx2 = (Boolean) context.get("txVoidFlag");
        if (Boolean.TRUE.equals(voidTrx2)) {
            if (transaction instanceof TicketLiverpool) {
                TicketLiverpool ticketLiverpool3 = (TicketLiverpool) transaction;
                // A voided LlevaDevuelve sale reverses the paired ticket's payments, then puts the
                // main ticket back and finishes the paired ticket.
                if (ticketLiverpool3.getAdditionalSubType() != null && ticketLiverpool3.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE) && ticketLiverpool3.getTicketLlevaDevuelve() != null) {
                    reversePayments(ticketLiverpool3.getTicketLlevaDevuelve(), context);
                    context.put("transaction", ticketLiverpool3);
                    finishSOMSLlevaDevuelve(context);
                }
                porcessSastreria(context, ticketLiverpool3);
                if (ticketLiverpool3.getAdditionalSubType() != null && (ticketLiverpool3.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) || ((ticketLiverpool3.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY) || ticketLiverpool3.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) && ticketLiverpool3.getDeliverySelectedFood() != null && ticketLiverpool3.getDeliverySelectedFood().booleanValue()))) {
                    this.processFinishRestauranteRule.execute(context);
                }
                validateOmsTrx(context, ticketLiverpool3);
            }
            // Single tickets reverse their own payments here. Split transactions reverse them for
            // each split below.
            if (!isSplitTrx) {
                reversePayments((Transaction) context.get("transaction"), context);
            }
        }
        // For each split list in the order MES, insurance, marketplace: reverse the voided splits,
        // or every split when the whole transaction is voided, then finish and log each split.
        if (isSplitTrx) {
            reversePaymentsSplit(context, ((TicketLiverpool) context.get("transaction")).getSplitTicketsMesaMES(), session, voidTrx2);
            finishSplitTicket(context, transaction, voidTrx2, ((TicketLiverpool) context.get("transaction")).getSplitTicketsMesaMES());
            reversePaymentsSplit(context, ((TicketLiverpool) context.get("transaction")).getSplitTicketsSeguros(), session, voidTrx2);
            transaction.setEndDateTime(new Date());
            finishSplitTicket(context, transaction, voidTrx2, ((TicketLiverpool) context.get("transaction")).getSplitTicketsSeguros());
            reversePaymentsSplit(context, ((TicketLiverpool) context.get("transaction")).getSplitTicketsMKP(), session, voidTrx2);
            finishSplitTicket(context, transaction, voidTrx2, ((TicketLiverpool) context.get("transaction")).getSplitTicketsMKP());
        }
        // These three steps run on every path, including return to select.
        this.deleteEJLinesRule.execute(context);
        processNvram(context);
        this.finishTrainingModeRule.execute(context);
        // Printing and the transaction logs run only when the flow is not returning to select.
        if (!returnToSelect.booleanValue()) {
            if (transaction instanceof TicketLiverpool) {
                this.processCanastaRule.execute(context);
                if (context.getBool("containsCanasta", false)) {
                    processTaxes(context);
                }
            }
            // Non-split tickets print and log the main transaction here; split tickets were
            // already finished by finishSplitTicket. The order is document, GSA TLOG, index
            // (cancellation only), finish, transaction TLOG, number update, save.
            if (!isSplitTrx) {
                context.put("printerStationType", new Integer(3));
                context.put("printerTypeName", String.valueOf("1004"));
                this.generatePrinterDocumentRule.execute(context);
                transaction.setEndDateTime(new Date());
                generateTlogGSA(context);
                if (transaction.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && Boolean.FALSE.equals(voidTrx2)) {
                    this.saveIndexTlogRule.execute(context);
                }
                this.finishTransactionRule.execute(context);
                this.generateTransactionTlogLiverpoolRule.execute(context);
                this.updateTransactionNumberRule.execute(context);
                this.saveTransactionTlogRule.execute(context);
            }
            processCancelaRecogido(context, transaction, voidTrx2);
            extendedDoIt(context, session, storeOptions, transaction);
        } else {
            // Return to select only finishes the transaction and the session, with no printing and
            // no TLOG.
            this.finishTransactionRule.execute(context);
            extendedDoIt(context, session, storeOptions, transaction);
        }
        this.logger.debug(new StringBuffer().append("disableVas ").append(storeOptions.isDisableVas()).append(" RET-500 transaction instanceof TicketLiverpool -> ").append(transaction instanceof TicketLiverpool).toString());
        // The VAS order update runs when VAS is enabled in the store, or for clothing rental
        // whatever the setting.
        if (!storeOptions.isDisableVas() || ((transaction instanceof TicketLiverpool) && ((TicketLiverpool) transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL))) {
            callToVASOrderUpdate(context);
        }
        try {
            // The warranty QR is built when isNotAceptedWarranty() is true. On runtimes below
            // version 7 its value is first sent as request 37, taken from the store config or from
            // initQRWarrantyConf. Any exception here is only logged.
            if ((TicketLiverpool) context.get("transaction") != null && ((TicketLiverpool) transaction).isNotAceptedWarranty()) {
                if (Util.getJavaVersion() < 7) {
                    QRWarrantyConf qrWarrantyConf = initQRWarrantyConf();
                    if (storeOptions.getQrWarrantyConf() != null) {
                        qrWarrantyConf = storeOptions.getQrWarrantyConf();
                    } else {
                        this.logger.error("La configuración para generar QR de garantía extendida está incompleta, se usara configuración por default");
                    }
                    context.put("eicRequestType", new Integer(37));
                    context.put("codiQRCode", qrWarrantyConf.getValueQR());
                    this.contactEICModuleRule.execute(context);
                }
                this.generateQRCodeWarrantyRule.execute(context);
            }
        } catch (Exception e7) {
            this.logger.error(new StringBuffer().append("Error de casteo TRXQR: ").append(e7).toString());
        }
        return context.get("transaction");
    }

	/**
	 * The two TLOG rules split on the terminal: when both terminal checks pass, the second
	 * store-format rule runs; otherwise the default rule runs.
	 */
	private void generateTlogGSA(Context context) {
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create((class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO));
		if (Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao)) {
			generateTlogGSASuburbiaRule.execute(context);
		} else {
			generateTlogGSALiverpoolRule.execute(context);
		}
	}

	/**
	 * Sends the refund confirmation (request 55) for an order-system ticket whose cancel message
	 * was not yet processed, unless "noProcessRefundConfirmation" (Boolean or String) is true.
	 * Normal, gifts-plan and marketplace refunds qualify, and so do cancellations that carry an
	 * order cancellation.
	 */
	private void callToRefundConfirmation(Context context) {
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		Boolean flagNoConfirmation = Boolean.FALSE;

		if (context.get("noProcessRefundConfirmation") != null) {
			if (context.get("noProcessRefundConfirmation") instanceof Boolean) {
				flagNoConfirmation = (Boolean) context.get("noProcessRefundConfirmation");
			} else if (context.get("noProcessRefundConfirmation") instanceof String) {
				flagNoConfirmation = Boolean.valueOf((String) context.get("noProcessRefundConfirmation"));
			}
		}

		// A String flag is parsed with Boolean.valueOf, so only "true" in any case suppresses the
		// call.
		if (!ticket.isProcessMsgConfirmCancelOms() && ticket.isTrxOms() && !flagNoConfirmation) {
			if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)
					|| ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)
					|| (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && ticket.getOrderCancelation() != null)) {

				logger.error("---- PREPARE CALL TO REFUND CONFIRMATION [ OMS WEB SERVICE ] ---- ");

				context.put("eicRequestType", (new Integer(55)));
				contactEICModuleRule.execute(context);
				// The reply is read only when the ticket's send flag is set. Otherwise the call
				// was made but its response is left unread.
				if (ticket.isSendService()) {
					logger.error("---- STARTING CALLING TO REFUND CONFIRMATION [ OMS WEB SERVICE ] ----  ---- RECEIVING  THE RESPONSE OF  REFUND CONFIRMATION [ OMS WEB SERVICE ] ---- ");
					try { 
						processResponseRefoundConfirmationRule.execute(context);
					} catch (BcBusinessException e) {
						logger.error("error processResponseRefoundConfirmationRule: " + e, e);
						logger.error("---- ticket.getMonederoElectronicoEmision()---- " + ticket.getMonederoElectronicoEmision());
						// The rejected and reverse flags make the wallet payment rule build a
						// reversal of the issued wallet payment before the error is rethrown.
						if (ticket.getMonederoElectronicoEmision() != null) {
							// Generamos un reverso
							context.put("rejectedTransaction", Boolean.TRUE);
							context.put("reversePayment", Boolean.TRUE);
							logger.error("---- antes de generateValeMonederoPaymentMessageRule ---- ");
							generateValeMonederoPaymentMessageRule.execute(context);
							logger.error("---- antes de sendMessageVtol ---- ");
							sendMessageVtol(context, true);
						}
						throw e;
					}
				} else {
					logger.error("---- NO CALLING TO REFUND CONFIRMATION [ OMS WEB SERVICE ] ---- ");
				}
			}
		}
	}

	/**
	 * Handles the digital-ticket customer flow: registers the card, looks up or selects the
	 * customer, then either adds a new customer or shows and updates an existing one. Each remote
	 * call runs only when the preceding rule has left a request type.
	 */
	private void processRulesVirtualTicket(Context context, TicketLiverpool ticketLiverpool) {
		// A missing answer counts as accepted and is stored as true. An explicit false clears the
		// customer keys, drops the customer response, refreshes invoice data, marks the ticket as
		// not digital and stops here.
		if (context.get("isAcceptedInvitation") == null) {
			context.put("isAcceptedInvitation", Boolean.TRUE);
		} else {
			if (!context.getBool("isAcceptedInvitation")) { // No envia el ticket
															// digital
				logger.error("Entra a else isDigitalTicketSent");
				context.remove("customerPhone");
				context.remove("customerCurrentPhone");
				context.remove("customerCurrentMail");
				context.remove("customerMotherSurname");
				context.remove("customerFatherSurname");
				context.remove("customerName");
				context.remove("altaCliente");

				context.put("isAcceptedInvitation", Boolean.FALSE);
				ticketLiverpool.setCustomerCdpResponse(null);
				getInvoiceDataRule.execute(context);
				getInvoiceDataOldCFDIRule.execute(context);

				OperatorSession session = (OperatorSession) context.get("session");
				ticketLiverpool.setDigitalTicket(false);
				session.getSerializedTransaction().setTransaction(ticketLiverpool);

				return;
			}
		}
		validateCardRegistrationRule.execute(context);
		selectUniqueCustomerRule.execute(context);
		
		// The customer lookup runs unless a re-search is pending, and only when no new-customer
		// flag is set or a search was explicitly asked for.
		if (context.get("reBusquedaCliente") == null && (context.get("altaCliente") == null || context.getBool("busquedaCliente"))) {
			getCustomerInfoRule.execute(context);
			Integer invoiceType = (Integer) context.get("invoiceType");
			// A client-data invoice search makes an extra remote call before the customer request
			// is read.
			if (invoiceType != null && invoiceType.equals(ConstantsLiverpool.InvoiceTypes.SEARCH_CLIENT_DATA_INVOICE_CODE)) {
				contactEICModuleRule.execute(context);
			}
			
			Integer requestType = (Integer)context.get("eicRequestType");
			if (requestType != null) {
				contactEICModuleRule.execute(context);
				processResponseEICCdpGetClienteContactoRule.execute(context);
				
				// An invalid mail on file aborts with a required-data error that points to
				// "customerNewMail".
				if (ticketLiverpool.getCustomerCdpResponse() != null && ticketLiverpool.getCustomerCdpResponse().isMailInvalido()) {
					BcException e = BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_CUSTOMER_EMAIL_INVALID);
					e.setContextString("customerNewMail");
					throw e;
				}
			}
			
			selectUniqueCustomerRule.execute(context);
		}
		
		// Balance via web service defaults to true. A "useWSCardBalance" that is not a String
		// fails the cast, which is only logged, so the default stays.
		ticketLiverpool.setUseWSCardBalance(true);
		if (context.get("useWSCardBalance") != null) {
			try {
				Boolean useWsCardBalance = Boolean.valueOf((String) context.get("useWSCardBalance"));
				ticketLiverpool.setUseWSCardBalance(useWsCardBalance);
			} catch (Exception e) {
				logger.error(e);
			}
		}
		
		if (context.get("altaCliente") != null && context.getBool("altaCliente")) {
			ticketLiverpool.setNewCustomer(true);
		}

		// Validate if the application already registered this customer.
		if ((ticketLiverpool.isNewCustomer() && context.get("registros") == null) || (ticketLiverpool.getCustomerCdpResponse() != null && ticketLiverpool.getCustomerCdpResponse().getIdTicketElectronico() != null && ticketLiverpool.getCustomerCdpResponse().getIdTicketElectronico().equals("0"))) {
			// Reached for a new customer without "registros", or when the customer response's
			// electronic ticket id equals "0".
			customerRegistrationRule.execute(context);
			validateCustomerRegistrationRule.execute(context);
			Integer requestType = (Integer)context.get("eicRequestType");
			if (requestType != null) {
				contactEICModuleRule.execute(context);
				processResponseEICCdpAddClienteRule.execute(context);
			}
		} else {
			// Existing customer: the record is shown unless "actualizarDatos" is set, then the
			// update rule always runs.
			logger.debug("No new customer - actualizarDatos:" + context.getBool("actualizarDatos"));
			if(!context.getBool("actualizarDatos")) {
				logger.debug("Registro encontrado");
				showUniqueCustomerRule.execute(context);
			}
			logger.debug("# Ejecutando la rule updateCustomerCdpRule  #");
			updateCustomerCdpRule.execute(context);
			logger.debug("Actualizar datos de cliente. EIC_REQUEST_TYPE:" +context.get("eicRequestType"));
			if(context.get("eicRequestType") != null){
				contactEICModuleRule.execute(context);
				processResponseEICCdpUpdateClienteRule.execute(context);
			}

		}
	}

	/**
	 * Sends the virtual ticket (request 44) once for each associated transaction, each carrying
	 * the main ticket's customer response. A success adds a confirmation warning with the mail; a
	 * failure clears the customer keys and falls back to a printed ticket.
	 */
	private void processVirtualTicket(Context context, TicketLiverpool ticketLiverpool) {
		if (ticketLiverpool.hasValidCustomerCdpResponse() && context.getBool("isAcceptedInvitation")) {
			logger.info("Entra en processVirtualTicket ");
			String mail = ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico();
			logger.debug("mail: " + mail);
			boolean isDigitalTicketSent = false;
			List ticketList = ticketLiverpool.getAllTransactionsAsociated();
			TicketLiverpool ticket;
			// "isSplitTicket" is set to true when any split list exists and is not reset in this
			// method.
			if (ticketLiverpool.hasAnySplitTicketList()) {
				context.put("isSplitTicket", Boolean.TRUE);
			}
			for (int i = 0; i < ticketLiverpool.numberOfAssociatedTransactions(); i++) {
				ticket = (TicketLiverpool) ticketList.get(i);
				ticket.setCustomerCdpResponse(ticketLiverpool.getCustomerCdpResponse());
				context.put("transaction", ticket);
				context.put("eicRequestType", (new Integer(44)));
				contactEICModuleRule.execute(context);
				processResponseEICCdpSendVirtualTicketRule.execute(context);
			}
			// Only the value left by the last reply decides between the confirmation warning and
			// the fallback.
			isDigitalTicketSent = context.getBool("sendVirtualTicketResponse");
			logger.info("isDigitalTicketSent2: " + isDigitalTicketSent);
			if (isDigitalTicketSent) {
				List warningList = new ArrayList();
				if (context.get("warningList") != null)	// Updating warningList.
				{
					warningList = (List) context.get("warningList");
				}
				Warning warning = new Warning();
				warning.setTitle(Messages.get("warning.dev.cdp.virtualTicketSent"));
				String message = Messages.get("warning.dev.cdp.virtualTicketSent",new Object[] { mail });
				logger.debug("message: " + message);
				warning.setMessage(message);
				warningList.add(warning);
				logger.debug("warningList: " + warningList);
				context.put("warningList", warningList);
			} else {
				logger.error("Entra a else isDigitalTicketSent");
				context.remove("customerPhone");
				context.remove("customerCurrentPhone");
				context.remove("customerCurrentMail");
				context.remove("customerMotherSurname");
				context.remove("customerFatherSurname");
				context.remove("customerName");
				context.remove("altaCliente");

				context.put("isAcceptedInvitation", Boolean.FALSE);
				ticketLiverpool.setCustomerCdpResponse(null);
				getInvoiceDataRule.execute(context);
				getInvoiceDataOldCFDIRule.execute(context);

				OperatorSession session = (OperatorSession) context.get("session");
				ticketLiverpool.setDigitalTicket(false);
				session.getSerializedTransaction().setTransaction(ticketLiverpool);
			}
		} else {
			logger.debug("No entro en processVirtualTicket ");
		}
	}

	/**
	 * With OMS active, a SALE_SOMS ticket creates its order: request 34 when the SOMS order has a
	 * non-empty account number, request 32 otherwise.
	 */
	private void validateOmsTrx(Context context, TicketLiverpool ticketLiverpool) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean isOmsActive = storeOptions != null && storeOptions.isOmsActive();
		if (isOmsActive && (ticketLiverpool.getAdditionalSubType() != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS))) {
			if (ticketLiverpool.getSomsOrder() != null && ticketLiverpool.getSomsOrder().getSomsAccountNumber() != null && !ticketLiverpool.getSomsOrder().getSomsAccountNumber().equals("")) {
				context.put("eicRequestType", (new Integer(34)));
			} else {
				context.put("eicRequestType", (new Integer(32)));
			}
			contactEICModuleRule.execute(context);
			processResponseEICCreaOrdenOmsRule.execute(context);
		}
	}

	/**
	 * Appends the session ticket's own warnings to the context list, creating the list when it is
	 * absent.
	 */
	private void processWarningMessages(Context context, OperatorSession session) {
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			List warningList = (List) context.get("warningList");
			if (warningList == null) {
				warningList = new ArrayList();
			}
			if (ticketLiverpool.getWarningList() != null) {
				warningList.addAll(ticketLiverpool.getWarningList());
			}
			context.put("warningList", warningList);
		}
	}
	
	/**
	 * Recalculates ticket taxes at most once per ticket, using the ticket's processTaxes flag.
	 * isRest is true for web, kiosk and mobile terminals.
	 */
	private void processTaxes(Context context) {
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create((class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO));
		logger.debug("IS_ACCEPTED_INVITATION SBB: " + context.get("isAcceptedInvitation"));
		TicketLiverpool _ticket = (TicketLiverpool) context.get("transaction");
		boolean isRest = Util.isWebTerminal(context, terminalDao) || Util.isKioskoTerminal(context, terminalDao) || Util.isMobileTerminal(context, terminalDao); 
		//Si viene la marca "isAcceptedInvitation" pero el proceso anterior no aplicó impuestos,
		// este se elimina para aplicar los valores por defecto de este proceso.
		if (context.get("isAcceptedInvitation") != null) {
			// Example: on an ordinary terminal, "isAcceptedInvitation" false with taxes not yet
			// done removes the flag so the taxes run. On a web, kiosk or mobile terminal the false
			// flag stays and still lets them run. A true flag blocks them.
			if (!context.getBool("isAcceptedInvitation", false) && _ticket != null && !_ticket.isProcessTaxes() && !isRest) {
				context.remove("isAcceptedInvitation");
			}
		}
		
		// The processTaxes flag is set before the calculation, so a failure inside it still leaves
		// the ticket marked as taxed.
		if (_ticket != null && !_ticket.isProcessTaxes() && (context.get("isAcceptedInvitation") == null || (context.get("isAcceptedInvitation") != null && !context.getBool("isAcceptedInvitation", false) && isRest))) {
			_ticket.setProcessTaxes(true);
			processTaxes(context, false);
		} else {
			logger.error("ELSE SBB processTaxes");
		}

	}

	/**
	 * Every call in this class passes false, so the tax rules always run. Promotions are
	 * re-evaluated only when the session has a promo context.
	 */
	private void processTaxes(Context context, boolean isAcceptedInvitation) {
		logger.debug("AcceptedInvitation SBB: "+isAcceptedInvitation);
		if (!isAcceptedInvitation) {
			OperatorSession session = (OperatorSession) context.get("session");
			calculateTaxesForTicketRule.execute(context);
			if (session.getPromoContext() != null) {
				evaluateSuggestPromotionRule.execute(context);
				addPromotionsForTicketRule.execute(context);
			}
			calculateFinishTaxesForTicketLiverpoolRule.execute(context);
		}
	}
	
	/**
	 * Each CRM response adds a promo event from its offer id or, failing that, its product number,
	 * then re-evaluates promotions and applies coupon benefits. The coupons are built once, after
	 * the loop.
	 */
	private void processCouponSiebel(Context context) {
		evaluateCrmSiebelRule.execute(context);
		Integer requestType = (Integer) context.get("eicRequestType");
		if (requestType != null) {
			contactEICModuleRule.execute(context);
			parseResponseConsultSiebelRule.execute(context);
			List listaResponseEic = (List) context.get("crmResponseEicConsulta");
			if (listaResponseEic != null && listaResponseEic.size() > 0) {
				Iterator iResponse = listaResponseEic.iterator();
				String idEvent;
				while (iResponse.hasNext()) {
					idEvent = null;
					CrmResponseEicConsulta crmResponseEicConsulta = (CrmResponseEicConsulta) iResponse.next();
					if (crmResponseEicConsulta.getIdOferta() != null) {
						idEvent = crmResponseEicConsulta.getIdOferta();
					} else if (crmResponseEicConsulta.getProductNumber() != null) {
						idEvent = crmResponseEicConsulta.getProductNumber();
					}
					if (idEvent != null) {
						addPromoEvent(context, idEvent);
					}
					evaluatePromotionsRule.execute(context);
					applyCouponBenefitsRule.execute(context);
				}
				buildCrmSiebelCouponRule.execute(context);
			}
		}
	}

	/**
	 * Wraps the id in an Event of type "NEXTOFFER-CRM-SIEBEL", puts it under "event" and adds it
	 * to the promo context through the rule.
	 */
	private void addPromoEvent(Context context, String idOferta) {
		Event event = new Event();
		event.setId(idOferta);
		event.setType("NEXTOFFER-CRM-SIEBEL");
		context.put("event", event);
		addEventPromoRule.execute(context);
	}
	
	/**
	 * REFUND_SASTRERIA tickets and tailoring cancellations call request 3 only when the void flag
	 * is explicitly false. A business failure becomes a warning and does not stop the finish.
	 */
	private void porcessSastreria(Context context, TicketLiverpool ticketLiverpool) {
		// ****************** Sastreria *********************** //
		if ((ticketLiverpool.getAdditionalSubType() != null && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SASTRERIA)) || (ticketLiverpool.isCancelSastreria())) {
			try{
				Boolean voidTrx = (Boolean) context.get("txVoidFlag");
				// A null flag counts as voided here, so no call is made.
				if (voidTrx != null && !voidTrx) {
					context.put("eicRequestType", (new Integer(3)));
					contactEICModuleRule.execute(context);
					processEICMessageRule.execute(context); 
				} else {
					logger.error("Al cancelar la transacci\u00f3n no se manda a llamar el servicio de sastreria");
				}
				//**************** Fin Sastreria *********************** //
			}catch (BcBusinessException e) {
				List warningList = new ArrayList();
				if (context.get("warningList") != null) {
					warningList = (List) context.get("warningList");
				}
				Warning warning = new Warning();
				warning.setMessage(Messages.get("warning.sastreria.eic.down"));
				warningList.add(warning);
				context.put("warningList", warningList);
			}			
		}
	}

	/**
	 * Runs generate, send with the key kept, then process. On a failure with "opticaReverse" true,
	 * the ticket is voided and the same generate rule builds the reversal, which is sent with the
	 * key removed. Unlike the SOMS confirmation, the failure is not rethrown.
	 */
	private void sendMessageConfirmOptica(Context context, Transaction transaction) {
		generateOpticaConfirmationMessageRule.execute(context);
		sendMessageVtol(context, false);
		
		try {
			processOpticaConfirmationMessageRule.execute(context);
		} catch (BcBusinessException e) {
			Boolean reverse = context.getBoolean("opticaReverse", Boolean.FALSE);
			if (reverse) {
				((TicketLiverpool) transaction).setVoidedFlag(Boolean.TRUE);
				context.put("txVoidFlag", Boolean.TRUE);
				logger.error("RET-393 TX_VOID_FLAG TRUE 8");
				generateOpticaConfirmationMessageRule.execute(context);
				sendMessageVtol(context, true);
			}
		}
	}
    
    /**
     * Has two modes. validate true checks and gathers invoice data, with a client lookup for the
     * search-code invoice type. validate false requests the invoice (request 5) when invoicing is
     * enabled, the ticket is invoiceable, the invoice is accepted and the total is above zero.
     * Cancellations are skipped.
     */
    private void processFactura(Context context, TicketLiverpool ticket, boolean validate){

        if(ticket != null &&
            ticket.getType() != null 
            && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))        
            return;
        
        StoreLiverpoolOptions _storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        
        // When either CFDI-use or country list is missing or empty, the warning list is set to the
        // billing-file warning and the method returns.
        if(_storeOptions.getListUsoCFDI()==null || _storeOptions.getListUsoCFDI().size()<=0
           || _storeOptions.getListPais()==null || _storeOptions.getListPais().size()<=0) {
       
           List warningList;
            
            Warning warning = new Warning();            
            warning.setMessage(Messages.get("warning.invalid.billing.file"));
            warningList = new ArrayList();
            warningList.add(warning);
            context.put("warningList", warningList);
            return;
        }

        if(validate){
            validateTransactionForInvoiceRule.execute(context);             
            getInvoiceDataRule.execute(context);
            getInvoiceDataOldCFDIRule.execute(context);
            Integer invoiceType = (Integer) context.get("invoiceType"); 
            if(invoiceType != null) {
              //Valida si es una peticion del formato codigo
              boolean isOldCFDI = _storeOptions.isCFDIDisable();
            	
              // Stores with CFDI disabled compare against InvoiceTypes, the others against
              // InvoiceTypesV4. Only the matching search code triggers the lookup and the data
              // refresh.
              if(isOldCFDI && invoiceType.equals(ConstantsLiverpool.InvoiceTypes.SEARCH_CLIENT_DATA_INVOICE_CODE) ||
            	 !isOldCFDI && invoiceType.equals(ConstantsLiverpool.InvoiceTypesV4.SEARCH_CLIENT_DATA_INVOICE_CODE)) {
                ticket.setDataRequestInvoiceDone(true);
                contactEICModuleRule.execute(context);
                processResponseEICCGetDataInvoiceClientRule.execute(context);
                getInvoiceDataRule.execute(context);                
                getInvoiceDataOldCFDIRule.execute(context);                  
              }
            }                
        }

        boolean isInvoiceEnabled = context.getBool("invoiceEnabled", false);
        boolean isInvoiceAccepted = context.getBool("invoiceAccepted", false);

        // Example: with invoicing enabled and accepted, an invoiceable ticket totalling 150 sends
        // request 5. A total of 0 gets the connection-failure warning instead.
        if(!validate && isInvoiceEnabled && ticket.isFacturable() && isInvoiceAccepted){
            if(ticket.getTotal().greater(DecimalNumber.ZERO)){
            	context.put("eicRequestType", new Integer(5));
                contactEICModuleRule.execute(context);
                context.put("processInvoice", Boolean.TRUE);
                processEICMessageRule.execute(context);
                validateInvoiceResponseRule.execute(context);             
            }else{

                String message = Messages.get("warning.eic.connection.failure");            
                List warningList = new ArrayList();
                Warning warning = new Warning();            
                warning.setMessage(message);            
                warningList.add(warning);
                context.put("warningList", warningList);
                context.put("transaction", ticket);
            }
        }

    }
    
    /**
     * Sends at most one paqueteria order per ticket. It returns early when the ticket already has
     * an order number, is a cancellation, has no subtype, is a virtual split or European list, or
     * is a gifts-plan sale of a plan type other than "1" or "5". It then sends for PACKAGE,
     * omnicanal, marketplace, plan "1"/"5" gifts, or CDI type "1".
     */
    private void processPaqueteria(Context context, TicketLiverpool ticketLiverpool, boolean isEnabledMesaRegaloMES) {
    	//VALIDAR NO ENVIO PAQUETERIA
        if(ticketLiverpool.getPaqueteriaOrderNumber() != null 
        		&& !ticketLiverpool.getPaqueteriaOrderNumber().trim().equals(""))
            return;
        // Si es una cancelación , NO ENVIAMOS PAQUETERIA
        if ( ticketLiverpool == null || ticketLiverpool.getAdditionalSubType() == null 
        		|| ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
            // NO HAY PAQUETERIA
            return;
        } 
        //SI NO HAY PAQUETEIA MES
        if (!isEnabledMesaRegaloMES) {
            // With the MES flag false, a European-list gifts plan bought by a non-organizer sends
            // nothing.
            if(ticketLiverpool.getGiftsPlan() != null && !ticketLiverpool.getGiftsPlan().isEventOrganizer()
            	&& ticketLiverpool.isListaEuropea()) {
            	// NO HAY PAQUETERIA
            	return;
            }
        }
        //NO HAY PAQUETERIA
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) 
        		&& ticketLiverpool.getGiftsPlan() != null 
        		&& !ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("1")// ESPECIAL NO
				&& !ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")) {
        	return;
        }
        logger.debug("isVirtualSplit: "+ ticketLiverpool.isVirtualSplit()+ "  isListaEuropea: "+ ticketLiverpool.isListaEuropea());
        
        if (ticketLiverpool.isVirtualSplit() || ticketLiverpool.isListaEuropea()) {
        	return;
        	// ENVIAMOS MENSAJE PARA PEDIDO SI ES: PAQUETE, OMNICANAL, MARKETPLACE O 
	    //	MARKETPLACE TRANSACCION 
	    //	MES CON TIPO 1-ESPECIAL 5-PARTICULAR, O INTERIORES SI ES TIPO 1-ESPECIAL
        }
        if (!isEnabledMesaRegaloMES && ticketLiverpool.isListaEuropea()) {
		
            return;
        }
        // Free-recognition evaluation runs only for PACKAGE sales, before the order message.
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE)) {
        	evaluatedFreeRecognitionRule.execute(context);
        }
        if (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE) 
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)
                || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION)
                || (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) 
                		&& ticketLiverpool.getGiftsPlan() != null 
                		&& (ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("1") // ESPECIAL 
                			|| ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")))
                || (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)
						&& ticketLiverpool.getCdiPlan() != null
						&& ticketLiverpool.getCdiPlan().getType().equalsIgnoreCase("1"))) {// ESPECIAL CDI
        	
            // Plan type "1" orders carry the beneficiary chosen earlier under
            // "giftPlanBeneficiary".
            if ( ticketLiverpool.getGiftsPlan() != null
						&& ticketLiverpool.getGiftsPlan().getTypePlan().equalsIgnoreCase("1")// ESPECIAL 
						&& context.get("giftPlanBeneficiary") != null ) {
                	
                	ticketLiverpool.getGiftsPlan().setSelectedBeneficiary((String) context.get("giftPlanBeneficiary"));
            } 	
            
            // Order-system tickets go through the retry loop. Others send once, then read the
            // sequence and paqueteria replies.
            if(ticketLiverpool.isTrxOms()){
        		reintentoOmsMessage(context, ticketLiverpool);
        	}else{
        		generatePaqueteriaMessageRule.execute(context);        
                sendMessageVtol(context, false);
                
                validaSequenceRule.execute(context);        
                
                if (context.get("eicRequestType") != null) {
                	contactEICModuleRule.execute(context);
                	processSequenceOfflineResponseRule.execute(context);
                }
                
                processPaqueteriaResponseRule.execute(context);
        	}
            
			// A true "paqueteriaReverse" after the reply makes the generate rule build a second
			// message, which is sent with the key kept.
			if(context.getBool("paqueteriaReverse")) {
				generatePaqueteriaMessageRule.execute(context);				
				sendMessageVtol(context, false);				
			}
			
        }
    }
	
	
	/**<br>
	 * Reintento Oms Message
	 * @param context
	 * @param ticketLiverpool
	 */
	private void reintentoOmsMessage(Context context, TicketLiverpool ticketLiverpool){
		
		// The retry count comes from store options when numeric, otherwise 1. The wait is in
		// milliseconds, 0 when not numeric. The warning shown on retries is always closed in
		// finally.
		StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		String reintentoOms = storeLiverpoolOptions.getReintentoOms();
		String tiempoEsperaReintentoOms = storeLiverpoolOptions.getTiempoEsperaReintentoOms();
		
		if(ticketLiverpool.isTrxOms()){
			
			Integer reintentos = StringUtils.isNotEmpty(reintentoOms) && StringUtils.isNumeric(reintentoOms) ? new Integer(reintentoOms) : Integer.valueOf("1");
			int contador = 0;
			
			try {
				// Sends once, then repeats while "isReintentoConfirmacionOms" is true and the
				// retry count is at least the number of sends done. Example: retries "2" allows up
				// to three sends, each retry preceded by the warning and the wait.
				do{
					// En cada reintento se avisa y se espera antes de reenviar el mensaje
					if(contador > 0){
						WarningHelper.showWarning(Messages.get("warning.aviso.reintento.Oms"));
						
						try {
							Thread.sleep(StringUtils.isNumeric(tiempoEsperaReintentoOms) ? Integer.parseInt(tiempoEsperaReintentoOms) : 0L);
						} catch (Exception e) {
							logger.error(e);
						}								
					}
					
					sendOmsMessageVtol(context);
					
					contador++;
				}while (context.getBool("isReintentoConfirmacionOms") && (reintentos.intValue() >= contador));
				
			}finally{
				WarningHelper.closeWarning();
			}						
		}		
	}
	
	
	/**<br>
	 * Se encapsula en metodo el envio del mensaje por VtolStore
	 * @param context
	 */
	private void sendOmsMessageVtol(Context context){
		
		// Like sendMessageVtol, but error 11451 is rethrown. Other business failures put the
		// no-response message, so the sequence and paqueteria readers below still run.
		try {
			generatePaqueteriaMessageRule.execute(context);        
            
			if(context.get("vtolStoreMessage") != null){
				sendMessageVtolStoreRule.execute(context);
				context.remove("vtolStoreMessage");
			}
		} catch (BcBusinessException e) {
			context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
			
			if(e.getCode() == 11451)
				throw e;						
		}
		
		validaSequenceRule.execute(context);        
        
        if (context.get("eicRequestType") != null) {
        	contactEICModuleRule.execute(context);
        	processSequenceOfflineResponseRule.execute(context);
        }
        
        processPaqueteriaResponseRule.execute(context);		
		
	}
	
	/**
	 * Only a non-voided transaction does anything: a tender withdrawal is validated and saved, and
	 * a terminal close updates the terminal status.
	 */
	private void finishNoSalesTransactionLiverpool(Context context, Transaction transaction, Boolean voidTrx){
		
		if(Boolean.FALSE.equals(voidTrx)){
			if(((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)){
				
				validateTenderWithdrawalFinishRule.execute(context);
				saveConfirmWithdrawalRule.execute(context);
				
			}else if(((TransactionLiverpool)transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)){
				
				updateStatusTerminalRule.execute(context);
			}
		}
	}
    
    private void sendMessageEmployee(Context context, TicketLiverpool ticket){
    	
    	validateSendEmployeeMessageRule.execute(context);
    	// A missing key counts as false, so the employee message is sent only when the validation
    	// rule has set it to true.
    	Boolean enviarMsg = context.getBoolean("sendEmployeeMessage", Boolean.FALSE);
    	
    	if(enviarMsg){
    		generateVentaEmpleadoMessageRule.execute(context);
    		sendMessageVtol(context, false);
    		processVentaEmpleadoMessageRule.execute(context);		
    	}	
    }
    
    /**
     * HV tickets without a SOMS order skip the confirmation. On failure the optional reversal is
     * sent and the error is always rethrown.
     */
    private void sendMessageConfirmSoms(Context context, Transaction transaction){
    	
    	if(transaction instanceof TicketLiverpool && ((TicketLiverpool)transaction).isTrxHipotecaVerdeWhitoutSoms())
    		return;
    	
        generateSomsConfirmationMessageRule.execute(context);
        sendMessageVtol(context, false);
        
        //Si falla la confirmacion y se pide reversa, se genera un mensaje de reversa
		//con la transaccion marcada como anulada
		try{
			processSomsConfirmationMessageRule.execute(context);            
		}catch (BcBusinessException e) {
			
			Boolean reverse = context.getBoolean("somsReverse", Boolean.FALSE);
			if(reverse){
				
				((TicketLiverpool)transaction).setVoidedFlag(Boolean.TRUE);
	            context.put("txVoidFlag", Boolean.TRUE);
	            
	            generateSomsConfirmationMessageRule.execute(context);
	            sendMessageVtol(context, true);
			}
			
			throw e;
		}		
    }
    
    /**
     * Cancels in this order: marketplace logistics, a pending message, account payments, card
     * payments, the wallet, the SOMS order, optica, the invoice (request 2), the gifts plan, the
     * order-system gift cancellation, the care contract, and finally the customer mail.
     * "vtolStoreResponse" is removed before each send, so a reply read afterwards belongs to that
     * send.
     */
    private void sendMessageCancelTransaction(Context context, TicketLiverpool ticketLiverpool) {
    	logger.error("sendMessageCancelTransaction:");
    	processMarketPlace(context, ticketLiverpool);
    	context.remove("vtolStoreResponse");
        sendMessageVtol(context, true);
        cancelaPagosAlacuentaPromass(context, ticketLiverpool);
        cancelaPagos(context, ticketLiverpool);
        
        generateMonederoCancelacionMessageRule.execute(context);
        context.remove("vtolStoreResponse");
        sendMessageVtol(context, true);
        
    	processMonederoCancelacionMessageRule.execute(context);
    	logger.error(new StringBuffer().append("ticketLiverpool.getSomsOrder():")
    			.append(ticketLiverpool.getSomsOrder()).toString());
		if (ticketLiverpool.getSomsOrder() != null) {
			logger.error(new StringBuffer().append("ticketLiverpool.getSomsOrder().getSomsAccountNumber():")
					.append(ticketLiverpool.getSomsOrder().getSomsAccountNumber()).toString());
			boolean isCancelMarketPlace = ticketLiverpool.getType() != null
					&& ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
					&& ticketLiverpool.isMarketPlaceTransaction();
			if (!isCancelMarketPlace) {
				if(ticketLiverpool.getSomsOrder().getSomsAccountNumber() != null) {
				generateSomsCancelacionMessageRule.execute(context);

				context.remove("vtolStoreResponse");
				sendMessageVtol(context, true);
				if (context.get("vtolStoreResponse") != null) {
					processCancelVtolStoreResponse.execute(context);
					context.remove("vtolStoreResponse");
				}
				String lineType = ticketLiverpool.getLineType();
				// Order cancellation runs here only for line types "BT" or "SL" outside the
				// order-system gift-sale case. That case is handled after the gifts-plan step.
				if (!isCancelationOmsGiftSaleAndSaleOrder(ticketLiverpool) && ("BT".equalsIgnoreCase(lineType) || "SL".equalsIgnoreCase(lineType))) {
					applyOrderCancelation(context, ticketLiverpool);
				}
				}
			}
        }
        if (ticketLiverpool != null && StringUtils.isNotEmpty(ticketLiverpool.getOpticaAccountNumber())) {
			generateOpticaCancelacionMessageRule.execute(context);
			context.remove("vtolStoreResponse");
			sendMessageVtol(context, true);
		}
		if (ticketLiverpool != null && ticketLiverpool.getInvoice() != null) {
			context.put("eicRequestType", new Integer(2));
			contactEICModuleRule.execute(context);
			context.remove("eicResponseMessage");
		}
		cancelaMesaRegalosMES(context, ticketLiverpool);
		
		if (isCancelationOmsGiftSaleAndSaleOrder(ticketLiverpool)) {
			applyOrderCancelation(context, ticketLiverpool);
        }
		
		processCancelacionAppleCareRule.execute(context);
		sendMailDigitalticket(context, ticketLiverpool); //Envio de correo al cliente
    }
    
    /**
     * With MES enabled, gifts-plan sales and refunds notify the platform with request 15. When
     * both the plan name and refund employee are blank and no MES event is loaded, request 12 runs
     * first.
     */
    private void cancelaMesaRegalosMES(Context context, TicketLiverpool ticketLiverpool) {
    	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
    	if (storeOptions != null && storeOptions.isEnabledMesaRegaloMES()) {
    		if (ticketLiverpool.getAdditionalSubType() != null 
    				&& (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
    						|| ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN))
    				&& ticketLiverpool.getGiftsPlan() != null) {
    			boolean isEventOwnerSelfPurchase = true;
    			//Indicar si es compra realizada por el beneficiario(true) o por un invitado(false)
    			if (StringUtils.isNotBlank(ticketLiverpool.getGiftsPlan().getName()) || StringUtils.isNotBlank(ticketLiverpool.getRefundEmployee())) {
    				isEventOwnerSelfPurchase = false;
    			}
    			logger.error(new StringBuffer().append("isEventOwnerSelfPurchase: ").append(isEventOwnerSelfPurchase).toString());
    			logger.error(new StringBuffer().append("EventoMes: ").append(ticketLiverpool.getGiftsPlan().getEventoMES()).toString());
    			//si es el beneficiario y eventoMES es nulo
    			if (isEventOwnerSelfPurchase && ticketLiverpool.getGiftsPlan().getEventoMES() == null) {
    				context.put("eicRequestType", new Integer(12));
    				contactEICModuleRule.execute(context);
    				processResponseEICMesaRegaloRule.execute(context);
    			}
	    		//notificar a la plataforma sea beneficiario o invitado
				context.put("eicRequestType", new Integer(15));
	    		contactEICModuleRule.execute(context);
	    		processResponseEICMesaRegaloRule.execute(context);			
    		}
    	}	
    }
    
	/**
	 * Rebuilds the account payment from the stored account and entry type and validates the card
	 * as for the original payment. It then sends the payment message with "reverseMessage" true as
	 * a reversal.
	 */
	private void cancelaPagosAlacuentaPromass(Context context, TicketLiverpool ticketLiverpool) {
		if ((ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
				|| ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
				|| ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))
				&& ticketLiverpool.getAccountPayment() != null) {
			InputMessageLiverpoolDTO inputDto = new InputMessageLiverpoolDTO();
			inputDto.setAccount(ticketLiverpool.getAccountPayment().getAccount());
			inputDto.setEntryMode(ticketLiverpool.getAccountPayment().getPaymentInputType());
			context.put("entryMethod", EntryMethodData.valueOf(ticketLiverpool.getAccountPayment().getPaymentInputType()));
			context.put("cardPaymentResponseDto", inputDto);
			getCardPrefixRule.execute(context);
			validateCardSuburbiaRule.execute(context);
			validateCardTypeRule.execute(context);
			validateDilisaRule.execute(context);
			context.put("reverseMessage", Boolean.TRUE);
			generatePagosLiverpoolMessageRule.execute(context);
			context.remove("vtolStoreResponse");
			sendMessageVtol(context, true);
			
		}
	}


    /**
     * Reverses each card payment of a cancelled ticket. Tenders outside the listed GSA ids are
     * skipped. After each send, the authorization code from the context is stored on the payment.
     */
    private void cancelaPagos(Context context, TicketLiverpool ticket) {
        if (ticket.getPayments() == null || ticket.getPayments().size() <= 0) {
            return;
        }

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        Iterator iPayments = ticket.getPayments().iterator();
        HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();

        while (iPayments.hasNext()) {
            PaymentTransactionLiverpool payment =
                    (PaymentTransactionLiverpool) iPayments.next();
            TerminalTenderConfigLiverpool t = (TerminalTenderConfigLiverpool) payment.getTender();
            int gsa = t.getGsaId();

            // A payment counts as HV when it has an original authorization and its account equals
            // one of the configured HV wallet or certificate accounts. HV payments on the DILISA
            // tender are not reversed.
            boolean isPaymentHV = false;
            /**
             * Verifica si el pago es con hipoteca verde
             */
            if (payment.getAdditionalData("originalAuthorization") != null) {
                String accountPayment = (String) payment.getAdditionalData("account");

                if (accountPayment != null) {
                    if (hipotecaVerdeConfig.getHipotecaVerdeMonedero() != null &&
                            accountPayment.equals(hipotecaVerdeConfig.getHipotecaVerdeMonedero())) {
                        isPaymentHV = true;
                    }

                    if (hipotecaVerdeConfig.getHipotecaVerdeCertificado() != null &&
                            accountPayment.equals(hipotecaVerdeConfig.getHipotecaVerdeCertificado())) {
                        isPaymentHV = true;
                    }
                }
            }

            ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

            // Type Mall or Suburbia Kiosko
            if (Util.isKioskoTerminal(context, terminalDAO)) {
                // Asignamos el gsa para el reverso
                if (gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA_KIOSKO.intValue()) {
                    // On kiosk terminals the kiosk DILISA tender id is treated as the own-bank
                    // tender, so it gets the LPC reversal.
                    gsa = ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA;
                }
            }

            if ((gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() && !isPaymentHV)
                    || gsa == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA
                    .intValue()
                    || gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA
                    .intValue()
                    || gsa == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue()
                    || gsa == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()) {

                InputMessageLiverpoolDTO cardPayment = new InputMessageLiverpoolDTO();
                cardPayment.setAccount((String) payment.getAdditionalData("account"));
                context.put("cardPaymentResponseDto", cardPayment);

                logger.error("RET-409 voy a aplicar reverso 4");

                // Parametros para utilzar el Reverso
                context.put("cardPaymentNormalReverse", Boolean.TRUE);
                context.put("paymentAmount", payment.getAmount());
                context.put("authorizationCode",
                        payment.getAdditionalData("originalAuthorization"));
                if (gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue()
                        || gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA
                        .intValue()) {
                    generateDILISAmessageRule.execute(context);
                } else if (gsa == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue()
                        || gsa == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA
                        .intValue()) {
                    generateLPCmessageRule.execute(context);
                }

                // Keyed flagged card payments on the card tender, with both keyed-debit and
                // keyed-card store options on, are rebuilt as an external-card reversal that
                // carries installments and plan.
                boolean isKeyed = isKeyedCard(payment);

                // Condiciones para generar un reverso de la tarjeta
                // tecleada
                if (payment.isEglobalCard()
                        && gsa == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()
                        && isKeyed && storeOptions.isTecleaDebito() && storeOptions.isTecleaTarjeta()) {

                    cardPayment = new InputMessageLiverpoolDTO();
                    cardPayment.setAccount((String) payment.getAdditionalData("account"));
                    cardPayment.setInstallments(new Integer((String) payment
                            .getAdditionalData("installments")));
                    String plan = (String) payment.getAdditionalData("planId");
                    // Plan "009" is sent as "400"; any other plan is sent unchanged.
                    if (plan != null && plan.equals("009")) {
                        plan = "400";
                    }
                    cardPayment.setPlan(plan);
                    context.put("cardPaymentResponseDto", cardPayment);
                    generateTarjetaExternaMessageRule.execute(context);
                }

                context.remove("vtolStoreResponse");
                sendMessageVtol(context, true);

                if (context.get("vtolStoreResponse") != null) {
                    processCancelVtolStoreResponse.execute(context);
                    context.remove("vtolStoreResponse");
                }
                // Guardamos el authorization code para poder mostrarlo en la
                // salida del reverso y de esta manera pueda mostrarse en el
                // comprobante del reverso

                payment.putAdditionalData("authorization_code", context.get("authorizationCode"));
            }
        }
    }

    /**
     * Pays a refund into a wallet. Device reads are skipped for employees, and nothing is sent
     * unless "paymentAmount" is above zero. A rejected reply asking for a voucher reverses the
     * payment and generates the voucher.
     */
    private void paymentReturnMonedero(Context context, TicketLiverpool ticket) {
        context.put("validateLpcMonedero", Boolean.TRUE);

        if (!ticket.isEmployeeTransaction()) {
            /*
             * Lectura de los datos automaticos cuando la operacion no es para un empleado.
             */
            readPinpadMessageRule.execute(context);
            readMsrMessageRule.execute(context);
            readScannerMessageRule.execute(context);
            readKeyboardMessageRule.execute(context);
        }
        generateDataRefundMonederoRule.execute(context);

        if (context.get("paymentAmount") != null
                && ((DecimalNumber) context.get("paymentAmount")).greater(DecimalNumber.ZERO)) {
            if (ticket.isEmployeeTransaction()) {
                generateValeRule.execute(context);
            }
            try {

                validateAccountWalletRule.execute(context);
            } catch (BcBusinessException e) {
                logger.error("error: " +
                        Messages.get(e.getMessage()));
            } catch (Exception e) {
                logger.error("error: " + e, e);
            }

            if ((String) context.get("cardPaymentCardType") != null) {

                EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
                logger.error("inputType: " + inputType);
                String accountEwallet = context.getString("accountEWallet");
                logger.error("account: " + accountEwallet);
                logger.error("Type: " + ticket.getType().getCode());

                // Example: a RETURN scanned with an e-wallet account of 33 or more characters,
                // without a pocket refund, fails with EWALLET_NOT_ALLOWED.
                if (ticket.getType().is(TransactionSubtype.RETURN)
                        && inputType.is(EntryMethodData.SCNR) && accountEwallet != null
                        && accountEwallet.length() >= 33 && !ticket.isRefundPocket()) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EWALLET_NOT_ALLOWED);
                }

                context.put("isEWallet", Boolean.TRUE);
            } else if (!ticket.isEmployeeTransaction()) {
                getCardPrefixRule.execute(context);
                validateCardSuburbiaRule.execute(context);
                validateCardTypeRule.execute(context);
                context.put("valeUniformeAllowed", Boolean.FALSE);

                try {
                    context.put("isValidateAccountMonedero", Boolean.TRUE);
                    validateDilisaRule.execute(context);

                } catch (com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException be) {
                    throw be;
                } catch (Exception e) {
                    logger.debug("No se ingreso dilisa");
                }
                validateValeMonederoAccountRule.execute(context);

                validateTransferWalletRule.execute(context);
            }

            generateValeMonederoPaymentMessageRule.execute(context);

            sendMessageVtol(context, false);

            processValeMonederoPaymentMessageRule.execute(context);

            // When "generateVale" is true after the reply, the wallet payment is reversed and a
            // voucher is generated in its place.
            if (context.getBool("generateVale", false)) {
                generateValeMonederoReverseMessageRule.execute(context);
                sendMessageVtol(context, true);
                generateValeRule.execute(context);

            }
        }

    }


    /**
     * Skipped once any invoice answer exists. It runs for gifts-plan sales when MES is off, and
     * for SOMS sales that carry a gifts plan.
     */
    private void processGiftsPlan(Context context, TicketLiverpool ticket) {
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        if (context.get("invoiceAccepted") != null) {
            return;
        }

        if ((ticket.getAdditionalSubType() != null
                && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
                && !storeOptions.isEnabledMesaRegaloMES())
                || (ticket.getAdditionalSubType() != null
                && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS)
                && ticket.getGiftsPlan() != null)) {

            addGiftsPlanInformationRule.execute(context);
            // One confirmation message per gift item is sent only when no beneficiary was chosen
            // and the CDI message has not yet been processed.
            if (context.get("giftPlanBeneficiary") == null && !ticket.isProcessMsgCDI()) {
                processItemsGiftsPlanRule.execute(context);

                List itemsGiftList = (List) context.get("itemsGiftList");
                Iterator iItemsGiftList = itemsGiftList.iterator();
                while (iItemsGiftList.hasNext()) {
                    context.put("itemsGift", iItemsGiftList.next());
                    generateGiftsPlanConfirmationMessageRule.execute(context);
                    sendMessageVtol(context, true);
                    processElectronicGiftConfirmationMessageRule.execute(context);
                }
            }

            validateListaEuropeaRule.execute(context);
            validateGiftBeneficiaryRule.execute(context);

            // Plan types "2" and "3" with a gift wallet put the ticket total, that account and the
            // wallet account type into the context as a wallet payment for later steps.
            if (ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null
                    && (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") || ticket
                    .getGiftsPlan().getTypePlan().equalsIgnoreCase("3"))
                    && ticket.getMonederoRegaloElectronico() != null
                    && !ticket.getMonederoRegaloElectronico().equals("")) {
                context.put("paymentAmount", ticket.getTotal());
                context.put("account", ticket.getMonederoRegaloElectronico());
                context.put("accountType", ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO);
            }
        }
    }


    /**
     * Confirms each gift item of a CDI-plan sale unless the CDI message was already processed. The
     * message key is kept between sends.
     */
    private void processCDIPlan(Context context, TicketLiverpool ticket) {
        if (ticket.isProcessMsgCDI()) {
            return;
        }

        if (ticket.getAdditionalSubType() != null
                && ticket.getAdditionalSubType().is(
                TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)
                && ticket.getCdiPlan() != null) {
            processItemsGiftsPlanRule.execute(context);

            List itemsGiftList = (List) context.get("itemsGiftList");
            Iterator iItemsGiftList = itemsGiftList.iterator();
            while (iItemsGiftList.hasNext()) {
                context.put("itemsGift", iItemsGiftList.next());
                generateCDIPlanConfirmationMessageRule.execute(context);
                sendMessageVtol(context, false);
                processElectronicGiftConfirmationMessageRule.execute(context);
            }
        }
    }

    /**
     * Air-time recharge runs only while the ticket has no confirmation id, so it happens once.
     */
    private void processPhoneRecharge(Context context, TicketLiverpool ticket) {

        if (TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.is(ticket.getAdditionalSubType())
                && ticket.getConfirmationId() == null) {
            dataRequestTiempoAireRule.execute(context);
            generateRechargePhoneMessageRule.execute(context);
            sendMessageVtol(context, false);
            processRechargePhoneMessageRule.execute(context);
        }
    }

    /**
     * Segment payments with no segments fail with SEGMENT_LIST_EMPTY. The payment message is sent
     * and its reply read. The balance lookup (request 1) runs only for the non-promo total or
     * segment subtypes, with an account and web-service balance enabled, and its errors are
     * logged.
     */
    private void processPaymentsOnAccount(Context context, TicketLiverpool ticket) {
        if (ticket.getAdditionalSubType() != null
                && (ticket.getAdditionalSubType().is(
                TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
                || ticket.getAdditionalSubType().is(
                TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
                || ticket.getAdditionalSubType().is(
                TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) || ticket
                .getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {

            if ((ticket.getAdditionalSubType()
                    .is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD) || ticket
                    .getAdditionalSubType().is(
                            TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD))
                    && ticket.getAccountPayment() != null
                    && (ticket.getAccountPayment().getSegments() == null || ticket.getAccountPayment()
                    .getSegments().isEmpty())
                    ) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SEGMENT_LIST_EMPTY);
            }

            generatePagosLiverpoolMessageRule.execute(context);

            try {
                sendMessageVtol(context, false);
            } catch (BcBusinessException bcex) {
                context.put("vtolStoreResponse",
                        ProcessMessageAbstractRule.getNoResponseMessage());
            }
            processDILISAResponseRule.execute(context);

            // Consulta de saldo de la tarjeta
            try {
                if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD) || ticket
                        .getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD))
                        && ticket.getAccountPayment() != null && ticket.getAccountPayment().getAccount() != null) {
                    if (ticket.isUseWSCardBalance()) {
                        context.put("account", ticket.getAccountPayment().getAccount());
                        context.put("eicRequestType", new Integer(1));
                        contactEICModuleRule.execute(context);
                        processResponseConsultaSaldoRule.execute(context);
                    }
                }
            } catch (BcBusinessException bcex) {
                logger.error("Error al consultar saldo....", bcex);
            }
        }
    }

    /**
     * Ejecuta las funciones necesarias al finalizar una transaccion que fueron extendidas por
     * Liverpool que no son manejadas en el core, y las que si del core no pero se necesitan ejecutar.
     */
    private void extendedDoIt(Context context, OperatorSession session, StoreOptions storeOptions, Transaction transaction) {

        // The flag is read again here, so it reflects every change made during the finish.
        Boolean voidTrx = (Boolean) context.get("txVoidFlag");

        // Valido si es permitido hacer el void de la transaccion
        validateTransactionVoidingAllowedRule.execute(context);

        // Intento ejecutar el cierre de gaveta de operador
        try {
            mustCloseCashdrawerBeforeTransactionRule.execute(context);
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }

        // Si es una transaccion normal no es un void de transaccion
        if (Boolean.FALSE.equals(voidTrx)) {

            // A store accounting value of "Workstation" updates the terminal status; any other
            // value updates the operator status.
            if (storeOptions.getStoreAccounty().equals("Workstation")) {
                // Actualizo el estado de la estacion en el servidor principal
                updateTerminalStatusRule.execute(context);
            } else {
                // Actualizo el estado del operador en el servidor principal
                updateOperatorStatusRule.execute(context);
            }

            /**
             * Validar Limites.
             *
             * Realizar la validaciones de Limite de ventas, Prestamo y Ajustes.
             */
            if (transaction.getType().is(TransactionSubtype.SALE)
                    || transaction.getType().is(TransactionSubtype.BUDGET)
                    || transaction.getType().is(TransactionSubtype.TENDER_LOAN)
                    || transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {

                // Cash limits are checked only for SALE, BUDGET, TENDER_LOAN and TENDER_ADJUSTMENT
                // transactions that are not voided.
                validateCashLimitsParametersRule.execute(context);
            }

        }

        // A true sign-on parameter runs automatic selection. Otherwise an enabled automatic
        // transaction puts its type code under "automaticTransactionTypeCode".
        if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions()
                .getSignOnParameter())) {
            // Proceso la seleccion automatica
            processAutomaticSelectionRule.execute(context);
        } else {
            if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions()
                    .getAutomaticTransactionEnabledParameter())) {
                Integer trxType =
                        session.getSerializedOptions().getTerminalOptions()
                                .getAutomaticTransactionTypeParameter();
                context.put("automaticTransactionTypeCode",
                        trxType);
            }
        }
        // Guardo la sesion
        saveOperatorSessionRule.execute(context);

        // POS_DAILY_CLOSE runs close recognition; every other type checks whether the store must
        // close.
        if (transaction.getType().is(TransactionSubtype.POS_DAILY_CLOSE)) {
            terminalCloseRecognitionRule.execute(context);
        } else {
            // Al terminar una transaccion revisa si hay que cerrar la tienda
            checkStoreCloseRule.execute(context);
        }
        // Soporte para las transacciones de Magento
        String magentoEnable = System.getProperty("magentoEnable");
        // Only the exact string "true" in that system property enables the remote order status
        // change. It applies to non-voided SALE or BUDGET transactions using
        // "MGT_ORIGINAL_TRX_NUMBER", and errors are logged.
        if ("true".equals(magentoEnable)) {
            // Si la transaccion es exitosa se cambia su estado en Magento
            if (Boolean.FALSE.equals(voidTrx) && (transaction.getType().is(TransactionSubtype.SALE)
                    || transaction.getType().is(TransactionSubtype.BUDGET))) {
                try {
                    String service = "magentoRecoverCustomerOrder";
                    String origNumber = context.getString("MGT_ORIGINAL_TRX_NUMBER");

                    IRemoteServicesProvider provider =
                            RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
                    RecoverCustomerOrderService clientService =
                            (RecoverCustomerOrderService) provider
                                    .getService(service);
                    clientService.changeStatus(origNumber);
                    logger.debug("Modificada");
                } catch (Exception e) {
                    logger.error("error: " +
                            e, e);
                }
            } else {
                logger.debug("Cancelada");
            }
        }
        // Runs last on every path through this method.
        validateDailyCloseRule.execute(context);
    }

	/**
	 * Reverses the card and wallet payments of a ticket, except for cancellations. A card reversal
	 * needs the stored input DTO. After each payment, any pending message is sent and the response
	 * and warning list are cleared, even for tenders that built no message.
	 */
	private void reversePayments(Transaction transaction, Context context) {
		//verificar si es que hubo cobros a tarjeta
		if (transaction instanceof TicketLiverpool) {
			context.put("transaction", transaction);
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			if(ticket.getPayments() != null && ticket.getPayments().size() > 0 && !ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
				Iterator iPayments = ticket.getPayments().iterator();
				PaymentTransaction payment;
				while(iPayments.hasNext()){
					payment = (PaymentTransaction)iPayments.next();
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) payment.getTender();
					boolean isCieBmerCard = false;
					if (ticket.getAdditionalSubType() != null &&
						ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) &&
						tender != null &&	tender.getGsaId() != null &&
						tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() &&
						ticket.getDocNumber() != null) {
						logger.debug("Reversando pago de tarjeta - Numero de transaccion:" + ticket.getDocNumber());
					}
					// Payments flagged "isCieBmerCard" are left out of the card reversal.
					if(payment.getAdditionalData().get("isCieBmerCard") !=null && ((Boolean)payment.getAdditionalData().get("isCieBmerCard"))){
						isCieBmerCard = true;
					}
					// Se realiza el reverso del pago si es un pago de tarjeta
					//verify if the payment with card our bank or credit card with int bank
					int gsaTender = tender.getGsaId();
					//valida si es una terminal kiosko
					ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
					// As in cancelaPagos, the kiosk DILISA tender id is mapped to the own-bank
					// tender on kiosk terminals.
					if(Util.isKioskoTerminal(context, terminalDao) && gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA_KIOSKO.intValue()){
						gsaTender = ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA;
					}
					if(!isCieBmerCard && (
							gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() ||
							gsaTender == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue() ||
							gsaTender == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() ||
							gsaTender == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue() ||
							gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()
							)
						){

						// Without the stored input DTO only an error is logged and no card message
						// is built.
						InputMessageLiverpoolDTO inputDTO = ((InputMessageLiverpoolDTO)payment.getAdditionalData("ad_InputDto"));
						if(inputDTO != null){
							context.put("cardPaymentResponseDto",inputDTO);
							logger.error("RET-409 voy a aplicar reverso 5");
							context.put("cardPaymentNormalReverse", Boolean.TRUE);
							context.put("paymentAmount", payment.getAmount());
							context.put("authorizationCode", payment.getAdditionalData("authorization_code"));
							if(gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() || gsaTender == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA.intValue()){
								generateDILISAmessageRule.execute(context);
							}else if(gsaTender == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue() || gsaTender == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA.intValue()){
								generateLPCmessageRule.execute(context);
							}else{
								// Checar si la tarjeta pagada es de otro banco: tokens,proximidad -> KYD
								// strips, smart chip, proprietary


								LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) payment.getAdditionalData("prefix");
								// banco 4: American Express
								if ((cardPrefix != null)
										&& (cardPrefix.getBankLiverpool().getId() == 4)) {

									// Bank id 4 cards use the encrypted builder when read by
									// SMART_CHIP, and the external-card builder otherwise.
									if ((inputDTO.getInputMode() != null) &&
											(inputDTO.getInputMode().intValue() == InputMessageLiverpoolDTO.SMART_CHIP.intValue())) {

										generateAmexEncriptMessageRule.execute(context);
									} else {
										generateTarjetaExternaMessageRule.execute(context);
									}

								} else {
									// Other banks: keyed cards use the external builder. Non-keyed
									// cards go through the points checks, then the points reversal
									// or the EMV sale builder.
									boolean isKeyed = this.isKeyedCard(payment);

									if (isKeyed) {
										logger.error("iskeyed"+isKeyed);
										generateTarjetaExternaMessageRule.execute(context);

									} else {

										// A payment made with points has its plan cleared in the
										// stored DTO before the reversal is built.
										if (payment != null && payment.getAdditionalData("isPuntosBmerPayed") != null
												&& ((Boolean) payment.getAdditionalData("isPuntosBmerPayed"))) {
											inputDTO.setPlan(null);
											payment.putAdditionalData("ad_InputDto", inputDTO);
										}
										// define el reverso de tarjeta puntos Bmer
										if (payment != null && payment.getAdditionalData("isPuntosBmerCard") != null) {
											context.put("isPuntosBancomerCard",
													(Boolean) payment.getAdditionalData("isPuntosBmerCard"));
										}
										// Points-card payments clear the plan, reuse the stored
										// authorization code and set "rejectedTransaction" only
										// for the points reversal call.
										Boolean isPuntosMasterCard = false;
										// define el reverso de tarjeta puntos MasterCard
										if (payment != null && payment.getAdditionalData("isPuntosMasterCardCard") != null) {
											isPuntosMasterCard = (Boolean) payment
												.getAdditionalData("isPuntosMasterCardCard");
											context.put("isPuntosMasterCard", isPuntosMasterCard);
										}

										if (!ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
											if (isPuntosMasterCard) {
												inputDTO.setPlan(null);
												payment
													.putAdditionalData("ad_InputDto", inputDTO);
												if (payment != null
														&& payment.getAdditionalData("authorization_code") != null) {
													context.put("authorizationCode",
															payment.getAdditionalData("authorization_code"));
												}
												context.put("rejectedTransaction", Boolean.TRUE);
												generatePointsMCFidelityMessageRule.execute(context);
												context.remove("rejectedTransaction");
											} else {
												logger.error("entrando en execute 4");
												generateEMVsaleMessageRule.execute(context);
											}
										}
									}
								}
							}
							// Clears the reversal keys so the next payment in the loop does not
							// reuse this one's amount, code or points flags.
							this.cleanContextToFinishReversePayments(context);
						}else{
							logger.error("Error reversando tarjeta inputDTO  esta vacio...");
						}
					}else if(gsaTender == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue() && (!ticket.getType().is(TransactionSubtypeLiverpool.RETURN) || context.get("account") != null )) {
						// Wallet tenders are reversed except on a RETURN that has no "account" in
						// the context.
						context.put("paymentTransaction", payment);
						generateValeMonederoReverseMessageRule.execute(context);
					}
					// Sends whatever message this payment left pending, removing the key so the
					// next payment does not resend it.
					sendMessageVtol(context, true);
					context.remove("vtolStoreResponse");
					context.remove("warningList");
				}
			}
		}
	}


	/**
	 * True only when "inputType" is a String whose entry method equals KYD.
	 */
	private boolean isKeyedCard(PaymentTransaction payment) {
		boolean isKeyed = false;
		if (payment != null && payment.getAdditionalData("inputType") != null
			&& payment.getAdditionalData("inputType") instanceof String) {
			String inputtype = (String) payment.getAdditionalData("inputType");

			if (inputtype != null && EntryMethodLiverpoolData.valueOf(inputtype) != null
				&& EntryMethodLiverpoolData.valueOf(inputtype).is(EntryMethodLiverpoolData.KYD)) {
				isKeyed = true;
			}
		}
		return isKeyed;
	}






	/**
	 * Cancellations are skipped. Wallet-sale subtypes recharge without promo, and only on the
	 * marking pass when no abono response code exists yet. Every other subtype goes through
	 * rechargeWithPromo.
	 */
	private void rechargeWallet(Context context, TicketLiverpool ticket, boolean markOnly) {
		if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			return;
		}

		TransactionSubtype aditional = ticket.getAdditionalSubType();
		if (aditional.is(TransactionSubtypeLiverpool.SALE_VW)
				|| aditional.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
				||aditional.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) || aditional.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {
			// hace recarga a monedero sin regalias
			if (markOnly && ticket.getAbonoResponseCode() == null) {
				this.rechargeWithoutPromo(context, ticket);
			}

		} else {

			// hace recarga de acuerdo a la promocion
			this.rechargeWithPromo(context, ticket, markOnly);
		}
	}

	/**
	 * Sends an abono without promotion to the ticket's issued wallet or gift wallet, reversing it
	 * and voiding the ticket when rejected.
	 */
	private void rechargeWithoutPromo(Context context, TicketLiverpool ticket) {
		// With neither an issued nor a gift wallet, or a total of zero or less, the session asks
		// for account and account type (error 11123).
		if(ticket.getMonederoElectronicoEmision() == null && ticket.getMonederoRegaloElectronico() == null || ticket.getTotal().compareTo(DecimalNumber.ZERO) <= 0){
			OperatorSession oSession = (OperatorSession) context.get("session");
			oSession.addFieldRequest(new FieldRequest("account", "alphanumeric"));
			oSession.addFieldRequest(new FieldRequest("accountType", "alphanumeric"));
			throw new BcAdditionalDataRequiredException(oSession.getFieldRequests(), 11123);
		}
		// An issued wallet receives the amount to credit; a gift wallet receives the whole ticket
		// total.
		context.put("paymentAmount", ticket.getMontoAbonar());
		if(ticket.getMonederoElectronicoEmision() != null){
			context.put("account", ticket.getMonederoElectronicoEmision());
		}else{
			context.put("account", ticket.getMonederoRegaloElectronico());
			context.put("paymentAmount", ticket.getTotal());
		}


		context.put("accountType", ticket.getMonederoAccountType());
		try{
		validateAccountWalletRule.execute(context);
		}catch(Exception e){
			if(e instanceof BcBusinessException )
			logger.debug(((BcBusinessException)e).getMessage());
			else
			 logger.error("Error: "+e,e);
		}
		if(context.get("cardPaymentCardType") != null){
			context.put("isEWallet", Boolean.TRUE);
		}
		generateAbonoMonederoMessageRule.execute(context);
		sendMessageVtol(context, false);


		processAbonoMonederoResponseRule.execute(context);

		// en caso de recibir un rechazo de vtol
		 if(context.getBool("rejectedTransaction")){
			// A rejection sets the void flag, sends the reversal with the key removed, voids the
			// ticket and keeps the context warnings on it.
			context.put("txVoidFlag", Boolean.TRUE);
			logger.error("RET-393 TX_VOID_FLAG TRUE 10");
			generateAbonoMonederoMessageRule.execute(context);
			sendMessageVtol(context,true);
			ticket.setVoidedFlag(Boolean.TRUE);
			ticket.setWarningList((List) context.get("warningList"));
		}

	}

	/**
	 * @param markOnly  true: solo aplica la promocion y valida la cuenta; false: envia el abono
	 */
	private void rechargeWithPromo(Context context, TicketLiverpool ticket, boolean markOnly) {


		// Contingency and employee tickets get no promo abono in either pass.
		if (!ticket.getContigencyFlag()  && !ticket.isEmployeeTransaction()) {
			if (markOnly) {
				// Inicia flujo de reglas de negocio para aplicar descuento
				controlBenefitPromoRule.execute(context);
			}
			// The marking pass validates the account only when the promo amount is above zero. The
			// sending pass likewise sends nothing for a zero amount.
			DecimalNumber promoAmount = (DecimalNumber) context.get("paymentAmount");
			if (promoAmount != null && promoAmount.greater(DecimalNumber.ZERO)) {
				if (markOnly) {
					context.put("isAbonoPromo", Boolean.TRUE);
					validatePromoMonederoRule.execute(context);
					// Unless the promo is a voucher, the account is read from the devices and
					// validated, either as an e-wallet or through the card and wallet checks.
					if (context.get("isVale") == null || !context.getBool("isVale")) {

						context.put("validateLpcMonedero", Boolean.TRUE);

							readPinpadMessageRule.execute(context);
							readMsrMessageRule.execute(context);
							readKeyboardMessageRule.execute(context);
							readScannerMessageRule.execute(context);
							try{
							validateAccountWalletRule.execute(context);
							}catch(Exception e){
								if(e instanceof BcBusinessException)
								logger.error("error: "+Messages.get(((BcBusinessException)e).getMessage()));
								else
								logger.error("error: "+e,e);
							}
							String cardType = (String)context.get("cardPaymentCardType");
							if(cardType != null &&cardType.equals("monedero")){
								context.put("isEWallet", Boolean.TRUE);
							}else{
								getCardPrefixRule.execute(context);
								validateCardSuburbiaRule.execute(context);
								validateCardTypeRule.execute(context);
								context.put("valeUniformeAllowed", Boolean.FALSE);
								try{
									context.put("isValidateAccountMonedero", Boolean.TRUE);
									validateDilisaRule.execute(context);
								}catch(BcAdditionalDataRequiredException e){
									throw e;
								}catch(Exception e){
									logger.debug("No se ingreso una dilisa");
								}
								// validacion para la cuenta vale monedero
								validateValeMonederoAccountRule.execute(context);
							}
							// validacion de la transferencia a la cuenta monedero
							validateTransferWalletRule.execute(context);
					}

				} else {
					// Sending pass: the abono is sent with its key removed and the reply read. A
					// rejection sends a second abono with the key kept and generates a voucher.
					generateAbonoMonederoMessageRule.execute(context);
					sendMessageVtol(context, true);
					processAbonoMonederoResponseRule.execute(context);


					if (context.getBool("rejectedTransaction")) {
						generateAbonoMonederoMessageRule.execute(context);
						sendMessageVtol(context, false);
						generateValeRule.execute(context);
					}
				}
			}
		}
	}

	/**
	 * Opens the paired sale of a LlevaDevuelve refund. It prints the information, processes the
	 * SOMS message, creates a new transaction of the paired subtype, starts promotions with the
	 * employee (promo sequence -1) as customer, and saves the session.
	 */
	protected void processLlevaDevuelve(Context context, TicketLiverpool transaction) {
		addPrintingInformationRule.execute(context);
		context.put("trxEmployee", new Boolean(transaction.isEmployeeTransaction()));
		context.put("transactionSubtype", TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE);
		context.put("transaction",transaction);
		processSomsMessageRule.execute(context);

		createTransactionRule.execute(context);
		identifyTransactionRule.execute(context);

		initializePromoContextRule.execute(context);
		if (context.get("transaction") instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
			if (ticket.getEmployee() != null) {
				ticket.getEmployee().setAccountType((Integer)context.get("employeeAccountType"));
				ticket.getEmployee().setTemporaryEmployee(context.getBool("isTemporaryEmployee", false));
				ticket.getEmployee().setPromoSequence(-1);
				context.put("customer", ticket.getEmployee());
				addCustomerPromoRule.execute(context);
			}
		}

		saveOperatorSessionRule.execute(context);
	}



	/**
	 * Finishes the paired ticket as a transaction of its own: coupon, NVRAM, print, TLOGs and
	 * enqueue using the main ticket's store code. The main ticket is then put back under
	 * "transaction".
	 */
	private void finishSOMSLlevaDevuelve(Context context) {
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		if(ticket.getTicketLlevaDevuelve() != null) {

			context.put("transaction", ticket.getTicketLlevaDevuelve());
			String storeCode = ticket.getStoreCode();

			this.buildCrmDilisaCouponRule.execute(context);

			this.processNvram(context);
			context.put("printerStationType", new Integer(3));
			context.put("printerTypeName", String.valueOf("1004"));
			generatePrinterDocumentRule.execute(context);

			generateTlogGSA(context);
			finishTransactionRule.execute(context);

			generateTransactionTlogLiverpoolRule.execute(context);
			saveTransactionTlogRule.execute(context);

			context.put("storeCode", storeCode);
			enqueueMessageRule.execute(context);
		}
		context.put("transaction", ticket);
	}

	/**
	 * A non-voided cancellation of a LlevaDevuelve sale with a paired ticket saves the session and
	 * opens the paired refund cancellation. The refund-cancel subtype only waits 15 seconds, and
	 * any interruption is ignored.
	 */
	private void processCancelaRecogido(Context context, Transaction transaction, Boolean voided) {
		if (transaction instanceof TicketLiverpool && !Boolean.TRUE.equals(voided)) {
			TicketLiverpool ticket = (TicketLiverpool) transaction;

			if (ticket.getAdditionalSubType() != null) {
				if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE) ) {
					if(ticket.getTicketLlevaDevuelve() != null) {
						saveOperatorSessionRule.execute(context);
						context.put("transactionSubtype", TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE);
						context.put("transaction",ticket.getTicketLlevaDevuelve());

						createTransactionRule.execute(context);
						identifyTransactionRule.execute(context);

					}
				}else if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_REFUND_SOMS_LLEVA_DEVUELVE)) {
					try{
					// The 15-second pause blocks the finishing thread for its full length.
					Thread.sleep(15000);
					}catch(Exception e) {

					}
				}
			}
		}
	}
	
	/**
	 * Runs only when no digital-ticket answer exists yet. Each item with a card code, no
	 * authorization, not failed and not registered is validated, sent, marked registered and then
	 * read.
	 */
	private void sendMessageConfirmPrepaidCard(Context context) {
		
		Boolean isAceptedTicketDigital = (Boolean) context.get("isAcceptedInvitation");
		if(isAceptedTicketDigital == null){
			TicketLiverpool _ticket = (TicketLiverpool) context.get("transaction");				
		
			for ( final Iterator it = _ticket.getItemsWithoutAnnulled().iterator(); it.hasNext(); ) {
				final ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) it.next();
				context.put("prepaidCardItem", itemTicket);
				// A scanned barcode in the context clears an earlier failure, so the item is tried
				// again.
				if(context.get("itemBarcode")!= null && itemTicket.isPrepaidCardOfFail()){
					itemTicket.setPrepaidCardOfFail(false);
				}
				// Marking the item registered before the reply is read keeps a later pass from
				// sending it again even if processing fails.
				if (!StringUtils.isBlank(itemTicket.getPrepaidCardCode()) && StringUtils.isEmpty(itemTicket.getBhAuthorizationCode()) && !itemTicket.isPrepaidCardOfFail() && !itemTicket.isRegistrado()){
					context.put("thisOperation", FinishTransactionLiverpoolOperation.class.getName());
					validateItemsPrepaidCardRule.execute(context);
					context.remove("itemBarcode");
					generateBlackHawkMessageRule.execute(context);
					sendMessageVtol(context, false);
					itemTicket.setRegistrado(true);
					processBlackHawkMessageRule.execute(context);
					OperatorSession session = (OperatorSession) context
							.get("session");
					session.getSerializedTransaction().setTransaction(_ticket);
				}
				if(itemTicket.isPrepaidCardOfFail()){
					processBlackHawkFailedRule.execute(context);
				}						
			}
		}
		
	}

	/**
	 * Removes every key a card reversal sets, including both points flags.
	 */
	private void cleanContextToFinishReversePayments(Context context) {
		context.remove("cardPaymentResponseDto");
		context.remove("cardPaymentNormalReverse");
		context.remove("paymentAmount");
		context.remove("authorizationCode");
		context.remove("isPuntosBancomerCard");
		context.remove("isPuntosMasterCard");
	}

	/**
	 * Does nothing when no message is pending. isRemoveKey true deletes the message after sending
	 * so a later call cannot resend it. A business failure is logged and replaced by the
	 * no-response message, so callers' readers still see a reply.
	 */
	private void sendMessageVtol(Context context, boolean isRemoveKey) {
		try {
			logger.error("context.get(ContextKeysLiverpool.VTOL_STORE_MESSAGE):"
							+ context.get("vtolStoreMessage"));
			if (context.get("vtolStoreMessage") != null) {
				sendMessageVtolStoreRule.execute(context);
				if (isRemoveKey) {
					context.remove("vtolStoreMessage");
				}
			}
		} catch (final BcBusinessException exception) {
			logger.error("Error sendMessageVtol:" + exception,exception);
			context.put("vtolStoreResponse",ProcessMessageAbstractRule.getNoResponseMessage());
		}
		
	}
	
	/**
	 * Always runs the three NVRAM rules in this order for the current "transaction".
	 */
	private void processNvram(Context context) {
		updateNvramRule.execute(context);
		updateNvramRetrieveRule.execute(context);
		processNvramRule.execute(context);
	}

	/**
	 * For an abono gifts-plan ticket with a virtual MES account, credits the total minus the
	 * amount to credit to that account with system entry. Example: total 1000 and amount 200
	 * credit 800.
	 */
	private void processMesaVirtual(Context context, TicketLiverpool ticketLiverpool) {
		boolean isEventOrganizer = false;
		if(ticketLiverpool.getGiftsPlan()!=null){
			isEventOrganizer = ticketLiverpool.getGiftsPlan().isEventOrganizer();
		}
		if (isAbonoForMesaRegalo(ticketLiverpool, isEventOrganizer) && ticketLiverpool.getGiftsPlan() != null
				&& ticketLiverpool.getGiftsPlan().getEventoMES() != null
				&& ticketLiverpool.getGiftsPlan().getEventoMES().getVirtualAccountNumber() != null) {
			context.put("paymentAmountVirtual", ticketLiverpool.getTotal()
					.sub(ticketLiverpool.getMontoAbonar()));
			context.put("accountVirtual", ticketLiverpool.getGiftsPlan().getEventoMES()
					.getVirtualAccountNumber());
			context.put("accountTypeMonedero", ConstantsLiverpool.AccountTypeMonedero.MONEDERO_VIRTUAL);
			context.put("entryMethod", EntryMethodData.SYS);
			context.put("isAbonoPromo", Boolean.FALSE);
			generateAbonoMonederoMessageRule.execute(context);
			sendMessageVtol(context,false);
			processAbonoMonederoResponseRule.execute(context);
			// A rejection sends the reversal and fails with the response code and message, using a
			// default message when the reply message is blank.
			if(context.getBool("rejectedTransaction")){
				generateAbonoMonederoMessageRule.execute(context);
				sendMessageVtol(context,true);
				Integer responseCode = (Integer)context.get("responseCode");
				String responseMessage = (String)context.get("responseMessage");
				responseMessage = (responseMessage == null || responseMessage.trim().equals(""))?Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE"):responseMessage;
				List resp = new ArrayList();
				resp.add(responseCode);
				resp.add(new String(responseMessage));
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE,resp.toArray());
			}
		}
	}
	
	/**
	 * True for plan types "2" or "3", or for a virtual split whose buyer is not the event
	 * organizer.
	 */
	private boolean isAbonoForMesaRegalo(TicketLiverpool ticketLiverpool,boolean isEventOrganizer) {
		boolean isAbono = false;
		if (ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().getTypePlan() != null) {
			isAbono = ticketLiverpool.getGiftsPlan().getTypePlan()
					.equalsIgnoreCase("2")
					|| ticketLiverpool.getGiftsPlan().getTypePlan()
							.equalsIgnoreCase("3");
		}
		if(!isAbono && ticketLiverpool.isVirtualSplit() && !isEventOrganizer){
			isAbono = true;
		}
		return isAbono;
	}

	/**
	 * Plan "4" tickets that are not virtual splits get a SOMS order first (request 14 when it is
	 * missing) and confirm it once an account number exists. Gifts-plan sales and refunds then
	 * send request 13 with this ticket.
	 */
	private void processMesaConfirma(TicketLiverpool ticketLiverpool,Context context) {
		if (ticketLiverpool.getGiftsPlan() == null) {
			return;
		}
		if (ticketLiverpool != null && ticketLiverpool.getType() != null
				&& ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			return;
		} else {

			if (ticketLiverpool.getGiftsPlan().getTypePlan() != null
					&& ticketLiverpool.getGiftsPlan().getTypePlan()
							.equals("4")) {
				if(!ticketLiverpool.isVirtualSplit()){
					if(ticketLiverpool.getSomsOrder()==null||ticketLiverpool.getSomsOrder().getSomsAccountNumber()==null){
						context.put("eicRequestType", new Integer(14));						
						contactEICModuleRule.execute(context);
						processResponseEICOrdenVentaRule.execute(context);
					}				
					if(ticketLiverpool.getSomsOrder()!=null&&ticketLiverpool.getSomsOrder().getSomsAccountNumber()!=null){
						sendMessageConfirmSoms(context,ticketLiverpool);
					}
				}
				
			}
			if (ticketLiverpool.getGiftsPlan().getTypePlan() != null
					&& ticketLiverpool.getGiftsPlan().getTypePlan()
							.equals("5")) {
				logger.debug("INGRESO MESA DE REGALO 5");
			}
		}
		
		if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)){
			context.put("eicRequestType", new Integer(13));
			context.put("transaction", ticketLiverpool);						
			contactEICModuleRule.execute(context);
			processResponseEICMesaRegaloRule.execute(context);
		}		
		
	}
	
	/**
	 * For each MES split: promotions and taxes, end time, greeting and name data copied from the
	 * parent plan, paqueteria, virtual abono and confirmation. A failed confirmation voids only
	 * that split, adds a warning and reverses the abono.
	 */
	private void processSplitMesa(Context context, Transaction transaction, OperatorSession session) {
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			Boolean txVoidedFlag = (Boolean) context.get("txVoidFlag");
			// The flag read before the loop, the parent transaction and its number are restored
			// after it.
			for (int i = 0; i < ticketLiverpool.getSplitTicketsMesaMES().size(); i++) {
				Boolean voidedFlag = Boolean.FALSE;
				TicketLiverpool ticketSplit = (TicketLiverpool) ticketLiverpool.getSplitTicketsMesaMES().get(i);
				context.put("transaction", ticketSplit);
				evaluatePromotionsRule.execute(context);
				evaluateSuggestPromotionRule.execute(context);
				applyBenefitsRule.execute(context);
				processTaxes(context, false);
				ticketSplit.setEndDateTime(new Date());
				
				// Greeting and name data are copied only when both the parent and the split carry
				// a gifts plan.
				if(ticketLiverpool.getGiftsPlan()!=null && ticketSplit.getGiftsPlan()!=null){
					GiftsPlan giftsPlan = ticketLiverpool.getGiftsPlan();
					ticketSplit.getGiftsPlan().setFatherSurname(giftsPlan.getFatherSurname());
					ticketSplit.getGiftsPlan().setEmail(giftsPlan.getEmail());
					ticketSplit.getGiftsPlan().setMotherSurname(giftsPlan.getMotherSurname());
					ticketSplit.getGiftsPlan().setName(giftsPlan.getName());
					ticketSplit.getGiftsPlan().setMsgFelicitacion(giftsPlan.getMsgFelicitacion());
					ticketSplit.getGiftsPlan().setMsgFelicitacionTxt(giftsPlan.getMsgFelicitacionTxt());
				}
				
				context.put("transaction", ticketSplit);
				context.put("transactionSplit", ticketSplit);
				// The first call passes the parent ticket with the split as "transaction"; the
				// split's own invoice follows after its invoiceable flag is copied.
				processFactura(context,ticketLiverpool,false);
				processPaqueteria(context,ticketSplit,true);
				processMesaVirtual(context,ticketSplit);
				try {
					processMesaConfirma(ticketSplit,context);
				} catch (BcBusinessException swex) {
					logger.debug("Error processSplitMesa:" + swex,swex);
					voidedFlag = Boolean.TRUE;
					List warningListTest = new ArrayList();
					if (context.get("warningList") != null) { 
						warningListTest = (java.util.List)context.get("warningList");
					}
					Warning warningTest = new Warning();
					warningTest.setMessage(swex.getMessage());
					warningListTest.add(warningTest);
					context.put("warningList", warningListTest);
					boolean isEventOrganizer = false;
					if(ticketLiverpool.getGiftsPlan()!=null){
						isEventOrganizer = ticketLiverpool.getGiftsPlan().isEventOrganizer();
					}
					if (isAbonoForMesaRegalo(ticketLiverpool,isEventOrganizer)) {
						context.put("rejectedTransaction", Boolean.TRUE);
						generateAbonoMonederoMessageRule.execute(context);
						sendMessageVtol(context, true);
					}
				}
				// The virtual abono keys are cleared so the next split does not reuse this split's
				// amount or account.
				context.remove("paymentAmountVirtual");
				context.remove("accountVirtual");
				ticketSplit.setFacturable(ticketLiverpool.isFacturable());
				context.put("transaction", ticketSplit);
				processFactura(context,ticketSplit,false);
				context.put("transaction", ticketSplit);
				addPrintingInformationRule.execute(context);
				ticketSplit.setVoidedFlag(voidedFlag);
				if(!voidedFlag){
					buildCrmDilisaCouponRule.execute(context);
				}
				context.put("transaction", ticketSplit);
				updateTransactionNumberRule.execute(context);
				// Each split gets its own transaction number, stored in the session before the
				// next split is handled.
				session.set("transactionId",
						ticketSplit.getTransactionID().getTransactionNumber());
				
			}
			context.put("txVoidFlag", txVoidedFlag);
			context.put("transaction", ticketLiverpool);
			session.set("transactionId",
					ticketLiverpool.getTransactionID().getTransactionNumber());
		}
	}
	
	/**
	 * Insurance splits copy the parent's SIM flags. A split with an insurance item is not
	 * invoiced; the others drop the policy and are invoiced.
	 */
	private void processSplitSeguros(Context context, Transaction transaction, OperatorSession session) {
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			Boolean txVoidedFlag = (Boolean) context.get("txVoidFlag");
			for (int i = 0; i < ticketLiverpool.getSplitTicketsSeguros().size(); i++) {
				Boolean voidedFlag = Boolean.FALSE;
				TicketLiverpool ticketSplit = (TicketLiverpool) ticketLiverpool.getSplitTicketsSeguros().get(i);
				// SIM flags are copied so the split's finish sees the same SIM decision as the
				// parent.
				ticketSplit.setSimServicesAvailable(ticketLiverpool.isSimServicesAvailable());
				ticketSplit.setSimActivationAccepted(ticketLiverpool.isSimActivationAccepted());
				context.put("transaction", ticketSplit);
				evaluatePromotionsRule.execute(context);
				evaluateSuggestPromotionRule.execute(context);
				applyBenefitsRule.execute(context);
				processTaxes(context, false);
				ticketSplit.setEndDateTime(new Date());
				
				context.put("transaction", ticketSplit);
				context.put("transactionSplit", ticketSplit);
				
				if(isTicketSeguro(ticketSplit)){
					ticketSplit.setFacturable(false);
				}else{
					ticketSplit.setFacturable(true);
					ticketSplit.setPolizaSeguro(null);
				}
				context.remove("paymentAmountVirtual");
				context.remove("accountVirtual");
				context.put("transaction", ticketSplit);
				if(ticketSplit.isFacturable()){
					processFactura(context,ticketSplit,false);
				}
				context.put("transaction", ticketSplit);
				addPrintingInformationRule.execute(context);
				ticketSplit.setVoidedFlag(voidedFlag);
				if(!voidedFlag){
					buildCrmDilisaCouponRule.execute(context);
				}
				context.put("transaction", ticketSplit);
				updateTransactionNumberRule.execute(context);
				session.set("transactionId",
						ticketSplit.getTransactionID().getTransactionNumber());
				
			}
			context.put("txVoidFlag", txVoidedFlag);
			context.put("transaction", ticketLiverpool);
			session.set("transactionId",
					ticketLiverpool.getTransactionID().getTransactionNumber());
		}
	}
	
	/**
	 * Marketplace splits copy SIM, marketplace option and omnicanal data, send their paqueteria
	 * order and make requests 81, 79 and 80 each. The parent is saved in the session at the end.
	 */
	private void processSplitMarketPlace(Context context, Transaction transaction, OperatorSession session) {
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			Boolean txVoidedFlag = (Boolean) context.get("txVoidFlag");
			for (int i = 0; i < ticketLiverpool.getSplitTicketsMKP().size(); i++) {
				Boolean voidedFlag = Boolean.FALSE;
				TicketLiverpool ticketSplit = (TicketLiverpool) ticketLiverpool.getSplitTicketsMKP().get(i);
				ticketSplit.setSimServicesAvailable(ticketLiverpool.isSimServicesAvailable());
				ticketSplit.setSimActivationAccepted(ticketLiverpool.isSimActivationAccepted());
				ticketSplit.setOptionSelectedMarketplacePos(ticketLiverpool.getOptionSelectedMarketplacePos());
				ticketSplit.setOmnicanal(ticketLiverpool.getOmnicanal());
				context.put("transaction", ticketSplit);
				evaluatePromotionsRule.execute(context);
				evaluateSuggestPromotionRule.execute(context);
				applyBenefitsRule.execute(context);
				processTaxes(context, false);
				ticketSplit.setEndDateTime(new Date());
				
				context.put("transaction", ticketSplit);
				context.put("transactionSplit", ticketSplit);
				processPaqueteria(context,ticketSplit,true);
				// Marking the parent as sent stops the single-ticket omnicanal block from
				// repeating the message.
				ticketLiverpool.setEnvioMsgOmnicanal(true);
				
				if(isTicketSeguro(ticketSplit)){
					ticketSplit.setFacturable(false);
				}else{
					ticketSplit.setFacturable(true);
					ticketSplit.setPolizaSeguro(null);
				}
				context.remove("paymentAmountVirtual");
				context.remove("accountVirtual");
				context.put("transaction", ticketSplit);
				if(ticketSplit.isFacturable()){
					processFactura(context,ticketSplit,false);
				}
				context.put("transaction", ticketSplit);
				addPrintingInformationRule.execute(context);
				ticketSplit.setVoidedFlag(voidedFlag);
				if(!voidedFlag){
					buildCrmDilisaCouponRule.execute(context);
				}
				
				logger.info("---- STARTING CALLING TO ORDER LOAD [ MKP CHANGE INVENTORY ] ---- ");
				context.put("eicRequestType", new Integer(81));						
				contactEICModuleRule.execute(context);
				logger.info("---- STARTING CALLING TO ORDER LOAD [ CREA ACTUALIZA OVREM MKP ] ---- ");
				context.put("eicRequestType", new Integer(79));						
				contactEICModuleRule.execute(context);
				logger.info("---- STARTING CALLING TO ORDER LOAD [ MKP CREATE MARKETPLACE ] ---- ");
				context.put("eicRequestType", new Integer(80));						
				contactEICModuleRule.execute(context);
				validateOmnicanalOffLineRule.execute(context);
				
				context.put("transaction", ticketSplit);
				updateTransactionNumberRule.execute(context);
				session.set("transactionId",
						ticketSplit.getTransactionID().getTransactionNumber());
				
			}
			context.put("txVoidFlag", txVoidedFlag);
			context.put("transaction", ticketLiverpool);
			session.set("transactionId",
					ticketLiverpool.getTransactionID().getTransactionNumber());
			session.getSerializedTransaction().setTransaction(ticketLiverpool);
		}
	}

	/**
	 * Reverses splits that are already voided, or every split when voidTrx is true, then gives
	 * each one a transaction number of its own.
	 */
	private void reversePaymentsSplit(Context context, List splitTicketsList, OperatorSession session,Boolean voidTrx) {
		for (int i = 0; i < splitTicketsList.size(); i++) {
			TicketLiverpool ticketSplit = (TicketLiverpool) splitTicketsList.get(i);
			if (ticketSplit.getVoidedFlag() != null && (ticketSplit.getVoidedFlag().booleanValue())|| 
					(voidTrx!=null && voidTrx)) {
				context.put("transaction", ticketSplit);
				reversePayments(ticketSplit,context);
				ticketSplit.setVoidedFlag(Boolean.TRUE);
				ticketSplit.setEndDateTime(new Date());
				context.put("transaction", ticketSplit);
				updateTransactionNumberRule.execute(context);
				session.set("transactionId",
						ticketSplit.getTransactionID().getTransactionNumber());
			}
		}
	}	

	/**
	 * Valida si existe Beneficio monedero
	 * @param transaction
	 * @param ticket 
	 */
	private void existMonederoBenefits(Transaction transaction, TicketLiverpool ticket){
		// Copies the parent's wallet issue data to the split when any split item has wallet
		// benefits, stopping at the first such item. Loyalty totals are recalculated either way.
		if( transaction instanceof TicketLiverpool){
			for (int j = 0; j < ((TicketLiverpool) transaction).getItems().size(); j++) {
				ItemTicketLiverpool item = (ItemTicketLiverpool) ((TicketLiverpool) transaction).getItems().get(j);
				if(item.getMonederoBenefits() != null && !item.getMonederoBenefits().isEmpty()){
					((TicketLiverpool) transaction).setMonederoElectronicoEmision(ticket.getMonederoElectronicoEmision());
					((TicketLiverpool) transaction).setValeMonederoOldBalance(ticket.getValeMonederoOldBalance());
					((TicketLiverpool) transaction).setAbonoMonederoAuthorizationCode(ticket.getAbonoMonederoAuthorizationCode());
					((TicketLiverpool) transaction).setMontoMonedero(ticket.getMontoMonedero());
					((TicketLiverpool) transaction).setMontoAbonar(ticket.getMontoAbonar());
					((TicketLiverpool) transaction).setInputDTO(ticket.getInputDTO());
					break;
				}	
			}
			((TicketLiverpool) transaction).getTotalLoyaltyBenefits(true);
		}
	}
	
	
	/**
	 * Procesa los tickets split.
	 *
	 * @param context - Contexto de operacion
	 * @param transaction - Transaccion generada
	 * @param voidedFlag - Valor del voidedFlag de la transaccion original
	 * @param splitTicketsList - Lista de los tickets split a procesar
	 */
	private void finishSplitTicket(Context context, Transaction transaction, Boolean voidedFlag, List splitTicketsList) {
		// Finishes each split as a transaction of its own, with its own void flag, print, TLOGs
		// and enqueue.
		if ( transaction instanceof TicketLiverpool ) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			boolean isSendTlog = true;
		    for(int i = 0 ; i<splitTicketsList.size();i++){
		    	TicketLiverpool ticket=(TicketLiverpool)splitTicketsList.get(i);

			    existMonederoBenefits(ticket, ticketLiverpool);
			    // The last split is not enqueued; every split before it is.
			    if(i == splitTicketsList.size() - 1) {
			    	isSendTlog = false;
			    }

				Boolean voidedFlagSplit = Boolean.FALSE;
				// A split with a null void flag is finished as voided.
				if(ticket.getVoidedFlag() == null || ticket.getVoidedFlag()) {
					voidedFlagSplit = Boolean.TRUE;
				}
				context.put("txVoidFlag", voidedFlagSplit);
				context.put("transaction", ticket);

				processNvram(context);
				String storeCode = ticketLiverpool.getStoreCode();
				context.put("printerStationType", new Integer(3));
				context.put("printerTypeName", String.valueOf("1004"));
				generatePrinterDocumentRule.execute(context);
				generateTlogGSA(context);

				finishTransactionRule.execute(context);
				generateTransactionTlogLiverpoolRule.execute(context);
				saveTransactionTlogRule.execute(context);

				if(isSendTlog) {
					context.put("storeCode", storeCode);
					enqueueMessageRule.execute(context);
				}
				
			}
		    // After the loop the original flag is put back and finishTransactionRule runs once
		    // more before the parent is restored.
		    context.put("txVoidFlag", voidedFlag);
		    finishTransactionRule.execute(context);
			context.put("transaction", ticketLiverpool);

		}

	}



	/**
	 * Metodo que procesa cualquier logística de Marketplace
	 * @param context
	 * @param ticket
	 */
	private void processMarketPlace(Context context, TicketLiverpool ticket) {
		// Runs for marketplace returns and marketplace cancellations. Business failures are logged
		// and rethrown.
		boolean isDevMarketPlace = ticket.getAdditionalSubType()!=null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION);
		boolean isCancelMarketPlace = ticket.getType()!=null && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && ticket.isMarketPlaceTransaction();
		// Cancellations validate the items first; returns skip that check.
		if (isDevMarketPlace || isCancelMarketPlace) {
			try {
				if (!isDevMarketPlace) {
					validateItemsMarketPlaceRule.execute(context);
				}
				processFinishMarketPlaceRule.execute(context);
				if (isCancelMarketPlace) {
					logger.error("Consultamos el id de la cancelacion");
					// A pending confirmation id is confirmed with request 25. Any request type
					// then left in the context is sent as the cancellation-id lookup, followed by
					// the finish rule and an optional confirmation.
					if (context.get("eicconfirmIdMkp")!=null) {
						logger.error("Vamos a procesar la confirmacion en cancelacion...");
						context.put("eicRequestType", new Integer(25));
						contactEICModuleRule.execute(context);	
						processResponseEICConfirmacionDevMarketPlaceRule.execute(context);						
					}
					Integer requestType = (Integer)context.get("eicRequestType");
					if (requestType != null) {
						contactEICModuleRule.execute(context);	// ID CANCELACION Marketplace
						processResponseEICConsultaIdMarketPlaceRule.execute(context);
						processFinishMarketPlaceRule.execute(context);
						if (context.get("eicRequestType")!=null) {
							logger.error("Vamos a procesar la confirmacion...");
							contactEICModuleRule.execute(context);
							processResponseEICConfirmacionDevMarketPlaceRule.execute(context);
						}
					}
				} else if (isDevMarketPlace) {
					// Requests 59 and 60 run only when the ticket has web store data; otherwise an
					// error is logged and they are skipped.
					if(ticket.getStoreMKPWeb() != null) {
						logger.info("Se inicia proceso de WS getOrder");
						context.put("eicRequestType", new Integer(59));
						contactEICModuleRule.execute(context);
						processResponseGetStatusItemsDevMarketPlaceRule.execute(context);
						logger.info("Se termina proceso de WS getOrder");	
					
						logger.info("Se inicia proceso de WS cancelDevEcommer");
						context.put("eicRequestType", new Integer(60));
						contactEICModuleRule.execute(context);	
						processResponseSapEccMarketPlaceRule.execute(context);
						logger.info("Se termina proceso de WS cancelDevEcommer");	
					}else {
						logger.error("No se ajecutan los WS GetOrder MKP, por que no se tiene información del storeMKPWeb");
					} 
					if (context.get("eicconfirmIdMkp")!=null) {
						logger.error("Vamos a procesar la confirmacion...");
						context.put("eicRequestType", new Integer(25));
						contactEICModuleRule.execute(context);	
						processResponseEICConfirmacionDevMarketPlaceRule.execute(context);							
					} 
				}
				// Request 41 changes the order indicators once; the flag is cleared afterwards.
				if (ticket.getOrderMirakl().isNeedChangeIndicators()) {
					logger.debug("Se requiere cambiar indicadores de Marketplace.....:");
					context.put("eicRequestType", new Integer(41));
					contactEICModuleRule.execute(context);
					processResponseEICMkpChangeIndicatorLevelOrderRule.execute(context);
					ticket.getOrderMirakl().setNeedChangeIndicators(false);
				}
			} catch (BcBusinessException e) {
				logger.error("Error processMarketPlace:"+e ,e);
			throw e;
			}
		}
	}
	
	/**
	 * Valida si se debe enviar el mensaje de consulta a ITR
	 * para consultar la disponibilidad del inventario del almacén
	 * @param context
	 * @param session
	 */
	private void sendItrMessage(Context context, OperatorSession session) {
		   // Non-order-system tickets other than omnicanal, and order-system SALE_SOMS tickets,
		   // check inventory once, only while the send flag is still null.
		   TicketLiverpool ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		   if ( !ticket.isTrxOms() ) {
		       if(!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) &&
		          ticket.getSendItrMessage() == null) {
		          validateItrMessageRule.execute(context);
		          // The ticket is read again from the session because the validation rule may have
		          // replaced it there.
		          ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		          if(ticket!=null && ticket.getSendItrMessage()!=null && ticket.getSendItrMessage()) {
		             context.put("eicRequestType", new Integer(18));
		             contactEICModuleRule.execute(context);
		             processResponseEICConsultaItrRule.execute(context);
		             processInventoryItrDataRule.execute(context);
		          }
		       }
		    } else {
		       if ( ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS) && ticket.getSendItrMessage() == null) {
		           validateItrMessageRule.execute(context);
		           ticket = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
		           if( ticket!=null && ticket.getSendItrMessage()!=null && ticket.getSendItrMessage() ) {
		               context.put("eicRequestType", new Integer(18));
		               contactEICModuleRule.execute(context);
		               processResponseEICConsultaItrRule.execute(context);
		               processInventoryItrDataRule.execute(context);
		           }
		       }
		   }
	}

	/**
	 * Consulta los datos del cliente a partir de las formas de pago de la transaccion
	 * @param transaction
	 * @param context
	 * @param session
	 */
	private void processPaymentsForAtgMdm(Transaction transaction, Context context, OperatorSession session) {
		// Looks up the customer once per ticket (hash-searched flag), except for cancellations.
		// Each payment contributes a token under "onlineToken" and its tender id under
		// "tipoFormaPago".
		logger.debug("En processPaymentsForAtgMdm.");
		boolean isHashAlreadySearched = ((TicketLiverpool) transaction).isHashAlreadySearched();
		logger.debug("isHashAlreadySearched - "+isHashAlreadySearched);
		StoreLiverpoolOptions storeOptions= (StoreLiverpoolOptions) context.get("storeOptions");
		String ad_account = null;
		Boolean ad_isPaymentEwallet = null;
		context.put("transaction", transaction);
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
		if (!isHashAlreadySearched && !ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {			
		    // For split tickets the session ticket is never replaced, so the parent stays in the
		    // session.
		    boolean isSplitTicket = context.getBool("isSplitTicket", false);
			if (ticketLiverpool.getPayments() != null && ticketLiverpool.getPayments().size() > 0) {
				Iterator iPayments = ticketLiverpool.getPayments().iterator();
				while (iPayments.hasNext()) {
					PaymentTransaction paymentTransaction = (PaymentTransaction) iPayments.next();
					TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransaction
							.getTender();
					context.put("paymentTransaction", paymentTransaction);
					context.put("terminalTenderConfig", tender);
					// Token precedence: "formaDePagoCDP", then the input DTO account, overridden
					// by an e-wallet payment's "account". Example: DTO account A and e-wallet
					// account B give B. A wallet-voucher tender with no token yet uses the context
					// "account".
					String _hashCDP= (String) paymentTransaction.getAdditionalData("formaDePagoCDP");
					logger.debug("En processPaymentsForAtgMdm hash:"+_hashCDP);
					if(_hashCDP==null){
						if(paymentTransaction.getAdditionalData("ad_InputDto")!=null){
							InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) paymentTransaction.getAdditionalData("ad_InputDto");
							_hashCDP=inputDTO.getAccount();					
							logger.debug("Recuperando hash de payment:"+_hashCDP);
						}
					}else{
						ticketLiverpool.setResponseServiceHashToken(true);
					}
					ad_account = (String) paymentTransaction.getAdditionalData("account");					
					logger.debug("Recuperando account de payment:"+ad_account);					
					if(ad_account != null){						
						ad_isPaymentEwallet = (Boolean) paymentTransaction.getAdditionalData("isPaymentEwallet");
						logger.debug("IsPaymentEwallet? - "+ad_isPaymentEwallet);
						if(ad_isPaymentEwallet != null  && ad_isPaymentEwallet ){
							_hashCDP = ad_account;							
							logger.debug("Recuperando hash de ad_acount:"+_hashCDP);
						}						
					}
					if (_hashCDP==null &&  tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()) {
						_hashCDP = (String) context.get("account");
					}
					
					context.put("onlineToken", _hashCDP);
					context.put("tipoFormaPago", tender.getGsaId().toString());					
					boolean isHV=tender.getId()!=null && tender.getId().equals(ConstantsLiverpoolModel.TenderConstants.HIPOTECA_VERDE_TENDER);

					//Si es pago con tarjeta y no se cuenta con el hash, no aplica invitación a ticket digital
                    if (!isHV && tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue() && _hashCDP==null) {
						// A card payment that is not HV and has no token disables the digital
						// ticket for this ticket.
						logger.debug("----  HASH NULL NO VA POR TICKET DIGITAL ------");
					    context.put("isAcceptedInvitation", Boolean.FALSE);
	                	ticketLiverpool.setValidForTicketDigital(false);
                    }
					validateUniqueCustomerRule.execute(context);
					logger.debug("EIC REQ TYPE = "+context.get("eicRequestType"));
					try {
						if(context.get("eicRequestType") != null) {
							contactEICModuleRule.execute(context);	// REQUEST_DATOS_CDP_TYPE
							processResponseEICCdpConsultaDatosClienteRule.execute(context);
						}
					} catch (Exception e) {
						logger.error("Error:"+e ,e);
					}	
					if( ((TicketLiverpool) transaction).getAtg_id()!= null || ((TicketLiverpool) transaction).getMdm_id()!=null){
						if(!isSplitTicket) {
							session.getSerializedTransaction().setTransaction((TicketLiverpool) transaction);
						}            
					}               

				}
				((TicketLiverpool) transaction).setHashAlreadySearched(true);
				// After all payments the ticket is marked as searched and saved in the session,
				// unless it is a split.
				if(!isSplitTicket) {
					session.getSerializedTransaction().setTransaction((TicketLiverpool) transaction);
				}       
			} else {
				// Without payments, a configured unique-customer option turns on the customer data
				// update.
				if (storeOptions.getUniqueCustomer()!=null) {
					ticketLiverpool.setServiceUpdateCustomerDataEnabled(true);
					if(!isSplitTicket) {
						session.getSerializedTransaction().setTransaction((TicketLiverpool) transaction);
					}  
				}
			}
		}
	}


	/**
	 * Valida si la transaccion tiene que mostrar el mensajes de POPUP
	 * @param context
	 * @param ticketLiverpool
	 */
	private void processWarrantyAssurance(Context context, TicketLiverpool ticketLiverpool) {
		// A non-empty popup message on the ticket is appended as a warning; otherwise nothing
		// changes.
		if (ticketLiverpool.getMessageWarrantyAssurancePopup()!=null && !ticketLiverpool.getMessageWarrantyAssurancePopup().equals("")) {
			//Set the message into a warning object
			List warningListTest = new ArrayList();
			if (context.get("warningList")!=null) {
				warningListTest =  (List) context.get("warningList");
			}
			Warning warningTest= new Warning();
			warningTest.setMessage(ticketLiverpool.getMessageWarrantyAssurancePopup());
			warningListTest.add(warningTest);
			context.put("warningList", warningListTest);
		}
	}

	/**
        * Obtiene las boletas si esta habilitado y envia el ticket virtual al correo del cliente.
        * @param context
        * @param ticketLiverpool
        */
       private void sendMailDigitalticket(Context context, TicketLiverpool ticketLiverpool) {
        // With receipt ingestion enabled, request 51 fetches the receipts. The virtual ticket
        // (request 44) is then mailed when the customer has an email, except for a cancellation
        // whose ticket was already printed.
        logger.error("sendMailDigitalticket:");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		// CDP Get WS Ingesta Boletas LLAMADO DE OBTENCION DE BOLETAS		
        if(storeOptions.isHabilitarIngestaBolestas()) {
        	logger.error("isHabilitarIngestaBolestas ON");
        	 	context.put("eicRequestType", new Integer(51));
            contactEICModuleRule.execute(context);	// REQUEST_DATOS_GET_BOLETAS
            processResponseEICCdpGetBoletasRule.execute(context);
        }

	 if (ticketLiverpool != null && ticketLiverpool.getCustomerCdpResponse() != null &&
		StringUtils.isNotEmpty(ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico())) {
	    
		// En caso de ser cancelacion y si ya se imprimio el ticket no se vuelve a enviar boleta virtual
	    if(ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
			    && ticketLiverpool.getCustomerCdpResponse().isSeImprimioTicket()) {
		// NO SE ENVIA TICKET VIRTUAL
	    } else {
        	context.put("eicRequestType", new Integer(44));
        	contactEICModuleRule.execute(context);	
        	processResponseEICCdpSendVirtualTicketRule.execute(context);
            // Agregar Mensaje de confirmación de envio de correo
		boolean isDigitalTicketSent = context.getBool("sendVirtualTicketResponse");
		logger.error("isDigitalTicketSent1: " + isDigitalTicketSent);
			// Only a successful send adds the confirmation warning with the customer's mail.
			if(isDigitalTicketSent){
				List warningList = new ArrayList();
				if (context.get("warningList")!=null) {
				warningList =  (List) context.get("warningList");
				}
				
				Warning warning= new Warning();			
				
				warning.setTitle(Messages.get("warning.dev.cdp.virtualTicketSent"));
				String message = Messages.get("warning.dev.cdp.virtualTicketSent", new Object[] {ticketLiverpool.getCustomerCdpResponse().getCorreoElectronico()});
				logger.debug("message: "+message);
				warning.setMessage(message);
	
				warningList.add(warning);
				logger.debug("warningList: "+warningList);
				context.put("warningList", warningList);
			}
	    }
	 }
   }

   /**
    * True as soon as one item is an insurance item; false for a ticket with no items.
    */
   private boolean isTicketSeguro(TicketLiverpool ticket) {
	   for (int i = 0 ; i < ticket.getItems().size(); i++) {
		   ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticket.getItems().get(i);
		   if (itemTicketLiverpool.isItemSeguro()) {
			   return true;
		   }
	   }
	   return false;
   }
   
   /***
    * Funcionalidad que procesa la activacion de sim, si se requieren activar.
    */
   private void processSimActivation(Context context, TicketLiverpool ticketLiverpool) {
	   
	   // Activates the SIM of each live cell phone item that needs one and has no line number yet.
	   // The loop stops when the ticket reports SIM services unavailable.
	   if (ticketLiverpool.isSimActivationAccepted()) {
		   
		   List itemsTicket = ticketLiverpool.getItems();
		   
		   for (int i = 0; i < itemsTicket.size(); i++) {
			   
			   if(!ticketLiverpool.isSimServicesAvailable()) {
				   logger.error("No se encuentran disponibles los servicios de SIM");
				   break;
			   }
			   
			   ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemsTicket.get(i);
			   
			   ItemLiverpool itemLiverpool = (ItemLiverpool) itemTicketLiverpool.getItem();
			   
			   // Si no se encuentra anulado o en anulacion el item y es celular realizamos la activacion.
			   if (!itemTicketLiverpool.isVoidFlag() && !itemTicketLiverpool.isVoiding() 
					   && itemLiverpool.isCellPhone() && itemLiverpool.isRequireActivateSim() && itemLiverpool.getLineNumber() == null) {
				   
				   // The request puts request type 63 in the context, and the reader leaves the
				   // result under "simActivationResponse".
				   buildSimActivationRequest(context, itemLiverpool);
				   
				   // Llamamos al procedimiento de invocacion.
				   contactEICModuleRule.execute(context);
				   processResponseEICSimActivationRule.execute(context);
				   
				   // Si no obtuvo respuesta o hubo errores, el numero de linea queda en null y no se realiza la activacion.
				   SimActivationDetail simActivationDetail = (SimActivationDetail) context.get("simActivationResponse");
				   // Without a response the line number stays null, so the item is tried again on
				   // a later finish.
				   if (simActivationDetail != null) {	   
					   itemLiverpool.setLineNumber(simActivationDetail.getLineNumber());
				   }
				   
				   itemTicketLiverpool.setItem(itemLiverpool);
				   itemsTicket.set(i, itemTicketLiverpool);
			   }
		   }
		   
		   // The request type is removed so the next remote call does not reuse 63.
		   ticketLiverpool.setItems(itemsTicket);
		   context.remove("eicRequestType");
		   
	   }else {
		   logger.debug("No se autorizó la activación de sim");
	   }
		   
   }

	/**
	 * Builds the activation request from store ids, "storeCode" and the item's SIM data, and puts
	 * it together with request type 63 into the context.
	 */
	private void buildSimActivationRequest(Context context, ItemLiverpool itemLiverpool) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

		SimActivationRequest simActivationRequest = new SimActivationRequest();

		simActivationRequest.setClientId(storeOptions.getTelcelClienteId());
		simActivationRequest.setCityId(itemLiverpool.getSimCityId());
		simActivationRequest.setStoreId(context.get("storeCode").toString());
		simActivationRequest.setSimKitopt(itemLiverpool.getSimProductId());
		simActivationRequest.setCobroId(storeOptions.getEsquemaCobroIdTelcel());
		simActivationRequest.setSimId(itemLiverpool.getSimCode());
		simActivationRequest.setImei(itemLiverpool.getImei());

		logger.debug(simActivationRequest.toString());

		context.put("simActivationRequest", simActivationRequest);
		context.put("eicRequestType", new Integer(63));

	}

	private void callToRefoundUpdateOrder(Context context) {
		Transaction transaction = (Transaction) context.get("transaction");
		if (transaction != null && transaction instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			// The return-order update (request 65) runs only for a paid, uncancelled, non-voided
			// ticket whose refund is available and not yet confirmed, and whose subtype is not
			// REFUND_DELIVERY, REFUND_OMS or REFUND_SOMS.
			if (ticket.getCDPRefoundAvailable() != null &&
					ticket.getCDPRefoundAvailable() &&
					!ticket.getCDPRefoundConfirmed() &&
					!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY) &&
					!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OMS) &&
					!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS) &&
					ticket.isPaid() &&
					!ticket.getCancelFlag() &&
					!context.getBoolean("txVoidFlag", Boolean.FALSE)) {

				context.put("eicRequestType", new Integer(65));
				contactEICModuleRule.execute(context);
				processResponseEICReturnOrderUpdateRule.execute(context);
			}
		}
	}

	/**
	 * Prepares SIM activation unless a page reload is forced. A Boolean or String
	 * "simAvailableServices" decides whether SIM data is cleared and city or status requests are
	 * made; the result is stored on the ticket.
	 */
	private void simActivationDecisions(Context context) {
		Boolean forceReloadPage = (Boolean) context.get("forceReloadPage", Boolean.FALSE);

		if (!forceReloadPage && context.get("transaction") instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

			Boolean simAvailableService = Boolean.FALSE;
			// Any other type, or a missing key, counts as false.
			if (context.get("simAvailableServices") instanceof Boolean) {
				simAvailableService = (Boolean) context.get("simAvailableServices");
			} else if (context.get("simAvailableServices") instanceof String) {
				simAvailableService = Boolean.valueOf((String) context.get("simAvailableServices"));
			}
			if (simAvailableService) {
				Iterator it = null;
				// clear sim data when there is no sim activation in the context
				if (context.get("simActivation") == null) {
					it = ticket.getItems().iterator();
					while (it.hasNext()) {
						ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();
						if (!itemTicketLiverpool.isVoidFlag() && !itemTicketLiverpool.isVoiding()) {
							ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem();
							item.setSimCode(null);
							item.setSimCityId(null);
							item.setSimProductId(null);
							item.setSimStatus(null);
						}
					}
				}

				// Each live cell phone item that needs a SIM and has no status yet gets the
				// additional-data rule and, when a request type is left, a remote call.
				it = ticket.getItems().iterator();
				Integer seqIMEI = new Integer(0);
				while (it.hasNext()) {
					ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) it.next();

					if (!itemTicketLiverpool.isVoidFlag() && !itemTicketLiverpool.isVoiding()) {
						ItemLiverpool item = (ItemLiverpool) itemTicketLiverpool.getItem();

						if (item.isCellPhone() && item.isRequireActivateSim() &&
								item.getSimStatus() == null) {

							context.put("sequenceIMEI",
									new Integer(seqIMEI.intValue() + 1));
							context.put("itemTicket", itemTicketLiverpool);

							simAdditionalDataRule.execute(context);

							String simOperationStr = context.get("eicRequestType") != null ?
									context.get("eicRequestType").toString() : "";

							if (!StringUtils.isEmpty(simOperationStr)) {

								contactEICModuleRule.execute(context);

								// The request type string from the context is parsed, and only 61
								// or 62 have a case.
								int simOperation = Integer.parseInt(simOperationStr);
								switch (simOperation) {
									// Request 61 needs a city choice: with cities present the
									// finish stops and asks for "simCity" from the built list;
									// without them it fails with error 11566.
									case 61:

										try {
											processResponseEICConsultCitiesByRegionRule.execute(context);
										} catch (BcBusinessException e) {
											item.setRequireActivateSim(false);
										}

										if (context.get("listCitiesSim") != null) {

											List formatOptionServices = buildListCities(context);
											ticket.set("listCitiesSimValues", formatOptionServices);

											FieldLiverpoolRequest fieldRequest =
													new FieldLiverpoolRequest("simCity", "alphanumeric", "simCity", "lblsimCity");

											throw new BcAdditionalDataListRequiredException(formatOptionServices, fieldRequest);

										} else {
											throw new BcBusinessException(Messages.get("label.sim.services.not.available"), 11566);
										}
									// Request 62 stores the SIM status, or null on a failed
									// lookup, and clears the SIM keys for the next item.
									case 62:
										try {
											processResponseEICConsultSimStatusRule.execute(context);
										} catch (BcBusinessException e) {
											item.setRequireActivateSim(false);
										}
										item.setSimStatus(context.getString("simStatus"));

										context.remove("simCode");
										context.remove("simCity");
										context.remove("simKitOpt");
										context.remove("simStatus");

								}
							}
						}
					}
				}
			}
			// set simService
			ticket.setSimServicesAvailable(simAvailableService);
		}
	}

	/**
	 * Builds the choice labels as position, id and name joined by dashes. Example: a first city
	 * with id 9 named Centro gives "1-9-Centro".
	 */
	private List buildListCities(Context context) {
		List cities = (List) context.get("listCitiesSim");
		List listCities = new ArrayList();
		for (int i = 0; i < cities.size(); i++) {
			CityDetail cityDetail = (CityDetail) cities.get(i);
			listCities.add(new StringBuffer().append(i + 1).append("-").
					append(cityDetail.getCityId()).append("-").
					append(cityDetail.getNombre()).toString()
			);
		}
		return listCities;
	}

	/**
	 * True only for order-system tickets whose subtype equals REFUND_NORMAL or REFUND_GIFTS_PLAN,
	 * read from the session ticket.
	 */
	private boolean isTrxRefundOMS(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;

		if (ticketLiverpool.isTrxOms() && ticketLiverpool.getAdditionalSubType() != null) {
			if (ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_NORMAL) ||
					ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
				return true;
			}
		}
		return false;
	}

	private void splitProcessPaymentsForAtgMdm(Transaction transaction, Context context, OperatorSession session) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
		// process the payments of each split insurance ticket
		if (ticketLiverpool.getSplitTicketsSeguros() != null && ticketLiverpool.getSplitTicketsSeguros().size() > 0) {
			TicketLiverpool ticketSplit;
			Iterator itTicketLiverpool = ticketLiverpool.getSplitTicketsSeguros().iterator();
			while (itTicketLiverpool.hasNext()) {
				ticketSplit = (TicketLiverpool) itTicketLiverpool.next();
				context.put("isSplitTicket", Boolean.TRUE);
				processPaymentsForAtgMdm(ticketSplit, context, session);
			}
			// put back the original transaction to continue the execution
			context.put("transaction", ticketLiverpool);
		}
	}

	/**
	 * Defaults used when the store options carry no QR config: a fixed name, image paths, a QR
	 * value and a 200 by 200 size.
	 */
	protected QRWarrantyConf initQRWarrantyConf() {
		QRWarrantyConf qrWarrantyConf = new QRWarrantyConf();
		qrWarrantyConf.setNameQR("QRWarranty");
		qrWarrantyConf.setPath("Q:\\img800");
		qrWarrantyConf.setPathFx("images\\");
		qrWarrantyConf.setValueQR("https://qr-warranty.example");
		qrWarrantyConf.setAncho("200");
		qrWarrantyConf.setAlto("200");
		qrWarrantyConf.setMasGarantia("Q:\\img800\\MASGARANTIA.jpg");
		return qrWarrantyConf;
	}

	/**
	 * True only for a paid, uncancelled ticket of REPARACION_RELOJES or CLOTHING_RENTAL subtype.
	 */
	private boolean isValidVasSale(Context context) {
		boolean validFalg = false;
		Transaction transaction = (Transaction) context.get("transaction");
		if (transaction != null && transaction instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) transaction;
			logger.debug(new StringBuffer().append("IsPaid ").append(ticket.isPaid()).toString());
			logger.debug(new StringBuffer().append("CancelFlag ").append(ticket.getCancelFlag().booleanValue()).toString());
			if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REPARACION_RELOJES) ||
					ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) &&
					ticket.isPaid() &&
					!ticket.getCancelFlag()) {
				logger.debug("IS REPARACION_RELOJES o CLOTHING_RENTAL");
				validFalg = true;
			}
		}
		return validFalg;
	}

	/**
	 * For such VAS sales a missing "vasEmployeeEmail" adds a field request and stops with required
	 * data. A value that fails the mail check fails with VAS_ERROR_NOT_VALID_EMPLOYEE_EMAIL.
	 */
	private void requireEmployeeEmail(Context context, OperatorSession session) {
		if (isValidVasSale(context)) {
			try {
				new ContextAssertions(context)
						.mandatory("vasEmployeeEmail", String.class);
			} catch (Exception e) {
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("vasEmployeeEmail", "alphanumeric");
				fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.vasEmployeeEmail"));
				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}

			String vasEmployeeEmail = context.getString("vasEmployeeEmail");
			if (!Util.validateMailIncluyente(vasEmployeeEmail)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.VAS_ERROR_NOT_VALID_EMPLOYEE_EMAIL);
			}
		}
	}

	/**
	 * A VAS sale without a bearer token, other than clothing rental, fetches one with request 67
	 * first. Every VAS sale then sends the order update as request 69.
	 */
	private void callToVASOrderUpdate(Context context) {
		if (isValidVasSale(context)) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
			if (StringUtils.isEmpty(ticketLiverpool.getVasBearerToken()) &&
					ticketLiverpool.getAdditionalSubType() != null &&
					!ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)) {
				logger.error("No vas data found, getting token ws");
				context.put("eicRequestType", new Integer(67));
				contactEICModuleRule.execute(context);
				processResponseEICVASConsultTokenRule.execute(context);
			}
			context.put("eicRequestType", new Integer(69));
			contactEICModuleRule.execute(context);
			processResponseEICVASUpdateOrderDetailRule.execute(context);
		}
	}

	/**
	 * True when any order line of the OMS marketplace order has line type "BT".
	 */
	private static boolean isBigTicket(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		if (ticketLiverpool != null && ticketLiverpool.getOrderMiraklOMS() != null) {
			Iterator skuIterator = ticketLiverpool.getOrderMiraklOMS().getOrderLines().iterator();
			while (skuIterator.hasNext()) {
				LineMirakl lineMirakl = (LineMirakl) skuIterator.next();
				if ((lineMirakl.getLineType() != null) && (lineMirakl.getLineType().equals("BT"))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Fetches order details (request 54) unless "noProcessGetOrderDetails" is true. That flag may
	 * be a Boolean or any object whose text is "true".
	 */
	private void processOrderDetailDevoOms(Context context) {

		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

		Boolean noProcessGetOrderDetails = Boolean.FALSE;

		Object objNoProcessGetOrderDetails = context.get("noProcessGetOrderDetails");
		logger.debug(new StringBuffer().append("NO_PROCESS_GET_ORDER_DETAILS FINISH:")
				.append(objNoProcessGetOrderDetails).append(" - ").append((objNoProcessGetOrderDetails instanceof Boolean)).toString());

		if (objNoProcessGetOrderDetails != null) {
			if (objNoProcessGetOrderDetails instanceof Boolean) {
				noProcessGetOrderDetails = context.getBoolean("noProcessGetOrderDetails", Boolean.FALSE);
			} else {
				try {
					noProcessGetOrderDetails = new Boolean(objNoProcessGetOrderDetails.toString());
				} catch (Throwable th) {
					logger.error(th);
				}
			}
		}

		// The details run for a RETURN subtype or for any order-system ticket with a subtype, and
		// the ticket is marked as requesting its order number first.
		if (!noProcessGetOrderDetails && (ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.RETURN) ||
				(ticketLiverpool != null && ticketLiverpool.isTrxOms() && ticketLiverpool.getAdditionalSubType() != null))) {
			ticketLiverpool.setRequestOrderNumOms(true);
			logger.error("---- STARTING CALLING TO GET ORDER DETAIL [ OMS WEB SERVICE ] ---- ");
			context.put("eicRequestType", new Integer(54));
			contactEICModuleRule.execute(context);
			logger.error("---- RECEIVING THE RESPONSE OF CALLING TO GET ORDER DETAIL [ OMS WEB SERVICE ] ---- ");
			try {
				processOrderDetailsRule.execute(context);
			} catch (BcBusinessException e) {
				logger.error(new StringBuffer().append("error processOrderDetailsRule: ").append(e).toString(), e);
				logger.error(new StringBuffer().append("---- ticket.getMonederoElectronicoEmision()---- ")
						.append(ticketLiverpool.getMonederoElectronicoEmision()).toString());
				if (ticketLiverpool.getMonederoElectronicoEmision() != null) {
					context.put("rejectedTransaction", Boolean.TRUE);
					context.put("reversePayment", Boolean.TRUE);
					logger.error("---- antes de generateValeMonederoPaymentMessageRule ---- ");
					generateValeMonederoPaymentMessageRule.execute(context);
					logger.error("---- antes de sendMessageVtol ---- ");
					sendMessageVtol(context, true);
				}
				throw e;
			}
		}
	}

	/**
	 * Sends the order cancellation (request 56) only when every line of the OMS order is
	 * cancelled; otherwise it fails with error 11536.
	 */
	private void applyOrderCancelation(Context context, TicketLiverpool ticketLiverpool) {

		if (null != ticketLiverpool.getOrderMiraklOMS() && ticketLiverpool.getOrderMiraklOMS().isAllCanceled()) {
			logger.error("---- STARTING CALLING TO ORDER CANCEL DETAIL [ OMS WEB SERVICE ] ---- ");
			context.put("eicRequestType", new Integer(56));

			logger.error(new StringBuffer().append("additionalSubtype recovered: ")
					.append(ticketLiverpool.getAdditionalSubType().getName()).toString());
			contactEICModuleRule.execute(context);
			processResponseEICGetCancelationRule.execute(context);
		} else {
			throw BcBusinessExceptionFactory.create(11536);
		}
	}

	/**
	 * True for an order-system CANCEL_TRANSACTION whose subtype is SALE_GIFTS_PLAN.
	 */
	private boolean isCancelationOmsGiftSaleAndSaleOrder(TicketLiverpool ticketLiverpool) {

		if (ticketLiverpool != null) {
			logger.error(new StringBuffer().append("ST-1709 isTrxOms:").append(ticketLiverpool.isTrxOms())
					.append(" getType:").append(ticketLiverpool.getType())
					.append(" getAdditionalSubType:").append(ticketLiverpool.getAdditionalSubType()).toString());
		}

		return (ticketLiverpool != null && ticketLiverpool.isTrxOms() &&
				ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) &&
				ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN));
	}

	/**
	 * True only for order-system tickets whose subtype equals REFUND_GIFTS_PLAN, read from the
	 * session ticket.
	 */
	private boolean isTrxRefundGiftPlansOMS(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;

		if (ticketLiverpool.isTrxOms() && ticketLiverpool.getAdditionalSubType() != null
				&& ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
			return true;
		}
		return false;
	}

	/** Carga la clase de los campos class$... (literal de clase al estilo de Java 1.4). */
	static Class class$(String className) {
		// A missing class becomes a NoClassDefFoundError carrying the lookup failure as its cause,
		// so callers see an Error rather than a checked exception.
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
}
