/*
 * Decides whether a card payment can redeem Bancomer or MasterCard points, and guides the operator
 * through accepting them. doIt reads the card prefix, ticket and read-card message from the shared
 * Context, then runs the Bancomer check followed by the MasterCard check. Once one programme is
 * accepted, the other check returns early. Missing answers come back as exceptions that name the
 * Context field to supply. A search flag kept in the Context toggles between runs: the first
 * accepted run checks the printer and sets the flag, and the next run clears it and compares
 * accounts.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosMasterCardDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateCardPointsRule
    extends BusinessAbstractRule
{

    protected String doIt(Context context)
    {
        // Declares the three inputs as optional with their expected classes, so each may be null
        // below. The Class objects are loaded once and cached in the static fields.
        new ContextAssertions(context).optional("cardPaymentResponseDto", (inputMessageLiverpoolDtoClass == null) ? (inputMessageLiverpoolDtoClass = loadClass("com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO")) : inputMessageLiverpoolDtoClass).optional("cardPrefix", (liverpoolCardPrefixClass == null) ? (liverpoolCardPrefixClass = loadClass("com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix")) : liverpoolCardPrefixClass).optional("transaction", (ticketLiverpoolClass == null) ? (ticketLiverpoolClass = loadClass("com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool")) : ticketLiverpoolClass);
        LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix)context.get("cardPrefix");
        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
        InputMessageLiverpoolDTO inputMessageLiverpoolDTO = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
        EntryMethodData entryMethod = (EntryMethodData)context.get("entryMethod");
        // Only PPAD entry, or no entry method at all, reaches the points checks. Any other method
        // ends the rule without touching the Context.
        if(entryMethod != null && !EntryMethodData.PPAD.is(entryMethod))
            return null;
        // Bancomer runs first, so an acceptance it records from useBBVAPoints is seen by the
        // MasterCard check, which then returns at once.
        validatePuntosBancomer(context, ticket, cardPrefix, inputMessageLiverpoolDTO);
        validatePuntosMasterCard(context, ticket, cardPrefix, inputMessageLiverpoolDTO);
        return null;
    }

    private void validatePuntosMasterCard(Context context, TicketLiverpool ticket, LiverpoolCardPrefix cardPrefix, InputMessageLiverpoolDTO inputMessageLiverpoolDTO)
    {
        // The programmes exclude each other: once Bancomer points are accepted, this check does
        // nothing.
        if(context.getBool("puntosBancomerAccepted", false))
            return;
        boolean puntosMasterCardAccepted = context.getBool("puntosMasterCardAccepted", false);
        // Accepting MasterCard points is rejected when the prefix is unknown or not flagged for
        // them, before any exclusion below is considered.
        if(puntosMasterCardAccepted && (cardPrefix == null || !cardPrefix.getPuntosMasterCard().booleanValue()))
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PUNTOS_MASTERCARD_ACCEPTED);
        // Consultations, a missing ticket, cancellations, returns and DISPOSICION_EFECTIVO
        // operations never start a MasterCard redemption.
        if(context.getBool("consulting", false))
            return;
        if(context.getBool("consultingPuntosBancomer", false))
            return;
        if(ticket == null)
            return;
        if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
            return;
        if(ticket.getType().is(TransactionSubtypeLiverpool.RETURN))
            return;
        if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO))
            return;
        // A null flag on the prefix counts as not eligible.
        if(cardPrefix != null && cardPrefix.getPuntosMasterCard() != null && cardPrefix.getPuntosMasterCard().booleanValue())
        {
            // The eligibility mark is written before asking, so it is in the Context even when the
            // choice exception below is thrown.
            context.put("isPuntosMasterCard", Boolean.TRUE);
            // Any failure of the mandatory check, whether the value is absent or of the wrong
            // type, becomes a button-choice request for puntosMasterCardAccepted.
            try
            {
                (new ContextAssertions(context)).mandatory("puntosMasterCardAccepted", (booleanClass == null) ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass);
            }
            catch(Exception e)
            {
                throw new BcAdditionalDataChoiceException(new FieldRequest("puntosMasterCardAccepted", "dataType"), ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
            }
            if(puntosMasterCardAccepted)
            {
                // Two-pass toggle. With the flag false, the printer is checked and the flag
                // becomes true. With it true, the flag returns to false and the account check
                // runs. Example: run 1 goes false to true; run 2 goes true to false and compares
                // accounts.
                boolean searchPuntosMasterCard = context.getBool("searchPuntosMasterCard", false);
                if(searchPuntosMasterCard)
                    searchPuntosMasterCard = false;
                else
                {
                    validatePrinter(context);
                    searchPuntosMasterCard = true;
                }
                if(!searchPuntosMasterCard)
                {
                    PuntosMasterCardDTO puntosMasterCardDTO = (PuntosMasterCardDTO)context.get("puntosMasterCardDto");
                    // The accounts are compared only when both are present; a null on either side
                    // skips the check.
                    if(inputMessageLiverpoolDTO != null && inputMessageLiverpoolDTO.getAccount() != null && puntosMasterCardDTO != null && puntosMasterCardDTO.getAccount() != null && !inputMessageLiverpoolDTO.getAccount().equals(puntosMasterCardDTO.getAccount()))
                    {
                        // Only the last four characters of the points account go into the error;
                        // StringUtils.right returns the whole string when it is shorter.
                        String last4digits = StringUtils.right(puntosMasterCardDTO.getAccount(), 4);
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ACCOUNT_PUNTOS_MASTERCARD, new Object[] {
                            last4digits
                        });
                    }
                }
                // The new flag value is stored for the next run. Nothing is written when the
                // acceptance is false.
                context.put("searchPuntosMasterCard", new Boolean(searchPuntosMasterCard));
            }
        }
    }

    private void validatePuntosBancomer(Context context, TicketLiverpool ticket, LiverpoolCardPrefix cardPrefix, InputMessageLiverpoolDTO inputMessageLiverpoolDTO)
    {
        // Skipped once MasterCard points have been accepted.
        if(context.getBool("puntosMasterCardAccepted", false))
            return;
        boolean puntosBmBancomerAccepted = context.getBool("puntosBancomerAccepted", false);
        // An acceptance for a prefix that is unknown or not flagged for Bancomer points is
        // rejected first.
        if(puntosBmBancomerAccepted && (cardPrefix == null || !cardPrefix.getPuntosBancomer().booleanValue()))
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PUNTOS_BANCOMER_ACCEPTED);
        // Same exclusions as the MasterCard check, folded into one condition so the else branch
        // below can handle a Bancomer consultation.
        if(!context.getBool("consulting", false) && !context.getBool("consultingPuntosBancomer", false)
            && ticket != null
            && !ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
            && !ticket.getType().is(TransactionSubtypeLiverpool.RETURN)
            && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO))
        {
            if(cardPrefix != null && cardPrefix.getPuntosBancomer() != null && cardPrefix.getPuntosBancomer().booleanValue())
            {
                context.put("isPuntosBancomerCard", Boolean.TRUE);
                // A useBBVAPoints entry of any value accepts Bancomer points without asking, but
                // only when no answer was given; an explicit false is kept.
                if(context.get("useBBVAPoints") != null && context.get("puntosBancomerAccepted") == null)
                {
                    // The local copy is updated too, so the rest of this run proceeds as accepted.
                    puntosBmBancomerAccepted = true;
                    context.put("puntosBancomerAccepted", Boolean.TRUE);
                }
                // An absent or non-Boolean answer becomes a button-choice request for
                // puntosBancomerAccepted.
                try
                {
                    (new ContextAssertions(context)).mandatory("puntosBancomerAccepted", (booleanClass == null) ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass);
                }
                catch(Exception e)
                {
                    throw new BcAdditionalDataChoiceException(new FieldRequest("puntosBancomerAccepted", "dataType"), ConstantsLiverpool.ChoiceType.CHOICE_BUTTON);
                }
                if(puntosBmBancomerAccepted)
                {
                    // Same two-pass toggle as for MasterCard, kept under searchPuntosBancomer.
                    boolean searchPuntosBancomer = context.getBool("searchPuntosBancomer", false);
                    if(searchPuntosBancomer)
                        searchPuntosBancomer = false;
                    else
                    {
                        validatePrinter(context);
                        searchPuntosBancomer = true;
                    }
                    if(!searchPuntosBancomer)
                    {
                        PuntosBancomerDTO puntosBancomerDTO = (PuntosBancomerDTO)context.get("puntosBancomerDto");
                        // Compared only when both the read card and the Bancomer points DTO carry
                        // an account.
                        if(inputMessageLiverpoolDTO != null && inputMessageLiverpoolDTO.getAccount() != null && puntosBancomerDTO != null && puntosBancomerDTO.getAccount() != null && !inputMessageLiverpoolDTO.getAccount().equals(puntosBancomerDTO.getAccount()))
                        {
                            String last4digits = StringUtils.right(puntosBancomerDTO.getAccount(), 4);
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ACCOUNT_PUNTOS_BANCOMER, new Object[] {
                                last4digits
                            });
                        }
                    }
                    // The flag is kept for the next run only when points were accepted.
                    context.put("searchPuntosBancomer", new Boolean(searchPuntosBancomer));
                }
            }
        } else if(context.getBool("consultingPuntosBancomer", false))
        {
            // Reached whenever consultingPuntosBancomer is true. A consultation requires a
            // Bancomer-flagged card and only marks it, with no acceptance or search.
            if(cardPrefix == null || cardPrefix.getPuntosBancomer() == null || !cardPrefix.getPuntosBancomer().booleanValue())
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_CONSULT_PUNTOS_BANCOMER);
            context.put("isPuntosBancomerCard", Boolean.TRUE);
        }
    }

    /**
     * Requires printerStationType and then printerTypeName. The first missing one is requested, so
     * the name is asked for only once the station type is present.
     */
    private void validatePrinter(Context context)
    {
        OperatorSession session = (OperatorSession)context.get("session");
        try
        {
            (new ContextAssertions(context)).mandatory("printerStationType", (integerClass == null) ? (integerClass = loadClass("java.lang.Integer")) : integerClass);
        }
        catch(Exception e)
        {
            // With a session, the request is added to the session's field requests and all of them
            // are returned. Without one, only this field is requested.
            if(session != null)
            {
                session.addFieldRequest(new FieldRequest("printerStationType", "integer"));
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            } else
            {
                List fields = new ArrayList();
                fields.add(new FieldRequest("printerStationType", "integer"));
                throw new BcAdditionalDataRequiredException(fields);
            }
        }
        try
        {
            (new ContextAssertions(context)).mandatory("printerTypeName", (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass);
        }
        catch(Exception e)
        {
            // Same handling as for the station type, with an alphanumeric field for the printer
            // name.
            if(session != null)
            {
                session.addFieldRequest(new FieldRequest("printerTypeName", "alphanumeric"));
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            List fields = new ArrayList();
            fields.add(new FieldRequest("printerTypeName", "alphanumeric"));
            throw new BcAdditionalDataRequiredException(fields);
        }
    }

    /**
     * Lazily filled caches of the Class objects passed to ContextAssertions, set by loadClass on
     * first use.
     */
    static Class ticketLiverpoolClass;
    static Class liverpoolCardPrefixClass;
    static Class inputMessageLiverpoolDtoClass;
    static Class booleanClass;
    static Class integerClass;
    static Class stringClass;

    /**
     * Resolves a class by name, turning the checked ClassNotFoundException into an unchecked
     * NoClassDefFoundError that keeps it as the cause.
     */
    static Class loadClass(String s)
    {
        Class class1;
        try
        {
            class1 = Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(classnotfoundexception);
        }
        return class1;
    }

}
