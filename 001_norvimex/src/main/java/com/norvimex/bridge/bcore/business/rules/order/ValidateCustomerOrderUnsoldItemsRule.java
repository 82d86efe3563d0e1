package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validación de lineas despachadas pero no vendidas.
 * <p/>
 * Si el map de errores no está vacío, la excepción contiene un mensaje con un string, por linea un error.
 * <p/>
 * Precondiciones. Llega el map con los errores por barcode. Para cada barcode se devuelve la linea
 * {barcode}|{error} y cada línea separado por ;
 */
public class ValidateCustomerOrderUnsoldItemsRule extends BusinessAbstractRule implements Rule {


    public String doIt(Context context) {

        // precondiciones
        ContextAssertions ca = new ContextAssertions( context );
        ca.mandatory( "unsoldItemsMap", Map.class );

        // The assertion only fixes the type, so the null check here still decides whether the rule
        // passes.
        Map errorsMap = (Map) context.get( "unsoldItemsMap" );
        if ( errorsMap != null && ! errorsMap.isEmpty() ) {
            String buffer = buildErrorList( errorsMap );
            // All unsold items go into one exception instead of failing on the first barcode.
            throw BcBusinessExceptionFactory
                    .create( ErrorCodes.INVALID_CUSTOMER_ORDER_ITEM_LIST )
                    .arg( buffer );

        }

        return null;
    }


    /**
     * Builds "barcode|message" entries joined by ';' with no trailing separator, e.g. two entries
     * give "A1|msg1;B2|msg2". Keys must be Strings and values Exceptions or the casts fail; entry
     * order follows the map's iteration order.
     */
    protected String buildErrorList( Map errorsMap ) {
        StringBuffer buffer = new StringBuffer();
        for ( Iterator it = errorsMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            String barcode = (String) entry.getKey();
            Exception ex = (Exception) entry.getValue();
            buffer.append( barcode );
            buffer.append( '|' );
            buffer.append( ex.getMessage() );
            if ( it.hasNext() ) {
                buffer.append( ";" );
            }
        }
        return buffer.toString();
    }
}
