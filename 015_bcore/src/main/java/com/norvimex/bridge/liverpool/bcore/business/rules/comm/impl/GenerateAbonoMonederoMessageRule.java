/*
 * Builds the fields of an outgoing VTOL store message that credits a wallet (monedero), reading
 * the ticket, store options, amounts and flags from the shared Context. doItMessage sets the
 * message type and then picks a transaction code. Branches for reverse flags, enhanced-wallet
 * account types, web entry and e-wallet crediting can each replace that code. It then fills
 * amount, account reference and track data, calls createInfoGral2 for the packed general-info
 * field, and finally hands the message to the superclass. Several context keys (wallet profile,
 * token, option, EJ reverse flag, cleared account) are written back for later steps to read.
 * Failures while parsing tracks or packing fields are logged and swallowed, leaving those fields
 * unset.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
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

/**
 * Genera el mensaje VTOL para el abono a monedero.
 */
public class GenerateAbonoMonederoMessageRule extends GenerateVtolStoreMessageRule 
	{
		private static final String TIPO_ABONO_MONEDERO = "98";
		/**
		 * Wallet type that createInfoGral2 appends when the ticket's gift plan type is "2" or "3".
		 */
		private static final String TIPO_REGALO_ELECTRONICO = "95";
		
		/**
		 * Two-character wallet type codes appended by createInfoGral2; the institutional code has
		 * the same value as TIPO_ABONO_MONEDERO.
		 */
		private static final String TIPO_MONEDERO_VW = "01";
		private static final String TIPO_MONEDERO_INSTITUCIONAL = "98";
		private static final String TIPO_MONEDERO_VIRTUAL = "99";


		/**
		 * Field order matters: the code set by the enhanced-wallet branch can be replaced by
		 * isEWalletAbono and then by reverse02, and the last one is read back when building
		 * info_gral_t3 for e-wallets. Always returns null once the superclass has run.
		 */
		protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) 
		{
			//needed parameters for our environment
			ContextAssertions assertions = new ContextAssertions(context);

			// Every key is optional, so absent values pass here and must be null-checked further
			// down.
			assertions
				.optional("account", String.class)
				.optional("paymentAmount", DecimalNumber.class)
				.optional("rejectedTransaction", Boolean.class)
				.optional("storeOptions", StoreLiverpoolOptions.class)
				;
			
			String consecutivo_debito = "1";
			vtolStoreMessage.setConsecutivo_debito(consecutivo_debito);
			
			
			// Both flags default to false when absent; reverse switches the message type, while
			// reverse02 switches the transaction code and zeroes the amount in the general-info
			// field.
			boolean reverse = context.getBool("rejectedTransaction", false);
			boolean reverse02 = context.getBool("rejectedTransaction02", false);
			
			logger.error("REVERSOS SD1061112 reverse : " + reverse );
			logger.error("REVERSOS SD1061112 reverse02 : " + reverse02 );
			
			InputMessageLiverpoolDTO inputDTO;
			// The card payment response is preferred; the ticket's own DTO is used only when this
			// is null.
			inputDTO = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
			 
			TicketLiverpool ticket;
			ticket = ((TicketLiverpool)context.get("transaction"));

			StoreLiverpoolOptions storeOptions;
			storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
         
			boolean isEWallet;
			// Any of three sources can mark the sale as e-wallet, but the result is kept only if
			// the store enables electronic wallets; ticket and storeOptions are dereferenced
			// unchecked, so both must be in the context.
			isEWallet = context.getBool("isEWallet", false) || context.get("profileAtgEWallet") != null || ticket.getProfileAtgWallet() != null;
			isEWallet = isEWallet && storeOptions.isElectronicWallet();

			//Datos del Monedero electronico Liverpool en el contexto
			if(ticket.getProfileAtgWallet() != null)
			{
				// Copies the ticket's wallet data into the context so the reverse branch below and
				// generateInfoGralT3eWallet can read idTokenEWallet and the other keys.
				context.put("profileAtgEWallet", ticket.getProfileAtgWallet());
				context.put("idTokenEWallet", ticket.getIdTokenEwallet());
				context.put("optEWallet", ticket.getOptWallet());
			}

			if( inputDTO == null && ticket != null && ticket.getInputDTO() != null)
			{
				logger.error("REVERSOS SD1061112 inputDTO == null");
				inputDTO = ticket.getInputDTO();
			}


			// Default message type; a reverse replaces it with "4".
			vtolStoreMessage.setTipo_mensaje("0");
			
			//Mensaje de reverso
			 if(reverse)
			 {
				 logger.error("REVERSOS SD1061112 reverse true");
				vtolStoreMessage.setTipo_mensaje("4");
	            // Marks the context so an EJ record is created for this reverse.
	            context.put("vtolStoreCreateEJReverse", Boolean.TRUE); //Enviar a EJ por reverso
	         
			 }
            
			 	Integer accountTypeMonedero;
	         	// Precedence: the ticket's enhanced account type overrides the context value, and
	         	// the ticket's plain type is used only if nothing is set yet. Example: context 3,
	         	// enhanced type null, plain type 5 gives 3.
	         	accountTypeMonedero = (Integer)context.get("accountTypeMonedero");
				if (ticket != null && ticket.getMonederoRobustecidoAccountType() != null) 
				{
					accountTypeMonedero = ticket.getMonederoRobustecidoAccountType();
				}
				if (accountTypeMonedero ==  null && ticket != null) 
					accountTypeMonedero = ticket.getMonederoAccountType();
				
				logger.error("REVERSOS SD1061112 accountTypeMonedero " + accountTypeMonedero);
				boolean isMonederoWeb;
				isMonederoWeb = storeOptions.isElectronicWallet() && ticket != null && ticket.getMonederoInputType() != null && EntryMethodLiverpoolData.valueOf(ticket.getMonederoInputType()).is(EntryMethodLiverpoolData.WEB);
				logger.error("REVERSOS SD1061112 isMonederoWeb " + isMonederoWeb);

			// Monedero robustecido
			if (!isMonederoWeb && storeOptions.isEnabledMonederoRobustecido() && accountTypeMonedero  != null && context.get("accountVirtual") == null)
			{
				// Reached only for non-web entry with enhanced wallets enabled, a known account
				// type and no virtual account; DILISA and LPC types get "35", other types "25",
				// and every other case falls to "52".
				logger.error("REVERSOS SD1061112 ACCOUNT_VIRTUAL ");
				if(accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0 ||
						accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0)
				{
					logger.error("REVERSOS SD1061112 ABONO_MONEDERO_ROBUSTECIDO_DILISA_LPC ");
					vtolStoreMessage.setCodigo_trasaccion("35");
				}
				else
				{
					logger.error("REVERSOS SD1061112 ABONO_MONEDERO_ROBUSTECIDO ");
					vtolStoreMessage.setCodigo_trasaccion("25");
				}
				
				try
				{
					logger.error("REVERSOS SD1061112 setTrack2 ");
					// A parse failure or a null inputDTO is only logged, so the track fields can
					// stay unset while the code remains.
					vtolStoreMessage.setTrack2(parseTrack2(inputDTO.getTrack2()));
					vtolStoreMessage.setInfo_gral_t3(parseTrack1(inputDTO));
				}
				catch (Exception ex)
				{
					logger.error("Error:: " + ex, ex);
				}
			}
			else 
	    	{
				logger.error("REVERSOS SD1061112 ABONO_MONEDERO 1");
				vtolStoreMessage.setCodigo_trasaccion("52");	    	
			}
			
			// Overrides whatever code was chosen above.
			if(context.getBool("isEWalletAbono"))
			{
	            	logger.error("REVERSOS SD1061112 ABONO_MONEDERO 2");
	                vtolStoreMessage.setCodigo_trasaccion("52");
			}
			
			// Evaluated last, so its code wins over both earlier choices.
			if (reverse02) 
			{
				logger.error("REVERSOS SD1061112 reverse02 true");
				if (Util.isNewFunctionMonedero(storeOptions.isEnabledMonederoRobustecido(), accountTypeMonedero))
				 {
					if(accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0 ||
							accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0)
					{
						logger.error("REVERSOS SD1061112 PAYMENT_VENTA_MONEDERO_ROBUSTECIDO_DILISA_LPC");
						vtolStoreMessage.setCodigo_trasaccion("33");
					}
					else
					{
						logger.error("REVERSOS SD1061112 PAYMENT_VENTA_MONEDERO_ROBUSTECIDO");
						vtolStoreMessage.setCodigo_trasaccion("23");
					}
					try
					{
						logger.error("REVERSOS SD1061112 setInfo_gral_t3");
						// Unlike the enhanced credit branch, the raw track and CVV values are
						// copied without parsing.
						vtolStoreMessage.setTrack2(inputDTO.getTrack2());
						vtolStoreMessage.setCvv2(inputDTO.getCvv2());
						vtolStoreMessage.setInfo_gral_t3(inputDTO.getTrack1());
					}
					catch (Exception ex)
					{
						logger.error("Error:: " + ex, ex);
					}
				 }
				 else
				 {
					 logger.error("REVERSOS SD1061112 PAYMENT_VENTA_MONEDERO");
					 vtolStoreMessage.setCodigo_trasaccion("2");									 
				 }
			}
			 
			// Amount precedence: paymentAmountVirtual over paymentAmount; if both are null and the
			// ticket has an emission wallet, montoAbonar is used, then total.
			DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
			// Monto virtual, si existe, en lugar del monto del pago
			if (context.get("paymentAmountVirtual") != null)
			{
				amount = (DecimalNumber)context.get("paymentAmountVirtual");
			}
			
			if(amount == null && ticket.getMonederoElectronicoEmision() != null && ticket.getMontoAbonar() != null)
			{
				amount = ticket.getMontoAbonar();
			}
			else if(amount == null && ticket.getMonederoElectronicoEmision() != null && ticket.getTotal() != null)
			{
				amount = ticket.getTotal();
			}
			
			logger.error("REVERSOS SD1061112 amount " + amount);
			// Separators are stripped from the scaled value; for example, if newScale yields
			// 150.50 the field gets "15050".
			if (amount != null)
				vtolStoreMessage.setMonto_regular(amount.newScale().toString().replaceAll("[.|,]", ""));
	

			// Account precedence: context account, then the ticket's emission wallet, then
			// accountVirtual; a void transaction clears it to an empty string and writes that
			// back.
			String account = (String) context.get("account");

			if(ticket != null && ticket.getMonederoElectronicoEmision() != null)
				account = ticket.getMonederoElectronicoEmision();

			if(context.get("accountVirtual") != null)
				account = (String)context.get("accountVirtual");

	

			if(context.getBoolean("txVoidFlag", Boolean.FALSE).booleanValue())
			{
				account = "";
				context.put("account", account);
			}
			
			logger.error("REVERSOS SD1061112 amount " + amount);
			
			logger.debug("isEWallet:"+isEWallet);
			//Entrada Monedero Electronico
            if(isEWallet)
            {
            		// Credits use an all-zero 24-character reference and terms "00000000008"
            		// padded to 15 zeros; reverses use the stored wallet token left-padded to 24
            		// and terms "0" padded to 15.
            		String referenciaACC;
            		String infoGralTerminos;
            		if(!reverse)
            		{
            			logger.error("REVERSOS SD1061112 !reverse " + !reverse);
	                //Referencia Monedero
	                referenciaACC = org.apache.commons.lang.StringUtils.leftPad("", 24, "0");
	                vtolStoreMessage.setReferencia_ACC(referenciaACC);
	                infoGralTerminos = "00000000008";
	                infoGralTerminos = org.apache.commons.lang.StringUtils.rightPad(infoGralTerminos, 15, "0");
	                vtolStoreMessage.setInfo_gral_terminos(infoGralTerminos);
	                
            		}
            		else
            		{
            			logger.error("REVERSOS SD1061112 idTokenWallet ");
            			//Referencia con el token del monedero para reversos
                        String idTokenWallet = (String)context.get("idTokenEWallet");
                        // Commons-lang leftPad returns null for a null token, leaving the
                        // reference null.
                        referenciaACC = org.apache.commons.lang.StringUtils.leftPad(idTokenWallet, 24, "0");
                        vtolStoreMessage.setReferencia_ACC(referenciaACC);
                        
                        infoGralTerminos = "0";
                        infoGralTerminos = org.apache.commons.lang.StringUtils.rightPad(infoGralTerminos, 15, "0");
                        vtolStoreMessage.setInfo_gral_terminos(infoGralTerminos);
            		}
					/*
					 * Integracion Monedero Electronico
					 */
            		 try
     				{
            			 logger.error("REVERSOS SD1061112 setInfo_gral_t3 ");
            			// The current code is padded to two digits, e.g. "2" becomes "02"; this
            			// replaces any info_gral_t3 set earlier.
            			vtolStoreMessage.setInfo_gral_t3(generateInfoGralT3eWallet(context, StringUtils.leftPad(vtolStoreMessage.getCodigo_trasaccion(), 2, "0")));
     				}
     				catch (IOException e)
     				{
     					logger.error("Error:: " + e, e);
     				}
     				 catch (Exception e)
     				{
     					logger.error("Error:: " + e, e);
     				}
            }
            else 
            {
            	logger.error("REVERSOS SD1061112 setReferencia_ACC ");
            	// Leading zeros are removed, e.g. "000123" becomes "123"; a null account becomes
            	// an empty string.
            	vtolStoreMessage.setReferencia_ACC(StringUtils.defaultString(account).replaceFirst("^0*", ""));
            }
           
            try
            {
            	// A packing failure is logged and leaves info_gral_t2 unset.
            	vtolStoreMessage.setInfo_gral_t2(createInfoGral2(context,vtolStoreMessage));
            }
			catch (IOException ex)
			{
				logger.error("Error:: " + ex, ex);
			}
			catch (Exception ex)
			{
				logger.error("Error:: " + ex, ex);
			}
            
         
			// Runs only after every field above is set.
			super.doItMessage(context, vtolStoreMessage);
			
			return null;
		}


		/**
		 * Concatenates fixed-width pieces (user, document, wallet type or promotion suffix,
		 * hierarchy, amount), adds createAdditionalInfoGral2's part, pads to 76 characters and
		 * packs it with 38 as the length argument.
		 */
		private byte[] createInfoGral2(Context context, VtolStoreMessage vtolStoreMessage) throws Exception 
		{
			// Same precedence as doItMessage but without the ticket fallback, so an amount found
			// only on the ticket is not appended here.
			DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
			  if(context.get("paymentAmountVirtual") != null)
					amount = (DecimalNumber)context.get("paymentAmountVirtual");
			TicketLiverpool ticket;
			ticket = ((TicketLiverpool)context.get("transaction"));
			logger.error("REVERSOS SD1061112 amount 2 " + amount);
			Boolean isPromo = context.getBoolean("isAbonoPromo", Boolean.FALSE);
			
			String result = "";
			String tipoMonedero = null;
			
			if(ticket != null)
			{
				// leftPad pads but never truncates, so longer values widen the result; "ab12"
				// gives "0000ab12", and a null document number gives "null".
				String username= (String)context.get("userName", "");

				result += StringUtils.leftPad(username, 8, '0');
				
				
				String documentNumber = ticket.getDocNumber();
	            result += StringUtils.leftPad(String.valueOf(documentNumber),4,'0');
	            
	            StoreLiverpoolOptions storeOptions;
				storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
	
		        //Con isPromo no se envia el tipo de monedero
				if(!isPromo)
		        if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW))
	        	{
	            	tipoMonedero = TIPO_MONEDERO_VW;
	        	}
	            else if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || 
	            		ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))
	            {
	            	tipoMonedero = TIPO_MONEDERO_INSTITUCIONAL;
	            }
	            else 
	            {
					// The gift plan is checked before the institutional and virtual-split cases.
					if(ticket.getGiftsPlan()!=null &&
							ticket.getGiftsPlan().getTypePlan()!=null &&
							(ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") ||
							ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("3")))
					{
						tipoMonedero = TIPO_REGALO_ELECTRONICO;
					}
	            	else if(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))
	            	{
	            		tipoMonedero = TIPO_MONEDERO_INSTITUCIONAL;
	            	}
	            	else if(ticket.isVirtualSplit())
	            	{
	            		tipoMonedero = TIPO_MONEDERO_VIRTUAL;
	            	}
	            }
				if(tipoMonedero != null)
				{
					result += tipoMonedero;
				}
	            
				logger.error("REVERSOS SD1061112 tipoMonedero " + tipoMonedero);
				// Sin tipo de monedero o con promo se usan los dos ultimos caracteres del tipo de promocion por defecto
				if (tipoMonedero == null || isPromo)
				{
					// Used when no type matched or promo is on: the last two characters if longer
					// than two, e.g. "00123" gives "23", otherwise the whole value.
					int len = storeOptions.getMonederoDefaultTypePromotion().length();
					if (len > 2) 
						result += storeOptions.getMonederoDefaultTypePromotion().substring(len-2);
					else
						result += storeOptions.getMonederoDefaultTypePromotion();
				}
	            
	            
	            //agregamos la jerarquia
	            
				if(isPromo && ticket.getItems()!=null && ticket.getItems().size()>0)
				{
					// Takes the first item with loyalty benefits, padded and cut to four, e.g.
					// "12" gives "0012" and "123456" gives "1234"; a virtual split instead uses
					// the first item, padded but not cut.
					String jercompra = "0000";
					Iterator it = ticket.getItems().iterator();
					while(it.hasNext())
					{
						ItemTicket itemTicket = (ItemTicket) it.next();
						if(itemTicket.getLoyaltyBenefits()!=null && itemTicket.getLoyaltyBenefits().size()>0)
						{
							jercompra = StringUtils.leftPad(itemTicket.getMerchandiseHierarchy(), 4, "0");
							if (jercompra.length()>4) 
								jercompra = jercompra.substring(0,4);
							
							break;
						}
					}
					if(ticket.isVirtualSplit())
						jercompra = StringUtils.leftPad(((ItemTicket) ticket.getItems().get(0)).getMerchandiseHierarchy(), 4, "0");
					
					result += jercompra;
				}
				else
					result += "0000";
	            
			}// FIN if(ticket != null)
			
			
	        //Monto del Abono
	        if (amount != null)
	        {	
	        	logger.error("REVERSOS SD1061112 amount != null ");
				boolean reverse02 = context.getBool("rejectedTransaction02", false);
				
				logger.error("REVERSOS SD1061112 reverse02 REJECTED_TRANSACTION_02 " + reverse02);
	            // A positive amount without reverse02 is padded to eight, e.g. "15050" gives
	            // "00015050"; otherwise eight zeros; a null amount appends nothing.
	            if(amount.doubleValue()>0 && !reverse02)
	            {
	            
	            String importe = amount.newScale().toString().replaceAll("[.|,]", "");
				     result += StringUtils.leftPad(importe, 8, "0");
	            }
	            else
	            result += StringUtils.leftPad("",8, "0");
	        }
			result = createAdditionalInfoGral2(result, ticket, vtolStoreMessage, context);
			
			logger.error("REVERSOS SD1061112 campoDe38 " + result);
			// rightPad does not truncate, so a result over 76 characters is packed as is.
			return PackUtil.getPackedValue(StringUtils.rightPad(result, 76, "0"), 38, true);
		}
	}
