package com.norvimex.vtolClientLib;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Session with the pinpad integration library. Each message (module, type, parameters) is handed
 * to the processor class named by the system property VtolActivity, in a thread of its own; its
 * answer is then available from getMessageResponse. Without a usable processor every message is
 * answered with RESPONSE_CODE "99" (pinpad not available).
 */
public class IntegrationApi {

	/** Processes one pinpad message and returns the response fields (RESPONSE_CODE ...). */
	public interface MessageProcessor {
		Map process(String baseConfDir, String module, String messageType, Map params);
	}

	private static final Logger logger = Logger.getLogger(IntegrationApi.class);

	private static final String PROCESSOR_PROPERTY = "VtolActivity";

	private final String baseConfDir;

	private MessageProcessor processor;

	private boolean sessionOpen;

	/**
	 * Volatile because getMessageResponse reads it without taking the lock.
	 */
	private volatile Map messageResponse;

	/**
	 * Raised by every createSession and sendMessage. A worker stores its answer only if no newer
	 * message or session has started since.
	 */
	private long messageGeneration;

	public IntegrationApi(String baseConfDir) {
		this.baseConfDir = baseConfDir;
	}

	public void initialize() {
		String className = System.getProperty(PROCESSOR_PROPERTY);
		try {
			// A missing property (Class.forName(null)), an unknown class or one without a usable
			// no-arg constructor all end in the catch and leave no processor.
			processor = (MessageProcessor) Class.forName(className).newInstance();
		} catch (Exception e) {
			logger.warn("Procesador de pinpad no disponible (" + className + "): " + e);
			processor = null;
		}
	}

	public synchronized void createSession() {
		sessionOpen = true;
		messageGeneration++;
		messageResponse = null;
	}

	public synchronized void closeSession(String reason) {
		logger.debug("Cerrando sesion de pinpad: " + reason);
		// The generation is not raised here, so a message already in flight still stores its
		// answer after the close.
		sessionOpen = false;
	}

	/** The response of the last message, or null while it is being processed. */
	public Map getMessageResponse() {
		return messageResponse;
	}

	public synchronized void sendMessage(final String module, final String messageType, final Map params) {
		// The response stays null until this message is answered, so callers poll
		// getMessageResponse.
		final long generation = ++messageGeneration;
		messageResponse = null;
		if (!sessionOpen || processor == null) {
			messageResponse = error(sessionOpen ? "Pinpad no disponible" : "Sesion de pinpad cerrada");
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Map response;
				try {
					// Only RuntimeException is turned into an error answer; any Error ends the
					// thread with no response stored.
					response = processor.process(baseConfDir, module, messageType, params);
				} catch (RuntimeException e) {
					logger.error("Error procesando " + messageType + ": " + e, e);
					response = error(e.getMessage());
				}
				// Same monitor as sendMessage and createSession, so the generation check and the
				// store can't interleave with a new message.
				synchronized (IntegrationApi.this) {
					if (generation == messageGeneration) {
						messageResponse = response != null ? response : error("Sin respuesta del pinpad");
					}
				}
			}
		}, "pinpad-" + messageType).start();
	}

	private Map error(String description) {
		Map response = new HashMap();
		response.put("RESPONSE_CODE", "99");
		response.put("RESPONSE_DESCRIPTION", description);
		// Unmodifiable, so callers can't alter the error fields.
		return Collections.unmodifiableMap(response);
	}
}
