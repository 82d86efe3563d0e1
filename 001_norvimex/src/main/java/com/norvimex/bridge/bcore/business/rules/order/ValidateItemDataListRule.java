/*
 * Cross-checks a list of item data maps from the context against the stored customer order
 * version, and stops with a business exception at the first mismatch. doIt first compares the
 * number of maps with the number of product line items, then checks the given order total. After
 * that, each map is validated field by field and matched to its line item, and the item's price
 * modifiers are checked the same way. The per-item steps share state through the context: the
 * found item goes under "item", the matched line item under "customerOrderLineItem", and the
 * matched modifier under "customerOrderProductPriceModifier". Later steps read these keys, so the
 * call order inside validateWithCustomerOrderItem and validateItemDiscounts must be kept.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderProductPriceModifier;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderTotalLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Reviews the input data in order to validate.
 */
public class ValidateItemDataListRule extends BusinessAbstractRule implements Rule
{

    protected Rule getItemRule;

    /**
     * Default Constructor.
     */
    public ValidateItemDataListRule()
    {
        // Empty default constructor.
    }

    /**
     * Main method of this rule.
     * 
     * @param context -
     *            A business context.
     * 
     */
    public String doIt( final Context context )
    {
        // Both keys are optional. However, when itemDataList is non-empty the checks below read
        // customerOrderVersion and customerOrderTotalAmount, so the caller must supply them in
        // that case.
        new ContextAssertions( context ).optional( "itemDataList", List.class ).optional( "customerOrderVersion",
            CustomerOrderVersion.class );

        List itemDataList = ( List )context.get( "itemDataList" );

        // A null or empty item list skips every check and the rule returns null.
        if ( !ValidatorUtils.isEmptyOrNull( itemDataList ) )
        {
            // The list-level checks run before any per-item check, so a count or total mismatch is
            // reported before any field error.
            this.validateItemListSizes( context );
            this.validateCustomerOrderTotal( context );
            // itemCount is the one-based position of the map and appears in error messages; for
            // example, the third map is reported as item 3.
            int itemCount = 1;
            Iterator itItems = itemDataList.iterator();
            while ( itItems.hasNext() )
            {
                Map itemData = ( Map )itItems.next();
                // Field checks come first, so the cross-checks that follow can rely on a non-blank
                // barcode, a valid sequence number and positive quantity and prices.
                this.validateItemData( itemData, itemCount );
                this.validateWithCustomerOrderItem( itemData, context, itemCount );
                itemCount++;
            }
        }

        return null;
    }

