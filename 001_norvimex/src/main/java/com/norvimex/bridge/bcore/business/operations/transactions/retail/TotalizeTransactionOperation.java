/*
 * Totalizes the operator's current transaction. It loads the session, approves the operation and
 * checks that payments are permitted. It may evaluate and apply promotions, then runs the exchange
 * and warranty controls. Finally it recalculates subtotals, checks transaction and department
 * price limits, computes taxes, totals, perceptions and balance, and saves the session.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class TotalizeTransactionOperation extends BaseTransactionalOperation {

	protected Rule loadOperatorSessionRule;
	protected Rule evaluatePromotionsRule;
	protected Rule approveOperationsRule;
	protected Rule applyBenefitsRule;
	protected Rule showPromoOptionsRule;
	protected Rule validateTransactionPriceLimitsRule;
	protected Rule validateDepartmentPriceLimitsRule;
	protected Rule calculateSubtotalsForTicketRule;
	protected Rule calculateTaxesForTicketRule;
	protected Rule calculateTotalsForTicketRule;
	protected Rule calculateTaxesPerceptionsRule;
	protected Rule calculateBalanceRule;
	protected Rule saveOperatorSessionRule;
	protected Rule validateAdditionalWarrantyDataRequiredRule;
	protected Rule validatePaymentsPermittedRule;
	protected Rule controlItemsExchangeRule;

	@Override
	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		validatePaymentsPermittedRule.execute(context);

		OperatorSession session = (OperatorSession) context.get("session");

		Transaction trx = session.getSerializedTransaction().getTransaction();

		// With no explicit flag, the default comes only from the totalization terminal option.
		Boolean processPromotions = (Boolean) context.get("processPromotions");
		if (processPromotions == null) {
			processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluateTransactionTotalization();
		}
		// Unlike the sell operations, only a missing promo context or the contingency flag turns
		// promotions off; EXCHANGE and MANUAL_EXCHANGE transactions are not excluded.
		processPromotions = session.getPromoContext() != null
				&& processPromotions
				&& (session.getSerializedTransaction().getTransaction() == null
						|| !session.getSerializedTransaction().getTransaction().getContigencyFlag());

		context.put("transaction", trx);


		// Promotions are applied before any total is recalculated, so benefits are part of the
		// subtotals below.
		if (Boolean.TRUE.equals(processPromotions)) {
			evaluatePromotionsRule.execute(context);
			applyBenefitsRule.execute(context);
			showPromoOptionsRule.execute(context);
		}

		controlItemsExchangeRule.execute(context);
		validateAdditionalWarrantyDataRequiredRule.execute(context);
		// Subtotals are recalculated before the two price-limit rules, and both limit checks run
		// before taxes and totals are calculated.
		calculateSubtotalsForTicketRule.execute(context);
		validateTransactionPriceLimitsRule.execute(context);
		validateDepartmentPriceLimitsRule.execute(context);
		calculateTaxesForTicketRule.execute(context);
		calculateTotalsForTicketRule.execute(context);
		calculateTaxesPerceptionsRule.execute(context);
		calculateBalanceRule.execute(context);
		saveOperatorSessionRule.execute(context);

		return null;
	}

}
