package com.norvimex.webServices.client;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

/**
 * Turns the answer of a web service into the XML of its operation: the first element of the body
 * of a SOAP envelope. An answer that is not an envelope is returned as it is.
 */
public class SimpleWSResponseTranslator {

	public String translate(String response) {
		try {
			return operationOf(response);
		} catch (Exception e) {
			// Input that cannot be parsed, including input with a DOCTYPE, becomes an unchecked
			// IllegalArgumentException.
			throw new IllegalArgumentException("Unreadable web service answer: " + e.getMessage(), e);
		}
	}

	private String operationOf(String response) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Needed because getLocalName is null without namespace awareness. Only local names are
		// compared, so an envelope in any namespace matches.
		dbf.setNamespaceAware(true);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setExpandEntityReferences(false);
		Document doc = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(response)));
		Element root = doc.getDocumentElement();
		if (!"Envelope".equals(root.getLocalName())) {
			return response;
		}
		Element body = firstElement(root, "Body");
		// An envelope without a Body, or with an empty Body, is returned unchanged.
		Element operation = body == null ? null : firstElement(body, null);
		if (operation == null) {
			return response;
		}
		LSSerializer serializer = ((DOMImplementationLS) doc.getImplementation().getFeature("LS", "3.0")).createLSSerializer();
		// The result starts at the operation element, with no XML declaration.
		serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
		return serializer.writeToString(operation);
	}

	/** The first child element of parent with this local name (any name when null). */
	private static Element firstElement(Element parent, String localName) {
		// Text, whitespace and comment nodes are skipped; only elements count.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
