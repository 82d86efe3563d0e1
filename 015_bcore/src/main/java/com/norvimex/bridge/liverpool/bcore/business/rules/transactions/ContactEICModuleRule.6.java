package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.daos.IItemLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ArticulosMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.FestejadoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Invoice;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Builds the JSON bodies for the gift-registry confirmation message and the invoice cancellation
 * request; the payment and item arrays are built separately and attached by the caller.
 */
public class ContactEICModuleRule extends BusinessAbstractRule{

    /**
     * Overwritten by getPaymentsMes for every payment that carries an authorization code, so after
     * the loop it holds the last such payment's code.
     */
    private String currentTransactionAuthCode = "";
    
    /**
     * One instance shared by every call on this rule; produces a timestamp such as "2024-03-05
     * 14:07:09".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    

	@SuppressWarnings("unused")
	private void putClickAndCollectStoreNum(Context context, JSONObject jsonObj) {
		// Sends an empty string rather than omitting the key when the context has no
		// click-and-collect store number.
		String clickAndCollectStoreNum = "";
		if(context.get("cncStoreNum") != null){
			clickAndCollectStoreNum = (String) context.get("cncStoreNum");
		}
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.clickAndCollectStoreNum"), clickAndCollectStoreNum);
	}
	
	/**
	 * One JSON object per payment, in the ticket's payment order; a missing or empty payment list
	 * yields an empty array.
	 */
	private JSONArray getPaymentsMes(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions) {
		JSONArray payments = new JSONArray();
		if(ticket.getPayments() != null && ticket.getPayments().size() > 0) {
			Iterator iPayments = ticket.getPayments().iterator();
			while(iPayments.hasNext()) {
				JSONObject paymentsObj = new JSONObject();
				PaymentTransactionLiverpool paymentTransaction = (PaymentTransactionLiverpool) iPayments.next();
				TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) paymentTransaction.getTender();
				
				paymentsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.paymentTypeCode"), 
						getPaymentTypeCode(storeOptions, tender.getGsaId()));
				// Reports the amount actually kept. For example, 500.00 tendered with 120.00
				// change gives 380.00.
				DecimalNumber paymentAmount = paymentTransaction.getAmount().sub(paymentTransaction.getChange());
				paymentAmount = paymentAmount.newScale();
				paymentsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.paymentAmount"),
						new Double(paymentAmount.doubleValue()));
				
				InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) paymentTransaction.
						getAdditionalData("ad_InputDto");
				
				String cardAccountNumber = "";
				Integer accountType = (Integer) paymentTransaction.
						getAdditionalData("accountType");
				// Electronic-wallet payments send the raw stored account; every other source goes
				// through Util.mascaraCuentaMES first.
				if(accountType != null && accountType.intValue() == 
						ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO.intValue()){
				    cardAccountNumber = paymentTransaction.getAdditionalData("account").toString();
				}else if(inputDto != null) {
					if(inputDto.getAccount() != null) {
						cardAccountNumber = Util.mascaraCuentaMES(inputDto.getAccount());	
    			    }
				} else if(paymentTransaction.getAdditionalData("account") != null) {
					cardAccountNumber = Util.mascaraCuentaMES(paymentTransaction.getAdditionalData("account").toString());
				}
				
				// The card account key is left out entirely when no account was found.
				if(!cardAccountNumber.equals("")) {
					paymentsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.cardAccountNumber"), cardAccountNumber); 
				}
				if(paymentTransaction.getAdditionalData("authorization_code") != null){
					currentTransactionAuthCode = paymentTransaction.getAdditionalData("authorization_code").toString();	
				} 
				// For cancellations, the original authorization replaces the current code when
				// present, so the cancel refers to the authorized sale.
				if(ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
					if(paymentTransaction.getAdditionalData("originalAuthorization") != null){
						currentTransactionAuthCode = paymentTransaction.getAdditionalData("originalAuthorization").toString();	
					}
				}
				payments.add(paymentsObj);
			}
		}
		return payments;
	}
	
	/**
	 * storeOptions.getPaymentsTypeCodeList() holds "code=gsaId" pairs separated by ";". With
	 * "3=12;5=7" and gsaId 7, the result is 5.
	 */
	private Integer getPaymentTypeCode(StoreLiverpoolOptions storeOptions, Integer gsaId) {
		if(storeOptions != null && storeOptions.getPaymentsTypeCodeList() != null 
				&& !storeOptions.getPaymentsTypeCodeList().equals("")) {
			String []paymentsTypeCodeList = storeOptions.getPaymentsTypeCodeList().split(";");
			if(paymentsTypeCodeList != null && paymentsTypeCodeList.length > 0) {
				for(int i = 0; i < paymentsTypeCodeList.length; i++) {
					// Entries without an "=" are skipped. The first matching pair wins, and a
					// non-numeric code throws NumberFormatException from the Integer constructor.
					String[] paymentsTypeCode = paymentsTypeCodeList[i].split("=");
					if(paymentsTypeCode != null && paymentsTypeCode.length > 1){
						if(gsaId != null && paymentsTypeCode[1].equals(gsaId.toString())) {
							return new Integer(paymentsTypeCode[0]);
						}						
					}				
				}
				// Returns null when there is no list, no gsaId or no match, and the caller puts
				// that null into the JSON.
				return null;
			}else {
				return null;
			}			
		}else {
			return null;
		}
	}
	
	private JSONArray getItemsMes(TicketLiverpool ticket, StoreLiverpoolOptions storeOptions) {
		JSONArray items = new JSONArray();
        boolean isEventOrganizer = false;
        if(ticket.getGiftsPlan() != null){
            isEventOrganizer = ticket.getGiftsPlan().isEventOrganizer(); 
        }
		// The guard checks the full item list, while the loop walks only the non-annulled items,
		// so a ticket with only annulled lines gives an empty array.
		if(ticket.getItems() != null && ticket.getItems().size() > 0) {
			Iterator iItems = ticket.getItemsWithoutAnnulled().iterator();
			while(iItems.hasNext()) {
				JSONObject itemsObj = new JSONObject();
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) iItems.next();
                
                IItemLiverpoolDAO itemDao = (IItemLiverpoolDAO) DaoFactory.create( 
                        IItemLiverpoolDAO.class);
                
                ItemLiverpool item = (ItemLiverpool)itemTicketLiverpool.getItem();
                
                //Se obtiene el item con el internalCode de la línea anterior
                ItemLiverpool itemaux = null;
                // A lookup failure is only logged, and the ticket's own item is then used for the
                // line type, the hierarchy and the internal code.
                try {
                    itemaux =  (ItemLiverpool) itemDao.findByCode(item.getInternalCode());
                } catch (Exception e) {
                    logger.debug(e);
                }
                
                if(itemaux!=null){
                    item = itemaux;
                }
				
				// Leading zeros are stripped, so "000123" becomes "123" and an all-zero code
				// becomes "". The barcode is preferred over the internal code.
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.skuId"),
						itemTicketLiverpool.getBarcode() != null ? itemTicketLiverpool.getBarcode().replaceFirst("^0*", "") 
								: item.getInternalCode().replaceFirst("^0*", ""));
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.quantity"),
						itemTicketLiverpool.getQuantity().toString());
				
				DecimalNumber amount = itemTicketLiverpool.getActualUnitPrice();
				if(amount == null) {
					amount = itemTicketLiverpool.getExtendedPrice();
				}
				
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.amount"),
						itemTicketLiverpool.getPricePurchaseOrder(ticket, false).toString());
				
				// Product type precedence, from lowest to highest: the default SL, a plan type of
				// "4", the line type (or the gift-certificate internal code when no line type is
				// found), the electronic-gift rule, and finally the configured certificate and
				// experience line types.
				Integer productType = ConstantsLiverpool.ItemProductType.SL;
				if(ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null) {
					if(ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("4")) {
						productType = ConstantsLiverpool.ItemProductType.BT;
					}
				}
				
                String lineType = null;
                String giftType = "";
				//Se obtiene el lineType del articuloMesaRegalo del evento
				if(ticket.getGiftsPlan().getEventoMES() != null 
						&& ticket.getGiftsPlan().getEventoMES().getArticulosMesa() != null) {
					
					for (int i=0;i<ticket.getGiftsPlan().getEventoMES().getArticulosMesa().size(); i++) {
						ArticulosMesaRegalo articuloMes = (ArticulosMesaRegalo) ticket.getGiftsPlan().getEventoMES().getArticulosMesa().get(i);
						
						// The event SKU ids are compared against the barcode with its leading
						// zeros removed. The first matching article supplies both the line type
						// and the gift type.
						if(articuloMes.getSkuId().equals(itemTicketLiverpool.getBarcode().replaceFirst("^0*", ""))) {
							lineType = articuloMes.getProductType();
							giftType = articuloMes.getGiftType();
							break;
						}
					}
				}
				
				//Si no se tiene el lineType anterior, se toma el del item guardado de la venta
				if(lineType == null && item.getLineType()!=null){
					lineType = item.getLineType();
				}
				
				// Line types other than "SL", "HL" and "BT" keep the type chosen so far.
				if(lineType != null){
                    if(lineType.equals("SL")){
                        productType = ConstantsLiverpool.ItemProductType.SL;
                    } else if((lineType.equals("HL")) ||
                            (lineType.equals("BT"))){
                        productType = ConstantsLiverpool.ItemProductType.BT;
                    }
                }else {
					if(item.getInternalCode() != null && item.getInternalCode().equals("790000000001")) {
						productType = ConstantsLiverpool.ItemProductType.GIFT_CERTIFICATE;
					}
				}
				
				boolean isEventMesActive = false;
				if(ticket.getGiftsPlan().getEventoMES() != null 
						&& ticket.getGiftsPlan().getEventoMES().getEventStatus() != null) {
					 // The comparison ignores case and surrounding spaces, and it requires the
					 // store options to define the validation status.
					 isEventMesActive =  ticket.getGiftsPlan().getEventoMES().getEventStatus().trim().toUpperCase()
							.equals(storeOptions.getValidateEventStatusMesa().trim().toUpperCase());	
				}
				/*Regalo electrónico de la mesa de regalos cuando NO es para el organizador
				y el evento no está activo*/
                if (!isEventOrganizer &&  giftType != null && !giftType.trim().equals("") && 
                        giftType.equals(storeOptions.getGiftTypeElectronic()) && !isEventMesActive) {
					productType = ConstantsLiverpool.ItemProductType.ELECTRONIC;
				}
                
                //Si en la configuración el LineType es de certificado o de experiencia se usa ese tipo de producto
				if (lineType != null) {
					// Both checks run, so if one line type matches both configured values,
					// EXPERIENCE wins.
					if(lineType.equals(storeOptions.getProductTypeCertificado())) {
						productType = ConstantsLiverpool.ItemProductType.GIFT_CERTIFICATE;
					}
					
					if(lineType.equals(storeOptions.getProductTypeExperiencias())){
					    productType = ConstantsLiverpool.ItemProductType.EXPERIENCE;
					}
				}
				
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.productType"), productType);
				
				String deparmentId = "";
				if(item.getHierarchyGroup() != null) {
					deparmentId = item.getHierarchyGroup().getCode();
				}
				// The item's hierarchy group code is preferred; the ticket line's merchandise
				// hierarchy is used only when that code is empty.
				if(deparmentId.equals("") && itemTicketLiverpool.getMerchandiseHierarchy() != null){
					deparmentId = itemTicketLiverpool.getMerchandiseHierarchy();
				}				
				itemsObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.departmentId"), deparmentId);
				items.add(itemsObj);
			}
		}
		return items;
	}
	
	/**
	 * Requires a ticket with a gifts plan, a session with a user, and non-null store options.
	 */
	private JSONObject createMsgConfirma(TicketLiverpool ticket, OperatorSession session, 
			StoreLiverpoolOptions storeOptions) {
		JSONObject jsonObj = new JSONObject();
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionEmpresa"), 
				Messages.get("liverpool.mesa.regalo.mes.confirma.label.currentTransactionEmpresa"));
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.commerceProfileId"), "");
		GiftsPlan giftsPlan = ticket.getGiftsPlan();
		String eventOwnerId = "";
		// The plan reference is the fallback event id, and the event's own id overrides it when
		// present.
		String eventId = ticket.getGiftsPlan().getGiftsPlanReference().toString();
		if(giftsPlan.getEventoMES() != null) {
			if(giftsPlan.getEventoMES().getEventId() != null) {
				eventId = giftsPlan.getEventoMES().getEventId();
			}
			if(giftsPlan.getEventOwnerId() != null) {
				eventOwnerId = giftsPlan.getEventOwnerId();
			}
		}
		
		// For self-purchases with no owner id, the first celebrant of the event supplies it, so
		// the event must list at least one celebrant.
		if(eventOwnerId.trim().equals("") && giftsPlan.isEventOrganizer()){
			eventOwnerId = ((FestejadoMesaRegalo)giftsPlan.getEventoMES().
					getFestejadosMesa().get(0)).getEventOwnerId();
		}
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.eventOwnerId"), eventOwnerId);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.eventId"), eventId);
		
        if(giftsPlan.getName() != null){
            StringBuffer guestPurchaserName = new StringBuffer();
            // Null surnames are appended as the text "null"; only the outer whitespace is trimmed.
            guestPurchaserName.append(giftsPlan.getName().trim()).append(" ").append(giftsPlan.getFatherSurname()).
                append(" ").append(giftsPlan.getMotherSurname());
           
            // Returns send the fixed name "DEV" instead of the purchaser's name.
            if(ticket.getType().is(TransactionSubtypeLiverpool.RETURN)){
               guestPurchaserName = new StringBuffer("DEV"); 
            }
            
            jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.guestPurchaserName"), 
                    guestPurchaserName.toString().trim());
        }		
		
		// Defaults to recipient 1 when the plan has no index.
		Integer recipientIndex = giftsPlan.getRecipientIndex() != null ? 
				new Integer(giftsPlan.getRecipientIndex()) : new Integer(1);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.recipientIndex"), recipientIndex);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.isEventOwnerSelfPurchase"),
				new Boolean(giftsPlan.isEventOrganizer()));
		
		String emailId = giftsPlan.getEmail() != null ? giftsPlan.getEmail() : "";
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.emailId"), emailId);
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.specifiedActionDate"), sdf.format(new Date()));
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionBoletaNumber"), 
				ticket.getDocNumber());
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionTerminalNumber"), 
				ticket.getTerminalCode());
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.currentTransactionStoreNumber"), 
				ticket.getStoreCode().replaceFirst("^0*", ""));
		
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.originChannelType"), 
				new Integer(storeOptions.getOriginChannelType()));
		
		// A plan type of "0" gives 1; "2", "3" or a virtual split gives 2; anything else gives 0.
		// The virtual split is only checked when the plan type is non-null.
		Integer remissionType = new Integer(0);
		if(giftsPlan.getTypePlan() != null) {
			if(giftsPlan.getTypePlan().equals("0")) {
				remissionType = new Integer(1);	
			} else if(giftsPlan.getTypePlan().equals("2") || giftsPlan.getTypePlan().equals("3") || ticket.isVirtualSplit()) {
				remissionType = new Integer(2);
			}
		}
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.remissionType"), remissionType);
		String remissionNumber = ""; 
		// A parcel order number takes priority over the SOMS account number; when both are blank,
		// the value is "".
		if(StringUtils.isNotBlank(ticket.getPaqueteriaOrderNumber())){
			remissionNumber = ticket.getPaqueteriaOrderNumber();
		}
		else if(ticket.getSomsOrder()!= null && StringUtils.isNotBlank(ticket.getSomsOrder().getSomsAccountNumber())){
			remissionNumber = ticket.getSomsOrder().getSomsAccountNumber();
		}
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.remissionNumber"), remissionNumber);
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.totalOrderAmount"), 
				ticket.getTotal().isNegative()? ticket.getTotal().negate():ticket.getTotal());
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.agentId"), session.getUser().getName());
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.messageId"), 
				giftsPlan.getMsgFelicitacion() != null ? giftsPlan.getMsgFelicitacion().trim() : "");
		jsonObj.put(Messages.get("liverpool.mesa.regalo.mes.confirma.customMessageFromGuestOrOwner"), 
				giftsPlan.getMsgFelicitacionTxt() != null ? giftsPlan.getMsgFelicitacionTxt().trim() : "");		
		return jsonObj;
	}
	
	/**
	 * Builds the request string from the EIC_REQUEST_BAJA template
	 * with the data of the transaction's invoice.
	 * 
	 * @param context context holding the transaction
	 * @return the filled request
	 */
	private String buildBajaRFCMessage(Context context) {
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		Invoice invoice = ticketLiverpool.getInvoice();
		String requestTemplate = Messages.get("EIC_REQUEST_BAJA");
		
		// Every placeholder is replaced, most with "", so no "${...}" token is left in the
		// request.
		requestTemplate = StringUtils.replace(requestTemplate, "${prefijoLetra}",
				"");
		requestTemplate = StringUtils.replace(requestTemplate, "${prefijo}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${trx}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${empresa}", "");
		// The store code is left-padded to four digits, so "12" becomes "0012"; a code longer than
		// four characters is kept as it is.
		requestTemplate = StringUtils.replace(requestTemplate, "${tienda}", 
				StringUtils.leftPad(new StringBuffer().append(ticketLiverpool.getStoreCode()).append("").toString(), 4, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${session}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${action}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${rfc}", invoice.getRfc());
		requestTemplate = StringUtils.replace(requestTemplate, "${llave}", invoice.getLlave());
		// A local formatter that shadows the field, producing a date such as "240305".
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
		Date date = new Date();
		String currentDate = sdf.format(date);
		requestTemplate = StringUtils.replace(requestTemplate, "${currDate}", currentDate);
		
		requestTemplate = StringUtils.replace(requestTemplate, "${pages}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${page}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${result}", "");
		
		requestTemplate = StringUtils.replace(requestTemplate, "${origin}", "2");
		requestTemplate = StringUtils.replace(requestTemplate, "${serie}", invoice.getSerieFactura());
		requestTemplate = StringUtils.replace(requestTemplate, "${folio}", invoice.getFolioFactura());
		// The same key is sent unpadded in ${llave} and zero-padded to eight characters here, so
		// "4521" becomes "00004521".
		requestTemplate = StringUtils.replace(requestTemplate, "${key}", 
				StringUtils.leftPad(invoice.getLlave(), 8, "0"));
		requestTemplate = StringUtils.replace(requestTemplate, "${name}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${street}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${aprov}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${currTime}", "");
		
		requestTemplate = StringUtils.replace(requestTemplate, "${form-pago}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${condPayment}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${plazo}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${methodPayment}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${comprobType}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${payEffect}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${amount}", "");
		requestTemplate = StringUtils.replace(requestTemplate, "${who}", 
				ticketLiverpool.getUserId().toString());
		requestTemplate = StringUtils.replace(requestTemplate, "${lines}", "");

		// Logs the full request, including the tax id and the invoice key.
		logger.info(requestTemplate);
		
		return requestTemplate;
	}
}
