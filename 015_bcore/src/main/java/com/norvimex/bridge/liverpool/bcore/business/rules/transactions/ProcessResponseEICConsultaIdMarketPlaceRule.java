/*
 * Reads the marketplace reply that an EIC call left in the context and copies its per-line results
 * onto the ticket's marketplace lines. doIt decodes the raw bytes, rejects a missing reply or one
 * fixed error-code reply, and parses the rest as JSON. It then walks a cancellation or refund
 * array, chosen by the ticket's cancel flag, and writes payment status and confirmation ids into
 * the LineMirakl at the same index. JSON field names come from Messages lookups, not literals.
 * Failures surface as business exceptions from BcBusinessExceptionFactory.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.business.LineMirakl;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICConsultaIdMarketPlaceRule extends BusinessAbstractRule {
    private static final Logger logger = Logger.getLogger(ProcessResponseEICConsultaIdMarketPlaceRule.class);

    /**
     * Prefix of the Messages keys whose values are the JSON field names read from each array
     * entry.
     */
    private static final String prefixMarketPlaceId = "liverpool.marketplace.response.id.";

    /**
     * Returns null on every normal path. The result is carried by the updated LineMirakl objects,
     * the optional eicRequestType context entry, or a thrown business exception.
     */
    protected String doIt(Context context) {
        String response = null;
        // A missing entry is reported by the final else branch as ERROR_EIC_PARSE_JSON_MP, not as
        // a server fault.
        byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
        if (eicResponse != null) {
            boolean isErrorMkp = false;
            boolean isRefundMkp = false;

            try {
                response = new String(eicResponse, "UTF-8");
            } catch (Exception e) {
                logger.error("error: " + e, e);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
            }

            logger.debug("ResponseBC: " + response);

            // Only this exact trimmed reply is matched here. Any other non-JSON text reaches the
            // parser and ends in the ParseException catch.
            if (response != null && response.trim().equals("<CODIGO>03</CODIGO>")) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
            }

            JSONParser parser = new JSONParser();
            try {
                // isEmpty only rejects null or zero length, so an empty reply returns null without
                // touching the ticket.
                if (!StringUtils.isEmpty(response)) {
                    TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
                    List itemsMirakl = ticketLiverpool.getItemsMirakl();
                    // isRefundMkp only changes which exception the generic catch throws for a 404
                    // status.
                    if (ticketLiverpool.getAdditionalSubType() != null &&
                            ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION)) {
                        isRefundMkp = true;
                    }

                    Object obj = parser.parse(response);
                    // A top level that is not a JSON object fails this cast and ends in the
                    // generic catch.
                    JSONObject jsonObject = (JSONObject) obj;

                    if (jsonObject.containsKey("status") && jsonObject.get("status") != null) {
                        String status = jsonObject.get("status").toString();
                        // isErrorMkp is set just before the throw so the generic catch can
                        // recognise the 404. There, non-refund tickets get ERROR_EIC_SERVER_DOWN
                        // and marketplace refunds get ERROR_EIC_SERVER_DOWN_MARKET_PLACE.
                        if (status != null && status.trim().equals("404")) {
                            isErrorMkp = true;
                            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                        }
                    }

                    boolean isCancel = ticketLiverpool.isCancelMirakl();
                    // These are Messages keys, not JSON field names; the JSON key is the value
                    // Messages returns for them.
                    String refunds = "liverpool.marketplace.response.id.refunds";
                    if (isCancel) {
                        refunds = "liverpool.marketplace.response.id.cancelations";
                    }
                    if (jsonObject.containsKey(Messages.get(refunds)) && jsonObject.get(Messages.get(refunds)) != null) {
                        JSONArray jsonArray = (JSONArray) jsonObject.get(Messages.get(refunds));
                        // Entries match ticket lines by position: entry i updates itemsMirakl
                        // element i. More entries than lines ends in the generic catch, while
                        // fewer leave the remaining lines unchanged.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject jsonObj = (JSONObject) jsonArray.get(i);

                            LineMirakl lineMirakl = (LineMirakl) itemsMirakl.get(i);
                            // An absent field sets the status to null, and a non-string value
                            // fails the cast.
                            lineMirakl.setPaymentStatus(jsonObj.containsKey(Messages.get(prefixMarketPlaceId + "paymentStatus")) ?
                                    (String) jsonObj.get(Messages.get(prefixMarketPlaceId + "paymentStatus")) : null);

                            String confirmId = "";
                            if (isCancel) {
                                confirmId = jsonObj.containsKey(Messages.get(prefixMarketPlaceId + "cancelationId")) ?
                                        (String) jsonObj.get(Messages.get(prefixMarketPlaceId + "cancelationId")) : null;
                            } else {
                                confirmId = jsonObj.containsKey(Messages.get(prefixMarketPlaceId + "refundId")) ?
                                        (String) jsonObj.get(Messages.get(prefixMarketPlaceId + "refundId")) : null;
                            }

                            // A line that already holds a non-empty confirmId keeps it and gets
                            // the new id in confirmIdDos. For example, lines A (empty confirmId)
                            // and B (confirmId "X") with entries carrying r1 and r2 end with
                            // A.confirmId=r1 and B.confirmIdDos=r2. The stored id is null when the
                            // field is absent.
                            if (lineMirakl.getConfirmId() != null && !lineMirakl.getConfirmId().equals("")) {
                                lineMirakl.setConfirmIdDos(confirmId);
                            } else {
                                lineMirakl.setConfirmId(confirmId);
                            }

                            String order_line_id = jsonObj.containsKey(Messages.get(prefixMarketPlaceId + "orderLineId")) ?
                                    (String) jsonObj.get(Messages.get(prefixMarketPlaceId + "orderLineId")) : null;

                            // A differing order line id is only logged; the line has already been
                            // updated and the loop continues.
                            if (order_line_id != null && lineMirakl.getOrderLineId() != null && !lineMirakl.getOrderLineId().equals(order_line_id)) {
                                logger.error("El campo order_line_id:" + order_line_id + " no coincide con lineMirakl.getOrderLineId(): " + lineMirakl.getOrderLineId());
                            }
                        }

                        // Set only for refunds whose reply contained the array; cancellations
                        // leave eicRequestType untouched.
                        if (!isCancel) {
                            context.put("eicRequestType", new Integer(25));
                        }
                    }
                }
            } catch (ParseException parse) {
                // Malformed JSON maps to ERROR_EIC_PARSE_JSON_MP, and any other Exception falls to
                // the next catch.
                logger.error("ParseError: " + parse, parse);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_MP);
            } catch (Exception e) {
                if (isErrorMkp && !isRefundMkp) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
                }
                // Other Exceptions, including cast, index and null failures from the mapping
                // above, are logged and reported as ERROR_EIC_SERVER_DOWN_MARKET_PLACE.
                logger.error("error: " + e, e);
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_MARKET_PLACE);
            }
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_MP);
        }
        return null;
    }
}
