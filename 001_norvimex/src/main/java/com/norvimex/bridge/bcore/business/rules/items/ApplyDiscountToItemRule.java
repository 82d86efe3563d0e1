/*
 * Records a manual discount on a ticket item from the rule context, either on the item itself or
 * spread over the components of a kit. doIt checks the context keys, then applyDiscount picks a
 * path: a kit under both store kit options is prorated, with a share per component from
 * calculateDiscountValue, while any other item takes discountValue directly. Both paths end in
 * assignDiscountToItem, which builds a Discount and a PriceModifier, fills the tax split and
 * attaches them, along with any approvals, to the ticket.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.DiscountCalculationData;
import com.norvimex.bridge.bcore.business.util.DiscountTaxesUtils;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ApplyDiscountToItemRule extends BusinessAbstractRule implements Rule {

    public String doIt(final Context context) {
        // Each ternary fills its static cache field on first use, so later runs reuse the Class
        // instead of calling Class.forName again.
        new ContextAssertions(context)
            .mandatory("itemTicket", itemTicketClass == null ? (itemTicketClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.ItemTicket")) : itemTicketClass)
            .mandatory("itemDiscounts", listClass == null ? (listClass = loadClass("java.util.List")) : listClass)
            .mandatory("discountType", integerClass == null ? (integerClass = loadClass("java.lang.Integer")): integerClass)
            .optional("useDiscountToItemReasonCode", booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")): booleanClass )
            .optional("discountValue", decimalNumberClass == null ? (decimalNumberClass = loadClass("com.norvimex.bridge.bcore.util.DecimalNumber")) : decimalNumberClass)
            .optional("discountToItemReasonCode", stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass)
            .optional("itemDiscountReasonText", stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
        applyDiscount(context);
        return null;
    }

    private void applyDiscount(final Context context) {

        if (mustProrrateDiscountToItems(context)) {

            prorrateDiscountToItems(context);

        } else {

            applyDiscountToItem(context);

        }

    }

    /**
     * True only for a kit item when the store options both extend and include kits in the ticket;
     * any other item takes the single-item path.
     */
    protected boolean mustProrrateDiscountToItems(final Context context) {

        final StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");
        final ItemTicket item = (ItemTicket) context.get("itemTicket");

        if (Boolean.TRUE.equals(item.isKit()) && storeOptions.isExtendKitInTicket() && storeOptions.isIncludeKitInTicket())
            return true;

        return false;
    }

    /**
     * Spreads the discount over the kit's linked component tickets. A kit with null or empty links
     * gets no discount at all, not even on its own line.
     */
    protected void prorrateDiscountToItems(final Context context) {

        final ItemTicket item = (ItemTicket) context.get("itemTicket");

        final List componentItems = item.getLinkedItemTickets();

        if (null == componentItems || componentItems.isEmpty()) return;

        // Every share is worked out before any component is discounted, so all use the same base.
        final DecimalNumber[] discountValues = new DecimalNumber[componentItems.size()];
        int index = 0;

        for (Iterator it = componentItems.iterator(); it.hasNext();) {

            discountValues[index++] = calculateDiscountValue(context, (ItemTicket) it.next());

        }

        index = 0;

        // Array slots follow iteration order, so this loop must walk the same list in the same
        // order to pair each component with its share.
        for (Iterator it = componentItems.iterator(); it.hasNext();) {

            final ItemTicket linkedItemTicket = (ItemTicket) it.next();

            final DecimalNumber discountValue = discountValues[index++];

            assignDiscountToItem(linkedItemTicket, discountValue, context);

        }

    }

    /**
     * Sums the remaining extended price of every component, each passed through newScale first;
     * with no components the sum stays zero. It is recomputed on every call, once per component on
     * the amount path.
     */
    protected DecimalNumber calculateBaseAmount(final Context context) {

        DecimalNumber baseAmount = new DecimalNumber(0);

        final ItemTicket item = (ItemTicket) context.get("itemTicket");

        if (null != item.getLinkedItemTickets() && !item.getLinkedItemTickets().isEmpty()) {

            for (Iterator it = item.getLinkedItemTickets().iterator(); it.hasNext();) {

                final ItemTicket linkedItemTicket = (ItemTicket) it.next();

                baseAmount = baseAmount.add(new DecimalNumber(linkedItemTicket.getRemainingExtendedPrice().newScale()));

            }

        }

        return baseAmount;

    }

    /**
     * Type 2 gives every component the same context value unchanged, type 1 prorates an amount by
     * price weight, and any other type yields null.
     */
    protected DecimalNumber calculateDiscountValue(final Context context, final ItemTicket item) {

        final Integer discountType = (Integer) context.get("discountType");

        if (2 == discountType.intValue())
            return calculateDiscountValueForPercentType(context);

        if (1 == discountType.intValue())
            return calculateDiscountValueForAmountType(context, item);

        return null;
    }

    /**
     * A percentage applies alike to each component, because the amount is later taken from each
     * component's own price; a null value falls back to the terminal default in
     * assignDiscountToItem.
     */
    protected DecimalNumber calculateDiscountValueForPercentType(final Context context) {

        final DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");

        return discountValue;
    }

    /**
     * Example: components priced 30 and 70 give a base of 100; with discountValue 10 the first
     * gets 30*100/100 = 30 percent, so 10*30/100 = 3, and the second gets 7. The percent goes
     * through newScale before the amount is taken from it.
     */
    protected DecimalNumber calculateDiscountValueForAmountType(final Context context, final ItemTicket item) {

        final DecimalNumber remainingExtendedPrice = item.getRemainingExtendedPrice();

        final DecimalNumber prorratePercent =
            new DecimalNumber(remainingExtendedPrice).mul(DecimalNumber.HUNDRED).div(calculateBaseAmount(context)).newScale();

        final DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");

        return new DecimalNumber(discountValue.mul(prorratePercent).div(DecimalNumber.HUNDRED)).newScale();

    }

    protected void applyDiscountToItem(final Context context) {

        final ItemTicket item = (ItemTicket) context.get("itemTicket");

        final DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");

        assignDiscountToItem(item, discountValue, context);

    }

    /**
     * Builds one Discount and one matching PriceModifier for the given ticket and value, then
     * appends both. When prorating it runs once per component, each with its own value but the
     * same type, reason and approvals.
     */
    protected void assignDiscountToItem(final ItemTicket item, final DecimalNumber discountValue, final Context context) {

        final OperatorSession session = (OperatorSession) context.get("session");
        final Integer discountType = (Integer) context.get("discountType");
        final Approvals approvals = (Approvals) context.get("approvals");

        // An absent flag counts as false, so the reason code is read only when the flag is true;
        // code and text are both trimmed.
        final Boolean useDiscountToItemReasonCode =
            context.get("useDiscountToItemReasonCode") != null ? (Boolean) context.get("useDiscountToItemReasonCode") : Boolean.FALSE;

        final String reasonCode = useDiscountToItemReasonCode.booleanValue() ? ((String) context.get("discountToItemReasonCode")).trim() : null;
        final String reasonText = context.getString("itemDiscountReasonText") != null ? context.getString("itemDiscountReasonText").trim() : null;

        final Discount discount = new Discount();
        // The index is the ticket's discount count plus one, so indexes run 1, 2, 3 in order of
        // application.
        discount.setIndex(item.getDiscounts().size() + 1);
        discount.setType(discountType);
        discount.setPromo(false);
        discount.setVoiding(false);
        discount.setReasonCode(reasonCode);
        discount.setReasonText(reasonText);

        final PriceModifier priceModifier = new PriceModifier();
        priceModifier.setMethodCode("PO");
        priceModifier.setReason(reasonCode);
        priceModifier.setReasonText(reasonText);
        priceModifier.setAction("SB");

        final DecimalNumber remainingExtendedPrice = item.getRemainingExtendedPrice().newScale();

        // With no value the terminal's default percentage is used. Example: a remaining price of
        // 12.50 at 10 percent gives 12.5000*10/100 = 1.25, then rounded with the terminal's
        // discount rounding mode. abs keeps the amount positive for a negative price, while the
        // base amount keeps its sign.
        if (2 == discountType.intValue()) {

            final TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();

            final Integer roundingMode = terminalOptions.getDiscountRoundingModeParameter();

            final DecimalNumber defaultPercentage = new DecimalNumber(terminalOptions.getDefaultPercentageDiscountItemParameter().toString());

            final DecimalNumber aux_discountValue = (null == discountValue) ? defaultPercentage : discountValue;

            final DecimalNumber discountAmount =
                RoundUtils.round(remainingExtendedPrice.abs().newScale(4).mul(aux_discountValue).div(DecimalNumber.HUNDRED), roundingMode
                    .intValue())
                    .newScale();
            discount.setBaseAmount(remainingExtendedPrice);
            discount.setDiscount(discountAmount);
            discount.setPercent(aux_discountValue);
            priceModifier.setType("PER");
            priceModifier.setAmount(discount.getDiscount());
            priceModifier.setPercent(discount.getPercent());

        } else if (1 == discountType.intValue()) {

            // Unlike the percentage branch there is no default, so a missing amount stops the rule
            // with DISCOUNT_AMOUNT_IS_NULL before anything is added to the ticket.
            if (discountValue == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_IS_NULL);
            }

            discount.setBaseAmount(remainingExtendedPrice);
            discount.setDiscount(discountValue.newScale());
            priceModifier.setType("AMT");
            priceModifier.setAmount(discount.getDiscount());

        }

        // Splits the discount amount into net, VAT, internal tax and gross parts for this item,
        // all stored on the Discount before it is attached.
        final DiscountCalculationData discountCalculationData = DiscountTaxesUtils.calculateDiscountTaxes(item, discount.getDiscount(), false);
        discount.setNetAmount(discountCalculationData.netValue);
        discount.setVatAmount(discountCalculationData.priceIvaAmount);
        discount.setTaxAmount(discountCalculationData.internalTaxes);
        discount.setGrossAmount(discountCalculationData.grossAmount);

        item.addDiscount(discount);
        item.addPriceModifier(priceModifier);
        // Every approval in the context is copied onto the ticket's authorizations; when
        // prorating, each component receives the whole list.
        if (approvals != null && !approvals.getApprovals().isEmpty()) {
            for (Iterator i = approvals.getApprovals().iterator(); i.hasNext();) {
                final OperationApproval oa = (OperationApproval) i.next();
                item.getAuthorizations().add(oa);
            }

        }

    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
     * the original as its cause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * Lazily filled caches for loadClass; each stays null until a doIt first needs it and is then
     * shared by all instances.
     */
    static Class stringClass;

    static Class decimalNumberClass;

    static Class booleanClass;

    static Class integerClass;

    static Class listClass;

    static Class itemTicketClass;

}
