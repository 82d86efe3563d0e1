/*
 * Gates VTOL rules on the tender configuration: execute runs the subclass's doIt only when the
 * tender selected by the context's paymentMethod has the verification method this class supports,
 * 3 unless overridden, and otherwise returns null. Helpers shared with subclasses map the session
 * transaction's subtype, total sign and voidFlag to a VTOL type code, demand refund data through
 * field requests, and build the VTOL client and its configuration for a type code.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLConfigurationManager;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLRequerimientoCreditoDebitoClient;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class to vtol rules. Checks the terminal configuration to se whether is this type of verification or another
 */
public abstract class AbstractVTOLRule extends BusinessAbstractRule{
    /**
     * Logger class, instance of {@link org.slf4j.Logger}
     */
    private static final Logger logger = LoggerFactory.getLogger( AbstractVTOLRule.class );

    /**
     * This function executes the rule only if the configured validation method matches the supported one
     *
     * @return a java.lang.String object
     */
    public String execute(Context context) {
        long initDate = System.currentTimeMillis();

        String result = null;

        // When the check fails, doIt is skipped and null is returned.
        if( checkValidationMethod( context ) ) {
            result = doIt(context);
        }
        // Elapsed time covers the check and doIt and is only computed when debug logging is on.
        if(logger.isDebugEnabled()) {
            Long diff = new Long (System.currentTimeMillis() - initDate);
            logger.debug("Rule: {} ExecTime: {}",this.getClass().getName(), diff);
        }
        return result;
    }

    /**
     * Checks whether the configuration corresponds with the method supported by the ruled
     * @return true if is the proper Rule, false otherwise
     */
    protected boolean checkValidationMethod( Context context ) {
        OperatorSession session = (OperatorSession) context.get("session");
        Integer paymentMethod = (Integer) context.get("paymentMethod");
        // Verifica la vertificacion de una tarjeta sin un metodo de pago asociado;
        if (paymentMethod == null) {
            return false;
        }
        // The session is dereferenced here, so a paymentMethod without a session in the context
        // throws a NullPointerException.
        TerminalTenderConfig term = session.getSerializedOptions().getTerminalOptions().getTenderByOptionNumber( paymentMethod );
        if(term==null) {
            return false;
        }
        // For example a tender with method 3 runs the base rule but not a subclass returning 8.
        return (term.getPaymentVerificationMethod()==getSupportedPaymentValidationMethod());
    }
    
    /**
     * Subclasses override this to claim another verification method.
     */
    protected int getSupportedPaymentValidationMethod() {
        return 3;
    }

    protected VTOLRequerimientoCreditoDebitoClient createVtolAuthorizationClient() {
        return new VTOLRequerimientoCreditoDebitoClient();
    }

    protected VTOLClientConfiguration buildVtolClientConfiguration(OperatorSession session, String trxType) {
        return VTOLConfigurationManager.getVtolConfigurationByTrxType( session.getTerminal().getStore(), session.getSerializedOptions().getTerminalOptions(), trxType );
    }

    protected String getTransactionVtolCode(Context context) {
        // Only a Boolean TRUE counts as a void; a missing or other value means false.
        boolean isVoidFlag = Boolean.TRUE.equals( context.get( "voidFlag" ) );
        OperatorSession session = (OperatorSession) context.get( "session" );
        Transaction trx = session.getSerializedTransaction().getTransaction();
        String trxType = null;

        TransactionSubtype type = trx.getType();
        // Exchanges carry no direction of their own, so the sign of the total decides it.
        boolean isExchangeReturn = type.is(TransactionSubtype.EXCHANGE) || type.is(TransactionSubtype.MANUAL_EXCHANGE );

        // For example an exchange totalling 0 or more maps to Sale, one of -10 falls to the branch
        // below as Refund, and voidFlag turns these into VoidSale and VoidRefund.
        if( type.is(TransactionSubtype.SALE) || type.is( TransactionSubtype.PAYMENT_ON_ACCOUNT ) || type.is( TransactionSubtype.ORDER ) || trx.getType().is( TransactionSubtype.BUDGET ) ||
                (isExchangeReturn && trx.getTotal().greaterOrEqual( DecimalNumber.ZERO )) ||
                trx.getType().is( TransactionSubtype.RECHARGE_MONEDERO ) || trx.getType().is( TransactionSubtype.REDEMPTION_MONEDERO ) ) {
            trxType = isVoidFlag ? "VoidSale" : "Sale";
        } else {
            if( type.is( TransactionSubtype.RETURN ) || (isExchangeReturn && trx.getTotal().less( DecimalNumber.ZERO )) ||
                    trx.getType().is( TransactionSubtype.REFUND_RECHARGE_MONEDERO ) || trx.getType().is( TransactionSubtype.REFUND_REDEMPTION_MONEDERO ) ) {
                trxType = isVoidFlag ? "VoidRefund" : "Refund";
            }
        }
        // Null when the subtype is in neither group.
        return trxType;
    }

    protected void validateVTOLRefundParams(Context context) {
        OperatorSession session = (OperatorSession) context.get( "session" );
        String transactionType = getTransactionVtolCode(context);

        // VoidRefund and Sale codes, and null, need no extra data.
        if( !"Refund".equals(transactionType) ) {
            return; // Solo se aplica en caso de VTOL Refund
        }

        // Missing data is requested one field at a time: the date request is added and the
        // exception carries the session's pending requests, so the caller must supply the date and
        // run again before the ticket number is asked.
        if( context.get( "originalTrxDate" ) == null ) {
            session.addFieldRequest( new FieldRequest( "originalTrxDate", FieldRequest.TYPE_DATE( "dd/MM/yyyy" ) ) );
            throw new BcAdditionalDataRequiredException( session.getFieldRequests() );
        }
        else {
            // Once supplied, the stale request is dropped so it is not asked again.
            session.removeFieldRequest( "originalTrxDate" );
        }

        if( context.get( "vtolOriginaTicketNumber" ) == null ) {
            session.addFieldRequest( new FieldRequest( "vtolOriginaTicketNumber", FieldRequest.TYPE_INTEGER( "0" ) ) );
            throw new BcAdditionalDataRequiredException( session.getFieldRequests() );
        }
        else {
            session.removeFieldRequest( "vtolOriginaTicketNumber" );
        }
    }

    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is (transactionSubType);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is (transactionSubType);
    }
    
    protected boolean isBudgetTransaction(TransactionSubtype transactionSubtype) {
        return TransactionSubtype.BUDGET.is (transactionSubtype);
        
    }
}
