/*
 * Checks that the combined extended price of the voided items on a ticket stays within the
 * terminal's transaction price limit. execute asserts that session and transaction are in the
 * context, then processRule decides whether the check applies. Only then does
 * validateTransactionPriceLimits sum the voided items through calculateVoidedItemsTotal and
 * compare the result with the limit. When the limit is exceeded and limits are disabled,
 * VOID_ITEMS_LIMIT_EXCEED is thrown. When they are enabled, sendAutorizathionRequest returns for
 * supervisors or an existing approval, and otherwise records a request on the session and throws
 * BcAuthorizationRequiredException.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 *  if not exists user SUPERVISOR code send supervisor authorization for transactionPriceLimits
 *
 */
public class ValidateTransactionPriceLimitsRule implements Rule
{
    /**
     * Lazily filled caches of the Class objects passed to ContextAssertions; each is loaded by
     * name through loadClass on first use.
     */
    static Class ticketClass;
    static Class operatorSessionClass;

    public String execute( Context context )
    {
        (new ContextAssertions(context)).mandatory("session", 
                operatorSessionClass != null ? operatorSessionClass : (operatorSessionClass = loadClass("com.norvimex.bridge.bcore.entities.session.OperatorSession")))
                .mandatory("transaction", 
                ticketClass != null ? ticketClass : (ticketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Ticket")));
        // Returns null whether or not the check ran; a failure shows only as a thrown exception.
        if(processRule(context)) {
            validateTransactionPriceLimits(context);
        }
        return null;
    }

    protected boolean processRule( Context context )
    {
        OperatorSession session = (OperatorSession)context.get("session");
        TerminalOptions to = session.getSerializedOptions().getTerminalOptions();
        Ticket ticket = (Ticket)context.get("transaction");
        // Skips tickets that are null, carry the contingency flag or have the BUDGET subtype.
        boolean processRule = ticket != null && !ticket.getContigencyFlag() && !ticket.getType().equals(TransactionSubtype.BUDGET);
        return processRule;
    }

    /**
     * validate that the total of the voided items in a transaction is not greater than the limit of transaction
     * @param context
     */
    protected void validateTransactionPriceLimits( Context context ){
        
        OperatorSession session = (OperatorSession)context.get("session");
        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions(); 
        DecimalNumber transactionVoidItemsPriceLimit = terminalOptions.getTransactionPriceLimits();
        
        DecimalNumber voidItemsTotal = calculateVoidedItemsTotal(context);

        // Uses a strict comparison, so a total equal to the limit passes. For example, a limit of
        // 100 with voided items of 60 and 50 gives 110, which exceeds it.
        if(voidItemsTotal.greater( transactionVoidItemsPriceLimit )){
            boolean  enabledTransactionPriceLimits = terminalOptions.getEnabledTransactionPriceLimits();
            // With limits not enabled there is no authorization path, and the check fails
            // outright.
            if(!enabledTransactionPriceLimits){
                throw BcBusinessExceptionFactory.create(ErrorCodes.VOID_ITEMS_LIMIT_EXCEED);
            }
            sendAutorizathionRequest( context, "transactionPriceLimits");
        }
    }

    /**
     * Return total of voided items
     *
     * @param context
     * @return total of the extended prices of the voided items
     */
    private DecimalNumber calculateVoidedItemsTotal( Context context )
    {
        Ticket ticket = (Ticket)context.get("transaction");
        DecimalNumber totalAmountVoided = DecimalNumber.ZERO;

        List items = ticket.getItems();
        for (Iterator it= items.iterator();it.hasNext();){
            ItemTicket itemTicket =  (ItemTicket) it.next();
            // Only items flagged as voiding count, and their extended price is added unchanged.
            if(itemTicket.isVoiding()){
                totalAmountVoided = totalAmountVoided.add(itemTicket.getExtendedPrice());
            }
         }
        return totalAmountVoided;
    }


    /**
     * Sends a autorizathion request if not exists a approval code and user is not qualified as supervisor
     *
     * @param context
     * @param authorizationRequest
     */
    protected void sendAutorizathionRequest( Context context, String authorizationRequest )
    {
        OperatorSession session = (OperatorSession)context.get("session");
        boolean isSupervisor = UserHelper.isOperatorQualified( session.getUser(), "pos-supervisor" );
        Approvals approvals = getApprovals(context);
        // Supervisor qualification, or an approval carrying this request name, lets the check pass
        // without a new request.
        if(isSupervisor || (approvals != null && approvals.contains(authorizationRequest)))
        {
            return;
        }
        session.addAuthorizationRequest(new AuthorizationRequest(authorizationRequest));
        // The entry method is KYD unless the store options name one; the exception carries all the
        // authorization requests pending on the session.
        EntryMethodData entryMethod = EntryMethodData.KYD;
        if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)
            entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
        throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
    }

    private Approvals getApprovals(Context context)
    {
        return (Approvals)context.get("approvals");
    }


    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so the
     * lazy Class lookups raise no checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
