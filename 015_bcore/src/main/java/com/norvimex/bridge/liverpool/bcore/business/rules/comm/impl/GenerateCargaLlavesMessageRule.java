/*
 * Builds the key-loading message (code 19) with the pinpad MAC address as its reference. When a
 * pinpad response DTO is in context, it stores the DTO's request data and two tokens in context
 * and then calls the parent rule. Without the DTO only the type, code and reference are set, and
 * the parent rule is not called. The EW token carries the RSA key fields only when the load is not
 * for session keys.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.daos.IMacAddressDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;

public class GenerateCargaLlavesMessageRule extends GenerateVtolStoreMessageRule {

	@Override
	protected String doItMessage(Context context, VtolStoreMessage vtolStoreMessage) {
	
		String tipoMensaje ="";
		
		Boolean cargaLlaveSesion = context.getBoolean("isLoadingSessionKeys", Boolean.FALSE);

		// Session-key loading sends type "0"; any other load, including an absent flag, sends "1".
		if(cargaLlaveSesion){
			tipoMensaje = "0";
		}else {
			tipoMensaje = "1";
		}
		
		vtolStoreMessage.setTipo_mensaje(tipoMensaje);
		vtolStoreMessage.setCodigo_trasaccion("19");
		
		
		
		// obtenemos la informacion del pinpad Current
		IMacAddressDAO macAddressDAO = (IMacAddressDAO) DaoFactory.create(IMacAddressDAO.class);
		String macAddress = Util.getMacAddress(context, macAddressDAO);
		logger.error("macAddress:" + macAddress);
		vtolStoreMessage.setReferencia_ACC(macAddress);
		
		//Procedemos a cargar el informacion de la ppad
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		
		// The three helpers run before the parent call, so the context keys they put are already
		// present when it runs.
		if(inputDto != null ){
			cargaDatosPPAD(context, inputDto);			
			cargaTokenEW(context, tipoMensaje, inputDto);
			cargaTokenES(context, inputDto);
			
			super.doItMessage(context, vtolStoreMessage);
		}
			
		return null;
	}

	private void cargaDatosPPAD(Context context, InputMessageLiverpoolDTO inputDto) {
		
		context.put("idDatosPinpad", inputDto.getRequestMessage());
		logger.error("DatosPipad: " + inputDto.getRequestMessage());		
		context.put("longParamsPinPad", inputDto.getLongitudMsg());
		logger.error("longParamsPinpad: "+ inputDto.getLongitudMsg());		
	}
	
	private void cargaTokenEW(Context context, String tipoMensaje, InputMessageLiverpoolDTO inputDto) {
		

		
		String llaveAleatoria 		= "";
		String checkValue 			= "";
		String version 				= "";
		String crc32				= "";
		
		// For type "0" the RSA fields stay empty, so every field of the token body is blank.
		if(tipoMensaje.equals("1")){
			if(inputDto != null){
				llaveAleatoria 		= inputDto.getLlaveAleatoriaRSA();
				checkValue 			= inputDto.getCheckValueRSA();
				version 			= inputDto.getVersionRSA();
				crc32 				= inputDto.getCrc32RSA();
			}
		}
		
		// la llave no se escribe en el log
		logger.error("Llave aleatoria presente: " +  StringUtils.isNotEmpty(llaveAleatoria));
		logger.error("checkValue: " +  checkValue);
		logger.error("version: " +  version);
		logger.error("crc32: " +  crc32);

		try {
			logger.error("Agregamos header de token ew...");

			// INICIA carga de datos de mensaje
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			// The header is "!", a space, "EW", the five-digit length and a space: 10 bytes before
			// the body.
			message.write("!".getBytes());				
			message.write(0x20);
			message.write("EW".getBytes());
			// The declared length, 538, covers the body after the space that follows it: 512-byte
			// key, 6-byte check value, 10-byte version, two blank bytes and the 8-byte CRC. Changing
			// any field width breaks this count.
			message.write("00538".getBytes());				
			message.write(0x20);
			// Each field is space-padded to its width; rightPad does not shorten longer values.
			message.write(StringUtils.rightPad(llaveAleatoria, 512, CharUtils.toString((char) 32)).getBytes("ISO-8859-1"));
			message.write(StringUtils.rightPad(checkValue, 6, CharUtils.toString((char) 32)).getBytes("ISO-8859-1"));
			
			

			// A non-empty version goes through the hex conversion unpadded; an empty one becomes
			// 10 spaces.
			if (!version.equals("")) {
				message.write(Util.getHexToAsc(version));
			} else {
				message.write(StringUtils.rightPad(version, 10, CharUtils.toString((char) 32)).getBytes("ISO-8859-1"));
			}
			// Identificador del algoritmo de cifrado (en blanco)
			message.write(0x20);
			// Byte reservado (en blanco)
			message.write(0x20);
			message.write(StringUtils.rightPad(crc32, 8, CharUtils.toString((char) 32)).getBytes("ISO-8859-1"));

			// The stream itself, not a byte array, is stored under tokenEW.
			context.put("tokenEW", message);

		} catch (Exception e) {
			// When an exception occurs, tokenEW is not put into context.
			logger.error("Error message: ", e);
		}
	}
	
	private void cargaTokenES(Context context, InputMessageLiverpoolDTO inputDto){		
		// obtenemos el token es enviado por el pinpad
		if (inputDto != null && inputDto.getTokens() != null) {
			// Stored as a String under tokenEs only when tokens exist; otherwise the key is left
			// unchanged.
			context.put("tokenEs", new String(inputDto.getTokens()));
		}
	}
}
