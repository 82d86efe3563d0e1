/*
 * Loads the enterprises available for institutional sales and turns the operator's option number
 * into the chosen Agreement, stored under "agreementOptionSelected". When enterprises exist but no
 * option is in the context, it throws an exception carrying the generated options and an integer
 * field request. The front end can then show the choices and run the rule again. A null or empty
 * enterprise list skips all of this and stores nothing.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.daos.IVentaInstitucionalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.Agreement;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla para obtener las empresas para la venta de articulos institucionales
 * 
 */
public class ConfigurationVentaInstitucionalRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {
		List empresas = getEnterprises(context);
		
		if(empresas != null && empresas.size() > 0){
			try{
				// Any failure of the assertion, whether the value is missing, null or of another
				// type, is turned into the options request instead of being passed on.
				new ContextAssertions(context).mandatory("enterpriseOptionSelected", Integer.class);
			}catch(Exception e){
				//Si el parametro no existe o es nulo se raiza una exception para que el front pueda
				//desplegar un menu de opciones cargando los datos del parametro additionalDataList
				List req = Util.generateOptions(empresas);
				FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("enterpriseOptionSelected", "integer", "", "labelTitleEnterpriseOption");
				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			}
			
			Integer enterpriseOptionSelected = (Integer)context.get("enterpriseOptionSelected");
			
			try{
				// The option is 1-based, so option 1 picks empresas.get(0). An option of 0 or one
				// above the list size raises IndexOutOfBoundsException, which is reported as
				// INVALID_AGREEMENT.
				Agreement agreement = (Agreement)empresas.get(enterpriseOptionSelected.intValue() - 1); 
				context.put("agreementOptionSelected", agreement);
			}catch(IndexOutOfBoundsException iobe){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_AGREEMENT);
			}
		}
		
		return null;
	}
	
	private List getEnterprises(Context context) {

		// The DAO is created on every call, so the enterprise list is read fresh each time the
		// rule runs.
		final IVentaInstitucionalDAO ventaInstitucionalDAO = (IVentaInstitucionalDAO) DaoFactory.create(IVentaInstitucionalDAO.class);

		List enterprises = ventaInstitucionalDAO.getAllEnterprises();

		return enterprises;

	}

}
