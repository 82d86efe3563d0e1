package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.Promotion;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.liverpool.bcore.business.promo.ResponseLineLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.monedero.Attribute;
import com.norvimex.bridge.liverpool.bcore.business.rules.monedero.Benefit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The promotions of a map and their conditions. A promotion applies when each of its conditions
 * (line type, attribute, value) is met by some line of the request; an empty line type matches
 * any line. Its benefits apply to the lines that meet its conditions: each applied line carries
 * the discount of the line ("value"): discountPercentage of the line's price for a
 * PercentageDiscount, unitDiscountAmount a unit for a FixedDiscount, the price above newPrice a
 * unit for a NewPrice (the line's price is its xprice, else unitprice by qty).
 */
public class PromoCondition {

	/**
	 * Each entry is { id, nro, criteria, benefits } in the order added; evaluate keeps that order.
	 */
	private final List promotions = new ArrayList();

	/**
	 * @param criteria each row: line type, attribute, value
	 */
	public void addPromotion(String id, String nro, String[][] criteria) {
		addPromotion(id, nro, criteria, new ArrayList());
	}

	/**
	 * @param benefits each row: benefit type, its attributes (name to value)
	 */
	public void addPromotion(String id, String nro, String[][] criteria, List benefits) {
		// The arrays and the list are stored as given, not copied.
		promotions.add(new Object[] { id, nro, criteria, benefits });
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
			List applied = new ArrayList();
			// A promotion with no conditions never applies.
			boolean applies = criteria.length > 0;
			// Stops at the first condition that no line meets.
			for (int i = 0; i < criteria.length && applies; i++) {
				applies = false;
				for (Iterator lineIt = lines.iterator(); lineIt.hasNext();) {
					IRequestLine line = (IRequestLine) lineIt.next();
					// A line meeting several conditions appears in sequences once per condition
					// (e.g. "1,1,3") but only once in applied.
					if (meets(line, criteria[i], definitions)) {
						applies = true;
						if (sequences.length() > 0) {
							sequences.append(',');
						}
						sequences.append(line.getSequence());
						if (!applied.contains(line)) {
							applied.add(line);
						}
					}
				}
			}
			// Every condition was met; applied holds the union of the lines over all conditions.
			if (applies) {
				Promotion found = new Promotion((String) promotion[0], (String) promotion[1], sequences.toString());
				for (Iterator b = ((List) promotion[3]).iterator(); b.hasNext();) {
					// Each benefit is computed over all applied lines, not only the lines of one
					// condition.
					found.getBenefits().add(benefit((Object[]) b.next(), applied));
				}
				result.add(found);
			}
		}
		return result;
	}

	private static Benefit benefit(Object[] row, List lines) throws PromoClientException {
		Map attributes = (Map) row[1];
		Benefit benefit = new Benefit();
		benefit.setBenefitType((String) row[0]);
		List list = new ArrayList();
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			list.add(new Attribute((String) e.getKey(), (String) e.getValue()));
		}
		benefit.setAttributes(list);
		List appliedLines = new ArrayList();
		// baseAmount: the amount of the lines the benefit is taken from (the price before it)
		BigDecimal base = BigDecimal.ZERO;
		for (Iterator it = lines.iterator(); it.hasNext();) {
			IRequestLine line = (IRequestLine) it.next();
			ResponseLineLiverpool applied = new ResponseLineLiverpool();
			applied.setSequence(line.getSequence());
			// This line's own discount, rounded to 2 decimals.
			applied.addAttributeValueByName("value", discount(benefit.getBenefitType(), attributes, line).toString());
			appliedLines.add(applied);
			// The sum of the line prices, e.g. 100.00 + 50.00 = 150.00.
			base = base.add(price(line));
		}
		// A baseAmount given by the map wins over the computed sum.
		if (!attributes.containsKey("baseAmount")) {
			list.add(new Attribute("baseAmount", base.toString()));
			benefit.setAttributes(list);
		}
		benefit.setAppliedLines(appliedLines);
		return benefit;
	}

	/** The amount of the line: its extended price, or unit price by quantity. */
	private static BigDecimal price(IRequestLine line) throws PromoClientException {
		// xprice wins even when unitprice and qty are present; a missing or non-numeric value
		// counts as 0.
		return line.getAttributeValueByName("xprice") != null ? number(line.getAttributeValueByName("xprice"))
				: number(line.getAttributeValueByName("unitprice")).multiply(number(line.getAttributeValueByName("qty")));
	}

	private static BigDecimal discount(String type, Map attributes, IRequestLine line) throws PromoClientException {
		BigDecimal qty = number(line.getAttributeValueByName("qty"));
		BigDecimal price = price(line);
		BigDecimal discount = BigDecimal.ZERO;
		if ("PercentageDiscount".equals(type)) {
			// Dividing by 100 always has an exact result, so divide without a scale cannot throw;
			// 250.00 at 15 gives 37.5.
			discount = price.multiply(number(attributes.get("discountPercentage"))).divide(new BigDecimal(100));
		} else if ("FixedDiscount".equals(type)) {
			// 3 units at 5.00 off gives 15.00.
			discount = number(attributes.get("unitDiscountAmount")).multiply(qty);
		} else if ("NewPrice".equals(type)) {
			// Price 300.00, qty 2, newPrice 120 gives 300 - 240 = 60; a newPrice above the unit
			// price gives 0, not a negative discount.
			discount = price.subtract(number(attributes.get("newPrice")).multiply(qty)).max(BigDecimal.ZERO);
		}
		// The discount never exceeds the line's price, and an unknown type gives 0.00; half up
		// turns 0.125 into 0.13.
		return discount.min(price).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private static BigDecimal number(Object value) {
		try {
			// Null or non-numeric values count as 0; toString on null throws and is caught here.
			return new BigDecimal(value.toString().trim());
		} catch (RuntimeException e) {
			return BigDecimal.ZERO;
		}
	}

	private static boolean meets(IRequestLine line, String[] criterion, Configuration definitions)
			throws PromoClientException {
		String lineType = criterion[0];
		// A null or empty line type matches any line.
		if (lineType != null && lineType.length() > 0 && !lineType.equals(line.getLineType())) {
			return false;
		}
		Object value = line.getAttributeValueByName(criterion[1]);
		// A line without the attribute never meets the condition.
		if (value == null) {
			return false;
		}
		// Without definitions, every attribute compares as text.
		boolean number = definitions != null && "number".equals(definitions.getProperty(criterion[1] + ".type"));
		if (number) {
			try {
				// compareTo treats "5" and "5.00" as equal, which equals would not; a non-numeric
				// value on either side means no match.
				return new BigDecimal(value.toString().trim()).compareTo(new BigDecimal(criterion[2].trim())) == 0;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		// A text comparison is exact: case and spaces count.
		return value.toString().equals(criterion[2]);
	}
}
