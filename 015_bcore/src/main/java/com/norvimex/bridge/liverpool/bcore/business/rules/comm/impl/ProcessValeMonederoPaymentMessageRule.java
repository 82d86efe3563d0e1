/*
 * Turns the binary store response held in the context for a vale or monedero payment into context
 * entries, ticket updates or business exceptions. doIt reads the numeric code and message text
 * from the response bytes and, for e-wallet flows, records incident data. It then branches on the
 * code: code 2 is remapped for returns or ends in a zero balance or an exception. Other codes
 * other than 1 throw, flag a reverse payment, add a warning or build a change vale, while code 1
 * computes balances, caps the payment amount, builds change vales and fills a balance map for the
 * ticket. Later rules read the outcome from keys such as "paymentAmount", "actualBalance",
 * "oldBalance", "responseCode" and "valeVuelto", and the method returns null on every path.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.operations.payments.AddRedemptionMonederoLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.daos.IIncidentReportEwalletDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ValeData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * The response helpers called below (getResponseCode, getResponseValue,
 * getStringPackedResponseValue, getAuthorizationCode, messageErrorResponse) are not declared here,
 * so they come from the parent rule.
 */
public class ProcessValeMonederoPaymentMessageRule extends ProcessMessageAbstractRule {
    /**
     * Every input is declared optional, so any of these entries may be missing and each later read
     * must cope with null; results go only into the context, the ticket or thrown exceptions.
     */
    protected String doIt(final Context context) {
        new ContextAssertions(context)
                .optional("vtolStoreResponse", byte[].class)
                .optional("transaction", TicketLiverpool.class)
                .optional("paymentAmount", DecimalNumber.class)
                .optional("storeOptions", StoreLiverpoolOptions.class)
                .optional("consulting", Boolean.class);
        // With no response bytes there is nothing to parse, so the rule logs and returns without
        // touching the context.
        if (context.get("vtolStoreResponse") == null) {
            logger.error("ProcessValeMonederoPaymentMessageRule-VTOL_STORE_RESPONSE null");
            return null;
        }
        logger.debug("ProcessValeMonederoPaymentMessageRule-");
        
        byte[] response = (byte[]) context.get("vtolStoreResponse");
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // All later branching uses this integer, and it may be reassigned (2 becomes 4 for
        // returns) before the non-1 handling.
        int responseCode = new Integer(getResponseCode(response));
        // On a code-1 reply to an e-wallet or account-validation request, the account taken from
        // the response becomes the "account" entry and the ticket's refund account.
        if (((context.getBool("isEWallet", false)) || (context.getBool(
                "validateAccountWallet", false))) && (responseCode == 1)) {
            if (ticket != null) {
            	context.put("account", getAccountOriginalMED(response));
                ticket.setAccountEwalletRefund((String) context.get("account"));
                
                // The session is read without a null check; its serialized transaction holds the
                // leading ticket that the split-ticket test inspects.
                OperatorSession session = (OperatorSession) context.get("session");
                TicketLiverpool ticketLiverpoolLeading = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
                
                // If the leading ticket carries any split tickets in its three split lists, it
                // stays as the session transaction; otherwise the current ticket replaces it, so
                // the session keeps the refund account just set.
                boolean isSplitTrx = ((ticketLiverpoolLeading.getSplitTicketsMesaMES().size() > 0 || ticketLiverpoolLeading.getSplitTicketsSeguros().size() > 0
                        || ticketLiverpoolLeading.getSplitTicketsMKP().size() > 0));
                if (!isSplitTrx ) {
                	session.getSerializedTransaction().setTransaction(ticket);
                }
            }
        }
        String responseMessage = getResponseValue(response);		
		
		/*Saves the e-wallet response data in the incident report records*/
        if (context.getBool("isEWallet", false)) {
            context.put("responseMessage", responseMessage);
            Util.saveResponsePocket(context, responseCode);
            Util.saveRecordPocket(context,
                    (IIncidentReportEwalletDAO) DaoFactory.create(IIncidentReportEwalletDAO.class));
        }
        // A blank message is replaced by a localized text, so the exceptions and warnings built
        // later always have a message to show.
        if ((responseMessage == null) || responseMessage.trim().equals("")) {
            responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
        }
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        // A missing payment amount defaults to zero, which matters for the vale cap and the return
        // balance arithmetic below.
        DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount",
                new DecimalNumber(DecimalNumber.ZERO));
        boolean isConsulting = context.getBool("consulting", false);
        // The account may have been set just above from the response or by an earlier rule; it can
        // still be null.
        String account = (String) context.get("account");
        //Se puede recibir un mensaje de error 
        //solo en caso de realizar una devolucion en un cuenta de vales permitido
        if ((responseCode != 1) && ((responseCode != 9) || ((responseCode == 9) &&
                (context.get("valeNumero") != null))) && (ticket != null)) {
            // Reached for every code except 1, and for code 9 only when "valeNumero" is set, and
            // always needing a ticket; e.g. code 9 with no vale number skips it, code 7 calls it.
            messageErrorResponse(ticket, response, responseMessage, account, context);
        }

