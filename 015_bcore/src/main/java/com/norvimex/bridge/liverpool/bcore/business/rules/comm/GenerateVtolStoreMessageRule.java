package com.norvimex.bridge.liverpool.bcore.business.rules.comm;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionDevProsa;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/*
 * Clase padre con constantes y metodos de utileria comunes
 * a los generadores de mensajes para Vtol.
 */
public abstract class GenerateVtolStoreMessageRule extends BusinessAbstractRule {
	public static final String MESSAGE_TYPE_ESPERA_RESPUESTA = "0";
	public static final String MESSAGE_TYPE_SEARCH_PUNTOS_MASTER_CARD = "0";
	public static final String MESSAGE_TYPE_PUNTOS_MASTER_CARD = "1";
	public static final String MESSAGE_TYPE_PUNTOS_BANCOMER_CARD = "1";
	public static final String MESSAGE_TYPE_PUNTOS_MASTER_CARD_CARD_REVERSE = "2";
	public static final String MESSAGE_TYPE_SEARCH_LAST_TRANSACTION_PUNTOS_MASTER_CARD = "3";
	public static final String MESSAGE_TYPE_PUNTOS_BANCOMER_CARD_REVERSE = "3";
	public static final String MESSAGE_TYPE_NO_ESPERA_RESPUESTA = "4";
	public static final String MESSAGE_TYPE_REVERSO = "4";
	public static final String MESSAGE_TYPE_CANCELA_REVERSO = "5";
	public static final String MESSAGE_TYPE_DEVOLUCION = "6";
	public static final String MESSAGE_EGLOBAL_CANCEL = "7";
	
	public static final String MESSAGE_TYPE_SEARCH_PUNTOS_BANCOMER = "8";
	public static final String MESSAGE_TYPE_SALE_PUNTOS_BANCOMER = "9";
	public static final String MESSAGE_TYPE_SALE_NO_PUNTOS_BANCOMER = MESSAGE_TYPE_PUNTOS_BANCOMER_CARD;
	public static final String MESSAGE_TYPE_REVERSE_PUNTOS_BANCOMER = MESSAGE_TYPE_PUNTOS_BANCOMER_CARD_REVERSE ;
	public static final String MESSAGE_TYPE_REVERSE_NO_PUNTOS_BANCOMER = MESSAGE_TYPE_PUNTOS_BANCOMER_CARD_REVERSE;
	
	public static final String MESSAGE_TYPE_CONSULTA_NUM_TEL = "8";
	public static final String MESSAGE_TYPE_CONSULTA_QR = "9";
	public static final String MESSAGE_TYPE_COBRO_QR = "0";
	public static final String MESSAGE_TYPE_COBRO_NUM_TEL = "1";
	public static final String MESSAGE_TYPE_CONSULTA_NIP = "0";

	public static final String MESSAGE_TYPE_CARGA_LLAVE_SESION = "0";
	public static final String MESSAGE_TYPE_CARGA_LLAVE_MAESTRA = "1";
	public static final String MESSAGE_TYPE_SETEO_NIP = "1";
	
	//Tipos de mensaje para GUGA
	public static final String MESSAGE_TYPE_EJECUTA_GUGA = "0";
	public static final String MESSAGE_TYPE_CONFIRMA_GUGA = "1";
	public static final String MESSAGE_TYPE_INFO_GUGA = "9";
	
	public static final String PAYMENT_CHECK 					= "00";

	//Tipos de pago 
	public static final String PAYMENT_VENTA_MONEDERO = "2";
	public static final String TRANSACTION_DILISA = "8";
	public static final String TRANSACTION_TARJETA_EXTERNA = "10";
	public static final String TRANSACTION_LPC = "11";
	public static final String TRANSACTION_AMEX_ENCRIPT 		= "14";
	public static final String TRANSACTION_VENTA_EMPLEADO 		= "15";
	public static final String TRANSACTION_CONSULTA_NIP 		= "16";
	public static final String TRANSACTION_CARGA_LLAVES_ENCRIPTAR_NIP 		= "19";
	public static final String TRANSACTION_REGALO_ABIERTO 		= "20";
	public static final String TRASPASO_MONEDERO = "22";
	
	public static final String PAYMENT_VENTA_MONEDERO_ROBUSTECIDO = "23";
	public static final String TRASPASO_MONEDERO_ROBUSTECIDO = "24";
	public static final String ABONO_MONEDERO_ROBUSTECIDO = "25";
	public static final String PAYMENT_DEV_MONEDERO_ROBUSTECIDO = "26";
	
	public static final String TRANSACTION_PAYMENT_DILISA = "28";
	public static final String TRANSACTION_PAYMENT_LPC = "29";
	public static final String PAYMENT_DEV_MONEDERO = "32";

	public static final String PAYMENT_VENTA_MONEDERO_ROBUSTECIDO_DILISA_LPC = "33";
	public static final String TRASPASO_MONEDERO_ROBUSTECIDO_DILISA_LPC = "34";
	public static final String ABONO_MONEDERO_ROBUSTECIDO_DILISA_LPC = "35";
	public static final String PAYMENT_DEV_MONEDERO_ROBUSTECIDO_DILISA_LPC = "36";
	
	public static final String PAYMENT_DEV_DILISA = "38";
	public static final String PAYMENT_DEV_LPC = "39";
	public static final String TRANSACTION_BANK_CORRESPONDENT = "54";
	public static final String ABONO_MONEDERO = "52";
	
	public static final String TRANSACTION_CODI = "56";
	public static final String EMV_SALE = "60";
	public static final String PUNTOS_MASTER_CARD_FIDELITY = "61";
	public static final String EMV_FORCE_KEY = "69";
	public static final String TRANSACTION_VENTA_OPTICA = "72";
	public static final String TRANSACTION_CONFIRMACION_VENTA_OPTICA = "73";
	public static final String TRANSACTION_DEVOLUCION_OPTICA = "74";
	public static final String TRANSACTION_CONFIRMACION_DEVOLUCION_OPTICA = "75";
	public static final String TRANSACTION_CANCELACION_VENTA_OPTICA = "76";
	public static final String TRANSACTION_CANCELACION_DEVOLUCION_OPTICA = "77";
	public static final String TRANSACTION_PAQUETERIA = "84";
	public static final String TRANSACTION_TIEMPO_AIRE = "86";
	public static final String TRANSACTION_TARJETA_ITUNES = "87";
	public static final String TRANSACTION_TARJETA_BIAANI = "88";
	public static final String TRANSACTION_JUEGO_ABIERTO  = "89";
	public static final String TRANSACTION_MESA_REGALO  = "90";
	public static final String TRANSACTION_CANCELACION_MONEDERO  = "92";
	public static final String TRANSACTION_VENTA_SOMS = "93";
	public static final String TRANSACTION_VENTA_SOMS_CONFIRMACION = "94";
	public static final String TRANSACTION_DEVOLUCION_SOMS = "95";
	public static final String TRANSACTION_DEVOLUCION_SOMS_CONFIRMACION = "96";
	public static final String TRANSACTION_CANCELACION_SOMS = "97";
	
	
	public static final String TRANSACTION_BANK_CORRESPONDENT_STATUS_C = "00";

