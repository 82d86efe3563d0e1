/*
 * Overrides the parent surcharge rule's item step so the surcharge comes from the check plan
 * stored in the context under "selectedCheckPaymentPlan". For sales, a surcharge already given as
 * "originalPaymentSurcharge" is reused; otherwise a "$" surcharge type takes the plan's surcharge
 * as a fixed amount, and any other type takes it as a percent of "paymentAmount". The amount then
 * prices a generic item placed in the context, together with its entry method and insertion mode,
 * and is also recorded on the transaction.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfigCheckPlans;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/***
 * Extending the regular surcharge amount rule to allow for surcharge based on selected check plan.
 **/
public class GetTerminalTenderSurchargeAmountForCheckPlanRule extends GetTerminalTenderSurchargeAmountRule
{
	/***
	 * Creates the item to add based on surcharge amount for sale transactions.
	 * @param session Operator Session containing peripherals
	 * @param context BCore Context for the Rule
	 * @param tx A Transaction
	 * @param terminalTenderConfig terminalTenderConfig
	 **/
	protected void addSurchargeItem( OperatorSession session, Context context, Transaction tx, TerminalTenderConfig terminalTenderConfig )
	{
		DecimalNumber surchargeAmount;

		// Get the selected plan
		TerminalTenderConfigCheckPlans checkPlan = (TerminalTenderConfigCheckPlans) context.get( "selectedCheckPaymentPlan" );
		session.getSerializedOptions().getTerminalOptions().getDiscountRoundingModeParameter();

		if (tx.getType().is( TransactionSubtype.SALE ))
		{
			// Only sales reuse a surcharge from the context, which must be a numeric string that
			// DecimalNumber can parse.
			if (context.get( "originalPaymentSurcharge" ) != null)
			{
				surchargeAmount = new DecimalNumber((String)context.get( "originalPaymentSurcharge" ));
			}
			else
			{
				if (terminalTenderConfig.getSurchargeType().equals( "$" ))
				{
					surchargeAmount = checkPlan.getSurcharge();
				}
				else
				{
					DecimalNumber paymentAmount = (DecimalNumber) context.get( "paymentAmount" );
					// Percent case example: a payment of 200.00 with a plan surcharge of 5 gives
					// 200.00 × 5 / 100 = 10.00.
					surchargeAmount = paymentAmount.mul( checkPlan.getSurcharge() ).div( DecimalNumber.HUNDRED );
				}
			}
		}
		else
		{
			// Non-sale transactions always recompute and ignore any "originalPaymentSurcharge".
			if (terminalTenderConfig.getSurchargeType().equals( "$" ))
			{
				surchargeAmount = checkPlan.getSurcharge();
			}
			else
			{
				DecimalNumber paymentAmount = (DecimalNumber) context.get( "paymentAmount" );
				surchargeAmount = paymentAmount.mul( checkPlan.getSurcharge() ).div( DecimalNumber.HUNDRED );
			}
		}

		IItemDAO itemDAO = (IItemDAO) DaoFactory.create( IItemDAO.class );
		Item surchargeItem = (Item) itemDAO.getGenericItem();
		// Without a generic item the rule cannot build the surcharge line, so it stops with error
		// 10463.
		if (surchargeItem == null)
			throw new BcBusinessException( "error.GENERIC_ITEM_NOT_FOUND", 10463 );

		surchargeItem.setDescription( Messages.get( "label.payment.surchargeItemDescription" ) );
		surchargeItem.setPrice( surchargeAmount );
		surchargeItem.setPriceRequired( Boolean.FALSE );
		// The transaction keeps the rescaled amount, while the item price and "itemPrice" keep the
		// unscaled value.
		tx.set( "tenderSurcharge", surchargeAmount.newScale() );
		context.put( "item", surchargeItem );
		context.put( "itemPrice", surchargeAmount );
		context.put( "itemEntryMethod", EntryMethodData.SYS );

		// Budget transactions are inserted like sales; a type that is neither sale, budget nor
		// return leaves "insertionMode" unset.
		if (isSaleTransaction( tx.getType() ) || tx.getType().is( TransactionSubtype.BUDGET ))
		{
			context.put( "insertionMode", ItemInsertionMode.SALE );
		}
		else if (isReturnTransaction( tx.getType() ))
		{
			context.put( "insertionMode", ItemInsertionMode.RETURN );
		}
	}
}
