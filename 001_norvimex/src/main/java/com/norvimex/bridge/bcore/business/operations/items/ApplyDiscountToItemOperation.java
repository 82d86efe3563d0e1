package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Class that evaluates if a discount applies to an item. If it does apply
 * then recalculates transaction amounts
 *
 * The process to applicate an an discount to an item its:
 *
 * 1) Load and Approve operator in session.
 * 2) Validate operator's role for permission validation.
 * 3) Get the existent discounts for the item.
 * 4) Validate that the item discount is allowed.
 * 5) Apply the item discount (To old amount - discount= new amount)
 * 6) Processes promotions for the item.
 * 7) Calculates all the taxes for all the items.
 * 8) Calculates all the transaction's level taxes.
 * 9) Calculates the new transactions totals.
 * 10) Apply the promotions to the ticket
 * 11) If there are promotion options list them to the user
 */
public class ApplyDiscountToItemOperation extends BaseTransactionalOperation

{
    //##################################################################
    //##                  Business Rules                              ##
    //##################################################################
    //~ Instance fields ------------------------------------------------------------------------------------------------

    /**
     * Obtains the OperatorSession and sets it into the context
     */
    protected Rule loadOperatorSessionRule;

    /**
     * Validates that operations are approved for usage
     */
    protected Rule approveOperationsRule;

    /**
     * Validates the operator's role is able to authorize it
     */
    protected Rule validateOperatorRoleRule;

    /**
     * Gets all the discounts that can be applied to the item
     */
    protected Rule getItemDiscountsRule;

    /**
     * Evaluates that if a discount is allowed for the item, if so then all
     * saved teh saved discounts tha apply to it.
     */
    protected Rule validateItemDiscountRule;

    /**
     * Apply the allowed discounts to the item
     */
    protected Rule applyDiscountToItemRule;

    /**
     * Calculates the subtotals for the transaction
     */
    protected Rule calculateSubtotalsForTicketRule;

    /**
     * Calculates the taxes for the transaction because a discount was
     * granted to the order
     */
    protected Rule calculateTaxesForTicketRule;

    /**
     * Calculate the total for the transaction
     */
    protected Rule calculateTotalsForTicketRule;

    /**
     * Calculates the amounts for the taxes
     */
    protected Rule calculateTaxesPerceptionsRule;

    /**
     * Calculates the new balance of the transaction
     */
    protected Rule calculateBalanceRule;

    /**
     * Add a promotion to the item ticket
     */
    protected Rule addItemTicketPromoRule;

    /**
     * Executes promotion evaluation
     */
    protected Rule evaluatePromotionsRule;

    /**
     * Applies the promotions benefits to the ticket
     */
    protected Rule applyBenefitsRule;

    /**
     * Show the promotion options list to the user
     */
    protected Rule showPromoOptionsRule;

    /**
     * Updates the OperatorSession  entity on the database and the
     * present instance of the bean
     */
    protected Rule saveOperatorSessionRule;

    /**
     * Controls that credit notes cannot have discounts applied.
     */
    protected Rule controlCreditNotAllowedRule;
    
    /** 
     * Validates the discount reason
     */
    protected Rule validateItemDiscountReasonRule;
    //~ Methods --------------------------------------------------------------------------------------------------------

    //##################################################################
    //#                       Methods                                 ##
    //##################################################################

    /**
     * Processes the data in a transaction
     *
     * @param  context  The operation Context
     *
     * @return  null value
     *
     * @transaction
     */
    protected Object doitTransacted(Context context)
    {
        //1.1) Obtain operator session
        loadOperatorSessionRule.execute(context);
        // Runs right after the session is loaded, so that no discount step starts unless
        // operations are approved.
        approveOperationsRule.execute(context);

        //1.1.1) Validate operator runs with authorized role
        context.put("userRole", "pos-manual-discount");
        // These two keys tell validateOperatorRoleRule which role and request to check, so they
        // must be set before it runs.
        context.put("userAuthorizationRequest", "applyDiscount");
        validateOperatorRoleRule.execute(context);

        //1.2) Control that credit notes cannot have discounts
        controlCreditNotAllowedRule.execute(context);

        //1.3) Get item discounts
        getItemDiscountsRule.execute(context);

        //1.4) The validation returns a modified discount value between the allowed
        //     range for the item.
        validateItemDiscountRule.execute(context);
        
        //1.5) Validate that discount reason cannot be empty when it is allowed on the SKU
        validateItemDiscountReasonRule.execute(context);

        //1.6) Applies the discount to the item
        applyDiscountToItemRule.execute(context);

        //Obtains the session to access the parameters
        OperatorSession session = (OperatorSession) context.get("session");
        //Gets the transactions that has been updated w/ the discount
        context.put("transaction", session.getSerializedTransaction().getTransaction());

        //1.8) Evaluate promotions based on the new item discount
        Boolean processPromotions = (Boolean) context.get("processPromotions");

        // A value passed in the context takes precedence; the terminal option is used only when
        // the caller sets none.
        if (processPromotions == null)
        {
            processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluateItemsInput();
        }

        // Promotions run only when a promo context exists, the flag is true, and the transaction
        // is not in contingency. A missing transaction does not block them here. If the terminal
        // option is null, unboxing it throws.
        processPromotions = (session.getPromoContext() != null)
            && processPromotions
            && (!((session.getSerializedTransaction().getTransaction() != null)
                    && (session.getSerializedTransaction().getTransaction().getContigencyFlag())));

        // Subtotals are computed before the promotions are evaluated, because promotion evaluation
        // works from current amounts.
        if (Boolean.TRUE.equals(processPromotions))
        {
            // 1.8.1) calculated subtotals
            calculateSubtotalsForTicketRule.execute(context);
            // 1.8.2) add item ticket promotion
            addItemTicketPromoRule.execute(context);
            // 1.8.3) execute promotion evaluation
            evaluatePromotionsRule.execute(context);
            // 1.8.4) apply promotion benefits
            applyBenefitsRule.execute(context);
            // 1.8.5) display promotion options
            showPromoOptionsRule.execute(context);
        }

        //1.5) Calculate the new taxes, totals, subtotals, and balance for the ticket
        calculateSubtotalsForTicketRule.execute(context);
        // Subtotals are computed again after promotions, so that taxes, totals and balance include
        // any benefits that were applied.
        calculateTaxesForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateTaxesPerceptionsRule.execute(context);
        calculateBalanceRule.execute(context);

        //1.6) Updates the OperatorSession entity on the database and the present instance
        //     of the bean
        saveOperatorSessionRule.execute(context);

        // The saved session holds the results; the operation itself returns nothing.
        return null;
    } //End of the method doitTransacted(Context)
}
