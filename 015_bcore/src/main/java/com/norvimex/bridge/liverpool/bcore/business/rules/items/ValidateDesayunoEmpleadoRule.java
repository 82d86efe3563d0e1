/*
 * Checks scanned items on employee-breakfast sale tickets and replaces them with a menu-priced
 * ticket item. The rule does nothing on Suburbia terminals or for other ticket subtypes. The
 * barcode loses its leading zeros and must not be the configured tip SKU. It must pass the
 * Liverpool or EAN-8 check-digit validator and be eight digits starting with "9999". Its fifth to
 * seventh digits form the key used to look up a menu row through IMenuEmpleadosDAO. The row's
 * price and description go onto the store's configured breakfast item, which is stored as "item",
 * with the menu price stored as "itemPrice".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.business.util.ItemUtil;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IMenuEmpleadosDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.MenuItem;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateDesayunoEmpleadoRule extends BusinessAbstractRule {

	protected static final Logger logger = LoggerFactory
			.getLogger(ValidateDesayunoEmpleadoRule.class);

	@Override
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("transaction",
				TicketLiverpool.class).mandatory("storeOptions",
				StoreLiverpoolOptions.class).optional("itemEntryMethod",
				EntryMethodData.class);
		// Las terminales Suburbia no aplican esta validacion
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		// Suburbia terminals leave the context untouched.
		if(Util.isSuburbiaTerminal(context, terminalDao)) {
			return null;
		}	
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		StoreLiverpoolOptions storeOptions = ((StoreLiverpoolOptions) context
				.get("storeOptions"));
		if (!ticket.getAdditionalSubType().is(
				TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)) {
			return null;
		}
	
		String itemBarcode = (String) context.get("itemBarcode");
		// itemBarcode must be in the context, since it is dereferenced here. Example: "0099990123"
		// becomes "99990123".
		itemBarcode = itemBarcode.replaceFirst("^0*","");//quitando 0's a la izquierda
		//If we have in sku a tip product, send error
		if (itemBarcode != null && itemBarcode.equals(storeOptions.getSkuItemPropina())) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TIP_NOT_ALLOWED);
		}
		
		// The alternate-digit flag and the comma-separated list of check-digit settings are passed
		// straight to validarCodigoLiverpool.
		boolean validaDigitoAlterno = storeOptions.isDigitAlternateAllowed();
		String[] digitoVerificadorTrx = null;
		if(storeOptions.getDigitoVerificadorTrx() != null){
			digitoVerificadorTrx = storeOptions.getDigitoVerificadorTrx().split(",");
		}
		String subType = null;
		if(ticket != null && ticket.getAdditionalSubType() != null) {
			subType = ticket.getAdditionalSubType().toString();
		}
		boolean validItemMenu = ValidatorUtilsLiverpool.validarCodigoLiverpool(itemBarcode,validaDigitoAlterno,
				digitoVerificadorTrx, subType, false);
		boolean validItemDigitEAN8 = ValidatorUtilsLiverpool.validarCodigoEAN8(itemBarcode);
		
		
		// The barcode is rejected only when both validators fail; the error raised then is
		// INVALID_CHECK_DIGIT.
		if(!validItemMenu && !validItemDigitEAN8){
			if (!validItemMenu) {
				logger.error("Digito verificador invalido validatedesayunoempleadorule");
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CHECK_DIGIT);
			} else {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DESAYUNO_EMPLEADO_ITEM);
			}
		}
		
		if (!validateComingKey(itemBarcode)) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DESAYUNO_EMPLEADO_ITEM);
		}

		// This call relies on validateComingKey having passed, so seven numeric characters exist.
		int menuItemKey = getIntKey(itemBarcode);
		MenuItem item = null;
		
		try{
			// Any DAO failure becomes ITEM_DESAYUNO_EMPLEADO_NOT_FOUND, while a missing row gives
			// INVALID_DESAYUNO_EMPLEADO_ITEM below.
			IMenuEmpleadosDAO menuEmpleadosDao = (IMenuEmpleadosDAO) DaoFactory.create(IMenuEmpleadosDAO.class);
			item = menuEmpleadosDao.getMenuItem(menuItemKey + "");
		}  catch(Exception e)	{
			
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_DESAYUNO_EMPLEADO_NOT_FOUND,e);
		}
		
		if (item == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DESAYUNO_EMPLEADO_ITEM);
		}
		String storeCode = (String) context.get("storeCode");
		
		// The ticket item uses the store's breakfast item id and its department, not the scanned
		// code. Price and description come from the menu row, and taxes are not processed.
		ItemLiverpool itemLiverpool = ItemUtil.createItem(
				storeOptions.getItemDesayunoEmpleadoId() + "",
				ItemUtil.validateDepartment(storeOptions
						.getItemDesayunoEmpleadoId()), item.getItemPrice(),
						storeOptions, item.getDescription(), storeCode, false);
		itemLiverpool.setItemFileRead(true);
		
		EntryMethodData itemEntryMethod = null;
		
		if (context.get("itemEntryMethod") != null) {
			itemEntryMethod = ((EntryMethodData) context.get("itemEntryMethod"));
			context.put("itemEntryMethod", itemEntryMethod);
		}
		
		// Overwrites any price from earlier rules with the menu price.
		context.put("itemPrice", item.getItemPrice());
		context.put("item", itemLiverpool);
		return null;
	}

	/**
	 * Example: "99990123" passes; "9999012" fails on length and "12340123" fails on prefix.
	 */
	private boolean validateComingKey(String comingKey) {
		if (comingKey.length() != 8)
			return false;

		if (!StringUtils.isNumeric(comingKey))
			return false;

		if (!StringUtils.left(comingKey, 4).equalsIgnoreCase("9999"))
			return false;

		return true;
	}

	/**
	 * Example: "99990123" gives the substring "012", which parses to 12, so the lookup uses "12".
	 * The eighth character is never part of the key.
	 */
	private int getIntKey(String itemCode) {
		String barcode = itemCode.substring(4,7);
		int key = Integer.parseInt(barcode);
		return key;
	}
}
