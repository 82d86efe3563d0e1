/*
 * Turns the operator's choice of OMS refund kind into a refund transaction subtype code. When
 * "tipoOMS" is missing from the context, the rule marks the session if the current subtype is the
 * OMS refund. It then fails if isFunctionsDevoOff reports every refund switch off. Otherwise it
 * throws a list-required exception that names the "tipoOMS" field and offers the enabled options
 * 0, 2 and 3. When "tipoOMS" is present, its value picks the subtype code written back as
 * "transactionSubtype". Both methods read the same store switches.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.items.SwitchOmsTrxList;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AdditionalDataRefoundOmsRule extends BusinessAbstractRule {
	@Override
    protected String doIt(Context ctx) {
		// The store options must already be in the context. The switch list read next may be null,
		// and a null list hides no option.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
		SwitchOmsTrxList switchOmsTrxList = storeOptions.getSwitchOmsTrxList();
		if (ctx.get("tipoOMS") != null){
			Integer tipoOMS = null;	
			// Accepts an Integer or a numeric String, so "3" becomes 3. Any other type leaves the
			// value null.
			if (ctx.get("tipoOMS") instanceof Integer)				
				tipoOMS = (Integer)ctx.get("tipoOMS");
			else if (ctx.get("tipoOMS") instanceof String)
				tipoOMS = new Integer((String) ctx.get("tipoOMS"));
				
			// Only 0, 2 and 3 are valid for refunds. Any other value, including 1, fails as an
			// invalid transaction. The subtype is stored as an Integer code in place of the
			// subtype object.
			switch (tipoOMS){		
		         case 0: /** Devolución normal **/
		        	 ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.REFUND_NORMAL.getCode()));
		        	 break;
		         case 2: /** Devolución de mesa de regalos **/
		        	 ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN.getCode()));
		        	 break;
		         case 3: /** MarketPlace **/
		        	 ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode()));
		        	 break;
		         default:
		        	 throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_INVALID_TRANSACTION);
		         
			}			
		} else {
			// Reached only while no refund kind has been chosen.
			TransactionSubtype subType = (TransactionSubtype) ctx.get("transactionSubtype");		
			if (TransactionSubtypeLiverpool.REFUND_OMS.equals(subType)) {
				OperatorSession session = (OperatorSession) ctx.get("session");
				session.set("isRefundOMS", Boolean.TRUE);
			}
			// Runs before the options are built, so a store whose switches are all off gets an
			// error instead of an empty list.
			if (isFunctionsDevoOff(ctx))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.OMS_REFUND_FUNCTIONS_OFF);
			else {
				ArrayList req = new ArrayList();
				FieldRequest fieldRequest = new FieldRequest("tipoOMS", "alphanumeric");
				fieldRequest.putAdditionalInformation("isRefundOMS", Boolean.TRUE); // Bandera para indicar que se esta devolviendo una transaccion OMS
				fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.refound.selectOMS"));
				// Each option is hidden only by an explicit false. With devolucionNormal false and
				// the other two null, the list holds options 2 and 3.
				if (switchOmsTrxList == null || switchOmsTrxList.getDevolucionNormal() == null || switchOmsTrxList.getDevolucionNormal())
					req.add(new AdditionalDataListField(Integer.parseInt("0"), Messages.get("label.option.oms.devolucionNormal"))); // Devolución normal			
				if (switchOmsTrxList == null || switchOmsTrxList.getDevoMesaRegalo() == null || switchOmsTrxList.getDevoMesaRegalo())
					req.add(new AdditionalDataListField(Integer.parseInt("2"), Messages.get("label.option.oms.mesaRegalo"))); // Devolución de mesa de regalos
				if (switchOmsTrxList == null || switchOmsTrxList.getDevoMarketplace() == null || switchOmsTrxList.getDevoMarketplace())
					req.add(new AdditionalDataListField(Integer.parseInt("3"), Messages.get("label.option.oms.marketPlace"))); // Market Place
				
				// Always thrown on this path, so the return below is reached only after a
				// selection has been mapped.
				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			}
		}
		return null;
	}
	/**
	 * @return
	 * true si ningun OMS tiene el modo activo
	 */
	public static boolean isFunctionsDevoOff(Context ctx) {
		// Returns true only when a switch list exists and none of its three refund flags is TRUE.
		// Null counts as off here, although doIt shows an option for a null flag. With all three
		// flags null this returns true, so doIt fails before building the list.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
		SwitchOmsTrxList switchOmsTrxList = storeOptions.getSwitchOmsTrxList();
		
		if(switchOmsTrxList != null){
			
			List switchList = new ArrayList();
			switchList.add(switchOmsTrxList.getDevolucionNormal());
			switchList.add(switchOmsTrxList.getDevoMesaRegalo());
			switchList.add(switchOmsTrxList.getDevoMarketplace());
			
			for (int i = 0; i < switchList.size(); i++) {
				Boolean value = (Boolean)switchList.get(i);
				if(value != null && value == true){
					return false;
				}
			}
			return true;
		}else{
			// An absent switch list means no refund function is switched off.
			return false;
		}
	}
}
