// Stand-in for the GUI runtime's DOM helper.
package ar.com.synthesis.xml;

import org.w3c.dom.Node;

public class NodeUtils {

	/** The value of the node's attribute, or null when the node has no such attribute. */
	public static String getAttribute(Node node, String name) {
		if (node.getAttributes() == null) {
			return null;
		}
		Node attribute = node.getAttributes().getNamedItem(name);
		return attribute == null ? null : attribute.getNodeValue();
	}
}
