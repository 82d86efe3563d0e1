/*
 * Fills an outgoing store message for crediting an electronic wallet. It reads the ticket, store
 * options, amounts, accounts and rejection flags from the shared Context, then sets the message
 * type, transaction code, tracks, amount and account reference. createInfoGral2 builds the
 * general-info digit string from the same context and the same rejectedTransaction02 flag. The
 * superclass doItMessage runs last, so it sees every field set here.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.IOException;
import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

public class GenerateAbonoEWalletMessageRule extends GenerateVtolStoreMessageRule {

	private static final String TIPO_ABONO_MONEDERO = "98";
	/**
	 * Two-digit wallet-type codes that createInfoGral2 appends to the general-info field, chosen
	 * by the ticket's sale subtype.
	 */
	private static final String TIPO_REGALO_ELECTRONICO = "95";
	private static final String TIPO_MONEDERO_VW  = "01";
	private static final String TIPO_MONEDERO_INSTITUCIONAL = "98";
	private static final String TIPO_MONEDERO_VIRTUAL = "99";
	
	/* (non-Javadoc)
	 * @see com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule#doItMessage(com.norvimex.bridge.bcore.core.Context, com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage)
	 */
	@Override
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {
		// Each key is only declared optional, so any of these may be absent; later steps read them
		// directly.
		new ContextAssertions(context)
		  .optional("account", String.class)
		  .optional("paymentAmount",DecimalNumber.class)
		  .optional("rejectedTransaction", Boolean.class)
		  .optional("storeOptions",StoreLiverpoolOptions.class);
		
		vtolStoreMessage.setConsecutivo_debito("1");
		boolean reverse=context.getBool("rejectedTransaction", false);
		boolean reverse02=context.getBool("rejectedTransaction02", false);
		InputMessageLiverpoolDTO inputDTO=(InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		StoreLiverpoolOptions storeOptions=(StoreLiverpoolOptions)context.get("storeOptions");
		// When the context has no card payment response, the input data stored on the ticket
		// supplies the tracks and CVV2.
		if (inputDTO == null && ticket != null && ticket.getInputDTO() != null) {
			inputDTO=ticket.getInputDTO();
		}
		
		// Message type "0" is a normal request; a rejected transaction turns it into "4" and also
		// flags the context to create a reversal journal entry.
		vtolStoreMessage.setTipo_mensaje("0");
		if(reverse){
			vtolStoreMessage.setTipo_mensaje("4");
			context.put("vtolStoreCreateEJReverse", Boolean.TRUE);
		}
		
		Integer accountTypeMonedero = null;
		
		// Account type precedence is the ticket's robustecido type, then the context's
		// accountTypeMonedero, then the ticket's plain wallet type.
		if (ticket != null && ticket.getMonederoRobustecidoAccountType() != null) {
			accountTypeMonedero = ticket.getMonederoRobustecidoAccountType();
		} else {
			accountTypeMonedero = (Integer)context.get("accountTypeMonedero");
		}
		
		if (accountTypeMonedero == null && ticket != null) {
			accountTypeMonedero = ticket.getMonederoAccountType();
		}
		
		// Only with robustecido enabled, a known account type and no virtual account is a
		// card-style code used: 35 for DILISA or LPC, 25 otherwise, with parsed tracks. A track
		// parsing failure is logged and leaves the tracks unset. Every other case uses code 52.
		if (storeOptions.isEnabledMonederoRobustecido() && accountTypeMonedero != null && context.get("accountVirtual") == null) {
			if (accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0 || accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0) {
				vtolStoreMessage.setCodigo_trasaccion("35");
			} else 	{
				vtolStoreMessage.setCodigo_trasaccion("25");
			}
			
			try {
				vtolStoreMessage.setTrack2(parseTrack2(inputDTO.getTrack2()));
				vtolStoreMessage.setInfo_gral_t3(parseTrack1(inputDTO));
			} catch (Exception e ) {
				logger.error("Error:: " + e,e);
			}
		} else {
			vtolStoreMessage.setCodigo_trasaccion("52");
		}

		// rejectedTransaction02 replaces the code chosen above: 33 or 23 with raw, unparsed tracks
		// and CVV2 when Util.isNewFunctionMonedero accepts the options and type, otherwise "2".
		if(reverse02){
			if (Util.isNewFunctionMonedero(storeOptions.isEnabledMonederoRobustecido(), accountTypeMonedero)) {
				if (accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0 || accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0) {
					vtolStoreMessage.setCodigo_trasaccion("33");
				} else 	{
					vtolStoreMessage.setCodigo_trasaccion("23");
				}
				try {
					vtolStoreMessage.setTrack2(inputDTO.getTrack2());
					vtolStoreMessage.setCvv2(inputDTO.getCvv2());
					vtolStoreMessage.setInfo_gral_t3(inputDTO.getTrack1());
				} catch (Exception e ) {
					logger.error("Error:: " + e,e);
				}
			} else {
				vtolStoreMessage.setCodigo_trasaccion("2");
			}
		}
		
		// paymentAmountVirtual takes precedence over paymentAmount. The amount string after
		// newScale loses every '.', '|' and ',', so 125.50 is sent as 12550.
		DecimalNumber amount =(DecimalNumber)context.get("paymentAmount");
		if (context.get("paymentAmountVirtual")!=null) {
			amount =(DecimalNumber)context.get("paymentAmountVirtual");
		}
		vtolStoreMessage.setMonto_regular(
				 amount.newScale().toString().replaceAll("[.|,]", ""));

		// Account precedence is accountEWallet, then the ticket's emission account, then
		// accountVirtual. The void flag blanks the account and writes the blank back to "account".
		String account = (String)context.get("accountEWallet");

		if (ticket !=null && ticket.getMonederoElectronicoEmision() != null) {
			account=ticket.getMonederoElectronicoEmision();
		}
		
		if (context.get("accountVirtual")!=null) {
			account =(String)context.get("accountVirtual");
		}

		if (context.getBoolean("txVoidFlag", Boolean.FALSE).booleanValue()) {
			account = "";
			context.put("account", account);
		}
		
		// Leading zeros are stripped, so "000123" becomes "123".
		vtolStoreMessage.setReferencia_ACC(account.replaceFirst("^0*", ""));
		
		// If building the info field fails, the error is logged, the field stays unset and the
		// message still goes on to the superclass.
		try {
			//info general a 38
			vtolStoreMessage.setInfo_gral_t2(createInfoGral2(context, vtolStoreMessage));
		} catch (IOException e) {
			logger.error("Error:: " + e,e);
		} catch (Exception e) {
			logger.error("Error:: " + e,e);
		}
		
		
		
		super.doItMessage(context, vtolStoreMessage);

		return null;
	}

	/**
	 * Concatenates fixed-width digit groups: the user name left-padded with zeros to 8, the ticket
	 * number padded to 4, a wallet type, a 4-digit merchandise group and an 8-digit amount. For
	 * example, user "1234" gives "00001234". The string is then passed through
	 * createAdditionalInfoGral2, right-padded to 76 and packed with PackUtil. Without a ticket,
	 * only the amount group is added.
	 */
	private byte[] createInfoGral2(Context context, VtolStoreMessage vtolStoreMessage) throws Exception {
		
		DecimalNumber amount =(DecimalNumber)context.get("paymentAmount");
		if (context.get("paymentAmountVirtual")!=null) {
			amount =(DecimalNumber)context.get("paymentAmountVirtual");
		}

		TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
		Boolean isPromo = context.getBoolean("isAbonoPromo", Boolean.FALSE);

		String tipoMonedero = null;
		String campoDe38 = "";
		if (ticket != null) {
			String userName = (String)context.get("userName", "");
			campoDe38 += StringUtils.leftPad(userName, 8,'0');
			
			String ticketNumber =ticket.getDocNumber();
			// leftPad only pads, so a number longer than 4 digits is kept whole.
			ticketNumber = StringUtils.leftPad(String.valueOf(ticketNumber),4,'0');
			campoDe38 += ticketNumber;
			
			
			StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
			
			
			// The first matching branch wins, so the VW subtype outranks wallet and promass sales,
			// which outrank gift plans of type 2 or 3, then institutional sales, then a virtual
			// split.
			if(!isPromo){
				if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW)){
					//Tipo Regalo Electronico VW
					tipoMonedero = TIPO_MONEDERO_VW;
				} else if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) ||
						  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)){
					//Tipo Monedero Institucional
					tipoMonedero = TIPO_MONEDERO_INSTITUCIONAL;
				}else if(ticket.getGiftsPlan()!=null && ticket.getGiftsPlan().getTypePlan()!=null && (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") || ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("3"))){
					//Tipo Regalo Electronico Gift Plan Ahorro
					tipoMonedero = TIPO_REGALO_ELECTRONICO;
				}
				else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)){
					//Tipo Mondero Institucional Iniciativa.
					tipoMonedero = TIPO_MONEDERO_INSTITUCIONAL;
				}
				
				//Tipo Split Virtual
				else if(ticket.isVirtualSplit()){
					tipoMonedero = TIPO_MONEDERO_VIRTUAL;
				}
				
				if (tipoMonedero != null) {
					campoDe38 += tipoMonedero;
				}
			}
			
			// Promotions and unmatched sales take the store's default promotion type. Only its
			// last two characters are used when it is longer, so "0095" gives "95"; a shorter
			// value is appended whole.
			if(tipoMonedero == null || isPromo){
				StringBuilder _tipoMonedero = new StringBuilder();
				int lenght = storeOptions.getMonederoDefaultTypePromotion().length();
				if(lenght>2){
					lenght = lenght-2;
					_tipoMonedero.append(campoDe38).append(storeOptions.getMonederoDefaultTypePromotion().substring(lenght));	
					campoDe38 = _tipoMonedero.toString();
				}else{
					_tipoMonedero.append(campoDe38).append(storeOptions.getMonederoDefaultTypePromotion());
					campoDe38=_tipoMonedero.toString();
				}
			}
			
			// The merchandise group comes from the first item with loyalty benefits, padded and
			// cut to 4 characters: "12" gives "0012" and "123456" gives "1234".
			if(isPromo && ticket.getItems()!=null && ticket.getItems().size()>0){
				
				String merchandiseHierarchy="0000";
				for (Iterator<ItemTicket> iItems = ticket.getItems().iterator(); iItems.hasNext();) {
					ItemTicket itemTicket = iItems.next();
					if( itemTicket.getLoyaltyBenefits()!=null && itemTicket.getLoyaltyBenefits().size()>0){			
						/* grupo de mercancia del primer articulo con beneficios de lealtad */
						merchandiseHierarchy=StringUtils.leftPad(itemTicket
								.getMerchandiseHierarchy(), 4, "0");
						if(merchandiseHierarchy.length()>4 ){
							merchandiseHierarchy = merchandiseHierarchy.substring(0, 4);
						}
						break;
					}
				}
				
				// A virtual split instead uses the first item's group; it is padded but not cut to
				// 4.
				if (ticket.isVirtualSplit()) {
					merchandiseHierarchy=StringUtils.leftPad(((ItemTicket) ticket.getItems().get(0))
							.getMerchandiseHierarchy(), 4, "0");
				}
				
				campoDe38 += merchandiseHierarchy;
			}else{
				/* grupo de mercancia por defecto */
				campoDe38 += "0000";
			}
		} 
		
		// A positive amount outside a rejectedTransaction02 reversal is sent as separator-free
		// digits padded to 8, so 125.50 becomes 00012550. Otherwise eight zeros are sent, and a
		// null amount adds nothing.
		if (amount != null) {
			boolean reverse02=context.getBool("rejectedTransaction02", false);
			if ((amount.doubleValue() > 0) && !reverse02) {
				String cleanImport = amount.newScale().toString().replaceAll("[.|,]", "");
				campoDe38 += StringUtils.leftPad(cleanImport, 8,"0");
			}else{
				campoDe38 += StringUtils.leftPad("", 8,"0");
			}
		}
		
		campoDe38=createAdditionalInfoGral2(campoDe38, ticket, vtolStoreMessage, context);
		
		// Right-padding with zeros fills any short string up to 76 characters before packing with
		// length 38.
		return PackUtil.getPackedValue(StringUtils.rightPad(campoDe38, 76, "0"), 38, true);
	}
}
