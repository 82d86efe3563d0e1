/*
 * Decides whether a corporate wallet operation may go ahead and throws a business exception at the
 * first check that fails; otherwise it returns null. doIt first compares the account with the
 * corporate wallet BINs in the store options. On a match it checks that wallet's promo and return
 * flags. For every account it then runs the transfer check, which applies only when the ticket's
 * additional subtype is a wallet sale and the ticket names a destination wallet. Each flag is a
 * string, and only a case-insensitive "false" blocks; null or any other value allows the
 * operation.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.entities.MonederoCorporativo;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateTransferWalletRule extends BusinessAbstractRule {

    protected String doIt(Context context) {

        (new ContextAssertions(context))
                .optional("account", String.class)
                .optional("isAbonoPromo", Boolean.class)
                .optional("storeOptions", (com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions.class))
                .optional("transaction", (com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool.class));

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");

        String account = context.getString("account");
        List binesMonederosCorp = storeOptions.getMonederosCorporativos();

        // After a true result the rule reads the matched MonederoCorporativo from the context key
        // it passed in, here "corporateWallet".
        if( Util.isBinCorporateWallet(account, binesMonederosCorp, context, "corporateWallet") ) {
            MonederoCorporativo monederoCorporativo = (MonederoCorporativo) context.get("corporateWallet");

            validateTransferPromo(context, monederoCorporativo);

            validateTransferDevolucion(monederoCorporativo, ticketLiverpool);
        }

        validateTrasferWallet( account, ticketLiverpool, binesMonederosCorp, context );

        return null;
    }

    private void validateTransferPromo(Context context, MonederoCorporativo monederoCorporativo) {
        // A missing "isAbonoPromo" counts as false, so the promo flag is checked only when the
        // caller marks the credit as a promo.
        Boolean aBoolean = context.getBool("isAbonoPromo", false);
        if( aBoolean && monederoCorporativo.getPromoActivo() != null && monederoCorporativo.getPromoActivo().equalsIgnoreCase("false") ){
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROMO_WALLET_CORP_DISABLED);
        }
    }

    private void validateTransferDevolucion(MonederoCorporativo monederoCorporativo, TicketLiverpool ticketLiverpool) {
        // Applies only to tickets whose type is RETURN. Other ticket types are not affected by the
        // wallet's return flag.
        if( ticketLiverpool.getType().is(TransactionSubtypeLiverpool.RETURN) && monederoCorporativo.getDevolucionActiva() != null && monederoCorporativo.getDevolucionActiva().equalsIgnoreCase("false") ){
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_RETURN_WALLET_CORP_DISABLED);
        }
    }

    private void validateTrasferWallet(String account, TicketLiverpool ticketLiverpool, List binesMonederoCorp, Context context){
        // CONSULTATION is the default, so a null ticket or a ticket with no additional subtype
        // never counts as a transfer.
        TransactionSubtype subtype = TransactionSubtypeLiverpool.CONSULTATION;
        MonederoCorporativo monederoCorporativoOrigen = null;
        MonederoCorporativo monederoCorporativoDestino = null;

        if( ticketLiverpool != null && ticketLiverpool.getAdditionalSubType() != null ){
            subtype = ticketLiverpool.getAdditionalSubType();
        }

        boolean isTraspaso = subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO) ||
                        subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS);
        // A transfer also needs a non-empty emission wallet on the ticket, because that value is
        // the destination account.
        isTraspaso = isTraspaso && ticketLiverpool != null && StringUtils.isNotEmpty( ticketLiverpool.getMonederoElectronicoEmision() );
        if( isTraspaso ){
            String accountDest = ticketLiverpool.getMonederoElectronicoEmision();
            boolean isEWallet = false;
            boolean isDilisaLPC = false;
            // Any value stored under "cardDilisaLogo" marks the card as Dilisa LPC. Only the key's
            // presence is tested.
            if( context.get("cardDilisaLogo") != null ){
                isDilisaLPC = true;
            }
            StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
            // When the destination has exactly the configured wallet length, it is cut to the 13
            // characters at indices 12 to 24 and marked as an electronic wallet. For example, with
            // a configured length of 30, a 30-character destination keeps only those 13
            // characters, and substring needs the length to be at least 25.
            if( slo.getAccountLengthWallet() == accountDest.length() ){
                accountDest = accountDest.substring(12,25);
                isEWallet = true;
            }
            // The origin is looked up with the full account. The destination is looked up with the
            // possibly trimmed value, under separate context keys so the two results do not
            // overwrite each other.
            if( Util.isBinCorporateWallet(account, binesMonederoCorp, context, "origenAccount") ) {
                monederoCorporativoOrigen = (MonederoCorporativo) context.get("origenAccount");
            }
            if( Util.isBinCorporateWallet(accountDest, binesMonederoCorp, context, "destinationAccount")){
                monederoCorporativoDestino = (MonederoCorporativo) context.get("destinationAccount");
            }

            if( monederoCorporativoOrigen != null ){
                if( monederoCorporativoOrigen.getTraspasoActivo() != null && monederoCorporativoOrigen.getTraspasoActivo().equalsIgnoreCase("false") ){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TRANSFER_WALLET_CORP_DISABLED);
                }

                // The origin's TraspasoSoloA restricts which destinations it may send to, and it
                // is tested against the trimmed destination.
                if( !Util.isTransferAllowed( monederoCorporativoOrigen.getTraspasoSoloA(), accountDest ) ){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TRANSFER_WALLET_CORP_ORIGIN_INVALID);
                }
            }

            if( monederoCorporativoDestino != null ){
                if( monederoCorporativoDestino.getTraspasoActivo() != null && monederoCorporativoDestino.getTraspasoActivo().equalsIgnoreCase("false") ){
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TRANSFER_WALLET_CORP_DISABLED);
                }

                // The destination's TraspasoSoloDe restricts which origins may send to it. A
                // failed check is excused only when the destination was trimmed as an electronic
                // wallet and the card carries the Dilisa logo.
                if( !Util.isTransferAllowed(monederoCorporativoDestino.getTraspasoSoloDe(), account) ){
                    //Salida para dilisa en tarjetas LPC, ambas a monederos electronicos
                    if( !isEWallet ){
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TRANSFER_WALLET_CORP_DEST_INVALID);
                    }else{
                        if( !isDilisaLPC ){
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_TRANSFER_WALLET_CORP_DEST_INVALID);
                        }
                    }
                }
            }
        }

    }

}
