package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderStateDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Valida el estado de un pedido
 *
 * Precondiciones. Tiene que llegar la versión del pedido sobre el que se trabaja y el nombre de la operación
 * que se va a aplicar.
 * Si no llega la operación, entonces salimos
 *
 * En el método validateOperationState sacamos los estados válidos para ejecutar la operación y comprobamos
 * la validez del estado actual.
 *
 */
public class ValidateCustomerOrderStateRule extends BusinessAbstractRule implements Rule {

    static final Logger logger = LoggerFactory.getLogger( ValidateCustomerOrderStateRule.class );

    public String doIt(Context context) {


        // precondiciones
        ContextAssertions ca = new ContextAssertions( context );
        // Both keys must be present with the right types; the operation may still be blank, and a
        // blank one skips all state checks.
        ca.mandatory( "customerOrderVersion", CustomerOrderVersion.class )
                .mandatory( "customerOrderOperation", String.class )
        ;

        String operation = context.getString( "customerOrderOperation" );
        if ( StringUtils.isBlank( operation ) ) {
            // A blank operation means nothing is validated and the rule passes.
            return null;
        }

        CustomerOrderVersion customerOrderVersion =
                (CustomerOrderVersion) context.get( "customerOrderVersion" );

        CustomerOrderState customerOrderState = customerOrderVersion.getCustomerOrderState();
        if ( ValidatorUtils.isNull( customerOrderState ) ) {
            // An order version with no state cannot be checked against any operation, so it fails
            // before any DAO is created.
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_STATE );
        }

        validateOperationState( customerOrderState, operation );

        return null;
    }


    /**
     * Valida el estado en función de la operación
     *
     * @param customerOrderState
     * @param operation
     */
    protected void validateOperationState(
            CustomerOrderState customerOrderState,
            String operation ) {
        List<CustomerOrderState> allowedStates = new ArrayList<CustomerOrderState>();
        try {
            ICustomerOrderStateDAO  coSDao;
            coSDao = (ICustomerOrderStateDAO) DaoFactory.create( ICustomerOrderStateDAO.class );
            // An operation not listed here leaves allowedStates empty, so every state is rejected
            // and buildAndLaunchStateError reports the generic 10227.
            if ( operation.equals( "customerOrderInvoice" ) ) {
                //-----------------------------------------------
                // Facturacion, el pedido tiene que estar para facturar
                //-----------------------------------------------
                allowedStates.add( coSDao.getToInvoice() );
            } else if ( operation.equals( "customerOrderCharge" ) ) {
                //-----------------------------------------------
                // Cargar el pedido, el pedido tiene que estar para despachar
                //-----------------------------------------------
                allowedStates.add( coSDao.getToDeliver() );
            }
            else if ( operation.equals( "customerOrderUpdate" ) ) {
                //-----------------------------------------------
                // Actualizar, el pedido tiene que estar listo para picking u
                // en picking
                //-----------------------------------------------
                allowedStates.add( coSDao.getReadyForPicking() );
                // Update is the only operation that accepts two states: ready for picking and on
                // picking.
                allowedStates.add( coSDao.getOnPicking() );
            }
        } catch ( PersistenceException pe ) {
            logger.error( pe.getMessage(), pe );
            // Any persistence failure while loading the reference states is reported as business
            // error 10215; the cause is only logged.
            throw BcBusinessExceptionFactory.create( ErrorCodes.ERROR_OCURRED_WHILE_TRYING_TO_ACCESS_DB );
        }

        // Membership is checked with equals against the states returned by the DAO, so it depends
        // on how CustomerOrderState defines equality.
        Boolean isAllowed = isAllowedState( customerOrderState, allowedStates );

        if ( Boolean.FALSE.equals( isAllowed ) ) {
            buildAndLaunchStateError( operation, customerOrderState );
        }
    }

    /**
     * Always throws. Each known operation has its own error code with the current state name as
     * the only argument; any other operation gets 10227 with the operation and the state name.
     */
    protected void buildAndLaunchStateError(
            String operation,
            CustomerOrderState customerOrderState ) {

        if ( "customerOrderInvoice".equals( operation ) ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVOICE_NOT_ALLOWED_FOR_CUSTOMER_ORDER_STATE )
                    .arg( customerOrderState.getName() );
        }
        else if ( "customerOrderCharge".equals( operation ) ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CHARGE_NOT_ALLOWED_FOR_CUSTOMER_ORDER_STATE )
                    .arg( customerOrderState.getName() );
        }
        else if ( "customerOrderUpdate".equals( operation ) ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.UPDATE_NOT_ALLOWED_FOR_CUSTOMER_ORDER_STATE )
                    .arg( customerOrderState.getName() );
        }

        else {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_STATE_FOR_OPERATION )
                    .arg( operation )
                    .arg( customerOrderState.getName() );
        }
    }

    /**
     * Dice si el estado pertenece al array de estados
     *
     * @param state
     * @param allowedStates
     * @return true: pertenece a la lista, false:no pertenece a la lista.
     */
    private Boolean isAllowedState( CustomerOrderState state, List<CustomerOrderState> allowedStates ) {
        // An empty allowed list means no state qualifies, which is how operations without
        // configured states are rejected.
        if ( state == null || allowedStates == null || allowedStates.isEmpty() ) {
            return Boolean.FALSE;
        }
        for ( Iterator<CustomerOrderState> it = allowedStates.iterator(); it.hasNext(); ) {
            CustomerOrderState stateAux = it.next();
            if ( state.equals( stateAux ) ) {
                return Boolean.TRUE;
            }
        }
        return Boolean.FALSE;
    }


}
