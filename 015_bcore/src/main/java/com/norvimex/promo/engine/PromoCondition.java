package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.Promotion;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The promotions of a map and their conditions. A promotion applies when each of its conditions
 * (line type, attribute, value) is met by some line of the request; an empty line type matches
 * any line.
 */
public class PromoCondition {

	private final List promotions = new ArrayList();

	/**
	 * @param criteria each row: line type, attribute, value
	 */
	public void addPromotion(String id, String nro, String[][] criteria) {
		promotions.add(new Object[] { id, nro, criteria });
	}

	/**
	 * The promotions that apply to the lines of the context, each with the sequences of the lines
	 * that meet it. The definitions say which attributes are numbers ("name.type" = "number"),
	 * compared by value rather than as text.
	 */
	public List evaluate(IContext context, Configuration definitions) throws PromoClientException {
		List result = new ArrayList();
		List lines = context.getRequestLines();
		for (Iterator it = promotions.iterator(); it.hasNext();) {
			Object[] promotion = (Object[]) it.next();
			String[][] criteria = (String[][]) promotion[2];
			StringBuffer sequences = new StringBuffer();
			boolean applies = criteria.length > 0;
			for (int i = 0; i < criteria.length && applies; i++) {
				applies = false;
				for (Iterator lineIt = lines.iterator(); lineIt.hasNext();) {
					IRequestLine line = (IRequestLine) lineIt.next();
					if (meets(line, criteria[i], definitions)) {
						applies = true;
						if (sequences.length() > 0) {
							sequences.append(',');
						}
						sequences.append(line.getSequence());
					}
				}
			}
			if (applies) {
				result.add(new Promotion((String) promotion[0], (String) promotion[1], sequences.toString()));
			}
		}
		return result;
	}

	private static boolean meets(IRequestLine line, String[] criterion, Configuration definitions)
			throws PromoClientException {
		String lineType = criterion[0];
		if (lineType != null && lineType.length() > 0 && !lineType.equals(line.getLineType())) {
			return false;
		}
		Object value = line.getAttributeValueByName(criterion[1]);
		if (value == null) {
			return false;
		}
		boolean number = definitions != null && "number".equals(definitions.getProperty(criterion[1] + ".type"));
		if (number) {
			try {
				return new BigDecimal(value.toString().trim()).compareTo(new BigDecimal(criterion[2].trim())) == 0;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return value.toString().equals(criterion[2]);
	}
}
