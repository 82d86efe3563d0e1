/*
 * Validates the identifying values and receipt amount of a customer order held in a business
 * context. It stops with a business exception carrying a specific error code at the first check
 * that fails. The checks run in a fixed order: order number, version number, document number,
 * transaction id, then receipt amount. When every check passes it returns null.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateDataForInvoiceOrChargeRule extends BusinessAbstractRule implements Rule
{
    static final Logger logger = LoggerFactory.getLogger( ValidateDataForInvoiceOrChargeRule.class );

    /**
     * Constructor
     */
    public ValidateDataForInvoiceOrChargeRule()
    {
        super();
    }

    /**
     * Main method in this rule, its main functionality is to validate the input data.
     * 
     * @param context -
     *            A business context.
     */
    @Override
    public String doIt( final Context context )
    {
        // Declares the context keys this rule reads and their expected types; only
        // customerOrderNumber is mandatory, and the other five keys are optional.
        new ContextAssertions( context ).mandatory( "customerOrderNumber", Integer.class ).optional(
            "customerOrderVersionNumber", Integer.class ).optional( "transactionId", Integer.class ).optional(
            "documentNumber", Integer.class ).optional( "receiptDate", Date.class ).optional( "receiptAmount",
            DecimalNumber.class );

        Integer customerOrderNumber = ( Integer )context.get( "customerOrderNumber" );
        Integer customerOrderVersionNumber = ( Integer )context.get( "customerOrderVersionNumber" );
        Integer transactionId = ( Integer )context.get( "transactionId" );
        Integer documentNumber = ( Integer )context.get( "documentNumber" );
        Date receiptDate = context.getDate( "receiptDate" );
        DecimalNumber receiptAmount = ( DecimalNumber )context.get( "receiptAmount" );

        // The order number is always validated; it is the only value checked even when present
        // checks are skipped for the others.
        if ( !ValidatorUtils.isValidNumericValue( customerOrderNumber ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_NUMBER );
        }
        // Optional values are checked only when present, so a null version, document number or
        // transaction id passes silently.
        if ( ( customerOrderVersionNumber != null ) && !CustomerOrderUtils.isValidVersionNumber( customerOrderVersionNumber ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_VERSION_NUMBER );
        }
        if ( ( documentNumber != null ) && !ValidatorUtils.isValidNumericValue( documentNumber ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_DOCUMENT_NUMBER );
        }
        if ( ( transactionId != null ) && !ValidatorUtils.isValidNumericValue( transactionId ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_TRANSACTION_ID );
        }

        // The receipt amount must be strictly positive: zero and negatives are both rejected, so 0
        // or -5 fails while 5 passes.
        if ( ( receiptAmount != null )
                && ( receiptAmount.equals( DecimalNumber.ZERO ) || receiptAmount.less( DecimalNumber.ZERO ) ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_RECEIPT_AMOUNT );
        }

        // All checks passed; the rule returns null rather than a result string.
        return null;
    }

}
