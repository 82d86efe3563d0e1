/*
 * Sends a card payment to the PosNet terminal service and stores the reply in the context under
 * "posNetResponse". doIt rejects training-mode transactions and fires a ProcessingPaymentEvent.
 * Then, based on getType, it calls anular for a void, compra for a sale or devolver for a refund,
 * always as an offline operation. The reply's separate date and hhmmss time are joined into one
 * date-time string. A PosNetException becomes a business error after a short pause.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.ProcessingPaymentEvent;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IVtolAccountTypeDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.posnet.DatosPosNet;
import com.norvimex.bridge.bcore.posnet.PosNet;
import com.norvimex.bridge.bcore.posnet.PosNetException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CardPaymentPOSNETValidationRule extends AbstractRule {

    private static final Logger logger = LoggerFactory.getLogger( CardPaymentPOSNETValidationRule.class );

    public String doIt(Context context) {

        IVtolAccountTypeDAO vtolAccountTypeDAO = (IVtolAccountTypeDAO) DaoFactory.create(IVtolAccountTypeDAO.class);
        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        StoreCardConfig.CardPrefix selectedCardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");
        EntryMethodData cardEntryMethod = (EntryMethodData) context.get("cardEntryMethod");
        EntryMethodData cardPinpadEntryMethod = (EntryMethodData) context.get("cardPinpadEntryMethod");
        boolean isTrainingMode = session.getSerializedTransaction().getTransaction().getTrainingModeFlag();
        // The training-mode check runs before the event is fired and before any terminal call, so
        // no payment request is made in that mode.
        if (isTrainingMode){
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PRODCEDURE_TRAINING_MODE);
        }
        // Fired before contacting the terminal, so listeners get it even when the PosNet call then
        // fails.
        context.fire( new ProcessingPaymentEvent( context) );

        try {

            PosNet posNet = PosNet.getInstance();
            // iniciar runs before any request is made.
            posNet.iniciar();
            session.getTerminal().getStore().getCode();

            // The terminal code must parse as an integer for the request. A NumberFormatException
            // from new Integer is not a PosNetException, so the catch below does not handle it.
            String posNetTerminal = session.getTerminal().getCode();
            Integer transactionNumber = session.getSerializedTransaction().getTransactionNumber();
            Integer installments = (Integer) context.get("cardNumberOfInstallments");
            PaymentTransaction trxPayment = (PaymentTransaction) context.get("newPayment");
            // The payment's sign is dropped; direction comes only from the operation type.
            DecimalNumber amount = trxPayment.getAmount().abs();

            boolean offlineOperation = true;

            DatosPosNet datosPosNet = null;

            // getType returns null for subtypes it does not map; then no branch runs, nothing is
            // stored under "posNetResponse", and doIt still returns null.
            String type = getType( context );

            if ( "VOIDSALE".equals( type ) || "VOIDREFUND".equals( type ) ) {

                // A void needs "paymentToVoid" to carry the original DatosPosNet under
                // "authorization_code"; only its ticket number identifies the operation, and no
                // amount is sent.
                PaymentTransaction payment = (PaymentTransaction) context.get("paymentToVoid");
                DatosPosNet respuestaOriginal = (DatosPosNet) payment.getAdditionalData("authorization_code");

                datosPosNet = PosNet.getInstance().anular(new Integer(posNetTerminal), transactionNumber, "-$-", offlineOperation, respuestaOriginal.getNroTicket());
                // The time must have at least six characters, or substring throws. For example,
                // "143005" is appended after the date and a space as "14:30:05".
                if (datosPosNet.getFechaOperacion() != null && datosPosNet.getHoraOperacion() != null) {
                    datosPosNet.setDateTime(
                            new StringBuffer()
                                    .append(datosPosNet.getFechaOperacion())
                                    .append(" ")
                                    .append(datosPosNet.getHoraOperacion().substring(0, 2))
                                    .append(":")
                                    .append(datosPosNet.getHoraOperacion().substring(2, 4))
                                    .append(":")
                                    .append(datosPosNet.getHoraOperacion().substring(4, 6)).toString());

                }
                context.put("posNetResponse", datosPosNet);

            } else //noinspection ConstantConditions
                if ( "SALE".equals( type )) {

                // A sale sends the absolute amount and the installment count taken from
                // "cardNumberOfInstallments".
                datosPosNet = PosNet.getInstance().compra(new Integer(posNetTerminal), transactionNumber, "-$-", amount, installments, offlineOperation);
                if (datosPosNet.getFechaOperacion() != null && datosPosNet.getHoraOperacion() != null) {
                    datosPosNet.setDateTime(
                            new StringBuffer()
                                    .append(datosPosNet.getFechaOperacion())
                                    .append(" ")
                                    .append(datosPosNet.getHoraOperacion().substring(0, 2))
                                    .append(":")
                                    .append(datosPosNet.getHoraOperacion().substring(2, 4))
                                    .append(":")
                                    .append(datosPosNet.getHoraOperacion().substring(4, 6)).toString());

                }
                context.put("posNetResponse", datosPosNet);
            }
            else //noinspection ConstantConditions
                if ( "REFUND".equals( type )) {

                // A refund also needs the original ticket number and the original date, which is
                // formatted with DateUtils.FORMATTER_PATTERN_ddMMyyyy_SLASHES before it is sent.
                String  ticketNumber =  (String) context.get("posNetOriginalTicketNumber");
                Date operationDate =  context.getDate("originalTrxDate");
                String formatOriginalBillDate = DateUtils.FORMATTER_PATTERN_ddMMyyyy_SLASHES.format(operationDate);

                datosPosNet = PosNet.getInstance().devolver(new Integer(posNetTerminal), transactionNumber, "-$-", amount, installments, offlineOperation, ticketNumber, formatOriginalBillDate);
                if (datosPosNet.getFechaOperacion() != null && datosPosNet.getHoraOperacion() != null) {
                    datosPosNet.setDateTime(
                            new StringBuffer()
                                    .append(datosPosNet.getFechaOperacion())
                                    .append(" ")
                                    .append(datosPosNet.getHoraOperacion().substring(0, 2))
                                    .append(":")
                                    .append(datosPosNet.getHoraOperacion().substring(2, 4))
                                    .append(":")
                                    .append(datosPosNet.getHoraOperacion().substring(4, 6)).toString());

                }
                context.put("posNetResponse", datosPosNet);
            }

        } catch( PosNetException pne ){

            try {
                // The pause runs before the error is raised; an interruption is swallowed, so the
                // business error is still thrown.
                Thread.sleep(500);
            }
            catch (InterruptedException ie) {
            }

            // The PosNet message is passed as the error's argument.
            throw BcBusinessExceptionFactory.create(ErrorCodes.POSNET_INVALID_RESPONSE, new Object[] {pne.getMessage()});

        }

        return null;

    }

    /**
     * Maps the transaction subtype and the void flag to one of "SALE", "VOIDSALE", "REFUND" or
     * "VOIDREFUND".
     */
    protected String getType(Context context) {


        String type=null;

        // Only a stored Boolean.TRUE counts as a void; a missing or null value gives false.
        boolean voidFlag = Boolean.TRUE.equals(context.get("voidFlag"));

        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();


        TransactionSubtype transactionSubtype = transaction.getType();
        boolean isExchangeTrx=false;
        if ((transactionSubtype.is(TransactionSubtype.EXCHANGE)) || (transactionSubtype.is(TransactionSubtype.MANUAL_EXCHANGE)))  {
            isExchangeTrx=true;
        }
        // An exchange is treated as a sale when its total is zero or more. For example, an
        // exchange totalling 0 with voidFlag set gives "VOIDSALE".
        if (transactionSubtype.is(TransactionSubtype.SALE) ||
                transactionSubtype.is(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
                transactionSubtype.is(TransactionSubtype.ORDER) ||
                transaction.getType().is(TransactionSubtype.BUDGET) ||
                (isExchangeTrx && transaction.getTotal().greaterOrEqual(DecimalNumber.ZERO)) ||
                transaction.getType().is(TransactionSubtype.RECHARGE_MONEDERO) ||
                transaction.getType().is(TransactionSubtype.REDEMPTION_MONEDERO)) {



                type = voidFlag ? "VOIDSALE" : "SALE";
        } else if(transactionSubtype.is(TransactionSubtype.RETURN) ||
                (isExchangeTrx && transaction.getTotal().less(DecimalNumber.ZERO)) ||
                (transaction.getType().is(TransactionSubtype.REFUND_RECHARGE_MONEDERO) ||
                (transaction.getType().is(TransactionSubtype.REFUND_REDEMPTION_MONEDERO)))) {

            type = voidFlag ? "VOIDREFUND" : "REFUND";
        }


        return type;
    }
}
