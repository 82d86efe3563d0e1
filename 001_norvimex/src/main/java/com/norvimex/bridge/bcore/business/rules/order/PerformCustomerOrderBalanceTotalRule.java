package com.norvimex.bridge.bcore.business.rules.order;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.CustomerOrderUtils;
import com.norvimex.bridge.bcore.business.util.ValidatorUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderPaymentLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderTotalLineItem;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderVersion;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Checks that the sent payments cover the customer order's total balance and, when needed, adds a
 * payment with the balance tender for the rest.
 */
public class PerformCustomerOrderBalanceTotalRule extends BusinessAbstractRule implements Rule {
    static final Logger logger = LoggerFactory.getLogger(PerformCustomerOrderBalanceTotalRule.class);

    public String doIt(Context context) {

        new ContextAssertions(context).mandatory("customerOrderVersion", CustomerOrderVersion.class)
                                      .mandatory("balancePaymentTender", Tender.class)
                                      .optional("paymentDataList", List.class);

        List paymentDataList = (List) context.get("paymentDataList");
        // The coverage check runs on the list as it was sent, before
        // compareCustomerOrderTotalWithPayments may add a balance payment to it.
        this.validatePartialBalancePayment(context, paymentDataList);
        this.compareCustomerOrderTotalWithPayments(context, paymentDataList);

        return null;
    }

    /**
     * This method validates that the payments of an invoice cover the remaining balance of the customer order
     *
     * @param context
     */
    protected void validatePartialBalancePayment(Context context, List paymentDataList) {
        // Runs only for an invoice with at least one sent payment; otherwise nothing is checked
        // here.
        if (!ValidatorUtils.isEmptyOrNull(paymentDataList) && CustomerOrderUtils.isInvoice(context)) {
            CustomerOrderVersion cov = (CustomerOrderVersion) context.get("customerOrderVersion");

            List totalLineItems = cov.getLineItems(CustomerOrderTotalLineItem.class);
            CustomerOrderTotalLineItem totalLineItem = null;

            if (ValidatorUtils.isEmptyOrNull(totalLineItems)) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_TOTAL_AMOUNT);
            } else {
                // Only the first total line item is used; any further ones are ignored.
                totalLineItem = (CustomerOrderTotalLineItem) totalLineItems.get(0);
            }
            //Tender to return the Balance
            Tender balancePaymentTender = (Tender) context.get("balancePaymentTender");

