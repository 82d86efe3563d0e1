package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.IOption;
import ar.com.retailsolutions.promo.client.IPromotion;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.business.util.DiscountTaxesUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.CouponRedeemTicket;
import com.norvimex.bridge.bcore.entities.LinkedItem;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemBenefit;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the promotion engine's response for the selected promo option into ticket state: per-item
 * monetary and loyalty benefits, coupon discounts, payment plans, gifts, coupons and tender
 * surcharges. Every run rebuilds this state from scratch.
 */
public class ApplyBenefitsRule extends BusinessAbstractRule implements Rule{
    static final Logger logger = LoggerFactory.getLogger(ApplyBenefitsRule.class);

    /**
     * Needs "session" and "transaction" in the context. Always returns null.
     */
    @Override
    public String doIt(Context context) {
        new ContextAssertions(context)
        .mandatory("session", OperatorSession.class)
        .mandatory("transaction", Ticket.class);

        OperatorSession operatorSession = (OperatorSession) context.get("session");
        Ticket ticket = (Ticket) context.get("transaction");

        // Se leen todas las opciones promocionales

        ticket.clearPromotion();

        // Totals are reset before any benefit is processed because addMonetaryBenefit reads the
        // running totals back from the ticket and adds to them. Without the reset, running the
        // rule again would count discounts twice.
        ticket.setPromoDiscountTotal(DecimalNumber.ZERO);
        ticket.setPromoDiscountableTotal(DecimalNumber.ZERO);

        List promoOptions = operatorSession.getPromoOptions();

        // With options, one option is picked and applied. Without options, only the selection
        // index is recorded and no benefit is applied.
        if (promoOptions != null && promoOptions.size() > 0){
            Integer promoOptionSelected = (Integer) context
                    .get("promoOptionSelected");

            // A valid index from the context replaces the ticket's stored selection. A negative
            // index is ignored, so the ticket keeps its previous selection.
            if (promoOptionSelected != null && promoOptionSelected >= 0 && promoOptionSelected < promoOptions.size()){
                ticket.setPromoOptionSelected(promoOptionSelected);
            } else {
                // An index past the end is cleared, which lets the default below pick option 0.
                if (promoOptionSelected != null && promoOptionSelected >= promoOptions.size()) {
                    ticket.setPromoOptionSelected(null);
                }
            }

            // Por defecto es la opcion 1
            if (ticket.getPromoOptionSelected() == null || ticket.getPromoOptionSelected() >= promoOptions.size()) {
                // Falls back to the first option (index 0) when there is no selection or the
                // stored one no longer fits the current option list. Example: with 2 options, a
                // stored index of 3 becomes 0.
                ticket.setPromoOptionSelected(Integer.valueOf("0"));
            }

            // Benefits come only from the selected option. Promotions in other options are never
            // applied.
            IOption option = (IOption) promoOptions.get(ticket.getPromoOptionSelected());

            List promotions = option.getPromotions();

            Iterator promotionsIterator = promotions.iterator();
            while (promotionsIterator.hasNext()) {
                IPromotion promotion = (IPromotion) promotionsIterator.next();
                // Por cada promocion se leen todos los beneficios
                processBenefits(ticket, promotion, context);
            }

        } else {
            // Se aplica una promocion especificada de antemano
            if (context.get("promoOptionSelected") != null) {
                Integer promoOptionSelected = (Integer) context
                        .get("promoOptionSelected");
                // Stored as given, with no range check, because there is no option list to check
                // it against.
                ticket.setPromoOptionSelected(promoOptionSelected);
            } else {
                ticket.setPromoOptionSelected(null);
            }
        }

        return null;
    }

