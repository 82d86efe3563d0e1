package com.norvimex.bridge.pos.views.gui.translators.toDevice;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.views.gui.translators.IToDeviceTranslator;

/**
 * Transforma un {@link MessageToDevice} en un {@link MessageBean} para el
 * dispositivo de prueba, usando el parametro "data" como mensaje nativo.
 */
public class TesterToDeviceTranslator implements IToDeviceTranslator{
	
	/**
	 * No mapping or validation happens here; whatever is stored under "data", null included, is
	 * passed through as the native message for the tester device.
	 */
	public MessageBean translate(MessageToDevice response) {
		MessageBean messageBean = new MessageBean();
		messageBean.setDirection("TO_DEVICE");
		messageBean.setDeviceType("TESTER_DEVICE");
		messageBean.setNativeMessage(response.getParameter("data"));
		return messageBean;
	}
}
