package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.transactions.CalculateTaxesRule;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InternalTax;
import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxTypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolTax;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Tax rules for the Liverpool item model: the item's IVA plus its internal taxes are computed from
 * an extended price that already includes all of them.
 */
public abstract class CalculateTaxesLiverpoolRule extends CalculateTaxesRule {

    private static final Logger logger = Logger.getLogger(CalculateTaxesLiverpoolRule.class);

    /**
     * Splits extendedPrice into a base and an amount per tax and stores the list on itemTicket;
     * the per-type totals built here are local to this call.
     */
    protected void calculateItemTaxes(ItemTicketLiverpool itemTicket, DecimalNumber extendedPrice, TicketLiverpool ticket) {
        Map ticketTaxesTotals = new HashMap();
        List ticketTaxesTotalsList = new ArrayList();

        IItem item = itemTicket.getItem();
        LiverpoolItemTax iva = null;

        // Without an IVA type the item is taxed only with its internal taxes and none of them is
        // treated as mixed.
        if(((ItemLiverpool)item).getIvaType() != null) {
            ItemIVATypeLiverpool itemIVAType = (ItemIVATypeLiverpool) ((ItemLiverpool)item).getIvaType();
            String [] includeBase = null;
            if(itemIVAType.getTaxIncludeBase() != null){
                includeBase = itemIVAType.getTaxIncludeBase().split(",");
                logger.debug("NO GRABA STRING ELIMINAR - itemIVAType.getTaxIncludeBase: " + itemIVAType.getTaxIncludeBase());
            }else{
                // With no include-base list configured, the IVA's base includes the tax of type
                // "2".
                includeBase = new String [1];
                includeBase[0] = "2";
            }
            iva = new LiverpoolItemTax(itemIVAType.getType(), itemIVAType.getCategory(), "Percentage", itemIVAType.getPercentage().newScale(2), itemIVAType.getDescription(), includeBase);
            logger.debug("NO GRABA STRING ELIMINAR - IVA: " + iva);
        } else {
            logger.error("mantis 5025: el item " + item.getInternalCode() + " No tiene getIvaType");
        }

        List itemTaxes = getItemTaxes(iva, item.getInternalTaxes());
        LiverpoolItemTax itemTax;
        Map itemTaxesMap = new HashMap();

        // Indexed by tax type, so with two taxes of the same type the later one wins in the map
        // while both stay in the list.
        for(int j=0; j<itemTaxes.size(); j++) {
            itemTax = (LiverpoolItemTax) itemTaxes.get(j);

            itemTaxesMap.put(itemTax.getType(), itemTax);

            if(!ticketTaxesTotals.containsKey(itemTax.getType())) {    //acumular para el ticket si no existe
                LiverpoolTax ticketTax = new LiverpoolTax(itemTax.getType(), null);

                logger.debug("NO GRABA STRING ELIMINAR - itemTax.getType: "+itemTax.getType()+" ticketTaxID: "+ticketTax.getTaxID()+
                        " ticekTaxType"+ticketTax.getType()+" ticketTax: "+ticketTax.getTaxDesc());
                ticketTaxesTotals.put(itemTax.getType(), ticketTax);
                ticketTaxesTotalsList.add(ticketTax);
            } else {
                logger.debug("NO GRABA STRING ELIMINAR - Contiene tipo de impuesto");
            }
        }

        LiverpoolItemTax itemTaxComplex = null;
        // Only the IVA can act as the mixed tax, because only it carries an include-base list.
        if(iva!=null) {    //en liverpool la base de los IPP toma en cuenta al IVA.
            itemTaxComplex = iva;
            logger.debug("Mantis 5025: IVA: "+iva.getType());
        } else {
            logger.error("Mantis 5025: el objeto IVA es NULL ");
        }

        //Aplicar formula para obtener monto de base (precio final)
        //inicio formula:
        double mixedTaxesProduct = 0d;
        double taxSum = 0d;
        double taxesFactor = 0d;

        // por si vienen varios mixtos (N IPP's impactan a un mismo IVA -contiene la propiedad itemTaxComplex.getTaxIncludeBase-)
        if(itemTaxComplex!=null) {
            DecimalNumber tcv = itemTaxComplex.getTaxCategoryValue();
            tcv = tcv.div(DecimalNumber.HUNDRED);

            String[] taxIncludeBase = itemTaxComplex.getTaxIncludeBase();
            for (int j=0; j<taxIncludeBase.length; j++) {
                String taxBaseId = taxIncludeBase[j];

                // Calcula si existe en los impuestos del item.
                LiverpoolItemTax baseTax = (LiverpoolItemTax) itemTaxesMap.get(taxBaseId);
                if (baseTax!=null) {
                    double tcvAux = baseTax.getTaxCategoryValue().doubleValue();
                    tcvAux = tcvAux/DecimalNumber.HUNDRED.doubleValue();
                    mixedTaxesProduct += tcvAux * tcv.doubleValue();
                }
            }
        }

        // por si vienen varios simples
        for(int j=0; j<itemTaxes.size(); j++) {
            LiverpoolItemTax it = (LiverpoolItemTax)itemTaxes.get(j);
            if(it.getTaxMethod().equals("Percentage")) {
                taxSum += (it.getTaxCategoryValue().doubleValue()) / (DecimalNumber.HUNDRED.doubleValue());
            } else {
                logger.debug("NO GRABA STRING ELIMINAR - No es impuesto por porcentaje");
            }
        }

        // Factor = 1 + sum of rates + mixed products; for IVA 16% and IPP 8% that is 1 + 0.24 +
        // 0.0128 = 1.2528, so a price of 125.28 gives a base of 100.
        taxesFactor += mixedTaxesProduct;
        taxesFactor += taxSum;
        taxesFactor += 1.0d;

        //Dividir del inicio al final
        DecimalNumber extendedPriceTaxes =  extendedPrice;

        //Calculo de cada taxbase para cada impuesto. Empezar en el ultimo en x
        for(int j=itemTaxes.size()-1;j>=0; j--) {
            DecimalNumber baseNeta = new DecimalNumber(0);
            DecimalNumber taxBaseAmount = new DecimalNumber(0);
            DecimalNumber taxAmount = new DecimalNumber(0);

            LiverpoolItemTax tax = (LiverpoolItemTax)itemTaxes.get(j);

            if(tax.getTaxMethod().equals("Percentage")) {
                logger.debug("NO GRABA STRING ELIMINAR - ITEM_TAX_PERCENTAGE_TYPE: Percentage");
                //Calcular el taxBaseDecimal dividiendo el extendedPriceTaxes entre (1 + los % de los impuestos)
                BigDecimal bigExtPrice = new BigDecimal(extendedPriceTaxes.toString());
                // The price is rounded to cents before division; the division itself is done in
                // double.
                bigExtPrice = bigExtPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
                double bigExtPriceDivTaxesFactor = bigExtPrice.doubleValue()/taxesFactor;
                DecimalNumber taxBaseDecimal = new DecimalNumber(bigExtPriceDivTaxesFactor);
                // Montos de los impuestos incluidos en la base de este impuesto
                DecimalNumber includedTaxesAmount = calculateIncludedTaxes(tax, taxBaseDecimal, itemTaxesMap);

                // Impuesto incluido en la base
                taxBaseAmount = taxBaseDecimal.add(includedTaxesAmount);

                //problema base + tax <> precio. Algunas veces el monto de taxAmount no es igual a la multiplicacion del tax % * la base
                // Si es el primer impuesto o algun impuesto anterior es cero, el monto del impuesto es la diferencia
                // entre el precio y la base; en otro caso es la base por el porcentaje.
                BigDecimal amount = null;
                // The IVA at index 0 takes price minus base, so base plus tax adds up to the price
                // exactly and absorbs any rounding remainder.
                boolean calcularXDiferencia = false;
                if(j == 0){
                    calcularXDiferencia = true;
                } else {
                    // Verifica si algun impuesto anterior es cero.
                    boolean impuestosCero = false;
                    for (int jj=j-1; jj>=0; jj--) {
                        LiverpoolItemTax taxAux = (LiverpoolItemTax)itemTaxes.get(jj);
                        // A zero-rate tax earlier in the list also switches this tax to the
                        // difference method.
                        if (taxAux.getTaxCategoryValue().doubleValue() == 0.0) {
                            impuestosCero = true;
                        }
                    }
                    if (impuestosCero==true) {
                        calcularXDiferencia = true;
                    }
                }

                if(calcularXDiferencia){
                    BigDecimal extBig = new BigDecimal(extendedPriceTaxes.toString());
                    // Both operands are truncated to cents before subtracting, unlike the half-up
                    // rounding in the percentage branch.
                    extBig = extBig.setScale(2, BigDecimal.ROUND_DOWN);
                    BigDecimal taxBaseBig = new BigDecimal(taxBaseAmount.toString());
                    taxBaseBig = taxBaseBig.setScale(2, BigDecimal.ROUND_DOWN);
                    amount = extBig.subtract(taxBaseBig);
                } else {
                    amount = new BigDecimal((taxBaseAmount.doubleValue()*tax.getTaxCategoryValue().doubleValue())/100.00d);
                    amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
                }

                taxAmount = taxAmount.add(new DecimalNumber(amount.toString(), 2));

            } else { // SIMPLE_TAX_METHOD

                //Si es simple. Restarle al ultimo extenedPriceTaxes el importe del impuesto
                baseNeta = extendedPriceTaxes.sub(tax.getTaxCategoryValue());
                taxBaseAmount = baseNeta;
                taxAmount = tax.getTaxCategoryValue();

            }

            logger.debug("NO GRABA STRING ELIMINAR - taxBaseAmount: "+taxBaseAmount+" taxAmount: "+taxAmount);
            tax.setTaxBaseAmount(taxBaseAmount);
            tax.setTaxAmount(taxAmount);

            //acumular al impuesto del ticket
            LiverpoolTax ticketTax = (LiverpoolTax) ticketTaxesTotals.get(tax.getType());
            // Every tax type was put in ticketTaxesTotals in the first loop, so this lookup finds
            // an entry.
            DecimalNumber totalTaxAmount = new DecimalNumber(tax.getTaxAmount().toString(), 2);

            logger.debug("NO GRABA STRING ELIMINAR - totalTaxAmount: "+totalTaxAmount);
            ticketTax.addTax(totalTaxAmount);

        }

        logger.debug("Mantis 5025: itemTaxes Size : "+itemTaxes.size());

        itemTicket.setTaxDetail(itemTaxes);

    }
    /*recursivo para incluir la suma de todos los impuestos si se calculan los impuestos.*/
    private DecimalNumber calculateIncludedTaxes(LiverpoolItemTax tax, DecimalNumber baseNeta, Map itemTaxesMap) {
        LiverpoolItemTax itemTaxInclude;
        DecimalNumber includedTaxesAmount = new DecimalNumber(0);
        DecimalNumber subIncludetaxesAmount;

        if(tax.getTaxIncludeBase()!=null){
            logger.debug("NO GRABA STRING ELIMINAR - tax.getTaxIncludeBase: "+tax.getTaxIncludeBase().length);
            String [] taxIdIncluded = tax.getTaxIncludeBase();
            for(int idx=0; idx < taxIdIncluded.length; idx++){
                subIncludetaxesAmount = new DecimalNumber(0);
                itemTaxInclude = (LiverpoolItemTax)itemTaxesMap.get(taxIdIncluded[idx]);
                if(itemTaxInclude!=null){
                    logger.debug("NO GRABA STRING ELIMINAR - itemTaxInclude.getCategory: "+itemTaxInclude.getCategory());
                    if(itemTaxInclude.getTaxIncludeBase()!=null){
                        logger.debug("NO GRABA STRING ELIMINAR - itemTaxInclude.getTaxIncludeBase");
                        subIncludetaxesAmount = subIncludetaxesAmount.add(calculateIncludedTaxes(itemTaxInclude, baseNeta, itemTaxesMap));
                        logger.debug("NO GRABA STRING ELIMINAR - subIncludetaxesAmount: "+subIncludetaxesAmount);
                    } else {
                        logger.debug("NO GRABA STRING ELIMINAR - itemTaxInclude.getTaxIncludeBase es vacio");
                    }
                    // The included tax's own stored amount is used, so it must already be
                    // computed, and baseNeta is not part of the result.
                    includedTaxesAmount = includedTaxesAmount.add(itemTaxInclude.getTaxAmount());
                    includedTaxesAmount = includedTaxesAmount.add(subIncludetaxesAmount);
                } else {
                    logger.debug("NO GRABA STRING ELIMINAR - itemTaxInclude vacio");
                }
            }
        } else {
            logger.debug("NO GRABA STRING ELIMINAR - tax.getTaxIncludeBase es vacio");
        }

        return includedTaxesAmount;
    }

