/*
 * Extends PaymentTransaction with two boolean instance flags and a long run of public static final
 * String constants, each a fixed value with no code behind it. The flags start false, change only
 * through their plain setters and are independent of each other. No two constants shown share a
 * value, and for many the value differs from the constant's own name, so code matching on the
 * literal text must use the value.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.PaymentTransaction;

/**
 * The constants are static, so only the two boolean fields add to the state of an instance beyond
 * what the parent holds.
 */
public class PaymentTransactionLiverpool extends PaymentTransaction {

    /** Serial UID */
    private static final long serialVersionUID = -2747840925165314362L;

    /**
     * Here the value equals the constant name exactly, as with several other ad_ constants; many
     * below do not follow that pattern.
     */
    public static final String ad_paymentPlanPresDif = "ad_paymentPlanPresDif";

    /**
     * The value is "responseMessage", without the prefix the name carries, so a literal lookup
     * must use that text.
     */
    public static final String ad_response_message = "responseMessage";

    public static final String ad_paymentDTO = "ad_paymentDTO";

    public static final String ad_first_day_discount = "ad_first_day_discount";

    public static final String ad_real_amount = "ad_real_amount";

    public static final String ad_total_at_payment = "ad_total_at_payment";

    /**
     * The value switches to the adAmount... camel-case form, unlike ad_first_day_discount above,
     * which keeps its name as its value.
     */
    public static final String ad_amount_promotion = "adAmountPromotion";

    public static final String ad_amount_monedero = "adAmountMonedero";

    public static final String ad_couponBrightStarDTO = "ad_couponBrightStarDTO";

    public static final String ad_couponPromassDTO = "ad_couponPromassDTO";

    public static final String ad_amount_refund = "adAmountRefund";

    public static final String ad_is_employee_lpc = "ad_isEmployeeLpc";

    public static final String ad_is_vale_uniforme = "ad_isValeUniforme";

    public static final String ad_account_type = "accountType";

    public static final String ad_account_type_monedero = "accountTypeMonedero";

    public static final String ad_vale_vuelto = "ad_valeVuelto";

    public static final String ad_is_vale = "ad_isVale";

    public static final String ad_vale_monto = "ad_valeMonto";

    public static final String ad_vale_numero = "ad_valeNumero";

    public static final String ad_vale_codigo = "ad_valeCodigo";

    public static final String ad_InputDto = "ad_InputDto";

    public static final String ad_card_entry_method = "ad_card_entry_method";

    /**
     * This name has no ad_ prefix, like numero_monedero and hashCDP further down, but it is
     * declared the same way as the rest.
     */
    public static final String description = "description";

    /**
     * The value "nroVoucher" shares nothing with the name ad_voucher, so searching for the name
     * will not find literal uses.
     */
    public static final String ad_voucher = "nroVoucher";

    public static final String ad_isCieBmerCard = "isCieBmerCard";

    public static final String ad_entry_method = "entryMethod";

    public static final String ad_isPuntosBmerCard = "isPuntosBmerCard";

    /**
     * From here through the puntosBmer group the names keep the ad_ prefix but the values drop it.
     */
    public static final String ad_puntosBmerSaldoAnteriorPuntos = "puntosBmerSaldoAnteriorPuntos";

    public static final String ad_puntosBmerSaldoAnteriorPesos = "puntosBmerSaldoAnteriorPesos";

    public static final String ad_puntosBmerSaldoRedimidoPuntos = "puntosBmerSaldoRedimidoPuntos";

    public static final String ad_puntosBmerSaldoRedimidoPesos = "puntosBmerSaldoRedimidoPesos";

    public static final String ad_puntosBmerSaldoPuntos = "puntosBmerSaldoPuntos";

    public static final String ad_puntosBmerSaldoPesos = "puntosBmerSaldoPesos";

    public static final String ad_puntosBmerSaldoRedimidoExpPuntos = "puntosBmerSaldoRedimidoExpPuntos";

    public static final String ad_puntosBmerSaldoRedimidoExpPesos = "puntosBmerSaldoRedimidoExpPesos";

    public static final String ad_puntosBmerSaldoDispExpPuntos = "puntosBmerSaldoDispExpPuntos";

    public static final String ad_puntosBmerSaldoDispExpPesos = "puntosBmerSaldoDispExpPesos";

    public static final String ad_puntosBmerVigenciaPromoExp = "puntosBmerVigenciaPromoExp";

    public static final String ad_puntosBmerfactorExp = "puntosBmerfactorExp";