        // Code 2 is handled first: returns are remapped to 4 and continue, balance queries whose
        // message starts with "91" end with a zero old balance, and all other cases throw.
        if (responseCode == 2) {
            // Copies the single byte at offset 8; a response shorter than 9 bytes makes the copy
            // throw an index exception.
            byte[] buffer = new byte[1];
            System.arraycopy(response, 8, buffer, 0, 1);
            String code = PackUtil.getValueUnPack(buffer);
            if (code.equals("32")&&ticket!=null){
            	List listMessageError= ticket.getListMessageError();
            	// A missing error list is created here and the setter stores it back on the ticket
            	// either way.
            	if (listMessageError==null)
            		listMessageError = new ArrayList();
            	listMessageError.add("*"+code+"*  DEV. INVALID 2 *");
            	ticket.setListMessageError(listMessageError);
            }
            if ((ticket != null) && ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) {
                // Turning the code into 4 keeps a rejected return flowing into the non-1 handling
                // below instead of throwing here.
                responseCode = 4;
            } else {
                // A query whose message starts with "91" is treated as a zero balance rather than
                // an error.
                if (isConsulting && responseMessage.startsWith("91")) {
                    context.put("oldBalance", new DecimalNumber(DecimalNumber.ZERO));

                    return null;
                } else {
                    ArrayList resp = new ArrayList();
                    resp.add(new Integer(responseCode));
                    resp.add(responseMessage);
                    // The exception arguments are the code and the message, in that order.
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
                }
            }
        }

        // A null entry is treated as false by the test that follows.
        Boolean reversePayment = (Boolean) context.get("reversePayment");
        
