/*
 * Checks the optional order-search filters found in the context and resolves the ones that name a
 * store, customer, state or shipment method through their DAOs, putting the found id or code back
 * into the context. If none of the ten filter values is present, nothing is checked. Otherwise
 * each given value is checked in a fixed order, and the first failure throws a business exception
 * with its error code. Every path that does not throw returns null.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderStateDAO;
import com.norvimex.bridge.bcore.daos.ICustomerOrderTypeDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;
import com.norvimex.bridge.bcore.entities.party.customer.Customer;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Valida el buscador de pedidos
 *
 * <p/>
 * Si no hay parametros, salimos sin validar nada.
 * <p/>
 * <p/>
 * Numero de pedido menor que 1: se devuelve ERROR_CODE=10204
 */
public class ValidateCustomerOrdersSearchConditionsRule extends BusinessAbstractRule implements Rule {

    /**
     * Only used by validateDateRange, to log an unexpected failure before turning it into a
     * business error.
     */
    static final Logger logger = LoggerFactory.getLogger( ValidateCustomerOrdersSearchConditionsRule.class );


    /**
     * Lo primero que pasa es que se comprueba que hay parámetros en el caso de uso.
     *
     * @param context
     * @return
     */
    public String doIt(Context context) {

        ContextAssertions ca = new ContextAssertions( context );
        ca.optional( "customerOrderFindNumber", Integer.class )
                .optional( "transactionId", String.class )
                .optional( "retirementStoreCode", String.class )
                .optional( "lowerDateRange", Date.class )
                .optional( "upperDateRange", Date.class )
                .optional( "partyIdentificationNumber", String.class )
                .optional( "customerOrderState", String.class )
                .optional( "customerOrderShipmentMethod", String.class )
                .optional( "rowsPage", Integer.class )
                .optional( "resultPage", Integer.class )
        ;

        Integer customerOrderFindNumber = (Integer) context.get( "customerOrderFindNumber" );
        String transactionId = (String) context.get( "transactionId" );
        String retirementStoreCode = (String) context.get( "retirementStoreCode" );
        Date lowerDateRange = (Date) context.get( "lowerDateRange" );
        Date upperDateRange = (Date) context.get( "upperDateRange" );
        String partyIdentificationNumber = (String) context.get( "partyIdentificationNumber" );
        String customerOrderState = (String) context.get( "customerOrderState" );
        String customerOrderShipmentMethod = (String) context.get( "customerOrderShipmentMethod" );
        Integer rows = (Integer) context.get( "rowsPage" );
        Integer resultPage = (Integer) context.get( "resultPage" );

        // The list holds the ten raw values, nulls included, only so hasParameters can tell
        // whether at least one filter was sent.
        List parameters = new ArrayList();
        parameters.add( customerOrderFindNumber );
        parameters.add( transactionId );
        parameters.add( retirementStoreCode );
        parameters.add( lowerDateRange );
        parameters.add( upperDateRange );
        parameters.add( partyIdentificationNumber );
        parameters.add( customerOrderState );
        parameters.add( customerOrderShipmentMethod );
        parameters.add( rows );
        parameters.add( resultPage );

        // With every value null, no check below runs and no key is added to the context.
        if ( parameters != null && hasParameters( parameters ) ) {
            // Numero de pedido menor que 1: se devuelve ERROR_CODE=10204
            if ( customerOrderFindNumber != null && customerOrderFindNumber.intValue() < 1 ) {
                // Zero and negative numbers fail; 1 is the smallest accepted order number.
                throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_NUMBER );
            }
            // Only a blank value is rejected, e.g. "   " trims to "" and fails; any other text
            // passes without a lookup.
            if ( transactionId != null && transactionId.trim().equals( "" ) ) {
                throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_TRANSACTION_ID );
            }

