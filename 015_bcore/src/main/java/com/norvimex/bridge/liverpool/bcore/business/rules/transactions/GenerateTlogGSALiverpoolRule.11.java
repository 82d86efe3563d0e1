package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;
import ar.com.retailsolutions.promo.client.IResponseLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.ProratedDiscountTotal;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponDilisa;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponLoyalty;
import com.norvimex.bridge.liverpool.bcore.entities.business.CrmCouponSiebel;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {

    protected class CrmDataContainer {
        protected String dilisaInCoupon = StringUtils.EMPTY;
        protected String couponWithoutDilisa = StringUtils.EMPTY;
        protected boolean crmCoupon;

        public String getDilisaInCoupon() {
            return dilisaInCoupon;
        }

        public void setDilisaInCoupon(String dilisaInCoupon) {
            this.dilisaInCoupon = dilisaInCoupon;
        }

        public String getCouponWithoutDilisa() {
            return couponWithoutDilisa;
        }

        public void setCouponWithoutDilisa(String couponWithoutDilisa) {
            this.couponWithoutDilisa = couponWithoutDilisa;
        }

        public boolean isCrmCoupon() {
            return crmCoupon;
        }

        public void setCrmCoupon(boolean crmCoupon) {
            this.crmCoupon = crmCoupon;
        }
    }

    public void createCDIDataEntryString(TicketLiverpool ticket, List strings) throws Exception, IOException {
        //12_34:09:01Número tarjeta cdi rellenar con ceros a la izquierda hasta 16 caracteres_34
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("09", 1, true));
        stream.write(':');
        // getCdiPlan and its card number must be non-null. "123" is written as "0000000000000123".
        String numeroTarjetaCDI = ticket.getCdiPlan().getNumeroTarjetaCDI();
        stream.write("01".getBytes("UTF-8"));
        stream.write(StringUtils.leftPad(numeroTarjetaCDI, 16, "0").getBytes("UTF-8"));
        stream.write('"');
        strings.add(stream.toByteArray());
    }

    public void createMesaRegaloCdiString(TicketLiverpool ticket, boolean certElec, List strings) throws Exception {
        //__34:15:33:80677931:""::1_34
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("15", 1, true));
        stream.write(':');
        stream.write("33".getBytes("UTF-8"));
        stream.write(':');
        String account = StringUtils.EMPTY;
        if (ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getGiftsPlanReference() != null) {
            account = ticket.getGiftsPlan().getGiftsPlanReference().toString();
        } else if (ticket.getCdiPlan() != null && ticket.getCdiPlan().getNumeroTarjetaCDI() != null) {
            account = ticket.getCdiPlan().getNumeroTarjetaCDI();
        }

        String aux = null;
        String stringNumEvent = null;

        if (ticket.getEventNumber() != null) {
            stringNumEvent = ticket.getEventNumber().toString();
        }

        //PTD - Se define que cuando el tipo de transaccion es TRX_SOMS = 15 y 63
        //El campo CN_NUM_EVENTO es numerico (6,0), leer CN_NUM_REFERENCIA_EVENTO,  (33:0000000040:0000023674:0000000000000:0025). 
        if ((ticket.getAdditionalSubType() != null)
                && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS_LLEVA_DEVUELVE))) {

            //PTD - Supongo CN_NUM_ORDER_LEVEL_NO max 10 digitos (9(10)  )
            aux = StringUtils.leftPad(account, 10, "0");
            // leftPad never truncates, so the 8-character pad at write time leaves this 10-digit
            // value intact. Account "1234" becomes "0000001234" in both the event field and the
            // next field.
            stringNumEvent = aux;
        } else if ((ticket.getGiftsPlan() != null && ticket.getGiftsPlan().isEventOrganizer())
                || (ticket.getCdiPlan() != null)) {
            // With no event number, the event field falls back to the CDI card with its leading
            // zeros stripped, written further below.
            if (ticket.getEventNumber() == null) {
                stringNumEvent = null;
                aux = StringUtils.leftPad(account, 13, "0");
            } else {
                stringNumEvent = StringUtils.leftPad(ticket.getEventNumber().toString(), 8, "0");
                aux = StringUtils.leftPad(account, 13, "0");
            }

        } else if (ticket.getEventNumber() == null) {
            // No plan and no event number: the account fills the event field, and the following
            // field stays empty between the colons.
            stringNumEvent = StringUtils.leftPad(account, 8, "0");
            aux = ""; //PTD - En este caso no necesitamos que vaya mas nada. No hay referencia de evento (esta en n1) y no hay numId
        }

        //PTD - El campo CN_NUM_EVENTO (6,0), al ser ahora reemplazado por n1 lo tomo de m1. No leo mas de n1.
        if (stringNumEvent != null) {
            stream.write(StringUtils.leftPad(stringNumEvent, 8, "0").getBytes("UTF-8"));
        } else if ((ticket.getCdiPlan() != null) && (ticket.getCdiPlan().getNumeroTarjetaCDI() != null)) {
            stream.write(StringUtils.stripStart(ticket.getCdiPlan().getNumeroTarjetaCDI(), "0").getBytes("UTF-8"));
        }

        stream.write(':');
        //fijo el valor
        if (aux == null) {
            stream.write(StringUtils.repeat("0", 13).getBytes("UTF-8"));
        } else if (!aux.equals("")) {
            stream.write(aux.getBytes("UTF-8"));
        }
        stream.write(':');
        if (ticket.getEventType() != null) {
            stream.write(StringUtils.leftPad(ticket.getEventType().toString(), 4, "0").getBytes("UTF-8"));
        } else if (ticket.isVirtualSplit()) {
            // Virtual split tickets get event type 0021. Electronic certificates get 0001, and all
            // other tickets leave the field empty.
            stream.write(StringUtils.leftPad("21", 4, "0").getBytes("UTF-8"));
        } else {
            //El numero fijo es igual a 1 si es Certificado Electronico
            if (certElec) {
                stream.write(StringUtils.leftPad("1", 4, "0").getBytes("UTF-8"));
            }
        }
        stream.write(':');
        if (ticket.getMonederoElectronico() != null) {
            //PTD - Nueva longitud de CR_CDI -> 13 posiciones
            stream.write(StringUtils.leftPad(ticket.getMonederoElectronico(), 13, "0").getBytes("UTF-8"));
        }

        stream.write(':');
        //PTD - Agregamos nuevo campo 
        String indicat = "0";
        if ((ticket.getAdditionalSubType() != null)
                && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN))
                && (ticket.getGiftsPlan() != null)
                && (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("0"))) {
            indicat = "1";
        }
        // The field is always written, defaulting to 0.
        stream.write(indicat.getBytes("UTF-8"));
        
        stream.write('"');
        strings.add(stream.toByteArray());
    }

    protected void createMesaRegaloCustomerInfoString(TicketLiverpool ticket, List strings) throws Exception, IOException {

        //25:CN_ID_RECEPTOR:CT_APELLIDO_PATERNO:CT_APELLIDO_MATERNO:CT_NOMBRE_RECEPTOR:::::CT_TELEFONO
        //__34:25:01:Apellido Paterno del receptor:Apellido Materno del receptor:Nombre del receptor:::::Telefono del receptor separado por |_34

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("25", 1, true));
        stream.write(':');
        stream.write("01".getBytes("UTF-8"));
        stream.write(':');

        //PTD - Se toma el apellido paterno del receptor desde GiftsPlan
        if (ticket.getGiftsPlan().getFatherSurname() != null) {
            stream.write(ticket.getGiftsPlan().getFatherSurname().getBytes("UTF-8"));
        }
        stream.write(':');

        //PTD - Se toma el apellido materno del receptor desde GiftsPlan
        if (ticket.getGiftsPlan().getMotherSurname() != null) {
            stream.write(ticket.getGiftsPlan().getMotherSurname().getBytes("UTF-8"));
        }

        stream.write(':');

        //PTD - Se toma el nombre del receptor desde GiftsPlan
        if (ticket.getGiftsPlan().getName() != null) {
            stream.write(ticket.getGiftsPlan().getName().getBytes("UTF-8"));
        }

        //PTD - Se modifica para preguntar si viene vacio o tiene espacios ("" o " "). Si tiene mensaje se agrega.
        //y si no posee mensaje no se agrega nada.
        if (ticket.getGiftsPlan().getEmail() != null && ticket.getGiftsPlan().getEmail().trim().length() > 0) {
            
            // A blank or space-only email adds nothing, and the record ends right after the name.
            // Otherwise three empty positions come before the email.
            stream.write(':');
            stream.write(':');
            stream.write(':');

            // Posiciones 7 , 8 y 9  fijas en vacio ::: (colocamos 3 : ... )

            // Posicion 10 ->// CT_TELEFONO_RECEPTOR  -> CT_EMAIL_RECEPTOR
            if (ticket.getGiftsPlan().getEmail() != null) {
                //Aca se enviara Correo Electronico
                stream.write(ticket.getGiftsPlan().getEmail().getBytes("UTF-8"));
            }
        }

        //en la documentacion el campo dice ":" pero ahora cambio y agregamos el caracter de Used Quote
        stream.write('"');
        strings.add(stream.toByteArray());
    }

    protected CrmDataContainer getCrmValues(String paymentPlanTlogMessage, TicketLiverpool ticket, List conditionParticipants) {
        CrmDataContainer container = null;
        if (paymentPlanTlogMessage != null
                && paymentPlanTlogMessage.length() > 10
                && paymentPlanTlogMessage.startsWith("PROMOCUPON_")) {
            // se obtiene el ID del cupon
            String couponId = StringUtils.split(paymentPlanTlogMessage, "_")[1];
            List coupons = ticket.getCrmRenditionCoupons();
            if (coupons != null && coupons.size() > 0) {
                for (int i = 0; i < coupons.size(); i++) {
                    CrmCouponDilisa coupon = (CrmCouponDilisa) coupons.get(i);
                    // Positions 32 to 34 of a Dilisa barcode hold the coupon id.
                    // StringUtils.substring returns "" rather than throwing when the barcode is
                    // shorter, so a short barcode simply never matches.
                    String storedCouponId = StringUtils.substring(coupon.getCouponBarCode(), 32, 35);
                    if (couponId.equalsIgnoreCase(storedCouponId)) {
                        container = new CrmDataContainer();
                        // Splits the barcode into two parts. The Dilisa is the 16 characters from
                        // index 15, and the remainder is the first 15 plus the last 11 characters.
                        // A 42-character barcode gives a 26-character coupon string.
                        container.setDilisaInCoupon(StringUtils.mid(coupon.getCouponBarCode(), 15, 16));
                        container.setCouponWithoutDilisa(new StringBuffer().append(StringUtils.left(coupon.getCouponBarCode(), 15)).append(StringUtils.right(coupon.getCouponBarCode(), 11)).toString());
                        break;
                    }
                }
            }
        }
        // The participant lines are searched only when the payment message gave no Dilisa match.
        if (container == null) {
            // caso Siebel
            boolean encontre = false;
            // The loop stops after the first line that matches a Siebel or Loyalty coupon. A
            // Dilisa match does not set encontre, so a later coupon line can replace that
            // container.
            for (Iterator i = conditionParticipants.iterator(); i.hasNext() && !encontre;) {
                IResponseLine line = (IResponseLine) i.next();
                String lineType = line.getLineType();
                try {
                    if (lineType.equalsIgnoreCase("coupon")) {
                        String id = (String) line.getAttributeValueByName("id");

                        List couponsSiebel = ticket.getCrmSiebelRenditionEnabledCoupons();
                        if (couponsSiebel != null && couponsSiebel.size() > 0) {
                            for (int j = 0; j < couponsSiebel.size(); j++) {
                                CrmCouponSiebel coupon = (CrmCouponSiebel) couponsSiebel.get(j);
                                if (coupon.getIdOferta().equals(id)) {
                                    container = new CrmDataContainer();
                                    // Siebel barcodes must be at least 30 characters long,
                                    // otherwise substring throws. The first 15 characters are the
                                    // coupon and characters 15 to 29 are the Dilisa.
                                    container.setCouponWithoutDilisa(coupon.getCouponBarCode().substring(0, 15));
                                    container.setDilisaInCoupon(coupon.getCouponBarCode().substring(15, 30));
                                    container.setCrmCoupon(true);
                                    encontre = true;
                                    break;
                                }
                            }
                        }

                        // This runs even after a Siebel match for the same id, so a Loyalty match
                        // overrides it.
                        List couponsLoyalty = ticket.getCrmLoyaltyRenditionEnabledCoupons();
                        if (couponsLoyalty != null && couponsLoyalty.size() > 0) {
                            for (int j = 0; j < couponsLoyalty.size(); j++) {
                                CrmCouponLoyalty coupon = (CrmCouponLoyalty) couponsLoyalty.get(j);
                                if (coupon.getProductNumber().equals(id)) {
                                    container = new CrmDataContainer();
                                    // Loyalty barcodes must be at least 12 characters long.
                                    // Everything after position 12 becomes the Dilisa.
                                    container.setCouponWithoutDilisa(coupon.getCouponBarCode().substring(0, 12));
                                    container.setDilisaInCoupon(coupon.getCouponBarCode().substring(12));
                                    container.setCrmCoupon(true);
                                    encontre = true;
                                    break;
                                }
                            }
                        }

                        List couponsCrm = ticket.getCrmRenditionCoupons();
                        if (couponsCrm != null && couponsCrm.size() > 0) {
                            for (int j = 0; j < couponsCrm.size(); j++) {
                                CrmCouponDilisa coupon = (CrmCouponDilisa) couponsCrm.get(j);
                                String storedCouponId = StringUtils.substring(coupon.getCouponBarCode(), 32, 35);
                                if (id.equalsIgnoreCase(storedCouponId)) {
                                    container = new CrmDataContainer();
                                    container.setDilisaInCoupon(StringUtils.mid(coupon.getCouponBarCode(), 15, 16));
                                    container.setCouponWithoutDilisa(new StringBuffer().append(StringUtils.left(coupon.getCouponBarCode(), 15)).append(StringUtils.right(coupon.getCouponBarCode(), 11)).toString());
                                    break;
                                }
                            }
                        }

                    }
                } catch (PromoClientException e) {
                    // A failing attribute lookup is only logged, and the search moves on to the
                    // next line.
                    logger.error(new StringBuffer().append("Error PromoClientException: ").append(e).toString(), e);
                }
            }
        }
        // Returns null when nothing matched. Callers must handle that case.
        return container;
    }

    protected void createDiscountsTotalString(ItemTicket itemTicket, List strings) throws Exception, IOException {

        ItemTicketLiverpool itemTicketLiverpool = (ItemTicketLiverpool) itemTicket;
        List stringsDiscountsTotal = new ArrayList();

        //Si se trata de articulos de gift plans o anulados el string no debe generarse.
        if ((!itemTicketLiverpool.getExtendedPrice().lessOrEqual(DecimalNumber.ZERO)) 
                && (!itemTicketLiverpool.isAnnulled()) 
                && (!itemTicketLiverpool.isVoiding()) 
                && ((itemTicketLiverpool.getVoidedBy() == null) 
                    || (itemTicketLiverpool.getVoidedBy().size() <= 0))) {

            //Itero sobre la lista de descuentos prorrateados entre articulos
            if ((itemTicketLiverpool.getProratedDiscountsTotal() != null) && (itemTicketLiverpool.getProratedDiscountsTotal().size() > 0)) {

                //PTD - Se genera un String por cada descuento prorrateado. 
                //Se prorrateo uno distinto por codigoPromocional!
                for (int i = 0; i < itemTicketLiverpool.getProratedDiscountsTotal().size(); i++) {
                    ProratedDiscountTotal discountProrated = (ProratedDiscountTotal) itemTicketLiverpool.getProratedDiscountsTotal().get(i);
                    // The amount is made positive because the record carries no sign.
                    DecimalNumber discounAmount = discountProrated.getDiscountAmountTlog().abs();
                    logger.info("NO GRABA STRING ELIMINAR - Enviando a grabar descuentos total por articulo");
                    // One record is written per prorated discount, each with its own discount
                    // type.
                    ByteArrayOutputStream stream = getFacturacionDescuentosString(discountProrated.getDiscountTypeTlog(), discounAmount.toString());

                    if (stream != null) {
                        stringsDiscountsTotal.add(stream.toByteArray());
                    }
                }
            } else {
                logger.info("NO GRABA STRING ELIMINAR - No hay descuentos prorateados");
            }

            //Decuentos de primer dia.
            if (itemTicketLiverpool.getTotalProratedFirstDayPayment() != null) {
                // The first-day amount is likewise made positive. Zero produces no record.
                DecimalNumber totalfirstDayDiscount = (itemTicketLiverpool.getTotalProratedFirstDayPayment()).isNegative() ? (itemTicketLiverpool.getTotalProratedFirstDayPayment()).negate() : itemTicketLiverpool.getTotalProratedFirstDayPayment();

                if (totalfirstDayDiscount.compareTo(DecimalNumber.ZERO) > 0) {
                    logger.info("NO GRABA STRING ELIMINAR - Enviando a grabar descuento primer dia");
                    // First-day discounts always use discount type 01.
                    ByteArrayOutputStream stream = getFacturacionDescuentosString("01", totalfirstDayDiscount.toString());

                    if (stream != null) {
                        stringsDiscountsTotal.add(stream.toByteArray());
                    }
                } else {
                    logger.info("NO GRABA STRING ELIMINAR - El descuento de primer dia no es mayor a 0");
                }
            } else {
                logger.info("NO GRABA STRING ELIMINAR - No se genera String de descuento de primer dia");
            }

            //Grabo Strings de descuentos prorrateados desde stringsDiscountsTotal
            if ((stringsDiscountsTotal != null) && (stringsDiscountsTotal.size() > 0)) {
                // Prorated discounts are appended before the first-day discount, and all of them
                // come after anything already in strings.
                for (int idiscounts = 0; idiscounts < stringsDiscountsTotal.size(); idiscounts++) {
                    strings.add(stringsDiscountsTotal.get(idiscounts));
                }
            }
        } else {
            logger.info("NO GRABA STRING ELIMINAR - No aplica por ser articulo de regalo o anulado");
        }
    }

    private ByteArrayOutputStream getFacturacionDescuentosString(String discountTypeTlog, String discountAmount) throws Exception, IOException {
        // Returns null for a blank type or amount. Callers skip null results.
        if ((discountTypeTlog == null) || (discountTypeTlog.trim().equals("")) || (discountAmount == null) || (discountAmount.trim().equals(""))) {
            logger.info("NO GRABA STRING ELIMINAR - Hay campos vacios");
            return null;
        }
        //15_34:15:40:04:0000:CN_TIPO_DESCUENTO:CN_IMPORTE_DESCUENTO:CT_FOLIO_CUPON_PROMO_PROMO_33
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("15", 1, true));
        stream.write(':');
        stream.write("40".getBytes("UTF-8"));
        stream.write(':');
        stream.write("04".getBytes("UTF-8"));
        stream.write(':');
        stream.write("0000".getBytes("UTF-8"));
        stream.write(':');
        stream.write(StringUtils.leftPad(discountTypeTlog, 2, "0").getBytes("UTF-8"));
        stream.write(':');
        // The decimal point is dropped and the digits are padded to 10, so "12.50" becomes
        // "0000001250". The implied decimals depend on the scale of the amount's toString.
        stream.write(StringUtils.leftPad(StringUtils.remove(discountAmount, '.'), 10, "0").getBytes("UTF-8"));
        stream.write(':');
        // The folio is always sixteen zeros.
        stream.write(StringUtils.leftPad("", 16, '0').getBytes());
        stream.write('"');
        logger.info("NO GRABA STRING ELIMINAR - Se grabo el string de descuento");
        return stream;
    }

    public void createItemInventoryString(ItemTicketLiverpool itemTicketLiverpool, StoreLiverpoolOptions storeOptions, List strings, TicketLiverpool ticket) throws Exception {
        //15:45:5:CN_TIPO_SKU:INVENTARIO_CLUSTER_CATALOGO:INVENTARIO_TIENDA:CATALOGO_LIBRE_1:CATALOGO_LIBRE_2
        //__34:15:45:5:1::::_34
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write('"');
        stream.write(PackUtil.getPackedValue("15", 1, true));
        stream.write(':');
        stream.write("45".getBytes("UTF-8"));
        stream.write(':');
        stream.write("5".getBytes("UTF-8"));
        stream.write(':');

        String tipoSKU = "";
        if (itemTicketLiverpool.getTipoSkuCatalogoExt() != null) {
            // Maps the catalog SKU type through the store options. An empty result triggers the
            // SOMS fallback below.
            tipoSKU = Util.getTipoSku(itemTicketLiverpool.getTipoSkuCatalogoExt(), storeOptions);
        }
        //PTD Hotsale SOMS
        //En una venta SOMS sin tipo de SKU, se toma del tipo de linea del articulo.
        if ((ticket.isTrxOms()) 
                && (ticket.getAdditionalSubType() != null) 
                && (ticket.getAdditionalSubType().getCode() == TransactionSubtypeLiverpool.SALE_SOMS.getCode()) 
                && (tipoSKU.equals(""))) {

            ItemLiverpool item = ((ItemLiverpool) itemTicketLiverpool.getItem());
            if ((item != null)
                    && (item.getLineType() != null)) {
                // This changes the item ticket itself, so later readers of getTipoSkuCatalogoExt
                // see the line type.
                itemTicketLiverpool.setTipoSkuCatalogoExt(item.getLineType());
                tipoSKU = Util.getTipoSku(itemTicketLiverpool.getTipoSkuCatalogoExt(), storeOptions);
                if (tipoSKU.equals("") && item.getLineType().equals("HL")) {
                    // An unmapped HL line type defaults to SKU type 01.
                    tipoSKU = "01";
                }
            }
        }

        // The SKU type is packed, unlike the plain-text fields that follow, which go out as
        // written or empty.
        stream.write(PackUtil.getPackedValue(tipoSKU, 1, false));
        stream.write(':');
        String inventarioCluster = "";
        if (itemTicketLiverpool.getInventarioClusterCatalogoExt() != null) {
            inventarioCluster = itemTicketLiverpool.getInventarioClusterCatalogoExt();
        }

        stream.write(inventarioCluster.getBytes("UTF-8"));
        stream.write(':');
        String inventarioTienda = "";
        if (itemTicketLiverpool.getInventarioTiendaCatalogoExt() != null) {
            inventarioTienda = itemTicketLiverpool.getInventarioTiendaCatalogoExt();
        }

        stream.write(inventarioTienda.getBytes("UTF-8"));
        stream.write(':');
        String catalogoLibre1 = "";
        if (itemTicketLiverpool.getCatalogoLibre1() != null) {
            catalogoLibre1 = itemTicketLiverpool.getCatalogoLibre1();
        }

        stream.write(catalogoLibre1.getBytes("UTF-8"));
        stream.write(':');
        String catalogoLibre2 = "";
        if (itemTicketLiverpool.getCatalogoLibre2() != null) {
            catalogoLibre2 = itemTicketLiverpool.getCatalogoLibre2();
        }

        stream.write(catalogoLibre2.getBytes("UTF-8"));
        stream.write('"');

        logger.error(new StringBuffer().append("15:45:5---->").append(PackUtil.getValueUnPackStr(stream.toString(), "ISO-8859-1")).toString());
        strings.add(stream.toByteArray());
    }
}
