/*
 * Validates a card payment against the remote VTOL service when the terminal's tender
 * configuration asks for it. doIt picks the path from the payment verification method. For VTOL it
 * gathers card, customer, plan and amount data from the context and from the session's current
 * transaction into one request. It then picks the client configuration by store, terminal options
 * and transaction type, sends the request and leaves the returned VtolCode in the context under
 * "vtolCodeResponse". The rule itself always returns null, so its result travels only through the
 * context.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.remote.vtol.VTOLConfigurationManager;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLRequerimientoCreditoDebitoClient;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoCreditoDebitoRequest;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IVtolAccountTypeDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.configuration.VtolAccountType;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.math.BigInteger;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreditPaymentRemoteValidationRule extends AbstractVTOLRule {

    @Override
    public String doIt(Context context) {
        TerminalCardConfig tcc = (TerminalCardConfig)context.get("terminalTenderConfig");

        // The context must hold a TerminalCardConfig under "terminalTenderConfig". Method 3 goes
        // to VTOL, 4 and 5 share the other path, and 0 or any other value skips remote validation.
        if( tcc.getPaymentVerificationMethod() == 0)  {
            return null;
        } else if( tcc.getPaymentVerificationMethod() == 3 ) {
            this.processVTOLValidation(context);
        } else if( tcc.getPaymentVerificationMethod() == 5 ) {
            this.processOtherValidation(context);
        } else if( tcc.getPaymentVerificationMethod() == 4) {
            this.processOtherValidation(context);
        } else {
            return null;
        }

        return null;
    }

    /**
     * Does no work and returns at once, so methods 4 and 5 end with no validation unless a
     * subclass overrides it.
     */
    protected void processOtherValidation(Context context) {
           return;
    }

    final static Logger logger = LoggerFactory.getLogger(CreditPaymentRemoteValidationRule.class);
    /**
     * Account type id used for debit cards when the context gives no "cardVtolAccountType".
     */
    protected final static Integer CAJA_AHORRO = new Integer(2);


    /**
     * The session, "cardPrefix", "interestAmount" and "newPayment" are dereferenced below, so each
     * must be present in the context.
     */
    protected void processVTOLValidation(Context context) {
        IVtolAccountTypeDAO vtolAccountTypeDAO = (IVtolAccountTypeDAO) DaoFactory.create(IVtolAccountTypeDAO.class);
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix)context.get("cardPrefix");

        VTOLRequerimientoCreditoDebitoRequest vtolRequestAuthorization = new VTOLRequerimientoCreditoDebitoRequest();
        vtolRequestAuthorization.setTerminalCode(session.getTerminal().getCode());
        vtolRequestAuthorization.setStoreCode( session.getTerminal().getStore().getCode());
        vtolRequestAuthorization.setCardNumber( context.getString("cardAccount"));
        if (null != context.get("customerId")) {
            // Any object whose text form is a whole number works, so "12345" becomes BigInteger
            // 12345; non-numeric text throws NumberFormatException.
            vtolRequestAuthorization.setCustomerId(new BigInteger(context.get("customerId").toString()));
        }
        String cvc = context.getString("cardCvc");
        vtolRequestAuthorization.setCvc(cvc);
        vtolRequestAuthorization.setEffectiveDate(context.getDate("cardEffectiveDate"));
        vtolRequestAuthorization.setExpirationDate(context.getDate("cardExpirationDate"));
        vtolRequestAuthorization.setEntryMethod((EntryMethodData)context.get("cardEntryMethod"));
        String lastDigits = context.getString("cardLastDigits");
        // Last digits arrive as text and are sent as an Integer, so "0042" becomes 42 and leading
        // zeros are lost; absent digits stay null.
        vtolRequestAuthorization.setLastDigits((lastDigits != null) ? Integer.valueOf(lastDigits) : null);
        vtolRequestAuthorization.setTransactionDate(transaction.getBeginDateTime());

        List msrTracks = (List) context.get("cardTracks");
        // Tracks are copied only when at least two are present, the first as track 1 and the
        // second as track 2; a single track sets neither.
        if( msrTracks != null && msrTracks.size() > 1) {
            vtolRequestAuthorization.setTrack1( (String)msrTracks.get(0));
            vtolRequestAuthorization.setTrack2( (String)msrTracks.get(1));
        }
        // set Payment plan data
        String paymentPlan = (String)context.get("cardPaymentPlanVtolCode");
        vtolRequestAuthorization.setPaymentPlanCode(paymentPlan);

        Integer paymentPlanInstallments = (Integer)context.get("cardNumberOfInstallments");
        vtolRequestAuthorization.setPaymentPlanInstallments(paymentPlanInstallments);

        VtolAccountType vtolAccountType = null;
        // Only debit cards carry a PIN and an account type, so other cards send a null account
        // type. A debit card with no chosen type falls back to CAJA_AHORRO, id 2.
        if (cardPrefix.isDebitCard()) {
            vtolRequestAuthorization.setPin(context.get("cardPin") == null ? null : (String) context.get("cardPin"));
            if (context.get("cardVtolAccountType") != null){
                Integer accountTypeId = (Integer) context.get("cardVtolAccountType");
                vtolAccountType = vtolAccountTypeDAO.getAccountTypeById(accountTypeId);
            } else {
                vtolAccountType = vtolAccountTypeDAO.getAccountTypeById(CAJA_AHORRO);
            }
        }
        vtolRequestAuthorization.setAccountType(vtolAccountType);
        vtolRequestAuthorization.setCreditCardCondition((String) context.get("cardCondition"));
        vtolRequestAuthorization.setCurrencyCode( transaction.getCurrencyCode());
        // Sent as an absolute value, so the sign of the context's interest amount never reaches
        // the request.
        vtolRequestAuthorization.setInterestAmount(((DecimalNumber) context.get("interestAmount")).abs());
        vtolRequestAuthorization.setPaymentCondition( transaction.getPaymentCondition());

        if (null != context.get("cardVtolAuthorizationCode")) {
            vtolRequestAuthorization.setAuthorizationCode(context.getString("cardVtolAuthorizationCode"));
        }
        // This type feeds both the request's trxType and the configuration lookup below, so a null
        // type reaches both.
        String transactionVtolCode = getTransactionVtolCode(context);
        PaymentTransaction newPayment = (PaymentTransaction) context.get("newPayment");
        // A payment amount of -150.00 goes out as 150.00.
        DecimalNumber amount = newPayment.getAmount().abs();
        vtolRequestAuthorization.setAmount(amount);
        vtolRequestAuthorization.setTrxType(transactionVtolCode);
        // The inherited refund check runs before the original transaction date and number are
        // copied into the request.
        this.validateVTOLRefundParams(context);
        vtolRequestAuthorization.setOriginalTrxDate( context.getDate("originalTrxDate"));
        vtolRequestAuthorization.setOriginalTrxNumber( (Integer)context.get("vtolOriginaTicketNumber"));
        vtolRequestAuthorization.setCurrentVtolCodes( transaction.getCurrentVtolCodes());


        VTOLClientConfiguration vtolClientConfiguration = VTOLConfigurationManager.getVtolConfigurationByTrxType(session.getTerminal().getStore(), session.getSerializedOptions().getTerminalOptions(), transactionVtolCode);

        // The result is cast to VtolCode and stored without inspection here.
        VtolCode authCode = (VtolCode) this.createVtolAuthorizationClient().execute(vtolClientConfiguration, vtolRequestAuthorization);
        context.put("vtolCodeResponse", authCode);
    }

    /**
     * A subclass can override this to supply a different client.
     */
    protected VTOLRequerimientoCreditoDebitoClient createVtolAuthorizationClient(){
        return new VTOLRequerimientoCreditoDebitoClient();
    }

    /**
     * An explicit "vtolFieldTrxType" in the context wins. Otherwise a sale or BUDGET transaction
     * maps to "Sale", a return maps to "Refund", and any other subtype maps to null.
     */
    protected String getTransactionVtolCode(Context context) {
        String vtolFieldTrxType = (String) context.get("vtolFieldTrxType");
        if (null != vtolFieldTrxType) {
            return vtolFieldTrxType;
        }
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        String trxVtolCode = null;
        TransactionSubtype transactionSubtype = transaction.getType();
        if( this.isSaleTransaction(transactionSubtype) || transaction.getType().is(TransactionSubtype.BUDGET) )  {
            trxVtolCode =  "Sale";
        } else if( this.isReturnTransaction(transactionSubtype)) {
            trxVtolCode = "Refund";
        }
        return trxVtolCode;
    }


}
