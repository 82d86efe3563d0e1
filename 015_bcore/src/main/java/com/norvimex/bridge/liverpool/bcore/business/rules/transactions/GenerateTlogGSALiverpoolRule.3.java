package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.io.Pack;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * Builds the packed GSA tlog header record for one transaction. The record is enclosed in double
 * quotes, and its fields are separated by ':' in a fixed order that the consumer reads by
 * position. Do not reorder, add or drop fields.
 */
public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {

    /**
     * quantityObjects is the number of detail records; the header counts itself, so it writes
     * quantityObjects + 1. An empty ath becomes "0". If trx has no end time, it is set to now on
     * trx itself, so the caller sees the change.
     */
    public byte[] createHeaderString(Transaction trx, int quantityObjects, String userName, String ath, boolean cancelled, boolean esCertificadoElectronico, Context context) throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        baos.write('"');
        baos.write(PackUtil.getPackedValue("0", 1, true));
        baos.write(':');
        baos.write(PackUtil.getPackedValue(trx.getTerminalCode(), 2, true));
        baos.write(':');

        // Si es venta o devolucion de restaurante o delivery de food, el mesero es el operador
        String salesperson = userName;

        if (trx instanceof TicketLiverpool
                && ((TicketLiverpool) trx).getAdditionalSubType() != null // Para evitar NullPointer
                && (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)
                || (((TicketLiverpool) trx).getDeliverySelectedFood() != null && ((TicketLiverpool) trx).getDeliverySelectedFood()))
                && !((TicketLiverpool) trx).isEmployeeTransaction()
                && ((TicketLiverpool) trx).getRestaurantData() != null
                && ((TicketLiverpool) trx).getRestaurantData().getMesero() != null) {
            // The waiter number replaces the operator and is left-padded to 8 digits, so 123
            // becomes "00000123". This happens only for non-employee restaurant or food-delivery
            // tickets that have restaurant data and a waiter.
            salesperson = StringUtils.leftPad((new StringBuffer()).append(((TicketLiverpool) trx).getRestaurantData().getMesero()).append("").toString(), 8, "0");
        }

        // When there is no operator, both the operator field and its separator are left out, so
        // every later field moves up by one position.
        if (salesperson != null) {
            ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

            // Kiosko de Suburbia: el operador se empaqueta en 2 bytes
            if(Util.isSuburbiaTerminal(context, terminalDAO) && Util.isKioskoTerminal(context, terminalDAO)) {
                // Suburbia kiosk terminals pack the operator into 2 bytes; every other terminal
                // uses 4.
                baos.write(PackUtil.getPackedValue(salesperson, 2, true));
            } else {
                baos.write(PackUtil.getPackedValue(salesperson, 4, true));
            }

            baos.write(':');
        }

        baos.write(PackUtil.getPackedValue(trx.getTransactionID().getTransactionNumber().toString(), 2, true));
        baos.write(':');

        // The branches are tried in order and the first match sets the one-byte type code. A
        // transaction that fits several groups gets the code of the earliest one, so moving a
        // branch changes the output.
        if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            baos.write(PackUtil.getPackedValue("51", 1, true));
        } else if (trx.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
            baos.write(PackUtil.getPackedValue("60", 1, true));
        } else if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
            baos.write(PackUtil.getPackedValue("53", 1, true));
        } else if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))))) {
            // Inside the account-payment group, a type code of 48 takes precedence over monedero
            // emission and services payment.
            if (trx.getType().getCode() == 48) {
                baos.write(PackUtil.getPackedValue("4", 1, true));
            } else if (((TicketLiverpool) trx).getMonederoElectronicoEmision() != null) {
                baos.write(PackUtil.getPackedValue("7", 1, true));
            } else if (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)) {
                baos.write(PackUtil.getPackedValue("3", 1, true));
            } else {
                baos.write(PackUtil.getPackedValue("8", 1, true));
            }
        } else if (trx instanceof TicketLiverpool && (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_VW) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES))) {
            baos.write(PackUtil.getPackedValue("2", 1, true));
        } else {

            if (esCertificadoElectronico) {
                baos.write(PackUtil.getPackedValue("7", 1, true));
            } else {
                //Instituciones
                if (trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
                    baos.write(PackUtil.getPackedValue("7", 1, true));
                } else {
                    baos.write(PackUtil.getPackedValue("3", 1, true));
                }

            }
        }
        baos.write(':');

        // The count includes the header itself, so 3 detail records give 4.
        baos.write(PackUtil.getPackedValue(quantityObjects + 1, 2, false));

        baos.write(':');

        String positiveGross = "0";

        if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)))) {
            // Account-payment, monedero, promass and institutional tickets report zero positive
            // gross. Their amount appears as negative gross and TC total instead.
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
        } else if (trx instanceof TransactionLiverpool && (((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) || ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))) {
            if (positiveGross.startsWith("0")) {
                positiveGross = Integer.valueOf(positiveGross).toString();
            }
            baos.write(new Pack(positiveGross).writeValue());
        } else {
            if (trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getPositiveGross().doubleValue() > 0) {
                // Gross amounts are written as integer cents by removing separators, so "1234.50"
                // becomes "123450". The character class also removes '|'. Only values above zero
                // replace the default "0".
                positiveGross = ((TicketLiverpool) trx).getPositiveGross().toString().replaceAll("[.|,]", "");
            }

            // Integer.valueOf removes leading zeros, so "0.50" becomes "050" and then "50". A
            // value beyond the int range or one that is not numeric throws NumberFormatException,
            // and no header is produced.
            if (positiveGross.startsWith("0")) {
                positiveGross = Integer.valueOf(positiveGross).toString();
            }

            baos.write(new Pack(positiveGross).writeValue());
        }
        baos.write(':');

        String negativGross = "0";

        if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)))) {
            // This writes the absolute total at 2 decimals, so a total of -350.5 is written as
            // 350.50.
            baos.write(PackUtil.getPackedValue(trx.getTotal().newScale(2).abs(), 5));
        } else if (trx instanceof TransactionLiverpool && (((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) || ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.TERMINAL_CLOSE))) {
            if (negativGross.startsWith("0")) {
                negativGross = Integer.valueOf(negativGross).toString();
            }
            baos.write(new Pack(negativGross).writeValue());
        } else {
            if (trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getNegativeGross().doubleValue() > 0) {
                // This uses the same cents conversion as the positive gross, for example "12.00"
                // becomes "1200".
                negativGross = ((TicketLiverpool) trx).getNegativeGross().toString().replaceAll("[.|,]", "");
            }

            if (negativGross.startsWith("0")) {
                negativGross = Integer.valueOf(negativGross).toString();
            }

            baos.write(new Pack(negativGross).writeValue());
        }
        baos.write(':');

        //Se verifica el importe de la transaccion
        if (trx.getTotal() != null && !trx.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
            DecimalNumber total = trx.getTotal();
            total = total.newScale(2);
            baos.write(PackUtil.getPackedValue(total.abs(), 5));
        } else { //Se forza a 0
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
        }
        baos.write(':');

        //Escribir TC Total
        if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)))) {
            baos.write(PackUtil.getPackedValue(trx.getTotal().newScale(2).abs(), 5));
        } else {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 5));
        }
        baos.write(':');

        //Escribir AUT capturado
        if (ath == null || ath.equals("")) {
            // Without an authorization the field is packed from "0", so its width stays fixed.
            ath = "0";
        }
        baos.write(PackUtil.getPackedValue(ath, 4, false));
        baos.write(':');

        //Se transforma la fecha en formato yyMMdd
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        String fecha = "";
/**Initializing End Date Time*/
        if (trx.getEndDateTime() == null) {
            // This sets the end time on trx itself. The date, the hour and the service time below
            // all read this same value.
            trx.setEndDateTime(new Date());
        }

        fecha = sdf.format(trx.getEndDateTime());
        // A yyMMdd date has six digits and packs into 3 bytes; the HHmm hour below packs into 2.
        baos.write(PackUtil.getPackedValue(fecha, 3, true));
        baos.write(':');

        sdf = new SimpleDateFormat("HHmm");
        String hora = sdf.format(trx.getEndDateTime());

        baos.write(PackUtil.getPackedValue(hora, 2, true));
        baos.write(':');

        // Bits de la variable de estatus
        short status = 0;

        if (esCertificadoElectronico) {
            status |= 0;
        } else if (trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getGiftsPlan() != null && ((TicketLiverpool) trx).getGiftsPlan().getTipoRegaloElectronico() == 1) {
            status |= 0;
        } else if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL) && trx.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
            // A cancelled cash withdrawal carries bit 14 as well as the usual bit 11. Electronic
            // certificates and electronic gift plans of type 1 get neither bit.
            status |= (1 << 14) | (1 << 11);
        } else {
            status |= (1 << 11);
        }

        // Bit 10 is set for returns and lleva-devuelve tickets, except when the ticket is the
        // original or the finishing leg of a lleva-devuelve.
        if (trx instanceof TicketLiverpool && (trx.getType().is(TransactionSubtype.RETURN) || ((TicketLiverpool) trx).getTicketLlevaDevuelve() != null) && ((TicketLiverpool) trx).isOriginalTrxLlevaDevuelve() == false && ((TicketLiverpool) trx).isFinishTrxLlevaDevuelve() == false) {
            status |= (1 << 10);
        }

        if (cancelled) {
            status |= (1 << 3);
        }

        // && binds tighter than ||. Bit 5 is set when the status is 4 for any transaction, or when
        // a TicketLiverpool is the original lleva-devuelve ticket.
        if (trx.getStatus() == 4 || trx instanceof TicketLiverpool && ((TicketLiverpool) trx).isOriginalTrxLlevaDevuelve()) {
            status |= (1 << 5);
        }

        if (trx.getStatus() == 5) {
            status |= (1 << 4);
        }

        boolean isLlevaDevuelve = trx instanceof TicketLiverpool && ((TicketLiverpool) trx).isOriginalTrxLlevaDevuelve();
        // se marca como devolucion por referencia
        if (trx.getType().is(TransactionSubtype.RETURN) && isLlevaDevuelve == false) {
            status |= (1 << 14);
        }

        // Pago con Monedero
        boolean isCallCenterServices = trx instanceof TicketLiverpool && ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS);
        if (trx instanceof TicketLiverpool && !trx.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && !isCallCenterServices) {
            // Bit 13 is set for account payments, monedero and promass sales, electronic
            // certificates and institutional sales. It is never set for cancellations or
            // call-center services payments.
            if (trx.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT) || ((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) || (esCertificadoElectronico) || (((TicketLiverpool) trx).getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL))) {
                status |= (1 << 13);
            }
        }
        // The 16-bit status is written into 3 packed bytes. For example, bits 11 and 3 give 2048 +
        // 8 = 2056.
        baos.write(PackUtil.getPackedValue(status, 3, false));

        baos.write(':');

        //Escribir puntos a cobro GSA
        baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
        baos.write(':');

        if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
            baos.write(':');
        } else {
            //Escribir tiempo de servicio GSA
            int serviceTime = (int) (((trx.getEndDateTime().getTime() - trx.getBeginDateTime().getTime()) / 1000));
            if (serviceTime < 0) {
                serviceTime = 1;
            }

            baos.write(PackUtil.getPackedValue(serviceTime, 4, false));
            baos.write(':');
        }

        baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
        baos.write(':');

        // En retiro de efectivo el tiempo de servicio va en este campo
        if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            int serviceTime = (int) (((trx.getEndDateTime().getTime() - trx.getBeginDateTime().getTime()) / 1000));
            // For cash withdrawals the service time goes in this later field instead. Here a span
            // of 0 also becomes 1.
            if (serviceTime <= 0) {
                serviceTime = 1;
            }

            baos.write(PackUtil.getPackedValue(serviceTime, 4, false));
            baos.write(':');
        } else {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
            baos.write(':');
        }

        baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 4));
        baos.write(':');

        //Escribir split de monto
        if (trx instanceof TransactionLiverpool && ((TransactionLiverpool) trx).getAdditionalSubType().is(TransactionSubtype.TENDER_WITHDRAWAL)) {
            String splitMonto = "0";
            // Cash withdrawals write a zero split of nine digits, "000000000".
            splitMonto = StringUtils.leftPad(splitMonto, 9, "0");
            byte[] str = new Pack(splitMonto).writeValue();
            baos.write(str);

        } else if (trx.getTotal() != null) {
            // The split amount is the absolute total at 2 decimals, the same value as the
            // transaction amount field.
            baos.write(PackUtil.getPackedValue(trx.getTotal().newScale(2).abs(), 5, true));
        } else {
            baos.write(PackUtil.getPackedValue(new DecimalNumber(0), 5, true));
        }

        // The closing quote has no ':' before it; only the fields in between are separated.
        baos.write('"');

        return baos.toByteArray();
    }

}