    /**
     * The IVA, when present, is always first; internal taxes follow in list order, as percentage
     * taxes with no include-base list.
     */
    private List getItemTaxes(LiverpoolItemTax iva, List internalTaxes) {
        List itemTaxes = new ArrayList();

        if(iva!=null) {
            itemTaxes.add(iva);
        }else{
            logger.debug("NO GRABA STRING ELIMINAR - iva es nulo");
        }

        if(internalTaxes!=null) {
            //Graba un item tax por cada impuesto internal (por cada iit)
            Iterator i = internalTaxes.iterator();
            while (i.hasNext()) {
                InternalTaxLiverpool internalTax = (InternalTaxLiverpool)i.next();
                InternalTaxTypeLiverpool internalTaxType = (InternalTaxTypeLiverpool) internalTax.getInternalTaxType();

                itemTaxes.add(new LiverpoolItemTax(internalTaxType.getType(), internalTaxType.getCategory(), "Percentage", internalTaxType.getAmount().newScale(2), internalTaxType.getDescription(), null));
                logger.debug("NO GRABA STRING ELIMINAR - item taxes tipo: "+internalTaxType.getType()+" categoria: "+internalTaxType.getCategory());
            }
        }else{
            logger.debug("NO GRABA STRING ELIMINAR - internalTaces es nulo");
        }

        return itemTaxes;
    }

