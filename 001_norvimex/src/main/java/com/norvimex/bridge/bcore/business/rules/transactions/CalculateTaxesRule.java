package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.TaxDetail;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Regla de Neg. para calcular el detalle de los impuestos de un item, se
 * setean los valores en el objeto TaxesCalculationData.<br>
 * Los impuestos internos de un item se pueden definir como porcentaje del
 * precio final, porcentaje del precio neto o valor fijo.
 */
public abstract class CalculateTaxesRule extends BusinessAbstractRule implements Rule {
	/**
	 * These tax type and authority codes are written into the TaxDetail records.
	 */
	protected static String VAT_TAX_TYPE = "VAT";
	protected static String IIBB_TAX_TYPE = "IIBB";
	protected static String TAX_TAX_TYPE = "TAX";
	protected static String INTERNOS_TAX_AUTHORITY = "Internos";
	protected static String IVA_TAX_AUTHORITY = "IVA";

	protected void calculateItemTaxes(TaxesCalculationData tcd, IItem item, DecimalNumber extendedPrice,
			DecimalNumber actualUnitPrice, DecimalNumber discountPromoTotal, boolean isVoid, boolean isReturned,
			DecimalNumber quantity) {
		calculateItemTaxes(tcd, item, extendedPrice, actualUnitPrice, discountPromoTotal, isVoid, isReturned, quantity,
				false);
	}

	protected void calculateItemTaxes(TaxesCalculationData tcd, IItem item, DecimalNumber extendedPrice,
			DecimalNumber actualUnitPrice, DecimalNumber discountPromoTotal, boolean isVoid, boolean isReturned,
			DecimalNumber quantity, boolean isPricesWithTaxes) {

		// Generic items always take the price-with-taxes path, even when the caller passes
		// isPricesWithTaxes as false.
		if (isPricesWithTaxes || item.getGenericItem()) {
			calculateItemTaxesForPricesWithTaxes(tcd, item, extendedPrice, actualUnitPrice, discountPromoTotal, isVoid,
					isReturned, quantity);
		} else {
			// tomando como precio de venta el precio sin impuestos
			calculateItemTaxesForPricesWithoutTaxes(tcd, item, extendedPrice, actualUnitPrice, discountPromoTotal,
					isVoid, isReturned, quantity);
		}

	}

