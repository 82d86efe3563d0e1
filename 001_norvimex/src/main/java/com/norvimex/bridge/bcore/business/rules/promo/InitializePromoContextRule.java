package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IResponse;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.helper.PromoHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification;
import com.norvimex.bridge.bcore.entities.transactions.RecoveryMethod;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Esta regla inicializa el contexto de promociones de la transaccion. Las transacciones de EXCHANGE no
 * utilizan promociones; en las devoluciones se utiliza el mapa de promo de la transaccion original.
 */
public class InitializePromoContextRule extends BusinessAbstractRule implements Rule {

    private static Logger logger = LoggerFactory.getLogger(InitializePromoContextRule.class);

    /**
     * Metodo encargado de ejecutar la regla
     */
    public String doIt(Context context) {
        ContextAssertions assertions = new ContextAssertions(context);
        // The session is optional here, but the exchange and retail branches below dereference it
        // without a null check, so only the customer-order-control branch works without one.
        assertions.optional("session", OperatorSession.class).mandatory("transaction", Transaction.class);

        OperatorSession session = (OperatorSession)context.get("session");
        Transaction transaction = (Transaction) context.get("transaction");

        String retorno = null;

        //Limpio las promociones de la sesion de operador
        if (session != null) {
            // Suggestions from a previous transaction are dropped before any branch runs, so they
            // never carry over, even when no promo context is built.
            session.clearPromoSuggestions();
        }

        // verificar si se trata de una transaccion de EXCHANGE
        if ( TransactionSubtype.EXCHANGE.is( transaction.getType() ) || TransactionSubtype.MANUAL_EXCHANGE.is( transaction.getType() )  ) {
            // las transacciones exchange no se le aplican las promociones
            session.setPromoContext( null );
            session.setPromoOptions(null);

        } else if ((transaction.getType().is(TransactionType.RETAIL)) && !transaction.getContigencyFlag() ) {

            // Es una transaccion nueva:
            // - obtengo el promo helper,
            // - si promo esta habilitado y operativo,
            //      obtengo un nuevo contexto,
            //      si es devolucion,
            //              verifico que recoveryMethod !=null y !='NO_REFERENCE',
            //                      - si tengo el mapversion de promo en el contexto original , utilizo ese contexto
            //                      de lo contrario el contexto es nulo.
            // si tengo un contexto, llamo al request solo con evaluatePromo en true.
            // en cualquier caso, termino seteando las variables promoMapVersion y promoContext

            PromoHelper promoHelper = PromoHelper.getCurrent(context);
            if (promoHelper!=null && promoHelper.isPromoEnabled()) {

                try {
                    IContext promoContext = promoHelper.getNewContext();
                    // Only a SALE ticket that carries a customer order identification takes its
                    // header from that order; any other retail transaction uses the operator's
                    // terminal and the transaction start time.
                    if (isSaleTransaction(transaction.getType()) && ((Ticket)transaction).getCustomerOrderIdentification() != null) {

                        //El contexto de promocion para una venta, con cod cliente en caso de una preventa, la fecha la
                        // debo tomar de CustomerOrderIdentification para que siempre tome el mapa actual de la orden.  
                        CustomerOrderIdentification orderId = ((Ticket)transaction).getCustomerOrderIdentification();

                        Date promoDate = orderId.getDate();
                        // An original transaction date, when present, wins over the order date, so
                        // the promo map is resolved as of that earlier moment.
                        if(transaction.getOriginalTrxDate() != null)
                            promoDate = transaction.getOriginalTrxDate();
                            
                        promoContext.setHeader(orderId.getStoreCode(), orderId.getTerminalCode(), promoDate);
                        if(transaction.getPromoMapVersion() != null)
                            promoContext.setMapVersion(transaction.getPromoMapVersion());

                    } else {
                        promoContext.setHeader(session.getTerminal().getStore().getCode(), session.getTerminal().getCode(), transaction.getBeginDateTime());
                    }

                    //Si es DEVOLUCION con referencia, se usa el contexto del ticket original o,
                    // si no se tiene su mapversion, el promocontext queda en null
                    if (isReturnTransaction(transaction.getType())) {
                        // For a return, the header set above is replaced: with a reference and a
                        // known map version, the return is evaluated against the original
                        // purchase's date and map.
                        RecoveryMethod recoveryMethod = (RecoveryMethod) context.get("originalTrxRecoveryMethod");
                        if( recoveryMethod != null && !RecoveryMethod.NO_REFERENCE.equals( recoveryMethod ) ) {

                            //El mapversion debe venir de la transaccion donde se compro... si el mapversion
                            // esta vacio, debo invalidar el promoContext para que no me mande el evaluate...
                            String mapVersion = (String) context.get("promoMapVersion");
                            if (mapVersion != null) {
                                promoContext.setHeader(session.getTerminal().getStore().getCode(), session.getTerminal().getCode(), transaction.getOriginalTrxDate());
                                promoContext.setMapVersion(mapVersion);
                            } else {
                                // A referenced return without the original map version gets no
                                // promo context at all, so no evaluate request is sent and the
                                // session is left without a context and a map version.
                                promoContext = null;
                            }
                        }
                    }
                    if (promoContext!=null) {
                        // The map version stored in the session comes from the response, not from
                        // the transaction, so later requests use whatever version the engine
                        // answered with.
                        IResponse response = promoHelper.sendRequest(promoContext, true, "ITEMENT", transaction.getPromoMapVersion(), false);
                        session.setPromoMapVersion(response.getMapVersion());
                        session.setPromoContext(promoContext);
                    } else {
                        session.setPromoMapVersion(null);
                        session.setPromoContext(promoContext);
                    }
                } catch(PromoClientException pce) {
                    logger.warn("No se pudo crear el contexto de promo", pce);
                    // On a client failure only the context is cleared; the session map version
                    // keeps its previous value.
                    session.setPromoContext(null);
                }
            }


        } else if(transaction.getType().is(TransactionType.CUSTOMER_ORDER_CONTROL_TRANSACTION)) {

            PromoHelper promoHelper = PromoHelper.getCurrent(context);
            if (promoHelper!=null && promoHelper.isPromoEnabled()) {
                try {
                    IContext promoContext = promoHelper.getNewContext();
                    promoContext.setHeader(transaction.getStoreCode(), transaction.getTerminalCode(), transaction.getBeginDateTime());
                    IResponse response = promoHelper.sendRequest(promoContext, true, "ITEMENT", transaction.getPromoMapVersion(), false);
                    // This branch writes to the rule context instead of the session, so the
                    // results reach only the rules that read "promoMapVersion" and "promoContext"
                    // from it.
                    context.put("promoMapVersion", response.getMapVersion());
                    context.put("promoContext", promoContext);
                } catch(PromoClientException pce) {
                    logger.warn("No se pudo crear el contexto de promo", pce);
                    context.put("promoContext", null);
                }
            }

        }

        // Always null; this rule never selects a different outcome.
        return retorno;

    }

    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return TransactionSubtype.SALE.is(transactionSubType);
    }

}
