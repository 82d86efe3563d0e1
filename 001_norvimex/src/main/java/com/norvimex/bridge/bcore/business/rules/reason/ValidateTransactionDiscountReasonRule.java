/*
 * Validates a transaction discount reason code against the transaction discount reason DAO in the
 * same way as the item discount rule, but first exits when the discount's entry method is SYS.
 * When useDiscountToTransactionReasonCode is true, the code must resolve to a reason. If that
 * reason's validateReasonTextFlag is set, transactionDiscountReasonText must be non-blank and
 * within getCancelTextDescriptionLength. Nothing is written back to the context.
 */
package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleTransactionDiscountDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleTransactionDiscount;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Valida "Motivo de Desconto de Transação"
 */
public class ValidateTransactionDiscountReasonRule extends BusinessAbstractRule implements Rule
{
    /**
     * Obtém os atributos necessários do contexto e verifica se a aplicação deve ou não validar descrição do motivo do desconto
     * e consulta a base em busca do reasonSaleTransactionDiscount
     *
     * @param ctx Contexto atual
     * @return Sempre nulo
     */
    public String doIt( Context ctx )
    {
        new ContextAssertions( ctx ).
                optional( "useDiscountToTransactionReasonCode", java.lang.Boolean.class ).
                optional( "discountToTransactionReasonCode", java.lang.String.class).
                optional( "transactionDiscountReasonText", java.lang.String.class );
        
        // Read before the entry-method check, though it is only used after it.
        Boolean useDiscountToTransactionReasonCode = (Boolean)ctx.get("useDiscountToTransactionReasonCode");
        
        //Verifica se a entry method é SYS
        if(ctx.get( "discountEntryMethod" )!=null)
        {
            // discountEntryMethod is not among the asserted keys; a value of another type here
            // would fail this cast.
            EntryMethodData discountEntryMethod = (EntryMethodData) ctx.get( "discountEntryMethod" );
            // A SYS entry method returns early, skipping every check below even when the flag asks
            // for code validation.
            if(discountEntryMethod.is( EntryMethodData.SYS ))
            {
                return null;    
            }
        }
                           
        // A missing flag counts as false.
        if (useDiscountToTransactionReasonCode != null  && useDiscountToTransactionReasonCode )
        {
            String txtDescCode = (String)ctx.get("discountToTransactionReasonCode");
            ReasonSaleTransactionDiscount reasonSaleTransactionDiscount = null;
            try
            {
                IReasonSaleTransactionDiscountDAO reasonSaleTransactionDiscountDAO = (IReasonSaleTransactionDiscountDAO) DaoFactory.create( IReasonSaleTransactionDiscountDAO.class );
                reasonSaleTransactionDiscount = reasonSaleTransactionDiscountDAO.getReasonSaleTransactionDiscountByIdReasonSaleTransactionDiscount( txtDescCode );
            }
            catch ( Exception e )
            {
                // Any exception from the DAO factory or the lookup becomes one access-failure code
                // without its cause.
                throw BcBusinessExceptionFactory.create( ErrorCodes.TRN_DISCOUNT_REASON_ACCESS_INFORMATION_FAIL );
            }
            if ( reasonSaleTransactionDiscount == null )
            {
                throw BcBusinessExceptionFactory.create( ErrorCodes.TRN_DISCOUNT_REASON_INVALID_CODE );
            }

            // The text rules apply only when the stored reason demands them; otherwise any text,
            // or none, is accepted.
            if ( reasonSaleTransactionDiscount.isValidateReasonTextFlag() )
            {
                final String transactionDiscountReasonText = ctx.getString( "transactionDiscountReasonText" );
                if ( null == transactionDiscountReasonText || "".equals( transactionDiscountReasonText.trim() ) )
                {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_TRANSACTION_DISCOUNT_REASON_TEXT );
                }
                // Length is taken before trimming, so a 240-character text padded with 15 spaces
                // (255) fails the 250 limit.
                if ( transactionDiscountReasonText.length() > getCancelTextDescriptionLength() )
                {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.REASON_TEXT_LENGTH_EXCEEDED );
                }
            }
        }
        return null;
    }

    /**
     * Overridable bound on the reason text length, fixed at 250 here.
     */
    protected int getCancelTextDescriptionLength()
    {
        return 250;
    }
}
