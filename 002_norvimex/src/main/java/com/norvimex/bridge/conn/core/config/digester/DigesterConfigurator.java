package com.norvimex.bridge.conn.core.config.digester;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.SAXException;

/**
 * Reads a configuration document with the digester rules found on the class path.
 */
public class DigesterConfigurator {

    private Digester digester = null;

    private InputStream input = null;

    public DigesterConfigurator(String rulesFile) throws IOException {
        // The leading slash makes the rules file resolve from the class path root, not from this
        // package.
        URL _url = DigesterConfigurator.class.getResource("/" + rulesFile);
        // A missing rules file fails here with IOException rather than later, at parse time.
        if (_url == null) {
            throw new IOException("No se encontraron las reglas " + rulesFile);
        }
        digester = DigesterLoader.createDigester(_url);
    }

    public void setInput(InputStream _input) {
        this.input = _input;
    }

    /**
     * @return the object built from the root element of the document; the input stays open for
     * the caller
     */
    public Object readDocument() throws IOException, SAXException {
        // setInput must have been called before this.
        return digester.parse(input);
    }
}
