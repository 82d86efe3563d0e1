package com.norvimex.bridge.bcore.business.rules.contigency;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IBroadcastCenterDAO;
import com.norvimex.bridge.bcore.entities.contigency.BroadcastCenter;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Obtiene la lista de centros de emision para ser usado en la generacion del
 * archivo de carga por contigencia de la siguiente manera:
 * 
 * <ul> 1.- Recupera el parametro contingencyLoadBrodcastCenterSearch si este
 * es true, continua, si no no continua.</ul>
 * 
 * <ul> 2.- Recupera el parametro contingencyLoadBrodcastCenterCode si noes nul
 * obtiene desde el DAO el centro de emision, lo agrega a la lista y la regresa
 * en el contexto;</ul>
 * 
 * <ul> 3.- Si el parametro es nulo, obtiene todos los centros
 * de emision de la base de datos por medio del DAO y crea una lista que regresa
 * en el contexto</ul>
 */
public class SearchBroadcastCenterRule extends BusinessAbstractRule implements Rule {
	
	@SuppressWarnings("unchecked")
	public String doIt(Context context) {
		
		new ContextAssertions(context).mandatory("contingencyLoadBrodcastCenterSearch", Boolean.class)
			.optional("contingencyLoadBrodcastCenterCode", String.class);
		
		List<BroadcastCenter> brodcastCenters = null;
		Boolean contingencyLoadBrodcastCenterSearch = (Boolean)context.get("contingencyLoadBrodcastCenterSearch");
		// The flag is unboxed directly, which relies on the mandatory assertion above. When it is
		// false, the context is left untouched.
		if (contingencyLoadBrodcastCenterSearch) {
			try {
				String contingencyLoadBrodcastCenterCode = (String)context.get("contingencyLoadBrodcastCenterCode");
				IBroadcastCenterDAO brodcastCenterDAO = (IBroadcastCenterDAO) DaoFactory.create(IBroadcastCenterDAO.class);
				if (contingencyLoadBrodcastCenterCode != null) {
					BroadcastCenter brodcastCenter = brodcastCenterDAO.getBroadcastCenterByCdIssrCtr(contingencyLoadBrodcastCenterCode);
					if (brodcastCenter != null) {
						brodcastCenters = new ArrayList<BroadcastCenter>();
						brodcastCenters.add(brodcastCenter);
					}
				} else 
					brodcastCenters = (List<BroadcastCenter>)brodcastCenterDAO.findAll();
				
				// An empty result is an error. It is 10369 when the requested code was not found,
				// and 10370 when no centers exist at all.
				if (contingencyLoadBrodcastCenterCode != null && (brodcastCenters == null || brodcastCenters.size() == 0)) {
				    throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_INVALID_NOT_IN_DB_BROADCAST_CENTER);	
				} else if (contingencyLoadBrodcastCenterCode == null && (brodcastCenters == null || brodcastCenters.size() == 0)) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_LIST_NOT_IN_DB_BROADCAST_CENTER);
				}
				
				context.put("contingencyLoadBrodcastCenters", brodcastCenters);
			} catch (BcBusinessException e) {
				throw e;
			} catch (Exception e) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.CONTINGENCY_LOAD_BROADCAST_CENTER_ACCESS_INFORMATION_FAIL);
			}
		}
		return null;
	}

}