        // Code 9 without a vale number, not yet reversing, on a ticket whose additional subtype is
        // neither monedero sale type marks the payment for reversal.
        if ((responseCode == 9) && (context.get("valeNumero") == null) && ((reversePayment == null)||(!reversePayment)) && (ticket != null)
        		&&(!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO))
        		&&(!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS))) {
            // Once set, this flag also makes the test above fail if the rule runs again with the
            // same context.
            context.put("reversePayment", Boolean.TRUE);
            
            if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) &&
                    !ticket.isEmployeeTransaction() && (responseCode != 9) && (responseCode != 4) && (responseCode == 7)) {
            	context.put("responseCode", new Integer(responseCode));
                return null;
            }
        }
        // The account type prefers "accountType", falls back to "accountTypeMonedero", and
        // defaults to 0 so the equals calls below never see null.
        Integer accountType = (context.get("accountType") == null) ?
                (Integer) context.get("accountTypeMonedero") :
                (Integer) context.get("accountType");
        if (accountType == null) {
            accountType = new Integer(0);
        }
        
        //Condicion para consultas a monederos
        if ((ticket != null) && (ticket.getAdditionalSubType() != null) && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) && (responseCode == 7) && 
                !ConstantsLiverpool.AccountType.VALE.equals(accountType)) {
        	// Monedero sales answered with code 7 on a non-vale account are marked for reversal;
        	// non-employee returns also record the code and stop here.
        	context.put("reversePayment", Boolean.TRUE);

            if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) &&
                    !ticket.isEmployeeTransaction()) {
            	context.put("responseCode", new Integer(responseCode));
                return null;
            }
        }
        
        // When "valeMontoOriginal" is present the vale amount is already known and is not read
        // again from the response.
        DecimalNumber valeMonto = (DecimalNumber) context.get("valeMontoOriginal");

        if (accountType.equals(ConstantsLiverpool.AccountType.VALE) &&
                (valeMonto == null)) {
            // The vale amount comes from 4 packed bytes at offset 10 in cents and is divided by
            // 100, so a value of 12550 gives 125.50.
            String amount = getStringPackedResponseValue(response, 10, 4);
            DecimalNumber monto = new DecimalNumber(amount);
            monto = monto.div(DecimalNumber.HUNDRED);

            if ((ticket != null) && ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) {
                // For returns only a positive amount is stored; a zero amount leaves "valeMonto"
                // untouched.
                if ((amount != null) && (monto.doubleValue() > 0)) {
                	context.put("valeMonto", monto);
                }
            } else {
                // For non-returns with an error code the response amount is replaced by the last 8
                // characters of "valeCodigo", so a code ending in 00005000 gives 50.00.
                if (responseCode != 1) {
                    String valeCodigo = (String) context.get("valeCodigo");

                    if (valeCodigo != null) {
                        // Quitamos la mascara del numero de vale para mostrar el monto
                        // unicamente
                        String stringAmount = StringUtils.right(valeCodigo, 8);

                        if (stringAmount != null) {
                            monto = new DecimalNumber(stringAmount);
                            monto = monto.div(DecimalNumber.HUNDRED);
                        }
                    }
                }
                // Only the context entry is written; the local valeMonto used further down still
                // holds the value of "valeMontoOriginal".
                context.put("valeMonto", monto);
            }
        }
        logger.debug("OLM_vale responseCode:"+ responseCode+" responseMessage=" +responseMessage);
        // Every code other than 1 lands here, including a return whose code 2 was remapped to 4.
        if (responseCode != 1) {
            // A vale account is only handled like a monedero for returns that are employee
            // transactions or travel-agency refunds.
            boolean isValidValeTransaction = (ticket != null) &&
                    ticket.getType().is(TransactionSubtype.RETURN) &&
                    (ticket.isEmployeeTransaction() ||
                    ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES));

            //Condicion para consultas a monederos
            if ((accountType.equals(ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO) ||
                    accountType.equals(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_ELECTRONICO_MSR) ||
                    accountType.equals(ConstantsLiverpool.AccountType.LPC) ||
                    //Consulta de saldo a dilisa
                    accountType.equals(ConstantsLiverpool.AccountType.DILISA)) ||
                    (accountType.equals(ConstantsLiverpool.AccountType.VALE) && isValidValeTransaction)) {
                // For these account types a balance query fails at once with code 11013 and the
                // response text as message.
                if (isConsulting) {
                    throw new BcBusinessException(responseMessage, 11013);
                }

                // Sales and payments on account throw unless the running operation is the
                // add-redemption one, which instead keeps the message and marks the payment for
                // reversal.
                if (ticket.getType().is(TransactionSubtypeLiverpool.SALE) ||
                        ticket.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)) {
                    // The operation is identified by comparing the "thisOperation" entry with the
                    // class name string.
                    boolean isAddRedemptionMonederoOperation = (context.get(
                        		"thisOperation") != null) &&
                            context.get("thisOperation")
                                   .equals(AddRedemptionMonederoLiverpoolOperation.class.getName());

                    //Contingencia vales
                    if (!isAddRedemptionMonederoOperation) {
                        ArrayList resp = new ArrayList();
                        resp.add(new Integer(responseCode));
                        resp.add(responseMessage);
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
                    }

                    context.put("responseMessage", responseMessage);
                    context.put("reversePayment", Boolean.TRUE);
                }

                // Returns do not throw: they request a vale, mark the transaction rejected, add a
                // warning and record the code.
                if (ticket.getType().is(TransactionSubtype.RETURN)) {
                    context.put("generateVale", Boolean.TRUE);
                    context.put("rejectedTransaction", Boolean.TRUE);

                    // An existing warning list is reused and put back, so warnings from earlier
                    // rules are kept.
                    List warningList = (List) context.get("warningList");
                    Warning warning = new Warning();
                    if (warningList == null) {
                        warningList = new ArrayList();
                    }
                    ArrayList resp = new ArrayList();
                    resp.add(new Integer(responseCode));
                    resp.add(responseMessage);
                    // The warning text uses the same message key and the same code-and-message
                    // arguments as the exceptions.
                    warning.setMessage(Messages.get("error.CICS_ERROR_RESPONSE", resp.toArray()));
                    warningList.add(warning);
                    context.put("warningList", warningList);
                    context.put("responseCode", new Integer(responseCode));
                }
            } else {
                // Any other account type needs a known original vale amount; without one the
                // response is treated as an error.
                if (valeMonto == null) {
                    ArrayList resp = new ArrayList();
                    resp.add(new Integer(responseCode));
                    resp.add(responseMessage);

                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
                }

                // The payment is capped at the vale amount; e.g. a vale of 300 against a payment
                // of 500 makes the payment 300.
                if (valeMonto.less(paymentAmount)) {
                    paymentAmount = valeMonto;
                    context.put("paymentAmount", paymentAmount);
                }

                context.put("isVale", Boolean.TRUE);
                context.put("oldBalance", valeMonto);
                // The remaining balance is the vale amount minus the ticket's total balance; e.g.
                // 300 - 120 leaves 180, which produces a change vale.
                DecimalNumber saldoActual = valeMonto.sub(ticket.getTotalBalance());
                context.put("actualBalance", saldoActual);

                String vale = (String) context.get("valeNumero");
                
                context.put("responseCode", new Integer(responseCode));
                // Only a positive remainder yields a change vale; a zero or negative one leaves
                // just the balance entries and the code.
                if (saldoActual.doubleValue() > 0) {
                    ValeData valeDto = new ValeData();
                    DecimalNumber saldoVale = (saldoActual.doubleValue() > 0) ? saldoActual : new DecimalNumber(0);
                    valeDto.setAmount(saldoVale);
                    valeDto.setNumber(vale);

                    //Codigo PDF417 online - vuelto
                    String amountString = saldoVale.toString();
                    amountString = StringUtils.remove(amountString, ".");
                    amountString = StringUtils.remove(amountString, ",");
                    String amountStr = amountString;

                    if ((amountString != null) && (amountString.length() > 8)) {
                        //Se truncan solo 8 posiciones
                        amountStr = StringUtils.left(amountString, 8);
                    }
                    amountStr = StringUtils.leftPad(amountStr, 8, "0");
                    // On this path the barcode is the original vale number followed by the 8-digit
                    // amount.
                    valeDto.setBarcode( vale + amountStr);

                    // The number's parts sit at fixed offsets by length: 18 characters skip the
                    // first one and get their mask from Util.mascaraVale, while 22 and 23
                    // characters start with a 4- or 5-character mask followed by one skipped
                    // character; other lengths set neither control number nor TLOG value.
                    if (vale.length() == 18) {
                        String storeCode = StringUtils.mid(vale, 1, 4);
                        String terminalCode = StringUtils.mid(vale, 5, 4);
                        String consecutivo = StringUtils.mid(vale, 9, 7);
                        String dv1 = StringUtils.mid(vale, 16, 1);
                        String mascara = Util.mascaraVale(storeCode + terminalCode + consecutivo + dv1);
                        String dv2 = StringUtils.mid(vale, 17, 1);
                        valeDto.setNumControl(Util.getNumControlVale(mascara, storeCode, terminalCode,
                                consecutivo, dv1, dv2, true));
                        // The TLOG value is "8" plus store, terminal, consecutive and first check
                        // digit, 17 characters in all.
                        valeDto.setValeTlog("8" + storeCode + terminalCode + consecutivo + dv1);
                    } else if (vale.length() == 22) {
                        String mascara = StringUtils.mid(vale, 0, 4);
                        String storeCode = StringUtils.mid(vale, 5, 4);
                        String terminalCode = StringUtils.mid(vale, 9, 4);
                        String consecutivo = StringUtils.mid(vale, 13, 7);
                        String dv1 = StringUtils.mid(vale, 20, 1);
                        String dv2 = StringUtils.mid(vale, 21, 1);
                        valeDto.setNumControl(Util.getNumControlVale(mascara, storeCode, terminalCode,
                                consecutivo, dv1, dv2, true));
                        valeDto.setValeTlog("8" + storeCode + terminalCode + consecutivo + dv1);
                    } else if (vale.length() == 23) {
                        String mascara = StringUtils.mid(vale, 0, 5);
                        String storeCode = StringUtils.mid(vale, 6, 4);
                        String terminalCode = StringUtils.mid(vale, 10, 4);
                        String consecutivo = StringUtils.mid(vale, 14, 7);
                        String dv1 = StringUtils.mid(vale, 21, 1);
                        String dv2 = StringUtils.mid(vale, 22, 1);
                        valeDto.setNumControl(Util.getNumControlVale(mascara, storeCode, terminalCode,
                                consecutivo, dv1, dv2, true));
                        valeDto.setValeTlog("8" + storeCode + terminalCode + consecutivo + dv1);
                    }
                    // Issuing change marks the transaction rejected and hands the vale to later
                    // rules under "valeVuelto".
                    context.put("rejectedTransaction", Boolean.TRUE);

                    context.put("valeVuelto", valeDto);
                }
            }
        } else {
            // On success the current balance is read from 4 packed bytes at offset 10 in cents,
            // and saldoAnterior keeps it as the balance before this payment.
            String saldoAmountValue = getStringPackedResponseValue(response, 10, 4);
            DecimalNumber saldoActual = new DecimalNumber(saldoAmountValue, 2);
            saldoActual = saldoActual.div(DecimalNumber.HUNDRED);
            DecimalNumber saldoAnterior = saldoActual;
            DecimalNumber saldoPromociones = new DecimalNumber(0);

            if (ticket != null) {
                if (ticket.getType().is(TransactionSubtype.SALE) || ticket.getType()
                                                                  .is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) {
                    // A sale or payment on account charges the ticket total, capped by the store
                    // maximum and then by the balance; e.g. total 800, maximum 500 and balance 300
                    // give a payment of 300 and a new balance of 0.
                    paymentAmount = ticket.getTotalBalance();

                    if ((storeOptions != null) && (storeOptions.getMaxAmountMonederoAllowed() != null) &&
                            (paymentAmount.doubleValue() > storeOptions.getMaxAmountMonederoAllowed().doubleValue())) {
                        paymentAmount = new DecimalNumber(storeOptions.getMaxAmountMonederoAllowed().doubleValue());
                    }

                    if (saldoActual.compareTo(paymentAmount) < 0) {
                        paymentAmount = saldoActual;
                    }
                    context.put("paymentAmount", paymentAmount);
                    saldoActual = saldoActual.sub(paymentAmount);
                    context.put("actualBalance", saldoActual);
                } else if (ticket.getType().is(TransactionSubtype.RETURN) &&
                		!ticket.isEmployeeTransaction()) {
                    // A non-employee return adds the refunded amount to the balance and the
                    // promotion balance and records the account as the monedero that received it.
                    saldoActual = saldoActual.add(paymentAmount);
                    context.put("actualBalance", saldoActual);
                    saldoPromociones = saldoPromociones.add(paymentAmount);
                    ticket.setMonederoElectronicoEmision(account);
                }
            } else {
            	// Without a ticket the balance is stored exactly as the response reported it.
            	context.put("actualBalance", saldoActual);
            }

            // For vale accounts a positive remaining balance on a sale with a vale number produces
            // a change vale.
            if (accountType.equals(ConstantsLiverpool.AccountType.VALE)) {
            	context.put("isVale", Boolean.TRUE);

                if ((saldoActual.greater(DecimalNumber.ZERO)) && (ticket != null)) {
                    if (ticket.getType().is(TransactionSubtype.SALE)) {
                        if (context.get("valeNumero") != null) {
                            String vale = (String) context.get("valeNumero");

                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

                            // Sentencia utilizada para definir fecha de vencimiento ON LINE
                            Calendar calendar = GregorianCalendar.getInstance();
                            // The expiry date is one year ahead, printed as dd/MM/yyyy; the
                            // calendar is lenient, so 29 February becomes 1 March of the next
                            // year.
                            calendar.set(Calendar.YEAR,
                                calendar.get(Calendar.YEAR) + 1);

                            Date date = calendar.getTime();
                            ValeData valeDto = new ValeData();
                            valeDto.setAmount(saldoActual);
                            valeDto.setExpirationDate(sdf.format(date));

                            //Codigo PDF417 online - vuelto
                            String amountString = saldoActual.toString();
                            amountString = StringUtils.remove(amountString, ".");
                            amountString = StringUtils.remove(amountString, ",");
                            String amountStr = amountString;

                            if ((amountString != null) && (amountString.length() > 8)) {
                                //Se truncan solo 8 posiciones
                                amountStr = StringUtils.left(amountString, 8);
                            }
                            amountStr = StringUtils.leftPad(amountStr, 8, "0");

                            // Unlike the rejection path, the second check digit is recomputed from
                            // the remaining balance, and the barcode is mask, TLOG number, that
                            // digit and the 8-digit amount; 18-character numbers take the mask
                            // from "mascaraVale" or use an empty one.
                            if (vale.length() == 18) {
                                String mascara = "";

                                if (context.get("mascaraVale") != null) {
                                    mascara = (String) context.get("mascaraVale");
                                }
                                String storeCode = StringUtils.mid(vale, 1, 4);
                                String terminalCode = StringUtils.mid(vale, 5, 4);
                                String consecutivo = StringUtils.mid(vale, 9, 7);
                                String dv1 = StringUtils.mid(vale, 16, 1);
                                String numeroVale = "8" + storeCode + terminalCode + consecutivo + dv1;
                                valeDto.setValeTlog(numeroVale);

                                String dv2 = Util.getDigitoValeMonto(saldoActual, numeroVale);
                                valeDto.setNumControl(Util.getNumControlVale(mascara, storeCode,
                                        terminalCode, consecutivo, dv1, dv2, true));
                                valeDto.setBarcode( mascara + numeroVale + dv2 +
                                        amountStr);
                                // The vale's number is the rebuilt TLOG number, not the value from
                                // the context.
                                valeDto.setNumber(numeroVale);
                            } else if (vale.length() == 22) {
                                String mascara = StringUtils.mid(vale, 0, 4);
                                String storeCode = StringUtils.mid(vale, 5, 4);
                                String terminalCode = StringUtils.mid(vale, 9, 4);
                                String consecutivo = StringUtils.mid(vale, 13, 7);
                                String dv1 = StringUtils.mid(vale, 20, 1);
                                String numeroVale = "8" + storeCode + terminalCode + consecutivo + dv1;
                                valeDto.setValeTlog(numeroVale);

                                String dv2 = Util.getDigitoValeMonto(saldoActual, numeroVale);
                                valeDto.setNumControl(Util.getNumControlVale(mascara, storeCode,
                                        terminalCode, consecutivo, dv1, dv2, true));
                                valeDto.setBarcode( mascara + numeroVale + dv2 +
                                        amountStr);
                                valeDto.setNumber(numeroVale);
                            } else if (vale.length() == 23) {
                                String mascara = StringUtils.mid(vale, 0, 5);
                                String storeCode = StringUtils.mid(vale, 6, 4);
                                String terminalCode = StringUtils.mid(vale, 10, 4);
                                String consecutivo = StringUtils.mid(vale, 14, 7);
                                String dv1 = StringUtils.mid(vale, 21, 1);
                                String numeroVale = "8" + storeCode + terminalCode + consecutivo + dv1;
                                valeDto.setValeTlog(numeroVale);

                                String dv2 = Util.getDigitoValeMonto(saldoActual, numeroVale);
                                valeDto.setNumControl(Util.getNumControlVale(mascara, storeCode,
                                        terminalCode, consecutivo, dv1, dv2, true));
                                valeDto.setBarcode( mascara + numeroVale + dv2 +
                                        amountStr);

                                valeDto.setNumber(numeroVale);
                            }

                            context.put("valeVuelto", valeDto);
                        }
                     //Preventas Parciales Devolucion
                    } else if (ticket.getType().is(TransactionSubtype.RETURN) &&
                            ticket.isEmployeeTransaction()) {
                        	// Employee returns need both a payment amount and a vale number; the
                        	// vale number gets a check digit computed from the payment amount, and
                        	// the expiry text comes from 4 packed bytes at offset 15.
                        	if(context.get("paymentAmount")!=null&&context.get("valeNumero")!=null){
                       		String vale = (String) context.get("valeNumero");
                       		
                    	    //Digito DV2
                       		String dv2 = Util.getDigitoValeMonto((DecimalNumber)context.get("paymentAmount"), vale);
                       		String valeNumber= vale+dv2;
                       		String expirationDate=getStringPackedResponseValue(response, 15, 4);
                       		
                       		ValeData valeDto = new ValeData();
                       		valeDto.setNumber(valeNumber);
                            valeDto.setValeTlog(valeNumber);
                            valeDto.setExpirationDate(expirationDate);
                            valeDto.setAmount((DecimalNumber)context.get("paymentAmount"));
                            valeDto.setDv2(dv2);
                            
                            context.put("valeVuelto", valeDto);
                       		
                       	}
                    }
                }
            }
            DecimalNumber saldoDevoluciones = new DecimalNumber(0, 2);
            DecimalNumber montoPromocion = new DecimalNumber(0, 2);
            DecimalNumber montoMonedero = new DecimalNumber(0, 2);
            DecimalNumber montoDevolucion = new DecimalNumber(0, 2);
            //Obtener montos de saldo por promocion, por monedero y por devolucion
            if(response.length>=83){
                // If parsing fails part way, amounts parsed before the failure keep their values
                // and the rest stay zero; the error is only logged.
                try{
		            montoPromocion = new DecimalNumber(getStringPackedResponseValue(response, 68, 5), 2);
		            montoPromocion = montoPromocion.div(DecimalNumber.HUNDRED);
		            montoMonedero = new DecimalNumber(getStringPackedResponseValue(response, 73, 5), 2);
		            montoMonedero = montoMonedero.div(DecimalNumber.HUNDRED);
		            montoDevolucion = new DecimalNumber(getStringPackedResponseValue(response, 78, 5), 2);
		            montoDevolucion = montoDevolucion.div(DecimalNumber.HUNDRED);
		            DecimalNumber totalMonederoAmount = montoPromocion.add(montoMonedero);
		            totalMonederoAmount = totalMonederoAmount.add(montoDevolucion);
		            if(totalMonederoAmount.doubleValue() != saldoAnterior.doubleValue() && totalMonederoAmount.doubleValue() > 500000){
		            	logger.fatal(":STS:Error de consistencia en los monederos. Se loggean los montos" +
		            		"\n:STS:montoPromocion:" + montoPromocion + 
		            		"\n:STS:montoMonedero:" + montoMonedero + 
		            		"\n:STS:montoDevolucion:" + montoDevolucion + 
		            		"\n:STS:RESPONSE:" + new String(response));
		            }
                }catch(Exception e){
		            logger.error("Error en tipo de dato promocion:" + getStringPackedResponseValue(response, 68, 5) + " monedero:" +
		            		getStringPackedResponseValue(response, 73, 5) + " devolucion:" + getStringPackedResponseValue(response, 78, 5));}
            }else{
            // With a short response all three amounts stay zero.
            logger.error("Longitud de respuesta menor a 83, no se puede obtener montos de promocion, monedero y devolucion");
            }
            // The map collects the values shown on the sales note and is attached to the ticket
            // only for returns.
            Map mapa = new HashMap();
            if (account != null) {
                mapa.put("account", account);
                
                // Validates the account returned in the response against the transaction account,
                // padded on the left as the request sends it (GenerateVtolStoreMessageRule)
                String paddedMonedero = StringUtils.leftPad(account, 24, "0");
                // The account is left-padded with zeros to 24 characters and compared with 12
                // packed bytes at offset 14; a mismatch is only logged and processing continues.
                String incomingMonedero = getStringPackedResponseValue(response, 14, 12);
                if (!paddedMonedero.equalsIgnoreCase(incomingMonedero)) {
                	logger.fatal(":STS:Error en el monedero del mensaje de respuesta. Monedero de la transaccion: " + paddedMonedero + 
                	     		 " Monedero del mensaje: " + incomingMonedero);	
                	logger.fatal(":STS:El mensaje completo: " + new String(response));
                }
                
            }
            //Guardar montos de saldo por promocion, monedero y devolucion
            context.put("promoBalance", saldoPromociones);
            // The same balance, code and amount values go both into the context and into the map.
            context.put("oldBalance", saldoAnterior);
            context.put("refundBalance", saldoDevoluciones);
            context.put("responseMessage", responseMessage);
            context.put("responseCode", new Integer(responseCode));
            context.put("montoPromocion", montoPromocion);
            context.put("montoMonedero", montoMonedero);
            context.put("montoDev", montoDevolucion);
            
            //Agregar saldo en nota de venta
            mapa.put("promoBalance", saldoPromociones);
            mapa.put("oldBalance", saldoAnterior);
            mapa.put("refundBalance", saldoDevoluciones);
            mapa.put("responseMessage", responseMessage);
            mapa.put("responseCode", new Integer(responseCode));
			mapa.put("montoPromocion", montoPromocion);
			mapa.put("montoMonedero", montoMonedero);
			mapa.put("montoDev", montoDevolucion);
			           
            // When present, the authorization code goes to the context and the map, and on
            // e-wallet returns it is copied onto the last payment only if that payment has none.
            String authorizationCode = getAuthorizationCode(response);
            if(authorizationCode!=null){
            	context.put("authorizationCode", authorizationCode);
            	mapa.put("authorizationCode",authorizationCode);
            	
            	boolean isRefund = ticket!=null && ticket.getType().is(
	            			TransactionSubtypeLiverpool.RETURN); 
            	
            	if(isRefund && ticket.getPayments().size() > 0){
            		String idTokenEWallet = (String)context.get("idTokenEWallet");
	            	// The last payment in the ticket's list is the one that receives the code.
	            	String aut = (String)((PaymentTransaction)ticket.getPayments().get(ticket.getPayments().size()-1)).getAdditionalData("authorization_code");
	            	if(aut == null && idTokenEWallet != null){
	            		((PaymentTransaction)ticket.getPayments().get(ticket.getPayments().size()-1)).putAdditionalData("authorization_code",authorizationCode);
	            	}
            	}
            }
            // Sales and payments never get the map, so only returns expose these balances on the
            // ticket.
            if (ticket != null && ticket.getType().is(TransactionSubtype.RETURN)) ticket.setMapaRefund(mapa);
            
        }
        
        // Every path ends with null; callers act on the context entries and exceptions instead.
        return null;
    }

}