    /**
     * Interpreta cada promocion y registra los beneficios de resultados en el ticket
     * @param ticket
     * @param promotion
     */
    protected void processBenefits(Ticket ticket, IPromotion promotion, Context context){
        List benefits = promotion.getBenefits();

        Iterator benefitsIterator = benefits.iterator();
        while (benefitsIterator.hasNext()) {
            IBenefit benefit = (IBenefit) benefitsIterator.next();

            String benefitType = benefit.getBenefitType();

            // Separo los distintos tipos de beneficios en distintas listas

            if (benefitType.equals("PaymentPlanBenefit")){
                // Registro en el beneficio el baseAmount calculado
                DecimalNumber baseAmount = calculateBaseAmount(ticket,benefit,promotion,context);

                try {
                    // Se registra el numero de promo y el baseAmout en el beneficio
                    benefit.getAttributeValueByName("nro").setValue(promotion.getNro());
                    // If "nro" or "baseAmount" is missing, only an error is logged. The benefit is
                    // still added to the payment plans below.
                    benefit.getAttributeValueByName("baseAmount").setValue(baseAmount.toString());
                }
                catch (Exception e) {
                    //si no encuentra el atributo se registra el error
                    logger.error("Error: beneficio : " + benefitType + " sin identificador");
                }
                // Payment plans are collected on the ticket, not on items, because they apply to
                // the transaction total.
                ticket.getPromoPaymentPlans().add(benefit);
                continue;
            }

            if (benefitType.equals("PercentageDiscount")
                    || benefitType.equals("FixedDiscount")
                    || benefitType.equals("NewPrice")){
                // These three types are spread per applied line onto items.
                addMonetaryBenefit(benefit, ticket, promotion, context);
                continue;
            }

            if (benefitType.equals("GiftBenefit")){
                ticket.getPromoGifts().add(benefit);
                continue;
            }

            if (benefitType.equals("CouponBenefit")){
                ticket.getPromoCoupons().add(benefit);
                continue;
            }

            // All three loyalty variants are handled the same way, by marking the items.
            if (benefitType.equals("LoyaltyBenefit")){
                addLoyaltyBenefit(benefit, ticket);
                continue;
            }
            if (benefitType.equals("FactorLoyaltyBenefit")){
                addLoyaltyBenefit(benefit, ticket);
                continue;
            }

            if (benefitType.equals("PercentLoyaltyBenefit")){
                addLoyaltyBenefit(benefit, ticket);
                continue;
            }

            if (benefitType.equals("CouponFixedDiscount")){
                // Coupon discounts are recorded on each item and then also applied as a normal
                // monetary benefit.
                addCouponMonetaryBenefit(benefit, ticket, promotion, context);
                continue;
            }

            if (benefitType.equals("TenderDiscountBenefit")){
                addTenderBenefit(benefit, ticket, promotion, context);
                continue;
            }
        }
    }

    /**
     * El PP aplica sobre el total de la transaccion con impuestos.
     * Si el motor de promociones utiliza el baseamout sin impuestos,
     * hay que recalcular basemount con impuestos.
     * Si hay pagos, el baseAmount se ajusta con cada pago registrado.
     *
     * @return baseAmout
     */
    protected DecimalNumber calculateBaseAmount(Ticket ticket, IBenefit benefit, IPromotion promotion, Context context){

        DecimalNumber newBaseAmount = DecimalNumber.ZERO;

        OperatorSession operatorSession = (OperatorSession) context.get("session");

        boolean pricesWithTaxes = true;

        if (operatorSession != null && operatorSession.getSerializedOptions() != null
                && operatorSession.getSerializedOptions().getStoreOptions() != null) {

            StoreOptions storeOptions = operatorSession.getSerializedOptions().getStoreOptions();
            // Defaults to true when the session has no store options, so the tax-inclusive
            // recalculation is then skipped.
            pricesWithTaxes = storeOptions.isPricesWithTaxes();

        }

        // Si la tienda es sin impuestos, es el baseAmount que asigna promoServer para su calculo de descuento
        // En este caso hay que recalcular el baseAmount entregado, para que al recalcular el
        // PP se genere el mismo resultado entre el calculado en promoServer y el resultado final del PP
        if (!pricesWithTaxes) {
            // The engine worked on net prices. The base is rebuilt with taxes and perceptions so
            // that recomputing the plan later gives the engine's result. It is written back to the
            // attribute so the payment step below reads it.
            newBaseAmount = calculateBaseAmountWithTaxes(ticket, benefit);

            try {
                IAttribute baseAmout = benefit.getAttributeValueByName("baseAmount");
                baseAmout.setValue(newBaseAmount.toString());
            } catch (Exception e) {
                logger.error(e.getMessage(), e.getStackTrace());
            }
        }

        // con pagos registrados se ajusta el baseamount por cada pago
        try {
            IAttribute baseAmout = benefit.getAttributeValueByName("baseAmount");
            // The payment adjustment always starts from the attribute value, which is the
            // engine's value or the tax-inclusive one written above. If the attribute is
            // missing or unparsable, it starts from the value held so far.
            newBaseAmount = new DecimalNumber(baseAmout.getValue());
        } catch (Exception e) {
            logger.error(e.getMessage(), e.getStackTrace());
        }

        if (ticket.getPayments() != null) {
            Iterator pagosIterator = ticket.getPayments().iterator();
            while (pagosIterator.hasNext()) {
                PaymentTransaction payment = (PaymentTransaction) pagosIterator.next();
                // Applied in payment order. Each payment can only add or subtract its net amount.
                newBaseAmount = calculateBaseAmountLimit(benefit, promotion, payment, newBaseAmount);
            }
        }

        return newBaseAmount;

    }

