/*
 * Holds the string keys that OutcomeHelperLiverpool returns to name the step a resumed session
 * continues with. The helper pulls them in with a static import and returns the constant values
 * themselves. The class is final with a private constructor and only static final fields, so it
 * serves purely as a namespace for these constants.
 */
package com.norvimex.bridge.liverpool.bcore.business.util;

public final class OutcomeKeys {

  private OutcomeKeys() {
  }

  /**
   * Each value is the exact text a caller receives, so its spelling and case matter. At present no
   * two keys share a value, which keeps every outcome string distinguishable from the others.
   */
  public static final String SELLING_NORMAL = "sellingNormal";
  public static final String SELLING_SOMS = "sellingSOMS";
  public static final String SELLING_OPTICA = "sellingOPTICA";
  public static final String SELLING_DULCERIA = "sellingDulceria";
  public static final String SELLING_RESTAURANTE = "sellingRestaurante";
  public static final String SELLING_GIFTS_PLAN = "sellingGiftsPlan";
  public static final String SELLING_PACKAGE = "sellingPackage";
  public static final String SELLING_GARANTIA = "sellingGarantia";
  public static final String REFUND_NORMAL = "refundNormal";
  public static final String REFUND_SOMS = "refundSOMS";
  public static final String REFUND_OPTICA = "refundOPTICA";
  public static final String REFUND_GIFTS_PLAN = "refundGiftsPlan";
  /**
   * SELECTING is the helper's result when nothing is serialized, and also its fallback for
   * payment-on-account tickets with an unrecognized subtype.
   */
  public static final String SELECTING = "selecting";
  public static final String SUCCESS = "success";
  /**
   * CONTROLLING is returned for tender operations on a TransactionLiverpool and also for the
   * external-card tender withdrawal subtype on a ticket.
   */
  public static final String CONTROLLING = "controlling";
  public static final String CLOSING = "closing";
  /**
   * CANCEL covers every cancel TransactionLiverpool, plus any cancel ticket whose subtype is none
   * of the three specific cancel keys.
   */
  public static final String CANCEL = "cancel";
  public static final String SELLING_VW = "sellingVW";
  public static final String SELLING_MONEDERO = "sellingMonedero";
  public static final String PAYMENT_TOTAL_CARD = "paymentTotalCard";
  public static final String PAYMENT_SEGMENT_CARD = "paymentSegmentCard";
  public static final String REFUND_SOMS_LLEVA_DEVUELVE = "refundSomsLlevaDevuelve";
  public static final String SELLING_SOMS_LLEVA_DEVUELVE = "sellingSomsLlevaDevuelve";
  public static final String CANCEL_RECOGIDO = "cancelRecogido";
  public static final String CANCEL_REFUND_SOMS_LLEVA_DEVUELVE = "cancelRefundSomsLlevaDevuelve";
  public static final String CANCEL_SELLING_SOMS_LLEVA_DEVUELVE = "cancelSellingSomsLlevaDevuelve";

  public static final String SELLING_DESAYUNO_EMPLEADO = "sellingDesayunoEmpleado";
  public static final String SELLING_SASTRERIA = "sellingSastreria";
  public static final String REFUND_SASTRERIA = "refundSastreria";
  public static final String REPARACION_RELOJES = "reparacionRelojes";
  /**
   * The constant name and its value differ here: SELLING_DESING_CENTER holds sellingCentroDiseno.
   * Renaming the constant changes nothing a caller receives, whereas changing the string does.
   */
  public static final String SELLING_DESING_CENTER = "sellingCentroDiseno";
  public static final String REFUND_DESING_CENTER = "refundCentroDiseno";
  public static final String SELLING_TIEMPO_AIRE = "sellingTiempoAire";

  public static final String SELLING_INSTITUTIONAL = "sellingInstitutional";
  public static final String DISPOSICION_EFECTIVO = "disposicionEfectivo";
  public static final String SELLING_TARIFF_PLAN = "sellingTariffPlan";

  public static final String SELLING_TRAVEL_AGENCY = "sellingTravelAgency";
  public static final String REFUND_TRAVEL_AGENCY = "refundTravelAgency";

  public static final String SELLING_ASSURANCES = "sellingAssurances";
  public static final String REFUND_ASSURANCES = "refundAssurances";

  public static final String SELLING_TIRES = "sellingTires";
  public static final String REFUND_TIRES = "refundTires";

  public static final String SELLING_MONEDERO_PROMASS = "sellingMonederoPromass";

  public static final String SELLING_PROMASS_EMPLEADO = "sellingPromassEmpleado";

  public static final String PROMASS_PAYMENT_TOTAL_CARD = "promassPaymentTotalCard";

  public static final String PROMASS_PAYMENT_SEGMENT_CARD = "promassPaymentSegmentCard";
  /**
   * SELLING_OMNICANAL holds omnicanal, which has no selling prefix, unlike the neighbouring
   * selling keys.
   */
  public static final String SELLING_OMNICANAL = "omnicanal";

  public static final String SELLING_FLOWERS = "sellingFlowers";

  /**
   * sellingMarketPlace capitalizes the P, while refundMarketplace and sellingSaleMarketplace do
   * not. The helper returns these keys for different marketplace subtypes.
   */
  public static final String SELLING_MARKETPLACE = "sellingMarketPlace";

  public static final String REFUND_MARKETPLACE = "refundMarketplace";
  public static final String REFUND_RESTAURANTE = "refundRestaurante";
  public static final String REFUND_HIPOTECA_VERDE = "refundHipotecaVerde";

  /**
   * These two values begin with a capital letter, as do SERVICES_PAYMENT_AND_EXTERNAL_CARDS and
   * REFUND_DELIVERY, so they differ in case from the lower-camel-case keys around them.
   */
  public static final String SELLING_OMS = "SaleOMStTransaction";
  public static final String REFUND_OMS = "RefundOMStTransaction";

  public static final String SERVICES_PAYMENT_AND_EXTERNAL_CARDS = "ServicesPaymentAndExternalCards";

  public static final String SELLING_DELIVERY = "sellingDelivery";
  public static final String REFUND_DELIVERY = "RefundDelivery";
  public static final String SELLING_CANCEL_OMS = "cancelOMSTransaction";

  public static final String SELLING_EXTEMPORANEA = "sellingExtemporanea";

  public static final String CLOTHING_RENTAL = "clothingRental";

  public static final String SELLING_SALE_MARKETPLACE = "sellingSaleMarketplace";
}
