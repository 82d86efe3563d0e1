// Stand-in for the GUI runtime's XPath helper: evaluates expressions with javax.xml.xpath.
package ar.com.synthesis.xml;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XPath {

	public static NodeList getNodeList(Node context, String expression) throws TransformerException {
		return (NodeList) evaluate(context, expression, XPathConstants.NODESET);
	}

	/** The first node the expression selects, or null. */
	public static Node getNode(Node context, String expression) throws TransformerException {
		return (Node) evaluate(context, expression, XPathConstants.NODE);
	}

	/** The text content of the node, or null for no node. */
	public static String getTextValue(Node node) throws TransformerException {
		return node == null ? null : node.getTextContent();
	}

	private static Object evaluate(Node context, String expression, javax.xml.namespace.QName type) throws TransformerException {
		try {
			return XPathFactory.newInstance().newXPath().evaluate(expression, context, type);
		} catch (XPathExpressionException e) {
			throw new TransformerException(e);
		}
	}
}
