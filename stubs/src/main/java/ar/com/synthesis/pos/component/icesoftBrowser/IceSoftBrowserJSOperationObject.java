// Stand-in for the GUI runtime's embedded-browser record: an object checked and written as a text record for
// the page's script.
package ar.com.synthesis.pos.component.icesoftBrowser;

import java.io.CharArrayWriter;

public abstract class IceSoftBrowserJSOperationObject {

	protected abstract void validate() throws IceSoftBrowserJSOperationException;

	protected abstract void buildRecord(CharArrayWriter stream) throws IceSoftBrowserJSOperationException;

	/** Validates the object and returns its record. */
	public String getRecord() throws IceSoftBrowserJSOperationException {
		validate();
		CharArrayWriter stream = new CharArrayWriter();
		buildRecord(stream);
		return stream.toString();
	}
}
