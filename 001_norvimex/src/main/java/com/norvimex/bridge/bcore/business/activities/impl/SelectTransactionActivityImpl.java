/*
 * Handles the operator's actions on the transaction-selection screen: choosing or resuming a
 * transaction, opening the cash drawer, logging off, reports and the store-status check. Each
 * action writes its inputs into the shared Context under fixed keys, runs a named operation
 * through Operations.doit, and then calls finish. The call to finish passes an outcome name and a
 * representation built by RepresentationsFactory from the same Context. So every put must come
 * before the doit that reads it, and the representation is built only after the operation has
 * updated the context.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.business.util.OutcomeHelper;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.operations.base.TransactionalOperation;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class SelectTransactionActivityImpl extends AbstractActivity implements SelectTransactionActivity {

    /**
     * Uses TransactionalOperation's class for the logger, so messages from this class appear under
     * that logger name.
     */
    private static final Logger logger = LoggerFactory.getLogger(TransactionalOperation.class);

    @Override
    public void selectContingencyTransaction(String broadcastCenterNumber, String ticketNumber, String transactionSubtypeId) {

        // All three values are stored before the subtype is mapped, so they are in the context
        // even when the subtype id is not recognised.
        getContext().put( "contingencyLoadTransactionSubtype", transactionSubtypeId );
        getContext().put( "contingencyLoadBroadcastCenter", broadcastCenterNumber );
        getContext().put( "contingencyLoadTicketNumber", ticketNumber );

        // "FC A" and "FC B" both map to the SALE code, and "NC A" and "NC B" both map to the
        // RETURN code. Any other id leaves subType null, which is passed on as the selected
        // subtype; a null id throws NullPointerException at the first equals.
        Integer subType = null;
        //TODO: Revisar si no hay una clase donde pueda guardar estas relaciones.
        if ( transactionSubtypeId.equals( "FC A" ) ) {
            subType = new Integer( TransactionSubtype.SALE.getCode() );

        } else if ( transactionSubtypeId.equals( "FC B" ) ) {
            subType = new Integer( TransactionSubtype.SALE.getCode() );

        } else if ( transactionSubtypeId.equals( "NC A" ) ) {
            subType = new Integer( TransactionSubtype.RETURN.getCode() );

        } else if ( transactionSubtypeId.equals( "NC B" ) ) {
            subType = new Integer( TransactionSubtype.RETURN.getCode() );

        }

        selectTransaction( subType );

    }

    @Override
    public void selectTransaction( Integer transactionSubType ) {

        // Stores the integer subtype code that the selection operation reads.
        getContext().put( "transactionSubtype", transactionSubType );

        Operations.doit( "selectTransactionOperation", getContext() );

        OperatorSession session = (OperatorSession)getContext().get( "session" );

        // Reads the transaction from the context after the operation has run. If it is absent, the
        // first getType call throws NullPointerException.
        Transaction tx = (Transaction)getContext().get("transaction");

        // The monedero subtypes are checked first and all go to the "monederoTransaction" outcome,
        // whatever the later branches would match.
        if (tx.getType().is(TransactionSubtype.RECHARGE_MONEDERO) ||
                tx.getType().is(TransactionSubtype.REFUND_REDEMPTION_MONEDERO)||
                tx.getType().is(TransactionSubtype.REDEMPTION_MONEDERO)||
                tx.getType().is(TransactionSubtype.REFUND_RECHARGE_MONEDERO) ||
                tx.getType().is(TransactionSubtype.ACTIVE_MONEDERO) ||
                tx.getType().is(TransactionSubtype.BALANCE_MONEDERO) ||
                tx.getType().is(TransactionSubtype.TRANSFER_MONEDERO)) {
            finish("monederoTransaction", RepresentationsFactory.createForTransaction(getContext()));
        }
        else{
            // Sale, return and the other transaction-like subtypes use an outcome chosen from the
            // operator session, so the flow can depend on whether the operator is resuming. The
            // sale and return checks go through the protected helpers, so a subclass can widen
            // them.
            if (isSaleTransaction(tx.getType())||
                    isReturnTransaction(tx.getType()) ||
                    tx.getType().is( TransactionSubtype.BUDGET ) ||
                    tx.getType().is( TransactionSubtype.BILL_BUDGET ) ||
                    tx.getType().is( TransactionSubtype.TRANSFER_TERMINAL ) ||
                    tx.getType().is( TransactionSubtype.RECOVER_TRANSACTION ) ||
                    tx.getType().is( TransactionSubtype.EXCHANGE) ||                        
                    tx.getType().is(TransactionSubtype.ORDER) ||
                    tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE)||
                    tx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)){                    
                
                finish(OutcomeHelper.getForResuming(session), RepresentationsFactory.createForTransaction(getContext()));
                
            } else if ( tx.getType().is( TransactionSubtype.TENDER_ADJUSTMENT ) ) {                    
                finish( "tenderAdjustment", RepresentationsFactory.createForControl( getContext() ) );
                                   
            } else if ( tx.getType().is( TransactionSubtype.TENDER_LOAN ) || tx.getType().is( TransactionSubtype.TENDER_WITHDRAWAL ) || tx.getType().is( TransactionSubtype.TENDER_COUNT )) {                    
                finish( "controlling", RepresentationsFactory.createForControl( getContext() ) );
                
            } else if ( tx.getType().is( TransactionSubtype.UPDATE_CUSTOMER_ORDER ) ) {                            
                finish( "updateCustomerOrder", RepresentationsFactory.createForCustomerOrder( getContext() ) );
                
            } else if ( tx.getType().is( TransactionSubtype.TRAINING_MODE ) ) {                    
                // A null outcome is passed here and for the received-payments report.
                finish( null, RepresentationsFactory.createForTxSelection( getContext()) );
            } else if ( tx.getType().is( TransactionSubtype.DAILY_CLOSE ) || tx.getType().is( TransactionSubtype.DAILY_REPORT ) || tx.getType().is( TransactionSubtype.FISCAL_REPORT ) || tx.getType().is( TransactionSubtype.FISCAL_PARAMS ) ) {                    
                finish( "fiscalizing", RepresentationsFactory.createForControl( getContext() ) );
            } else {
                if ( tx.getType().is( TransactionSubtype.RECEIVED_PAYMENTS_REPORT ) ) {                    
                    finish( null, RepresentationsFactory.createForReceivedPaymentReport( getContext()) );
                } else {
                    // Any subtype matched by no branch, including one mapped from an unknown
                    // contingency id, ends in this business exception with the subtype's text as
                    // its argument.
                    throw BcBusinessExceptionFactory.create( ErrorCodes.TRANSACTION_TYPE_NOT_IMPLEMENTED ).arg( tx.getType().toString() );
                }
            }
        }
    }

    @Override
    public void logoff() {

        Operations.doit( "signOffOperation", getContext() );
        finish( "success", RepresentationsFactory.createForLogin( getContext() ) );
    }

    @Override
    public void specialLogoff(){
        Operations.doit( "specialSignOffOperation", getContext() );
        finish( "success", RepresentationsFactory.createForLogin( getContext() ) );
    }

    @Override
    public void cashDrawerOpen() {
     
       Context ctx = getContext();
       
       // Stores the TransactionSubtype value itself under "transactionSubtype", whereas
       // selectTransaction stores an Integer code under the same key.
       ctx.put("transactionSubtype", TransactionSubtype.CASH_OPENING);
       
       Operations.doit( "cashDrawerOpenOperation", getContext() );
       finish( null, RepresentationsFactory.createForCashDrawerOpen( ctx ) );
    }


    @Override
    public void resumeTransaction(String resumeTerminalCode, Integer resumeTransactionNumber) {
        // The two-argument form passes an empty scanned-data string.
        resumeTransaction(resumeTerminalCode, resumeTransactionNumber, "");
    }

    @Override
    public void resumeTransaction(String resumeTerminalCode, Integer resumeTransactionNumber, String dataString) {
        Context ctx = getContext();

        ctx.put( "resumeTerminalCode", resumeTerminalCode );
        ctx.put( "resumeTransactionNumber", resumeTransactionNumber );
        ctx.put( "resumeDataScanned", dataString );

        Operations.doit( "resumeTransactionOperation", getContext() );

        finish( "success", RepresentationsFactory.createForSale( getContext() ) );
    }

    @Override
    public void selectSuspendedTransaction(String resumeTerminalCode, Integer resumeTransactionNumber, Integer pageNumber, 
            Integer suspendedPerPage) {

        Context ctx = getContext();
        
        ctx.put( "resumeTerminalCode", resumeTerminalCode );
        ctx.put( "resumeTransactionNumber", resumeTransactionNumber );
        // The page number and rows per page go under "resultPage" and "rowsPage" for the search
        // operation to page the suspended transactions.
        ctx.put( "resultPage", pageNumber );
        ctx.put( "rowsPage", suspendedPerPage );
        
        Operations.doit( "findSuspendedTransactionsOperation", getContext() );
        
        finish (null, RepresentationsFactory.createForFindSuspendedTransactions(getContext()));
    }

     @Override
    public void receivedPaymentsReport() {
        Operations.doit( "receivedPaymentsReportOperation", getContext() );
        // The report operation is expected to leave the payments under "receivedPaymentList"; the
        // raw List is passed on unchecked.
        finish (null, RepresentationsFactory.createForReceivedPaymentReportRequest((List)getContext().get("receivedPaymentList")));
    }

    @Override
    public void skipFrankingProcedure() {

        Context ctx = getContext();

        Operations.doit("skipFrankingProcessOperation", ctx);
    }

    @Override
    public void checkStoreStatus(boolean userConfirms) {

        Operations.doit("checkStoreCloseInProgress", getContext());

        // Read after checkStoreCloseInProgress runs, so this reflects the operation's result; both
        // flags default to false when absent.
        Boolean storeCloseInProgress = getContext().getBoolean("storeCloseInProgress", Boolean.FALSE);
        getContext().getBoolean("storeClosed", Boolean.FALSE);
        getContext().getBoolean("periodChanged", Boolean.FALSE);
        getContext().getBoolean("subperiodChanged", Boolean.FALSE);
        Boolean mustPOSEOD = getContext().getBoolean("mustPOSEOD", Boolean.FALSE);        

        if (mustPOSEOD) {            
            if (userConfirms) {                
                // The automatic daily close is tried only if the user confirms, and a failure here
                // does not stop the flow. The error is logged, with its stack trace only when
                // debug is enabled, and recorded as an AUTOMATIC_DAILY_CLOSE_PROBLEM audit event.
                try {                
                    Operations.doit("dailyCloseOperation", getContext());
                } catch (Exception e) {
                    if (logger.isDebugEnabled()) {
                        logger.error(e.getMessage(), e);
                    } else {
                        logger.error(e.getMessage());
                    }
                    BcException bBE = BcBusinessExceptionFactory.create(ErrorCodes.AUTOMATIC_DAILY_CLOSE_PROBLEM);
                    Context ctx = getContext();
                    ctx.fire(new CreatingAuditEvent(bBE, ctx));                    
                }                
            }              
            
            // Runs whenever mustPOSEOD is set, whether or not the user confirmed and whether or
            // not the daily close succeeded.
            Operations.doit("posDailyCloseOperation", getContext());                        
        }        
        
        // The outcome depends on the flag read before any close operation ran:
        // "storeCloseInProgress" when it was set, otherwise null.
        if (storeCloseInProgress) {
            finish("storeCloseInProgress", RepresentationsFactory.createForTxSelection(getContext()));
        } else {        
            finish(null, RepresentationsFactory.createForTxSelection(getContext()));
        }
    }
    
    @Override 
    public void returnToSelection() {
        Operations.doit("loadSelectionDataOperation", getContext());
        finish (null, RepresentationsFactory.createForTxSelection(getContext()));        
    }

    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        // Calls is on the SALE or RETURN constant with the transaction's subtype as the argument,
        // the reverse of the tx.getType().is(...) calls above.
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }
}
