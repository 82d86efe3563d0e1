/*
 * Validates a payment request and appends one payment line to a ticket, converting foreign cash
 * into local currency through the cash tender's quote factor. doIt reads the ticket, both tender
 * configs, the amount, and the optional quantity and store options from the context. It refuses
 * the request when the payment count, quantity, amount or withdrawal limit is out of range.
 * Otherwise it builds the payment with a rounded amount and a per-unit detail, adds it to the
 * ticket and puts the ticket back under "transaction".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.AddControlPaymentTransactionRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class AddControlPaymentTransactionLiverpoolForExternalCardsRule extends AddControlPaymentTransactionRule {

    @Override
    public String doIt(Context context) {
        ContextAssertions contextAssertions = new ContextAssertions(context);
        contextAssertions.mandatory("transaction", Transaction.class);
        contextAssertions.mandatory("tenderConfig", StoreTenderConfig.class);
        contextAssertions.mandatory("terminalTenderConfig", TerminalTenderConfig.class);
        contextAssertions.mandatory("paymentAmount", DecimalNumber.class);
        // When storeOptions is absent, the store's local withdrawal ceiling is not checked.
        contextAssertions.optional("storeOptions", StoreLiverpoolOptions.class);

        TicketLiverpool transaction = (TicketLiverpool) context.get("transaction");

        //Validar que no se exeda el numero de 19 formas de pago
        if (transaction.getPayments().size() == 19) {
            // Reached when the ticket already holds 19 payments, so a twentieth is refused before
            // anything is built.
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PAYMENTS_SIZE_WITHDRAWAL);
        }

        TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) context.get("terminalTenderConfig");
        StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");
        DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
        // paymentQuantity is not asserted, and a missing quantity counts as one unit.
        DecimalNumber qty = (DecimalNumber) context.get("paymentQuantity");
        if (qty == null) {
            qty = DecimalNumber.ONE;
        }

        //qty should be a whole number
        try {
            // The parsed value is discarded; the call only proves the string form is a plain
            // integer, so a fractional quantity such as 2.5 is refused.
            Integer.valueOf(qty.toString());
        } catch (NumberFormatException nfe) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_QUANTITY_WITHDRAWAL);
        }
        // Vale Monedero, es un tipo de forma de pago que no se puede repetir.
        if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue() && qty.intValue() > 1) {
            // Tenders whose GSA id matches the voucher constant accept exactly one unit, so a
            // quantity of 2 fails here.
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_QUANTITY_VALES_WITHDRAWAL);
        }
        
        //qty should be positive and at most 3 digits
        if (qty.lessOrEqual(DecimalNumber.ZERO) || qty.toString().length() > 3) {
            // Checking the string length caps the quantity at three characters, e.g. 999 passes
            // and 1000 fails.
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_QUANTITY_WITHDRAWAL);
        }

        // Stays null unless a nonzero quote factor applies. Later steps use its nullness to pick
        // between the foreign and local withdrawal limits and the form of the payment detail.
        DecimalNumber foreignAmount = null; 
        PaymentTransactionLiverpool paymentTransaction = new PaymentTransactionLiverpool();
        paymentTransaction.setTender(tender);

        // Non-cash tenders keep a zero factor, and the payment's quote is only set in the foreign
        // branch below.
        DecimalNumber quoteFactor = DecimalNumber.ZERO;
        DecimalNumber totalAmount = paymentAmount;

        if (storeTender instanceof StoreCashConfig) {
            StoreCashConfig cashTender = (StoreCashConfig) storeTender;
            quoteFactor = cashTender.getForeignCurrencyQuoteFactor();
            if (!quoteFactor.equals(DecimalNumber.ZERO)) {
                // The amount as entered in foreign units is kept before conversion.
                foreignAmount = totalAmount;
                DecimalNumber foreignCurrencyQuote = DecimalNumber.ONE;
                foreignCurrencyQuote = foreignCurrencyQuote.newScale(2);
                // The quote is 1.00 divided by the factor at six decimals; e.g. factor 0.05 gives
                // 20.000000, so 10 foreign units become 200 local.
                foreignCurrencyQuote = foreignCurrencyQuote.div(quoteFactor, 6);
                paymentAmount = paymentAmount.mul(foreignCurrencyQuote);
                totalAmount = totalAmount.mul(foreignCurrencyQuote);
            } else {
                // A zero factor on a tender flagged as foreign currency leaves no usable quote and
                // is refused; a null flag is treated as local.
                if (cashTender.isForeignCurrency() != null && cashTender.isForeignCurrency()) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_PAYMENT_FOREIGN_QUOTE);
                }
            }
        }

        // The quantity is applied after conversion, so 200 local with qty 3 gives 600.
        paymentAmount = paymentAmount.mul(qty);

        // The stored amount is rounded half-up to cents, while totalAmount keeps four decimals for
        // the limit check.
        DecimalNumber amount = paymentAmount.newScale(2, BigDecimal.ROUND_HALF_UP);
        totalAmount = totalAmount.mul(qty).newScale(4);

        // The check runs after rounding, so an amount such as 0.004 becomes 0.00 and is refused.
        if (amount.lessOrEqual(DecimalNumber.ZERO)) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_AMOUNT_WITHDRAWAL);
        }
        
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        // For foreign-currency withdrawals, the per-unit foreign amount as entered (not multiplied
        // by quantity) is compared with a fixed ceiling of 500000.
        if (foreignAmount != null && transaction.getType() != null && transaction.getType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            if (foreignAmount.doubleValue() > 500000) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_NOT_ALLOWED); // El monto por transaccion ilimitada supera el maximo definido.
            }
        }

        // For local withdrawals, the quantity-scaled total is compared with the store's configured
        // maximum.
        if (totalAmount != null && storeOptions != null && foreignAmount == null && transaction.getType().is(TransactionSubtype.TENDER_WITHDRAWAL) &&
                totalAmount.greater(storeOptions.getCashWithdrawalMaxAmount())) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.AMOUNT_NOT_ALLOWED); // El monto por transaccion ilimitada supera el maximo definido.
        }

        paymentTransaction.setAmount(amount);

        // The detail maps the quantity's string form to a per-unit amount string, holding one
        // entry.
        Map paymentDetail = new HashMap<String, String>();

        if (storeTender instanceof StoreCashConfig || storeTender instanceof StoreCheckConfig) {
            // Foreign cash records the entered foreign amount at two decimals in the detail and
            // stores the factor itself, not the derived quote, on the payment.
            if (foreignAmount != null) {
                foreignAmount = foreignAmount.newScale(2);
                paymentTransaction.setForeignAmount(foreignAmount);
                paymentTransaction.setForeignCurrencyQuote(quoteFactor);
                paymentDetail.put(qty.toString(), foreignAmount.toString());
            } else {
                // The per-unit value is recovered by dividing back by qty, e.g. 600 / 3 gives 200
                // under key "3".
                DecimalNumber paymentAmountDetail = paymentAmount.div(qty);
                paymentAmountDetail = paymentAmountDetail.newScale();
                paymentDetail.put(qty.toString(), paymentAmountDetail.toString());
            }
        } else {
            // Tenders that are neither cash nor check get the same local per-unit detail.
            DecimalNumber paymentAmountDetail = paymentAmount.div(qty);
            paymentAmountDetail = paymentAmountDetail.newScale();
            paymentDetail.put(qty.toString(), paymentAmountDetail.toString());
        }
        paymentTransaction.setPaymentDetail(paymentDetail);
        transaction.addPaymentTransaction(paymentTransaction);

        context.put("transaction", transaction);

        return null;
    }

}
