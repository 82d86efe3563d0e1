package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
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

/**
 * Liverpool finish step for a transaction. Many rules signal through context keys, chiefly
 * "eicRequestType": a rule leaves a request type there when a remote exchange is due, and
 * contactEICModuleRule sends whatever type is present at the moment it runs.
 */
public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {
    protected Rule validateWarrantyLiverpoolRule;
    protected Rule generateTransactionTlogLiverpoolRule;
    protected Rule processFinishRestauranteRule;
    protected Rule saveIndexTlogRule;
    protected Rule processCanastaRule;
    protected Rule generateAbonoMonederoMessageRule;
    protected Rule updateTransactionNumberRule;
    protected Rule generatePrinterDocumentRule;
    protected Rule addPrintingInformationRule;
    protected Rule contactEICModuleRule;
    protected Rule processEICMessageRule;
    protected Rule finishDataRequiredMesaRule;
    protected Rule validatePaymentToReturnSelectRule;
    protected Rule buildCrmDilisaCouponRule;
    protected Rule validateBrowserUrlRule;
    protected Rule processEglobalPaymentsRule;
    protected Rule deleteEJLinesRule;
    protected Rule showWarningMessageRule;
    protected Rule finishTrainingModeRule;
    protected Rule processFinishOmnicanalRule;
    protected Rule processClienteOmnicanalRule;
    protected Rule finishDataRequiredClientesRule;
    protected Rule finishConfirmOmnicanalRule;
    protected Rule validateClienteEnvioDomicilioRule;
    protected Rule processResponseEICConsultaCodigoPostalRule;
    protected Rule generateRequestOVREMRule;
    protected Rule processResponseEICFechaEstimadaRule;
    protected Rule processDireccionClienteRule;
    protected Rule validateReturnToSelectRule;
    protected Rule validateCouponsConsumedRule;
    protected Rule processResponseReverseCuponRule;
    protected Rule validateOmnicanalOffLineRule;
    protected Rule processResponseEICMsgMQRule;
    protected Rule processResponseEICCdpConsultaDatosClienteRule;
    protected Rule processResponseEICDownloadableItemRule;
    protected Rule processOrderLoadRule;
    protected Rule validateRefundCauseRule;
    protected Rule generateQRCodeWarrantyRule;
    protected Rule getInformationContractCareRule;
    protected Rule processResponseEICSalesPlanApprovalCareRule;
    // Lazily resolved class literal used to look up the terminal DAO
    static Class class$com$synthesis$bridge$bcore$daos$ITerminalDAO;

    /**
     * Finishes the transaction held in the operator session and returns whatever is under
     * "transaction" in the context at the end, which need not be the object read at the start. It
     * returns null early when a void is asked for with nothing to void, and when a lleva-devuelve
     * SOMS refund is done.
     */
    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);
        OperatorSession session = (OperatorSession) context.get("session");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        this.logger.debug(new StringBuffer().append("NO_PROCESS_GET_ORDER_DETAILS FINISH:").append((Object) context.get("noProcessGetOrderDetails")).toString());
        // A void with no serialized transaction clears the flag before returning null. A
        // serialized wrapper with no transaction returns null but leaves the flag set.
        if (context.getBool("txVoidFlag", false)) {
            if (session.getSerializedTransaction() == null) {
                context.put("txVoidFlag", Boolean.FALSE);
                return null;
            } else if (session.getSerializedTransaction().getTransaction() == null) {
                return null;
            }
        }
        this.logger.debug(new StringBuffer().append("RET-500 session: ").append(session).append(" RET-500 getSerializedTransaction: ").append(session.getSerializedTransaction()).toString());
        // The end time is stamped here and again before the split finish and the tlog generation,
        // so the logged time follows all the remote calls made below.
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        transaction.setEndDateTime(new Date());
        context.put("isFinishTransaction", Boolean.TRUE);
        context.put("transaction", transaction);
        // A missing flag counts as "not voided" for the approval block. The payment block further
        // down, however, runs only when the flag is exactly FALSE, so a null flag skips it.
        Boolean voidTrx = (Boolean) context.get("txVoidFlag");
        Boolean returnToSelect = context.getBoolean("returnToSelect", Boolean.FALSE);
        // Accepting an invoice cancels the return to select. "invoiceAccepted" is set to FALSE
        // rather than removed, so the null test in the omnichannel condition below no longer
        // passes on this pass.
        if (returnToSelect.booleanValue() && (context.getBool("invoiceAccepted", false) || context.getBool("invoicingReturnToSelect", false))) {
            context.put("invoiceAccepted", Boolean.FALSE);
            returnToSelect = Boolean.FALSE;
        }
        if (voidTrx == null || !voidTrx.booleanValue()) {
            this.approveOperationsRule.execute(context);
            if (transaction.getType().is(TransactionSubtypeLiverpool.SALE)) {
                boolean isOmnicanal = transaction instanceof TicketLiverpool && ((TicketLiverpool) transaction).getAdditionalSubType() != null && ((TicketLiverpool) transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL);
                // An unpaid ticket going back to select is not treated as omnichannel. The same
                // applies to marketplace click-and-collect just below.
                if (!((TicketLiverpool) transaction).isPaid() && returnToSelect != null && returnToSelect.booleanValue()) {
                    isOmnicanal = false;
                }
                boolean isMarketplaceClickAndCollect = transaction instanceof TicketLiverpool && ((TicketLiverpool) transaction).getAdditionalSubType() != null && ((TicketLiverpool) transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE);
                if (!((TicketLiverpool) transaction).isPaid() && returnToSelect != null && returnToSelect.booleanValue()) {
                    isMarketplaceClickAndCollect = false;
                }
                // The class literal is resolved once and cached in the static field, then reused
                // by later lookups.
                ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(class$com$synthesis$bridge$bcore$daos$ITerminalDAO == null ? (class$com$synthesis$bridge$bcore$daos$ITerminalDAO = class$("com.norvimex.bridge.bcore.daos.ITerminalDAO")) : class$com$synthesis$bridge$bcore$daos$ITerminalDAO);
                boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);
                boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
                boolean isEventNotOrganizerSaleOmni = false;
                boolean requiredInvoicedMkp = false;
                if (transaction instanceof TicketLiverpool) {
                    TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
                    isEventNotOrganizerSaleOmni = ticketLiverpool.getGiftsPlan() != null && ticketLiverpool.getGiftsPlan().isEventNotOrganizerSaleOmni() && ticketLiverpool.getOmnicanal() != null && ticketLiverpool.getOmnicanal().isCrearCliente();
                    requiredInvoicedMkp = ticketLiverpool.isInvoiceMkp();
                }
                // The omnichannel and event-sale paths run only while no invoice decision is in
                // the context. Marketplace click-and-collect runs only when the ticket does not
                // require a marketplace invoice.
                if (((isOmnicanal || isEventNotOrganizerSaleOmni) && context.get("invoiceAccepted") == null) || (isMarketplaceClickAndCollect && !requiredInvoicedMkp)) {
                    // This customer and address flow is skipped on mobile and web terminals.
                    if (!isMobileTerminal && !isterminalWeb) {
                        this.validateReturnToSelectRule.execute(context);
                        this.processFinishOmnicanalRule.execute(context);
                        // The previous rule decides whether a remote call is needed. A null
                        // request type means nothing is sent.
                        Integer requestType = (Integer) context.get("eicRequestType");
                        if (requestType != null) {
                            this.contactEICModuleRule.execute(context);
                            this.processEICMessageRule.execute(context);
                        }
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
                        // The flag defaults to true when absent. The loop ends only when one of
                        // the rules inside it puts false under "direccionSuccess".
                        while (context.getBool("direccionSuccess", true)) {
                            this.validateClienteEnvioDomicilioRule.execute(context);
                            if (context.get("eicRequestType") != null) {
                                this.contactEICModuleRule.execute(context);
                                this.processResponseEICConsultaCodigoPostalRule.execute(context);
                            }
                        }
                        this.finishConfirmOmnicanalRule.execute(context);
                        if (((TicketLiverpool) transaction) != null) {
                            Omnicanal omnicanal = ((TicketLiverpool) transaction).getOmnicanal();
                            // The creation flags are cleared and written back to the session
                            // before the response is processed. A failure while processing that
                            // response is only logged, so the flags stay cleared either way.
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
        // A return to select turns into a void: the TRUE flag later routes the transaction into
        // payment reversal.
        if (returnToSelect.booleanValue()) {
            this.validatePaymentToReturnSelectRule.execute(context);
            context.put("txVoidFlag", returnToSelect);
        }
        if (transaction instanceof TicketLiverpool) {
            List careInfo = ((TicketLiverpool) transaction).getInfoCareList();
            // Care contract data is fetched only for a paid ticket whose care cancellation did not
            // fail.
            if (careInfo != null && !context.getBool("errorCanceltransactionCare", false) && ((TicketLiverpool) transaction).isPaid()) {
                this.getInformationContractCareRule.execute(context);
            }
            // Each accepted plan that has an email or a client name copies its email and serial
            // onto the ticket before the call, so each request carries that plan's data. The
            // serial is also put in the context for the response rule.
            if (context.get("eicRequestType") != null && careInfo != null) {
                Iterator i = careInfo.iterator();
                while (i.hasNext()) {
                    CareInfo careInfo1 = (CareInfo) i.next();
                    if (careInfo1.isAceptedPlan() && (careInfo1.getEmailUser() != null || careInfo1.getNameClient() != null)) {
                        ((TicketLiverpool) transaction).setEmailCare(careInfo1.getEmailUser());
                        ((TicketLiverpool) transaction).setNumberSerialCare(careInfo1.getImeiSn());
                        this.contactEICModuleRule.execute(context);
                        context.put("appleCareSerialNumber", careInfo1.getImeiSn());
                        this.processResponseEICSalesPlanApprovalCareRule.execute(context);
                    }
                }
            }
        }
        // This stays false unless the ticket branch finds split tickets. It later decides between
        // split reversal and the single tlog path.
        boolean isSplitTrx = false;
        if (transaction instanceof TransactionLiverpool) {
            finishNoSalesTransactionLiverpool(context, transaction, voidTrx);
        } else if (transaction instanceof TicketLiverpool) {
            TicketLiverpool ticketLiverpool2 = (TicketLiverpool) transaction;
            // A ticket is split when store options exist and any split list is non-empty. Mesa MES
            // lists count only when that option is enabled.
            boolean isSplitTrx2 = storeOptions != null && ((storeOptions.isEnabledMesaRegaloMES() && ticketLiverpool2.getSplitTicketsMesaMES() != null && ticketLiverpool2.getSplitTicketsMesaMES().size() > 0) || ((ticketLiverpool2.getSplitTicketsSeguros() != null && ticketLiverpool2.getSplitTicketsSeguros().size() > 0) || (ticketLiverpool2.getSplitTicketsMKP() != null && ticketLiverpool2.getSplitTicketsMKP().size() > 0)));
            context.put("isSplitTrx", isSplitTrx2);
            ticketLiverpool2.setItemOriginalPlans(null);
            context.put("saveItemsPlans", Boolean.FALSE);
            this.logger.debug("Antes de get online token");
            // Payments and all post-sale work run only for a non-voided transaction that is not
            // returning to select.
            if (Boolean.FALSE.equals(voidTrx) && !returnToSelect.booleanValue()) {
                context.put("eglobalValidatePending", Boolean.TRUE);
                this.processEglobalPaymentsRule.execute(context);
                Boolean isAceptedTicketDigital = (Boolean) context.get("isAcceptedInvitation");
                Boolean isShowRefundCause42 = (Boolean) context.get("isShowRefundCause42");
                this.logger.debug(new StringBuffer().append("OLM_vale isAceptedTicketDigital=").append(isAceptedTicketDigital).append(" isShowRefundCause42=").append(isShowRefundCause42).toString());
                // The monedero payment return applies only to returns with neither context answer
                // recorded and no monedero emission on the ticket.
                if (ticketLiverpool2.getType().is(TransactionSubtypeLiverpool.RETURN) && isAceptedTicketDigital == null && isShowRefundCause42 == null && ticketLiverpool2.getMonederoElectronicoEmision() == null) {
                    paymentReturnMonedero(context, ticketLiverpool2);
                }
                this.logger.debug("Antes de processPaymentsForAtgMdm");
                processPaymentsForAtgMdm(transaction, context, session);
                if (isSplitTrx2) {
                    splitProcessPaymentsForAtgMdm(transaction, context, session);
                }
                // Wallet recharge runs twice: with true here, before the remote confirmations, and
                // with false after the coupon and restaurant steps.
                rechargeWallet(context, ticketLiverpool2, true);
                this.validateWarrantyLiverpoolRule.execute(context);
                // The done flag is set only after the response rule succeeds. An exception from
                // that rule propagates and leaves the flag unset.
                if (ticketLiverpool2.isFlagDownloadableItem() && !ticketLiverpool2.isDownloadableServiceDone()) {
                    context.put("eicRequestType", new Integer(52));
                    this.contactEICModuleRule.execute(context);
                    this.processResponseEICDownloadableItemRule.execute(context);
                    ticketLiverpool2.setDownloadableServiceDone(true);
                }
                this.finishDataRequiredMesaRule.execute(context);
                if (!ticketLiverpool2.getVoidedFlag()) {
                    sendMessageEmployee(context, ticketLiverpool2);
                    ticketLiverpool2.getTotalLoyaltyBenefits(true);
                    if (ticketLiverpool2.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                        try {
                            sendMessageCancelTransaction(context, ticketLiverpool2);
                        } catch (BcBusinessException bbe) {
                            // These four codes abort the finish. Any other business error turns
                            // the cancel into a void, with the error message added to the warning
                            // list, and the finish goes on.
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
                    if (ticketLiverpool2.getAdditionalSubType() != null && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.PACKAGE) || ticketLiverpool2.getType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES))) {
                        processPaqueteria(context, ticketLiverpool2, false);
                    }
                    // Omnichannel delivery messages run once per ticket: the envioMsgOmnicanal
                    // flag set at the end of this block is part of this condition. OMS and
                    // virtual-split tickets are excluded.
                    if (ticketLiverpool2.getAdditionalSubType() != null && (((ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL) && context.getBoolean("finalizeOmnicanalAccepted", Boolean.FALSE).booleanValue()) || (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && ticketLiverpool2.getGiftsPlan() != null && ticketLiverpool2.getGiftsPlan().getTypePlan() != null && ticketLiverpool2.getGiftsPlan().getTypePlan().equalsIgnoreCase("5"))) && !ticketLiverpool2.isTrxOms() && !ticketLiverpool2.isVirtualSplit() && !ticketLiverpool2.isEnvioMsgOmnicanal())) {
                        processPaqueteria(context, ticketLiverpool2, false);
                        this.logger.error("getFecha: Tira la peticion Finish ONE");
                        context.put("eicRequestType", new Integer(38));
                        this.contactEICModuleRule.execute(context);
                        try {
                            this.logger.error("processResponseEICFechaEstimadaRu ONE ");
                            // The estimated-date request is retried once, and only if processing
                            // fails and the omnicanal data still has no request message. A second
                            // failure is only logged.
                            this.processResponseEICFechaEstimadaRule.execute(context);
                        } catch (Exception ex2) {
                            this.logger.debug(new StringBuffer().append("Error procesando estimated date delivery:").append(ex2).toString(), ex2);
                            TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                            this.logger.error(new StringBuffer().append("getFecha: Tira la peticion Finish TWO: ").append(ticket.getOmnicanal().getMessageEstimatedDateRequest()).toString());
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
                        // The OVREM request is sent only if the rule leaves a request type. A
                        // failure processing its response is only logged.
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
                        // These three steps run unconditionally within the block, and their
                        // exceptions are not caught here.
                        context.put("eicRequestType", new Integer(30));
                        this.contactEICModuleRule.execute(context);
                        this.processResponseEICMsgMQRule.execute(context);
                        this.validateOmnicanalOffLineRule.execute(context);
                        ticketLiverpool2.setEnvioMsgOmnicanal(true);
                        session.getSerializedTransaction().setTransaction(ticketLiverpool2);
                    }
                    if (isTrxRefundOMS(context) && isBigTicket(context) && !ticketLiverpool2.isOrderDetailfinish()) {
                        processOrderDetailDevoOms(context);
                    }
                    if (!isTrxRefundGiftPlansOMS(context) && !ticketLiverpool2.isSuccessfulOms() && !ticketLiverpool2.isProcessErrorRefundOms()) {
                        callToRefundConfirmation(context);
                    }
                    processCDIPlan(context, ticketLiverpool2);
                    processGiftsPlan(context, ticketLiverpool2);
                    processWarrantyAssurance(context, ticketLiverpool2);
                    simActivationDecisions(context);
                    // HV-paid tickets are only marked facturable here. Others run processFactura
                    // now with true and again after the split decision with false.
                    if (!ticketLiverpool2.isPaymentHV()) {
                        processFactura(context, ticketLiverpool2, true);
                    } else {
                        ticketLiverpool2.setFacturable(true);
                    }
                    this.logger.debug(new StringBuffer().append("isSplitTrx SBB: ").append(isSplitTrx2).toString());
                    // Taxes are processed here only for non-split tickets. Employee tickets get a
                    // second pass after the virtual ticket step, and canasta tickets one more near
                    // the end.
                    if (!isSplitTrx2) {
                        processTaxes(context);
                    }
                    sendMessageConfirmPrepaidCard(context);
                    this.validateBrowserUrlRule.execute(context);
                    porcessSastreria(context, ticketLiverpool2);
                    processPhoneRecharge(context, ticketLiverpool2);
                    if (ticketLiverpool2.isServiceUpdateCustomerDataEnabled()) {
                        // The account is copied to the ticket before the customer data query so
                        // the request can use it. Query failures are only logged.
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
                        // Digital ticket rules are skipped for voided transactions, tender
                        // withdrawals, terminal closes and tickets not valid for a digital ticket.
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
                        // A refund cause failure is rethrown on fixed terminals. On mobile or web
                        // terminals it becomes a warning and the finish continues.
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
                        if (trxValid) {
                            // Business exceptions propagate. Any other failure falls back to a
                            // printed ticket by setting "isAcceptedInvitation" to FALSE.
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
                    processPaymentsOnAccount(context, ticketLiverpool2);
                    // Siebel coupon failures are only logged and do not stop the finish.
                    try {
                        processCouponSiebel(context);
                    } catch (Exception e4) {
                        this.logger.error(e4.getMessage());
                    }
                    // SOMS confirmation is sent only when OMS is not active. A lleva-devuelve
                    // refund returns right after, so none of the later steps run for it: no print,
                    // no tlog, no finish rule.
                    if (ticketLiverpool2.getAdditionalSubType() != null && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) {
                        if (!storeOptions.isOmsActive()) {
                            sendMessageConfirmSoms(context, transaction);
                        }
                        if (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE)) {
                            processLlevaDevuelve(context, ticketLiverpool2);
                            return null;
                        }
                    }
                    if (ticketLiverpool2.getAdditionalSubType() != null && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OPTICA) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_OPTICA))) {
                        sendMessageConfirmOptica(context, transaction);
                    }
                    sendItrMessage(context, session);
                    if (ticketLiverpool2.getAdditionalSubType() != null && (ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT) || ((ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DELIVERY) && ticketLiverpool2.getDeliverySelectedFood() != null && ticketLiverpool2.getDeliverySelectedFood().booleanValue()) || ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_DELIVERY)))) {
                        this.processFinishRestauranteRule.execute(context);
                    }
                    this.buildCrmDilisaCouponRule.execute(context);
                    rechargeWallet(context, ticketLiverpool2, false);
                    if (ticketLiverpool2.getType().is(TransactionSubtype.RETURN)) {
                        processMarketPlace(context, ticketLiverpool2);
                    }
                    this.validateCouponsConsumedRule.execute(context);
                    if (context.get("notConsumedCoupons") != null) {
                        List notConsumedCoupons = (List) context.get("notConsumedCoupons");
                        Iterator it = notConsumedCoupons.iterator();
                        while (it.hasNext()) {
                            AbstractCrmCoupon coupon = (AbstractCrmCoupon) it.next();
                            if (coupon instanceof CrmCouponLoyalty) {
                                // The request type depends on the coupon class. The crmCoupon key
                                // tells the reverse rule which coupon is meant.
                                context.put("eicRequestType", new Integer(11));
                            } else if (coupon instanceof CrmCouponSiebel) {
                                context.put("eicRequestType", new Integer(8));
                            }
                            if (context.get("eicRequestType") != null) {
                                context.put("crmCoupon", coupon);
                                this.contactEICModuleRule.execute(context);
                                this.processResponseReverseCuponRule.execute(context);
                                // The response rule can replace the transaction in the context.
                                // The local ticket and the session copy are refreshed from it
                                // after each coupon.
                                ticketLiverpool2 = (TicketLiverpool) context.get("transaction");
                                session.getSerializedTransaction().setTransaction(ticketLiverpool2);
                            }
                        }
                    }
                    if (ticketLiverpool2.getAdditionalSubType() != null && ticketLiverpool2.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE)) {
                        finishSOMSLlevaDevuelve(context);
                    }
                    // Split tickets are handled per list. Packaging, OMS order load, marketplace
                    // calls, mesa confirmation and the second invoice pass run only for non-split
                    // tickets.
                    if (isSplitTrx2) {
                        processSplitMesa(context, transaction, session);
                        processSplitSeguros(context, transaction, session);
                        processSplitMarketPlace(context, transaction, session);
                    } else {
                        processPaqueteria(context, ticketLiverpool2, true);
                        Boolean flagOms = Boolean.FALSE;
                        // The flag is accepted as a Boolean or as a String parsed by
                        // Boolean.valueOf, so only a case-insensitive "true" counts. Any other
                        // type, or no value, means the order load runs.
                        if (context.get("noProcessOrderLoad") != null) {
                            if (context.get("noProcessOrderLoad") instanceof Boolean) {
                                flagOms = (Boolean) context.get("noProcessOrderLoad");
                            } else if (context.get("noProcessOrderLoad") instanceof String) {
                                flagOms = Boolean.valueOf((String) context.get("noProcessOrderLoad"));
                            }
                        }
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
                        // Three marketplace requests are sent in a fixed sequence, each setting
                        // its own request type before the call.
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
                            // Gift-plan OMS refunds are confirmed only after mesa confirmation.
                            // Other refunds are confirmed earlier, before the plans are processed.
                            if (isTrxRefundGiftPlansOMS(context) && !ticketLiverpool2.isSuccessfulOms() && !ticketLiverpool2.isProcessErrorRefundOms()) {
                                callToRefundConfirmation(context);
                            }
                        }
                        if (!ticketLiverpool2.isPaymentHV()) {
                            processFactura(context, ticketLiverpool2, false);
                        }
                    }
                    validateOmsTrx(context, ticketLiverpool2);
                }
            }
            // The voided flag is read again here. A cancel that failed above sets it, which skips
            // printing, warnings and the virtual ticket.
            if (!returnToSelect.booleanValue() && !ticketLiverpool2.getVoidedFlag()) {
                this.addPrintingInformationRule.execute(context);
                this.showWarningMessageRule.execute(context);
                processWarningMessages(context, session);
                this.logger.debug(new StringBuffer().append("TX_VOID_FLAG 1 ").append((Boolean) context.get("txVoidFlag")).toString());
                try {
                    this.logger.debug("Entra a processVirtualTicket");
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
                if (!isSplitTrx2 && ticketLiverpool2.isEmployeeTransaction()) {
                    processTaxes(context);
                }
                // Ingestion runs at most once per ticket, tracked by a flag kept in the session.
                boolean ingestaEjecutada = ticketLiverpool2.isIngestaEjecutada();
                this.logger.error(new StringBuffer().append("ingestaEjecutada: ").append(ingestaEjecutada).toString());
                if (storeOptions.isHabilitarIngestaBolestas() && !ingestaEjecutada) {
                    // The first non-empty split list is used, checked in the order Mesa MES,
                    // Seguros, MKP. With none, the parent ticket itself is sent.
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
                        for (int i2 = 0; i2 < splitTicketList.size(); i2++) {
                            TicketLiverpool ticketSplit = (TicketLiverpool) splitTicketList.get(i2);
                            // Each split ticket is sent with the parent's CDP response under
                            // "transaction". The parent is put back afterwards so later rules see
                            // it.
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
            isSplitTrx = isSplitTrx2;
        }
        if (context.get("codeOrderKiosco") != null && (transaction instanceof TicketLiverpool)) {
            ((TicketLiverpool) transaction).setCodeOrderKiosco(String.valueOf(context.get("codeOrderKiosco")));
        }
        if (context.get("orderSaleTlogKiosco") != null && (transaction instanceof TicketLiverpool)) {
            ((TicketLiverpool) transaction).setOrderSaleTlogKiosco(String.valueOf(context.get("orderSaleTlogKiosco")));
        }
        // The flag is read again because a return to select or a failed cancel may have set it
        // after the first read.
        Boolean voidTrx2 = (Boolean) context.get("txVoidFlag");
        if (Boolean.TRUE.equals(voidTrx2)) {
            if (transaction instanceof TicketLiverpool) {
                TicketLiverpool ticketLiverpool3 = (TicketLiverpool) transaction;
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
            if (!isSplitTrx) {
                // Reversal uses the transaction currently in the context, which coupon reversal
                // may have replaced.
                reversePayments((Transaction) context.get("transaction"), context);
            }
        }
        if (isSplitTrx) {
            // Each split list is reversed and then finished, in the order Mesa MES, Seguros, MKP.
            // The end time is refreshed before the Seguros finish.
            reversePaymentsSplit(context, ((TicketLiverpool) context.get("transaction")).getSplitTicketsMesaMES(), session, voidTrx2);
            finishSplitTicket(context, transaction, voidTrx2, ((TicketLiverpool) context.get("transaction")).getSplitTicketsMesaMES());
            reversePaymentsSplit(context, ((TicketLiverpool) context.get("transaction")).getSplitTicketsSeguros(), session, voidTrx2);
            transaction.setEndDateTime(new Date());
            finishSplitTicket(context, transaction, voidTrx2, ((TicketLiverpool) context.get("transaction")).getSplitTicketsSeguros());
            reversePaymentsSplit(context, ((TicketLiverpool) context.get("transaction")).getSplitTicketsMKP(), session, voidTrx2);
            finishSplitTicket(context, transaction, voidTrx2, ((TicketLiverpool) context.get("transaction")).getSplitTicketsMKP());
        }
        // These three rules run on every path that reaches this point, including voids and returns
        // to select.
        this.deleteEJLinesRule.execute(context);
        processNvram(context);
        this.finishTrainingModeRule.execute(context);
        if (!returnToSelect.booleanValue()) {
            if (transaction instanceof TicketLiverpool) {
                this.processCanastaRule.execute(context);
                if (context.getBool("containsCanasta", false)) {
                    processTaxes(context);
                }
            }
            // Print, GSA tlog, finish, tlog generation, number update and tlog save run in this
            // order, and only for non-split tickets. The cancel index is saved only for a
            // non-voided cancel.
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
            // A return to select only runs the finish rule: no print document and no tlog.
            this.finishTransactionRule.execute(context);
            extendedDoIt(context, session, storeOptions, transaction);
        }
        this.logger.debug(new StringBuffer().append("disableVas ").append(storeOptions.isDisableVas()).append(" RET-500 transaction instanceof TicketLiverpool -> ").append(transaction instanceof TicketLiverpool).toString());
        // The VAS update is skipped when disabled in store options, except for clothing rental
        // tickets.
        if (!storeOptions.isDisableVas() || ((transaction instanceof TicketLiverpool) && ((TicketLiverpool) transaction).getAdditionalSubType().is(TransactionSubtypeLiverpool.CLOTHING_RENTAL))) {
            callToVASOrderUpdate(context);
        }
        // QR warranty errors are only logged and never fail the finish.
        try {
            if ((TicketLiverpool) context.get("transaction") != null && ((TicketLiverpool) transaction).isNotAceptedWarranty()) {
                // Below Java 7 the QR value is requested remotely first, using the store's
                // configuration or, when that is missing, the default one.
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
        // The context transaction is returned, not the local variable, since rules above may have
        // replaced it.
        return context.get("transaction");
    }
}