    /**
     * Devuelvo el monto bruto con impuestos mas percepciones de los items que componen la promoción.
     * @return TotalAmount
     */
    protected DecimalNumber calculateBaseAmountWithTaxes(Ticket ticket, IBenefit benefit) {

        DecimalNumber baseAmountWithTaxes = DecimalNumber.ZERO;

        Iterator linesIterator = benefit.getAppliedLines().iterator();
        while (linesIterator.hasNext()) {
            IResponseLine line = (IResponseLine) linesIterator.next();
            try {
                ItemTicket item = ticket.getItemTicket(line.getSequence());
                DecimalNumber applicableQty = new DecimalNumber((String) line.getAttributeValueByName("qty"));
                DecimalNumber xprice = new DecimalNumber((String) line.getAttributeValueByName("xprice"));
                
                DiscountCalculationData tcd = new DiscountCalculationData();

                // el precio recibido siempre es neto o bruto según configuración de tienda.
                // siempre el calculo resultante lo hago con impuestos
                tcd = DiscountTaxesUtils.calculateDiscountTaxes(item, xprice, false);

                // calculo la proporción de las percepciones del item por la cantidad seleccionada
                DecimalNumber percepciones = item.getTotalPerceptions().div(item.getQuantity()).mul(applicableQty).newScale();
                
                // las percepciones las sumo directamente al basemount
                baseAmountWithTaxes = baseAmountWithTaxes.add(tcd.grossAmount).add(percepciones);

            } catch (Exception e) {
                logger.error(e.getMessage(), e.getStackTrace());
            }
        }

        return baseAmountWithTaxes;
    }


    protected DecimalNumber calculateBaseAmountLimit(IBenefit benefit, IPromotion promotion, PaymentTransaction payment, DecimalNumber baseAmount){
        try {
            IAttribute planId 		= benefit.getAttributeValueByName("planId");
            IAttribute installments = benefit.getAttributeValueByName("installments");
            IAttribute type 		= benefit.getAttributeValueByName("type");
            DecimalNumber percent = new DecimalNumber(benefit.getAttributeValueByName("percent").getValue());
            IAttribute percentTypeAttr = benefit.getAttributeValueByName("percenttype");

            DecimalNumber paymentSurcharge = (DecimalNumber)payment.getAdditionalData("planSurcharge");

            // si el plan de pago es un surcharge, tiene que tomar en cuenta el monto de la línea mejorada
            // ese monto se debe restar al baseAmount ya que fue invocado con ese monto en el simulador
            if ("surcharge".equals(percentTypeAttr.getValue())) {
                // Only payments tagged with this promotion number and a matching tender type code
                // count.
                if (payment.getAdditionalData("promoId").equals(promotion.getNro())
                        && payment.getTender().getTender().getTenderTypeCode().equals(type.getValue())
                ) {
                    // Example: a payment of 110 with surcharge 10 has a net of 100. A normal
                    // payment takes 100 off the base. A voiding payment adds 100 back.
                    if (payment.isVoiding()) {
                        // si es reverso de la transacción, se suma el neto al basemount, porque el surcharge ya lo trae el pago.
                        baseAmount = baseAmount.add(payment.getAmount().sub(payment.getSurcharge()));
                    } else {
                        baseAmount = baseAmount.sub(payment.getAmount().sub(payment.getSurcharge()));
                    }
                }
            }

        } catch (Exception e) {
            logger.info("Error interpretando beneficios ", e.getStackTrace());
        }

        return baseAmount;
    }


