/*
 * Sends tester results to the device. finishTransactionTester casts the ticket to the extended
 * ticket type and puts its tester data under the key data in a TESTER_RESPONSE message, which it
 * passes to sendMessageToDevice. Any exception is logged at debug level rather than thrown.
 */
package com.norvimex.bridge.liverpool.pos.models;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.pos.gui.MessageToDevice;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.TesterModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modelo del tester.
 */
public class TesterLiverpoolModel extends TesterModel {
	/**
	 * The class is resolved by name during static initialisation, so the string must match this
	 * class's own name.
	 */
	protected static final Logger logger = LoggerFactory
			.getLogger((TesterLiverpoolModel.testerLiverpoolModelClass == null) ? (TesterLiverpoolModel.testerLiverpoolModelClass = loadClass("com.norvimex.bridge.liverpool.pos.models.TesterLiverpoolModel")) : TesterLiverpoolModel.testerLiverpoolModelClass);

	public TesterLiverpoolModel(POSInterfaceFacade posInterfaceFacade)
    {
        super(posInterfaceFacade);
    }

	public void finishTransactionTester(TicketData ticketData) {
		try {
			// A ticket of any other type throws ClassCastException here, which is caught below, so
			// no message is sent.
			TicketDataLiverpool ticketDataLvp = (TicketDataLiverpool) ticketData;
			MessageToDevice message = new MessageToDevice("TESTER_RESPONSE");
			message.putParameter("data", ticketDataLvp.getTesterData());
			sendMessageToDevice(message);
		} catch (Exception e) {
			// Failures are logged only at debug level, and the caller is never told the message
			// was not sent.
			logger.debug(new StringBuffer().append("Error: ")
					.append(e.getLocalizedMessage()).toString());
		}
	}

	static Class testerLiverpoolModelClass;

	/**
	 * A missing class becomes NoClassDefFoundError, rethrown unchanged by rethrow.
	 */
	static Class loadClass(String className) {

		try {

			try {
				return Class.forName(className);
			} catch (ClassNotFoundException classnotfoundexception) {
				throw (new NoClassDefFoundError())
						.initCause(classnotfoundexception);
			}

		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}

	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T {
		throw (T) t;
	}
}
