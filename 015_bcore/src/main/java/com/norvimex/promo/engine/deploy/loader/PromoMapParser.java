/*
 * Works on a promotion map XML in two ways: parse checks it and collects readable error strings
 * instead of throwing, and read copies its attributes into a Configuration under numbered keys.
 * Both build a DOM through document, which refuses DOCTYPE declarations. read does no checking;
 * PromoEngineFileReader calls parse first only when asked to validate. Each call reads its
 * InputStream to the end, so one stream cannot serve both.
 */
package com.norvimex.promo.engine.deploy.loader;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a promotion map:
 * <pre>
 * &lt;promoMap version="120"&gt;
 *   &lt;promotion id="P1" nro="1"&gt;
 *     &lt;condition lineType="ITEM" attribute="sku" value="1234"/&gt;
 *     &lt;benefit type="PercentageDiscount" discountPercentage="10" displayMessage="..."/&gt;
 *   &lt;/promotion&gt;
 * &lt;/promoMap&gt;
 * </pre>
 * into configuration entries: mapVersion, promotions (count), promotion.N.id, promotion.N.nro,
 * promotion.N.conditions (count) and promotion.N.condition.M.lineType / attribute / value,
 * promotion.N.benefits (count), promotion.N.benefit.K.type, promotion.N.benefit.K.attributes (the
 * names of its other attributes, comma separated) and promotion.N.benefit.K.attribute.NAME.
 */
public class PromoMapParser {

	/**
	 * Required tag of the document element; parse reports any other.
	 */
	public static final String ROOT = "promoMap";

	/**
	 * The errors of the map; an empty list when it is right.
	 */
	public List parse(InputStream in) {
		// Errors accumulate, so one call reports every missing id, attribute and type, not only
		// the first.
		List errors = new ArrayList();
		Document doc;
		try {
			// Any parse or setup failure becomes a single error and ends the checks, since there
			// is no tree to walk.
			doc = document(in);
		} catch (Exception e) {
			errors.add("Unreadable map: " + e.getMessage());
			return errors;
		}
		Element root = doc.getDocumentElement();
		// A wrong root is reported but checking goes on, so its promotions are still examined.
		if (!ROOT.equals(root.getTagName())) {
			errors.add("Root element is " + root.getTagName() + ", not " + ROOT);
		}
		String version = root.getAttribute("version");
		// An absent version passes, since getAttribute then gives an empty string; "12a" fails.
		if (version.length() > 0 && !version.matches("\\d+")) {
			errors.add("Map version is not a number: " + version);
		}
		// getElementsByTagName searches all descendants in document order, not only direct
		// children.
		NodeList promotions = root.getElementsByTagName("promotion");
		for (int i = 0; i < promotions.getLength(); i++) {
			Element promotion = (Element) promotions.item(i);
			// Positions in messages count from 1, while read numbers its keys from 0.
			if (promotion.getAttribute("id").length() == 0) {
				errors.add("Promotion " + (i + 1) + " has no id");
			}
			NodeList conditions = promotion.getElementsByTagName("condition");
			for (int j = 0; j < conditions.getLength(); j++) {
				if (((Element) conditions.item(j)).getAttribute("attribute").length() == 0) {
					errors.add("Condition " + (j + 1) + " of promotion " + (i + 1) + " has no attribute");
				}
			}
			NodeList benefits = promotion.getElementsByTagName("benefit");
			for (int j = 0; j < benefits.getLength(); j++) {
				if (((Element) benefits.item(j)).getAttribute("type").length() == 0) {
					errors.add("Benefit " + (j + 1) + " of promotion " + (i + 1) + " has no type");
				}
			}
		}
		return errors;
	}

	/**
	 * Puts the entries of the map into configuration.
	 */
	public Configuration read(InputStream in, Configuration configuration) throws ConfigurationException {
		Element root;
		try {
			root = document(in).getDocumentElement();
		} catch (Exception e) {
			throw new ConfigurationException("Unreadable map", e);
		}
		// Set only when present, so an earlier mapVersion in the given configuration is otherwise
		// left as it was.
		if (root.getAttribute("version").length() > 0) {
			configuration.setProperty("mapVersion", root.getAttribute("version"));
		}
		NodeList promotions = root.getElementsByTagName("promotion");
		// Counts are stored as strings so a reader can loop over promotion.0 to
		// promotion.(count-1).
		configuration.setProperty("promotions", String.valueOf(promotions.getLength()));
		for (int i = 0; i < promotions.getLength(); i++) {
			Element promotion = (Element) promotions.item(i);
			// Example: condition 0 of the second promotion gets the keys
			// promotion.1.condition.0.lineType, .attribute and .value.
			String key = "promotion." + i + ".";
			configuration.setProperty(key + "id", promotion.getAttribute("id"));
			configuration.setProperty(key + "nro", promotion.getAttribute("nro"));
			NodeList conditions = promotion.getElementsByTagName("condition");
			configuration.setProperty(key + "conditions", String.valueOf(conditions.getLength()));
			for (int j = 0; j < conditions.getLength(); j++) {
				Element condition = (Element) conditions.item(j);
				String conditionKey = key + "condition." + j + ".";
				configuration.setProperty(conditionKey + "lineType", condition.getAttribute("lineType"));
				configuration.setProperty(conditionKey + "attribute", condition.getAttribute("attribute"));
				configuration.setProperty(conditionKey + "value", condition.getAttribute("value"));
			}
			NodeList benefits = promotion.getElementsByTagName("benefit");
			configuration.setProperty(key + "benefits", String.valueOf(benefits.getLength()));
			for (int j = 0; j < benefits.getLength(); j++) {
				Element benefit = (Element) benefits.item(j);
				String benefitKey = key + "benefit." + j + ".";
				StringBuffer names = new StringBuffer();
				// Attribute order comes from the DOM NamedNodeMap, which need not follow the order
				// written in the file.
				for (int k = 0; k < benefit.getAttributes().getLength(); k++) {
					String name = benefit.getAttributes().item(k).getNodeName();
					if ("type".equals(name)) {
						configuration.setProperty(benefitKey + "type", benefit.getAttribute(name));
						continue;
					}
					// Example: type, discountPercentage and displayMessage give attributes
					// "discountPercentage,displayMessage" plus one attribute.NAME key each; type
					// gets only its own key.
					names.append(names.length() > 0 ? "," : "").append(name);
					configuration.setProperty(benefitKey + "attribute." + name, benefit.getAttribute(name));
				}
				// Set even when empty, so a benefit with only a type gets an empty list.
				configuration.setProperty(benefitKey + "attributes", names.toString());
			}
		}
		return configuration;
	}

	private static Document document(InputStream in) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// A map that contains a DOCTYPE fails to parse, so no entities can be declared.
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setExpandEntityReferences(false);
		return dbf.newDocumentBuilder().parse(in);
	}
}
