/*
 * Resolves which tender a payment uses and publishes its store and terminal configuration under
 * tenderConfig, tender and terminalTenderConfig. A tender id comes from context keys or a
 * registered card prefix. Without one, a GSA id is chosen from the check entry or the card type
 * string. The terminal config is then resolved by tender id first and by GSA id second. Change
 * rules are enforced against the ticket balance, and paymentAmount may be capped to a loyalty
 * points balance. An unknown tender id raises INVALID_TRX_PAYMENT; an unresolved config raises
 * TENDER_NOT_FOUND.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.GetSelectedPaymentRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel.TenderConstants;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosMasterCardDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class GetSelectedPaymentLiverpoolRule extends GetSelectedPaymentRule {

    private Logger logger = Logger.getLogger(GetSelectedPaymentLiverpoolRule.class);


    @Override
    public String doIt(Context context) {

        // session is mandatory. When paymentAmount is absent, the overpayment checks and the
        // points capping are both skipped.
        new ContextAssertions(context).optional("paymentAmount", DecimalNumber.class).mandatory(
                "session", OperatorSession.class);

        DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
        OperatorSession operatorSession = (OperatorSession) context.get("session");

        Integer tenderConfigId = null;
        TerminalTenderConfigLiverpool terminalTenderConfig = null;
        LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) context.get("cardPrefix");

        Integer tenderId = null;
        if (context.get("paymentMethod") != null
                && context.get("paymentMethod") instanceof Integer) {
            tenderId = (Integer) context.get("paymentMethod");
        }

        // tenderLiverpool is read after paymentMethod, so when both hold Integers tenderLiverpool
        // wins. Values of any other type are ignored.
        if (context.get("tenderLiverpool") != null
                && context.get("tenderLiverpool") instanceof Integer) {
            tenderId = (Integer) context.get("tenderLiverpool");

        }

        // The cash default only matters when no tender id is resolved, because a found tender id
        // overwrites gsaId from its terminal config.
        Integer gsaId = TenderConstants.CASH_TENDER_GSA;

        // A non-null checkEntryMethod of any type switches the default to cheque. A matching card
        // type below can still override it.
        if (context.get("checkEntryMethod") != null) {
            gsaId = TenderConstants.CHEQUE_GSA;
        }

        if (cardPrefix != null) {
            // 1 buscar si el prefijo fue cargado en menu "Registrar prefijos de
            // tarjeta"
            // 2 si se encuentra obtener directamente el tenderId
            // 3 USAR el tenderId en vez del gsaId
            tenderConfigId = cardPrefix.getConfigTenderStoreId();
            // A registered prefix replaces any tender id taken from paymentMethod or
            // tenderLiverpool. It maps the prefix's store tender config id to that config's tender
            // id.
            tenderId = operatorSession.getSerializedOptions().getStoreOptions().getTenderById(tenderConfigId)
                    .getTender().getId();

        } else {
            // si no se encontro el prefijo, se obtiene la gsa que representa
            // el tipo de medio de pago en base a "cardPaymentCardType"
            String cardPaymentCardType = "";

            if (context.get("cardPaymentCardType") != null) {
                cardPaymentCardType = (String) context.get("cardPaymentCardType");
            }
            if (cardPaymentCardType.equalsIgnoreCase("extranjera")) {
                gsaId = TenderConstants.CARD_TENDER_GSA;
            } else if (cardPaymentCardType.equalsIgnoreCase("dilisa")) {
                gsaId = TenderConstants.DILISA_TENDER_GSA;
            } else if (cardPaymentCardType.equalsIgnoreCase("monedero")) {
                gsaId = TenderConstants.VALE_MONEDERO_GSA;
            } else if (cardPaymentCardType.equalsIgnoreCase("bancariaPropiaSuburbia")) {
                gsaId = TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA;
            } else if (cardPaymentCardType.equalsIgnoreCase("dilisaSuburbia")) {
                gsaId = TenderConstants.DILISA_SUBURBIA_TENDER_GSA;
            }

        }

        // Example: tenderLiverpool = 5 and the terminal has a config for tender 5, so that config
        // and its GSA id are used. If the terminal has no tender 5, the payment is rejected with
        // INVALID_TRX_PAYMENT rather than falling back to the GSA lookup.
        if (tenderId != null) {
            TerminalLiverpoolOptions terminalLiverpoolOptions = (TerminalLiverpoolOptions) operatorSession.getSerializedOptions()
                    .getTerminalOptions();
            terminalTenderConfig = (TerminalTenderConfigLiverpool) terminalLiverpoolOptions
                    .getTenderById(tenderId);
            if (terminalTenderConfig == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TRX_PAYMENT);
            }
            gsaId = terminalTenderConfig.getGsaId();
        }

        // Reached only when no tender id was resolved. It looks up the GSA chosen above and may
        // still yield null, which ends in TENDER_NOT_FOUND.
        if (terminalTenderConfig == null) {
            TerminalLiverpoolOptions terminalLiverpoolOptions = (TerminalLiverpoolOptions) operatorSession.getSerializedOptions()
                    .getTerminalOptions();
            terminalTenderConfig = terminalLiverpoolOptions.getTenderByGsaId(gsaId);
        }

        Transaction trx = (Transaction) context.get("transaction");
        if (terminalTenderConfig != null) { 

            // A config carrying the CERT_AMEX GSA is logged as an error and replaced with the
            // terminal's VALE_MONEDERO config. That replacement is what every later step uses.
            if (terminalTenderConfig.getGsaId() != null
                    && terminalTenderConfig.getGsaId().intValue() == TenderConstants.CERT_AMEX_GSA.intValue()) {
                logger.error("Error grave se ingreso el medio de pago CERT_AMEX_GSA");
                TerminalLiverpoolOptions terminalLiverpoolOptions = (TerminalLiverpoolOptions) operatorSession.getSerializedOptions()
                        .getTerminalOptions();
                terminalTenderConfig = terminalLiverpoolOptions.getTenderByGsaId(TenderConstants.VALE_MONEDERO_GSA);
            }

            // The store config is looked up by the terminal config's tender id. A null result
            // skips the tender-type branch below and ends in TENDER_NOT_FOUND.
            StoreTenderConfig storeTenderConfig = operatorSession.getSerializedOptions().getStoreOptions()
                    .getTenderByTenderId(terminalTenderConfig.getTender().getId());

            if (trx != null && trx instanceof TicketLiverpool ) {
                TicketLiverpool ticket = (TicketLiverpool) trx;

                // When the tender gives no change, a payment above the ticket's remaining balance
                // is rejected, except on CANCEL_TRANSACTION tickets. Example: balance 100 with
                // payment 120 throws METHOD_OF_PAYMENT_CHANGE_NOT_ALLOWED. Payment 100 passes
                // because less is strict.
                if (!terminalTenderConfig.isChangeAllowed()) {
                    if (ticket != null && !ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                        DecimalNumber transactionTotal = ticket.getTotalBalance();
                    
                        if (paymentAmount != null && transactionTotal.less(paymentAmount)) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.METHOD_OF_PAYMENT_CHANGE_NOT_ALLOWED);
                        }
                    }
                } else if (storeTenderConfig != null && storeTenderConfig.getTender().getType().getId() == 1) { 
                	// Applies to change-allowing tenders whose store tender type id is 1. On
                	// RETURN tickets, overpayment is still rejected unless
                	// isEnableEffectivoChangeRefund is on; other subtypes pass. storeOptions is
                	// read here without any context assertion.
                	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");        
                	//caso cuando se pueda dar cambio en CASH
                	if(ticket.getType().is(TransactionSubtype.RETURN) && !storeOptions.isEnableEffectivoChangeRefund()) {
                		DecimalNumber transactionTotal = ticket.getTotalBalance();
                		if (paymentAmount != null && transactionTotal.less(paymentAmount)) {                        
                			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.METHOD_OF_PAYMENT_CHANGE_NOT_ALLOWED);
                        }
                	} 
                }

            }

            if (storeTenderConfig != null) {
                // The descriptor is replaced on the terminal config object before it goes into the
                // context, so later readers of terminalTenderConfig see the store's external-card
                // descriptor.
                if (terminalTenderConfig.getDescriptor().equals("C O D I")) {
                    StoreLiverpoolOptions storeLiverpoolOptions=(StoreLiverpoolOptions) context.get("storeOptions");
                    terminalTenderConfig.setDescriptor(storeLiverpoolOptions.getDescriptorTenderTarjetaExterna());             
                }

                // These keys are written only on success; every failure path throws before
                // reaching them.
                context.put("tenderConfig", storeTenderConfig);

                context.put("tender", storeTenderConfig.getTender());
                context.put("terminalTenderConfig", terminalTenderConfig);               
                
                if (paymentAmount != null) {

                        // The balance is the consulted peso balance when present, else saldoPesos
                        // plus saldoDispExpPesos. Example: no consulted balance, 80 plus 20 gives
                        // 100. With payment 150, both paymentAmount and paymentAmountPuntos become
                        // 100; with payment 90 nothing changes. The local paymentAmount is not
                        // updated.
                        if (context.get("puntosBancomerDto") != null) {
                        	PuntosBancomerDTO puntosBancomerDTO = (PuntosBancomerDTO) context.get("puntosBancomerDto");
                            DecimalNumber saldo = new DecimalNumber(DecimalNumber.ZERO);
                            if(puntosBancomerDTO!=null){
                                if(puntosBancomerDTO.getSaldoConsultaPesos() == null){
                                    saldo = saldo.add(puntosBancomerDTO.getSaldoPesos());
                                    if(puntosBancomerDTO.getSaldoDispExpPesos() != null)
                                        saldo = saldo.add(puntosBancomerDTO.getSaldoDispExpPesos());
                                }else{
                                    saldo = saldo.add(puntosBancomerDTO.getSaldoConsultaPesos());
                                }
                                if(saldo.greater(DecimalNumber.ZERO)){
                                    // si la porcion pesos de la lealtad es
                                    // menor al monto del pago, se seteara en
                                    // el context; si no, no se modifica el
                                    // context, eso quiere decir que la
                                    // porcion por canjear de lealtad es mayor
                                    // a la necesaria
                                    if(saldo.less(paymentAmount)){
                                        context.put("paymentAmount", saldo);
                                        context.put("paymentAmountPuntos", saldo);
                                    }

                                }
                            }
                        }
                        // Same capping for the second points DTO, without the expiring balance. It
                        // compares against the original paymentAmount, so when both DTOs are
                        // present and both fall short, this balance is the one left in the
                        // context.
                        if (context.get("puntosMasterCardDto") != null) {
                            PuntosMasterCardDTO puntosMasterCardDTO = (PuntosMasterCardDTO) context.get("puntosMasterCardDto");
                            DecimalNumber saldo = new DecimalNumber(DecimalNumber.ZERO);
                            if(puntosMasterCardDTO.getSaldoConsultaPesos() == null){
                                    saldo = saldo.add(puntosMasterCardDTO.getSaldoPesos());
                            }else{
                                saldo = saldo.add(puntosMasterCardDTO.getSaldoConsultaPesos());
                            }

                            if(saldo.greater(DecimalNumber.ZERO)){
                                // si la porcion pesos de la lealtad es menor
                                // al monto del pago, se seteara en el
                                // context; si no, no se modifica el context,
                                // eso quiere decir que la porcion por
                                // canjear de lealtad es mayor a la necesaria
                                if(saldo.less(paymentAmount)){
                                    context.put("paymentAmount", saldo);
                                    context.put("paymentAmountPuntos", saldo);
                                }

                            }
                        }
                } 

            } else {
                // tenderConfigId is set only in the card-prefix branch, so the argument is null
                // when the tender came from context keys or a GSA.
                throw BcBusinessExceptionFactory
                        .create(ErrorCodes.TENDER_NOT_FOUND).arg(
                                tenderConfigId);
            }

        } else {
            throw BcBusinessExceptionFactory
                    .create(ErrorCodes.TENDER_NOT_FOUND).arg(tenderConfigId);
        }

        return null;

    }

}
