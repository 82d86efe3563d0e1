/*
 * Checks an item being added to a gift-plan sale ticket and tags the ticket's gift plan with an
 * electronic-gift type code. Nothing happens when the terminal check at the start matches, or when
 * the ticket is not a SALE_GIFTS_PLAN sale with a gift plan. Plan type "5" only records the type
 * for an electronic SKU of the event. Types "2" and "3" classify the barcode through
 * determinarTipoDeRegaloElectronico and enforce a price ceiling for open-price certificates. When
 * isEnabledMesaRegaloMES is on, they also match the barcode to an event article to check its
 * product type and fill itemPrice, itemDescription and itemBarcode in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ArticulosMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.business.EventoMesaRegalo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftsPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateElectronicGiftItemLiverpoolRule extends BusinessAbstractRule {

	private Logger logger = Logger.getLogger(this.getClass());
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("transaction", TicketLiverpool.class)
                .optional("storeOptions", StoreOptions.class)
                .optional("itemBarcode", String.class);

        ITerminalDAO terminalDao = DaoFactory.create(ITerminalDAO.class);
        // Returns before any further context value is read, so matching terminals skip every
        // gift-plan check and the type code is left as it was.
        if (Util.isSuburbiaTerminal(context, terminalDao)) {
            return null;
        }
        TicketLiverpool ticket = context.get("transaction");

        GiftsPlan giftsPlan = ticket.getGiftsPlan();
        if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && giftsPlan != null) {

            StoreLiverpoolOptions storeOptions = context.get("storeOptions");

            // True only when storeOptions is present, so every storeOptions call inside the
            // isEnabledMesaRegaloMES branch runs on a non-null object.
            boolean isEnabledMesaRegaloMES = (storeOptions != null && storeOptions.isEnabledMesaRegaloMES());

            String typePlan = giftsPlan.getTypePlan();
            // -1 means no electronic gift type; it is stored when plan "5" has no electronic SKU,
            // or when plan "2" or "3" has no itemBarcode.
            int result = -1;


            if (typePlan.equalsIgnoreCase("5")) {
                EventoMesaRegalo evento = ticket.getGiftsPlan().getEventoMES();
                String skuId = context.get("itemBarcode");
                if (evento != null && evento.itemBySkuIsElectronic(skuId)) {
                    result = determinarTipoDeRegaloElectronico(skuId);
                }
                ticket.getGiftsPlan().setTipoRegaloElectronico(result);
            }

            if (typePlan.equalsIgnoreCase("2") || typePlan.equalsIgnoreCase("3")) {

                // For plans "2" and "3" the ticket may hold only this one item: any item already
                // on the ticket makes the new one fail.
                if(!ticket.getItems().isEmpty()){
                	if(ticket.getItems().size() > 0){
                		throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ADD_ITEM_TO_ELECTRONIC_GIFT_TRANSACTION_NOT_ALLOWED);
                	}
                }

                String itemCode = context.get("itemBarcode");

                if (itemCode != null) {
                    result = determinarTipoDeRegaloElectronico(itemCode);

                    //Monto Maximo de certificado electronico
                    if (result == 3) {

                        OperatorSession session = context.get("session");

                        // A missing or mistyped itemPrice makes the assertion fail. The catch then
                        // queues a decimal itemPrice field request on the session and throws with
                        // all pending requests, so the operator is asked for the open price.
                        try {
                            new ContextAssertions(context)
                                    .mandatory("itemPrice", DecimalNumber.class);
                        } catch (Exception e) {
                            FieldRequest fieldRequest = new FieldRequest("itemPrice",
                                    ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL);
                            fieldRequest.putAdditionalInformation("labelTitle",
                                    Messages.get("label.required.labelTitleDataItem"));
                            session.addFieldRequest(fieldRequest);
                            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
                        }

                        // The ceiling applies to the ticket total after this line is added. For
                        // example, price 250 with itemQty 2 and a total of 100 passes 600 to
                        // Util.validatePriceMaxValue. A missing itemQty counts as one.
                        DecimalNumber itemQty = context.get("itemQty") != null ?
                                (DecimalNumber) context.get("itemQty") : DecimalNumber.ONE;
                        DecimalNumber price = context.get("itemPrice");
                        if (price == null || !Util.validatePriceMaxValue(price.mul(itemQty).add(ticket.getTotal()))) {
                            throw BcBusinessExceptionFactory.
                                    create(ErrorCodesLiverpool.INVALID_MAX_PRICE);
                        }

                    }

                    //Logica de MesaRegalo
                    if (isEnabledMesaRegaloMES) {


                        // Under plan "3" certificates (types 3 and 4) are refused, so only types 1
                        // and 2 reach the experiences check below.
                        if ((result == 3 || result == 4) && typePlan.equalsIgnoreCase("3")) {
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_NO_VALID_EXPERIENCIAS);
                        }

                        ArticulosMesaRegalo articulosMesa = null;
                        //Se busca el articulo de la mesa que corresponde al SKU capturado
                        if (giftsPlan.getEventoMES() != null) {
                            for (ArticulosMesaRegalo articulosMesaLista : giftsPlan.getEventoMES().getArticulosMesa()) {
                                // Leading zeros of the barcode are stripped before comparing, so
                                // "000123" matches an article whose skuId is "123". The first
                                // match wins, and itemCode itself stays unchanged.
                                if (articulosMesaLista.getSkuId() != null && articulosMesaLista.getSkuId().equals(itemCode.replaceFirst("^0*", ""))) {
                                    articulosMesa = articulosMesaLista;
                                    break;
                                }
                            }
                        }


                        // Empty rather than null so the equals calls below can run; the null
                        // checks beside them still reject an article without a product type.
                        String productType = "";
                        if (articulosMesa != null && articulosMesa.getProductType() != null) {
                            productType = articulosMesa.getProductType();
                        }

                        // A fixed-price certificate must be an event article of the certificate
                        // product type. Its unitPrice, unless null or the text "null", replaces
                        // itemPrice. A value DecimalNumber cannot parse is only logged and leaves
                        // itemPrice as it was.
                        if (result == 4) {
                            //El que no concuerde con los parametros de productos
                            if (articulosMesa == null || articulosMesa.getProductType() == null || !productType.equals(storeOptions.getProductTypeCertificado())) {
                                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_NO_VALID);
                            }else if(articulosMesa != null && articulosMesa.getUnitPrice() != null
                            		&& !articulosMesa.getUnitPrice().equals("null")){
                            	try{
                            		context.put("itemPrice", new DecimalNumber(articulosMesa.getUnitPrice()));
                            	}catch(Exception e){
                            		//Precio del articulo no valido
                            		logger.info("Error controlado para precio");
                            	}
                            }
                        }


                        // Under plan "2" every code except the open-price certificate must match
                        // an event article of the certificate product type.
                        if (typePlan.equalsIgnoreCase("2") && result != 3) {
                            //El que no concuerde con los parametros de productos
                            if (articulosMesa == null || articulosMesa.getProductType() == null || !productType.equals(storeOptions.getProductTypeCertificado())) {
                                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_NO_VALID);
                            } else if (articulosMesa!=null) {
                                logger.debug("SKU-EX:"+articulosMesa.getSkuId());
                            }
                        }

                        // The open-price certificate gets a fixed label, which the description
                        // step at the end overwrites if an event article matched.
                        if (typePlan.equalsIgnoreCase("2") && result == 3) {
                            context.put("itemDescription", Messages.get("liverpool.mesa.regalo.mes.label.certificado.precio.abierto"));
                        }

                        // Plan "3" items must belong to the experiences product type. A
                        // 12-character barcode is then cut to its first 10 characters in the
                        // context, so "123456789012" becomes "1234567890".
                        if (typePlan.equalsIgnoreCase("3")) {
                            //El que no concuerde con los parametros de productos
                            if (articulosMesa == null || articulosMesa.getProductType() == null || !productType.equals(storeOptions.getProductTypeExperiencias())) {
                                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ITEM_NO_VALID);
                            } else if (itemCode.length() == 12) {
                                context.put("itemBarcode", itemCode.substring(0, 10));
                            }
                        }


                        if (articulosMesa != null) {

                            // The description falls back from a non-blank displayName, to a
                            // non-blank description, to this fixed text, and it replaces any label
                            // set above.
                            String description = "MERCANCIA DESC";
                            if (articulosMesa.getDisplayName() != null && !articulosMesa.getDisplayName().trim().equals("")) {
                                description = articulosMesa.getDisplayName();
                            } else if (articulosMesa.getDescription() != null && !articulosMesa.getDescription().trim().equals("")) {
                                description = articulosMesa.getDescription();
                            }
                            context.put("itemDescription", description);
                        }
                    }
                }


                // Runs for plans "2" and "3" even without itemBarcode, storing -1 in that case.
                ticket.getGiftsPlan().setTipoRegaloElectronico(result);

                // Defaults the quantity to one only when none was given; the price ceiling above
                // already assumed the same default.
                if (context.get("itemQty") == null) {
                    context.put("itemQty", DecimalNumber.ONE);
                }

            }
        }

        return null;
    }

    /**
     * Needs a non-null code and classifies it by length and prefix. Any length other than 12 gives
     * 1. A 12-character code starting with "79" gives 3 for the one literal shown and 4 otherwise,
     * so "791234567890" gives 4. Other 12-character codes, such as "123456789012", give 2.
     */
    private int determinarTipoDeRegaloElectronico(String code) {

        if (code.length() != 12) {
            return 1; //Itemvalido
        } else {
            if (StringUtils.left(code, 2).equals("79")) {
                if (code.equals("790000000001")) {
                    return 3;//CERTIFICADO A PRECIO ABIERTO
                } else {
                    return 4;//CERTIFICADO A PRECIO FIJO
                }
            } else {
                return 2;//REGISTRO A PRECIO FIJO
            }
        }

    }

}