    /**
     * Marca en cada item de la transaccion el beneficio loyalty
     * @param benefit
     * @param ticket
     */
    protected void addLoyaltyBenefit(IBenefit benefit, Ticket ticket){
        Iterator linesIterator = benefit.getAppliedLines().iterator();
        while (linesIterator.hasNext()) {
            IResponseLine line = (IResponseLine) linesIterator.next();
            ItemTicket item = ticket.getItemTicket(line.getSequence());
            if (item != null) {
                item.getLoyaltyBenefits().add(benefit);
            }
        }
    }

    /**
     * Registra en cada ItemTicket el descuento del cupón en valor y asigna los CouponRedeemTickets a los ItemTickets
     * @param benefit
     * @param ticket
     */
    protected void addCouponMonetaryBenefit(IBenefit benefit, Ticket ticket, IPromotion promotion, Context context) {
        Iterator linesIterator = benefit.getAppliedLines().iterator();
        DecimalNumber couponTotalDiscount = DecimalNumber.ZERO;

        while (linesIterator.hasNext()) {
            IResponseLine line = (IResponseLine) linesIterator.next();
            ItemTicket item = ticket.getItemTicket(line.getSequence());
            if (item == null) {
                continue;
            }

            // Links run before the value is parsed, so an item gets its coupons even when the
            // value attribute fails.
            setRedeemCouponBidirectionalAssociation(ticket, promotion, item);
            try {
                String value = (String) line.getAttributeValueByName("value");
                DecimalNumber couponDiscount = new DecimalNumber(value);
                // Example: a coupon value of 5 on a plain sale line is stored as -5.
                if ((item.isReturned() && item.isVoiding()) || (!item.isReturned() && !item.isVoiding())) {
                    couponDiscount = couponDiscount.negate();
                }
                // This replaces any earlier coupon total on the item instead of adding to it.
                item.setDiscountCouponsTotal(couponDiscount);

                couponTotalDiscount = couponTotalDiscount.add(couponDiscount);
            } catch (PromoClientException e) {
                logger.error(e.getMessage(), e);
            }
        }
        // The same benefit also goes through the normal monetary path, so its discount reaches the
        // item tax breakdown and the ticket totals.
        addMonetaryBenefit(benefit, ticket, promotion, context);
    }

    /**
     * Asocia el cupón liquidado con el item, y viceversa, en un vínculo bidireccional.
     *
     * @param ticket the ticket
     * @param promotion the promotion
     * @param item the item
     */
    protected void setRedeemCouponBidirectionalAssociation(Ticket ticket, IPromotion promotion, ItemTicket item) {
        List conditionParticipants = promotion.getConditionParticipants();
        if (!(conditionParticipants == null || conditionParticipants.isEmpty())) {
            Iterator itConditionParticipants = conditionParticipants.iterator();
            while (itConditionParticipants.hasNext()) {
                IResponseLine line = (IResponseLine) itConditionParticipants.next();
                if ("coupon".equals(line.getLineType())) {
                    CouponRedeemTicket redeemCoupon = ticket.getRedeemCouponByPromoSequence(line.getSequence());
                    redeemCoupon.getCoupon().addAppliedItem(item);
                    item.addAppliedCoupon(redeemCoupon);
                }
            }
        }
    }
    