            // A store code that is present must be non-blank and must match an existing store, or
            // the search stops here.
            if ( retirementStoreCode != null ) {
                if ( StringUtils.isBlank( retirementStoreCode ) ) {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_RETIREMENT_STORE_NUMBER );
                }
                IStoreDAO  storeDAO;
                storeDAO = (IStoreDAO) DaoFactory.create( IStoreDAO.class );
                Store store = storeDAO.getStoreByCode( retirementStoreCode );
                if ( store == null ) {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_RETIREMENT_STORE_NOT_FOUND );
                }
                // The resolved store id is left in the context under its own key, beside the code
                // that was given.
                context.put( "retirementStoreId", store.getId() );
            }


            // Runs even when both dates are null; in that case it does nothing.
            validateDateRange( lowerDateRange, upperDateRange );

            if ( partyIdentificationNumber != null ) {
                // The digit check uses the trimmed value, so "123-4" or "12.5" fails, but the
                // lookup below gets the value as it was given.
                if ( ! StringUtils.isNumeric( partyIdentificationNumber.trim() ) ) {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_PARTY_IDENTIFICATION );
                }
                ICustomerDAO  customerDAO;
                customerDAO = (ICustomerDAO) DaoFactory.create( ICustomerDAO.class );
                // An identifier that passes the digit check must still belong to a known customer;
                // the customer id is then stored for later use.
                Customer customer = customerDAO.getCustomerByPartyIdentifier( partyIdentificationNumber );

                if ( customer == null ) {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_NOT_FOUND );
                }
                context.put( "customerId", customer.getId() );
            }

            if ( customerOrderState != null ) {
                if ( StringUtils.isBlank( customerOrderState ) ) {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_STATE );
                }
                ICustomerOrderStateDAO  stateDAO;
                stateDAO = (ICustomerOrderStateDAO) DaoFactory.create( ICustomerOrderStateDAO.class );
                CustomerOrderState state = stateDAO.getCustomerOrderStateByCode( customerOrderState );
                if ( state == null ) {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_STATE_NOT_FOUND );
                }
                // The stored value is the code taken from the found state entity, not the string
                // that was passed in.
                context.put( "customerOrderStateCode", state.getCustomerOrderStateCode() );
            }

            if ( customerOrderShipmentMethod != null ) {
                if ( StringUtils.isBlank( customerOrderShipmentMethod ) ) {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_SHIPMENT_METHOD );
                }
                ICustomerOrderTypeDAO  typeDAO;
                typeDAO = (ICustomerOrderTypeDAO) DaoFactory.create( ICustomerOrderTypeDAO.class );
                CustomerOrderType type = typeDAO.getCustomerOrderTypeByCode( customerOrderShipmentMethod );
                if ( type == null ) {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_SHIPMENT_METHOD_NOT_FOUND );
                }
                context.put( "customerOrderShipmentMethodCode", type.getCustomerOrderTypeCode() );
            }

            // Zero rows and page zero are accepted; only negative values fail. These checks run
            // after the DAO lookups, so a bad store or customer is reported first.
            if ( rows != null && rows.intValue() < 0 ) {
                throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_ROWS_PAGE_NUMBER );
            }
            if ( resultPage != null && resultPage.intValue() < 0 ) {
                throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_RESULT_PAGE_NUMBER );
            }


        }

        return null;
    }

    /**
     * Both bounds must be given together, and the lower one must be strictly earlier than the
     * upper one.
     */
    private void validateDateRange(Date lowerDateRange, Date upperDateRange) {
        // Exactly one bound present, e.g. only lowerDateRange, counts as an invalid range.
        if ( ( lowerDateRange == null && upperDateRange != null )
                || ( lowerDateRange != null && upperDateRange == null ) ) {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_DATE_RANGE );
        } else if ( lowerDateRange != null && upperDateRange != null ) {
            boolean invalidRange;
            try {
                GregorianCalendar gcLowerDateRange = new GregorianCalendar();
                GregorianCalendar gcUpperDateRange = new GregorianCalendar();
                gcLowerDateRange.setTime( lowerDateRange );
                gcUpperDateRange.setTime( upperDateRange );
                // Both calendars are built with the same defaults, so this compares the two
                // instants. Equal instants are also invalid: lower 10:00 and upper 10:00 on the
                // same day fail, while upper 10:01 passes.
                invalidRange = gcLowerDateRange.equals( gcUpperDateRange ) || gcLowerDateRange.after( gcUpperDateRange );
            } catch ( Exception e ) {
                logger.error( e.getMessage(), e );
                // Any error while building the calendars is logged and reported as a date-parsing
                // error, not as an invalid range.
                throw BcBusinessExceptionFactory.create( ErrorCodes.ERROR_OCURRED_WHILE_PARSING_DATE_RANGE );
            }
            if ( invalidRange ) {
                throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_DATE_RANGE );
            }
        }
    }

    /**
     * Returns true as soon as it finds one non-null element, and false for a null collection, an
     * empty collection, or one holding only nulls.
     */
    public boolean hasParameters( Collection collection ) {
        boolean b = false;
        // The guard makes a null or empty collection return false without starting the loop.
        if ( collection != null && collection.size() > 0 && ( collection.iterator() != null ) ) {

            for ( Iterator itColl = collection.iterator(); itColl
                    .hasNext(); ) {
                Object obj = itColl.next();
                if ( obj != null ) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

}
