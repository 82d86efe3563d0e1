/*
 * Extends the generic add-payment rule with Liverpool-specific data. Each override reads values
 * that earlier steps left in the shared Context under string keys and copies them into the
 * PaymentTransaction's additional-data map; the card, gift-card and check paths also update the
 * ticket or the transaction. The card and gift-card paths fall back to
 * addCreditPaymentTransactionData when the context holds a customer credit account number or no
 * card account. They then call addPaymenPlanOrPromoPaymentToTransaction with the final planId,
 * which appends either a terminal payment plan or a matching promotional plan to lists stored on
 * the transaction. Many keys are written more than once, so the order of the puts decides which
 * value survives.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.transactions.AddPaymentRule;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.FirstDayPromotion;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosBancomerDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PuntosMasterCardDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalCardConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanBenefitDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PaymentPlanProcessedLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.InfoTransaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionDevProsa;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Liverpool variant of AddPaymentRule with no instance state: everything a method needs arrives
 * through the Context or its arguments.
 */
public class AddPaymentLiverpoolRule extends AddPaymentRule {

    /* log4j */
    private static final Logger logger = Logger.getLogger(AddPaymentLiverpoolRule.class);

    /**
     * Attaches at most one coupon DTO. When both are in the context, the BrightStar coupon is
     * stored and the Promass one is ignored.
     */
    private void addCouponPaymentTransactionData(Context ctx, PaymentTransaction result) {
        if (null != ctx.get("couponBrightStar")) {
            result.putAdditionalData("ad_couponBrightStarDTO", ctx.get("couponBrightStar"));
        } else if (null != ctx.get("couponPromass")) {
            result.putAdditionalData("ad_couponPromassDTO", ctx.get("couponPromass"));
        }
    }

    /**
     * Add cash information.
     */
    @Override
    protected void addCashPaymentTransactionData(Context ctx, StoreTenderConfig tender, PaymentTransaction result) {
    	// May be null. It is stored on the payment as is, with no default.
    	DecimalNumber foreignAmount = (DecimalNumber) ctx.get("foreignAmount");
    	DecimalNumber foreignAmountCurrency = DecimalNumber.ZERO;

        // The currency value stays zero unless the tender's quote factor is strictly positive, so
        // a zero or negative factor never reaches the division below.
        if (((StoreCashConfig) (Object) tender).getForeignCurrencyQuoteFactor().greater(DecimalNumber.ZERO)) {
            foreignAmountCurrency = new DecimalNumber(1, 2)
                    .div(((StoreCashConfig) (Object) tender).getForeignCurrencyQuoteFactor());
        }
        
        result.setForeignAmount(foreignAmount);
        result.setAmountCurrency(foreignAmountCurrency);
        // Cash payments also carry whichever coupon DTO the context holds.
        addCouponPaymentTransactionData(ctx, result);
    }

    /**
     * Add Card information.
     */
    @Override
    protected void addCardPaymentTransactionData(Context ctx, PaymentTransaction result) {
        // All of these come from the Context filled by earlier steps. storeOptions, session,
        // transaction and terminalTenderConfig are dereferenced later without null checks, so they
        // must be present.
        LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) ctx.get("cardPrefix");
        TerminalCardConfigLiverpool tcc = (TerminalCardConfigLiverpool) ctx.get("terminalTenderConfig");
        LiverpoolPaymentPlan selectedPaymentPlan = (LiverpoolPaymentPlan) ctx.get("cardPaymentPlan");
        OperatorSession session = (OperatorSession) ctx.get("session");
        Map responseMap = (Map) ctx.get("cardPaymentResponseMap");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
        TicketLiverpool ticket = null;
        Transaction transaction = (Transaction) ctx.get("transaction");

        // ticket stays null for any other transaction type, and the ticket updates guarded by a
        // null check below are then skipped.
        if (transaction instanceof TicketLiverpool) {
            ticket = (TicketLiverpool) transaction;
        }

        FirstDayPromotion fdp = (FirstDayPromotion) ctx.get("firstDayPromotion");
        Map map = null;

        // A first-day promotion marks the ticket and records the promotion only when the
        // transaction is a Liverpool ticket.
        if (fdp != null && ticket != null) {
            ticket.setFirstPurchaseDay(true);
            ticket.addFirstDaydiscounts(fdp);
            Discount discount = (Discount) ctx.get("firstDayDiscount");

            if (selectedPaymentPlan != null && selectedPaymentPlan.getPaymentPlanToShowDTO() != null) {
                map = selectedPaymentPlan.getPaymentPlanToShowDTO().getAppliedMap();
            }
        }

        // The not-secure flag goes on the payment data and, when there is one, on the ticket too.
        if (storeOptions.isNotSecureAccount()) {
            result.putAdditionalData("notSecureAccount", Boolean.TRUE);

            if (ticket != null) {
                ticket.setNotSecureAccout(true);
            }
        }

