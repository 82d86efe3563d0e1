/*
 * Chooses the check payment plan for a check tender that requires a deferred date and stores it in
 * the context as selectedCheckPaymentPlan. If a plan id and installment count are already in the
 * context, the matching plan is looked up among the transaction's check plans. Otherwise the plans
 * belonging to this check configuration are collected. A single plan is taken automatically, and
 * several produce a field request listing them, followed by a BcAdditionalDataRequiredException.
 * Tenders that are not check configurations, or that need no deferred date, leave the context
 * untouched.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfigCheckPlans;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GetCheckPaymentPlanRule extends BusinessAbstractRule implements Rule {

	protected String doIt(Context context) {
        new ContextAssertions(context)
            .mandatory("tenderConfig", StoreTenderConfig.class)
            .mandatory("terminalTenderConfig", TerminalTenderConfig.class);

        StoreTenderConfig tenderConfig = (StoreTenderConfig) context.get("tenderConfig");
		if (null != tenderConfig && tenderConfig instanceof StoreCheckConfig) {
		    StoreCheckConfig checkTenderConfig = (StoreCheckConfig) tenderConfig; 		    
			if (checkTenderConfig.isDeferredDateRequired()) {
				OperatorSession session = (OperatorSession) context.get("session");
				String selectedPlanId = (String)context.get("checkPaymentPlanId");
				// checkPlanNumberOfInstallments must be an Integer for this cast, and it is later
				// compared by equals with each plan's installment value.
				Integer selectedPlanInstallments = (Integer)context.get("checkPlanNumberOfInstallments");
				
				// An empty plan id counts as missing and leads to the selection path below, even
				// if installments are present.
				if (null != selectedPlanId && !"".equals(selectedPlanId) && null != selectedPlanInstallments) {
		        	Transaction tx = session.getSerializedTransaction().getTransaction();
		        	Iterator it = tx.getCheckPaymentPlans().iterator();
		        	// The loop does not stop on a match, so if several plans share the id and
		        	// installment count the last one wins; with no match the key stays unset.
		        	while (it.hasNext()) {
		        		TerminalTenderConfigCheckPlans checkPlan = (TerminalTenderConfigCheckPlans)it.next();
		        		if (checkPlan.getPlanId().equals(selectedPlanId) &&
		        			checkPlan.getInstallment().equals(selectedPlanInstallments)) {
		        				context.put("selectedCheckPaymentPlan", checkPlan);
		        		}
		        	}
				} else {
		        	Transaction tx = session.getSerializedTransaction().getTransaction();
					// For example, three transaction plans of which two point to this check
					// configuration give a two-element list and trigger the request below.
					List plans = getPlansForSelectedCheckPlan(checkTenderConfig, tx.getCheckPaymentPlans());
					if (null != plans && plans.size() != 0) {
						if (plans.size() != 1) {
							// more than one plan applies: ask the operator to choose one
							FieldRequest fieldRequest = new FieldRequest("checkPaymentPlanId");
							// The candidate list, the tender id and the current payment amount
							// travel with the request as additional information.
							fieldRequest.putAdditionalInformation(
									"checkPlansList", plans
							);		        
							fieldRequest.putAdditionalInformation(
									"tender",
									checkTenderConfig.getTender().getId()
							);
							fieldRequest.putAdditionalInformation(
									"paymentAmount",
									context.get("paymentAmount")
							);	
							session.addFieldRequest(fieldRequest);
							throw new BcAdditionalDataRequiredException(session.getFieldRequests());
						} 
						// Reached only with exactly one candidate plan; an empty list selects
						// nothing and the rule returns normally.
						context.put("selectedCheckPaymentPlan", (TerminalTenderConfigCheckPlans)plans.get(0));
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns a new list, empty for a null or empty input, holding the plans whose terminal tender
	 * config id equals the check configuration's id, in input order.
	 */
	protected List getPlansForSelectedCheckPlan(StoreCheckConfig checkTenderConfig, List checkPaymentPlans) {
		List checkPlans = new ArrayList();
		if (null != checkPaymentPlans && checkPaymentPlans.size() > 0) {
			Iterator it = checkPaymentPlans.iterator();
			while (it.hasNext()) {
				TerminalTenderConfigCheckPlans planAux = (TerminalTenderConfigCheckPlans)it.next();
				if (planAux.getTerminalTenderConfig().getId().equals(checkTenderConfig.getId())) {
					checkPlans.add(planAux);
				}
			}
		}
		return checkPlans;
	}

}
