/*
 * Declares the Liverpool selling operations: item loading, printing, transaction discounts, gift
 * marking and one add method per Liverpool payment type. Most payment methods take an amount as
 * DecimalNumber plus a paymentMap, while addOpenGiftPayment instead takes a tender id and two
 * flags.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities;

import java.util.List;
import java.util.Map;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindItemsListRepresentation;

/**
 * Venta Liverpool: la venta base mas los pagos y acciones propias de Liverpool. Las actividades
 * de cada tipo de transaccion la extienden.
 */
public interface SellingLiverpoolActivity extends SellingActivity {

	void addItemList(Map extraArgs, Boolean processPromotions, List itemDataList);

	TicketData finishTransactionPrinter(String template, String printerTypeName, Integer printerStationType, Map additionalData);

	void applyDiscountToTransaction(DecimalNumber discountValue, Integer discountType, String reasonCode, String reasonText,
			Map additionalData);

	/**
	 * Takes the same three arguments as addItemList but returns a FindItemsListRepresentation
	 * instead of nothing.
	 */
	FindItemsListRepresentation evaluateItemsOmsList(Map extraArgs, Boolean processPromotions, List itemDataList);

	/** Regresa a la seleccion de transaccion. */
	void returnSelect();

	void addOpenGiftPayment(Integer tenderLiverpool, Boolean voidTender, Boolean processPromotions, Map paymentMap);

	void addCouponPayment(DecimalNumber paymentAmount, Map paymentMap);

	/**
	 * Takes an Integer sequence number, the same type ItemGiftChangedEvent carries, and a Boolean
	 * gift flag for that line.
	 */
	void applyGiftToItem(Integer sequenceNumber, Boolean giftItem);

	void addEWalletPayment(DecimalNumber paymentAmount, String entryMethod, Map paymentMap);

	void addWebCardPaymentCieBmer(DecimalNumber paymentAmount, String entryMethod, Map paymentMap);

	void addCoDiPayment(DecimalNumber paymentAmount, Map paymentMap);

	void addHipotecaVerdePayment(DecimalNumber paymentAmount, Map paymentMap);
}
