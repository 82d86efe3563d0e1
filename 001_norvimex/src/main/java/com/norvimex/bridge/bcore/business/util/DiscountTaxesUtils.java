/*
 * Splits a discount amount on an item into net value, IVA and internal taxes, and returns them in
 * a DiscountCalculationData. calculateDiscountTaxes reads the store.pricesWithTaxes setting and
 * sorts the item's enabled internal taxes by how they are computed. It then derives the net with
 * calculateNetValueForMultipleTaxes and prices IVA and each percentage tax through the
 * running-total helpers. Those helpers keep CalculateTaxBean entries keyed by tax id in maps the
 * caller creates, and each returns only the change in accumulated tax since the previous call for
 * that id. The maps are local to one calculateDiscountTaxes call, so totals never carry over
 * between calls.
 */
package com.norvimex.bridge.bcore.business.util;

import com.norvimex.bridge.bcore.business.rules.transactions.CalculateTaxBean;
import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscountTaxesUtils {

    /**
     * Works on the ticket line's item, which must be an Item, since the cast throws
     * ClassCastException for any other IItem.
     */
    public static DiscountCalculationData calculateDiscountTaxes(ItemTicket itemTicket, DecimalNumber amountDiscount, boolean isVoid) {
        Item item = (Item) itemTicket.getItem();
        return calculateDiscountTaxes(item, amountDiscount, isVoid);
    }

    /**
     * Returns the split of amountDiscount. isVoid makes the helpers subtract from their running
     * totals instead of adding, and the abs() at their end keeps each returned tax non-negative.
     */
    public static DiscountCalculationData calculateDiscountTaxes(IItem item, DecimalNumber amountDiscount, boolean isVoid) {

        // Cálculo de impuestos sobre el descuento

        DiscountCalculationData dcd = new DiscountCalculationData();

        // Fixes the discount at four decimals, the same scale every result field is set to.
        amountDiscount = amountDiscount.newScale(4);

        // One map per kind of tax (IVA, net-based, final-price-based) holds a running
        // CalculateTaxBean per tax id. Since they are new here, a total builds up only when
        // several taxes of this item share an id.
        Map ivaMap = new HashMap();
        Map netInternalTaxMap = new HashMap();
        Map finalInternalTaxMap = new HashMap();
        boolean isCancel = isVoid;
        // iip collects percentage taxes on the final price, viif fixed-amount taxes and iin
        // percentage taxes on the net price.
        List iip = new ArrayList();
        List viif = new ArrayList();
        List viic = new ArrayList();
        List iin = new ArrayList();

        //recupera system property "store.pricesWithTaxes"
        boolean pricesWithTaxes = true;
        ConfigurationValue storeConfiguration = getConfigurationValueDAO().findByPropertiesKey("store.pricesWithTaxes");

        // With no configuration entry, prices are taken to include taxes. With an entry, only the
        // value true in any letter case keeps that; anything else means prices exclude taxes.
        if (storeConfiguration != null) pricesWithTaxes = storeConfiguration.getNewValue().toUpperCase().equals("TRUE") ? true : false;

        if (item.getInternalTaxes() != null) {
            Iterator i = item.getInternalTaxes().iterator();
	    InternalTax internalTax;
            InternalTaxType internalTaxType;
            while (i.hasNext()) {
                internalTax = (InternalTax) i.next();
                internalTaxType = internalTax.getInternalTaxType();

                // Disabled tax types are left out of the net-value split; the second loop
                // over internal taxes skips them too.
                if(internalTaxType.getDisabled() != null && internalTaxType.getDisabled())
                    continue;

                // Fixed value is tested first, so a type flagged fixed and also price-based lands
                // only in viif. A type with none of the three flags is left out of the split.
                if (internalTaxType.getFixedValue())
                    viif.add(internalTax);
                else if (internalTaxType.isTaxCalculatedOnTheFinalPrice())
                    iip.add(internalTax);//Impuestos sobre importe
                else if (internalTaxType.isTaxCalculatedOnTheNetPrice())
                    iin.add(internalTax);
            }
        }

        ItemIVAType itemIVAType = item.getIvaType();

        dcd.vatPercentage = itemIVAType.getPercentage();

	/* Si el importe bruto incluye impuestos.: BEGIN */
        DecimalNumber netValue = DecimalNumber.ZERO;
        // With tax-inclusive prices, the net comes from removing final-price and fixed taxes and
        // then dividing out IVA and net-based taxes; otherwise the discount is already net.
        if(pricesWithTaxes){
            //Calcular valor neto para un floreo o afectados.
            netValue = calculateNetValueForMultipleTaxes(amountDiscount, iip, viif, viic,
                    item.getUnitCost(), itemIVAType.getPercentage(), iin);
        }else{
            //Si no incluye impuestos el neto es el importe bruto y se realiza el calulo normal.
            netValue = amountDiscount;//Neto
        }

        // When prices include taxes this net is provisional and is replaced once IVA and internal
        // taxes are known.
        dcd.netValue = netValue.newScale(4); //NETO SIN IVA

        //Precio sin IVA
        DecimalNumber priceWithoutVAT = calculateNetValueForMultipleTaxes(
                amountDiscount, new ArrayList(), new ArrayList(), new ArrayList(),
                item.getUnitCost(), itemIVAType.getPercentage(), iin);
        // Reuses the net formula with empty final-price, fixed and cost lists, so only IVA and
        // net-based taxes are divided out, whatever the setting. For example, 126 with IVA 21 and
        // one 5% net tax gives 126 / 1.26 = 100.
        priceWithoutVAT = priceWithoutVAT.newScale(4);

        dcd.priceWithoutVAT = priceWithoutVAT;


        //Cálculo de IVA
        DecimalNumber priceIvaAmount = calculateIVAAmount(ivaMap, netValue,
                itemIVAType.getId(), itemIVAType.getPercentage(), isCancel).newScale(4);

        // IVA is charged on the net value; calculateIVAAmount returns the increase of the IVA
        // running total for this IVA id.
        dcd.priceIvaAmount = priceIvaAmount; // IVA

        //Calculo de impuestos Internos
        DecimalNumber internalTaxes = DecimalNumber.ZERO;

        /* Se acumula el % aplicado a los impuestos; con compensación se aplica la fórmula
         * de acumulados - el monto hasta el momento.
         */
        DecimalNumber totalAcumulado = DecimalNumber.ZERO;

        // Second pass prices each enabled percentage tax: final-price taxes apply to the gross
        // discount, and net-price taxes apply to netValue.
        if (item.getInternalTaxes() != null) {
            Iterator i = item.getInternalTaxes().iterator();
            InternalTaxType internalTaxType;
            InternalTax internalTax;

            while (i.hasNext()) {
                internalTax = (InternalTax) i.next();

                DecimalNumber amount = internalTax.getAmount();
                boolean compensate = false;
                internalTaxType = internalTax.getInternalTaxType();

                if(internalTaxType.getDisabled() != null && internalTaxType.getDisabled())
                    continue;

                // An instance amount of zero, or one equal to its type's amount, means the type's
                // rate applies and the tax goes through the running-total helper. Any other
                // instance amount is applied as a plain percentage.
                if (amount.equals(DecimalNumber.ZERO) || amount.equals(internalTaxType.getAmount())) {
                    amount = internalTaxType.getAmount();
                    compensate = true;
                }

                DecimalNumber ii = DecimalNumber.ZERO;

                //Valor Fijo
                if (internalTaxType.getFixedValue()) {
                    //FIXME: No existe un modelo
                    ii = DecimalNumber.ZERO;

                    //Se calcula sobre el importe (precio)
                } else if (internalTaxType.isTaxCalculatedOnTheFinalPrice()) {
                    // Without compensation, a 10% final-price tax on a discount of 50 gives 50 ×
                    // 10 / 100 = 5.
                    if(compensate)
                        ii = calculateTotalPercentageInternalTax(finalInternalTaxMap, internalTaxType.getId(), amountDiscount, amount, isCancel);
                    else
                        ii = amountDiscount.mul(amount).div(DecimalNumber.HUNDRED);
                    // totalAcumulado sums the rates of the percentage taxes, not their amounts. It
                    // later decides how the net is rebuilt and is returned as percentageTotal.
                    totalAcumulado = totalAcumulado.add(amount);
                    //Se calcula sobre el neto
                } else if (internalTaxType.isTaxCalculatedOnTheNetPrice()) {
                    /*
                     * Se usa netValue porque ya se calculó anteriormente si el
                     * neto incluye IVA.
                     */
                    if(compensate)
                        ii = calculateNetPercentageInternalTax(netInternalTaxMap, internalTaxType.getId(), netValue, amount, isCancel);
                    else
                        ii = netValue.mul(amount).div(DecimalNumber.HUNDRED);
                    totalAcumulado = totalAcumulado.add(amount);
                }

                // Each tax is rounded to four decimals before being summed.
                internalTaxes = internalTaxes.add(ii.newScale(4));
            }
        }



        dcd.internalTaxes = internalTaxes; //Impuestos Internos

        //Si el importe bruto incluye impuestos.: BEGIN
        if(pricesWithTaxes){
            // The net is rebuilt as what remains of the discount after the taxes, so the parts add
            // back to amountDiscount whatever rounding the division caused. For example, 121 with
            // IVA worked out as 21.0000 and no internal taxes leaves 100. When the rates sum to
            // zero or less, only IVA is taken off.
            dcd.netValue = amountDiscount.sub(priceIvaAmount).sub(internalTaxes); //neto
            if (totalAcumulado.greater(DecimalNumber.ZERO)){
                dcd.netValue = amountDiscount.sub(priceIvaAmount).sub(internalTaxes); //neto
            }else{
                dcd.netValue = amountDiscount.sub(priceIvaAmount); //neto
            }
        }
        //Si el importe bruto incluye impuestos.: END


        dcd.percentageTotal = totalAcumulado.newScale(4);
        dcd.amount = amountDiscount.newScale(4);

        if(pricesWithTaxes){
            //Si el importe bruto incluye impuestos.: BEGIN
            dcd.grossAmount = amountDiscount;
            //Si el importe bruto no incluye impuestos.: BEGIN
        }else{
            // With tax-exclusive prices the discount is the net and the gross is built up: 100
            // with IVA 21 and no internal taxes gives 121.
            dcd.grossAmount = amountDiscount.add(internalTaxes).add(priceIvaAmount).newScale(4);
            //Si el importe bruto no incluye impuestos.: END
        }

        return dcd;

    }

    /**
     * Adds netValue to the running base for this tax id, or subtracts it on cancel, and recomputes
     * the accumulated tax as base × amount / 100. It returns the absolute change from the value
     * left in auxiliar by the previous call, which then becomes the new reference. For example, a
     * base moving from 100 to 150 at 10% moves the accumulated tax from 10 to 15 and returns 5.
     */
    protected static DecimalNumber calculateNetPercentageInternalTax(Map netInternalTaxMap, Integer idInternalTax, DecimalNumber netValue, DecimalNumber amount, boolean isCancel)
    {
        CalculateTaxBean bean = (CalculateTaxBean)netInternalTaxMap.get(idInternalTax);

        DecimalNumber accumulatedTax;

        if (bean == null)
        {
            bean = new CalculateTaxBean();

            netInternalTaxMap.put(idInternalTax, bean);
        }

        if (!isCancel)
            bean.setFinalAcumulados(bean.getFinalAcumulados().add(netValue));
        else
            bean.setFinalAcumulados(bean.getFinalAcumulados().sub(netValue));

        accumulatedTax = bean.getFinalAcumulados();
        accumulatedTax = accumulatedTax.mul(amount).div(DecimalNumber.HUNDRED);

        bean.setAcumulados(accumulatedTax);

        DecimalNumber impuestoAplicar = bean.getAcumulados();
        impuestoAplicar = impuestoAplicar.sub(bean.getAuxiliar());
        bean.setAuxiliar(bean.getAcumulados());

        return impuestoAplicar.abs();
    }

    /**
     * Same running-total scheme as the net-based variant, but fed with the gross price in
     * priceItem and kept in a separate map, so the two kinds of tax never share a total even with
     * equal ids.
     */
    protected static DecimalNumber calculateTotalPercentageInternalTax(Map finalInternalTaxMap, Integer idInternalTax, DecimalNumber priceItem, DecimalNumber amount, boolean isCancel)
    {
        CalculateTaxBean bean = (CalculateTaxBean)finalInternalTaxMap.get(idInternalTax);

        DecimalNumber accumulatedTax;

        if (bean == null)
        {
            bean = new CalculateTaxBean();

            finalInternalTaxMap.put(idInternalTax, bean);
        }

        if (!isCancel)
            bean.setFinalAcumulados(bean.getFinalAcumulados().add(priceItem));
        else
            bean.setFinalAcumulados(bean.getFinalAcumulados().sub(priceItem));

        accumulatedTax = bean.getFinalAcumulados();
        accumulatedTax = accumulatedTax.mul(amount).div(DecimalNumber.HUNDRED);

        bean.setAcumulados(accumulatedTax);

        DecimalNumber impuestoAplicar = bean.getAcumulados();
        impuestoAplicar = impuestoAplicar.sub(bean.getAuxiliar());
        bean.setAuxiliar(bean.getAcumulados());

        return impuestoAplicar.abs();
    }

    /**
     * Solves for the net. It starts from 1 minus each final-price rate over 100 and multiplies
     * that by the price. It then subtracts each fixed amount and each cost-based amount times
     * costoIt, and divides by 1 plus the net-based rates and ivaPr over 100. In every list, an
     * instance amount of zero falls back to its type's amount. For example, price 121 with one 10%
     * final-price tax and IVA 21 gives 0.9 × 121 = 108.9, and 108.9 / 1.21 = 90.
     */
    protected static DecimalNumber calculateNetValueForMultipleTaxes(DecimalNumber priceItem, List iip,
                                                                     List viif, List viic, DecimalNumber costoIt, DecimalNumber ivaPr, List iin) {
        DecimalNumber vn = DecimalNumber.ONE;

        Iterator it = iip.iterator();
	InternalTax i;
        InternalTaxType internalTaxType;
        while (it.hasNext()) {
            i = (InternalTax) it.next();
            if (i.getAmount().equals(DecimalNumber.ZERO)) {
                internalTaxType = i.getInternalTaxType();
                vn = vn.sub(internalTaxType.getAmount().div(DecimalNumber.HUNDRED));
            }
            else
                vn = vn.sub(i.getAmount().div(DecimalNumber.HUNDRED));
        }

        vn = vn.mul(priceItem);

        it = viif.iterator();
        while (it.hasNext()) {
	    i = (InternalTax) it.next();
            if (i.getAmount().equals(DecimalNumber.ZERO)) {
                internalTaxType = i.getInternalTaxType();
                vn = vn.sub(internalTaxType.getAmount());
            }
            else
                vn = vn.sub(i.getAmount());
        }

        it = viic.iterator();
        while (it.hasNext()) {
	    i = (InternalTax) it.next();
            if (i.getAmount().equals(DecimalNumber.ZERO)) {
                internalTaxType = i.getInternalTaxType();
                vn = vn.sub(internalTaxType.getAmount().mul(costoIt));
            }
            else
                vn = vn.sub(i.getAmount().mul(costoIt));
        }

        DecimalNumber divisor;

        DecimalNumber sumiin = DecimalNumber.ZERO;
        sumiin = sumiin.newScale(4);

        it = iin.iterator();
        while (it.hasNext()) {
	    i = (InternalTax) it.next();
            if (i.getAmount().equals(DecimalNumber.ZERO)) {
                internalTaxType = i.getInternalTaxType();
                sumiin = sumiin.add(internalTaxType.getAmount());
            }
            else
                sumiin = sumiin.add(i.getAmount());
        }

        divisor = sumiin;
        divisor = divisor.add(ivaPr); // Agregar el IVA % como impuesto más
        divisor = divisor.div(DecimalNumber.HUNDRED);
        // One 5% net tax with IVA 21 makes the divisor 1 + 26 / 100 = 1.26.
        divisor = divisor.add(DecimalNumber.ONE);

        //Se obtiene el valor desglozado (Subtotal).
        vn = vn.div(divisor);

        // Returns the magnitude, so a negative price, or deductions larger than the price, still
        // yield a non-negative net.
        vn = vn.abs();

        return vn;
    }

    /**
     * Same running-total scheme for IVA, keyed by IVA id. The rate is set to four decimals and
     * divided by 100, so 21 becomes 0.21, and it multiplies the accumulated net directly.
     */
    protected static DecimalNumber calculateIVAAmount(Map ivaMap, DecimalNumber vn,
                                                      Integer ivaId, DecimalNumber pivaT, boolean isCancel) {
        CalculateTaxBean bean = (CalculateTaxBean)ivaMap.get(ivaId);
        DecimalNumber accumulatedTax;

        if (bean == null) {
            bean = new CalculateTaxBean();

            ivaMap.put(ivaId, bean);
        }

        pivaT = pivaT.newScale(4).div(DecimalNumber.HUNDRED);

        if (!isCancel)
            bean.setFinalAcumulados(bean.getFinalAcumulados().add(vn));
        else
            bean.setFinalAcumulados(bean.getFinalAcumulados().sub(vn));

        accumulatedTax = bean.getFinalAcumulados();
        accumulatedTax = accumulatedTax.mul(pivaT);

        bean.setAcumulados(accumulatedTax);

        DecimalNumber ivaAplicar = bean.getAcumulados();
        ivaAplicar = ivaAplicar.sub(bean.getAuxiliar());

        bean.setAuxiliar(bean.getAcumulados());

        return ivaAplicar.abs();
    }

    /**
     * Asks DaoFactory for a configuration DAO on each call; the result is not kept.
     */
    private static IConfigurationValueDAO getConfigurationValueDAO() {
        return (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
    }
}
