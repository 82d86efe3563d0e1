/*
 * Narrows the selling activity for this refund type. Item discounts are rejected with a business
 * exception, while adding items behaves exactly as in SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.activities.RefundDeliveryActivity;

import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class RefundDeliveryActivityImpl extends SellingLiverpoolActivityImpl implements RefundDeliveryActivity {
	
	// Discounts are not allowed in this refund type.
	public void applyDiscountToItem(Integer itemSequenceNumber, Integer discountBusinessSubtypeCode,
			DecimalNumber discountPercent, Boolean printReceipt, String affinityCardNumber, String authorizationCode) {
		
		// Every argument is ignored and the exception is thrown unconditionally, so no discount
		// operation runs.
		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DISCOUNT_NOT_ALLOWED);
		
	}

	/**
	 * Forwards every argument unchanged to the parent, so this override adds no behaviour; the
	 * parent alone decides how a null quantity or a null reservation flag is handled.
	 */
	@Override
	public void addItem(final String barcode,
			DecimalNumber quantity,
			final Boolean queryItemData,
			final Map i_AditionalData,
			final Boolean valueMakeStockReservation,
			final String sourceStoreId,
			final String sourceLocationCode,
			final String sourceRevenueCenterCode,
			final String sourceLocationStatusCode) {
		
		super.addItem(barcode, quantity, queryItemData, i_AditionalData, valueMakeStockReservation, sourceStoreId, sourceLocationCode, sourceRevenueCenterCode, sourceLocationStatusCode);
	}
	
}