	/**
	 * Calcula los impuestos de un item cuyo precio de venta ya incluye
	 * impuestos: el precio neto se obtiene descontando IVA e impuestos internos.
	 */
	protected void calculateItemTaxesForPricesWithTaxes(TaxesCalculationData tcd, IItem item,
			DecimalNumber extendedPrice, DecimalNumber actualUnitPrice, DecimalNumber discountPromoTotal,
			boolean isVoid, boolean isReturned, DecimalNumber quantity) {

		Map ivaMap = new HashMap();
		Map netInternalTaxMap = new HashMap();
		Map finalInternalTaxMap = new HashMap();

		List itemTaxDetails = new ArrayList();

		// con escala por defecto 0 (sistema entero) se redondea antes de multiplicar por la cantidad
		boolean decimal = false;
		// decimal ends up false only when DecimalNumber.defaultScale is set and equals 0. An unset
		// property counts as decimal. A non-numeric value makes Integer.valueOf throw.
		if (System.getProperty("DecimalNumber.defaultScale") == null || System.getProperty("DecimalNumber.defaultScale")
				!= null && Integer.valueOf(System.getProperty("DecimalNumber.defaultScale")).intValue() != 0) {
			decimal = true;
		}

		// restar en caso de descuentos o promociones
		extendedPrice = extendedPrice.abs();
		// Discounts reduce the price whatever their sign, because both values are taken as
		// absolute before subtracting.
		extendedPrice = extendedPrice.add(discountPromoTotal.abs().negate());

		boolean isCancel = false;

		// isCancel is true when exactly one of isVoid and isReturned holds. Voiding a return (both
		// true) counts as a normal sale again, so the accumulators add instead of subtracting.
		if ((isVoid && !isReturned) || (!isVoid && isReturned)) {
			isCancel = true;
		}

		// separo los impuestos del item de acuerdo a como se calculan
		List taxOnTheFinalPrice = new ArrayList();
		List taxOnTheValue = new ArrayList();
		List viic = new ArrayList();
		List taxOnTheNetPrice = new ArrayList();

		String taxTypeCode = null;

		// Returns and sales differ only in the type code written on each tax detail. The amounts
		// themselves stay positive.
		if (isReturned) {
			taxTypeCode = "Return";
		} else {
			taxTypeCode = "Sale";
		}

		if (item.getInternalTaxes() != null) {
			for (Iterator iterator = item.getInternalTaxes().iterator(); iterator.hasNext();) {
				InternalTax internalTax = (InternalTax) iterator.next();

				InternalTaxType internalTaxType = internalTax.getInternalTaxType();

				// los que estan deshabilitados no los tengo que incluir en el
				// calculo
				if ((internalTaxType.getDisabled() == null) || (internalTaxType.getDisabled() == false)) {
					if (internalTaxType.getFixedValue()) {
						taxOnTheValue.add(internalTax);
					} else if (internalTaxType.isTaxCalculatedOnTheFinalPrice()) {
						taxOnTheFinalPrice.add(internalTax);
					} else if (internalTaxType.isTaxCalculatedOnTheNetPrice()) {
						taxOnTheNetPrice.add(internalTax);
					}
				}
			}
		}

		ItemIVAType itemIVAType = item.getIvaType();

		// A disabled IVA type aborts the whole calculation with business error 10443 before
		// anything is written to tcd.
		if (itemIVAType.getDisabled()) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_VAT);
		}

		tcd.vatPercentage = itemIVAType.getPercentage();
		tcd.grossUnitPrice = actualUnitPrice;

		// precio neto unitario
		DecimalNumber netValue = calculateNetValueForMultipleTaxes(extendedPrice.newScale(8)
				.div(quantity), taxOnTheFinalPrice, taxOnTheValue, viic, DecimalNumber.ONE, item.getUnitCost(),
				itemIVAType.getPercentage(), taxOnTheNetPrice);

		// originalNetValue starts from the undiscounted unit price and passes one unit as
		// amountItem, so fixed taxes are subtracted once from the single unit price.
		DecimalNumber originalNetValue = calculateNetValueForMultipleTaxes(actualUnitPrice.newScale(4), taxOnTheFinalPrice,
				taxOnTheValue, viic, DecimalNumber.ONE, item.getUnitCost(), itemIVAType.getPercentage(), taxOnTheNetPrice);
		tcd.originalNetValue = originalNetValue;

		// Empty lists strip only the net-price internal taxes and IVA. Final-price and fixed taxes
		// stay inside priceWithoutVAT.
		DecimalNumber priceWithoutVAT = calculateNetValueForMultipleTaxes(actualUnitPrice.newScale(4), new ArrayList(),
				new ArrayList(), new ArrayList(), DecimalNumber.ONE, item.getUnitCost(), itemIVAType.getPercentage(),
				taxOnTheNetPrice);
		tcd.priceWithoutVAT = priceWithoutVAT.newScale();

		DecimalNumber priceIvaAmount = null;
		// With decimals, IVA is taken on the line net and rounded once. With the integer scale,
		// the unit IVA is rounded first and then multiplied by quantity. For example, unit IVA 2.4
		// with quantity 3 gives 7 in the first case and 6 in the second.
		if (decimal) {
			priceIvaAmount = calculateIVAAmount(ivaMap, netValue.mul(quantity), itemIVAType.getId(), itemIVAType
					.getPercentage(), isCancel);
			// round
			priceIvaAmount = priceIvaAmount.newScale();
		} else {
			priceIvaAmount = calculateIVAAmount(ivaMap, netValue.newScale(), itemIVAType.getId(), itemIVAType
					.getPercentage(), isCancel);
			// round
			priceIvaAmount = priceIvaAmount.newScale();
			// multiplicación luego de redondear
			priceIvaAmount = priceIvaAmount.mul(quantity);
		}

		tcd.priceIvaAmount = priceIvaAmount;

		tcd.fixedInternalTaxes = DecimalNumber.ZERO;

		DecimalNumber internalTaxes = DecimalNumber.ZERO;

		DecimalNumber totalAcumulado = DecimalNumber.ZERO;

		DecimalNumber originalTaxesAmount = DecimalNumber.ZERO;
		DecimalNumber originalTaxesAmountTotal = DecimalNumber.ZERO;
		if (item.getInternalTaxes() != null) {
			for (Iterator iterator = item.getInternalTaxes().iterator(); iterator.hasNext();) {
				InternalTax internalTax = (InternalTax) iterator.next();

				DecimalNumber amount = internalTax.getAmount();
				DecimalNumber taxableAmount = netValue;
				DecimalNumber percentage = DecimalNumber.ZERO;
				boolean compensate = false;

				InternalTaxType internalTaxType = internalTax.getInternalTaxType();

				// When the item keeps the type's default (zero, or equal to the type amount), the
				// type amount is used and the compensating accumulators below apply. A custom item
				// amount is applied directly.
				if ((amount.equals(DecimalNumber.ZERO)) || (amount.equals(internalTaxType.getAmount()))) {
					amount = internalTaxType.getAmount();
					compensate = true;
				}

				DecimalNumber ii = null; // impuesto interno del item

				if (internalTaxType.getFixedValue()) {

					// recalculo valores fijos ii es cantidad * el amount
					ii = quantity.mul(amount);

					taxableAmount = netValue.mul(quantity);
					// The effective percentage divides by the line net value, so a zero net value
					// or zero quantity cannot reach this branch.
					percentage = DecimalNumber.HUNDRED.mul(amount).div(taxableAmount);

					tcd.fixedInternalTaxes = tcd.fixedInternalTaxes.add(ii);
					originalTaxesAmountTotal = originalTaxesAmountTotal.add(ii);

				} else if (internalTaxType.isTaxCalculatedOnTheFinalPrice()) {

					// The compensating path returns only the increase of the accumulated tax for
					// this id, taken as an absolute value. With a fresh map that is simply
					// extendedPrice * amount / 100.
					if (compensate) {
						ii = calculateTotalPercentageInternalTax(finalInternalTaxMap, internalTaxType.getId(),
								extendedPrice, amount, isCancel);
					} else {
						ii = extendedPrice.mul(amount).div(DecimalNumber.HUNDRED);
					}

					taxableAmount = extendedPrice;
					percentage = amount;
					totalAcumulado = totalAcumulado.add(amount);

				} else if (internalTaxType.isTaxCalculatedOnTheNetPrice()) {

					if (compensate) {
						ii = calculateNetPercentageInternalTax(netInternalTaxMap, internalTaxType.getId(), netValue,
								amount, isCancel);
						// This second call reuses the bean filled by the call above. It
						// accumulates netValue + originalNetValue and returns the difference,
						// which equals originalNetValue * amount / 100.
						originalTaxesAmount = calculateNetPercentageInternalTax(netInternalTaxMap, internalTaxType.getId(), originalNetValue ,
						amount, isCancel);
					} else {
						ii = netValue.mul(amount).div(DecimalNumber.HUNDRED);
					}

					// redondeo los precios netos
					if (decimal) {
						taxableAmount = netValue.mul(quantity).newScale();
					} else {
						taxableAmount = netValue.newScale().mul(quantity);
					}
					percentage = amount;

					// Net-price taxes are computed per unit, then multiplied by quantity and
					// rounded. Fixed and final-price taxes are already line totals.
					ii = ii.mul(quantity).newScale();

					totalAcumulado = totalAcumulado.add(amount);
					originalTaxesAmountTotal = originalTaxesAmountTotal.add(originalTaxesAmount.mul(quantity));
				}

				// se agregan todos "x cantidad"
				addTaxDetail(itemTaxDetails, taxTypeCode, TAX_TAX_TYPE, internalTaxType.getCode(), ii, taxableAmount,
						percentage);

				internalTaxes = internalTaxes.add(ii);
			}
		}

		// redondeo los impuestos internos anteriores
		internalTaxes = internalTaxes.newScale();
		tcd.internalTaxes = internalTaxes;

		// redondeo el net value y lo multiplico con la cantidad
		if (decimal) {
			netValue = netValue.mul(quantity).newScale();
		} else {
			netValue = netValue.newScale().mul(quantity);
		}

		// The net value is taken as the remainder, so net + IVA + internal taxes always equals the
		// discounted extended price exactly. Rounding differences fall into the net value.
		tcd.netValue = calculateNetValueAmount(extendedPrice, priceIvaAmount, internalTaxes);

		setItemIVAAmount(itemTaxDetails, taxTypeCode, tcd.netValue, priceIvaAmount, itemIVAType);

		tcd.taxDetail = itemTaxDetails;

		// percentageTotal adds only the percentage-based taxes. Fixed taxes contribute nothing to
		// it.
		tcd.percentageTotal = totalAcumulado.newScale(4);
		tcd.originalTaxesAmout = originalTaxesAmountTotal;
	}

	/**
	 * Calcula los impuestos de un item cuyo precio de venta no incluye
	 * impuestos: el IVA y los impuestos internos se calculan sobre el precio
	 * neto.
	 */
	protected void calculateItemTaxesForPricesWithoutTaxes(TaxesCalculationData tcd, IItem item,
			DecimalNumber extendedPrice, DecimalNumber actualUnitPrice, DecimalNumber discountPromoTotal,
			boolean isVoid, boolean isReturned, DecimalNumber quantity) {

		Map ivaMap = new HashMap();
		Map netInternalTaxMap = new HashMap();
		Map finalInternalTaxMap = new HashMap();

		DecimalNumber originalNetValue = DecimalNumber.ZERO;
		// unitario con IVA e impuestos internos
		DecimalNumber grossUnitPrice = DecimalNumber.ZERO;
		// The unit net value here is the extended price minus the absolute discount. For example,
		// 100 with a discount of -5 gives 95.
		tcd.netValue = extendedPrice.newScale(4).add(discountPromoTotal.abs().negate());
		originalNetValue = extendedPrice;
		tcd.originalNetValue = actualUnitPrice;
		ItemIVAType itemIVAType = item.getIvaType();

		if (itemIVAType.getDisabled()) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_VAT);
		}

		// Calculo el iva del precio neto
		tcd.vatPercentage = itemIVAType.getPercentage();
		// IVA is computed on the discounted net value. For example, 95 at 21% gives 19.95, which
		// is rounded only at the end.
		tcd.priceIvaAmount = tcd.netValue.mul(tcd.vatPercentage).div(DecimalNumber.HUNDRED);
		// The gross unit price starts as the undiscounted unit price plus IVA, for example 10 at
		// 21% gives 12.1. The loops below then add the per-unit internal taxes.
		grossUnitPrice = actualUnitPrice.add(actualUnitPrice.mul(tcd.vatPercentage).div(DecimalNumber.HUNDRED));  
		
		tcd.internalTaxes = DecimalNumber.ZERO;

		tcd.fixedInternalTaxes = DecimalNumber.ZERO;
		List itemTaxDetails = new ArrayList();

		List taxOnTheFinalPrice = new ArrayList();
		List taxOnTheValue = new ArrayList();
		List taxOnTheNetPrice = new ArrayList();

		String taxTypeCode = null;

		if (isReturned) {
			taxTypeCode = "Return";
		} else {
			taxTypeCode = "Sale";
		}

		DecimalNumber internalTaxes = DecimalNumber.ZERO;
		DecimalNumber totalAcumulado = DecimalNumber.ZERO;

		DecimalNumber originalTaxesAmount = DecimalNumber.ZERO;
		DecimalNumber originalTaxesAmountTotal = DecimalNumber.ZERO;

		if (item.getInternalTaxes() != null) {
			for (Iterator iterator = item.getInternalTaxes().iterator(); iterator.hasNext();) {
				InternalTax internalTax = (InternalTax) iterator.next();

				InternalTaxType internalTaxType = internalTax.getInternalTaxType();
				// Same rule as the other path: only an explicit TRUE disables a tax, and null
				// counts as enabled.
				if (Boolean.TRUE.equals(internalTaxType.getDisabled())) {
					continue;
				}

				// Here the fixed-tax test uses getTaxCalculatedOnTheValue, while the
				// price-with-taxes path uses getFixedValue.
				if (internalTaxType.getTaxCalculatedOnTheValue()) {
					taxOnTheValue.add(internalTax);
				} else if (internalTaxType.isTaxCalculatedOnTheFinalPrice()) {
					taxOnTheFinalPrice.add(internalTax);
				} else if (internalTaxType.isTaxCalculatedOnTheNetPrice()) {
					taxOnTheNetPrice.add(internalTax);
				}
			}
			// for haciendo el calculo sobre el precio neto
			for (Iterator iterator = taxOnTheNetPrice.iterator(); iterator.hasNext();) {
				InternalTax internalTax = (InternalTax) iterator.next();

				InternalTaxType internalTaxType = internalTax.getInternalTaxType();
				DecimalNumber percentage = internalTax.getAmount();
				// Si en el impuesto interno del item no se modifico se debe tomar el
				// porcentaje por
				// defecto del tipo de impuesto interno.
				if (DecimalNumber.ZERO.equals(percentage) && internalTax.getInternalTaxType().getAmount() != null) {
					percentage = internalTaxType.getAmount();
				}
				// Net-price taxes are computed on the already discounted line net value.
				DecimalNumber taxAmount = tcd.netValue.mul(percentage).div(DecimalNumber.HUNDRED);
				originalTaxesAmount = calculateNetPercentageInternalTax(netInternalTaxMap, internalTaxType.getId(),
						actualUnitPrice, percentage, isVoid);
				addTaxDetail(itemTaxDetails, taxTypeCode, TAX_TAX_TYPE, internalTaxType.getCode(), taxAmount,
						tcd.netValue, percentage);

				internalTaxes = internalTaxes.add(taxAmount);

				totalAcumulado = totalAcumulado.add(percentage);
				originalTaxesAmountTotal = originalTaxesAmountTotal.add(originalTaxesAmount.mul(quantity));
				grossUnitPrice = grossUnitPrice.add(originalTaxesAmount);
			}
			// fixed taxes
			for (Iterator iterator = taxOnTheValue.iterator(); iterator.hasNext();) {
				InternalTax internalTax = (InternalTax) iterator.next();

				InternalTaxType internalTaxType = internalTax.getInternalTaxType();
				// cantidad * amount
				DecimalNumber amount = internalTax.getAmount();
				// Si en el impuesto interno del item no se modifico se debe tomar el
				// valor por
				// defecto del tipo de impuesto interno.
				if (DecimalNumber.ZERO.equals(amount) && internalTax.getInternalTaxType().getAmount() != null) {
					amount = internalTaxType.getAmount();
				}
				// Fixed taxes scale with quantity. The reported percentage is derived from the
				// line net value, so that value must be non-zero.
				DecimalNumber taxAmount = quantity.mul(amount);
				DecimalNumber percentage = DecimalNumber.HUNDRED.mul(taxAmount).div(tcd.netValue);
				addTaxDetail(itemTaxDetails, taxTypeCode, TAX_TAX_TYPE, internalTaxType.getCode(), taxAmount,
						tcd.netValue, percentage);

				tcd.fixedInternalTaxes = tcd.fixedInternalTaxes.add(taxAmount);
				originalTaxesAmountTotal = originalTaxesAmountTotal.add(taxAmount);
				internalTaxes = internalTaxes.add(taxAmount);
				grossUnitPrice = grossUnitPrice.add(amount);
			}

			tcd.internalTaxes = internalTaxes;
			// for haciendo el calculo sobre el precio final
			for (Iterator iterator = taxOnTheFinalPrice.iterator(); iterator.hasNext();) {
				InternalTax internalTax = (InternalTax) iterator.next();

				InternalTaxType internalTaxType = internalTax.getInternalTaxType();
				DecimalNumber percentage = internalTax.getAmount();
				// Si en el impuesto interno del item no se modifico se debe tomar el
				// porcentaje por
				// defecto del tipo de impuesto interno.
				if (DecimalNumber.ZERO.equals(percentage) && internalTax.getInternalTaxType().getAmount() != null) {
					percentage = internalTaxType.getAmount();
				}
				// tcd.internalTaxes holds the net-price and fixed taxes summed before this loop,
				// so the base is net plus IVA plus those taxes. Final-price taxes are processed
				// last and never feed each other.
				DecimalNumber taxableAmount = tcd.netValue.add(tcd.priceIvaAmount).add(tcd.internalTaxes);
				DecimalNumber taxAmount = taxableAmount.mul(percentage).div(DecimalNumber.HUNDRED);
				addTaxDetail(itemTaxDetails, taxTypeCode, TAX_TAX_TYPE, internalTaxType.getCode(), taxAmount,
						taxableAmount, percentage);

				internalTaxes = internalTaxes.add(taxAmount);

				totalAcumulado = totalAcumulado.add(percentage);

			}
		}

		// redondeo los impuestos internos anteriores
		internalTaxes = internalTaxes.newScale();
		tcd.internalTaxes = internalTaxes;
		// Net, internal taxes and IVA are rounded separately before priceWithoutVAT is summed, so
		// that sum is built from rounded parts.
		tcd.netValue = tcd.netValue.newScale();
		tcd.internalTaxes = tcd.internalTaxes.newScale();
		tcd.priceIvaAmount = tcd.priceIvaAmount.newScale();
		// priceWithoutVAT = netValue + impuestos internos
		tcd.priceWithoutVAT = tcd.netValue.add(tcd.internalTaxes);

		setItemIVAAmount(itemTaxDetails, taxTypeCode, tcd.netValue, tcd.priceIvaAmount, itemIVAType);

		tcd.taxDetail = itemTaxDetails;

		tcd.percentageTotal = totalAcumulado.newScale(4);
		tcd.originalTaxesAmout = originalTaxesAmountTotal.newScale();
		tcd.grossUnitPrice = grossUnitPrice;
 
	}

	/**
	 * Precio neto: precio bruto menos IVA e impuestos internos.
	 */
	protected DecimalNumber calculateNetValueAmount(DecimalNumber extendedPriceAbs, DecimalNumber priceIvaAmount,
			DecimalNumber internalTaxes) {
		// Se restan todos los impuestos del precio bruto del item
		return extendedPriceAbs.sub(priceIvaAmount).sub(internalTaxes);
	}

	// Calcula el impuesto interno sobre el acumulado, compensando lo ya aplicado.
	protected DecimalNumber calculateNetPercentageInternalTax(Map netInternalTaxMap, Integer idInternalTax,
			DecimalNumber netValue, DecimalNumber amount, boolean isCancel) {

		CalculateTaxBean bean = (CalculateTaxBean) netInternalTaxMap.get(idInternalTax);

		if (bean == null) {
			bean = new CalculateTaxBean();
			netInternalTaxMap.put(idInternalTax, bean);
		}

		if (!isCancel) {
			bean.setFinalAcumulados(bean.getFinalAcumulados().add(netValue));
		} else {
			bean.setFinalAcumulados(bean.getFinalAcumulados().sub(netValue));
		}

		DecimalNumber accumulatedTax = bean.getFinalAcumulados();

		// Calculo del impuesto a aplicar.
		accumulatedTax = accumulatedTax.mul(amount).div(DecimalNumber.HUNDRED);

		bean.setAcumulados(accumulatedTax);

		DecimalNumber impuestoAplicar = bean.getAcumulados();

		// Impuesto interno a aplicar por acumulado.
		impuestoAplicar = impuestoAplicar.sub(bean.getAuxiliar());

		bean.setAuxiliar(bean.getAcumulados());

		return impuestoAplicar.abs();
	}

	// Calcula el impuesto interno sobre el precio final acumulado, compensando lo ya aplicado.
	protected DecimalNumber calculateTotalPercentageInternalTax(Map finalInternalTaxMap, Integer idInternalTax,
			DecimalNumber priceItem, DecimalNumber amount, boolean isCancel) {

		// Same running compensation as the net version, but the base is the final price. The maps
		// are created per item call, so the totals do not carry across items.
		CalculateTaxBean bean = (CalculateTaxBean) finalInternalTaxMap.get(idInternalTax);

		if (bean == null) {
			bean = new CalculateTaxBean();
			finalInternalTaxMap.put(idInternalTax, bean);
		}

		if (!isCancel) {
			bean.setFinalAcumulados(bean.getFinalAcumulados().add(priceItem));
		} else {
			bean.setFinalAcumulados(bean.getFinalAcumulados().sub(priceItem));
		}

		DecimalNumber accumulatedTax = bean.getFinalAcumulados();

		// Calculo del impuesto a aplicar.
		accumulatedTax = accumulatedTax.mul(amount).div(DecimalNumber.HUNDRED);

		bean.setAcumulados(accumulatedTax);

		DecimalNumber impuestoAplicar = bean.getAcumulados();

		// Impuesto interno a aplicar por acumulado.
		impuestoAplicar = impuestoAplicar.sub(bean.getAuxiliar());

		bean.setAuxiliar(bean.getAcumulados());

		return impuestoAplicar.abs();
	}

	/**
	 * Every internal tax detail is flagged as included in its taxable amount.
	 */
	protected void addTaxDetail(List itemTaxDetails, String taxTypeCode, String taxType, String taxAuthority,
			DecimalNumber amount, DecimalNumber taxableAmount, DecimalNumber taxablePercentage) {
		TaxDetail taxDetail = new TaxDetail();
		taxDetail.setTaxType(taxType);
		taxDetail.setTaxAuthority(taxAuthority);
		taxDetail.setAmount(amount);
		taxDetail.setTaxableAmount(taxableAmount);
		taxDetail.setTaxablePercentage(taxablePercentage);
		taxDetail.setTaxIncludedInTaxableAmountFlag(true);
		taxDetail.setTypeCode(taxTypeCode);

		itemTaxDetails.add(taxDetail);
	}

	// ****************************************************************
	// Reverse calculations
	// ****************************************************************

	// Obtiene el precio neto (vn) descontando del precio los impuestos internos y el IVA.
	protected DecimalNumber calculateNetValueForMultipleTaxes(DecimalNumber priceItem, List iip, List viif, List viic,
			DecimalNumber amountItem, DecimalNumber costoIt, DecimalNumber pIvaT, List iin) {

		// This starts from the factor 1 and subtracts final-price percentages, then applies the
		// factor to the price. Fixed amounts scaled by amountItem are subtracted next. The result
		// is divided by 1 + (net-price percentages + IVA) / 100. For example, price 121, 10% on
		// the final price, IVA 21% and nothing else gives 0.9 * 121 / 1.21 = 90.
		DecimalNumber vn = DecimalNumber.ONE.newScale(6);

		Iterator it = iip.iterator();
		while (it.hasNext()) {

			InternalTax tax = (InternalTax) it.next();

			// A zero item amount means the type default applies. This holds in every list below.
			if (tax.getAmount().equals(DecimalNumber.ZERO)) {
				InternalTaxType internalTaxType = tax.getInternalTaxType();
				vn = vn.sub(internalTaxType.getAmount().newScale(6).div(
						DecimalNumber.HUNDRED));
			} else {
				vn = vn.sub(tax.getAmount().newScale(6).div(DecimalNumber.HUNDRED));
			}
		}
		vn = vn.mul(priceItem);

		it = viif.iterator();
		while (it.hasNext()) {

			InternalTax tax = (InternalTax) it.next();

			if (tax.getAmount().equals(DecimalNumber.ZERO)) {
				InternalTaxType internalTaxType = tax.getInternalTaxType();
				vn = vn.sub(internalTaxType.getAmount().mul(amountItem));
			} else {
				vn = vn.sub(tax.getAmount().mul(amountItem));
			}

		}

		it = viic.iterator();
		while (it.hasNext()) {

			InternalTax tax = (InternalTax) it.next();

			if (tax.getAmount().equals(DecimalNumber.ZERO)) {

				InternalTaxType internalTaxType = tax.getInternalTaxType();
				vn = vn.sub(internalTaxType.getAmount().mul(amountItem).mul(costoIt));
			} else {
				vn = vn.sub(tax.getAmount().mul(amountItem).mul(costoIt));
			}
		}

		DecimalNumber sumiin = DecimalNumber.ZERO.newScale(6);

		it = iin.iterator();
		while (it.hasNext()) {

			InternalTax tax = (InternalTax) it.next();

			if (tax.getAmount().equals(DecimalNumber.ZERO)) {
				InternalTaxType internalTaxType = tax.getInternalTaxType();
				sumiin = sumiin.add(internalTaxType.getAmount());
			} else {
				sumiin = sumiin.add(tax.getAmount());
			}

		}

		DecimalNumber divisor = sumiin;

		divisor = divisor.add(pIvaT);

		divisor = divisor.div(DecimalNumber.HUNDRED);

		divisor = divisor.add(DecimalNumber.ONE);

		vn = vn.div(divisor);

		// The result is returned as a magnitude, so negative prices (for example from returns)
		// give a positive net value.
		return vn.abs();
	}

	// Calcular el IVA del precio neto calculado
	protected DecimalNumber calculateIVAAmount(Map ivaMap, DecimalNumber vn, Integer idIvaType,
			DecimalNumber pivaT, boolean isCancel) {
		// IVA uses the same running compensation per IVA type id. For example, a net of 100 at 21%
		// on a fresh map returns 21. Rounding is left to the caller.
		CalculateTaxBean bean = (CalculateTaxBean) ivaMap.get(idIvaType);

		if (bean == null) {
			bean = new CalculateTaxBean();
			ivaMap.put(idIvaType, bean);
		}
		pivaT = pivaT.newScale(6).div(DecimalNumber.HUNDRED);

		if (!isCancel) {
			bean.setFinalAcumulados(bean.getFinalAcumulados().add(vn));
		} else {
			bean.setFinalAcumulados(bean.getFinalAcumulados().sub(vn));
		}

		DecimalNumber accumulatedTax = bean.getFinalAcumulados();
		accumulatedTax = accumulatedTax.newScale(6);
		// Calculo del impuesto a aplicar.
		accumulatedTax = accumulatedTax.mul(pivaT);

		bean.setAcumulados(accumulatedTax);

		DecimalNumber ivaAplicar = bean.getAcumulados();

		// La diferencia para saber el vat amount real a aplicar
		ivaAplicar = ivaAplicar.sub(bean.getAuxiliar());

		bean.setAuxiliar(bean.getAcumulados());

		return ivaAplicar.abs();
	}

	/**
	 * The VAT detail reports the IVA type's code as authority and its percentage over the given
	 * net value.
	 */
	protected void setItemIVAAmount(List itemTaxDetails, String taxTypeCode, DecimalNumber netValue,
			DecimalNumber taxAmount, ItemIVAType itemIVAType) {
		TaxDetail taxDetail = new TaxDetail();
		taxDetail.setTaxType(VAT_TAX_TYPE);
		taxDetail.setTaxAuthority(itemIVAType.getCode());
		taxDetail.setAmount(taxAmount);
		taxDetail.setTypeCode(taxTypeCode);
		taxDetail.setTaxIncludedInTaxableAmountFlag(true);
		taxDetail.setTaxablePercentage(itemIVAType.getPercentage());
		taxDetail.setTaxableAmount(netValue);
		itemTaxDetails.add(taxDetail);
	}

}
