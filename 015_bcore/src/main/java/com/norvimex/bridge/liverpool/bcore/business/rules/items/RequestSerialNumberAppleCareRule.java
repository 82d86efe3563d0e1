/*
 * For the current item, flags phones that need SIM activation and collects a device serial number
 * for Apple or Samsung care items, or for refunds of Apple care items. doIt decides whether
 * anything applies and then calls iniciar. iniciar asks for the serial, validates it, asks for a
 * confirmation entry and compares the two. Each ask step adds a field request to the operator
 * session and throws BcAdditionalDataRequiredException, so the rule is run again once the
 * appleCareSerialNumber and appleCareSerialNumberAgain values are in the context. Rejected input
 * is raised as a business exception.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.items.EsquemaSamsung;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla que solicita el numero de serie (IMEI) del equipo para AppleCare o Samsung Care.
 */
public class RequestSerialNumberAppleCareRule extends BusinessAbstractRule {
	private static final String TITULO= "";

	/**
	 * Returns null on every path; its results are context and ticket changes or thrown exceptions.
	 * The care quantity is set to 1 before the early exits, so it is set on every call, including
	 * calls that do nothing else.
	 */
	protected String doIt(Context context) {

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		ItemLiverpool itemLiverpool = (ItemLiverpool) context.get("itemLiverpool");

		TicketLiverpool ticket = (TicketLiverpool) context
				.get("transaction");
		 ticket.setItemQTYCare(new Integer(1));			
		// Stops early when the cross-selling view is reloading, when an imei is already in the
		// context, or when an earlier lookup of care sales information failed.
		if(context.getBool("reloadViewCrossSelling") || context.getString("imei") != null || context.getBool("errorgetInformationSalesCare")) {
			return null;
		}
		if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL) && context.getBool("salesRequestApproved")  && context.get("itemDataList") != null) {
		}
				
		// Si la venta no es extemporanea (No tiene extemporanea o es una venta con extemporanea)
		if (context.get("warrantedItemSeq") != null &&  !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA))
			return null;

		
		// The SIM check runs only outside normal refunds and needs an item and a scanned barcode.
		// It also needs the barcode not to be a care scheme SKU, so a care product is never
		// classed as a phone.
		if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL) && itemLiverpool != null && context.get("itemBarcode")!= null  && !existsItemCare(context)) {			

			if (itemLiverpool.isCellPhone()) {

			} else {
				// An item not already marked as a phone is classed by its group, and the result is
				// written back onto the item.
				boolean isCellPhone = validateItem(storeOptions, itemLiverpool);
				itemLiverpool.setCellPhone(isCellPhone);
				if (isCellPhone) {
					itemLiverpool.setRequireActivateSim(Util.requireActivateSim(storeOptions, itemLiverpool));
					// requiredSim is set in the context and on the ticket only when neither a
					// warranty list nor an insurance list is present.
					if(context.get("warratiesList")==null && context.get("segurosList")==null){
						context.put("requiredSim",Boolean.TRUE);
						ticket.setRequiredSim(true);
						}
				}
			}
		}
		
		OperatorSession session = (OperatorSession) context.get("session");
		
		
		// On a sale, the Apple check comes before the Samsung check, so Apple wins when both would
		// match. When neither matches, no serial is requested.
		if(itemLiverpool != null && Util.containsAppleSchematic(context, itemLiverpool.getEsquemaCare()) && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)){
			if (Util.isProductApple(context)) {
				iniciar(context, session, ticket, true, false);
			}else if(Util.isProductSamsung(context)){
				iniciar(context, session, ticket, false, true);
			}
		}else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_NORMAL)){
			// A refund asks for the serial in Apple form when the item's internal code or the
			// scanned barcode is found as an Apple care item.
			if (((itemLiverpool != null && itemLiverpool.getInternalCode() != null && Util.existsItemAppleCare(context, itemLiverpool.getInternalCode())) || context.get("itemBarcode") != null && Util.existsItemAppleCare(context, context.get("itemBarcode").toString()))){
				iniciar(context, session, ticket, true, false);
			}
		}
		return null;
	}

	
	/**
	 * The order matters. The first serial is validated before the confirmation is requested, and
	 * the comparison needs both values. Each ask step throws until its value is present.
	 */
	public void iniciar(Context context, OperatorSession session, TicketLiverpool ticket, boolean flagSerialCare, boolean isSamsungCare) {
        askSerialNumber(context,session, flagSerialCare, isSamsungCare);
        validateSerialnumber(context, flagSerialCare, isSamsungCare);
        askSerialNumberAgain(context,session, flagSerialCare, isSamsungCare);
        validateSerialnumberAgain(context, ticket, flagSerialCare, isSamsungCare);
	}
	
	
	/**
	 * With scanner entry, the serial is also copied into the confirmation key. The second prompt
	 * is then skipped and the later comparison matches by construction. Any exception from the
	 * mandatory assertion, whether the value is missing or has the wrong type, becomes a field
	 * request.
	 */
	public void askSerialNumber(Context context, OperatorSession session, boolean flagSerialCare, boolean isSamsungCare) {
		EntryMethodData entryMethodData = (EntryMethodData) context.get("entryMethod");

		try {
			if (entryMethodData != null
					&& EntryMethodData.SCNR.is(entryMethodData)) {

				new ContextAssertions(context).mandatory("appleCareSerialNumber",
						String.class); 
				context.put("appleCareSerialNumber", context.get("appleCareSerialNumber"));
				context.put("appleCareSerialNumberAgain", context.get("appleCareSerialNumber"));
			} else {
				new ContextAssertions(context).mandatory("appleCareSerialNumber",String.class);
			}
		} catch (Exception e) {
			FieldLiverpoolRequest fldReq = null;
			// The Apple and Samsung requests differ in field id and label, but both fill
			// appleCareSerialNumber.
			if(flagSerialCare) {
				fldReq = new FieldLiverpoolRequest("appleSN",
					"alphanumeric", "appleCareSerialNumber",
					"labelAppleCare");
			} else if (isSamsungCare) {
				fldReq = new FieldLiverpoolRequest("appleCareSerialNumber",
						"alphanumeric", "appleCareSerialNumber",
						"labelSamsungCare");
			}
			// Marks the scanner as the active device, so the serial can be scanned.
			List activeDevice = new ArrayList();
			activeDevice.add(EntryMethodData.SCNR.toString());
			fldReq.putAdditionalInformation("activeDevice", activeDevice);
			session.addFieldRequest(fldReq);
			// The exception carries every pending field request in the session, not only this one.
			throw new BcAdditionalDataRequiredException(
					session.getFieldRequests());
		}
	}
	
	/**
	 * Uses the same request-and-throw pattern as askSerialNumber, this time for the confirmation
	 * key appleCareSerialNumberAgain.
	 */
	private void askSerialNumberAgain(Context context,
			OperatorSession session, boolean flagSerialCare, boolean isSamsungCare) {
			
		try {		
			new ContextAssertions(context).mandatory("appleCareSerialNumberAgain",
					String.class);
		} catch (Exception ex) {
			FieldLiverpoolRequest fldReq = null;
			if(flagSerialCare) {
				fldReq = new FieldLiverpoolRequest("appleSNAgain",
						"alphanumeric", "appleCareSerialNumberAgain","labelAppleCare");
			} else if (isSamsungCare) {
				fldReq = new FieldLiverpoolRequest("appleCareSerialNumberAgain",
						"alphanumeric", "appleCareSerialNumberAgain","labelSamsungCare");
			}
			List activeDevice = new ArrayList();
			activeDevice.add(EntryMethodData.SCNR.toString());
			fldReq.putAdditionalInformation("activeDevice", activeDevice);									
			session.addFieldRequest(fldReq);
			throw new BcAdditionalDataRequiredException(
					session.getFieldRequests());
		}
	}
	
	/**
	 * Duplicates are checked first and raise code 11582, with the serial as the message argument.
	 * An Apple serial must be alphanumeric, and if it is all digits its trimmed length must be 10
	 * to 13; for example, "123456789" fails and "ABC123" passes. A Samsung serial must be
	 * alphanumeric with a trimmed length of 11 or 15; for example, a length of 14 fails.
	 */
	public void validateSerialnumber(Context context, boolean flagSerialCare, boolean isSamsungCare){

		if (validateUniqueIMEI(context))
				throw new BcBusinessException(Messages
						.get("label.imei.not.unique.transaction"),
						11582, 
						new Object[] { context.getString("appleCareSerialNumber")});
			
		if (flagSerialCare) {
			if (!StringUtils.isAlphanumeric(context.get("appleCareSerialNumber").toString())) 
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NS_APPLE_INVALID_FORMAT);				
			if (context.get("appleCareSerialNumber") != null	&& (StringUtils.isNumeric(context.get("appleCareSerialNumber").toString()))) {
					if (context.get("appleCareSerialNumber").toString().trim().length() < 10 || context.get("appleCareSerialNumber").toString().trim().length() > 13) {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NS_APPLE_INVALID_LENGTH);
					}
			}
		} else if (isSamsungCare) {
			if (!StringUtils.isAlphanumeric(context.get("appleCareSerialNumber").toString()))
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NS_APPLE_INVALID_FORMAT);				
			// The nested checks reject a length only when it is neither 11 nor 15.
			if (context.get("appleCareSerialNumber").toString().trim().length() != 11) {
                if(context.get("appleCareSerialNumber").toString().trim().length() != 15) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NS_APPLE_INVALID_LENGTH);
                }
			}
		}
	}
	
	
	/**
	 * The two entries are compared after trimming. Contact details are requested unless the care
	 * lookup failed. The first entry is stored on the ticket untrimmed.
	 */
	public void validateSerialnumberAgain(Context context, TicketLiverpool ticketLiverpool, boolean appleCare, boolean samsungCare){
		if (!context.get("appleCareSerialNumber").toString().trim().equals(
				context.get("appleCareSerialNumberAgain").toString().trim())) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NS_APPLE_DIFFERENT);
		}
		if (!context.getBool("errorgetInformationSalesCare")) {
			context.put("requestContactDetails", Boolean.TRUE);
	    }
		ticketLiverpool.setNumberSerialCare(context.get("appleCareSerialNumber").toString());
	}
	
	/**
	 * Walks the ticket items, skipping voided or voiding ones, and stops at the first priced item
	 * whose IMEI equals the trimmed serial. On a mobile or web terminal, an item with the same
	 * internal code as the current itemCode is not counted. A ticket with no items returns false
	 * without creating a DAO.
	 */
	public boolean validateUniqueIMEI(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context
				.get("transaction");
		boolean existImei = false;
		if (ticketLiverpool.getItems().size() > 0) {
			ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			String imeiNumber = context.getString("appleCareSerialNumber");
			for (Iterator iterator = ticketLiverpool.getItems().iterator(); iterator
					.hasNext();) {
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) iterator.next();
				if (!itemTicket.isVoiding() && !itemTicket.isVoidFlag()) {
					ItemLiverpool item = (ItemLiverpool) itemTicket.getItem();
					if (item.getPrice().greater(DecimalNumber.ZERO)
							&& !validateSameItemCodeNoPos(item,context,terminalDao)
							&& item.getImei() != null
							&& item.getImei().equals(imeiNumber.trim())) { 
						existImei = true;
						break;
					}
				}
			}
		}
		return existImei;
	}
	
	/**
	 * Returns true only on a mobile or web terminal when the item's internal code equals the
	 * itemCode in the context.
	 */
	private boolean validateSameItemCodeNoPos(ItemLiverpool item,
			Context context, ITerminalDAO terminalDao ) {
		if (validateIsNoPos(context)
					&& item.getInternalCode().equals(
							(String) context.get("itemCode"))) {
				return true;
		}
		return false;
	}
	
	private boolean validateIsNoPos(Context context) {
		ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
		if (Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao)) 
				return true;
		else
			return false;
	}
	
	/**
	 * The store's SIM activation groups are a comma-separated list. The item group, with its
	 * spaces removed, is looked up in that list; for example, the config "10,20" and the group "2
	 * 0" lead to "20" being checked. A missing or empty list gives false.
	 */
	private boolean validateItem(StoreLiverpoolOptions storeOptions, ItemLiverpool itemLiverpool) {

		String groupsStr = (storeOptions.getGroupActivationSIM() != null) ? storeOptions
				.getGroupActivationSIM() : "";

		boolean isCellPhone = false;

		if (!StringUtils.isEmpty(groupsStr)) {
			String[] groups = null;
			groups = groupsStr.split(",");
			String itemGroupStr = (itemLiverpool.getGroup() != null) ? itemLiverpool
					.getGroup().replaceAll(" ", "")
					: "";
			isCellPhone = Util.findIntValueInArray(groups, itemGroupStr);

		}

		return isCellPhone;

	}

	/**
	 * Requires itemBarcode in the context. Compares the barcode with each Apple SKU and then each
	 * Samsung SKU after leading zeros are stripped from the SKU only. So SKU "000123" matches
	 * barcode "123", but not barcode "0123". A null scheme list is skipped.
	 */
	public static boolean existsItemCare(Context context) {		

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context
				.get("storeOptions");
		List appleCare = storeOptions.getAppleCareEsquema();
		List samsungCare = storeOptions.getSamsungCareSchema();
        EsquemaSamsung esquemaS;

		Esquema esquemaAple;

		String itemBarCode = context.get("itemBarcode").toString();
		String esquemaSku = null;

		if (appleCare != null && itemBarCode != null) {
			for (int i = 0; i < appleCare.size(); i++) {
				esquemaAple = (Esquema) appleCare.get(i);
				if (esquemaAple != null && esquemaAple.getSku() != null) {
					esquemaSku = esquemaAple.getSku().replaceFirst("^0*", "");
					if (itemBarCode.equals(esquemaSku))
						return true;
					}
			}
		}

        if (samsungCare != null && itemBarCode != null) {
			for (int i = 0; i < samsungCare.size(); i++) {
				esquemaS = (EsquemaSamsung) samsungCare.get(i);
				if (esquemaS != null && esquemaS.getSku() != null) {
					esquemaSku = esquemaS.getSku().replaceFirst("^0*", "");
					if (itemBarCode.equals(esquemaSku))
						return true;
				}
			}
		}
        		return false;
	}

	
}
