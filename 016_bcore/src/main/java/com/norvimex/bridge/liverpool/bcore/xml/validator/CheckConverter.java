/*
 * Maps Check objects to and from XML elements for XStream: the type attribute names the check
 * kind, and the remaining attributes carry its limits. The public marshal and unmarshal entry
 * points each write or read type, then hand off to a private overload that handles the fields of
 * CheckDataLength or CheckDataValue.
 */
package com.norvimex.bridge.liverpool.bcore.xml.validator;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.math.BigDecimal;

/**
 * Converter para {@link com.norvimex.bridge.liverpool.bcore.xml.validator.Check}
 *
 */
public class CheckConverter implements Converter {

	public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {

		Check check = (Check)value;

		// Written first so unmarshal can pick the subclass; a Check of any other subclass gets
		// only this attribute.
		writer.addAttribute("type", check.getType());
		marshal(check, writer);
	}

	/**
	 * Marshalling segun el tipo de check (Check -> xml)
	 */
	private void marshal(Check check,  HierarchicalStreamWriter writer) {

		 if (check instanceof CheckDataLength) {
			CheckDataLength checkSize = (CheckDataLength)check;

			writer.addAttribute("min", String.valueOf(checkSize.getMin()));
			writer.addAttribute("max", String.valueOf(checkSize.getMax()));
		 }
		 else if (check instanceof CheckDataValue) {
			 CheckDataValue checkValue = (CheckDataValue)check;

			writer.addAttribute("datatype", checkValue.getDatatype());
			writer.addAttribute("min", String.valueOf(checkValue.getMin()));
			writer.addAttribute("max", String.valueOf(checkValue.getMax()));

			// Guardar valor de maxdecimals para decimales
			if (CheckDataValue.TYPE_DECIMAL.equals(checkValue.getDatatype())) {
				// maxdecimals is written only for the decimal datatype, matching the read side,
				// which expects it only then.
				writer.addAttribute("maxdecimals", String.valueOf(checkValue.getMaxdecimals()));
			}
		}
	}

	/**
	 * Un-Marshalling segun el tipo de check (xml -> Check)
	 */
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {

		// A missing type attribute gives null, which matches neither known type and ends in the
		// invalid-type ConversionException.
		String type = reader.getAttribute("type");

		Check check = unmarshal(type, reader);
		return check;
	}

	/**
	 * Un-Marshalling segun el tipo de check (xml -> Check)
	 */
	private Check unmarshal(String type, HierarchicalStreamReader reader) {

		Check check = null;

		try {
			if (CheckDataLength.TYPE.equals(type)) {
				CheckDataLength checkLength = new CheckDataLength();
				// A missing or non-numeric min or max makes parseInt or the BigDecimal constructor
				// throw, and the exception is wrapped below with the element name.
				int min = Integer.parseInt(reader.getAttribute("min"));
				int max = Integer.parseInt(reader.getAttribute("max"));

				checkLength.setMin(min);
				checkLength.setMax(max);

				check = checkLength;
			}
			else if (CheckDataValue.TYPE.equals(type)) {
				CheckDataValue checkValue = new CheckDataValue();

				BigDecimal min = new BigDecimal(reader.getAttribute("min"));
				BigDecimal max = new BigDecimal(reader.getAttribute("max"));
				String datatype = reader.getAttribute("datatype");

				checkValue.setMin(min);
				checkValue.setMax(max);
				checkValue.setDatatype(datatype);

				// cargar valor de maxdecimals para decimales
				if (CheckDataValue.TYPE_DECIMAL.equals(checkValue.getDatatype())) {
					int maxdecimals = Integer.parseInt(reader.getAttribute("maxdecimals"));
					checkValue.setMaxdecimals(maxdecimals);
				}

				check = checkValue;
			}
			else {
				throw new ConversionException("Invalid type value: " + type);
			}

			return check;

		} catch (ConversionException e) {
			// Rethrown unchanged so the invalid-type message is not wrapped again by the generic
			// catch below.
			throw e;
		} catch (Exception e) {
			throw new ConversionException("Error parsing " + reader.getNodeName(), e);
        }
	}

	public boolean canConvert(Class type) {
		// Accepts Check and every subclass, so one converter instance serves all check kinds.
		return Check.class.isAssignableFrom(type);
	}
}