    /**
     * Marca en cada item de la transaccion el beneficio monetario
     * @param benefit
     * @param ticket
     */
    protected void addMonetaryBenefit(IBenefit benefit, Ticket ticket, IPromotion promotion, Context context) {

        String promoId = promotion.getId();
        DecimalNumber totalPromo = ticket.getPromoDiscountTotal() != null ? ticket
                .getPromoDiscountTotal() : DecimalNumber.ZERO;
                DecimalNumber promoDiscountableTotal = ticket.getPromoDiscountTotal() != null ? ticket
                        .getPromoDiscountableTotal() : DecimalNumber.ZERO;

                Iterator linesIterator = benefit.getAppliedLines().iterator();
                while (linesIterator.hasNext()) {
                    IResponseLine line = (IResponseLine) linesIterator.next();
                    ItemTicket item = ticket.getItemTicket(line.getSequence());

                    if (item != null) {
                        try {
                            ItemBenefit itemBenefit = new ItemBenefit(promoId, benefit, line, promotion.getNro());

                            // Kits shown expanded get the discount split among their components
                            // instead of being recorded on the kit line.
                            if (mustProrrateMonetaryBenefit(item, itemBenefit, context)) {
                                List componentItemTickets = new ArrayList();
                                //En el caso de ser una devolucion se busca el linkedItemTicket original
                                //pues en el objeto itemTicket se descargaron las
                                //siguientes colecciones al grabar el regalo: promocionesTemporales,
                                //prepareOrders y serials
                                if (isReturnTrx(context) && !Boolean.TRUE.equals(item.isKitComponent())) {
                                    componentItemTickets = searchOriginalLinkedItemTickets(item, context);
                                } else {
                                    componentItemTickets  = item.getLinkedItemTickets();
                                }

                                if (null != componentItemTickets && !componentItemTickets.isEmpty()) {
                                    DecimalNumber actualUnitPriceKit = DecimalNumber.ZERO;

                                    //Si es kit se va a prorratear el monto en base al precio original de la promo
                                    if (Boolean.TRUE.equals(item.isKit())
                                            && !Boolean.TRUE.equals(item.isKitComponent())) {

                                        Iterator itItems = item.getItem().getLinkedItems().iterator();
                                        while (itItems.hasNext()) {
                                            LinkedItem linkedItem = (LinkedItem) itItems.next();
                                            actualUnitPriceKit = actualUnitPriceKit.add(linkedItem.getMemberItemPrice());
                                        }
                                    }

                                    Iterator itComponentItemTickets = componentItemTickets.iterator();
                                    while (itComponentItemTickets.hasNext()) {
                                        ItemTicket linkedItemTicket = (ItemTicket) itComponentItemTickets.next();

                                        //Dividimos los items linkeados para calcula el descuento
                                        DecimalNumber prorratePercent = linkedItemTicket.getActualUnitPrice()
                                                .mul(DecimalNumber.HUNDRED).div(actualUnitPriceKit).newScale();
                                        //TrimPrecision del calculo
                                        DecimalNumber discountValue = new DecimalNumber(itemBenefit.getValue()
                                                .mul(prorratePercent).div(DecimalNumber.HUNDRED)).newScale();

                                        ItemBenefit recalculatedItemBenefit = createRecalculatedItemBenefit(
                                                itemBenefit, linkedItemTicket, context,
                                                discountValue, prorratePercent);

                                        //Agregamos el nuevo beneficio
                                        addMonetaryBenefit(linkedItemTicket, recalculatedItemBenefit, totalPromo,
                                                promoDiscountableTotal);

                                        // The signed discount from getPromoDiscount is added to
                                        // the component and to the ticket total. The discountable
                                        // total grows only for items that allow discounts.
                                        linkedItemTicket.setDiscountPromoTotal(linkedItemTicket.
                                                getDiscountPromoTotal().add(getPromoDiscount(recalculatedItemBenefit, linkedItemTicket)));

                                        totalPromo = totalPromo.add(getPromoDiscount(recalculatedItemBenefit, linkedItemTicket));
                                        if (!linkedItemTicket.getItem().getDiscountsNotAllowed()) {
                                            promoDiscountableTotal = promoDiscountableTotal.add(getPromoDiscount(recalculatedItemBenefit, linkedItemTicket));
                                        }

                                    }



                                } //fin de if llamada a linked tickets

                                // The kit line itself gets no benefit once it has been split.
                                continue;

                            }

                            //Si es KitComponent de una devolucion se busca el kit padre
                            ItemTicket itemTicketParent = null;
                            // For a returned kit component, the parent is the last kit in item
                            // order with the matching code and a lower sequence number. When a
                            // parent is found, nothing is recorded on the component here.
                            if (isReturnTrx(context) && Boolean.TRUE.equals(item.isKitComponent())) {
                                int graterSeqNumber = 0;
                                Iterator it = ticket.getItems().iterator();
                                while (it.hasNext()) {
                                    ItemTicket itemTicketAux = (ItemTicket) it.next();
                                    if (itemTicketAux.getItem().getInternalCode().equals(item.getKitItemCode())
                                            && Boolean.TRUE.equals(itemTicketAux.isKit())
                                            && itemTicketAux.getSequenceNumber().intValue() > graterSeqNumber
                                            && itemTicketAux.getSequenceNumber().intValue()
                                                < item.getSequenceNumber().intValue()) {

                                        itemTicketParent = itemTicketAux;

                                    }
                                }
                            }

                            //Sin kit padre el beneficio se aplica directamente al item
                            if (itemTicketParent == null) {
                                addMonetaryBenefit(item, itemBenefit, totalPromo,
                                        promoDiscountableTotal);

                                item.setDiscountPromoTotal(item.
                                        getDiscountPromoTotal().add(getPromoDiscount(itemBenefit, item)));

                                totalPromo = totalPromo.add(getPromoDiscount(itemBenefit, item));
                                if (!item.getItem().getDiscountsNotAllowed()) {
                                    promoDiscountableTotal = promoDiscountableTotal.add(getPromoDiscount(itemBenefit, item));
                                }
                            }

                        } catch (PromoClientException e) {
                            logger.error(e.getMessage(), e);
                        }
                    }
                }

                // The running totals are stored back so the next benefit continues from them.
                ticket.setPromoDiscountTotal(totalPromo);
                ticket.setPromoDiscountableTotal(promoDiscountableTotal);
    }

