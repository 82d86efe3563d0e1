/*
 * Gives callers one static entry point per Liverpool-specific screen or ticket representation.
 * Each create method fetches the lazily built singleton and casts its inherited
 * representationBuilder field to RepresentationLiverpoolBuilder. It then forwards its arguments to
 * one builder method and returns that result unchanged. The builder type comes from the
 * buildRepresentationBuilderInstance override, which the casts depend on. The only state kept here
 * is the single instance; the representation logic lives in the builder.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.PrinterDocumentRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataExceptionsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.AgentFileData;
import com.norvimex.bridge.liverpool.bcore.business.representations.BrowserRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ConfirmTransactionSuspendedRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExceptionCardPaymentRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ExchangeCurrencyRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindTransactionSuspendedRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ForceKeysData;
import com.norvimex.bridge.liverpool.bcore.business.representations.InactivityPosRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReconocimientoVadRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.SuspenderTrxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningDataListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarrantyLiverpoolRepresentation;

import java.util.List;

public class RepresentationsLiverpoolFactory extends RepresentationsFactory {

    /**
     * Holds the one factory built by getInstance. It stays null until the first call, and because
     * it is private and static, every caller shares the same object.
     */
    private static RepresentationsLiverpoolFactory instance = null;

    /**
     * Protected so that callers get the factory through getInstance instead of constructing it,
     * while subclasses can still call it. The body is empty, so any setup comes from the
     * superclass constructor.
     */
    protected RepresentationsLiverpoolFactory() { /* Empty */ }

    /**
     * Builds the singleton on the first call. It is synchronized so that two threads calling at
     * once cannot both see null and create two factories. The declared return type is the base
     * RepresentationsFactory, which is why each create method below casts the builder field.
     */
    public static synchronized RepresentationsFactory getInstance() {
        if (instance == null) {
            instance = new RepresentationsLiverpoolFactory();
        }

        return instance;
    }

    /**
     * Supplies the builder subclass that every create method below expects. Whatever the inherited
     * field ends up holding must be a RepresentationLiverpoolBuilder, or each cast throws
     * ClassCastException.
     */
    protected RepresentationBuilder buildRepresentationBuilderInstance() {
        return new RepresentationLiverpoolBuilder();
    }

    public static WarrantyLiverpoolRepresentation createForAdditionalWarrantiesItem(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalWarrantiesItem(context);
    }

    public static WarrantyLiverpoolRepresentation createForAdditionalSegurosItem(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalSegurosItem(context);
    }

    /**
     * Calls the same builder method as createForAdditionalWarrantiesItem, so for the same context
     * both return the same kind of result. The list-based overload further down takes a different
     * builder path and return type.
     */
    public static WarrantyLiverpoolRepresentation createForAdditionalList(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalWarrantiesItem(context);
    }

    /**
     * Takes a raw List, so the element types are not checked at compile time. The builder receives
     * the list exactly as passed.
     */
    public static AdditionalDataExceptionsRepresentation createForListException(List list) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForListException(list);
    }

    public static TicketData createForCardBalance(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForCardBalance(context);
    }

    /**
     * Overload on a raw list plus a field request, separate from the Context overload above. It
     * returns the general AdditionalDataRepresentation rather than a warranty representation.
     */
    public static AdditionalDataRepresentation createForAdditionalList(List list, FieldRequest fieldRequest) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalList(list, fieldRequest);
    }

    /**
     * Forwards to createForAdditionalBrowserUrl. The facade and builder names differ, so search
     * the builder under that name.
     */
    public static AdditionalDataRepresentation createForAdditionalUrl(Context context, FieldRequest fieldUrl) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalBrowserUrl(context, fieldUrl);
    }

    /**
     * Single-field form of this name. The overload further down takes raw lists of choices and
     * requests plus the same number argument.
     */
    public static AdditionalDataRepresentation createForAdditionalChoice(FieldRequest fieldChoice, Integer num) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalChoice(fieldChoice, num);
    }

    public static AdditionalDataRepresentation createForAdditionalChoiceInvoiceConf(Context context, FieldRequest fieldChoice) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalChoiceInvoiceConf(context, fieldChoice);
    }

    public static AdditionalDataRepresentation createForConfirmCardPayment(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForConfirmCardPayment(context);
    }

    public static AdditionalDataRepresentation createForReadCardPayment(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForReadCardPayment(context);
    }

    public static TicketData createForBudget(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForBudget(context);
    }

    /**
     * The facade name is createForceKeyMessage, but it calls createForForceKeysMessage on the
     * builder.
     */
    public static ForceKeysData createForceKeyMessage(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForForceKeysMessage(context);
    }

    public static AgentFileData createForGetAgentFile(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForGetAgentFile(context);
    }

    public static AdditionalListRepresentation createForSubTxSelection(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForSubTxSelection(context);
    }

    /**
     * Delegates to the builder's createForPuntosBancomer; the builder name drops the Data suffix.
     */
    public static TicketData createForPuntosBancomerData(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForPuntosBancomer(context);
    }

    /**
     * Delegates to createForPresupuestoRelojes, whose name differs from this method's name.
     */
    public static TicketData createForReparacionRelojesData(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForPresupuestoRelojes(context);
    }

    public static TicketData createForTerminalReport(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForTerminalReport(context);
    }

    public static WarningDataListRepresentation createForWarningList(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForWarningList(context);
    }

    public static BrowserRepresentation createForBrowserRepresentation(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForBrowserRepresentation(context);
    }

    /**
     * Returns the base Representation type, so callers that need a concrete representation must
     * cast the result themselves.
     */
    public static Representation createForFindItemsList(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForFindItemsList(context);
    }

    public static Representation createForEvaluateItemsOmsList(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForEvaluateItemsOmsList(context);
    }

    /**
     * The only create method that takes a Transaction as well as a Context. Both are passed
     * through in the same order.
     */
    public static TicketData createforCheckFrankingTicketData(Transaction transaction, Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createforCheckFrankingTicketData(transaction, context);
    }

    public static InactivityPosRepresentation createForInactivityPos(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForInactivityPos(context);
    }

    /**
     * Forwards to createForAdditionalVariantesItem. The facade spells the name differently, so
     * searches need both spellings.
     */
    public static CheckBoxRepresentation createForAdditionalVartiantesItem(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalVariantesItem(context);
    }

    public static ReconocimientoVadRepresentation createForAdditionalValidateVadTerminal(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalValidateVadTerminal(context);
    }

    public static ExchangeCurrencyRepresentation createForExchangeCurrencies(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForExchangeCurrencies(context);
    }

    /**
     * Delegates to the builder's createForCategoryFind, which uses a different word order from
     * this name.
     */
    public static Representation createForFindCategory(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForCategoryFind(context);
    }

    /**
     * List-based overload, taking raw lists of choices and field requests. Their element types are
     * not checked here.
     */
    public static AdditionalDataRepresentation createForAdditionalChoice(List fieldChoices, List fieldRequests, Integer num) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalChoice(fieldChoices, fieldRequests, num);
    }

    public static AdditionalDataRepresentation createForAdditionalDataNip(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForAdditionalDataNip(context);
    }

    public static PrinterDocumentRepresentation createForPrintService(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForPrintService(context);
    }
    public static ExceptionCardPaymentRepresentation createForExceptionCardPayment(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForExceptionCardPayment(context);
    }

    public static FindPaymentAndExternalCardsRepresentation createForFindReferencePaymentServiceAndExternalCards(Context context) {
        return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForFindReferencePaymentServiceAndExternalCards(context);
    }
    /**
     * The suspended-transaction methods for suspending, finding and confirming each forward their
     * context to the builder method of the same name.
     */
    public static SuspenderTrxRepresentation createForSuspendedTransaction (Context context) {
    		return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForSuspendedTransaction(context);
    }
    public static FindTransactionSuspendedRepresentation createForFindTransactionSuspended (Context context) {
    		return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForFindTransactionSuspended(context);
    }
    public static ConfirmTransactionSuspendedRepresentation createForConfirmTransactionSuspended (Context context) {
    		return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).createForConfirmTransactionSuspended(context);
    }
    /**
     * Unlike the others, this one forwards to a builder getter, getCheckBoxListMkp, and returns
     * its CheckBoxRepresentation as it comes.
     */
    public static CheckBoxRepresentation createCheckBoxListMkp(Context context) {
    	    return ((RepresentationLiverpoolBuilder) getInstance().representationBuilder).getCheckBoxListMkp(context);
    }
}
