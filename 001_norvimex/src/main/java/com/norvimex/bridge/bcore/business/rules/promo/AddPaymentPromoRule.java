package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A partir de los datos incluidos en el contexto se agrega la linea de pago a la promocion, segun
 * los atributos de pago habilitados en las opciones de la terminal.
 */
public class AddPaymentPromoRule extends BusinessAbstractRule implements Rule {

    /**
     * logger.
     */
    static final Logger logger = LoggerFactory.getLogger(AddPaymentPromoRule.class);
    
    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    @Override
    public String doIt(Context pContext) {

        // voidFlag is optional; a missing value is treated as false, so a new payment line is
        // added.
        new ContextAssertions(pContext)
            .mandatory("transaction", Transaction.class)
            .mandatory("tenderConfig", StoreTenderConfig.class)
            .mandatory("terminalTenderConfig", TerminalTenderConfig.class)        
            .mandatory("paymentAmount", DecimalNumber.class)
            .mandatory("newPayment", PaymentTransaction.class)
            .optional("voidFlag", Boolean.class);

        // recupero el accessor.
        PromoHelper ph = PromoHelper.getCurrent(pContext);
        
        // valido si se encuentra activo.
        if (ph.isPromoEnabled()) {
            // recupero la session.
            OperatorSession session = (OperatorSession) pContext.get("session");
            // recupero la transaccion.
            Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
            // recupero la configuracion del tender.
            TerminalTenderConfig tender = (TerminalTenderConfig) pContext.get("terminalTenderConfig");
            // recupero el monto.
            DecimalNumber amount = (DecimalNumber) pContext.get("paymentAmount");
            // recupero el flag.
            Boolean voidFlag = (Boolean) pContext.get("voidFlag");
            // se recupera el monto de intereses (cero si no se informa).
            DecimalNumber interestAmount = (DecimalNumber) pContext.get("interestAmount", DecimalNumber.ZERO);

            // se recupera el promo context. 
            IContext promoCntx = session.getPromoContext();
                        
            // recupero el serializador de opciones.
            TerminalOptions tOpts = session.getSerializedOptions().getTerminalOptions();
            
            // se recupera el tipo de tender.
            String payType = tender.getTender().getTenderTypeCode();
            
            //se recuperan los atributos bank, vtolplancode y numberofinstallments
            //para que se puedan indicar en el plugin de pagos de promociones
            String bank = (String) pContext.get("checkBank");
            // Plan, installments and bank are optional and only sent when present and enabled in
            // the terminal options.
            String installmentPlanVTOLCode = (String) pContext.get("cardPaymentPlanVtolCode");
            Integer numberOfInstallments = (Integer) pContext.get("cardNumberOfInstallments");
            
            try {
                // si se tiene un void.
                if (Boolean.TRUE.equals(voidFlag)) {
                    // se recupera el pago original.
                    PaymentTransaction tmpPaymentTran = (PaymentTransaction) pContext.get("paymentToVoid");
                    // si el pago es distinto de null.
                    if (tmpPaymentTran != null) { 
                        // se obtiene de la transaccion guardada el pago.
                        int promoseq = tmpPaymentTran.getPromoSequence();
                        // The void removes only the engine line stored on the voided payment;
                        // nothing is added in its place.
                        promoCntx.removeLine(promoseq);
                    }
                } else {
                    // recupero el nuevo pago.
                    PaymentTransaction tmpPaymentTran = (PaymentTransaction) pContext.get("newPayment");
                    // tan solo se agrega un pago
                    IRequestLine linePa = addPayment(promoCntx, payType, tender.getTender().getId(), amount.add(interestAmount), 
                                    bank, installmentPlanVTOLCode, numberOfInstallments, new HashMap(), tOpts, ticket);
                    // The sequence is stored on the new payment so a later void can remove this
                    // line.
                    int iSeq = promoCntx.addLine(linePa, null);
                    // se guarda la secuencia de la promocion en el pago.
                    tmpPaymentTran.setPromoSequence(iSeq);
                }
            } catch(PromoClientException ex) {
                // Only the message is logged; engine errors do not stop the payment flow, and the
                // payment keeps no promo sequence.
                logger.error(ex.getMessage());
            }
        }

        // Always returns null; a disabled promo helper makes this rule do nothing.
        return null;
    }    
    
