/*
 * Rejects or escalates a transaction when the voided items in any merchandise hierarchy group add
 * up to more than the terminal's department price limit. execute first asserts that "session" and
 * "transaction" are in the context. processRule then decides whether the check applies, and
 * validateDepartmentPriceLimits compares the per-group voided totals built by
 * calculateVoidedItemsTotal and addToAllHierarchyOfItem. When a total exceeds the limit, either a
 * business error is thrown or an authorization request is sent, depending on a terminal option.
 * execute always returns null.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateDepartmentPriceLimitsRule extends ValidateTransactionPriceLimitsRule
{

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
        }
    }

    public String execute(Context context)
    {
        ContextAssertions contextAssertions = new ContextAssertions( context );
        // The assertions are chained, and the expected classes are resolved once and cached in the
        // static fields at the end of the class.
        contextAssertions.mandatory("session", operatorSessionClass!=null?
                                    operatorSessionClass:(operatorSessionClass=classForName("com.norvimex.bridge.bcore.entities.session.OperatorSession")))
                         .mandatory("transaction", ticketClass!=null?
                                    ticketClass:(ticketClass=classForName("com.norvimex.bridge.bcore.entities.transactions.Ticket")));

        if(processRule(context))
            validateDepartmentPriceLimits(context);
        return null;
    }

    protected boolean processRule(Context context)
    {
        OperatorSession session = (OperatorSession)context.get("session");
        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
        Ticket transaction = (Ticket)context.get("transaction");
        // The check applies only to a present transaction that has no contingency flag set and is
        // not of type BUDGET.
        boolean processRule = transaction != null && !transaction.getContigencyFlag()
                && !transaction.getType().equals(TransactionSubtype.BUDGET);
        return processRule;
    }

    private void validateDepartmentPriceLimits(Context context)
    {
        OperatorSession session = (OperatorSession)context.get("session");
        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
        boolean _limitExceed = false;
        DecimalNumber departmentPriceLimits = terminalOptions.getDepartmentPriceLimits();
        // One group over the limit is enough to set the flag; the comparison is strict, so a total
        // equal to the limit passes.
        for(Iterator it = calculateVoidedItemsTotal(context).iterator(); it.hasNext();)
        {
            DecimalNumber voidItemsTotal = (DecimalNumber)it.next();
            if(voidItemsTotal.greater(departmentPriceLimits))
                _limitExceed = true;
        }

        if(_limitExceed)
        {
            // With the option disabled, exceeding the limit throws DEPARTMENT_LIMIT_EXCEED; with
            // it enabled, an authorization request keyed "departamentPriceLimits" is sent instead.
            if(!terminalOptions.getEnabledDepartmentPriceLimits())
                throw BcBusinessExceptionFactory.create(ErrorCodes.DEPARTMENT_LIMIT_EXCEED);

            sendAutorizathionRequest(context, "departamentPriceLimits");
        }
    }

    /**
     * Only voiding items count; the map is keyed by group id, and its values, one per group
     * touched, are the summed extended prices.
     */
    private Collection calculateVoidedItemsTotal(Context context)
    {
        Ticket ticket = (Ticket)context.get("transaction");
        Map hierarchyMap = new HashMap();
        for(Iterator i = ticket.getItems().iterator(); i.hasNext();)
        {
            ItemTicket itemTicket = (ItemTicket)i.next();
            if(itemTicket.isVoiding())
                addToAllHierarchyOfItem(hierarchyMap, itemTicket);
        }

        return hierarchyMap.values();
    }

    private void addToAllHierarchyOfItem(Map hierarchyMap, ItemTicket itemTicket)
    {
        // Walks from the item's own group up through each parent until null and adds the item's
        // extended price to every level. Example: a voided item of 5 in group 12, whose parent is
        // group 3, gives 12→5 and 3→5; a second voided item of 7 in group 3 then makes 3→12.
        for(MerchandiseHierarchyGroup merchandiseHierarchyGroup = itemTicket.getItem().getHierarchyGroup(); merchandiseHierarchyGroup != null; merchandiseHierarchyGroup = merchandiseHierarchyGroup.getParent())
        {
            DecimalNumber totalAmountOfHierarchyElement = (DecimalNumber)hierarchyMap.get(merchandiseHierarchyGroup.getId());
            if(totalAmountOfHierarchyElement == null)
                hierarchyMap.put(merchandiseHierarchyGroup.getId(), itemTicket.getExtendedPrice());
            else
            {
                totalAmountOfHierarchyElement = totalAmountOfHierarchyElement.add(itemTicket.getExtendedPrice());
                hierarchyMap.put(merchandiseHierarchyGroup.getId(), totalAmountOfHierarchyElement);
            }
        }

    }

    /**
     * These cache the classes checked by the context assertions and are filled on the first
     * execute call.
     */
    static Class operatorSessionClass;
    static Class ticketClass;
}