            DecimalNumber sentBalancedPaymentsTotal = this.calculateBalanceTotalPayments(paymentDataList, balancePaymentTender);
            // The coverage check runs only when the balance tender appears among the sent payments
            // with a positive total. Example: total balance 100, other payments 30 and balance
            // payment 50 give 80, which is rejected.
            if (sentBalancedPaymentsTotal.greater(DecimalNumber.ZERO)) {
                //Get the sent Payments and the Balance being paid
                DecimalNumber sentPaymentsTotal = this.calculateTotalPayments(paymentDataList, balancePaymentTender);

                //Get the total amount of Customer Order
                DecimalNumber totalBalance = totalLineItem.getTotalBalance();

                // The balance payment counts toward coverage, so the comparison uses both sums
                // together.
                DecimalNumber totalPayments = sentPaymentsTotal.add(sentBalancedPaymentsTotal);
                //The sum of the listed payments must not be lower than the total balance
                int compareResult = totalPayments.compareTo(totalBalance);

                if (compareResult < 0) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_POSSIBLE_UNSETTLED_CUSTOMER_ORDER_WITH_BALANCE_PAYMENT);
                }

            }
        }
    }


    /**
     * Compares the customer order total balance and the sum of all the selected payments,
     * adding a balance payment for the unsettled amount when needed.
     *
     * @param context
     */
    protected void compareCustomerOrderTotalWithPayments(Context context, List paymentDataList) {
        CustomerOrderVersion cov = (CustomerOrderVersion) context.get("customerOrderVersion");

        List totalLineItems = cov.getLineItems(CustomerOrderTotalLineItem.class);
        CustomerOrderTotalLineItem totalLineItem = null;

        // A customer order version without a total line item cannot be balanced, so the rule fails
        // with a business error.
        if (ValidatorUtils.isEmptyOrNull(totalLineItems)) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMER_ORDER_TOTAL_AMOUNT);
        } else {
            totalLineItem = (CustomerOrderTotalLineItem) totalLineItems.get(0);
        }

        //Declares totals DecimalNumbers variables
        DecimalNumber sentPaymentsTotal = new DecimalNumber(DecimalNumber.ZERO);
        DecimalNumber sentBalancedPaymentsTotal = new DecimalNumber(DecimalNumber.ZERO);
        //CustomerOrderVersion totals
        DecimalNumber totalBalance = totalLineItem.getTotalBalance();

        Tender balancePaymentTender = (Tender) context.get("balancePaymentTender");

        //Sent Payments total, excluding the balance payment
        sentPaymentsTotal = this.calculateTotalPayments(paymentDataList, balancePaymentTender);

        //Sent Balance Payments Total: Its used to determine if there is a Balance payment.
        //If it equals zero, then its only an advance payment and the difference between the total balance and
        //the sent payments is added as a payment
        sentBalancedPaymentsTotal = this.calculateBalanceTotalPayments(paymentDataList, balancePaymentTender);
        //Check to validate all the payments and determine is there is a balance
        if (paymentDataList == null || paymentDataList.isEmpty()) {
            //No payments sent: create the Balance payment for the whole total balance
            List paymentDataListList = new ArrayList();
            // The map uses the same keys that calculateTotalPayments and
            // calculateBalanceTotalPayments read: paymentId and paymentAmount, plus the tender
            // itself.
            Map balancePayment = new HashMap();
            balancePayment.put("paymentId", balancePaymentTender.getId());
            balancePayment.put("paymentAmount", totalBalance);
            balancePayment.put("tender", balancePaymentTender);
            paymentDataListList.add(balancePayment);

            // Replaces the context entry with a new list holding a single balance payment for the
            // whole total balance, so later rules always see at least one payment.
            context.put("paymentDataList", paymentDataListList);

        } else {
            //Matches the Balance with the addition of all payment in the payment list
            if (sentBalancedPaymentsTotal.equals(DecimalNumber.ZERO)) {
                // Only reached when payments were sent but none used the balance tender, so the
                // remainder is filled with a balance payment. Example: total balance 100, other
                // payments 60 gives an unsettled amount of 40.
                DecimalNumber unsettledAmount = totalBalance.sub(sentPaymentsTotal);

                // When the sent payments already cover or exceed the balance, the difference is
                // zero or negative and no balance payment is added.
                if (unsettledAmount.greater(DecimalNumber.ZERO)) {
                    // The balance payment is appended to the same list object held in the context
                    // under "paymentDataList", so the change reaches later rules without another
                    // put.
                    this.autocompleteUnsettledTotalAmount(paymentDataList, unsettledAmount, balancePaymentTender);
                }
            }
        }


    }

    /**
     * This method sums the amounts of the existing payment line items, excluding the balance tender
     *
     * @param cov
     * @return
     */
    protected DecimalNumber recoverPreviousPayments(CustomerOrderVersion cov, Tender balancePaymentTender) {
        DecimalNumber previousPaymentsAddedTotalAmount = new DecimalNumber(DecimalNumber.ZERO);
        //Recover all the existing payment line items in the CustomerOrderVersion
        List customerOrderPaymentLineItems = cov.getLineItems(CustomerOrderPaymentLineItem.class);

        if (customerOrderPaymentLineItems == null || customerOrderPaymentLineItems.isEmpty()) {
            return previousPaymentsAddedTotalAmount;
        } else {
            Iterator paymentLineItems = customerOrderPaymentLineItems.iterator();

            //Iterate the list of payment line items already added
            while (paymentLineItems.hasNext()) {
                CustomerOrderPaymentLineItem paymentLineItem = (CustomerOrderPaymentLineItem) paymentLineItems.next();
                Tender tender = paymentLineItem.getTender();

                // Payments are split by tender id, so every line item must carry a tender with a
                // non-null id.
                if (!tender.getId().equals(balancePaymentTender.getId())) {
                    previousPaymentsAddedTotalAmount = previousPaymentsAddedTotalAmount.add(paymentLineItem.getAmount());
                }


            }
            return previousPaymentsAddedTotalAmount;

        }

    }

    /**
     * This method sums the amounts of the existing payment line items made with the balance tender
     *
     * @param cov
     * @return
     */
    protected DecimalNumber recoverBalancePreviousPayments(CustomerOrderVersion cov, Tender balancePaymentTender) {
        DecimalNumber balancePreviousPaymentsAddedTotalAmount = new DecimalNumber(DecimalNumber.ZERO);
        //Recover all the existing payment line items in the CustomerOrderVersion
        List customerOrderPaymentLineItems = cov.getLineItems(CustomerOrderPaymentLineItem.class);

        if (customerOrderPaymentLineItems == null || customerOrderPaymentLineItems.isEmpty()) {
            return balancePreviousPaymentsAddedTotalAmount;
        } else {
            Iterator paymentLineItems = customerOrderPaymentLineItems.iterator();

            //Iterate the list of payment line items already added
            while (paymentLineItems.hasNext()) {
                CustomerOrderPaymentLineItem paymentLineItem = (CustomerOrderPaymentLineItem) paymentLineItems.next();
                Tender tender = paymentLineItem.getTender();

                if (tender.getId().equals(balancePaymentTender.getId())) {
                    balancePreviousPaymentsAddedTotalAmount = balancePreviousPaymentsAddedTotalAmount.add(paymentLineItem.getAmount());
                }


            }
            return balancePreviousPaymentsAddedTotalAmount;

        }

    }

    /**
     * This method sum the value of all the sent payments, excluding the balance payment
     *
     * @param paymentsList
     * @param balancePaymentTender
     * @return Total amount summation of all paymentsDataList Map's
     */
    protected DecimalNumber calculateTotalPayments(List paymentsList, Tender balancePaymentTender) {
        DecimalNumber totalAmountPayments = new DecimalNumber(DecimalNumber.ZERO);

        if (paymentsList == null || paymentsList.isEmpty()) {
            return totalAmountPayments;
        } else {

            Iterator paymentToProcess = paymentsList.iterator();
            Map paymentData;

            while (paymentToProcess.hasNext()) {

                paymentData = (Map) paymentToProcess.next();
                // The paymentId must be an Integer and present in every map, or the cast or the
                // equals call fails.
                Integer tenderId = (Integer) paymentData.get("paymentId");

                // Entries whose id equals the balance tender's id are left out here and summed in
                // calculateBalanceTotalPayments, so the two sums never overlap.
                if (!tenderId.equals(balancePaymentTender.getId())) {
                    DecimalNumber paymentAmount = (DecimalNumber) paymentData.get("paymentAmount");
                    totalAmountPayments = totalAmountPayments.add(paymentAmount);
                }


            }
            return totalAmountPayments;
        }
    }

    /**
     * This method sum the value of the balance payment
     *
     * @param paymentsList
     * @param balancePaymentTender
     * @return Total amount summation of the balance paymentsDataList Map
     */
    protected DecimalNumber calculateBalanceTotalPayments(List paymentsList, Tender balancePaymentTender) {
        DecimalNumber totalBalanceAmount = new DecimalNumber(DecimalNumber.ZERO);

        if (paymentsList == null || paymentsList.isEmpty()) {
            return totalBalanceAmount;
        } else {

            Iterator paymentToProcess = paymentsList.iterator();
            Map paymentData;

            while (paymentToProcess.hasNext()) {

                paymentData = (Map) paymentToProcess.next();
                Integer tenderId = (Integer) paymentData.get("paymentId");

                if (tenderId.equals(balancePaymentTender.getId())) {
                    DecimalNumber paymentAmount = (DecimalNumber) paymentData.get("paymentAmount");
                    totalBalanceAmount = totalBalanceAmount.add(paymentAmount);
                }


            }
            return totalBalanceAmount;
        }
    }

    /**
     * This method adds a balance payment for the given difference to the payment list
     *
     * @param paymentsList  the payment list the balance payment is added to
     * @param difference    the unsettled amount
     * @param paymentTender the tender of the balance payment
     */
    protected void autocompleteUnsettledTotalAmount(List paymentsList, DecimalNumber difference, Tender paymentTender) {

        //Generate a mapData that is added to the payment list
        if (paymentsList == null) {
            // A list created here is local only and never reaches the caller or the context. The
            // only caller in this class passes a non-empty list.
            paymentsList = new ArrayList();
        }

        Map balancePayment = new HashMap();
        balancePayment.put("paymentId", paymentTender.getId());
        balancePayment.put("paymentAmount", difference);
        balancePayment.put("tender", paymentTender);

        paymentsList.add(balancePayment);

    }


}
