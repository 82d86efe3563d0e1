/*
 * Turns the operator's choice of OMS sale kind into a sale transaction subtype code. It follows
 * the same two-step pattern as the refund rule. With a "tipoOMS" value present, the rule maps 0 to
 * 3 onto sale subtypes. Without one, it fails when isFunctionsSaleOff finds the soft line, big
 * ticket and gift registry switches all not TRUE. Otherwise it throws a list-required exception
 * offering options 0 to 2 per their switches. Option 3 is added only for mobile or web terminals.
 * The marketplace option depends on the terminal type rather than on a store switch.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.AdditionalDataListField;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.items.SwitchOmsTrxList;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AdditionalDataSaleOmsRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context ctx) {
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
		SwitchOmsTrxList switchOmsTrxList = storeOptions.getSwitchOmsTrxList();
		if (ctx.get("tipoOMS") != null) {
			Integer tipoOMS = null;
			// Accepts an Integer or a numeric String, so "1" becomes 1.
			if (ctx.get("tipoOMS") instanceof Integer)
				tipoOMS = (Integer) ctx.get("tipoOMS");
			else if (ctx.get("tipoOMS") instanceof String)
				tipoOMS = new Integer((String) ctx.get("tipoOMS"));

			// Values 0 to 3 set "transactionSubtype" to an Integer code. Any other value matches
			// no case, so the context is left unchanged and the rule returns null.
			switch (tipoOMS) {
			case 0: /** OMNI */
				ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.SALE_OMNICANAL.getCode()));
				break;
			case 1: /** SOMS (big ticket) **/
				ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.SALE_SOMS.getCode()));
				break;
			case 2: /** Venta en mesa de regalos **/
				ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN.getCode()));
				break;
			case 3: /** MarketPlace **/
				ctx.put("transactionSubtype", new Integer(TransactionSubtypeLiverpool.SALE_MARKETPLACE_TRANSACTION.getCode()));
				break;
			}
		} else {
			// Marketplace is not part of this check, so a mobile terminal whose three switches are
			// all off still gets the error.
			if (isFunctionsSaleOff(ctx))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.OMS_REFUND_FUNCTIONS_OFF);
			else {

				ArrayList req = new ArrayList();
				FieldRequest fieldRequest = new FieldRequest("tipoOMS", "alphanumeric");
				fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.selectOMS"));
				// An option is hidden only when its switch is explicitly false; a null list or
				// null flag shows it.
				if (switchOmsTrxList == null || switchOmsTrxList.getSoftLine() == null || switchOmsTrxList.getSoftLine()) {
					req.add(new AdditionalDataListField(Integer.parseInt("0"), Messages.get("label.option.oms.softline"))); // OMNI
				}
				
				if (switchOmsTrxList == null || switchOmsTrxList.getBigTicket() == null || switchOmsTrxList.getBigTicket()) {
					req.add(new AdditionalDataListField(Integer.parseInt("1"), Messages.get("label.option.oms.bigticket"))); // SOMS (big ticket)
				} 
				
				if (switchOmsTrxList == null || switchOmsTrxList.getMesaRegalo() == null || switchOmsTrxList.getMesaRegalo()){
					req.add(new AdditionalDataListField(Integer.parseInt("2"), Messages.get("label.option.oms.mesaRegalo")));// Venta en mesa de regalos
				}
				
				// The terminal DAO is created only on this path, to decide whether the marketplace
				// option applies.
				ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
				boolean isMobileTerminal = Util.isMobileTerminal(ctx, terminalDao);
				boolean isterminalWeb = Util.isWebTerminal(ctx, terminalDao);
				
				if((isMobileTerminal || isterminalWeb)){
					req.add(new AdditionalDataListField(Integer.parseInt("3"), Messages.get("label.option.oms.marketPlace"))); // Market Place
				}
				// Always thrown here, so the return below is reached only after a selection has
				// been mapped.
				throw new BcAdditionalDataListRequiredException(req, fieldRequest);
			}
		}
		return null;
	}

	/**
	 * @return true si ningun OMS tiene el modo activo
	 */
	public static boolean isFunctionsSaleOff(Context ctx) {
		// Returns true only when a switch list exists and none of the soft line, big ticket or
		// gift registry flags is TRUE. Null flags count as off, and an absent list returns false.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
		SwitchOmsTrxList switchOmsTrxList = storeOptions.getSwitchOmsTrxList();

		if (switchOmsTrxList != null) {
			List switchList = new ArrayList();
			switchList.add(switchOmsTrxList.getSoftLine());
			switchList.add(switchOmsTrxList.getBigTicket());
			switchList.add(switchOmsTrxList.getMesaRegalo());
			for (int i = 0; i < switchList.size(); i++) {
				Boolean value = (Boolean) switchList.get(i);
				if (value != null && value == true) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

}