    //Se supone que un item puede tener:
    /*
          1. 1 IIP y 1 IVP
          2. 0 IIP y 1 IVP
          3. 1 IIP y 0 IVP
          4. 0 IIP y 0 IVP
    */
    protected DecimalNumber calculateNetValueForMultipleTaxes (DecimalNumber priceItem, List iip, List viif, List viic, DecimalNumber amountItem, DecimalNumber costoIt ,DecimalNumber pIvaT, List iin) {

        DecimalNumber vn = new DecimalNumber(1,2);

        Iterator it = iip.iterator();
        while(it.hasNext()){
            InternalTax i = (InternalTax) it.next();
            // A zero amount on the tax itself falls back to the amount on its type.
            if(i.getAmount().equals(DecimalNumber.ZERO)){
 		        // El campo interno del impuesto porcentual no debería de estar vacio pero se puede dar el caso.
 		        InternalTaxType internalTaxType = i.getInternalTaxType();
 		        vn = vn.sub(internalTaxType.getAmount().div(DecimalNumber.HUNDRED));
            } else {
                vn = vn.sub(i.getAmount().div(DecimalNumber.HUNDRED));
            }
        }

        // Until this point vn holds a factor, so the percentage taxes are applied before the fixed
        // taxes are subtracted.
        vn = vn.mul(priceItem);
        it = viif.iterator();
        while(it.hasNext()){
            InternalTax i = (InternalTax) it.next();
            if(i.getAmount().equals(DecimalNumber.ZERO)){
                // El campo interno del impuesto por unidad no debería de estar vacio pero se puede dar el caso.
                InternalTaxType internalTaxType = i.getInternalTaxType();
                vn = vn.sub(internalTaxType.getAmount().mul(amountItem));
            } else {
                vn = vn.sub(i.getAmount().mul(amountItem));
            }
        }

        it = viic.iterator();
        while(it.hasNext()){
            InternalTax i = (InternalTax) it.next();
            if(i.getAmount().equals(DecimalNumber.ZERO)){
                // El campo interno del impuesto por peso no debería de estar vacio pero se puede dar el caso.
 		        InternalTaxType internalTaxType = i.getInternalTaxType();
 		        vn = vn.sub(internalTaxType.getAmount().mul(amountItem).mul(costoIt));
 	        } else {
                vn = vn.sub(i.getAmount().mul(amountItem).mul(costoIt));
 	        }
        }

        DecimalNumber sumiin = DecimalNumber.ZERO.newScale(3);
        it = iin.iterator();
        while(it.hasNext()){
            InternalTax i = (InternalTax) it.next();
            if(i.getAmount().equals(DecimalNumber.ZERO)){
 		        // El campo interno del impuesto por porcentaje no debería de estar vacio pero se puede dar el caso.
 		        InternalTaxType internalTaxType = i.getInternalTaxType();
 		        sumiin = sumiin.add(internalTaxType.getAmount());
            } else {
                sumiin = sumiin.add(i.getAmount());
            }
        }

        DecimalNumber divisor = sumiin;
        // The result of newScale is not assigned, so divisor keeps sumiin's scale.
        divisor.newScale(2);
        divisor = divisor.add(pIvaT);
        divisor = divisor.div(DecimalNumber.HUNDRED);
        divisor = divisor.add(DecimalNumber.ONE);
        vn = vn.div(divisor);

        // The result is returned as an absolute value, so a negative price or quantity still
        // yields a positive net value.
        return vn.abs();
    }

}
