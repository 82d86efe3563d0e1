/*
 * Runs the pinpad card-reading step of a VTOL credit or debit payment and publishes the card data
 * into the rule context. Results are kept in the static extra-data map of VTOLPinpadHelper, which
 * outlives a single call. Once that map holds cardProviderList, later calls just copy it into the
 * context instead of contacting the pinpad again. Otherwise the rule builds a client configuration
 * and a request from the session, terminal and transaction, then executes the client. It stores
 * both the raw VtolCode response and the card fields taken from it.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.remote.vtol.VTOLPinpadCreditoDebitoClient;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoCreditoDebitoRequest;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeginVTOLPinpadPaymentRule extends AbstractVTOLPinpadRule
{

    private static final Logger logger = LoggerFactory.getLogger(BeginVTOLPinpadPaymentRule.class);

    @Override
    public String doIt(Context context)
    {
        // cardProviderList is written only after a client call below has returned, so its presence
        // means the card was already read and the pinpad must not be queried again.
        if (VTOLPinpadHelper.getExtraDataMap().containsKey("cardProviderList")) {
            // Si en el extraData está la lista de proovedores ya se completó la transacción con éxito.
            context.putAll(VTOLPinpadHelper.getExtraDataMap());

            return null;
        }

        //Tipo de la transacción que se va a realizar en el objeto cliente
        String trxType = getTransactionVtolCode(context);

        OperatorSession session = (OperatorSession) context.get("session");
        Transaction trx = (Transaction) context.get("transaction");

        //Construcción del objeto cliente
        VTOLClientConfiguration vtolClientConfiguration = buildVtolClientConfiguration(session, trxType);
        // Set after the configuration is built, so this fixed value replaces whatever the builder
        // put there.
        vtolClientConfiguration.setVtolTimeoutExpirationNode(new Integer(60000));

        //Construcción del objeto request y seteado de variables.
        VTOLRequerimientoCreditoDebitoRequest request = new VTOLRequerimientoCreditoDebitoRequest();
        request.setTransactionDate(trx.getBeginDateTime());
        // The transaction type is also put in the context so that later rules can read the same
        // code sent in the request.
        context.put("vtolFieldTrxType", trxType);
        request.setTrxType(trxType);
        request.setStoreCode(vtolClientConfiguration.getStoreCode());

        // Se envía el código de la terminal
        request.setTerminalCode(session.getTerminal().getCode());

        logger.info(request.toString());

        // Ejecutar cliente VTOL
        VTOLPinpadCreditoDebitoClient client = new VTOLPinpadCreditoDebitoClient();

        // The generic result is cast to VtolCode, and every card field read below comes from this
        // response.
        VtolCode response = (VtolCode)client.execute(vtolClientConfiguration, request);
        //seteo la respuesta recibida
        context.put("vtolCodeResponse", response);

        List providerList = response.getProviderList();

        // Each value is written into the shared map first, and then the whole map is copied into
        // the context, so the context also receives any entries already present in that map.
        VTOLPinpadHelper.addExtraData("cardEntryMethod", EntryMethodData.PPAD);
        VTOLPinpadHelper.addExtraData("cardAccount", response.getAccountNumber());
        VTOLPinpadHelper.addExtraData("cardLastDigits", response.getLastDigits());
        VTOLPinpadHelper.addExtraData("cardProviderList", providerList);
        VTOLPinpadHelper.addExtraData("cardIsDebit", response.getCardIsDebit());
        VTOLPinpadHelper.addExtraData("cardContextId", response.getCardContextId());
        context.putAll(VTOLPinpadHelper.getExtraDataMap());

        return null;
    }

}
