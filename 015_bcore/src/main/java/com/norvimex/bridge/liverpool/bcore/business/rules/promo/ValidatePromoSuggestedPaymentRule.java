/*
 * Decides whether the payment being added fits one of the ticket's suggested promotions, and if
 * not, stops it to ask the operator or to report that the promotion is lost. doIt gathers the
 * tender, the amount, a card prefix (the card response DTO's logo, otherwise the cardPrefix
 * entry), the chosen plan id and installments, and the optional totalAtPayment. It then runs two
 * checks: the tender must be listed in some suggestion, and SuggestedUtil must accept at least one
 * suggestion with all those values. A failing check goes through exitWithOutPromotion, which
 * either throws or returns quietly. On success isSugestedPayment is set, and realAmount is stored
 * so a later pass returns at once.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataChoiceException;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.SuggestedBenefit;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.SuggestedUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidatePromoSuggestedPaymentRule extends BusinessAbstractRule implements Rule {

    @Override
    protected String doIt(Context context) {
        new ContextAssertions(context).optional("cardPaymentInstallments", String.class)
                .optional("cardPaymentPlanId", String.class)
                .mandatory("transaction", Transaction.class)
                .mandatory("terminalTenderConfig", TerminalTenderConfig.class)
                .mandatory("paymentAmount", DecimalNumber.class)
                .mandatory("session", OperatorSession.class)                
                .optional("cardDilisaLogo", String.class)
                .optional("cardPrefix", StoreCardConfig.CardPrefix.class)
                .optional("cardAccount", BigInteger.class)
                .optional("totalAtPayment", DecimalNumber.class);

        TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) context.get(
                "terminalTenderConfig");
        DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
        OperatorSession session = (OperatorSession) context.get("session");

        PaymentTransactionLiverpool paymentTransaction = new PaymentTransactionLiverpool();
        paymentTransaction.setTender(tender);
        paymentTransaction.setAmount(amount);

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

        Integer tenderId = tender.getGsaId();

        // Prefix stays empty when neither source gives a value; the DTO logo takes priority over
        // the cardPrefix entry.
        String prefix = "";
        InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
        if (inputDto!=null && inputDto.getLogo() != null) {
            prefix = inputDto.getLogo();
        }else if (context.get("cardPrefix")!=null) {
            LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) context.get("cardPrefix");
            if (cardPrefix != null && cardPrefix.getPrefix() != null) {
                prefix = cardPrefix.getPrefix();
            }
        } 

        LiverpoolPaymentPlan selectedPaymentPlan = (LiverpoolPaymentPlan) context.get("cardPaymentPlan");
        // Empty strings, not nulls, stand for a missing plan id or installment count when passed
        // to SuggestedUtil.
        String planId = "";
        String installment ="";
        if (selectedPaymentPlan!=null) {
            if (selectedPaymentPlan.getPlanId()!=null) {
                planId = selectedPaymentPlan.getPlanId().toString();   
            }
            if (selectedPaymentPlan.getSelectedInstallments()!=null) {
                installment = selectedPaymentPlan.getSelectedInstallments().toString();   
            }
            
        }
        
        DecimalNumber totalAtPayment=null;
        if (context.get("totalAtPayment")!=null) {
            // Converted through its string form into a new DecimalNumber, so the rule works on its
            // own copy of the value.
            totalAtPayment = new DecimalNumber(context.get("totalAtPayment").toString()); 
        }

        // A stored realAmount means this payment already went through this rule in the same
        // context, so the checks are skipped; the values above are still read first.
        if (context.get("realAmount")!=null) {
            return null;
        }
        
        // exitWithOutPromotion returns without throwing when the ticket has no pending suggestions
        // or one was already accepted; the code then falls through to the second check instead of
        // stopping.
        if(!isPromoPayment(ticket,tenderId)) {
            exitWithOutPromotion(ticket, session, context);
        }
        
        // Passing here records isSugestedPayment, which ValidateTentativeBalanceRule copies onto
        // the ticket as isTentativeBalance.
        if (!isSugestedPayment(ticket,tenderId,prefix,amount,planId,installment,totalAtPayment)) {
            exitWithOutPromotion(ticket, session, context);
        } else {
            context.put("isSugestedPayment", Boolean.TRUE);
        }
        
                
        // Reached both on success and after a quiet return from exitWithOutPromotion, which is
        // what makes the early return above fire next time.
        context.put("realAmount", paymentTransaction.getAmount());       

        return null;
    }

    
    /**
     * Acts only when the ticket has suggested promotions and getSugestedAccepted is null; in that
     * case it always throws, either a choice request or one of two business errors.
     */
    private void exitWithOutPromotion(TicketLiverpool ticket, OperatorSession session, Context context) {
        List suggestedPromotion = ticket.getSuggestedPromotion();
        boolean suggestedAccepted = ticket.getSugestedAccepted()!=null;
        
        if (suggestedPromotion!=null && suggestedPromotion.size() > 0 && !suggestedAccepted) {
            
            // preguntar al usuario si desea aplicar la promocion
            try {
                // A failing assertion, such as the key being absent, means the operator has not
                // been asked yet; the catch then builds the question.
                new ContextAssertions(context).mandatory("tentativeNotAccepted", Boolean.class);
            }catch (Exception e) {
                // The request names tentativeNotAccepted as the field to fill and carries each
                // suggestion's display message under suggestedBenefitList.
                FieldRequest fieldRequest = new FieldRequest("tentativeNotAccepted", "dataType");
                List suggestedBenefitList= new ArrayList<>();
                for(Iterator itSuggestedBenefit = suggestedPromotion.iterator(); itSuggestedBenefit.hasNext();) {
                    SuggestedBenefit suggestedBenefit = (SuggestedBenefit) itSuggestedBenefit.next();
                    suggestedBenefitList.add(suggestedBenefit.getDisplayMessage());
                }
                fieldRequest.putAdditionalInformation("subTitle", Messages.get("label.choice.view.question"));
                fieldRequest.putAdditionalInformation("suggestedBenefitList", suggestedBenefitList);
                throw new BcAdditionalDataChoiceException(fieldRequest);
            }
            Boolean notTentativeAccepted = (Boolean)context.get("tentativeNotAccepted"); 
            // FALSE leads to SUGGESTED_PAYMENT_NOT_APPLIED; TRUE, which
            // ValidatePaymentPromotionRule can also store, leads to SUGGESTED_PROMOTIONS_NOT_USED.
            if (!notTentativeAccepted) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SUGGESTED_PAYMENT_NOT_APPLIED);
            }else {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SUGGESTED_PROMOTIONS_NOT_USED);                
            }
        }
    }
    
    /**
     * Scans every suggestion from getAllSuggestedPromotion, not only the pending list that
     * exitWithOutPromotion reads, for the tender id.
     */
    private boolean isPromoPayment(TicketLiverpool ticket, Integer tender) {
        // Converted to Short because ArrayUtils.contains on an object array compares with equals,
        // and an Integer never equals a Short.
        Short tenderId=new Short((short) tender.intValue());
        List suggestedPromotion = ticket.getAllSuggestedPromotion();
        if (suggestedPromotion != null && suggestedPromotion.size() > 0) {
            for(Iterator it = suggestedPromotion.iterator(); it.hasNext();) {
                SuggestedBenefit suggestedBenefit = (SuggestedBenefit) it.next();
                // Each suggestion's tender field is a comma-separated id list; e.g. "3,7" becomes
                // {3, 7}, so tender 7 matches. A non-numeric entry throws NumberFormatException.
                String[] tendersString = suggestedBenefit.getTender().split(",");
                Short[] tenders = new Short[tendersString.length];
                for (int k = 0; k < tendersString.length; k++) {
                    tenders[k]=Short.valueOf(tendersString[k]);
                }
                if (ArrayUtils.contains(tenders,tenderId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True as soon as SuggestedUtil accepts any one suggestion; the argument passed as null is the
     * same for every suggestion.
     */
    private boolean isSugestedPayment(TicketLiverpool ticket, Integer tender,String prefix,DecimalNumber amount,String planId,String installment,DecimalNumber totalAtPayment) {
        List suggestedPromotion = ticket.getAllSuggestedPromotion();
        if (suggestedPromotion != null && suggestedPromotion.size() > 0) {
            for (Iterator iSuggested = suggestedPromotion.iterator(); iSuggested.hasNext();) {
                SuggestedBenefit suggestedBenefit = (SuggestedBenefit) iSuggested.next();  
                Short tenderId=new Short((short) tender.intValue());
                boolean isSuggestPayment =  SuggestedUtil.isSuggestedPayment(suggestedBenefit, ticket, tenderId, prefix, amount, planId, installment, null,totalAtPayment);
                if (isSuggestPayment) {
                    return true;
                }
            }
        }
        return false;
    }
       

}
