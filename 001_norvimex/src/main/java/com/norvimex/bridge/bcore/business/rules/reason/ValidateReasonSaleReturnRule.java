/*
 * Checks that a supplied return reason code exists in the sale-return reason DAO; with no
 * returnReasonCode in the context the rule does nothing. Return reasons carry no text requirement,
 * and the rule always returns null or throws.
 */
package com.norvimex.bridge.bcore.business.rules.reason;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IReasonSaleReturnDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleReturn;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateReasonSaleReturnRule extends BusinessAbstractRule implements Rule
{
    /**
     * Obtêm os atributos necessários do contexto para validar o Motivo de Devolução.
     *
     * @param ctx Contexto atual
     * @return Sempre nulo
     */
    public String doIt( Context ctx )
    {
        new ContextAssertions( ctx ).
                optional( "returnReasonCode", java.lang.String.class );

        String returnReasonCode = (String)ctx.get( "returnReasonCode" );
        // Only presence is tested, so an empty string is still looked up.
        if ( returnReasonCode != null )
        {
            ReasonSaleReturn reasonSaleReturn = null;
            try
            {
                IReasonSaleReturnDAO reasonSaleReturnDAO = (IReasonSaleReturnDAO) DaoFactory.create( IReasonSaleReturnDAO.class );
                reasonSaleReturn = reasonSaleReturnDAO.getReasonSaleReturnByIdReasonSaleReturn( returnReasonCode );
            }
            catch ( Exception e )
            {
                // Lookup errors of any kind map to one access-failure code, kept separate from the
                // unknown-code case below.
                throw BcBusinessExceptionFactory.create( ErrorCodes.RETURN_REASON_ACCESS_INFORMATION_FAIL );
            }
            // A null result means no reason exists with that id.
            if ( reasonSaleReturn == null )
            {
                throw BcBusinessExceptionFactory.create( ErrorCodes.RETURN_REASON_INVALID_CODE );
            }
        }
        return null;
    }
}
