package com.norvimex.bridge.pos.configuration;

import com.norvimex.bridge.pos.exceptions.ConfigurationException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parameters read from an XML file of the form
 * {@code <config><param name="x" value="..."/><param name="y"><line>...</line></param></config>}.
 */
public class Configuration {

	private Document document;

	/**
	 * Parses the whole file once. A missing file or malformed XML surfaces here as a
	 * ConfigurationException naming the file, not on the first lookup.
	 */
	public Configuration(String fileName) {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
		} catch (Exception e) {
			throw new ConfigurationException("Error reading configuration file '" + fileName + "'.", e);
		}
	}

	/**
	 * @return the value of the parameter, or null when it is not configured
	 */
	public String getString(String name) {
		Element param = getParam(name);
		// A param with no value attribute counts as not configured and gives null, where
		// getAttribute alone would give an empty string.
		return param == null || !param.hasAttribute("value") ? null : param.getAttribute("value");
	}

	public int getInt(String name, int defaultValue) {
		String value = getString(name);
		// Blank values fall back to the default, but a non-numeric value throws instead of
		// defaulting. " 42 " gives 42.
		if (value == null || value.trim().length() == 0) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new ConfigurationException("Parameter '" + name + "' is not a number: " + value, e);
		}
	}

	/**
	 * @return the date of the parameter in the given format, or null when it is not configured
	 */
	public Date getDate(String name, String pattern) {
		String value = getString(name);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			// Strict parsing rejects out-of-range fields, such as a 31st in a 30-day month,
			// instead of rolling them into the next month.
			format.setLenient(false);
			return format.parse(value.trim());
		} catch (ParseException e) {
			throw new ConfigurationException("Parameter '" + name + "' is not a date in format " + pattern + ": "
					+ value, e);
		}
	}

	/**
	 * @return the text of each line of the parameter, or null when it is not configured
	 */
	public List getList(String name) {
		Element param = getParam(name);
		if (param == null) {
			return null;
		}
		List lines = new ArrayList();
		// Matches line elements at any depth under the param. A param with no lines gives an empty
		// list, not null.
		NodeList children = param.getElementsByTagName("line");
		for (int i = 0; i < children.getLength(); i++) {
			lines.add(children.item(i).getTextContent());
		}
		return lines;
	}

	private Element getParam(String name) {
		// Params are searched at any depth, and the first one with a matching name wins; later
		// duplicates are ignored.
		NodeList params = document.getDocumentElement().getElementsByTagName("param");
		for (int i = 0; i < params.getLength(); i++) {
			Node param = params.item(i);
			// A null name throws NullPointerException here.
			if (name.equals(((Element) param).getAttribute("name"))) {
				return (Element) param;
			}
		}
		return null;
	}
}
