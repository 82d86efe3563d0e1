package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolItemTax;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTenderControlDetail;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ValeData;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Service;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.fwk.util.io.Pack;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {

    /**
     * Builds the record "15:12:account:amount:indicator:response", wrapped in double quotes.
     */
    private byte[] createMonederoElectronicoRefundUserString(TicketLiverpool ticket, PaymentTransaction paymentTransaction) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("12").getBytes("UTF-8")); //Constante para devolucion del mokenero electronico
        baos.write(':'); //ACCOUNT VALE
        Integer gsaTenderId = null;
        if (paymentTransaction.getTender() != null) {
            gsaTenderId = ((TerminalTenderConfigLiverpool) paymentTransaction.getTender()).getGsaId();
        }

        String account = "";
        if (paymentTransaction.getAdditionalData().get("IS_VALE_PAYMENT") != null
                && ((Boolean) paymentTransaction.getAdditionalData().get("IS_VALE_PAYMENT")).booleanValue() == true) {

            ValeData vale = ticket.getValeData();
            String valeNumber = vale.getNumber();
            // An 18-character number drops its first 4 characters and its last character. Any
            // other length drops only the last character. A null vale or number throws here.
            if (valeNumber.length() == 18) {
                account = valeNumber.substring(4, valeNumber.length() - 1);
            } else {
                account = valeNumber.substring(0, valeNumber.length() - 1);
            }
        } else if (gsaTenderId != null && gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) {
            // A prepared tlog value takes precedence over the raw account from the payment data.
            if (ticket.getValeData() != null && ticket.getValeData().getValeTlog() != null) {
                account = ticket.getValeData().getValeTlog();                
            } else {
                String valeNumber = "";
                if (paymentTransaction.getAdditionalData().get("account") != null) {
                    valeNumber = paymentTransaction.getAdditionalData().get("account").toString();
                }
                // Lengths 13 and 16 are used whole. A length of 18 is trimmed like the vale number
                // above. Other non-empty lengths lose their last character, and an empty value
                // leaves the account empty.
                if (valeNumber.length() == 18) {
                    account = valeNumber.substring(4, valeNumber.length() - 1);
                } else if (valeNumber.length() == 13) {
                    account = valeNumber;
                } else if (valeNumber.length() == 16) {
                    if (paymentTransaction.getAdditionalData().get("account") != null) {
                        account = paymentTransaction.getAdditionalData().get("account").toString();
                    }
                } else {
                    if (!valeNumber.equals("")) {
                        account = valeNumber.substring(0, valeNumber.length() - 1);
                    }
                }
            }
        } else if (paymentTransaction.getAdditionalData().get("account") != null) {
            account = paymentTransaction.getAdditionalData().get("account").toString();
        }

        if (account != null) {
            logger.debug("15:12:account: " + account);
            baos.write(account.getBytes("UTF-8"));
        }
        //Monto devolucion vale
        baos.write(':');
        // The amount is left-padded with zeros to at least 8 characters. It is not truncated when
        // longer.
        String amount = getTLogDecimalNumber(paymentTransaction.getAmount());
        if (amount != null) {
            baos.write(StringUtils.leftPad(amount,8,"0").getBytes("UTF-8"));
        }
        baos.write(':');

        //Indicador de operacion efectuada
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN)) {
            baos.write(("90").getBytes("UTF-8"));
        } else {
            baos.write(("99").getBytes("UTF-8")); //Constante para devolucion del mokenero electronico
        }

        baos.write(':');
        // The response code is padded to 2 digits. A missing code leaves the last field empty.
        Integer responseCode = (Integer)paymentTransaction.getAdditionalData("response_code");
        if (responseCode != null){
            baos.write(StringUtils.leftPad(responseCode.toString(),2,"0").toString().getBytes("UTF-8"));
        }
        baos.write('"');
        return baos.toByteArray();
    }

    /**
     * Appends an air-time record of the form 15:29:37:phone:confirmation. Fields that are null are
     * left empty, but their separators are kept.
     */
    public void createAirTimeUserString(TicketLiverpool ticket, List strings) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("29").getBytes("UTF-8"));
        baos.write(':');
        baos.write(("37").getBytes("UTF-8"));
        baos.write(':');
        if (ticket.getPhoneNumber() != null) {
            // Keeps the last 10 digits of the phone number and zero-pads shorter numbers to 10.
            String phone = StringUtils.leftPad(StringUtils.right(ticket.getPhoneNumber(), 10), 10, "0");
            baos.write(phone.getBytes("UTF-8"));
        }
        baos.write(':');
        if (ticket.getConfirmationId() != null) {
            String confirmationId = StringUtils.leftPad(ticket.getConfirmationId(), 8, "0");
            baos.write(confirmationId.getBytes("UTF-8"));
        }
        baos.write('"');
        strings.add(baos.toByteArray());

    }

    /**
     * Service name, key and reference must all be non-null. The three trailing empty fields keep
     * the record's field count fixed.
     */
    protected byte[] createVentaInstitucionalString(TicketLiverpool ticket) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("25", 1, true));
        baos.write(':');
        baos.write(("01").getBytes("UTF-8"));
        baos.write(':');
        Service service = ticket.getService();
        baos.write(service.getServiceName().getBytes("UTF-8"));
        baos.write(':');
        baos.write(service.getServiceKey().getBytes("UTF-8"));
        baos.write(':');
        baos.write(service.getServiceReferenceNumber().getBytes("UTF-8"));
        baos.write(':');
        baos.write(':');
        baos.write(':');
        baos.write(':');
        baos.write('"');
        return baos.toByteArray();
    }

    public void createEmployeeRegister(TicketLiverpool ticket, List strings) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("27").getBytes("UTF-8"));
        baos.write(':');
        baos.write(ticket.getEmployee().getAccount().toString().getBytes("UTF-8"));
        baos.write(':');
        // Keyed entry writes 1, and swipe, pinpad or scanner entry writes 4. Any other input type
        // leaves the field empty.
        if (ticket.getEmployee().getInputType().equals(EntryMethodData.KYD.toString())) {
            baos.write(("1").getBytes("UTF-8"));
        } else if (ticket.getEmployee().getInputType().equals(EntryMethodData.MSR.toString())
                || ticket.getEmployee().getInputType().equals(EntryMethodData.PPAD.toString())
                || ticket.getEmployee().getInputType().equals(EntryMethodData.SCNR.toString())) {
            baos.write(("4").getBytes("UTF-8"));
        }
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    /**
     * Splits an item's loyalty benefit into one line per tax entry, in the order of the item's tax
     * detail. Returns null when the item has no taxes.
     */
    private String[] calculateMonederoItemTaxes(ItemTicketLiverpool itemTicket, DecimalNumber itemTotalLoyaltyBenefit) {
        double factor = 1;
        double originalMonederoAmount = itemTotalLoyaltyBenefit.doubleValue();
        if (itemTicket.getTaxDetail().size() > 0) {
            List itemTaxesList = itemTicket.getTaxDetail();
            for (int i = 0; i < itemTaxesList.size(); i++) {
                LiverpoolItemTax itemTax = (LiverpoolItemTax) itemTaxesList.get(i);
                factor = factor * (1 + (itemTax.getTaxCategoryValue().doubleValue() / 100.0));
            }
            // The compound factor is the product of (1 + rate/100) over all taxes. For example,
            // rates 16 and 0 give 1.16 × 1.00 = 1.16, rounded here to 4 decimals before dividing.
            BigDecimal bd = new BigDecimal(factor);
            bd = bd.setScale(4, BigDecimal.ROUND_HALF_UP);
            // Net benefit = benefit / factor, rounded to 2 decimals. For example, 116.00 / 1.1600
            // = 100.00, which becomes the starting base in montoBase.
            double monedero = itemTotalLoyaltyBenefit.doubleValue() / bd.doubleValue();
            bd = new BigDecimal(monedero);
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            monedero = bd.doubleValue();
            double montoBase = monedero;
            double taxAcumulator = 0;
            double[] baseAmountForTaxes = new double[itemTicket.getTaxDetail().size()];
            String[] taxLines = new String[itemTicket.getTaxDetail().size()];

            // Working from the last tax back to the first, each base is the previous base plus the
            // tax already accumulated, so later taxes are computed on amounts that include earlier
            // ones. Accumulated tax is rounded to 2 decimals at every step.
            for (int i = itemTaxesList.size() - 1; i >= 0; i--) {
                LiverpoolItemTax itemTax = (LiverpoolItemTax) itemTaxesList.get(i);
                double tax = itemTax.getTaxCategoryValue().doubleValue();
                baseAmountForTaxes[i] = monedero + taxAcumulator;
                monedero = monedero + taxAcumulator;
                taxAcumulator = taxAcumulator + (monedero * (tax / 100));
                bd = new BigDecimal(taxAcumulator);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                taxAcumulator = bd.doubleValue();
            }
            double acumulator = 0;
            for (int i = baseAmountForTaxes.length - 1; i >= 0; i--) {
                LiverpoolItemTax itemTax = (LiverpoolItemTax) itemTaxesList.get(i);
                taxLines[i] = baseAmountForTaxes[i] + "";
                if (i == 0) {
                    // The first tax line takes whatever is left of the original benefit after the
                    // base and the later taxes. This keeps the pieces summing to the benefit even
                    // after per-step rounding.
                    baseAmountForTaxes[i] = originalMonederoAmount - (montoBase + acumulator);
                    bd = new BigDecimal(baseAmountForTaxes[i]);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    baseAmountForTaxes[i] = bd.doubleValue();
                } else {
                    baseAmountForTaxes[i] = baseAmountForTaxes[i] * (itemTax.getTaxCategoryValue().doubleValue() / 100);
                    bd = new BigDecimal(baseAmountForTaxes[i]);
                    bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                    baseAmountForTaxes[i] = bd.doubleValue();
                    acumulator = acumulator + baseAmountForTaxes[i];
                }

                //--------------<Ajuste de impuestos>--------------
                String tmpTaxLines = taxLines[i];
                try {
                    DecimalNumber tmp = itemTotalLoyaltyBenefit.sub(new DecimalNumber(taxLines[i]).add(new DecimalNumber(baseAmountForTaxes[i])));
                    // If rounding leaves the parts exactly one cent short of the benefit, the cent
                    // is added to the base. Any other difference is left as it is.
                    if (tmp.doubleValue() == 0.01) {
                        taxLines[i] = new DecimalNumber(taxLines[i]).add(new DecimalNumber("0.01")).toString();
                    }
                    // For a zero-rate tax with a nonzero remainder, the whole benefit is moved
                    // into the base and the tax amount is set to 0.
                    if (itemTax.getTaxCategoryValue().doubleValue() == 0 && baseAmountForTaxes[i] != 0) {
                        taxLines[i] = itemTotalLoyaltyBenefit.toString();
                        baseAmountForTaxes[i] = 0;
                    }
                } catch (Exception e) {
                    taxLines[i] = tmpTaxLines;
                }
                //--------------</Ajuste de impuestos>--------------
                taxLines[i] = new DecimalNumber(taxLines[i]).toString() + "::"
                        + new DecimalNumber(baseAmountForTaxes[i]).toString() + "::"
                        + itemTax.getTaxCategoryValue() + "::"
                        + itemTax.getType() + "::"
                        + itemTax.getCategory() + "::"
                        + itemTax.getTaxMethod();
            }
            return taxLines;
        }
        return null;
    }

    protected void createCancelDilisaString(String tenderIDMethod, String account, String authorization, TicketLiverpool ticketLiverpool, List strings) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("51").getBytes("UTF-8"));
        baos.write(':');

        String value = StringUtils.leftPad(tenderIDMethod, 2, "0");
        // The tender id is parsed as an integer so that Dilisa matching ignores zero padding. LPC,
        // by contrast, is compared against the padded string.
        Integer valueTenderIDMethod = Integer.valueOf(value);

        // Returns are mapped first (Dilisa to 38, LPC to 39), then account payments (Dilisa to 28,
        // LPC to 29). Any other case writes the padded tender id unchanged.
        if (valueTenderIDMethod.toString().equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.toString())
                && ticketLiverpool.getAdditionalSubType().is(TransactionSubtype.RETURN)) {
            value = "38";
        } else if (value.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.toString())
                && ticketLiverpool.getAdditionalSubType().is(TransactionSubtype.RETURN)) {
            value = "39";
        } else {
            if (valueTenderIDMethod.toString().equals(ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.toString())
                    && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {
                value = "28";
            } else if (value.equals(ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.toString())
                    && (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_ON_ACCOUNT)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                    || ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {
                value = "29";
            }
        }
        baos.write(value.getBytes("UTF-8"));
        baos.write(':');
        // The account must be non-null. The authorization is zero-padded to at least 10
        // characters, and a null authorization is written as all zeros.
        baos.write(account.getBytes("UTF-8"));
        baos.write(':');
        baos.write(StringUtils.leftPad(authorization != null ? authorization : "", 10, "0").getBytes("UTF-8"));
        baos.write(':');
        baos.write(("01").getBytes("UTF-8")); //Numero de plazos
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    /**
     * Builds a cancel record with a packed terminal (2 bytes), total (4 bytes) and original
     * transaction (2 bytes).
     */
    protected void createCancelString(TicketLiverpool ticket, List strings) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("17", 1, true));
        baos.write(':');
        baos.write(PackUtil.getPackedValue(ticket.getTerminalCode(), 2, true));
        baos.write(':');
        String monto = getTLogDecimalNumber(ticket.getTotal());
        baos.write(PackUtil.getPackedValue(monto, 4, true));
        baos.write(':');
        String trans = ticket.getOriginalTrxNumber();
        // A missing original transaction number is written as 0.
        if (trans == null) {
            trans = "0";
        }
        baos.write(PackUtil.getPackedValue(trans, 2, true));
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    protected void createAssurancesString(TicketLiverpool ticket, List strings) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("26").getBytes("UTF-8"));
        baos.write(':');
        // The policy takes precedence over the insurance policy. When both are null, the field is
        // left empty.
        if (ticket.getPoliza() != null) {
            baos.write((ticket.getPoliza()).getBytes("UTF-8"));
        } else if (ticket.getPolizaSeguro() != null) {
            baos.write((ticket.getPolizaSeguro()).getBytes("UTF-8"));
        }
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    protected void createWarrantyString(TicketLiverpool ticket, List strings) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("15", 1, true));
        baos.write(':');
        baos.write(("49").getBytes("UTF-8"));
        baos.write(':');
        if (ticket.getWarrantyNumber() != null) {
            baos.write(ticket.getWarrantyNumber().getBytes("UTF-8"));
        }
        baos.write(':');
        if (ticket.getWarrantyBirthDate() != null) {
            baos.write(ticket.getWarrantyBirthDate().getBytes("UTF-8"));
        }
        baos.write(':');
        String sku = null;
        // For warranty sales, the parent SKU of the first item is used. In all other cases the SKU
        // is written as ten zeros.
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA)) {
            // A warranty sale with no items throws here.
            ItemTicketLiverpool item = (ItemTicketLiverpool) ticket.getItems().get(0);
            if (item.getItem() != null && item.getItem().getParent() != null) {
                sku = item.getItem().getParent().getInternalCode();
            } else {
                sku = "";
            }
        } else {
            sku = "";
        }

        baos.write(StringUtils.leftPad(sku, 10, "0").getBytes("UTF-8"));
        baos.write(':');
        if (ticket.getReferenciaGarantia() != null) {
            String referencia = ticket.getReferenciaGarantia();
            baos.write(referencia.getBytes("UTF-8"));
        }
        baos.write('"');
        strings.add(baos.toByteArray());
    }

    /**
     * Writes a withdrawal record with one id:packed-amount pair for each tender present in
     * detailMap.
     */
    protected void createRetiroAmountString(Map detailMap, List strings) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        baos.write('"');
        baos.write(PackUtil.getPackedValue("4", 1, true));
        // Tender 15 is written first, then the remaining ids in order, skipping 15
        boolean first = true;
        // Tender 15 comes first. Setting i to -1 makes the loop restart at id 0 after it, and the
        // check above skips 15 on the second pass, so ids 0..35 are each visited once.
        for (int i = 0; i < 36; i++) {
            DecimalNumber amount = null;
            if (i == 15 && !first) {
                continue;
            }
            Integer id = new Integer(i);
            if (first) {
                id = new Integer(15);
                first = false;
                i = -1;
            }
            PaymentTenderControlDetail detail = (PaymentTenderControlDetail) detailMap.get(id);
            if (detail != null) {
                amount = detail.getTotalPaymentsTenderControl();
            }
            if (amount != null) {
                baos.write(':');
                baos.write(PackUtil.getPackedValue(id.toString(), 1, false));
                baos.write(':');

                // The amount is written as a packed field. For example, 123.45 becomes "12345", is
                // padded to "000012345", and then packed. Tenders with no detail or no total are
                // omitted entirely.
                String total = amount.newScale().toString();
                // Elimina . de los centavos
                total = total.replaceAll("[.|,]", "");
                String packedValue = StringUtils.leftPad(total, 9, "0");
                byte[] ppp = new Pack(packedValue).writeValue();

                baos.write(ppp);
            }
        }
        baos.write('"');
        strings.add(baos.toByteArray());
    }

}
