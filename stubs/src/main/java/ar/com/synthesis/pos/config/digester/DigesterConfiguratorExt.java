// Stand-in for the GUI runtime's configuration reader: reads an XML document with commons-digester rules
// found on the class path.
package ar.com.synthesis.pos.config.digester;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.SAXException;

public class DigesterConfiguratorExt {

	private final Digester digester;
	private InputStream input;

	public DigesterConfiguratorExt(String rulesResource) throws IOException {
		URL rules = DigesterConfiguratorExt.class.getClassLoader().getResource(rulesResource);
		if (rules == null) {
			throw new IOException("Digester rules not found: " + rulesResource);
		}
		digester = DigesterLoader.createDigester(rules);
	}

	public void setInput(InputStream input) {
		this.input = input;
	}

	/** Parses the input and returns the object the rules build from its root element. */
	public Object readDocument() throws IOException, SAXException {
		try {
			return digester.parse(input);
		} finally {
			input.close();
		}
	}
}
