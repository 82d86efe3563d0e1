package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GiftListItemsOperation extends GiftItemOperation {

	/**
	  * Marks each item of the gift list as a gift
	  * @param context the context to be used by the operation
	  * @return a null object
	  */
	protected Object doitTransacted(Context context){
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		// A null giftItemsDataList would fail at iterator().
		List giftList = (ArrayList) context.get("giftItemsDataList");



		Iterator i = giftList.iterator();

		// Each element runs the parent's steps on the same context, within this operation's
		// transaction, with its sequence number and the gift mark placed in the context.
		while (i.hasNext()){
			ItemTicket giftItem = (ItemTicket) i.next();
			context.put("sequenceNumber", giftItem.getSequenceNumber());
			context.put("giftItem", Boolean.TRUE);
			super.doitTransacted(context);

		}

		
		return null;
	}}