    /**
     * Prorratea los itemBenefit de un kit a los items que lo componen, actualizando el
     * objeto DiscountPromoTotal de cada uno
     * @param itemBenefit
     * @param item
     */
    protected void prorratePromoToItems(ItemBenefit itemBenefit, ItemTicket item) {

        List componentItemTickets = item.getLinkedItemTickets();

        if (null != componentItemTickets && !componentItemTickets.isEmpty()) {
            Iterator itComponentItemTickets = componentItemTickets.iterator();

            while (itComponentItemTickets.hasNext()) {
                ItemTicket linkedItemTicket = (ItemTicket) itComponentItemTickets.next();

                DecimalNumber discountValue = calculateDiscountValueForAmountType(linkedItemTicket, itemBenefit.getValue(),
                        itemBenefit.getBaseAmount());

                linkedItemTicket.setDiscountPromoTotal(linkedItemTicket.getDiscountPromoTotal().add(discountValue));

            }
        }
    }

    /**
     * Calcula el valor de descuento por línea que le corresponde al item por un itemBenefit
     * de un kit a un item determinado
     * @param item
     * @param discountValue
     * @param baseAmount
     * @return
     */
    protected DecimalNumber calculateDiscountValueForAmountType(ItemTicket item, DecimalNumber discountValue, DecimalNumber baseAmount) {
        DecimalNumber remainingExtendedPrice = item.getRemainingExtendedPrice();
        DecimalNumber prorratePercent = new DecimalNumber(remainingExtendedPrice).mul(DecimalNumber.HUNDRED)
                .div(baseAmount).newScale();
        return new DecimalNumber(discountValue.mul(prorratePercent).div(DecimalNumber.HUNDRED))
                .newScale();

    }

    /**
     * Devuelve la suma del RemainingExtendedPrice de los linkedItems de un item
     * @param item
     * @return
     */
    protected DecimalNumber calculateBaseAmount(ItemTicket item) {
        DecimalNumber baseAmount = new DecimalNumber(0);

        if (null != item.getLinkedItemTickets() && !item.getLinkedItemTickets().isEmpty()) {
            Iterator it = item.getLinkedItemTickets().iterator();
            while (it.hasNext()) {
                ItemTicket linkedItemTicket = (ItemTicket) it.next();

                baseAmount= baseAmount.add(new DecimalNumber(linkedItemTicket.getRemainingExtendedPrice().newScale()));
            }

        }

        return baseAmount;
    }

