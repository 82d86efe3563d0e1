package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.xml.config.PlanTarifario;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule que verifica si el plan tarifario ya fue seleccionado por el operador.
 * En caso contrario, se pide al operador que seleccione uno y entonces se verifica su indice.
 *
 * El plan tarifario seleccionado se coloca en el context con la clave "tariffPlanItem"
 */
public class SelectTariffPlanRule extends AbstractRule implements Rule {

	/**
	 * method to select the tariff plan of the choosen by operator.
	 * 
	 * @param context El context necesita incluir el store options
	 * @return null
	 */
	protected String doIt(Context context) {
		new ContextAssertions(context) //
				.mandatory("storeOptions", StoreOptions.class) //
				.mandatory("transactionSubtype", TransactionSubtype.class);

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
		TransactionSubtype subtype = (TransactionSubtype)context.get("transactionSubtype");

		if (subtype.is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
			//check if the tariffPlans are configured
			List _tariffPlanList = storeOptions.getPlanesTarifariosTelefoniaCelular();
			if (_tariffPlanList == null || _tariffPlanList.isEmpty()) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.WITHOUT_CONFIGURATION_TARIFF_PLAN);
			}

			//check if tariffPlanSelected was previously selected by the operator
			try {
				// A missing or wrongly typed "tariffPlanSelected" makes the operator choose a
				// plan; the exception carries the list of descriptions.
				new ContextAssertions(context).mandatory("tariffPlanSelected", Integer.class);
			} catch (Exception e) {
				//Context is missing the field "tariffPlanSelected"
				List req = getTariffPlans(_tariffPlanList);

				FieldLiverpoolRequest fieldRequest =
						new FieldLiverpoolRequest("tariffPlanSelected", "integer", "tariffPlanSelected", "labelTitleTariffPlan");
				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			}

			//tariffPlanSelected has a valide value from 1 to n. It has to translate it to a value to get
			// _tariffPlanList item on that index.
			// ==> tariffPlanSelected - 1
			Integer _tariffPlanSelected = (Integer)context.get("tariffPlanSelected");

			try {
				// The operator's choice counts from 1, so 1 selects the first configured plan; 0,
				// a negative value or one above the list size raises business error 11263. Plans
				// without a description are left out of the choice list, so the numbers can differ
				// from the positions shown when any plan has no description.
				PlanTarifario _tariffPlan = (PlanTarifario)_tariffPlanList.get(_tariffPlanSelected - 1);
				context.put("tariffPlanItem", _tariffPlan);
			} catch (IndexOutOfBoundsException iobe) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_AGREEMENT);
			}

		}

		return null;
	}

	/**
	 * Method that creates a list with the descriptions of the available tariff plans.
	 * 
	 * @param planes TariffPlans Collection.
	 * @return List with a tariff plan description to each element.
	 */
	private static List getTariffPlans(List planes) {
		List reqs = new ArrayList();

		Iterator it = planes.iterator();
		while (it.hasNext()) {
			PlanTarifario planTarifario = (PlanTarifario)it.next();
			// Plans with a null or empty description are skipped.
			if (planTarifario.getDescripcion() != null && !planTarifario.getDescripcion().equalsIgnoreCase("")) {
				reqs.add(planTarifario.getDescripcion());
			}
		}

		return reqs;
	}
}
