package com.norvimex.bridge.bcoreserver.utils;

import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreResponse;
import com.norvimex.bridge.bcoreserver.rest.requests.ServiceRequest;
import com.thoughtworks.xstream.XStream;

/**
 * XStream compartido para las peticiones y respuestas de los servicios REST. Los usuarios
 * registran sus alias sobre esta misma instancia.
 */
public class XSTreamUtil {

	/**
	 * Created when the class loads, so every caller gets the same instance.
	 */
	private static final XSTreamUtil INSTANCE = new XSTreamUtil();

	private XStream xstream;

	private XSTreamUtil() {
		xstream = new XStream();
		// Solo se leen clases propias y los tipos basicos que usan
		xstream.allowTypesByWildcard(new String[] {"com.norvimex.**"});
		// Elements with no matching field are skipped, so extra fields from the server do not
		// break parsing.
		xstream.ignoreUnknownElements();
		// These names are the XML element names; changing them breaks the exchange with the
		// server.
		xstream.alias("bridgeCoreRequest", ServiceRequest.class);
		xstream.alias("bridgeCoreResponse", BridgeCoreResponse.class);
	}

	public static XSTreamUtil instance() {
		return INSTANCE;
	}

	public XStream getXStream() {
		// Aliases registered on this instance affect every other user of it.
		return xstream;
	}
}