        // These planId and installments values are provisional. The card-account branch, the
        // pinpad response DTO and the external-promo block below may each overwrite them, and
        // whatever is left under planId is what attaches the plan at the end.
        if (selectedPaymentPlan != null) {
            result.putAdditionalData("ad_paymentDTO", selectedPaymentPlan);
            result.putAdditionalData("planId", selectedPaymentPlan.getPlanId());
            result.putAdditionalData("installments", selectedPaymentPlan.getSelectedInstallments());
            result.putAdditionalData("ad_planPrinterDescriptor", selectedPaymentPlan.getDescriptionPrint());
            // Same key as the previous put, so the stored descriptor is the tlog description; the
            // card-account branch can later replace it with GiftCard.
            result.putAdditionalData("ad_planPrinterDescriptor", selectedPaymentPlan.getDescriptionTlog());

            // Recorded only when the plan's account promo equals
            // storeOptions.getPaymentPlanPresDif(); a null on either side skips it.
            if ((selectedPaymentPlan.getAccountPromo() != null) && (storeOptions.getPaymentPlanPresDif() != null)
                    && selectedPaymentPlan.getAccountPromo().equals(storeOptions.getPaymentPlanPresDif())) {
                result.putAdditionalData("ad_paymentPlanPresDif", selectedPaymentPlan.getAccountPromo());
            }
        }

        // indicamos si se utilizaron puntos
        result.putAdditionalData("useBBVAPoints", ctx.get("useBBVAPoints"));
        // These flags are copied even when absent from the context, so the keys may hold null.
        result.putAdditionalData("useBBVAPointsRevolvente", ctx.get("useBBVAPointsRevolvente"));
        result.putAdditionalData("isPuntosBmerCard", ctx.get("isPuntosBancomerCard"));

        // The points detail is added only when a DTO exists; isPuntosBmerPayed is boxed into a
        // Boolean.
        if (ctx.get("puntosBancomerDto") != null) {
            PuntosBancomerDTO puntosBancomerDTO = (PuntosBancomerDTO) ctx.get("puntosBancomerDto");
            logger.debug("Agregando puntos al pago");
            result.putAdditionalData("puntosBmerSaldoAnteriorPuntos", puntosBancomerDTO.getSaldoAnteriorPuntos());
            result.putAdditionalData("puntosBmerSaldoAnteriorPesos", puntosBancomerDTO.getSaldoAnteriorPesos());
            result.putAdditionalData("puntosBmerSaldoRedimidoPuntos", puntosBancomerDTO.getSaldoRedimidoPuntos());
            result.putAdditionalData("puntosBmerSaldoRedimidoPesos", puntosBancomerDTO.getSaldoRedimidoPesos());
            logger.debug("Saldo Redimidos en Pesos: " + puntosBancomerDTO.getSaldoRedimidoPesos());
            result.putAdditionalData("puntosBmerSaldoPuntos", puntosBancomerDTO.getSaldoPuntos());
            result.putAdditionalData("puntosBmerSaldoPesos", puntosBancomerDTO.getSaldoPesos());
            result.putAdditionalData("puntosBmerfactorExp", puntosBancomerDTO.getFactorExp());
            result.putAdditionalData("isPuntosBmerPayed", new Boolean(puntosBancomerDTO.isPuntosBmerPayed()));
            result.putAdditionalData("puntosBmerPoolId", puntosBancomerDTO.getPoolId());

            // The five Exp fields are added only when a factor is present and it is neither 01 nor
            // 00.
            if (puntosBancomerDTO.getFactorExp() != null && !puntosBancomerDTO.getFactorExp().equals("01")
                    && !puntosBancomerDTO.getFactorExp().equals("00")) {
                result.putAdditionalData("puntosBmerSaldoRedimidoExpPuntos", puntosBancomerDTO.getSaldoRedimidoExpPuntos());
                result.putAdditionalData("puntosBmerSaldoRedimidoExpPesos", puntosBancomerDTO.getSaldoRedimidoExpPesos());
                result.putAdditionalData("puntosBmerSaldoDispExpPuntos", puntosBancomerDTO.getSaldoDispExpPuntos());
                result.putAdditionalData("puntosBmerSaldoDispExpPesos", puntosBancomerDTO.getSaldoDispExpPesos());
                result.putAdditionalData("puntosBmerVigenciaPromoExp", puntosBancomerDTO.getVigenciaPromoExp());
            }
        }

        // Stored under isPuntosMasterCardCard although the context key is
        // puntosMasterCardAccepted.
        result.putAdditionalData("isPuntosMasterCardCard", ctx.get("puntosMasterCardAccepted"));

        if (ctx.get("puntosMasterCardDto") != null) {
            PuntosMasterCardDTO puntosMasterCardDTO = (PuntosMasterCardDTO) ctx.get("puntosMasterCardDto");
            result.putAdditionalData("puntosMasterCardSaldoPesos", puntosMasterCardDTO.getSaldoPesos());
            result.putAdditionalData("puntosMasterCardSaldoPuntos", puntosMasterCardDTO.getSaldoPuntos());
            result.putAdditionalData("puntosMasterCardSaldoAnteriorPuntos", puntosMasterCardDTO.getSaldoAnteriorPuntos());
            result.putAdditionalData("puntosMasterCardSaldoRedimidosPuntos", puntosMasterCardDTO.getSaldoRedimidoPuntos());
            result.putAdditionalData("isPuntosMasterCardPayed", new Boolean(puntosMasterCardDTO.isPuntosMasterCardPayed()));
        }

