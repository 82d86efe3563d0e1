package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.daos.IMacAddressDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.EicHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Generates the key load request (master or session key) and sends it to the EIC.
 */
public class GenerateCargaLlavesWebServiceMessageRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(GenerateCargaLlavesWebServiceMessageRule.class.getName());

	@Override
	protected String doIt(Context context) {
		// The flag isLoadingSessionKeys selects the session key template; when it is false the
		// master key template is used and the pinpad data is filled in.
		final String request = this.generaCargaLlave(context);

		// Send message to the web service.
		final byte[] response = (byte[]) this.sendEICMessage(request, context, "warning.aviso.peticion.carga.llave.maestra", -1);

		// Later rules read the raw EIC reply under the key eicResponseMessage. A failed send
		// throws before this line, so the key is never set on failure.
		context.put("eicResponseMessage", response);

		return null;
	}

	/**
	 * Generate the EIC request message to make the key load.
	 *
	 * @param context the business context.
	 * @return the request message
	 */
	String generaCargaLlave(final Context context) {

		/*Bandera para solicitar la llave maestra o la llave de sesion*/
		final boolean isCargaLlaveSesion = context.getBool("isLoadingSessionKeys");

		logger.error("isCargaLlaveSesion: "+isCargaLlaveSesion);

		/*Nos genera la request de carga de llaves previamente configurada en el properties de mensajes*/
		String str_msg = Messages.get(isCargaLlaveSesion ? "EIC_REQUEST_CARGA_LLAVE_DE_SESSION" : "EIC_REQUEST_CARGA_LLAVE_MAESTRA");

		logger.error("requestTemplate: "+str_msg);

		final IMacAddressDAO macAddressDAO = (IMacAddressDAO) DaoFactory.create(IMacAddressDAO.class);

		final InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		String llaveAleatoria = "";
		String storePinpad = "";
		String nombrePinpad = "";
		String versionPinpad = "";
		String serialPinpad = "";

		/*Si se solicita la llave maestra llenamos los datos necesarios para la request*/
		if(isCargaLlaveSesion == false && inputDto != null){
			llaveAleatoria = inputDto.getLlaveAleatoriaRSA();
			storePinpad = inputDto.getStorePinpad();
			nombrePinpad = inputDto.getNombrePinpad();
			versionPinpad = inputDto.getVersionPinpad();
			serialPinpad = inputDto.getSerialPinpad();
		}

		logger.error("storePinpad: "+storePinpad);
		logger.error("nombrePinpad: "+nombrePinpad);
		logger.error("versionPinpad: "+versionPinpad);
		logger.error("serialPinpad: "+serialPinpad);

		final String macAddress = Util.getMacAddress(context, macAddressDAO);

		final IStoreDAO storeDao = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		final String storeCode = context.getString("storeCode");
		storeDao.getStoreByCode(storeCode);

		// Pads the terminal code to four characters, for example "7" becomes "0007". Longer codes
		// are left unchanged. A missing terminalCode throws NullPointerException here.
		final String terminalCode =  org.apache.commons.lang.StringUtils.leftPad(context.get("terminalCode").toString(), 4, "0");
		logger.error("terminalCode a 3 digitos : " + terminalCode);

		String storeCode3Digitos = "";

		// The branch name is "L" plus three digits. Codes of four or more characters keep their
		// last three, so "1234" becomes "L234". Shorter codes are left-padded, so "12" becomes
		// "L012". A null storeCode fails here.
		if(storeCode.length() >= 4){
			storeCode3Digitos = "L"+storeCode.substring((storeCode.length()-3), storeCode.length());
		}else{
			storeCode3Digitos = "L"+org.apache.commons.lang.StringUtils.leftPad(storeCode, 3, "0");
		}
		logger.error("storeCode3Digitos : " + storeCode3Digitos);

		/*Se reemplazan los valores necesarios previamente configurados en el properties de mensajes*/
		str_msg = StringUtils.replace(str_msg, "${transactionId}", "0001");
		str_msg = StringUtils.replace(str_msg, "${macAddress}", macAddress);
		str_msg = StringUtils.replace(str_msg, "${nombreEcr}", terminalCode);
		str_msg = StringUtils.replace(str_msg, "${nombrePc}", terminalCode);
		str_msg = StringUtils.replace(str_msg, "${nombreSucursal}", storeCode3Digitos);
		str_msg = StringUtils.replace(str_msg, "${numeroSerieTerminal}", serialPinpad);
		/*Solo se añade la llave si se solicita la llave maestra*/

		if(isCargaLlaveSesion == false){
			str_msg = StringUtils.replace(str_msg, "${llave}", llaveAleatoria);
		}

		return str_msg;
	}

	/**
	 * Send a message to the EIC.
	 *
	 * @param request a valid request for EIC system.
	 * @param context a bridge context (Optional. This parameter can be null).
	 * @param waitingMessage internationalized mesage to shown in warning dialog.
	 * @param errorCode internationalized code to shown the response in error, -1 for the default code.
	 * @return a byte array that represent a valid response for EIC.
	 */
	private Object sendEICMessage(final String request, final Context context, final String waitingMessage, final int errorCode) {
		logger.error("request ws carga llaves (longitud) : "+request.length());

		Object response = null;
		try{
			WarningHelper.showWarning(Messages.get(waitingMessage));

			// The request is encoded with the platform default charset.
			response = EicHelper.send(request.getBytes());

			logger.error("response ws carga llaves : "+response.toString());
		} catch (final Exception e) {
			// An errorCode of -1 maps to the business error 51101. Any other value is used as
			// given.
			if(errorCode == -1) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EIC_COMMUNICATION_ERROR);
			} else {
				throw BcBusinessExceptionFactory.create(errorCode);
			}
		} finally {
			// Runs on success and on failure, so the waiting dialog is always closed.
			WarningHelper.closeWarning();
		}

		return response;
	}
}
