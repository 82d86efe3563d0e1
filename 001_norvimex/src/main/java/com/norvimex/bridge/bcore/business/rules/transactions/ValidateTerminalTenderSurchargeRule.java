/*
 * Decides whether a payment needs the operator to confirm a tender surcharge, and signals the need
 * by throwing a business exception with code 10286. The exception's message is the transaction
 * total plus the surcharge. The check applies when the terminal tender has a surcharge type, or
 * when the transaction is a sale ticket linked to a customer order. Before anything else, doIt
 * asks validateOriginalPayment for the original payment that this payment repeats. On
 * customer-order sales, that match decides whether the original surcharge, the newly computed one,
 * or no confirmation at all applies. Once the context holds a confirmation, or the payment is not
 * an explicit non-void, the rule records tenderSurchargeConfirmation as TRUE instead of throwing.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

/**
 * Asks for confirmation of the tender surcharge before a payment is accepted.
 */
public class ValidateTerminalTenderSurchargeRule extends BusinessAbstractRule implements Rule {

  public String doIt(Context context) {

    // General assertions
    ContextAssertions asserts = new ContextAssertions(context);
    asserts.optional("tenderSurchargeConfirmation", Boolean.class);

    OperatorSession session = (OperatorSession) context.get("session");

    TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");

    session.getSerializedOptions().getTerminalOptions().getDiscountRoundingModeParameter();

    Boolean voidFlag = (Boolean) context.get("voidFlag");

    Transaction transaction = (Transaction) context.get("transaction");
    List originalPayments = (List) transaction.get("originalPayments");

    PaymentData originalPayment = validateOriginalPayment(originalPayments, context);

    if ((terminalTenderConfig.getSurchargeType() != null) ||
        (transaction.getType().is(TransactionSubtype.SALE) && ((Ticket) transaction).getCustomerOrderIdentification() != null)) {

      // Only an explicit FALSE voidFlag can raise the prompt. A null flag falls to the else
      // branch, the same as a void.
      if (Boolean.FALSE.equals(voidFlag)) {

        // Any value already present, even FALSE, counts as confirmed, and it is overwritten with
        // TRUE below.
        if (context.get("tenderSurchargeConfirmation") == null) {

          DecimalNumber surchargeAmount = DecimalNumber.ZERO;
          if (terminalTenderConfig.getSurchargeType() != null) {
            // "$" means a fixed surcharge. Any other type multiplies the payment amount by the
            // configured value, for example 100 times 0.05 gives 5.
            if (terminalTenderConfig.getSurchargeType().equals("$")) {
              surchargeAmount = terminalTenderConfig.getSurchargeAmount();
            } else {
              DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
              surchargeAmount = paymentAmount.mul(terminalTenderConfig.getSurchargeAmount());
            }
          }

          if (transaction.getType().is(TransactionSubtype.SALE) && ((Ticket) transaction).getCustomerOrderIdentification() != null) {
            // For a customer-order sale matched to an original payment, the surcharge recorded on
            // that payment is charged again. If the original payment recorded none, nothing is
            // thrown and no confirmation is stored.
            if (originalPayment != null) {
              String orginalPaymentSurcharge = (String)originalPayment.getAdditionalData().get("originalPaymentSurcharge");
              if (orginalPaymentSurcharge != null) {
                  DecimalNumber surcharge = new DecimalNumber(orginalPaymentSurcharge);
                  throw new BcBusinessException(surcharge.add(transaction.getTotal()).newScale().toString(), 10286);
              }
            } else {
              // With no original payment and no surcharge type, the sale was eligible only because
              // of its customer order, so it is confirmed without a prompt.
              if (terminalTenderConfig.getSurchargeType() != null) {
                throw new BcBusinessException(surchargeAmount.add(transaction.getTotal()).newScale().toString(), 10286);
              } else {
                context.put("tenderSurchargeConfirmation", Boolean.TRUE);
              }
            }

          } else {
            // Transactions that are not customer-order sales reach here only when a surcharge type
            // is configured.
            throw new BcBusinessException(surchargeAmount.add(transaction.getTotal()).newScale().toString(), 10286);
          }

        } else {
          context.put("tenderSurchargeConfirmation", Boolean.TRUE);
        }

      } else {
        context.put("tenderSurchargeConfirmation", Boolean.TRUE);
      }

    }

    return null;
  }

  /**
   * Returns the first original payment made with the same tender whose amount, net of surcharges
   * and currency, equals the current payment amount. It returns null for a null or empty list, or
   * when no entry matches.
   */
  protected PaymentData validateOriginalPayment(List originalPayments, Context context) {

    TerminalTenderConfig tender = (TerminalTenderConfig) context.get("terminalTenderConfig");
    DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");

    StoreTenderConfig tenderConfig = (StoreTenderConfig) context.get("tenderConfig");

    PaymentData originalPayment = null;

    if ( (originalPayments != null) && (!originalPayments.isEmpty()) ) {

      Iterator iterOriginalPayments = originalPayments.iterator();
      boolean isFound = false;

      while (iterOriginalPayments.hasNext() && !isFound) {

        PaymentData paymentData = (PaymentData) iterOriginalPayments.next();

        DecimalNumber originalPaymentAmount = null;

        // The payment amount is reloaded on every pass so that the foreign-currency division below
        // is applied once per comparison, not compounded across iterations.
        amount = (DecimalNumber) context.get("paymentAmount");
        if (paymentData.getAdditionalData().get("originalPaymentSurcharge") != null) {
          // Example: a recorded amount of 105 with originalPaymentSurcharge "5" gives 100. With no
          // currency factor and no surcharge, that 100 matches a payment amount of 100.
          originalPaymentAmount = paymentData.getAmount().sub(new DecimalNumber((String)paymentData.getAdditionalData().get("originalPaymentSurcharge")));
        }

        // A zero or missing currency factor leaves the amount unconverted, which also avoids
        // dividing by zero.
        if ((paymentData.getAmountCurrency() != null) && (!paymentData.getAmountCurrency().equals(DecimalNumber.ZERO))) {

          if (originalPaymentAmount != null) {
            originalPaymentAmount = originalPaymentAmount.div(paymentData.getAmountCurrency());
          } else {
            originalPaymentAmount = paymentData.getAmount().div(paymentData.getAmountCurrency());
          }
        }

        if (paymentData.getSurcharge() != null) {
          DecimalNumber surcharge = paymentData.getSurcharge();

          if (originalPaymentAmount != null) {
            originalPaymentAmount = originalPaymentAmount.sub(surcharge);
          } else {
            originalPaymentAmount = paymentData.getAmount().sub(surcharge);
          }
        }

        // With none of the adjustments present, the raw recorded amount is compared.
        if (originalPaymentAmount == null) {
          originalPaymentAmount = paymentData.getAmount();
        }

        if ( tenderConfig instanceof StoreCashConfig && ((StoreCashConfig)tenderConfig).isForeignCurrency()) {

          amount = amount.div(((StoreCashConfig) tenderConfig).getForeignCurrencyQuoteFactor());
        }

        // Both amounts are brought to the same scale before equals so that values differing only
        // in trailing decimals still match.
        if ( (tender.getTender().getId().equals(paymentData.getIdTender())) && ( (amount.newScale().equals(originalPaymentAmount.newScale())) ) ) {
          originalPayment = paymentData;
          isFound = true;
        }
      }
    }

    return originalPayment;

  }
}