    /**
     * Carga el payment.
     * @param pContex el contexto de la promocion.
     * @param aPayType el tipo de pago.
     * @param tenderId el id del tender
     * @param amount el monto a pagar.
     * @param pTerminalOptions las opciones para la configruacion.
     * @return IRequestLine.
     * @throws PromoClientException en caso de algun error.     
     */
    protected IRequestLine addPayment(IContext pContex, String aPayType, Integer tenderId, 
            DecimalNumber amount, String bank, String planId, Integer installments, 
            Map promoAtt, TerminalOptions pTerminalOptions, Ticket pTicket) 
        throws PromoClientException {

        // se obtiene la linea.
        IRequestLine line = pContex.getNewLine("payment");
        // se recupera el tipo segun la configuracion de payment.
        if (pTerminalOptions.getPromoPaymentsType() && null != aPayType) {
            // se agrega el type.
            line.addAttribute("type", aPayType);
        }
        // si esta seteado para agregar el tender id.
        if (pTerminalOptions.getPromoPaymentsId() && null != tenderId) {
            // tenderId is sent as a string because line attributes are string pairs.
            line.addAttribute("id", tenderId.toString());
        }
        // se recupera el amount segun la configuracion de payments.
        boolean balance = false;
        // A null amount sends neither amount nor itemamount, and balance stays false.
        if (null != amount) {
            // si se tiene pagado de mas o igual al total, es un pago a balance.
            if (amount.compareTo(pTicket.getTotalBalance()) >= 0) {
                // se pregunta si esta seteada la cadena para agregar el item amount.
                if (pTerminalOptions.getPromoPaymentsItemAmount()) {
                    // se agrega el atributo.
                    line.addAttribute("itemamount", pTicket.getTotalBalance().toString());
                }
                // se indica que es a balance.
                balance = true;
            } else if (pTerminalOptions.getPromoPaymentsAmount()) {
                // Only a partial payment sends its own amount; a payment covering the balance
                // sends the ticket balance instead.
                line.addAttribute("amount", amount.toString());
            }
        }
        // se pregunta si esta seteado para agregar el balance.
        if (pTerminalOptions.getPromoPaymentsBalance()) {
            // se agrega el atributo balance.
            line.addAttribute("balance", String.valueOf(balance));
        }
        
        //se agregan los atributos del plan y la cantidad de cuotas
        //para que se puedan indicar en el plugin de pagos de promociones
        if (pTerminalOptions.getPromoPaymentsPlan()) {
            // se agrega el atributo del vtolplan,
            if (planId != null) {
                // Plan and installments are controlled by the same plan option.
                line.addAttribute("plan", planId);
            }
            // se agrega la cantidad de cuotas si existe
            if (installments != null) {
                line.addAttribute("installments", installments.toString());
            }
        }
        
        // Bank comes from the checkBank context entry, so only check payments are expected to
        // carry it.
        if (pTerminalOptions.getPromoPaymentsBank() && null != bank) {
            // se agrega el atributo del banco,
            line.addAttribute("bank", bank);
        }
        
        // los atributos extras se setean por default.
        Map prom = promoAtt;
        Object llave = null, valor = null;
        // promoAtt must be non-null and its values non-null, or toString throws; doIt passes an
        // empty map, so no extras are added there.
        Iterator it = prom.keySet().iterator();
        while (it.hasNext()) {
            llave = it.next();
            valor = prom.get(llave);
            line.addAttribute(llave.toString(), valor.toString());
        }
    
        // The line is returned unadded; the caller adds it to the engine and keeps the sequence.
        return line;
    }
    
}
