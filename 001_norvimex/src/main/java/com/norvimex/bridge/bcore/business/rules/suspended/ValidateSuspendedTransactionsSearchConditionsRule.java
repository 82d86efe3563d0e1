package com.norvimex.bridge.bcore.business.rules.suspended;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.apache.commons.lang.StringUtils;

/**
 * Valida las condiciones del buscador de transacciones suspendidas; todas son opcionales.
 * <p/>
 * Terminal no numerica: 10056. Numero de transaccion menor que 1: 10221.
 * Filas por pagina o pagina negativas: 10111 y 10112.
 */
public class ValidateSuspendedTransactionsSearchConditionsRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {
        new ContextAssertions( context )
                .optional( "resumeTerminalCode", String.class )
                .optional( "resumeTransactionNumber", Integer.class )
                .optional( "rowsPage", Integer.class )
                .optional( "resultPage", Integer.class );

        String terminal = (String) context.get( "resumeTerminalCode" );
        Integer transactionNumber = (Integer) context.get( "resumeTransactionNumber" );
        Integer rows = (Integer) context.get( "rowsPage" );
        Integer resultPage = (Integer) context.get( "resultPage" );

        // A blank terminal means no terminal condition.
        if ( StringUtils.isNotBlank( terminal ) && !StringUtils.isNumeric( terminal.trim() ) ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_TERMINAL );
        }
        // 0 is what the search screen's model sends when no number is typed: any transaction.
        if ( transactionNumber != null && transactionNumber.intValue() < 0 ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_TRANSACTION_ID );
        }
        // Unlike the item searches, 0 rows per page is accepted here; only negatives fail.
        if ( rows != null && rows.intValue() < 0 ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_ROWS_PAGE_NUMBER );
        }
        if ( resultPage != null && resultPage.intValue() < 0 ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_RESULT_PAGE_NUMBER );
        }
        return null;
    }
}