    /**
     * Se utiliza para las devoluciones de Kits según nuevo flujo de carga.
     * Si es el padre, retorna los linkedItemTickets originales buscados de la transaccion a devolver
     * @param itemTicket
     * @return
     */
    protected List searchOriginalLinkedItemTickets(ItemTicket itemTicket, Context context) {
        List originalLinkedItemTickets = new ArrayList();

        Integer originalSequenceNumber = itemTicket.getOriginalSequenceNumber();

        OperatorSession operatorSession = (OperatorSession) context.get("session");
        Transaction tx = null;
        if (null != operatorSession.getSerializedTransaction()) {
            tx = operatorSession.getSerializedTransaction().getTransaction();
        } else {
            tx = (Transaction) context.get("transaction");
        }

        if (null != tx && null != originalSequenceNumber) {
            Ticket ticket = (Ticket) tx;
            Iterator it = ticket.getItems().iterator();

            while (it.hasNext()) {
                ItemTicket itemAux = (ItemTicket) it.next();

                if (originalSequenceNumber.equals(itemAux.getKitSequenceNumber())) {
                    originalLinkedItemTickets.add(itemAux);
                }
            }

        }

        return originalLinkedItemTickets;
    }


    /**
     * Segun el MonetaryBenefit original del kit, crea un nuevo monetaryBenefit para prorratear a un
     * lineItem especifico que compone el kit.
     * Actualiza el baseAmount y el valor del descuento de cada linea segun corresponda
     * @param itemBenefit
     * @param linkedItemTicket
     * @param discountValue
     * @param discountPercentage
     */
    protected ItemBenefit createRecalculatedItemBenefit
    (ItemBenefit itemBenefit, ItemTicket linkedItemTicket, Context context,
            DecimalNumber discountValue, DecimalNumber discountPercentage) {


        String promoId = itemBenefit.getPromoId();
        String benefitType = itemBenefit.getBenefitType();
        String displayMessage = itemBenefit.getDisplayMessage();
        String printerMessage = itemBenefit.getPrinterMessage();
        String tlogMessage = itemBenefit.getTlogMessage();
        DecimalNumber value = itemBenefit.getValue();
        DecimalNumber baseAmount = itemBenefit.getBaseAmount();
        DecimalNumber newPrice = itemBenefit.getNewPrice();
        DecimalNumber loyaltyFactor = itemBenefit.getLoyaltyFactor();
        String promoNumber = itemBenefit.getPromoNumber();
        String benefitNumber = itemBenefit.getBenefitNumber();
        String account = itemBenefit.getAccount();

        ItemBenefit recalculatedItemBenefit = new ItemBenefit();

        recalculatedItemBenefit.setPromoId(promoId);
        recalculatedItemBenefit.setBenefitType(benefitType);
        recalculatedItemBenefit.setDisplayMessage(displayMessage);
        recalculatedItemBenefit.setPrinterMessage(printerMessage);
        recalculatedItemBenefit.setTlogMessage(tlogMessage);
        //No se toca el newPrice
        recalculatedItemBenefit.setNewPrice(newPrice);

        recalculatedItemBenefit.setDiscountPercentage(discountPercentage);
        recalculatedItemBenefit.setLoyaltyFactor(loyaltyFactor);
        recalculatedItemBenefit.setPromoNumber(promoNumber);
        recalculatedItemBenefit.setBenefitNumber(benefitNumber);
        recalculatedItemBenefit.setAccount(account);
        recalculatedItemBenefit.setBaseAmount(linkedItemTicket.getExtendedPrice());
        recalculatedItemBenefit.setValue(discountValue);

        return recalculatedItemBenefit;
    }

    protected boolean mustProrrateMonetaryBenefit
    (ItemTicket item, ItemBenefit itemBenefit,Context context){

        // Reads store options from "storeOptions" in the context, not from the session as
        // calculateBaseAmount does.
        StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");

        // True only for a kit item, when the store both includes and extends kits in the ticket,
        // and only for percentage or fixed discounts. NewPrice benefits are never split.
        if (null != item.isKit() && Boolean.TRUE.equals(item.isKit())
                && storeOptions.isExtendKitInTicket() 
                && storeOptions.isIncludeKitInTicket()
                && ("PercentageDiscount".equals(itemBenefit.getBenefitType())
                        || "FixedDiscount".equals(itemBenefit.getBenefitType()))) {
            return true;
        }

        return false;
    }

