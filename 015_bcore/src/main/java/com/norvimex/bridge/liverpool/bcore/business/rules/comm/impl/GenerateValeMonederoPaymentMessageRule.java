/*
 * Builds the host message for a wallet (monedero) transaction by filling a VtolStoreMessage from
 * the shared Context, then handing it to the parent rule. doItMessage reads the account, ticket,
 * store options and card input from the context. It picks a transaction code from the ticket type,
 * wallet account type and entry method, then sets the amount, reference and card-track fields. It
 * also writes printWalletBalance and paymentAmount back into the context. getCampoDe38 builds a
 * 76-character field that is packed into info_gral_t2, and the parent's doItMessage runs only
 * after every field is set.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.GenerateVtolStoreMessageRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.VtolStoreMessage;
import com.norvimex.bridge.liverpool.bcore.entities.session.OperatorSessionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.ByteArrayOutputStream;

import org.apache.commons.lang.StringUtils;

public class GenerateValeMonederoPaymentMessageRule extends GenerateVtolStoreMessageRule {

    /**
     * Both exits return null; the result is the filled message and the context keys written along
     * the way.
     */
    protected String doItMessage(Context context, VtolStoreMessage message) {
        // Only "account" is declared mandatory; paymentAmount and userName may be absent, and the
        // branches below handle both missing values.
        new ContextAssertions(context).mandatory("account", String.class).optional("paymentAmount", DecimalNumber.class).optional("userName", String.class);

        // For a Suburbia card without wallet the rule stops here: printWalletBalance becomes
        // false, no message field is set and the parent rule is not called.
        if(Util.isSuburbiaCardWithoutWallet(context) ){
            /** no lleva cargo o consulta o transaccion. */
            context.put("printWalletBalance", false );
            return null;
        }else{
            context.put("printWalletBalance", true );
        }

        // The message type defaults to "0" and becomes "4" when the reversePayment flag is set.
        message.setTipo_mensaje("0");

        if( context.getBool("reversePayment", false) ){
            message.setTipo_mensaje("4");
        }

        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

        /** store options. */
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        /** determina si es ewallet.*/
        boolean isEWallet = context.getBool("isEWallet", false) && storeOptions.isElectronicWallet();

        // The card input from the payment response takes priority; the ticket's own input DTO is
        // used only when the response DTO is missing.
        if(inputDTO == null && ticket!=null && ticket.getInputDTO()!=null){
            inputDTO = ticket.getInputDTO();
        }

        boolean isConsulting = context.getBool("consulting", false);

        String account = (String)context.get("account");

        // This value may be null; getCampoDe38 then writes "00" for both the entry mode and the
        // wallet type.
        Integer accountTypeMonedero = (Integer)context.get("accountTypeMonedero");

        /**Is Monedero Robustecido */
        boolean isMonederoRobustecido = Util.isNewFunctionMonedero(storeOptions.isEnabledMonederoRobustecido(), accountTypeMonedero);


        // The transaction code depends on the case. A non-query with no ticket, or a ticket that
        // is neither SALE nor PAYMENT_ON_ACCOUNT, gets 36/26, or 32 without the robust wallet. A
        // SALE_MONEDERO ticket gets 34/24, or 22. Everything else gets 2/33/23, or 2. A query with
        // no ticket fails the first two tests and lands in the last branch.
        if( !isConsulting && (ticket == null || (!ticket.getType().is(TransactionSubtypeLiverpool.SALE) && !ticket.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT ) ))){
            if( isMonederoRobustecido ){
                if( accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0 || accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0){
                    /** Dilisa */
                    message.setCodigo_trasaccion("36");
                }else{
                    /** Cuenta Basica Liverpool, Suburbia. Cuenta Beneficios Extras */
                    message.setCodigo_trasaccion("26");
                }
                // Without a card swipe, track 2 is 76 zero digits packed to length 38; a packing
                // error is only logged and the message is still built.
                try {
                    /** CARD DATA */
                    message.setTrack2(PackUtil.getPackedValue(StringUtils.leftPad("",76, "0"), 38, true));
                } catch (Exception e) {
                    logger.error("Error:: "+e, e);
                }
            }else{
                message.setCodigo_trasaccion("32");
            }
        }else if( ticket!=null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO)){
            if( isMonederoRobustecido ){
                if( accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0 || accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0){
                    /** Dilisa */
                    message.setCodigo_trasaccion("34");
                }else{
                    /** Cuenta Basica Liverpool, Suburbia. Cuenta Beneficios Extras */
                    message.setCodigo_trasaccion("24");
                }
                try {
                    /** CARD DATA */
                    message.setTrack2(populateTrack2(inputDTO));
                    // The CVV comes from the context key cardPaymentinputCvv if present, otherwise
                    // from the input DTO, otherwise "0000".
                    String cvv2 = (String) context.get("cardPaymentinputCvv");
                    if(cvv2 == null){
                        cvv2 = "0000";
                        if(inputDTO!=null && inputDTO.getCvv2() != null){
                            cvv2=inputDTO.getCvv2();
                        }
                    }
                    message.setCvv2(cvv2);
                } catch (Exception e) {
                    logger.error("Error:: "+e, e);
                }
            }else{
                message.setCodigo_trasaccion("22");
            }
        }else{
            if( isMonederoRobustecido ){
                EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");

                // For Dilisa or LPC accounts, keyed (KYD) or scanned (SCNR) entry uses code "2"
                // and any other entry method uses "33".
                if( accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_DILISA) == 0 || accountTypeMonedero.compareTo(ConstantsLiverpool.AccountTypeMonedero.MONEDERO_LPC) == 0){
                    /** Dilisa */
                    if(inputType.is(EntryMethodData.KYD) || inputType.is(EntryMethodData.SCNR)){
                        message.setCodigo_trasaccion("2");  //Codigo de transaccion para tarjeta liverpool.
                    }else{
                        message.setCodigo_trasaccion("33");
                    }
                }else{
                    /** Cuenta Basica Liverpool, Suburbia. Cuenta Beneficios Extras */
                    message.setCodigo_trasaccion("23");
                }
                try {
                    /** CARD DATA */
                    if(inputDTO != null){
                        // When tracks are present, the robust block after the amount logic
                        // replaces track2 and info_gral_t3 again. Track 1 set last here is
                        // therefore not always what is sent.
                        message.setTrack2(inputDTO.getTrack2());
                        message.setInfo_gral_t3(parseTrack1(inputDTO));
                        message.setCvv2(inputDTO.getCvv2());
                        message.setInfo_gral_t3(inputDTO.getTrack1());
                    }
                } catch (Exception e) {
                    logger.error("Error:: "+e, e);
                }
            }else{
                message.setCodigo_trasaccion("2");
            }
        }


        // For SALE and PAYMENT_ON_ACCOUNT the ticket balance is capped at the store maximum. For
        // example, a balance of 1500.00 with a cap of 1000 sends 1000 after newScale.
        if(ticket != null && (ticket.getType().is(TransactionSubtypeLiverpool.SALE)|| ticket.getType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT))){
            DecimalNumber total = ticket.getTotalBalance();

            logger.debug("ticket.getTotalBalance: "+ticket.getTotalBalance());

            if(storeOptions.getMaxAmountMonederoAllowed() != null && total.doubleValue() > storeOptions.getMaxAmountMonederoAllowed().doubleValue()){
                total = new DecimalNumber(storeOptions.getMaxAmountMonederoAllowed().doubleValue());
            }

            total = total.newScale();

            logger.debug("Monto Monedero:"+total);
            // On a reversal, paymentAmount in the context is left untouched, so the original
            // charged amount survives.
            if( !context.getBool("reversePayment", false) ){
                context.put("paymentAmount", total);
            }

            // The regex class removes dots, commas and pipes, so "125.50" is sent as "12550" with
            // implied decimals.
            message.setMonto_regular(total.toString().replaceAll("[.|,]", ""));
            logger.debug("vtolStoreMessage.setMonto_regular: "+total.toString().replaceAll("[.|,]", ""));

        }else if(ticket!=null && ticket.getType().is(TransactionSubtypeLiverpool.RETURN)){
            // A return sends the absolute value of the stored paymentAmount, or 0 when none is
            // stored; a plain query always sends 0.
            DecimalNumber amount = (DecimalNumber)context.get("paymentAmount");
            if( amount == null ) {
                amount =  new DecimalNumber(0);
            }else{
                amount= amount.abs();
            }
            message.setMonto_regular(amount.toString().replaceAll("[.|,]", ""));
        } else if( isConsulting ){
            DecimalNumber amount =  new DecimalNumber(0);
            message.setMonto_regular(amount.toString().replaceAll("[.|,]", ""));
        }

        // On employee returns a 14-character account is cut to its first 13 characters, for
        // example "12345678901234" becomes "1234567890123". Any other length is replaced by the
        // vale TLOG when one exists.
        if( account != null && ticket!=null && ticket.getType() !=null &&  ticket.getType().is(TransactionSubtypeLiverpool.RETURN)  && ticket.isEmployeeTransaction() ){
            if (account.length() == 14) {
                account = StringUtils.left(account, 13);
            } else if( ticket.getValeData()!=null && ticket.getValeData().getValeTlog()!=null ){
                account = ticket.getValeData().getValeTlog();
            }
        }

        // An eWallet sends the fixed terms value "000000000080000" (the 11-digit code right-padded
        // to 15) instead of the account reference.
        if(isEWallet){
            message.setInfo_gral_terminos(StringUtils.rightPad("00000000008", 15, "0"));
        }else{
            message.setReferencia_ACC(account);
        }

        try {
            // The 76-character field from getCampoDe38 is packed to length 38 and stored in
            // info_gral_t2.
            message.setInfo_gral_t2(PackUtil.getPackedValue(getCampoDe38(context, ticket, accountTypeMonedero, isConsulting, isMonederoRobustecido),  38, true));
            if( isMonederoRobustecido ){
                if( inputDTO != null ){
                    if( inputDTO.getTrack2() != null ){
                        String track2 = new String(inputDTO.getTrack2());
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // For the robust wallet, track 2 is rebuilt as one leading byte from
                        // getByteLenghtByTrack plus the parsed track right-padded to 37 characters
                        // with 0xFF. ISO-8859-1 turns each character into exactly one byte.
                        outputStream.write(Util.getByteLenghtByTrack(track2));
                        byte[] track2Str = StringUtils.rightPad(Util.parseTrackBCD(track2),37,'\377').getBytes("ISO-8859-1");
                        outputStream.write(track2Str);
                        message.setTrack2(outputStream.toByteArray());
                    }

                    if( inputDTO.getTrack1() != null ){
                        message.setInfo_gral_t3(parseTrack1(inputDTO));
                    }
                }
            }
            //Datos de eWallet en el campo 42 en caso de que sea eWallet
            logger.debug("isEWallet:"+isEWallet);
            if(isEWallet){
                // This runs after the robust block, so for an eWallet it overrides any track 1
                // data in info_gral_t3. The code is padded to two digits, for example "2" becomes
                // "02".
                message.setInfo_gral_t3(generateInfoGralT3eWallet(context, StringUtils.leftPad(message.getCodigo_trasaccion(), 2, "0")));
            }

        } catch (Exception e) {
            // Any failure in packing or track handling is logged, and the message still goes to
            // the parent rule with whatever fields were already set.
            logger.error(e, e);
        }

        /** CONSECUTIVO CAMPO 54. */
        message.setConsecutivo_debito("1");

        // The parent rule runs last so that it sees every field set above.
        super.doItMessage(context, message);
        return null;
    }

    /**
     * For a non-query the layout is 8 user + 4 ticket number, then either 2 plan + 4 section + 8
     * amount (returns) or 8 amount + 4 section, then 2 entry mode + 2 wallet type. A robust-wallet
     * query has 8 user + 16 zeros + 2 + 2. Every result is zero-padded to 76.
     */
    private  String  getCampoDe38(Context context,TicketLiverpool  ticket,   Integer accountTypeMonedero, boolean isConsulting, boolean isEnabledMonederoRobustecido   ){
        String campoDe38 = "";
        String userName = "";

        if( !isConsulting ){
            if( context.get("userName") !=null ){
                userName =(String) context.get("userName");
            }

            if( userName == null ){
                /** Nombre del usuario de la sesion. */
                OperatorSessionLiverpool session = (OperatorSessionLiverpool)context.get("session");
                if( session !=null ) {
                    if( session.getUser() != null && session.getUser().getName() != null ) {
                        userName = session.getUser().getName();
                    }
                }
            }

            // A non-employee restaurant sale with a waiter name reports the waiter instead of the
            // operator.
            if( ticket!=null && ticket.getAdditionalSubType() !=null &&  ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE) && !ticket.isEmployeeTransaction() && ticket.getRestaurantData()!=null && ticket.getRestaurantData().getMesero()!=null){
                userName = ticket.getRestaurantData().getMesero();
            }
        }

        // leftPad never shortens, so the user name is also cut to its last 8 characters to keep
        // field 38 at its fixed width.
        userName = StringUtils.right(StringUtils.leftPad(userName,8,"0"), 8);
        // For example, "ana" becomes "00000ana", and "operator123" keeps only its last eight
        // characters, "rator123".
        campoDe38 += userName;

        /**
         * Obtener de Forma de Entrada el inputType de 61.
         */
        EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
        // The entry mode is derived from the context's entry method and the wallet type is
        // zero-padded, so type 3 becomes "03".
        String posEntryMode = accountTypeMonedero!= null ? StringUtils.leftPad(Util.getEntryModByInputType(inputType), 2, '0'):"00";
        String tipoMonedero = accountTypeMonedero!= null ? StringUtils.leftPad(accountTypeMonedero+"", 2, '0'):"00";


        if( !isConsulting ){
            String ticketNumber = "";
            if( ticket!=null && ticket.getTransactionID()!=null && ticket.getTransactionID().getTransactionNumber()!=null  ){
                ticketNumber = ticket.getTransactionID().getTransactionNumber().toString();
            }

            /** CampoDe38 : numero de transaccion por medio del ticket. */
            ticketNumber = StringUtils.leftPad(ticketNumber,4,'0');
            campoDe38 += ticketNumber;


            /** Importe de Regalo por Linea.*/
            String importe = "00000000";
            /** Seccion por Linea.*/
            String secc =  "0000";
            /** Plan Monedero por Linea.*/
            String planMonedero=  "99";

            // The last item on the ticket supplies the section. On a sale, the amount comes from
            // valeMonto only when mascaraVale is also set, so 250.00 becomes "00025000". On a
            // return, plan "90" marks a gift-plan refund, otherwise it stays "99", and the amount
            // comes from a positive paymentAmount.
            if( ticket !=null && ticket.getItems()!=null && ticket.getItems().size() > 0 ) {

                // Se toma el ultimo articulo del ticket.
                ItemTicket itemTicket = (ItemTicket) ticket.getItems().get(ticket.getItems().size()-1);

                if (ticket.getType().is(TransactionSubtypeLiverpool.SALE)) {
                    //Si se vendio vale.
                    DecimalNumber valeMonto = (DecimalNumber) context.get("valeMonto");
                    String mascaraVale = context.getString("mascaraVale");

                    if (valeMonto != null && mascaraVale != null) {
                        String monto = valeMonto.toString();
                        monto = monto.replaceAll("[.|,]", "");
                        importe = StringUtils.leftPad(monto, 8, "0");
                    }

                    if (itemTicket.getMerchandiseHierarchy() != null) {
                        secc = StringUtils.leftPad(itemTicket.getMerchandiseHierarchy(), 4, "0");
                    }
                } else if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN)) {
                    if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
                        planMonedero = "90";
                    }

                    if (itemTicket.getMerchandiseHierarchy() != null) {
                        secc = StringUtils.leftPad(itemTicket.getMerchandiseHierarchy(), 4, "0");
                    }

                    DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
                    if (amount != null && amount.doubleValue() > 0) {
                        String monto = amount.toString();
                        monto = monto.replaceAll("[.|,]", "");
                        importe = StringUtils.leftPad(monto, 8, "0");
                    }
                }
            }
            /*
             * Esto es cuando se carga un Vale con monedero.
             */
            if( ticket!=null && ticket.getType() != null &&  ticket.getType().is(TransactionSubtypeLiverpool.RETURN)  ){
                campoDe38 +=planMonedero;
                // right() keeps the last four characters of a longer hierarchy, for example
                // "12345" becomes "2345".
                campoDe38 +=StringUtils.right(secc, 4);
                campoDe38 +=importe;
            } else{
                campoDe38 +=importe;
                campoDe38 +=StringUtils.right(secc, 4);
            }

            // A travel agency refund always reports entry mode "00", whatever the card entry
            // method was.
            if(ticket!=null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)){
                posEntryMode  = "00";
            }

            campoDe38 += posEntryMode;         //posEntryMode
            campoDe38 += tipoMonedero;         //tipo de monedero debito
        } else if( isEnabledMonederoRobustecido  ) {
            /*
             * Seccion por linea
             */
            campoDe38 += StringUtils.repeat("0",16);
            campoDe38 += posEntryMode;        //posEntryMode
            campoDe38 += tipoMonedero;         //tipo de monedero debito
        }

        // Padding to 76 zeros matches the 76 characters that doItMessage packs to length 38.
        campoDe38 = StringUtils.rightPad(campoDe38, 76, '0');
        return campoDe38;
    }
}
