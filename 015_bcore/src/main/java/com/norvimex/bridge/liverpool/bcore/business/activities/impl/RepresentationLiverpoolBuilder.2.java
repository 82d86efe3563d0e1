package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IOptionGroup;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.promo.PromotionData;
import com.norvimex.bridge.bcore.business.representations.promo.SuggestionData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.ItemTicketLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.representations.StoreDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.BenefitData;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.OptionGroup;
import com.norvimex.bridge.liverpool.bcore.business.representations.promo.PromoOptionData;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.business.AbstractCrmCoupon;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.OptionGroupSelected;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Construye las representaciones de ticket, tienda, cupones y promociones de Liverpool.
 */
public class RepresentationLiverpoolBuilder extends RepresentationBuilder {

	/**
	 * Obtiene el String a ser utilizado para generar el codigo de barras
	 * @param store Nro. de tienda
	 * @param terminal Nro. de Terminal
	 * @param transactionId Nro. de Transaccion
	 * @param date Fecha
	 * @return String
	 */
	protected String getBarcodeData (String store, String terminal, String transactionId, Date date) {
		// Builds "store-terminal-transaction-date". Terminal and transaction id are left-padded
		// with zeros to at least 4 characters and never cut, so store "12", terminal "7", id "35"
		// give "12-0007-0035-" followed by the date as yyyyMMdd.
		return store.concat("-")
				.concat(StringUtils.leftPad(terminal, 4, "0"))
				.concat("-")
				.concat(StringUtils.leftPad(transactionId, 4, "0"))
				.concat("-")
				.concat(DateUtils.FORMATTER_yyyyMMdd.format(date));
	}


	/**
	 * Returns the OMS title "<code>.oms" when the context holds "tipoOMS" or the ticket is an OMS
	 * transaction. Otherwise it returns the ticket type as text; a null type gives "null".
	 */
	public static String getTitleOMS(Context context,Transaction ticket) {
		
		if(ticket instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) ticket;
			// Either condition is enough. A non-null "tipoOMS" in the context forces the OMS title
			// even when the ticket is not marked as OMS.
			if(context.get("tipoOMS")!=null || ticketLiverpool.isTrxOms()) {
				int code = ticketLiverpool.getAdditionalSubType().getCode();
				// For a cancellation the ticket's own type code replaces the additional subtype
				// code, so cancellations get their own title.
				if(ticketLiverpool.getType()!=null && ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
					code = ticketLiverpool.getType().getCode();
				return  new StringBuffer().append(code).append(".oms").toString();
			}
		}	 
		// Appending to an empty buffer turns the type into a string without calling toString on it
		// directly.
		return  new StringBuffer().append("").append(ticket.getType()).toString();
	}
	
	private void validateCashBack(Context context, TicketDataLiverpool ticketData) {
		Transaction transaction = (Transaction)context.get("transaction");
		// Only returns carry the cash-back flag. The cast assumes a return transaction is always a
		// TicketLiverpool.
		if(transaction != null && transaction.getType().is(TransactionSubtype.RETURN)) {
			ticketData.setCashBack(((TicketLiverpool)transaction).isCashBack());
		}
	}
	