    /**
     * Splits the benefit value into net, VAT, internal tax and gross, then appends it to the
     * item's temporary promotions. The totals passed in are not changed here.
     */
    protected void addMonetaryBenefit(ItemTicket item, ItemBenefit itemBenefit, DecimalNumber totalPromo, DecimalNumber promoDiscountableTotal) {

        if (item.getPromocionesTemporales() == null){
            item.setPromocionesTemporales(new ArrayList());
        }

        DiscountCalculationData discountCalculationData = DiscountTaxesUtils.calculateDiscountTaxes(item, itemBenefit.getValue(), false);

        itemBenefit.setNetAmount(discountCalculationData.netValue);
        itemBenefit.setNetAmount(discountCalculationData.netValue);
        itemBenefit.setVatAmount(discountCalculationData.priceIvaAmount);
        itemBenefit.setTaxAmount(discountCalculationData.internalTaxes);
        itemBenefit.setGrossAmount(discountCalculationData.grossAmount);

        item.getPromocionesTemporales().add(itemBenefit);
    }

    /**
     * Discount tenders go through the monetary path. Surcharge tenders only store the benefited
     * amount on the ticket as "surchargeItemAmount". Any other percent type does nothing.
     */
    protected void addTenderBenefit(IBenefit benefit, Ticket ticket, IPromotion promotion, Context context) {

        try {
            IAttribute percentType = benefit.getAttributeValueByName("percenttype");

            if ("discount".equals(percentType.getValue())) {
                addMonetaryBenefit(benefit, ticket, promotion, context);
            } else if ("surcharge".equals(percentType.getValue())) {
            	IAttribute amount = benefit.getAttributeValueByName("benefitedamount");
                
            	DecimalNumber surcharge = new DecimalNumber(amount.getValue());
                ticket.set("surchargeItemAmount", new DecimalNumber(surcharge.newScale()));
            }

        } catch (PromoClientException e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }

    }

    /**
     * Se calcula el descuento por promoción del ItemBenefit en cuestión
     * @param itemBenefit
     * @param itemTicket
     * @return
     */
    protected DecimalNumber getPromoDiscount(ItemBenefit itemBenefit, ItemTicket itemTicket) {

        // Same sign rule as coupon discounts: a sale line, or a voided return line, is negative.
        // Example: a 10 discount on a plain sale gives -10.
        DecimalNumber promoDiscount = itemBenefit.getValue().newScale();

        if ((itemTicket.isReturned() && itemTicket.isVoiding()) || (!itemTicket.isReturned() && !itemTicket.isVoiding())) {
            promoDiscount = promoDiscount.negate();
        }

        return promoDiscount;
    }

    /**
     * Calcula el porcentaje de un ItemTicket linkeado con respecto al itemTicket Padre
     * @param linkedItemTicket
     * @return
     */
    protected DecimalNumber getProrratedAmountPercentage(ItemTicket linkedItemTicket){
        DecimalNumber baseAmount = new DecimalNumber(0);

        ItemTicket parentItemTicket = linkedItemTicket.getParentItemTicket();
        List linkedItemTickets = parentItemTicket.getLinkedItemTickets();

        if (null != linkedItemTickets && !linkedItemTickets.isEmpty()) {
            Iterator itLinked = linkedItemTickets.iterator();
            while (itLinked.hasNext()) {
                ItemTicket linkedItemTicketAux = (ItemTicket) itLinked.next();

                baseAmount = baseAmount.add(linkedItemTicketAux.getRemainingExtendedPrice());
            }

            return new DecimalNumber(linkedItemTicket.getRemainingExtendedPrice().div(baseAmount)).
                    newScale().mul(DecimalNumber.HUNDRED);

        }

        return null;
    }

    /**
     * The serialized session transaction takes precedence over the context transaction when
     * deciding whether this is a return.
     */
    protected boolean isReturnTrx(Context context) {
        OperatorSession operatorSession = (OperatorSession) context.get("session");
        Transaction tx = null;
        if (null != operatorSession.getSerializedTransaction()) {
            tx = operatorSession.getSerializedTransaction().getTransaction();
        } else {
            tx = (Transaction) context.get("transaction");
        }

        if (null != tx && null != tx.getType() && TransactionSubtype.RETURN.is(tx.getType())) {
            return true;
        }

        return false;

    }



}
