/*
 * Validates a proposed payment against the transaction and the tender configuration read from the
 * context. It throws a business exception at the first failed check and otherwise returns null.
 * doIt first resolves the transaction, then checks, in order: tender availability, ticket state,
 * refund permission, per-payment limits, supervisor authorization and required party documents.
 * The authorization and document checks record requests on the session before throwing, so the
 * pending requests travel with the exception. When a points balance is being paid, the rule may
 * overwrite "paymentAmount" in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosMasterCardDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateBasePaymentLiverpoolRule extends BusinessAbstractRule {

    /**
     * Returns null on success and signals every failure by an exception; because each check stops
     * at its first match, the order of the blocks decides which error the operator sees.
     */
    public String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .mandatory("tenderConfig", StoreTenderConfig.class)
                .mandatory("terminalTenderConfig", TerminalTenderConfig.class)
                .mandatory("paymentAmount", DecimalNumber.class)
                .optional("voidFlag", Boolean.class);
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction tx = null;

        // The session's serialized transaction takes precedence; the "transaction" context entry
        // is read only when the session holds none, and it is not asserted above, so it must be
        // present in that case.
        if (null != session.getSerializedTransaction()) {
            tx = session.getSerializedTransaction().getTransaction();
        } else {
            tx = (Transaction) context.get("transaction");

        }
        StoreTenderConfig storeTenderConfig = (StoreTenderConfig) context.get("tenderConfig");
        TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
        DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
        DecimalNumber foreignAmount = (DecimalNumber) context.get("foreignAmount");
        Approvals approvals = (Approvals) context.get("approvals");
        Boolean voidFlag = (Boolean) context.get("voidFlag");

        // A tender must be enabled at store level and accepted at this terminal before any amount
        // is looked at.
        if (storeTenderConfig.getTender().isDisabled() ||
            !terminalTenderConfig.isAccepted()) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.DISABLED_TENDER_TIPE);
        }
        // Only sale, return and budget transactions are cast to TicketLiverpool; other types skip
        // the zero-total and already-paid checks.
        if (tx.getType().is(TransactionSubtype.SALE) ||
            tx.getType().is(TransactionSubtype.RETURN) ||
            tx.getType().is(TransactionSubtype.BUDGET)) {
            TicketLiverpool ticket = (TicketLiverpool) tx;
            DecimalNumber total = ticket.getTotal().abs();
            // The absolute total is tested so a return with a negative total behaves like a sale;
            // a zero total is allowed only when the ticket is a gift with sale.
            if (total.equals(DecimalNumber.ZERO)) {
                if(!ticket.isGiftWithSell()){
                    throw BcBusinessExceptionFactory.create(ErrorCodes.TICKET_TOTAL_AMOUNT_IS_ZERO);
                }
            }
            // A paid ticket rejects further payments unless voidFlag is true; a missing voidFlag
            // counts as false here.
            if (!Boolean.TRUE.equals(voidFlag) && ticket.isPaid()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.TICKET_IS_PAID);
            }
        }
        if (tx.getType().is(TransactionSubtype.RETURN)) {
            if (!terminalTenderConfig.isAllowedInRefunds()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_IN_REFUNDS);
            }
        }
        // Foreign-currency cash is bounded by foreignAmount, while every other tender is bounded
        // by paymentAmount in the else branch; for example, with min 10, max 500 and foreignAmount
        // 600, the max-limit error is thrown.
        if (storeTenderConfig instanceof StoreCashConfig && ((StoreCashConfig) storeTenderConfig).isForeignCurrency()) {
            if (foreignAmount.compareTo(terminalTenderConfig.getMinPaymentAmount()) == -1) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MIN_LIMIT_EXCEPTION);
            }
            if (foreignAmount.compareTo(terminalTenderConfig.getMaxPaymentAmount()) == 1) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MAX_LIMIT_EXCEPTION);
            }

        } else {
            // When the transaction type field is "DevolucionRedencion", both the minimum and
            // maximum checks are skipped for non-foreign tenders.
            if (context.get("vtolFieldTrxType") == null || !context.get("vtolFieldTrxType").equals("DevolucionRedencion")) {
                if (amount.compareTo(terminalTenderConfig.getMinPaymentAmount()) == -1) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_MIN_LIMIT_EXCEPTION);
                }
                // gsaId stays 0 unless the terminal config is the Liverpool subtype, so only that
                // subtype can match VALE_MONEDERO_GSA and be exempt from the maximum.
                Integer gsaId = new Integer(0);
                if(terminalTenderConfig instanceof TerminalTenderConfigLiverpool){
                    TerminalTenderConfigLiverpool terminalTenderConfigLiverpool = (TerminalTenderConfigLiverpool) terminalTenderConfig;
                    gsaId = terminalTenderConfigLiverpool.getGsaId();
                }
                if (amount.compareTo(terminalTenderConfig.getMaxPaymentAmount()) == 1 &&
                        gsaId.intValue() != ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()){
                    // The error argument wraps the maximum, rescaled by newScale(2), between "$ "
                    // and " M.N".
                    String msgError = "$ "+terminalTenderConfig.getMaxPaymentAmount().newScale(2)+" M.N";
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.PAYMENT_MAX_LIMIT_CURRENCY_TYPE_EXCEPTION).arg(msgError);
                }
            }
        }
        // Verification applies only when a method is configured (non-zero) and the amount strictly
        // exceeds the verification limit; an amount equal to the limit does not trigger it.
        boolean applyPaymentVerificationMethod = (terminalTenderConfig.getPaymentVerificationMethod() != 0) &&
                (amount.compareTo(terminalTenderConfig.getPaymentVerificationLimit()) == 1);
        if (applyPaymentVerificationMethod) {
            applyPaymentVerificationMethod();
        }
        // For tender type id 4, the terminal must allow at least one payment; a configured maximum
        // of zero or less blocks the payment.
        if (storeTenderConfig.getTender().getType().getId().intValue() == 4) {
            if (terminalTenderConfig.getMaxPayments() <= 0) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.MAX_PAYMENTS_EXCEEDED);
            }
        }
        // A supervisor passes without an approval. Anyone else needs a
        // "paymentRequiresAuthorization" approval in the context; otherwise the request is queued
        // on the session and thrown together with every authorization request pending there.
        if (storeTenderConfig.isSupervisorAuthorizationRequired()) {
            boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
            if ((approvals == null || !approvals.contains("paymentRequiresAuthorization")) && !isSupervisor) {
                session.addAuthorizationRequest(new AuthorizationRequest("paymentRequiresAuthorization"));
                // The entry method defaults to KYD unless the store options name one; valueOf
                // throws if that name is not an EntryMethodData constant.
                EntryMethodData entryMethod = EntryMethodData.KYD;
                if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
                    entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
                }
                throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
            }
        }
        // Approvals are copied only onto the session's serialized transaction, never onto a
        // transaction taken from the context.
        if ((approvals != null) && (!approvals.getApprovals().isEmpty()) && (session.getSerializedTransaction() != null)) {
            Iterator approvalIterator = approvals.getApprovals().iterator();
            while (approvalIterator.hasNext()) {
                OperationApproval operationApproval = (OperationApproval) approvalIterator.next();
                session.getSerializedTransaction().getTransaction().addApproval(operationApproval);
            }
        }
        // Document checks run for sale, return, budget and tender-adjustment transactions unless
        // voidFlag is true.
        if (!Boolean.TRUE.equals(voidFlag) && (tx.getType().is(TransactionSubtype.SALE) ||
                tx.getType().is(TransactionSubtype.RETURN) ||
                tx.getType().is(TransactionSubtype.BUDGET) ||
                tx.getType().is(TransactionSubtype.TENDER_ADJUSTMENT))) {
            String document = (String) context.get("partyIdentificationNumber");
            // The document request is added when the document is absent and required, and removed
            // otherwise, so a later run that supplies the document clears it; other field requests
            // still pending on the session still trigger the exception.
            if ((document == null) && terminalTenderConfig.isDocumentRequired()) {
                session.addFieldRequest(new FieldRequest("partyIdentificationNumber"));
            } else {
                session.removeFieldRequest("partyIdentificationNumber");
            }
            if (session.hasFieldRequests()) {
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
        }

        // For a paid points payment, the balance is the queried pesos balance if present, else
        // saldoPesos plus the optional expiring available balance, else zero.
        PuntosBancomerDTO puntosBancomerDTO = (PuntosBancomerDTO) context.get("puntosBancomerDto");
        if (puntosBancomerDTO != null) {
            if (puntosBancomerDTO.isPuntosBmerPayed()) {
                DecimalNumber saldo = new DecimalNumber(DecimalNumber.ZERO);

                if (puntosBancomerDTO.getSaldoConsultaPesos() != null) {
                    saldo = saldo.add(puntosBancomerDTO.getSaldoConsultaPesos());
                } else if (puntosBancomerDTO.getSaldoPesos() != null) {
                    saldo = saldo.add(puntosBancomerDTO.getSaldoPesos());
                    if (puntosBancomerDTO.getSaldoDispExpPesos() != null) {
                        saldo = saldo.add(puntosBancomerDTO.getSaldoDispExpPesos());
                    }
                }
                // sumaSaldo is set only for a positive balance, so a zero balance leaves the DTO
                // unchanged.
                if (saldo.doubleValue() > 0) puntosBancomerDTO.setSumaSaldo(saldo);

                // This caps the payment at the balance: an amount of 300 with a balance of 120
                // puts 120 into "paymentAmount". The comparison uses the amount read at the start,
                // not the value just written.
                if (saldo.doubleValue() < amount.doubleValue()) {
                    context.put("paymentAmount", saldo);
                }
                // An explicit "paymentAmountPuntos" overrides the capped amount whenever it is
                // present.
                if (context.get("paymentAmountPuntos") != null) {
                    context.put("paymentAmount", context.get("paymentAmountPuntos"));
                }
            }
        }

        // MasterCard points follow the same steps without the expiring balance. If both DTOs are
        // paid, this block runs last and its write to "paymentAmount" wins, though both blocks
        // compare against the original amount.
        PuntosMasterCardDTO puntosMasterCardDTO = (PuntosMasterCardDTO) context.get("puntosMasterCardDto");
        if (puntosMasterCardDTO != null) {
            if (puntosMasterCardDTO.isPuntosMasterCardPayed()) {
                DecimalNumber saldo = new DecimalNumber(DecimalNumber.ZERO);

                if (puntosMasterCardDTO.getSaldoConsultaPesos() != null) {
                    saldo = saldo.add(puntosMasterCardDTO.getSaldoConsultaPesos());
                } else if (puntosMasterCardDTO.getSaldoPesos() != null) {
                    saldo = saldo.add(puntosMasterCardDTO.getSaldoPesos());
                }
                if (saldo.doubleValue() > 0) puntosMasterCardDTO.setSumaSaldo(saldo);

                if (saldo.doubleValue() < amount.doubleValue()) {
                    context.put("paymentAmount", saldo);
                }
                if (context.get("paymentAmountPuntos") != null) {
                    context.put("paymentAmount", context.get("paymentAmountPuntos"));
                }
            }
        }
        return null;
    }

    private void applyPaymentVerificationMethod() {
    }
}
