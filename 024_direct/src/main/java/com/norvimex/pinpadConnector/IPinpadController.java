/*
 * Declares every request the POS side can make of the native pinpad: card reading, confirmation,
 * signature, cancellation, key injection, bins update and raw messages. Each method returns void,
 * so results come only through the listener given to setListener.
 */
package com.norvimex.pinpadConnector;

import com.norvimex.pinpadConnector.dto.PinpadConfirmDTO;
import com.norvimex.pinpadConnector.dto.PinpadDTO;
import com.norvimex.pinpadConnector.dto.PinpadInjectDTO;
import com.norvimex.pinpadConnector.dto.PinpadReadCardDTO;
import com.norvimex.pinpadConnector.dto.PinpadSignDTO;
import com.norvimex.pinpadConnector.dto.PinpadUpdateBinsDTO;
import com.norvimex.vtol.direct.entities.IController;
import com.norvimex.vtol.direct.entities.IListener;

import java.util.Map;

/**
 * Controlador nativo del pinpad. Cada pedido se contesta de forma asincronica al listener con un
 * ResponseMessage que lleva un PinpadResponseDTO.
 */
public interface IPinpadController extends IController {

	public void setListener(IListener listener);

	public void setBinesID(String binesID);

	public void readCard(PinpadReadCardDTO dto);

	public void readCardOnly(PinpadReadCardDTO dto);

	public void confirm(PinpadConfirmDTO dto);

	public void sign(PinpadSignDTO dto);

	/**
	 * Unlike the other requests, cancellation takes its result, token and emvFullGradeIcc as plain
	 * strings rather than a DTO.
	 */
	public void cancelPayment(String result, String token, String emvFullGradeIcc);

	public void cancelInjectKeys(String result, String token);

	public void startInjectKeys(PinpadInjectDTO dto);

	public void injectKeys(PinpadInjectDTO dto);

	public void startUpdateBins();

	/**
	 * This is the last step of a bins update. First startUpdateBins runs and the pinpad reports
	 * its serial. The VTOL then returns the tags, which arrive here as
	 * PinpadUpdateBinsDTO.tokenET.
	 */
	public void updateBins(PinpadUpdateBinsDTO dto);

	public void generalMessage(Map params);

	public void keysValidation(PinpadDTO dto);

	public void transportKey();

	public void masterKeyInjection(PinpadDTO dto);

	public void injectKeyRSA(PinpadDTO dto);

	public void sendMessageZ1(PinpadDTO dto);

	public void sendMessageZ5(PinpadDTO dto);

	public void sendMessageZ9(PinpadDTO dto);

	public void sendMessageCC1(PinpadDTO dto);
}