        if (responseMap != null) {
            // The whole response map is merged first. Its camel-case authorizationCode,
            // authorizationType and responseCode are then also stored under the underscore keys
            // used elsewhere. The context authorizationCode and authorization values feed
            // authorization_code only when no response map exists, and authorizationCode takes
            // precedence.
            result.getAdditionalData().putAll(responseMap);
            logger.error("AUTHORIZATION_CODE: " + responseMap.get("authorizationCode") + " AUTHORIZATION_CODE_CARD:"
                    + responseMap.get("authorizationCodeCard"));

            if (responseMap.get("authorizationCode") != null) {
                result.putAdditionalData("authorization_code", responseMap.get("authorizationCode"));
            }

            if (responseMap.get("authorizationCodeCard") != null) {
                result.putAdditionalData("authorizationCodeCard", responseMap.get("authorizationCodeCard"));
            }

            if (responseMap.get("authorizationType") != null) {
                result.putAdditionalData("authorization_type", responseMap.get("authorizationType"));
            }

            if (responseMap.get("responseCode") != null) {
                result.putAdditionalData("response_code", responseMap.get("responseCode"));
            }
        } else if (ctx.get("authorizationCode") != null) {
            result.putAdditionalData("authorization_code", (String) ctx.get("authorizationCode"));
        } else if (ctx.get("authorization") != null) {
            result.putAdditionalData("authorization_code", (String) ctx.get("authorization"));
        }

        // realAmount, totalAtPayment and the first-day discount are converted through their string
        // form, whatever object type the context holds.
        if (ctx.get("realAmount") != null) {
            result.putAdditionalData("ad_real_amount", new DecimalNumber(ctx.get("realAmount").toString()));
        }

        if (ctx.get("totalAtPayment") != null) {
            result.putAdditionalData("ad_total_at_payment", new DecimalNumber(ctx.get("totalAtPayment").toString()));
        }

        if (ctx.get("firstDayDiscount") != null) {
            Discount discount = (Discount) ctx.get("firstDayDiscount");
            result.putAdditionalData("ad_first_day_discount", new DecimalNumber(discount.getDiscount().toString()));
        }

        // getBool defaults to false, so an absent key adds nothing.
        if (ctx.getBool("isWebCardCie_Bmer", false)) {
            result.putAdditionalData("isCieBmerCard", Boolean.TRUE);
        }

        // This writes the camel-case authorizationCode key, replacing any value under that key
        // that came from the merged response map.
        if (ctx.get("authorization") != null) {
            result.putAdditionalData("authorizationCode", ctx.get("authorization"));
        }

        // The condition reduces to cardAccount present and customerAccountCreditNumber absent. In
        // every other case the credit path fills account, card type and input data instead.
        if (((BigInteger) ctx.get("cardAccount") != null)
                && (((BigInteger) ctx.get("cardAccount") == null)
                || (((String) ctx.get("customerAccountCreditNumber")) == null))) {
            if (ctx.get("planId") != null) {
                result.putAdditionalData("planId", ctx.get("planId"));
            }

            // Installments is written even when null here and may be overwritten by the DTO or
            // external-promo blocks below.
            result.putAdditionalData("installments", ctx.get("installments"));
            result.putAdditionalData("account", ((BigInteger) ctx.get("cardAccount")).toString());
            result.putAdditionalData("account_firstname", ctx.get("cardAccountFirstname"));
            result.putAdditionalData("account_middleInitial", ctx.get("cardAccountMiddlename"));
            result.putAdditionalData("account_lastname", ctx.get("cardAccountLastname"));
            result.putAdditionalData("account_suffix", ctx.get("cardAccountSuffix"));
            result.putAdditionalData("account_title", ctx.get("cardAccountTitle"));

            SimpleDateFormat sdf = DateUtils.FORMATTER_yyMM;
            // cardExpirationDate must be present whenever cardAccount is, because formatting a
            // null Date throws.
            result.putAdditionalData("expirationdate", sdf.format((Date) ctx.get("cardExpirationDate")));

            result.putAdditionalData("securitycode", ctx.get("cardCvc"));
            result.putAdditionalData("lastdigit", ctx.get("cardLastDigits"));

            if (cardPrefix != null) {
                // Gift cards and monedero cards get the GiftCard plan descriptor and card type.
                // Other prefixes get Credit or Debit from isCreditCard. With no prefix, none of
                // these keys, inputType or prefix are written here.
                if (cardPrefix.isGiftCard() || cardPrefix.isMonedero()) {
                    result.putAdditionalData("ad_planPrinterDescriptor", "GiftCard");
                }

                if (cardPrefix.isGiftCard() || cardPrefix.isMonedero()) {
                    result.putAdditionalData("cardtype", "GiftCard");
                } else {
                    result.putAdditionalData("cardtype", cardPrefix.isCreditCard() ? "Credit" : "Debit");
                }

                // cardEntryMethod must be set whenever a prefix is, since toString is called on it
                // without a null check.
                result.putAdditionalData("inputType", ((EntryMethodData) ctx.get("cardEntryMethod")).toString());
                result.putAdditionalData("prefix", cardPrefix);

                String cardPaymentCardType = (String) ctx.get("cardPaymentCardType");
                result.putAdditionalData("adCardPaymentCardType", cardPaymentCardType);

            }
        } else {
            addCreditPaymentTransactionData(ctx, result);
        }

