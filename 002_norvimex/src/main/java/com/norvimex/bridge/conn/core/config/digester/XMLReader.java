/*
 * Builds a Commons Digester from an XML rules file on the classpath and parses configuration
 * streams into the objects those rules describe.
 */
package com.norvimex.bridge.conn.core.config.digester;

import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;

public class XMLReader {
	
	private Digester digester = null;
	
	public XMLReader(String rulesFile) {
		// The leading slash resolves the name from the classpath root instead of this package.
		URL _url= XMLReader.class.getResource("/" + rulesFile);
		digester = DigesterLoader.createDigester(_url);
	}

	public Object digestXML(InputStream input) {
		Object object = null;
		try {
			object = digester.parse(input);
		} catch (Exception e) {
			// Parse errors are printed and swallowed, so callers get null instead of an exception.
			e.printStackTrace();
		}
		return object;
	}
}
