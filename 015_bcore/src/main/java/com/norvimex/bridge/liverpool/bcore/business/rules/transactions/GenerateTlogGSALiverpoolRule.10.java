package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp;
import com.norvimex.bridge.liverpool.bcore.entities.Valores;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesVAD;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule{

	/**
	 * Crea los datos de cabecera de un TLOG
	 * @param transaction
	 * @param storeOptions
	 * @param context
	 * @param strings
	 * @throws Exception
	 */
	protected void createStoreNumberString(Transaction transaction, StoreLiverpoolOptions storeOptions, Context context, List strings) throws Exception {
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(34);
				
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(58);								// :
		
		// Version del formato
		stream.write("01".getBytes());					// 01
		stream.write(58);								// :
		
		// A marketplace store of origin, when present, replaces the transaction's store code in
		// the header.
		String storeNumber = getTransactionStoreCode(transaction);
		
		// Recupera informacion de marketplace
		StoreRefundMkp storeRefundMkp = null;
		if(transaction instanceof TicketLiverpool && ((TicketLiverpool) transaction).getStoreRefundMkp() != null){
			storeRefundMkp = ((TicketLiverpool) transaction).getStoreRefundMkp();
			if(storeRefundMkp.getStoreOrigin() != null){
				storeNumber = storeRefundMkp.getStoreOrigin();
			}
		}
		
		// Numero de tienda
		stream.write(StringUtils.leftPad(storeNumber, 4, '0').getBytes());
		stream.write(58);								// :
		
		
		// Hora de inicio de la trx
		SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmssSSS");
		String beginTime = timeFormat.format(transaction.getBeginDateTime());
		stream.write(beginTime.getBytes());
		stream.write(58);								// :
		
		// Hora de finalizacion de la trx
		String endTime = timeFormat.format(transaction.getEndDateTime());
		stream.write(endTime.getBytes());
		
		String tienda = null;
		String canal = null;
		String subCanal = null;
		String campoLibre = null;
		String ventaCatalogoExt = null;
		String tipoDeEnvioCatalogoExt = null;
		
		DevolucionesVAD devolucionesVAD = null;
		if(transaction instanceof TicketLiverpool){
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			devolucionesVAD = ticketLiverpool.getDevolucionesVad();
			
				
		}
		else if(transaction instanceof TransactionLiverpool){
			TransactionLiverpool transactionLiverpool = (TransactionLiverpool) transaction;
			devolucionesVAD = transactionLiverpool.getDevolucionesVad();
			
		}
		// This separator closes the end time; the next one opens the recognition store field.
		stream.write(58);								// :
		
		
		// Tienda de reconocimiento
		stream.write(58);								// :
		// The context value takes precedence over the VAD returns data; a marketplace value, when
		// present, overrides both.
		if(StringUtils.isNotEmpty(context.getString("tiendaDeReconocimiento"))){
			tienda = (String)context.get("tiendaDeReconocimiento");
		}else if(devolucionesVAD != null && StringUtils.isNotEmpty(devolucionesVAD.getTiendaDeReconocimiento())){
			tienda = devolucionesVAD.getTiendaDeReconocimiento();
		}
		
		// Solo si existe informacion de MKP, se sobreescribe esta informacion
		if(storeRefundMkp != null && storeRefundMkp.getStoreRecognition() != null){
			tienda = storeRefundMkp.getStoreRecognition();
		}
		// With no recognition store from any source, the field stays empty between its separators.
		if(tienda!=null){
			logger.debug("Tlog tienda de reconocimiento: " + tienda);
			tienda = StringUtils.leftPad(tienda, 4, '0');
			stream.write(PackUtil.getPackedValue(tienda, 2, true));	
		}
		
		// Canal de Venta
		stream.write(58);								// :
		// Default "0" when no source gives a channel; after padding "0" becomes "00" and packs
		// into one byte.
		canal = "0";
		if(context.get("canalDeVenta") != null){
			canal = (String)context.get("canalDeVenta");
		}
		else if (devolucionesVAD != null && devolucionesVAD.getCanalDeVenta() != null) {
			canal = devolucionesVAD.getCanalDeVenta();
		}
		else if (storeOptions.getCanalVenta() != null) {
			canal = storeOptions.getCanalVenta(); 
		}
		
		// Solo si existe informacion de MKP, se sobreescribe esta informacion
		if(storeRefundMkp != null && storeRefundMkp.getCanal() != null){
			canal =  storeRefundMkp.getCanal();
		}
		
		// Two digits packed into one byte, e.g. channel "5" is padded to "05".
		canal = StringUtils.leftPad(canal, 2, '0');
		stream.write(PackUtil.getPackedValue(canal, 1, true));	
		
		// SubCanal de Venta
		stream.write(58);								// :
		// Same order of precedence as the channel: context, VAD returns, store options, then
		// marketplace override.
		subCanal = "0";
		if(context.get("subCanalDeVenta") != null){
			subCanal = (String)context.get("subCanalDeVenta");
		}
		else if (devolucionesVAD != null && devolucionesVAD.getSubCanalDeVenta() != null) {
			subCanal = devolucionesVAD.getSubCanalDeVenta();
		}
		else if (storeOptions.getSubCanalVenta() != null) {
			subCanal = storeOptions.getSubCanalVenta();
		}
			
		// Solo si existe informacion de MKP, se sobreescribe esta informacion
		if(storeRefundMkp != null && storeRefundMkp.getSubCanal() != null){
			subCanal =  storeRefundMkp.getSubCanal();
		}
		subCanal = StringUtils.leftPad(subCanal, 2, '0');
		stream.write(PackUtil.getPackedValue(subCanal, 1, true));	
		
		// Campo Libre de Reconocimiento
		stream.write(58);								// :
		
		// Default when no indicator, context, VAD or store value exists; padded to "0000" and
		// packed into two bytes.
		campoLibre = "0";	
		int additionalTrxSubTypeCodeInt=0;
		if(transaction instanceof TicketLiverpool){
			// getAdditionalSubType must not be null for tickets and transactions here, since
			// getCode is called directly.
			additionalTrxSubTypeCodeInt = ((TicketLiverpool)transaction).getAdditionalSubType().getCode();
		}
		else if(transaction instanceof TransactionLiverpool){
			additionalTrxSubTypeCodeInt = ((TransactionLiverpool)transaction).getAdditionalSubType().getCode();
		}
		
		String indicadorPackage=null;
		if(transaction instanceof TicketLiverpool){
			indicadorPackage = ((TicketLiverpool)transaction).getIndicadorTrxPackage();
		}
		
		String indicadorLibre = "label.campoLibreReconocimiento." + additionalTrxSubTypeCodeInt;
		String messageIndicador = Messages.get(indicadorLibre);
		// The first test checks the key string built two lines above, which always holds text, so
		// any non-null package indicator wins over every later source.
		if(indicadorLibre != null && indicadorPackage != null){
			campoLibre = indicadorPackage;
		}
		else if(!indicadorLibre.equals(messageIndicador)){
			campoLibre = messageIndicador;
		}
		else if(context.get("campoLibreReconocimiento") != null){
			campoLibre = (String)context.get("campoLibreReconocimiento");
		}
		else if (devolucionesVAD != null && devolucionesVAD.getCampoLibreReconocimiento() != null) {
			campoLibre = devolucionesVAD.getCampoLibreReconocimiento();
		}
		else if (storeOptions.getCampoLibreReconocimiento() != null) {
			campoLibre = storeOptions.getCampoLibreReconocimiento();
		}
		
		// Four digits packed into two bytes; for a transaction that is neither a ticket nor a
		// Liverpool transaction the subtype code stays 0.
		campoLibre = StringUtils.leftPad(campoLibre, 4, '0');
		stream.write(PackUtil.getPackedValue(campoLibre, 2, true));
		
		//VENTA CATALOGO EXTENDIDO
		ventaCatalogoExt = "";
		tipoDeEnvioCatalogoExt = "";
		
			
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketTmp = (TicketLiverpool) transaction;
			
			if(ticketTmp.isExtendedInventory()!=null){
	        	ventaCatalogoExt = ticketTmp.isExtendedInventory()?"01":"00";
	        }
			
	        //Omnicanalidad POS
			if(ticketTmp.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)){
				if(((TicketLiverpool) transaction).getOptionSelectedOmnicanal() != null) {
					if(ticketTmp.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.SEND_ADDRESS)==0){
						tipoDeEnvioCatalogoExt="01";//domicilio
					}
					else if(ticketTmp.getOptionSelectedOmnicanal().compareTo(ConstantsLiverpoolModel.TypesOmnicanal.CLICK_COLLECT)== 0){
						tipoDeEnvioCatalogoExt="02";//clickcollect
					}
				}
				
				ventaCatalogoExt = "01";//delivery or click&collect
			}
			else if(ticketTmp.getSendItrMessage()!=null && ticketTmp.getSendItrMessage()){
				tipoDeEnvioCatalogoExt = "01";
			}
			
			// Marketplace
			if(ticketTmp.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MARKETPLACE)){
				// The marketplace values come from the store options in the context, not from the
				// storeOptions parameter; only the first configured Valores entry is used.
				if(context.get("storeOptions") != null){
					StoreLiverpoolOptions slo = ((StoreLiverpoolOptions)context.get("storeOptions")); 
					if(slo.getValoresStringCabeceraMkp() !=null){
						
						List valoresStringMkp = slo.getValoresStringCabeceraMkp();
						Valores valoresStringCabeceraMkp = null;
						// Se usa el primer valor configurado
						if (valoresStringMkp.size() > 0) {
							valoresStringCabeceraMkp = (Valores)valoresStringMkp.get(0);
						}
						

						if(valoresStringCabeceraMkp !=null){
							ventaCatalogoExt = valoresStringCabeceraMkp.getCatExtendido();
							if(ticketTmp.getOptionSelectedMarketplacePos() != null) {
								if(ticketTmp.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.SEND_ADDRESS)){
									tipoDeEnvioCatalogoExt = valoresStringCabeceraMkp.getEnvioDomicilio();
								}
								else if(ticketTmp.getOptionSelectedMarketplacePos().equals(ConstantsLiverpoolModel.TypesMarketplace.CLICK_COLLECT)){
									tipoDeEnvioCatalogoExt = valoresStringCabeceraMkp.getEnvioClickCollect();
								}
							}
						}
					}
				}
			}
			
		}
			
		// A context value replaces whatever the ticket set, but the SOMS check below still has the
		// last word.
		if (context.get("ventaCatalogoExt") != null) {	
			boolean vtaCatalogoExtBol = context.getBool("ventaCatalogoExt",false);
			ventaCatalogoExt = vtaCatalogoExtBol?"01":"00";	
		}
		
		Integer onHandTienda = null;
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool)transaction;
			
			// For an OMS sale of subtype SALE_SOMS the first item's store inventory decides the
			// catalogue flag, overriding the ticket, marketplace and context values set above.
			if(ticket.isTrxOms() && ticket.getItems() != null && ticket.getItems().size() > 0 && 
					ticket.getAdditionalSubType()!=null && 
					ticket.getAdditionalSubType().getCode()==TransactionSubtypeLiverpool.SALE_SOMS.getCode()){
				
				// Only the first item is looked at; the others do not affect the flag.
				ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) ticket.getItems().get(0);
				if(itemTicketLiverpool !=null && itemTicketLiverpool.getInventarioTiendaCatalogoExt() !=null && !itemTicketLiverpool.getInventarioTiendaCatalogoExt().equals("")){
					// A non-numeric inventory value makes Integer.valueOf throw, and no header
					// record is added.
					onHandTienda = Integer.valueOf(itemTicketLiverpool.getInventarioTiendaCatalogoExt());
					if(onHandTienda.intValue() > 0){
						ventaCatalogoExt = "00";
					}else if(onHandTienda.intValue() <= 0){
						ventaCatalogoExt = "01";
					}
				}
				else{
					ventaCatalogoExt = "00"; //por default sera 00
				}
			}
			
		}

		// These two fields are packed with false, unlike the numeric fields packed with true
		// above; an empty string is written when no source set them.
		stream.write(PackUtil.getPackedValue(ventaCatalogoExt, 1, false));
		stream.write(58);								// :
		// A context value always wins for the delivery type, even over the marketplace and
		// omnichannel choices.
		if (context.get("tipoDeEnvioCatalogoExt") != null) {
			tipoDeEnvioCatalogoExt = (String) context.get("tipoDeEnvioCatalogoExt");
		}
		stream.write(PackUtil.getPackedValue(tipoDeEnvioCatalogoExt, 1, false));
		
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool _ticketTmp = (TicketLiverpool) transaction;
			
			// Missing ids are written as empty fields so the record always ends with the same two
			// separators.
			String _atgId = (_ticketTmp.getAtg_id()==null)?"":_ticketTmp.getAtg_id();
			String _mdmId = (_ticketTmp.getMdm_id()==null)?"":_ticketTmp.getMdm_id();
			stream.write(58);								// :		
			stream.write(_atgId.getBytes("UTF-8"));
			stream.write(58);								// :
			stream.write(_mdmId.getBytes("UTF-8"));
		}else{
			stream.write(58);								// :		
			stream.write("".getBytes("UTF-8"));
			stream.write(58);								// :
			stream.write("".getBytes("UTF-8"));
		}
		

		stream.write(34);
		
		// The stream is decoded with the platform charset before unpacking, so the logged text may
		// differ from the bytes sent.
		logger.debug("15:01---->" +PackUtil.getValueUnPackStr(stream.toString(),"ISO-8859-1"));
		strings.add(stream.toByteArray());	
	}
	
	/**
	 * Creates the regalo electronico string.
	 * 
	 * @param ticket the ticket
	 * @param strings the strings
	 * @throws Exception 
	 */
	public void createRegaloElectronicoString(TicketLiverpool ticket, List strings ) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		stream.write(34);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(58);								// :
		
		
		// Subtipo adicional
		stream.write("21".getBytes("UTF-8"));	// 21
		stream.write(58);								// :
		
		// Version del formato
		stream.write("02".getBytes("UTF-8"));								// 02
		stream.write(58);								// :
		
		// Numero de autorizacion de monedero Virtual
		if(ticket.getAbonoMonederoAuthorizationCode() != null){		
			// Authorization padded to at least eight digits; with none, eight zeros are written so
			// the field width stays fixed.
			stream.write(StringUtils.leftPad(ticket.getAbonoMonederoAuthorizationCode(), 8, "0").getBytes("UTF-8"));
		}
		else{
			// Agrega autorizacion vacia
			stream.write(StringUtils.rightPad("", 8, "0").getBytes("UTF-8"));
		}
		stream.write(58);								// :
		
		// Campo reservado
		stream.write(StringUtils.leftPad("", 5, "0").getBytes("UTF-8"));
		stream.write(58);								// :
		
		// Input mode is always "5" in this record.
		String inputMode = "5";
		stream.write(inputMode.getBytes("UTF-8"));
		
		// Cadena final
		stream.write(34);
		
		strings.add(stream.toByteArray());		
	}
	
	/**
	 * Generate coupon string.
	 *
	 * @param coupon the coupon
	 * @param strings the strings
	 * @throws Exception 
	 */
	protected void generateCouponString(CrmCouponDilisa coupon, List strings ) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		//Retorna el cupon sin dilisa y la dilisa
		String dilisa = "";
		// Characters 15 up to 31 of the barcode, zero-based, are taken as the dilisa; a shorter
		// barcode gives a shorter or empty value.
		dilisa = StringUtils.mid(coupon.getCouponBarCode(), 15, 16);
		
		// The first 15 and the last 11 characters are joined, so for a 42-character barcode the
		// result is 26 characters and the middle 16 are dropped.
		String couponWithoutDilisa = StringUtils.left(coupon.getCouponBarCode(), 15) +
											StringUtils.right(coupon.getCouponBarCode(), 11);
		
		logger.debug("dilisa: " + dilisa);
		logger.debug("couponWithoutDilisa: " + couponWithoutDilisa);
		
		stream.write(34);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(58);								// :
		
		// Subtipo adicional
		stream.write("53".getBytes("UTF-8"));	// 53
		stream.write(58);								// :
		
		// Cupon sin dilisa
		stream.write(couponWithoutDilisa.getBytes("UTF-8"));
		stream.write(58);								// :
	
		// Dilisa
		stream.write(dilisa.getBytes("UTF-8"));
		
		// Cadena final
		stream.write(34);
		
		strings.add(stream.toByteArray());
	}
	protected void generateCouponSiebelString(CrmCouponSiebel crmCouponSiebel, List strings ) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String coupon = crmCouponSiebel.getCupon();
		
		logger.debug("coupon: " + coupon);
		
		stream.write(34);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(58);								// :
		
		// Subtipo adicional
		stream.write("53".getBytes("UTF-8"));	// 53
		stream.write(58);								// :
		
		// Primeros 15 caracteres del cupon
		stream.write(coupon.substring(0,15).getBytes("UTF-8"));
		stream.write(58);								// :
	
		// Resto del cupon
		stream.write(coupon.substring(15).getBytes("UTF-8"));
		
		// Cadena final
		stream.write(34);
		
		strings.add(stream.toByteArray());
	}
	
	protected void generateCouponLoyaltyString(CrmCouponLoyalty crmCouponLoyalty, List strings ) throws Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		String coupon = crmCouponLoyalty.getCupon();
		
		logger.debug("coupon: " + coupon);
		
		stream.write(34);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("15", 1, true));	// 15
		stream.write(58);								// :
		
		// Subtipo adicional
		stream.write("53".getBytes("UTF-8"));	// 53
		stream.write(58);								// :
		
		// Cupon
		stream.write(coupon.substring(0,12).getBytes("UTF-8"));
		stream.write(58);								// :
	
		// Resto del cupon
		stream.write(coupon.substring(12).getBytes("UTF-8"));
		
		// Cadena final
		stream.write(34);
		
		strings.add(stream.toByteArray());
	}
	
	/**
	 * Creates the reloj order string.
	 * 
	 * @param ticket the ticket
	 * @param strings the strings
	 * 
	 * @throws IOException 
	 */
	public void createRelojOrderString(TicketLiverpool ticket, List strings ) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// A null order is padded to ten zeros by leftPad.
		String order = ticket.getOrdenRelojes();
		order = StringUtils.leftPad(order, 10, '0');
		
		
		stream.write(34);
		
		// Codigo de tlog
		stream.write(21);	
		stream.write(58);								// :
		
		// Subtipo 
		stream.write("48".getBytes("UTF-8"));	// 48
		stream.write(58);								// :

		// Numero de la orden
		stream.write(order.getBytes());
		
		// Cadena final
		stream.write(34);
		
		strings.add(stream.toByteArray());	
	}
	
	/**
	 * Adds count times denomination for cash payments only, skipping 10, 20, 50, 100, 200 and 500;
	 * e.g. entries 3 of 5 and 2 of 100 give 15.
	 */
	private double calculateMorralla( List payments) {
		double morralla = 0;
		
		for ( Iterator iPayments = payments.iterator(); iPayments.hasNext() ; ) {
			// A failure on one payment is logged and that payment is skipped, so the total covers
			// only the payments that parsed.
			try {
				PaymentTransaction paymentTransaction = (PaymentTransaction) iPayments.next();
				TerminalTenderConfigLiverpool tender  = (TerminalTenderConfigLiverpool) paymentTransaction.getTender();
				
				if( tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA.intValue() ) {

					// Each entry maps a count (key) to a denomination (value), both as numeric
					// strings.
					Map elemento = paymentTransaction.getPaymentDetail();
					Iterator it = elemento.entrySet().iterator();
					while (it.hasNext()) {
						Map.Entry entry = (Map.Entry)it.next();
						String denominacion = (String)entry.getValue();
						
						// Solo cuentan las denominaciones distintas de los billetes
						if( Double.parseDouble(denominacion) != 20 && 
							Double.parseDouble(denominacion) != 50 &&
							Double.parseDouble(denominacion) != 100 && 
							Double.parseDouble(denominacion) != 200 &&
							Double.parseDouble(denominacion) != 500 &&
							Double.parseDouble(denominacion) != 10) {
							
							String cntu = (String)entry.getKey();
							morralla = morralla + (Double.parseDouble(cntu) * Double.parseDouble(denominacion));
						}
					}	
				}
			} catch( Exception e ) {
				logger.error( "Error calculando la morralla: " + e, e );
			}
		}
		
		return( morralla );
	}
	
	/**
	 * Crea la cadena de data entry con el numero de Mesa de Regalo.
	 * @param ticket
	 * @param strings
	 * @throws Exception
	 * @throws IOException
	 */
	public void createMesaRegaloDataEntryString(TicketLiverpool ticket, List strings ) throws Exception, IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write(34);
		
		// Codigo de tlog
		stream.write(PackUtil.getPackedValue("09", 1, true));	// 09
		// No separator follows the 01 type marker; it is joined directly to the sixteen-digit
		// number.
		stream.write(58);		
		
		// getGiftsPlan and its reference must be set; a null here throws before the record is
		// added.
		String mesaRegaloNumber = ticket.getGiftsPlan().getGiftsPlanReference().toString();
		
		//El 01 quiere decir que es un numero de Mesa de Regalo
		stream.write("01".getBytes("UTF-8"));
		//El numero de mesa.
		stream.write(StringUtils.leftPad(mesaRegaloNumber, 16, "0").getBytes("UTF-8"));
		
		// Cadena final
		stream.write(34);
		
		strings.add(stream.toByteArray());
	}
	
}