        // Only a mask is logged, not the token itself.
        String token = (String) ctx.get("onlineToken");
        logger.debug("token: " + (token != null ? "***" : null));

        // A non-empty online token is stored as both formaDePagoCDP and hashCDP. Otherwise
        // formaDePagoCDP takes the context account value and hashCDP is not set.
        if (StringUtils.isNotEmpty(token)) {
            result.putAdditionalData("formaDePagoCDP", token);
            result.putAdditionalData("hashCDP", token);
        } else {
            result.putAdditionalData("formaDePagoCDP", ctx.get("account"));
        }

        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) ctx.get("cardPaymentResponseDto");
        // Starts at 0 so the plan lookup at the end gets a non-null count. Only a non-null DTO
        // value replaces it; the external-promo installments below are never copied into this
        // local.
        Integer installments = new Integer(0);

        if (inputDTO != null) {
            if (inputDTO.getOriginalAuthNumber() != null) {
                result.putAdditionalData("originalAuthorization", inputDTO.getOriginalAuthNumber());
            }

            // planId is overwritten with the DTO plan even when that plan is null.
            result.putAdditionalData("planId", inputDTO.getPlan());

            if (inputDTO.getInstallments() != null) {
                installments = inputDTO.getInstallments();
            }

            result.putAdditionalData("installments", installments);

            if (inputDTO.getDescription() != null) {
                result.putAdditionalData("description", inputDTO.getDescription());
            }

            if (inputDTO.getSecuence() != null) {
                result.putAdditionalData("ad_sequence", inputDTO.getSecuence());
            }

            if (inputDTO.getCriptograma() != null) {
                result.putAdditionalData("ad_criptograma", inputDTO.getCriptograma());
            }

            if (inputDTO.getAppID() != null) {
                result.putAdditionalData("ad_aid", inputDTO.getAppID());
            }

            if (inputDTO.getAppLabel() != null) {
                result.putAdditionalData("ad_appLabel", inputDTO.getAppLabel());
            }

            if (inputDTO.getInputMode() != null) {
                result.putAdditionalData("pinpad_input", inputDTO.getInputMode());
            }

            if (inputDTO.isDilisaCorporated() && (ticket != null)) {
                ticket.setDilisaCorporated(true);
            }

            // Contactless and MSR-contactless are recognised only by exact equality of the input
            // mode with the pinpad constants.
            boolean isContactLess = (inputDTO.getInputMode() != null)
                    && inputDTO.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS);
            boolean isMSRContactLess = (inputDTO.getInputMode() != null)
                    && inputDTO.getInputMode().equals(ConstantsLiverpool.PinpadConstant.MSR_CONTACTLESS);
            // A ticket whose additional subtype is PAYMENT_TOTAL_CARD or PAYMENT_SEGMENT_CARD
            // counts as payment on account.
            boolean isPaymentOnAccount = (ticket != null) && (ticket.getAdditionalSubType() != null)
                    && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
                            || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD));
            
            
            // CVV2, account and name appear only as a mask in this log line.
            logger.error("getInputMode(): " 		+ inputDTO.getInputMode() +
	       			 	" isFirmaElectronica() " 	+ inputDTO.isFirmaElectronica() +
	       			 	" isSinFirma() " 			+ inputDTO.isSinFirma() +
	       			 	"isQps()"					+ inputDTO.isQps() +
	       			 	" isNip() " 				+ inputDTO.isNip() +
	       			 	" isAutografa() " 			+ inputDTO.isAutografa() +
	       			 	" isContactLess " 			+ isContactLess +
	       			 	" isMSRContactLess " 		+ isMSRContactLess +
	       			 	" isPaymentOnAccount " 		+ isPaymentOnAccount +
	       			 	" inputDTO.isNewDilisa() " 	+ inputDTO.isNewDilisa() +
	       			 	" inputDTO.getCvv2() " 		+ (inputDTO.getCvv2() != null ? "***" : null) +
	       			 	" inputDTO.getPlan() " 		+ inputDTO.getPlan() +
	       			 	" inputDTO.getAccount() " 	+ (inputDTO.getAccount() != null ? "***" : null) +
	       			 	" inputDTO.getNombre() " 	+ (inputDTO.getNombre() != null ? "***" : null) +
	       			 	" inputDTO.getEntryMode() " + inputDTO.getEntryMode() +
	       			 	" inputDTO.getLogo() " 		+ inputDTO.getLogo() +
	       			 	" inputDTO.isDilisaSinSeteoNIP() " + inputDTO.isDilisaSinSeteoNIP());
            // isNoPrint is TRUE when any listed verification applies: no signature, QPS, PIN,
            // autograph, either contactless mode, payment on account, or a new Dilisa with a
            // non-empty CVV2 and isDilisaSinSeteoNIP false.
            if (inputDTO.isSinFirma() || inputDTO.isQps() || inputDTO.isNip() || inputDTO.isAutografa() || isContactLess
                    || isMSRContactLess || isPaymentOnAccount || (inputDTO.isNewDilisa() && inputDTO.getCvv2() != null
                    && !inputDTO.getCvv2().equals("") && !inputDTO.isDilisaSinSeteoNIP())) {
						logger.debug("no se imprime voucher y  se escribe en journal line 1");
						result.putAdditionalData("isNoPrint", Boolean.TRUE);
            } else {
						logger.debug("se imprime voucher  y  no se escribe en journal line 2");
						result.putAdditionalData("isNoPrint", Boolean.FALSE);
            }

            // firma autografa sin otro metodo de verificacion: se imprime voucher
            if (inputDTO.isAutografa() && !inputDTO.isSinFirma() && !inputDTO.isNip() && !inputDTO.isQps() && !isContactLess) {
				logger.debug("se imprime voucher  y  no se escribe en journal line 3");
				result.putAdditionalData("isNoPrint", Boolean.FALSE);
            }
            // The DTO flags change only outside tentative calculations, and only after isNoPrint
            // has been decided. They do not affect this call's print decision, but later readers
            // of the context's DTO object see them.
            if (!ctx.getBool("isCalculatingTentative", false)) {
                if (inputDTO.isNewDilisa() && (inputDTO.getCvv2() != null) && !inputDTO.getCvv2().equals("")
                        && !inputDTO.isDilisaSinSeteoNIP()) {
                    inputDTO.setSinFirma(true);
                    inputDTO.setFirmaElectronica(true);
                } else if (inputDTO.isDilisaSinSeteoNIP()) {
                    inputDTO.setAutografa(true);
                }
            }

        }

        // External promo plans override planId and installments in the payment data last.
        // cardPaymentInstallments must be a numeric String, or the cast or the Integer constructor
        // throws.
        if (ctx.getBool("isExternalPromoPaymentPlan", false)) {
            if (ctx.get("cardPaymentInstallments") != null) {
                result.putAdditionalData("installments", new Integer((String) ctx.get("cardPaymentInstallments")));
            }

            if (ctx.get("cardPaymentPlanId") != null) {
                String idPlanCtx = (String) ctx.get("cardPaymentPlanId");
                result.putAdditionalData("planId", idPlanCtx);
            }
        }
        // transaction must be non-null here. The CODI keys are written even when their context
        // values are null.
        result.putAdditionalData("currencyCode", transaction.getCurrencyCode());
        // Datos CODI
        result.putAdditionalData("folioTransaccionCodi", ctx.get("folioTransaccionCodi"));
        result.putAdditionalData("folioBanxicoCodi", ctx.get("folioBanxicoCodi"));
        result.putAdditionalData("authorizationCodeCodi", ctx.get("authorizationCodeCodi"));
        result.putAdditionalData("phoneCodi", ctx.get("phoneNumber"));

        result.putAdditionalData("ad_InputDto", inputDTO);
        result.putAdditionalData("storeCode", transaction.getStoreCode());
        // session and its user must be present.
        result.putAdditionalData("sellerName", session.getUser().getUserName());

        if (cardPrefix != null && cardPrefix.getBankLiverpool() != null) {
            // The store's LPC bank code is parsed whenever the prefix has a bank, so a missing or
            // non-numeric code throws NumberFormatException. The bank description is added only
            // for banks other than that one.
            boolean isLpc = cardPrefix.getBankLiverpool().getId() == Integer.parseInt(storeOptions.getLpcBankCode());

            if (!isLpc) {
                result.putAdditionalData("bankdescription", cardPrefix.getBankLiverpool().getBankDesc());
            }

            // The bank GSA id is stored only when positive.
            if (cardPrefix.getBankLiverpool().getIdGsa() > 0) {
                result.putAdditionalData("bankGsaId", new Integer(cardPrefix.getBankLiverpool().getIdGsa()));
            }
        }

        String vtolConsecutiveNumber = (String) ctx.get("vtolConsecutiveNumber");
        if (vtolConsecutiveNumber != null) {
            result.putAdditionalData("vtolConsecutiveNumber", vtolConsecutiveNumber);
        }

        // Uses the planId left after all the overwrites above, cast to String, plus the local
        // installments, which is 0 or the DTO value. Example: selected plan P, DTO plan Q with 3
        // installments and no external promo leaves planId Q and passes 3. tcc must be present.
        addPaymenPlanOrPromoPaymentToTransaction(transaction, (String) result
                .getAdditionalData("planId"), installments,
                transaction.getCurrencyCode(), tcc.getId());

        // Se pone la clave de gift card despues de agregar el plan y promo
        if (ctx.get("accountCardVale") != null) {
            result.putAdditionalData("accountCardVale", (String) ctx.get("accountCardVale"));
        }

        // Runs last, after the plan has been attached.
        markTransactionDevProsa(ctx, ticket, result);
    }

    /**
     * Metodo para marcar la transaccion que se esta devolviendo y setear el additional data de isDevProsa
     * */
    private void markTransactionDevProsa(Context ctx, TicketLiverpool ticket, PaymentTransaction result) {
        // Does nothing unless the context holds a refunded transaction under getInfoTransaction.
        // In that case the ticket, its InfoTransaction and its transaction list must all be
        // present.
        TransactionDevProsa transactionDevProsaDev = (TransactionDevProsa) ctx.get("getInfoTransaction");

        if (transactionDevProsaDev != null) {
            logger.error("Aun traemos el objeto de devolucion...");
            InfoTransaction infoTransaction = ticket.getInfoTransaction();
            List transactions = infoTransaction.getTransaction();
            Iterator iterator = transactions.iterator();
            TransactionDevProsa transactionDevProsa;

            // Only the first entry whose authorization equals the refunded one is marked returned.
            // isDevProsa is set to TRUE even when no entry matches.
            while (iterator.hasNext()) {
                transactionDevProsa = (TransactionDevProsa) iterator.next();

                if (transactionDevProsa.getAutorization().equals(transactionDevProsaDev.getAutorization())) {
                    transactionDevProsa.setReturned(true);
                    break;
                }
            }

            result.putAdditionalData("isDevProsa", Boolean.TRUE);
        }
    }

    /**
     * Add giftcard information.
     */
    @Override
    protected void addGiftCardPaymentTransactionData(Context ctx, PaymentTransaction result) {

        // Here the prefix is read as the base StoreCardConfig.CardPrefix type, not as the
        // Liverpool prefix used by the card path.
        StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) ctx.get("cardPrefix");
        TerminalCardConfigLiverpool tcc = (TerminalCardConfigLiverpool) ctx.get("terminalTenderConfig");
        Transaction transaction = (Transaction) ctx.get("transaction");
        OperatorSession session = (OperatorSession) ctx.get("session");

        // No se debe poner la cuenta de la tarjeta para presupuestos
        if (!transaction.getType().equals(TransactionSubtype.BUDGET)) {

            // Same effective test as the card path: cardAccount present and
            // customerAccountCreditNumber absent.
            if (((BigInteger) ctx.get("cardAccount") != null)
                    && (((BigInteger) ctx.get("cardAccount") == null)
                    || !(((String) ctx.get("customerAccountCreditNumber") != null)))) {
                result.putAdditionalData("account", ((BigInteger) ctx.get("cardAccount")).toString());
                result.putAdditionalData("account_firstname", ctx.get("cardAccountFirstname"));
                result.putAdditionalData("account_middleInitial", ctx.get("cardAccountMiddlename"));
                result.putAdditionalData("account_lastname", ctx.get("cardAccountLastname"));
                result.putAdditionalData("account_suffix", ctx.get("cardAccountSuffix"));
                result.putAdditionalData("account_title", ctx.get("cardAccountTitle"));

                SimpleDateFormat sdf = DateUtils.FORMATTER_yyMM;
                result.putAdditionalData("expirationdate", sdf.format((Date) ctx.get("cardExpirationDate")));

                result.putAdditionalData("securitycode", ctx.get("cardCvc"));
                result.putAdditionalData("lastdigit", ctx.get("cardLastDigits"));

                // Without a prefix, the type comes from cardPaymentCardType: dilisa in any letter
                // case gives Dilisa, and anything else, null included, gives Credit.
                if (cardPrefix != null) {
                    result.putAdditionalData("cardtype", cardPrefix.isCreditCard() ? "Credit" : "Debit");
                } else {
                    String cardType = (String) ctx.get("cardPaymentCardType");

                    if (cardType != null && cardType.equalsIgnoreCase("dilisa")) {
                        result.putAdditionalData("cardtype", "Dilisa");
                    } else {
                        result.putAdditionalData("cardtype", "Credit");
                    }
                }

                result.putAdditionalData("inputType", ((EntryMethodData) ctx.get("cardEntryMethod")).toString());
                result.putAdditionalData("prefix", cardPrefix);
            } else {
                addCreditPaymentTransactionData(ctx, result);
            }
        }
        // cardType must be in the context. Only the exact upper-case CREDIT marks the payment as
        // credit.
        String cardType = (String) ctx.get("cardType");

        if (cardType.equals("CREDIT")) {
            result.setIsCredit(true);
        }

        // planId is set here only from cardPaymentPlanVtolCode. When that is absent, any planId
        // written by the credit fallback remains.
        if (ctx.get("cardPaymentPlanVtolCode") != null) {
            result.putAdditionalData("planId", ctx.get("cardPaymentPlanVtolCode"));
        }

        // Unlike the card path, the descriptor, installments and plan surcharge are written even
        // when null, and that Integer goes to the plan lookup as is.
        result.putAdditionalData("ad_planPrinterDescriptor", ctx.get("cardPaymentPlanDescription"));

        Integer installments = (Integer) ctx.get("cardNumberOfInstallments");
        result.putAdditionalData("installments", installments);

        DecimalNumber planSurcharge = (DecimalNumber) ctx.get("cardPaymentPlanSurcharge");
        result.putAdditionalData("planSurcharge", planSurcharge);

        // The payment surcharge is set only when interestAmount is present; planSurcharge is kept
        // only as additional data.
        DecimalNumber tenderSurcharge = (DecimalNumber) ctx.get("interestAmount");

        if (tenderSurcharge != null) {
            result.setSurcharge(tenderSurcharge.newScale());
        }

        result.putAdditionalData("currencyCode", transaction.getCurrencyCode());
        result.putAdditionalData("storeCode", transaction.getStoreCode());
        result.putAdditionalData("sellerName", session.getUser().getUserName());

        // tcc must be present. planId here is the VTOL code or whatever the credit fallback
        // stored.
        addPaymenPlanOrPromoPaymentToTransaction(transaction, (String) result
                .getAdditionalData("planId"), installments,
                transaction.getCurrencyCode(), tcc.getId());
    }

    /**
     * Add Credit Cards information.
     */
    @Override
    protected void addCreditPaymentTransactionData(Context ctx, PaymentTransaction result) {
        // Fallback filler used by both the card and gift-card paths. Unlike them, it tolerates a
        // missing storeOptions, cardPrefix, entryMethod or DTO, but it still needs transaction and
        // session.
        logger.debug("addCreditPaymentTransactionData");
        LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) ctx.get("cardPrefix");
        TerminalCardConfigLiverpool tcc = (TerminalCardConfigLiverpool) ctx.get("terminalTenderConfig");
        Transaction transaction = (Transaction) ctx.get("transaction");
        OperatorSession session = (OperatorSession) ctx.get("session");
        EntryMethodData inputType = (EntryMethodData) ctx.get("entryMethod");
        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) ctx.get("cardPaymentResponseDto");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
        // A new StoreLiverpoolOptions is used when the context has none, so the not-secure check
        // below cannot throw.
        if (storeOptions == null) {
            storeOptions = new StoreLiverpoolOptions();
        }

        if (storeOptions.isNotSecureAccount()) {
            result.putAdditionalData("notSecureAccount", Boolean.TRUE);
        }

        // The pinpad DTO account wins over customerAccountCreditNumber; with neither, account is
        // null.
        if ((inputDTO != null) && (inputDTO.getAccount() != null)) {
            result.putAdditionalData("account", inputDTO.getAccount());
        } else
            result.putAdditionalData("account", (String) ctx.get("customerAccountCreditNumber"));

        result.putAdditionalData("adCardPaymentCardType", ctx.get("cardPaymentCardType"));

        if (cardPrefix != null) {
            result.putAdditionalData("cardtype", cardPrefix.isCreditCard() ? "Credit" : "Debit");
        } else {
            // Without a prefix, the result's tender decides: a GSA id equal to the Dilisa tender
            // constant gives Dilisa, and anything else gives Credit. The tender must be a
            // TerminalTenderConfigLiverpool, or the cast throws.
            TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) result.getTender();
            if (tender != null && tender.getGsaId() != null
                    && tender.getGsaId().intValue() == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue()) {
                result.putAdditionalData("cardtype", "Dilisa");
            } else {
                result.putAdditionalData("cardtype", "Credit");
            }
        }

        // Defaults to KYD when the context has no entryMethod. The key read here is entryMethod,
        // not the cardEntryMethod used by the other paths.
        if (inputType == null) {
            inputType = EntryMethodData.KYD;
        }

        result.putAdditionalData("inputType", inputType.toString());

        // planId is written only when the DTO has one, so an earlier planId survives otherwise.
        // Installments, by contrast, is always overwritten, with null when there is no DTO.
        if ((inputDTO != null) && (inputDTO.getPlan() != null)) {
            result.putAdditionalData("planId", inputDTO.getPlan());
        }

        Integer installments = (inputDTO != null) ? inputDTO.getInstallments() : null;
        result.putAdditionalData("installments", installments);

        result.putAdditionalData("prefix", cardPrefix);
        result.putAdditionalData("storeCode", transaction.getStoreCode());
        result.putAdditionalData("sellerName", session.getUser().getUserName());
        logger.debug("tcc:" + tcc);
        // El plan lo agrega una sola vez el pago con tarjeta o gift card que llama a este metodo.
    }

    /**
     * First tries the inherited lookup by plan code, installments, currency and terminal card
     * config id. Only when that returns null are the transaction's promotional plans searched.
     */
    protected void addPaymenPlanOrPromoPaymentToTransaction(Transaction transaction, String paymentPlanVtolCode, Integer installments,
            String currency, Integer terminalCardConfig) {

        TerminalCardConfig.PaymentPlanInstallments paymentPlanInstallments = findPaymentPlanInstallaments(transaction, paymentPlanVtolCode, installments,
                currency, terminalCardConfig);

        if (paymentPlanInstallments != null) {

            // Each call appends, so two payments with the same plan add it twice. The list is
            // created on first use and stored back on the transaction.
            List paymentsPlan = (List) transaction.get("paymentPlanSelected");

            if (null == paymentsPlan) {
                paymentsPlan = new ArrayList();
            }

            // The matched installments entry is added to the plan returned by copyPaymentPlan, not
            // to the plan held by the lookup result, and that returned plan is what gets appended.
            TerminalCardConfig.PaymentPlan newPaymentPlan = copyPaymentPlan(paymentPlanInstallments.getPaymentPlan());

            newPaymentPlan.getInstallments().add(paymentPlanInstallments);

            paymentsPlan.add(newPaymentPlan);
            transaction.set("paymentPlanSelected", paymentsPlan);

        } else {

            PaymentPlanProcessedLiverpool paymentPlanProcessed = findPromoPaymentPlanLiverpool(transaction, paymentPlanVtolCode);

            // The promo list is written back only when a matching promo was found, so no match
            // leaves the transaction unchanged.
            List promoPaymentsPlan = (List) transaction.get("promoPaymentPlanSelected");

            if (null == promoPaymentsPlan) {
                promoPaymentsPlan = new ArrayList();
            }

            if (paymentPlanProcessed != null) {
                promoPaymentsPlan.add(paymentPlanProcessed);
                transaction.set("promoPaymentPlanSelected", promoPaymentsPlan);
            }
        }
    }

    /**
     * Returns the processed promo whose benefit list holds a plan with planId equal to the numeric
     * code, or null when the code is null, non-numeric or unmatched.
     */
    private PaymentPlanProcessedLiverpool findPromoPaymentPlanLiverpool(Transaction transaction,
            String paymentPlanVtolCode) {
        PaymentPlanProcessedLiverpool paymentPlanProcessedLiverpool = null;

        if (transaction.getPromoPaymentPlans() != null && !transaction.getPromoPaymentPlans().isEmpty()) {

            List promoPlans = transaction.getPromoPaymentPlans();
            PaymentPlanBenefitDataLiverpool plan;

            for (Iterator i = promoPlans.iterator(); i.hasNext();) {

                PaymentPlanProcessedLiverpool paymentPlanBenefit = (PaymentPlanProcessedLiverpool) i.next();

                for (Iterator plansIt = paymentPlanBenefit.getPaymentPlanBenefits().iterator(); plansIt
                        .hasNext();) {
                    plan = (PaymentPlanBenefitDataLiverpool) plansIt.next();
                    // The break leaves only the inner loop, so the outer loop keeps going and the
                    // last matching promo wins. If promos A and B both list plan 12, code 12
                    // returns B. A digit string beyond the int range makes Integer.valueOf throw
                    // NumberFormatException.
                    if (paymentPlanVtolCode != null
                            && StringUtils.isNumeric(paymentPlanVtolCode)
                            && plan.getPlanId()
                                    .equals(Integer.valueOf(paymentPlanVtolCode))) {

                        paymentPlanProcessedLiverpool = paymentPlanBenefit;
                        break;
                    }
                }
            }
        }
        return paymentPlanProcessedLiverpool;
    }

    @Override
    protected void addCheckPaymentTransactionData(Context ctx, PaymentTransaction result) {

        // Base check data is filled first. terminalTenderConfig must then be a
        // TerminalTenderConfigLiverpool with a tender, and its descriptor replaces any value
        // already stored under description.
        super.addCheckPaymentTransactionData(ctx, result);

        TerminalTenderConfigLiverpool terminalTenderConfig = (TerminalTenderConfigLiverpool) ctx.get("terminalTenderConfig");

        // Agrego los datos de impresion de cheque
        result.putAdditionalData("description", terminalTenderConfig.getTender().getDescriptor());
        result.putAdditionalData("ad_check_supports_print", ctx.get("checkSupportPrint"));
        result.putAdditionalData("ad_check_type_writing", ctx.get("checkTypeOfWriting"));
        result.putAdditionalData("ad_check_printer_format", ctx.get("checkGroup"));
        result.putAdditionalData("isPrintFranqueo", Util.getIsPrintFranqueo());

        if (ctx.get("authorizationType") != null) {
            result.putAdditionalData("authorization_type", ctx.get("authorizationType"));
        }

        String authorizationCode = (String) ctx.get("checkAuthorizationCode");
        // authorization_code is written even when checkAuthorizationCode is null, which replaces
        // any earlier value with null.
        result.putAdditionalData("authorization_code", authorizationCode);

    }

    @Override
    protected PaymentTransaction createPayment() {
        // Supplies the Liverpool payment subclass in place of the base payment type.
        return new PaymentTransactionLiverpool();
    }

}
