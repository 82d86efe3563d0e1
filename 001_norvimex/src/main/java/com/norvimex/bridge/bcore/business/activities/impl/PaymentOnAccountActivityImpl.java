/*
 * Runs point-of-sale payment, stored-value card, sign-off and transaction-closing steps, each as a
 * named operation over one shared activity context. Most methods put their arguments into the
 * context, often merging a caller-supplied input map, and hand the context to Operations.doit.
 * They then copy result keys from that same context into the operator session. They end by calling
 * finish with a next-state name and a representation built from the context. Because results are
 * read back from the context, each operation must leave the keys a method reads, such as
 * terminalTenderConfig, before that method touches the session.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.PaymentOnAccountActivity;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Map;

/**
 * Every public method except registerTimePayment ends in finish. Payment and card methods pass
 * null with a sale representation, the two logoff methods pass "success" with a login
 * representation, and finishTransaction and cancelTransaction pass "success" with a
 * transaction-selection representation.
 */
public class PaymentOnAccountActivityImpl extends AbstractActivity implements PaymentOnAccountActivity
{

    public PaymentOnAccountActivityImpl(){
        super();
    }

    /**
     * voidFlag and processPromotions are put into the context before the input map is merged,
     * so the operation sees the values passed to this call.
     */
    public void addMonederoPayment(DecimalNumber paymentAmount, Boolean voidFlag, Boolean processPromotions,
		Map input)
    {
        Context ctx = getContext();
        ctx.put("paymentAmount", paymentAmount);
        ctx.put("voidFlag", voidFlag);
        ctx.put("processPromotions", processPromotions);
        // The input map is merged last, so any of its keys named paymentAmount, voidFlag or
        // processPromotions replace the values put just above.
        ctx.putAll(input);
        Operations.doit("addRedemptionMonederoOperation", getContext());

        // The session and terminalTenderConfig are read from the context after the operation; if
        // terminalTenderConfig is absent, the cast yields null and getTender throws, so the
        // operation must have put it there.
        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("tenderType", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
        // paymentAmount is re-read from the context rather than taken from the argument, so the
        // session gets whatever value the operation left, which may differ from what was passed
        // in.
        session.set("paymentAmount", ctx.get("paymentAmount"));
        session.set("foreignAmount", ctx.get("foreignAmount"));
        session.set("cardAccount", ctx.get("cardAccount"));
        session.set("cardType", ctx.get("cardType"));
        session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
        session.set("vtolCodeResponseDescription", ctx.get("vtolCodeResponseDescription"));
        finish(null, RepresentationsFactory.createForSale(ctx));

    }

    public void getBalance(Map input)
    {
        Context ctx = getContext();;
        // Only the input map is merged here, so the balance query depends entirely on keys the
        // caller supplies plus whatever the context already holds from earlier calls.
        ctx.putAll(input);
        Operations.doit("getBalanceMonederoOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        // These four keys are the card and response fields the card operations leave in the
        // context; getBalance, transferBalance, activate, recharge and refundRecharge copy the
        // same set into the session.
        session.set("cardAccount", ctx.get("cardAccount"));
        session.set("cardType", ctx.get("cardType"));
        session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
        session.set("vtolCodeResponseDescription", ctx.get("vtolCodeResponseDescription"));
        finish(null, RepresentationsFactory.createForSale(ctx));
    }

    public void transferBalance(Map input)
    {
        Context ctx = getContext();;
        ctx.putAll(input);
        Operations.doit("transferBalanceMonederoOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("cardAccount", ctx.get("cardAccount"));
        session.set("cardType", ctx.get("cardType"));
        session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
        session.set("vtolCodeResponseDescription", ctx.get("vtolCodeResponseDescription"));
        finish(null, RepresentationsFactory.createForSale(ctx));

    }

    public void activate(Map input)
    {
        Context ctx = getContext();;
        ctx.putAll(input);
        Operations.doit("activeMonederoOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("cardAccount", ctx.get("cardAccount"));
        session.set("cardType", ctx.get("cardType"));
        session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
        session.set("vtolCodeResponseDescription", ctx.get("vtolCodeResponseDescription"));
        finish(null, RepresentationsFactory.createForSale(ctx));

    }

    public void recharge(DecimalNumber paymentAmount, Map input, String itemBarcode)
    {
        Context ctx = getContext();;
        // Here the merge comes first, so the explicit arguments below win over input keys of the
        // same name, the reverse of the payment methods.
        ctx.putAll(input);
        ctx.put("paymentAmount", paymentAmount);
        ctx.put("itemBarcode", itemBarcode);
        // processPromotions is cleared to null so a value left in the shared context by an earlier
        // payment call does not carry into the recharge operation.
        ctx.put("processPromotions", null);
        Operations.doit("rechargeMonederoOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("cardAccount", ctx.get("cardAccount"));
        session.set("cardType", ctx.get("cardType"));
        session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
        session.set("vtolCodeResponseDescription", ctx.get("vtolCodeResponseDescription"));
        finish(null, RepresentationsFactory.createForSale(ctx));

    }

    public void refundRecharge(DecimalNumber paymentAmount, Map input, String itemBarcode)
    {
        Context ctx = getContext();;
        ctx.putAll(input);
        ctx.put("paymentAmount", paymentAmount);
        ctx.put("itemBarcode", itemBarcode);
        // Same ordering as recharge: input first, then amount, barcode and a null
        // processPromotions that overrides both input and any earlier value.
        ctx.put("processPromotions", null);
        Operations.doit("refundRechargeMonederoOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("cardAccount", ctx.get("cardAccount"));
        session.set("cardType", ctx.get("cardType"));
        session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
        session.set("vtolCodeResponseDescription", ctx.get("vtolCodeResponseDescription"));
        finish(null, RepresentationsFactory.createForSale(ctx));

    }

    public void logoff()
    {
        // Unlike the payment methods, neither logoff copies anything into the session; the next
        // state is named "success" and the representation is the login one.
        Operations.doit("signOffOperation", getContext());
        finish("success", RepresentationsFactory.createForLogin(getContext()));
    }

    public void specialLogoff(){
        Operations.doit("specialSignOffOperation", getContext());
        finish("success", RepresentationsFactory.createForLogin(getContext()));
    }

    public TicketData finishTransaction()
    {
        Context ctx = getContext();;
        // finishTransaction and cancelTransaction run the same finishTransactionOperation;
        // txVoidFlag is the only switch between completing and voiding. Setting it to FALSE
        // explicitly overrides a TRUE left by an earlier cancel.
        ctx.put("txVoidFlag", Boolean.FALSE);
        // The operation's return value is cast to Transaction and kept so the ticket can be built
        // after finish has already been called.
        Transaction tx = (Transaction) Operations.doit("finishTransactionOperation", ctx);
        finish("success", RepresentationsFactory.createForTxSelection(ctx));
        // The ticket data is built from both the finished transaction and the context, so context
        // keys set during the transaction are still available here.
        return RepresentationsFactory.createMonederoTicketData(tx, ctx);
    }

    public void cancelTransaction(String cancelReasonCode, String cancelReasonText)
    {
        Context ctx = getContext();;
        ctx.put("txVoidFlag", Boolean.TRUE);
        ctx.put("cancelReasonCode", cancelReasonCode);
        // The flag is true only when a code was given; for example, cancelTransaction(null,
        // "customer left") stores cancelReasonCode null and useCancelReasonCode false, while the
        // free text is still stored.
        ctx.put("useCancelReasonCode", new Boolean(cancelReasonCode != null) );
        ctx.put("cancelReasonText", cancelReasonText);
        Operations.doit("finishTransactionOperation", ctx);
        finish("success", RepresentationsFactory.createForTxSelection(ctx));
    }

    public void addCashPayment( Integer paymentMethod, DecimalNumber paymentAmount, Boolean voidFlag,
                                Boolean processPromotions)
    {
        Context ctx = getContext();
        // Cash payment takes no input map, so the operation sees only these four arguments plus
        // whatever the context already holds.
        ctx.put("paymentMethod", paymentMethod);
        ctx.put("paymentAmount", paymentAmount);
        ctx.put("voidFlag", voidFlag);
        ctx.put("processPromotions", processPromotions);
        Operations.doit("addCashPaymentOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("paymentMethod", ctx.get("paymentMethod"));
        session.set("tenderType", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
        session.set("paymentAmount", ctx.get("paymentAmount"));
        session.set("foreignAmount", ctx.get("foreignAmount"));
        // Only the cash path reads tenderConfig, and it must be a StoreCashConfig; its
        // foreign-currency flag is stored next to foreignAmount so later screens know whether that
        // amount applies.
        session.set("foreignCurrency", ((StoreCashConfig) ctx.get("tenderConfig")).isForeignCurrency() );
        finish(null, RepresentationsFactory.createForSale(ctx));

    }

    public void addCheckPayment(Integer paymentMethod, DecimalNumber paymentAmount, Boolean voidFlag,
                                Boolean processPromotions, Map input)
    {
        Context ctx = getContext();
        ctx.put("paymentMethod", paymentMethod);
        ctx.put("paymentAmount", paymentAmount);
        ctx.put("voidFlag", voidFlag);
        ctx.put("processPromotions", processPromotions);
        // Merging input after the explicit puts lets the caller's map override paymentMethod,
        // paymentAmount, voidFlag and processPromotions; addNCCPayment uses the same order.
        ctx.putAll(input);
        Operations.doit("addCheckPaymentOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        // The check path records paymentMethod, tender type and description, and both amounts, but
        // not card or response fields or the foreign-currency flag.
        session.set("paymentMethod",ctx.get("paymentMethod"));
        session.set("tenderType", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
        session.set("paymentAmount", ctx.get("paymentAmount"));
        session.set("foreignAmount", ctx.get("foreignAmount"));
        finish(null, RepresentationsFactory.createForSale(ctx));

    }

    public void addNCCPayment(Integer paymentMethod, DecimalNumber paymentAmount, Boolean voidFlag,
                              Boolean processPromotions, Map input)
    {
        Context ctx = getContext();
        ctx.put("paymentMethod", paymentMethod);
        ctx.put("paymentAmount", paymentAmount);
        ctx.put("voidFlag", voidFlag);
        ctx.put("processPromotions", processPromotions);
        ctx.putAll(input);
        Operations.doit("addNCCPaymentOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("paymentMethod", ctx.get("paymentMethod"));
        session.set("tenderType", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
        session.set("paymentAmount", ctx.get("paymentAmount"));
        session.set("foreignAmount", ctx.get("foreignAmount"));
        finish(null, RepresentationsFactory.createForSale(ctx));
    }

    /**
     * Card and credit payments take no paymentMethod argument; any method value has to come
     * through the input map.
     */
    public void addCardPayment(DecimalNumber paymentAmount, Boolean voidFlag,
                               Boolean processPromotions, Map input)
    {
        Context ctx = getContext();
        ctx.put("paymentAmount", paymentAmount);
        ctx.put("voidFlag", voidFlag);
        ctx.put("processPromotions", processPromotions);
        ctx.putAll(input);
        Operations.doit("addCardPaymentOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("tenderType", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
        session.set("paymentAmount", ctx.get("paymentAmount"));
        session.set("foreignAmount", ctx.get("foreignAmount"));
        // Only vtolCodeResponse is copied here, without its description, unlike the stored-value
        // card methods, which copy both.
        session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
        finish(null, RepresentationsFactory.createForSale(ctx));
    }

    public void addCreditPayment(DecimalNumber paymentAmount, Boolean voidFlag,
                               Boolean processPromotions, Map input)
    {
        Context ctx = getContext();
        ctx.put("paymentAmount", paymentAmount);
        ctx.put("voidFlag", voidFlag);
        ctx.put("processPromotions", processPromotions);
        ctx.putAll(input);
        Operations.doit("addCreditPaymentOperation", getContext());

        OperatorSession session = ((OperatorSession) getContext().get("session"));
        session.set("tenderType", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getTenderTypeCode());
        session.set("tenderDescription", ((TerminalTenderConfig) ctx.get("terminalTenderConfig")).getTender().getDescriptor());
        session.set("paymentAmount", ctx.get("paymentAmount"));
        session.set("foreignAmount", ctx.get("foreignAmount"));
        session.set("vtolCodeResponse", ctx.get("vtolCodeResponse"));
        finish(null, RepresentationsFactory.createForSale(ctx));
    }

    /**
     * Runs its operation without updating the session or calling finish, so the activity's state
     * and representation are left to whatever the caller does next.
     */
    public void registerTimePayment()
    {
        Context context = getContext();
        Operations.doit("registerTimePaymentOperation", context);
    }
}
