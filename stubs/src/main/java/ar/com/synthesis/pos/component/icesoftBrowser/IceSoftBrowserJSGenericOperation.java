// Stand-in for the GUI runtime's generic embedded-browser operation: collects text parameters and hands them
// to the bridge when processed.
package ar.com.synthesis.pos.component.icesoftBrowser;

import java.util.ArrayList;
import java.util.List;

public abstract class IceSoftBrowserJSGenericOperation extends IceSoftBrowserJSOperation {

	private final List parameters = new ArrayList();

	public IceSoftBrowserJSGenericOperation(IceSoftBrowserJS2JavaBridge bridge) {
		super(bridge);
	}

	public List getParameters() {
		return parameters;
	}

	public void addParameter(String parameter) {
		parameters.add(parameter);
	}

	public IceSoftBrowserJSOperationObject process() throws IceSoftBrowserJSOperationException {
		IceSoftBrowserJSOperationObject result = super.process();
		bridge.publish(getClass().getName(), parameters);
		return result;
	}
}
