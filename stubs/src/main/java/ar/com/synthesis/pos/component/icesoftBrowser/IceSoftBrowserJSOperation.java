// Stand-in for the GUI runtime's embedded-browser operation: work the page's script asks of the POS; its result
// is the record handed back to the script.
package ar.com.synthesis.pos.component.icesoftBrowser;

public abstract class IceSoftBrowserJSOperation extends IceSoftBrowserJSOperationObject {

	protected final IceSoftBrowserJS2JavaBridge bridge;

	public IceSoftBrowserJSOperation(IceSoftBrowserJS2JavaBridge bridge) {
		this.bridge = bridge;
	}

	public IceSoftBrowserJS2JavaBridge getBridge() {
		return bridge;
	}

	/** Runs the operation and returns the object whose record answers the script. */
	public IceSoftBrowserJSOperationObject process() throws IceSoftBrowserJSOperationException {
		validate();
		return this;
	}
}
