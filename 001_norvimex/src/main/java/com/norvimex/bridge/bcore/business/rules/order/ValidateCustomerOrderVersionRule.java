package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Accede a la ultima versión del pedido.
 * <p/>
 * Valida que el id de la versión pedido: el id que se pasa en el caso uso tiene que
 * ser el mismo al de versión actual del pedido.
 *
 */
public class ValidateCustomerOrderVersionRule extends BusinessAbstractRule implements Rule {

    //------------------------------------------------------
    // IMPLEMENTACION
    //------------------------------------------------------

    public String doIt(Context context) {

        // precondiciones
        ContextAssertions ca = new ContextAssertions( context );
        // The version number is optional; without it there is no check and the latest version is
        // used.
        ca.mandatory( "customerOrder", CustomerOrder.class )
                .optional( "customerOrderVersionNumber", Integer.class )
        ;

        CustomerOrder customerOrder = (CustomerOrder) context.get( "customerOrder" );

        // check sequence number
        Integer givenVersionSn = (Integer) context.get( "customerOrderVersionNumber" );
        Integer lastVersionSn = CustomerOrderUtils.getLastVersionNumber( customerOrder );
        // The number is compared only when present and considered valid by isValidSequenceNumber;
        // otherwise it is ignored and the latest version is used silently.
        if ( ( givenVersionSn != null && CustomerOrderUtils.isValidSequenceNumber( givenVersionSn ) &&
                (! givenVersionSn.equals( lastVersionSn )) ) ) {
            // Error 10223 carries the given number and the latest number, in that order.
            throw BcBusinessExceptionFactory.create( ErrorCodes.DIFFERENT_CUSTOMER_ORDER_VERSION_NUMBERS )
                    .arg( givenVersionSn ).arg( lastVersionSn );
        }

        // postcondicion
        CustomerOrderVersion customerOrderVersion = CustomerOrderUtils.getCustomerOrderVersion( customerOrder, lastVersionSn );
        // Later rules read "customerOrderVersion" from here; it is always the latest version,
        // never the one the caller asked for.
        context.put( "customerOrderVersion", customerOrderVersion );

        return null;

    }

}
