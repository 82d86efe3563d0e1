package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.PaymentDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.TrackUtil;
import com.norvimex.bridge.liverpool.bcore.business.util.printer.vcl.FormatUtilsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.CouponBrightStar;
import com.norvimex.bridge.liverpool.bcore.entities.CouponPromass;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;

/**
 * This class helps to build Representation objects
 */
public class RepresentationLiverpoolBuilder extends RepresentationBuilder
{

    @Override
    protected PaymentData fillPaymentData(PaymentTransaction pay, PaymentData paymentData,
            TransactionSubtype transactionSubtype)
    {


        // The base class fills the common fields first. Everything below runs afterwards and may
        // overwrite what it set, such as the tender type code.
        super.fillPaymentData(pay, paymentData, transactionSubtype);
        TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) pay.getTender();

        PaymentDataLiverpool paymentDataLiverpool = (PaymentDataLiverpool) paymentData;
        //se obtiene el Input DTO de datos recibidos
        InputMessageLiverpoolDTO inputDto =
                (InputMessageLiverpoolDTO) pay.getAdditionalData("ad_InputDto");
        paymentDataLiverpool.setTenderGsaId(tender.getGsaId());
        paymentDataLiverpool.setTenderTypeCode(tender.getExternalId());
        // These keys stay in the map with null values. The input DTO and the raw pinpad EMV tags
        // and tokens are not passed on through the representation.
        paymentDataLiverpool.getAdditionalData().put("ad_InputDto", null);
        paymentDataLiverpool.getAdditionalData().put("PINPAD_RESPONSE_EMV_TAGS", null);
        paymentDataLiverpool.getAdditionalData().put("PINPAD_RESPONSE_TOKENS", null);
        if (paymentDataLiverpool.getAdditionalData().get("account") != null) {
            String account = (String) paymentDataLiverpool.getAdditionalData().get("account");
            paymentDataLiverpool.getAdditionalData().put("account", account);
        }

        if (pay instanceof PaymentTransactionLiverpool) {
            PaymentTransactionLiverpool payLiv = (PaymentTransactionLiverpool) pay;
            paymentDataLiverpool.setEglobalCard(payLiv.isEglobalCard());
        }

        if (pay.getAdditionalData("originalAuthorization") != null) {
            paymentDataLiverpool.setOriginalAuthorization(
                    (String) pay.getAdditionalData("originalAuthorization"));
        }

        // A payment with no count is treated as a single unit.
        if (paymentDataLiverpool.getCount() == null) {
            paymentDataLiverpool.setCount(DecimalNumber.ONE);
        }


        // For foreign currency, the tender type code comes from the base tender. This replaces the
        // external id set a few lines above.
        if (paymentDataLiverpool.isForeign()) {
            paymentDataLiverpool.setForeignCurrencyQuote(pay.getForeignCurrencyQuote());
            paymentDataLiverpool.setDenomination(pay.getForeignAmount());
            paymentDataLiverpool.setTenderTypeCode(tender.getTender().getTenderTypeCode());
        }

        boolean tarjetaExterna = false;
        // An external card is one whose tender GSA id equals the card tender GSA constant. The
        // flag later decides how authorization codes are trimmed and labelled.
        if (pay.getTender() != null && pay.getTender() instanceof TerminalTenderConfigLiverpool
                && ((TerminalTenderConfigLiverpool) pay.getTender()).getGsaId()
                        .intValue() == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()) {
            tarjetaExterna = true;
        }




