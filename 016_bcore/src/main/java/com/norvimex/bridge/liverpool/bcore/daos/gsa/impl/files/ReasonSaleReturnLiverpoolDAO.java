/*
 * Serves sale-return reasons built from the refund causes in the "LIVCONF" configuration. The
 * first call to any method here loads them once into a static list and a static map shared by all
 * instances. The paged methods ignore their page arguments and return the whole list with a page
 * count of 1.
 */
package com.norvimex.bridge.liverpool.bcore.daos.gsa.impl.files;

import com.norvimex.bridge.bcore.daos.IReasonSaleReturnDAO;
import com.norvimex.bridge.bcore.daos.gsa.ReasonSaleReturnDAO;
import com.norvimex.bridge.bcore.entities.reason.ReasonSaleReturn;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.xml.config.RefundCause;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLLiverpoolConfigurator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReasonSaleReturnLiverpoolDAO extends ReasonSaleReturnDAO
	implements IReasonSaleReturnDAO {

	/**
	 * Built together in one pass; a non-null map marks the data as loaded.
	 */
	private static Map refundCausesMap;
	private static List refundCausesList;
	
	public Object[] getReasonSaleReturn(Integer resultPage, Integer rowsPage) {
		Object []result = new Object[2];
		getReasonSaleReturn();
		result[0] = refundCausesList;
		result[1] = new Integer(1);
		return result;
	}
	
	public ReasonSaleReturn getReasonSaleReturnByIdReasonSaleReturn(String idReasonSaleReturn){
		getReasonSaleReturn();
		// Returns null for an id with no matching cause.
		return (ReasonSaleReturn)refundCausesMap.get(idReasonSaleReturn);
	}
	
	protected Object[] getReasons(Integer resultPage, Integer rowsPage) {
		Object []result = new Object[2];
		getReasonSaleReturn();
		result[0] = refundCausesList;
		result[1] = new Integer(1);
		return result;
	}
	
	/**
	 * Each cause becomes a ReasonSaleReturn whose id is the code, and whose idReasonSaleReturn and
	 * map key are the code's string form; reason-text validation is off. A duplicate code replaces
	 * the map entry, but both reasons stay in the list.
	 */
	private void getReasonSaleReturn() {
		if (refundCausesMap == null) {
			refundCausesMap = new HashMap();
			refundCausesList = new ArrayList();
			XMLLiverpoolConfigurator xmlLivCfg = (XMLLiverpoolConfigurator) ConfiguratorHelperGSA
					.getInstance().getConfig("LIVCONF");
			
			Iterator i = xmlLivCfg.liverpoolConfiguration.getRefundCauses().iterator();
			RefundCause rc;
			while (i.hasNext()) {
				rc = (RefundCause)i.next();
				ReasonSaleReturn rsr = new ReasonSaleReturn();
				rsr.setDescription(rc.getDescription());
				rsr.setId(rc.getCode());
				rsr.setIdReasonSaleReturn(rc.getCode().toString());
				rsr.setValidateReasonTextFlag(false);
				
				refundCausesMap.put(rc.getCode().toString(), rsr);
				refundCausesList.add(rsr);
			}
		}
	}
	

}