    public static final String ad_isPuntosBmerPayed = "isPuntosBmerPayed";

    public static final String ad_puntosBmerPoolId = "puntosBmerPoolId";

    public static final String ad_pinpad_input = "pinpad_input";

    public static final String ad_aid = "ad_aid";

    public static final String ad_appLabel = "ad_appLabel";

    public static final String ad_criptograma = "ad_criptograma";

    public static final String ad_sequence = "ad_sequence";

    public static final String ad_original_authorization = "originalAuthorization";

    /**
     * not_secure_account has no ad_ prefix in its name, and its value is the camel-case form of
     * it.
     */
    public static final String not_secure_account = "notSecureAccount";

    public static final String ad_check_supports_print = "ad_check_supports_print";

    public static final String ad_check_type_writing = "ad_check_type_writing";

    public static final String ad_check_printer_format = "ad_check_printer_format";

    public static final String ad_abono_promo = "ad_abono_promo";

    public static final String ad_mascara_vale = "ad_mascara_vale";

    public static final String ad_card_payment_card_type = "adCardPaymentCardType";

    public static final String ad_isEWallet = "ad_isEWallet";

    public static final String ad_isPaymentEwallet = "isPaymentEwallet";

    public static final String ad_puntosMasterCardSaldoPesos = "puntosMasterCardSaldoPesos";

    public static final String ad_puntosMasterCardSaldoPuntos = "puntosMasterCardSaldoPuntos";

    public static final String ad_puntosMasterCardSaldoAnteriorPuntos = "puntosMasterCardSaldoAnteriorPuntos";

    public static final String ad_puntosMasterCardSaldoRedimidosPuntos = "puntosMasterCardSaldoRedimidosPuntos";

    /**
     * The value is "isPuntosMasterCardCard", which does not follow the constant's name, so literal
     * matches must use that exact text.
     */
    public static final String ad_isPuntosMasterCard = "isPuntosMasterCardCard";

    public static final String ad_isPuntosMasterCardPayed = "isPuntosMasterCardPayed";

    public static final String ad_isCoDi = "isCoDi";

    public static final String ad_formaDePagoCDP = "formaDePagoCDP";

    public static final String ad_folio_transaccion_codi = "folioTransaccionCodi";

    /**
     * The value's spelling differs from the constant name, so the two cannot be used
     * interchangeably in a text search.
     */
    public static final String ad_folio_Banxito_codi = "folioBanxicoCodi";

    public static final String ad_authorization_code_codi = "authorizationCodeCodi";

    public static final String ad_phone_codi = "phoneCodi";

    public static final String ad_is_dev_prosa = "isDevProsa";

    public static final String ad_is_print_franqueo = "isPrintFranqueo";

    public static final String ad_account_card_vale = "accountCardVale";

    public static final String ad_credit_number_hipoteca_verde = "creditNumberHipotecaVerde";

    public static final String ad_return_hipoteva_verde_selected = "returnHipotecaVerdeSelected";

    public static final String ad_vtol_consecutive_number = "vtolConsecutiveNumber";

    public static final String ad_authorization_code_card = "authorizationCodeCard";

    public static final String ad_useBBVAPoints = "useBBVAPoints";

    public static final String ad_useBBVAPointsRevolvente = "useBBVAPointsRevolvente";

    public static final String ad_bankGsaId = "bankGsaId";

    public static final String numero_monedero = "numeroMonedero";

    public static final String ad_isNoPrint = "isNoPrint";

    /**
     * False on construction and changed only through setEglobalCanceled; nothing in this class
     * ties it to eglobalCard.
     */
    private boolean eglobalCanceled;

    /**
     * Also false by default; setting either of the two flags never changes the other here.
     */
    private boolean eglobalCard;

    /**
     * @return the eglobalCanceled
     */
    public boolean isEglobalCanceled() {
        return eglobalCanceled;
    }

    /**
     * @param eglobalCanceled
     *            the eglobalCanceled to set
     */
    public void setEglobalCanceled(boolean eglobalCanceled) {
        this.eglobalCanceled = eglobalCanceled;
    }

    /**
     * @return the eglobalCard
     */
    public boolean isEglobalCard() {
        return eglobalCard;
    }

    /**
     * @param eglobalCard
     *            the eglobalCard to set
     */
    public void setEglobalCard(boolean eglobalCard) {
        this.eglobalCard = eglobalCard;
    }

    /**
     * Declared after the methods, but it is a static String like the constants above, and its
     * value equals its name.
     */
    public static final String hashCDP = "hashCDP";
}
