// Stand-in for the GUI runtime's embedded-browser script bridge: runs the operations a page asks for, returns
// their records and keeps the parameters they publish for the POS to read.
package ar.com.synthesis.pos.component.icesoftBrowser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class IceSoftBrowserJS2JavaBridge {

	private static final Logger logger = Logger.getLogger(IceSoftBrowserJS2JavaBridge.class);

	private final Map published = new HashMap();

	/** Runs the operation and returns its answer record for the script. */
	public String execute(IceSoftBrowserJSOperation operation) throws IceSoftBrowserJSOperationException {
		return operation.process().getRecord();
	}

	public synchronized void publish(String operation, List parameters) {
		logger.info("Operation " + operation + " parameters " + parameters);
		published.put(operation, new ArrayList(parameters));
	}

	/** The parameters last published by the operation, or null. */
	public synchronized List getPublished(String operation) {
		return (List) published.get(operation);
	}
}
