/*
 * Wires an MSR-type adapter into the Dispatcher the same way as POSMSRAdapter, but takes track
 * data from an MSRTest object instead of a JavaPOS reader. The constructor registers a listener
 * and a Publisher under the configured type and, when msrQty is numeric, loads the configured msr
 * entries into ingresos. Every IPOSMSR and JavaPOS callback except dataOccurred has an empty body.
 * A data event reads the three tracks from msr and publishes them toward the POS.
 */
package com.norvimex.bridge.conn.devicemanager.deviceadapter;

import com.norvimex.bridge.actioncommand.AbstractActionCommand;
import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.conn.core.config.digester.Device;
import com.norvimex.bridge.conn.core.config.digester.Property;
import com.norvimex.bridge.conn.core.config.digester.Suite;
import com.norvimex.bridge.conn.core.handler.IHandler;
import com.norvimex.bridge.conn.core.listener.AsynchronicListener;
import com.norvimex.bridge.conn.core.listener.IListener;
import com.norvimex.bridge.conn.core.listener.SynchronicListener;
import com.norvimex.bridge.conn.core.publisher.Publisher;
import com.norvimex.bridge.conn.devicemanager.dispatcher.Dispatcher;
import com.norvimex.bridge.deviceevent.POSMSREventBean;
import com.norvimex.bridge.deviceinterface.IPOSMSR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jpos.JposException;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.events.ErrorEvent;
import jpos.events.ErrorListener;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class POSMSRAdapterTest implements IHandler, IPOSMSR,
		StatusUpdateListener, DataListener, ErrorListener {
	private Logger logger = Logger.getLogger(getClass());
	/* ----------------------------------------------- */
	private Suite suiteconfigurator = null;
	private IListener listener = null;
	private Publisher publisher = null;
	private Map properties = null;
	/* ----------------------------------------------- */
	private MSRTest msr = new MSRTest();
	private List ingresos = null;

	public POSMSRAdapterTest(Suite configRef) {
		suiteconfigurator = configRef;
		// Busco deviceList, despues el Device propio y despues el inner
		// property
		// synchronous para saber si debe ser asincronico o sincronico
		ArrayList deviceList = (ArrayList) suiteconfigurator.getDeviceManager()
				.getDevices();
		Device device = null;
		for (int i = 0; i < deviceList.size(); i++) {
			if (((Device) deviceList.get(i)).getClassName().equals(
					this.getClass().getName())) {
				device = (Device) deviceList.get(i);
				break;
			}
		}
		if (device != null) {// si existe este dispositivo declarado en la config
			properties = (HashMap) device.getProperties();
			if (Boolean.valueOf(
					((Property) properties.get("synchronous")).getValue())
					.booleanValue())
				listener = new SynchronicListener(this);
			else {
				listener = new AsynchronicListener(this);
				((Thread) listener).setName("BridgeSuite2 - MSRAdapter");
				((Thread) listener).start();
			}
			
			//inserto los numeros de tarjetas en una lista
			String msrQty = ((Property) properties.get("msrQty")).getValue();
			// Properties msr1 through msrN are read in order, so msrQty "2" gives a list of msr1
			// then msr2; each numbered property must exist, and when msrQty is null or contains a
			// non-digit, ingresos stays null.
			if (StringUtils.isNumeric(msrQty)) {				
				ingresos = new ArrayList();
				int qty = Integer.parseInt(msrQty);
				for (int i = 0; i < qty; i++) {
					String msr = ((Property) properties.get("msr"
							+ (i + 1))).getValue();
					ingresos.add(msr);
				}
			}
						
			String type = ((Property) properties.get("type")).getValue();
			// As in POSMSRAdapter, a missing type leaves publisher null and skips initialize.
			if (type != null) {
				Dispatcher dispatcher = Dispatcher.getInstance();
				dispatcher.addListener(listener, type);
				publisher = new Publisher();
				publisher.addListener(dispatcher.getListener(), type);
				initialize();
				logger.info("El dispositivo " + device.getName()
						+ " ha iniciado normalmente");
			}
		} else {
			logger
					.error("No se han encontrado los parametros de inicializacion para el dispositivo");
		}
	}

	private void initialize() {
		// Runs only after publisher is set, because dataOccurred publishes through it.
		msr.initialize(this);
	}

	/*==============================JPOS + TESTING=================================*/
	public void open(String arg0) {}
	public void close() throws JposException {}
	public void claim(int arg0) {}
	public void clearInput() {}
	public void clearOutput() {}
	public void release() {}
	public void dataOcurred(Object data) {}
	public void errorOccurred(ErrorEvent arg0) {}
	public void statusUpdateOccurred(StatusUpdateEvent arg0) {}
	public void setDeviceEnabled(boolean value) {}
	/*==============================FIN: JPOS + TESTING=================================*/


	public void dataOccurred(DataEvent arg0) {
		try {
			POSMSREventBean event = new POSMSREventBean();
			event.setEventType(POSMSREventBean.EVENT_TYPE_DATA);

			// Tracks are read from msr when the event arrives; any exception, not only a
			// JposException, is logged and the event is dropped.
			event.setTrack1Data(msr.getTrack1Data());
			event.setTrack2Data(msr.getTrack2Data());
			event.setTrack3Data(msr.getTrack3Data());
			sendDeviceEvent(event);
		} catch (Exception ex) {
			logger.error(ex, ex);
		}

	}

	private void sendDeviceEvent(POSMSREventBean event) {
		MessageBean msgBean = new MessageBean();
		msgBean.setDeviceType("MSR_DEVICE");
		msgBean.setSuiteId(suiteconfigurator);
		msgBean.setDirection("TO_POS");
		msgBean.setNativeMessage(event);
		// Direction TO_POS keeps handdleMessage from running these beans as commands.
		publisher.publish(msgBean);
	}

	public void handdleMessage(MessageBean msg) {
		// ignora las respuestas hacia el POS y los mensajes de otra suite
		if (!msg.getDirection().equals("TO_POS")) {
			// Commands of this Suite target this adapter, whose IPOSMSR methods are all empty.
			if (msg.getSuiteId().equals(suiteconfigurator)) {

				int cant = msg.getActionCommandList().size();
				for (int i = 0; i < cant; i++) {
					((AbstractActionCommand) msg.getActionCommandList().get(i))
							.execute(this);
				}
			}
		}
	}

	/**
	 * Returns the list built in the constructor, or null when msrQty was not numeric; the same
	 * list object is returned, not a copy.
	 */
	public List getIngresos() {
		return ingresos;
	}

	public void setIngresos(List ingresos) {
		this.ingresos = ingresos;
	}

}