	/**
	 * Contiene la referencia al objeto Logger para generar logs.
	 */
	protected Logger logger = Logger.getLogger(this.getClass());
	/**
	 * Ejecuta la logica del Rule y coloca el resultado a traves del
	 * objeto {@link com.norvimex.bridge.bcore.core.Context}.
	 *
	 * @param context Objeto de contexto utilizado.
	 */
	protected final String doIt(Context context){
		return doItMessage(context, new VtolStoreMessage());
	}

	/**
	 * Ejecuta la logica del Rule y coloca el resultado a traves del
	 * objeto {@link com.norvimex.bridge.bcore.core.Context}.
	 *
	 * @param context Objeto de contexto utilizado.
	 */
	protected String doItMessage(Context context,VtolStoreMessage vtolStoreMessage){
		//Validacion de parametros opcionales
		new ContextAssertions(context).optional("terminalOptions",TerminalLiverpoolOptions.class).
			optional("transaction", TicketLiverpool.class).optional("terminalCode", String.class);


		ByteArrayOutputStream message = vtolStoreMessage.getMessage();
		vtolStoreMessage.setMessage(message);

		TicketLiverpool ticket = ((TicketLiverpool)context.get("transaction"));
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		
		try {
			//Añade la peticion de empaquetar el Terminal No
			if (context.get("terminalCode") != null) {
				vtolStoreMessage.setTerminal_no((String)context.get("terminalCode"));
			}else if (ticket != null){
				vtolStoreMessage.setTerminal_no(ticket.getTerminalCode());
			}
			vtolStoreMessage.setTerminal_no(StringUtils.leftPad(vtolStoreMessage.getTerminal_no(),4,"0"));

			message.write(PackUtil.getPackedValue(vtolStoreMessage.getTerminal_no(),2,true));
			message.write(vtolStoreMessage.getTipo_mensaje().getBytes("ISO-8859-1"));
			if(vtolStoreMessage.getIndicadores_1()==null){
				vtolStoreMessage.setIndicadores_1("");
			}
			vtolStoreMessage.setIndicadores_1(StringUtils.leftPad(vtolStoreMessage.getIndicadores_1(),6,"0"));
			boolean reverse = context.getBool("rejectedTransaction", false);
			if (reverse
					&& vtolStoreMessage.getCodigo_trasaccion().equals(ABONO_MONEDERO)) {

				vtolStoreMessage.setIndicadores_1("000128");
			}
			message.write(PackUtil.getPackedValue(vtolStoreMessage.getIndicadores_1(),3,true));
			if(vtolStoreMessage.getCodigo_trasaccion()==null){
				vtolStoreMessage.setCodigo_trasaccion("");
			}
			String code = StringUtils.leftPad(vtolStoreMessage.getCodigo_trasaccion(),2,"0");
			vtolStoreMessage.setConsecutivo_mensaje("0");
			message.write(PackUtil.getPackedValue(vtolStoreMessage.getConsecutivo_mensaje(),2,true));
			message.write(PackUtil.getPackedValue(code,1,true));
			if(code.equals(PUNTOS_MASTER_CARD_FIDELITY)){
				if(vtolStoreMessage.getQualification()==null){
					vtolStoreMessage.setQualification("");
				}
				vtolStoreMessage.setQualification(StringUtils.leftPad(vtolStoreMessage.getQualification(),2,"0"));
				message.write(PackUtil.getPackedValue(vtolStoreMessage.getQualification(),1,true));
			}

			int eventType = 0;
			if (ticket != null && ticket.getEventType() != null) {
				eventType = ticket.getEventType();
			}

			if (code.equals(TRANSACTION_PAQUETERIA)
					&& (eventType == 50 || eventType == 51 || eventType == 52)
					&& ticket != null
					&& ticket.getAdditionalSubType() != null
					&& ticket.getAdditionalSubType().is(
							TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)) {
				byte[] infoGralT2 = vtolStoreMessage.getInfo_gral_t2().clone();
				infoGralT2[0] = 70;
				vtolStoreMessage.setInfo_gral_t2(infoGralT2);
			}
			/**
			 * tags EMV
			 */
			if (vtolStoreMessage.getCodigo_trasaccion().equalsIgnoreCase(EMV_SALE)
					|| vtolStoreMessage.getCodigo_trasaccion().equalsIgnoreCase(EMV_FORCE_KEY)) {

				message.write(armaMensaje60(context, ticket, vtolStoreMessage));
				message.write(StringUtils.rightPad("", (1024 - message.size()), CharUtils.toString('\u00ff')).getBytes("ISO-8859-1"));

			} else {
				if(vtolStoreMessage.getStatusC()==null){
					vtolStoreMessage.setStatusC("");
				}
				vtolStoreMessage.setStatusC(StringUtils.leftPad(vtolStoreMessage.getStatusC(),2,"0"));
				message.write(PackUtil.getPackedValue(vtolStoreMessage.getStatusC(),1,true));
				if(code.equals(TRANSACTION_CARGA_LLAVES_ENCRIPTAR_NIP)){
					if(vtolStoreMessage.getQualification()==null){
						vtolStoreMessage.setQualification("");
					}
					vtolStoreMessage.setQualification(StringUtils.leftPad(vtolStoreMessage.getQualification(),2,"0"));
					message.write(PackUtil.getPackedValue(vtolStoreMessage.getQualification(),1,true));
				}
				if(vtolStoreMessage.getMonto_regular()==null){
					vtolStoreMessage.setMonto_regular("");
				}
				if(code.equals(PUNTOS_MASTER_CARD_FIDELITY) || code.equals(TRANSACTION_CODI) || code.equals(TRANSACTION_CARGA_LLAVES_ENCRIPTAR_NIP)){
					vtolStoreMessage.setMonto_regular(StringUtils.leftPad(vtolStoreMessage.getMonto_regular(), 10, '\u0000'));
					message.write(PackUtil.getPackedValue(vtolStoreMessage.getMonto_regular().replaceAll("[.]", ""),5,true));
				}else if (code.equals(TRANSACTION_BANK_CORRESPONDENT)) {
					vtolStoreMessage.setMonto_regular(StringUtils.leftPad(vtolStoreMessage.getMonto_regular(), 8, '\u0000'));
					message.write(PackUtil.getPackedValue(vtolStoreMessage.getMonto_regular().replaceAll("[.]", ""),4,true));
				} else {
					vtolStoreMessage.setMonto_regular(StringUtils.leftPad(vtolStoreMessage.getMonto_regular(), 8, '\u0000'));
					message.write(PackUtil.getPackedValue(vtolStoreMessage.getMonto_regular().replaceAll("[.]", ""),4,true));
				}
				if(vtolStoreMessage.getReferencia_ACC_Bytes()!=null){
					message.write(vtolStoreMessage.getReferencia_ACC_Bytes());
				}else{
					if(vtolStoreMessage.getReferencia_ACC()==null){
						vtolStoreMessage.setReferencia_ACC("");
					}
					if(code.equals(PUNTOS_MASTER_CARD_FIDELITY)){
						vtolStoreMessage.setReferencia_ACC(StringUtils.leftPad(vtolStoreMessage.getReferencia_ACC(),30," "));	
						message.write(PackUtil.getPackedValue(vtolStoreMessage.getReferencia_ACC(),15,true));
					}else if(code.equals(TRANSACTION_CARGA_LLAVES_ENCRIPTAR_NIP)){
						vtolStoreMessage.setReferencia_ACC(StringUtils.rightPad(vtolStoreMessage.getReferencia_ACC(),18,"0"));
						message.write(vtolStoreMessage.getReferencia_ACC().getBytes("ISO-8859-1"));
					}else if (code.equals(TRANSACTION_BANK_CORRESPONDENT)) {
						vtolStoreMessage.setReferencia_ACC(StringUtils.leftPad(vtolStoreMessage.getReferencia_ACC(),24,"0"));
						message.write(PackUtil.getPackedValue(vtolStoreMessage.getReferencia_ACC(),12,true));
					}
					else{
						vtolStoreMessage.setReferencia_ACC(StringUtils.leftPad(vtolStoreMessage.getReferencia_ACC(),24,"0"));	
						message.write(PackUtil.getPackedValue(vtolStoreMessage.getReferencia_ACC(),12,true));
					}									
				}
				if(code.equals(TRANSACTION_CARGA_LLAVES_ENCRIPTAR_NIP)){
					if(vtolStoreMessage.getFuturo3()==null){
						vtolStoreMessage.setFuturo3("");
					}
					vtolStoreMessage.setFuturo3(StringUtils.leftPad(vtolStoreMessage.getFuturo3(),10,CharUtils.toString('\u00ff')));
					message.write(StringUtils.rightPad(vtolStoreMessage.getFuturo3(),10,'\u00ff').getBytes("ISO-8859-1"));
					message.write(armaMensaje19(context, ticket, vtolStoreMessage));
				}else{
					if(code.equals(PUNTOS_MASTER_CARD_FIDELITY)){
						if(vtolStoreMessage.getFuturo3()==null){
							vtolStoreMessage.setFuturo3("");
						}
						vtolStoreMessage.setFuturo3(StringUtils.leftPad(vtolStoreMessage.getFuturo3(),14,"0"));	
						message.write((vtolStoreMessage.getFuturo3()).getBytes("ISO-8859-1"));

						if(vtolStoreMessage.getTagsEMV()!=null){
						}
					}
					if(vtolStoreMessage.getInfo_gral_terminos()==null){
						vtolStoreMessage.setInfo_gral_terminos("");
					}
					vtolStoreMessage.setInfo_gral_terminos(StringUtils.leftPad(vtolStoreMessage.getInfo_gral_terminos(),15,"0"));
					message.write(vtolStoreMessage.getInfo_gral_terminos().getBytes("ISO-8859-1"));
	
					if(vtolStoreMessage.getInfo_gral_t2()==null){
						vtolStoreMessage.setInfo_gral_t2(PackUtil.getPackedValue(StringUtils.leftPad("",76,"0"),38,true));
					}
					
					message.write(vtolStoreMessage.getInfo_gral_t2());
		
					if (!(code.equals(TRANSACTION_DEVOLUCION_SOMS_CONFIRMACION) || code
							.equals(TRANSACTION_VENTA_SOMS_CONFIRMACION) || code.equals(TRANSACTION_PAQUETERIA))
							|| vtolStoreMessage.getInfo_gral_t2() == null) {
						if(vtolStoreMessage.getTrack2() !=null){
							message.write(vtolStoreMessage.getTrack2());
						}			
						if(vtolStoreMessage.getInfo_gral_t3()==null){
							vtolStoreMessage.setInfo_gral_t3(StringUtils.leftPad("",103,CharUtils.toString('\u00ff')).getBytes("ISO-8859-1"));	
						}
						message.write(vtolStoreMessage.getInfo_gral_t3());
					} else {
						int relleno = 103;
	
						if (vtolStoreMessage.getInfo_gral_t2().length > 38) {
							relleno = relleno
									- (vtolStoreMessage.getInfo_gral_t2().length - 38);
						}
	
						vtolStoreMessage.setInfo_gral_t3(StringUtils.leftPad("",
								relleno, CharUtils.toString('\u00ff'))
								.getBytes("ISO-8859-1"));
						message.write(vtolStoreMessage.getInfo_gral_t3());
				
					}
					if(vtolStoreMessage.getCvv2()!=null){
						message.write(PackUtil.getPackedValue(StringUtils.leftPad(vtolStoreMessage.getCvv2(),4,"0"),2,true));
					}
					if(vtolStoreMessage.getConsecutivo_debito()==null){
						vtolStoreMessage.setConsecutivo_debito("");
					}
					vtolStoreMessage.setConsecutivo_debito(StringUtils.leftPad(vtolStoreMessage.getConsecutivo_debito(),2,"0"));	
					message.write(PackUtil.getPackedValue(vtolStoreMessage.getConsecutivo_debito(),1,true));
		
					if(vtolStoreMessage.getConsecutivo_credito()==null){
						vtolStoreMessage.setConsecutivo_credito("");
						if (ticket!=null && ticket.getTransactionID() != null) {
							vtolStoreMessage.setConsecutivo_credito(ticket.getTransactionID().getTransactionNumber().toString());
						}
					}
					//En caso de ser cancelacion, se usa el consecutivo de la transaccion original
					if (ticket != null && ticket.getType() != null && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)){
						if(ticket.getAdditionalSubType() != null && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE)){
							vtolStoreMessage.setConsecutivo_credito(ticket.getOriginalTrxNumber());
						}
					}
					vtolStoreMessage.setConsecutivo_credito(StringUtils.leftPad(vtolStoreMessage.getConsecutivo_credito(),4,"0"));
					//Si es Monedero Robustecido se debe mandar el consecutivo en cuatro digitos. En caso contrario se mandan tomando dos digitos
					Integer accountTypeMonedero = (Integer) context.get("accountTypeMonedero");
					if(ticket != null && accountTypeMonedero == null){
						accountTypeMonedero = ticket.getMonederoAccountType();
					}
					if(Util.isNewFunctionMonedero(storeOptions.isEnabledMonederoRobustecido(), accountTypeMonedero) && isMessageCodeMonederoRobustecido(code)){
						message.write(PackUtil.getPackedValue(vtolStoreMessage.getConsecutivo_credito(),4,true));
					}else{
						message.write(PackUtil.getPackedValue(vtolStoreMessage.getConsecutivo_credito(),2,true));
					}
					String codeDilisa 		= StringUtils.leftPad(TRANSACTION_DILISA, 2, "0");
					if((code.equalsIgnoreCase(codeDilisa) || code.equalsIgnoreCase(TRANSACTION_LPC) || code.equalsIgnoreCase(TRANSACTION_CODI)
							|| code.equalsIgnoreCase(TRANSACTION_CONSULTA_NIP)) && vtolStoreMessage.getAdditionalInfo()!=null){
						message.write(vtolStoreMessage.getAdditionalInfo().getBytes("ISO-8859-1"));
					}		
					// Tags EMV para LPC
					if (vtolStoreMessage.getCodigo_trasaccion().equalsIgnoreCase(TRANSACTION_LPC) && vtolStoreMessage.getTagsEMVLPC() != null) {
						message.write(vtolStoreMessage.getTagsEMVLPC());
					}
				}
			}
			if(vtolStoreMessage.getCodigo_trasaccion().equalsIgnoreCase(TRANSACTION_AMEX_ENCRIPT)){
				InputMessageLiverpoolDTO inputDTO=(InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
				String pinPadPanSequenceNumber = inputDTO.getSecuence();
				byte [] pinpadTags = inputDTO.getTokensBinExcepcion();

				message.write(PackUtil.getPackedValue(pinPadPanSequenceNumber, 2, true));
				String pinpadTagsString = new String(pinpadTags, "ISO-8859-1");
				pinpadTagsString = StringUtils.rightPad(pinpadTagsString, 255, ' ');
				message.write(pinpadTagsString.getBytes("ISO-8859-1"));
			}		
			String vtolStoreCode = getStoreCode(context);//se pasa el codigo de Tienda a la VTOL
			if (vtolStoreMessage != null && StringUtils.isNotEmpty(vtolStoreCode.replaceAll("0", ""))) {
					vtolStoreCode = "S" + vtolStoreCode;
			} else {
				vtolStoreCode = "L0000000";
			}
			context.put("vtolMessageHasStore", Boolean.FALSE);
			message.write(vtolStoreCode.getBytes("ISO-8859-1"));	
			
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(""+e.getMessage());
			logger.error(""+e.getLocalizedMessage());
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.GENERATE_VTOLSTORE_MESSAGE,e);
		}

		//Coloca el mensaje en el context.
		context.put("vtolStoreMessage",message.toByteArray());
		context.put("vtolStoreMessageNumber",Integer.valueOf(vtolStoreMessage.getConsecutivo_mensaje()));

		context.put("vtolConsecutiveNumber", vtolStoreMessage.getConsecutivo_credito());


		if (context.getBool("vtolStorePrepareEJReverse",false)) {
			Util.prepareReverseForEJ((TicketLiverpool)context.get("transaction"), 
					populateReferenciaACC(context, vtolStoreMessage), 
					vtolStoreMessage.getCodigo_trasaccion(), 
					vtolStoreMessage.getTipo_mensaje(), 
					context, "paymentReverse");
		} else if (context.getBool("vtolStoreCreateEJReverse",false)) {
			Util.createMessageErrorForEJ((TicketLiverpool)context.get("transaction"), 
					populateReferenciaACC(context, vtolStoreMessage), 
					vtolStoreMessage.getCodigo_trasaccion(), 
					vtolStoreMessage.getTipo_mensaje(), 
					context, "paymentReverse");
		}
		if(vtolStoreMessage.getCodigo_trasaccion()!=null)
			logger.debug("PLAN CODE : " + vtolStoreMessage.getCodigo_trasaccion());
		

		return null;
	}
	
	private String populateReferenciaACC(Context context, VtolStoreMessage vtolStoreMessage) {


		InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		String referenciaAcc = vtolStoreMessage.getReferencia_ACC();
		if (vtolStoreMessage.getReferencia_ACC() == null) {
			if (inputDTO != null) {
				referenciaAcc = inputDTO.getAccount();
			}
		}

		if (referenciaAcc != null) {
			if (vtolStoreMessage.getCodigo_trasaccion() != null) {
				if (vtolStoreMessage.getCodigo_trasaccion().equals(PAYMENT_VENTA_MONEDERO)
						|| vtolStoreMessage.getCodigo_trasaccion().equals(TRANSACTION_DILISA)
						|| vtolStoreMessage.getCodigo_trasaccion().equals(TRANSACTION_TARJETA_EXTERNA)
						|| vtolStoreMessage.getCodigo_trasaccion().equals(TRANSACTION_LPC)
						|| vtolStoreMessage.getCodigo_trasaccion().equals(TRANSACTION_AMEX_ENCRIPT)
						|| vtolStoreMessage.getCodigo_trasaccion().equals(EMV_SALE)) {
					
					
					StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
					if(storeOptions == null){
						storeOptions = new StoreLiverpoolOptions();
					}
					// Enmascara la cuenta salvo que la tienda permita mostrarla completa
					if(!storeOptions.isNotSecureAccount()){
						referenciaAcc = CardUtil.mask(referenciaAcc.replaceFirst("^0+(?!$)", ""), 4 , '*');
					}					
				}
			}
		}
		return referenciaAcc;
	}

	/**
	* @param context : contexto que funciona como contenedor de la informacion necesaria para la generacion del mensaje
	* @param ticket : ticket de la transaccion
	* @param vtolStoreMessage : message para vtol
	* @return byte [] 
	* @throws Exception 
	*/
	private byte[] armaMensaje19(Context context, TicketLiverpool ticket, VtolStoreMessage vtolStoreMessage ) throws Exception{
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		String idDatosPinPad = context.getString("idDatosPinpad");				
		//T1
		message.write(StringUtils.rightPad(idDatosPinPad.trim(),3, ' ').getBytes("ISO-8859-1"));
		//T2
		String indicadorStatus = "00";				
		message.write(indicadorStatus.getBytes("ISO-8859-1"));
		//T3
		String longParamsPinPad = context.getString("longParamsPinPad");				
		message.write(PackUtil.getPackedValue(longParamsPinPad, 2, true));
		//T4
		if(context.get("tokenEW") != null){
			ByteArrayOutputStream tokenEW = (ByteArrayOutputStream) context.get("tokenEW");				
			message.write(tokenEW.toByteArray());				
		}else{
			message.write(StringUtils.rightPad("",548,' ').getBytes("ISO-8859-1"));				
		}
		//T5
		String tokenEs = context.getString("tokenEs");				
		message.write(tokenEs.getBytes("ISO-8859-1"));				
		//T6
	    message.write(StringUtils.rightPad(
	    						StringUtils.leftPad("",344,CharUtils.toString('\u00ff')) 
	    						,344,'\u00ff').getBytes("ISO-8859-1"));
	    return message.toByteArray();
	}

	/**
	* @param context : contexto que funciona como contenedor de la informacion necesaria para la generacion del mensaje
	* @param ticket : ticket de la transaccion
	* @param vtolStoreMessage : message para vtol
	* @return byte [] 
	* @throws Exception 
	*/
	private byte[] armaMensaje60(Context context, TicketLiverpool ticket, VtolStoreMessage vtolStoreMessage ) throws Exception{
		

		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
		boolean searchPuntosBancomer = context.getBool("searchPuntosBancomer", false);
		InputMessageLiverpoolDTO inputDTO=(InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		InputMessageLiverpoolDTO inputDTOConfirm = (InputMessageLiverpoolDTO) context.get("cardPaymentConfirmDto");
		Integer planPago  = null;
		boolean isEglobalTransaction = false;
		/*
		 * Validar si es una transaccion e-global
		 */
		if (ticket != null && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
			isEglobalTransaction = true;
		}

		if (searchPuntosBancomer) {
			amount = new DecimalNumber(DecimalNumber.ZERO);
	    /*
		 * Para transacciones e-global NO debe de contruir el plan de pago
		 */
	    } else if (inputDTO != null && !isEglobalTransaction &&  inputDTO.getPlan() != null && !inputDTO.getPlan().equalsIgnoreCase("000")) {
	    	planPago = Integer.valueOf(inputDTO.getPlan());
	    } 
	   
	    
		boolean pinPadReverseForty = context.getBool("cardPaymentPinpadReverseForty", false);
		String installments = "";
		if(inputDTO != null && inputDTO.getInstallments()!=null){
			installments = inputDTO.getInstallments().toString();
		}
	    String plan = "00"+StringUtils.leftPad(installments, 2,'0')+determinePlanEncryp(planPago);
	    //Validacion EMV force Key
	    if(EMV_FORCE_KEY.equals(vtolStoreMessage.getCodigo_trasaccion())){
	    	plan= "00";
	    }
	    byte [] byteAmount = null;
	    try {
			byteAmount = PackUtil.getPackedValue(amount,5, true);
		} catch (Exception e2) {
			logger.error(e2,e2);
		}
		byte [] bytePlan = null;
		try {
			bytePlan = PackUtil.getPackedValue(plan, 3, true);
		} catch (Exception e1) {
			logger.error(e1,e1);
		}
		byte[] byteTokens = inputDTO.getTokens();
		String indicadorStatus = "";
		indicadorStatus = "00";
		String character = CharUtils.toString('\u00ff');
		if (byteTokens != null) {
			if (searchPuntosBancomer) {
				byteTokens = replace9F02(
						new String(byteTokens, "ISO-8859-1")).getBytes(
						"ISO-8859-1");
			}

			String entryMode = PinpadUtil.getTLVEncryption(
					new byte[] { (byte) 0xc1 }, new byte[] { (byte) 0xe1 }, new String(byteTokens, "ISO-8859-1"));

			if (entryMode.length() > 0
					&& entryMode.startsWith("023035")) {
				indicadorStatus = "10";
			}
		}else{
			byteTokens = new ByteArrayOutputStream().toByteArray();
		}
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		//Se coloca un byte en cero al inicio del mensaje
		message.write(0);

		if(ticket != null && ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) {
			indicadorStatus = "00" ;
			if(pinPadReverseForty|| (inputDTOConfirm!=null && inputDTOConfirm.isTimeOut())){
				indicadorStatus="02";
			}
		} else if(inputDTOConfirm!=null && inputDTOConfirm.isTimeOut()) {
			indicadorStatus = "22" ;
		} else if(pinPadReverseForty){
			indicadorStatus = new StringBuffer().append("2").
			append(StringUtils.right(indicadorStatus, 1)).
			toString();
		}
		try {
			message.write(PackUtil.getPackedValue(indicadorStatus, 1, true));
		} catch (Exception e) {
			logger.error(e,e);
		}

		String aut = null;
		String monto = null;
		String rrn = null;

		boolean isRefundProsa = context.getBoolean("isRefundProsa", Boolean.FALSE);
		if (isRefundProsa) {
			TransactionDevProsa transactionDevProsa = (TransactionDevProsa)context.get("getInfoTransaction");
			
			if (transactionDevProsa == null) {
				transactionDevProsa = new TransactionDevProsa();
				transactionDevProsa.setAutorization("0");
				transactionDevProsa.setMonto("0");
				transactionDevProsa.setRrn(" ");
				logger.error("transactionDevProsa igual a null, se rellena para enviar");
			}

			int punto = transactionDevProsa.getMonto().indexOf(".");
			if (punto > 0) {
				String parteEntera = transactionDevProsa.getMonto().substring(0, punto);
				String parteDecimal = transactionDevProsa.getMonto().substring(punto + 1, transactionDevProsa.getMonto().length());
				parteDecimal = StringUtils.rightPad(parteDecimal, 2, "0");
				transactionDevProsa.setMonto(new StringBuffer().append(parteEntera).append(parteDecimal).toString());
			}

			logger.debug(new StringBuffer().
				append("transactionDevProsa ajustado aut:").
				append(transactionDevProsa.getAutorization()).
				append(" monto:").append(transactionDevProsa.getMonto()).
				append(" rrn:").append(transactionDevProsa.getRrn()).
				toString());

			if (transactionDevProsa.getAutorization() == null) {
				transactionDevProsa.setAutorization("0");
			}
			if (transactionDevProsa.getMonto() == null) {
				transactionDevProsa.setMonto("0");
			}
			if (transactionDevProsa.getRrn() == null) {
				transactionDevProsa.setRrn("");
			}
			aut = StringUtils.leftPad(transactionDevProsa.getAutorization(), 6, "0");
			monto = new StringBuffer().append(StringUtils.leftPad(transactionDevProsa.getMonto(), 12, "0")).
				append("00").
				toString();
			rrn = StringUtils.rightPad(transactionDevProsa.getRrn(), 15, " ");
		}

		message.write(byteAmount);
		if (!isRefundProsa) {
			message.write(StringUtils.rightPad("", 15, character).getBytes("ISO-8859-1"));
		} else {
			message.write(rrn.getBytes("ISO-8859-1"));
		}
		message.write(bytePlan);
		if (!isRefundProsa) {
			aut = StringUtils.leftPad("0", 20, "0");
			message.write(PackUtil.getPackedValue(aut, 10, true));
		} else {
			message.write(PackUtil.getPackedValue(aut, 3, true));
			message.write(PackUtil.getPackedValue(monto, 7, true));
		}
		
		if(vtolStoreMessage.getCodigo_trasaccion().equalsIgnoreCase(EMV_FORCE_KEY)){
			
			byte[] header = {(byte)'Z',(byte)'1',(byte)'0',(byte)'0',(byte)'0'};
			
			boolean empiezaConHeader = byteTokens[0]==header[0] && byteTokens[1]==header[1] && byteTokens[2]==header[2] && byteTokens[3]==header[3] ;
			if(!empiezaConHeader){
			
				message.write(header);
				String hex = StringUtils.right("0000"+Integer.toHexString(byteTokens.length), 4);
				message.write(PinpadUtil.hexToChar(hex).getBytes());
			}
		}		
		message.write(byteTokens);
	    message.write(StringUtils.rightPad("",9,character).getBytes("ISO-8859-1"));		    
	    return message.toByteArray();
	} 

	/**
	* Metodo oara determina el plan de encryption
	* @param planId
	* @return
	*/
	private String determinePlanEncryp(Integer planId){
		String plan = "00";
		if(planId==null) return plan;
	    switch(planId.intValue())
        {
        case 0:
        	plan="05";
        	break;
        case 9:
        	plan="03";
        	break;
        case 400:
        	plan="03";
        	break;
        case 500:
        	plan="05";
        	break;
        case 700: 
        	plan = "07";
        	break;
        default:
        	plan ="00";   
        }	
	   
		return plan;
	}

	private String replace9F02(String response) throws UnsupportedEncodingException{
		String responseReplaced = response;
		byte tlv[] = { (byte) 0x9f, (byte) 0x02 };

		int offsetFrom = response.indexOf(new String(tlv, "ISO-8859-1"));

		if (offsetFrom > 0) {
			int long9F02 = response.charAt(offsetFrom + 2);
			if (long9F02 > 0) {
				byte[] cadByte9F02 = new byte[long9F02];
				for (int i = 0; i < long9F02; i++) {
					cadByte9F02[i] = 0;
				}
				String cad9F02 = new String(cadByte9F02);
				responseReplaced = new StringBuffer().append(
						response.substring(0, offsetFrom + 3)).append(cad9F02)
						.append(
								response.substring(offsetFrom + 3 + long9F02))
						.toString();

			}

		}

		logger.debug(new StringBuffer().append("replace9F02, response:")
				.append(response).append(" responseReplaced:").append(
						responseReplaced).toString());

		return responseReplaced;
	
	}


	/**
	  * Método que arma el track2
	  *
     */
	protected byte[] parseTrack2(byte[] track2) {
		byte[] returnArray = null;
		try {
    		if (track2 == null) {
    			track2 = new byte[0];
    		}

			if(track2.length>0){
				returnArray = new byte[track2.length + 1];
				returnArray[0] = Util.getByteLenghtByTrack(track2);
				track2 = Util.parseTrackBCD(track2);
        		System.arraycopy(track2, 0, returnArray, 1, track2.length);
				returnArray = StringUtils.rightPad((new String(returnArray, "ISO-8859-1")),38,'\u0000').getBytes("ISO-8859-1");
			}else{
				returnArray = StringUtils.rightPad((new  String(track2, "ISO-8859-1")),38,'\u0000').getBytes("ISO-8859-1");
			}
		} catch (UnsupportedEncodingException e) {
			logger.error(
					"Se ha producido un error al intentar crear el mensaje para el pago: "
							+ e, e);
		}
        return returnArray;
	}
	
	/**
	  * Método que arma el plan de dilisa
	  *
     */
	protected String determinePlanInstallmentLPCDilisa(String prefix,Integer planId, Integer installments) {
	
		String plan = planId.toString();
		String installmentsString = "";
		
		if(installments!=null){
			installmentsString = installments.toString();
		}
		if(prefix!=null && prefix.equals("97")){
			plan = plan + StringUtils.leftPad(installmentsString, 3, "0");
		}else{
			plan = plan + StringUtils.leftPad(installmentsString, 2, "0");
		}
		return plan;		
	}
	

	/**
	  * Método para crear Info Grala2
	  *
     */
	public String createAdditionalInfoGral2(String campoDe38, TicketLiverpool ticket, VtolStoreMessage vtolStoreMessage,Context context){
		if(vtolStoreMessage.getCodigo_trasaccion().equals(PAYMENT_VENTA_MONEDERO_ROBUSTECIDO)||
				vtolStoreMessage.getCodigo_trasaccion().equals(TRASPASO_MONEDERO_ROBUSTECIDO)||
				vtolStoreMessage.getCodigo_trasaccion().equals(ABONO_MONEDERO_ROBUSTECIDO)||
				vtolStoreMessage.getCodigo_trasaccion().equals(PAYMENT_DEV_MONEDERO_ROBUSTECIDO)||
				vtolStoreMessage.getCodigo_trasaccion().equals(PAYMENT_VENTA_MONEDERO_ROBUSTECIDO_DILISA_LPC)||
				vtolStoreMessage.getCodigo_trasaccion().equals(PAYMENT_DEV_MONEDERO_ROBUSTECIDO_DILISA_LPC)||
				vtolStoreMessage.getCodigo_trasaccion().equals(TRASPASO_MONEDERO_ROBUSTECIDO_DILISA_LPC)||
				vtolStoreMessage.getCodigo_trasaccion().equals(ABONO_MONEDERO_ROBUSTECIDO_DILISA_LPC)||
				vtolStoreMessage.getCodigo_trasaccion().equals(ABONO_MONEDERO)){

			EntryMethodData inputType = (EntryMethodData) context
					.get("entryMethod");
			String strInputType = "";

			if (inputType != null) {
				strInputType = getEntryMethod(inputType.toString());
			} else {
				if (ticket != null && ticket.getMonederoInputType() != null) {
					strInputType = getEntryMethod(ticket.getMonederoInputType());
				}
			}
			String accountTypeMonedero = "";

			if (context.get("accountTypeMonedero") != null) {
				accountTypeMonedero = ((Integer) context
						.get("accountTypeMonedero")).toString();
			} else {
				if (ticket != null && ticket.getMonederoAccountType() != null) {
					accountTypeMonedero = ticket.getMonederoAccountType().toString();
				}
			}
			if(accountTypeMonedero.equals("")){
				strInputType="";
			}
			campoDe38 += StringUtils.leftPad(strInputType, 2, "0");
			campoDe38 += StringUtils.leftPad(accountTypeMonedero, 2, "0");
		}
		return campoDe38;
	}

	/**
	  * Método que mapea el tipo de entrada
	  *
     */
	private String getEntryMethod(String inputType){
		String entryMethod = "";
		if(inputType != null){
			if(inputType.equals(EntryMethodData.SYS.toString())){
				entryMethod="0";
			} else if(inputType.equals(EntryMethodData.KYD.toString())){
				entryMethod="1";
			} else if(inputType.equals(EntryMethodData.SCNR.toString())){
				entryMethod="3";
			} else if(inputType.equals(EntryMethodData.MSR.toString())){
				entryMethod="4";
			} else if(inputType.equals(EntryMethodData.PPAD.toString())){
				entryMethod="5";
			}
		}
		return entryMethod;
	}

	/**
	  * Método para obtener el track2 segun el inputmessagelliverpool
	  *
     */
	public byte[] populateTrack2(InputMessageLiverpoolDTO inputDTO){
		byte [] infoT2 = null;
		byte[]  track2byte  = ("").getBytes();	
		try {

			if (inputDTO != null && inputDTO.getTrack2() != null) {
				String track2 = new String(inputDTO.getTrack2(), "ISO-8859-1");

				int ind = track2.indexOf("=");
				
				if (ind > 0) {
					track2byte = inputDTO.getTrack2();
				} else {
					track2byte = inputDTO.getTrack2BinExcepcion();
				}

				if (track2byte != null) {
					infoT2 = parseTrack2(track2byte);
				}
		
			}
		} catch (UnsupportedEncodingException e) {
			logger.error(e,e);
		}
		return infoT2;
		
	}

	/**
	  * Método para obtener el track1 segun el inputmessagelliverpool
	  *
     */
	protected byte[] parseTrack1(InputMessageLiverpoolDTO inputDTO) throws UnsupportedEncodingException{
		byte[] response = null;
		if(inputDTO.getTrack1() != null){
			byte[] track1 = inputDTO.getTrack1(); 
			track1 = Util.parseTrackBCD(track1);
			response = new byte[track1.length + 1];
			response[0] = Util.getByteLenghtByTrack(track1);
			System.arraycopy(track1, 0, response, 1, track1.length);
			try{
				response = StringUtils.rightPad(new String(response, "ISO-8859-1"),103,'\u00ff').getBytes("ISO-8859-1");
			}catch(UnsupportedEncodingException e){
				logger.error(e);
			}

		}
		return response;
	}
	
	/**
	  * Creacion de Items
	  *
     */
	protected byte[] createItemList(List items, String transactionType, 
			TicketLiverpool ticketLiverpool, int remanentItemsSize, TransactionSubtype subtype) throws Exception {
    	
    	ByteArrayOutputStream result = new ByteArrayOutputStream();
    	int itemSize = 10;
    	
    	if(items != null && items.size() > 0){ 	
    		
    		int size = 0;
    		
    		if (subtype != null && subtype.is(TransactionSubtypeLiverpool.SALE_OPTICA)) {
    			size = items.size();
    		}
    		
	    	//numero de items
    		result.write(PackUtil.getPackedValue(String.valueOf(size),1,false));
	    	//diez bytes por item
	    	
	    	if(transactionType.equals("0")) {	
	    		remanentItemsSize -= (items.size() * itemSize);		    	
	    		
		    	for(Iterator i=items.iterator();i.hasNext();){
		    		ItemTicketLiverpool item = (ItemTicketLiverpool) i.next();
		    		String code = StringUtils.leftPad(item.getItem().getInternalCode(),10,"0");
		    		
		    		result.write(PackUtil.getPackedValue(String.valueOf(code),5,true));
		    		result.write(PackUtil.getPackedValue(item.getPricePurchaseOrder(ticketLiverpool,true).toString().replaceAll("[.|,]",""),5,true));
		    	}
	    	}
    	}
    	
    	//relleno a espacios restantes
    	for(int i=0; i<remanentItemsSize; i++) {
    		result.write(0);
    	}
    	
    	return result.toByteArray();    	
    }
	
	/**
	* @param code para vtol
	* @return boolean true si el tipo de mensaje requiere informacion de Monedero Robustecido, en caso contrario false
	*/
	protected boolean isMessageCodeMonederoRobustecido(String code){
		if(code.equalsIgnoreCase(PAYMENT_VENTA_MONEDERO_ROBUSTECIDO) || code.equalsIgnoreCase(TRASPASO_MONEDERO_ROBUSTECIDO) ||
			code.equalsIgnoreCase(ABONO_MONEDERO_ROBUSTECIDO)||code.equalsIgnoreCase(PAYMENT_VENTA_MONEDERO_ROBUSTECIDO_DILISA_LPC)||
			code.equalsIgnoreCase(TRASPASO_MONEDERO_ROBUSTECIDO_DILISA_LPC)||code.equalsIgnoreCase(ABONO_MONEDERO_ROBUSTECIDO_DILISA_LPC)||
			code.equalsIgnoreCase(PAYMENT_DEV_MONEDERO_ROBUSTECIDO_DILISA_LPC)||code.equalsIgnoreCase(PAYMENT_DEV_MONEDERO_ROBUSTECIDO)  ){
			return true;
		}
		return false;
	}
	
	/**
	* @param context : contexto que funciona como contenedor de la informacion necesaria para la generacion del mensaje
	* @param inputDTO : datos de entrada del pago
	* @param ticket : ticket de la transaccion
	* @return String referencia de la cuenta
	*/
	protected String populateReferencia(Context context, InputMessageLiverpoolDTO inputDTO, TicketLiverpool ticket) {
		String account = inputDTO.getAccount();
		StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
		slo.isVoucherDay();
		if (account == null) {
			account = "";
		}
		ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);		
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		boolean isEWallet = (context.getBool("isEWallet", false) && storeOptions.isElectronicWallet());
		
		if (isEWallet) {
			account = StringUtils.leftPad("", 24, "0");
		} else if (Util.excludeFirstPurchaseDiscount(context, terminalDao, ticket)) {

			account = StringUtils.leftPad(account, 22, "0");
			account = new StringBuffer().append("01").append(account).toString();
		}
		
		if (inputDTO.isDilisaVoucher()) {
			if (ticket.isEmployeeTransaction()) {
				account = new StringBuffer().append(StringUtils.left(account, 2)).append(inputDTO.getDilisaVoucherAccount()).toString();
			} else {
				account = inputDTO.getDilisaVoucherAccount();

				if (Util.excludeFirstPurchaseDiscount(context, terminalDao, ticket)) {

					if (account.length() == 22) {
						account = new StringBuffer().append("01").append(account).toString();

					} else if (account.length() == 23) {
						account = new StringBuffer().append("1").append(account).toString();

					}

				} else {
					if (account.length() == 22) {
						account = new StringBuffer().append("00").append(account).toString();

					} else if (account.length() == 23) {
						account = new StringBuffer().append("0").append(account).toString();

					}
				}
			}
		}
		
		String cardType = (String)context.get("cardPaymentCardType");
		if (cardType != null && cardType.equals("VALE_SUBURBIA")
				&& ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)) {

			if (account.length() != 16) {
				account = account.substring(6);
			}
		}
		return account;
	}
	
	/**
	 * @param context : contexto que funciona como contenedor de la informacion necesaria para la generacion del mensaje
	 * @param code : codigo de la operacion
	 * @return byte [] 
	 */
	protected byte[] generateInfoGralT3eWallet(Context context, String code) throws Exception{
		boolean reverse = context.getBool("rejectedTransaction", false);
		if (reverse&&code.equalsIgnoreCase(ABONO_MONEDERO)) {
			ByteArrayOutputStream response = new ByteArrayOutputStream(103);
			response.write(StringUtils.leftPad("",103,CharUtils.toString('\u00ff')).getBytes("ISO-8859-1"));		
			return response.toByteArray();
		}else{
			ByteArrayOutputStream response = new ByteArrayOutputStream(38);
			String profileAtgEWallet = (String) context.get("profileAtgEWallet");
			profileAtgEWallet = StringUtils.leftPad(profileAtgEWallet, 12, "0");
			logger.error("profileAtgEWallet:"+profileAtgEWallet);
			response.write(PackUtil.getPackedValue(profileAtgEWallet, 6, true));
			int sizeF = 85;
			String idTokenEWallet = (String) context.get("idTokenEWallet");
			
			code = code.replaceFirst("^0*", "");
			logger.error("code:"+code);
			if (code.equalsIgnoreCase(PAYMENT_VENTA_MONEDERO) || code.equalsIgnoreCase(ABONO_MONEDERO) 
					|| code.equalsIgnoreCase(PAYMENT_DEV_MONEDERO)
						|| code.equalsIgnoreCase(TRASPASO_MONEDERO)) {
			
				idTokenEWallet = StringUtils.leftPad(idTokenEWallet, 14, "0");	
				response.write(PackUtil.getPackedValue(idTokenEWallet, 7, true));
				sizeF = 86;
			} else {
				idTokenEWallet = StringUtils.leftPad(idTokenEWallet, 16, "0");	
				response.write(PackUtil.getPackedValue(idTokenEWallet, 8, true));
			}
			
			logger.error("idTokenEWallet: ****");
			
			String optEWallet = (String) context.get("optEWallet");
			
			optEWallet = StringUtils.leftPad(optEWallet, 8, "0");	
			logger.error("optEWallet: ****");
			response.write(PackUtil.getPackedValue(optEWallet, 4, true));
			response.write(StringUtils.leftPad("",sizeF,CharUtils.toString('\u00ff')).getBytes("ISO-8859-1"));		
			return response.toByteArray();
		}
	}
	
	/**
	 * @param ticket : ticket de la transaccion
	 * @return String
	 */
	protected String evaluateDeptoSobregiro(TicketLiverpool ticket){
		if(ticket == null || ticket.getItems().size() == 0){
			return StringUtils.leftPad("", 6, "0");
		}
		
		List items = ticket.getItems();
     	String deptoSobregiro = "000";
     	DecimalNumber mayorValor = DecimalNumber.ZERO;
     	
     	for(Iterator i = items.iterator(); i.hasNext();){
     		ItemTicket itemTicket = (ItemTicket)i.next();
     		if(itemTicket != null
					&& !itemTicket.isVoidFlag()
					&& !itemTicket.isVoiding() 
					&& ((ItemTicketLiverpool) itemTicket).getAnnulledBy() == null
					&& itemTicket.getOriginalExtendedPrice() != null
					&& mayorValor != null && itemTicket.getOriginalExtendedPrice().greater(mayorValor)){
     			deptoSobregiro = itemTicket.getMerchandiseHierarchy();
     			mayorValor = itemTicket.getOriginalExtendedPrice();
     		}
     	}
     	deptoSobregiro = StringUtils.leftPad(deptoSobregiro,6,"0");
     	return deptoSobregiro;
	}
	
	protected String getSaleItemsPlanConfirmation(Context context){
		List itemTicketSubList=(List)context.get("itemsGift");
		StringBuffer saleItems =new StringBuffer();
		 for (int i = 0; i < itemTicketSubList.size(); i++) {
	        ItemTicketLiverpool item=    (ItemTicketLiverpool)itemTicketSubList.get(i);
	        
	        String itemCode=StringUtils.leftPad(StringUtils.right( item.getItem().getInternalCode(),10),12,"0");
			DecimalNumber cantidad = item.getQuantity();
			String itemCant=StringUtils.leftPad(String.valueOf(cantidad.intValue()*100),4,"0");
	        saleItems.append(itemCode+itemCant);
		 }
		 return saleItems.toString();
	}

	/**
	 * Método utilitario que obtiene el código de tienda 
	 * de la configuracion multitienda del ticket o del contexto.
	 * 
	 * @return Código de tienda
	 */
	private String getStoreCode(Context context) {
   	    TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
        String storeCode = "";
        if (ticketLiverpool!=null && ticketLiverpool.getMultiStoreConfig()!=null && ticketLiverpool.getMultiStoreConfig().getValueVtol()!=null){
        	storeCode = ticketLiverpool.getMultiStoreConfig().getValueVtol();
        } else { 
        	storeCode = Util.getMultiStore(context);
        }

        if (storeCode != null) {
        	storeCode = storeCode.replaceAll(" ", "");
		}
		else {
			storeCode = "";
		}

		if(storeCode.length() < 7){
		    storeCode = StringUtils.leftPad(storeCode,7,"0");
		}else if(storeCode.length()>7){
			storeCode=storeCode.substring(0,7);
		}
		logger.debug("storeCode to return: "+storeCode);
		return storeCode;
	}

	
}
