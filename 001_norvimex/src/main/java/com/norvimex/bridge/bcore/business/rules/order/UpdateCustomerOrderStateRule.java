/*
 * Decides the customer order's next state after an invoice or charge operation and stores it in
 * the context under customerOrderNewState. doIt picks the path through CustomerOrderUtils. The
 * invoice path checks whether any submitted payment uses the balance-payment tender. The charge
 * path compares the submitted non-balance payments with what the stored order version already
 * holds on the balance tender. The summing helpers split payments by whether their tender id
 * matches the balance-payment tender, and both paths read balancePaymentTender, paymentDataList
 * and the order version from the context that doIt asserts first.
 */
package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ICustomerOrderStateDAO;
import com.norvimex.bridge.bcore.daos.ITenderDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPaymentLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderControlTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateCustomerOrderStateRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {
        // These four entries are declared mandatory for every operation; paymentDataList is
        // declared separately below because whether it is required depends on the operation.
        ContextAssertions contextAssertions = new ContextAssertions(context)
                .mandatory("customerOrderVersion", CustomerOrderVersion.class)
                .mandatory("customerOrderOperation", String.class).mandatory("balancePaymentTender", Tender.class)
                .mandatory("transaction", CustomerOrderControlTransaction.class);

        // An invoice may arrive without payments, so the list is optional there, but a charge must
        // carry it. An operation that is neither leaves the context without customerOrderNewState.
        if (CustomerOrderUtils.isInvoice(context)) {
            contextAssertions.optional("paymentDataList", List.class);
            this.checkCustomerOrderPaymentsForInvoice(context);
        } else if (CustomerOrderUtils.isCharge(context)) {
            contextAssertions.mandatory("paymentDataList", List.class);

            this.checkCustomerOrderPaymentsForCharge(context);
        }
        return null;
    }

    /**
     * Sets the new state both in the context and on the transaction's state code. With a null or
     * empty list, or with no payment resolving to the balance tender, the order is completed; if
     * any entry matches, it goes to delivery.
     */
    protected void checkCustomerOrderPaymentsForInvoice(Context context) {
        ICustomerOrderStateDAO stateDAO =
            (ICustomerOrderStateDAO) DaoFactory.create(com.norvimex.bridge.bcore.daos.ICustomerOrderStateDAO.class);
        ITenderDAO tenderDAO = (ITenderDAO) DaoFactory.create(com.norvimex.bridge.bcore.daos.ITenderDAO.class);

        boolean existsBalancePayment = false;
        Tender balancePaymentTender = (Tender) context.get("balancePaymentTender");
        List paymentDataList = (List) context.get("paymentDataList");

        if (paymentDataList != null && !paymentDataList.isEmpty()) {
            Iterator it = paymentDataList.iterator();
            while (it.hasNext()) {
                Map paymentData = (Map) it.next();
                // paymentId is looked up as a tender id, so the match is made against the tender
                // record found for it; an id that finds no tender is skipped.
                Integer id = (Integer) paymentData.get("paymentId");
                Tender foundTender = (Tender) tenderDAO.findById(id);
                if (foundTender != null && balancePaymentTender.getId().equals(foundTender.getId())) {
                    existsBalancePayment = true;
                }
            }
        }

        CustomerOrderControlTransaction coct = (CustomerOrderControlTransaction) context.get("transaction");
        if (existsBalancePayment) {
            context.put("customerOrderNewState", stateDAO.getToDeliver());
            coct.setCustomerOrderStateCode(stateDAO.getToDeliver().getCustomerOrderStateCode());
        } else {
            context.put("customerOrderNewState", stateDAO.getCompleted());
            coct.setCustomerOrderStateCode(stateDAO.getCompleted().getCustomerOrderStateCode());
        }
    }

    /**
     * Example: stored balance-tender line items total 100. Submitted non-balance payments of 60
     * and 40 sum to 100, which equals it, so the order is completed; 60 and 30 give 90 and leave
     * it to deliver. Only the context entry is set on this path, and the transaction's state code
     * is not written here.
     */
    protected void checkCustomerOrderPaymentsForCharge(Context context) {
        List paymentDataList = (List) context.get("paymentDataList");
        Tender balancePaymentTender = (Tender) context.get("balancePaymentTender");
        CustomerOrderVersion version = (CustomerOrderVersion) context.get("customerOrderVersion");

        ICustomerOrderStateDAO stateDAO =
            (ICustomerOrderStateDAO) DaoFactory.create(com.norvimex.bridge.bcore.daos.ICustomerOrderStateDAO.class);

        DecimalNumber sentPaymentsTotal = new DecimalNumber(DecimalNumber.ZERO);
        DecimalNumber previousPaymentsTotal = new DecimalNumber(DecimalNumber.ZERO);
        DecimalNumber previousBalancedPaymentsTotal = new DecimalNumber(DecimalNumber.ZERO);
        DecimalNumber customerOrderBalanceTotal = new DecimalNumber(DecimalNumber.ZERO);

        sentPaymentsTotal = this.calculateTotalPayments(paymentDataList, balancePaymentTender);
        previousPaymentsTotal = this.recoverPreviousPayments(version, balancePaymentTender);
        previousBalancedPaymentsTotal = this.recoverBalancePreviousPayments(version, balancePaymentTender);


        // Equal or greater counts as fully covered.
        if (sentPaymentsTotal.equals(previousBalancedPaymentsTotal) || sentPaymentsTotal
            .greater(previousBalancedPaymentsTotal) ) {
            context.put("customerOrderNewState", stateDAO.getCompleted());
        } else {
            context.put("customerOrderNewState", stateDAO.getToDeliver());
        }
    }

    /**
     * Sums the stored payment line items of the version whose tender differs from the
     * balance-payment tender. Each line item needs a non-null tender, and a version with no
     * payment line items yields zero.
     */
    protected DecimalNumber recoverPreviousPayments(CustomerOrderVersion version, Tender balancePaymentTender) {
        DecimalNumber total = new DecimalNumber(DecimalNumber.ZERO);

        List paymentLineItems =
            version.getLineItems(com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPaymentLineItem.class);

        if (paymentLineItems != null && !paymentLineItems.isEmpty()) {
            Iterator it = paymentLineItems.iterator();
            while (it.hasNext()) {
                CustomerOrderPaymentLineItem payment = (CustomerOrderPaymentLineItem) it.next();
                Tender tender = payment.getTender();

                if (!tender.getId().equals(balancePaymentTender.getId())) {
                    total = total.add(payment.getAmount());
                }
            }
        }
        return total;
    }

    /**
     * Mirror of recoverPreviousPayments that sums only the stored line items paid with the
     * balance-payment tender, giving zero when there are none.
     */
    protected DecimalNumber recoverBalancePreviousPayments(CustomerOrderVersion version, Tender balancePaymentTender) {
        DecimalNumber total = new DecimalNumber(DecimalNumber.ZERO);

        List paymentLineItems =
            version.getLineItems(com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPaymentLineItem.class);

        if (paymentLineItems != null && !paymentLineItems.isEmpty()) {
            Iterator it = paymentLineItems.iterator();
            while (it.hasNext()) {
                CustomerOrderPaymentLineItem payment = (CustomerOrderPaymentLineItem) it.next();
                Tender tender = payment.getTender();

                if (tender.getId().equals(balancePaymentTender.getId())) {
                    total = total.add(payment.getAmount());
                }
            }
        }
        return total;
    }

    /**
     * Sums paymentAmount over the submitted entries whose paymentId is not the balance tender's
     * id. Every entry needs a non-null paymentId, and paymentAmount must be a DecimalNumber.
     * Example: entries (balance id, 50) and (other id, 30) give 30.
     */
    protected DecimalNumber calculateTotalPayments(List paymentDataList, Tender balancePaymentTender) {
        DecimalNumber total = new DecimalNumber(DecimalNumber.ZERO);

        if (paymentDataList != null && !paymentDataList.isEmpty()) {
            Iterator it = paymentDataList.iterator();
            while (it.hasNext()) {
                Map paymentData = (Map) it.next();
                Integer id = (Integer) paymentData.get("paymentId");

                if (!id.equals(balancePaymentTender.getId())) {
                    DecimalNumber amount = (DecimalNumber) paymentData.get("paymentAmount");
                    total = total.add(amount);
                }
            }
        }
        return total;
    }

    /**
     * Counterpart of calculateTotalPayments that keeps only the entries whose paymentId equals the
     * balance tender's id; the same example gives 50.
     */
    protected DecimalNumber calculateBalanceTotalPayments(List paymentDataList, Tender balancePaymentTender) {
        DecimalNumber total = new DecimalNumber(DecimalNumber.ZERO);

        if (paymentDataList != null && !paymentDataList.isEmpty()) {
            Iterator it = paymentDataList.iterator();
            while (it.hasNext()) {
                Map paymentData = (Map) it.next();
                Integer id = (Integer) paymentData.get("paymentId");

                if (id.equals(balancePaymentTender.getId())) {
                    DecimalNumber amount = (DecimalNumber) paymentData.get("paymentAmount");
                    total = total.add(amount);
                }
            }
        }
        return total;
    }
}
