package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Service;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.util.io.Pack;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {

    /**
     * Create the payment negative string.
     *
     * @param ticket
     * @param context
     *            Operation context
     * @param strings
     *            List with the strings to be filled
     * @throws Exception  */
    protected void createPaymentNegativeString(TicketLiverpool ticket, Context context, List strings) throws Exception {
        // Builds a cash-like tender for the absolute ticket total, so a negative total is tendered
        // as a positive amount.
        PaymentTransactionLiverpool paymentTransaction = new PaymentTransactionLiverpool();

        DecimalNumber amount = ticket.getTotal().abs();
        paymentTransaction.setAmount(amount);

        String account = null;
        if (ticket.getAccountPayment() != null && ticket.getAccountPayment().getAccount() != null) {
            account = ticket.getAccountPayment().getAccount();
        }
        // When an electronic wallet emission number is present it overrides any account-payment
        // account.
        if (ticket.getMonederoElectronicoEmision() != null) {
            account = ticket.getMonederoElectronicoEmision();
        }
        paymentTransaction.putAdditionalData("account", account);
        // A response code of 0 is attached so the tender record is written as an approved payment.
        paymentTransaction.putAdditionalData("response_code", new Integer(0));

        createCashlikeTenderString(ticket, paymentTransaction, true, context, true, strings);
    }

    /**
     * Create the payment VENTA INSTITUCIONAL string.
     *
     * @param ticket
     * @param context
     *            Operation context
     * @param strings
     *            List with the strings to be filled
     * @throws Exception  */
    protected void createPaymentVentaInstitucionalString(TicketLiverpool ticket, Context context, List strings)
            throws Exception {
        // Builds a cash-like tender for the absolute amount to credit (getMontoAbonar), using the
        // wallet emission number as the account, which may be null.
        PaymentTransactionLiverpool paymentTransaction = new PaymentTransactionLiverpool();

        DecimalNumber amount = ticket.getMontoAbonar().abs();
        paymentTransaction.setAmount(amount);

        String account = null;
        account = ticket.getMonederoElectronicoEmision();

        paymentTransaction.putAdditionalData("account", account);
        paymentTransaction.putAdditionalData("response_code", new Integer(0));

        createCashlikeTenderString(ticket, paymentTransaction, true, context, true, strings);
    }

    /**
     * Create the gift ticket string.
     *
     * @return the packed gift ticket string
     * @throws Exception  */
    public byte[] createTicketRegaloString() throws Exception {

        // Every record is wrapped in byte 34 ('"') and its fields are separated by byte 58 (':').
        // The first field is a 1-byte packed record type.
        ByteArrayOutputStream _returnValue = new ByteArrayOutputStream();
        _returnValue.write(34);
        _returnValue.write(PackUtil.getPackedValue("15", 1, true));
        _returnValue.write(58);
        _returnValue.write("57".getBytes("UTF-8"));

        _returnValue.write(34);

        return _returnValue.toByteArray();
    }

    /**
     * Create the data entry string for alimentos.
     *
     * @param ticket
     * @param strings
     * @throws Exception  */
    public void createAlimentosDataEntryString(TicketLiverpool ticket, List strings) throws Exception {

        ByteArrayOutputStream _returnValue = new ByteArrayOutputStream();
        _returnValue.write(34);
        _returnValue.write(PackUtil.getPackedValue("09", 1, true));
        _returnValue.write(58);
        _returnValue.write("05".getBytes("UTF-8"));

        // The area and comanda are written only when restaurant data exists, left-padded with
        // zeros to 16 characters. Outside gourmet, the first character of the comanda is dropped,
        // so an empty comanda throws.
        if (ticket.getRestaurantData() != null) {
            String _area;
            if (ticket.getRestaurantData().isGourmet()) {
                _area = new StringBuffer().append(ticket.getRestaurantData().getArea())
                        .append(ticket.getRestaurantData().getComanda()).toString();
            } else {
                _area = new StringBuffer().append(ticket.getRestaurantData().getArea())
                        .append(ticket.getRestaurantData().getComanda().substring(1)).toString();
            }
            _returnValue.write(StringUtils.leftPad(_area, 16, "0").getBytes("UTF-8"));
        }

        // The order reference is optional. When present it is left-padded with zeros to 8
        // characters after its own separator.
        if (ticket.getReferenciaPedido() != null) {
            _returnValue.write(58);
            _returnValue.write(StringUtils.leftPad(ticket.getReferenciaPedido(), 8, "0").getBytes("UTF-8"));
        }

        _returnValue.write(34);
        strings.add(_returnValue.toByteArray());
    }

    /**
     * Create the data string for service.
     *
     * @param ticket
     * @return
     * @throws Exception  */
    protected byte[] createServicesDataString(TicketLiverpool ticket) throws Exception {
        ByteArrayOutputStream _returnValue = new ByteArrayOutputStream();
        Service service = ticket.getService();
        DecimalNumber montoDecimalNumber = new DecimalNumber(ticket.getTotal());
        // Removes every '.', '|' and ',' so the total becomes an implied-decimal digit string,
        // e.g. "125.50" becomes "12550". The same string is reused below unless a subtype
        // overrides it.
        String montoServicio = montoDecimalNumber.toString().replaceAll("[.|,]", "");

        _returnValue.write(34);
        _returnValue.write(PackUtil.getPackedValue("09", 1, true));
        _returnValue.write(58);

        // The two external-card subtypes write a fixed code in this position and skip the 18-digit
        // field and service key that all other subtypes write.
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            _returnValue.write("4148".getBytes("UTF-8"));
        } else {
            _returnValue.write(StringUtils.rightPad("1", 18, "0").getBytes("UTF-8"));

            _returnValue.write(58);
            // An explicit service key on the ticket wins over the subtype defaults. A subtype with
            // no default falls through to an empty key, which is still packed into 2 bytes.
            String serviceKey = "";
            if (service != null && service.getServiceKey() != null) {
                serviceKey = service.getServiceKey();
            } else {
                if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
                    serviceKey = "0900";
                } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
                    serviceKey = "0750";
                } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                        || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
                    serviceKey = "0700";
                } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                        || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
                    serviceKey = "0799";
                }
            }
            _returnValue.write(PackUtil.getPackedValue(serviceKey, 2, true));
        }

        _returnValue.write(58);
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            // For rate-plan sales, the internal codes of all items that are neither voided nor
            // voiding are concatenated with no separator between them.
            Iterator _iItems = ticket.getItems().iterator();
            while (_iItems.hasNext()) {
                ItemTicketLiverpool _itemTk = (ItemTicketLiverpool) _iItems.next();
                if (!_itemTk.isVoidFlag() && !_itemTk.isVoiding()) {
                    _returnValue.write(_itemTk.getItem().getInternalCode().getBytes("UTF-8"));
                }
            }
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
            String reference = ticket.getTravelAgencyReference();
            // A null travel reference is written as "0" and logged instead of failing the record.
            if (reference == null) {
                reference = "0";
                logger.error("REFERENCIA DE VIAJES ES NULA");
            }
            // Uses the platform default charset, unlike the explicit UTF-8 used elsewhere.
            _returnValue.write(reference.getBytes());

        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write(new Pack(ticket.getNumeroOrdenVenta()).writeValue());
        } else {
            if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {

                _returnValue.write(new Pack(ticket.getEmployeeAccount()).writeValue());
            } else if (ticket.getAdditionalSubType()
                    .is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                    || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
                String clvServ = "";
                // The selected service is checked for null, but getInfoGuga() itself is
                // dereferenced without a check in this branch.
                if (ticket.getInfoGuga().getSelectedService() != null
                        && ticket.getInfoGuga().getSelectedService().getClave() != null) {
                    clvServ = ticket.getInfoGuga().getSelectedService().getClave();
                }
                _returnValue.write(PackUtil.getPackedValue(clvServ, 3, true));
            } else {
                String numeroBarra = ticket.getMonederoElectronicoEmision();

                // A missing or empty electronic wallet number is replaced with eight zeros so the
                // packed field is never empty.
                if (numeroBarra == null || numeroBarra.length() == 0) {
                    numeroBarra = "00000000";
                }
                _returnValue.write(new Pack(numeroBarra).writeValue());
            }
        }

        _returnValue.write(58);
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
            _returnValue.write("4".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write("0".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            _returnValue.write(new Pack("").writeValue());
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            String reference = "";
            if (ticket.getInfoGuga() != null && ticket.getInfoGuga().getReference() != null) {
                reference = ticket.getInfoGuga().getReference();
            }
            // The external-card reference is left-padded to 22 characters, and an empty reference
            // gives 22 zeros.
            _returnValue.write(StringUtils.leftPad(reference, 22, "0").getBytes("UTF-8"));
        } else {
            _returnValue.write("1".getBytes("UTF-8"));
        }

        _returnValue.write(58);
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write("000000".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            _returnValue.write(new Pack("").writeValue());
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            _returnValue.write("0".getBytes("UTF-8"));
        } else {
            _returnValue.write(montoServicio.getBytes("UTF-8"));
        }

        _returnValue.write(58);

        // Most subtypes get an empty packed value followed by ':' here. The two external-card
        // subtypes write a one-digit entry type with no ':' after it, so the next field follows
        // straight on.
        if (!ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            _returnValue.write(new Pack("").writeValue());
            _returnValue.write(58);
        } else {
            String entryType = "1";
            // The entry type comes only from the first active item. It stays "1" when there are no
            // active items or the entry method is not one of the three codes checked.
            if (ticket.getActiveItems() != null && ticket.getActiveItems().size() > 0) {
                ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getActiveItems().get(0);
                if (itemTicket.getEntryMethodCode().equals(EntryMethodData.KYD)) {
                    entryType = "1";
                } else if (itemTicket.getEntryMethodCode().equals(EntryMethodData.SCNR)) {
                    entryType = "3";
                } else if (itemTicket.getEntryMethodCode().equals(EntryMethodData.MSR)) {
                    entryType = "4";
                }
            }
            _returnValue.write(entryType.getBytes("UTF-8"));
        }

        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
            _returnValue.write("2".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write("0".getBytes("UTF-8"));
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_PLANES_TARIFARIOS)) {
            _returnValue.write(new Pack("").writeValue());
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            // When no authorization code is present nothing is written, so the field between the
            // surrounding separators is empty for external-card subtypes.
            if (ticket.getInfoGuga().getLastAuthorizationCodeGuga() != null) {
                _returnValue.write(StringUtils.leftPad(ticket.getInfoGuga().getLastAuthorizationCodeGuga(), 6, "0")
                        .getBytes("UTF-8"));
            } else {
                logger.error("No se obtuvo getLastAuthorizationCodeGuga, está en null");
            }
        } else {
            _returnValue.write("1".getBytes("UTF-8"));
        }

        _returnValue.write(58);
        // The external-card subtypes add two fixed "1" fields, each followed by ':'.
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            _returnValue.write("1".getBytes("UTF-8"));
            _returnValue.write(58);
            _returnValue.write("1".getBytes("UTF-8"));
            _returnValue.write(58);
        }

        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_AGENCIA_VIAJES)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES)) {
            // Travel agency tickets prefer the service capture amount over the ticket total, with
            // the same separators removed. The ticket total is kept when there is no service or no
            // capture value.
            montoServicio = service != null && service.getServiceCaptura() != null
                    ? service.getServiceCaptura().replaceAll("[.|,]", "")
                    : montoServicio;
            _returnValue.write(new Pack(montoServicio).writeValue());
        } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL_EXTERNAL_CARDS)) {
            // The external-card amount is taken from the GUGA data rather than the ticket total
            // and left-padded with zeros to 8 digits.
            montoServicio = ticket.getInfoGuga().getAmount().toString().replaceAll("[.|,]", "");
            _returnValue.write(StringUtils.leftPad(montoServicio, 8, "0").getBytes("UTF-8"));
        } else {
            _returnValue.write(new Pack("").writeValue());
        }

        // Cash disposition and tire subtypes carry one more empty packed field than the others, so
        // the field count differs by subtype.
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_LLANTAS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_LLANTAS)) {
            _returnValue.write(58);
            _returnValue.write(new Pack("").writeValue());
        }

        // Every variant ends with a final empty packed field before the closing quote.
        _returnValue.write(58);
        _returnValue.write(new Pack("").writeValue());

        _returnValue.write(34);

        return _returnValue.toByteArray();
    }

    protected double getQtyOrWeightProcess07(ItemTicket itemTicket) {
        // Magnitude (weight) takes precedence over quantity. A value of exactly one counts as
        // absent, and 0 is returned when neither differs from one.
        if (itemTicket.getMagnitude() != null && !itemTicket.getMagnitude().equals(DecimalNumber.ONE)) {
            return itemTicket.getMagnitude().doubleValue();
        } else if (itemTicket.getQuantity() != null && !itemTicket.getQuantity().equals(DecimalNumber.ONE)) {
            return itemTicket.getQuantity().doubleValue();
        } else {
            return 0L;
        }
    }

    /**
     * Creates the string for an item with operation.
     *
     * @param item
     *            Item ticket
     * @param strings
     *            list to be filled with strings
     * @throws Exception  */
    public void createCanastaString(ItemTicket item, List strings) throws Exception {
        // The item must be an ItemLiverpool, otherwise the cast throws ClassCastException.
        ItemLiverpool itemLiverpool = (ItemLiverpool) item.getItem();
        ByteArrayOutputStream _returnValue = new ByteArrayOutputStream();

        _returnValue.write(34);
        _returnValue.write(PackUtil.getPackedValue("15", 1, true));
        _returnValue.write(58);
        _returnValue.write("47".getBytes());

        _returnValue.write(58);
        // A null internal code leaves this field empty; otherwise it is zero-padded to 22
        // characters.
        if (itemLiverpool.getInternalCode() != null) {
            _returnValue.write(StringUtils.leftPad(itemLiverpool.getInternalCode(), 22, "0").getBytes());
        }

        _returnValue.write(58);
        if (item.getActualUnitPrice() != null) {
            DecimalNumber price = item.getActualUnitPrice().abs();
            String number = "0";
            if (price.doubleValue() > 0) {
                number = price.toString().replaceAll("[.|,]", "");
            }
            // Integer.valueOf drops leading zeros from the digit string, e.g. "050" becomes "50",
            // and zero stays "0". The value must fit in an int, otherwise NumberFormatException is
            // thrown.
            if (number.startsWith("0")) {
                number = Integer.valueOf(number).toString();
            }
            _returnValue.write(number.getBytes());
        }

        _returnValue.write(58);
        // The null check is made on getExtendedPrice(), but the value written comes from
        // getOriginalExtendedPrice().
        if (item.getExtendedPrice() != null) {
            DecimalNumber extendedPrice = item.getOriginalExtendedPrice().abs();
            String number = "0";
            if (extendedPrice.doubleValue() > 0) {
                number = extendedPrice.toString().replaceAll("[.|,]", "");
            }
            if (number.startsWith("0")) {
                number = Integer.valueOf(number).toString();
            }
            _returnValue.write(number.getBytes());
        }

        _returnValue.write(58);
        String unidades = "1";
        if (item.getQuantity() != null) {
            // The quantity is truncated to an int, so a fractional quantity such as 2.5 is written
            // as "2". A missing quantity defaults to "1".
            unidades = new StringBuffer().append(item.getQuantity().intValue()).append("").toString();
        }

        _returnValue.write(unidades.getBytes());

        // The record ends with a trailing ':' before the closing quote, so the last field is
        // empty.
        _returnValue.write(58);
        _returnValue.write(34);

        strings.add(_returnValue.toByteArray());
    }

}
