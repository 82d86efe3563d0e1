/*
 * Parses the store response to an optics order. After reporting and rejecting any code other than
 * 1, it reads the article count and, for returns, the original employee number. It then reads one
 * fixed-size block per article into a list of maps that it puts in context as itemDataList. The
 * authorization code and response message are put in context only after all articles are parsed,
 * and any failure while parsing articles becomes INVALID_OPTICA_ORDER.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessOpticaMessageRule extends ProcessMessageAbstractRule {

	protected String doIt(final Context context) {

		new ContextAssertions(context)
				.optional("vtolStoreResponse", byte[].class)
				.mandatory("transaction", TicketLiverpool.class)
				.mandatory("transactionSubtype", TransactionSubtype.class);

		if(context.get("vtolStoreResponse") == null){
	    	logger.error("ProcessOpticaMessageRule-VTOL_STORE_RESPONSE null");
			return null;
		}

    	TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
    	// The ticket's own additional subtype, not the transactionSubtype context entry, decides
    	// between return and sale parsing.
    	TransactionSubtype subtype = ticket.getAdditionalSubType();

		byte[] response = (byte[]) context.get("vtolStoreResponse") ;

		int responseCode = getResponseCode(response);
		String responseMessage = getResponseValue(response);
		if(responseCode != 01 && responseCode != 9 && ticket != null  ){

			String opticaFun = "";
			if(ticket.getOpticaAccountNumber()!=null){
				opticaFun = ticket.getOpticaAccountNumber();
			}
			messageErrorResponse(ticket, response, responseMessage, opticaFun, context);
		}

		// Every non-1 code, 9 included, fails with OPTICA_MESSAGE_REJECTED and the code and
		// message as arguments.
		if(responseCode != 01){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.OPTICA_MESSAGE_REJECTED,
					new String[]{responseCode+"",responseMessage});
		}

		String authotizationCode = getAuthorizationCode(response);
		// A count that is not a number is logged and left at 0, which then fails the check below
		// just like an empty order.
		Integer articlesCount = new Integer(0);
		try {
			articlesCount = Integer.valueOf(getStringPackedResponseValue(response,78,1));
		} catch (NumberFormatException e) {
			logger.info(e);
		}
		if(articlesCount.intValue()<1){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_OPTICA_ORDER);
		}

		// For returns, the original employee is read at offset 74 with width 4. Unlike the count,
		// a non-numeric value here is not caught and propagates as a NumberFormatException.
		if(subtype.is(TransactionSubtype.RETURN)){
			Integer originalEmployeeNumber = Integer.valueOf(getStringPackedResponseValue(response,74,4));
			ticket.setRefundEmployee(originalEmployeeNumber.toString());
			context.put("refundOriginalEmployee", originalEmployeeNumber);
		}

		try {
			getItem(response, articlesCount, context, ticket);
		} catch (Exception e) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_OPTICA_ORDER);
		}
    	context.put("authorizationCode", authotizationCode);
    	context.put("responseMessage", responseMessage);

    	return null;
    }

	private void getItem(byte responseFun[], int articlesCount,
			Context context, TicketLiverpool ticket) throws ParseException {

		ArrayList itemList = new ArrayList();

		TransactionSubtype subtype = ticket.getAdditionalSubType();

		// Articles are 14-byte blocks starting at byte 79, so article i begins at 79 + 14*i; for
		// example, the third article (i=2) starts at 107.
		int position = 79;
		int   iteratorOffset = 14;

		new SimpleDateFormat("ddMMyyyy");

		for(int i=0; i<articlesCount; i++){
			Map data = new HashMap();
			byte[] subArray = getResponseSubArray(responseFun, position, iteratorOffset);
			// The quantity is built from an integer part at block offset 5 (width 2) and one
			// fractional digit at offset 7. For example, 03 and 5 give 3.5, because
			// Integer.valueOf drops the leading zero.
			String itemBarcode = getStringPackedResponseValue(subArray, 0, 5);			
			String itemQty1 = Integer.valueOf(getStringPackedResponseValue(subArray,5,2)).toString();
			String itemQty2 = getStringPackedResponseValue(subArray,7,1);
			Double itemQty = Double.valueOf(itemQty1+"."+itemQty2);

			data.put("itemBarcode", itemBarcode);
			data.put("itemQty", new DecimalNumber(itemQty.doubleValue()));

			// Returns take a price at block offset 8 (width 5) divided by 100, e.g. 12345 gives
			// 123.45. Other subtypes instead keep the delivery date at offset 10 (width 4) as an
			// unparsed string.
			if(subtype.is(TransactionSubtype.RETURN))
			{
				String price = getStringPackedResponseValue(subArray,8,5);
				DecimalNumber priceDn = new DecimalNumber(price);
				priceDn = priceDn.newScale();
				priceDn =  priceDn.div(DecimalNumber.HUNDRED);
				data.put("itemPrice", priceDn);
			}else
			{
				String deliveryDate = getStringPackedResponseValue(subArray,10,4);
				data.put("opticaDeliveryDate", deliveryDate);
			}

			itemList.add(data);
			position = position + iteratorOffset;
		}
		context.put("itemDataList", itemList);
	}
}
