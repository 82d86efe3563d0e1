package com.norvimex.bridge.liverpool.bcore.business.util;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.ExtnEnterpriseCodeOms;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class RequestBuilderUtil {

	/**
	 * Builds a one-element array holding the enterprise-code reference; idOms stays empty when no
	 * entry lists this store or storeOptions has no code list.
	 */
	private static JSONArray getReferences(Context context,TicketLiverpool ticket){
		String prfxRequestOrderLoadOrderReferencesP 				= "liverpool.dev.order.load.request.references.reference.";
		JSONArray refences = new JSONArray();
		String idOms = "";
		StoreLiverpoolOptions opt = (StoreLiverpoolOptions) context.get("storeOptions");
		String storeID = (String) context.get("storeCode");
		// storeOptions and storeCode must be present in the context, or this throws
		// NullPointerException.
		if (opt.getExtnEnterpriseCodeIdOms() != null) {
			for (int i = 0; i < opt.getExtnEnterpriseCodeIdOms().size(); i++) {
				ExtnEnterpriseCodeOms omsData = (ExtnEnterpriseCodeOms) opt.getExtnEnterpriseCodeIdOms().get(i);
				String idTiendas[] = omsData.getIdTienda().split(",");
				for (int j = 0; j < idTiendas.length; j++) {
					// Leading zeros are stripped before comparing, so store code "0042" matches
					// list entry "42"; entries are not trimmed, so "42, 43" only matches "42" and
					// " 43".
					if (storeID.replaceFirst("^0*","").equals(idTiendas[j])) {
						idOms = omsData.getIdOms();
						break;
					}
				}
				// An empty idOms means no match yet; the first matching entry wins and the search
				// stops.
				if (!idOms.equals("")) {
					break;
				}
			}
		}
		//Instances all json objects
		JSONObject objReference = new JSONObject();
		JSONObject objRef = new JSONObject();
		objRef.put(Messages.get(prfxRequestOrderLoadOrderReferencesP.concat("name")),Messages.get(prfxRequestOrderLoadOrderReferencesP.concat("extnEnterpriseCode")));
		objRef.put(Messages.get(prfxRequestOrderLoadOrderReferencesP.concat("value")),idOms);
		objReference.put(Messages.get("liverpool.dev.order.load.request.references.reference"), objRef);
		refences.add(objReference);
		return refences;
	}

	private static JSONArray getOrderDates(Context context,TicketLiverpool ticket){
		//Initialize constants
		String prfxRequestOrderLoadOrderDates				= "liverpool.dev.order.load.request.orderDates.orderDate.";
		//Instances all json objects		
		JSONObject orderDateP = new JSONObject();
		JSONObject orderDate = new JSONObject();
		//Create json object
		orderDate.put(Messages.get(prfxRequestOrderLoadOrderDates.concat("dateTypeId")),context.get("intOrderLoadOrderDateDateTypeId") != null ? (String) context.get("intOrderLoadOrderDateDateTypeId"):"");
		orderDate.put(Messages.get(prfxRequestOrderLoadOrderDates.concat("actualDate")),context.get("intOrderLoadOrderDateActualDate") != null ? (String) context.get("intOrderLoadOrderDateActualDate"):"");
		// This wrapper key is literal while the inner keys come from Messages.
		orderDateP.put("OrderDate",orderDate);
		JSONArray orderDates = new JSONArray();
		orderDates.add(orderDateP);
		return orderDates;
	}
}