        // All signature, installment, name and affiliation fields depend on the input DTO. Without
        // it they keep whatever the base class left.
        if (inputDto != null) {
            paymentDataLiverpool.setAccount(inputDto.getAccount());
            if (pay.getAdditionalData().get("notSecureAccount") != null) {
                paymentDataLiverpool.setAccount(inputDto.getAccount());
            }

            // Months without interest is the default. Deferred plans ("PAGUE HASTA" in the plan
            // descriptor, or a deferred-plan key) and returns switch it off.
            paymentDataLiverpool.setMsi(true);
            String desc = (String) paymentDataLiverpool.get("ad_planPrinterDescriptor");
            if (desc != null) {

                if (desc.indexOf("PAGUE HASTA") >= 0) {
                    paymentDataLiverpool.setMsi(false);
                }
            }
            if (paymentDataLiverpool.get("ad_paymentPlanPresDif") != null) {
                paymentDataLiverpool.setMsi(false);
            }
            if (transactionSubtype.is(TransactionSubtype.RETURN)) {
                paymentDataLiverpool.setMsi(false);
            }

            // The description is centered to 38 characters and padded with '*'. For deferred
            // plans, the display description below replaces it when present.
            if (inputDto.getDescription() != null && !inputDto.getDescription().equals(""))
                paymentDataLiverpool.setDescriptionPrint(FormatUtilsLiverpool.centerTextChar(inputDto.getDescription(),
                        38, "*"));

            if (paymentDataLiverpool.get("ad_paymentPlanPresDif") != null && inputDto.getDisplayDescription() != null) {
                paymentDataLiverpool.setDescriptionPrint(FormatUtilsLiverpool
                        .centerTextChar(inputDto.getDisplayDescription(), 38,
                                "*"));
            }

            paymentDataLiverpool.setSelectedInstallments(inputDto.getInstallments());
            paymentDataLiverpool.setSelectedInstallmentAmount(inputDto.getInstallmentsAmount());
            paymentDataLiverpool.setQps(inputDto.isQps());
            paymentDataLiverpool.setAutografa(inputDto.isAutografa());
            paymentDataLiverpool.setNip(inputDto.isNip());
            paymentDataLiverpool.setSinFirma(inputDto.isSinFirma());
            paymentDataLiverpool.setFirmaElectronica(inputDto.isFirmaElectronica());

            logger.debug(new StringBuffer().append("Qps: ").append(paymentDataLiverpool.getQps()).append(" - Autografa: ")
                    .append(paymentDataLiverpool.getAutografa()).append(" - Nip: ").append(paymentDataLiverpool.getNip())
                    .append(" - SinFirma: ").append(paymentDataLiverpool.getSinFirma()).append(" - FirmaElectronica:")
                    .append(paymentDataLiverpool.getFirmaElectronica()).toString());

            // En caso de transaccion de firma electronica
            if (paymentDataLiverpool.getQps()) {
                paymentDataLiverpool.setFirmaElectronica(false);
            }

            if (paymentDataLiverpool.getFirmaElectronica()) {
                paymentDataLiverpool.setQps(false);
                paymentDataLiverpool.setAutografa(false);
                paymentDataLiverpool.setSinFirma(false);
                paymentDataLiverpool.setNip(true);
            }

            // En caso de transacciones con contactless
            if (inputDto != null && inputDto.getInputMode() != null
                    && (inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)
                            || inputDto.getInputMode().equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS))) {
                paymentDataLiverpool.setAutografa(false);
                paymentDataLiverpool.setNip(false);
                paymentDataLiverpool.setSinFirma(true);
                paymentDataLiverpool.setContactLess(true);
            }

            // Vale de monedero
            if (paymentDataLiverpool.getTenderGsaId().equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA)) {
                paymentDataLiverpool.setAutografa(false);
                paymentDataLiverpool.setNip(false);
                paymentDataLiverpool.setSinFirma(false);
                paymentDataLiverpool.setQps(false);
            }


            // A cancel with no input mode and no verification flag set is printed as contactless.
            if (transactionSubtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {

                if (inputDto != null && inputDto.getInputMode() == null) {

                    if (paymentDataLiverpool != null && !paymentDataLiverpool.getAutografa()
                            && !paymentDataLiverpool.getSinFirma() && !paymentDataLiverpool.getNip()
                            && !paymentDataLiverpool.getQps()) {

                        paymentDataLiverpool.setContactLess(true);
                    }
                }
            }

            if (tarjetaExterna && pay.getAdditionalData("bankdescription") != null) {
                paymentDataLiverpool.setBankDescription((String) pay.getAdditionalData("bankdescription"));
                paymentDataLiverpool.setDescription((String) pay.getAdditionalData("bankdescription"));
            }
            // The name from the card tracks takes priority. The name received in the DTO is used
            // only when the tracks give none. A failure while reading the tracks is logged and
            // leaves the name empty.
            String nombre = "";
            // Extrae el nombre del cliente
            if (inputDto.getTrack1() != null && inputDto.getTrack2() != null) {
                try {
                    TrackUtil trackutil = new TrackUtil(new String(inputDto.getTrack1(), "ISO-8859-1"),
                            new String(inputDto.getTrack2(), "ISO-8859-1"));
                    if (trackutil.getUser() != null)
                        nombre = trackutil.getUser();

                } catch (Exception e) {
                    logger.error(e, e);
                }
            }

            // Si los tracks no traen nombre se usa el nombre recibido
            if (nombre.equals("") && inputDto.getNombre() != null && !inputDto.getNombre().equals("")) {
                nombre = Util.getUserCard(inputDto.getNombre());

            }

            // A whitespace-only name is not stored.
            if (!nombre.trim().equals("")) {
                paymentDataLiverpool.setNombre(nombre);
            }
            //se agrega el inputDescriptor (C@,M@,...) tipo de lector
            paymentDataLiverpool.setInputDescriptor(inputDto.getInputDescriptor());


            // Afiliación

            String afill = inputDto.getBankAfiliation();

            if (afill != null) {
                try {
                    // Numeric affiliations are normalised through Long. For example, "00012345"
                    // becomes "12345". A non-numeric value is logged and stored unchanged.
                    afill = new Long(afill).toString();
                } catch (Exception e) {
                    logger.warn(new StringBuffer().append("Ailiacion no long: ").append(afill).append("-").append(e)
                            .toString(), e);
                }
                paymentDataLiverpool.setBankAfiliation(afill);
            }

        }

        String inputType = "";
        String code = "";
        String log = null;

        if (pay.getAdditionalData("inputType") != null
                && TransactionSubtypeLiverpool.CANCEL_TRANSACTION.is(transactionSubtype)) {
            // This is the default voucher entry code for a cancel. It is replaced only when the
            // entry method is PPAD and an original authorization exists.
            inputType = "I@1"; // Código canal-MICR.

            String input =
                    (String) pay.getAdditionalData("inputType");

            code = (String) pay.getAdditionalData("originalAuthorization");


            if (input.equals(EntryMethodData.PPAD.toString()) && code != null) {
                inputType = "I@";
                // This path expects "pinpad_input" to be present whenever the input type is PPAD
                // on a cancel.
                String pinpadInput = pay.getAdditionalData("pinpad_input").toString();

                if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND.toString())
                        || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_BAND.toString())) {
                    // (D@1)=Código Banda Magnética Pinpad.
                    inputType = "D@";
                }

                if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL.toString())) {
                    inputType = "T@";
                }

                if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS.toString())
                        || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS.toString())) {
                    // (C@)=Código Contactless.
                    inputType = "C@";
                }

                // External card codes keep the last six of eight digits. For example, "12345" is
                // padded to "00012345" and becomes "012345".
                if (tarjetaExterna && !StringUtils.isBlank(code)) {
                    code = StringUtils.leftPad(code, 8, "0");
                    code = code.substring(2, 8);
                }

                // Only an Eglobal card prints the authorization code inside the cancel line. Other
                // cards print only the "1" suffix.
                if (paymentDataLiverpool.isEglobalCard()) {
                    // 1 = Autorización
                    inputType = new StringBuffer().append(inputType).append("1 AUTORIZACION   **").append(code)
                            .append("**").toString();
                } else {
                    // 1 = Autorización
                    inputType = new StringBuffer().append(inputType).append("1").toString();
                }
            }
        }

        else {
            // Se pregunta por el Source:EntryMethodData para definir el C@,D@,T@
            // PARA EL TIPO DE INPUT EN EL VOUCHER
            if (pay.getAdditionalData("inputType") != null) {
                // These are voucher entry prefixes: keyed gives T@, magnetic stripe gives D@,
                // scanner gives S@, and pinpad gives I@. The pinpad prefix is refined by the
                // pinpad input, where manual entry counts as band, unlike on a cancel.
                if (pay.getAdditionalData("inputType").toString()
                        .equals(EntryMethodData.KYD.toString())) {
                    inputType = "T@";
                } else if (pay.getAdditionalData("inputType").toString()
                        .equals(EntryMethodData.MSR.toString())) {
                    inputType = "D@";
                } else if (pay.getAdditionalData("inputType").toString()
                        .equals(EntryMethodData.SCNR.toString())) {
                    inputType = "S@";
                } else if (pay.getAdditionalData("inputType").toString()
                        .equals(EntryMethodData.PPAD.toString())) {
                    inputType = "I@";
                    if (pay.getAdditionalData("pinpad_input") != null) {
                        String pinpadInput =
                                pay.getAdditionalData("pinpad_input").toString();

                        if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.FALLBACK_BAND.toString())
                                || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_BAND.toString())
                                || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.PINPAD_MANUAL.toString())) {
                            // (D@1)=Código Banda Magnética Pinpad.
                            inputType = "D@";
                        }

                        if (pinpadInput.equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS.toString())
                                || pinpadInput.equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS.toString())) {
                            // (C@)=Código Contactless.
                            inputType = "C@";
                        }

                    } else if (pay.getAdditionalData("inputType").toString()
                            .equals(EntryMethodData.MICR.toString())) {
                        inputType = "I@";
                    }

                }

                // When no authorization type is given, approval by limit is assumed. That branch
                // applies only if an authorization code exists.
                String ad_authorization_type = "APROBACION POR LIMITE";
                if (pay.getAdditionalData("authorization_type") != null) {
                    ad_authorization_type =
                            (String) pay.getAdditionalData("authorization_type");
                }

                // Aprobación Telefónica en el pago
                if (ad_authorization_type != null && ad_authorization_type.equals("APROBACION TELEFONICA")) {
                    String aut = "";
                    if (pay.getAdditionalData("authorization_code") != null) {
                        aut = (String) pay.getAdditionalData("authorization_code");
                    }
                    inputType = new StringBuffer().append(inputType).append("5 ").append(ad_authorization_type)
                            .append(" **").append(aut).append("**").toString();

                } else if (ad_authorization_type != null && ad_authorization_type.equals("APROBACION POR LIMITE")
                        && pay.getAdditionalData("authorization_code") != null) {
                    inputType = new StringBuffer().append(inputType).append("3 ").append("AUTORIZ.  POR LIMITE")
                            .append(" **")
                            .append(pay.getAdditionalData("authorization_code").toString()).append("**")
                            .toString();

                    // Autorización electronica exitosa
                } else if (pay.getAdditionalData("authorization_code") != null) {

                    String auth = "AUTORIZACION : **";
                    // Both branches append "1 ". Only the label differs: a return on an external
                    // card keeps "AUTORIZACION : **", and every other case uses the spaced label.
                    if (TransactionSubtypeLiverpool.RETURN.is(transactionSubtype) && tarjetaExterna) { // Etiqueta para
                        // devolucion de
                        // tarjeta externa
                        inputType = new StringBuffer().append(inputType).append("1 ").toString();
                    } else {
                        inputType = new StringBuffer().append(inputType).append("1 ").toString();
                        auth = "AUTORIZACION   **";
                    }

                    // An empty authorization code falls back to the original authorization under
                    // the "AUTORIZACION ORIGINAL" label.
                    if (pay.getAdditionalData("authorization_code") != null &&
                            !"".equalsIgnoreCase(
                                    (String) pay.getAdditionalData("authorization_code"))) {
                        code = pay.getAdditionalData("authorization_code").toString();
                    } else {
                        // En caso de devolucion se pinta la autorizacion original en etiqueta
                        // AUTORIZACION ORIGINAL** (no la nueva)
                        code = new StringBuffer()
                                .append(pay.getAdditionalData(
                                        "originalAuthorization"))
                                .append("").toString();
                        auth = "AUTORIZACION ORIGINAL **";
                    }

                    if (tarjetaExterna && !StringUtils.isBlank(code)) {
                        Boolean isCoDi = (Boolean) pay.getAdditionalData().get("isCoDi");
                        if (isCoDi != null && isCoDi) {
                            // CoDi codes are padded to 10 digits. All other external card codes
                            // are padded to 8.
                            code = StringUtils.leftPad(code, 10, "0");
                        } else {
                            code = StringUtils.leftPad(code, 8, "0");
                        }

                        // For MasterCard points, the map gets the full 8-digit code while the
                        // voucher code stays as padded.
                        Boolean isPuntosMasterCardPayed =
                                (Boolean) pay.getAdditionalData().get("isPuntosMasterCardPayed");

                        if (isPuntosMasterCardPayed != null && isPuntosMasterCardPayed) {
                            paymentDataLiverpool.getAdditionalData()
                                    .put("authorization_code", StringUtils.leftPad(code, 8, "0"));
                            paymentDataLiverpool.getAdditionalData()
                                    .put("authorizationCode",
                                            StringUtils.leftPad(code, 8, "0"));
                        } else if (isCoDi != null && isCoDi) {
                            // Se coloca el valor de folioTransaccionCodi para el voucher
                            code = (String) pay.getAdditionalData().get("folioTransaccionCodi");
                            // This keeps the rightmost 10 characters of the CoDi folio. For
                            // example, "123" becomes "0000000123", and a 12-character folio loses
                            // its first two.
                            code = StringUtils.leftPad(code, 10, "0");
                            code = StringUtils.right(code, 10);
                            paymentDataLiverpool.getAdditionalData().put("authorization_code", code);
                            paymentDataLiverpool.getAdditionalData()
                                    .put("authorizationCode", code);
                        } else {

                            // The code is at least 8 characters here, so this keeps characters 2
                            // to 7. Re-padding the 6-character result to 8 and cutting again gives
                            // the same 6 characters.
                            code = code.substring(2, 8);
                            // When an original authorization exists, the trimmed code replaces it
                            // rather than the current authorization keys.
                            if (pay.getAdditionalData(
                                    "originalAuthorization") != null) {
                                paymentDataLiverpool
                                        .getAdditionalData().put(
                                                "originalAuthorization",
                                                StringUtils.leftPad(code, 8, "0").substring(2, 8));
                                paymentDataLiverpool
                                        .setOriginalAuthorization(StringUtils.leftPad(code, 8, "0").substring(2, 8));
                            } else {
                                paymentDataLiverpool.getAdditionalData()
                                        .put("authorization_code",
                                                StringUtils.leftPad(code, 8, "0").substring(2, 8));
                                paymentDataLiverpool.getAdditionalData()
                                        .put("authorizationCode",
                                                StringUtils.leftPad(code, 8, "0").substring(2, 8));
                            }

                        }
                    }

                    // Only lengths are logged, never the authorization values.
                    if (inputType != null && auth != null && code != null) {
                        log = new StringBuffer().append("inp:").append(inputType.length()).append(" Aut:")
                                .append(auth.length()).append(" cod:").append(code.length()).toString();
                    } else {
                        log = "Sin todos los datos";
                    }

                    // This gives the final voucher line. For example: "D@1 AUTORIZACION
                    // **012345**".
                    inputType = new StringBuffer().append(inputType).append(auth).append(code).append("**").toString();

                } else if (pay.getAdditionalData("isCoDi") != null
                        && Boolean.TRUE.equals((Boolean) pay.getAdditionalData("isCoDi"))) {
                    // A CoDi payment without an authorization code prints its CoDi authorization
                    // code instead.
                    inputType = new StringBuffer().append(inputType).append("1 AUTORIZACION   **")
                            .append(pay.getAdditionalData("authorizationCodeCodi")).append("**")
                            .toString();
                }
            }
        }
        paymentDataLiverpool.setInputType(inputType);
        // Atributos especiales de Pinpad


        if (pay.getAdditionalData("ad_criptograma") != null) {
            paymentDataLiverpool.setCriptograma((String) pay.getAdditionalData("ad_criptograma"));
            log = new StringBuffer().append(log).append(" arqc:")
                    .append(((String) pay.getAdditionalData("ad_criptograma")).length())
                    .toString();
        }
        if (pay.getAdditionalData("ad_aid") != null) {
            paymentDataLiverpool.setAid((String) pay.getAdditionalData("ad_aid"));
            log = new StringBuffer().append(log).append(" aid:")
                    .append(((String) pay.getAdditionalData("ad_aid")).length()).toString();
        }
        if (pay.getAdditionalData("ad_appLabel") != null) {
            paymentDataLiverpool.setAppLabel((String) pay.getAdditionalData("ad_appLabel"));
            log = new StringBuffer().append(log).append(" applbl:")
                    .append(((String) pay.getAdditionalData("ad_appLabel")).length()).toString();
        }

        if (log != null) {
            logger.debug(log);
        }


        // Secuencia del Pinpad
        if (pay.getAdditionalData("ad_sequence") != null)
            paymentDataLiverpool.setSequence((String) pay.getAdditionalData("ad_sequence"));

        // A points payment is split into a whole amount and a decimal rest. For example, 150.25
        // becomes amount 150 and rest 0.25. An amount of 150.00 is left unchanged, because a zero
        // fraction is not split.
        if (pay.getAdditionalData("isPuntosBmerPayed") != null
                && ((Boolean) pay.getAdditionalData("isPuntosBmerPayed")).booleanValue()) {
            String monto = pay.getAmount().toString();
            if (monto != null) {
                int punto = monto.indexOf(".");
                if (punto >= 0) {
                    String resto = new StringBuffer().append("0.").append(monto.substring(punto + 1)).toString();
                    if (Double.parseDouble(resto) > 0) {
                        monto = monto.substring(0, punto);

                        // Se guarda el resto en decimales
                        paymentDataLiverpool.setRestoPuntos(new DecimalNumber(resto, 2));
                        paymentDataLiverpool.setAmount(new DecimalNumber(monto));

                    }
                }
            }
        }

        // Cheques take the account straight from the payment's additional data. This overrides the
        // DTO account.
        if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA.intValue()) {
            paymentDataLiverpool.setAccount((String) pay.getAdditionalData().get("account"));
        }

        // Folio - Descripcion cupones
        if (tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.COUPON_GSA.intValue()) {

            // A BrightStar coupon wins over Promass when both DTOs are present. Either one marks
            // the coupon as external and sets its reference or folio.
            if (pay.getAdditionalData().get("ad_couponBrightStarDTO") != null) {
                paymentDataLiverpool.setDescription(Messages.get("coupon.brightStar.ticket.description"));
                CouponBrightStar coupon = (CouponBrightStar) pay.getAdditionalData()
                        .get("ad_couponBrightStarDTO");
                if (coupon.getReferencia() != null) {
                    paymentDataLiverpool.setFolio(coupon.getReferencia());
                }
                paymentDataLiverpool.setExternalCoupon(true);
            } else if (pay.getAdditionalData().get("ad_couponPromassDTO") != null) {
                paymentDataLiverpool.setDescription(Messages.get("coupon.promass.ticket.description"));
                CouponPromass coupon = (CouponPromass) pay.getAdditionalData()
                        .get("ad_couponPromassDTO");
                if (coupon.getFolio() != null) {
                    paymentDataLiverpool.setFolio(coupon.getFolio());
                }
                paymentDataLiverpool.setExternalCoupon(true);
            }
        }

        return paymentDataLiverpool;
    }


}