	/**
	 * Copies each live item's prorated discount totals onto its representation, and adds the
	 * first-day payment proration as one more discount line.
	 */
	private void populateItemsProratedTotalDiscounts(TicketLiverpool ticketLiverpool, TicketDataLiverpool ticketData) {

		Iterator i = ticketData.getItems().iterator();
		while (i.hasNext()) {
			
			ItemTicketLiverpoolData itemTicketData = (ItemTicketLiverpoolData) i.next();
			
			// Void items and items voided by another line get no prorated discounts.
			if(!itemTicketData.isVoid() && !itemTicketData.isVoided()) {
				//Obtengo el item ticket para sacarle los prorrateos totales
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)ticketLiverpool.getItemTicketForSecuence(itemTicketData.getSequenceNumber());
				// The list is copied, so later additions to the representation do not touch the
				// entity's list.
				if(itemTicket.getProratedDiscountsTotal() != null && itemTicket.getProratedDiscountsTotal().size() > 0){
					itemTicketData.setProratedDiscountsTotal(new ArrayList<ProratedDiscountTotal>(itemTicket.getProratedDiscountsTotal()));
				}			
				//Si en el item ticket obtengo el total de los prorrateos del primer dia, se lo agrego al item a mostrar como descuento
				if(itemTicket.getTotalProratedFirstDayPayment() != null){
					// The first-day total is used as an absolute value, so a stored -15.00 is
					// shown as a 15.00 discount.
					DecimalNumber totalfirstDayDiscount = itemTicket.getTotalProratedFirstDayPayment().isNegative()?itemTicket.getTotalProratedFirstDayPayment().negate():itemTicket.getTotalProratedFirstDayPayment();
					// A zero total adds no line.
					if(totalfirstDayDiscount.compareTo(DecimalNumber.ZERO) > 0){
						ProratedDiscountTotal discountTotal = new ProratedDiscountTotal();								
						discountTotal.setDiscountTypeTlog("01");
						discountTotal.setDescription(Messages.get("liverpool.descuentos.item.primer.dia"));
						discountTotal.setDiscountAmountTlog(totalfirstDayDiscount);
						// This adds to whatever list the representation already holds. When the
						// item had no prorated totals, that list comes from the representation's
						// own default.
						itemTicketData.getProratedDiscountsTotal().add(discountTotal);
					}
				}												
			}																									
		}			
		
	}
	
	/**
	 * Builds the option groups for each item that is still active: it must be found, not annulled,
	 * not annulled by another line, and not carrying a default amount.
	 */
	protected void populateItemOptionGroup(TicketLiverpool ticket, TicketData ticketData) {
		Iterator i = ticketData.getItems().iterator();
		while (i.hasNext()) {
			ItemTicketLiverpoolData itemTicketData = (ItemTicketLiverpoolData) i.next();
			//Para cada item del ticket obtenemos el itemTicketLiverpool correspondiente.
			ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)ticket.getItemTicketForSecuence(itemTicketData.getSequenceNumber());
			//creo los groups de opciones del item correspondiente
			if(itemTicket != null && !itemTicket.isAnnulled() && itemTicket.getAnnulledBy() == null && !itemTicket.isHasAmountDefault()){
				createPromoOptionsGroupsData(itemTicket,itemTicketData,ticket.getOptionsGroups());
			}

		}		
		
	}	

	/**
	 * Carga en la representacion del ticket los datos de cupones y promociones crm
	 * @param ticket
	 * @param ticketData
	 * @param context
	 */
	private void createCouponData(TicketLiverpool ticket,TicketDataLiverpool ticketData, Context context) {

		//Configuro el texto a mostrar en caso de tener alguna promocion.
		ticketData.setCouponName(ticket.getCouponName());
		
		//Pongo todo tipo de promoción crm (loyalty, siebel y dilisa) con mensaje de impresion en un mismo array
		int promosShown = 1;
		List<AbstractCrmCoupon> crmCouponPromotions = new ArrayList<AbstractCrmCoupon>();
		// Indexes 0 to 2 pick the loyalty, Siebel and Dilisa lists in that order, which is the
		// print order. Indexes 3 and 4 leave the list null and are skipped.
		for(int i=0;i<5;i++) {
			List<AbstractCrmCoupon> list = null;
			if(i==0) {
				list = ticket.getCrmLoyaltyPromotions();
			}
			if(i==1) {
				list = ticket.getCrmSiebelPromotions();
			}
			if(i==2) {
				list = ticket.getCrmDilisaPromotions();
			}
			// promosShown starts at 1 and only goes up when a coupon is added. After two coupons
			// it reaches 3, and the later source lists are skipped.
			if(list!=null && !list.isEmpty() && promosShown<3) {
				for(Iterator iterator = list.iterator(); iterator.hasNext();) {
					AbstractCrmCoupon coupon = (AbstractCrmCoupon)iterator.next();
					// The display order is set on every coupon that is visited, including coupons
					// with no message that are not added. Those coupons share the number of the
					// next coupon that is added.
					coupon.setOrderToShow(promosShown);
					// Inside one list this check still lets a third coupon in, since promosShown
					// can be 3 here. So up to three coupons are added when a single list holds
					// them.
					if (promosShown <= 3) {
						// Coupons with a blank or whitespace-only print message are left out.
						if(coupon.getPrintMessage() != null && !coupon.getPrintMessage().trim().equals("")) {
							crmCouponPromotions.add(coupon);
							promosShown++;
						}
					}
				}
			}
		}
		ticketData.setCrmCouponPromotions(crmCouponPromotions);
		//pongo en el ticket las renditions coupons
		ticketData.setCrmRenditionCoupons(ticket.getCrmRenditionCoupons());
	}	

	
	/**
	 * Setea los datos de la tienda
	 * @param ticketData
	 * @param context
	 */
	private void createTicketStoreData(TicketDataLiverpool ticketData,Context context) {
        // recupero el operator session
        OperatorSession session = (OperatorSession) context.get("session");
        // creo los datos de la tienda
        StoreDataLiverpool storeData = new StoreDataLiverpool();
        List addressList = null;
        StoreLiverpool storeLiverpool = null;
        // A kiosk store on the current ticket takes priority over the terminal's store.
        if(context.get("transaction")!= null && context.get("transaction") instanceof TicketLiverpool) {        	
        	TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
        	storeLiverpool = ticketLiverpool.getStoreKiosco();
        }
        // Falls back to the store of the session's terminal only when the ticket gave no kiosk
        // store.
        if(session != null && storeLiverpool == null){
        	// recupero la tienda del terminal
        	storeLiverpool = (StoreLiverpool)(Object)session.getTerminal().getStore();
        }
        if (storeLiverpool != null) {
            // setea el numero de tienda en el ticketData
            ticketData.setStoreCode(storeLiverpool.getCode());
            // setea el nombre de tienda
            storeData.setStoreName(storeLiverpool.getName());
            // setea las lineas de dirección de la tienda
            storeData.setStoreAddress(storeLiverpool.getAddress());
            storeData.setStoreAddress2(storeLiverpool.getAddress2());
            storeData.setStoreAddress3(storeLiverpool.getAddress3());
            storeData.setStoreAddress4(storeLiverpool.getAddress4());
            storeData.setEmail(storeLiverpool.getMail());
            storeData.setTelephone(storeLiverpool.getTelephone());
            storeData.setZipCode(storeLiverpool.getZipCode());
            storeData.setPrinterName(storeLiverpool.getPrinterName());
            storeData.setFullStoreName(storeLiverpool.getFullName());
            // An empty address list from the store counts as missing, so the lines built below are
            // used instead.
            if(storeLiverpool.getAddressList() != null && storeLiverpool.getAddressList().size() > 0){
            	addressList = storeLiverpool.getAddressList();
            }
        }
        // A store-supplied address list is used as it is. The built list below is escaped for XML
        // and skips null fields; its order is name, addresses 1 to 3, telephone, zip code, then
        // address 4.
        if(addressList != null){
        	storeData.setStoreAddressList(addressList);
        }else{
        	List storeAddressList = new ArrayList();
	        if(storeData.getStoreName() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreName()));
	        }
	        if(storeData.getStoreAddress() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreAddress()));
	        }
	        if(storeData.getStoreAddress2() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreAddress2()));
	        }
	        if(storeData.getStoreAddress3() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreAddress3()));
	        }
	        if(storeData.getTelephone() != null){
	        	storeAddressList.add(Util.escapeXML(new StringBuffer().append(Messages.get("label.transaction.store.telephone")).append(storeData.getTelephone()).toString()));
	        }
	        if(storeData.getZipCode() != null){
	        	storeAddressList.add(Util.escapeXML(new StringBuffer().append(Messages.get("label.transaction.store.zipCode")).append(storeData.getZipCode()).toString()));
	        }
	        if(storeData.getStoreAddress4() != null){
	        	storeAddressList.add(Util.escapeXML(storeData.getStoreAddress4()));
	        }
	        // When every field is null, no address list is set.
	        if(storeAddressList.size() > 0){
	        	storeData.setStoreAddressList(storeAddressList);
	        }        	
        }
        
        // este texto debe llegar si o si
        if (storeData.getStoreAddress() == null) {
            // This runs after the address list is built, so the default text fills only the
            // address field and never appears in the list.
            storeData.setStoreAddress(Messages.get("label.transaction.ej.message"));
        }
        // inyecto los datos de tienda
        ticketData.setStoreData(storeData);
	}
	
	/**
	 * Crea la representacion de las opciones seleccionadas por la promotion Engine
	 * @param session
	 */  
	protected void createPromoOptionsData(OperatorSession session, SessionData sessionData){
		// The selected option defaults to 0. For a TicketLiverpool it is replaced by the ticket's
		// value, which may be null.
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		Integer optionSelected = new Integer(0);
		if(transaction instanceof TicketLiverpool){
			TicketLiverpool ticket = (TicketLiverpool)transaction;
			optionSelected = ticket.getPromoOptionSelected();
		}
		if(session.getPromoOptions() != null){			
			for(int i=0; i<session.getPromoOptions().size();i++){				
                IOption promoOption = (IOption)session.getPromoOptions().get(i);					
				PromoOptionData optionData = new PromoOptionData();
				// The option number is its index in the session's list. The option-group matching
				// and the TentativeBenefit check rely on this index.
				optionData.setNumber(new Integer(i));
				// recorro las promociones y setto sus beneficios
				for (Iterator j = promoOption.getPromotions().iterator(); j.hasNext();) {
					IPromotion promotion = (IPromotion) j.next();		
					PromotionData promotionData = new PromotionData();
					promotionData.setId(promotion.getId());	
					// recorro los beneficios de la promocion
					 for (Iterator k = promotion.getBenefits().iterator(); k.hasNext();) {
						 IBenefit benefit = (IBenefit) k.next();
						 //Si se trata de una venta de empleado, al encontrar un beneficio de monedero dejo de cargar los beneficios de la promocion
						 if(((TicketLiverpool)transaction).isEmployeeTransaction() && (benefit.getBenefitType().equals("FactorLoyaltyBenefit") || benefit.getBenefitType().equals("LoyaltyBenefit"))){
							 break;
						 }
						 BenefitData benefitData = new BenefitData();
						 benefitData.setPromoId(promotion.getId());
						 // cargo los datos del beneficio en el benefitData
						 benefitData = getBuildBenefitDataByBenefit(benefitData, benefit);
						 // Si es un beneficio de TentativeBenefit solo debo cargarlo si es la opcion seleccionada
						 if(benefit.getBenefitType().equals("TentativeBenefit") && optionSelected != null && i == optionSelected.intValue()){
						 	// Cargo el display message como sugerencia
						 	SuggestionData suggestionData = new SuggestionData();
						 	try {
								// If displayMessage is missing, an exception leaves the descriptor
								// unset, but the suggestion is still added.
								suggestionData.setDescriptor(benefit.getAttributeValueByName("displayMessage").getValue());
							} catch (PromoClientException e) {
								logger.debug(e);
							}
						 	sessionData.addPromoSuggestionData(suggestionData);
						 }
						 promotionData.addBenefitData(benefitData);
					 }
					 // Promotions left with no benefits, for example after the employee loyalty
					 // break on the first benefit, are left out of the option.
					 if(promotionData.getBenefitsData() != null && !promotionData.getBenefitsData().isEmpty() ){
						 optionData.addPromotionData(promotionData);
					 }                     
                }
			sessionData.addPromoOptionData(optionData);
			}
		}
	}	
	
	/**
	 * Copies known attributes from the benefit into the benefit data. Each attribute lookup fails
	 * on its own: a PromoClientException is logged and that field stays unset.
	 */
	private BenefitData getBuildBenefitDataByBenefit(BenefitData benefitData,IBenefit benefit){
		 benefitData.setBenefitType(benefit.getBenefitType());
		 try {
			 // analizo si tiene algun displayMessage
			 IAttribute displayMessage = benefit.getAttributeValueByName("displayMessage");
			 benefitData.setDisplayMessage(displayMessage != null?displayMessage.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }
		 try {
			 // analizo si tiene algun printerMessage
			 IAttribute printerMessage = benefit.getAttributeValueByName("printerMessage");
			 benefitData.setPrinterMessage(printerMessage != null?printerMessage.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }
		 try {
			 // analizo si tiene algun TLOGMessage
			 IAttribute tlogMessage = benefit.getAttributeValueByName("TLOGMessage");
			 benefitData.setTlogMessage(tlogMessage != null?tlogMessage.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }	
		 try {
			 // analizo si tiene algun planId
			 IAttribute paymentPlanId = benefit.getAttributeValueByName("planId");
			 benefitData.setPaymentPlanId(paymentPlanId != null?paymentPlanId.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }			 
		 try {
			 // analizo si tiene algun bank
			 IAttribute bank = benefit.getAttributeValueByName("bank");
			 benefitData.setBank(bank != null?bank.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }			 
		 try {
			 // analizo si tiene algun installments
			 IAttribute installments = benefit.getAttributeValueByName("installments");
			 benefitData.setInstallments(installments != null?installments.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }	
		 try {
			 // analizo si tiene algun account
			 IAttribute account = benefit.getAttributeValueByName("account");
			 benefitData.setAccount(account != null?account.getValue():null);
		 }catch (PromoClientException e) {
			 logger.debug(e);
		 }		 	 
		 DecimalNumber value = DecimalNumber.ZERO;
		 // vemos que tipo de beneficio es y agregamos un valor
		 if(benefit.getBenefitType().equals("PercentageDiscount")){
			 // vemos si contiene un porcentaje
			 try {                                 
				 // Each type reads a different attribute as its value. A lookup that returns null
				 // here would throw NullPointerException, which this catch does not handle.
				 if(benefit.getAttributeValueByName("discountPercentage").getValue() != null){
					 value = new DecimalNumber(benefit.getAttributeValueByName("discountPercentage").getValue());
					 if(benefitData.getPrinterMessage() != null && !benefitData.getPrinterMessage().equals("")) {
						 benefitData.setConcatPrinterMessage(new StringBuffer().append(benefitData.getPrinterMessage()).append(" ").append(value.toString()).append("%").toString());
					 }
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }
		 }else if(benefit.getBenefitType().equals("FixedDiscount")){
			 // vemos si contiene una amount
			 try {
				 if(benefit.getAttributeValueByName("discountAmount").getValue() != null){
					 // vemos si tiene un unitDiscountAmount
					 if(benefit.getAttributeValueByName("unitDiscountAmount") != null){
						 value = new DecimalNumber(benefit.getAttributeValueByName("unitDiscountAmount").getValue());
					 }else{
						 value = new DecimalNumber(benefit.getAttributeValueByName("discountAmount").getValue());
					 }
					 if(benefitData.getPrinterMessage() != null && !benefitData.getPrinterMessage().equals("")) {
						 benefitData.setConcatPrinterMessage(new StringBuffer().append(benefitData.getPrinterMessage()).append(" $").append(value.toString()).toString());
					 }
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }
		 }else if(benefit.getBenefitType().equals("NewPrice")){
			 // vemos si contiene un nuevo precio
			 try {
				 if(benefit.getAttributeValueByName("newPrice").getValue() != null){
					 value = new DecimalNumber(benefit.getAttributeValueByName("newPrice").getValue());
					 if(benefitData.getPrinterMessage() != null && !benefitData.getPrinterMessage().equals("")) {
						 benefitData.setConcatPrinterMessage(new StringBuffer().append(benefitData.getPrinterMessage()).append(" ").append(value.toString()).toString());
					 }
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }			 
         }
		 else if(benefit.getBenefitType().equals("FactorLoyaltyBenefit")){
               // vemos si contiene un factor
			 try {                                 
				 if(benefit.getAttributeValueByName("factor").getValue() != null){
					 value = new DecimalNumber(benefit.getAttributeValueByName("factor").getValue());
					 // Loyalty benefits build the message with "Monedero" whether or not a
					 // printerMessage exists. A factor of 5 gives "Monedero 5%".
					 benefitData.setConcatPrinterMessage(
							 new StringBuffer().append("Monedero ").append(value.toString()).append("%").toString());
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }
		 }else if(benefit.getBenefitType().equals("LoyaltyBenefit")){
               // vemos si contiene un valor
			 try {                                 
				 if(benefit.getAttributeValueByName("value").getValue() != null){
					 value = new DecimalNumber(benefit.getAttributeValueByName("value").getValue());
					 benefitData.setConcatPrinterMessage(
							 new StringBuffer().append("Monedero ").append(value.toString()).toString());
				 }
			 }catch (PromoClientException e) {
				 logger.debug(e);
			 }
		 }		 
		 // Only positive values are stored. A zero or negative value, or one that could not be
		 // read, leaves the value unset.
		 if(value.greater(DecimalNumber.ZERO)) {
			 benefitData.setValue(value);
		 }
		 return benefitData;
	}
	
	/**
	 * Crea la representacion de los OptionsGroups seleccionadas por la promotion Engine
	 * @param itemTicketLiverpool
	 * @param optionsGroups
	 */  
	protected void createPromoOptionsGroupsData(ItemTicketLiverpool itemTicketLiverpool, ItemTicketLiverpoolData itemData, List optionsGroups){
		// With no groups, the item's current option groups are left unchanged instead of being
		// cleared.
		if(optionsGroups != null && optionsGroups.size() > 0){
			List optionsGroupsData = new ArrayList();
			for(int i=0; i< optionsGroups.size(); i++){
				IOptionGroup optionGroup = (IOptionGroup)optionsGroups.get(i);
				// Each group is processed against the item's promotion sequence. A null result
				// means the group does not apply to this item.
				OptionGroup optionGroupData = processOptionGroup(optionGroup, new Integer(itemTicketLiverpool.getPromoSequence()));
				// si no logramos procesarlo no lo cargamos en la lista
				if(optionGroupData != null){
					// si existen opciones seleccionadas veo de agregar solamente aquellas que no fueron seleccionadas
					if(itemData.getOptionsGroupsSelected() != null && itemData.getOptionsGroupsSelected().size() > 0){
						for (int j = 0; j < itemData.getOptionsGroupsSelected().size(); j++) {
							OptionGroupSelected optionSelected = (OptionGroupSelected)itemData.getOptionsGroupsSelected().get(j);
							// Group ids are numeric strings; one that is not a number throws
							// NumberFormatException. Only groups that have a selection recorded on
							// the item are kept, and only when the selected option is not among
							// the group's options.
							if(optionSelected.getId() == Integer.parseInt(optionGroupData.getId())){
								boolean isSelected = false;
								if(optionGroupData.getPromoOptions() != null && optionGroupData.getPromoOptions().size() > 0){
									for (int k = 0; k < optionGroupData.getPromoOptions().size(); k++) {
										PromoOptionData promoOptdata = (PromoOptionData)optionGroupData.getPromoOptions().get(k);
										if(promoOptdata.getNumber().intValue() == optionSelected.getOption()){
											isSelected = true;
											break;
										}
									}
								}
								// A group can be added more than once if several selections share
								// its id.
								if(!isSelected){
									optionsGroupsData.add(optionGroupData);
								}
							}
						}
					}else{
						optionsGroupsData.add(optionGroupData);
					}
				}	
			}
			itemData.setOptionsGroups(optionsGroupsData);
			logger.debug(new StringBuffer().append("Total de la lista: ").append(optionsGroupsData.size()).toString());
		}
	}

	
}