    /**
     * Only CustomerOrderProductLineItem lines are counted. For example, 3 item maps against 2
     * product lines throws with arguments 3 and 2.
     */
    protected void validateItemListSizes( final Context context )
    {
        CustomerOrderVersion version = ( CustomerOrderVersion )context.get( "customerOrderVersion" );
        List itemDataList = ( List )context.get( "itemDataList" );
        List lineItems = version.getLineItems( CustomerOrderProductLineItem.class );

        if ( itemDataList.size() != lineItems.size() )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.DIFFERENT_CUSTOMER_ORDER_ITEMS_LISTS_SIZES ).arg(
                new Integer( itemDataList.size() ) ).arg( new Integer( lineItems.size() ) );
        }
    }

    /**
     * Collects every failing field into one list instead of stopping at the first, so a single
     * exception names all the bad attributes of item number itemCount. A null map is skipped.
     */
    protected void validateItemData( final Map itemData, int itemCount )
    {
        if ( itemData != null )
        {
            boolean invalidItem = false;
            List errors = new ArrayList();

            Integer sequenceNumber = ( Integer )itemData.get( "sequenceNumber" );
            String barcode = ( String )itemData.get( "itemBarcode" );
            DecimalNumber qty = ( DecimalNumber )itemData.get( "itemQty" );
            DecimalNumber price = ( DecimalNumber )itemData.get( "itemPrice" );
            DecimalNumber extendedPrice = ( DecimalNumber )itemData.get( "itemExtendedPrice" );

            if ( StringUtils.isBlank( barcode ) )
            {
                invalidItem = true;
                errors.add( Messages.get( "key.customerOrder.itemBarcode" ) );
            }

            if ( !CustomerOrderUtils.isValidSequenceNumber( sequenceNumber ) )
            {
                invalidItem = true;
                errors.add( Messages.get( "key.customerOrder.sequenceNumber" ) );
            }

            // Quantity, unit price and extended price must all be present and strictly positive;
            // zero is rejected.
            if ( ( qty == null ) || qty.equals( DecimalNumber.ZERO ) || qty.less( DecimalNumber.ZERO ) )
            {
                invalidItem = true;
                errors.add( Messages.get( "key.customerOrder.itemQuantity" ) );
            }

            if ( ( price == null ) || price.equals( DecimalNumber.ZERO ) || price.less( DecimalNumber.ZERO ) )
            {
                invalidItem = true;
                errors.add( Messages.get( "key.customerOrder.itemUnitPrice" ) );
            }

            if ( ( extendedPrice == null ) || extendedPrice.equals( DecimalNumber.ZERO )
                    || extendedPrice.less( DecimalNumber.ZERO ) )
            {
                invalidItem = true;
                errors.add( Messages.get( "key.customerOrder.itemExtendedPrice" ) );
            }

            // Throws once, with the item position and the message list built by
            // CustomerOrderUtils.buildErrorList.
            if ( invalidItem )
            {
                if ( invalidItem )
                {
                    throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_ITEM_ATTRIBUTES ).arg(
                        new Integer( itemCount ) ).arg( CustomerOrderUtils.buildErrorList( errors ) );
                }
            }
        }
    }

    /**
     * Order matters. validateExistingItem stores "item" for validateItemCode, and
     * validateItemSequence stores "customerOrderLineItem" for every step after it. Moving those
     * steps would make later checks read the entry left by the previous item, or none at all.
     */
    protected void validateWithCustomerOrderItem( final Map itemData, final Context context, int itemCount )
    {
        this.validateExistingItem( context, itemData );
        this.validateItemSequence( context, itemData );
        this.validateItemCode( context, itemData );
        this.validateItemQuantity( context, itemData );
        this.validateItemPrices( context, itemData );
        this.validateItemDiscounts( context, itemData, itemCount );
    }

    /**
     * The modifier list sizes are compared first, treating null as empty. The loop runs only when
     * both lists are non-empty, which after that check means they have the same length.
     */
    protected void validateItemDiscounts( final Context context, final Map itemData, int itemCount )
    {
        this.validateItemDiscountListSizes( context, itemData );

        List priceModifierList = ( List )itemData.get( "customerOrderPriceItemModifierList" );
        CustomerOrderProductLineItem lineItem = ( CustomerOrderProductLineItem )context.get( "customerOrderLineItem" );
        List lineItemPriceModifiers = lineItem.getProductPriceModifiers();

        if ( ( !ValidatorUtils.isEmptyOrNull( priceModifierList ) )
                && ( !ValidatorUtils.isEmptyOrNull( lineItemPriceModifiers ) ) )
        {
            // discountCount is the one-based position of the modifier within the item and is used
            // in error messages.
            int discountCount = 1;
            Iterator itModifier = priceModifierList.iterator();
            while ( itModifier.hasNext() )
            {
                Map modifierData = ( Map )itModifier.next();
                // validateItemDiscountIdSequence must run before the reason code, percentage and
                // price checks, because it stores the matched modifier that those checks read.
                this.validateItemDiscountData( modifierData, itemCount, discountCount );
                this.validateItemDiscountIdSequence( context, modifierData );
                this.validateItemDiscountReasonCode( context, modifierData );
                this.validateItemDiscountPercentageAmount( context, modifierData );
                this.validateItemDiscountPrices( context, modifierData );
                discountCount++;
            }

        }
    }

    /**
     * Uses the same collect-all pattern as validateItemData. Percent and amount may be zero, since
     * only null and negative values are rejected. The previous and new prices must be strictly
     * positive, so a percent of 0 with an amount of 2 passes.
     */
    protected void validateItemDiscountData( final Map modifierData, int itemCount, int discountCount )
    {

        boolean invalidDiscount = false;
        List errors = new ArrayList();

        Integer relativeOrder = ( Integer )modifierData.get( "priceModifierSequenceNumber" );
        String promotionId = ( String )modifierData.get( "priceModifierPromotionId" );
        String reasonCode = ( String )modifierData.get( "priceModifierReasonCode" );
        DecimalNumber percent = ( DecimalNumber )modifierData.get( "priceModifierPercent" );
        DecimalNumber amount = ( DecimalNumber )modifierData.get( "priceModifierAmount" );
        DecimalNumber previousPrice = ( DecimalNumber )modifierData.get( "priceModifierPreviousPrice" );
        DecimalNumber newPrice = ( DecimalNumber )modifierData.get( "priceModifierNewPrice" );

        if ( !CustomerOrderUtils.isValidSequenceNumber( relativeOrder ) )
        {
            invalidDiscount = true;
            errors.add( Messages.get( "key.customerOrder.priceModifier.sequenceNumber" ) );
        }

        if ( ValidatorUtils.isBlankOrNull( promotionId ) )
        {
            invalidDiscount = true;
            errors.add( Messages.get( "key.customerOrder.priceModifier.promotionId" ) );
        }

        if ( ValidatorUtils.isBlankOrNull( reasonCode ) )
        {
            invalidDiscount = true;
            errors.add( Messages.get( "key.customerOrder.priceModifier.reasonCode" ) );
        }

        if ( ( percent == null ) || percent.less( DecimalNumber.ZERO ) )
        {
            invalidDiscount = true;
            errors.add( Messages.get( "key.customerOrder.priceModifier.percentage" ) );
        }

        if ( ( amount == null ) || amount.less( DecimalNumber.ZERO ) )
        {
            invalidDiscount = true;
            errors.add( Messages.get( "key.customerOrder.priceModifier.amount" ) );
        }

        if ( ( previousPrice == null ) || previousPrice.equals( DecimalNumber.ZERO )
                || previousPrice.less( DecimalNumber.ZERO ) )
        {
            invalidDiscount = true;
            errors.add( Messages.get( "key.customerOrder.priceModifier.previousPrice" ) );
        }

        if ( ( newPrice == null ) || newPrice.equals( DecimalNumber.ZERO ) || newPrice.less( DecimalNumber.ZERO ) )
        {
            invalidDiscount = true;
            errors.add( Messages.get( "key.customerOrder.priceModifier.newPrice" ) );
        }

        if ( invalidDiscount )
        {
            // The arguments are, in order: the discount position, the item position, then the
            // error list.
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_ITEM_DISCOUNT_ATTRIBUTES ).arg(
                new Integer( discountCount ) ).arg( new Integer( itemCount ) ).arg(
                CustomerOrderUtils.buildErrorList( errors ) );
        }

    }

    /**
     * Looks the item up by barcode, then by internal code, and stores it in the context.
     */
    protected void validateExistingItem( final Context context, final Map itemData )
    {
        String barcode = ( String )itemData.get( "itemBarcode" );

        // A DAO is obtained from DaoFactory on each call, once per item map.
        IItemDAO itemDao = ( IItemDAO )DaoFactory.create( IItemDAO.class );

        Item item = null;

        // The same input string is tried first as a barcode and then as an internal code.
        // ITEM_NOT_FOUND is thrown only when both lookups return null.
        item = ( Item )itemDao.getItemByBarcode( barcode );
        if ( item == null )
        {
            item = ( Item )itemDao.getItemByInternalCode( barcode );
        }

        if ( item == null )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.ITEM_NOT_FOUND );
        }

        // Each item overwrites the "item" entry left by the previous one.
        context.put( "item", item );
    }

    /**
     * Finds the product line item whose sequence number matches the map's. It throws
     * INVALID_CUSTOMER_ORDER_LINE_ITEM when CustomerOrderUtils.getLineItem returns none, and
     * CUSTOMER_ORDER_SEQUENCE_NUMBER_NOT_MATCH when the returned line's number differs.
     */
    protected void validateItemSequence( final Context context, final Map itemData )
    {
        CustomerOrderVersion version = ( CustomerOrderVersion )context.get( "customerOrderVersion" );
        Integer sequenceNumber = ( Integer )itemData.get( "sequenceNumber" );

        CustomerOrderProductLineItem lineItem =
            ( CustomerOrderProductLineItem )CustomerOrderUtils.getLineItem( version,
                CustomerOrderProductLineItem.class, sequenceNumber );

        if ( lineItem != null )
        {
            if ( !sequenceNumber.equals( lineItem.getCustomerOrderSequenceNumber() ) )
            {
                throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_SEQUENCE_NUMBER_NOT_MATCH );
            }
            else
            {
                // Stored for the code, quantity, price and discount checks that follow in
                // validateWithCustomerOrderItem.
                context.put( "customerOrderLineItem", lineItem );
            }
        }
        else
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_LINE_ITEM );
        }

    }

    /**
     * Example: if the ordered item's internal code is "A1", an input of "A1" passes directly. A
     * barcode that resolved to an item with internal code "A1" also passes. Anything else throws
     * CUSTOMER_ORDER_ITEM_CODE_NOT_MATCH.
     */
    protected void validateItemCode( final Context context, final Map itemData )
    {
        CustomerOrderProductLineItem lineItem = ( CustomerOrderProductLineItem )context.get( "customerOrderLineItem" );
        Item item = lineItem.getItem();
        String barcode = ( String )itemData.get( "itemBarcode" );
        Item foundItem = ( Item )context.get( "item" );

        // Matches against the internal code of the ordered item, either directly or through the
        // item that the lookup above resolved from the given barcode.
        if ( !barcode.equals( item.getInternalCode() )
                && ( ( foundItem == null ) || ( item.getInternalCode() == null )
                        || !item.getInternalCode().equals( foundItem.getInternalCode() ) ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_ITEM_CODE_NOT_MATCH );
        }

    }

    /**
     * Both prices must equal the line item's stored unit and total retail amounts exactly. The
     * unit price is compared first, so when both differ the unit price error is the one thrown.
     */
    protected void validateItemPrices( final Context context, final Map itemData )
    {
        CustomerOrderProductLineItem lineItem = ( CustomerOrderProductLineItem )context.get( "customerOrderLineItem" );
        DecimalNumber price = ( DecimalNumber )itemData.get( "itemPrice" );
        DecimalNumber extendedPrice = ( DecimalNumber )itemData.get( "itemExtendedPrice" );

        DecimalNumber saleUnitRetailPriceAmount = lineItem.getSaleUnitRetailPriceAmount();
        DecimalNumber totalRetailPriceAmount = lineItem.getTotalRetailPriceAmount();

        if ( !price.equals( saleUnitRetailPriceAmount ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_UNIT_PRICE_NOT_MATCH );
        }

        if ( !extendedPrice.equals( totalRetailPriceAmount ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_EXTENDED_PRICE_NOT_MATCH );
        }

    }

    /**
     * Compares the ordered item count with the integer part of the given quantity.
     */
    protected void validateItemQuantity( final Context context, final Map itemData )
    {
        CustomerOrderProductLineItem lineItem = ( CustomerOrderProductLineItem )context.get( "customerOrderLineItem" );
        DecimalNumber qty = ( DecimalNumber )itemData.get( "itemQty" );

        Integer lineItemQty = lineItem.getOrderedItemCount();
        Double qtyDouble = new Double( qty.doubleValue() );
        // Conversion through double and intValue drops the fractional part, so a quantity of 2.9
        // becomes 2 and matches an ordered count of 2, while 3.0 against 2 fails.
        Integer qtyInteger = new Integer( qtyDouble.intValue() );

        if ( !lineItemQty.equals( qtyInteger ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_QUANTITY_NOT_MATCH );
        }
    }

    protected void validateItemDiscountListSizes( final Context context, final Map itemData )
    {
        List priceModifierList = ( List )itemData.get( "customerOrderPriceItemModifierList" );
        CustomerOrderProductLineItem lineItem = ( CustomerOrderProductLineItem )context.get( "customerOrderLineItem" );
        List lineItemPriceModifiers = lineItem.getProductPriceModifiers();

        // Null lists are treated as empty, so an item map with no modifier list passes against a
        // line item with none. A count of 1 against 0 fails.
        if ( priceModifierList == null )
        {
            priceModifierList = new ArrayList();
        }
        if ( lineItemPriceModifiers == null )
        {
            lineItemPriceModifiers = new ArrayList();
        }

        if ( priceModifierList.size() != lineItemPriceModifiers.size() )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.DIFFERENT_CUSTOMER_ORDER_ITEM_PRICE_MODIFIER_LISTS_SIZES );
        }

    }

    /**
     * Checks the given order total against the balance of the first total line item.
     */
    protected void validateCustomerOrderTotal( final Context context )
    {
        DecimalNumber customerOrderTotalAmount = ( DecimalNumber )context.get( "customerOrderTotalAmount" );

        // The total must be present and non-negative. Unlike item prices, zero is allowed here.
        if ( ( customerOrderTotalAmount == null ) || customerOrderTotalAmount.less( DecimalNumber.ZERO ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_TOTAL_AMOUNT );
        }

        CustomerOrderVersion version = ( CustomerOrderVersion )context.get( "customerOrderVersion" );
        List lineItems = version.getLineItems( CustomerOrderTotalLineItem.class );
        // Only the first total line item's balance is compared. A version without any total line
        // item throws INVALID_CUSTOMER_ORDER_LINE_ITEM.
        if ( !ValidatorUtils.isEmptyOrNull( lineItems ) )
        {
            CustomerOrderTotalLineItem totalLineItem = ( CustomerOrderTotalLineItem )lineItems.get( 0 );
            DecimalNumber totalBalance = totalLineItem.getTotalBalance();

            if ( !customerOrderTotalAmount.equals( totalBalance ) )
            {
                throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_TOTAL_NOT_MATCH );
            }

        }
        else
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_LINE_ITEM );
        }

    }

    /**
     * Finds the line item's modifier by the given sequence number through
     * CustomerOrderUtils.getPriceModifier, then requires the promotion ids to match exactly. A
     * modifier that is not found throws INVALID_CUSTOMER_ORDER_PRICE_MODIFIER.
     */
    protected void validateItemDiscountIdSequence( final Context context, final Map modifierData )
    {
        Integer relativeOrder = ( Integer )modifierData.get( "priceModifierSequenceNumber" );
        CustomerOrderProductLineItem lineItem = ( CustomerOrderProductLineItem )context.get( "customerOrderLineItem" );

        CustomerOrderProductPriceModifier lineItemPriceModifier =
            CustomerOrderUtils.getPriceModifier( lineItem, relativeOrder );

        if ( lineItemPriceModifier != null )
        {
            String id = ( String )modifierData.get( "priceModifierPromotionId" );
            if ( !id.equals( lineItemPriceModifier.getPromotionID() ) )
            {
                throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_PRICE_MODIFIER_PROMOTION_ID_NOT_MATCH );
            }
            else
            {
                // Stored for the reason code, percentage and price checks on the same modifier;
                // each modifier overwrites the entry left by the previous one.
                context.put( "customerOrderProductPriceModifier", lineItemPriceModifier );
            }
        }
        else
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.INVALID_CUSTOMER_ORDER_PRICE_MODIFIER );
        }
    }

    /**
     * Reads the modifier stored by validateItemDiscountIdSequence and requires the reason code to
     * be the same string, compared with String.equals.
     */
    protected void validateItemDiscountReasonCode( final Context context, final Map modifierData )
    {
        CustomerOrderProductPriceModifier lineItemPriceModifier =
            ( CustomerOrderProductPriceModifier )context.get( "customerOrderProductPriceModifier" );

        String reasonCode = ( String )modifierData.get( "priceModifierReasonCode" );
        if ( !reasonCode.equals( lineItemPriceModifier.getReasonCode() ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_PRICE_MODIFIER_REASON_CODE_NOT_MATCH );
        }
    }

    protected void validateItemDiscountPercentageAmount( final Context context, final Map modifierData )
    {
        CustomerOrderProductPriceModifier lineItemPriceModifier =
            ( CustomerOrderProductPriceModifier )context.get( "customerOrderProductPriceModifier" );

        DecimalNumber lineItemPriceModifierPercent = lineItemPriceModifier.getPercent();
        DecimalNumber lineItemPriceModifierAmount = lineItemPriceModifier.getAmount();

        DecimalNumber percent = ( DecimalNumber )modifierData.get( "priceModifierPercent" );
        DecimalNumber amount = ( DecimalNumber )modifierData.get( "priceModifierAmount" );

        // Percent is checked before amount, so when both differ the percentage error is reported.
        if ( !lineItemPriceModifierPercent.equals( percent ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_PRICE_MODIFIER_PERCENTAGE_NOT_MATCH );
        }

        if ( !lineItemPriceModifierAmount.equals( amount ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_PRICE_MODIFIER_AMOUNT_NOT_MATCH );
        }

    }

    protected void validateItemDiscountPrices( final Context context, final Map modifierData )
    {
        CustomerOrderProductPriceModifier lineItemPriceModifier =
            ( CustomerOrderProductPriceModifier )context.get( "customerOrderProductPriceModifier" );

        DecimalNumber lineItemPreviousPrice = lineItemPriceModifier.getPreviousPrice();
        DecimalNumber lineItemNewPrice = lineItemPriceModifier.getNewPrice();

        DecimalNumber previousPrice = ( DecimalNumber )modifierData.get( "priceModifierPreviousPrice" );
        DecimalNumber newPrice = ( DecimalNumber )modifierData.get( "priceModifierNewPrice" );

        // The previous price is checked before the new price. Each must equal the stored
        // modifier's value exactly.
        if ( !lineItemPreviousPrice.equals( previousPrice ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_PRICE_MODIFIER_PREVIOUS_PRICE_NOT_MATCH );
        }

        if ( !lineItemNewPrice.equals( newPrice ) )
        {
            throw BcBusinessExceptionFactory.create( ErrorCodes.CUSTOMER_ORDER_PRICE_MODIFIER_NEW_PRICE_NOT_MATCH );
        }
    }
}
