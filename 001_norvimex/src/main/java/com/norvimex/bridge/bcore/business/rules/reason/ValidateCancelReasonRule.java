/*
 * Checks the cancel reason when a transaction is being voided with a reason code, and records the
 * code and, where required, the trimmed reason text on the context's transaction. Nothing is
 * checked unless both txVoidFlag and useCancelReasonCode are true. The code is then looked up
 * through the sale-cancel reason DAO, and the reason's validateReasonTextFlag decides whether free
 * text is mandatory and bounded by getCancelTextDescriptionLength.
 */
package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleCancelDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleCancel;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCancelReasonRule extends BusinessAbstractRule implements Rule
{

    public String doIt( Context context )
    {
        //asserts
        new ContextAssertions( context ).
                mandatory( "txVoidFlag", java.lang.Boolean.class ).
                optional( "useCancelReasonCode", java.lang.Boolean.class ).
                optional( "cancelReasonCode", java.lang.String.class ).
                optional( "cancelReasonText", java.lang.String.class );

        // lendo os parâmetros do request
        Boolean txtVoidFlag = (Boolean)context.get( "txVoidFlag" );
        // Not asserted; it is used only on the reason-code path, and any exception from it inside
        // the try below is reported as the access-failure error.
        Transaction transaction = (Transaction)context.get( "transaction" );
        if ( txtVoidFlag )
        {
            Boolean useCancelReasonCode = (Boolean)context.get( "useCancelReasonCode" );
            if ( useCancelReasonCode != null && useCancelReasonCode )
            {
                String cancelReasonCode = (String)context.get( "cancelReasonCode" );
                ReasonSaleCancel reasonSaleCancel = null;
                try
                {
                    IReasonSaleCancelDAO reasonSaleCancelDAO = (IReasonSaleCancelDAO)DaoFactory.create( IReasonSaleCancelDAO.class );
                    reasonSaleCancel = reasonSaleCancelDAO.getReasonSaleCancelByIdReasonSaleCancel( cancelReasonCode );
                    // Runs before the null check, so an unknown code is already stored on the
                    // transaction when INVALID_CODE is thrown.
                    transaction.setCancelReasonCode( cancelReasonCode );
                }
                catch ( Exception e )
                {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.SALE_CANCEL_REASON_ACCESS_INFORMATION_FAIL );
                }
                if ( reasonSaleCancel == null )
                {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.SALE_CANCEL_REASON_INVALID_CODE );
                }
                if ( reasonSaleCancel.isValidateReasonTextFlag() )
                {
                    String cancelReasonText = context.getString( "cancelReasonText" );
                    // Whitespace-only text counts as missing.
                    if ( null == cancelReasonText || "".equals( cancelReasonText.trim() ) )
                    {
                        throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CANCEL_REASON_TEXT );
                    }
                    // Length is measured before trimming: 245 characters plus 10 trailing spaces
                    // gives 255 and is rejected under the default limit of 250, though only 245
                    // would be stored.
                    if ( cancelReasonText.length() > getCancelTextDescriptionLength() )
                    {
                        throw BcBusinessExceptionFactory.create( ErrorCodes.REASON_TEXT_LENGTH_EXCEEDED );
                    }
                    transaction.setCancelReasonText( cancelReasonText.trim() );
                }
            }
        }

        return null;
    }

    protected int getCancelTextDescriptionLength()
    {
        return REASON_TEXT_LENGTH;
    }

    /**
     * Default limit returned by the overridable getter above.
     */
    public static final int REASON_TEXT_LENGTH = 250;
}
