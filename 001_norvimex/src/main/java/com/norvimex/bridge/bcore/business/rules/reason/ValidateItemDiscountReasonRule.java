/*
 * Validates an item discount reason code against the sale-item discount reason DAO, but only when
 * useDiscountToItemReasonCode is true. Unlike the cancel rule, it stores nothing. A found reason
 * with validateReasonTextFlag set also requires non-blank itemDiscountReasonText no longer than
 * getCancelTextDescriptionLength, and each failure surfaces as a business exception with its own
 * error code.
 */
package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleItemDiscountDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleItemDiscount;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Valida "Motivo de Desconto de Item"
 */
public class ValidateItemDiscountReasonRule extends BusinessAbstractRule implements Rule
{
    /**
     * Obtém os atributos necessários do contexto e verifica se a aplicação deve ou não validar descrição do motivo do desconto
     * e consulta a base em busca do reasonSaleItemDiscount
     *
     * @param ctx Contexto atual
     * @return Sempre nulo
     */
    public String doIt( Context ctx )
    {
        // All three keys are optional, so a context without the flag passes straight through.
        new ContextAssertions( ctx ).
                optional( "useDiscountToItemReasonCode", java.lang.Boolean.class ).
                optional( "discountToItemReasonCode", java.lang.String.class).
                optional( "itemDiscountReasonText", java.lang.String.class );
        Boolean useDiscountToItemReasonCode = (Boolean)ctx.get( "useDiscountToItemReasonCode" );

        // A null flag is treated like false and skips validation.
        if (useDiscountToItemReasonCode != null  && useDiscountToItemReasonCode )
        {
            String discountToItemReasonCode = (String)ctx.get("discountToItemReasonCode");
            ReasonSaleItemDiscount reasonSaleItemDiscount = null;
            try
            {
                IReasonSaleItemDiscountDAO reasonSaleItemDiscountDAO = (IReasonSaleItemDiscountDAO) DaoFactory.create( IReasonSaleItemDiscountDAO.class );
                reasonSaleItemDiscount = reasonSaleItemDiscountDAO.getReasonSaleItemDiscountByIdReasonSaleItemDiscount( discountToItemReasonCode );
            }
            catch ( Exception e )
            {
                // Any exception from creating the DAO or from the lookup becomes one
                // access-failure code; the original exception is not passed to the factory.
                throw BcBusinessExceptionFactory.create( ErrorCodes.ITM_DISCOUNT_REASON_ACCESS_INFORMATION_FAIL );
            }
            // No matching reason means the code is unknown.
            if ( reasonSaleItemDiscount == null )
            {
                throw BcBusinessExceptionFactory.create( ErrorCodes.ITEM_DISCOUNT_REASON_INVALID_CODE );
            }

            if ( reasonSaleItemDiscount.isValidateReasonTextFlag() )
            {
                final String itemDiscountReasonText = ctx.getString( "itemDiscountReasonText" );
                if ( null == itemDiscountReasonText || "".equals( itemDiscountReasonText.trim() ) )
                {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_ITEM_DISCOUNT_REASON_TEXT );
                }
                // The untrimmed length is compared, so surrounding spaces count toward the 250
                // limit.
                if ( itemDiscountReasonText.length() > getCancelTextDescriptionLength() )
                {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.REASON_TEXT_LENGTH_EXCEEDED );
                }
            }
        }
        return null;
    }

    /**
     * Overridable limit for the reason text; the name matches the cancel rule's, but here it
     * bounds the item discount text.
     */
    protected int getCancelTextDescriptionLength()
    {
        return 250;
    }
}
